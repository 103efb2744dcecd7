/*
 * Handles incoming push-service broadcasts for three actions. A MESSAGE payload is split on '|'
 * into at least four fields: field 0 an id, field 1 a type, field 2 content saved to shared
 * preferences, and field 3 HTML text for the notification. The type chooses a refresh broadcast
 * and, for types 1, 3, 4 and 10, a status-bar notification. A two-stage background chain then
 * runs: initHandler sets up the connection and passes the id and type to syncStatusHandler, which
 * sends them to PushInfoManager.SyncPushStatus. RECEIVE results are rebroadcast as a response
 * intent, and notification CLICKs open CustomActivity.
 */
package hcdl.Stock.SimulationStock.tools;

import android.app.AlertDialog;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.text.Html;

import hcdl.Stock.SimulationStock.CustomActivity;
import hcdl.Stock.SimulationStock.HelpCenterActivity;
import hcdl.Stock.SimulationStock.MessageActivity;
import hcdl.Stock.SimulationStock.PushTopMessageActivity;
import hcdl.Stock.SimulationStock.R;
import hcdl.Stock.SimulationStock.SimulationAplication;
import hcdl.Stock.SimulationStock.buz.PushInfoManager;
import hcdl.Stock.SimulationStock.conn.ARCorrespond;
import hcdl.Stock.SimulationStock.conn.ARRequest;
import hcdl.Stock.SimulationStock.conn.ARResponse;
import hcdl.Stock.SimulationStock.log.CJLog;
import hcdl.Stock.SimulationStock.model.AccountInfo;

public class PushMessageReceiver extends BroadcastReceiver {
	/**
	 * TAG to Log
	 */
	public static final String TAG = PushMessageReceiver.class.getSimpleName();
	/**
	 * 刷新推送message列表
	 */
	public static final String HIPPO_SERVICE_REFRESHPUSHMESSAGE = "hcdl.stock.refreshpushmessage";
	/**
	 * Broadcast action for any message type that no more specific branch below matches.
	 */
	public static final String HIPPO_SERVICE_REFRESHMESSAGE = "hcdl.stock.refreshmessage";
	/**
	 * Sent for both type 3 and type 4 messages, so one receiver refreshes after either kind.
	 */
	public static final String HIPPO_SERVICE_REFRESHWARNMESSAGE = "hcdl.stock.refreshwarnmessage";
	/**
	 * Fetched again on every onReceive, using the preference name and mode held by the application
	 * object.
	 */
	private SharedPreferences sharedPreferences;
	private SharedPreferences.Editor se;
	AlertDialog.Builder builder;

	@Override
	public void onReceive(Context context, Intent intent) {

		CJLog.e(TAG, ">>> Receive intent: \r\n" + intent);
		// Both handlers read this field after onReceive has returned, so it must be set before the
		// first background task starts.
		this.con = context;
		SimulationAplication sa = (SimulationAplication) context
				.getApplicationContext();
		sharedPreferences = context.getSharedPreferences(
				sa.sharedPrefName, sa.sharedPrefMode);
		if (intent.getAction().equals(
				"com.baidu.android.pushservice.action.MESSAGE")) {
			String message = intent.getStringExtra("message_string");
			// With no payload nothing is stored, broadcast or notified.
			if (message == null) {
				return;
			}

			// split takes a regex, so the pipe is escaped. For example "12|3|body|<b>hi</b>" gives
			// id 12, type 3, content "body" and HTML notification text. Trailing empty fields are
			// dropped, so "a|b|c|" yields only three fields.
			String[] contents = message.split("\\|");
			// Payloads with fewer than four fields are rejected before any index is read; fields
			// beyond the fourth are ignored.
			if (contents.length < 4) {
				CJLog.e(TAG, "onMessage: unexpected format: " + message);
				return;
			}

			// Each message overwrites the previous one: the title is always the same fixed string
			// and the content is field 2.
			if (sharedPreferences != null) {
				se = sharedPreferences.edit();
				se.putString("messagetitle", "消息");
				se.putString("messagecontent", contents[2].toString());
				se.commit();
			}
			CJLog.e(TAG, "onMessage: " + message);
			CJLog.e(TAG, "contents0: " + contents[0].toString());
			CJLog.e(TAG, "contents1: " + contents[1].toString());
			CJLog.e(TAG, "contents2: " + contents[2].toString());
			CJLog.e(TAG, "contents3: " + contents[3].toString());

			Intent sr;
			// Every well-formed message triggers a refresh broadcast, even when no notification
			// follows. Type 10 uses the same action string as
			// ConfigData.HIPPO_SERVICE_REFRESHHELPMESSAGE.
			if (contents[1].toString().equals("1")) {
				sr = new Intent(HIPPO_SERVICE_REFRESHPUSHMESSAGE);
			} else if(contents[1].toString().equals("3")) {
				sr = new Intent(HIPPO_SERVICE_REFRESHWARNMESSAGE);
			}else if(contents[1].toString().equals("4")) {
				sr = new Intent(HIPPO_SERVICE_REFRESHWARNMESSAGE);
			}else if(contents[1].toString().equals("10")) {
				sr = new Intent("hcdl.stock.refreshhelpmessage");
			} else {
				sr = new Intent(HIPPO_SERVICE_REFRESHMESSAGE);
			}
			context.sendBroadcast(sr);

			NotificationManager manger = (NotificationManager) context
					.getSystemService(Context.NOTIFICATION_SERVICE);

			// Notification IDs are 1011 for type 1, 1012 for both type 3 and type 4, and 1013 for
			// type 10. Because 3 and 4 share an ID, a new one of either type replaces one still
			// showing. Any other type gets no notification.
			if (contents[1].toString().equals("1")) {
				Notification noti = new Notification(R.drawable.pushmessageicon,
						context.getString(R.string.czxx), System.currentTimeMillis());
				Intent aIntent = new Intent();
				aIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				aIntent.setClass(context, PushTopMessageActivity.class);
				// Request code 0 is shared by every branch. Intents that differ only in extras
				// match an existing PendingIntent, so the two MessageActivity branches pass
				// FLAG_UPDATE_CURRENT to put their own flag in it.
				PendingIntent pi = PendingIntent.getActivity(context, 0, aIntent, 0);
				noti.setLatestEventInfo(context, "操作消息",
						Html.fromHtml(contents[3].toString()), pi);
				noti.defaults = Notification.DEFAULT_ALL;
				noti.flags = Notification.FLAG_AUTO_CANCEL;
				manger.notify(1011, noti);
			} else if (contents[1].toString().equals("3")){
				Notification noti = new Notification(R.drawable.pushmessageicon,
						context.getString(R.string.yjxx), System.currentTimeMillis());
				Intent aIntent = new Intent();
				aIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				// MessageActivity gets the flag "warn" here and "spoil" in the type 4 branch.
				aIntent.putExtra("flag", "warn");
				aIntent.setClass(context, MessageActivity.class);
				PendingIntent pi = PendingIntent.getActivity(context, 0, aIntent, PendingIntent.FLAG_UPDATE_CURRENT);
				noti.setLatestEventInfo(context, "预警消息",
						Html.fromHtml(contents[3].toString()), pi);
				noti.defaults = Notification.DEFAULT_ALL;
				noti.flags = Notification.FLAG_AUTO_CANCEL;
				manger.notify(1012, noti);
			}else if (contents[1].toString().equals("4")){
				Notification noti = new Notification(R.drawable.pushmessageicon,
						context.getString(R.string.hjxx), System.currentTimeMillis());
				Intent aIntent = new Intent();
				aIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				aIntent.putExtra("flag", "spoil");
				aIntent.setClass(context, MessageActivity.class);
				PendingIntent pi = PendingIntent.getActivity(context, 0, aIntent, PendingIntent.FLAG_UPDATE_CURRENT);
				noti.setLatestEventInfo(context, "基础服务消息",
						Html.fromHtml(contents[3].toString()), pi);
				noti.defaults = Notification.DEFAULT_ALL;
				noti.flags = Notification.FLAG_AUTO_CANCEL;
				manger.notify(1012, noti);
			}else if (contents[1].toString().equals("10") && !AccountInfo.helpisopen){
				Notification noti = new Notification(R.drawable.pushmessageicon,
						context.getString(R.string.bzzx), System.currentTimeMillis());
				Intent aIntent = new Intent();
				aIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				aIntent.putExtra("flag", "help");
				aIntent.setClass(context, HelpCenterActivity.class);
				PendingIntent pi = PendingIntent.getActivity(context, 0, aIntent, 0);
				noti.setLatestEventInfo(context, "帮助中心",
						Html.fromHtml(contents[3].toString()), pi);
				noti.defaults = Notification.DEFAULT_ALL;
				noti.flags = Notification.FLAG_AUTO_CANCEL;
				manger.notify(1013, noti);
			}



			// The status sync starts for every well-formed message, whether or not a notification
			// was shown. The id and type passed here feed initHandler, which starts
			// syncStatusHandler.
			AsyncDownloadInfo sdif = new AsyncDownloadInfo(context, "",
					initHandler);
			sdif.setShow(false);
			sdif.execute(contents[0].toString(), contents[1].toString());

		} else if (intent.getAction().equals(
				"com.baidu.android.pushservice.action.RECEIVE")) {
			String method = intent.getStringExtra("method");
			// error_msg is read as an int and forwarded as errcode; it is 0 when the extra is
			// absent.
			int result = intent.getIntExtra("error_msg", 0);
			byte[] content = intent.getByteArrayExtra("content");
			// Missing content becomes an empty string; the bytes are decoded with the platform
			// default charset.
			String toastString = content != null ? new String(content) : "";
			CJLog.e(TAG, "onMessage: method : " + method);
			CJLog.e(TAG, "onMessage: result : " + result);
			CJLog.e(TAG, "onMessage: content : " + toastString);

			Intent responseIntent = new Intent("bccsclient.action.RESPONSE");
			responseIntent.putExtra("method", method);
			responseIntent.putExtra("errcode", result);
			responseIntent.putExtra("content", toastString);
			context.sendBroadcast(responseIntent);

		} else if (intent.getAction().equals(
				"com.baidu.android.pushservice.action.notification.CLICK")) {
			CJLog.e(TAG, "intent=" + intent.toUri(0));

			// The title and content are passed through unchanged; either one is null if the click
			// intent lacks that extra.
			Intent aIntent = new Intent();
			aIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			aIntent.setClass(context, CustomActivity.class);

			String title = intent.getStringExtra("notification_title");
			aIntent.putExtra("notification_title", title);

			String content = intent.getStringExtra("notification_content");
			aIntent.putExtra("notification_content", content);
			context.startActivity(aIntent);
		}
	}

	private Context con;

	/**
	 * Second stage of the sync chain. It receives the id and type produced by initHandler and
	 * sends them to PushInfoManager as messageid and msgtype2.
	 */
	private DownloadHandler<ARResponse> syncStatusHandler = new DownloadHandler<ARResponse>() {
		public ARResponse doInBackground(String... p) {

			String messageid = p[0];
			String messagetype = p[1];
			ARResponse arResponse = new ARResponse();
			ARRequest arRequest = new ARRequest();
			CJLog.print("=================>messageid = " + messageid);
			arRequest.setParam("messageid", messageid);
			arRequest.setParam("msgtype2", messagetype);
			arResponse = PushInfoManager.SyncPushStatus(con, arRequest);
			return arResponse;
		}

		public void handlerResult(ARResponse arResponse) {
			arResponse.getErroNo();

		}
	};

	/**
	 * First stage of the sync chain. doInBackground initializes ARCorrespond's connection and
	 * returns the id and type unchanged. handlerResult then starts a second task with
	 * syncStatusHandler, so the status request only follows the connection setup.
	 */
	private DownloadHandler<String[]> initHandler = new DownloadHandler<String[]>() {

		@Override
		public void handlerResult(String[] result) {

			AsyncDownloadInfo sdif = new AsyncDownloadInfo(con, "",
					syncStatusHandler);
			sdif.setShow(false);
			sdif.execute(result[0], result[1]);
		}

		@Override
		public String[] doInBackground(String... p) {

			String id = p[0];
			String type = p[1];
			ARCorrespond.iniConnection();

			return new String[] { id, type };
		}

	};

}
