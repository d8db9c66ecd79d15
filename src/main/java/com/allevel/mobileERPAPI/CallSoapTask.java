package com.allevel.mobileERPAPI;

import android.content.Context;
import android.os.AsyncTask;
import android.os.Handler;

import java.util.List;
import java.util.Vector;

/*
 * Calls a SAP function off the main thread: params are {method, barcode}. The
 * handler gets MSG_CREATE_PROGRES before and MSG_DESTORY_PROGRES after the
 * call, and the callback the method's name, or null when no data came back.
 */
public class CallSoapTask extends AsyncTask<String, Void, Vector<List<String[]>>> {
	private Handler mHandler;
	private ITaskCallback mCallback = null;
	private String mMethod = null;

	public CallSoapTask(Context context, Handler handler) {
		mHandler = handler;
	}

	public void setCallback(ITaskCallback callback) {
		mCallback = callback;
	}

	@Override
	protected void onPreExecute() {
		mHandler.sendEmptyMessage(App.MSG_CREATE_PROGRES);
	}

	@Override
	protected Vector<List<String[]>> doInBackground(String... params) {
		mMethod = params[0];
		return ERPUtil.callSoapMethod(params[0], params[1]);
	}

	@Override
	protected void onPostExecute(Vector<List<String[]>> result) {
		mHandler.sendEmptyMessage(App.MSG_DESTORY_PROGRES);
		if (mCallback != null) {
			mCallback.onTaskFinished(result != null ? mMethod : null);
		}
	}
}
