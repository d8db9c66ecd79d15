/*
 * Wraps remote ERP calls for deliveries and purchase orders. Each method passes an id to
 * ERPUtil.callSoapMethod and reduces the returned vector with ERPUtil.autoSelectList. It then
 * either returns the rows or folds them into a status message, judged on each row's third column.
 * Construction installs a new App in ERPUtil, and getBarcode reads its barcode from that shared
 * App.
 */
package com.allevel.mobileERPAPI;

import java.util.List;
import java.util.Vector;

public class OpenAPI {
    public OpenAPI() {
        // Every construction installs a fresh App, so later barcode reads go to this new App
        // instead of the previous one.
        ERPUtil.setApplication(new App());
    }

    public String getBarcode() {
        if (ERPUtil.getApplication() == null) {
            return "1234567890";
        }
        String bc = ERPUtil.getApplication().mBarcode;
        // The fixed default is returned both when no App is set and when the stored barcode is
        // null or empty.
        return bc != null && !bc.equals("") ? bc : "1234567890";
    }

    /**
     * 通过delivery_id获取列表
     */
    public List<String[]> getDeliveryInfo(String delivery_id) {
        Vector<List<String[]>> v = ERPUtil.callSoapMethod("BAPI_DELIVERY_GETLIST", delivery_id);
        return ERPUtil.autoSelectList(v);
    }

    /**
     * 通过delivery_id提交更新
     */
    public String submitDelivery(String delivery_id) {
        Vector<List<String[]>> v = ERPUtil.callSoapMethod("WS_DELIVERY_UPDATE", delivery_id);
        List<String[]> l = ERPUtil.autoSelectList(v);
        boolean error = false;
        StringBuffer errSB = new StringBuffer("提交失败:");
        if (l != null) {
            for (String[] s : l) {
                // A row with a non-empty third column counts as an error; for example {"E1", x,
                // "no stock"} appends "E1:no stock|" to the failure text. A null list fails with
                // the bare prefix, while an empty list reports success.
                if (!s[2].equals("")) {
                    errSB.append(s[0]).append(":").append(s[2]).append("|");
                    error = true;
                }
            }
        } else {
            error = true;
        }
        return error ? errSB.toString() : "提交成功！";
    }

    /**
     * 通过purchase_id获取列表
     */
    public List<String[]> getPurchaseInfo(String purchase_id) {
        Vector<List<String[]>> v = ERPUtil.callSoapMethod("BAPI_PO_GETDETAIL1", purchase_id);
        return ERPUtil.autoSelectList(v);
    }

    public String submitPurchase(String delivery_id, String number, String date) {
        // The date is passed before the quantity here, the reverse of this method's own parameter
        // order.
        Vector<List<String[]>> v = ERPUtil.callSoapMethod("ZBAPI_GOODSMVT_CREATE", delivery_id, date, number);
        List<String[]> l = ERPUtil.autoSelectList(v);
        String msg = "提交成功！";
        boolean error = false;
        if (l != null) {
            for (String[] s : l) {
                // Here the sense is reversed: an empty third column means failure. Non-empty rows
                // are appended to the success text with no separator. A null list also counts as
                // failure.
                if (s[2].equals("")) {
                    error = true;
                } else {
                    msg += s[1] + ":" + s[2];
                }
            }
        } else {
            error = true;
        }
        // One failing row discards all accumulated text and yields only the plain failure message.
        return error ? "提交失败" : msg;
    }
}
