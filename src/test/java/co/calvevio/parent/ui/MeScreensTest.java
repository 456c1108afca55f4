package co.calvevio.parent.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import co.calvevio.parent.R;
import co.calvevio.parent.api.AccountApi;
import co.calvevio.parent.api.UserApi;
import co.calvevio.parent.api.callback.ResponseHandler;
import co.calvevio.parent.entity.User;
import co.calvevio.parent.prefs.UserPrefs;
import co.calvevio.parent.utils.DigestUtils;
import co.calvevio.parent.utils.HttpHelper;

import com.alibaba.fastjson.JSON;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;

import java.io.File;
import java.nio.file.Files;
import java.util.function.BooleanSupplier;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import schoolserver.SchoolServer;

/** The "me" tab's screens against the school-server stand-in, signed in as its parent. */
@RunWith(RobolectricTestRunner.class)
@org.robolectric.annotation.Config(application = android.app.Application.class)
public class MeScreensTest {
    private Context app;

    @Before
    public void signIn() throws Exception {
        SchoolServer.start();
        SchoolServer.reset();
        HttpHelper.httpClient = null;
        app = RuntimeEnvironment.getApplication();
        if (!ImageLoader.getInstance().isInited()) {
            ImageLoader.getInstance().init(ImageLoaderConfiguration.createDefault(app));
        }
        final String[] user = new String[1];
        AccountApi.login(app, "13800138000", DigestUtils.sha1("123456"), new ResponseHandler(app) {
            @Override
            public void onResult(String msg, String data) {
                user[0] = data;
            }
        });
        await(() -> user[0] != null);
        new UserPrefs(app).saveUser(JSON.parseObject(user[0], User.class));
    }

    @After
    public void tearDown() {
        SchoolServer.reset();
    }

    static void await(BooleanSupplier done) throws InterruptedException {
        for (long end = System.currentTimeMillis() + 10000; !done.getAsBoolean(); Thread.sleep(10)) {
            assertTrue("timed out", System.currentTimeMillis() < end);
            ShadowLooper.idleMainLooper();
        }
    }

    static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    @Test
    public void userInfoUploadsPhotoAndSavesDetails() throws Exception {
        UserInfoActivity activity = Robolectric.buildActivity(UserInfoActivity.class).setup().get();
        await(() -> text(activity, R.id.nicknameEdit).equals("李华"));
        ((EditText) activity.findViewById(R.id.nicknameEdit)).setText("李大华");
        File photo = new File(app.getCacheDir(), "chosen.png");
        Files.write(photo.toPath(), new byte[]{1, 2, 3});
        activity.findViewById(R.id.portraitImage).performClick();
        Intent pick = shadowOf(activity).getNextStartedActivityForResult().intent;
        assertEquals(Intent.ACTION_GET_CONTENT, pick.getAction());
        shadowOf(activity).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(photo)));
        await(() -> "保存成功".equals(ShadowToast.getTextOfLatestToast()));
        User saved = new UserPrefs(app).loadUser();
        assertEquals("李大华", saved.getNickname());
        assertTrue(saved.getAvatar().startsWith("upload"));
    }

    @Test
    public void aboutShowsNameAndVersion() {
        AboutUsActivity activity = Robolectric.buildActivity(AboutUsActivity.class).setup().get();
        assertEquals("家校通", text(activity, R.id.appNameText));
        assertEquals("v1.0", text(activity, R.id.versionText));
    }
}
