/*
 * Shows an app update offer built from a Version and can download the package and hand it to the
 * system installer. setData must run before any click, since the click handler and the download
 * read the stored version. The update button starts a download into the app's external downloads
 * directory, swapping the button row for a cancel button and a progress bar until the request
 * ends. A finished file is installed only if its package name and signatures match the running
 * app; otherwise it is deleted.
 */
package co.calvevio.parent.widget;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Environment;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import co.calvevio.parent.R;
import co.calvevio.parent.api.AppApi;
import co.calvevio.parent.prefs.AppUpdatePrefs;
import co.calvevio.parent.entity.Version;
import co.calvevio.parent.utils.LogUtils;
import co.calvevio.parent.utils.StringUtils;
import co.calvevio.parent.utils.ToastUtils;

import com.daimajia.numberprogressbar.NumberProgressBar;
import com.loopj.android.http.FileAsyncHttpResponseHandler;
import com.loopj.android.http.RequestHandle;

import cz.msebera.android.httpclient.Header;

import java.io.File;
import java.util.Arrays;

public class VersionDialog extends Dialog implements View.OnClickListener {

	private static final String TAG = "VersionDialog";
	private Context context;
	private Version version;
	private TextView titleText;
	private TextView contentText;

	private LinearLayout readyLayout;
	private Button noUpdateBtn;
	private Button updateBtn;

	private Button cancelDownloadBtn;
	private NumberProgressBar numberProgressBar;
	private RequestHandle requestHandle;

	public VersionDialog(Context context) {
		super(context, R.style.pushBottomInoutDialog);
		// The layout is set before initView, which looks up its views in it.
		setContentView(R.layout.dialog_version);
		this.context = context;
		initView();
	}

	private void initView() {
		// Neither the back key nor an outside tap closes the dialog, so users leave it through its
		// own buttons.
		setCanceledOnTouchOutside(false);
		setCancelable(false);
		titleText = (TextView) findViewById(R.id.titleText);
		contentText = (TextView) findViewById(R.id.contentText);

		readyLayout = (LinearLayout) findViewById(R.id.readyLayout);
		noUpdateBtn = (Button) findViewById(R.id.noUpdateBtn);
		noUpdateBtn.setOnClickListener(this);
		updateBtn = (Button) findViewById(R.id.updateBtn);
		updateBtn.setOnClickListener(this);

		cancelDownloadBtn = (Button) findViewById(R.id.cancelDownloadBtn);
		cancelDownloadBtn.setOnClickListener(this);
		numberProgressBar = (NumberProgressBar) findViewById(R.id.numberProgressBar);
	}

	/**
	 * True only when the downloaded archive can be read, is signed, carries this app's package
	 * name and has the same signature array, compared in order, as the installed app. Any failure
	 * gives false.
	 */
	private boolean matchesInstalledPackage(File file) {
		PackageManager pm = context.getPackageManager();
		PackageInfo archive = pm.getPackageArchiveInfo(file.getAbsolutePath(), PackageManager.GET_SIGNATURES);
		if (archive == null || archive.signatures == null || archive.signatures.length == 0) return false;
		try {
			PackageInfo installed = pm.getPackageInfo(context.getPackageName(), PackageManager.GET_SIGNATURES);
			return context.getPackageName().equals(archive.packageName)
					&& Arrays.equals(installed.signatures, archive.signatures);
		} catch (PackageManager.NameNotFoundException e) {
			return false;
		}
	}

	private void setup(File file) {
		// Opens the file through a plain file Uri with the package MIME type, so the system
		// chooses the activity that handles installation.
		Uri uri = Uri.fromFile(file);
		Intent intent = new Intent(Intent.ACTION_VIEW);
		intent.setDataAndType(uri, "application/vnd.android.package-archive");
		context.startActivity(intent);
	}

	public void setData(Version version) {
		this.version = version;
		titleText.setText("版本更新(v" + this.version.getVersionName() + ")");
		contentText.setText(this.version.getVersionLog());

		// 如果是强制更新，则隐藏不更新按钮
		if ("1".equals(this.version.getForceUpdate())) {
			noUpdateBtn.setVisibility(View.GONE);
		} else {
			noUpdateBtn.setVisibility(View.VISIBLE);
		}

		// Resets to the ready state in case an earlier download left the cancel button showing.
		readyLayout.setVisibility(View.VISIBLE);
		cancelDownloadBtn.setVisibility(View.GONE);
	}

	@Override
	public void onClick(View view) {
		switch (view.getId()) {
		case R.id.noUpdateBtn:
			dismiss();
			// Dismisses first, then records the version code; only non-forced updates show this
			// button.
			new AppUpdatePrefs(context).saveIgnoreVersion(Long.parseLong(version.getVersionCode()));
			break;
		case R.id.updateBtn:
			downloadApp();
			break;
		case R.id.cancelDownloadBtn:
			// Does nothing if no download has started yet.
			if (requestHandle != null) requestHandle.cancel(true);
			break;
		default:
			break;
		}

	}

	private void downloadApp() {
		String url = version.getUrl();
		// The name is fixed, so every download writes to the same file.
		File file = new File(context.getExternalFilesDir(Environment.DIRECTORY_DOWNLOADS), "app.apk");

		requestHandle = AppApi.requestUrl(context, url, new FileAsyncHttpResponseHandler(file) {

			@Override
			public void onStart() {
				super.onStart();
				readyLayout.setVisibility(View.GONE);
				cancelDownloadBtn.setVisibility(View.VISIBLE);
				numberProgressBar.setProgress(0);
				numberProgressBar.setVisibility(View.VISIBLE);
			}

			@Override
			public void onProgress(long bytesWritten, long totalSize) {
				super.onProgress(bytesWritten, totalSize);

				// A total of −1 means the length is unknown; the version's size string is used
				// instead when it is a positive number. Example: 512000 of 2048000 bytes gives 100
				// × 512000 / 2048000 = 25 percent, with the multiplication done first in long.
				if (totalSize == -1) {
					String sizeStr = version.getVersionSize();
					if (!StringUtils.isBlank(sizeStr)) {
						long size = Long.parseLong(sizeStr);
						if (size > 0) totalSize = size;
					}
				}

				int progress = (int) (100 * bytesWritten / totalSize);
				numberProgressBar.setProgress(progress);
			}

			@Override
			public void onFinish() {
				super.onFinish();
				// Puts the button row back and hides the progress bar once the request ends.
				readyLayout.setVisibility(View.VISIBLE);
				cancelDownloadBtn.setVisibility(View.GONE);
				numberProgressBar.setProgress(0);
				numberProgressBar.setVisibility(View.GONE);
			}

			@Override
			public void onCancel() {
				super.onCancel();
				ToastUtils.showToast(context, "下载已取消");
				readyLayout.setVisibility(View.VISIBLE);
				cancelDownloadBtn.setVisibility(View.GONE);
				numberProgressBar.setProgress(0);
				numberProgressBar.setVisibility(View.GONE);
			}

			@Override
			public void onSuccess(int statusCode, Header[] headers, File file) {
				LogUtils.logDebug(TAG, file.getAbsolutePath());
				// The file is checked before install; a mismatched file is deleted and reported
				// with the same message as a network failure.
				if (!matchesInstalledPackage(file)) {
					file.delete();
					ToastUtils.showToast(context, "网络不给力,下载失败!");
					return;
				}
				ToastUtils.showToast(context, "即将弹出安装选项，请点击确定安装更新!");
				setup(file);
			}

			@Override
			public void onFailure(int statusCode, Header[] headers, Throwable throwable, File file) {
				ToastUtils.showToast(context, "网络不给力,下载失败!");
			}
		});
	}
}
