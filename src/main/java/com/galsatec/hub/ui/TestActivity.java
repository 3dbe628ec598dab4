/*
 * Test screen holding a handshake progress view and a start button that opens a determinate
 * download progress dialog.
 */
package com.galsatec.hub.ui;

import android.os.Bundle;
import androidx.annotation.Nullable;
import android.view.View;
import android.widget.Button;

import com.afollestad.materialdialogs.MaterialDialog;
import com.afollestad.materialdialogs.Theme;
import com.growingio.android.sdk.agent.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;
import com.galsatec.hub.R;
import com.galsatec.hub.ui.view.HandshakeProgressView;

public class TestActivity extends BaseActivity {
  private HandshakeProgressView progressView;

  @Override protected void onCreate(@Nullable Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    setContentView(R.layout.activity_test);
    progressView = (HandshakeProgressView) findViewById(R.id.progress);
    ((Button) findViewById(R.id.start)).setOnClickListener(new View.OnClickListener() {
      @Override
      @Instrumented
      public void onClick(View v) {
        VdsAgent.onClick(this, v);
        // Passes false, so the dialog cannot be dismissed by back or by touching outside it.
        showDownloadDialog(false);
      }
    });
  }

  private MaterialDialog showDownloadDialog(boolean cancelable) {
    // progress(false, 100) makes a determinate bar with a maximum of 100; the click handler does
    // not keep the returned dialog.
    return new MaterialDialog.Builder(this)
        .theme(Theme.LIGHT)
        .title(R.string.downloading_update)
        .progress(false, 100)
        .cancelable(cancelable)
        .show();
  }
}
