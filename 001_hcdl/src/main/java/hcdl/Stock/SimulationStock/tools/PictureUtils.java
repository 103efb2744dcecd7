/*
 * Turns a gallery pick or camera shot into a cropped avatar file. doCropPhoto takes the picking
 * activity's result and launches the system crop action with request code 3021. When that result
 * comes back, getPhotoFile saves the returned bitmap as photo.jpg or takes the returned file path.
 * Saved files go under ConfigData.SDCARD_PATH with fixed names, so each call overwrites the last.
 */
package hcdl.Stock.SimulationStock.tools;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Rect;
import android.net.Uri;
import android.os.Environment;

import hcdl.Stock.SimulationStock.ImageLoader.AsyncImageLoader;
import hcdl.Stock.SimulationStock.log.CJLog;
import hcdl.Stock.SimulationStock.util.ConfigData;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * 头像照片：从图库或相机取得后裁剪(结果的请求码为 3021)、存成文件待上传、裁成圆形、删除缓存。
 */
public class PictureUtils {

	private static final String TAG = "PictureUtils";
	/** 裁剪结果的请求码，onActivityResult 中据此取 getPhotoFile。 */
	private static final int PHOTO_CROP = 3021;

	public static boolean isSDCardExist() {
		return Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState());
	}

	/**
	 * 删除文件。只有名字的文件(如头像地址的 hashCode)指图片缓存中的那一张，内存中的一并删除。
	 */
	public static boolean delete(File file) {
		if (file == null)
			return false;
		if (!file.isAbsolute())
			return AsyncImageLoader.remove(file.getPath());
		return file.delete();
	}

	/**
	 * 把图库选中的图片(data.getData())或相机拍的照片(data 中的 "data")裁剪成 outputX x outputY 的正方形，
	 * 裁剪结果以请求码 3021 回到 activity。
	 */
	public static void doCropPhoto(Activity activity, Intent data, int outputX, int outputY) {
		if (data == null)
			return;
		Uri uri = data.getData();
		// A camera shot with no URI comes back only as a bitmap in the extras, so it is written to
		// disk to give the crop action a file URI to open.
		if (uri == null && data.getExtras() != null && data.getExtras().get("data") instanceof Bitmap) {
			File camera = saveBitmap((Bitmap) data.getExtras().get("data"), "camera.jpg");
			if (camera != null)
				uri = Uri.fromFile(camera);
		}
		if (uri == null)
			return;
		Intent intent = new Intent("com.android.camera.action.CROP");
		intent.setDataAndType(uri, "image/*");
		intent.putExtra("crop", "true");
		intent.putExtra("aspectX", 1);
		intent.putExtra("aspectY", 1);
		intent.putExtra("outputX", outputX);
		intent.putExtra("outputY", outputY);
		// return-data asks the crop activity to put the cropped bitmap into the result extras,
		// which getPhotoFile checks first.
		intent.putExtra("return-data", true);
		try {
			activity.startActivityForResult(intent, PHOTO_CROP);
		} catch (ActivityNotFoundException e) {
			CJLog.e(TAG, "没有可用的裁剪程序：" + e.getMessage());
		} catch (RuntimeException e) {
			CJLog.e(TAG, "无法打开裁剪程序：" + e.getMessage());
		}
	}

	/**
	 * 裁剪结果存成 JPEG 文件(photo.jpg)并返回；结果是文件地址时直接返回该文件。
	 */
	public static File getPhotoFile(Intent data) {
		File file = null;
		if (data != null && data.getExtras() != null && data.getExtras().get("data") instanceof Bitmap) {
			file = saveBitmap((Bitmap) data.getExtras().get("data"), "photo.jpg");
		} else if (data != null && data.getData() != null && data.getData().getPath() != null) {
			file = new File(data.getData().getPath());
		}
		// When data is null, holds neither form, or saving fails, the default photo.jpg path is
		// returned whether or not a file exists there.
		return file != null ? file : new File(ConfigData.SDCARD_PATH, "photo.jpg");
	}

	private static File saveBitmap(Bitmap bmp, String name) {
		File file = new File(ConfigData.SDCARD_PATH, name);
		try {
			// Creates the storage directory on first use; an IOException while opening or writing
			// is logged and turns into a null result.
			file.getParentFile().mkdirs();
			FileOutputStream out = new FileOutputStream(file);
			bmp.compress(Bitmap.CompressFormat.JPEG, 90, out);
			out.close();
			return file;
		} catch (IOException e) {
			CJLog.e(TAG, "保存照片失败：" + e.getMessage());
			return null;
		}
	}

	/**
	 * 取图片中间的正方形，裁成圆形(圆外透明)。
	 */
	public static Bitmap toRoundBitmap(Bitmap bitmap) {
		// Worked example: a 200x100 bitmap gives size 100, left 50 and top 0, so the middle
		// 100x100 square is copied.
		int size = Math.min(bitmap.getWidth(), bitmap.getHeight());
		int left = (bitmap.getWidth() - size) / 2;
		int top = (bitmap.getHeight() - size) / 2;
		Bitmap output = Bitmap.createBitmap(size, size, Bitmap.Config.ARGB_8888);
		Canvas canvas = new Canvas(output);
		Paint paint = new Paint();
		paint.setAntiAlias(true);
		canvas.drawCircle(size / 2f, size / 2f, size / 2f, paint);
		// SRC_IN keeps source pixels only where the circle was already drawn, leaving the corners
		// transparent.
		paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_IN));
		canvas.drawBitmap(bitmap, new Rect(left, top, left + size, top + size), new Rect(0, 0, size, size), paint);
		return output;
	}
}
