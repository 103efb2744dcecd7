/*
 * Callback that receives a date string and returns a string.
 */
package hcdl.Stock.SimulationStock.view;

public interface CalendarClick {
	public String calendarClick(String date);
}
