/*
 * Shows a competition's prize list as an expandable list headed by a competition image. onCreate
 * sets up the list and its header, and when the device is online it runs an AsyncDownloadInfo with
 * SpoilHandler. That handler's doInBackground fetches award rows through SpoilManager, and its
 * handlerResult regroups them into mGroupData, mChildData and mSeparatorsSet. These are the same
 * collection objects that were passed to the adapter's constructor, so the handler refills them in
 * place and then calls notifyDataSetChanged. Both analytics agents are told about each pause and
 * resume.
 */
package hcdl.Stock.SimulationStock;

import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.View;
import android.view.animation.AnimationUtils;
import android.widget.AbsListView;
import android.widget.AbsListView.OnScrollListener;
import android.widget.ExpandableListView;
import android.widget.ImageView;
import android.widget.ImageView.ScaleType;
import android.widget.ViewFlipper;

import com.chinaMobile.MobileAgent;
import com.umeng.analytics.MobclickAgent;

import hcdl.Stock.SimulationStock.ImageLoader.AsyncImageLoader;
import hcdl.Stock.SimulationStock.adapter.SpoilProvisionExpandableAdapter;
import hcdl.Stock.SimulationStock.buz.SpoilManager;
import hcdl.Stock.SimulationStock.conn.ARRequest;
import hcdl.Stock.SimulationStock.conn.ARResponse;
import hcdl.Stock.SimulationStock.log.CJLog;
import hcdl.Stock.SimulationStock.model.AccountInfo;
import hcdl.Stock.SimulationStock.tools.AsyncDownloadInfo;
import hcdl.Stock.SimulationStock.tools.DownloadHandler;
import hcdl.Stock.SimulationStock.util.NetStatusUtil;
import hcdl.Stock.SimulationStock.view.CJDialog;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeSet;

/**
 * 
 * 模拟股界 比赛奖项说明
 * 
 *
 */
public class SpoilProvisionActivity extends BasicActivity {

	private ExpandableListView provisionList;
	private SpoilProvisionExpandableAdapter adapter;
	private List<List<Map<String, String>>> mChildData;
	private List<Map<String, String>> mGroupData;
	/**
	 * Keyed by group index, which is award_type minus one; each set holds the positions, within
	 * that group's child list, of children whose ranking is "999".
	 */
	private Map<Integer, TreeSet<Integer>> mSeparatorsSet;  // 主要功能用户提供listView所需的分割器列表
	private ViewFlipper mViewFlipper;
	private ImageView mainHead;         //列表头部比赛头像
	private ImageView zhouimg;
	private ImageView bmwimg;
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.spoil_provision);
		
		provisionList = (ExpandableListView) findViewById(R.id.spoil_provision_list);
		
		// The header starts with the default competition drawable as its background, and
		// getDefaultBitmap may then start loading the real image into it.
		mainHead = new ImageView(this);
		mainHead.setPadding(0, 10, 0, 0);
		mainHead.setScaleType(ScaleType.FIT_XY);
		mainHead.setBackgroundResource(R.drawable.defmatch);
		getDefaultBitmap();
		
		mChildData = new ArrayList<List<Map<String, String>>>();
		mGroupData = new ArrayList<Map<String, String>>();
		mSeparatorsSet = new HashMap<Integer, TreeSet<Integer>>();
		adapter = new SpoilProvisionExpandableAdapter(this, mChildData, mGroupData, mSeparatorsSet);
		
		provisionList.setGroupIndicator(null);
		provisionList.setDivider(null);
		provisionList.setBackgroundResource(R.drawable.defaultbgd);
		Drawable drs = this.getResources().getDrawable(R.drawable.none); 
		provisionList.setSelector(drs);
		provisionList.setCacheColorHint(Color.TRANSPARENT); // 禁用CacheHint
		
		provisionList.setVerticalScrollBarEnabled(false);//滚动时是否显示滚动条
		// The header has to be added before setAdapter, because older ListView versions reject
		// addHeaderView once an adapter is set; it sits above all the groups.
		provisionList.addHeaderView(mainHead);
		provisionList.setAdapter(adapter);
		
		// 默认加载数据
		if (NetStatusUtil.isOnline(SpoilProvisionActivity.this)) {
			AsyncDownloadInfo sdif = new AsyncDownloadInfo(getParent(),
					"正在加载，请稍后...", SpoilHandler);
			sdif.setShow(false);
			sdif.setCancelable(true);
			sdif.execute();
		}else{
			CJDialog.toast(this,
					getString(R.string.check_network));
		}
	}
	private void getDefaultBitmap() {
		// Loads only when matchImgUrl is non-null and non-empty; otherwise the default background
		// set in onCreate stays.
		if(AccountInfo.matchImgUrl!=null && !"".equals(AccountInfo.matchImgUrl)){
			AsyncImageLoader asyncImageLoader = new AsyncImageLoader(
					SimulationAplication.context);
			mainHead.setTag(AccountInfo.matchImgUrl);
			asyncImageLoader.loadImage(AccountInfo.matchImgUrl, mainHead, "0");
		}

	}
	private void setListener() {
		provisionList.setOnScrollListener(new OnScrollListener() {
			
			@Override
			public void onScrollStateChanged(AbsListView view, int scrollState) {
				switch (scrollState) {
				case OnScrollListener.SCROLL_STATE_IDLE:
					if (provisionList.getFirstVisiblePosition() == 0) {
						if (mViewFlipper.getVisibility() == View.GONE) {
							mViewFlipper.setVisibility(View.VISIBLE);
							mViewFlipper.setAnimation(AnimationUtils.loadAnimation(
									SpoilProvisionActivity.this, R.anim.push_up_in2));
						}
					} else{
						if (mViewFlipper.getVisibility() == View.VISIBLE) {
							mViewFlipper.setAnimation(AnimationUtils.loadAnimation(
									SpoilProvisionActivity.this, R.anim.push_up_out2));
							mViewFlipper.setVisibility(View.GONE);
						}
					} break;
				case OnScrollListener.SCROLL_STATE_FLING:
					break;
				case OnScrollListener.SCROLL_STATE_TOUCH_SCROLL: 
					break;
				}
			}
			
			@Override
			public void onScroll(AbsListView view, int firstVisibleItem,
					int visibleItemCount, int totalItemCount) {
			}
		});
	}

	
	
	// 比赛奖项异步加载接口
	private DownloadHandler<ARResponse> SpoilHandler = new DownloadHandler<ARResponse>() {

		@Override
		public void handlerResult(ARResponse result) {
			// Clearing both lists makes a new result replace the old rows rather than append to
			// them.
			mChildData.clear();
			mGroupData.clear();

			Map<String, String> groupItem = new HashMap<String, String>();
			List<Map<String, String>> child = new ArrayList<Map<String, String>>();
			TreeSet<Integer> Separators = new TreeSet<Integer>();
			// groupType holds the award_type of the group being filled; award_type stays empty
			// only while the first row is read.
			String groupType = "", award_type = "";
			if (result.getErroNo() == 0) {
				// Consecutive rows with the same award_type form one group. For example, with
				// award_type values 1, 1, 2: row one sets groupType "1" and, since award_type is
				// still empty, opens group "1" under key 0. Row two reads "1", which matches, so
				// it joins that group. Row three reads "2" and opens group "2" under key 1.
				while (result.next()) {
					if(groupType.equals("")){
						groupType = result.getValue("award_type");
					}else{
						award_type = result.getValue("award_type");
					}
					String rank_desc = result.getValue("rank_desc");
					String award_desc = result.getValue("award_desc");
					String ranking = result.getValue("ranking");
					
					// A new group's tip map, child list and separator set are created and
					// registered here; the locals child and Separators keep pointing at them, so
					// later rows of the same type append to them.
					if(!groupType.equals(award_type) || award_type.equals("")){
						groupItem = new HashMap<String, String>();
						child = new ArrayList<Map<String,String>>();
						Separators = new TreeSet<Integer>(); 
						if(award_type.equals("")){
							award_type = groupType;	
						}else{
							groupType = award_type;
						}
						groupItem.put("tip", award_type);
						mGroupData.add(groupItem);
						mChildData.add(child);
						// award_type has to be a decimal integer, or Integer.valueOf throws
						// NumberFormatException.
						mSeparatorsSet.put(Integer.valueOf(award_type)-1, Separators);
					}
					HashMap<String, String> c = new HashMap<String, String>();
					c.put("ranking", ranking);
					c.put("rank_desc", rank_desc);
					c.put("award_desc", award_desc);
					child.add(c);
					// A ranking of "999" marks a separator row, and its index within the group is
					// recorded; for example, if it is the third child, 2 is stored.
					if("999".equals(ranking)){
						CJLog.e("ccqx", "size"+child.size());
						Separators.add(child.size()-1);
					}
				}
				adapter.notifyDataSetChanged();
				// Opens the first group only when at least one group was built.
				if(mGroupData.size()>0){
					provisionList.expandGroup(0);
				}
			} else {
				// On a nonzero error number, the server's error message is shown as a toast.
				CJDialog.toast(SpoilProvisionActivity.this, result.getErrorMsg());
			}

		}

		@Override
		public ARResponse doInBackground(String... params) {
			ARResponse result = new ARResponse();
			ARRequest arRequest = new ARRequest();
			// 奖项分类
			arRequest.setParam("i_award_type", "0");
			result = SpoilManager.getWEEKCXJPLB(SpoilProvisionActivity.this, arRequest);
			return result;
		}

	};

	
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
	}

	@Override
	public void onPause() {
		super.onPause();
		// Each analytics agent's onPause here is paired with its onResume call in onResume below.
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
