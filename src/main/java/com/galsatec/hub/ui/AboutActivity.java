/*
 * Shows the installed version name and code, and offers a button that starts an update check
 * through UpdateHelper; the helper also gets this activity's results and is unregistered when the
 * activity is destroyed.
 */
package com.galsatec.hub.ui;

import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.growingio.android.sdk.autoburry.VdsAgent;
import com.galsatec.hub.R;
import com.galsatec.hub.model.UpdateHelper;

public class AboutActivity extends BaseActivity {
    TextView versionText;
    Button updateButton;
    UpdateHelper updateHelper;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.about_activity);
        versionText = (TextView) findViewById(R.id.txt_about);
        updateButton = (Button) findViewById(R.id.btn_update);
        setTitle(R.string.version_info);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        try {
            //获取packagemanager的实例
            PackageManager packageManager = getPackageManager();
            //getPackageName()是当前应用的包名
            PackageInfo packInfo = packageManager.getPackageInfo(getPackageName(), 0);
            String version = packInfo.versionName;
            int code = packInfo.versionCode;
            // Name and code fill the about_a1 format in that order, with the code as a string:
            // version "2.1" with code 21 gives the arguments "2.1" and "21".
            versionText.setText(getString(R.string.about_a1, version, String.valueOf(code)));
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }

        updateHelper = new UpdateHelper(this);
        // The manual flag is set before the listener can call startUpdate.
        updateHelper.setManually(true);
        updateButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                VdsAgent.onClick(this, view);
                updateHelper.startUpdate();
            }
        });
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();

        updateHelper.unregister();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only the request code is passed on; the result code and data are not.
        updateHelper.onActivityResult(requestCode);
    }
}
