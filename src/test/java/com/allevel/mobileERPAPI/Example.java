package com.allevel.mobileERPAPI;

import java.util.List;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import sap.SapStandIn;

/**
 * The README's example: a calling app's look-ups and postings against the SAP stand-in.
 * mvn -q test -Dtest=Example -Dexample="DELIVERY PURCHASE_ORDER QUANTITY DATE"
 */
@RunWith(RobolectricTestRunner.class)
public class Example {
    @BeforeClass
    public static void startSap() throws Exception {
        SapStandIn.start();
    }

    /**
     * Prints one line per field as name, second column in brackets, then the value. A null list,
     * meaning a failed lookup, prints as null.
     */
    private static void print(String call, List<String[]> list) {
        System.out.println(call + ":" + (list == null ? " null" : ""));
        if (list != null) {
            for (String[] s : list) {
                System.out.println("  " + s[0] + " (" + s[1] + ") = " + s[2]);
            }
        }
    }

    @Test
    public void run() {
        // Fewer than four words in the property throw ArrayIndexOutOfBoundsException below.
        String[] args = System.getProperty("example", "80000123 4500000456 5 2026/11/16").trim().split("\\s+");
        OpenAPI api = new OpenAPI();
        print("getDeliveryInfo(" + args[0] + ")", api.getDeliveryInfo(args[0]));
        print("getPurchaseInfo(" + args[1] + ")", api.getPurchaseInfo(args[1]));
        System.out.println("submitDelivery(" + args[0] + "): " + api.submitDelivery(args[0]));
        System.out.println("submitPurchase(" + args[1] + ", " + args[2] + ", " + args[3] + "): "
                + api.submitPurchase(args[1], args[2], args[3]));
    }
}
