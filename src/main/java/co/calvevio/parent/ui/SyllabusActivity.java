/*
 * Shows the timetable of the class given by the "ClassID" extra for the current child. It is
 * fetched once in onCreate and parsed into SyllabusGroup items for SyllabusView. The request
 * handle is kept so onDestroy can cancel a load still running, and page visits are reported to
 * MobclickAgent under TAG between onResume and onPause.
 */
package co.calvevio.parent.ui;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.Toolbar;

import co.calvevio.parent.R;
import co.calvevio.parent.api.ChildApi;
import co.calvevio.parent.api.callback.ResponseHandler;
import co.calvevio.parent.common.CurrentChild;
import co.calvevio.parent.entity.SyllabusGroup;
import co.calvevio.parent.ui.base.BaseActivity;
import co.calvevio.parent.widget.SyllabusView;

import com.alibaba.fastjson.JSON;
import com.loopj.android.http.RequestHandle;
import com.umeng.analytics.MobclickAgent;

/*
 * 课程表: the class timetable, one group a weekday, drawn by SyllabusView.
 */
public class SyllabusActivity extends BaseActivity {

	/**
	 * Page name reported to MobclickAgent in onPageStart and onPageEnd.
	 */
	private static final String TAG = "SyllabusActivity(课程表)";

	private String classID;

	private SyllabusView syllabusView;
	/**
	 * Held only so that onDestroy can cancel the request.
	 */
	private RequestHandle loadSyllabusRequestHandle;

	@Override
	protected void onCreate(@Nullable Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_syllabus);
		classID = getIntent().getStringExtra("ClassID");
		Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
		setSupportActionBar(toolbar);
		// The toolbar replaces the action bar, and its title is hidden.
		getSupportActionBar().setDisplayShowTitleEnabled(false);
		syllabusView = (SyllabusView) findViewById(R.id.syllabusView);
		// The blank grid shows until the timetable arrives.
		syllabusView.setData(null);
		loadSyllabus();
	}

	@Override
	protected void onResume() {
		super.onResume();
		MobclickAgent.onPageStart(TAG);
		MobclickAgent.onResume(this);
	}

	@Override
	protected void onPause() {
		super.onPause();
		MobclickAgent.onPageEnd(TAG);
		MobclickAgent.onPause(this);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// cancel(true) may interrupt a request that is still running once the screen is gone.
		if (loadSyllabusRequestHandle != null) {
			loadSyllabusRequestHandle.cancel(true);
		}
	}

	private void loadSyllabus() {
		// With no current child, a null child id is sent.
		String childUID = CurrentChild.child == null ? null : CurrentChild.child.getId();
		loadSyllabusRequestHandle = ChildApi.getSyllabus(this, classID, childUID, new ResponseHandler(this) {
			@Override
			public void onStart() {
				super.onStart();
				showLoading();
			}

			@Override
			public void onResult(String msg, String syllabusJson) {
				// The body is parsed as a JSON array, one SyllabusGroup per entry, and replaces
				// the blank grid.
				syllabusView.setData(JSON.parseArray(syllabusJson, SyllabusGroup.class));
			}

			@Override
			public void onRetry() {
				super.onRetry();
				dismissLoading();
			}
		});
	}
}
