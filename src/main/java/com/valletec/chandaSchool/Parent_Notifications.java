/*
 * Hosts the inbox and sent notification lists as pages of a ViewPager, kept in step with
 * action-bar tabs. Selecting a tab moves the pager to that tab's position, and swiping the pager
 * selects the matching tab, so tab i always maps to page i. The compose area opens ComposeNotf,
 * and Back or Up opens GridActivity.
 */
package com.valletec.chandaSchool;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.MenuItem;
import android.view.View;
import android.widget.RelativeLayout;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.app.AppCompatDelegate;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.FragmentTransaction;
import androidx.viewpager.widget.ViewPager;

import com.valletec.chandaSchool.adapters.TabsPagerAdapter;

public class Parent_Notifications extends AppCompatActivity implements ActionBar.TabListener {
    private ViewPager pager;
    private ActionBar actionBar;
    private TabsPagerAdapter pagerAdapter;
    RelativeLayout composeLayout;
    /**
     * Titles and icons are paired by index; onCreate reads tabIcons with the index range of
     * tabTitles, so both arrays must have the same length.
     */
    private String[] tabTitles = {" INBOX", " SENT"};
    private int[] tabIcons = {R.drawable.inbox, R.drawable.sent};

    static {
        // Allow vector drawables to be loaded from resources
        AppCompatDelegate.setCompatVectorFromResourcesEnabled(true);
    }

    @Override
    public void onTabReselected(ActionBar.Tab tab, FragmentTransaction transaction) {
    }

    @Override
    public void onTabSelected(ActionBar.Tab tab, FragmentTransaction transaction) {
        // The tab's position is used directly as the page index.
        this.pager.setCurrentItem(tab.getPosition());
    }

    @Override
    public void onTabUnselected(ActionBar.Tab tab, FragmentTransaction transaction) {
    }

    @Override
    @SuppressLint({"NewApi"})
    protected void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        setContentView(R.layout.mytabactivity);
        this.pager = findViewById(R.id.pager);
        this.actionBar = getSupportActionBar();
        Drawable colorDrawable = new ColorDrawable(ContextCompat.getColor(this, R.color.ab_bg));
        this.actionBar.setBackgroundDrawable(colorDrawable);


        this.actionBar.setTitle("NOTIFICATIONS");
        this.actionBar.setDisplayShowHomeEnabled(true);
        this.actionBar.setDisplayShowTitleEnabled(true);
        this.actionBar.setIcon(new ColorDrawable(Color.TRANSPARENT));
        this.actionBar.setDisplayUseLogoEnabled(true);
        this.actionBar.setHomeAsUpIndicator(R.drawable.ic_left_arrow);
        this.actionBar.setDisplayHomeAsUpEnabled(true);

        // The adapter is set on the pager before any tab is added. The first addTab selects that
        // tab, which calls onTabSelected and moves the pager.
        this.pagerAdapter = new TabsPagerAdapter(getSupportFragmentManager());
        composeLayout = findViewById(R.id.compose_rlay);
        this.pager.setAdapter(this.pagerAdapter);
        this.actionBar.setHomeButtonEnabled(true);
        // Tabs navigation mode must be set for the added tabs to appear in the action bar.
        this.actionBar.setNavigationMode(ActionBar.NAVIGATION_MODE_TABS);
        for (int i = 0; i < this.tabTitles.length; i++) {
            this.actionBar.addTab(this.actionBar.newTab().setText(this.tabTitles[i]).setIcon(this.tabIcons[i]).setTabListener(this));
        }
        this.pager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrollStateChanged(int i) {
            }

            @Override
            public void onPageScrolled(int i, float f, int i2) {
            }

            @Override
            public void onPageSelected(int i) {
                // A swipe selects the matching tab, and that tab's onTabSelected then sets the
                // pager to the page it is already on.
                Parent_Notifications.this.actionBar.setSelectedNavigationItem(i);
            }
        });


        composeLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                startActivity(new Intent(Parent_Notifications.this, ComposeNotf.class));
            }
        });

    }

    @Override
    public void onBackPressed() {
        // Back opens GridActivity and does not call super, so this screen is not finished here.
        startActivity(new Intent(Parent_Notifications.this, GridActivity.class));
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem menuItem) {
        // The Up arrow goes through onBackPressed and so also opens GridActivity.
        if (menuItem.getItemId() == android.R.id.home) {
            onBackPressed();
        }
        return super.onOptionsItemSelected(menuItem);
    }
}
