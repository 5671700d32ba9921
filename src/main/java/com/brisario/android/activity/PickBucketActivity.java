/*
 * Lists the device's image buckets from AlbumHelper in a grid. Tapping a bucket opens
 * PickImageGridActivity with that bucket's image list and the "type" extra this screen received,
 * then closes this screen. The helper must be initialised with the application context before the
 * bucket list is read.
 */
package com.brisario.android.activity;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;

import com.brisario.android.R;
import com.brisario.android.adapter.ImageBucketAdapter;
import com.brisario.android.base.BaseActivity;
import com.brisario.android.base.NApplication;
import com.brisario.android.model.NAppImageBucket;
import com.brisario.android.utils.pickimage.AlbumHelper;

import java.io.Serializable;
import java.util.List;

public class PickBucketActivity extends BaseActivity implements AdapterView.OnItemClickListener {
	private GridView gridView;
	private ImageBucketAdapter adapter;// 自定义的适配器
	private AlbumHelper helper;
	private List<NAppImageBucket> dataList;
	public static Bitmap bimap;
	private int type;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.pick_image_bucket);
		NApplication.getInstance().addActivity(this);
		helper = AlbumHelper.getHelper();
		helper.init(getApplicationContext());
		initData();
		initTitle();
		initView();
		type=getIntent().getIntExtra("type", 0);
	}

	// 加载数据
	private void initData() {
		dataList = helper.getImagesBucketList(false);
		// Decoded into a public static field, so other classes can read this bitmap without
		// holding this activity.
		bimap = BitmapFactory.decodeResource(getResources(), R.drawable.icon_addpic_unfocused);
	}

	private void initTitle() {
		setTitle(R.string.title_bucket);
		setLeftMenuBack(0);
	}

	// 初始化布局
	private void initView() {
		gridView = (GridView) findViewById(R.id.gridviewGvId);
		adapter = new ImageBucketAdapter(this, dataList);
		gridView.setAdapter(adapter);
		gridView.setOnItemClickListener(this);
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		Intent intent = new Intent(this, PickImageGridActivity.class);
		// The cast selects the Serializable overload of putExtra, so the list's runtime class must
		// be serializable for the intent to carry it.
		intent.putExtra("imagelist", (Serializable) dataList.get(position).imageList);
		intent.putExtra("type", type);
		startActivity(intent);
		// Finishing here means Back from the image grid skips this bucket list.
		finish();
	}
}
