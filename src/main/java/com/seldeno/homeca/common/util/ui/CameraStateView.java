/*
 * Sets a label's text and colour from a camera state, giving each of the three shown states its
 * own string resource and fixed text colour.
 */
package com.seldeno.homeca.common.util.ui;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.widget.TextView;

import com.seldeno.homeca.common.bean.CameraInfo.CameraState;
import com.seldeno.homeca.gd.R;

/**
 * Shows a camera's state in the camera list as a short coloured word: refreshing, online or
 * offline. Until setState is called it shows what its layout gives.
 */
public class CameraStateView extends TextView {

    public CameraStateView(Context context) {
        super(context);
    }

    public CameraStateView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setState(CameraState state) {
        // A null state throws here, because a switch on an enum calls ordinal() on it.
        switch (state) {
            case REFRESH:
                setText(R.string.camera_state_refresh);
                setTextColor(Color.rgb(0x75, 0x75, 0x75));
                break;
            case ONLINE:
                setText(R.string.camera_state_online);
                setTextColor(Color.rgb(0x2E, 0x7D, 0x32));
                break;
            // Any other CameraState constant besides REFRESH and ONLINE shows as offline.
            default:
                setText(R.string.camera_state_offline);
                setTextColor(Color.rgb(0xC6, 0x28, 0x28));
                break;
        }
    }
}
