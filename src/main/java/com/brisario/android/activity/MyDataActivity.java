/*
 * Shows and edits the signed-in member's profile: it reads the member held in MemberCache, fills
 * the text views, the gender boxes and a five-slot photo grid, and sends each tap to a popup, a
 * text-edit screen or the picture picker. Edited text and picked pictures come back through
 * onActivityResult keyed on the result code. A picked picture is shown at once and then uploaded
 * through MemberService, whose callbacks onAPIDataSuccess and onAPIDataFailure chain the next
 * request by its tag. currentClickPosition is the shared state tying a tap to the later picture
 * result, upload result or removal. The right title-bar button sends the city, sex and star edit,
 * writes the same values into the cached member and closes the screen.
 */
package com.brisario.android.activity;

import android.content.Intent;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.os.Environment;
import android.util.Log;
import android.view.View;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.brisario.android.R;
import com.brisario.android.base.BaseActivity;
import com.brisario.android.base.NApplication;
import com.brisario.android.dialog.NConfirmDialog;
import com.brisario.android.listener.NActivityListener;
import com.brisario.android.listener.NCityClickListener;
import com.brisario.android.listener.NOnMyItemClickListener;
import com.brisario.android.model.NMember;
import com.brisario.android.popupwindow.CityPickerPopupWindow;
import com.brisario.android.popupwindow.ConstellationPopupWindow;
import com.brisario.android.popupwindow.ItemClickPopupWindow;
import com.brisario.android.service.MemberService;
import com.brisario.android.utils.GlobalUtils;
import com.brisario.android.utils.IntentUtils;
import com.brisario.android.utils.NToast;
import com.brisario.android.utils.cache.CommonCache;
import com.brisario.android.utils.cache.MemberCache;
import de.hdodenhof.circleimageview.CircleImageView;
import com.brisario.android.views.CityPicker;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.io.File;

/**
 * One instance listens for view taps, MemberService results and gender box changes, so all three
 * kinds of event arrive in the methods below.
 */
public class MyDataActivity extends BaseActivity implements View.OnClickListener,
		NActivityListener, CompoundButton.OnCheckedChangeListener {
	private TextView nicknameTextView, areaTextView, constellationTextView,
			industryTextView, signatureTextView;
	private CheckBox maleCheckBox, femaleCheckBox;

	/**
	 * Built with this activity as both context and listener, so every request it sends reports
	 * back to onAPIDataSuccess or onAPIDataFailure.
	 */
	private MemberService memberService;
	private CircleImageView headImageView;
	private ImageView imageView1, imageView2, imageView3, imageView4,
			imageView5;

	/**
	 * Snapshot taken from MemberCache by setMemberData; indexes in its photo list line up with
	 * grid slots 0 to 4.
	 */
	private NMember currentMember;
	/**
	 * Mirrors the gender boxes and is sent as "1" when true and "2" when false.
	 */
	private boolean isMale = true;
	/**
	 * Number of photos the member has; the slot at this index is the add slot, and lower slots
	 * hold existing photos.
	 */
	private int currentPhotoCount = 0;

	/**
	 * Values 0 to 4 are grid slots and 5 is the avatar; the upload callback uses this to choose
	 * between add-photo and modify-avatar.
	 */
	private int currentClickPosition = 0; // 当前按钮位置
	/**
	 * Pending choices sent by the title-bar button; setMemberData overwrites them from the cached
	 * member.
	 */
	private String cityId = "0", starId = "0", starName = "";
	/**
	 * True while the city or constellation popup is open, so a back press closes the popup instead
	 * of the screen.
	 */
	private boolean isDialogShowing = false;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		NApplication.getInstance().addActivity(this);
		setContentView(R.layout.activity_mydata);
		setTitle("我的资料");
		setLeftMenuBack(1);
		// Taps on this button arrive in onClick under titlebar_tv_right.
		setRightMenu("完成", this);

		memberService = new MemberService(this, this);
		initview();
	}

	private void initview() {	
		// Must run first, because setMemberData at the end of this method writes into imageView1
		// to imageView5.
		initPhotos();
		headImageView = (CircleImageView) findViewById(R.id.mydata_userhead_iv);
		nicknameTextView = (TextView) findViewById(R.id.mydata_tv_nickname);
		areaTextView = (TextView) findViewById(R.id.mydata_tv_city);
		constellationTextView = (TextView) findViewById(R.id.mydata_tv_constellation);
		industryTextView = (TextView) findViewById(R.id.mydata_tv_industry);
		signatureTextView = (TextView) findViewById(R.id.mydata_tv_describtion);
		maleCheckBox = (CheckBox) findViewById(R.id.mydata_male);
		femaleCheckBox = (CheckBox) findViewById(R.id.mydata_female);

		findViewById(R.id.mydata_layout_city).setOnClickListener(this);
		findViewById(R.id.mydata_layout_constellation).setOnClickListener(this);
		findViewById(R.id.mydata_layout_describtion).setOnClickListener(this);
		findViewById(R.id.mydata_layout_headview).setOnClickListener(this);
		findViewById(R.id.mydata_layout_industry).setOnClickListener(this);
		findViewById(R.id.mydata_layout_nickname).setOnClickListener(this);
		setMemberData();
	}

	@Override
	protected void onResume() {
		super.onResume();
	}

	/**
	 * Rereads the cached member and redraws every field. It runs on create and again after a photo
	 * add, a photo removal or a failed upload, so unsaved city, star and gender choices are reset
	 * to the cached values each time.
	 */
	private void setMemberData() {
		currentMember = MemberCache.getInstance().getcurrentMember();
		// Without a cached member, the views keep their layout defaults.
		if (currentMember == null) {
			Log.e("TTT", "error in setData()");
		} else {
			ImageLoader.getInstance().displayImage(currentMember.getAvatar(),
					headImageView, GlobalUtils.getHeadDisplayImageOptions());
			nicknameTextView.setText(currentMember.getNickname());

			cityId = currentMember.getAreaid();
			// A null or empty area id shows the fixed unknown-area text; otherwise CityPicker
			// turns the id into display text.
			if (cityId != null && cityId.length() > 0) {
				areaTextView.setText(new CityPicker(this).getCity_string(cityId));
			} else {
				areaTextView.setText("未知区域");
			}

			starName = currentMember.getStar();
			// The view shows the star name, while the edit request needs the id, so both are kept.
			starId = CommonCache.getInstance().getStarIdByName(starName);
			constellationTextView.setText(starName);
			industryTextView.setText(currentMember.getOtherindustry());
			signatureTextView.setText(currentMember.getDesc());
			// Listeners are attached before setChecked, so the calls below also run
			// onCheckedChanged and keep the two boxes opposite.
			maleCheckBox.setOnCheckedChangeListener(this);
			femaleCheckBox.setOnCheckedChangeListener(this);
			// Only "2" selects female; any other value falls to male.
			if (currentMember.getSex().equals("2")) {
				isMale = false;
				maleCheckBox.setChecked(false);
				femaleCheckBox.setChecked(true);
			} else {// 默认男
				isMale = true;
				maleCheckBox.setChecked(true);
				femaleCheckBox.setChecked(false);
			}

			// A null photo list leaves the grid and currentPhotoCount unchanged.
			if (currentMember.getPhotos() != null) {
				currentPhotoCount = currentMember.getPhotos().size();
				// With N photos, slots 0 to N-1 load photo URLs, slot N shows an add image
				// (mydata_add1 when N is 0, mydata_add2 otherwise), and the rest show home_37. For
				// example, with 2 photos slots 0 and 1 load photos, slot 2 is the add slot and
				// slots 3 and 4 are placeholders. Five photos leave no add slot, and counts above
				// five match no case.
				switch (currentPhotoCount) {
				case 0:
					imageView1.setImageResource(R.drawable.mydata_add1);
					imageView2.setImageResource(R.drawable.home_37);
					imageView3.setImageResource(R.drawable.home_37);
					imageView4.setImageResource(R.drawable.home_37);
					imageView5.setImageResource(R.drawable.home_37);
					break;
				case 1:
					ImageLoader.getInstance().displayImage(
							currentMember.getPhotos().get(0).getPic_url(),
							imageView1, GlobalUtils.getDisplayImageOptions());
					imageView2.setImageResource(R.drawable.mydata_add2);
					imageView3.setImageResource(R.drawable.home_37);
					imageView4.setImageResource(R.drawable.home_37);
					imageView5.setImageResource(R.drawable.home_37);
					break;
				case 2:
					ImageLoader.getInstance().displayImage(
							currentMember.getPhotos().get(0).getPic_url(),
							imageView1, GlobalUtils.getDisplayImageOptions());
					ImageLoader.getInstance().displayImage(
							currentMember.getPhotos().get(1).getPic_url(),
							imageView2, GlobalUtils.getDisplayImageOptions());
					imageView3.setImageResource(R.drawable.mydata_add2);
					imageView4.setImageResource(R.drawable.home_37);
					imageView5.setImageResource(R.drawable.home_37);
					break;
				case 3:
					ImageLoader.getInstance().displayImage(
							currentMember.getPhotos().get(0).getPic_url(),
							imageView1, GlobalUtils.getDisplayImageOptions());
					ImageLoader.getInstance().displayImage(
							currentMember.getPhotos().get(1).getPic_url(),
							imageView2, GlobalUtils.getDisplayImageOptions());
					ImageLoader.getInstance().displayImage(
							currentMember.getPhotos().get(2).getPic_url(),
							imageView3, GlobalUtils.getDisplayImageOptions());
					imageView4.setImageResource(R.drawable.mydata_add2);
					imageView5.setImageResource(R.drawable.home_37);
					break;
				case 4:
					ImageLoader.getInstance().displayImage(
							currentMember.getPhotos().get(0).getPic_url(),
							imageView1, GlobalUtils.getDisplayImageOptions());
					ImageLoader.getInstance().displayImage(
							currentMember.getPhotos().get(1).getPic_url(),
							imageView2, GlobalUtils.getDisplayImageOptions());
					ImageLoader.getInstance().displayImage(
							currentMember.getPhotos().get(2).getPic_url(),
							imageView3, GlobalUtils.getDisplayImageOptions());
					ImageLoader.getInstance().displayImage(
							currentMember.getPhotos().get(3).getPic_url(),
							imageView4, GlobalUtils.getDisplayImageOptions());
					imageView5.setImageResource(R.drawable.mydata_add2);
					break;
				case 5:
					ImageLoader.getInstance().displayImage(
							currentMember.getPhotos().get(0).getPic_url(),
							imageView1, GlobalUtils.getDisplayImageOptions());
					ImageLoader.getInstance().displayImage(
							currentMember.getPhotos().get(1).getPic_url(),
							imageView2, GlobalUtils.getDisplayImageOptions());
					ImageLoader.getInstance().displayImage(
							currentMember.getPhotos().get(2).getPic_url(),
							imageView3, GlobalUtils.getDisplayImageOptions());
					ImageLoader.getInstance().displayImage(
							currentMember.getPhotos().get(3).getPic_url(),
							imageView4, GlobalUtils.getDisplayImageOptions());
					ImageLoader.getInstance().displayImage(
							currentMember.getPhotos().get(4).getPic_url(),
							imageView5, GlobalUtils.getDisplayImageOptions());
					break;
				}
			}
		}
	}

	/**
	 * Sizes the grid from the screen width: slot 0 is a square of width2 = screenWidth / 2 - 20
	 * px, and the other four are squares of width4 = width2 / 2 - 2 px. A 1080 px screen gives 520
	 * px and 258 px.
	 */
	private void initPhotos() {
		imageView1 = (ImageView) findViewById(R.id.mydata_imageview1);
		imageView2 = (ImageView) findViewById(R.id.mydata_imageview2);
		imageView3 = (ImageView) findViewById(R.id.mydata_imageview3);
		imageView4 = (ImageView) findViewById(R.id.mydata_imageview4);
		imageView5 = (ImageView) findViewById(R.id.mydata_imageview5);

		int screenWidth = GlobalUtils.getWidthPixels(this);
		int width2 = screenWidth / 2 - 20;
		int width4 = width2 / 2 - 2;
		LinearLayout.LayoutParams params2 = new LinearLayout.LayoutParams(width2,
				width2);
		LinearLayout.LayoutParams params4 = new LinearLayout.LayoutParams(width4,
				width4);
		imageView1.setLayoutParams(params2);
		imageView2.setLayoutParams(params4);
		imageView3.setLayoutParams(params4);
		imageView4.setLayoutParams(params4);
		imageView5.setLayoutParams(params4);
		imageView1.setOnClickListener(this);
		imageView2.setOnClickListener(this);
		imageView3.setOnClickListener(this);
		imageView4.setOnClickListener(this);
		imageView5.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.mydata_imageview1:
			onPhotoClick(0, v);
			break;
		case R.id.mydata_imageview2:
			onPhotoClick(1, v);
			break;
		case R.id.mydata_imageview3:
			onPhotoClick(2, v);
			break;
		case R.id.mydata_imageview4:
			onPhotoClick(3, v);
			break;
		case R.id.mydata_imageview5:
			onPhotoClick(4, v);
			break;
		// Position 5 makes the upload success callback send modify-avatar rather than add-photo.
		case R.id.mydata_layout_headview:
			currentClickPosition = 5;
			ItemClickPopupWindow.getInstance().createSelectPicturePopup(this,
					v, onMyItemClickListener);
			break;
		case R.id.mydata_layout_nickname:
			// The number passed here comes back as the result code that onActivityResult matches
			// (18 nickname, 20 industry, 21 description), and the new text is then read from
			// MemberCache rather than from the Intent.
			IntentUtils.enterModifyText(this, nicknameTextView.getText()
					.toString(), 18);
			break;
		case R.id.mydata_layout_constellation:
			// Set before the popup opens; the callback clears it. A "cancel" index keeps the
			// previous star.
			isDialogShowing = true;
			ConstellationPopupWindow.getInstance().showPopup(this, v,
					starName, new NOnMyItemClickListener() {
						@Override
						public void onItemClick(String index) {
							if(!index.equals("cancel")){
								starName = index;
								starId = CommonCache.getInstance()
										.getStarIdByName(starName);
								constellationTextView.setText(starName);
							}
							isDialogShowing = false;
						}
					});
			break;
		case R.id.mydata_layout_industry:
			IntentUtils.enterModifyText(this, industryTextView.getText()
					.toString(), 20);
			break;
		case R.id.mydata_layout_city:
			selectCity(v);
			break;
		case R.id.mydata_layout_describtion:
			// The description screen starts from the cached description, not from the text view.
			IntentUtils.enterModifyText(this, MemberCache.getInstance()
					.getDesc(), 21);
			break;
		case R.id.titlebar_tv_right:
			// Only city, sex and star go in this request. The cached member is updated right away,
			// without waiting for the callback, and the screen then closes.
			memberService.sendUserEditRequest(MemberCache.getInstance()
					.getToken(), cityId, isMale ? "1" : "2", starId);
			NMember member = MemberCache.getInstance().getcurrentMember();
			member.setSex(isMale ? "1" : "2");
			member.setAreaid(cityId);
			member.setStar(starName);
			MemberCache.getInstance().setCurrentMember(member);
			
			finish();
			overridePendingTransition(R.anim.no_animation,
					android.R.anim.slide_out_right);
			break;
		default:
			break;
		}
	}

	/**
	 * Tapping the add slot (position equal to the photo count) opens the picture picker. Tapping a
	 * lower slot asks to delete that photo, and tapping a higher placeholder does nothing. For
	 * example, with 2 photos, index 2 adds, index 0 asks to delete and index 4 is ignored.
	 */
	private void onPhotoClick(int position, View v) {
		if (currentPhotoCount == position) {// 添加新照片
			currentClickPosition = position;
			ItemClickPopupWindow.getInstance().createSelectPicturePopup(this,
					v, onMyItemClickListener);
		} else if (currentPhotoCount > position) {// 删除
			currentClickPosition = position;
			String tipsString = "";
			// The extra hint shows only when the last remaining photo is being removed.
			if(currentPhotoCount==1){
				tipsString ="\n（删除所有形象照将不会被推荐哦~！）";
			}
			NConfirmDialog.getInstance().createConfirmDialog(this, "提示",
					"是否确定删除该形象照？"+tipsString,
					"取消", "确定", new NOnMyItemClickListener() {
						@Override
						public void onItemClick(String index) {
							// currentClickPosition is read when the user confirms and used as the
							// index into the member's photos; onAPIDataSuccess removes the same
							// index after the request succeeds.
							if (index.equals("confirm")) {
								memberService
										.sendRemoveImageRequest(
												MemberCache.getInstance()
														.getToken(),
												currentMember
														.getPhotos()
														.get(currentClickPosition)
														.getId(), "photo");
							}
						}
					});
		}
	}

	/**
	 * Switches on resultCode, not requestCode. Only 48 (album) and 49 (camera) carry data, a local
	 * file path under "url"; 17, 19 and 22 only log.
	 */
	@Override
	protected void onActivityResult(int requestCode, int resultCode,
			Intent data) {
		Log.e("TTTT", "MyDataActivity onActivityResult");
		String url = "";
		switch (resultCode) {
		case 18:
			Log.e("TTTT", "onActivityResult REQUEST_CODE_NICKNAME");
			nicknameTextView.setText(MemberCache.getInstance().getNickname());
			break;
		case 20:
			Log.e("TTTT", "onActivityResult REQUEST_CODE_INDUSTRY");
			industryTextView.setText(MemberCache.getInstance().getIndustry());
			break;
		case 21:
			Log.e("TTTT", "onActivityResult REQUEST_CODE_DESC");
			signatureTextView.setText(MemberCache.getInstance().getDesc());
			break;
		case 19:
			Log.e("TTTT", "onActivityResult REQUEST_CODE_CONSTELLATION");
			break;
		case 17:
		case 22:
			Log.e("TTTT", "onActivityResult REQUEST_CODE_AVATAR");
			break;
		case 48:
			Log.e("TTTT", "onActivityResult GETPIC_ALBUM");
			url = data.getStringExtra("url");
			setImage(currentClickPosition, url);
			break;
		case 49:
			Log.e("TTTT", "onActivityResult GETPIC_CAMERA");
			url = data.getStringExtra("url");
			setImage(currentClickPosition, url);
			break;
		}
	}

	/**
	 * Decodes the local file into the slot chosen by currentClickPosition (5 is the avatar) for
	 * immediate feedback. The upload below runs for every position, including the default case.
	 */
	private void setImage(int clickPosition, String url) {
		switch (clickPosition) {
		case 0:
			imageView1.setImageBitmap(BitmapFactory.decodeFile(url));
			break;
		case 1:
			imageView2.setImageBitmap(BitmapFactory.decodeFile(url));
			break;
		case 2:
			imageView3.setImageBitmap(BitmapFactory.decodeFile(url));
			break;
		case 3:
			imageView4.setImageBitmap(BitmapFactory.decodeFile(url));
			break;
		case 4:
			imageView5.setImageBitmap(BitmapFactory.decodeFile(url));
			break;
		case 5:
			headImageView.setImageBitmap(BitmapFactory.decodeFile(url));
			break;
		default:
			Log.e("TTT", "ERROR in setImage");
			break;
		}
		sendImageUploadRequest(url);
	}

	/**
	 * Shared by the photo slots and the avatar. It opens the picture screen with 48 for album or
	 * 49 for camera, the same numbers onActivityResult matches as result codes; any other index
	 * does nothing.
	 */
	private NOnMyItemClickListener onMyItemClickListener = new NOnMyItemClickListener() {
		@Override
		public void onItemClick(String index) {
			if (index.equals("album")) {
				IntentUtils.enterGetPicActivity(MyDataActivity.this,
						48, true);
			} else if (index.equals("camera")) {
				IntentUtils.enterGetPicActivity(MyDataActivity.this,
						49, true);
			}
		}
	};

	/**
	 * Only index 1 from the city popup counts as a choice and stores the area id and its text; any
	 * other index just clears the popup flag and keeps the old city.
	 */
	private void selectCity(View v) {
		isDialogShowing = true;
		CityPickerPopupWindow.getInstance().showPopup(this, v,
				new NCityClickListener() {
					@Override
					public void onItemClick(int index, String content,
							String areaid) {
						switch (index) {
						case 1:
							cityId = areaid;
							areaTextView.setText(content);
							break;
						}
						isDialogShowing = false;
					}
				});
	}

	/**
	 * 上传图片
	 * 
	 * @param url 本地图片路径
	 */
	private void sendImageUploadRequest(String url) {
		// The loading dialog stays open through the request chain and is dismissed by the callback
		// of its last step or by any failure.
		dialog.show();
		memberService.sendImageUpload(url, MemberCache.getInstance().getToken());
	}

	@Override
	public void onBackPressed() {
		// Both popups are told to dismiss because the flag does not record which one is open.
		if (isDialogShowing) {
			isDialogShowing = false;
			CityPickerPopupWindow.getInstance().dismissPopup();
			ConstellationPopupWindow.getInstance().dismissPopup();
		} else {
			super.onBackPressed();
			// After the base back handling, the slide-out transition replaces the default exit
			// animation.
			finish();
			overridePendingTransition(R.anim.no_animation,
					android.R.anim.slide_out_right);
		}
	}

	@Override
	protected void onDestroy() {
		// Clears the loose files in the app's external "nan37" directory each time this screen is
		// destroyed. Subdirectories are kept, and a directory that cannot be listed is left.
		deleteDir();
		super.onDestroy();
	}

	public static void deleteDir() {
		if (Environment.getExternalStorageState().equals(
				Environment.MEDIA_MOUNTED)) {
			String path = Environment.getExternalStorageDirectory()
					+ File.separator + "nan37" + File.separator;
			File dir = new File(path);
			// listFiles returns null when the path is missing or not a directory, and the files
			// null check then skips the loop.
			File[] files = dir.listFiles();
			if (dir != null && dir.exists() && dir.isDirectory() && files != null) {
				for (File file : files) {
					if (file.isFile())
						file.delete();
				}
			}
		}
	}

	/**
	 * Drives the request chain by tag. An upload success sends add-photo for slots 0 to 4, with
	 * the MD5 map from memberService turned into an array, or modify-avatar for slot 5 using the
	 * "image1" entry. Each later step shows a toast and closes the loading dialog.
	 */
	@Override
	public void onAPIDataSuccess(String requestTag) {
		Log.e("TTTTT", "MyDataActivity onAPIDataSuccess " + requestTag);
		if (requestTag.equals("NImageUploadRequestTag")) {
			switch (currentClickPosition) {
			case 0:
			case 1:
			case 2:
			case 3:
			case 4:
				memberService.sendAddPhotoRequest(MemberCache.getInstance()
						.getToken(),
						GlobalUtils.getArrayFromMap(memberService.getImageMd5()));
				break;
			case 5:
				memberService.sendModifyAvatarRequest(memberService
						.getImageMd5().get("image1"));
				break;
			}
		} else if (requestTag.equals("NModifyAvatarRequestTag")) {
			NToast.showToast("头像修改成功");
			dialog.dismiss();
		} else if (requestTag.equals("NUserEditRequestTag")) {
			NToast.showToast("资料修改成功");
			dialog.dismiss();
		} else if (requestTag.equals("NAddPhotoRequestTag")) {
			NToast.showToast("形象照添加成功");
			setMemberData();
			dialog.dismiss();
		} else if (requestTag.equals("NRemoveImageRequestTag")) {
			NToast.showToast("形象照删除成功");
			// The photo is removed by index from the local list, and that object then replaces the
			// cached member before the redraw. For example, deleting index 0 of 3 photos leaves 2,
			// and slot 2 becomes the add slot.
			currentMember.getPhotos().remove(currentClickPosition);
			MemberCache.getInstance().resetCurrentMember();
			MemberCache.getInstance().setCurrentMember(currentMember);
			setMemberData();
			dialog.dismiss();
		}
	}

	@Override
	public void onAPIDataFailure(String error, String requestTag) {
		Log.e("TTTTT", "MyDataActivity onAPIDataFailure " + requestTag);
		// A failed upload, or a failed add-photo or avatar request after it, restores the views;
		// every failure closes the loading dialog.
		if (requestTag.equals("NImageUploadRequestTag") || requestTag.equals("NAddPhotoRequestTag")
				|| requestTag.equals("NModifyAvatarRequestTag")) {
			NToast.showToast("图片上传失败");
			// Redrawing from the cache replaces the bitmap shown locally by setImage.
			setMemberData();
		}
		dialog.dismiss();
	}

	/**
	 * Makes the two boxes act as a radio pair. Each change sets the other box to the opposite
	 * value, which calls this method once more for that box; that call sets the first box to the
	 * value it already holds, so the chain stops. For example, checking female sets isMale to
	 * false and unchecks male, and the callback for male then re-sets female to true, which
	 * changes nothing.
	 */
	@Override
	public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
		if (buttonView == maleCheckBox) {
			isMale = isChecked;
			femaleCheckBox.setChecked(!isChecked);
		} else if (buttonView == femaleCheckBox) {
			isMale = !isChecked;
			maleCheckBox.setChecked(!isChecked);
		}
	}
}
