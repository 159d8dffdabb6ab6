/*
 * Subclass of the platform Switch with only the layout-inflation constructor, so it can be
 * declared in XML.
 */
package de.pribetec.views;

import android.content.Context;
import android.util.AttributeSet;

/**
 * The de.pribetec module's on/off switch; the platform Switch does the work.
 */
public class Switch extends android.widget.Switch {

    public Switch(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
