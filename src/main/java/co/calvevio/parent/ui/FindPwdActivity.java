/*
 * Resets a forgotten password in two steps that share the validated phone number. First,
 * sendCaptcha asks the server for an SMS code and starts the resend countdown. Then resetPassword
 * checks phone, code and new password, hashes the password and sends all three. The code field
 * watches incoming SMS from onCreate until onDestroy, and each failed check shows a tip and stops
 * before any request.
 */
package co.calvevio.parent.ui;

import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import co.calvevio.parent.R;
import co.calvevio.parent.api.UserApi;
import co.calvevio.parent.api.callback.ResponseHandler;
import co.calvevio.parent.ui.base.BaseActivity;
import co.calvevio.parent.utils.DigestUtils;
import co.calvevio.parent.utils.FormatRule;

import com.norvavel.pwdcodeview.AutoInCodeEditText;
import com.norvavel.pwdcodeview.DisplayPwdView;
import com.norvavel.pwdcodeview.SendCodeTextView;

import java.security.NoSuchAlgorithmException;

/**
 * 找回密码: a captcha sent to the phone, then a new password; back to login when it is set.
 */
public class FindPwdActivity extends BaseActivity implements View.OnClickListener {

    /**
     * Length of the resend countdown: 60 × 1000 = 60000 ms. It is started only once the server
     * confirms the code was sent.
     */
    private static final long CODE_MILLIS = 60 * 1000;

    private EditText phoneEdit;
    private AutoInCodeEditText captchaEdit;
    private SendCodeTextView sendCodeText;
    private EditText newPwdEdit;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_findpwd);
        phoneEdit = (EditText) findViewById(R.id.phoneEdit);
        captchaEdit = (AutoInCodeEditText) findViewById(R.id.captchaEdit);
        captchaEdit.setActivity(this);
        // Paired with the unregister call in onDestroy, so the SMS observer does not outlive this
        // screen.
        captchaEdit.registerSmsObserver();
        sendCodeText = (SendCodeTextView) findViewById(R.id.sendCodeText);
        sendCodeText.setOnClickListener(this);
        newPwdEdit = (EditText) findViewById(R.id.newPwdEdit);
        ((DisplayPwdView) findViewById(R.id.displayPwdView)).setTargetView(newPwdEdit);
        Button resetBtn = (Button) findViewById(R.id.resetBtn);
        resetBtn.setOnClickListener(this);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        captchaEdit.unregisterSmsObserver();
        sendCodeText.onDestroy();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.sendCodeText:
                sendCaptcha();
                break;
            case R.id.resetBtn:
                resetPassword();
                break;
        }
    }

    /**
     * Returns the trimmed phone number when FormatRule accepts it. Otherwise it shows the empty or
     * invalid tip and returns null, which both actions treat as a signal to stop.
     */
    private String checkedPhone() {
        String mobile = phoneEdit.getText().toString().trim();
        FormatRule.Status status = FormatRule.checkPhone(mobile);
        if (status != FormatRule.Status.CORRECT) {
            showTip(getString(status == FormatRule.Status.EMPTY ? R.string.phone_empty : R.string.phone_error));
            return null;
        }
        return mobile;
    }

    private void sendCaptcha() {
        String mobile = checkedPhone();
        if (mobile == null) {
            return;
        }
        UserApi.sendCaptcha(this, mobile, new ResponseHandler(this) {
            @Override
            public void onResult(String msg, String data) {
                // Runs only in onResult, so a failed send shows the server's message and starts no
                // countdown.
                sendCodeText.startTimer(CODE_MILLIS);
                showTip(getString(R.string.findpwd_sent));
            }
        });
    }

    private void resetPassword() {
        String mobile = checkedPhone();
        if (mobile == null) {
            return;
        }
        String captcha = captchaEdit.getText().toString().trim();
        // Only emptiness is checked here; whether the code is right is decided by the server.
        if (FormatRule.checkNotEmpty(captcha) != FormatRule.Status.CORRECT) {
            showTip(getString(R.string.captcha_empty));
            return;
        }
        // Not trimmed, unlike the phone and the code, so leading or trailing spaces stay part of
        // the password that is checked and hashed.
        String password = newPwdEdit.getText().toString();
        FormatRule.Status pwdStatus = FormatRule.checkPassword(password);
        if (pwdStatus != FormatRule.Status.CORRECT) {
            showTip(getString(pwdStatus == FormatRule.Status.EMPTY ? R.string.pwd_empty : R.string.pwd_error));
            return;
        }
        String pwdSha1;
        // Only DigestUtils.sha1's result goes to the server, not the typed password. If the
        // algorithm is unavailable, its message is shown and nothing is sent.
        try {
            pwdSha1 = DigestUtils.sha1(password);
        } catch (NoSuchAlgorithmException e) {
            showTip(e.getMessage());
            return;
        }
        UserApi.resetPassword(this, mobile, captcha, pwdSha1, new ResponseHandler(this) {
            // The loading indicator covers only the reset request; the captcha request runs
            // without it.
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
                showTip(getString(R.string.findpwd_done));
                // After the success tip, finish closes this screen and returns to the one beneath
                // it.
                finish();
            }
        });
    }
}
