/*
 * Holds the state the screens share for the whole process: the authentication cookies, the scanned
 * barcode, the fragment set and the parsed SAP response vectors. onCreate reads the network choice
 * from the default preferences and registers this instance with ERPUtil. ERPUtil then writes the
 * session values and response vectors into these fields.
 */
package com.allevel.mobileERPAPI;

import android.app.Application;
import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;
import android.support.v4.app.FragmentActivity;
import android.support.v4.view.ViewPager;

import java.util.List;
import java.util.Vector;

public class App extends Application {

	/**
	 * Holds the full "PD-H-SESSION-ID=..." cookie string set by ERPUtil.processAuth; it is sent as
	 * the Cookie header on the external network.
	 */
	public String mSessionID = null;
	public String mPDECC = null;
	public ViewPager mPager = null;
	public String mBarcode = "";

	public FragmentActivity mFragmentActivity = null;
	public BaseFragment mCurrentScanFragment = null;
	public BaseFragment[] mFragments = null;
	public boolean mDirty = false;

	public Vector<List<String[]>> mInfoVector = null;
	public Vector<List<String[]>> mDetailVector = null;
	public Vector<List<String[]>> mReceiptResponseVector = null;
	public Vector<List<String[]>> mPostingResponseVector = null;

	public Context mContext = null;

	public final static int MSG_CREATE_DLG_1 = 0;
	public final static int MSG_CREATE_DLG_2 = 1;
	public final static int MSG_CREATE_PROGRES = 2;
	public final static int MSG_DESTORY_PROGRES = 3;

	/**
	 * Resets the per-job state only. mSessionID, mPDECC and mContext are kept, so the user stays
	 * authenticated after a job is cleared.
	 */
	public void clearApp() {
		mPager = null;
		mBarcode = "";
		mFragmentActivity = null;
		mCurrentScanFragment = null;
		mFragments = null;
		mInfoVector = null;
		mDetailVector = null;
		mDirty = false;
		mReceiptResponseVector = null;
		mPostingResponseVector = null;
	}

	@Override
	public void onCreate() {
		super.onCreate();

		// Get network state from sharedpreferences
		SharedPreferences sp = PreferenceManager.getDefaultSharedPreferences(getApplicationContext());
		// The preference key comes from a string resource; a missing value selects the internal
		// network.
		boolean isExternal = sp.getBoolean(getResources().getString(R.string.key_network), false);
		ERPUtil.setNetwork(isExternal ? ERPUtil.NETWORK_EXT : ERPUtil.NETWORK_INT);
		ERPUtil.setApplication(this);
	}

	@Override
	public void onTerminate() {
		super.onTerminate();
	}
}
