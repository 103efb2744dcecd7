package hcdl.Stock.SimulationStock.view;

/**
 * Wheel changed listener interface.
 * <p>The onChanged() method is called whenever current wheel positions is changed:
 * <ul>
 * <li> New Wheel position is set
 * <li> Wheel view is scrolled
 * </ul>
 */
 public interface OnWheelChangedListener {
	
	/**
	 * @param wheel
	 *            the wheel view whose state has changed
	 * @param oldValue
	 *            the old wheel value
	 * @param newValue
	 *            the new wheel new value
	 * 
	 */
	void onChanged(WheelView wheel, int oldValue, int newValue);
}
