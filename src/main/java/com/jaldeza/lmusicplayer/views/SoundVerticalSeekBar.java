/*
 * Turns a stock SeekBar upright by swapping width and height wherever the platform asks for them.
 * onMeasure and onSizeChanged hand the parent swapped sizes, and onDraw rotates the canvas so the
 * track runs from bottom to top. onTouchEvent replaces the parent's horizontal tracking with its
 * own mapping from the touch's y to progress.
 */
package com.jaldeza.lmusicplayer.views;

import android.content.Context;
import android.graphics.Canvas;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.SeekBar;

/**
 * A SeekBar turned upright: measured and drawn rotated by -90 degrees, the top is the maximum.
 */
public class SoundVerticalSeekBar extends SeekBar {

    public SoundVerticalSeekBar(Context context) {
        super(context);
    }

    public SoundVerticalSeekBar(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public SoundVerticalSeekBar(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(h, w, oldh, oldw);
    }

    @Override
    protected synchronized void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Measures with the specs swapped, then swaps the result back. A parent result of 300 wide
        // by 40 tall is recorded as 40 wide by 300 tall.
        super.onMeasure(heightMeasureSpec, widthMeasureSpec);
        setMeasuredDimension(getMeasuredHeight(), getMeasuredWidth());
    }

    @Override
    protected synchronized void onDraw(Canvas c) {
        // The SeekBar places its thumb by the unrotated width, so the track and thumb are laid
        // out again for the upright size before each draw.
        onSizeChanged(getWidth(), getHeight(), 0, 0);
        // Together with the translate, a drawing point (x, y) lands at view point (y, height - x).
        // Drawing x = 0 therefore sits at the bottom and x = height at the top.
        c.rotate(-90);
        c.translate(-getHeight(), 0);
        super.onDraw(c);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (!isEnabled()) {
            return false;
        }
        switch (event.getAction()) {
        case MotionEvent.ACTION_DOWN:
        case MotionEvent.ACTION_MOVE:
        case MotionEvent.ACTION_UP:
            // Left and right paddings are the track's ends before rotation. For example, height
            // 200 with paddings of 10 gives available 180. A touch at y 10 gives pos 180 and full
            // progress, and a touch at y 190 gives pos 0. Touches past the ends fall outside
            // 0..max, and setProgress clamps them.
            int available = getHeight() - getPaddingLeft() - getPaddingRight();
            float pos = getHeight() - getPaddingLeft() - event.getY();
            setProgress(Math.round(getMax() * pos / available));
            invalidate();
            break;
        default:
            break;
        }
        // While the bar is enabled, every event is reported as handled, including actions the
        // switch ignores.
        return true;
    }
}
