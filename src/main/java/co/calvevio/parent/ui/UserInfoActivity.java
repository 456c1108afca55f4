/*
 * Edits the signed-in user's profile. The form is first filled from the User saved in UserPrefs,
 * then refreshed by UserApi.getUserInfo, and every User the server returns is saved back and shown
 * again through setData. The avatar field holds the current avatar id across these steps: setData
 * sets it, and a picked image is copied to the cache and uploaded, and the returned id replaces it
 * before save sends the whole form. The birthday is edited with a date picker that reads and
 * writes the yyyy-MM-dd text shown on screen.
 */
package co.calvevio.parent.ui;

import android.app.DatePickerDialog;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RadioGroup;
import android.widget.TextView;

import co.calvevio.parent.R;
import co.calvevio.parent.api.UserApi;
import co.calvevio.parent.api.callback.ResponseHandler;
import co.calvevio.parent.entity.User;
import co.calvevio.parent.prefs.UserPrefs;
import co.calvevio.parent.ui.base.BaseActivity;
import co.calvevio.parent.utils.DensityUtils;
import co.calvevio.parent.utils.FormatRule;
import co.calvevio.parent.utils.ImageLoaderUtils;
import co.calvevio.parent.utils.StringUtils;
import co.calvevio.parent.widget.MyDatePickerDialog;

import com.alibaba.fastjson.JSON;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.Calendar;

/**
 * 个人资料: the user's photo, nickname, gender ("1" 男, "2" 女) and birthday (yyyy-MM-dd), read
 * from the server and saved back through UserApi; a chosen photo is uploaded first and saved as
 * the new avatar id.
 */
public class UserInfoActivity extends BaseActivity implements View.OnClickListener {

    /**
     * Matched in onActivityResult to know that the result is a picked image.
     */
    private static final int REQUEST_PICK_IMAGE = 1;

    private UserPrefs userStore;
    private ImageView portraitImage;
    private TextView mobileText;
    private EditText nicknameEdit;
    private RadioGroup genderGroup;
    private TextView birthdayText;
    /**
     * Avatar id that save sends; it comes from the last user shown and is replaced by an upload's
     * id.
     */
    private String avatar;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_user_info);
        setTitle(R.string.user_info_title);
        userStore = new UserPrefs(this);

        portraitImage = (ImageView) findViewById(R.id.portraitImage);
        portraitImage.setOnClickListener(this);
        mobileText = (TextView) findViewById(R.id.mobileText);
        nicknameEdit = (EditText) findViewById(R.id.nicknameEdit);
        genderGroup = (RadioGroup) findViewById(R.id.genderGroup);
        birthdayText = (TextView) findViewById(R.id.birthdayText);
        birthdayText.setOnClickListener(this);
        findViewById(R.id.saveBtn).setOnClickListener(this);

        User user = userStore.loadUser();
        if (user != null) {
            // The saved copy is shown at once, before the server answers.
            setData(user);
        }
        UserApi.getUserInfo(this, new ResponseHandler(this) {
            @Override
            public void onResult(String msg, String data) {
                if (data != null) {
                    User user = JSON.parseObject(data, User.class);
                    userStore.saveUser(user);
                    setData(user);
                }
            }
        });
    }

    private void setData(User user) {
        avatar = user.getAvatar();
        ImageLoaderUtils.loadImageResized(avatar, DensityUtils.dipToPx(this, 90), DensityUtils.dipToPx(this, 90), null,
                R.mipmap.icon_portrait, portraitImage, null);
        mobileText.setText(user.getMobile());
        nicknameEdit.setText(user.getNickname());
        // Any gender other than "2", including null, checks the male button.
        genderGroup.check("2".equals(user.getGender()) ? R.id.femaleRb : R.id.maleRb);
        birthdayText.setText(user.getBirthday());
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.portraitImage: {
                Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
                intent.setType("image/*");
                startActivityForResult(intent, REQUEST_PICK_IMAGE);
                break;
            }
            case R.id.birthdayText:
                pickBirthday();
                break;
            case R.id.saveBtn:
                save();
                break;
        }
    }

    private void pickBirthday() {
        Calendar c = Calendar.getInstance();
        String birthday = birthdayText.getText().toString();
        // Only text in the form yyyy-MM-dd presets the picker; otherwise it opens on today. For
        // "2010-03-07" the calendar gets year 2010, month 2 (Calendar months count from 0) and day
        // 7.
        if (birthday.matches("\\d{4}-\\d{2}-\\d{2}")) {
            c.set(Integer.parseInt(birthday.substring(0, 4)), Integer.parseInt(birthday.substring(5, 7)) - 1,
                    Integer.parseInt(birthday.substring(8, 10)));
        }
        new MyDatePickerDialog(this, new DatePickerDialog.OnDateSetListener() {
            @Override
            public void onDateSet(DatePicker view, int year, int month, int day) {
                // The picker's month counts from 0, so year 2010, month 2 and day 7 are written as
                // "2010-03-07".
                birthdayText.setText(String.format("%04d-%02d-%02d", year, month + 1, day));
            }
        }, c.get(Calendar.YEAR), c.get(Calendar.MONTH), c.get(Calendar.DAY_OF_MONTH)).show();
    }

    private void save() {
        String nickname = nicknameEdit.getText().toString().trim();
        if (FormatRule.checkNotEmpty(nickname) == FormatRule.Status.EMPTY) {
            showTip("请输入昵称");
            return;
        }
        // Any choice other than female, including none, is sent as "1".
        String gender = genderGroup.getCheckedRadioButtonId() == R.id.femaleRb ? "2" : "1";
        // The birthday is sent as the text shown, which may be empty.
        UserApi.updateUser(this, avatar, nickname, gender, birthdayText.getText().toString(), new ResponseHandler(this) {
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
                // With no body the form keeps what was typed, but the success tip still shows.
                if (data != null) {
                    User user = JSON.parseObject(data, User.class);
                    userStore.saveUser(user);
                    setData(user);
                }
                showTip("保存成功");
            }
        });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == REQUEST_PICK_IMAGE && resultCode == RESULT_OK && data != null && data.getData() != null) {
            // Each pick reuses the same cache file name, so it overwrites the previous copy.
            File file = new File(getCacheDir(), "portrait");
            // Both streams are closed even when reading fails; a null stream from the resolver
            // fails at the first read with NullPointerException, which is caught below.
            try (InputStream in = getContentResolver().openInputStream(data.getData());
                 OutputStream out = new FileOutputStream(file)) {
                byte[] buffer = new byte[8192];
                // read returns -1 at the end of the stream; the loop also stops on a read of 0.
                for (int n; (n = in.read(buffer)) > 0; ) {
                    out.write(buffer, 0, n);
                }
                uploadImage(file);
            } catch (IOException | NullPointerException e) {
                e.printStackTrace();
                showTip("图片读取失败");
            }
        }
    }

    private void uploadImage(File file) throws IOException {
        UserApi.uploadImage(this, file, new ResponseHandler(this) {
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
                // The body is parsed as a JSON object and its "id" is read; a missing or blank id
                // leaves the avatar unchanged and saves nothing.
                String id = data == null ? null : JSON.parseObject(data).getString("id");
                if (!StringUtils.isBlank(id)) {
                    // The new photo becomes the avatar with the details as they are on screen.
                    avatar = id;
                    save();
                }
            }
        });
    }
}
