/*
 * Shows a pull-to-refresh list of announcements fetched 20 at a time from NoticeManager, and opens
 * ContentActivity for a tapped one. onCreate binds the adapter and listeners, then starts a first
 * load through AsyncDownloadInfo. Pull-to-refresh and the startup load both fetch page 1 and
 * replace the list, while load-more fetches the next page and appends it. All three paths parse
 * rows into NoticeInfo, move flagged rows to the front, and hand the shared datas list to the
 * adapter, which reads that list directly when drawing rows.
 */
package hcdl.Stock.SimulationStock;

import android.content.Intent;
import android.database.DataSetObserver;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.chinaMobile.MobileAgent;
import com.umeng.analytics.MobclickAgent;

import hcdl.Stock.SimulationStock.buz.NoticeManager;
import hcdl.Stock.SimulationStock.conn.ARRequest;
import hcdl.Stock.SimulationStock.conn.ARResponse;
import hcdl.Stock.SimulationStock.model.NoticeInfo;
import hcdl.Stock.SimulationStock.tools.AsyncDownloadInfo;
import hcdl.Stock.SimulationStock.tools.DownloadHandler;
import hcdl.Stock.SimulationStock.view.RefreshListView;
import hcdl.Stock.SimulationStock.view.RefreshListView.IOnLoadMoreListener;
import hcdl.Stock.SimulationStock.view.RefreshListView.IOnRefreshListener;

import java.util.ArrayList;

/**
 * 公告
 */
public class NoticeActivity extends BasicActivity {
	private RefreshListView noticeList;
	/**
	 * Shared by the three load paths and the adapter; refreshData assigns this same list back, so
	 * all of them keep working on one instance.
	 */
	private ArrayList<NoticeInfo> datas = new ArrayList<NoticeInfo>();
	private NoticeAdapter noticedapter;
	private View footer;
	/**
	 * Last page number merged into datas; full reloads reset it to 1, and each load-more attempt
	 * raises it by one and lowers it again if that page is empty or fails.
	 */
	private int pos = 1;
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.notice);
		initViews();
		// Adapter and listeners are set up before the first load starts, so noticedapter is
		// already assigned when its result arrives.
		iniData();
		initData();
	}
	/**
	 * 初始化控件
	 */
	private void initViews() {
		noticeList = (RefreshListView)findViewById(R.id.notice_list);
	}

	/**
	 * 初始化数据
	 */
	private void iniData() {
		noticedapter = new NoticeAdapter();
		noticeList.setAdapter(noticedapter);
		// Pull-to-refresh reloads page 1 and replaces everything loaded so far.
		noticeList.setOnRefreshListener(new IOnRefreshListener() {

			public void OnRefresh() {
				new AsyncTask<Void, Void, ARResponse>() {

					protected ARResponse doInBackground(Void... params) {
						ARResponse resp = new ARResponse();
						ARRequest arRequest = new ARRequest();
						arRequest.setParam("count",20);
						arRequest.setParam("page",1);
						return NoticeManager.getNoticeList(NoticeActivity.this, arRequest);
					}

					protected void onPostExecute(ARResponse result) {
						if(result.getErroNo()==0){
							// Clearing only after the request succeeded keeps the old rows on
							// screen when a reload fails; pos goes back to 1 because only the
							// first page is now held.
							datas.clear();
							pos = 1;
							while(result.next()){
								// A row whose fields throw while being read is skipped, and the
								// remaining rows still load.
								try {
									String announ_title = result.getValue("announ_title");
									String announ_time = result.getValue("announ_time").toString();
									String id = result.getValue("idd");
									String is_top = result.getValue("is_top");
									NoticeInfo notice = new NoticeInfo(is_top, id, announ_title, announ_time, "");
									datas.add(notice);
								} catch (Exception e) {
								}
								
							}
							// Moves each row with noticflag "1" to index 0: the item is inserted
							// at the front and its old copy, now one slot later, is removed, so
							// the loop's next index is the following original row. Example: [A,
							// B*, C, D*] becomes [B*, A, C, D*] at i=1 and [D*, B*, A, C] at i=3,
							// so later pinned rows end up ahead of earlier ones.
							for(int i = 0; i<datas.size(); i++){
								if(datas.get(i).noticflag.equals("1")){
									datas.add(0,datas.get(i));
									datas.remove(i+1);
								}
							}
							if(noticedapter!=null){
								noticedapter.refreshData(datas);
							}
							// Both completion calls run on success and on failure, so the list's
							// refresh and load-more states are released either way; true is passed
							// to onLoadMoreComplete only when a further page comes back empty.
							noticeList.onRefreshComplete();
							noticeList.onLoadMoreComplete(false);
						}else{
							noticeList.onRefreshComplete();
							noticeList.onLoadMoreComplete(false);
							Toast.makeText(NoticeActivity.this, result.getErrorMsg(), Toast.LENGTH_SHORT).show();
						}
						// SetLoadingView gets false when the whole list holds 19 rows or fewer and
						// true from 20 up; the count covers all held rows, not just the last page.
						if(noticedapter != null){
							if(datas.size()<20){
								noticeList.SetLoadingView(false);
							}else{
								noticeList.SetLoadingView(true);
							}
						}
					}
					
				}.execute();
			}
		});
		noticeList.setOnLoadMoreListener(new IOnLoadMoreListener() {

			public void OnLoadMore() {
				new AsyncTask<Void, Void, ARResponse>() {

					protected ARResponse doInBackground(Void... params) {
						// pos is advanced before the request and sent as the page number, e.g.
						// from 1 to 2 on the first load-more; this runs on the background thread.
						pos = pos+1;
						ARResponse resp = new ARResponse();
						ARRequest arRequest = new ARRequest();
						arRequest.setParam("count",20);
						arRequest.setParam("page",pos);
						return NoticeManager.getNoticeList(NoticeActivity.this, arRequest);
					}

					protected void onPostExecute(ARResponse result) {
						if(result.getErroNo()==0){
							// An empty page ends paging: pos is stepped back so a later attempt
							// asks for the same page again, and onLoadMoreComplete gets true.
							if(result.getRowNum() == 0){
								pos = pos-1;
								Toast.makeText(NoticeActivity.this, "无更多数据！", Toast.LENGTH_SHORT).show();
								noticeList.onLoadMoreComplete(true);
							}else{
								while(result.next()){
									try {
										String announ_title = result.getValue("announ_title");
										String announ_time = result.getValue("announ_time").toString();
										String id = result.getValue("idd");
										String is_top = result.getValue("is_top");
										NoticeInfo notice = new NoticeInfo(is_top, id, announ_title, announ_time, "");
										// New rows are appended after the existing ones, and the
										// pinning pass below then runs over the whole combined
										// list.
										datas.add(notice);
									} catch (Exception e) {
									}
									
								}
								for(int i = 0; i<datas.size(); i++){
									if(datas.get(i).noticflag.equals("1")){
										datas.add(0,datas.get(i));
										datas.remove(i+1);
									}
								}
								if(noticedapter!=null){
									noticedapter.refreshData(datas);
								}
								noticeList.onLoadMoreComplete(false);
							}
						}else{
							// A failed page also rolls pos back, so the same page is requested
							// next time.
							pos = pos-1;
							noticeList.onLoadMoreComplete(false);
							Toast.makeText(NoticeActivity.this, result.getErrorMsg(), Toast.LENGTH_SHORT).show();
						}
						if(noticedapter != null){
							if(datas.size()<20){
								noticeList.SetLoadingView(false);
							}else{
								noticeList.SetLoadingView(true);
							}
						}
					}

				}.execute();
			}
		});
	}

	/**
	 * 初始化网络连接
	 */
	private void initData() {
		// The parent activity supplies the context for this task rather than this activity, and
		// the task is made cancelable.
		AsyncDownloadInfo sdif = new AsyncDownloadInfo(this.getParent(),"正在加载，请稍后...", starListHandler);
		sdif.setShow(false);
		sdif.setCancelable(true);
		sdif.execute();
	}
	/**
	 * 公告
	 */
	private DownloadHandler<ARResponse> starListHandler = new DownloadHandler<ARResponse>(){
		
		public ARResponse doInBackground(String  ...params) {
			ARResponse resp = new ARResponse();
			ARRequest arRequest = new ARRequest();
			arRequest.setParam("count",20);
			arRequest.setParam("page",1);
			return NoticeManager.getNoticeList(NoticeActivity.this, arRequest);
		}

		public void handlerResult(ARResponse result) {
			if(result.getErroNo()==0){
				datas.clear();
				pos = 1;
				while(result.next()){
					try {
						String announ_title = result.getValue("announ_title");
						String announ_time = result.getValue("announ_time").toString();
						String id = result.getValue("idd");
						String is_top = result.getValue("is_top");
						NoticeInfo notice = new NoticeInfo(is_top, id, announ_title, announ_time, "");
						datas.add(notice);
					} catch (Exception e) {
					}
					
				}
				for(int i = 0; i<datas.size(); i++){
					if(datas.get(i).noticflag.equals("1")){
						datas.add(0,datas.get(i));
						datas.remove(i+1);
					}
				}
				if(noticedapter!=null){
					noticedapter.refreshData(datas);
				}
				noticeList.onRefreshComplete();
				noticeList.onLoadMoreComplete(false);
			}else{
				noticeList.onRefreshComplete();
				noticeList.onLoadMoreComplete(false);
				Toast.makeText(NoticeActivity.this, result.getErrorMsg(), Toast.LENGTH_SHORT).show();
			}
			if(noticedapter != null){
				if(datas.size()<20){
					noticeList.SetLoadingView(false);
				}else{
					noticeList.SetLoadingView(true);
				}
			}
		}
	};

	/**
	 * 公告列表
	 * 
	 */
	class NoticeAdapter extends BaseAdapter {
		LayoutInflater inflater = (LayoutInflater) NoticeActivity.this
				.getSystemService(LAYOUT_INFLATER_SERVICE);

		@Override
		public int getCount() {
			return datas.size();
		}

		/**
		 * Points datas at the given list and asks the list view to redraw; every caller here
		 * passes datas itself.
		 */
		public void refreshData(ArrayList<NoticeInfo> data) {
			datas = data;
			notifyDataSetChanged();
		};

		@Override
		public Object getItem(int position) {
			return position;
		}

		/**
		 * A null observer is ignored rather than passed on to BaseAdapter.
		 */
		public void unregisterDataSetObserver(DataSetObserver observer) {
			if (observer != null) {
				super.unregisterDataSetObserver(observer);
			}
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(final int position, View convertView,
				ViewGroup parent) {
			ViewHolder mViewHolder;
			// Rows are inflated once and then recycled; the ViewHolder stored as the view's tag
			// saves the findViewById lookups on reuse.
			if (convertView == null) {
				convertView = inflater.inflate(R.layout.notice_item, null);
				mViewHolder = new ViewHolder();
				mViewHolder.noticelayout = (LinearLayout) convertView.findViewById(R.id.noticelayout);
				mViewHolder.notice_icon = (ImageView) convertView.findViewById(R.id.notice_icon);
				mViewHolder.notice_name = (TextView) convertView.findViewById(R.id.notice_name);
				mViewHolder.notice_time = (TextView) convertView.findViewById(R.id.notice_time);
				convertView.setTag(mViewHolder);
			} else {
				mViewHolder = (ViewHolder) convertView.getTag();
			}
			// The icon is made visible in both cases and only its background changes, the pinned
			// marker for noticflag "1" and a plain drawable otherwise, since a recycled view may
			// carry either.
			if(datas.get(position).noticflag.equals("1")){
				mViewHolder.notice_icon.setVisibility(View.VISIBLE);
				mViewHolder.notice_icon.setBackgroundResource(R.drawable.zdicon);
			}else{
				mViewHolder.notice_icon.setVisibility(View.VISIBLE);
				mViewHolder.notice_icon.setBackgroundResource(R.drawable.none);
			}
			mViewHolder.notice_name.setText(datas.get(position).noticename);
			mViewHolder.notice_time.setText(datas.get(position).noticetime);
			// The click listener is replaced on every bind, so a recycled row opens the notice at
			// its current position.
			final int arg = position;
			mViewHolder.noticelayout.setOnClickListener(new View.OnClickListener(){

				public void onClick(View v) {
					Intent intent = new Intent(NoticeActivity.this,ContentActivity.class);
					// CLEAR_TOP finishes any activities above an existing ContentActivity in the
					// task; the extras carry title, time, id and the fixed source tag "notice".
					intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
					intent.putExtra("name", datas.get(arg).noticename);
					intent.putExtra("time", datas.get(arg).noticetime);
					intent.putExtra("ids", datas.get(arg).noticeid);
					intent.putExtra("flag", "notice");
					startActivity(intent);
				
				}
				
			});
			return convertView;
		}

		class ViewHolder {
			LinearLayout noticelayout;
			ImageView notice_icon;
			TextView notice_name;
			TextView notice_time;
		}

	}

	/**
	 * Pause and resume are reported to both analytics agents so their session timing stays paired.
	 */
	public void onPause() {
		super.onPause();
		MobclickAgent.onPause(this);
		MobileAgent.onPause(this);
	}

	@Override
	protected void onResume() {
		super.onResume();
		MobclickAgent.onResume(this);
		MobileAgent.onResume(this);
	}
}
