/*
 * Fills the about layout with a title and the version name read from the package manager, and
 * closes on the back button.
 */
package cn.lorvaria.survivalwarchinaassist;

import android.app.Activity;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import cn.lorvaria.survivalwarchinaassist.util.LogUtil;

/**
 * About screen: the app name and its version name.
 */
public class AboutActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.about);
        ((TextView) findViewById(R.id.tv_title)).setText("关于");
        // If looking up the app's own package throws, the failure is only logged and tv_version
        // keeps the layout's text.
        try {
            ((TextView) findViewById(R.id.tv_version)).setText("版本 "
                    + getPackageManager().getPackageInfo(getPackageName(), 0).versionName);
        } catch (PackageManager.NameNotFoundException e) {
            LogUtil.error(e);
        }
        // Back only finishes this activity; nothing is returned to the caller.
        findViewById(R.id.btn_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }
}
