/*
 * Shows a child's last known location as a marker on a Baidu map, with its address below. The map
 * starts at zoom 18, centred on default coordinates from resources. Any position stored in
 * TrackPrefs for the child is drawn at once. The server is then asked for the latest one, which is
 * drawn and stored when it exists. The map view follows the activity through resume, pause and
 * destroy.
 */
package co.calvevio.parent.ui;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.TextView;

import co.calvevio.parent.R;
import co.calvevio.parent.api.ChildApi;
import co.calvevio.parent.api.callback.ResponseHandler;
import co.calvevio.parent.common.MapUtils;
import co.calvevio.parent.entity.Track;
import co.calvevio.parent.prefs.TrackPrefs;
import co.calvevio.parent.ui.base.BaseActivity;

import com.alibaba.fastjson.JSON;
import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.map.BitmapDescriptorFactory;
import com.baidu.mapapi.map.MapStatus;
import com.baidu.mapapi.map.MapStatusUpdateFactory;
import com.baidu.mapapi.map.MapView;
import com.baidu.mapapi.map.MarkerOptions;
import com.baidu.mapapi.model.LatLng;
import com.loopj.android.http.RequestHandle;
import com.umeng.analytics.MobclickAgent;

/*
 * 孩子位置: the child's last location on a full-screen map, with its address.
 */
public class MapActivity extends BaseActivity {

	private static final String TAG = "MapActivity(孩子位置)";

	private String childUID;
	private TrackPrefs trackStore;

	private MapView mapView;
	private BaiduMap map;
	private TextView currLocation;
	private RequestHandle loadLastLocationRequestHandle;

	@Override
	protected void onCreate(@Nullable Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_map);
		// This id is both the key into the track store and the child named in the request.
		childUID = getIntent().getStringExtra("ChildUID");
		trackStore = new TrackPrefs(this);
		initView();
		// The stored position shows at once; the server's answer then replaces it.
		showTrack(trackStore.loadTrack(childUID));
		loadLastLocation();
	}

	@Override
	protected void onResume() {
		super.onResume();
		MobclickAgent.onPageStart(TAG);
		MobclickAgent.onResume(this);
		// The MapView gets the same resume, pause and destroy calls as the activity.
		mapView.onResume();
	}

	@Override
	protected void onPause() {
		super.onPause();
		MobclickAgent.onPageEnd(TAG);
		MobclickAgent.onPause(this);
		mapView.onPause();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		if (loadLastLocationRequestHandle != null) {
			loadLastLocationRequestHandle.cancel(true);
		}
		// The map is destroyed only after the request is cancelled.
		mapView.onDestroy();
	}

	private void initView() {
		Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
		setSupportActionBar(toolbar);
		getSupportActionBar().setDisplayShowTitleEnabled(false);
		mapView = (MapView) findViewById(R.id.mapView);
		mapView.showZoomControls(false);
		MapUtils.hideBaiduLogo(mapView);
		map = mapView.getMap();
		map.setMapType(BaiduMap.MAP_TYPE_NORMAL);
		currLocation = (TextView) findViewById(R.id.currLocation);
		// The default centre is parsed from string resources; a non-numeric value throws
		// NumberFormatException here.
		LatLng latLng = new LatLng(Double.parseDouble(getResources().getString(R.string.lat)),
				Double.parseDouble(getResources().getString(R.string.lon)));
		// The zoom is set first and the centre is then animated to, so the default view opens at
		// zoom 18.
		map.setMapStatus(MapStatusUpdateFactory.newMapStatus(new MapStatus.Builder().zoom(18).build()));
		map.animateMapStatus(MapStatusUpdateFactory.newLatLng(latLng));
	}

	private void showTrack(Track track) {
		// With no track, or one marked as not existing, the map keeps its current view and the
		// address stays hidden.
		if (track == null || !track.isExist()) {
			return;
		}
		// Clearing first leaves exactly one marker on the map.
		map.clear();
		map.addOverlay(new MarkerOptions().position(track.getLatLng()).icon(BitmapDescriptorFactory.fromResource(R.mipmap.icon_popup)));
		map.animateMapStatus(MapStatusUpdateFactory.newLatLng(track.getLatLng()));
		currLocation.setVisibility(View.VISIBLE);
		currLocation.setText(track.getDescript());
	}

	private void loadLastLocation() {
		// Asks for the position in bd09, the coordinate system Baidu maps use.
		loadLastLocationRequestHandle = ChildApi.getChildLastLocation(this, childUID, "bd09", new ResponseHandler(this) {
			@Override
			public void onStart() {
				super.onStart();
				showLoading(getResources().getString(R.string.locating));
			}

			@Override
			public void onResult(String msg, String trackJson) {
				Track track = JSON.parseObject(trackJson, Track.class);
				// An empty answer only shows a tip, leaving the stored track and the map as they
				// were.
				if (track == null || !track.isExist()) {
					showTip(getResources().getString(R.string.no_location));
					return;
				}
				showTrack(track);
				// Saved after drawing, so the next opening shows this position before its own
				// request returns.
				trackStore.saveTrack(childUID, track);
			}

			@Override
			public void onRetry() {
				super.onRetry();
				dismissLoading();
			}
		});
	}
}
