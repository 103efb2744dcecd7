/*
 * Feeds a ranking list: each RankingInfo becomes a ranking_item row whose child views are looked
 * up once and cached in a ViewHolder on the row's tag, so recycled rows skip findViewById. The
 * rank string chooses between a medal image for ranks "1" to "3" and the rank as plain text for
 * the rest, while the sign of the return string picks its color. refreshData swaps in a new list
 * and asks the list view to redraw. Tapping a row opens PersonInfoActivity for that user through a
 * weakly held Context.
 */
package hcdl.Stock.SimulationStock.adapter;

import android.content.Context;
import android.content.Intent;
import android.database.DataSetObserver;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import hcdl.Stock.SimulationStock.PersonInfoActivity;
import hcdl.Stock.SimulationStock.R;
import hcdl.Stock.SimulationStock.model.RankingInfo;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

public class RankingAdapter extends BaseAdapter{
	LayoutInflater inflater;
	/**
	 * Held weakly so the adapter does not keep the Context alive; every use goes through get().
	 */
	WeakReference<Context> context;
	List<RankingInfo> rdatas;
	
	public RankingAdapter(Context context, List<RankingInfo> data){
		this.context=new WeakReference<Context>(context);
		rdatas=data;
		// The inflater is fetched once here, while the caller still holds the passed Context
		// strongly.
		inflater=(LayoutInflater) this.context.get().getSystemService(
				Context.LAYOUT_INFLATER_SERVICE);
	}
	@Override
	public int getCount() {
		return rdatas.size();
	}

	@Override
	public Object getItem(int position) {
		// Returns the position itself rather than the RankingInfo; rows read rdatas directly by
		// index.
		return position;
	}

	/**
	 * Replaces the list reference without copying it and tells observers to redraw, so later edits
	 * to the passed list appear on the next notify.
	 */
	public void refreshData(ArrayList<RankingInfo> data) {
		rdatas=data;
		notifyDataSetChanged();
	}
	
	// 忽略为空的观察者
    @Override
    public void unregisterDataSetObserver(DataSetObserver obs) {
        // The base observable throws IllegalArgumentException for a null observer, so a null is
        // dropped here instead of reaching it.
        if (obs != null) {
            super.unregisterDataSetObserver(obs);
        }
    }
	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		ViewHolder mViewHolder;
		if (convertView == null) {
			// Inflating with a null parent drops the layout parameters of the row layout's root,
			// and the list view supplies its defaults.
			convertView = inflater.inflate(R.layout.ranking_item, null);
			mViewHolder=new ViewHolder();
			mViewHolder.rankinglayout=(LinearLayout) convertView.findViewById(R.id.rankinglayout);
			mViewHolder.r_flagimg=(ImageView) convertView.findViewById(R.id.r_flagimg);
			mViewHolder.r_btn=(Button) convertView.findViewById(R.id.r_btn);
			mViewHolder.r_flagtxt=(TextView) convertView.findViewById(R.id.r_flagtxt);
			mViewHolder.r_name=(TextView) convertView.findViewById(R.id.r_name);
			mViewHolder.r_sy=(TextView) convertView.findViewById(R.id.r_sy);
			mViewHolder.r_zc=(TextView) convertView.findViewById(R.id.r_zc);
			mViewHolder.r_cw=(TextView) convertView.findViewById(R.id.r_cw);
			convertView.setTag(mViewHolder);
		} else {
			mViewHolder=(ViewHolder) convertView.getTag();
		}
		// Ranks "1", "2" and "3" show the matching drawable and hide the text flag; INVISIBLE
		// keeps the hidden view's space, so the columns stay aligned.
		if(rdatas.get(position).rankingmc.equals("1")){//第一名现实图片
			mViewHolder.r_flagimg.setVisibility(View.VISIBLE);
			mViewHolder.r_flagtxt.setVisibility(View.INVISIBLE);
			mViewHolder.r_flagimg.setImageResource(R.drawable.one);
			mViewHolder.r_sy.setTextColor(Color.rgb(186, 62, 39));
		}else if(rdatas.get(position).rankingmc.equals("2")){
			mViewHolder.r_flagimg.setVisibility(View.VISIBLE);
			mViewHolder.r_flagtxt.setVisibility(View.INVISIBLE);
			mViewHolder.r_flagimg.setImageResource(R.drawable.two);
			mViewHolder.r_sy.setTextColor(Color.rgb(186, 62, 39));
		}else if(rdatas.get(position).rankingmc.equals("3")){
			mViewHolder.r_flagimg.setVisibility(View.VISIBLE);
			mViewHolder.r_flagtxt.setVisibility(View.INVISIBLE);
			mViewHolder.r_flagimg.setImageResource(R.drawable.three);
			mViewHolder.r_sy.setTextColor(Color.rgb(186, 62, 39));
		}else{
			mViewHolder.r_flagimg.setVisibility(View.INVISIBLE);
			mViewHolder.r_flagtxt.setVisibility(View.VISIBLE);
			// Any other rank, e.g. "12", is shown as " 12" with a leading space.
			mViewHolder.r_flagtxt.setText(" "+rdatas.get(position).rankingmc);
			mViewHolder.r_sy.setTextColor(Color.rgb(122, 122, 122));
		}
		mViewHolder.r_name.setText(rdatas.get(position).rankingname);
		// Colors the return string: a leading "-" as in "-3.20" gives green, exactly "0.00" gives
		// gray, and anything else, such as "5.10" or "0", gives red. The length check keeps
		// substring from failing on an empty string.
		if(rdatas.get(position).rankingsy.length()>0 && rdatas.get(position).rankingsy.substring(0,1).equals("-")){
			mViewHolder.r_sy.setTextColor(Color.rgb(38, 115, 8));
		}else if(rdatas.get(position).rankingsy.equals("0.00")){
			mViewHolder.r_sy.setTextColor(Color.rgb(122, 122, 122));
		}else{
			mViewHolder.r_sy.setTextColor(Color.rgb(226, 90, 103));
		}
		mViewHolder.r_sy.setText(rdatas.get(position).rankingsy+"%");
		// Assets are shown with the unit 万 (ten thousand) appended; the value itself is not
		// scaled.
		mViewHolder.r_zc.setText(rdatas.get(position).rankingzc+"万");
		mViewHolder.r_cw.setText(rdatas.get(position).rankingcw+"%");
		final int itemPosition = position; 
		// The listener is set again on every bind, so a recycled row opens the user now at this
		// position rather than the one it was first built for.
		mViewHolder.rankinglayout.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(context.get(), PersonInfoActivity.class);
				// FLAG_ACTIVITY_CLEAR_TOP reuses a PersonInfoActivity already in the task by
				// finishing the activities above it.
				intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
				intent.putExtra("name", rdatas.get(itemPosition).rankingname);
				intent.putExtra("userid", rdatas.get(itemPosition).userid);
				intent.putExtra("rating", rdatas.get(itemPosition).rankinglevel);
				context.get().startActivity(intent);
			}
		});
		return convertView;
	}

	class ViewHolder {
		LinearLayout rankinglayout;
		TextView r_name,r_zc,r_sy,r_cw,r_flagtxt,rtitle_sy;
		ImageView r_flagimg;
		Button r_btn;
	}
}
