/*
 * Subclasses SeekBar to keep every drawable passed to setThumb and hand it back through
 * getSeekBarThumb.
 */
package com.valratix.quickform.view;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.widget.SeekBar;

/**
 * A SeekBar that hands out its thumb drawable, which the platform exposes only from API 16.
 */
public class ExtendSeekBar extends SeekBar {

    // No initializer: AbsSeekBar's constructor calls setThumb before this class's initializers
    // run, and an initializer would wipe the recorded thumb.
    private Drawable seekBarThumb;

    public ExtendSeekBar(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public void setThumb(Drawable thumb) {
        super.setThumb(thumb);
        // Recorded after the super call, so the superclass has the drawable first.
        seekBarThumb = thumb;
    }

    public Drawable getSeekBarThumb() {
        // Null until setThumb has been called.
        return seekBarThumb;
    }
}
