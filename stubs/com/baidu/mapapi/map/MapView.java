// Stand-in for the map SDK's map view: no tiles; it draws its overlays as plain lines and dots
// around the centre of its BaiduMap, which keeps what the code sets.
package com.baidu.mapapi.map;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.widget.FrameLayout;

import com.baidu.mapapi.model.LatLng;

import java.util.List;

public class MapView extends FrameLayout {

    private final BaiduMap map = new BaiduMap(this);
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private boolean scaleControl = true;
    private boolean zoomControls = true;

    public MapView(Context context) {
        this(context, null);
    }

    public MapView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setWillNotDraw(false);
        setBackgroundColor(Color.rgb(0xe8, 0xee, 0xe0));
    }

    public BaiduMap getMap() {
        return map;
    }

    /**
     * Only stored, never drawn; the SDK shows or hides the control.
     */
    public void showScaleControl(boolean show) {
        scaleControl = show;
    }

    /**
     * Likewise only stored; the SDK toggles its zoom buttons.
     */
    public void showZoomControls(boolean show) {
        zoomControls = show;
    }

    /**
     * Empty here; the SDK resumes map drawing.
     */
    public void onResume() {
    }

    /**
     * Empty here; the SDK pauses map drawing.
     */
    public void onPause() {
    }

    public void onDestroy() {
        map.clear();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        MapStatus status = map.getMapStatus();
        if (status.target == null) {
            return;
        }
        for (Overlay o : map.getOverlays()) {
            if (o instanceof Polyline) {
                Polyline line = (Polyline) o;
                paint.setColor(line.getColor());
                paint.setStrokeWidth(line.getWidth());
                List<LatLng> points = line.getPoints();
                for (int i = 1; i < points.size(); i++) {
                    canvas.drawLine(x(points.get(i - 1), status), y(points.get(i - 1), status),
                            x(points.get(i), status), y(points.get(i), status), paint);
                }
            } else if (o instanceof Marker && ((Marker) o).getPosition() != null) {
                LatLng p = ((Marker) o).getPosition();
                paint.setColor(Color.RED);
                // A red dot; the SDK draws the marker's icon.
                canvas.drawCircle(x(p, status), y(p, status), 12, paint);
            }
        }
    }

    // Web-Mercator-like scale without the projection: 256 px per 360 degrees at zoom 0.
    private float x(LatLng p, MapStatus s) {
        return (float) (getWidth() / 2.0 + (p.longitude - s.target.longitude) * pxPerDegree(s));
    }

    private float y(LatLng p, MapStatus s) {
        return (float) (getHeight() / 2.0 - (p.latitude - s.target.latitude) * pxPerDegree(s));
    }

    private double pxPerDegree(MapStatus s) {
        return 256 * Math.pow(2, s.zoom) / 360;
    }
}
