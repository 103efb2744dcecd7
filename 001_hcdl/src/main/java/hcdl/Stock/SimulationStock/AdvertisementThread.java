/*
 * Drives an ad page rotation. It loops forever, sending the current page index to the home page
 * handler and sleeping 10 seconds, and wraps to 0 once the index reaches the page count.
 */
package hcdl.Stock.SimulationStock;

import android.view.View;

import java.util.ArrayList;

public class AdvertisementThread extends Thread {
	HomePageActivity activity;
	ArrayList<View> pageViews;
	int i = 0;
	public AdvertisementThread(HomePageActivity activity,
			ArrayList<View> pageViews) {
		this.activity = activity;
		this.pageViews = pageViews;
	}
	
	public void setindex(int i) {
		this.i = i;
	}

	@Override
	public void run() {
		while (true) {
			if (i < pageViews.size()) {
				activity.handler.sendEmptyMessage(i);
				i++;
				try {
					Thread.sleep(10000);
				} catch (Exception e) {
					e.printStackTrace();
				}

			} else {
				i = 0;
			}
		}
	}
}
