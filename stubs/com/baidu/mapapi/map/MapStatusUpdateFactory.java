// Stand-in for the map SDK's camera change factory.
package com.baidu.mapapi.map;

import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.model.LatLngBounds;

public class MapStatusUpdateFactory {

    public static MapStatusUpdate newMapStatus(final MapStatus status) {
        return new MapStatusUpdate() {
            @Override
            MapStatus apply(MapStatus current) {
                // A status without a centre keeps the current one.
                return new MapStatus(status.target != null ? status.target : current.target, status.zoom);
            }
        };
    }

    public static MapStatusUpdate newLatLng(final LatLng target) {
        return new MapStatusUpdate() {
            @Override
            MapStatus apply(MapStatus current) {
                return new MapStatus(target, current.zoom);
            }
        };
    }

    public static MapStatusUpdate newLatLngBounds(final LatLngBounds bounds) {
        return new MapStatusUpdate() {
            @Override
            MapStatus apply(MapStatus current) {
                // Zoom so the larger side of the bounds fits: each level halves the span, and
                // level 18 shows about 0.005 degrees.
                double span = Math.max(bounds.northeast.latitude - bounds.southwest.latitude,
                        bounds.northeast.longitude - bounds.southwest.longitude);
                // Unlike the real SDK, this zoom ignores the view's size in pixels.
                float zoom = span <= 0 ? current.zoom
                        : (float) Math.max(3, Math.min(19, 18 - Math.log(span / 0.005) / Math.log(2)));
                return new MapStatus(bounds.getCenter(), zoom);
            }
        };
    }
}
