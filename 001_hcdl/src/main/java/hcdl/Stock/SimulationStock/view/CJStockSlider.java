/*
 * Builds a tab strip on CJToolBar with a left image on the first button, a right image on the last
 * and a middle image on the rest. It disables the checked tab's button and keeps one loaded flag
 * per tab. A tap goes through ItemChecked, which re-enables the other buttons, records the index
 * and then calls the caller's listener. isLoaded exists only once names are set, so
 * currentViewIsLoaded, reset and setLoaded need names first.
 */
package hcdl.Stock.SimulationStock.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;

import hcdl.Stock.SimulationStock.R;

public class CJStockSlider extends CJToolBar{

	private Boolean[] isLoaded;
	int checkindex = 0 ;
	public CJStockSlider(Context context, AttributeSet attrs) {
		super(context, attrs);
		if(getBtnNames()!=null&&getBtnNames().length>0){
			initBtnPics(getBtnNames().length);
		}
	}

	@Override
	public void setBtnNames(String[] names) {
		super.setBtnNames(names);
		initBtnPics(names.length);
	}
	
	@Override
	public void SetpartentWidth(int partentWidth){
		super.SetpartentWidth(partentWidth);
	}
	
	private void initBtnPics(int count){
		// Setting a new name list clears every loaded flag.
		isLoaded=new Boolean[count];
		reset();
		// With three tabs the images are tableft, tabmid, tabright; with two or fewer the fixed
		// pair tableft, tabright is used.
		if(count>2){
			int[] pics = new int[count];
			for(int i=0;i<count;i++){
				if(i==0){
					pics[i] =R.drawable.tableft;
				}else if(i==count-1){
					pics[i] =R.drawable.tabright;
				}else{
					pics[i] =R.drawable.tabmid;
				}
			}
			setBtnpics(pics);
		}else{
			setBtnpics(new int[]{R.drawable.tableft, R.drawable.tabright});
		}
	}
	
	@Override
	protected View getView(int index) {
		View v = super.getView(index);
		// The checked tab's view is disabled so it cannot be tapped again.
		if(index == checkindex){
			v.setEnabled(false);
		}
		return v;
	}
	
	public void setChecked(int i){
		// Only stores the index; views already built keep their enabled state until getView runs
		// again.
		checkindex = i;
	}
	public int getChecked(){
		return checkindex;
	}
	
	@Override
	public void setOnItemCheckedListener(OnItemCheckedListener listener) {
		// Wraps the listener so that sibling buttons are re-enabled and checkindex is updated
		// before the caller is told.
		super.setOnItemCheckedListener(new ItemChecked(listener));
	}
	
	
	
	private class ItemChecked implements OnItemCheckedListener{
		
		private OnItemCheckedListener listener;
		public ItemChecked(OnItemCheckedListener listener){
			this.listener = listener;
		}

		@Override
		public boolean onCheck(View view, int index) {
			if(view!=null&&view.getParent()!=null){
				for(int i=0;i<((ViewGroup)view.getParent()).getChildCount();i++){
					if(!((ViewGroup)view.getParent()).getChildAt(i).equals(view)){
						((ViewGroup)view.getParent()).getChildAt(i).setEnabled(true);
						checkindex=index;
					}else{
						continue;
					}
				}
				if(listener!=null){
					listener.onCheck(view, index);
				}
			}
			// Returns false whatever the wrapped listener returns.
			return false;
		}
	}
	
	public boolean currentViewIsLoaded() {
		// checkindex must be below the number of tabs given to initBtnPics.
		return isLoaded[checkindex];
	}
	
	public void reset() {
		for(int i=0;i<isLoaded.length;i++){
			isLoaded[i] = false;
		}
	}
	
	public void setLoaded(int checkindex) {
		isLoaded[checkindex] = true;
	}
	
}
