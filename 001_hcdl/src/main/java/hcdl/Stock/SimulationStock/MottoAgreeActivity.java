/*
 * Shows a list of signature choices loaded in the background, plus a blank last entry whose text
 * the user types in, and returns the picked one to the calling screen. onCreate binds the views
 * and adapter, then initData starts an AsyncDownloadInfo driven by MottoListHandler. Its
 * doInBackground fetches the list through MottoManager.getMottoList, and handlerResult rebuilds
 * datas and refreshes the adapter. The activity, adapter and handler all share datas, where a flag
 * of "1" marks the single selected entry. On confirm, the selected content is put in the "content"
 * extra with RESULT_OK before the screen finishes.
 */
package hcdl.Stock.SimulationStock;

import android.content.Intent;
import android.database.DataSetObserver;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.chinaMobile.MobileAgent;
import com.umeng.analytics.MobclickAgent;

import hcdl.Stock.SimulationStock.buz.MottoManager;
import hcdl.Stock.SimulationStock.conn.ARRequest;
import hcdl.Stock.SimulationStock.conn.ARResponse;
import hcdl.Stock.SimulationStock.model.AccountInfo;
import hcdl.Stock.SimulationStock.model.MottoInfo;
import hcdl.Stock.SimulationStock.tools.AsyncDownloadInfo;
import hcdl.Stock.SimulationStock.tools.DownloadHandler;

import java.util.ArrayList;

/**
 * 个性签名--编辑界面
 */
public class MottoAgreeActivity extends TopTitleActivity {

	private ListView mottolist;
	private MottoAdapter mottoadapter;
	/**
	 * Shared by the activity, adapter and handler; after a successful load the last element is
	 * always the blank user-editable entry.
	 */
	private ArrayList<MottoInfo> datas = new ArrayList<MottoInfo>();
	private Button true_btn; // 提交按钮
	private boolean isme = false;
	/**
	 * Filled on confirm from the first entry flagged "1"; an empty string means nothing usable was
	 * chosen.
	 */
	private String content = ""; // 签名内容

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.motto);
		// onResume runs after onCreate and sets "88", so "98" only holds until the activity first
		// resumes.
		AccountInfo.pagecount = "98";
		findView();
		setListener();
		initData();
	}

	/**
	 * 获取控件
	 */
	private void findView() {
		mottolist = (ListView) findViewById(R.id.mottolist);
		true_btn = (Button) findViewById(R.id.true_btn);
	}

	/** 注册事件监听器 */
	private void setListener() {
		true_btn.setOnClickListener(this);
		// The adapter must exist before data arrives, because handlerResult only refreshes when
		// mottoadapter is non-null.
		mottoadapter = new MottoAdapter();
		mottolist.setAdapter(mottoadapter);
	}

	/** 初始化数据 */
	private void initData() {
		// Work runs in MottoListHandler: doInBackground does the request and handlerResult
		// receives its response.
		AsyncDownloadInfo asyncDownload = new AsyncDownloadInfo(this, "正在加载，请稍后...", MottoListHandler);
		asyncDownload.setShow(false);
		asyncDownload.setCancelable(true);
		asyncDownload.execute();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
	}

	@Override
	public void onResume() {
		super.onResume();
		MobclickAgent.onResume(this); // 统计时长
		MobileAgent.onResume(this);
		AccountInfo.pagecount = "88";
	}

	@Override
	public void onPause() {
		super.onPause();
		MobclickAgent.onPause(this);
		MobileAgent.onPause(this);
	}

	@Override
	public void onClick(View v) {

		switch (v.getId()) {
		// initialTopViews relabels btnBack as "换一组", so it reloads the list; the new entries all
		// start with flag "0", which clears any selection.
		case R.id.btn_back: // 换一组
			initData();
			break;
		case R.id.true_btn:
			// The checkbox listeners keep at most one entry flagged, so the first match is the
			// selection. If the blank custom entry is picked but left empty, content stays "" and
			// the toast is shown.
			for (MottoInfo m : datas) {
				if ((m.flag).equals("1")) {
					content = m.content;
					break;
				}
			}
			if (content.equals("")) {
				creatToast("您还没有选择签名！");
				return;
			}
			Intent data = new Intent();
			data.putExtra("content", content);
			setResult(RESULT_OK, data);
			finish();
			break;
		// Relabelled "关闭" in initialTopViews; finishes without setResult, so the caller gets no
		// content.
		case R.id.btn_save:// 关闭
			finish();
			break;

		default:
			break;
		}

	}

	@Override
	protected void initialTopViews() {
		btnRefresh.setVisibility(View.GONE);
		btnSearch.setVisibility(View.GONE);
		btnSave.setVisibility(View.VISIBLE);
		btnSave.setText("关闭");
		btnBack.setBackgroundResource(R.drawable.btn_top_save);
		btnBack.setVisibility(View.VISIBLE);
		btnBack.setText("换一组");
		tvCode.setVisibility(View.GONE);
		tvTitle.setText("请选择签名");
	}

	/**
	 * 个性签名适配器
	 */
	class MottoAdapter extends BaseAdapter {

		LayoutInflater inflater;

		public MottoAdapter() {
			inflater = (LayoutInflater) getSystemService(LAYOUT_INFLATER_SERVICE);
		}

		/**
		 * Swaps in the given list and redraws; handlerResult passes the same datas list.
		 */
		public void refreshData(ArrayList<MottoInfo> data) {
			datas = data;
			notifyDataSetChanged();
		}

		@Override
		public int getCount() {
			return datas.size();
		}

		@Override
		public void unregisterDataSetObserver(DataSetObserver observer) {
			// Skips null observers instead of passing them to the superclass.
			if (observer != null) {
				super.unregisterDataSetObserver(observer);
			}
		}

		@Override
		public Object getItem(int position) {
			// Returns the index, not the MottoInfo; callers must look entries up in datas
			// themselves.
			return position;
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			ViewHolder holder = null;
			myViewHolder myHolder = null;

			// 最后一项为自定义签名，使用单独的布局
			if (convertView == null) {
				if (position == datas.size() - 1) {
					convertView = inflater.inflate(R.layout.mottomy_item, null);
					myHolder = new myViewHolder();
					myHolder.pi_mymotto = (EditText) convertView.findViewById(R.id.pimy_mymotto);
					myHolder.mottomy_sel = (ImageView) convertView.findViewById(R.id.mottomy_checkbox);
					convertView.setTag(myHolder);
				} else {
					convertView = inflater.inflate(R.layout.motto_item, null);
					holder = new ViewHolder();
					holder.motto_sel = (ImageView) convertView.findViewById(R.id.motto_sel);
					holder.motto_content = (TextView) convertView.findViewById(R.id.motto_content);
					convertView.setTag(holder);
				}

			} else {

				if (position == datas.size() - 1) {
					if (convertView.getTag() instanceof myViewHolder) {
						myHolder = (myViewHolder) convertView.getTag();
					} else {
						convertView = inflater.inflate(R.layout.mottomy_item, null);
						myHolder = new myViewHolder();
						myHolder.pi_mymotto = (EditText) convertView.findViewById(R.id.pimy_mymotto);
						myHolder.mottomy_sel = (ImageView) convertView.findViewById(R.id.mottomy_checkbox);
						convertView.setTag(myHolder);
					}

				} else {
					if (convertView.getTag() instanceof ViewHolder) {
						holder = (ViewHolder) convertView.getTag();
					} else {
						convertView = inflater.inflate(R.layout.motto_item, null);
						holder = new ViewHolder();
						holder.motto_sel = (ImageView) convertView.findViewById(R.id.motto_sel);
						holder.motto_content = (TextView) convertView.findViewById(R.id.motto_content);
						convertView.setTag(holder);
					}

				}

			}

			MottoInfo motto = datas.get(position);
			// The editable row shows only the checkbox state; the typed text lives in the EditText
			// and reaches datas through the watcher.
			if (position == datas.size() - 1) {
				if (motto.flag.equals("1")) {
					myHolder.mottomy_sel.setBackgroundResource(R.drawable.checkbox_sel);
				} else {
					myHolder.mottomy_sel.setBackgroundResource(R.drawable.checkbox_nor);
				}
				final int itemPosition = position;
				// Clears every flag, then flags this entry, so only one item is selected;
				// notifyDataSetChanged redraws all checkboxes.
				myHolder.mottomy_sel.setOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						for (MottoInfo m : datas) {
							if ((m.flag).equals("1")) {
								m.flag = "0";
							}
						}
						datas.get(itemPosition).flag = "1";
						notifyDataSetChanged();
					}
				});
				if(myHolder!=null && itemPosition==datas.size()-1){
					// Copies each edit into the last entry's content, which confirm then reads as
					// the chosen signature.
					myHolder.pi_mymotto.addTextChangedListener(new TextWatcher() {
						
						@Override
						public void onTextChanged(CharSequence s, int start, int before, int count) {
							datas.get(datas.size() - 1).content = s.toString();
						}
						
						@Override
						public void beforeTextChanged(CharSequence s, int start, int count, int after) {
						}
						
						@Override
						public void afterTextChanged(Editable s) {
						}
					});
				}
			} else {
				holder.motto_content.setText(motto.content);
				if (motto.flag.equals("1")) {
					holder.motto_sel.setBackgroundResource(R.drawable.checkbox_sel);
				} else {
					holder.motto_sel.setBackgroundResource(R.drawable.checkbox_nor);
				}
				final int itemPosition = position;
				// Same single-selection rule as the editable row: reset all flags, flag this
				// position, then redraw.
				holder.motto_sel.setOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						for (MottoInfo m : datas) {
							if ((m.flag).equals("1")) {
								m.flag = "0";
							}
						}
						datas.get(itemPosition).flag = "1";
						notifyDataSetChanged();
					}
				});
			}

			return convertView;
		}

		/**
		 * Holds the views of a plain row so a recycled view skips findViewById.
		 */
		class ViewHolder {
			ImageView motto_sel; // 签名选择
			TextView motto_content; // 签名内容
		}

		/**
		 * 自定义签名viewHolder
		 */
		class myViewHolder {
			EditText pi_mymotto; // 编辑个性签名控件
			ImageView mottomy_sel; // 签名选择
		}
	}

	/**
	 * 获取签名列表 Handler
	 */
	private DownloadHandler<ARResponse> MottoListHandler = new DownloadHandler<ARResponse>() {

		@Override
		public void handlerResult(ARResponse result) {
			// An error number of 0 means success; otherwise the response's message is shown as a
			// toast.
			if (result.getErroNo() == 0) {
				datas.clear();
				MottoInfo info;
				// Each returned row's sig_content becomes an unselected entry. The blank custom
				// entry is appended after the loop, so even an empty result gives a one-item list.
				while (result.next()) {
					String content = result.getValue("sig_content");
					String flag = "0";
					info = new MottoInfo(content, flag);
					datas.add(info);
				}
				info = new MottoInfo("", "0");
				datas.add(info);
				if (mottoadapter != null)
					mottoadapter.refreshData(datas);
			} else {
				creatToast(result.getErrorMsg());
			}
		}

		@Override
		public ARResponse doInBackground(String... params) {
			ARResponse arResponse = new ARResponse();
			ARRequest arRequest = new ARRequest();
			// The returned response is what handlerResult receives.
			return MottoManager.getMottoList(MottoAgreeActivity.this, arRequest);
		}
	};
}
