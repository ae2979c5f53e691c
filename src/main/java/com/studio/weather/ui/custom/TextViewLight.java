/*
 * A text view that sets the light Sansation font on construction. The Typeface is cached in a
 * static field and shared by every instance.
 */
package com.studio.weather.ui.custom;

import android.content.Context;
import android.graphics.Typeface;
import android.support.v7.widget.AppCompatTextView;
import android.util.AttributeSet;

/**
 * A text view in the light Sansation face from the assets.
 */
public class TextViewLight extends AppCompatTextView {

    private static Typeface typeface;

    public TextViewLight(Context context, AttributeSet attrs) {
        super(context, attrs);
        applyTypeface(context);
    }

    private void applyTypeface(Context context) {
        // The font is loaded from assets on the first construction only; later instances reuse the
        // same object.
        if (typeface == null) {
            typeface = Typeface.createFromAsset(context.getAssets(), "fonts/Sansation-Light.ttf");
        }
        setTypeface(typeface);
    }
}
