/*
 * Hands a downloaded install package to the package installer as a read-only content URI.
 * UpdateService builds the URI with uriFor, which keeps only the file's name. openFile maps that
 * name back onto the same directory through UpdateService.downloadDir. getType reports the
 * package-archive type, and query, insert, delete and update do nothing.
 */
package hcdl.Stock.SimulationStock.tools;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.database.Cursor;
import android.net.Uri;
import android.os.ParcelFileDescriptor;

import java.io.File;
import java.io.FileNotFoundException;

/**
 * 把 UpdateService 下载的安装包只读地交给安装界面：content://hcdl.Stock.SimulationStock.update/文件名。
 * 不导出，只有带读权限的 intent 能打开；文件只从下载目录里取。
 */
public class UpdateFileProvider extends ContentProvider {

	static final String AUTHORITY = "hcdl.Stock.SimulationStock.update";

	static Uri uriFor(File file) {
		return new Uri.Builder().scheme("content").authority(AUTHORITY).appendPath(file.getName()).build();
	}

	@Override
	public boolean onCreate() {
		return true;
	}

	@Override
	public ParcelFileDescriptor openFile(Uri uri, String mode) throws FileNotFoundException {
		// Only the name part of the last path segment is kept, so the opened file always lies
		// directly in the download directory. The mode argument is ignored and the file is always
		// opened read-only.
		File file = new File(UpdateService.downloadDir(getContext()), new File(uri.getLastPathSegment()).getName());
		return ParcelFileDescriptor.open(file, ParcelFileDescriptor.MODE_READ_ONLY);
	}

	@Override
	public String getType(Uri uri) {
		return "application/vnd.android.package-archive";
	}

	@Override
	public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
		return null;
	}

	@Override
	public Uri insert(Uri uri, ContentValues values) {
		return null;
	}

	@Override
	public int delete(Uri uri, String selection, String[] selectionArgs) {
		return 0;
	}

	@Override
	public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
		return 0;
	}
}
