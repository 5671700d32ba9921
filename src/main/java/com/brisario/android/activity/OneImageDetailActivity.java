/*
 * Shows one image from the "url" extra in a zoomable PhotoView. Tapping the image or the back view
 * closes the screen with no result set. The delete view asks for confirmation first, and only the
 * "confirm" choice returns a result, so cancelling leaves the screen open.
 */
package com.brisario.android.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.brisario.android.R;
import com.brisario.android.base.BaseActivity;
import com.brisario.android.base.NApplication;
import com.brisario.android.dialog.NConfirmDialog;
import com.brisario.android.listener.NOnMyItemClickListener;
import uk.co.senab.photoview.PhotoView;
import com.brisario.android.utils.GlobalUtils;
import com.nostra13.universalimageloader.core.ImageLoader;

public class OneImageDetailActivity extends BaseActivity {
	private String url;
	private int position;
	private TextView deleteBtn;
	private PhotoView imageView;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_one_image_detail);
		NApplication.getInstance().addActivity(this);
		deleteBtn = (TextView) findViewById(R.id.one_image_detail_delete);
		deleteBtn.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				NConfirmDialog.getInstance().createConfirmDialog(OneImageDetailActivity.this, "提示", "是否确认删除该形象照", "取消", "确认", new NOnMyItemClickListener() {
					
					@Override
					public void onItemClick(String index) {
						if (index.equals("confirm")) {
							// The caller gets RESULT_OK with the "delete" flag.
							Intent i = new Intent();
							i.putExtra("delete", true);
							setResult(RESULT_OK, i);
							finish();
						}
						
					}
				});
			}
		});
		// Back and an image tap both finish without calling setResult, so the caller sees
		// RESULT_CANCELED and no "delete" flag.
		findViewById(R.id.one_image_detail_back).setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		imageView = (PhotoView) findViewById(R.id.one_image_detail_image);
		imageView.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		position = getIntent().getIntExtra("position", 0);
		url = getIntent().getStringExtra("url");
		ImageLoader.getInstance().displayImage(url, imageView, GlobalUtils.getDisplayImageOptions());
	}

}
