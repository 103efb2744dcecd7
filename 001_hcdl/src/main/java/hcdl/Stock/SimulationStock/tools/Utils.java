/*
 * Reads one application-level meta-data entry from the manifest, returning null for a null
 * argument, a missing bundle or key, or a failed package lookup.
 */
package hcdl.Stock.SimulationStock.tools;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;

/**
 * 读取 AndroidManifest.xml 中 application 的 meta-data。
 */
public class Utils {

	/** meta-data 中 key 的值(如 "api_key"、"tg_channel")，没有时返回 null。 */
	public static String getMetaValue(Context context, String key) {
		if (context == null || key == null)
			return null;
		try {
			ApplicationInfo ai = context.getPackageManager().getApplicationInfo(context.getPackageName(),
					PackageManager.GET_META_DATA);
			Bundle meta = ai.metaData;
			if (meta == null)
				return null;
			Object value = meta.get(key);
			// Non-string values are turned into text; for example, an integer entry 123 gives
			// "123".
			return value == null ? null : String.valueOf(value);
		} catch (PackageManager.NameNotFoundException e) {
			return null;
		}
	}
}
