/*
 * Only forwards its constructors to SoundVerticalSeekBar. The upright measuring, drawing and touch
 * mapping are all inherited, so this bar behaves exactly like its parent.
 */
package com.jaldeza.lmusicplayer.views;

import android.content.Context;
import android.util.AttributeSet;

/**
 * Same upright SeekBar as SoundVerticalSeekBar, named for its layouts.
 */
public class VolVerticalSeekBar extends SoundVerticalSeekBar {

    public VolVerticalSeekBar(Context context) {
        super(context);
    }

    public VolVerticalSeekBar(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public VolVerticalSeekBar(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }
}
