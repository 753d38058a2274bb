/*
 * A TextView that centres white text on a filled oval. Its setBackgroundColor replaces the view's
 * background with that oval, so the colour shows as a circle on a square view and as an ellipse
 * otherwise.
 */
package com.valletec.chandaSchool.views;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.util.AttributeSet;
import android.view.Gravity;

import androidx.appcompat.widget.AppCompatTextView;

/**
 * A round badge showing one letter in white on the colour given to setBackgroundColor.
 */
public class RoundedLetterView extends AppCompatTextView {

    public RoundedLetterView(Context context, AttributeSet attrs) {
        super(context, attrs);
        // Centred text with white set once here; only the background changes later.
        setGravity(Gravity.CENTER);
        setTextColor(Color.WHITE);
    }

    /**
     * The whole string is shown; it is not cut down to one letter.
     */
    public void setTitleText(String title) {
        setText(title);
    }

    @Override
    public void setBackgroundColor(int color) {
        // A new oval is built on each call, replacing any earlier background.
        GradientDrawable circle = new GradientDrawable();
        circle.setShape(GradientDrawable.OVAL);
        circle.setColor(color);
        setBackground(circle);
    }
}
