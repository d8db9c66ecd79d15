package com.allevel.mobileERPAPI;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.TimeUnit;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import sap.SapStandIn;

@RunWith(RobolectricTestRunner.class)
public class SapJobsTest {
    @BeforeClass
    public static void startSap() throws Exception {
        SapStandIn.start();
    }

    /**
     * Returns the value, at index 2, of the first entry whose name at index 0 matches, or null
     * when no entry has that name.
     */
    static String value(List<String[]> list, String name) {
        for (String[] s : list) {
            if (s[0].equals(name)) {
                return s[2];
            }
        }
        return null;
    }

    @Test
    public void deliveryLookUpPicksFullestItemAndSetsCheckResponse() {
        // ERPUtil must hand out the very App instance that Robolectric created.
        assertSame(RuntimeEnvironment.getApplication(), ERPUtil.getApplication());
        OpenAPI api = new OpenAPI();
        List<String[]> item = api.getDeliveryInfo("0080000123");
        assertEquals("80000123", value(item, "VBELN"));
        assertEquals("10", value(item, "POSNR"));
        assertEquals("10001890", value(item, "MATNR"));
        assertTrue(ERPUtil.checkResponse());

        assertNull(api.getDeliveryInfo("80000999"));
        assertFalse(ERPUtil.checkResponse());
    }

    @Test
    public void goodsIssuePostsOnceThenReportsFlags() {
        OpenAPI api = new OpenAPI();
        assertEquals("提交成功！", api.submitDelivery("80000124"));
        assertEquals("提交失败:EF_ERROR_ANY_0:X|EF_ERROR_IN_GOODS_ISSUE_0:X|", api.submitDelivery("80000124"));
    }

    @Test
    public void purchaseOrderLookUp() {
        List<String[]> header = new OpenAPI().getPurchaseInfo("4500000456");
        assertEquals("4500000456", value(header, "PO_NUMBER"));
        assertEquals("100200", value(header, "VENDOR"));
        assertEquals("2026-11-20", value(header, "DOC_DATE"));
    }

    @Test
    public void goodsReceiptGivesDocumentNumberOrFailure() {
        OpenAPI api = new OpenAPI();
        assertTrue(api.submitPurchase("4500000456", "5", "2026/11/16").matches("提交成功！凭证号:5\\d{9}"));
        // An unknown order gets an empty MATERIALDOCUMENT back, which gives the bare failure
        // message.
        assertEquals("提交失败", api.submitPurchase("4500000999", "5", "2026/11/16"));
        assertNotNull(ERPUtil.callSoapMethod(ERPUtil.SOAP_METHOD_ZBAPI_GOODSMVT_CREATE, "4500000456"));
        // On the external network without sign-in, the gateway answers 401 and the posting fails.
        // The finally block switches back to the internal network so later tests are not affected.
        ERPUtil.setNetwork(ERPUtil.NETWORK_EXT);
        try {
            assertEquals("提交失败", api.submitPurchase("4500000456", "5", "2026/11/16"));
        } finally {
            ERPUtil.setNetwork(ERPUtil.NETWORK_INT);
        }
    }

    @Test
    public void updateDataReportsProgressAndCallsBack() throws Exception {
        App app = ERPUtil.getApplication();
        app.mBarcode = "80000123";
        final List<Integer> messages = new ArrayList<Integer>();
        Handler handler = new Handler(Looper.getMainLooper()) {
            @Override
            public void handleMessage(Message msg) {
                messages.add(msg.what);
            }
        };
        final String[] finished = { "not called" };
        // The callback stores the method name it receives; per CallSoapTask, that name is null
        // when no data came back.
        ERPUtil.updateData(app, ERPUtil.SOAP_METHOD_BAPI_DELIVERY_GETLIST, soap -> finished[0] = soap, handler);
        // get waits for the background call. Idling the main looper then runs onPostExecute and
        // delivers the queued progress messages.
        ERPUtil.task.get(10, TimeUnit.SECONDS);
        shadowOf(Looper.getMainLooper()).idle();

        assertEquals(Arrays.asList(App.MSG_CREATE_PROGRES, App.MSG_DESTORY_PROGRES), messages);
        assertEquals(ERPUtil.SOAP_METHOD_BAPI_DELIVERY_GETLIST, finished[0]);
        assertEquals("80000123", value(ERPUtil.autoSelectList(app.mInfoVector), "VBELN"));
    }

    @Test
    public void xPathParserRules() {
        String xml = "<r xmlns:m=\"urn:sap-com:document:sap:rfc:functions\"><m:A><X>1</X></m:A></r>";
        // A path that matches no element gives null rather than an empty list.
        assertNull(XPathParser.parse(xml, "//m:B", null));

        // Each filter entry becomes one field of the row. Its value is the element's text, or the
        // entry's third element when no such element exists: X gives 1, and the missing Y gives
        // none.
        List<String[]> filter = Arrays.asList(new String[] { "X", "x", "", "" }, new String[] { "Y", "y", "none", "" });
        List<String[]> row = XPathParser.parse(xml, "//m:A", filter).get(0);
        assertEquals("1", row.get(0)[2]);
        assertEquals("none", row.get(1)[2]);
        // The filter's own value column stays empty, so parse fills fresh arrays rather than
        // writing into the filter.
        assertEquals("", filter.get(0)[2]);
    }
}
