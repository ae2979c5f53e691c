/*
 * Draws a read-only progress gauge as a half-circle arc with a dot on its end. All geometry is
 * worked out in onDraw from the current size and padding.
 */
package com.studio.weather.ui.custom;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

/**
 * A half circle from left to right over the top, filled up to progress/max, with a dot at the end
 * of the filled part. It only shows; it takes no touches.
 */
public class CircularSeekBar extends View {

    private final Paint trackPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint progressPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint thumbPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF arc = new RectF();
    private int max = 100;
    private int progress;

    public CircularSeekBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        // Track and progress are 2dp strokes. The track is white at alpha 90; the progress arc and
        // dot share one amber colour.
        float stroke = 2 * getResources().getDisplayMetrics().density;
        trackPaint.setStyle(Paint.Style.STROKE);
        trackPaint.setStrokeWidth(stroke);
        trackPaint.setColor(Color.argb(90, 255, 255, 255));
        progressPaint.setStyle(Paint.Style.STROKE);
        progressPaint.setStrokeWidth(stroke);
        progressPaint.setColor(Color.parseColor("#FFC107"));
        thumbPaint.setColor(Color.parseColor("#FFC107"));
    }

    public void setMax(int max) {
        this.max = max;
        invalidate();
    }

    public void setProgress(int progress) {
        this.progress = progress;
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // The dot radius is 6dp. It is taken off the arc radius so the dot stays inside the view
        // at both ends.
        float thumb = 6 * getResources().getDisplayMetrics().density;
        // The circle fits the width and its top half the height, inside room for the dot.
        float radius = Math.min((getWidth() - getPaddingLeft() - getPaddingRight()) / 2f,
                getHeight() - getPaddingTop() - getPaddingBottom()) - thumb;
        // Nothing is drawn when the view is too small for the dot or when max is not positive; the
        // check also avoids dividing by zero below.
        if (radius <= 0 || max <= 0) {
            return;
        }
        float cx = getWidth() / 2f;
        // The circle's centre lies on the bottom padding edge, so only the upper half falls inside
        // the view.
        float cy = getHeight() - getPaddingBottom();
        arc.set(cx - radius, cy - radius, cx + radius, cy + radius);
        // Progress is clamped into 0..max before scaling. Example: 50 of 100 gives 90 degrees, and
        // 150 of 100 gives 180.
        float sweep = 180f * Math.max(0, Math.min(progress, max)) / max;
        // Start angle 180 is the left end; a positive sweep runs clockwise over the top to the
        // right end.
        canvas.drawArc(arc, 180, 180, false, trackPaint);
        canvas.drawArc(arc, 180, sweep, false, progressPaint);
        // Example: sweep 90 gives 270 degrees, where cos is 0 and sin is -1, so the dot sits at
        // the top of the arc.
        double angle = Math.toRadians(180 + sweep);
        canvas.drawCircle(cx + (float) (radius * Math.cos(angle)),
                cy + (float) (radius * Math.sin(angle)), thumb, thumbPaint);
    }
}
