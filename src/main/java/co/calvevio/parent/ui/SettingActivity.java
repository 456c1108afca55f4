/*
 * Settings screen with three actions routed through one onClick: changing the password, checking
 * for an update and logging out. A password change is checked locally first, then the old and new
 * passwords are hashed with DigestUtils.sha1 and only the digests are sent; all three fields are
 * cleared on success. An update check shows a VersionDialog filled from the server's version data,
 * or a tip when no data comes back. Logout clears the saved user and starts the login screen in a
 * fresh task.
 */
package co.calvevio.parent.ui;

import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import co.calvevio.parent.R;
import co.calvevio.parent.api.AccountApi;
import co.calvevio.parent.api.AppApi;
import co.calvevio.parent.api.callback.ResponseHandler;
import co.calvevio.parent.entity.Version;
import co.calvevio.parent.openim.IMManager;
import co.calvevio.parent.prefs.UserPrefs;
import co.calvevio.parent.ui.base.BaseActivity;
import co.calvevio.parent.utils.AppUtils;
import co.calvevio.parent.utils.DigestUtils;
import co.calvevio.parent.utils.FormatRule;
import co.calvevio.parent.widget.VersionDialog;

import com.alibaba.fastjson.JSON;
import com.alibaba.mobileim.channel.event.IWxCallback;

import java.security.NoSuchAlgorithmException;

/**
 * 设置: change the password (sent as SHA-1 digests, as at login), check for a newer version
 * (VersionDialog offers and downloads it), and log out back to the login screen.
 */
public class SettingActivity extends BaseActivity implements View.OnClickListener {

    /**
     * The three password fields are read by changePassword and cleared after a successful change.
     */
    private EditText oldPwdEdit;
    private EditText newPwdEdit;
    private EditText confirmPwdEdit;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_setting);
        setTitle(R.string.me_setting);

        oldPwdEdit = (EditText) findViewById(R.id.oldPwdEdit);
        newPwdEdit = (EditText) findViewById(R.id.newPwdEdit);
        confirmPwdEdit = (EditText) findViewById(R.id.confirmPwdEdit);
        findViewById(R.id.changePwdBtn).setOnClickListener(this);
        findViewById(R.id.checkUpdateBtn).setOnClickListener(this);
        findViewById(R.id.logoutBtn).setOnClickListener(this);
        // If the package lookup fails, the version text is left as the layout set it.
        try {
            ((TextView) findViewById(R.id.versionText)).setText("v" + AppUtils.getVersionName(this));
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.changePwdBtn:
                changePassword();
                break;
            case R.id.checkUpdateBtn:
                checkUpdate();
                break;
            case R.id.logoutBtn:
                logout();
                break;
        }
    }

    private void changePassword() {
        String oldPwd = oldPwdEdit.getText().toString();
        String newPwd = newPwdEdit.getText().toString();
        // For the old password only emptiness is checked here; FormatRule's other statuses pass
        // through.
        if (FormatRule.checkPassword(oldPwd) == FormatRule.Status.EMPTY) {
            showTip("请输入原密码");
            return;
        }
        FormatRule.Status newStatus = FormatRule.checkPassword(newPwd);
        if (newStatus == FormatRule.Status.EMPTY) {
            showTip("请输入新密码");
            return;
        }
        // ERROR is the length rule, which the tip gives as 6 to 16 characters.
        if (newStatus == FormatRule.Status.ERROR) {
            showTip("新密码长度为6-16位");
            return;
        }
        // The confirmation is compared exactly, without trimming, so a trailing space makes the
        // two differ.
        if (!newPwd.equals(confirmPwdEdit.getText().toString())) {
            showTip("两次输入的新密码不一致");
            return;
        }
        String oldSha1;
        String newSha1;
        // If SHA-1 is unavailable, nothing is sent and no tip is shown.
        try {
            oldSha1 = DigestUtils.sha1(oldPwd);
            newSha1 = DigestUtils.sha1(newPwd);
        } catch (NoSuchAlgorithmException e) {
            e.printStackTrace();
            return;
        }
        AccountApi.changePassword(this, oldSha1, newSha1, new ResponseHandler(this) {
            @Override
            public void onStart() {
                showLoading();
            }

            @Override
            public void onFinish() {
                dismissLoading();
            }

            @Override
            public void onResult(String msg, String data) {
                oldPwdEdit.setText("");
                newPwdEdit.setText("");
                confirmPwdEdit.setText("");
                showTip("密码修改成功");
            }
        });
    }

    private void checkUpdate() {
        AppApi.checkUpdate(this, new ResponseHandler(this) {
            @Override
            public void onStart() {
                showLoading();
            }

            @Override
            public void onFinish() {
                dismissLoading();
            }

            @Override
            public void onResult(String msg, String data) {
                // A null body means there is no newer version.
                if (data == null) {
                    showTip("已是最新版本");
                    return;
                }
                VersionDialog versionDialog = new VersionDialog(mContext);
                versionDialog.setData(JSON.parseObject(data, Version.class));
                versionDialog.show();
            }
        });
    }

    /** Signs out of messaging (no answer is awaited) and of the app, then shows the login screen. */
    private void logout() {
        IMManager.getInstance().logout2(new IWxCallback() {
            @Override
            public void onSuccess(Object... result) {
            }

            @Override
            public void onError(int code, String info) {
            }

            @Override
            public void onProgress(int progress) {
            }
        });
        // The saved user is cleared after the messaging logout is started, without waiting for it
        // to finish.
        new UserPrefs(this).clear();
        Intent intent = new Intent(this, LoginActivity.class);
        // NEW_TASK with CLEAR_TASK removes the task's existing activities, so Back from the login
        // screen cannot return to signed-in screens.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        startActivity(intent);
        finish();
    }
}
