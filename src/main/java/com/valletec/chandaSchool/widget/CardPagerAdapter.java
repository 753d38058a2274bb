/*
 * Supplies banner cards to a ViewPager, loading each banner's image with Glide and keeping the
 * CardView of every live page so callers can reach it through CardPagerSource. cardViews runs
 * parallel to items: addItem adds a null slot, instantiateItem fills it and destroyItem clears it.
 * As a result, getCardViewAt returns null for a page that is not currently created.
 */
package com.valletec.chandaSchool.widget;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.cardview.widget.CardView;
import androidx.viewpager.widget.PagerAdapter;

import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestBuilder;
import com.valletec.chandaSchool.R;
import com.valletec.chandaSchool.model.BannerItem;

import java.util.ArrayList;
import java.util.List;

public class CardPagerAdapter extends PagerAdapter implements CardPagerSource {

    private List<BannerItem> items;
    private List<CardView> cardViews;
    private float baseElevation;
    /**
     * Set from the container in instantiateItem; bindImage uses it for Glide, so it must be
     * assigned before bindImage runs.
     */
    Context context;
    public CardPagerAdapter() {
        items = new ArrayList<>();
        cardViews = new ArrayList<>();
    }

    public void addItem(BannerItem item) {
        cardViews.add(null);
        items.add(item);
    }

    @Override
    public float getBaseElevation() {
        return baseElevation;
    }

    @Override
    public CardView getCardViewAt(int position) {
        return cardViews.get(position);
    }


    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        context = container.getContext();

        View view = LayoutInflater.from(container.getContext())
                .inflate(R.layout.adapter, container, false);
        container.addView(view);
        bindImage(items.get(position), view);
        CardView cardView = view.findViewById(R.id.cardView);

        // Zero means the base has not been read yet, so the first card's elevation becomes the
        // base; with a base of 2, every card gets a maximum elevation of 16.
        if (baseElevation == 0) {
            baseElevation = cardView.getCardElevation();
        }

        cardView.setMaxCardElevation(baseElevation * 8);
        cardViews.set(position, cardView);
        return view;
    }

    private void bindImage(BannerItem item, View view) {
        ImageView imageView = view.findViewById(R.id.imageview);
        RequestBuilder<Drawable> requestBuilder = Glide.with(context).load(item.getImageUrl());
        requestBuilder.placeholder(R.drawable.background_image);

        requestBuilder.into(imageView);
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        container.removeView((View) object);
        cardViews.set(position, null);
    }


    @Override
    public boolean isViewFromObject(View view, Object object) {
        // instantiateItem returns the inflated view itself, so the page object and its view are
        // the same object.
        return view == object;
    }

    @Override
    public int getCount() {
        return items.size();
    }

}
