/*
 * Downloads an install package over HTTP on a background thread, shows its progress in a custom
 * notification, then offers the file to the package installer. onStartCommand stores the intent's
 * layout ids, view ids and description in fields that showProgress reads, posts a 0% notification,
 * and starts a thread that runs download and then builds the install intent. Both the download
 * loop and the completion step redraw the one notification through showProgress, so those fields
 * must be set before the thread starts.
 */
package hcdl.Stock.SimulationStock.tools;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.IBinder;
import android.widget.RemoteViews;

import hcdl.Stock.SimulationStock.log.CJLog;
import hcdl.Stock.SimulationStock.util.ConfigData;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * 下载新版本(或插件)安装包，进度显示在通知栏：通知的布局与其中标题、百分比、进度条的 id 由启动方传入
 * (extras: url, icon, layoutId, progressBarId, title, percent, desc)。下载完成后打开安装界面。
 */
public class UpdateService extends Service {

	private static final String TAG = "UpdateService";
	private static final String CHANNEL = "update";
	/**
	 * A fixed id, so each showProgress call replaces the one notification instead of adding
	 * another.
	 */
	private static final int NOTIFY_ID = 0x7f0a1001;

	private NotificationManager manager;
	private int icon, layoutId, progressBarId, titleId, percentId;
	private String desc;

	@Override
	public IBinder onBind(Intent intent) {
		return null;
	}

	@Override
	public int onStartCommand(Intent intent, int flags, final int startId) {
		if (intent == null || intent.getStringExtra("url") == null) {
			stopSelf(startId);
			return START_NOT_STICKY;
		}
		final String url = intent.getStringExtra("url");
		icon = intent.getIntExtra("icon", android.R.drawable.stat_sys_download);
		layoutId = intent.getIntExtra("layoutId", 0);
		progressBarId = intent.getIntExtra("progressBarId", 0);
		titleId = intent.getIntExtra("title", 0);
		percentId = intent.getIntExtra("percent", 0);
		desc = intent.getStringExtra("desc") == null ? "正在下载..." : intent.getStringExtra("desc");

		manager = (NotificationManager) getSystemService(NOTIFICATION_SERVICE);
		if (Build.VERSION.SDK_INT >= 26) {
			manager.createNotificationChannel(new NotificationChannel(CHANNEL, "下载", NotificationManager.IMPORTANCE_LOW));
		}
		showProgress(desc, 0, null);

		// Network reads block, and Android forbids network access on the main thread, so the
		// download runs on its own thread.
		new Thread(new Runnable() {
			@Override
			public void run() {
				File file = download(url);
				if (file != null) {
					Intent install = new Intent(Intent.ACTION_VIEW);
					// Android 7 起文件地址不能交给别的应用，安装包经 UpdateFileProvider 交出
					install.setDataAndType(Build.VERSION.SDK_INT >= 24 ? UpdateFileProvider.uriFor(file) : Uri.fromFile(file),
							"application/vnd.android.package-archive");
					// NEW_TASK is needed to start an activity from a service, and the read grant
					// lets the installer open the content URI.
					install.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_GRANT_READ_URI_PERMISSION);
					showProgress("下载完成，点击安装", 100, PendingIntent.getActivity(UpdateService.this, 0, install,
							PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE));
					// If the installer cannot be started here, the completion notification still
					// carries the same intent for the user to tap.
					try {
						startActivity(install);
					} catch (Exception e) {
						CJLog.e(TAG, "打开安装界面失败：" + e.getMessage());
					}
				} else {
					showProgress("下载失败", -1, null);
				}
				// stopSelf(startId) stops the service only if no later start has arrived.
				stopSelf(startId);
			}
		}).start();
		return START_NOT_STICKY;
	}

	/**
	 * 通知栏显示 title 与进度 percent(0到100)；percent 为 -1 时进度不变，只换标题。
	 * 有 contentIntent 或下载已结束时通知可清除。
	 */
	private void showProgress(String title, int percent, PendingIntent contentIntent) {
		RemoteViews views = new RemoteViews(getPackageName(), layoutId);
		views.setTextViewText(titleId, title);
		if (percent >= 0) {
			views.setTextViewText(percentId, percent + "%");
			views.setProgressBar(progressBarId, 100, percent, false);
		}
		// Only 0 to 99 keeps the notification ongoing. Both 100 (finished) and -1 (failed) give
		// ongoing false and auto-cancel true, so the user can clear it.
		boolean ongoing = percent >= 0 && percent < 100;
		Notification.Builder builder = Build.VERSION.SDK_INT >= 26 ? new Notification.Builder(this, CHANNEL)
				: new Notification.Builder(this);
		builder.setSmallIcon(icon).setTicker(desc).setContent(views).setOngoing(ongoing)
				.setAutoCancel(!ongoing).setOnlyAlertOnce(true);
		if (contentIntent != null)
			builder.setContentIntent(contentIntent);
		manager.notify(NOTIFY_ID, builder.build());
	}

	/** 安装包的下载目录：有SD卡时为其应用目录，否则为缓存目录；UpdateFileProvider 也从这里取。 */
	static File downloadDir(Context context) {
		return Util.ExistSDCard() ? new File(ConfigData.SDCARD_PATH) : context.getCacheDir();
	}

	/**
	 * 下载到SD卡应用目录(文件名取地址最后一段)，每进一个百分点刷新一次通知；失败返回 null。
	 */
	private File download(String url) {
		// Example: .../files/SimulationStock.apk?v=2 gives SimulationStock.apk, and a URL ending
		// in a slash gives update.apk.
		String name = url.substring(url.lastIndexOf('/') + 1);
		if (name.indexOf('?') >= 0)
			name = name.substring(0, name.indexOf('?'));
		if (name.equals(""))
			name = "update.apk";
		File dir = downloadDir(this);
		File file = new File(dir, name);
		HttpURLConnection conn = null;
		try {
			dir.mkdirs();
			conn = (HttpURLConnection) new URL(url).openConnection();
			conn.setConnectTimeout(10000);
			conn.setReadTimeout(20000);
			if (conn.getResponseCode() != HttpURLConnection.HTTP_OK)
				return null;
			// getContentLength returns -1 when the server sends no length; the percentage then
			// stays 0 and no progress update is drawn.
			long total = conn.getContentLength();
			InputStream in = conn.getInputStream();
			OutputStream out = new FileOutputStream(file);
			byte[] buf = new byte[8192];
			long done = 0;
			int last = 0;
			int n;
			while ((n = in.read(buf)) != -1) {
				out.write(buf, 0, n);
				done += n;
				// done is a long, so done*100 cannot overflow. For example, 8192 of 204800 bytes
				// gives 4. A value of 100 is never drawn here, because the completion step draws
				// 100%, so this loop draws at most 99 updates.
				int percent = total > 0 ? (int) (done * 100 / total) : 0;
				if (percent > last && percent < 100) {
					last = percent;
					showProgress(desc, percent, null);
				}
			}
			out.close();
			in.close();
			return file;
		} catch (Exception e) {
			CJLog.e(TAG, "下载失败：" + e.getMessage());
			// The partial file is removed so that no broken package is left in the directory.
			file.delete();
			return null;
		} finally {
			if (conn != null)
				conn.disconnect();
		}
	}
}
