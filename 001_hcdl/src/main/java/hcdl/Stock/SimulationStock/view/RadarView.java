/*
 * Vertical accordion: setAllView inflates one radar_item header per content view, appends the
 * header and then its content, and shows only the first section. Per-section open state lives in
 * flags, which starts with section 0 open and is exposed by getFlags. Clicking a header toggles
 * its content and icon. Opening a section also reports its top offset through OpenListener, so
 * setOpenListener must be called before a closed header is clicked.
 */
package hcdl.Stock.SimulationStock.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import hcdl.Stock.SimulationStock.R;
import hcdl.Stock.SimulationStock.log.CJLog;

//雷达图的自定义viewgroup
public class RadarView extends LinearLayout {
	//增加文字  子view点开,关闭的标示
	private Boolean[] flags={true,false,false,false,false,false};
	private OpenListener openListener = null;
	private LayoutInflater layoutInflater;
	private View title;
	private TextView titletxt;
	private ImageView titleimg;
	private static LinearLayout.LayoutParams WAP_WAP_LAYOUTPARAMS =
            new LinearLayout.LayoutParams(
                    LinearLayout.LayoutParams.FILL_PARENT,
                    LinearLayout.LayoutParams.WRAP_CONTENT);
	private Context con;
	public RadarView(Context context) {
		super(context);
		setOrientation(VERTICAL);
		this.con  =context;
		layoutInflater = (LayoutInflater)context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
	}
	public RadarView(Context context,AttributeSet attrs) {
		super(context,attrs);
		setOrientation(VERTICAL);
		this.con  =context;
		layoutInflater = (LayoutInflater)context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

	}
	
	public  Boolean[] getFlags(){
		return this.flags;
	}
	//设置标题
	public void setTitle(View[] title){
	}
	
	//设置内容视图
	public void setContentView(View[] content){
	}
	/**
	 * 设置标题和内容
	 * @param data
	 * @param content
	 */
	public void setAllView(String[] data ,View[] content){
		CJLog.e("ccqx", "setAllViewsetAllViewsetAllView");
		// data and flags are indexed by i, so data needs at least as many entries as content, and
		// content can hold at most six views, the length of flags.
		for(int i=0;i<content.length;i++){
			
			title = new View(this.con);
		    title = layoutInflater.inflate(R.layout.radar_item, null);
		    title.setLayoutParams(WAP_WAP_LAYOUTPARAMS);
		    
		    titletxt = new TextView(this.con);
		    titletxt = (TextView)title.findViewById(R.id.radar_title);
		    titletxt.setText(data[i]);
		    
		    titleimg = new ImageView(this.con);
		    titleimg = (ImageView)title.findViewById(R.id.radar_flag);
		    if(flags[i]){
		    	titleimg.setBackgroundResource(R.drawable.closeicon);
		    }else{
		    	titleimg.setBackgroundResource(R.drawable.openicon);
		    }
		    addView(title);
		    content[i].setLayoutParams(WAP_WAP_LAYOUTPARAMS);
			addView(content[i]);	
			// Only the first section starts visible, matching the default flags where only index 0
			// is true.
			if(i!=0){
				content[i].setVisibility(View.GONE);
			}else{
				content[i].setVisibility(View.VISIBLE);	
			}
			final int index=i;
			final ImageView img=titleimg;
			title.setOnClickListener(new OnClickListener(){
				@Override
				public void onClick(View v) {
					if(!flags[index]){//  展开
						int th=0;
						int ch=0;
						// The offset sums one header height per earlier section plus the heights
						// of earlier open contents; e.g. index 2 with 40px headers and section 0
						// open at 300px gives 80+300=380. Here title is the field, which holds the
						// last header inflated, so its height stands in for every header.
						for(int j=0;j<index;j++){
							th+=title.getHeight();
							if(flags[j]){
								ch+=content[j].getHeight();
							}
						}
						int allh=th+ch;
						content[index].setVisibility(View.VISIBLE);
						img.setBackgroundResource(R.drawable.closeicon);
						flags[index]=true;
						openListener.onTitleChange(index, flags[index], allh);
					}else{//收缩
						content[index].setVisibility(View.GONE);
						img.setBackgroundResource(R.drawable.openicon);
						flags[index]=false;
					}
				} 
			});	
		}
	}
	public void setOpenListener(OpenListener  openListener){
		this.openListener=openListener;
	}
	public OpenListener getOpenListener(){
		return this.openListener;
	}
	public interface OpenListener{
		public void onTitleChange(int index,boolean flag,int hei);
	}
}
