package com.galsatec.hub.ui;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import com.growingio.android.sdk.autoburry.VdsAgent;
import com.galsatec.hub.HubApplication;
import com.galsatec.hub.R;
import com.galsatec.hub.api.HubApi;
import com.galsatec.hub.ui.signup.SignupActivity;

/**
 * Hidden screen, opened from the sign-up corners, that sets the server host the app talks to.
 */
public class ConfirgureServerHostActivity extends BaseActivity {

    EditText hostEdit;
    Button saveButton;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.server_host_activity);
        setTitle(R.string.server_host);
        hostEdit = (EditText) findViewById(R.id.edt_server_host);
        saveButton = (Button) findViewById(R.id.btn_save);
        // Shows the stored host, so saving without edits keeps it.
        hostEdit.setText(sHelper.getServerHost());
        saveButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                VdsAgent.onClick(this, v);
                saveServerHost();
            }
        });
    }

    private void saveServerHost() {
        String host = hostEdit.getText().toString().trim();
        // An empty host is refused before anything is stored.
        if (TextUtils.isEmpty(host)) {
            hostEdit.setError(getString(R.string.server_host_empty));
            return;
        }
        // HubApi appends its paths straight after the host.
        if (!host.endsWith("/")) {
            // E.g. a host ending in ":8080" becomes ":8080/".
            host += "/";
        }
        sHelper.setServerHost(host);
        // The order matters: the host is stored first, then HubApi and the app component are
        // rebuilt from it, so later requests use the new host.
        HubApi.initServerHost(this);
        ((HubApplication) getApplication()).initAppComponent();
        // The sign-up screen finished itself when it opened this one, so it is opened again.
        startActivity(new Intent(this, SignupActivity.class));
        finish();
    }
}
