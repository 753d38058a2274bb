package com.valletec.chandaSchool.widget;

import android.view.View;

import androidx.cardview.widget.CardView;
import androidx.viewpager.widget.ViewPager;

/**
 * Raises the banner card coming into view as the pager scrolls and lowers the one leaving it,
 * from the source's base elevation up to eight times it, and with scaling enabled also enlarges
 * it by up to a tenth.
 */
public class BannerPageTransformer implements ViewPager.PageTransformer, ViewPager.OnPageChangeListener {
    private final CardPagerSource source;
    private boolean scalingEnabled;

    public BannerPageTransformer(ViewPager viewPager, CardPagerSource source) {
        this.source = source;
        viewPager.addOnPageChangeListener(this);
    }

    public void enableScaling(boolean enable) {
        scalingEnabled = enable;
    }

    @Override
    public void onPageScrolled(int position, float offset, int offsetPixels) {
        raise(source.getCardViewAt(position), 1 - offset);
        if (position + 1 < source.getCount()) {
            raise(source.getCardViewAt(position + 1), offset);
        }
    }

    private void raise(CardView card, float share) {
        if (card == null) {
            return;
        }
        float base = source.getBaseElevation();
        card.setCardElevation(base + base * 7 * share);
        if (scalingEnabled) {
            card.setScaleX(1 + 0.1f * share);
            card.setScaleY(1 + 0.1f * share);
        }
    }

    @Override
    public void transformPage(View page, float position) {
    }

    @Override
    public void onPageSelected(int position) {
    }

    @Override
    public void onPageScrollStateChanged(int state) {
    }
}
