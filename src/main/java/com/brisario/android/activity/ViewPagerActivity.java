/*
 * Shows a full-screen pager over a list of image maps passed in the launching intent, with a row
 * of indicator dots and a menu that either deletes the current image or opens a report popup,
 * depending on the type and isme extras. onCreate reads the extras; if the list is non-empty,
 * initView builds the adapter, the page listener and the dots, and otherwise the screen toasts and
 * closes. The page listener keeps currentPosition in step through changePointView, and both menu
 * actions read that field to choose which map's del_id or rep_id to send. MemberService reports
 * results back through onAPIDataSuccess and onAPIDataFailure, where the request tag decides the
 * toast and whether the screen closes.
 */
package com.brisario.android.activity;

import android.app.Activity;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.brisario.android.R;
import com.brisario.android.adapter.ViewPagerAdapter;
import com.brisario.android.base.NApplication;
import com.brisario.android.dialog.NConfirmDialog;
import com.brisario.android.listener.NActivityListener;
import com.brisario.android.listener.NOnMyItemClickListener;
import com.brisario.android.service.MemberService;
import com.brisario.android.utils.GlobalUtils;
import com.brisario.android.utils.IntentUtils;
import com.brisario.android.utils.NToast;
import com.brisario.android.utils.cache.MemberCache;
import com.brisario.android.views.ImageViewPager;

import java.util.HashMap;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

/**
 * Handles clicks on the back and menu buttons, and acts as the NActivityListener that the
 * MemberService built in onCreate reports to.
 */
public class ViewPagerActivity extends Activity implements View.OnClickListener,NActivityListener{

	private ImageViewPager          mViewPager;
	private ViewPagerAdapter        pageadapter;
	/**
	 * One map per page; the keys read here are work_content, del_id and rep_id, and the list size
	 * also sets how many dots are drawn.
	 */
	private List<HashMap<String, String>> images;
	private LinearLayout            indicatorLayout;
	private ProgressBar             progressBar;
	/**
	 * Index of the page on screen, seeded from the position extra and afterwards changed only by
	 * changePointView; the delete and report actions target it.
	 */
	private int                     currentPosition = 0;
	/**
	 * Type code from the intent: 1 is a work (caption shown, work deletion), 0 a personal album, 2
	 * an avatar album, and 3 hides the menu; any other value shows the menu, but deleting sends
	 * nothing.
	 */
	private int                     type = 0;
	/**
	 * Bundle key read in onCreate to restore whether the pager is locked.
	 */
	private static final String     ISLOCKED_ARG = "isLocked";
	private MemberService           memberService;
	private TextView                workContentTextView;
	private String                  workContentString = "";
	private boolean                 isMe = false;
	/**
	 * Sent as a string with every report: 1 when type is 3, otherwise 2.
	 */
	private int                     reportType = 0;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		
		super.onCreate(savedInstanceState);
		
		setContentView(R.layout.activity_view_pager);
		
		// Registers this screen in the application's activity list.
		NApplication.getInstance().addActivity(this);
		
		// Passing this activity as the listener routes request results to onAPIDataSuccess and
		// onAPIDataFailure.
		memberService = new MemberService(this, this);
		
		findViewById(R.id.viewpager_back_button).setOnClickListener(this);
		
		mViewPager = (ImageViewPager) findViewById(R.id.view_pager);
		
		progressBar = (ProgressBar)findViewById(R.id.viewpager_loading_progressbar);

		// Unchecked cast; if the extra is missing the list is null, and that takes the
		// toast-and-finish branch below.
		images = (List<HashMap<String, String>>) getIntent().getSerializableExtra("image");
		currentPosition = getIntent().getIntExtra("position", 0);
		type = getIntent().getIntExtra("type", 0);
		isMe = getIntent().getBooleanExtra("isme", false);
		
		TextView menuTextView = (TextView)findViewById(R.id.viewpager_menu_button);
		menuTextView.setOnClickListener(this);
		
		// Type 3 never shows the menu; for other types, a viewer who is not the owner sees the
		// report label, while the owner keeps the layout's own label and deletes.
		if (type == 3) {
			menuTextView.setVisibility(View.GONE);
		} else {
			menuTextView.setVisibility(View.VISIBLE);
			if (!isMe) {
				menuTextView.setText("举报");
			}
		}
		
		if(images != null && images.size() > 0){
			initView();
			// The lock state saved under ISLOCKED_ARG is restored only on recreation, and it
			// defaults to unlocked.
			if(savedInstanceState != null){
				boolean isLocked = savedInstanceState.getBoolean(ISLOCKED_ARG,false);
				mViewPager.setLocked(isLocked);
			}
		}else{
			// A missing or empty image list ends the screen at once with a data-error toast.
			NToast.showToast("数据异常");
			finish();
		}
		
	}

	/**
	 * 初始化界面控件
	 */
	private void initView(){ 
		
		if (type == 3) {
			reportType = 1;
		} else {
			reportType = 2;
		}

		workContentTextView = (TextView)findViewById(R.id.viewpager_content_text);
		
		// The caption shows only for works (type 1), taken from the current map's work_content;
		// the null check allows layouts that have no caption view.
		if (workContentTextView != null) {
			if (type == 1) {  //作品
				workContentTextView.setVisibility(View.VISIBLE);
				workContentTextView.setText(images.get(currentPosition).get("work_content"));
			} else {
				workContentTextView.setVisibility(View.GONE);
			}
		}
		
		pageadapter = new ViewPagerAdapter(this, images);
		mViewPager.setAdapter(pageadapter);
		// The jump happens before the listener is attached, so it does not fire onPageSelected;
		// the loop below marks the starting dot from currentPosition instead.
		mViewPager.setCurrentItem(currentPosition);
		mViewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {

			@Override
			public void onPageSelected(int position) {
				// The spinner appears when a page is selected and is hidden again on each scroll
				// callback.
				progressBar.setVisibility(View.VISIBLE);
				changePointView(position);
				
				if (type == 1) {
					workContentTextView.setText(images.get(position).get("work_content"));
				}
			}
			
			@Override
			public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
				progressBar.setVisibility(View.GONE);
			}
			
			@Override
			public void onPageScrollStateChanged(int state) {}
		});

		indicatorLayout = (LinearLayout)findViewById(R.id.viewpager_indicator_layout);
		// The row is cleared first so it holds exactly one dot per image, with only the dot at
		// currentPosition pressed.
		indicatorLayout.removeAllViews();
		for(int i = 0; i < images.size(); i++){
			ImageView pointView = new ImageView(this);
			LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
			// 10 dp, e.g. a 15 px margin at density 1.5.
			layoutParams.setMargins((int)(GlobalUtils.getDensity(this) * 10), 0, 0, 0);
			pointView.setLayoutParams(layoutParams);
			if(i == currentPosition){
				pointView.setBackgroundResource(R.drawable.image_point_pressed);
			}else{
				pointView.setBackgroundResource(R.drawable.image_point_normal);
			}
			indicatorLayout.addView(pointView);
		}
	}

	@Override
	public void onClick(View v) {
		
		switch (v.getId()) {
		case R.id.viewpager_back_button:
			finish();
			break;

		case R.id.viewpager_menu_button:
			// Both menu actions need a logged-in member; otherwise the login screen opens and
			// nothing else happens.
			if (!MemberCache.getInstance().isLoginMember()) {
				NToast.showToast("请先登录");
				IntentUtils.enterLoginActivity(this);
				break;
			}
			
			if (isMe) {     //删除图片
				// Deletion runs only after the dialog returns "confirm", and it reads
				// currentPosition at that moment.
				if (images.size() > currentPosition) {
					NConfirmDialog.getInstance().createConfirmDialog(this, "提示", "是否删除当前图片？", "取消", "确定", new NOnMyItemClickListener() {
						
						@Override
						public void onItemClick(String string) {
							
							if (string.equals("confirm")) {
								callDelete(currentPosition);
							}
						}
					});
				} else {
					NToast.showToast("无法删除");
				}
			} else {       //举报
				// The same bounds check as deletion, applied before the report popup opens.
				if (images.size() > currentPosition) {
					callReport(currentPosition);
				} else {
					NToast.showToast("无法举报");
				}
				
			}
			
			
			break;
			
		default:
			break;
		}
	}

	/**
	 * 删除图片或作品
	 * @param position
	 */
	private void callDelete(int position){
		
		// Picks the request by type, using the current map's del_id: works use their own request,
		// and type 0 and type 2 remove from "albums" and "photo".
		if (type == 1) { //作品
			memberService.sendRemoveWorkRequest(MemberCache.getInstance().getToken(), images.get(position).get("del_id"));
		} else if (type == 0) { //个人相册
			memberService.sendRemoveImageRequest(MemberCache.getInstance().getToken(), images.get(position).get("del_id"), "albums");
		} else if (type == 2) { //头像相册
			memberService.sendRemoveImageRequest(MemberCache.getInstance().getToken(), images.get(position).get("del_id"), "photo");
		}
	}
	
	/**
	 * 调起举报
	 * @param position
	 */
	private void callReport(final int position){
		
		LayoutInflater inflater = (LayoutInflater)getSystemService(LAYOUT_INFLATER_SERVICE);
		
		// Inflates the report layout into a focusable popup so its edit field can take keyboard
		// input.
		ViewGroup menuView = (ViewGroup) inflater.inflate(R.layout.report_alertdialog_layout, null, true);
		
		final PopupWindow popupWindow = new PopupWindow(menuView, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, true);
		
		TextView titleTextView = (TextView)menuView.findViewById(R.id.report_dialog_title);
		if (titleTextView != null) {
			titleTextView.setText("举报");
		}
		
		final EditText messageTextView = (EditText)menuView.findViewById(R.id.report_dialog_message);
		
		// The keyboard is toggled after a 100 ms delay on a Timer thread so the popup's edit field
		// has focus first; the timer ends after that one task.
		messageTextView.requestFocus();
		final Timer timer = new Timer();
		timer.schedule(new TimerTask() {
			@Override
			public void run() {
				InputMethodManager inputManager = (InputMethodManager)getSystemService(INPUT_METHOD_SERVICE);
				inputManager.toggleSoftInput(0, InputMethodManager.HIDE_NOT_ALWAYS);
				timer.cancel();
			}
		}, 100);
		
		TextView confirmTextView = (TextView)menuView.findViewById(R.id.report_dialog_confirm);
		if (confirmTextView != null) {
			confirmTextView.setText("确定");
			confirmTextView.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					
					String reportContent = messageTextView.getText().toString();
					// Empty text keeps the popup open and shows a toast; otherwise rep_id,
					// reportType and the text are sent, and the popup closes without waiting for
					// the result.
					if (reportContent != null && reportContent.length() > 0) {
						memberService.sendReportRequest(images.get(position).get("rep_id"), reportType+"", reportContent);
						
						popupWindow.dismiss();
					} else {
						NToast.showToast("请输入举报信息");
					}
				}
			});
		}
		
		TextView cancelTextView = (TextView)menuView.findViewById(R.id.report_dialog_cancel);
		if (cancelTextView != null) {
			cancelTextView.setText("取消");
			cancelTextView.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					popupWindow.dismiss();
				}
			});
		}
		
		popupWindow.setContentView(menuView);
		// Together with the background drawable set below, this lets a touch outside the popup
		// dismiss it.
		popupWindow.setOutsideTouchable(true);
		popupWindow.setFocusable(true);

		popupWindow.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
		popupWindow.showAtLocation(mViewPager, Gravity.CENTER, 0, 0);
	}
	
	/**
	 * 更新指示点并记录当前位置
	 * @param cur
	 */
	private void changePointView(int cur){
		// Resets the old dot, presses the new one and only then records cur; if either index has
		// no child, nothing changes, including currentPosition. For example, moving from 0 to 2
		// makes dot 0 normal, dot 2 pressed and currentPosition 2.
		View view = indicatorLayout.getChildAt(currentPosition);
		View curView = indicatorLayout.getChildAt(cur);
		if(view != null && curView != null){
			ImageView pointView = (ImageView)view;
			ImageView curPointView = (ImageView)curView;
			pointView.setBackgroundResource(R.drawable.image_point_normal);
			curPointView.setBackgroundResource(R.drawable.image_point_pressed);
			currentPosition = cur;
		}
	}

	@Override
	public void onAPIDataSuccess(String requestTag) {
		// A successful deletion closes the screen, while a successful report leaves it open.
		if (requestTag.equals("NReportRequestTag")) { //举报
			NToast.showToast("举报提交成功");
		} else if (requestTag.equals("NRemoveImageRequestTag")) { //删除图片
			NToast.showToast("图片删除成功");
			finish();
		} else if (requestTag.equals("NRemoveWorkRequestTag")) { //删除作品
			NToast.showToast("作品删除成功");
			finish();
		}
	}

	@Override
	public void onAPIDataFailure(String error, String requestTag) {
		// Failed reports and image deletions only show a toast; a failed work deletion also closes
		// the screen.
		if (requestTag.equals("NReportRequestTag")) { //举报
			NToast.showToast("举报提交失败");
		} else if (requestTag.equals("NRemoveImageRequestTag")) { //删除图片
			NToast.showToast("图片删除失败");
		} else if (requestTag.equals("NRemoveWorkRequestTag")) { //删除作品
			NToast.showToast("作品删除失败");
			finish();
		}
	}
}
