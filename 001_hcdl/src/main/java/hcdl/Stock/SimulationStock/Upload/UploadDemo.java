/*
 * Blocking upload of one file to a fixed path on the configured server, reported through an
 * optional listener. The listener first gets progress 0. It then gets either an error, or progress
 * 100 followed by the trimmed reply text as the file's address.
 */
package hcdl.Stock.SimulationStock.Upload;

import com.eltalor.client.ServerInfo;

import hcdl.Stock.SimulationStock.log.CJLog;
import hcdl.Stock.SimulationStock.tools.HttpTool;

import java.io.File;
import java.io.UnsupportedEncodingException;

/**
 * 上传头像：把文件以表单项 "file" POST 到上传地址，服务器的应答正文就是图片的访问地址。
 * 上传地址为 AS 服务器主机、端口上的 /upload。
 */
public class UploadDemo {

	private static final String TAG = "UploadDemo";

	public interface UploadListener {
		/** 上传进度，0 到 100。 */
		void onProgress(int progress);

		/** 上传成功，url 为图片的访问地址。 */
		void onFinish(String url);

		void onError(String msg);
	}

	private UploadListener listener;

	public void setUploadListener(UploadListener listener) {
		this.listener = listener;
	}

	private static String getUploadUrl() {
		return "http://" + ServerInfo.host + ":" + ServerInfo.port + "/upload";
	}

	/**
	 * 同步上传 file，结束前回调 onFinish 或 onError。
	 */
	public void send_url(File file) {
		// A null or missing file reports an error before anything is sent. Every listener call is
		// skipped when no listener is set.
		if (file == null || !file.exists()) {
			if (listener != null)
				listener.onError("文件不存在");
			return;
		}
		if (listener != null)
			listener.onProgress(0);
		byte[] data = HttpTool.post(getUploadUrl(), null, file);
		String url = null;
		if (data != null) {
			try {
				url = new String(data, "UTF-8").trim();
			} catch (UnsupportedEncodingException e) {
				CJLog.e(TAG, e.getMessage());
			}
		}
		// A failed request, a decoding error and an empty reply all end in the same error.
		if (url == null || url.equals("")) {
			if (listener != null)
				listener.onError("上传失败");
			return;
		}
		if (listener != null) {
			listener.onProgress(100);
			listener.onFinish(url);
		}
	}
}
