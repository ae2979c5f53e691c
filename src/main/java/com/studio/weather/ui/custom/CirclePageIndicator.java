/*
 * Page-dot indicator that registers itself on a ViewPager and redraws when the selected page
 * changes. Its size and drawing both use radius: dots are 2r wide with 2r gaps, so their centres
 * are 4r apart. Page events are forwarded to one listener set here, so callers use
 * setOnPageChangeListener instead of adding their own pager listener.
 */
package com.studio.weather.ui.custom;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.View;

/**
 * One circle per page of a ViewPager, the current one filled. It listens to the pager itself and
 * passes every page change on to the listener set here.
 */
public class CirclePageIndicator extends View implements ViewPager.OnPageChangeListener {

    private final Paint pagePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint fillPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private float radius;
    private ViewPager viewPager;
    private ViewPager.OnPageChangeListener listener;
    private int currentPage;

    public CirclePageIndicator(Context context, AttributeSet attrs) {
        super(context, attrs);
        // Default radius is 3dp, for example 6 px at density 2.
        radius = 3 * getResources().getDisplayMetrics().density;
        // Unselected dots are white at alpha 100 of 255; the selected dot is opaque white.
        pagePaint.setColor(Color.argb(100, 255, 255, 255));
        fillPaint.setColor(Color.WHITE);
    }

    public void setViewPager(ViewPager pager) {
        // Detaches from the previous pager first, so only one pager drives this indicator.
        if (viewPager != null) {
            viewPager.removeOnPageChangeListener(this);
        }
        viewPager = pager;
        viewPager.addOnPageChangeListener(this);
        currentPage = pager.getCurrentItem();
        // The page count may have changed, so the size is measured again as well as redrawn.
        requestLayout();
        invalidate();
    }

    public void setRadius(float radius) {
        this.radius = radius;
        requestLayout();
        invalidate();
    }

    public void setOnPageChangeListener(ViewPager.OnPageChangeListener listener) {
        this.listener = listener;
    }

    private int getCount() {
        // Zero when no pager or adapter is set, which gives a width of padding only and nothing
        // drawn.
        return viewPager == null || viewPager.getAdapter() == null ? 0 : viewPager.getAdapter().getCount();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int count = getCount();
        // Example: 3 pages at r = 6 px give 3*12 + 2*12 = 60 px plus horizontal padding. Math.max
        // keeps 0 pages from giving a negative gap.
        int width = (int) (getPaddingLeft() + getPaddingRight() + count * 2 * radius
                + Math.max(0, count - 1) * radius * 2);
        // The extra pixel stops a truncated float size from clipping the dot edges.
        int height = (int) (getPaddingTop() + getPaddingBottom() + 2 * radius + 1);
        setMeasuredDimension(resolveSize(width, widthMeasureSpec), resolveSize(height, heightMeasureSpec));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        int count = getCount();
        if (count == 0) {
            return;
        }
        // Circles are 4 radii apart and centred in the view.
        float step = 4 * radius;
        // With width 60 and r = 6, left = (60 - 48) / 2 = 6, so centres fall at 6, 30 and 54 px
        // and the dots touch both edges.
        float left = (getWidth() - (count - 1) * step) / 2f;
        float cy = getHeight() / 2f;
        for (int i = 0; i < count; i++) {
            canvas.drawCircle(left + i * step, cy, radius, i == currentPage ? fillPaint : pagePaint);
        }
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
        if (listener != null) {
            listener.onPageScrolled(position, positionOffset, positionOffsetPixels);
        }
    }

    @Override
    public void onPageSelected(int position) {
        // Only a completed selection moves the filled dot; scrolling between pages leaves it in
        // place.
        currentPage = position;
        invalidate();
        if (listener != null) {
            listener.onPageSelected(position);
        }
    }

    @Override
    public void onPageScrollStateChanged(int state) {
        if (listener != null) {
            listener.onPageScrollStateChanged(state);
        }
    }
}
