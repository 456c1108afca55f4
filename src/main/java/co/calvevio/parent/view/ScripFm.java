/*
 * Builds a two-tab message screen that swaps, inside contentFrame, between the IM conversation
 * list and a contact book. Both fragments are created once in initView; setData checks the chat
 * button, whose listener then places the chat fragment. currViewID records the tab last shown, 0
 * for chat and 1 for contacts, and onResume uses it to put a conversation fragment back when chat
 * is the current tab. Each swap commits with commitAllowingStateLoss, so it runs even after the
 * activity has saved its state, at the cost of that change possibly being lost on restore.
 */
package co.calvevio.parent.view;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v7.widget.Toolbar;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import co.calvevio.parent.R;
import co.calvevio.parent.openim.IMManager;
import co.calvevio.parent.ui.MainActivity;
import co.calvevio.parent.view.base.BaseFragment;

import com.alibaba.mobileim.YWIMKit;
import com.umeng.analytics.MobclickAgent;

import info.hoang8f.android.segmented.SegmentedGroup;

/*
 * 纸条
 */
public class ScripFm extends BaseFragment implements
        RadioGroup.OnCheckedChangeListener {

    /**
     * Page name reported to Umeng analytics in the paired onPageStart and onPageEnd calls.
     */
    private static final String TAG = "ScripFm(纸条)";

    public static final ScripFm newInstance() {
        return new ScripFm();
    }

    /**
     * Tab last shown: 0 for chat, 1 for the contact book; it starts at 0.
     */
    private int currViewID = 0;

    private SegmentedGroup topSegmentedGroup;
    private RadioButton chatRb;

    /**
     * Created once and reused on every tab switch, so switching back does not build a new
     * fragment.
     */
    private Fragment chatFm;
    private Fragment contactbookFm;

    /* imkit对象 */
    private YWIMKit iMKit;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // The IM kit is taken here, before initView asks it for the conversation fragment.
        initData();
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fm_scrip, container, false);
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        initView();
        setData();
    }

    @Override
    public void onResume() {
        super.onResume();
        MobclickAgent.onPageStart(TAG);

        // Only the chat tab is refreshed on resume, with the fragment the kit returns at that
        // moment; the contact book tab is left as it was.
        if (currViewID == 0) {
            getChildFragmentManager().beginTransaction().replace(R.id.contentFrame, iMKit.getConversationFragment()).commitAllowingStateLoss();
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        MobclickAgent.onPageEnd(TAG);
    }

    private void initData() {
        iMKit = IMManager.getInstance().getKit();
    }

    private void initView() {
        Toolbar toolbar = (Toolbar) getView().findViewById(R.id.toolbar);
        ((MainActivity) getActivity()).setSupportActionBar(toolbar);
        ((MainActivity) getActivity()).getSupportActionBar().setDisplayShowTitleEnabled(false);

        topSegmentedGroup = (SegmentedGroup) getView().findViewById(R.id.topSegmentedGroup);
        topSegmentedGroup.setOnCheckedChangeListener(this);
        // Kept so setData can select the chat tab once the views exist.
        chatRb = (RadioButton) getView().findViewById(R.id.chatRb);

        chatFm = iMKit.getConversationFragment();
        contactbookFm = ContactbookFm.newInstance();
    }

    private void setData() {
        // Checking the button fires onCheckedChanged, which places the chat fragment and sets
        // currViewID to 0.
        chatRb.setChecked(true);
    }

    @Override
    public void onCheckedChanged(RadioGroup group, int checkedId) {
        // The outer switch checks the group id, so only the top segmented group changes the
        // content.
        switch (group.getId()) {
            case R.id.topSegmentedGroup:
                switch (checkedId) {
                    case R.id.chatRb:
                        getChildFragmentManager().beginTransaction().replace(R.id.contentFrame, chatFm).commitAllowingStateLoss();
                        currViewID = 0;
                        break;
                    case R.id.contactbookRb:
                        getChildFragmentManager().beginTransaction().replace(R.id.contentFrame, contactbookFm).commitAllowingStateLoss();
                        currViewID = 1;
                        break;
                }
                break;
        }
    }
}
