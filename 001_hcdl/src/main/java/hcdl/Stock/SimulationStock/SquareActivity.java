/*
 * Shows a paged feed of posts from a friends service in a pull-to-refresh list, with a search box
 * that filters by nickname or by a numeric yield value. Three paths fetch pages through
 * FriendsManager.getQuareList: the first-page load (initData with quareListHandler), pull-down
 * refresh and load-more. Each writes the shared responseList field in a background step and reads
 * it back in its completion callback, turns the rows into SquareInfo items in datas, and pushes
 * them to the adapter. The page counter pos is reset to 1 by full loads and advanced by load-more.
 * A broadcast receiver reloads page one on matching intents, and the adapter sends messages to
 * mHandler to open a photo or a post detail screen.
 */
package hcdl.Stock.SimulationStock;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Color;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.InputType;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.TextView;
import android.widget.Toast;

import com.chinaMobile.MobileAgent;
import com.umeng.analytics.MobclickAgent;

import hcdl.Stock.SimulationStock.adapter.SquareAdapter;
import hcdl.Stock.SimulationStock.buz.FriendsManager;
import hcdl.Stock.SimulationStock.conn.ARRequest;
import hcdl.Stock.SimulationStock.conn.ARResponse;
import hcdl.Stock.SimulationStock.model.AccountInfo;
import hcdl.Stock.SimulationStock.model.MyStockInfo;
import hcdl.Stock.SimulationStock.model.SquareInfo;
import hcdl.Stock.SimulationStock.tools.AsyncDownloadInfo;
import hcdl.Stock.SimulationStock.tools.DownloadHandler;
import hcdl.Stock.SimulationStock.util.RegexUtil;
import hcdl.Stock.SimulationStock.util.StringUtil;
import hcdl.Stock.SimulationStock.view.RefreshListView;

import java.util.ArrayList;
import java.util.List;

public class SquareActivity extends BasicActivity {

    /**
     * Action the receiver listens for; a broadcast reloads only when it also carries the extra
     * "type" equal to "remessage".
     */
    public static final String HIPPO_SERVICE_FRIENDS = "hcdl.stock.friends";
	/**
	 * The same list instance is handed to the adapter and changed in place by every load path;
	 * mHandler indexes into it with positions sent from the adapter.
	 */
	private ArrayList<SquareInfo> datas = new ArrayList<SquareInfo>();

	private SquareAdapter squaredapter;
	/**
	 * responseList is shared by refresh, load-more and initData, so each completion callback reads
	 * whatever response was stored last.
	 */
	private ARResponse responseList, responseCount;
	private RefreshListView squareList;
	/**
	 * 顶部菜单布局
	 */
	private View headMenu;
	/**
	 * 顶部菜单弹出框
	 */
	private PopupWindow pwHeadMenu;
	private TextView square_selectbtn;
	private EditText square_selectedit;
	private ImageView square_selectsearch;
	/**
	 * Search mode, "1" for nickname and "2" for yield, set by the popup menu items; requests send
	 * "0" instead whenever the search text is empty.
	 */
	private String flag = "1";
	/**
	 * Updated on every keystroke, untrimmed, and sent as the "content" request parameter.
	 */
	private String SearchText = "";

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.square);

		// 动态注册广播接收者 即时通信
		IntentFilter mFilter = new IntentFilter();
		mFilter.addAction(HIPPO_SERVICE_FRIENDS);
		mReceiver = new friendsReceiver();
		// Registered here and unregistered in onDestroy, so the receiver lives exactly as long as
		// the activity.
		registerReceiver(mReceiver, mFilter);

		// initViews must run before initHeadMenu, because the popup is built on square_selectbtn,
		// and both before initData, whose callback uses squareList and squaredapter.
		initViews();
		initHeadMenu();
		squareList.initDate();
		// First load is unfiltered: type "0" with the still-empty SearchText.
		initData("0");
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Paired with the two onPause calls in onPause.
		MobclickAgent.onResume(this);
		MobileAgent.onResume(this);
	}

	private void initViews() {
		square_selectbtn = (TextView) this.findViewById(R.id.square_selectbtn);
		square_selectbtn.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				square_selectbtn.setBackgroundResource(R.drawable.corner); // 设置背景框
				square_selectbtn.setTextColor(Color.BLACK);// 设置字体颜色
				// Drops the menu 40 pixels left of the button; the popup's dismiss listener
				// restores the button's grey, borderless look.
				pwHeadMenu.showAsDropDown(square_selectbtn, -40, 0); // 设置点击的位置

			}
		});

		square_selectedit = (EditText) this.findViewById(R.id.square_selectedit);
		square_selectedit.setHint("请输入用户昵称");
		square_selectedit.addTextChangedListener(new TextWatcher() {

			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {
				SearchText = s.toString();
				// Clearing the box reloads the unfiltered first page; non-empty text sends no
				// request until the search icon is tapped.
				if (TextUtils.isEmpty(s.toString())) {
					squareList.initDate();
					initData("0");
				}

			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {
			}

			@Override
			public void afterTextChanged(Editable s) {
			}

		});

		square_selectsearch = (ImageView) this.findViewById(R.id.square_selectsearch);
		square_selectsearch.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				// Validation uses the trimmed text, while the request later sends SearchText,
				// which is the untrimmed text.
				if (TextUtils.isEmpty(square_selectedit.getText().toString().trim())) {

					Toast.makeText(SquareActivity.this, "搜索内容不能为空！", Toast.LENGTH_SHORT).show();

					// 1-昵称，2-收益
				} else if (flag.equals("2")
						&& (!RegexUtil.checkIsDigital(square_selectedit
								.getText().toString().trim()) && !RegexUtil
								.checkFloat(square_selectedit.getText()
										.toString().trim()))) {

					// Reached only in yield mode when the trimmed text passes neither the digit
					// check nor the float check.
					Toast.makeText(SquareActivity.this, "搜索格式错误！请输入数字！",
							Toast.LENGTH_SHORT).show();

				} else {
					squareList.initDate();
					// A valid search always starts again from page 1 with the current mode.
					initData(flag);
				}
			}
		});

		squareList = (RefreshListView) this.findViewById(R.id.square_list);
		// The adapter receives mHandler, so item taps come back as messages 0 and 1 handled below.
		squaredapter = new SquareAdapter(this, datas, mHandler);
		squareList.setAdapter(squaredapter);
		squareList
				.setOnRefreshListener(new RefreshListView.IOnRefreshListener() {
					@Override
					public void OnRefresh() {
						// Pull-down refresh: fetches page 1 of 20 rows with the current filter and
						// replaces the whole list.
						AsyncTask<Void, Void, Void> refreshDataTask = new AsyncTask<Void, Void, Void>() {
							@Override
							protected Void doInBackground(Void... params) {
								ARRequest arRequest = new ARRequest();
								arRequest.setParam("userid", AccountInfo.userId);
								arRequest.setParam("count", 20);
								arRequest.setParam("page", 1);
								// With no search text the type is "0", so a mode left at "2" does
								// not filter an empty query.
								arRequest.setParam("type", TextUtils.isEmpty(SearchText) ? "0" : flag);
								arRequest.setParam("content", SearchText);
								responseList = FriendsManager.getQuareList(
										SquareActivity.this, arRequest);

								return null;
							}

							@Override
							protected void onPostExecute(Void result) {
								if (responseList.getErroNo() == 0) {
									datas.clear();
									// Resetting to 1 makes the next load-more ask for page 2.
									pos = 1;
									while (responseList.next()) {
										// A row that throws while being read or formatted is
										// skipped; the remaining rows are still added.
										try {
											String user_id = responseList
													.getValue("user_id");
											String nick_name = responseList
													.getValue("nickname");
											String level_id = responseList
													.getValue("level_id");
											String personal_image = responseList
													.getValue("personal_image");
											String msg_id = responseList
													.getValue("msg_id");
											String pub_msg = responseList
													.getValue("pub_msg");
											// Joins the parsed date and the parsed time with a
											// single space.
											String create_date = StringUtil
													.parDate((responseList
															.getValue("pub_date")))
													+ " "
													+ StringUtil.parTime(responseList
															.getValue("pub_time"));
											String comm_num = responseList
													.getValue("comm_num");
											// The two empty strings and the final null fill
											// SquareInfo slots this request does not supply.
											SquareInfo r = new SquareInfo(
													user_id, msg_id, nick_name,
													personal_image, level_id,
													"", "", create_date,
													pub_msg, comm_num, null);
											datas.add(r);
										} catch (Exception e) {
										}
									}
										if (squaredapter != null) {
											squaredapter.refreshData(datas);

										}
										// Both indicators are stopped, on success and on error, so
										// the list never stays in a loading state.
										squareList.onRefreshComplete();
										squareList.onLoadMoreComplete(false);
								} else {
									squareList.onRefreshComplete();
									squareList.onLoadMoreComplete(false);
									Toast.makeText(SquareActivity.this,
											responseList.getErrorMsg(),
											Toast.LENGTH_SHORT).show();
								}
								
								if (squaredapter != null) {
									// Fewer rows than the page size of 20 means no further page,
									// so the loading footer is hidden; for example 12 rows hide it
									// and 20 show it.
									if (datas.size() < 20) {
										squareList.SetLoadingView(false);
									} else {
										squareList.SetLoadingView(true);
									}
								}
							};
						};
						refreshDataTask.execute();

					}

				});
		squareList
				.setOnLoadMoreListener(new RefreshListView.IOnLoadMoreListener() {

					@Override
					public void OnLoadMore() {
						AsyncTask<Void, Void, List<MyStockInfo>> loadMoreDataTask = new AsyncTask<Void, Void, List<MyStockInfo>>() {
							@Override
							protected List<MyStockInfo> doInBackground(
									Void... params) {
								// Advanced before the request, so after page 1 this asks for page
								// 2; the rollbacks below undo it.
								SquareActivity.this.pos++;
								ARRequest arRequest = new ARRequest();
								arRequest.setParam("userid", AccountInfo.userId);
								arRequest.setParam("count", 20);
								arRequest.setParam("page", pos);
								arRequest.setParam("type", TextUtils.isEmpty(SearchText) ? "0" : flag);
								arRequest.setParam("content", SearchText);
								responseList = FriendsManager.getQuareList(
										SquareActivity.this, arRequest);

								return null;
							}

							@Override
							protected void onPostExecute(List<MyStockInfo> result) {
								if (responseList.getErroNo() == 0) {
									// An empty page rolls pos back so the same page is asked for
									// again, and it is the only path passing true to
									// onLoadMoreComplete.
									if (responseList.getRowNum() != 0) {
										while (responseList.next()) {
											try {
												String user_id = responseList
														.getValue("user_id");
												String nick_name = responseList
														.getValue("nickname");
												String level_id = responseList
														.getValue("level_id");
												String personal_image = responseList
														.getValue("personal_image");
												String msg_id = responseList
														.getValue("msg_id");
												String pub_msg = responseList
														.getValue("pub_msg");
												String create_date = StringUtil
														.parDate((responseList
																.getValue("pub_date")))
														+ " "
														+ StringUtil
																.parTime((responseList
																		.getValue("pub_time")));
												String comm_num = responseList
														.getValue("comm_num");
												SquareInfo r = new SquareInfo(
														user_id, msg_id,
														nick_name,
														personal_image,
														level_id, "", "",
														create_date, pub_msg,
														comm_num, null);
												// Rows are appended to the pages already shown, not
												// swapped in.
												datas.add(r);
											} catch (Exception e) {
											}
										}
										if (squaredapter != null) {
											squaredapter.refreshData(datas);
										}
										squareList.onLoadMoreComplete(false);
									} else {
										pos--;
										Toast.makeText(SquareActivity.this,
												"无更多数据！", Toast.LENGTH_SHORT)
												.show();
										squareList.onLoadMoreComplete(true);

									}
								} else {
									// A failed request also rolls pos back, leaving the counter on
									// the last page actually loaded.
									pos--;
									Toast.makeText(SquareActivity.this,
											responseList.getErrorMsg(),
											Toast.LENGTH_SHORT).show();
									squareList.onLoadMoreComplete(false);
								}

								if (squaredapter != null) {
									// Counts rows across all loaded pages, so after a full second
									// page the footer stays visible.
									if (datas.size() < 20) {
										squareList.SetLoadingView(false);
									} else {
										squareList.SetLoadingView(true);
									}
								}
							};
						};
						loadMoreDataTask.execute();
					}

				});

	}

	/**
	 * Number of the last page loaded into datas.
	 */
	private int pos = 1;// 当前第几页

	/**
	 * 隐藏顶部弹出菜单框
	 */
	private void hidePopupWindow() {
		// Safe to call when the popup is already closed.
		if (pwHeadMenu != null && pwHeadMenu.isShowing()) {
			pwHeadMenu.dismiss();
		}
	}

	/**
	 * 初始化顶部菜单点击事件
	 */
	private void initHeadMenu() {
		/**
		 * 弹出框菜单布局
		 */
		headMenu = LayoutInflater.from(this).inflate(
				R.layout.square_menu, null);
		// The final true makes the popup focusable; its size wraps the menu layout.
		pwHeadMenu = new PopupWindow(square_selectbtn, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, true);
		pwHeadMenu.setContentView(headMenu);
		pwHeadMenu.setTouchable(true);
		// A touch outside closes the popup, which fires the dismiss listener.
		pwHeadMenu.setOutsideTouchable(true);
		// 弹出框的关闭事件
		pwHeadMenu.setOnDismissListener(new PopupWindow.OnDismissListener() {

			@Override
			public void onDismiss() {
				square_selectbtn.setBackgroundResource(R.drawable.none);// 设置背景框
				square_selectbtn.setTextColor(Color.GRAY);// 设置字体颜色
			}
		});

		pwHeadMenu.setBackgroundDrawable(getResources().getDrawable(
				R.drawable.squareselectbgd));
		TextView tvHeadMenuItem1 = (TextView) headMenu
				.findViewById(R.id.stv_head_menu_item1);
		TextView tvHeadMenuItem2 = (TextView) headMenu
				.findViewById(R.id.stv_head_menu_item2);
		tvHeadMenuItem1.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// Changing mode sends no request; it applies to the next search, refresh or
				// load-more.
				flag = "1";
				square_selectbtn.setText("昵称 ");
				square_selectedit.setInputType(InputType.TYPE_CLASS_TEXT);
				square_selectedit.setHint("请输入用户昵称");
				hidePopupWindow();
			}
		});

		tvHeadMenuItem2.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {

				hidePopupWindow();
				flag = "2";
				square_selectbtn.setText("收益%");
				// A numeric keyboard matches the digit and float checks used for yield searches.
				square_selectedit.setInputType(InputType.TYPE_CLASS_NUMBER);
				square_selectedit.setHint("请输入收益率值");
				hidePopupWindow();
			}
		});
	}

	private friendsReceiver mReceiver;

	/**
	 * Created while the activity's fields are set up, so messages are handled on the main thread.
	 * Message 0 opens PhotoActivity with arg1 as the int extra "path"; message 1 opens the detail
	 * screen for the row at index arg1.
	 */
	private Handler mHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 0:
				Intent intent = new Intent();
				intent.putExtra("path", msg.arg1);
				intent.setClass(SquareActivity.this, PhotoActivity.class);
				startActivity(intent);
				break;
			case 1:
				Intent intentc = new Intent();
				// arg1 must be a valid index into datas at the moment the message is handled.
				intentc.putExtra("SquareInfo", datas.get(msg.arg1));
				intentc.setClass(SquareActivity.this,
						SquareContentActivity.class);
				startActivity(intentc);
				break;
			default:
				break;
			}
		};
	};

	public class friendsReceiver extends BroadcastReceiver {

		@Override
		public void onReceive(Context context, Intent intent) {

			if (HIPPO_SERVICE_FRIENDS.equals(intent.getAction())
					&& intent.getStringExtra("type").equals("remessage")) {
				// Uses the untrimmed box text: empty reloads unfiltered with "0", otherwise it
				// reloads with the current mode.
				if (TextUtils.isEmpty(square_selectedit.getText().toString())) {
					initData("0");
				} else {
					initData(flag);
				}
			}
		}
	}

	/**
	 * Callback pair for AsyncDownloadInfo: doInBackground stores the first page in responseList,
	 * and handlerResult rebuilds datas from it in the same way as the refresh path.
	 */
	private DownloadHandler<String> quareListHandler = new DownloadHandler<String>() {

		@Override
		public void handlerResult(String result) {

			// On success the list is replaced and pos reset to 1; on error only the indicators
			// stop and the server message is shown.
			if (responseList.getErroNo() == 0) {
				datas.clear();
				pos = 1;
				while (responseList.next()) {
					try {
						String user_id = responseList.getValue("user_id");
						String nick_name = responseList.getValue("nickname");
						String level_id = responseList.getValue("level_id");
						String personal_image = responseList
								.getValue("personal_image");
						String msg_id = responseList.getValue("msg_id");
						String pub_msg = responseList.getValue("pub_msg");
						String create_date = StringUtil
								.parDate((responseList.getValue("pub_date")))
								+ " "
								+ StringUtil
										.parTime((responseList
												.getValue("pub_time")));
						String comm_num = responseList.getValue("comm_num");
						SquareInfo r = new SquareInfo(user_id, msg_id,
								nick_name, personal_image, level_id, "", "",
								create_date, pub_msg, comm_num, null);
						datas.add(r);
					} catch (Exception e) {
					}
				}
					if (squaredapter != null) {
						squaredapter.refreshData(datas);

					}
					squareList.onRefreshComplete();
					squareList.onLoadMoreComplete(false);
			} else {
				squareList.onRefreshComplete();
				squareList.onLoadMoreComplete(false);
				Toast.makeText(SquareActivity.this, responseList.getErrorMsg(),
						Toast.LENGTH_SHORT).show();
			}
			
			if (squaredapter != null) {
				if (datas.size() < 20) {
					squareList.SetLoadingView(false);
				} else {
					squareList.SetLoadingView(true);
				}
			}

		}

		@Override
		public String doInBackground(String... params) {
			// The type comes from the argument given to initData; this local hides the field of
			// the same name.
			String flag = params[0];
			ARRequest arRequest = new ARRequest();
			arRequest.setParam("userid", AccountInfo.userId);
			arRequest.setParam("count", 20);
			arRequest.setParam("page", 1);
			// Both values are printed to standard output before each request.
			System.out.println("=============>flag: " + flag);
			arRequest.setParam("type", flag);
			System.out.println("=============>SearchText: " + SearchText);
			arRequest.setParam("content", SearchText);
			responseList = FriendsManager.getQuareList(SquareActivity.this,
					arRequest);

			return flag;
		}
	};

	private void initData(String flag) {
		// The dialog context is getParent(), the activity embedding this one.
		AsyncDownloadInfo sdif = new AsyncDownloadInfo(getParent(),
				"正在加载，请稍后...", quareListHandler);
		// List loads run without a visible progress dialog, unlike initCount.
		sdif.setShow(false);
		sdif.setCancelable(true);
		sdif.execute(new String[] { flag });

	}

	/**
	 * Reads the first row of the count response into the static AccountInfo fields friendNum (from
	 * attention_num) and funs (from fan_num).
	 */
	private DownloadHandler<String> getFriendsCountHandler = new DownloadHandler<String>() {

		@Override
		public void handlerResult(String result) {
			if (responseCount.getErroNo() == 0) {

				if (responseCount.next()) {
					AccountInfo.friendNum = responseCount
							.getIntValue("attention_num");
					AccountInfo.funs = responseCount.getIntValue("fan_num");
				}
			} else {
				Toast.makeText(SquareActivity.this,
						responseCount.getErrorMsg(), Toast.LENGTH_SHORT).show();
			}
		}

		@Override
		public String doInBackground(String... params) {
			ARRequest arRequest = new ARRequest();
			arRequest.setParam("userid", AccountInfo.userId);
			responseCount = FriendsManager.getFriendsCount(SquareActivity.this,
					arRequest);
			return null;
		}
	};

	private void initCount() {
		AsyncDownloadInfo sdif = new AsyncDownloadInfo(getParent(),
				"正在加载，请稍后...", getFriendsCountHandler);
		// The count request shows the progress dialog, and the user can cancel it.
		sdif.setShow(true);
		sdif.setCancelable(true);
		sdif.execute(new String[] {});
	}

	@Override
	protected void onDestroy() {
		// Paired with the registration in onCreate.
		unregisterReceiver(mReceiver);
		super.onDestroy();
	}

	@Override
	public void onPause() {
		super.onPause();
		// Paired with the two onResume calls in onResume.
		MobclickAgent.onPause(this);
		MobileAgent.onPause(this);
	}
}
