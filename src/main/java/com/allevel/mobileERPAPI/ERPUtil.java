/*
 * Wraps SAP RFC calls over SOAP. It builds the request for one of four function names, sends it to
 * the internal or external server chosen by setNetwork, and parses the raw response with
 * XPathParser into vectors of field lists stored on the registered App. Each field is a String[]
 * holding the SAP name at index 0, the label at 1 and the parsed value at 2. Authentication comes
 * first: an external activity returns a result that processAuth turns into session cookies, and
 * callSoapMethod sends those cookies on the external network. setApplication must run, as
 * App.onCreate does, before any method that touches mApp.
 */
package com.allevel.mobileERPAPI;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.DatePickerDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.ComponentName;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.util.Log;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Toast;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.LinkedList;
import java.util.List;
import java.util.Vector;

import org.json.JSONException;
import org.json.JSONObject;
import org.kobjects.base64.Base64;
import org.ksoap2.HeaderProperty;
import org.ksoap2.SoapEnvelope;
import org.ksoap2.serialization.SoapObject;
import org.ksoap2.serialization.SoapSerializationEnvelope;
import org.ksoap2.transport.HttpTransportSE;

public class ERPUtil {

	private final static String TAG = ERPUtil.class.getName();

	public final static String NAMESPACE = "urn:sap-com:document:sap:rfc:functions";
	// Settings: the system properties mobileERPAPI.server.ext and .int point them elsewhere.
	public final static String SERVER_EXT = System.getProperty("mobileERPAPI.server.ext", "http://203.0.113.10/sapservice");
	public final static String SERVER_INT = System.getProperty("mobileERPAPI.server.int", "http://erp-dev.example:8000");
	/**
	 * Appended to SERVER_INT or SERVER_EXT in callSoapMethod.
	 */
	public final static String URL = "/sap/bc/soap/rfc?sap-client=221";
	// Setting: the system property mobileERPAPI.credentials (user:password) replaces the built-in account.
	private final static String CREDENTIALS = System.getProperty("mobileERPAPI.credentials", "USERNAME:PASSWORD");

	public final static String SOAP_METHOD_BAPI_PO_GETDETAIL1 = "BAPI_PO_GETDETAIL1";
	public final static String SOAP_METHOD_BAPI_DELIVERY_GETLIST = "BAPI_DELIVERY_GETLIST";
	public final static String SOAP_METHOD_ZBAPI_GOODSMVT_CREATE = "ZBAPI_GOODSMVT_CREATE";
	public final static String SOAP_METHOD_WS_DELIVERY_UPDATE = "WS_DELIVERY_UPDATE";

	/**
	 * Used as the data URI payload when the network is external; AUTH_VAL_INTRA is used on the
	 * internal network.
	 */
	private final static String AUTH_VAL_EXTRA = "eyJhdXRoUmVseEZyhRV0MWldAnRabRR7YdYev7B2aUU1cCX5Gy1lZVaiMQIbLlF5XktkOkYvSIAzLSfdV40dkOGikbLsUflsA79NFhMuQTJzFLAxASHjPDOTGUbdnLHeRXBsN1DzbY8fq455MOfrCQBgSnTHMnDZCSZnHVZfVWDlAGHxL8UbuCXrBGRfs6ZsAxXudL73B0BzE5YzAQ3dgYRvcz2juC7iCR7yJH64";

	private final static String AUTH_VAL_INTRA = "eyJhdXRoUmVgaBPbcDE4WQvuHhEtmUV3DaJiq8M4wIP5pQJ4Eh3uPQ3bOo0sAH68KeUeBNJaEUanV35fxTDbqhWsDxojA91NDaCnUGGmDAPcKBZjEKGKAPhzgIHpMGUbQ1XkgJ7ed515YMkrXDPoRdJLBlBSZXXqEEJkRXJbOLYuA8KapONdEHGfy5WnTxFegT02J1OxT2MuWO2arDAssa9jcW6oSG1lLL90";

	public static final int NETWORK_INT = 0;
	public static final int NETWORK_EXT = 1;

	/**
	 * XPath selectors passed to XPathParser.parse, one for each SAP function name.
	 */
	public static final String XPATH_BAPI_PO_GETDETAIL1 = "//urn:BAPI_PO_GETDETAIL1.Response/POHEADER";
	public static final String XPATH_BAPI_DELIVERY_GETLIST = "//urn:BAPI_DELIVERY_GETLIST.Response/ET_DELIVERY_ITEM/item";
	public static final String XPATH_ZBAPI_GOODSMVT_CREATE = "//m:ZBAPI_GOODSMVT_CREATE.Response";
	public static final String XPATH_WS_DELIVERY_UPDATE = "//m:WS_DELIVERY_UPDATE.Response";

	/**
	 * Request code for the auth activity; processAuth ignores results that carry any other request
	 * code.
	 */
	private final static int RESULT_CODE_AUTH = 0;

	private static App mApp = null;

	/**
	 * 设置当前网络类型：0 - 公司内部，1 - 公司外部，默认为公司内部
	 */
	private static int mNetwork = NETWORK_INT;

	public static void setNetwork(int network) {
		// Any value other than NETWORK_INT becomes NETWORK_EXT, so mNetwork only ever holds 0 or
		// 1.
		mNetwork = network == NETWORK_INT ? NETWORK_INT : NETWORK_EXT;
	}

	public static void setApplication(App app) {
		mApp = app;
	}

	public static App getApplication() {
		return mApp;
	}

	/**
	 * 启动认证
	 * 
	 * @param activity
	 *            当前的Activity
	 */
	public static boolean startAuth(Activity activity) {
		// Any exception while starting the activity, such as no matching activity installed, is
		// swallowed and reported as false.
		try {
			/** 启动认证Activity */
			String packageName = "com.liyunkeji.LiyunSDKeyModule";
			String className = "com.liyunkeji.LiyunSDKeyModule.LiyunSDKeyModule";
			ComponentName com = new ComponentName(packageName, className);
			Intent intent = new Intent();
			intent.setComponent(com);

			// The payload travels as a URI whose scheme is sdkeyauth and whose rest is the value
			// for the current network.
			String Base64value = "sdkeyauth://" + (mNetwork == NETWORK_INT ? AUTH_VAL_INTRA : AUTH_VAL_EXTRA);
			Uri uri = Uri.parse(Base64value);
			intent.setData(uri);

			activity.startActivityForResult(intent, RESULT_CODE_AUTH);

			Log.i(TAG, "Base64value = " + Base64value);
			return true;

		} catch (Exception e) {
		}
		return false;
	}

	/**
	 * 处理认证返回的结果，获取PD-ECC和PD-H-SESSION-ID
	 */
	public static boolean processAuth(final Activity activity, final Class<?> nextActivityClass, int requestCode, int resultCode, Intent data) {
		// The cookie extra is Base64-decoded and parsed as JSON. If its "cookies" object is
		// non-empty, every local database and file is deleted and the PD-ECC and PD-H-SESSION-ID
		// cookies are stored on App. Success is judged afterwards by mApp.mSessionID alone, so a
		// session kept from an earlier call also counts. Both outcomes return false; what happens
		// next is decided by the dialog or the activity that gets started.
		if (requestCode != RESULT_CODE_AUTH) {
			return false;
		}

		if (data != null && data.getExtras() != null) {
			Bundle bundle = data.getExtras();
			String cookie = bundle.getString("cookie");

			// When decode returns null, the original string is kept and parsed as it is.
			byte[] arrayOfByte = Base64.decode(cookie);
			if (arrayOfByte != null) {
				cookie = new String(arrayOfByte);
			}

			try {
				JSONObject obj = new JSONObject(cookie);
				JSONObject cookiesObj = obj.getJSONObject("cookies");
				// An empty cookies object leaves local data untouched and shows a toast.
				if (cookiesObj.length() != 0) {
					// Remove all local databases and files
					Context cont = activity.getApplicationContext();
					String[] databasearry = cont.databaseList();
					String[] filearry = cont.fileList();
					Log.d("Identification","databasearry length = "
							+ databasearry.length);
					Log.d("Identification","filearry length = "
							+ filearry.length);
					// The local databases and files are removed before the new session is stored,
					// so data from an earlier login does not remain.
					for (int i = 0; i < databasearry.length; i++) {
						cont.deleteDatabase(databasearry[i]);
						Log.d("Identification","cont.databaseList() = "
								+ databasearry[i]);
					}
					for (int j = 0; j < filearry.length; j++) {
						cont.deleteFile(filearry[j]);
						Log.d("Identification","cont.filearry() = "
								+ filearry[j]);
					}
					
					// Each value is stored with its cookie name so it can be sent as a header
					// value directly; callSoapMethod sends only mSessionID.
					mApp.mPDECC = "PD-ECC="
							+ cookiesObj.getString("PD-ECC");
					mApp.mSessionID = "PD-H-SESSION-ID="
							+ cookiesObj.getString("PD-H-SESSION-ID");
				} else {
					Toast.makeText(activity, "认证失败，请检查网络！", Toast.LENGTH_SHORT)
							.show();
				}

			} catch (JSONException e) {
				e.printStackTrace();
			}
		}

		// This check runs after parsing, so missing extras or bad JSON reach the failure dialog
		// unless an earlier session is still set.
		if (mApp.mSessionID == null || mApp.mSessionID.equals("")) {
			AlertDialog alert = new AlertDialog.Builder(activity).create();
			alert.setTitle("认证");
			alert.setMessage("认证失败,是否退出？");
			alert.setButton(DialogInterface.BUTTON_NEGATIVE, "否",
					new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog, int which) {
							// "No" starts the current activity class again for a result, using
							// request code 0, the same value as RESULT_CODE_AUTH.
							Intent intent = new Intent();
							intent.setClass(activity, activity.getClass());
							activity.startActivityForResult(intent, 0);
						}
					});
			alert.setButton(DialogInterface.BUTTON_POSITIVE, "是",
					new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog, int which) {
							// "Yes" finishes the activity and ends the whole process.
							activity.finish();
							System.exit(0);
						}
					});
			alert.show();

			return false;
		} else {
			/* 跳转到认证成功后的Activity */
			Intent intent = new Intent();
			// On success the next screen replaces the current one, which is finished.
			intent.setClass(activity, nextActivityClass);
			activity.startActivity(intent);
			activity.finish();

			return false;
		}
	}

	// Clear all the buffered information after the work is done.
	public static void clearData() {
		// Runs only once the pager is set; each fragment clears its own buffered data.
		if (mApp != null && mApp.mPager != null) {
			for (int index = 0; index < mApp.mFragments.length; index++) {
				mApp.mFragments[index].clearData();
			}
		}
	}

	/*
	 * Creates the field list for a SAP method. Each field is {SAP name,
	 * label, value, ""}; the value is filled in by the parser. With
	 * inDetails set, the detail fields are added as well.
	 *
	 * Returns null for methods without fixed fields.
	 */
	public static List<String[]> createList(String method, boolean inDetails) {
		// Stays null for WS_DELIVERY_UPDATE and for any unknown name.
		List<String[]> list = null;

		if (SOAP_METHOD_BAPI_PO_GETDETAIL1.equals(method)) {
			list = new LinkedList<String[]>();
			list.add(new String[] { "PO_NUMBER", "采购凭证号", "", "" });
			list.add(new String[] { "COMP_CODE", "公司代码", "", "" });
			list.add(new String[] { "DOC_TYPE", "采购凭证类型", "", "" });
			list.add(new String[] { "VENDOR", "供应商帐户号", "", "" });

			// Detail fields are only added when inDetails is set
			if (inDetails) {
				list.add(new String[] { "DELETE_IND", "采购凭证中的删除标识", "", "" });
				list.add(new String[] { "STATUS", "采购凭证的状态", "", "" });
				list.add(new String[] { "CREAT_DATE", "记录的创建日期", "", "" });
				list.add(new String[] { "CREATED_BY", "创建对象的人员名称", "", "" });
				list.add(new String[] { "DOC_DATE", "采购凭证日期", "", "" });
				list.add(new String[] { "CURRENCY", "货币码", "", "" });
				list.add(new String[] { "CURRENCY_ISO", "ISO代码货币", "", "" });
			}
		} else if (SOAP_METHOD_BAPI_DELIVERY_GETLIST.equals(method)) {
			list = new LinkedList<String[]>();
			list.add(new String[] { "VBELN", "交货单号", "", "" });
			list.add(new String[] { "POSNR", "交货项目", "", "" });
			list.add(new String[] { "MATNR", "物料号", "", "" });
			list.add(new String[] { "WERKS", "工厂", "", "" });
			list.add(new String[] { "LGORT", "库存地点", "", "" });
			list.add(new String[] { "LFIMG", "实际已交货量（按销售单位）", "", "" });
			list.add(new String[] { "MEINS", "基本计量单位", "", "" });

			// The detail list starts with the same fields as the short list. For deliveries that
			// gives 7 fields without details and 14 with them.
			if (inDetails) {
				list.add(new String[] { "MANDT", "客户端", "", "" });
				list.add(new String[] { "PSTYV", "交货项目类别", "", "" });
				list.add(new String[] { "ERNAM", "创建对象的人员名称", "", "" });
				list.add(new String[] { "ERZET", "输入时间", "", "" });
				list.add(new String[] { "ERDAT", "记录的创建日期", "", "" });
				list.add(new String[] { "MATWA", "已输入物料", "", "" });
				list.add(new String[] { "MATKL", "物料组", "", "" });
			}
		} else if (SOAP_METHOD_ZBAPI_GOODSMVT_CREATE.equals(method)) {
			list = new LinkedList<String[]>();
			list.add(new String[] { "MATERIALDOCUMENT", "凭证号", "", "" });
		}

		return list;
	}

	/**
	 * Parse soap message with the XPath of the given method.
	 * 
	 * @param method
	 * @param soap
	 * @param fields
	 * @return the parsed lists, or null for an unknown method
	 */
	public static Vector<List<String[]>> parseSoap(String method, String soap, List<String[]> fields) {
		// A null response returns before the method is dispatched.
		if (soap == null) {
			return null;
		}

		if (SOAP_METHOD_BAPI_PO_GETDETAIL1.equals(method)) {
			return XPathParser.parse(soap, XPATH_BAPI_PO_GETDETAIL1, fields);

		} else if (SOAP_METHOD_BAPI_DELIVERY_GETLIST.equals(method)) {
			return XPathParser.parse(soap, XPATH_BAPI_DELIVERY_GETLIST, fields);

		} else if (SOAP_METHOD_WS_DELIVERY_UPDATE.equals(method)) {
			// These two responses are parsed with a null field list.
			return XPathParser.parse(soap, XPATH_WS_DELIVERY_UPDATE, null);

		} else if (SOAP_METHOD_ZBAPI_GOODSMVT_CREATE.equals(method)) {
			return XPathParser.parse(soap, XPATH_ZBAPI_GOODSMVT_CREATE, null);

		} else {
			return null;
		}
	}

	private static byte SPACE = 32;

	/*
	 * Replaces the leading characters equal to t with spaces and trims the
	 * result.
	 */
	private static String ltrimString(String str, byte t) {
		// Only the leading run of bytes equal to t is replaced. For example, "000450" becomes "
		// 450" and then "450" after trim, and "0000" becomes "".
		byte[] buf = str.getBytes();

		for (int index = 0; index < buf.length; index++) {
			if (buf[index] == t) {
				buf[index] = SPACE;
			} else {
				break;
			}
		}

		// trim also removes any trailing spaces or control characters.
		return new String(buf).trim();
	}

	/*
	 * Strips the leading zeros from every value in the vector.
	 */
	private static void trimStringInVector(Vector<List<String[]>> v) {
		if (v == null) {
			return;
		}

		for (List<String[]> l : v) {
			for (String[] s : l) {
				// Applied to every field, so a value made only of zeros becomes empty.
				s[2] = ERPUtil.ltrimString(s[2], (byte) '0');
			}
		}
	}

	/*
	 * Parse soap returned by SAP Server.
	 */
	private static Vector<List<String[]>> parseSoapResponse(String method, String soap) {
		if (soap == null) {
			return null;
		}

		// The response is parsed twice: once with the short field list into mInfoVector and once
		// with the full list into mDetailVector. Both are zero-stripped, and the detail vector is
		// returned.
		if (SOAP_METHOD_BAPI_PO_GETDETAIL1.equals(method) || SOAP_METHOD_BAPI_DELIVERY_GETLIST.equals(method)) {
			mApp.mInfoVector = ERPUtil.parseSoap(method, soap, ERPUtil.createList(method, false));
			trimStringInVector(mApp.mInfoVector);
			mApp.mDetailVector = ERPUtil.parseSoap(method, soap, ERPUtil.createList(method, true));
			trimStringInVector(mApp.mDetailVector);
			logVector(mApp.mInfoVector, "###########11");
			logVector(mApp.mDetailVector, "###########22");

			return mApp.mDetailVector;
		} else if (SOAP_METHOD_WS_DELIVERY_UPDATE.equals(method)) {
			// createList returns null for this method, and parseSoap passes null fields for it
			// anyway.
			mApp.mReceiptResponseVector = ERPUtil.parseSoap(method, soap, ERPUtil.createList(method, false));
			return mApp.mReceiptResponseVector;
		} else if (SOAP_METHOD_ZBAPI_GOODSMVT_CREATE.equals(method)) {
			// Parsed directly rather than through parseSoap so that the MATERIALDOCUMENT field
			// list is used; these values are not zero-stripped.
			mApp.mPostingResponseVector = XPathParser.parse(soap, XPATH_ZBAPI_GOODSMVT_CREATE,
					ERPUtil.createList(method, false));
			return mApp.mPostingResponseVector;
		} else {
			return null;
		}
	}

	/*
	 * Calls a SAP RFC function over SOAP and parses the response.
	 * 
	 * @parameter method SAP function name. requestParams the function
	 * parameters. @return the parsed response, or null on failure
	 */
	public static Vector<List<String[]>> callSoapMethod(String method, String... requestParams) {

		// Any failure while building, sending or parsing the request is printed and yields null.
		try {
			/* Bind the SAPI request parameters to a Soap object */
			String soapAction = NAMESPACE + "/" + method;
			SoapObject request = new SoapObject(NAMESPACE, method);

			/* your custom SAP parameters are needed here */
			SoapItem item = new SoapItem();
			// With too few parameters the request is sent without those properties.
			if (SOAP_METHOD_BAPI_PO_GETDETAIL1.equals(method)) {
				if (requestParams.length >= 1) {
					request.addProperty("PURCHASEORDER", requestParams[0]);
				}
			} else if (SOAP_METHOD_BAPI_DELIVERY_GETLIST.equals(method)) {
				if (requestParams.length >= 1) {
					request = item.setSoapObject_DELIVERY_GETLIST(request, requestParams[0]);
				}
			} else if (SOAP_METHOD_ZBAPI_GOODSMVT_CREATE.equals(method)) {
				// Three parameters are needed, passed in order to SoapItem.
				if (requestParams.length >= 3) {
					request = item.setSoapObject_ZBAPI_GOODSMVT_CREATE(request, requestParams[0], requestParams[1],
							requestParams[2]);
				}

			} else if (SOAP_METHOD_WS_DELIVERY_UPDATE.equals(method)) {
				if (requestParams.length >= 1) {
					request = item.setSoapObject_WS_DELIVERY_UPDATE(request, requestParams[0]);
				}
			}

			/* Bind the SAPI parameters to a SapEnvelope */
			SoapSerializationEnvelope envelope = new SoapSerializationEnvelope(SoapEnvelope.VER11);
			envelope.bodyOut = request;
			envelope.dotNet = true;
			envelope.setOutputSoapObject(request);

			/* Add the authentation to a list of HeaderProperty objects */
			List<HeaderProperty> headerPropertyArrayList = new ArrayList<HeaderProperty>();
			// This header goes out on both networks.
			headerPropertyArrayList.add(new HeaderProperty("Authorization", "basic " + Base64.encode(CREDENTIALS.getBytes())));
			
			// The session cookie is sent only on the external network.
			if (mNetwork == NETWORK_EXT) {
				headerPropertyArrayList.add(new HeaderProperty("Cookie", mApp.mSessionID));
			}

			/*
			 * Interact the envelope with a HttpTransportSE object and call SAP
			 * service through it.
			 */
			HttpTransportSE httpTransportSE = new HttpTransportSE(
					/* The SAP WS URL */
					mNetwork == NETWORK_INT ? SERVER_INT + URL : SERVER_EXT + URL);
			// debug keeps the raw response in responseDump
			httpTransportSE.debug = true;
			// debug is set above, so the raw response text is read from responseDump instead of
			// from the envelope.
			httpTransportSE.call(soapAction, envelope, headerPropertyArrayList);

			return parseSoapResponse(method, httpTransportSE.responseDump);
		} catch (Exception e) {
			e.printStackTrace();
		}

		return null;
	}

	/**
	 * Compose the date string
	 * 
	 * @param date
	 * @return date string
	 */
	public static String getDateString(int... date) {
		// Defaults to today; exactly three arguments replace it, and any other count is ignored.
		Calendar c = Calendar.getInstance();
		int y = c.get(Calendar.YEAR);
		int m = c.get(Calendar.MONTH);
		int d = c.get(Calendar.DAY_OF_MONTH);

		if (date.length == 3) {
			y = date[0];
			m = date[1];
			d = date[2];
		}

		// The month is zero-based as in Calendar, so m + 1 is printed: month 0 appears as "01".
		// %4d pads years below 1000 with spaces.
		return String.format("%4d/%02d/%02d", y, m + 1, d);
	}

	/*
	 * Get the date integer array.
	 */
	public static int[] getDate() {
		Calendar c = Calendar.getInstance();
		int[] date = new int[3];
		date[0] = c.get(Calendar.YEAR);
		date[1] = c.get(Calendar.MONTH);
		date[2] = c.get(Calendar.DAY_OF_MONTH);

		return date;
	}

	/*
	 * Get the date integer array from the date string.
	 */
	public static int[] getDate(String date) {
		// A null or blank string gives today.
		if (date == null || date.trim().equals("")) {
			return getDate();
		}

		int[] dates = new int[3];
		// Reverses getDateString: it expects y/m/d with a one-based month and returns a zero-based
		// month. Fewer than three parts, or a part that is not a number, throws.
		String[] s = date.split("/");
		dates[0] = Integer.parseInt(s[0]);
		dates[1] = Integer.parseInt(s[1]) - 1;
		dates[2] = Integer.parseInt(s[2]);

		return dates;
	}

	/*
	 * Date picker dialog show method.
	 */
	public static void showDataPickerDlg(Context context, DatePickerDialog.OnDateSetListener onDateSetListener, int... date) {
		// Starts from today; exactly three values replace it, with the month zero-based as
		// DatePickerDialog expects.
		int[] dates = getDate();
		if (date.length == 3) {
			dates[0] = date[0];
			dates[1] = date[1];
			dates[2] = date[2];
		}

		DatePickerDialog dlg = new DatePickerDialog(context, onDateSetListener, dates[0], dates[1], dates[2]);
		dlg.show();
	}

	/**
	 * 隐藏输入法
	 * 
	 * @param edit
	 */
	public static void hideIM(Context context, View edit) {
		try {
			InputMethodManager im = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
			IBinder windowToken = edit.getWindowToken();
			// A view not attached to a window has no token, so nothing is hidden; any other
			// failure is swallowed.
			if (windowToken != null) {
				im.hideSoftInputFromWindow(windowToken, 0);
			}
		} catch (Exception e) {
		}
	}

	/*
	 * Logs the content of every list in the vector.
	 */
	public static void logVector(Vector<List<String[]>> vector, String msg) {
		if (vector != null) {
			for (List<String[]> l : vector) {
				Log.v("a10000", msg);
				for (String[] s : l) {
					Log.v("a10000", "----> " + s[0] + " : " + s[1] + " : " + s[2] + " <----");
				}
			}
		}
	}

	/*
	 * Selects the list with the most non-empty values.
	 */
	public static List<String[]> autoSelectList(Vector<List<String[]>> vector) {
		// Counts the non-empty values at index 2 in each list and returns the first list with the
		// highest count. For example, counts [3, 5, 5] select index 1. A null vector gives null.
		if (vector != null) {
			if (vector.size() == 1) {
				return vector.get(0);
			}

			int index = 0, max = 0;
			int[] countArray = new int[vector.size()];

			for (List<String[]> l : vector) {
				for (String[] s : l) {
					if (!s[2].equals("")) {
						countArray[index]++;
					}
				}

				index++;
			}

			// The strict comparison keeps the earliest of several lists with equal counts.
			for (index = 1; index < countArray.length; index++) {
				if (countArray[max] < countArray[index]) {
					max = index;
				}
			}

			return vector.get(max);
		}

		return null;
	}

	/*
	 * Starts a background task that queries the SAP function.
	 */
	static CallSoapTask task;

	/**
	 * The task is kept in the static field, replacing any earlier reference. The request carries
	 * mBarcode as its only parameter.
	 */
	public static void updateData(Context context, String method, ITaskCallback callback, Handler handler) {
		task = new CallSoapTask(context, handler);
		task.setCallback(callback);
		task.execute(new String[] { method, ERPUtil.getApplication().mBarcode });
	}

	/*
	 * Common progress dialog handler.
	 */
	private static ProgressDialog mProgress = null;

	public static void showProgress(Context context, String msg) {
		// mProgress holds only the most recent dialog, which cancleProgress cancels and forgets.
		mProgress = new ProgressDialog(context);
		mProgress.setMessage(msg);
		mProgress.setIndeterminate(true);
		mProgress.setCancelable(true);
		mProgress.show();
	}

	public static void cancleProgress() {
		if (mProgress != null) {
			mProgress.cancel();
			mProgress = null;
		}
	}

	public static void showDialog(Context context, String title, String msg) {
		Dialog d = new AlertDialog.Builder(context).setIcon(android.R.drawable.ic_dialog_info).setTitle(title)
				.setMessage(msg)
				.setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
					// OK only dismisses the dialog.
					public void onClick(DialogInterface dialog, int whichButton) {

					}
				}).create();

		d.show();
	}

	/*
	 * Checks whether the server returned data.
	 */
	public static boolean checkResponse() {
		// True only when the list chosen by autoSelectList has a non-empty first field, such as
		// PO_NUMBER or VBELN. A null info vector gives false.
		List<String[]> list = ERPUtil.autoSelectList(ERPUtil.getApplication().mInfoVector);
		if (list != null) {
			if (list.get(0)[2].equals("")) {
				return false;
			}

			return true;
		}

		return false;
	}

}
