/*
 * Robolectric tests that drive the app from its main screen to find orders, with AppTestBase
 * supplying sign-in, launching, following started activities, waiting on shown text and the stub
 * server. Scanning tests render a Code 128 bitmap with barcode and hand it straight to the camera
 * view found by cameraOf, in place of a real camera frame. Each step waits for expected text
 * before acting, so the screens have loaded before menus, clicks or frames reach them.
 * searchFromMainScreen is shared by both search tests and returns the results screen.
 */
package com.galsatec.hub;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.view.View;
import android.view.ViewGroup;

import android.widget.EditText;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.galsatec.hub.ui.BatchDeliveryActivity;
import com.galsatec.hub.ui.SearchOrderListActivity;
import com.galsatec.hub.ui.orderdetail.OrderDetails2Activity;
import com.galsatec.hub.ui.scan.ScanCodeActivity;
import com.galsatec.hub.util.ImageHelper;
import com.google.zxing.BarcodeFormat;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.oned.Code128Writer;
import com.zzbar.core.QRCodeView;

import org.junit.Test;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.util.concurrent.TimeUnit;

/** Finding orders from the main screen: by scanning their codes and by searching. */
public class ScanSearchTest extends AppTestBase {

    /** A camera frame showing the text as a barcode. */
    private static Bitmap barcode(String text) throws Exception {
        // The writer sizes the bar matrix from the requested 300 by 80, and the bitmap then takes
        // the matrix's own width and height so that every module has exactly one pixel.
        BitMatrix bars = new Code128Writer().encode(text, BarcodeFormat.CODE_128, 300, 80);
        Bitmap frame = Bitmap.createBitmap(bars.getWidth(), bars.getHeight(), Bitmap.Config.ARGB_8888);
        // Each set module becomes a black pixel and every other one white, which gives the decoder
        // full contrast.
        for (int x = 0; x < bars.getWidth(); x++) {
            for (int y = 0; y < bars.getHeight(); y++) {
                frame.setPixel(x, y, bars.get(x, y) ? Color.BLACK : Color.WHITE);
            }
        }
        return frame;
    }

    /**
     * Depth-first search of the view tree that returns the view itself if it is a QRCodeView,
     * otherwise the first match among its children in child order, or null when the subtree holds
     * none.
     */
    private static QRCodeView cameraOf(View view) {
        if (view instanceof QRCodeView) {
            return (QRCodeView) view;
        }
        // The instanceof test in the loop condition stops the loop at once for a leaf view, so the
        // cast is only reached for a ViewGroup.
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            QRCodeView found = cameraOf(((ViewGroup) view).getChildAt(i));
            if (found != null) {
                return found;
            }
        }
        return null;
    }

    @Test
    public void twoOrderBarcodesScannedInOneVisitReachTheirBatchScreen() throws Exception {
        signedIn();
        Activity main = follow(launch());
        // Waiting for an order number prefixed "SO-" makes sure the main list has loaded before
        // the menu is used.
        waitFor(() -> shows(main.getWindow().getDecorView(), "SO-"));
        shadowOf(main).clickMenuItem(R.id.menu_scan);
        Activity scan = follow(main);
        assertEquals(ScanCodeActivity.class, scan.getClass());

        scan.findViewById(com.galsatec.comm.R.id.mulBarcodeView).performClick();
        // The camera view is found by type in the decor view rather than by id.
        QRCodeView camera = cameraOf(scan.getWindow().getDecorView());
        // a QR code is the wrong kind here: the mode's warning, and scanning resumes
        camera.onPreviewFrame(ImageHelper.createQrCode("hs://tk-7002-c", 200, 200));
        assertEquals(scan.getString(com.galsatec.comm.R.string.multiple_scan_failed), ShadowToast.getTextOfLatestToast());
        // Moving the main looper's clock on by a second lets the resume after the warning run
        // before the next frame arrives.
        ShadowLooper.idleMainLooper(1000, TimeUnit.MILLISECONDS);
        camera.onPreviewFrame(barcode("BC7002"));
        // "(1)" is the running count the scan screen shows once one code has been accepted.
        waitFor(() -> shows(scan.getWindow().getDecorView(), "(1)"));
        // the next order's barcode, held up a moment later in the same visit
        ShadowLooper.idleMainLooper(1500, TimeUnit.MILLISECONDS);
        camera.onPreviewFrame(barcode("BC7009"));
        waitFor(() -> shows(scan.getWindow().getDecorView(), "(2)"));
        // With two codes counted, tv_next moves on to the screen that handles them together.
        scan.findViewById(com.galsatec.comm.R.id.tv_next).performClick();

        Activity batch = follow(scan);
        assertEquals(BatchDeliveryActivity.class, batch.getClass());
        // the scanned orders, listed under the codes they were scanned by
        waitFor(() -> shows(batch.getWindow().getDecorView(), "BC7002") && shows(batch.getWindow().getDecorView(), "ERP-7002")
                && shows(batch.getWindow().getDecorView(), "BC7009") && shows(batch.getWindow().getDecorView(), "ERP-7009"));
    }

    /** Signed in, searches the text from the main screen's search; the screen of results it opens. */
    private Activity searchFromMainScreen(String text) throws Exception {
        signedIn();
        Activity main = follow(launch());
        waitFor(() -> shows(main.getWindow().getDecorView(), "SO-"));
        shadowOf(main).clickMenuItem(R.id.menu_search);
        Activity search = follow(main);
        ((EditText) search.findViewById(R.id.searchTextView)).setText(text);
        search.findViewById(R.id.btn_search).performClick();
        // The returned activity is whichever screen the search button started.
        return follow(search);
    }

    @Test
    public void moreSearchResultsThanAPageAllLoadAsTheListReachesItsEnd() throws Exception {
        // SO-7003 and 55 copies: one page of 50 and a second of the rest
        addCopies(server, "7003", 55);
        // 56 orders now match: the seeded SO-7003 plus 55 copies.
        SearchOrderListActivity found = (SearchOrderListActivity) searchFromMainScreen("SO-7003");
        RecyclerView list = found.findViewById(R.id.recycler_view);
        // The first page holds 50 rows, so the count must reach at least that before more is asked
        // for.
        waitFor(() -> list.getAdapter().getItemCount() >= 50);
        // what the list calls once it is scrolled to its end
        found.onLoadMore();
        // The short idle lets the load that onLoadMore posts start on the main looper.
        ShadowLooper.idleMainLooper(100, TimeUnit.MILLISECONDS);
        // 56 is the 50 of the first page plus the remaining 6, so both pages have arrived.
        waitFor(() -> list.getAdapter().getItemCount() >= 56);
    }

    @Test
    public void aSearchedOrderNumberFindsItsOrderAndOpensIt() throws Exception {
        Activity found = searchFromMainScreen("SO-7002");
        assertEquals(SearchOrderListActivity.class, found.getClass());
        // A one-element array lets the waiting lambda keep the row it found, because a lambda
        // cannot assign a local variable.
        TextView[] row = new TextView[1];
        waitFor(() -> (row[0] = findShowing(found.getWindow().getDecorView(), "SO-7002")) != null);
        // The search for SO-7002 must leave other orders such as SO-7001 out of the results.
        assertEquals(null, findShowing(found.getWindow().getDecorView(), "SO-7001"));
        View item = row[0];
        // Walks up from the matching TextView to the list's direct child, so the click lands on
        // the whole row as a tap on the list would.
        while (!(item.getParent() instanceof RecyclerView)) {
            item = (View) item.getParent();
        }
        item.performClick();
        Activity details = follow(found);
        assertEquals(OrderDetails2Activity.class, details.getClass());
        // The details screen has loaded once it shows the order's ERP number.
        waitFor(() -> shows(details.getWindow().getDecorView(), "ERP-7002"));
    }
}
