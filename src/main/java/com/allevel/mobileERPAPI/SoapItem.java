/*
 * Builds ksoap2 request bodies for three remote functions by adding properties to a SoapObject
 * supplied by the caller. SoapObjectItem is a general KvmSerializable structure built from
 * parallel arrays of names and values. Values may be strings or further SoapObjectItems, which
 * nest as child elements, so each table is an item wrapper around a row structure. The inner
 * classes are non-static, so they are created through a SoapItem instance.
 */
package com.allevel.mobileERPAPI;

import java.util.Hashtable;

import org.ksoap2.serialization.KvmSerializable;
import org.ksoap2.serialization.PropertyInfo;
import org.ksoap2.serialization.SoapObject;

public class SoapItem {
    public abstract class SoapBase implements KvmSerializable {
        protected static final String NAMESPACE = "urn:sap-com:document:sap:rfc:functions";
    }

    public class SoapObjectItem extends SoapBase {
        /**
         * Index i of mItems names the element that holds mItemValues[i]; the count comes from the
         * values, so the names array must be at least as long.
         */
        private String[] mItems;
        private Object[] mItemValues;

        public SoapObjectItem(String[] items, Object[] values) {
            mItems = items;
            mItemValues = values;
        }

        @Override
        public Object getProperty(int index) {
            return mItemValues[index];
        }

        @Override
        public int getPropertyCount() {
            return mItemValues.length;
        }

        @Override
        public void getPropertyInfo(int index, Hashtable properties,
                                    PropertyInfo info) {
            info.name = mItems[index];
            // The type is taken from the value's runtime class, so every value must be non-null.
            info.type = mItemValues[index].getClass();
        }

        @Override
        public void setProperty(int index, Object value) {
            mItemValues[index] = value;
        }

    }

    public SoapObject setSoapObject_DELIVERY_GETLIST(SoapObject soap, String value) {
        SoapObjectItem dataControl = new SoapObjectItem(new String[]{"ITEM"},
                new String[]{"X"});
        soap.addProperty("IS_DLV_DATA_CONTROL", dataControl);
        // A one-row selection range whose low bound is the given delivery number, wrapped in an
        // item element to form the IT_VBELN table.
        SoapObjectItem range = new SoapObjectItem(new String[]{"SIGN", "OPTION", "DELIV_NUMB_LOW"},
                new String[]{"I", "EQ", value});
        SoapObjectItem vbelnTable = new SoapObjectItem(new String[]{"item"},
                new Object[]{range});
        soap.addProperty("IT_VBELN", vbelnTable);
        SoapObjectItem deliveryItems = new SoapObjectItem(new String[]{"item"},
                new String[]{""});
        soap.addProperty("ET_DELIVERY_ITEM", deliveryItems);
        return soap;
    }

    public SoapObject setSoapObject_WS_DELIVERY_UPDATE(SoapObject soap, String value) {
        soap.addProperty("COMMIT", "X");
        soap.addProperty("DELIVERY", value);
        SoapObjectItem vbkokWa = new SoapObjectItem(new String[]{"VBELN_VL", "WABUC", "TRATY", "BLDAT"},
                new String[]{value, "X", "1", ERPUtil.getDateString()});
        soap.addProperty("VBKOK_WA", vbkokWa);
        return soap;
    }

    public SoapObject setSoapObject_ZBAPI_GOODSMVT_CREATE(SoapObject soap, String value, String date, String quantity) {
        SoapObjectItem code = new SoapObjectItem(new String[]{"GM_CODE"},
                new String[]{"01"});
        soap.addProperty("GOODSMVT_CODE", code);
        SoapObjectItem header = new SoapObjectItem(new String[]{"PSTNG_DATE", "DOC_DATE", "REF_DOC_NO"},
                new String[]{date, date, value});
        soap.addProperty("GOODSMVT_HEADER", header);
        // Only the quantity and the order number vary; material, plant, storage location, movement
        // type, order item and indicator are fixed values.
        SoapObjectItem goodsItem = new SoapObjectItem(new String[]{"MATERIAL", "PLANT", "STGE_LOC", "MOVE_TYPE", "ENTRY_QNT", "PO_NUMBER", "PO_ITEM", "MVT_IND"},
                new String[]{"000000000010001890", "6400", "Z611", "101", quantity, value, "00020", "B"});
        SoapObjectItem goodsItems = new SoapObjectItem(new String[]{"item"},
                new Object[]{goodsItem});
        soap.addProperty("GOODSMVT_ITEM", goodsItems);
        return soap;
    }
}
