// Stand-in for ahmadnemati's WindView library (not available here): draws the wind and pressure
// lines it is given and a still three-bladed rotor; it has no animation to start or stop.
package com.github.ahmadnemati.wind;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.View;

import com.github.ahmadnemati.wind.enums.TrendType;

public class WindView extends View {

    private final Paint textPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint bladePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private String windText = "";
    private String barometerText = "";
    private String windDirectionText = "";
    private String pressureUnit = "";
    private String windSpeedUnit = "";
    private float pressure;
    private float windSpeed;
    private TrendType trendType = TrendType.UP;

    public WindView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public WindView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        textPaint.setColor(Color.WHITE);
        textPaint.setTextSize(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, 14,
                getResources().getDisplayMetrics()));
        bladePaint.setColor(Color.WHITE);
        bladePaint.setStrokeWidth(3 * getResources().getDisplayMetrics().density);
    }

    public void setWindText(String text) {
        windText = text;
        invalidate();
    }

    public void setBarometerText(String text) {
        barometerText = text;
        invalidate();
    }

    public void setWindDirectionText(String text) {
        windDirectionText = text;
        invalidate();
    }

    public void setPressure(float pressure) {
        this.pressure = pressure;
        invalidate();
    }

    public void setPressureUnit(String unit) {
        pressureUnit = unit;
        invalidate();
    }

    public void setWindSpeed(float speed) {
        windSpeed = speed;
        invalidate();
    }

    public void setWindSpeedUnit(String unit) {
        windSpeedUnit = unit;
        invalidate();
    }

    public void setTrendType(TrendType trendType) {
        this.trendType = trendType;
        invalidate();
    }

    public void start() {
    }

    public void stop() {
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        float line = textPaint.getTextSize() * 1.5f;
        float x = getPaddingLeft();
        canvas.drawText(windText + ": " + Math.round(windSpeed) + windSpeedUnit + windDirectionText,
                x, getPaddingTop() + line, textPaint);
        canvas.drawText(barometerText + ": " + Math.round(pressure) + pressureUnit
                + (trendType == TrendType.UP ? " \u2191" : " \u2193"), x, getPaddingTop() + 2 * line, textPaint);

        // Three blades around a hub on the right.
        float radius = Math.min(getWidth() / 4f, getHeight() / 2f) - bladePaint.getStrokeWidth();
        if (radius > 0) {
            float cx = getWidth() - getPaddingRight() - radius;
            float cy = getHeight() / 2f;
            for (int i = 0; i < 3; i++) {
                double angle = Math.toRadians(i * 120 - 90);
                canvas.drawLine(cx, cy, cx + (float) (radius * Math.cos(angle)), cy + (float) (radius * Math.sin(angle)), bladePaint);
            }
        }
    }
}
