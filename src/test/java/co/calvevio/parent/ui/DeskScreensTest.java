package co.calvevio.parent.ui;

import static org.junit.Assert.*;

import android.app.Activity;
import android.content.Intent;
import android.widget.ListView;
import android.widget.TextView;


import co.calvevio.parent.R;
import co.calvevio.parent.api.AccountApi;
import co.calvevio.parent.api.callback.ResponseHandler;
import co.calvevio.parent.entity.User;
import co.calvevio.parent.prefs.UserPrefs;
import co.calvevio.parent.utils.HttpHelper;

import com.alibaba.fastjson.JSON;
import com.norvavel.xlistview.XListView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

import java.util.function.BooleanSupplier;

import schoolserver.SchoolServer;

@RunWith(RobolectricTestRunner.class)
@org.robolectric.annotation.Config(application = android.app.Application.class) // TEMP until Mapp builds
public class DeskScreensTest {

    @Before
    public void signIn() {
        SchoolServer.start();
        SchoolServer.reset();
        HttpHelper.httpClient = null;
        final android.content.Context app = RuntimeEnvironment.getApplication();
        final boolean[] done = {false};
        AccountApi.login(app, "13800138000", "123456", new ResponseHandler(app) {
            @Override
            public void onResult(String msg, String data) {
                new UserPrefs(app).saveUser(JSON.parseObject(data, User.class));
                done[0] = true;
            }
        });
        await(() -> done[0]);
    }

    static void await(BooleanSupplier condition) {
        long end = System.currentTimeMillis() + 10000;
        while (!condition.getAsBoolean()) {
            assertTrue("timed out", System.currentTimeMillis() < end);
            ShadowLooper.idleMainLooper();
            try { Thread.sleep(20); } catch (InterruptedException e) { throw new RuntimeException(e); }
        }
    }

    static int rows(ListView list) {
        return list.getAdapter().getCount() - list.getHeaderViewsCount() - list.getFooterViewsCount();
    }

    private <T extends Activity> T open(Class<T> type, String key, String value) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), type).putExtra(key, value);
        return Robolectric.buildActivity(type, intent).setup().get();
    }

    @Test
    public void loadingMoreAddsTheNextPage() {
        HomeworksActivity a = open(HomeworksActivity.class, "ChildUID", "C01");
        XListView list = a.findViewById(R.id.listView);
        await(() -> rows(list) == 10);
        a.onLoadMore(list);
        await(() -> rows(list) == 13);
        a.onRefresh(list);
        await(() -> rows(list) == 10);
    }
}
