// Stand-in for the AMap 2D map SDK's com.amap.api.maps2d.MapView (served by no registry).
package com.amap.api.maps2d;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.location.Location;
import android.os.Bundle;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.View;

import java.util.Locale;

/**
 * A blank map: a plain background, and, while the location layer shows a position, a blue dot
 * in the middle (the map centred on it) with the coordinates under it. It has no tiles to load,
 * so the lifecycle calls the activity forwards have nothing to start or stop, except onDestroy,
 * which lets the location source go.
 */
public class MapView extends View {

    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private AMap map;
    private Location myLocation;

    public MapView(Context context) {
        super(context);
    }

    public MapView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public MapView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public AMap getMap() {
        if (map == null)
            map = new AMap(this);
        return map;
    }

    public void onCreate(Bundle savedInstanceState) {
    }

    public void onResume() {
    }

    public void onPause() {
    }

    public void onSaveInstanceState(Bundle outState) {
    }

    public void onDestroy() {
        if (map != null)
            map.destroy();
    }

    void showMyLocation(Location location) {
        myLocation = location;
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        canvas.drawColor(Color.rgb(0xEE, 0xEA, 0xDF));
        if (myLocation == null)
            return;
        float cx = getWidth() / 2f;
        float cy = getHeight() / 2f;
        float r = dp(8);
        paint.setStyle(Paint.Style.FILL);
        paint.setColor(Color.WHITE);
        canvas.drawCircle(cx, cy, r + dp(2), paint);
        paint.setColor(Color.rgb(0x1E, 0x6F, 0xE0));
        canvas.drawCircle(cx, cy, r, paint);
        paint.setColor(Color.DKGRAY);
        paint.setTextAlign(Paint.Align.CENTER);
        paint.setTextSize(dp(12));
        canvas.drawText(String.format(Locale.US, "%.5f, %.5f", myLocation.getLatitude(),
                myLocation.getLongitude()), cx, cy + r + dp(16), paint);
    }

    private float dp(int value) {
        return TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, value,
                getResources().getDisplayMetrics());
    }
}
