/*
 * Full-screen image viewer with no title bar. It shows the drawable resource id passed in the
 * intent and closes on tap. Pause and resume are reported to analytics.
 */
package hcdl.Stock.SimulationStock;

import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.ImageView;

import com.umeng.analytics.MobclickAgent;

/**
 * 显示动态的图片。AttentionActivity 和 SquareActivity 以 int 类型的 "path" 传入图片（图片资源 id），
 * 点击图片关闭本界面。
 */
public class PhotoActivity extends BasicActivity {
	private ImageView zoomview;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// requestWindowFeature must come before setContentView, or the platform throws.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.photo);
		zoomview = (ImageView) findViewById(R.id.zoomview);
		// Defaults to 0 when the extra is absent.
		zoomview.setImageResource(getIntent().getIntExtra("path", 0));
		zoomview.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
	}

	@Override
	public void onPause() {
		super.onPause();
		MobclickAgent.onPause(this);
	}

	@Override
	protected void onResume() {
		super.onResume();
		MobclickAgent.onResume(this);
	}
}
