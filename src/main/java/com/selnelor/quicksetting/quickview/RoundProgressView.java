/*
 * Draws a round progress indicator sized from the smaller of the view's width and height, so it
 * stays circular in any aspect ratio. setProgress clamps the value and invalidates the view.
 * onDraw then reuses one Paint and one RectF to draw the ring, the arc and the centred label in
 * that order on every pass.
 */
package com.selnelor.quicksetting.quickview;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

/**
 * Round progress: a grey ring, a blue arc for 0..100 and the percent in the middle.
 */
public class RoundProgressView extends View {
    /**
     * Shared by all three drawing steps. Style, width, colour and text settings are overwritten in
     * sequence each pass, so the text settings must come after the arc has been drawn.
     */
    private Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private RectF mOval = new RectF();
    private int mProgress = 0;

    public RoundProgressView(Context context) {
        super(context);
    }

    public RoundProgressView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setProgress(int progress) {
        // Clamps to 0..100, so 130 becomes 100 and -5 becomes 0, and the arc never sweeps past a
        // full circle or backwards.
        mProgress = Math.max(0, Math.min(100, progress));
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        float size = Math.min(getWidth(), getHeight());
        // The stroke is a tenth of the side, and the radius subtracts it so the stroke's outer
        // half stays inside the view. For example, a 200 px side gives stroke 20 and radius 90, so
        // the outer edge lands at exactly 100.
        float stroke = size / 10;
        float cx = getWidth() / 2f;
        float cy = getHeight() / 2f;
        float radius = (size - stroke) / 2;
        mOval.set(cx - radius, cy - radius, cx + radius, cy + radius);

        mPaint.setStyle(Paint.Style.STROKE);
        mPaint.setStrokeWidth(stroke);
        mPaint.setColor(Color.GRAY);
        canvas.drawCircle(cx, cy, radius, mPaint);
        mPaint.setColor(0xFF2E83EB);
        // Starts at -90 degrees (twelve o'clock) and sweeps clockwise. Progress 25 gives 360f * 25
        // / 100 = 90 degrees; the float literal keeps the division exact.
        canvas.drawArc(mOval, -90, 360f * mProgress / 100, false, mPaint);

        mPaint.setStyle(Paint.Style.FILL);
        mPaint.setColor(Color.WHITE);
        mPaint.setTextSize(size / 4);
        mPaint.setTextAlign(Paint.Align.CENTER);
        // Ascent is negative and descent positive, so subtracting half their sum from cy centres
        // the glyphs vertically on the ring's middle.
        canvas.drawText(mProgress + "%", cx, cy - (mPaint.descent() + mPaint.ascent()) / 2, mPaint);
    }
}
