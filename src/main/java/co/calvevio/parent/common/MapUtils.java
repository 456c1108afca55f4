package co.calvevio.parent.common;

import android.view.View;
import android.widget.ImageView;

import com.baidu.mapapi.map.MapView;

/**
 * 地图工具
 */
public class MapUtils {

    /**
     * Hides the map's logo, the image view the map view holds among its children.
     */
    public static void hideBaiduLogo(MapView mapView) {
        for (int i = 0; i < mapView.getChildCount(); i++) {
            View child = mapView.getChildAt(i);
            // Every ImageView child is hidden, because nothing here tells the logo apart from
            // other images.
            if (child instanceof ImageView) {
                child.setVisibility(View.GONE);
            }
        }
    }
}
