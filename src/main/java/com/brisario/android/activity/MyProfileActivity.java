/*
 * Edits the signed-in member's nickname and avatar and then completes login. The "type" extra
 * chooses between two flows: type 1 pre-fills the cached nickname and avatar and saves by uid
 * through the Weibo nickname request, and any other type saves by token. A new avatar comes from
 * the album or the camera and is cropped to a 96×96 square. It is then resized on a worker thread,
 * and the handler puts it into Bimp.upload. Bimp's static fields carry the picked path, bitmap and
 * upload list between these steps. A successful nickname save uploads Bimp.upload if it is
 * non-empty. Both the upload result and the no-image branch finish by updating the cached member,
 * closing the login and register screens and broadcasting the login action.
 */
package com.brisario.android.activity;

import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import com.brisario.android.R;
import com.brisario.android.base.BaseActivity;
import com.brisario.android.base.NApplication;
import com.brisario.android.listener.NActivityListener;
import com.brisario.android.listener.NOnMyItemClickListener;
import com.brisario.android.model.NMember;
import com.brisario.android.popupwindow.ItemClickPopupWindow;
import com.brisario.android.service.MemberService;
import com.brisario.android.utils.GlobalUtils;
import com.brisario.android.utils.IntentUtils;
import com.brisario.android.utils.NToast;
import com.brisario.android.utils.cache.MemberCache;
import com.brisario.android.utils.pickimage.Bimp;
import com.brisario.android.utils.pickimage.FileUtils;
import de.hdodenhof.circleimageview.CircleImageView;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.umeng.analytics.MobclickAgent;

import java.io.File;
import java.io.IOException;

public class MyProfileActivity extends BaseActivity implements View.OnClickListener, NActivityListener{
	private Button completeBt;
	private EditText nackname;
	private CircleImageView headview;
	/**
	 * Request code for the crop activity, handled in onActivityResult. It must not clash with the
	 * camera code 33.
	 */
	private static final int PHOTO_RESULT=17;
	private Uri tempPhotoUri;
	private MemberService memberService;
	/**
	 * First MD5 returned by the image upload, passed on to the avatar change request.
	 */
	private String imageMD5;
	/**
	 * File path returned by IntentUtils when the camera is opened. Case 33 of onActivityResult
	 * reads it back.
	 */
	private String imagePath;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_myprofile);
		NApplication.getInstance().addActivity(this);
		setTitle("我的资料");
		// A missing extra counts as type 1, the pre-filled flow.
		type=getIntent().getIntExtra("type", 1);
		Log.e("TTTT-type", type+"");
		MobclickAgent.onEvent(this, "RegisterNickerHeadImage");
		memberService=new MemberService(this, this);
		initview();
	}
	private void initview() {
		completeBt=(Button) findViewById(R.id.myprofile_bt_complete);
		nackname=(EditText) findViewById(R.id.myprofile_et_nickname);
		headview=(CircleImageView) findViewById(R.id.myprofile_iv_headphoto);
		headview.setOnClickListener(this);
		completeBt.setOnClickListener(this);
		// Seeding Bimp.path and Bimp.upload with the current avatar means Bimp.upload is non-empty
		// even when no new photo is picked. That sends the save down the image-upload branch of
		// onAPIDataSuccess.
		if(type==1){
			Log.e("TTTT-type", MemberCache.getInstance().getcurrentMember().getNickname()+"");
			nackname.setText(MemberCache.getInstance().getcurrentMember().getNickname());
			Bimp.path=MemberCache.getInstance().getcurrentMember().getAvatar();
			ImageLoader.getInstance().displayImage(MemberCache.getInstance().getcurrentMember().getAvatar(), headview, GlobalUtils.getDisplayImageOptions());
			Bimp.upload.add(Bimp.path);
		}
	}
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.myprofile_iv_headphoto:
			ItemClickPopupWindow.getInstance().createSelectPicturePopup(MyProfileActivity.this, v, onMyItemClickListener);
			break;
		case R.id.myprofile_bt_complete:
			// Text is trimmed first, so a nickname of only spaces gets the empty-nickname toast
			// and no request is sent.
			if(nackname.getText().toString().trim().length()>0){
				if(type==1){
					memberService.sendModifyWeiboNicknameRequest(MemberCache.getInstance().getcurrentMember().getUid(), nackname.getText().toString().trim());
				}else{
					memberService.sendModifyNicknameRequest(MemberCache.getInstance().getToken(),nackname.getText().toString().trim());
				}
			}else{
				NToast.showToast("昵称不能为空");
			}
			break;
		default:
			break;
		}
	}
	/**
	 * Asks a crop activity for a square (aspect 1:1) image of val × val pixels, for example 96
	 * gives 96×96. Because return-data is true, the cropped bitmap comes back in the "data" extra
	 * under PHOTO_RESULT.
	 */
	private void startPhotoZoom(Uri uri,int val) {

		Intent intent = new Intent("com.android.camera.action.CROP");
		intent.setDataAndType(uri, "image/*");
		intent.putExtra("crop", "true");
		intent.putExtra("aspectX", 1);
		intent.putExtra("aspectY", 1);
		intent.putExtra("outputX", val);
		intent.putExtra("outputY", val);
		intent.putExtra("scale", true);
		intent.putExtra("return-data", true);
		startActivityForResult(intent, PHOTO_RESULT);
	}

	/**
	 * Handles the picture popup choice. The album branch passes the request to PickBucketActivity,
	 * and onResume picks up the result through Bimp.ischooseBoolean. The camera branch keeps the
	 * target file path for request 33.
	 */
	private NOnMyItemClickListener onMyItemClickListener = new NOnMyItemClickListener() {

		@Override
		public void onItemClick(String index) {
			if (index.equals("album")) {// 打开相册
				IntentUtils.enterPickBucketActivity(MyProfileActivity.this, 0);
			} else if (index.equals("camera")) {
				imagePath=IntentUtils.enterPhotoFromCamera(MyProfileActivity.this, 33);
			}
		}
	};

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		Log.e("TTTT", "SendWorks  onActivityResult ");
		Log.e("TTTT", "requestCode = " + requestCode);
		switch (requestCode) {
		case 32:
			break;
		// 如果是调用相机拍照时
		case 33:
			// The camera file becomes the shared path because the later crop and save steps derive
			// the file name from Bimp.path. A cancelled camera, or a path lost with the screen,
			// crops nothing.
			if (resultCode == RESULT_OK && imagePath != null) {
				Bimp.path=imagePath;
				startPhotoZoom(Uri.fromFile(new File(Bimp.path)),96);
			}
			break;
		// 取得裁剪后的图片
		case PHOTO_RESULT:
		    try{
				Bundle extra = data.getExtras();
				// A null result intent or null extras throws here, and the catch below absorbs it,
				// so a cancelled crop leaves the avatar unchanged.
				extra.getParcelable("data");
				if (extra != null) {
					Bitmap bip = (Bitmap) extra.getParcelable("data");
					String path = Bimp.path;
					// Takes the bare file name between the last "/" and the last ".", for example
					// "/sdcard/DCIM/abc.jpg" gives "abc". A path with no dot makes substring
					// throw, which the catch also absorbs.
					String newStr = path.substring(path.lastIndexOf("/") + 1, path.lastIndexOf("."));
					Bimp.path = FileUtils.saveBitmap(bip, newStr);
					reLoadView();
				}
		    }catch(Exception e){
		    	e.printStackTrace();
		    }
			break;
		}
	}
	/**
	 * Runs off the UI thread because Bimp.revitionImageSize and FileUtils.saveBitmap do file work.
	 * The resized bitmap and the saved file path are left in Bimp.bitmp and Bimp.uploadone, and
	 * message 1 hands the view update to the handler. A null path skips the resize but still sends
	 * message 1.
	 */
	public void reLoadView() {
		new Thread(new Runnable() {
			@Override
			public void run() {
				if (Bimp.path == null) {
					Message message = new Message();
					message.what = 1;
					handler.sendMessage(message);
				} else {
					try {
						Bitmap bm = Bimp.revitionImageSize(Bimp.path);
						Bimp.bitmp = bm;
						String newStr=Bimp.path.substring(
								Bimp.path.lastIndexOf("/") + 1,
								Bimp.path.lastIndexOf("."));
						Bimp.uploadone = FileUtils.saveBitmap(bm,
								newStr);
						Message message = new Message();
						message.what = 1;
						handler.sendMessage(message);
					} catch (IOException e) {
						e.printStackTrace();
					}
	
				}
			}
		}).start();
	}
	private int type;
	/**
	 * This Handler is built while the activity is constructed on the main thread, so handleMessage
	 * runs there and may touch headview. Bimp.upload is cleared before the add, so it holds
	 * exactly one entry afterwards.
	 */
	Handler handler = new Handler(){
		public void handleMessage(android.os.Message msg) {

			switch (msg.what) {
			case 1:
				Bimp.upload.clear();
				Bimp.upload.add(Bimp.uploadone);
				headview.setImageBitmap(Bimp.bitmp);
				break;
			}
			super.handleMessage(msg);
		}  
	};
	@Override
	protected void onResume() {
		super.onResume();
		// The album picker sets this flag and Bimp.path. The flag is cleared straight after the
		// check, so the crop starts only once per pick, not on every resume.
		if (Bimp.ischooseBoolean) {
			startPhotoZoom(Uri.fromFile(new File(Bimp.path)),96);
		}
		Bimp.ischooseBoolean = false;
		MobclickAgent.onPageStart("注册成功完善资料界面");
		MobclickAgent.onResume(this);
	}
	@Override
	protected void onPause() {
		super.onPause();
		MobclickAgent.onPageEnd("注册成功完善资料界面");
		MobclickAgent.onPause(this);
	}
	@Override
	protected void onDestroy() {
		// Bimp.reset clears the shared picking state, so the next screen that picks images starts
		// empty.
		dialog.dismiss();
		Bimp.reset();
		super.onDestroy();
	}
	@Override
	public void onAPIDataSuccess(String requestTag) {
		if(requestTag.equals("NModifyWeiboNicknameRequestTag")){
			// The two nickname tags share one rule. If an image is queued it is uploaded first,
			// and completion happens under NImageUploadRequestTag. Otherwise completion happens
			// here, but only when a token is cached, and an empty or null token returns with no
			// toast.
			if(Bimp.upload.size()>0){
				memberService.sendImageUpload(Bimp.upload, MemberCache.getInstance().getToken());
			}else{
				if (MemberCache.getInstance().getToken() == null || MemberCache.getInstance().getToken().equals("")) {
					return;
				}
				NToast.showCenterToast("登录成功");
				NMember member=MemberCache.getInstance().getcurrentMember();
				member.setNickname(nackname.getText().toString());
				MemberCache.getInstance().setCurrentMember(member);
				String[] classSt = { LoginActivity.class.getName(), RegistActivity.class.getName() };
				NApplication.getInstance().closeActivityByClassName(classSt);
				sendBroadcast(new Intent("com.brisario.android.Login"));	
				MyProfileActivity.this.finish();
			}
		}else if (requestTag.equals("NImageUploadRequestTag")) {
			// Only the first MD5 of the upload result is used, so only one avatar is applied.
			String[] str=GlobalUtils.getArrayFromMap(memberService.getImageMd5());
			imageMD5=str[0];
			NToast.showCenterToast("登录成功");
			NMember member=MemberCache.getInstance().getcurrentMember();
			member.setNickname(nackname.getText().toString());
			MemberCache.getInstance().setCurrentMember(member);
			memberService.sendModifyAvatarRequest(imageMD5);
			String[] classSt = { LoginActivity.class.getName(), RegistActivity.class.getName() };
			NApplication.getInstance().closeActivityByClassName(classSt);
			sendBroadcast(new Intent("com.brisario.android.Login"));
			this.finish();
		}else if(requestTag.equals("NModifyNicknameRequestTag")){
			if(Bimp.upload.size()>0){
				memberService.sendImageUpload(Bimp.upload, MemberCache.getInstance().getToken());
			}else{
				if (MemberCache.getInstance().getToken() == null || MemberCache.getInstance().getToken().equals("")) {
					return;
				}
				NToast.showCenterToast("登录成功");
				NMember member=MemberCache.getInstance().getcurrentMember();
				member.setNickname(nackname.getText().toString());
				MemberCache.getInstance().setCurrentMember(member);
				String[] classSt = { LoginActivity.class.getName(), RegistActivity.class.getName() };
				NApplication.getInstance().closeActivityByClassName(classSt);
				sendBroadcast(new Intent("com.brisario.android.Login"));	
				MyProfileActivity.this.finish();
			}
		}
		
	}
	@Override
	public void onAPIDataFailure(String error, String requestTag) {
		if(requestTag.equals("NModifyWeiboNicknameRequestTag")){
			if(error!=null&&error.length()>0){
				NToast.showToast(error);
			}else{
				NToast.showToast("登录失败");
			}
		}else if(requestTag.equals("NModifyNicknameRequestTag")){
			if(error!=null&&error.length()>0){
				NToast.showToast(error);
			}else{
				NToast.showToast("提交失败");
			}
		}
	}
}
