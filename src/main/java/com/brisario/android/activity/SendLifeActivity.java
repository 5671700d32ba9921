/*
 * Builds a post from text and pictures, and publishes it in two network steps: first the images
 * are uploaded, then the post is sent with the images' MD5 values. Picked paths collect in the
 * static Bimp.pickedPaths. reLoadView runs a background thread that decodes each path not yet
 * handled, adds its bitmap to Bimp.bmp and its saved file to Bimp.upload, and asks the handler to
 * refresh the grid. Bimp is shared static state, so it is reset on create and again on destroy.
 * Const.PICK_MAX_COUT is set to 9 here.
 */
package com.brisario.android.activity;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.TextView;

import com.brisario.android.R;
import com.brisario.android.adapter.SendLifeGridViewAdapter;
import com.brisario.android.base.BaseActivity;
import com.brisario.android.base.NApplication;
import com.brisario.android.listener.NActivityListener;
import com.brisario.android.listener.NOnMyItemClickListener;
import com.brisario.android.popupwindow.ItemClickPopupWindow;
import com.brisario.android.service.MemberService;
import com.brisario.android.utils.Const;
import com.brisario.android.utils.GlobalUtils;
import com.brisario.android.utils.IntentUtils;
import com.brisario.android.utils.NToast;
import com.brisario.android.utils.cache.MemberCache;
import com.brisario.android.utils.pickimage.Bimp;
import com.brisario.android.utils.pickimage.FileUtils;
import com.umeng.analytics.MobclickAgent;

import java.io.IOException;

/**
 * 发布生活
 */
public class SendLifeActivity extends BaseActivity implements NActivityListener, AdapterView.OnItemClickListener{
	
	private EditText inpuText; //生活文字
	private TextView countDown;//倒计时
	private GridView gridView; //图片区
	/**
	 * This holds the camera output path returned when the camera is opened. It is read back when
	 * the result for request 33 arrives.
	 */
	private String imagePath;  //拍照路径
	
	private SendLifeGridViewAdapter adapter;		// 发布生活图片
	private MemberService memberService;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_sendlife);
		NApplication.getInstance().addActivity(this);

		setTitle("秀成就");
		setLeftMenuBack(2);

		// 网络访问
		memberService = new MemberService(this, this);

		// This is a static shared limit. Setting it here caps picks from this screen at 9, and the
		// camera result handler checks against it too.
		Const.PICK_MAX_COUT = 9;
		// 清空图片缓存
		Bimp.reset();

		initView();
		reLoadView();
	}

	private void initView() {
		inpuText = (EditText) findViewById(R.id.sendlife_lifetext_et);
		countDown = (TextView) findViewById(R.id.sendlife_countdown_tv);
		gridView = (GridView) findViewById(R.id.sendlife_lifeimage_gv);
		findViewById(R.id.sendworks_listview_footer_publish_btn).setOnClickListener(sendClickListener);

		adapter = new SendLifeGridViewAdapter(this, null);
		gridView.setAdapter(adapter);
		gridView.setOnItemClickListener(this);
		
		//监听文本改变的事件处理  TextWatcher是个接口   需要实现它的三个方法(TextWatcher的三个方法是自动触发执行 不用调用)
				inpuText.addTextChangedListener(new TextWatcher() {
					//该方法是系统自动调用该方法

					public void onTextChanged(CharSequence s, int start, int before,
							int count) {
						// The counter shows 270 minus the current length, so 20 characters of text
						// display 250.
						countDown.setText(String.valueOf(270 - s.length()));
					}
					
					//该方法是系统自动调用该方法
					public void beforeTextChanged(CharSequence s, int start, int count,
							int after) {
						
					}
					
					//该方法是系统自动调用该方法
					public void afterTextChanged(Editable s) {					
						
					}
				});
		
	}
	/**
	 * 发布生活动态
	 */
	private View.OnClickListener sendClickListener = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			checkAndPublish();
		}
	};

	private void checkAndPublish() {

		// At least one processed image must be in Bimp.upload; text alone cannot be published.
		if (Bimp.upload.size() <= 0) {
			NToast.showToast("请先上传图片");
			return;
		}
		// The dialog stays up until a success for the send-life step or any failure dismisses it.
		dialog.show();
		memberService.sendImageUpload(Bimp.upload, MemberCache.getInstance().getToken());
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		switch (requestCode) {
		case 33:
			if (resultCode == RESULT_OK) {
				// A camera photo is added only while fewer than 9 paths are picked. It is decoded
				// on the next reLoadView, which onResume triggers when control returns here.
				if (Bimp.pickedPaths.size() < Const.PICK_MAX_COUT && resultCode == RESULT_OK) {
					Bimp.pickedPaths.add(imagePath);
				}
			}
			break;

		default:
			break;
		}
	}

	// 刷新界面
	@SuppressLint("HandlerLeak")
	Handler handler = new Handler() {
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 1:
				adapter.notifyDataSetChanged();
				break;
			}
			super.handleMessage(msg);
		}
	};

	@Override
	protected void onResume() {
		super.onResume();
		// onResume starts processing again, so paths added while another screen was shown, such as
		// the picker or the camera, get decoded and shown.
		reLoadView();
		MobclickAgent.onPageStart("发布动态界面");
		MobclickAgent.onResume(this);
	}

	@Override
	protected void onPause() {
		super.onPause();
		MobclickAgent.onPageEnd("发布动态界面");
		MobclickAgent.onPause(this);
	}

	public void reLoadView() {
		new Thread(new Runnable() {
			public void run() {
				while (true) {
					// Bimp.handledCount counts pickedPaths entries already handled; the loop ends
					// when it catches up with pickedPaths.size(), after one final refresh.
					if (Bimp.handledCount == Bimp.pickedPaths.size()) {
						Message message = new Message();
						message.what = 1;
						handler.sendMessage(message);
						break;
					} else {
						try {
							String path = Bimp.pickedPaths.get(Bimp.handledCount);
							// A path like /x/IMG_01.jpg gives newStr "IMG_01". The decoded bitmap
							// is saved under that name, and the result is queued in Bimp.upload
							// for sending.
							Bitmap bm = Bimp.revitionImageSize(path);
							Bimp.bmp.add(bm);
							// 相机照的图 要另外再保存
							String newStr = path.substring(
									path.lastIndexOf("/") + 1,
									path.lastIndexOf("."));
							Bimp.upload.add(FileUtils.saveBitmap(bm, newStr));
							// handledCount moves forward only after the bitmap and upload entries
							// are added, so the two lists stay aligned with the handled paths.
							Bimp.handledCount += 1;
							Message message = new Message();
							message.what = 1;
							handler.sendMessage(message);
						} catch (IOException e) {
							e.printStackTrace();
							// 不显示
							Bimp.handledCount += 1;
						}
					}
				}
			}
		}).start();
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		// The cell at index bmp.size(), one past the last bitmap, opens the album or camera
		// chooser. For example, with 3 bitmaps, position 3 is that cell. Any other position opens
		// PhotoActivity with the image index in "ID".
		if (position == Bimp.bmp.size()) {
			ItemClickPopupWindow.getInstance().createSelectPicturePopup(this, view, onMyItemClickListener);
			

		} else {
			Intent intent = new Intent(this, PhotoActivity.class);
			intent.putExtra("ID", position);
			startActivity(intent);
		}
		
	}
	private NOnMyItemClickListener onMyItemClickListener = new NOnMyItemClickListener() {

		@Override
		public void onItemClick(String index) {
			if(index.equals("album")){
				// Album picks use request code 1, which has no case in onActivityResult; only
				// camera results, code 33, are handled there.
				IntentUtils.enterPickBucketActivity(SendLifeActivity.this, 1);
			}
			else if(index.equals("camera")){
				imagePath = IntentUtils.enterPhotoFromCamera(SendLifeActivity.this, 33);
			}
			
		}
	};

	@Override
	public void onAPIDataSuccess(String requestTag) {
		Log.e("TTTT", "SendLifeActivity onAPIDataSuccess " + requestTag);
		if (requestTag.equals("NImageUploadRequestTag")) {
			// This is step two of publishing. Once the images are uploaded, the MD5 map kept by
			// memberService is turned into an array and sent with the text and the cached token.
			memberService.sendLifeRequest(MemberCache.getInstance().getToken(), inpuText.getText().toString(), GlobalUtils.getArrayFromMap(memberService.getImageMd5()));

		} else if (requestTag.equals("NSendLifeRequestTag")) {
			NToast.showCenterToast("动态发布成功");
			dialog.dismiss();
			finish();
		}
	}

	@Override
	public void onAPIDataFailure(String error, String requestTag) {
		Log.e("TTTT", "SendLifeActivity onAPIDataFailure " + requestTag);
		if (requestTag.equals("NImageUploadRequestTag")) {
			// A failure in either step shows its toast and closes the dialog. The screen stays
			// open with its state, so publishing can be tried again.
			NToast.showCenterToast("图片上传失败");
		} else if (requestTag.equals("NSendLifeRequestTag"))
			NToast.showCenterToast("动态发布失败");
		dialog.dismiss();
		
	}

	@Override
	protected void onDestroy() {
		dialog.dismiss();
		// Resetting Bimp here clears the shared picked and processed lists, so the next screen
		// that uses them starts empty.
		Bimp.reset();
		super.onDestroy();
	}
}
