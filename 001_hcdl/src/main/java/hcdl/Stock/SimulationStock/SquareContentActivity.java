/*
 * Shows one square post with its author, level badge and reply count in a list header, and lists
 * the post's replies below in pages of ten. The post arrives as a serialized SquareInfo extra.
 * onCreate builds the views, fills the header, then loads page 1 through getReMessage. Pulling the
 * list asks for the next page only once at least ten replies are shown. Both loads share the page
 * number pos, the reply list datas and the last response arResponse. The comment button opens a
 * reply screen, and a successful result there reloads page 1 and raises the count.
 */
package hcdl.Stock.SimulationStock;

import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.chinaMobile.MobileAgent;
import com.umeng.analytics.MobclickAgent;

import hcdl.Stock.SimulationStock.ImageLoader.AsyncImageLoader;
import hcdl.Stock.SimulationStock.adapter.SquareReContentAdapter;
import hcdl.Stock.SimulationStock.buz.FriendsManager;
import hcdl.Stock.SimulationStock.conn.ARRequest;
import hcdl.Stock.SimulationStock.conn.ARResponse;
import hcdl.Stock.SimulationStock.model.AccountInfo;
import hcdl.Stock.SimulationStock.model.ReSquareInfo;
import hcdl.Stock.SimulationStock.model.SquareInfo;
import hcdl.Stock.SimulationStock.tools.AsyncDownloadInfo;
import hcdl.Stock.SimulationStock.tools.DownloadHandler;
import hcdl.Stock.SimulationStock.util.StringUtil;
import hcdl.Stock.SimulationStock.view.OnRefreshListener;
import hcdl.Stock.SimulationStock.view.PullToRefreshListView;

import java.util.ArrayList;

public class SquareContentActivity extends TopTitleActivity {

	private ImageView square_plcontent;
	private TextView squareuser_namec, squareuser_contentc, square_plc;
	private ImageView squareuser_imgc;
	private SquareInfo squareInfo;
	private PullToRefreshListView square_listc;
	/**
	 * Reply rows behind the adapter; the first-page load clears and refills it, while later pages
	 * append to it.
	 */
	private ArrayList<ReSquareInfo> datas = new ArrayList<ReSquareInfo>();
	private SquareReContentAdapter squareReContentAdapter;
	/**
	 * Last page loaded. It is set to 1 after a good first load, raised before each next-page
	 * request, and lowered back when that request fails or returns no rows.
	 */
	private int pos = 1;
	private View header, footer;
	private Button squareuser_levelc;
	/**
	 * Badge images indexed by level minus one, so level 1 uses the first entry and level 5 the
	 * last.
	 */
	private int[] levimgs = { R.drawable.dimg04, R.drawable.dimg03,
			R.drawable.dimg02, R.drawable.dimg01, R.drawable.dimg };
	/**
	 * Written by whichever request ran last and read by its result callback, so the first-page
	 * load and the paging load share it.
	 */
	private ARResponse arResponse = new ARResponse();

	@Override
	public void onCreate(Bundle savedInstanceState) {

		super.onCreate(savedInstanceState);

		// Read before the views are built because initData and the comment button both depend on
		// it.
		squareInfo = (SquareInfo) getIntent().getSerializableExtra("SquareInfo");
		setContentView(R.layout.squarecontent);

		// initView must run first, since initData fills the header views it finds and attaches the
		// header to the list.
		initView();

		initData();

		getReMessage();
	}

	private void initView() {
		// Header and footer are inflated without a parent. The header holds the post's author,
		// text and reply count and is added to the list in initData.
		header = LayoutInflater.from(this).inflate(R.layout.listtop, null);
		footer = LayoutInflater.from(this).inflate(R.layout.list_footer, null);

		squareuser_imgc = (ImageView) header.findViewById(R.id.squareuser_imgc);
		squareuser_namec = (TextView) header.findViewById(R.id.squareuser_namec);
		squareuser_contentc = (TextView) header
				.findViewById(R.id.squareuser_contentc);
		square_plc = (TextView) header.findViewById(R.id.square_plc);
		squareuser_levelc = (Button) header.findViewById(R.id.squareuser_levelc);
		square_listc = (PullToRefreshListView) findViewById(R.id.square_listc);

		square_plcontent = (ImageView) findViewById(R.id.square_plcontent);
		square_plcontent.setFocusable(true);
		square_plcontent.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {

				creatToast("开始发表评论!");
				Intent intent = new Intent();
				// Passes the post id and the current user id under the keys messageid and usreid;
				// request code 0 is the one onActivityResult checks.
				intent.putExtra("messageid", squareInfo.mssageid);
				intent.putExtra("usreid", AccountInfo.userId);
				intent.setClass(SquareContentActivity.this,
						reContentActivity.class);
				startActivityForResult(intent, 0);
			}
		});

	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		if (resultCode == RESULT_OK) {
			switch (requestCode) {
			case 0:
				if (null != data) {
					// Only status "1" counts as a posted reply. It reloads page 1 and raises the
					// shown count by one. For example, a stored count of "4" shows 评论(5) and is
					// saved back as "5", so the next reply shows 6.
					if ((data.getStringExtra("status")).equals("1")) {
						getReMessage();
						square_plc.setText("评论("
								+ String.valueOf(Integer
										.valueOf(squareInfo.squarerecount) + 1)
								+ ")");
						squareInfo.squarerecount = String.valueOf(Integer
								.valueOf(squareInfo.squarerecount) + 1);
					}
				}
				break;
			default:
				break;
			}
			super.onActivityResult(requestCode, resultCode, data);
		}
	}

	private void initData() {
		if (squareInfo != null) {
			if (null != squareInfo.userPhotoPath) {
				AsyncImageLoader asyncImageLoader = new AsyncImageLoader(this);
				squareuser_imgc.setTag(squareInfo.userPhotoPath);
				squareuser_imgc.setBackgroundResource(R.drawable.icon_default);
				asyncImageLoader.loadImage(squareInfo.userPhotoPath,
						squareuser_imgc, "1");
			}
		}
		squareuser_namec.setText(squareInfo.username);
		squareuser_contentc.setText(squareInfo.squarecontent);
		square_plc.setText("评论(" + squareInfo.squarerecount + ")");

		// A missing or empty level hides the badge. Otherwise the level must parse as an integer,
		// and only 1 to 5 show a badge: "3" picks levimgs[2], while 0 or 7 hide it.
		if (null == squareInfo.userlevel || (squareInfo.userlevel.equals(""))) {
			squareuser_levelc.setVisibility(View.INVISIBLE);
		} else {
			int rat = Integer.valueOf(squareInfo.userlevel);
			if (rat > 0 && rat < 6) {
				squareuser_levelc.setVisibility(View.VISIBLE);
				squareuser_levelc.setBackgroundResource(levimgs[rat - 1]);
			} else {
				squareuser_levelc.setVisibility(View.INVISIBLE);
			}
		}

		// The footer is attached before setAdapter and removed right after it, so the list starts
		// with the header and no visible footer.
		square_listc.addHeaderView(header);
		square_listc.addFooterView(footer);
		squareReContentAdapter = new SquareReContentAdapter(
				SquareContentActivity.this, datas);
		square_listc.setAdapter(squareReContentAdapter);
		square_listc.removeFooterView(footer);

		square_listc.setOnRefreshListener(new OnRefreshListener() {

			@Override
			public void refresh() {
				// More pages are requested only when at least ten replies are listed, matching the
				// page size of ten; with fewer, the pull just ends.
				if (datas.size() > 9) {
					new AsyncTask<Void, Void, Void>() {

						@Override
						protected Void doInBackground(Void... params) {
							// pos is raised before the request, so after the first load the pull
							// asks for page 2, then 3, and so on.
							pos++;
							ARRequest aRequest = new ARRequest();
							aRequest.setParam("msgid", squareInfo.mssageid);
							aRequest.setParam("page", pos);
							aRequest.setParam("count", 10);
							arResponse = FriendsManager
									.getReMessage(
											SquareContentActivity.this,
											aRequest);
							return null;
						}

						@Override
						protected void onPostExecute(Void result) {
							if (arResponse.getErroNo() == 0) {
								if (arResponse.getRowNum() > 0) {
									// Each row becomes a ReSquareInfo. A row whose parsing throws
									// is skipped, and the remaining rows are still added.
									while (arResponse.next()) {
										try {
											String user_id = arResponse
													.getValue("user_id");
											String personal_image = arResponse
													.getValue("personal_image");
											String name = arResponse
													.getValue("name");

											String content = arResponse
													.getValue("content");
											// The display date is the parsed comment date, a
											// space, then the parsed comment time.
											String create_date = StringUtil
													.parDate(arResponse
															.getValue("comment_date"))
													+ " "
													+ StringUtil
															.parTime(arResponse
																	.getValue("comment_time"));

											ReSquareInfo squareInfo = new ReSquareInfo(
													user_id, name,
													personal_image,
													create_date, content);

											datas.add(squareInfo);
										} catch (Exception e) {
										}
									}
									squareReContentAdapter
											.notifyDataSetChanged();
								} else {
									// No rows means there is no more data, so pos goes back and
									// the next pull asks for the same page again.
									--pos;
									Toast.makeText(
											SquareContentActivity.this,
											"没有更多数据", Toast.LENGTH_SHORT)
											.show();
								}
							} else {
								// An error also restores pos and shows the server's message.
								--pos;
								Toast.makeText(SquareContentActivity.this,
										arResponse.getErrorMsg(),
										Toast.LENGTH_SHORT).show();
							}
							// Called on every outcome so the list leaves its refreshing state.
							square_listc.refreshCompleted();
						}

					}.execute();
				} else {
					square_listc.refreshCompleted();
				}
			}
		});

	}

	/**
	 * Loads page 1 through AsyncDownloadInfo with a cancelable loading dialog; putMessageHandler
	 * does the work itself.
	 */
	private void getReMessage() {

		AsyncDownloadInfo sdif = new AsyncDownloadInfo(this, "正在加载，请稍后...",
				putMessageHandler);
		sdif.setShow(true);
		sdif.setCancelable(true);
		sdif.execute();

	}

	private DownloadHandler<String> putMessageHandler = new DownloadHandler<String>() {

		// Stores the page-1 response in the shared arResponse and returns null, so handlerResult
		// reads the field rather than its argument.
		@Override
		public String doInBackground(String... params) {
			ARRequest aRequest = new ARRequest();
			aRequest.setParam("msgid", squareInfo.mssageid);
			aRequest.setParam("page", 1);
			aRequest.setParam("count", 10);
			arResponse = FriendsManager.getReMessage(SquareContentActivity.this,
					aRequest);

			return null;
		}

		@Override
		public void handlerResult(String response) {
			if (arResponse.getErroNo() == 0) {
				// A good first load resets paging to page 1 and replaces all replies, so reloading
				// after posting does not duplicate rows.
				pos = 1;
				datas.clear();
				while (arResponse.next()) {
					try {
						String user_id = arResponse.getValue("user_id");
						String personal_image = arResponse
								.getValue("personal_image");
						String name = arResponse.getValue("name");
						String content = arResponse.getValue("content");
						String create_date = StringUtil.parDate(arResponse
								.getValue("comment_date"))
								+ " "
								+ StringUtil.parTime(arResponse
										.getValue("comment_time"));

						// This local squareInfo is one reply row; it hides the field of the same
						// name only inside this block.
						ReSquareInfo squareInfo = new ReSquareInfo(user_id,
								name, personal_image, create_date, content);

						datas.add(squareInfo);
					} catch (Exception e) {
					}
				}
				squareReContentAdapter.notifyDataSetChanged();
			} else {
				Toast.makeText(SquareContentActivity.this,
						arResponse.getErrorMsg(), Toast.LENGTH_SHORT).show();
			}
		}
	};

	/**
	 * Back in the title bar closes the screen with RESULT_OK, the same as the hardware back key
	 * below.
	 */
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btn_back:
			setResult(RESULT_OK);
			finish();
			break;
		}
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Only the first back press finishes the screen, not auto-repeats. false is returned, so
		// the key event is not reported as consumed.
		if (keyCode == KeyEvent.KEYCODE_BACK
				&& event.getRepeatCount() == 0) {
			setResult(RESULT_OK);
			finish();
		}
		return false;
	}

	@Override
	protected void initialTopViews() {
		btnRefresh.setVisibility(View.GONE);
		btnSearch.setVisibility(View.GONE);
		btnSave.setVisibility(View.INVISIBLE);
		btnBack.setVisibility(View.VISIBLE);
		btnBack.setText(" 返回");
		tvTitle.setText("点评内容");
		tvCode.setVisibility(View.GONE);

	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
	}

	@Override
	public void onPause() {
		super.onPause();
		// Both analytics agents get pause calls here that pair with their resume calls in
		// onResume.
		MobclickAgent.onPause(this);
		MobileAgent.onPause(SquareContentActivity.this);
	}

	@Override
	protected void onResume() {
		super.onResume();
		MobclickAgent.onResume(this);
		MobileAgent.onResume(SquareContentActivity.this);
	}

}
