/*
 * Lays out a StockSeek bar with four tip views around it: target minimum (index 0), target maximum
 * (1), target average (2) and the yes value (3). setData or setNullData stores the values, fills
 * in missing targets, picks a flag for where the yes value falls, derives the bar's value range,
 * rebuilds the StockSeek and inflates the tips, then asks for a new layout. onMeasure adds and
 * measures those children again, and onLayout works out each tip's rectangle from the bar's pixel
 * positions. When the yes tip collides with the average tip above the bar, it moves the yes tip
 * below and lays out again. Tapping a tip passes its index and shown text to the registered
 * ITipGroupListener.
 */
package hcdl.Stock.SimulationStock.view;

import android.content.Context;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import hcdl.Stock.SimulationStock.R;
import hcdl.Stock.SimulationStock.log.CJLog;
import hcdl.Stock.SimulationStock.util.SystemUtil;

public class StockTipGroup extends ViewGroup {

    /**
     * Tip side relative to the bar: GROUPUP puts a tip above it, DOWN below it.
     */
    private interface Direction {
        int GROUPUP = 0;
        int DOWN = 1;
    }

    private StockSeek stockSeek;
    private float tarMinValue;
    private float tarMaxValue;
    private float tarAvgValue;
    private float yesValue;
    private float beginXValue;
    private float endXValue;
    /**
     * Side for each tip index. Min and max start below, average and yes above. Only checkrect
     * changes an entry, switching the yes tip to DOWN, and nothing in this class switches it back.
     */
    private int[] directionsa = new int[] {Direction.DOWN, Direction.DOWN, Direction.GROUPUP, Direction.GROUPUP};
    /**
     * Layout rectangle for each tip index, filled by makeRect and applied in onLayout.
     */
    private Rect[] rectsa = new Rect[4];
    private View[] viewsa = new View[4];
    private int[] resoucesa = new int[] {R.drawable.framegraychange, R.drawable.framegraychange, R.drawable.portfolio_mbjj, R.drawable.frameblue};
    private String[] tipsa = new String[] {"目标最低价", "目标最高价", "目标均价", "昨收"};
    /**
     * Display string for each tip index; "--" stands for a zero or placeholder value.
     */
    private String[] valuesa = new String[4];
    /**
     * Where the yes value sits against the targets, from 0 to 3. getflag sets it, and it chooses
     * the value range and how the yes tip is nudged.
     */
    int flag = 0;

    /**
     * Divisor in calcvalue that sets how much margin the bar gets beyond the plotted values.
     */
    private float scale = 0.85f;
    /**
     * When true, makeRect shifts the min and max tips by a random amount up to their width.
     */
    private boolean hasoffset = false;
    private ITipGroupListener listener;

    public StockTipGroup(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {

        // Children are removed and added again on every measure pass, so views replaced by prepare
        // are picked up. The seek bar always comes first, then the tips in index order.
        this.removeAllViews();
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        // Before setData or setNullData there is no seek bar, so the group stays empty.
        if (stockSeek != null) {
            this.addView(stockSeek);
            for (int i = 0; i < viewsa.length; i++) {
                if (viewsa[i] != null) {
                    addView(viewsa[i]);
                }
            }
            measureChildren(widthMeasureSpec, heightMeasureSpec);
        }
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        int count = this.getChildCount();
        CJLog.print("count ---" + count);

        // More than one child means the bar and its tips have been added. With no children, layout
        // does nothing.
        if (count > 1) {
            // The bar goes at the top-left with its measured size. makeRect reads its positions,
            // so it must be placed first.
            stockSeek.layout(0, 0, stockSeek.getMeasuredWidth(),
                    stockSeek.getMeasuredHeight());
            makeRect();
            // On a collision, checkrect has already moved the yes tip to DOWN. prepare inflates
            // the tips again so tip 3 gets below-bar styling, and requestLayout measures and
            // places them again. The next pass finds the two tips on different sides, so it
            // succeeds.
            if (!checkrect()) {
                CJLog.e("ccqx", "-----------false------------");
                prepare();
                this.requestLayout();
                invalidate();
            } else {
                CJLog.e("ccqx", "-----------true------------");
                for (int i = 0; i < viewsa.length; i++) {
                    if (viewsa != null) {
                        viewsa[i].layout(rectsa[i].left, rectsa[i].top,
                                rectsa[i].right, rectsa[i].bottom);
                    }
                }

            }
        }
    }

    /**
     * Placeholder state: fixed sample values place the bar and tips while every label reads "--".
     * prepareData is skipped. With yes 60 between min 20 and average 80 the flag is 1, so the
     * range becomes about 5.88 to 114.12.
     */
    public void setNullData() {
        this.tarMinValue = 20;
        this.tarMaxValue = 100;
        this.tarAvgValue = 80;
        this.yesValue = 60;
        valuesa[0] = valuesa[1] = valuesa[2] = valuesa[3] = "--";
        getflag();
        getXValue();
        prepareStockSeek();
        prepare();
        this.requestLayout();
        invalidate();
    }
    /**
     * 设置数据
     * @param TarMinValue
     * @param TarMaxValue
     * @param TarAvgValue
     * @param YesValue
     */
    public void setData(float TarMinValue, float TarMaxValue,
                        float TarAvgValue, float YesValue) {
        // Labels are formatted from the raw inputs before prepareData fills gaps, so a missing
        // target still shows "--" while its estimated value places the tip.
        valuesa[0] = format(this.tarMinValue = TarMinValue);
        valuesa[1] = format(this.tarMaxValue = TarMaxValue);
        valuesa[2] = format(this.tarAvgValue = TarAvgValue);
        valuesa[3] = format(this.yesValue = YesValue);
        // Order matters: the filled-in targets feed getflag, the flag picks the range in
        // getXValue, and the new StockSeek is built from that range before prepare inflates the
        // tips.
        prepareData();
        getflag();
        CJLog.e("ccqx", "flag" + flag);
        getXValue();
        prepareStockSeek();
        prepare();
        this.requestLayout();
        invalidate();
    }
    private String  format(float num) {
        String rlt = "--";
        CJLog.e("ccqx","---->" + num);
        // Zero counts as no value. Any other value shows the float's default text, e.g. 12.5 gives
        // "12.5" and 12 gives "12.0".
        if(num != 0) {
            rlt ="" + num;
        }
        return rlt;
    }
    /**
     * A zero target counts as missing and is estimated from the targets that are present and the
     * yes value. When all three are non-zero nothing changes. Example: min 0, max 100, average 90
     * gives min = 90 - |100 - 90| = 80.
     */
    private void prepareData() {
        if (tarMinValue == 0 && tarMaxValue != 0 && tarAvgValue != 0) {
            if (tarMaxValue == tarAvgValue) {
                if (yesValue == tarAvgValue) {
                    tarMinValue = yesValue - yesValue / 2;
                } else
                    tarMinValue = Math.min(yesValue, tarMaxValue)
                            - Math.abs(yesValue - tarMaxValue);
            } else {
                tarMinValue = tarAvgValue
                        - Math.abs(tarMaxValue - tarAvgValue);
            }
        } else if (tarMinValue != 0 && tarMaxValue == 0 && tarAvgValue != 0) {
            if (tarMinValue == tarAvgValue) {
                if (yesValue == tarAvgValue) {
                    tarMaxValue = yesValue + yesValue / 2;
                } else
                    tarMaxValue = Math.max(yesValue, tarMinValue)
                            + Math.abs(yesValue - tarMinValue);
            } else {
                tarMaxValue = tarAvgValue
                        + Math.abs(tarAvgValue - tarMinValue);
            }
        } else if (tarMinValue != 0 && tarMaxValue != 0 && tarAvgValue == 0) {
            if (tarMinValue == tarMaxValue) {
                tarAvgValue = tarMaxValue;
            } else {
                tarAvgValue = tarMinValue + Math.abs(tarMaxValue - tarMinValue)
                        / 2;
            }
        } else if (tarMinValue == 0 && tarMaxValue == 0 && tarAvgValue != 0) {
            // Only the average is known: the other targets are set around it. Example: average 50
            // and yes 45 give max 50 + 5 * 2 = 60 and min 40.
            if (tarAvgValue == yesValue) {
                tarMaxValue = yesValue + yesValue / 2;
                tarMinValue = yesValue - yesValue / 2;
            } else {
                tarMaxValue = tarAvgValue + Math.abs(yesValue - tarAvgValue) * 2;
                tarMinValue = tarAvgValue - Math.abs(yesValue - tarAvgValue) * 2;
            }
        } else if (tarMinValue == 0 && tarMaxValue != 0 && tarAvgValue == 0) {
            if (tarMaxValue == yesValue) {
                tarMinValue = yesValue - yesValue / 2;
                tarAvgValue = yesValue + yesValue / 4;
            } else {
                tarMinValue = Math.max(yesValue, tarMaxValue)
                        - Math.abs(yesValue - tarMaxValue) * 2;
                tarAvgValue = Math.max(yesValue, tarMaxValue)
                        - Math.abs(yesValue - tarMaxValue) * 1.5f;
            }
        } else if (tarMinValue != 0 && tarMaxValue == 0 && tarAvgValue == 0) {
            if (tarMinValue == yesValue) {
                tarMaxValue = yesValue + yesValue / 2;
                tarAvgValue = yesValue + yesValue / 4;
            } else {
                tarMaxValue = Math.min(yesValue, tarMinValue)
                        + Math.abs(yesValue - tarMinValue) * 2;
                tarAvgValue = Math.min(yesValue, tarMinValue)
                        + Math.abs(yesValue - tarMinValue) * 1.5f;
            }
        } else if (tarMinValue == 0 && tarMaxValue == 0 && tarAvgValue == 0) {

            // No targets at all: each is derived from yes alone, e.g. yes 20 gives min 10, max 30
            // and average 25.
            tarMinValue = yesValue - yesValue / 2;
            tarMaxValue = yesValue + yesValue / 2;
            tarAvgValue = yesValue + yesValue / 4;
        }
    }

    /**
     * The bar is built again on every data change because StockSeek takes its values only through
     * the constructor. MATCH_PARENT params let it fill the group.
     */
    private void prepareStockSeek() {
        stockSeek = new StockSeek(getContext(),
                this.beginXValue, this.endXValue, this.tarMinValue,
                this.tarMaxValue, this.tarAvgValue, this.yesValue);
        android.widget.LinearLayout.LayoutParams params = new android.widget.LinearLayout.LayoutParams(
                LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);

        stockSeek.setLayoutParams(params);

    }

    /**
     * A yes value at or below zero counts as flag 1. Otherwise the flag is 0 below min, 1 up to
     * the average, 2 up to max and 3 above max. Example: min 85, average 90, max 95 and yes 92
     * give 2.
     */
    private void getflag() {
        if (yesValue <= 0) {
            flag = 1;
        } else if (yesValue < tarMinValue) {
            flag = 0;
        } else if (yesValue <= tarAvgValue) {
            flag = 1;
        } else if (yesValue <= tarMaxValue) {
            flag = 2;
        } else {
            flag = 3;
        }
    }

    private void getXValue() {
        // Flags 0 and 3 stretch the range to include the yes value on the side where it lies, so
        // its marker stays on the bar.
        if (flag == 0) {
            calcvalue(yesValue, tarMaxValue, scale);
        } else if (flag == 1 || flag == 2) {
            calcvalue(tarMinValue, tarMaxValue, scale);
        } else if (flag == 3) {
            calcvalue(tarMinValue, yesValue, scale);
        }
    }

    private void calcvalue(float minparams, float maxparams, float scale) {
        // Adds a margin of span / scale - span on each side. Example: 85 to 95 with 0.85 gives
        // span 10, margin about 1.76 and range about 83.24 to 96.76.
        beginXValue = minparams
                - ((maxparams - minparams) / scale - (maxparams - minparams));
        endXValue = (maxparams - minparams) / scale - (maxparams - minparams)
                + maxparams;

    }

    /**
     * Needs measured tips and a placed bar. The average tip is centred 10 px above the marker top.
     * Min and max tips sit 10 px below the marker bottom, max reaching right from its tick and min
     * reaching left. The yes tip goes above or below as directionsa[3] says.
     */
    private void makeRect() {
        Rect rect;
        int xvalue;
        int ypos;
        // 目标均价 rect
        rect = new Rect();
        xvalue = stockSeek.getPosByValue(tarAvgValue);
        ypos = stockSeek.getMinY() - 10;
        rect.left = xvalue - (viewsa[2].getMeasuredWidth() / 2);
        rect.top = ypos - viewsa[2].getMeasuredHeight();
        rect.right = xvalue + (viewsa[2].getMeasuredWidth() / 2);
        rect.bottom = ypos;

        rectsa[2] = rect;

        // 目标最高价rect
        int rectoffset = 0;
        int rectoffsetlast = 0;

        do {
            rect = new Rect();
            xvalue = stockSeek.getPosByValue(tarMaxValue);
            ypos = stockSeek.getMaxY() + 10;
            // A max tip past the right edge moves left by the overflow. Example: x 300, tip width
            // 80, group width 340 gives offset 40 and a tip from 260 to 340.
            if (xvalue + viewsa[1].getMeasuredWidth() > getMeasuredWidth()) {
                rectoffset = xvalue + viewsa[1].getMeasuredWidth()
                        - getMeasuredWidth();
            } else {
                if (hasoffset) {
                    rectoffset = (int) (Math.random() * viewsa[1]
                            .getMeasuredWidth());
                    if (rectoffsetlast > rectoffset) {
                        continue;
                    }
                } else {
                    rectoffset = 0;
                }
            }
            rectoffsetlast = rectoffset;
            rect.left = xvalue - rectoffset;
            rect.top = ypos;
            rect.right = xvalue + viewsa[1].getMeasuredWidth() - rectoffset;
            rect.bottom = ypos + viewsa[1].getMeasuredHeight();
            rectsa[1] = rect;

        } while (rect.right > getMeasuredWidth());
        rectoffsetlast = 0;
        // 目标最小价rect
        do {
            rect = new Rect();
            xvalue = stockSeek.getPosByValue(tarMinValue);
            ypos = stockSeek.getMaxY() + 10;
            // A min tip past the left edge moves right by the overflow. Example: x 30 and tip
            // width 80 give offset 50 and a tip from 0 to 80.
            if (xvalue - viewsa[0].getMeasuredWidth() < 0) {
                rectoffset = viewsa[0].getMeasuredWidth() - xvalue;
            } else {
                if (hasoffset) {
                    rectoffset = (int) (Math.random() * viewsa[0]
                            .getMeasuredWidth());
                    if (rectoffsetlast > rectoffset) {
                        continue;
                    }
                } else {
                    rectoffset = 0;
                }
            }
            rectoffsetlast = rectoffset;
            rect.left = xvalue - viewsa[0].getMeasuredWidth() + rectoffset;
            rect.top = ypos;
            rect.right = xvalue + rectoffset;
            rect.bottom = ypos + viewsa[0].getMeasuredHeight();
            rectsa[0] = rect;
        } while (rect.left < 0);
        // 昨收价rect
        if (directionsa[3] == Direction.GROUPUP) {
            // Above the bar the yes tip is centred on its marker, like the average tip; checkrect
            // tests it against that tip.
            rect = new Rect();
            xvalue = stockSeek.getPosByValue(yesValue);
            ypos = stockSeek.getMinY() - 10;
            rect.left = xvalue - (viewsa[3].getMeasuredWidth() / 2);
            rect.top = ypos - viewsa[3].getMeasuredHeight();
            rect.right = xvalue + (viewsa[3].getMeasuredWidth() / 2);
            rect.bottom = ypos;
            rectsa[3] = rect;
        } else {
            // Below the bar the yes tip starts centred on its marker and is then moved clear of
            // the min or max tip, depending on the flag.
            rect = new Rect();
            xvalue = stockSeek.getPosByValue(yesValue);
            ypos = stockSeek.getMaxY() + 10;
            rect.left = xvalue - (viewsa[3].getMeasuredWidth() / 2);
            rect.top = ypos;
            rect.right = xvalue + (viewsa[3].getMeasuredWidth() / 2);
            rect.bottom = ypos + viewsa[3].getMeasuredHeight();

            /*****************
             *
             * 多种情况。。。线上的意思解释。。。 大于序列最大值 右侧 flag ==3 从最大值开始找空余位置 昨日价格只要不小于最大值
             * 不用处理 无论什么情况 不与最大值重合，就可以。。。 小于最小值，左侧，flag ==0 从最小值开始向左找 空余位置
             * 昨日价格 不大于最小值 不用处理 无论什么情况 不与最小值重合，就可以。。。否则向右偏移，。。。
             * 介于最大值最小值之间 有两种情况 flag == 2 意思只能向左偏移 让出位置给最大线，flag==1意味着
             * 只能向右走，与最小值加以区分
             ***************************************/
            if (flag == 0) {
                // Yes lies left of min. If there is no room for the yes tip plus a 2 px gap left
                // of the min tip, both move: yes shifts half its width left and the min tip starts
                // 2 px after it. Otherwise yes ends 2 px before the min tip.
                if (rect.right > rectsa[0].left) {
                    if (rectsa[0].left - viewsa[3].getMeasuredWidth() - 2 < 0) {
                        rect.left = rect.left - (viewsa[3].getMeasuredWidth() / 2);
                        rect.right = rect.right - (viewsa[3].getMeasuredWidth() / 2);

                        rectsa[0].left = rect.right + 2;
                        rectsa[0].right = rectsa[0].left + viewsa[0].getMeasuredWidth();

                    } else {
                        rect.right = rectsa[0].left - 2;
                        rect.left = rect.right - viewsa[3].getMeasuredWidth();
                    }

                }
            } else if (flag == 1) {
                // Yes lies between min and the average: it is pushed to start 2 px right of the
                // min tip.
                if (rect.left < rectsa[0].right) {
                    rect.left = rectsa[0].right + 2;
                    rect.right = rect.left + viewsa[3].getMeasuredWidth();
                }
            } else if (flag == 2) {
                // Yes lies between the average and max: it is pulled to end 2 px left of the max
                // tip.
                if (rect.right > rectsa[1].left) {
                    rect.right = rectsa[1].left - 2;
                    rect.left = rect.right - viewsa[3].getMeasuredWidth();

                }
            } else if (flag == 3) {
                // Mirror of flag 0 on the right: without room past the max tip, yes shifts half
                // its width right and the max tip ends 2 px before it.
                if (rect.left < rectsa[1].right) {
                    if ((rectsa[1].right + viewsa[3].getMeasuredWidth() + 2) > getMeasuredWidth()) {
                        rect.left = rect.left + (viewsa[3].getMeasuredWidth() / 2);
                        rect.right = rect.right + (viewsa[3].getMeasuredWidth() / 2);

                        rectsa[1].right = rect.left - 2;
                        rectsa[1].left = rectsa[1].right - viewsa[1].getMeasuredWidth();
                    } else {
                        rect.left = rectsa[1].right + 2;
                        rect.right = rect.left + viewsa[3].getMeasuredWidth();
                    }
                }
            }
            rectsa[3] = rect;
        }

    }

    /**
     * Compares the yes tip with the average tip only when both are on the same side. With flag 0
     * or 1 they overlap when yes.right passes avg.left, otherwise when yes.left falls under
     * avg.right. On overlap yes moves below and false triggers another layout.
     */
    private boolean checkrect() {

        if (flag <= 1) {
            if (directionsa[3] == directionsa[2]) {
                if (rectsa[3].right > rectsa[2].left) {
                    directionsa[3] = Direction.DOWN;
                    return false;
                }
            }
        } else if (flag >= 2) {
            if (directionsa[3] == directionsa[2]) {
                if (rectsa[3].left < rectsa[2].right) {
                    directionsa[3] = Direction.DOWN;
                    return false;
                }
            }
        }
        return true;
    }

    /**
     * Inflates all four tips again so text and styling follow the current values and directionsa.
     * The old views are dropped at the next onMeasure.
     */
    private void prepare() {
        for (int i = 0; i < 4; i++) {
            viewsa[i] = getView(i);
        }
    }

    private View getView(int index) {
        LayoutInflater inflater = LayoutInflater.from(getContext());
        View view = inflater.inflate(R.layout.tipview, null);
        TextView toptext = (TextView) view.findViewById(R.id.topView);
        TextView bottomtext = (TextView) view.findViewById(R.id.bottomView);
        // The label sits on the side facing the bar. Tips above it show the value on top with the
        // label and background below, and tips below it do the reverse.
        if (directionsa[index] == Direction.GROUPUP) {

            if (index == 3) {//yes
                toptext.setTextColor(0xFF4E4E4E);
                bottomtext.setTextColor(0xFF55B7EA);
                bottomtext.setPadding(10, 2, 10, 2);

            } else if (index == 2) {//目标均价
                toptext.setTextColor(0xFF4E4E4E);
                bottomtext.setTextColor(0xFFC44426);
                // The average label gets a 6 dp bottom padding, turned into pixels by
                // SystemUtil.dip2px.
                bottomtext.setPadding(10, 2, 10, SystemUtil.dip2px(getContext(), 6));
            }
            toptext.setText(valuesa[index] + "");
            bottomtext.setText(tipsa[index]);
            bottomtext.setBackgroundResource(resoucesa[index]);

        } else {

            bottomtext.setTextColor(0xFF4E4E4E);
            bottomtext.setText(valuesa[index] + "");
            toptext.setText(tipsa[index]);
            toptext.setBackgroundResource(resoucesa[index]);
            toptext.setPadding(10, 2, 10, 2);
            if (index == 3) {//yes
                toptext.setTextColor(0xFF55B7EA);
                bottomtext.setTextColor(0xFF4E4E4E);
            }
        }
        if (index == 0 && index == 1) {
            toptext.setTextColor(0xFF848483);
        }

        // The tag holds the index so the shared click listener knows which tip was tapped.
        view.setTag(index);
        CJLog.print(view.toString());
        view.setOnClickListener(viewListener);
        return view;
    }

    android.view.View.OnClickListener viewListener = new OnClickListener() {

        @Override
        public void onClick(View v) {
            if (listener != null) {
                // Reports the current display string, so a missing or placeholder value gives
                // "--".
                int index = Integer.valueOf(v.getTag().toString());
                listener.onClick(index, valuesa[index]);
            }
        }
    };

    public void setListener(ITipGroupListener listener) {
        this.listener = listener;
    }

    public interface ITipGroupListener {
        void onClick(int index, String value);
    }
}
