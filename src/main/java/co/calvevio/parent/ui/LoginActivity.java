/*
 * Signs the parent in. It checks the phone and password, sends the phone and a SHA-1 digest of the
 * password to the account API, and stores the returned user. It then signs in to messaging with
 * the member id and the same digest before opening MainActivity. A launcher start with a stored
 * user skips the form entirely, and any other start clears the stored user first.
 */
package co.calvevio.parent.ui;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import co.calvevio.parent.R;
import co.calvevio.parent.api.AccountApi;
import co.calvevio.parent.api.callback.ResponseHandler;
import co.calvevio.parent.entity.User;
import co.calvevio.parent.openim.IMManager;
import co.calvevio.parent.openim.exception.OpenIMKitException;
import co.calvevio.parent.prefs.UserPrefs;
import co.calvevio.parent.ui.base.BaseActivity;
import co.calvevio.parent.utils.DigestUtils;
import co.calvevio.parent.utils.FormatRule;

import com.alibaba.fastjson.JSON;
import com.alibaba.mobileim.channel.event.IWxCallback;

import java.security.NoSuchAlgorithmException;

/**
 * 登录. Opened from the launcher it goes straight to the main screen for a signed-in user; opened
 * by the app itself (1001 answer, signed in elsewhere, log out) it forgets the stored user.
 */
public class LoginActivity extends BaseActivity implements View.OnClickListener {

    /**
     * Holds the signed-in user. It is read at a launcher start, written after login, and cleared
     * when the screen is opened by the app or the messaging kit fails.
     */
    private UserPrefs userStore;
    private EditText phoneEdit;
    private EditText pwdEdit;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        userStore = new UserPrefs(this);
        // The return below skips setContentView, so a signed-in launcher start never shows the
        // form.
        if (Intent.ACTION_MAIN.equals(getIntent().getAction())) {
            if (userStore.loadUser() != null) {
                openMain();
                return;
            }
        } else {
            // Any start that is not from the launcher drops the stored user before the form
            // appears.
            userStore.clear();
        }
        setContentView(R.layout.activity_login);
        initView();
        // IMManager opens this screen with IsTip when the account signed in elsewhere.
        if (getIntent().getBooleanExtra("IsTip", false)) {
            showTip(getString(R.string.login_kicked));
        }
    }

    private void initView() {
        phoneEdit = (EditText) findViewById(R.id.phoneEdit);
        pwdEdit = (EditText) findViewById(R.id.pwdEdit);
        Button loginBtn = (Button) findViewById(R.id.loginBtn);
        loginBtn.setOnClickListener(this);
        TextView forgetPwdText = (TextView) findViewById(R.id.forgetPwdText);
        forgetPwdText.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.loginBtn:
                login();
                break;
            case R.id.forgetPwdText:
                startActivity(new Intent(this, FindPwdActivity.class));
                break;
        }
    }

    private void login() {
        final String mobile = phoneEdit.getText().toString().trim();
        // The password is not trimmed, so spaces count toward it.
        String password = pwdEdit.getText().toString();
        // Phone and password are each checked in turn. An empty field and a malformed one get
        // different tips, and the first failure stops the login.
        FormatRule.Status phoneStatus = FormatRule.checkPhone(mobile);
        if (phoneStatus != FormatRule.Status.CORRECT) {
            showTip(getString(phoneStatus == FormatRule.Status.EMPTY ? R.string.phone_empty : R.string.phone_error));
            return;
        }
        FormatRule.Status pwdStatus = FormatRule.checkPassword(password);
        if (pwdStatus != FormatRule.Status.CORRECT) {
            showTip(getString(pwdStatus == FormatRule.Status.EMPTY ? R.string.pwd_empty : R.string.pwd_error));
            return;
        }
        final String pwdSha1;
        try {
            // Only this digest leaves the device, and it also serves as the messaging password.
            pwdSha1 = DigestUtils.sha1(password);
        } catch (NoSuchAlgorithmException e) {
            // Without SHA-1 the exception message is shown and nothing is sent.
            showTip(e.getMessage());
            return;
        }
        AccountApi.login(this, mobile, pwdSha1, new ResponseHandler(this) {
            @Override
            public void onStart() {
                // The loading dialog shown here is dismissed by showMessage, by openMain, or by
                // the kit-exception path.
                showLoading(getString(R.string.login_ing));
            }

            @Override
            public void onResult(String msg, String data) {
                // The user is saved before the messaging sign-in, so it stays stored even if that
                // sign-in reports an error. Only an OpenIMKitException clears it again.
                User user = JSON.parseObject(data, User.class);
                userStore.saveUser(user);
                loginIM(user.getMemberID(), pwdSha1);
            }

            // Every message the handler reports dismisses the loading dialog before its text is
            // shown.
            @Override
            public void showMessage(String msg) {
                dismissLoading();
                showTip(msg);
            }
        });
    }

    /**
     * Signs in to messaging with the account id and the same password digest; a failed sign-in
     * shows its message and the main screen opens all the same.
     */
    private void loginIM(String userId, String password) {
        try {
            IMManager.getInstance().login2(userId, password, new IWxCallback() {
                @Override
                public void onSuccess(Object... result) {
                    // Both callbacks move to the UI thread before touching the dialog or starting
                    // an activity.
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            openMain();
                        }
                    });
                }

                @Override
                public void onError(int code, final String info) {
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            showTip(info);
                            openMain();
                        }
                    });
                }

                @Override
                public void onProgress(int progress) {
                }
            });
        } catch (OpenIMKitException e) {
            // Without a kit the messages tab can't work: stay here, signed out.
            userStore.clear();
            dismissLoading();
            showTip(e.getMessage());
        }
    }

    private void openMain() {
        // finish() removes this screen, so Back from the main screen does not return to the form.
        dismissLoading();
        startActivity(new Intent(this, MainActivity.class));
        finish();
    }
}
