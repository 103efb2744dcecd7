/*
 * File and stream helpers: joining split asset parts into one file, reading files and streams into
 * byte arrays, writing byte arrays to files, decoding bitmaps and building timestamped temp image
 * paths. The temp directory is chosen once per process from the external storage state and cached
 * in a static field. Most methods let IOException reach the caller, while ResultImg and copyFile
 * catch exceptions themselves.
 */
package hcdl.Stock.SimulationStock.util;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Environment;
import android.text.format.DateFormat;

import java.io.BufferedOutputStream;
import java.io.BufferedReader;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.FileReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.Date;

public class FileUtil {
	
    public static String ASSETS_NAME = "cjsc.zip";
    /**
     * The loop includes ASSETS_SUFFIX_END, so raising it to 103 would require a third part in
     * assets.
     */
    private final static int ASSETS_SUFFIX_BEGIN = 101; 
    private final static int ASSETS_SUFFIX_END = 102; 
    
	/**
	 * 
	 * @param context
	 *            应用的上下文
	 * @throws IOException
	 */
	public static void copyBigDataBase(Context context) throws IOException {  
		
        String outFileName = ConfigData.STORAGE_PATH + ASSETS_NAME;  
        // STORAGE_PATH must already exist, because FileOutputStream does not create parent
        // directories; an existing file is overwritten.
        OutputStream myOutput = new FileOutputStream(outFileName);  
 
        // Joins the asset's parts in order: cjsc.zip.101, then cjsc.zip.102.
        for (int i = ASSETS_SUFFIX_BEGIN; i < ASSETS_SUFFIX_END + 1; i ++) {  
            InputStream myInput = context.getAssets().open(ASSETS_NAME + "." + i);  
            byte[] buffer = new byte[1024];  
            int length;  
            // Copies in 1 KB chunks; a read returning 0 or -1 ends the current part.
            while ((length = myInput.read(buffer))>0){
                myOutput.write(buffer, 0, length);  
            }  
            myOutput.flush();  
            myInput.close();  
        }  
        myOutput.close();  
	} 
	
	/**
	 * byte（字节）数组转成输入流
	 */
	public static InputStream getInputStreamFromByte(byte[] b) {
		InputStream bais = new ByteArrayInputStream(b);
		return bais;
	}

	/**
	 * 创建文件夹
	 * 
	 * @param filePath
	 */
	public static void makeDir(String filePath) {
		File filetemp = new File(filePath);
		// mkdir creates only the last path segment. Its false result, returned when the parent is
		// missing or the directory already exists, is ignored.
		filetemp.mkdir();
	}

	public static boolean exited(String path) {
		File filetemp = new File(path);
		return filetemp.exists();
	}

	public static Bitmap ResultImg(String path) {
		Bitmap bit = null;
		try {
			// decodeFile returns null for a missing or undecodable file, so callers must check for
			// null as well as for caught exceptions.
			bit = BitmapFactory.decodeFile(path);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return bit;
	}

	public static byte[] getByteFromInputStream(InputStream is)
			throws IOException {
		ByteArrayOutputStream bytestream = new ByteArrayOutputStream();
		int ch;
		// Reads one byte per call until -1. The stream is not closed here, so the caller still
		// owns it.
		while ((ch = is.read()) != -1) {
			bytestream.write(ch);
		}
		byte imgdata[] = bytestream.toByteArray();
		bytestream.close();
		return imgdata;
	}

	public static byte[] getByteFromFile(String fileName) throws IOException {

		File file = new File(fileName);

		// The buffer is sized from the file length, and reads repeat until it is full or the
		// stream ends.
		byte buf[] = new byte[(int) file.length()];
		FileInputStream fis = new FileInputStream(fileName);
		try {
			int off = 0;
			int n;
			// A missing file has length 0, and the FileInputStream above then throws. If the file
			// shrinks after its length is taken, the unread tail of buf stays zero.
			while (off < buf.length && (n = fis.read(buf, off, buf.length - off)) > 0) {
				off += n;
			}
		} finally {
			fis.close();
		}
		return buf;
	}

	public static void byteToFile(byte[] fb, String fileName) throws IOException {
		// A null array writes nothing and creates no file; otherwise any existing file is
		// replaced.
		if (fb != null) {
			BufferedOutputStream bos = new BufferedOutputStream(
					new FileOutputStream(new File(fileName)));
			bos.write(fb);
			bos.close();
		}
	}

	private void copyFile(String inFile, String outFile) {
		FileInputStream fileInputSream = null;
		FileOutputStream fileOutputStream = null;
		try {
			fileInputSream = new FileInputStream(new File(inFile));
			fileOutputStream = new FileOutputStream(new File(outFile));
			byte[] lReadOnetime = new byte[512];
			int lRead;

			// Copies in 512-byte blocks. An exception ends the copy without reporting it, and the
			// finally block then tries to close both streams.
			while ((lRead = fileInputSream.read(lReadOnetime)) != -1) {
				fileOutputStream.write(lReadOnetime, 0, lRead);
			}
		} catch (Exception e) {
		} finally {
			try {
				fileInputSream.close();
				fileOutputStream.close();
			} catch (Exception e) {
			}
		}
	}

	private static String mTempFilePath;

	public static String getTempFileName() {
		// The name is the current time to the second plus ".jpg", so two calls within the same
		// second return the same path.
		String fName = DateFormat.format("yyyyMMddhhmmss", new Date())
				.toString()
				+ ".jpg";

		// Cached after the first call: the storage state is checked only once, so the chosen
		// directory stays fixed even if the card is mounted later.
		if (mTempFilePath == null) {
			String ss = Environment.getExternalStorageState();
			if (Environment.MEDIA_MOUNTED.equals(ss)) {
				mTempFilePath = ConfigData.SDCARD_PATH + "temp/";
			} else {
				mTempFilePath = ConfigData.DATA_PATH + "temp/";
			}
		}
		File path = new File(mTempFilePath);
		// mkdirs also creates missing parent directories, unlike makeDir.
		if (!path.exists())
			path.mkdirs();

		File file = new File(mTempFilePath + fName);
		return mTempFilePath + fName;
	}

	private static String getFileContext(String cssFile) throws Exception {
		String context = "";
		BufferedReader br = new BufferedReader(new FileReader(cssFile));
		String data = br.readLine();
		while (data != null) {
			// readLine strips line endings, so "\r\n" becomes "\n" and a non-empty file's result
			// always ends with "\n".
			context = context + data + "\n";
			data = br.readLine();
		}
		br.close();
		return context;
	}

}
