/*
 * Loading dialog built by createDialog, which applies the CustomProgressDialog style, sets the
 * customprogressdialog layout and centres the window. setMessage then fills in its text line and
 * returns the dialog so calls can be chained.
 */
package hcdl.Stock.SimulationStock.view;

import android.app.Dialog;
import android.content.Context;
import android.view.Gravity;
import android.widget.TextView;

import hcdl.Stock.SimulationStock.R;

/**
 * 居中的加载框(customprogressdialog)：转圈和一行提示文字
 */
public class CustomProgressDialog extends Dialog {

	public CustomProgressDialog(Context context, int theme) {
		super(context, theme);
	}

	public static CustomProgressDialog createDialog(Context context) {
		CustomProgressDialog dialog = new CustomProgressDialog(context, R.style.CustomProgressDialog);
		dialog.setContentView(R.layout.customprogressdialog);
		dialog.getWindow().getAttributes().gravity = Gravity.CENTER;
		return dialog;
	}

	/**
	 * 设置提示文字
	 */
	public CustomProgressDialog setMessage(String strMessage) {
		// The label is looked up on each call; the null check lets setMessage do nothing on a
		// dialog whose content view lacks that label, such as one made with the public
		// constructor.
		TextView tvMsg = (TextView) findViewById(R.id.id_tv_loadingmsg);
		if (tvMsg != null) {
			tvMsg.setText(strMessage);
		}
		return this;
	}
}
