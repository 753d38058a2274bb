/*
 * Builds the notifications screen: a ViewPager with two fragment pages, inbox and sent, linked to
 * a TabLayout whose tabs get custom icon-and-text views, plus a compose area that opens the
 * compose screen. onCreate has to set the pager's adapter first, then link the tab layout to the
 * pager, and only then call setupTabs, because the tabs it decorates exist only after that link is
 * made. Both the back key and the action bar's up arrow lead to the grid screen.
 */
package com.valletec.chandaSchool;

import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.viewpager.widget.ViewPager;

import com.google.android.material.tabs.TabLayout;

import java.util.ArrayList;
import java.util.List;

public class NotifTabsActivity extends AppCompatActivity {
    private ViewPager viewPager;
    private TabLayout tabLayout;
    RelativeLayout composeLayout;
    @Override
    public void onBackPressed() {
        // Starts the grid screen without calling super or finish, so this activity stays on the
        // back stack beneath it.
        Intent backIntent = new Intent(NotifTabsActivity.this, GridActivity.class);
        startActivity(backIntent);
    }
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_custom_view_icon_text_tabs);
        ActionBar actionBar = getSupportActionBar();
        ColorDrawable colorDrawable
                = new ColorDrawable((ContextCompat.getColor(this, R.color.ab_bg)));
        actionBar.setBackgroundDrawable(colorDrawable);
        actionBar.setTitle("NOTIFICATIONS");
        actionBar.setDisplayShowHomeEnabled(true);
        actionBar.setDisplayShowTitleEnabled(true);
        // The icon is a transparent drawable, so only the custom left-arrow up indicator set below
        // is visible on the left of the title.
        actionBar.setIcon(new ColorDrawable(Color.TRANSPARENT));
        actionBar.setDisplayUseLogoEnabled(true);
        actionBar.setHomeAsUpIndicator(R.drawable.ic_left_arrow);
        actionBar.setDisplayHomeAsUpEnabled(true);
        viewPager = findViewById(R.id.viewpager);
        setupViewPager(viewPager);
        tabLayout = findViewById(R.id.tabs);
        tabLayout.setupWithViewPager(viewPager);
        setupTabs();
        composeLayout = findViewById(R.id.compose_rlay);
        composeLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                startActivity(new Intent(NotifTabsActivity.this,ComposeNotf.class));
            }
        });
    }
    /**
     * Page order follows insertion order: inbox at position 0, sent at position 1. setupTabs
     * addresses tabs by these same positions, so any reordering here needs the same change there.
     */
    private void setupViewPager(ViewPager viewPager) {
        ViewPagerAdapter adapter = new ViewPagerAdapter(getSupportFragmentManager());
        adapter.addFragment(new InboxFragment(),"INBOX");
        adapter.addFragment(new SentFragment(), "SENT");
        viewPager.setAdapter(adapter);
    }
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The up arrow goes through onBackPressed so it behaves like the hardware back key, and
        // super is still called afterwards.
        if (item.getItemId() == android.R.id.home) {
            onBackPressed();
        }
        return super.onOptionsItemSelected(item);
    }
    private void setupTabs(){
        // The view is inflated with no parent because the tab adopts it through setCustomView. Its
        // text and left drawable are what the tab shows, set here by hand rather than taken from
        // the adapter's page titles.
        View view1= LayoutInflater.from(NotifTabsActivity.this).inflate(R.layout.custom_tab, null);
        TextView tv1=view1.findViewById(R.id.tab);
        tv1.setText("INBOX");
        tv1.setCompoundDrawablesWithIntrinsicBounds(R.drawable.ic_inbox, 0, 0, 0);
        tabLayout.getTabAt(0).setCustomView(view1);

        View view2= LayoutInflater.from(NotifTabsActivity.this).inflate(R.layout.custom_tab, null);
        TextView tv2=view2.findViewById(R.id.tab);
        tv2.setText("SENT");
        tv2.setCompoundDrawablesWithIntrinsicBounds(R.drawable.ic_sent, 0, 0, 0);
        tabLayout.getTabAt(1).setCustomView(view2);

    }
    /**
     * Keeps fragments and titles in two parallel lists, so index i in one matches index i in the
     * other. addFragment is the only method that adds to them, and it must run before the adapter
     * is handed to the pager.
     */
    class ViewPagerAdapter extends androidx.fragment.app.FragmentPagerAdapter {
        private final List<Fragment> fragmentList = new ArrayList<>();
        private final List<String> fragmentTitleList = new ArrayList<>();

        public ViewPagerAdapter(FragmentManager manager) {
            super(manager);
        }
        @Override
        public Fragment getItem(int position) {
            return fragmentList.get(position);
        }
        @Override
        public int getCount() {
            return fragmentList.size();
        }
        public void addFragment(Fragment fragment, String title) {
            fragmentList.add(fragment);
            fragmentTitleList.add(title);
        }
        @Override
        public CharSequence getPageTitle(int position) {
            return fragmentTitleList.get(position);
        }
    }
}
