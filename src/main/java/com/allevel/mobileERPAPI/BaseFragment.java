package com.allevel.mobileERPAPI;

import android.support.v4.app.Fragment;

/**
 * A page of the calling app's pager: it drops its buffered data on clearData() and takes
 * App.mBarcode on setBarcode().
 */
public abstract class BaseFragment extends Fragment {
	public abstract void clearData();

	public abstract void setBarcode();
}
