/*
 * Shows a prize-claim photo with its caption under the shared top title bar. onCreate takes the
 * caption and photo URL from intent extras, shows the caption and a placeholder image, and starts
 * an asynchronous image load only for a non-empty URL. SpoilDetailHandler fetches remark and
 * photo_url for a client id and refreshes the same two views in the same way. The title bar hides
 * its refresh, search and code views but keeps the save button's space.
 */
package hcdl.Stock.SimulationStock;

import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.chinaMobile.MobileAgent;
import com.umeng.analytics.MobclickAgent;

import hcdl.Stock.SimulationStock.ImageLoader.AsyncImageLoader;
import hcdl.Stock.SimulationStock.buz.SpoilManager;
import hcdl.Stock.SimulationStock.conn.ARRequest;
import hcdl.Stock.SimulationStock.conn.ARResponse;
import hcdl.Stock.SimulationStock.tools.DownloadHandler;

/**
 * 活动领奖详细页面
 */

public class SpoilDetail extends TopTitleActivity implements View.OnClickListener {
    private String userId;
    private String detail;
    private String photo;
    private TextView spoilDetail;
    private ImageView spoilimg;
    private AsyncImageLoader asyncImageLoader;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.spoil_detail);
        Intent intent = getIntent();
        userId = intent.getStringExtra("userId");
        detail = intent.getStringExtra("detail");
        photo = intent.getStringExtra("photo");
        findView();
        spoilDetail.setText(detail);
        spoilimg.setImageResource(R.drawable.none);
        // Null and empty URLs both keep the placeholder; for others the view is tagged with the
        // URL before the load starts.
        if (photo != null && !photo.equals("")) {
            asyncImageLoader = new AsyncImageLoader(this);
            spoilimg.setTag(photo);
            spoilimg.setImageResource(R.drawable.none);
            asyncImageLoader.loadImage(photo, spoilimg, "0");
        }
    }

    private void findView() {
        spoilDetail = (TextView) findViewById(R.id.spoilDetail);
        spoilimg = (ImageView) findViewById(R.id.spoilimg);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back finishes the activity, and the event is still handed to the superclass afterwards.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            finish();
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    protected void initialTopViews() {
        btnRefresh.setVisibility(View.GONE);
        btnSearch.setVisibility(View.GONE);
        // INVISIBLE, unlike GONE, keeps the save button's space in the title bar layout.
        btnSave.setVisibility(View.INVISIBLE);
        tvCode.setVisibility(View.GONE);
        tvTitle.setText("领奖照片");
    }

    /** 点击事件 */
    public void onClick(View v) {
        switch (v.getId()) {
        case R.id.btn_back:
            finish();
            break;

        default:
            break;
        }
    }

    private DownloadHandler<ARResponse> SpoilDetailHandler = new DownloadHandler<ARResponse>() {

        @Override
        public ARResponse doInBackground(String... params) {
            String userId = params[0];
            ARResponse response = new ARResponse();
            ARRequest arRequest = new ARRequest();
            // The execute parameter is sent as i_client_id.
            arRequest.setParam("i_client_id", userId);
            response = SpoilManager.getHjzp(SpoilDetail.this, arRequest);
            return response;
        }

        @Override
        public void handlerResult(ARResponse response) {
            // A zero error number with a first row replaces caption and image; a nonzero one shows
            // the server message through creatToast.
            if (response.getErroNo() == 0) {
                if (response.next()) {
                    String remark = response.getValue("remark");
                    String url = response.getValue("photo_url");
                    try {
                        spoilDetail.setText(remark);
                        spoilimg.setImageResource(R.drawable.none);
                        // Same rule as onCreate: an empty or missing photo_url leaves the
                        // placeholder in place.
                        if (url != null && !url.equals("")) {
                            asyncImageLoader = new AsyncImageLoader(
                                    SpoilDetail.this);
                            spoilimg.setTag(url);
                            spoilimg.setImageResource(R.drawable.none);
                            asyncImageLoader.loadImage(url, spoilimg, "0");
                        }
                    } catch (Exception e) {
                        // An exception while updating the views is only printed, leaving whatever
                        // was already shown.
                        e.printStackTrace();
                    }

                }
            } else
                creatToast(response.getErrorMsg());
        }

    };

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    @Override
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
