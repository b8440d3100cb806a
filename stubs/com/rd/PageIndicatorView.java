// Stand-in for PageIndicatorView (romandanylyk, com.rd): a row of simple dots, the selected page
// filled, following the first ViewPager next to it in its parent.
package com.rd;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;

import androidx.viewpager.widget.ViewPager;

public class PageIndicatorView extends View {

    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final float density;
    private int radiusDp = 6;
    private int paddingDp = 8;
    private ViewPager viewPager;

    private final ViewPager.SimpleOnPageChangeListener pageListener = new ViewPager.SimpleOnPageChangeListener() {
        @Override
        public void onPageSelected(int position) {
            invalidate();
        }
    };

    public PageIndicatorView(Context context) {
        this(context, null);
    }

    public PageIndicatorView(Context context, AttributeSet attrs) {
        super(context, attrs);
        density = context.getResources().getDisplayMetrics().density;
    }

    /** Dot radius in dp. */
    public void setRadius(int radiusDp) {
        this.radiusDp = radiusDp;
        requestLayout();
        invalidate();
    }

    /** Space between dots in dp. */
    public void setPadding(int paddingDp) {
        this.paddingDp = paddingDp;
        requestLayout();
        invalidate();
    }

    /**
     * This is private here, while the real view offers a public setViewPager.
     */
    private void setViewPager(ViewPager pager) {
        if (viewPager != null) {
            viewPager.removeOnPageChangeListener(pageListener);
        }
        viewPager = pager;
        if (pager != null) {
            pager.addOnPageChangeListener(pageListener);
        }
        invalidate();
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        if (viewPager == null && getParent() instanceof ViewGroup) {
            ViewGroup parent = (ViewGroup) getParent();
            for (int i = 0; i < parent.getChildCount(); i++) {
                if (parent.getChildAt(i) instanceof ViewPager) {
                    setViewPager((ViewPager) parent.getChildAt(i));
                    break;
                }
            }
        }
    }

    private int getCount() {
        return viewPager == null || viewPager.getAdapter() == null ? 0 : viewPager.getAdapter().getCount();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int count = Math.max(getCount(), 1);
        float radius = radiusDp * density;
        int width = (int) (count * 2 * radius + (count - 1) * paddingDp * density) + getPaddingLeft() + getPaddingRight();
        int height = (int) (2 * radius) + getPaddingTop() + getPaddingBottom();
        setMeasuredDimension(resolveSize(width, widthMeasureSpec), resolveSize(height, heightMeasureSpec));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        int count = getCount();
        if (count == 0) {
            return;
        }
        float radius = radiusDp * density;
        float step = 2 * radius + paddingDp * density;
        float start = (getWidth() - (count * step - paddingDp * density)) / 2 + radius;
        float y = getHeight() / 2f;
        int selected = viewPager.getCurrentItem();
        for (int i = 0; i < count; i++) {
            // The colours are fixed here, while the real view takes selected and unselected
            // colours from its attributes and setters.
            paint.setColor(i == selected ? Color.WHITE : Color.argb(128, 255, 255, 255));
            canvas.drawCircle(start + i * step, y, radius, paint);
        }
    }
}
