/*
 * Appends timestamped activity and detail lines to a log file on external storage, doing nothing
 * when no card is present or an argument is null.
 */
package hcdl.Stock.SimulationStock.tools;

import java.io.File;
import java.io.FileOutputStream;
import java.text.SimpleDateFormat;
import java.util.Date;

public class FileLog {
	public static final String format = "%s-----%s-----%s\r\n";

	private static File file;

	public static void write(String activity, String detail) {
		if (!Util.ExistSDCard()) {
			return;
		}
		if (activity == null || detail == null) {
			return;
		}
		// The dated file name is fixed on the first write, so later writes in the same process
		// keep using that day's file.
		if (null == file){
			file = new File("/sdcard/log_" + new SimpleDateFormat("yyyy-MM-dd").format(new Date()) + ".dat");
		}
		String time = new SimpleDateFormat("yyyy-MM-dd hh:mm:ss").format(new Date());
		String info = String.format(format, time, activity, detail);
		try {
			FileOutputStream outstream = new FileOutputStream(file, true);
			outstream.write(info.getBytes());
			outstream.flush();
			outstream.close();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
}
