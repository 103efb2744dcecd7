/*
 * Loads images for image views off the main thread. It checks a soft-reference memory map shared
 * by all instances, then a file cache, and downloads only when both miss. Work runs on a shared
 * pool of three threads. The bitmap is posted to the main thread and set only if the view's tag
 * still allows it.
 */
package hcdl.Stock.SimulationStock.ImageLoader;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Handler;
import android.os.Looper;
import android.widget.ImageView;

import hcdl.Stock.SimulationStock.log.CJLog;
import hcdl.Stock.SimulationStock.tools.HttpTool;
import hcdl.Stock.SimulationStock.tools.PictureUtils;
import hcdl.Stock.SimulationStock.tools.Util;
import hcdl.Stock.SimulationStock.util.ConfigData;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.lang.ref.SoftReference;
import java.util.HashMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * 按地址异步加载图片：先查内存，再查SD卡上的缓存文件(文件名为地址的 hashCode)，都没有才下载并存入缓存。
 * 调用前把地址设为 ImageView 的 tag，图片到达时 tag 已换成别的地址(列表行被复用)就不再设置。
 */
public class AsyncImageLoader {

	private static final String TAG = "AsyncImageLoader";
	/**
	 * Keys are the url's hashCode, '_' and the type, so round and plain versions of one url are
	 * cached separately.
	 */
	private static final HashMap<String, SoftReference<Bitmap>> imageCache = new HashMap<String, SoftReference<Bitmap>>();
	private static final ExecutorService executor = Executors.newFixedThreadPool(3);

	private Context context;
	private Handler handler = new Handler(Looper.getMainLooper());

	public AsyncImageLoader(Context context) {
		this.context = context;
	}

	/** 图片缓存目录。 */
	public static File getCacheDir() {
		return new File(ConfigData.SDCARD_PATH + "imagecache");
	}

	/**
	 * 去掉缓存文件名为 name(地址的 hashCode)的图片，内存里的一并去掉，下次重新下载。
	 */
	public static boolean remove(String name) {
		synchronized (imageCache) {
			imageCache.remove(name + "_0");
			imageCache.remove(name + "_1");
		}
		// Returns whether the file was deleted; the memory entries are removed either way.
		return new File(getCacheDir(), name).delete();
	}

	/**
	 * 把 url 的图片显示到 imageView。type 为 "1" 时是头像，裁成圆形；"0" 照原样显示。
	 */
	public void loadImage(final String url, final ImageView imageView, final String type) {
		// Empty, blank or literal "null" addresses and a null view are ignored, and the view is
		// left as it is.
		if (url == null || url.trim().equals("") || url.equals("null") || imageView == null)
			return;
		final String key = url.hashCode() + "_" + type;
		Bitmap cached = null;
		synchronized (imageCache) {
			SoftReference<Bitmap> ref = imageCache.get(key);
			if (ref != null)
				cached = ref.get();
		}
		if (cached != null) {
			imageView.setImageBitmap(cached);
			return;
		}
		executor.execute(new Runnable() {
			@Override
			public void run() {
				Bitmap bmp = loadBitmap(url);
				if (bmp == null)
					return;
				// Memory holds the rounded bitmap but the file keeps the downloaded bytes, so
				// rounding repeats after a file hit.
				if ("1".equals(type))
					bmp = PictureUtils.toRoundBitmap(bmp);
				final Bitmap result = bmp;
				synchronized (imageCache) {
					imageCache.put(key, new SoftReference<Bitmap>(result));
				}
				handler.post(new Runnable() {
					@Override
					public void run() {
						Object tag = imageView.getTag();
						// A null tag accepts any image.
						if (tag == null || url.equals(tag)) {
							imageView.setImageBitmap(result);
						}
					}
				});
			}
		});
	}

	/** 先读缓存文件，没有再下载，下载到的存入缓存文件。 */
	private Bitmap loadBitmap(String url) {
		File file = new File(getCacheDir(), String.valueOf(url.hashCode()));
		if (file.exists()) {
			Bitmap bmp = BitmapFactory.decodeFile(file.getPath());
			// A cache file that fails to decode falls through to a fresh download.
			if (bmp != null)
				return bmp;
		}
		byte[] data = HttpTool.get(url);
		if (data == null)
			return null;
		Bitmap bmp = BitmapFactory.decodeByteArray(data, 0, data.length);
		// Bytes are written only when they decode and external storage is present.
		if (bmp != null && Util.ExistSDCard()) {
			try {
				file.getParentFile().mkdirs();
				FileOutputStream out = new FileOutputStream(file);
				out.write(data);
				out.close();
			} catch (IOException e) {
				CJLog.e(TAG, "图片缓存失败：" + e.getMessage());
			}
		}
		return bmp;
	}
}
