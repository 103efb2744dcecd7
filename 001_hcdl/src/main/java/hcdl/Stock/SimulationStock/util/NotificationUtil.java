/*
 * Posts and cancels notifications through a NotificationManager that is fetched on first use and
 * kept in a static field. showNotification takes text resource IDs and an activity class name from
 * a CJJump. The tip-context resource ID also serves as the notification ID, so cancelNotification
 * needs that same resource ID to remove it.
 */
package hcdl.Stock.SimulationStock.util;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;

import hcdl.Stock.SimulationStock.R;
import hcdl.Stock.SimulationStock.model.CJJump;

public class NotificationUtil {

	public static void showNotification(Context context, CJJump jumpUtil) {
		try {
			if (mNM == null) {
				mNM = (NotificationManager) context
						.getSystemService(Context.NOTIFICATION_SERVICE);
			}
			CharSequence text = context.getText(jumpUtil.getTipContext());

			Notification notification = new Notification(R.drawable.cj_all_btn_email, text,
					System.currentTimeMillis());

			// 默认铃声

			notification.defaults = Notification.DEFAULT_SOUND;

			Intent intentMessage;
			Class className;
			// An unknown class name throws here; the catch below prints the stack trace and no
			// notification is posted.
			className = Class.forName(jumpUtil.getClassName());
			intentMessage = new Intent();
			intentMessage.putExtra("message", "messageInfo");
			intentMessage.setClass(context, className);
			// With request code 0 and no flags, a later call for the same class gets back the
			// PendingIntent already registered for it.
			PendingIntent contentIntent = PendingIntent.getActivity(context, 0,
					intentMessage, 0);
			notification.setLatestEventInfo(context, context
					.getText(jumpUtil.getTipName()), text, contentIntent);
			mNM.notify(jumpUtil.getTipContext(), notification);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	public static void cancelNotification(Context context, int source) {
		if (mNM == null) {
			mNM = (NotificationManager) context
					.getSystemService(Context.NOTIFICATION_SERVICE);
		}
		mNM.cancel(source);
	}

	private static NotificationManager mNM;

}
