/*
 * Shows the signed-in member's "mine" page with name, avatar, phone-binding state, a new-fans
 * badge and an update red point, and routes each row tap to another screen or action. onCreateView
 * builds the two services, the Handler and the views, then registers a broadcast receiver that
 * feeds new-fan counts into the badge; onDestroyView unregisters it. Logout and update checks go
 * through MemberService and CommonService, which call back into onAPIDataSuccess or
 * onAPIDataFailure with a tag string that picks the branch. Clearing the cache shows a loading
 * dialog, deletes files on a worker thread and reports back through mHandler, which dismisses that
 * dialog.
 */
package com.brisario.android.fragment;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.brisario.android.R;
import com.brisario.android.async.UpdateService;
import com.brisario.android.base.BaseFragment;
import com.brisario.android.dialog.LoadingDialog;
import com.brisario.android.dialog.NConfirmDialog;
import com.brisario.android.listener.NActivityListener;
import com.brisario.android.listener.NOnMyItemClickListener;
import com.brisario.android.model.NMember;
import com.brisario.android.model.NUpdate;
import com.brisario.android.service.CommonService;
import com.brisario.android.service.MemberService;
import com.brisario.android.utils.Const;
import com.brisario.android.utils.GlobalUtils;
import com.brisario.android.utils.IntentUtils;
import com.brisario.android.utils.NToast;
import com.brisario.android.utils.StringUtils;
import com.brisario.android.utils.cache.ListDataCache;
import com.brisario.android.utils.cache.MemberCache;
import de.hdodenhof.circleimageview.CircleImageView;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.readystatesoftware.viewbadger.BadgeView;
import com.umeng.analytics.MobclickAgent;

import java.io.File;
import java.io.IOException;

/**
 * Receives row clicks through View.OnClickListener and network results through NActivityListener,
 * since both services are built with this fragment as their listener.
 */
public class MineFragment extends BaseFragment implements View.OnClickListener,
		NActivityListener {

	private View view;
	private TextView userNameTextView;
	private TextView sinaTextView;
	private CircleImageView headView;
	/**
	 * Re-read from MemberCache on each setData call; when no member is cached it stays null and
	 * the profile views keep their previous content.
	 */
	private NMember member;
	/**
	 * Loading dialog for cache clearing; it is assigned before the worker thread starts, so it is
	 * set by the time mHandler dismisses it.
	 */
	private Dialog dialog;

	private BroadcastReceiver broadcastReceiver;
	private FrameLayout myfansPointLayout;

	/**
	 * Latest new-fan count from a GetNewMessage broadcast; reset to zero when the fans row is
	 * opened.
	 */
	private int newFans = 0;
	private BadgeView badgeView;

	private CommonService commonService;
	private MemberService memberService;
	private TextView certifyServiceTextView;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		view = inflater.inflate(R.layout.fragment_mine, container, false);

		setTitle(view, "我的");
		// Both services get this fragment as listener, so their replies arrive in onAPIDataSuccess
		// and onAPIDataFailure.
		memberService = new MemberService(getActivity(), this);
		commonService = new CommonService(getActivity(), this);
		removeBothMenu(view);
		// The Handler must exist before any cache clear starts, because the worker thread posts to
		// it; it is made here on the main thread, so handleMessage runs there and may touch views.
		initHandler();
		initView();

		addBroadcastReceiver();
		return view;
	}

	private void addBroadcastReceiver() {
		IntentFilter filter = new IntentFilter();
		// All four actions reach the receiver, but onReceive acts only on GetNewMessage and
		// ignores the rest.
		filter.addAction("com.brisario.android.LocationFinished");
		filter.addAction("com.brisario.android.Logout");
		filter.addAction("com.brisario.android.Login");
		filter.addAction("com.brisario.android.GetNewMessage");
		broadcastReceiver = new BroadcastReceiver() {

			@Override
			public void onReceive(Context context, Intent intent) {
				if (StringUtils.isEqual(intent.getAction(),
						"com.brisario.android.GetNewMessage")) {
					// A broadcast without the "newfans" extra yields 0, which hides the badge.
					newFans = intent.getIntExtra("newfans", 0);
					setMyFansBadge(newFans);
				}
			}
		};
		// Registered on the activity each time the view is created and paired with the unregister
		// in onDestroyView, so a rebuilt view does not leave an extra receiver behind.
		getActivity().registerReceiver(broadcastReceiver, filter);
	}

	@Override
	public void onDestroyView() {
		if (broadcastReceiver != null) {
			getActivity().unregisterReceiver(broadcastReceiver);
		}
		super.onDestroyView();
	}

	private void initView() {
		view.findViewById(R.id.mine_user_layout).setOnClickListener(this);
		view.findViewById(R.id.mine_mydata_layout).setOnClickListener(this);
		view.findViewById(R.id.mine_myfollow_layout).setOnClickListener(this);
		view.findViewById(R.id.mine_myfans_layout).setOnClickListener(this);
		view.findViewById(R.id.mine_sina_layout).setOnClickListener(this);
		view.findViewById(R.id.mine_phonenumber_layout)
				.setOnClickListener(this);
		view.findViewById(R.id.mine_about_layout).setOnClickListener(this);
		view.findViewById(R.id.mine_update_layout).setOnClickListener(this);
		view.findViewById(R.id.mine_clearcache_layout).setOnClickListener(this);
		view.findViewById(R.id.mine_logout_layout).setOnClickListener(this);
		sinaTextView = (TextView) view.findViewById(R.id.mine_sina_tv);
		userNameTextView = (TextView) view.findViewById(R.id.mine_username_tv);
		headView = (CircleImageView) view.findViewById(R.id.mine_userhead_iv);
		myfansPointLayout = (FrameLayout) view
				.findViewById(R.id.mine_myfans_point_layout);
		// Fills the views now; onResume calls setData again so the page reflects later changes.
		setData();
	}

	private void setData() {
		member = MemberCache.getInstance().getcurrentMember();
		if (member != null) {
			userNameTextView.setText(member.getNickname());
			ImageLoader.getInstance().displayImage(member.getAvatar(),
					headView, GlobalUtils.getHeadDisplayImageOptions());
			TextView phoneBindTextView = (TextView) view
					.findViewById(R.id.mine_phonenumber_label);
			TextView phoneTextView = (TextView) view
					.findViewById(R.id.mine_phonenumber);
			// A mobile counts as bound only when it is non-null and non-empty; otherwise the label
			// switches to the bind text and the number view keeps whatever it held.
			if (member.getMobile() != null
					&& MemberCache.getInstance().getcurrentMember().getMobile()
							.length() > 0) {
				phoneBindTextView.setText("换绑手机");
				phoneTextView.setText(member.getMobile());
			} else {
				phoneBindTextView.setText("绑定手机");
			}
		}
		// The red point follows whether an update URL is stored in Const, which onAPIDataSuccess
		// sets when a newer version is found; an empty URL hides it.
		if (Const.UPDATE_DOWNLOAD_URL.equals("")) {
			view.findViewById(R.id.mine_myfans_redpoint).setVisibility(
					View.INVISIBLE);
		} else {
			view.findViewById(R.id.mine_myfans_redpoint).setVisibility(
					View.VISIBLE);
		}
	}

	@Override
	public void onResume() {
		super.onResume();
		// Re-reading the cache on each resume picks up a nickname, avatar or bound phone changed
		// on other screens.
		setData();

		MobclickAgent.onPageStart("我的界面");
		MobclickAgent.onResume(getActivity());
	}

	@Override
	public void onPause() {
		super.onPause();
		MobclickAgent.onPageEnd("我的界面");
		MobclickAgent.onPause(getActivity());
	}

	/**
	 * Replaces the badge on myfansPointLayout with one for fansCount; for example 3 gives a
	 * top-right badge reading "3".
	 */
	private void setMyFansBadge(int fansCount) {
		if (badgeView != null) {
			// The previous badge is removed before a new one is added, so at most one badge is
			// ever attached; after the view is made again the old badge is not in it.
			myfansPointLayout.removeView(badgeView);
		}
		badgeView = new BadgeView(getActivity());
		badgeView.setBadgePosition(BadgeView.POSITION_TOP_RIGHT);
		if (fansCount > 0) {
			badgeView.setText(fansCount + "");
		} else {
			// A zero or negative count still adds a badge, but hidden, which the next call
			// removes.
			badgeView.setVisibility(View.GONE);
		}
		myfansPointLayout.addView(badgeView);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.mine_user_layout:
			IntentUtils.enterHomeActivity(getActivity(),
					MemberCache.getInstance().getcurrentMember().getUid());
			break;
		case R.id.mine_mydata_layout:
			IntentUtils.enterMyDataActivity(getActivity());
			break;
		case R.id.mine_myfollow_layout:
			IntentUtils.enterFollowActivity(getActivity(), MemberCache
					.getInstance().getUid());
			break;
		case R.id.mine_myfans_layout:
			// Opening the fans list counts as seeing the new fans, so the count goes to zero and
			// the badge is hidden before navigating.
			newFans = 0;
			setMyFansBadge(newFans);
			IntentUtils.enterFansActivity(getActivity(), MemberCache
					.getInstance().getUid());
			break;
		case R.id.mine_phonenumber_layout:
			IntentUtils.enterUnbindPhoneActivity(getActivity());
			break;
		case R.id.mine_about_layout:
			IntentUtils.enterAboutActivity(getActivity());
			break;
		case R.id.mine_update_layout:
			commonService.sendUpdateRequest();
			break;
		case R.id.mine_clearcache_layout:
			// The confirm dialog needs a live activity; a detached fragment returns without
			// showing it.
			if(getActivity() == null){
				return;
			}
			NConfirmDialog.getInstance().createConfirmDialog(getActivity(),
					"清空缓存", "确定要清除吗？", "取消", "确定", new NOnMyItemClickListener() {

						@Override
						public void onItemClick(String string) {
							// On confirm the loading dialog is shown first, so it is set before
							// the worker thread can post its result; ListDataCache is cleared on
							// the main thread at once, whatever the file deletion outcome.
							if (string.equals("confirm")) {
								if(getActivity() != null){
									dialog = LoadingDialog.createLoadingDialog(
											getActivity(),
											R.string.clearing_cache, false);
									dialog.show();
									startDeleteCacheFiles();
									ListDataCache.getInstance().clearCache();
								}
								

							} else if (string.equals("cancel")) {

							}
						}
					});
			break;
		case R.id.mine_logout_layout:
			NConfirmDialog.getInstance().createConfirmDialog(getActivity(),
					"提示", "是否退出当前用户？", "取消", "确定", new NOnMyItemClickListener() {

						@Override
						public void onItemClick(String string) {
							if (string.equals("confirm")) {
								// The token is kept before the request so that the Logout
								// broadcast in onAPIDataSuccess can carry it once the request
								// succeeds.
								tokenString = MemberCache.getInstance()
										.getToken();
								memberService.sendLogoutRequest(MemberCache
										.getInstance().getToken());
							} else if (string.equals("cancel")) {

							}
						}
					});
			break;

		default:
			break;
		}
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
	}

	private String tokenString = "";

	@Override
	public void onAPIDataSuccess(String tag) {
		
		Log.e("TTT", "MineFragment  onAPIDataSuccess " + tag);
		
		
		// Tags are matched exactly; any other tag is only logged.
		if (tag.equals("nLogoutRequestTag")) {
			NToast.showCenterToast("成功退出登录");
			Intent intent = new Intent("com.brisario.android.Logout");
			intent.putExtra("token", tokenString);
			if (getActivity() != null) {
				getActivity().sendBroadcast(intent);
			}
		} else if (tag.equals("NUpdateRequestTag")) {
			NUpdate update = commonService.getUpdate();
			// A null update, or a version that is not newer than the installed one, takes the else
			// branch and hides the red point.
			if (update != null
					&& GlobalUtils.isNewVersion(update.getAppversion())) {
				view.findViewById(R.id.mine_myfans_redpoint).setVisibility(
						View.VISIBLE);
				// Stored in a static field so that setData shows the red point again on later
				// resumes.
				Const.UPDATE_DOWNLOAD_URL = update.getUrl();
				NConfirmDialog.getInstance().createConfirmDialog(getActivity(),
						"更新提示",
						"有新版本 " + update.getAppversion() + "，是否更新？", "取消",
						"更新", new NOnMyItemClickListener() {

							@Override
							public void onItemClick(String string) {
								if (string.equals("confirm")) {
									Intent updateIntent = new Intent(
											getActivity(), UpdateService.class);
									updateIntent.putExtra("type", "2");
									getActivity().startService(updateIntent);
								}
							}
						});
			} else {
				view.findViewById(R.id.mine_myfans_redpoint).setVisibility(
						View.INVISIBLE);
				NToast.showCenterToast("暂无更新版本");
			}

		}
	}

	@Override
	public void onAPIDataFailure(String data, String tag) {
		Log.e("TTT", "MineFragment  onAPIDataFailure " + tag);
		// Both known tags show the failure text from the service as a toast; other tags are only
		// logged.
		if (tag.equals("nLogoutRequestTag")) {
			NToast.showToast(data);
		} else if (tag.equals("NUpdateRequestTag")) {
			NToast.showToast(data);
		}

	}

	/**
	 * Message codes that the worker thread sends to mHandler; the message object carries a size
	 * string.
	 */
	private static final int ACTION_DELETE_CACHE_SUC = 1;
	private static final int ACTION_DELETE_CACHE_FAIL = 2;
	private Handler mHandler;

	private void startDeleteCacheFiles() {
		new Thread(new Runnable() {

			@Override
			public void run() {
				try {
					// Waits half a second before deleting, so the loading dialog stays on screen
					// at least that long.
					Thread.sleep(500);
				} catch (InterruptedException e) {
					e.printStackTrace();
				}
				Message msg;
				if (StringUtils.isEqual(Environment.getExternalStorageState(),
						Environment.MEDIA_MOUNTED)) {
					// Remove cache directory.
					String strCacheFilePath = GlobalUtils
							.getCacheDirectory();
					// exec starts the rm process and returns without waiting for it, so the
					// success message, carrying "0B" as the new size, is sent once the process has
					// started.
					String strCmd = "rm -R " + strCacheFilePath;
					try {
						Runtime.getRuntime().exec(strCmd);
						msg = Message.obtain(mHandler, ACTION_DELETE_CACHE_SUC,
								"0B");
					} catch (IOException eIOException) {
						eIOException.printStackTrace();
						// When exec throws, the remaining size is measured and sent with the
						// failure message; when storage is not mounted, the previously stored
						// cacheSizeString is sent instead.
						cacheSizeString = getCacheFilesSize();
						msg = Message.obtain(mHandler,
								ACTION_DELETE_CACHE_FAIL, cacheSizeString);
					}
				} else {
					msg = Message.obtain(mHandler, ACTION_DELETE_CACHE_FAIL,
							cacheSizeString);
				}
				// Posting to mHandler moves the result onto the main thread, where the dialog is
				// dismissed.
				mHandler.sendMessage(msg);
			}
		}).start();
	}

	@SuppressLint("HandlerLeak")
	private void initHandler() {
		mHandler = new Handler() {
			@Override
			public void handleMessage(Message msg) {
				// Dismisses the dialog for both outcomes; only success shows a toast, and the size
				// in msg.obj is not read here.
				dialog.dismiss();
				switch (msg.what) {
				case ACTION_DELETE_CACHE_SUC:
					NToast.showToast("成功清除缓存");
					break;
				case ACTION_DELETE_CACHE_FAIL:
					break;
				}
			}
		};
	}

	/**
	 * Last measured cache size string, written by the worker thread after a failed delete.
	 */
	private String cacheSizeString;

	/**
	 * Returns "0B" when external storage is not mounted, since the total stays 0.
	 */
	private String getCacheFilesSize() {
		long toltalSize = 0;
		if (StringUtils.isEqual(Environment.getExternalStorageState(),
				Environment.MEDIA_MOUNTED)) {
			File cacheFilesDirectory = new File(
					GlobalUtils.getCacheDirectory());
			toltalSize = calcFileSize(cacheFilesDirectory);
		}
		return formatFileSize(toltalSize);
	}

	/**
	 * Sums file lengths recursively. A null file, a path that is neither a file nor a directory,
	 * or a directory whose listFiles returns null adds 0. Example: a directory with 100- and
	 * 200-byte files and a subdirectory holding a 50-byte file gives 350.
	 */
	public static long calcFileSize(File f) {
		long size = 0;
		if (f == null) {
			return size;
		}
		if (f.isFile()) {
			size = f.length();
		} else if (f.isDirectory()) {
			File[] files = f.listFiles();
			if (files == null) {
				return size;
			}
			for (File file : files) {
				size += calcFileSize(file);
			}
		}
		return size;
	}

	// Formats a byte count as B, KB, MB or GB, truncated to two decimals.
	private String formatFileSize(long theSize) {
		String result = null;
		int suffixValue = 0;
		String compInfo = String
				.valueOf(((float) theSize / (float) (1024 * 1024 * 1024)));
		// Appending "000" pads the fraction so that substring(0, dot + 3) has two digits after the
		// point. The dot index comes from the unpadded string, which has the dot at the same
		// position. Example: 1536 bytes is under 1 MB, so the KB step gives "1.5", padded to
		// "1.5000", dot at 1, cut to "1.50", result "1.50KB".
		compInfo += "000";
		suffixValue = String
				.valueOf(((float) theSize / (float) (1024 * 1024 * 1024)))
				.indexOf(".");
		// Units are tried from largest down and the first threshold met returns; for example
		// 5767168 bytes is under 1 GB, then yields "5.50MB".
		if (theSize >= (1024 * 1024 * 1024)) {
			result = compInfo.substring(0, suffixValue + 3) + "GB";
			return result;
		}

		compInfo = String.valueOf((((float) theSize / (float) (1024 * 1024))));
		compInfo += "000";
		suffixValue = String
				.valueOf((((float) theSize / (float) (1024 * 1024)))).indexOf(
						".");
		if (theSize >= (1024 * 1024)) {

			result = compInfo.substring(0, suffixValue + 3) + "MB";
			return result;
		}
		compInfo = String.valueOf((((float) theSize / (float) (1024)))) + "000";
		suffixValue = String.valueOf((((float) theSize / (float) (1024))))
				.indexOf(".");

		if (theSize >= 1024) {
			result = compInfo.substring(0, suffixValue + 3) + "KB";
			return result;
		}

		if (theSize < 1024) {
			// Below 1024 the byte count is shown whole, for example 512 gives "512B".
			result = Long.toString(theSize) + "B";
			return result;
		}
		return result;
	}
}
