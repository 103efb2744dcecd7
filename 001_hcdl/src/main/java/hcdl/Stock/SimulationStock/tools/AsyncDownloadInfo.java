/*
 * Runs a DownloadHandler's work on a background thread behind an optional progress dialog. Before
 * starting, it checks connectivity through HttpTool.isNetEnable; if the network is down it shows a
 * toast and cancels itself, otherwise it shows the dialog. The handler's doInBackground result is
 * passed to its handlerResult once the dialog has been dismissed. setShow and setCancelable only
 * take effect when called before execute, because onPreExecute reads them.
 */
package hcdl.Stock.SimulationStock.tools;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.AsyncTask;
import android.widget.Toast;

import java.lang.ref.WeakReference;

public class AsyncDownloadInfo extends AsyncTask<String, Integer, Object> {

	private ProgressDialog mProgressDialog;
	private boolean isShow = true;
	private boolean isCancelable = false;
	/**
	 * Held weakly so the task does not keep its screen alive; the toast and dialog are skipped
	 * once it has been collected.
	 */
	protected WeakReference<Context> mContext;
	private String message;
	protected DownloadHandler mDownloadHandler;

	public ProgressDialog getmProgressDialog() {
		return mProgressDialog;
	}

	public AsyncDownloadInfo(Context context, String message,
			DownloadHandler downloadHandler) {
		mContext = new WeakReference<Context>(context);
		this.message = message;
		this.mDownloadHandler = downloadHandler;
	}

	@Override
	protected final void onPreExecute() {
		Context context = mContext.get();
		if (!HttpTool.isNetEnable()) {
			if (context != null) {
				Toast.makeText(context, "网络连接不可用，请稍后重试。", Toast.LENGTH_SHORT)
						.show();
			}
			// A task cancelled here reports through onCancelled instead of onPostExecute, so
			// handlerResult is not called.
			cancel(true);
		} else if (isShow && context != null) {
			mProgressDialog = new ProgressDialog(mContext.get());
			mProgressDialog.setMessage(message);
			mProgressDialog.setCancelable(isCancelable);
			mProgressDialog.setCanceledOnTouchOutside(false);
			mProgressDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {

				@Override
				public void onDismiss(DialogInterface dialog) {
					dialog.dismiss();
					AsyncDownloadInfo.this.cancel(true);
				}
			});
			mProgressDialog.show();
		}
	}

	@Override
	protected final Object doInBackground(String... params) {
		return mDownloadHandler.doInBackground(params);
	}

	@Override
	protected final void onPostExecute(Object result) {
		if (mProgressDialog != null && mProgressDialog.isShowing()) {
			mProgressDialog.dismiss();
		}
		mDownloadHandler.handlerResult(result);
	}

	public void setShow(boolean isShow) {
		this.isShow = isShow;
	}

	public void setCancelable(boolean isCancelable) {
		this.isCancelable = isCancelable;
	}

}
