/*
 * Holds two in-memory string maps behind one lazily created shared instance: a persistent map that
 * CacheManager loads from and writes back to the hashtable table, and a temporary map that is kept
 * only in memory.
 */
package hcdl.Stock.SimulationStock.buz;

import java.util.HashMap;
import java.util.Map;

/**
 * 系统缓存模式,单例
 */
public class Cache {
    public final Map<String, String> keyValues = new HashMap<String, String>();
    public final Map<String, String> tempKeyValues = new HashMap<String, String>();
	private static Cache catche;

	public static Cache getInstance() {
		if (catche == null) {
			catche = new Cache();
		}
		return catche;
	}

	public void setValue(String key, String value) {
		keyValues.put(key, value);
	}

	/**
	 * A missing key reads as an empty string here, whereas getTempValue returns null for a missing
	 * key.
	 */
	public String getValue(String key) {
		String value = keyValues.get(key);
		if (value == null) {
			value = "";
		}
		return value;
	}

	public Map<String, String> getKeyValues() {
		return keyValues;
	}

	public void setTempValue(String key, String value) {
		tempKeyValues.put(key, value);
	}

	public String getTempValue(String key) {
		return tempKeyValues.get(key);
	}

	public Map<String, String> getTempKeyValues() {
		return tempKeyValues;
	}

}
