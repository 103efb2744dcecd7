package hcdl.Stock.SimulationStock.view;

/**
 * Wheel adapter interface
 */
public interface WheelAdapter {
    /**
     * Gets items count
     * @return the count of wheel items
     * 
     */
    public int getItemsCount();
    
    
    
    
    /**
     * 
     * Gets a wheel item by index.
     * @param index the item index
     * @return the wheel item text
     */
    public CharSequence getItem(int index);
    
    /**
     * getDeviation and getMaximumLength have no documentation here; implementations define their
     * meaning.
     */
    public int getDeviation();
    public int getMaximumLength();
}
