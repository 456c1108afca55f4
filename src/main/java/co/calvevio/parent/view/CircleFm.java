/*
 * Displays the circle tab: once the host activity exists, it turns the layout's toolbar into the
 * support action bar with its title hidden. It then embeds a WebFm child that loads the fixed
 * circle page.
 */
package co.calvevio.parent.view;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.Toolbar;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import co.calvevio.parent.R;
import co.calvevio.parent.ui.MainActivity;
import co.calvevio.parent.view.base.BaseFragment;

/**
 * Fragment for the circle tab: installs its own toolbar and shows the circle page in a WebFm.
 */
public class CircleFm extends BaseFragment {
    private static final String CIRCLE_URL = "http://www.homeschool.example:3080/v1/circle";

    public static final CircleFm newInstance() {
        return new CircleFm();
    }


    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fm_circle, container, false);
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        initView();
        setData();
    }


    private void initView() {
        // This needs the view from onCreateView and a MainActivity host; if either is missing,
        // this step throws.
        Toolbar toolbar = (Toolbar) getView().findViewById(R.id.toolbar);
        ((MainActivity) getActivity()).setSupportActionBar(toolbar);
        ((MainActivity) getActivity()).getSupportActionBar().setDisplayShowTitleEnabled(false);
    }


    private void setData() {
        // The web child is added only when none is present yet, so a restored fragment keeps its
        // existing WebFm instead of stacking a second one.
        if (getChildFragmentManager().findFragmentById(R.id.webLayout) == null) {
            getChildFragmentManager().beginTransaction().replace(R.id.webLayout, WebFm.newInstance(CIRCLE_URL)).commit();
        }
    }
}
