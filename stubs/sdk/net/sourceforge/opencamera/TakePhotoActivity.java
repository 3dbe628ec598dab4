// Stand-in for Open Camera's TakePhotoActivity: a plain Activity. It has no camera, so it takes
// no photo: it finishes at once with RESULT_CANCELED.
package net.sourceforge.opencamera;

import android.app.Activity;
import android.os.Bundle;

public class TakePhotoActivity extends Activity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setResult(RESULT_CANCELED);
        finish();
    }
}
