/*
 * Runs the resend countdown on a send-code button. While startTimer ticks, the button shows the
 * remaining seconds, refuses clicks and uses the disabled look. When time runs out, onFinish
 * restores the enabled look and text. onDestroy cancels any running countdown so it stops updating
 * the view.
 */
package com.norvavel.pwdcodeview;

import android.content.Context;
import android.graphics.Color;
import android.os.CountDownTimer;
import android.util.AttributeSet;
import android.widget.TextView;

import co.calvevio.parent.R;

/**
 * 发送验证码按钮<br>
 * 请注意在需要推出或者不用的时候，进行<1>onDestroy()</1>
 */
public class SendCodeTextView extends TextView {
    private CountDownTimer timer;

    public SendCodeTextView(Context context) {
        super(context);
        initView();
    }

    public SendCodeTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView();
    }

    public SendCodeTextView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView();
    }

    private void initView() {
        setTextColor(Color.parseColor("#01b3f6"));
        setBackgroundResource(R.drawable.btn_getcode_nor);
        setText("获取验证码");
    }

    public void startTimer(long millisInFuture) {
        // Cancels any earlier countdown first, so a second call restarts the countdown instead of
        // running two timers that overwrite each other's text.
        cancelTimer();
        timer = new CountDownTimer(millisInFuture, 1000) {
            @Override
            public void onTick(long millisUntilFinished) {
                // Integer division drops the fraction, so 59500 ms remaining shows as "重发(59s)".
                setText("重发(" + millisUntilFinished / 1000 + "s)");
                setClickable(false);
                setTextColor(Color.parseColor("#aaaaaa"));
                setBackgroundResource(R.drawable.btn_getcode_dis);
            }

            @Override
            public void onFinish() {
                setText("获取验证码");
                setClickable(true);
                setTextColor(Color.parseColor("#01b3f6"));
                setBackgroundResource(R.drawable.btn_getcode_nor);
            }
        };
        timer.start();
    }

    private void cancelTimer() {
        if (timer != null) {
            timer.cancel();
            timer = null;
        }
    }

    public void onDestroy() {
        cancelTimer();
    }
}
