/*
 * Shows one notice from the intent extras "cause", "time", "content" and "image". The content
 * section and the image section are made visible only when their extra is a non-empty string, and
 * stay as the layout sets them otherwise. Pause and resume report this page to the analytics
 * agent.
 */
package com.brisario.android.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.brisario.android.R;
import com.brisario.android.base.BaseActivity;
import com.brisario.android.base.NApplication;
import com.brisario.android.utils.GlobalUtils;
import com.brisario.android.utils.MyTimeUtils;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.umeng.analytics.MobclickAgent;

public class NoticeDetailActivity extends BaseActivity {
	
	private TextView causeText;
	private TextView causeTime;
	private TextView content;//生活相关字段
	private ImageView imageView;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		NApplication.getInstance().addActivity(this);
		setContentView(R.layout.activity_notice_detail);
		setTitle("通知详情页");
		setLeftMenuBack(1);
		initView();
	}


	private void initView() {
		causeText = (TextView) findViewById(R.id.notice_detail_cause_text);
		causeTime = (TextView) findViewById(R.id.notice_detail_cause_time);
		content = (TextView) findViewById(R.id.notice_detail_content_life);
		
		causeText.setText(getIntent().getStringExtra("cause"));
		// The "time" extra must be a decimal integer string. Integer.parseInt throws on a missing
		// or non-numeric value, which ends onCreate with an exception before the other fields are
		// filled.
		causeTime.setText(MyTimeUtils.getTime(Integer.parseInt(getIntent().getStringExtra("time"))));
		String contentString = getIntent().getStringExtra("content");
		if (contentString != null && contentString.length() > 0) {
			findViewById(R.id.notice_detail_content_layout).setVisibility(View.VISIBLE);
			content.setText(contentString);
		}
		String imageUrl = getIntent().getStringExtra("image");
		if (imageUrl != null && imageUrl.length() > 0) {
			findViewById(R.id.notice_detail_image_layout).setVisibility(View.VISIBLE);
			// The image view is only looked up when a URL exists, so imageView stays null for
			// notices without an image.
			imageView = (ImageView) findViewById(R.id.notice_detail_image);
			ImageLoader.getInstance().displayImage(imageUrl, imageView, GlobalUtils.getDisplayImageOptions());
		}
	}


	@Override
	protected void onPause() {
		super.onPause();
		MobclickAgent.onPageEnd("通知详情界面");
		MobclickAgent.onPause(this);
	}

	@Override
	protected void onResume() {
		super.onResume();
		MobclickAgent.onPageStart("通知详情界面");
		MobclickAgent.onResume(this);

	}

}
