package com.allevel.mobileERPAPI;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.DatePickerDialog;
import android.content.Intent;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.support.v4.view.ViewPager;
import android.widget.DatePicker;

import com.liyunkeji.LiyunSDKeyModule.LiyunSDKeyModule;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import sap.SapStandIn;

@RunWith(RobolectricTestRunner.class)
public class DeviceJobsTest {
    @BeforeClass
    public static void startSap() throws Exception {
        // start() returns at once after its first call, so every test class can call it. Its first
        // call sets the server URL system properties before any test here reaches SAP.
        SapStandIn.start();
    }

    /**
     * Counts how often the library calls clearData and setBarcode, so tests can check how many
     * times each page was reached.
     */
    static class CountingFragment extends BaseFragment {
        int cleared = 0;
        int scanned = 0;

        @Override
        public void clearData() {
            cleared++;
        }

        @Override
        public void setBarcode() {
            scanned++;
        }
    }

    /**
     * The cast needs the Robolectric application to be an App; any other class would throw
     * ClassCastException here.
     */
    private final App app = (App) RuntimeEnvironment.getApplication();

    /**
     * setup() takes the activity through create, start and resume. The tests use it as the caller
     * for sign-in and as the owner of dialogs.
     */
    private Activity activity() {
        return Robolectric.buildActivity(Activity.class).setup().get();
    }

    /**
     * Sends the scanner service's broadcast action with the code in the scannerdata extra. Idling
     * the main looper then runs the receiver before the caller's assertions.
     */
    private void scan(String data) {
        app.sendBroadcast(new Intent("com.android.server.scannerservice.broadcast").putExtra("scannerdata", data));
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void externalNetworkWorksOnlyAfterSignIn() throws Exception {
        PreferenceManager.getDefaultSharedPreferences(app).edit()
                .putBoolean(app.getString(R.string.key_network), true).commit();
        app.onCreate();
        assertNull(ERPUtil.callSoapMethod(ERPUtil.SOAP_METHOD_BAPI_PO_GETDETAIL1, "4500000456"));

        Activity activity = activity();
        assertTrue(ERPUtil.startAuth(activity));
        ShadowActivity.IntentForResult request = shadowOf(activity).getNextStartedActivityForResult();
        assertEquals("sdkeyauth", request.intent.getData().getScheme());
        LiyunSDKeyModule signIn = Robolectric.buildActivity(LiyunSDKeyModule.class, request.intent).setup().get();
        // One file and one database are made so the zero counts below show that a successful
        // processAuth removes the app's buffered files and databases.
        app.openFileOutput("buffer", 0).close();
        app.openOrCreateDatabase("buffer.db", 0, null).close();

        // As the assertions below check, processAuth stores both cookies on the App with their
        // name= prefixes, clears the buffers and starts the given activity class.
        ERPUtil.processAuth(activity, Activity.class, request.requestCode,
                shadowOf(signIn).getResultCode(), shadowOf(signIn).getResultIntent());
        assertTrue(app.mSessionID.startsWith("PD-H-SESSION-ID="));
        assertTrue(app.mPDECC.startsWith("PD-ECC="));
        assertEquals(0, app.fileList().length);
        assertEquals(0, app.databaseList().length);
        assertEquals(Activity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
        // Now that the session cookie is sent, the gateway passes the request and the same lookup
        // returns data.
        assertNotNull(ERPUtil.callSoapMethod(ERPUtil.SOAP_METHOD_BAPI_PO_GETDETAIL1, "4500000456"));
    }

    @Test
    public void signInWithoutCookiesAsksToQuit() {
        Activity activity = activity();
        LiyunSDKeyModule signIn = Robolectric.buildActivity(LiyunSDKeyModule.class, new Intent()).setup().get();
        // processAuth must then return false, show the failure toast and the quit prompt, and
        // start no activity.
        assertFalse(ERPUtil.processAuth(activity, Activity.class, 0, shadowOf(signIn).getResultCode(),
                shadowOf(signIn).getResultIntent()));
        assertEquals("认证失败，请检查网络！", ShadowToast.getTextOfLatestToast());
        assertEquals("认证失败,是否退出？", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage());
        assertNull(shadowOf(activity).getNextStartedActivity());
    }

    @Test
    public void scanTakesANewCodeOnce() {
        CountingFragment fragment = new CountingFragment();
        app.mPager = new ViewPager(app);
        app.mCurrentScanFragment = fragment;
        // The scanned text loses its first character: ]0080000123 becomes the barcode 0080000123.
        // The app is marked dirty and the current scan fragment gets one setBarcode call.
        scan("]0080000123");
        assertEquals("0080000123", app.mBarcode);
        assertTrue(app.mDirty);
        assertEquals(1, fragment.scanned);

        // Scanning the unchanged code again must neither mark the app dirty nor call the fragment
        // a second time.
        app.mDirty = false;
        scan("]0080000123");
        assertFalse(app.mDirty);
        assertEquals(1, fragment.scanned);

        // A new OpenAPI is expected to report 1234567890 until a different code is scanned, and to
        // report the scanned code after that.
        OpenAPI api = new OpenAPI();
        assertEquals("1234567890", api.getBarcode());
        scan("]4500000456");
        assertEquals("4500000456", api.getBarcode());
    }

    @Test
    public void clearDataReachesEachFragmentAndClearAppResets() {
        CountingFragment first = new CountingFragment();
        CountingFragment second = new CountingFragment();
        app.mFragments = new BaseFragment[] { first, second };
        // With mPager still null, clearData reaches no fragment. After a pager is set, each
        // fragment in mFragments is cleared exactly once.
        ERPUtil.clearData();
        assertEquals(0, first.cleared);

        app.mPager = new ViewPager(app);
        ERPUtil.clearData();
        assertEquals(1, first.cleared);
        assertEquals(1, second.cleared);

        app.mBarcode = "80000123";
        app.mDirty = true;
        // clearApp must drop the pager and fragments, set the barcode to an empty string and clear
        // the dirty flag.
        app.clearApp();
        assertNull(app.mPager);
        assertNull(app.mFragments);
        assertEquals("", app.mBarcode);
        assertFalse(app.mDirty);
    }

    @Test
    public void datePickerOpensOnTheWrittenDate() {
        // Months are zero-based as in DatePicker: (2026, 11, 16) is written as 2026/12/16, and
        // getDate turns that back into {2026, 11, 16}.
        assertEquals("2026/12/16", ERPUtil.getDateString(2026, 11, 16));
        int[] date = ERPUtil.getDate(ERPUtil.getDateString(2026, 11, 16));
        assertArrayEquals(new int[] { 2026, 11, 16 }, date);

        // No listener is passed; the test only checks that the dialog opens on the parsed date.
        ERPUtil.showDataPickerDlg(activity(), null, date);
        DatePicker picker = ((DatePickerDialog) ShadowDialog.getLatestDialog()).getDatePicker();
        assertEquals(2026, picker.getYear());
        assertEquals(11, picker.getMonth());
        assertEquals(16, picker.getDayOfMonth());
    }
}
