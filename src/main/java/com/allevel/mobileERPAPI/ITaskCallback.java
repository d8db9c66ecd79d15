/*
 * Callback that receives a string result when a task finishes.
 */
package com.allevel.mobileERPAPI;

public interface ITaskCallback {
	public void onTaskFinished(String soap);
}
