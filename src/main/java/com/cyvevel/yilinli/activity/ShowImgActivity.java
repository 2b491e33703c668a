/*
 * Displays one image whose URL comes from the "picurl" intent extra. DownloadImg loads it into an
 * ImageView stretched to the screen width. Tapping the image or the title's back button closes the
 * screen.
 */
package com.cyvevel.yilinli.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.cyvevel.yilinli.R;
import com.cyvevel.yilinli.utils.DownloadImg;

public class ShowImgActivity extends BaseActivity implements View.OnClickListener {

	private String picUrl = "";

	private ImageView imageView;
	@Override
	protected void onCreate(Bundle savedInstanceState) {

		super.onCreate(savedInstanceState);
		setContentView(R.layout.show_img_layout);
		initTitileView();
		initView();

	}

	@Override
	public void initTitileView() {
		super.initTitileView();
		title_content_tv.setText("查看原图");
		title_right_img.setVisibility(View.GONE);

	}

	@Override
	public void initView() {

		Intent intent = getIntent();
		if (intent != null) {
			picUrl = intent.getStringExtra("picurl");
		}

		// finish() only schedules closing, so the rest of initView still runs; the emptiness check
		// below keeps the download from starting with no URL.
		if (TextUtils.isEmpty(picUrl)) {
			finish();
		}
		imageView = (ImageView) findViewById(R.id.show_img_imageview);

		if (!TextUtils.isEmpty(picUrl)) {
			DownloadImg.downloadImg(this, picUrl, imageView);
		}
		imageView.setOnClickListener(this);
		//让imageView拉伸，撑起手机屏幕的宽
		DisplayMetrics dm = new DisplayMetrics();
		WindowManager wm = (WindowManager) getSystemService(Context.WINDOW_SERVICE);
		wm.getDefaultDisplay().getMetrics(dm);
		// The cast requires the ImageView's parent in show_img_layout to be a RelativeLayout.
		RelativeLayout.LayoutParams linearParams = (RelativeLayout.LayoutParams) imageView.getLayoutParams();
		// On a 1080-pixel-wide screen the view becomes 1080 px wide, and WRAP_CONTENT lets the
		// height follow the loaded image.
		linearParams.width = dm.widthPixels;
		linearParams.height = RelativeLayout.LayoutParams.WRAP_CONTENT;// 控件的高强制设成Wrap——content
		imageView.setLayoutParams(linearParams);
		// Called last, after the image view is set up.
		super.initView();
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.show_img_imageview:
			finish();
			break;
		case R.id.title_left_but:
			finish();
			break;

		default:
			break;
		}
		// The base handler runs after this activity's own cases, including the ones that already
		// called finish().
		super.onClick(v);
	}
}
