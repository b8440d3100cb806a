/*
 * Scales each page of a ViewPager by how far it sits from the centre, once enablePageEffect()
 * installs a transformer; without that call it behaves as a plain ViewPager.
 */
package com.example.status.Util;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.viewpager.widget.ViewPager;

/**
 * The home slider. enablePageEffect() shrinks the pages beside the current one, so a page grows
 * to full size as it is swiped in.
 */
public class EnchantedViewPager extends ViewPager {

    private static final float SCALE_FACTOR = 0.15f;

    public EnchantedViewPager(Context context) {
        super(context);
    }

    public EnchantedViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void enablePageEffect() {
        setPageTransformer(false, new PageTransformer() {
            @Override
            public void transformPage(@NonNull View page, float position) {
                // position is 0 for the centred page and ±1 for its neighbours, capped at 1. At
                // 0.5 the scale is 1 − 0.15·0.5 = 0.925, and it never drops below 0.85.
                float scale = 1 - SCALE_FACTOR * Math.min(1f, Math.abs(position));
                page.setScaleX(scale);
                page.setScaleY(scale);
            }
        });
    }
}
