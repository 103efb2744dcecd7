/*
 * Wheel adapter over consecutive integers from minValue to maxValue inclusive. Item i is minValue
 * + i, formatted with an optional String.format pattern, and getDeviation returns minValue so
 * callers can turn an index back into its value.
 */
package hcdl.Stock.SimulationStock.view;

/**
 * 数字滚动轮的适配器：条目是从最小值到最大值的整数
 */
public class NumericWheelAdapter implements WheelAdapter {
	public static final int DEFAULT_MAX_VALUE = 9;
	private static final int DEFAULT_MIN_VALUE = 0;

	private int minValue;
	private int maxValue;
	// 格式，如"%02d"
	private String format;

	public NumericWheelAdapter() {
		this(DEFAULT_MIN_VALUE, DEFAULT_MAX_VALUE);
	}

	public NumericWheelAdapter(int minValue, int maxValue) {
		this(minValue, maxValue, null);
	}

	public NumericWheelAdapter(int minValue, int maxValue, String format) {
		this.minValue = minValue;
		this.maxValue = maxValue;
		this.format = format;
	}

	@Override
	public CharSequence getItem(int index) {
		// An out-of-range index gives null, and WheelView.onDraw skips such rows.
		if (index >= 0 && index < getItemsCount()) {
			int value = minValue + index;
			return format != null ? String.format(format, value) : Integer.toString(value);
		}
		return null;
	}

	@Override
	public int getItemsCount() {
		// The count is inclusive: 1..12 gives 12 items.
		return maxValue - minValue + 1;
	}

	@Override
	public int getMaximumLength() {
		// The length is the digit count of the larger magnitude plus one for a minus sign, so
		// -5..12 gives 2 + 1 = 3; the format pattern is not taken into account.
		int max = Math.max(Math.abs(maxValue), Math.abs(minValue));
		int maxLen = Integer.toString(max).length();
		if (minValue < 0) {
			maxLen++;
		}
		return maxLen;
	}

	/**
	 * 条目序号加上该值即为条目的数值
	 */
	@Override
	public int getDeviation() {
		return minValue;
	}
}
