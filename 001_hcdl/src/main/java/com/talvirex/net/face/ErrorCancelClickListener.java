/*
 * Positive-button handler for the error dialog; a click cancels the dialog, so its cancel and
 * dismiss listeners run.
 */
package com.talvirex.net.face;

import android.content.DialogInterface;

final class ErrorCancelClickListener implements DialogInterface.OnClickListener {
    final NET_AsyncTask task;

    ErrorCancelClickListener(NET_AsyncTask asynctask)
    {
      super();

      task=asynctask;
      
    }

    @Override
    public final void onClick(DialogInterface dialog, int val)
    {
      dialog.cancel();
    }
  }
