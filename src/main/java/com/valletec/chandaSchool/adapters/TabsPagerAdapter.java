/*
 * Supplies the two pages of the notification tabs: an InboxFragment, then a SentFragment.
 */
package com.valletec.chandaSchool.adapters;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;

import com.valletec.chandaSchool.InboxFragment;
import com.valletec.chandaSchool.SentFragment;

/**
 * The INBOX and SENT pages of Parent_Notifications, in that order.
 */
public class TabsPagerAdapter extends FragmentPagerAdapter {

    public TabsPagerAdapter(FragmentManager manager) {
        super(manager);
    }

    @Override
    public Fragment getItem(int position) {
        // Any position other than 0 gives a SentFragment. A new fragment is built on each call.
        return position == 0 ? new InboxFragment() : new SentFragment();
    }

    @Override
    public int getCount() {
        // Must stay in step with the positions that getItem handles.
        return 2;
    }
}
