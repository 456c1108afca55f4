/*
 * Shows the signed-in user's profile and a menu of settings, rating, passport and about screens.
 * userStore is created in onCreate, views are bound in onActivityCreated, and setData runs on
 * every onResume, so profile changes made in other screens show on return. The passport entry
 * depends on CurrentChild.child, which the desk screen sets when a child is chosen in its spinner;
 * without it a tip asks the user to choose one there.
 */
package co.calvevio.parent.view;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.Toolbar;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import co.calvevio.parent.R;
import co.calvevio.parent.prefs.UserPrefs;
import co.calvevio.parent.common.CurrentChild;
import co.calvevio.parent.entity.User;
import co.calvevio.parent.ui.AboutUsActivity;
import co.calvevio.parent.ui.MainActivity;
import co.calvevio.parent.ui.PassportsActivity;
import co.calvevio.parent.ui.SettingActivity;
import co.calvevio.parent.ui.UserInfoActivity;
import co.calvevio.parent.utils.AppRater;
import co.calvevio.parent.utils.DensityUtils;
import co.calvevio.parent.utils.ImageLoaderUtils;
import co.calvevio.parent.view.base.BaseFragment;

import com.github.siyamed.shapeimageview.CircularImageView;
import com.umeng.analytics.MobclickAgent;

/*
 * 我
 */
public class MyFm extends BaseFragment implements View.OnClickListener {

    /**
     * Page name reported to Umeng analytics in the paired onPageStart and onPageEnd calls.
     */
    private static final String TAG = "MyFm(我)";

    public static final MyFm newInstance() {
        return new MyFm();
    }

    /**
     * Created in onCreate, before any view exists, so setData can read the user on every resume.
     */
    private UserPrefs userStore;
    private CircularImageView portraitImage;
    private TextView nameText;
    private TextView phoneNumText;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        initData();
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fm_my, container, false);
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        initView();
    }

    /**
     * setData runs here rather than once at creation, so the name, phone and portrait are reloaded
     * each time the page comes back.
     */
    @Override
    public void onResume() {
        super.onResume();
        MobclickAgent.onPageStart(TAG);

        setData();
    }

    @Override
    public void onPause() {
        super.onPause();
        MobclickAgent.onPageEnd(TAG);
    }

    private void initData() {
        userStore = new UserPrefs(getContext());
    }

    /**
     * Casts the host to MainActivity, so this fragment can only live in a MainActivity.
     */
    private void initView() {
        Toolbar toolbar = (Toolbar) getView().findViewById(R.id.toolbar);
        ((MainActivity) getActivity()).setSupportActionBar(toolbar);
        ((MainActivity) getActivity()).getSupportActionBar().setDisplayShowTitleEnabled(false);

        portraitImage = (CircularImageView) getView().findViewById(R.id.portraitImage);
        portraitImage.setOnClickListener(this);
        nameText = (TextView) getView().findViewById(R.id.nameText);
        phoneNumText = (TextView) getView().findViewById(R.id.phoneNumText);

        Button settingBtn = (Button) getView().findViewById(R.id.settingBtn);
        settingBtn.setOnClickListener(this);
        Button gradeBtn = (Button) getView().findViewById(R.id.gradeBtn);
        gradeBtn.setOnClickListener(this);
        Button passportBtn = (Button) getView().findViewById(R.id.passportBtn);
        passportBtn.setOnClickListener(this);
        Button aboutUsBtn = (Button) getView().findViewById(R.id.aboutUsBtn);
        aboutUsBtn.setOnClickListener(this);
    }

    /**
     * When no user is stored the views keep whatever they last showed.
     */
    private void setData() {
        User user = userStore.loadUser();
        if (user != null) {
            // The avatar is loaded resized to a square whose side is DensityUtils.dipToPx of 90,
            // with the icon_portrait resource passed alongside it.
            ImageLoaderUtils.loadImageResized(user.getAvatar(), DensityUtils.dipToPx(getContext(), 90), DensityUtils.dipToPx(getContext(), 90), null,
                    R.mipmap.icon_portrait, portraitImage, null);
            nameText.setText(user.getNickname());
            phoneNumText.setText(user.getMobile());
        }
    }

    /**
     * Dispatches by view id to the profile, settings, passport, rating and about screens.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.portraitImage: {
                Intent userInfoIntent = new Intent(getContext(), UserInfoActivity.class);
                startActivity(userInfoIntent);
                break;
            }
            case R.id.settingBtn: {
                Intent settingIntent = new Intent(getContext(), SettingActivity.class);
                startActivity(settingIntent);
                break;
            }
            case R.id.passportBtn: {
                // Relies on the desk screen having published a selected child; otherwise only a
                // tip is shown.
                if (CurrentChild.child != null) {
                    Intent passportsIntent = new Intent(getContext(), PassportsActivity.class);
                    passportsIntent.putExtra("ChildUID", CurrentChild.child.getId());
                    startActivity(passportsIntent);
                } else {
                    showTip("请在书桌选择孩子");
                }
                break;
            }
            case R.id.gradeBtn:
                // Hands the app's own package name to AppRater so it rates this app.
                AppRater.rateApp(getContext(), getContext().getPackageName());
                break;
            case R.id.aboutUsBtn: {
                Intent aboutIntent = new Intent(getContext(), AboutUsActivity.class);
                startActivity(aboutIntent);
                break;
            }
        }
    }
}
