/*
 * Toggles an attached EditText between showing and masking its text, with an icon that reflects
 * the current state. A click flips isDisplayPwd through setDisplayPwd. That method swaps the icon
 * and, once setTargetView has supplied a field, also swaps the field's transformation method.
 */
package com.norvavel.pwdcodeview;

import android.content.Context;
import android.content.res.TypedArray;
import android.text.method.HideReturnsTransformationMethod;
import android.text.method.PasswordTransformationMethod;
import android.util.AttributeSet;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;

import co.calvevio.parent.R;

/**
 * 显示密码的眼睛
 */
public class DisplayPwdView extends ImageView {
    private boolean isDisplayPwd;
    private EditText targetView;

    public DisplayPwdView(Context context) {
        super(context);
        initView();
    }

    public DisplayPwdView(Context context, AttributeSet attrs){
        super(context, attrs);
        TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.DisplayPwdView);
        // Only this constructor reads the starting state, from the isDisplay attribute. The
        // one-argument constructor starts with the text masked.
        isDisplayPwd = a.getBoolean(R.styleable.DisplayPwdView_isDisplay, false);
        a.recycle();
        initView();
    }

    /**
     * 初始化
     */
    private void initView() {
        setDisplayPwd(isDisplayPwd);
        setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                setDisplayPwd(!isDisplayPwd);
            }
        });
    }

    /**
     * 设置 显示隐藏密码
     */
    private void setDisplayPwd(boolean isDisplay) {
        if (isDisplay) {
            setImageResource(R.drawable.icon_key_see);
            if (targetView != null) {
                targetView.setTransformationMethod(HideReturnsTransformationMethod.getInstance());
            }
        } else {
            setImageResource(R.drawable.icon_key_seeno);
            if (targetView != null) {
                targetView.setTransformationMethod(PasswordTransformationMethod.getInstance());
            }
        }
        isDisplayPwd = isDisplay;
        if (targetView != null) {
            // Moves the cursor to the end of the text after the transformation method is replaced.
            targetView.setSelection(targetView.getText().length());
        }
    }

    /**
     * 设置显示目标
     */
    public void setTargetView(EditText targetView) {
        this.targetView = targetView;
        // Reapplies the current state so a newly attached field matches the icon right away.
        setDisplayPwd(isDisplayPwd);
    }

}
