// Stand-in for the Open Camera helper (shortened name "c") whose a(paths, context)
// PictureListActivity calls with the paths of passed-in pictures the user did not select. What
// the library does with them is not known from the caller; this stand-in's camera takes no
// photos, so it has nothing to tidy up and leaves the files alone.
package net.sourceforge.opencamera;

import android.content.Context;

import java.util.List;

public final class c {
    private c() {
    }

    public static void a(List<String> unselectedPaths, Context context) {
    }
}
