// Stand-in for the Baidu map SDK (not served): a plain View that draws the BaiduMap's markers and my-location point as dots.
package com.baidu.mapapi.map;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;

import com.baidu.mapapi.model.LatLng;

/**
 * No tiles: a plain background with a light grid, markers as red dots and the my-location point as a
 * blue dot with its accuracy circle, placed by Web Mercator around the map status centre. A tap (no
 * drag) is reported to the map's OnMapClickListener with the tapped point.
 */
public class MapView extends View {
    private static final double TILE_SIZE = 256;

    private final BaiduMap mMap = new BaiduMap(this);
    private final Paint mGridPaint = new Paint();
    private final Paint mMarkerPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint mRimPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint mLocationPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint mAccuracyPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private boolean mZoomControlsShown = true;
    private boolean mDestroyed;
    private float mDownX;
    private float mDownY;

    public MapView(Context context) {
        super(context);
        init();
    }

    public MapView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    private void init() {
        setClickable(true);
        mGridPaint.setColor(Color.rgb(226, 222, 212));
        mGridPaint.setStrokeWidth(1f);
        mMarkerPaint.setColor(Color.rgb(230, 60, 50));
        mRimPaint.setColor(Color.WHITE);
        mLocationPaint.setColor(Color.rgb(40, 120, 230));
        mAccuracyPaint.setColor(Color.argb(50, 40, 120, 230));
    }

    public BaiduMap getMap() {
        return mMap;
    }

    /**
     * This only stores the flag, because this view draws no zoom buttons at all, while the Baidu
     * MapView shows them until they are hidden with false.
     */
    public void showZoomControls(boolean show) {
        mZoomControlsShown = show;
    }

    public void onResume() {
        invalidate();
    }

    public void onPause() {
    }

    public void onDestroy() {
        mDestroyed = true;
        mMap.clear();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        canvas.drawColor(Color.rgb(242, 239, 233));
        int width = getWidth();
        int height = getHeight();
        float step = 48 * getResources().getDisplayMetrics().density;
        for (float x = 0; x < width; x += step) {
            canvas.drawLine(x, 0, x, height, mGridPaint);
        }
        for (float y = 0; y < height; y += step) {
            canvas.drawLine(0, y, width, y, mGridPaint);
        }
        if (mDestroyed) {
            return;
        }
        float dot = 6 * getResources().getDisplayMetrics().density;
        MyLocationData data = mMap.getLocationData();
        if (mMap.isMyLocationEnabled() && data != null) {
            float[] p = toScreen(data.latitude, data.longitude);
            float metresPerPixel = (float) (Math.cos(Math.toRadians(data.latitude)) * 2 * Math.PI * 6378137 / worldSize());
            if (data.accuracy > 0 && metresPerPixel > 0) {
                canvas.drawCircle(p[0], p[1], data.accuracy / metresPerPixel, mAccuracyPaint);
            }
            canvas.drawCircle(p[0], p[1], dot + 2, mRimPaint);
            canvas.drawCircle(p[0], p[1], dot, mLocationPaint);
        }
        for (OverlayOptions overlay : mMap.overlays()) {
            if (overlay instanceof MarkerOptions && ((MarkerOptions) overlay).getPosition() != null) {
                LatLng position = ((MarkerOptions) overlay).getPosition();
                float[] p = toScreen(position.latitude, position.longitude);
                canvas.drawCircle(p[0], p[1], dot + 2, mRimPaint);
                canvas.drawCircle(p[0], p[1], dot, mMarkerPaint);
            }
        }
    }

    /**
     * Only taps are handled here: a drag or pinch leaves the centre and zoom unchanged, unlike the
     * Baidu MapView, which pans and zooms with these gestures.
     */
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                mDownX = event.getX();
                mDownY = event.getY();
                return true;
            case MotionEvent.ACTION_UP:
                int slop = ViewConfiguration.get(getContext()).getScaledTouchSlop();
                if (Math.abs(event.getX() - mDownX) <= slop && Math.abs(event.getY() - mDownY) <= slop) {
                    performClick();
                    mMap.dispatchClick(fromScreen(event.getX(), event.getY()));
                }
                return true;
            default:
                return true;
        }
    }

    @Override
    public boolean performClick() {
        return super.performClick();
    }

    private double worldSize() {
        return TILE_SIZE * Math.pow(2, mMap.getMapStatus().zoom);
    }

    private static double worldX(double longitude, double size) {
        return (longitude + 180.0) / 360.0 * size;
    }

    private static double worldY(double latitude, double size) {
        double lat = Math.toRadians(Math.max(-85.05, Math.min(85.05, latitude)));
        return (1 - Math.log(Math.tan(lat) + 1 / Math.cos(lat)) / Math.PI) / 2 * size;
    }

    private float[] toScreen(double latitude, double longitude) {
        double size = worldSize();
        LatLng centre = mMap.getMapStatus().target;
        double x = worldX(longitude, size) - worldX(centre.longitude, size) + getWidth() / 2.0;
        double y = worldY(latitude, size) - worldY(centre.latitude, size) + getHeight() / 2.0;
        return new float[]{(float) x, (float) y};
    }

    private LatLng fromScreen(float x, float y) {
        double size = worldSize();
        LatLng centre = mMap.getMapStatus().target;
        double wx = worldX(centre.longitude, size) + x - getWidth() / 2.0;
        double wy = worldY(centre.latitude, size) + y - getHeight() / 2.0;
        double longitude = wx / size * 360.0 - 180.0;
        double latitude = Math.toDegrees(Math.atan(Math.sinh(Math.PI * (1 - 2 * wy / size))));
        return new LatLng(latitude, longitude);
    }
}
