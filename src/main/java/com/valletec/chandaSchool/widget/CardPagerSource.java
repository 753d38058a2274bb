/*
 * Exposes a pager's page count, base elevation and card views.
 */
package com.valletec.chandaSchool.widget;

import androidx.cardview.widget.CardView;

public interface CardPagerSource {

    int getCount();

    float getBaseElevation();

    CardView getCardViewAt(int position);

}
