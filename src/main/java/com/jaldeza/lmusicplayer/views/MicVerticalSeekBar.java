/*
 * Adds nothing to SoundVerticalSeekBar. Each constructor forwards unchanged, so measuring, rotated
 * drawing and touch handling all come from the parent, and any change there changes this bar too.
 */
package com.jaldeza.lmusicplayer.views;

import android.content.Context;
import android.util.AttributeSet;

/**
 * Same upright SeekBar as SoundVerticalSeekBar, named for its layouts.
 */
public class MicVerticalSeekBar extends SoundVerticalSeekBar {

    public MicVerticalSeekBar(Context context) {
        super(context);
    }

    public MicVerticalSeekBar(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public MicVerticalSeekBar(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }
}
