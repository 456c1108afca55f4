/*
 * Shows an about screen: the app name from resources, and the installed version name read through
 * AppUtils with a leading "v".
 */
package co.calvevio.parent.ui;

import android.content.pm.PackageManager;
import android.os.Bundle;
import android.widget.TextView;

import co.calvevio.parent.R;
import co.calvevio.parent.ui.base.BaseActivity;
import co.calvevio.parent.utils.AppUtils;

/**
 * 关于我们: the app's name and the installed version.
 */
public class AboutUsActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_about_us);
        setTitle(R.string.me_about_us);

        ((TextView) findViewById(R.id.appNameText)).setText(R.string.app_name);
        // If the package lookup fails, the stack trace is printed and the version text keeps
        // whatever the layout set. The screen still opens.
        try {
            ((TextView) findViewById(R.id.versionText)).setText("v" + AppUtils.getVersionName(this));
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
    }
}
