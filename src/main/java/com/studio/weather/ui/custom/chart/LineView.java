/*
 * Self-contained line chart view. Setters store the data lists and styles and invalidate the view,
 * and onDraw recomputes every coordinate from the current size. The vertical space is split into
 * room for the bubbles at the top, the plot, and a strip for the bottom labels. Values are scaled
 * against the largest one, and points sit at the centres of equal-width columns.
 */
package com.studio.weather.ui.custom.chart;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.DashPathEffect;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.View;

import java.util.ArrayList;
import java.util.Collections;

/**
 * A line chart of one series: one column per value across the width, a dot on each point, the
 * area under the line filled, a dotted line from each point down, the data text in a bubble above
 * each point (popup mode 1; other modes show no bubbles) and the bottom text under each column.
 */
public class LineView extends View {

    private final Paint linePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint fillPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint dotLinePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint popupPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint popupTextPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint bottomTextPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Path path = new Path();
    private final RectF rect = new RectF();
    /**
     * The three lists are held by reference from the setters. Index i of each refers to the same
     * column, and shorter text lists simply leave later columns without text.
     */
    private ArrayList<String> bottomTextList = new ArrayList<>();
    private ArrayList<String> dataTextList = new ArrayList<>();
    private ArrayList<Float> dataList = new ArrayList<>();
    private boolean drawDotLine;
    private boolean filled;
    /**
     * Only mode 1 draws bubbles; any other value hides them.
     */
    private int showPopup = 1;

    public LineView(Context context, AttributeSet attrs) {
        super(context, attrs);
        linePaint.setStyle(Paint.Style.STROKE);
        linePaint.setStrokeWidth(dp(2));
        dotLinePaint.setStyle(Paint.Style.STROKE);
        dotLinePaint.setStrokeWidth(dp(1));
        // Dotted lines are 2dp dashes with 3dp gaps.
        dotLinePaint.setPathEffect(new DashPathEffect(new float[]{dp(2), dp(3)}, 0));
        popupTextPaint.setColor(Color.WHITE);
        popupTextPaint.setTextAlign(Paint.Align.CENTER);
        bottomTextPaint.setTextAlign(Paint.Align.CENTER);
        bottomTextPaint.setTextSize(sp(12));
        setColor(Color.WHITE);
        setPopupTextSize(10);
    }

    public void setColor(int color) {
        linePaint.setColor(color);
        dotLinePaint.setColor(color);
        bottomTextPaint.setColor(color);
        // The fill uses the same colour at alpha 60 of 255, so the filled area stays lighter than
        // the line.
        fillPaint.setColor(Color.argb(60, Color.red(color), Color.green(color), Color.blue(color)));
        invalidate();
    }

    public void setDrawDotLine(boolean drawDotLine) {
        this.drawDotLine = drawDotLine;
        invalidate();
    }

    public void setPopupTextSize(int sizeSp) {
        popupTextPaint.setTextSize(sp(sizeSp));
        invalidate();
    }

    public void setFilled(boolean filled) {
        this.filled = filled;
        invalidate();
    }

    public void setColorPopup(int color) {
        popupPaint.setColor(color);
        invalidate();
    }

    public void setShowPopup(int mode) {
        showPopup = mode;
        invalidate();
    }

    public void setBottomTextList(ArrayList<String> list) {
        bottomTextList = list;
        requestLayout();
        invalidate();
    }

    public void setDataTextList(ArrayList<String> list) {
        dataTextList = list;
        invalidate();
    }

    public void setFloatDataList(ArrayList<Float> list) {
        dataList = list;
        requestLayout();
        invalidate();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Without exact constraints the view asks for 120dp of height and its suggested minimum
        // width.
        setMeasuredDimension(resolveSize(getSuggestedMinimumWidth(), widthMeasureSpec),
                resolveSize((int) dp(120), heightMeasureSpec));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        int count = dataList.size();
        // An empty list returns here, before Collections.max, which would throw on an empty list.
        if (count == 0 || getWidth() == 0) {
            return;
        }
        float step = (float) getWidth() / count;
        // A bubble is as tall as the popup text plus 8dp. The plot top leaves that much plus 6dp,
        // so the bubble over the highest point stays inside the view.
        float popupHeight = popupTextPaint.getTextSize() + dp(8);
        float top = getPaddingTop() + popupHeight + dp(6);
        // The plot bottom sits above the bottom-label strip, which holds one line of 12sp text
        // plus 8dp.
        float bottom = getHeight() - getPaddingBottom() - bottomTextPaint.getTextSize() - dp(8);
        float max = Collections.max(dataList);
        float[] xs = new float[count];
        float[] ys = new float[count];
        for (int i = 0; i < count; i++) {
            // Example: 4 values across 400 px give columns 100 px wide and x = 50, 150, 250, 350.
            xs[i] = step * (i + 0.5f);
            // The largest value sits at the top; with all values 0 the line lies on the bottom.
            ys[i] = max > 0 ? bottom - (bottom - top) * dataList.get(i) / max : bottom;
        }

        path.reset();
        path.moveTo(xs[0], ys[0]);
        for (int i = 1; i < count; i++) {
            path.lineTo(xs[i], ys[i]);
        }
        if (filled) {
            // Closes a copy of the line down to the bottom edge so the line path stays open. The
            // fill is drawn first so the line lies on top of it.
            Path area = new Path(path);
            area.lineTo(xs[count - 1], bottom);
            area.lineTo(xs[0], bottom);
            area.close();
            canvas.drawPath(area, fillPaint);
        }
        canvas.drawPath(path, linePaint);

        for (int i = 0; i < count; i++) {
            if (drawDotLine) {
                canvas.drawLine(xs[i], ys[i], xs[i], bottom, dotLinePaint);
            }
            // linePaint is a stroke, so each point is drawn as a 3dp ring.
            canvas.drawCircle(xs[i], ys[i], dp(3), linePaint);
            if (showPopup == 1 && i < dataTextList.size()) {
                String text = dataTextList.get(i);
                float half = popupTextPaint.measureText(text) / 2 + dp(4);
                // The bubble's bottom edge is 6dp above the point, and its width is the text width
                // plus 4dp on each side.
                rect.set(xs[i] - half, ys[i] - dp(6) - popupHeight, xs[i] + half, ys[i] - dp(6));
                canvas.drawRoundRect(rect, dp(3), dp(3), popupPaint);
                // The baseline is lifted by the descent and 4dp, so descenders stay inside the
                // bubble.
                canvas.drawText(text, xs[i], rect.bottom - dp(4) - popupTextPaint.descent(), popupTextPaint);
            }
            if (i < bottomTextList.size()) {
                // Bottom labels share one baseline, 4dp above the bottom padding, under each
                // column's centre.
                canvas.drawText(bottomTextList.get(i), xs[i], getHeight() - getPaddingBottom() - dp(4),
                        bottomTextPaint);
            }
        }
    }

    private float dp(float value) {
        return TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, value, getResources().getDisplayMetrics());
    }

    private float sp(float value) {
        return TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, value, getResources().getDisplayMetrics());
    }
}
