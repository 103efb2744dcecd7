/*
 * When the error dialog is cancelled, clears the shared errorDialogShowing flag so that
 * sendRequest of any task stops returning early, then logs the flag through the task.
 */
package com.talvirex.net.face;

import android.content.DialogInterface;

final class ErrorCancelListener implements
  DialogInterface.OnCancelListener {
	
	final NET_AsyncTask task;

    ErrorCancelListener(NET_AsyncTask asynctask)
    {
      super();

      task=asynctask;
     }

    @Override
    public final void onCancel(DialogInterface dialog)
    {
    	NET_AsyncTask.errorDialogShowing = false;
    	task.showLog( "错误提示窗口关闭2",NET_AsyncTask.errorDialogShowing+"");
    }
  }
