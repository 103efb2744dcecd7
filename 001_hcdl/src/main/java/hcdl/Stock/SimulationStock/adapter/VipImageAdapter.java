/*
 * Shows up to five VipImgInfo entries as image rows, each a third of a given height less a fixed
 * margin. Each row's image is chosen by matching its product name against five fixed names, each
 * tied to one entry of the img array.
 */
package hcdl.Stock.SimulationStock.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import hcdl.Stock.SimulationStock.R;
import hcdl.Stock.SimulationStock.model.VipImgInfo;

import java.util.List;

public class VipImageAdapter extends BaseAdapter {

	private Context mContext;
	private List<VipImgInfo> imgs;
	private LayoutInflater mInflater;
	private String[] img;
	private int hight;
	public VipImageAdapter(Context context,List<VipImgInfo> imgs,String[] img,int hight) {
		mContext = context;
		mInflater = LayoutInflater.from(mContext);
		this.imgs=imgs;
		this.img=img;
		this.hight=hight;
	}

	@Override
	public int getCount() {
		return imgs.size()<=5?imgs.size():5;
	}

	@Override
	public Object getItem(int position) {
		return position;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		if (convertView == null) {
			convertView = mInflater.inflate(R.layout.vipimglist,null);
			holder = new ViewHolder();
			holder.img = (ImageView) convertView.findViewById(R.id.vip_img);
			// The row height comes from the constructor's hight: for 1060 the row is (1060-140)/3
			// = 306 px, so three rows take 918 of those pixels.
			AbsListView.LayoutParams param = new AbsListView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, (hight-140)/3);
			convertView.setLayoutParams(param);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		
		// img[0] to img[4] must hold decimal resource ids in the order of these names. A product
		// name outside the five sets no background on this bind.
		if(imgs.get(position).productname.equals("明星追踪")){
			holder.img.setBackgroundResource(Integer.valueOf(img[0]));
		}else if(imgs.get(position).productname.equals("个股雷达")){
			holder.img.setBackgroundResource(Integer.valueOf(img[1]));
		}else if(imgs.get(position).productname.equals("每日热点股")){
			holder.img.setBackgroundResource(Integer.valueOf(img[2]));
		}else if(imgs.get(position).productname.equals("股历")){
			holder.img.setBackgroundResource(Integer.valueOf(img[3]));
		}else if(imgs.get(position).productname.equals("投资组合")){
			holder.img.setBackgroundResource(Integer.valueOf(img[4]));
		}
		
		return convertView;
	}

	class ViewHolder {
	    ImageView img;
	}
	
}
