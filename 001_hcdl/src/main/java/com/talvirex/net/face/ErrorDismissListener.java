/*
 * When the error dialog is dismissed, resets the static errorDialogShowing flag, which sendRequest
 * checks before sending, and logs the new value.
 */
package com.talvirex.net.face;

import android.content.DialogInterface;

final class ErrorDismissListener implements
		DialogInterface.OnDismissListener {
	final NET_AsyncTask task;

	ErrorDismissListener(NET_AsyncTask asynctask) {
		super();
		this.task = asynctask;
	}

	@Override
	public final void onDismiss(DialogInterface dialog) {
		NET_AsyncTask.errorDialogShowing = false;
		task.showLog("错误提示窗口关闭1",NET_AsyncTask.errorDialogShowing + "");
	}
}
