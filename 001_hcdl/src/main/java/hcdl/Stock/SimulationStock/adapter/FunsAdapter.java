/*
 * Renders a list of FunsInfo records as rows showing avatar, level badge, total return rate, fan
 * and follow counts, signature and a follow toggle button. Tapping a row opens PersonInfoActivity
 * for that user, and tapping the button starts an AsyncDownloadInfo task that hands
 * setfoucsHandler the flag and user id. The handler's doInBackground sends the request through
 * FriendsManager, and handlerResult flips isfoucs on the matching rows and rebinds. The datas list
 * is shared by binding, the click listeners and the handler, and refreshData swaps it out.
 */
package hcdl.Stock.SimulationStock.adapter;

import android.content.Context;
import android.content.Intent;
import android.database.DataSetObserver;
import android.graphics.Color;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import hcdl.Stock.SimulationStock.ImageLoader.AsyncImageLoader;
import hcdl.Stock.SimulationStock.PersonInfoActivity;
import hcdl.Stock.SimulationStock.R;
import hcdl.Stock.SimulationStock.buz.FriendsManager;
import hcdl.Stock.SimulationStock.conn.ARRequest;
import hcdl.Stock.SimulationStock.conn.ARResponse;
import hcdl.Stock.SimulationStock.model.AccountInfo;
import hcdl.Stock.SimulationStock.model.FunsInfo;
import hcdl.Stock.SimulationStock.model.ayncTaskModel;
import hcdl.Stock.SimulationStock.tools.AsyncDownloadInfo;
import hcdl.Stock.SimulationStock.tools.DownloadHandler;
import hcdl.Stock.SimulationStock.util.StringUtil;

import java.util.ArrayList;

/**
 * 我的粉丝列表适配器
 */
public class FunsAdapter extends BaseAdapter{
	private Context context;
	private ArrayList<FunsInfo> datas;
	private AsyncImageLoader asyncImageLoader;
	public final static String HIPPO_SERVICE_FRIENDS = "hcdl.stock.friends";
	/**
	 * Badge drawables indexed by level minus one, so level 1 uses dimg04 and level 5 uses dimg;
	 * only levels 1 to 5 have an entry.
	 */
	private int[] levimgs = new int[]{R.drawable.dimg04,R.drawable.dimg03,R.drawable.dimg02,R.drawable.dimg01,R.drawable.dimg};
	public FunsAdapter(Context context,ArrayList<FunsInfo> datas){
		this.context = context;
		this.datas = datas;
		asyncImageLoader = new AsyncImageLoader(context);
	}
	/**
	 * Only the reference is replaced, so later follow results update entries of the list passed in
	 * here.
	 */
	public void refreshData(ArrayList<FunsInfo> data){
		datas = data;
		notifyDataSetChanged();
	}
	@Override
	public int getCount() {
		
		return datas.size();
	}

	@Override
	public Object getItem(int position) {
		
		return datas.get(position);
	}
	/**
	 * Null observers are dropped here and never reach BaseAdapter's observable.
	 */
	public void unregisterDataSetObserver(DataSetObserver observer) {
		if (observer != null) {
			super.unregisterDataSetObserver(observer);
		}
	}
	@Override
	public long getItemId(int position) {
		
		// The id is the row position, so ids change whenever refreshData reorders or replaces the
		// list.
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		final ViewHolder viewHolder;
		// Views are inflated and looked up once per row view and cached in a ViewHolder stored as
		// its tag; recycled views reuse that holder.
		if (convertView == null) {
			convertView = LayoutInflater.from(context).inflate(R.layout.funs_item,null);
			viewHolder=new ViewHolder();
			viewHolder.funslayout = (LinearLayout) convertView.findViewById(hcdl.Stock.SimulationStock.R.id.funslayout);
			viewHolder.funsuser_img = (ImageView) convertView.findViewById(hcdl.Stock.SimulationStock.R.id.funsuser_img);
			viewHolder.funsuser_name = (TextView) convertView.findViewById(hcdl.Stock.SimulationStock.R.id.funsuser_name);
			viewHolder.funsuser_level = (Button) convertView.findViewById(hcdl.Stock.SimulationStock.R.id.funsuser_level);
			viewHolder.funsuser_zql=(TextView) convertView.findViewById(hcdl.Stock.SimulationStock.R.id.funsuser_zql);
			viewHolder.funsuser_funs=(TextView) convertView.findViewById(hcdl.Stock.SimulationStock.R.id.funsuser_funs);
			viewHolder.funsuser_foucs=(TextView) convertView.findViewById(hcdl.Stock.SimulationStock.R.id.funsuser_foucs);
			viewHolder.funsuser_info=(TextView) convertView.findViewById(hcdl.Stock.SimulationStock.R.id.funsuser_info);
			viewHolder.funs_btn=(Button) convertView.findViewById(hcdl.Stock.SimulationStock.R.id.funs_btn);
			convertView.setTag(viewHolder);
		}else {
			viewHolder=(ViewHolder) convertView.getTag();
		}
		final FunsInfo mFunsInfo=datas.get(position);
		// The photo path is set as the view tag before loading, so the loader can match the bitmap
		// to the current row; rows without a path show the default image.
		if (null != mFunsInfo.userPhotoPath) {
           viewHolder.funsuser_img.setTag(mFunsInfo.userPhotoPath);
           viewHolder.funsuser_img.setImageResource(R.drawable.icon_default);
			asyncImageLoader.loadImage(mFunsInfo.userPhotoPath, viewHolder.funsuser_img,"1");
			} else {
				viewHolder.funsuser_img.setTag("");
				viewHolder.funsuser_img.setImageResource(R.drawable.icon_default);
			}
		
		viewHolder.funsuser_name.setText(mFunsInfo.username);
		if(mFunsInfo.userlevel!=null&&!mFunsInfo.userlevel.equals("")){
			// The level must be decimal text; a non-numeric value makes Integer.valueOf throw
			// NumberFormatException. Out-of-range numbers such as 0 or 6 hide the badge but keep
			// its space (INVISIBLE).
			int rat = Integer.valueOf(mFunsInfo.userlevel);
			if(rat>0&&rat<6){
				viewHolder.funsuser_level.setVisibility(View.VISIBLE);
				viewHolder.funsuser_level.setBackgroundResource(levimgs[rat-1]);
			}else {
				viewHolder.funsuser_level.setVisibility(View.INVISIBLE);
			}
		}else {
			viewHolder.funsuser_level.setVisibility(View.INVISIBLE);
		}
		// The sign picks the color: "-2.5" shows "-2.5%" in green #267308, "3.1" shows "3.1%" in
		// red, and an empty value shows just "%" in grey.
		if(mFunsInfo.userzql.length()>0){
		if(mFunsInfo.userzql.substring(0, 1).equals("-")){
			viewHolder.funsuser_zql.setText(Html.fromHtml("<font color='black'>总收益率："+"</font><font color='#267308'>"+mFunsInfo.userzql+"%</font>"));
		}else {
			viewHolder.funsuser_zql.setText(Html.fromHtml("<font color='black'>总收益率："+"</font><font color='red'>"+mFunsInfo.userzql+"%</font>"));
		}
		}else {
			viewHolder.funsuser_zql.setText(Html.fromHtml("<font color='black'>总收益率："+"</font><font color='grey'>"+mFunsInfo.userzql+"%</font>"));
		}
		final String funno = StringUtil.getUnitString(mFunsInfo.userfuns);
		String attenno = StringUtil.getUnitString(mFunsInfo.userfoucs);
		viewHolder.funsuser_funs.setText(Html.fromHtml("<font color='black'>粉丝</font><font color='red'>"+funno+"</font>"));
		viewHolder.funsuser_foucs.setText(Html.fromHtml("<font color='black'>关注</font><font color='red'>"+attenno+"</font>"));
		//获取签名
		viewHolder.funsuser_info.setText(mFunsInfo.userinfo);
		// Only "0" means not followed and shows the "+关注" style; any other value is treated as
		// followed and shows "取消关注".
		if(mFunsInfo.isfoucs.equals("0")){
			viewHolder.funs_btn.setBackgroundResource(R.drawable.foucsbtnadd);
			viewHolder.funs_btn.setTextColor(Color.WHITE);
			viewHolder.funs_btn.setText("+关注");
			viewHolder.funs_btn.setTextSize(13);
			viewHolder.funs_btn.setPadding(0, 1, 0, 0);
		}else {
			viewHolder.funs_btn.setBackgroundResource(R.drawable.foucsbtn);
			viewHolder.funs_btn.setTextColor(Color.BLACK);
			viewHolder.funs_btn.setText("取消关注");
			viewHolder.funs_btn.setTextSize(11);
			viewHolder.funs_btn.setPadding(0, 2, 0, 0);
		}
		// The user id is captured per bind and sent as a string, so the result handler can find
		// the row again by user id.
		final String arg = mFunsInfo.userid;
		// The listener is set again on every bind so a recycled button always acts on the record
		// now shown.
		viewHolder.funs_btn.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// isfoucs is read at click time, so once handlerResult has updated it the next
				// click sends the opposite flag: "1" to follow, "0" to cancel.
				if(mFunsInfo.isfoucs.equals("0")){
					setFoucs("1",String.valueOf(arg));
				}else {
					setFoucs("0",String.valueOf(arg));
				}
			}
		});
		viewHolder.funslayout.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// The three extras carry the user id, name and level under the keys "userid",
				// "name" and "rating".
				Intent intent = new Intent(context,PersonInfoActivity.class);
				intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
				intent.putExtra("userid", mFunsInfo.userid);
				intent.putExtra("name", mFunsInfo.username);
				intent.putExtra("rating", mFunsInfo.userlevel);
				context.startActivity(intent);
			}
		});
		return convertView;
	}
	public class ViewHolder {
		LinearLayout funslayout;
		ImageView funsuser_img;
		TextView funsuser_name;
		TextView funsuser_zql;
		TextView funsuser_funs;
		TextView funsuser_foucs;
		TextView funsuser_info;
		Button funsuser_level;
		Button funs_btn;
	}
	/**
	 * flag and the row's user id travel as the two task parameters; doInBackground reads them back as
	 * params[0] and params[1].
	 */
	private void setFoucs(String flag,String arg){
		// Every click builds a new task, but all tasks share the single setfoucsHandler, which
		// tells results apart only by the ids they carry back.
		AsyncDownloadInfo sdif = new AsyncDownloadInfo(context,"正在处理，请稍后...",setfoucsHandler);
		sdif.setShow(false);
		sdif.setCancelable(true);
		sdif.execute(new String[] {flag,arg });
	}
	/**
	 * Scans the whole list and updates every entry whose userid matches, duplicates included; a
	 * null userid matches nothing.
	 */
	private void setRowFoucs(String userid, String isfoucs){
		for (FunsInfo info : datas) {
			if (userid != null && userid.equals(info.userid)) {
				info.isfoucs = isfoucs;
			}
		}
	}
	private DownloadHandler<ayncTaskModel> setfoucsHandler = new DownloadHandler<ayncTaskModel>(){

		@Override
		public void handlerResult(ayncTaskModel result) {
			// Error number 0 means success; each record in the response (walked with next())
			// triggers a rebind and a toast of its error_info text.
			if(result.getResponse().getErroNo()==0){
				while(result.getResponse().next()){
					if(result.getPamar02().equals("1")){
						// The row is looked up by the user id captured when it was bound; if the
						// list was replaced meanwhile and no longer holds that user, nothing changes.
						setRowFoucs(result.getPamar01(), "1");
						FunsAdapter.this.notifyDataSetChanged();
						Toast.makeText(context, result.getResponse().getValue("error_info"), Toast.LENGTH_SHORT).show();
					}else {
						setRowFoucs(result.getPamar01(), "0");
						FunsAdapter.this.notifyDataSetChanged();
						Toast.makeText(context, result.getResponse().getValue("error_info"), Toast.LENGTH_SHORT).show();
					}
				}
			}else {
				// On any other error number the list is left unchanged and only the error message
				// is shown.
				Toast.makeText(context, result.getResponse().getErrorMsg(), Toast.LENGTH_SHORT).show();
			}
			
		}

		@Override
		public ayncTaskModel doInBackground(String... params) {
			String flag = params[0];
			String flag02 = params[1];
			ARResponse responseList = new ARResponse();
			ARRequest request = new ARRequest();
			request.setParam("userid", AccountInfo.userId);
			request.setParam("attenuserid", flag02);
			request.setParam("type", flag);
			responseList = FriendsManager.setFoucs(null, request);
			
			// Carries the row's user id and the requested flag back to handlerResult as Pamar01 and
			// Pamar02.
			ayncTaskModel aynctaskmodel = new ayncTaskModel(responseList,flag02,flag,"");
			return aynctaskmodel;
		}
		
	};
}
