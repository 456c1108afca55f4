/*
 * Builds the desk screen: a toolbar spinner of children, a Baidu map showing the chosen child's
 * last known location with an address label, and shortcut buttons that open per-child screens.
 * onActivityCreated must run initData, initView and setData in that order, because setData uses
 * the map and spinner adapter that initView creates. On the first pass the children come from
 * ParentDataService storage and are then refreshed through ChildApi. Each spinner selection shows
 * a track cached in TrackPrefs or fetches the last location, and every fetched track is stored
 * back. The selected child is also published in CurrentChild.child, which MyFm reads.
 */
package co.calvevio.parent.view;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.AppCompatSpinner;
import android.support.v7.widget.Toolbar;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageButton;
import android.widget.ProgressBar;
import android.widget.TextView;

import co.calvevio.parent.R;
import co.calvevio.parent.api.ChildApi;
import co.calvevio.parent.api.callback.ResponseHandler;
import co.calvevio.parent.provider.ParentDataService;
import co.calvevio.parent.prefs.TrackPrefs;
import co.calvevio.parent.common.CurrentChild;
import co.calvevio.parent.common.MapUtils;
import co.calvevio.parent.entity.Child;
import co.calvevio.parent.entity.Track;
import co.calvevio.parent.openim.IMManager;
import co.calvevio.parent.ui.CheckingInActivity;
import co.calvevio.parent.ui.HomeworksActivity;
import co.calvevio.parent.ui.LeaveActivity;
import co.calvevio.parent.ui.MainActivity;
import co.calvevio.parent.ui.MapActivity;
import co.calvevio.parent.ui.NoticesActivity;
import co.calvevio.parent.ui.SyllabusActivity;
import co.calvevio.parent.ui.TrackHistoryActivity;
import co.calvevio.parent.utils.PhoneCaller;
import co.calvevio.parent.utils.StringUtils;
import co.calvevio.parent.view.base.BaseFragment;

import com.alibaba.fastjson.JSON;
import com.alibaba.mobileim.YWIMKit;
import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.map.BitmapDescriptor;
import com.baidu.mapapi.map.BitmapDescriptorFactory;
import com.baidu.mapapi.map.MapStatus;
import com.baidu.mapapi.map.MapStatusUpdateFactory;
import com.baidu.mapapi.map.MapView;
import com.baidu.mapapi.map.MarkerOptions;
import com.baidu.mapapi.model.LatLng;
import com.loopj.android.http.RequestHandle;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.List;

/*
 * 书桌
 */
public class DeskFm extends BaseFragment implements
        View.OnClickListener, AdapterView.OnItemSelectedListener{

    /**
     * Page name reported to Umeng analytics in the paired onPageStart and onPageEnd calls.
     */
    private static final String TAG = "DeskFm(书桌)";

    public static final DeskFm newInstance() {
        return new DeskFm();
    }

    /**
     * Backing list shared with SpinnerAdapter; it is always refilled in place with clear and
     * addAll so the adapter keeps the same reference, and notifyDataSetChanged must follow each
     * refill.
     */
    private List<Child> children = new ArrayList<>();
    /**
     * Kept so onDestroy can cancel a children request that is still pending.
     */
    private RequestHandle loadChildrenRequestHandle;

    /**
     * Made visible in loadChildren only when progress is requested, and hidden again in that
     * request's onRetry.
     */
    private ProgressBar loadingBar;
    private AppCompatSpinner spinner;
    private SpinnerAdapter spinnerAdapter;

    /**
     * Address label, changed only by showTrack and only when a track has a non-empty description.
     */
    private TextView currLocation;

    private BaiduMap map;
    private MapView mapView;
    /**
     * Handle of the latest last-location request; each new request cancels the one held here
     * before replacing it.
     */
    private RequestHandle loadLastLocationRequestHandle;

    /**
     * Per-child store of the last fetched track, keyed by child id, read on selection and written
     * after each fetch.
     */
    private TrackPrefs trackStore;

    /* imkit对象 */
    private YWIMKit iMKit;

    /**
     * Inflates fm_desk without attaching it; every view lookup happens later through getView in
     * onActivityCreated.
     */
    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fm_desk, container, false);
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        initData();
        initView();
        setData();
    }

    /**
     * The MapView must receive the fragment's resume and pause, so these calls keep the map's
     * rendering in step with the fragment.
     */
    @Override
    public void onResume() {
        super.onResume();
        MobclickAgent.onPageStart(TAG);
        mapView.onResume();
    }

    @Override
    public void onPause() {
        super.onPause();
        MobclickAgent.onPageEnd(TAG);
        mapView.onPause();
    }

    /**
     * Pending requests are cancelled so their handlers do not update the list or map after the
     * fragment is gone; the MapView is then told to release its resources.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        if (loadChildrenRequestHandle != null) {
            loadChildrenRequestHandle.cancel(true);
        }
        if (loadLastLocationRequestHandle != null) {
            loadLastLocationRequestHandle.cancel(true);
        }

        mapView.onDestroy();
    }

    /**
     * Takes the shared IM kit from the IMManager singleton, used later to open the class group
     * chat.
     */
    private void initData() {
        iMKit = IMManager.getInstance().getKit();
        trackStore = new TrackPrefs(getContext());
    }

    /**
     * Routes every shortcut text and map button to onClick, then sets up the map with no scale or
     * zoom controls, the normal map type, and heat map and traffic layers off.
     */
    private void initView() {
        initActionbar();

        TextView callPhoneText = ((TextView) getView().findViewById(R.id.callPhoneText));
        callPhoneText.setOnClickListener(this);
        TextView homeworkText = ((TextView) getView().findViewById(R.id.homeworkText));
        homeworkText.setOnClickListener(this);
        TextView groupChatText = ((TextView) getView().findViewById(R.id.groupChatText));
        groupChatText.setOnClickListener(this);
        TextView syllabusText = ((TextView) getView().findViewById(R.id.syllabusText));
        syllabusText.setOnClickListener(this);
        TextView checkingInText = ((TextView) getView().findViewById(R.id.checkingInText));
        checkingInText.setOnClickListener(this);
        TextView noticeText = ((TextView) getView().findViewById(R.id.noticeText));
        noticeText.setOnClickListener(this);
        TextView askLeaveText = ((TextView) getView().findViewById(R.id.askLeaveText));
        askLeaveText.setOnClickListener(this);
        TextView dinnerText = ((TextView) getView().findViewById(R.id.dinnerText));
        dinnerText.setOnClickListener(this);

        mapView = ((MapView) getView().findViewById(R.id.mapView));
        mapView.showScaleControl(false);
        mapView.showZoomControls(false);
        MapUtils.hideBaiduLogo(mapView);
        map = mapView.getMap();
        map.setMapType(BaiduMap.MAP_TYPE_NORMAL);
        map.setBaiduHeatMapEnabled(false);
        map.setTrafficEnabled(false);
        ImageButton locateBtn = (ImageButton) getView().findViewById(R.id.locateBtn);
        locateBtn.setOnClickListener(this);
        ImageButton trackBtn = (ImageButton) getView().findViewById(R.id.trackBtn);
        trackBtn.setOnClickListener(this);
        ImageButton fullScreenBtn = (ImageButton) getView().findViewById(R.id.fullScreenBtn);
        fullScreenBtn.setOnClickListener(this);

        currLocation = (TextView) getView().findViewById(R.id.currLocation);
    }

    /**
     * Casts the host to MainActivity, so this fragment can only live in a MainActivity; the
     * spinner starts empty and fills once children are loaded.
     */
    private void initActionbar() {
        Toolbar toolbar = (Toolbar) getView().findViewById(R.id.toolbar);
        ((MainActivity) getActivity()).setSupportActionBar(toolbar);
        ((MainActivity) getActivity()).getSupportActionBar().setDisplayShowTitleEnabled(false);
        spinner = (AppCompatSpinner) getView().findViewById(R.id.spinner);
        spinnerAdapter = new SpinnerAdapter();
        spinner.setAdapter(spinnerAdapter);
        spinner.setOnItemSelectedListener(this);
        loadingBar = (ProgressBar) getView().findViewById(R.id.loadingBar);
    }

    /**
     * isFirstRun splits the first pass from later ones: the first loads stored children, centres
     * the map on a default point and requests a fresh list; later passes only refresh the selected
     * child's location, without progress.
     */
    private void setData() {
        if (isFirstRun) {
            isFirstRun = false;

            // Cleared first so stored children are never added twice to the list.
            children.clear();
            List<Child> storeChildren = ParentDataService.getChildren(getContext());
            if (storeChildren != null) {
                children.addAll(storeChildren);
            }
            spinnerAdapter.notifyDataSetChanged();

            // 移动至默认位置
            LatLng latLng = new LatLng(Double.parseDouble(getResources().getString(R.string.lat)),
                    Double.parseDouble(getResources().getString(R.string.lon)));
            // Zoom is fixed at 18 first, then the centre animates to the default point parsed from
            // the lat and lon string resources.
            map.setMapStatus(MapStatusUpdateFactory.newMapStatus(new MapStatus.Builder().zoom(18).build()));
            map.animateMapStatus(MapStatusUpdateFactory.newLatLng(latLng));

            // The list response in turn calls loadLastLocation, so the map moves to a child once
            // the server list arrives.
            loadChildren(true);
        } else {
            loadLastLocation(false);
        }
    }

    /**
     * Returns the spinner's selected item, which is null when the spinner holds no children.
     */
    private Child getChild() {
        return (Child) spinner.getSelectedItem();
    }

    /**
     * With no selected child the map is only cleared, so no request is made.
     */
    private void loadLastLocation(boolean showProgress) {
        Child child = getChild();
        if (child != null) {
            loadLastLocation(child, showProgress);
        } else {
            map.clear();
        }
    }

    /**
     * Shows a child's place as its only marker. The address label is only updated for a non-empty
     * description; otherwise it keeps its previous text and visibility.
     */
    private void showTrack(Track track) {
        if (track != null && track.getDescript() != null && !track.getDescript().isEmpty()) {
            currLocation.setVisibility(View.VISIBLE);
            currLocation.setText(track.getDescript());
        }
        map.clear();
        moveMap(track);
    }

    /**
     * A null track, or one whose isExist is false, leaves the map cleared and the camera where it
     * was.
     */
    private void moveMap(Track track) {
        if (track != null && track.isExist()) {
            LatLng latLng = track.getLatLng();
            BitmapDescriptor icon = BitmapDescriptorFactory
                    .fromResource(R.mipmap.icon_popup);
            map.addOverlay(new MarkerOptions().position(latLng).icon(icon));
            // Zoom is reset to 18 on every move, so the marker always shows at the same scale
            // whatever zoom the user chose.
            map.setMapStatus(MapStatusUpdateFactory.newMapStatus(new MapStatus.Builder().zoom(18).build()));
            map.animateMapStatus(MapStatusUpdateFactory.newLatLng(latLng));
        }
    }

    /**
     * Dispatches by view id; most actions need a selected child and do nothing without one. Child
     * screens get the child's id under "ChildUID", class screens get the class id under "ClassID".
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.locateBtn:
                loadLastLocation(true);
                break;
            case R.id.trackBtn:
                if (getChild() != null) {
                    Intent trackHistoryIntent = new Intent(getContext(), TrackHistoryActivity.class);
                    trackHistoryIntent.putExtra("ChildUID", getChild().getId());
                    startActivity(trackHistoryIntent);
                }
                break;
            case R.id.callPhoneText: {
                Child child = getChild();
                if (child != null) {
                    // Kept final so the dialog's button listener can dial it; a blank number shows
                    // a tip instead of the dialog.
                    final String phone = child.getMobile();
                    if (!StringUtils.isBlank(phone)) {
                        AlertDialog dialog = new AlertDialog.Builder(getContext())
                                .setTitle("拨号")
                                .setMessage("联系"+child.getName()+"?")
                                .setPositiveButton("拨号", new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialog, int which) {
                                        PhoneCaller.call(getContext(), phone);
                                    }
                                })
                                .setNegativeButton("取消", null)
                                .create();
                        dialog.show();
                    } else {
                        showTip("未找到"+child.getName()+"的电话");
                    }
                }
                break;
            }
            case R.id.homeworkText:
                if (getChild() != null) {
                    Intent homeworksIntent = new Intent(getContext(), HomeworksActivity.class);
                    homeworksIntent.putExtra("ChildUID", getChild().getId());
                    startActivity(homeworksIntent);
                }
                break;
            case R.id.groupChatText: {
                Child child = getChild();
                if (child != null) {
                    String tribeID = child.getTribeID();
                    if (StringUtils.isBlank(tribeID)) {
                        showTip("未找到班级群聊");
                    } else {
                        // The tribe id string is parsed to a long, as the IM kit's group chat
                        // intent requires.
                        startActivity(iMKit.getTribeChattingActivityIntent(Long.parseLong(tribeID)));
                    }
                }
                break;
            }
            case R.id.syllabusText:
                if (getChild() != null) {
                    Intent syllabusIntent = new Intent(getContext(), SyllabusActivity.class);
                    syllabusIntent.putExtra("ClassID", getChild().getClassID());
                    startActivity(syllabusIntent);
                }
                break;
            case R.id.checkingInText:
                if (getChild() != null) {
                    Intent checkingInIntent = new Intent(getContext(), CheckingInActivity.class);
                    checkingInIntent.putExtra("ChildUID", getChild().getId());
                    startActivity(checkingInIntent);
                }
                break;
            case R.id.noticeText:
                if (getChild() != null) {
                    Intent noticesIntent = new Intent(getContext(), NoticesActivity.class);
                    noticesIntent.putExtra("ClassID", getChild().getClassID());
                    startActivity(noticesIntent);
                }
                break;
            case R.id.askLeaveText: {
                Intent leaveIntent = new Intent(getContext(), LeaveActivity.class);
                // Passes the whole Child object under "Child" rather than an id.
                leaveIntent.putExtra("Child", getChild());
                startActivity(leaveIntent);
                break;
            }
            case R.id.fullScreenBtn:
                if (getChild() != null) {
                    Intent mapIntent = new Intent(getContext(), MapActivity.class);
                    mapIntent.putExtra("ChildUID", getChild().getId());
                    startActivity(mapIntent);
                }
                break;
        }
    }

    /* spinner item_child chagned listener */
    @Override
    public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
        // The spinner's selected item is read here instead of using position, so it is the same
        // child getChild reports elsewhere. Example: choosing a child whose track was saved
        // earlier draws it at once with no request; choosing one with nothing saved clears the old
        // marker, then fetches with a progress dialog.
        Child child = getChild();
        if (child != null) {
            Track track = trackStore.loadTrack(child.getId());
            if (track != null) {
                showTrack(track);
            } else {
                map.clear();
                loadLastLocation(child, true);
            }
        } else {
            map.clear();
        }

        // Published even when null, so other screens see that no child is selected.
        CurrentChild.child = child;
    }

    @Override
    public void onNothingSelected(AdapterView<?> parent) {
    }

    /* load children */
    private void loadChildren(final boolean showProgress) {
        // The result replaces the children list, refreshes the spinner, then loads the last
        // location, with progress, for whichever child the spinner then reports as selected.
        loadChildrenRequestHandle = (ChildApi.getChildrenList(getContext(), new ResponseHandler(getContext()) {
            @Override
            public void onStart() {
                super.onStart();
                if (showProgress) {
                    loadingBar.setVisibility(View.VISIBLE);
                }
            }

            @Override
            public void onResult(String msg, String childrenJson) {
                // A null parse result leaves the list empty rather than failing.
                List<Child> childs = JSON.parseArray(childrenJson, Child.class);
                children.clear();
                if (childs != null) {
                    children.addAll(childs);
                }
                spinnerAdapter.notifyDataSetChanged();

                loadLastLocation(true);
            }

            @Override
            public void onRetry() {
                super.onRetry();
                loadingBar.setVisibility(View.GONE);
            }
        }));
    }

    /* load children location */
    private void loadLastLocation(final Child child, final boolean showProgress) {
        // An earlier request still under way is cancelled, so its late answer cannot show the
        // place of a child chosen before.
        if (loadLastLocationRequestHandle != null) {
            loadLastLocationRequestHandle.cancel(true);
        }
        // Requests the child's last location by id, asking for coordinates of type "bd09".
        loadLastLocationRequestHandle = (ChildApi.getChildLastLocation(getContext(), child.getId(), "bd09", new ResponseHandler(getContext()) {
            @Override
            public void onStart() {
                super.onStart();
                if (showProgress) {
                    // The locating message is shown only when progress is asked for; onRetry
                    // dismisses it.
                    showLoading(getResources().getString(R.string.locating));
                }
            }

            @Override
            public void onResult(String msg, String trackJson) {
                // A null track is passed on as is, since showTrack and moveMap both accept null.
                Track track = JSON.parseObject(trackJson, Track.class);

                // Shows only the latest position, then stores the track so the next selection of
                // this child can use it without a request.
                showTrack(track);
                trackStore.saveTrack(child.getId(), track);
            }

            @Override
            public void onRetry() {
                super.onRetry();
                dismissLoading();
            }
        }));
    }

    /**
     * Adapter over the fragment's children list; item ids are simply the positions.
     */
    class SpinnerAdapter extends BaseAdapter {
        class ItemViewHolder{
            TextView nameText;
        }
        /**
         * Holds only the holder of the row most recently bound by getView.
         */
        ItemViewHolder vh;

        @Override
        public int getCount() {
            // Returns 0 for a null list so the spinner shows no rows.
            return children == null ? 0 : children.size();
        }

        @Override
        public Child getItem(int position) {
            return children.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // A new row is inflated only when there is no view to recycle, and its TextView is
            // cached in the view's tag so recycled rows skip findViewById.
            if (convertView == null) {
                // Inflated through the fragment's layout inflater with no parent.
                convertView = getLayoutInflater(getArguments()).inflate(R.layout.item_spinner_desk, null);
                vh = new ItemViewHolder();
                vh.nameText = ((TextView) convertView.findViewById(R.id.nameText));
                convertView.setTag(vh);
            } else {
                vh = (ItemViewHolder) convertView.getTag();
            }

            Child child = getItem(position);
            vh.nameText.setText(child.getName());

            return convertView;
        }
    }
}
