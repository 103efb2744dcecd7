package hcdl.Stock.SimulationStock;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.inputmethod.InputMethodManager;
import android.widget.TextView;

import com.chinaMobile.MobileAgent;
import com.umeng.analytics.MobclickAgent;

import hcdl.Stock.SimulationStock.log.CJLog;
import hcdl.Stock.SimulationStock.model.AccountInfo;

import java.lang.ref.WeakReference;
import java.util.ArrayList;

/**
 * 消息页面标题支持类
 */
public class MessageHostActivity extends BasicActivity implements View.OnClickListener {

    /**
     * The four tab labels sit in page order, so tab N drives and reflects pager page N (0 to 3).
     */
    private TextView mTab1, mTab2, mTab3, mTab4;
    private ViewPager mTabPager;
    /**
     * Tab labels indexed by page number, so onPageSelected can move the selection icon with plain
     * array lookups.
     */
    private TextView[] views;
    /**
     * The page that was selected before the current change; onPageSelected uses it to grey out
     * that page's tab and strip its icon.
     */
    private int currIndex = 0;
    /**
     * Used only inside refreshInfo, where it is rebuilt for each child and set back to null at the
     * end.
     */
    private WeakReference<Activity> activityRef;
    /**
     * The last page index reported by onPageSelected; it stays 0 until the first page change.
     */
    public int pageno = 0;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.messagehosts);
        mTabPager = (ViewPager) findViewById(R.id.tabpager);
        // The listener is attached before the adapter, so page changes made through the adapter
        // are already observed.
        mTabPager.setOnPageChangeListener(new MyOnPageChangeListener());

        mTab1 = (TextView) findViewById(R.id.tx_rd);
        mTab2 = (TextView) findViewById(R.id.tx_kb);
        mTab3 = (TextView) findViewById(R.id.tx_yp);
        mTab4 = (TextView) findViewById(R.id.tx_dx);

        mTab1.setOnClickListener(new MyOnClickListener(0));
        mTab2.setOnClickListener(new MyOnClickListener(1));
        mTab3.setOnClickListener(new MyOnClickListener(2));
        mTab4.setOnClickListener(new MyOnClickListener(3));

        // Array order must match the order of the page list below, because onPageSelected uses the
        // page position as an index here.
        views = new TextView[]{mTab1, mTab2, mTab3, mTab4};

        // The pager starts on page 0 and reports no selection for that starting page, so the first
        // tab's icon is set by hand.
        views[0].setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, R.drawable.selecticon);

        // Each tab's content is a child activity started under a fixed id ("rd", "kb", "yp",
        // "dx"); refreshInfo later looks the children up by these same ids.
        Intent oneIntent = new Intent(this, MessageReDianActivity.class);
        View view1 = activityToView(this, oneIntent, "rd");

        Intent twoIntent = new Intent(this, MessageKuaiBaoActivity.class);
        View view2 = activityToView(this, twoIntent, "kb");

        Intent threeIntent = new Intent(this, MessageYanPanActivity.class);
        View view3 = activityToView(this, threeIntent, "yp");

        Intent fourIntent = new Intent(this, MessageDongXiangActivity.class);
        View view4 = activityToView(this, fourIntent, "dx");

        // This local list hides the TextView array field of the same name, and the adapter below
        // captures this list, not the tab labels.
        final ArrayList<View> views = new ArrayList<View>();
        views.add(view1);
        views.add(view2);
        views.add(view3);
        views.add(view4);

        // The pages already exist as decor views, so the adapter only attaches and detaches them
        // and never inflates anything. Each child activity stays alive across swipes.
        PagerAdapter mPagerAdapter = new PagerAdapter() {

            @Override
            public boolean isViewFromObject(View view, Object object) {
                // instantiateItem returns the view itself as the page key, so identity is the
                // right test.
                return view == object;
            }

            @Override
            public int getCount() {
                return views.size();
            }

            @Override
            public void destroyItem(View container, int position, Object object) {
                ((ViewPager) container).removeView(views.get(position));
            }

            @Override
            public Object instantiateItem(View container, int position) {
                ((ViewPager) container).addView(views.get(position));
                // Returning the same view that was added lets isViewFromObject match them by
                // identity.
                return views.get(position);
            }
        };

        mTabPager.setAdapter(mPagerAdapter);

    }

    /**
     * 转换子activity
     */
    private View activityToView(Context context, Intent intent, String label) {
        // With CLEAR_TOP, starting under an id already in use clears that child back to a fresh
        // instance for the intent.
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);

        // The child is started by the local activity manager inherited from BasicActivity, and its
        // window's decor view becomes the page content.
        Window window = getLocalActivityManager().startActivity(label, intent);
        View view = window.getDecorView();

        // -1 is MATCH_PARENT for both width and height, so each child fills the pager page.
        ViewGroup.LayoutParams params = new ViewGroup.LayoutParams(-1, -1);
        view.setLayoutParams(params);

        return view;
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    // add for UMENG and chinaMobile
    @Override
    public void onPause() {
        super.onPause();
        // Pause is reported to both analytics agents on every pause, paired with the resume calls
        // in onResume.
        MobclickAgent.onPause(this);
        MobileAgent.onPause(this);
    }

    @Override
    protected void onResume() {
        // The shared page-count value is reset to "4" on each resume and again on each page
        // change.
        AccountInfo.pagecount = "4";
        CJLog.e("======================>pageno = " + pageno);
        CJLog.e("======================>AccountInfo.pagecount = " + AccountInfo.pagecount);
        super.onResume();
        MobclickAgent.onResume(this);
        MobileAgent.onResume(this);
    }

    // 底部导航栏监听类
    public class MyOnClickListener implements View.OnClickListener {

        /**
         * Fixed at construction; a tap moves the pager there, and the resulting page change
         * updates the tabs.
         */
        private int index = 0;

        public MyOnClickListener(int i) {
            index = i;
        }

        @Override
        public void onClick(View v) {
            mTabPager.setCurrentItem(index);
        }
    }

    // viewpage监听类
    public class MyOnPageChangeListener implements ViewPager.OnPageChangeListener {

        @Override
        public void onPageScrollStateChanged(int arg0) {
        }

        @Override
        public void onPageScrolled(int arg0, float arg1, int arg2) {
        }

        @Override
        public void onPageSelected(int arg0) {

            // Stays 0 for an index outside 0 to 3, so the default case strips the icon from tab 0.
            int one = 0;
            // pageno and the shared page count are updated before the UI changes for any selected
            // index.
            AccountInfo.pagecount = "4";
            pageno = arg0;
            switch (arg0) {
                case 0:
                    // Each case makes the new tab black and greys only the previously selected
                    // tab, found from currIndex; the other two tabs keep whatever colour they
                    // already had.
                    mTab1.setTextColor(Color.BLACK);
                    if (currIndex == 1) {
                        mTab2.setTextColor(Color.rgb(102, 102, 102));
                    } else if (currIndex == 2) {
                        mTab3.setTextColor(Color.rgb(102, 102, 102));
                    } else if (currIndex == 3) {
                        mTab4.setTextColor(Color.rgb(102, 102, 102));
                    }

                    // The soft keyboard is closed on every page change, but only if some view has
                    // focus and is attached to a window.
                    if (getCurrentFocus() != null && getCurrentFocus().getWindowToken() != null) {
                        InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                        imm.hideSoftInputFromWindow(MessageHostActivity.this.getCurrentFocus().getWindowToken(),
                                InputMethodManager.HIDE_NOT_ALWAYS);
                    }

                    // Remembers the old page so its selection icon can be removed after the
                    // switch.
                    one = currIndex;
                    break;
                case 1:
                    mTab2.setTextColor(Color.BLACK);
                    if (currIndex == 0) {
                        mTab1.setTextColor(Color.rgb(102, 102, 102));
                    } else if (currIndex == 2) {
                        mTab3.setTextColor(Color.rgb(102, 102, 102));
                    } else if (currIndex == 3) {
                        mTab4.setTextColor(Color.rgb(102, 102, 102));
                    }
                    if (getCurrentFocus() != null && getCurrentFocus().getWindowToken() != null) {
                        InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                        imm.hideSoftInputFromWindow(MessageHostActivity.this.getCurrentFocus().getWindowToken(),
                                InputMethodManager.HIDE_NOT_ALWAYS);

                    }

                    one = currIndex;
                    break;
                case 2:
                    mTab3.setTextColor(Color.BLACK);
                    if (currIndex == 0) {
                        mTab1.setTextColor(Color.rgb(102, 102, 102));
                    } else if (currIndex == 1) {
                        mTab2.setTextColor(Color.rgb(102, 102, 102));
                    } else if (currIndex == 3) {
                        mTab4.setTextColor(Color.rgb(102, 102, 102));
                    }
                    if (getCurrentFocus() != null && getCurrentFocus().getWindowToken() != null) {
                        InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                        imm.hideSoftInputFromWindow(MessageHostActivity.this.getCurrentFocus().getWindowToken(),
                                InputMethodManager.HIDE_NOT_ALWAYS);
                    }

                    one = currIndex;
                    break;
                case 3:
                    mTab4.setTextColor(Color.BLACK);
                    if (currIndex == 0) {
                        mTab1.setTextColor(Color.rgb(102, 102, 102));
                    } else if (currIndex == 1) {
                        mTab2.setTextColor(Color.rgb(102, 102, 102));
                    } else if (currIndex == 2) {
                        mTab3.setTextColor(Color.rgb(102, 102, 102));
                    }
                    if (getCurrentFocus() != null && getCurrentFocus().getWindowToken() != null) {
                        InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                        imm.hideSoftInputFromWindow(MessageHostActivity.this.getCurrentFocus().getWindowToken(),
                                InputMethodManager.HIDE_NOT_ALWAYS);
                    }
                    one = currIndex;
                    break;
                default:
                    break;
            }
            // Example: moving from page 1 to page 3 sets the icon on views[3], clears it on
            // views[1], and then sets currIndex to 3.
            int two = arg0;
            views[two].setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, R.drawable.selecticon);
            views[one].setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
            // Must run last, because every case above reads currIndex as the previous page.
            currIndex = arg0;
        }
    }

    /**
     * Empty, so click handling comes only from the per-tab MyOnClickListener instances.
     */
    @Override
    public void onClick(View v) {
    }

    /**
     * 信息刷新
     */
    public void refreshInfo() {
        // Each child is looked up by the id it was started under. If the lookup yields no
        // activity, or one of another type, the instanceof test fails and that child is skipped.
        activityRef = new WeakReference<Activity>(getLocalActivityManager().getActivity("rd"));
        if (activityRef != null) {
            Activity s = activityRef.get();
            if (s instanceof MessageReDianActivity) {
                ((MessageReDianActivity) s).infoRefreshInfo();
            }
        }
        activityRef = new WeakReference<Activity>(getLocalActivityManager().getActivity("kb"));
        if (activityRef != null) {
            Activity s = activityRef.get();
            if (s instanceof MessageKuaiBaoActivity) {
                ((MessageKuaiBaoActivity) s).infoRefreshInfo();
            }
        }
        activityRef = new WeakReference<Activity>(getLocalActivityManager().getActivity("yp"));
        if (activityRef != null) {
            Activity s = activityRef.get();
            if (s instanceof MessageYanPanActivity) {
                ((MessageYanPanActivity) s).infoRefreshInfo();
            }
        }
        activityRef = new WeakReference<Activity>(getLocalActivityManager().getActivity("dx"));
        if (activityRef != null) {
            Activity s = activityRef.get();
            if (s instanceof MessageDongXiangActivity) {
                ((MessageDongXiangActivity) s).infoRefreshInfo();
            }
        }
        // Cleared so no reference to a child outlives the refresh.
        activityRef = null;
    }

    /**
     * 跳转到研判
     */
    public void ToDpyp() {
        // Page 2 is the "yp" child. Changing the page fires onPageSelected, which updates the tabs
        // before every child is refreshed.
        mTabPager.setCurrentItem(2);
        refreshInfo();
    }

    /**
     * 跳转到快报
     */
    public void ToSskb() {
        // Page 1 is the "kb" child. As in ToDpyp, all four children are refreshed, not just the
        // one shown.
        mTabPager.setCurrentItem(1);
        refreshInfo();
    }

}
