/*
 * Shows a child's location track for one day on a Baidu map and replays it step by step. Picking a
 * date stores it as a yyyy-MM-dd string and requests that day's points. onResult keeps only points
 * at least 50 m from the last kept one, and onRetry redraws the markers, the line and the moving
 * marker from that list. Playback is a chain of delayed handler messages: play() queues a tick,
 * each tick advances stepIndex and queues the next, and the tick after the last point calls
 * reset(). tracks, stepIndex, selfMarker and playStatus are shared by the handler, the button
 * clicks and the load callbacks.
 */
package co.calvevio.parent.ui;

import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.Nullable;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.ImageButton;
import android.widget.TextView;

import co.calvevio.parent.R;
import co.calvevio.parent.api.ChildApi;
import co.calvevio.parent.api.callback.ResponseHandler;
import co.calvevio.parent.common.MapUtils;
import co.calvevio.parent.entity.Track;
import co.calvevio.parent.ui.base.BaseActivity;
import co.calvevio.parent.utils.DateUtils;
import co.calvevio.parent.utils.StatusBarUtils;
import co.calvevio.parent.widget.pickdate.OnPickDateListener;
import co.calvevio.parent.widget.pickdate.PickDateBar;

import com.alibaba.fastjson.JSON;
import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.map.BitmapDescriptor;
import com.baidu.mapapi.map.BitmapDescriptorFactory;
import com.baidu.mapapi.map.MapStatus;
import com.baidu.mapapi.map.MapStatusUpdateFactory;
import com.baidu.mapapi.map.MapView;
import com.baidu.mapapi.map.Marker;
import com.baidu.mapapi.map.MarkerOptions;
import com.baidu.mapapi.map.Polyline;
import com.baidu.mapapi.map.PolylineOptions;
import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.model.LatLngBounds;
import com.baidu.mapapi.utils.DistanceUtil;
import com.loopj.android.http.RequestHandle;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

public class TrackHistoryActivity extends BaseActivity implements View.OnClickListener, OnPickDateListener, BaiduMap.OnMarkerClickListener {

	/**
	 * Also used as the page name in the analytics start and end calls of onResume and onPause.
	 */
	private static final String TAG = "TrackHistoryActivity(历史轨迹)";

	/**
	 * Interval between playback steps. With 4 kept points, starting play moves the marker at 2 s,
	 * 4 s and 6 s, and the tick at 8 s resets it to the first point.
	 */
	private static final long delayMillis = 2000;
	private static final int what_Play = 0;

	private String childUID;
	private String trackTime;

	private PickDateBar pickDateBar;
	private MapView mapView;
	private BaiduMap map;
	private TextView progressText;
	private ImageButton playBtn;
	private ImageButton pauseBtn;

	/**
	 * READY means stopped at the first point, PLAYING means ticks keep re-arming, and PAUSE means
	 * they stop re-arming; clicks and ticks branch on this value.
	 */
	private PlayStatus playStatus = PlayStatus.READY;
	private Marker selfMarker;
	/**
	 * Index into tracks of the point the moving marker shows; it is null whenever fewer than two
	 * points are kept, which makes ticks do nothing.
	 */
	private Integer stepIndex = null;
	/**
	 * Holds the points after distance filtering; each load clears and refills it in place rather
	 * than replacing it.
	 */
	private List<Track> tracks = new ArrayList<>();
	private RequestHandle loadLocationsRequestHandle;
	/**
	 * Created on the activity's thread, so ticks run there and can touch the map and views
	 * directly.
	 */
	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
				case what_Play:
					if (playStatus == PlayStatus.PLAYING) {
						// A tick moves the marker only when a playable list of at least two points
						// exists; a tick that arrives while paused or stopped falls through and
						// queues nothing.
						if (tracks != null && tracks.size() > 1 && stepIndex != null) {
							stepIndex++;
							// Past the last point, playback ends by jumping back to the first
							// point instead of wrapping around.
							if (stepIndex < tracks.size()) {
								Track track = tracks.get(stepIndex);
								selfMarker.setPosition(track.getLatLng());
								// Progress is shown one-based: stepIndex 2 of 5 points reads 3/5.
								progressText.setText(String.format("进度: %d/%d    时间: %s", stepIndex + 1, tracks.size(), track.getTrackTime()));
								// Re-arming here is what keeps playback going after each step.
								play();
							} else {
								reset();
							}
						}
					} else if (playStatus == PlayStatus.PAUSE) {

					} else if (playStatus == PlayStatus.READY) {

					}
					break;
			}
		}
	};

	@Override
	protected void onCreate(@Nullable Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Views must exist before setData moves the map, and childUID and trackTime must be set
		// before loadLocations sends them.
		setContentView(R.layout.activity_trackhistory);
		StatusBarUtils.setStatusBarDefault(this);
		initData();
		initView();
		setData();
		loadLocations();
	}

	@Override
	protected void onResume() {
		super.onResume();
		MobclickAgent.onPageStart(TAG);
		MobclickAgent.onResume(this);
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
		// The pending location request is cancelled and queued ticks are removed, so no tick runs
		// after the map view is destroyed.
		if (loadLocationsRequestHandle != null) {
			loadLocationsRequestHandle.cancel(true);
		}
		handler.removeMessages(what_Play);
		mapView.onDestroy();
	}

	private void initData() {
		childUID = getIntent().getStringExtra("ChildUID");
		// Starts on today's date; the same yyyy-MM-dd string is sent with the request and compared
		// in onPickDate.
		trackTime = DateUtils.formatDate(new Date(), "yyyy-MM-dd");
	}

	private void initView() {
		Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
		setSupportActionBar(toolbar);
		getSupportActionBar().setDisplayShowTitleEnabled(false);
		pickDateBar = (PickDateBar) findViewById(R.id.pickDateBar);
		// This format is for the date bar's display only; requests use the separate yyyy-MM-dd
		// format built in onPickDate.
		pickDateBar.setDateFormat("yyyy年MM月dd日");
		pickDateBar.setOnPickDateListener(this);
		mapView = (MapView) findViewById(R.id.mapView);
		mapView.showScaleControl(false);
		mapView.showZoomControls(false);
		MapUtils.hideBaiduLogo(mapView);
		map = mapView.getMap();
		map.setMapType(BaiduMap.MAP_TYPE_NORMAL);
		map.setBaiduHeatMapEnabled(false);
		map.setTrafficEnabled(false);
		// Lets a tap on a track marker show that point's description through onMarkerClick.
		map.setOnMarkerClickListener(this);
		progressText = (TextView) findViewById(R.id.progressText);
		playBtn = (ImageButton) findViewById(R.id.playBtn);
		playBtn.setOnClickListener(this);
		pauseBtn = (ImageButton) findViewById(R.id.pauseBtn);
		pauseBtn.setOnClickListener(this);
	}

	private void setData() {
		// Default centre read from string resources and shown at zoom 18 until zoomToSpan fits a
		// loaded track.
		LatLng latLng = new LatLng(Double.parseDouble(getResources().getString(R.string.lat)), Double.parseDouble(getResources().getString(R.string.lon)));
		map.setMapStatus(MapStatusUpdateFactory.newMapStatus(new MapStatus.Builder().zoom(18).build()));
		map.animateMapStatus(MapStatusUpdateFactory.newLatLng(latLng));
	}

	/**
	 * 设置当前地图展示范围
	 */
	public void zoomToSpan(List<LatLng> points) {
		// A null or empty list leaves the view as it is; otherwise the bounds grow to cover every
		// point and the map animates to fit them.
		if (points != null && points.size() > 0) {
			LatLngBounds.Builder builder = new LatLngBounds.Builder();
			for (LatLng p : points) {
				builder.include(p);
			}
			map.animateMapStatus(MapStatusUpdateFactory.newLatLngBounds(builder.build()));
		}
	}

	/**
	 * Queues the next delayed tick in place of any tick still pending, so resuming with goonPlay()
	 * or playing again within an interval keeps a single timer chain.
	 */
	private void play() {
		// The play button takes the stop icon while playing, because a click on it then stops
		// playback.
		playBtn.setVisibility(View.VISIBLE);
		playBtn.setImageResource(R.mipmap.icon_stop);
		pauseBtn.setVisibility(View.VISIBLE);
		pauseBtn.setImageResource(R.mipmap.icon_pause);
		playStatus = PlayStatus.PLAYING;
		handler.removeMessages(what_Play);
		handler.sendEmptyMessageDelayed(what_Play, delayMillis);
	}

	private void goonPlay() {
		pauseBtn.setImageResource(R.mipmap.icon_pause);
		playStatus = PlayStatus.PLAYING;
		// play() queues again the tick that a pause let lapse, so the marker moves on from where
		// it stopped.
		play();
	}

	/**
	 * Pausing only changes state. A tick already queued still arrives, sees PAUSE, and does not
	 * re-arm; resuming before it arrives replaces it.
	 */
	private void pausePlay() {
		pauseBtn.setImageResource(R.mipmap.icon_go_on);
		playStatus = PlayStatus.PAUSE;
	}

	private void stopPlay() {
		playBtn.setImageResource(R.mipmap.icon_play);
		pauseBtn.setVisibility(View.INVISIBLE);
		playStatus = PlayStatus.READY;
		// Stopping returns the marker and progress text to the first point.
		reset();
	}

	/**
	 * Assumes tracks is non-empty and selfMarker exists, as they are after onRetry has kept at
	 * least two points.
	 */
	private void reset() {
		stepIndex = 0;
		Track track = tracks.get(stepIndex);
		selfMarker.setPosition(track.getLatLng());
		progressText.setText(String.format("进度: 1/%d    时间: %s", tracks.size(), track.getTrackTime()));
		playStatus = PlayStatus.READY;
		playBtn.setImageResource(R.mipmap.icon_play);
		playBtn.setVisibility(View.VISIBLE);
		pauseBtn.setImageResource(R.mipmap.icon_pause);
		pauseBtn.setVisibility(View.INVISIBLE);
	}

	@Override
	public void onPickDate(Calendar calendar) {
		String newTrackTime = DateUtils.formatDate(calendar.getTime(), "yyyy-MM-dd");
		// Picking the date already shown does not reload, so the map and playback keep their
		// state.
		if (newTrackTime != null && !newTrackTime.equals(trackTime)) {
			trackTime = newTrackTime;
			loadLocations();
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
			case R.id.playBtn:
				// The play button toggles: from READY it starts playback, and from PLAYING or
				// PAUSE it stops and resets.
				if (playStatus == PlayStatus.READY) {
					play();
				} else if (playStatus == PlayStatus.PLAYING || playStatus == PlayStatus.PAUSE) {
					stopPlay();
				}
				break;
			case R.id.pauseBtn:
				// The pause button alternates between pausing and resuming; in READY it is hidden
				// and a click does nothing.
				if (playStatus == PlayStatus.PLAYING) {
					pausePlay();
				} else if (playStatus == PlayStatus.PAUSE) {
					goonPlay();
				}
				break;
		}
	}

	@Override
	public boolean onMarkerClick(Marker marker) {
		// Only track markers carry a Bundle with a Track under the key Track; the moving marker
		// has none and is ignored.
		Bundle bundle = marker.getExtraInfo();
		if (bundle != null) {
			Track t = (Track) bundle.getSerializable("Track");
			if (t != null) {
				LatLng point = t.getLatLng();
				map.animateMapStatus(MapStatusUpdateFactory.newLatLng(point));
				showTip(t.getDescript());
			}
		}
		return false;
	}

	private void loadLocations() {
		loadLocationsRequestHandle = ChildApi.getChildLocationList(this, childUID, trackTime, "bd09", new ResponseHandler(this) {

			@Override
			public void onStart() {
				super.onStart();
				showLoading();
			}

			@Override
			public void onResult(String msg, String info) {
				// The loaded list replaces tracks; when the body parses to null, tracks is left
				// empty.
				List<Track> locations = JSON.parseArray(info, Track.class);
				tracks.clear();
				if (locations != null) {
					LatLng previousPoint = null;
					for (int i = 0; i < locations.size(); i++) {
						Track t = locations.get(i);
						// The first point is always kept, and each later point only when it lies
						// at least 50 m from the last kept point. For example, points at 0, 30 and
						// 60 m along a line keep 0 and 60.
						if (previousPoint == null) {
							tracks.add(t);
							previousPoint = t.getLatLng();
						} else {
							LatLng point = t.getLatLng();
							double distance = DistanceUtil.getDistance(previousPoint, point);
							if (distance >= 50) {
								tracks.add(t);
								previousPoint = point;
							}
						}
					}
				}
			}

			@Override
			public void onRetry() {
				super.onRetry();
				dismissLoading();
				// Redraws from whatever tracks holds. Clearing the map also removes the old moving
				// marker, so it is created again below.
				BitmapDescriptor startBDIcon = BitmapDescriptorFactory.fromResource(R.mipmap.icon_start_pos);
				BitmapDescriptor endBDIcon = BitmapDescriptorFactory.fromResource(R.mipmap.icon_end_pos);
				BitmapDescriptor stepBDIcon = BitmapDescriptorFactory.fromResource(R.mipmap.icon_step_pos);
				map.clear();
				if (tracks != null) {
					List<LatLng> points = new ArrayList<>();
					for (int i = 0; i < tracks.size(); i++) {
						Track t = tracks.get(i);
						LatLng latLng = t.getLatLng();
						points.add(latLng);
						Bundle bundle = new Bundle();
						bundle.putSerializable("Track", t);
						// The first point gets the start icon and the last the end icon; with a
						// single point only the start icon is used, because i == 0 is checked
						// first.
						if (i == 0) {
							MarkerOptions markerOptions = new MarkerOptions().position(latLng).icon(startBDIcon).extraInfo(bundle);
							map.addOverlay(markerOptions);
						} else if (i == tracks.size() - 1) {
							MarkerOptions markerOptions = new MarkerOptions().position(latLng).icon(endBDIcon).extraInfo(bundle);
							map.addOverlay(markerOptions);
						} else {
							MarkerOptions markerOptions = new MarkerOptions().position(latLng).icon(stepBDIcon).extraInfo(bundle);
							map.addOverlay(markerOptions);
						}
					}
					// A line is drawn only when there are at least two points.
					if (points != null && points.size() > 1) {
						PolylineOptions polylineOptions = new PolylineOptions().width(10).color(Color.parseColor("#00b2f4")).points(points);
						Polyline line = (Polyline) map.addOverlay(polylineOptions);
						line.setDottedLine(false);
					}
					zoomToSpan(points);
				}
				// Every redraw puts playback back to READY at the first point.
				playStatus = PlayStatus.READY;
				playBtn.setImageResource(R.mipmap.icon_play);
				pauseBtn.setImageResource(R.mipmap.icon_pause);
				// Playback controls appear only for two or more points; otherwise stepIndex and
				// selfMarker are nulled so that queued ticks do nothing.
				if (tracks != null && tracks.size() > 1) {
					playBtn.setVisibility(View.VISIBLE);
					pauseBtn.setVisibility(View.INVISIBLE);
					stepIndex = 0;
					Track track = tracks.get(stepIndex);
					progressText.setVisibility(View.VISIBLE);
					progressText.setText(String.format("进度: 1/%d    时间: %s", tracks.size(), track.getTrackTime()));
					BitmapDescriptor popupIcon = BitmapDescriptorFactory.fromResource(R.mipmap.icon_popup);
					MarkerOptions markerOptions = new MarkerOptions().position(track.getLatLng()).icon(popupIcon);
					selfMarker = (Marker) map.addOverlay(markerOptions);
				} else {
					playBtn.setVisibility(View.INVISIBLE);
					pauseBtn.setVisibility(View.INVISIBLE);
					progressText.setVisibility(View.INVISIBLE);
					selfMarker = null;
					stepIndex = null;
				}
			}

		});
	}

	enum PlayStatus {
		READY,
		PLAYING,
		PAUSE
	}

}
