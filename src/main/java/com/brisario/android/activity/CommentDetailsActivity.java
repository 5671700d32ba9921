/*
 * Shows one life post, looked up by the "lifeid" intent extra, with its author, time, text, a
 * horizontal strip of images, a praise count and a comment list, and lets a logged-in member
 * praise it, comment or reply, follow or unfollow the author, delete their own post, or report it.
 * onCreate runs initView, which wires the views and creates both services with this activity as
 * their listener, and then loadData sends the detail request. Every reply comes back through
 * onAPIDataSuccess or onAPIDataFailure and is told apart by its request tag. The detail result
 * fills life and runs initData, and only then is the comment list requested. Sending a comment
 * reloads the detail, which reloads the comments in turn.
 */
package com.brisario.android.activity;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.brisario.android.R;
import com.brisario.android.adapter.CommentListAdapter;
import com.brisario.android.base.BaseActivity;
import com.brisario.android.base.NApplication;
import com.brisario.android.listener.NActivityListener;
import com.brisario.android.model.NComment;
import com.brisario.android.model.NLife;
import com.brisario.android.service.MemberService;
import com.brisario.android.service.UserService;
import com.brisario.android.utils.GlobalUtils;
import com.brisario.android.utils.IntentUtils;
import com.brisario.android.utils.NToast;
import com.brisario.android.utils.StringUtils;
import com.brisario.android.utils.cache.MemberCache;
import de.hdodenhof.circleimageview.CircleImageView;
import com.brisario.android.views.MyScrollListView;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.umeng.analytics.MobclickAgent;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

/**
 * 动态详情页面
 */
public class CommentDetailsActivity extends BaseActivity implements View.OnClickListener,
		NActivityListener{
	/**
	 * Comments from the latest comment-list reply. Both the row click handler and the adapter's
	 * Handler index into it by position.
	 */
	private List<NComment> comments;
	private TextView tv_attention;
	private EditText contentEt;
	private MyScrollListView commentList;
    private LinearLayout sendBtnLayout;
    private CommentListAdapter commentadapter;
    private LinearLayout morelyout;
    private ImageView faceView;
    private String send_life_id;
    private String send_content;
    /**
     * Never reassigned here, so initData always fills in the avatar and nickname.
     */
    private Boolean isShowHead = true;
    /**
     * Reply target sent with a new comment. "0" means a plain comment. Tapping a comment row sets
     * it to that comment's sender id, and isShouldHideInput resets it to "0" when the box is left
     * empty.
     */
    private String send_user_id="0";
    private MemberService memberService;
    
    /**
     * Paging arguments for the comment-list request. Neither is changed here, so only the first 50
     * comments are requested.
     */
    private int start = 0;
    private int limit = 50;
    
    private HorizontalScrollView hsBarberHs;
	private LinearLayout categoryLayout;//动态动态图片
	private CircleImageView headView;
	private TextView usernameTv;
	private TextView descTv;
	private TextView timeTv;
	private TextView praiseTv;
	private TextView newcommentTvId;
	private UserService usersSrvirce;
	private NLife life;
	/**
	 * Height in pixels of every image in the strip. It is 180 dp scaled by the screen density.
	 */
	private int height;//图片的高
	private String lifeid;//生活id
	
	@Override
	protected void onCreate(Bundle savedInstanceState){
		super.onCreate(savedInstanceState);
		setContentView(R.layout.home_details_layout);
        NApplication.getInstance().addActivity(this);
        // Keeps the keyboard closed on entry, even though the page holds a comment box.
        getWindow().setSoftInputMode(
                WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
		// For example, a density of 2.0 gives 180 × 2.0 = 360 px.
		height = (int) ((GlobalUtils.getDensity(this))*180);
		// Must run before loadData, because it reads lifeid from the intent and creates
		// usersSrvirce.
		initView();
		
		setTitle("动态详情");
		setLeftMenuBack(2);
		MobclickAgent.onEvent(this, "MomentsDetail");
		
		// Nothing is shown until the reply reaches onAPIDataSuccess with the detail tag.
		loadData(lifeid,MemberCache.getInstance().getToken());
	}
	
	/**
	 * 从后台加载数据
	 * @param token 会员token
	 */
	private void loadData(String lifeid,String token){
		usersSrvirce.sendLifeDetailRequest(token, lifeid);
	}
	
	/**
	 * 数据显示
	 */
	private void initData(){
		send_life_id=lifeid;
		newcommentTvId.setText(String.valueOf(life.getComment_count()));
		praiseTv.setText(String.valueOf(life.getPraise_count()));
		
		// ispraise is a numeric string, and 1 means the current member has already praised the
		// post.
		if (Integer.parseInt(life.getIspraise()) == 1)//已经点赞过
		 {
			 praiseTv.setCompoundDrawablesWithIntrinsicBounds(R.drawable.life_parise_pressed, 0, 0,
					 0);
		 } else {//没有点赞过
			 // A guest also sees the pressed icon. Only a logged-in member who has not praised the
			 // post sees the normal one.
			 if(!MemberCache.getInstance().isLoginMember())
			 {
				 praiseTv.setCompoundDrawablesWithIntrinsicBounds(R.drawable.life_parise_pressed, 0, 0,
						 0);
			 }else{
				 praiseTv.setCompoundDrawablesWithIntrinsicBounds(R.drawable.life_parise_normal, 0, 0,
						 0);
			 }
		 }
		
		if (isShowHead) {
			ImageLoader.getInstance().displayImage(life.getAvatar(), headView, GlobalUtils.getHeadDisplayImageOptions()); //头像		
			usernameTv.setText(life.getNickname());
		}
		try{
			SimpleDateFormat sdf = new SimpleDateFormat(
					"yyyy-MM-dd HH:mm:ss");
			// ctime is in seconds. Multiplying by 1000L widens the value to long before the
			// millisecond value is built; for example, 1500000000 × 1000 would not fit in an int.
			// The result is formatted and then turned into a relative description. A non-numeric
			// ctime is only logged, and the time text is left unchanged.
			String date = sdf.format(new Date(Integer.parseInt(life
					.getCtime()) * 1000L));
			timeTv.setText(StringUtils.getTimeDescription(StringUtils.getTime(date))); //时间
		}catch (NumberFormatException e) {
			e.printStackTrace();
		}
		
		if (StringUtils.isEmptyString(life.getContent())) {
			descTv.setVisibility(View.GONE);
		}else {
			descTv.setText(life.getContent());//描述
			descTv.setVisibility(View.VISIBLE);
		}
	
		if (life.getImageids() != null && life.getImageids().size() > 0) {//图片列表
			hsBarberHs.setVisibility(View.VISIBLE);
			final int length = life.getImageids().size(); //图片数量
			// Clearing first keeps the images from being added twice when the detail is reloaded
			// after a comment is sent.
			categoryLayout.removeAllViews();
			for(int i=0; i<length; i++) {//循环添加图片
				// A final copy of the position, so each click listener knows which image was
				// tapped.
				final int index=i;
				ImageView imageview = new ImageView(this);
				imageview.setScaleType(ImageView.ScaleType.CENTER_CROP);
				imageview.setTag(i);
				
				ImageLoader.getInstance().displayImage(
						life.getImageids().get(i).getPic_url(),imageview,GlobalUtils.getDisplayImageOptions());
				
				int width;
				try {
					// Width comes from the fixed height and the image's proportion. For example, a
					// height of 360 and a proportion of 0.75 gives a width of 480. If the
					// calculation throws, the image is made square.
					width = (int)(height/life.getImageids().get(i).getProportion());//依据高度计算宽度
				} catch (Exception e) {
					width = height;
				}
				
		        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(width, height);
		        // Each image gets 1 dp on both sides, so two neighbours sit 2 dp apart. The first
		        // image drops its left margin and the last drops its right margin. A lone image
		        // matches the i == 0 branch first, so it keeps its right margin.
		        int margin = (int) (1*(GlobalUtils.getDensity(this)));
		        layoutParams.setMargins(margin, 0, margin, 0);
		        if (i == 0)//第一张图片左侧不留边距
				{
					layoutParams.setMargins(0, 0,margin, 0);

				} else if (i == length - 1)//最后一张图片右侧不留边距
				{
					layoutParams.setMargins(margin, 0, 0, 0);
				}
				
				imageview.setLayoutParams(layoutParams);
				imageview.setOnClickListener(new View.OnClickListener(){

					@Override
					public void onClick(View v) {//点击进入动态大图显示页面

						/**参数如下：
						 * 图片列表之后接着是当前大图显示位置index
						 */
						List<HashMap<String, String>> images = new ArrayList<HashMap<String, String>>();
						// The list of large-image URLs is rebuilt on each tap so the viewer can
						// page through all of them, and index picks the starting image.
						for (int i = 0; i < life.getImageids().size(); i++)
						{
							HashMap<String, String> map = new HashMap<String, String>();
							map.put("url", life.getImageids().get(i).getPic_url_big());	//大图地址
							map.put("del_id", life.getId());
							map.put("rep_id", life.getId());
							images.add(map);
						}

						// The last argument tells the viewer whether the current member owns this
						// post.
						IntentUtils.enterImageDetail(
								CommentDetailsActivity.this, images,
								index,
								3,
								MemberCache.getInstance().isMe(life.getUid()));
					}

				});
				
				categoryLayout.addView(imageview);
			}
		}else {
			hsBarberHs.setVisibility(View.GONE);
		}
		praiseTv.setText(String.valueOf(life.getPraise_count()));
	}
	
	/**
	 * 初始化视图
	 */
	private void initView() {
		Intent intent = getIntent();
		try{
			// If the activity was started without extras, the exception is only logged, and lifeid
			// stays null for the detail request.
			lifeid=intent.getExtras().getString("lifeid");
		}catch (Exception e) {
			e.printStackTrace();
		}
		// A placeholder, so the click handlers have an object to read before the detail arrives.
		life = new NLife();
        usersSrvirce = new UserService(this, this);
        memberService = new MemberService(this, this);
		headView = (CircleImageView) findViewById(R.id.home_civ_headview);
		headView.setOnClickListener(this);
		usernameTv = (TextView) findViewById(R.id.lifeUsernameTvId);
		descTv = (TextView) findViewById(R.id.lifeDescTvId);
		praiseTv = (TextView) findViewById(R.id.praiseTvId);
		newcommentTvId = (TextView) findViewById(R.id.newcommentTvId);
		categoryLayout = (LinearLayout) findViewById(R.id.lifeWorksLLId);
		timeTv = (TextView) findViewById(R.id.lifeTimeTvId);
		hsBarberHs = (HorizontalScrollView) findViewById(R.id.lifeWorksHSId);
		contentEt = (EditText) findViewById(R.id.contentEt);
		commentList = (MyScrollListView) findViewById(R.id.commentList);
		sendBtnLayout = (LinearLayout) findViewById(R.id.sendBtnLayout);
		morelyout = (LinearLayout) findViewById(R.id.morelyout);
		faceView=(ImageView) findViewById(R.id.emojiIv);
		faceView.setOnClickListener(this);
		// commentadapter is still null here. The real adapter is set once the comment list
		// arrives.
		commentList.setAdapter(commentadapter);
		praiseTv.setOnClickListener(this);
		morelyout.setOnClickListener(this);
		sendBtnLayout.setOnClickListener(this);
		findViewById(R.id.sendBtn).setOnClickListener(this);
		// Tapping a comment starts a reply. The hint shows the sender's nickname, send_user_id
		// becomes that sender's id, and the box takes focus and opens the keyboard.
		commentList.setOnItemClickListener(new AdapterView.OnItemClickListener(){

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int pos,
					long id) {
				if(!MemberCache.getInstance().isLoginMember())
                {
                    NToast.showToast("请先登录");
                    IntentUtils.enterLoginActivity(CommentDetailsActivity.this);
                }else{
                	contentEt.setText("");
    		        contentEt.setHint("回复"+comments.get(pos).getSender_nickname());
    		        send_user_id=comments.get(pos).getSender_id();
    		        contentEt.requestFocus();
    				InputMethodManager inputManager =
    	                    (InputMethodManager) contentEt.getContext().getSystemService(INPUT_METHOD_SERVICE);
    	            inputManager.showSoftInput(contentEt, 0);
                }
			}
			
		});
	}

	@Override
	public void onAPIDataSuccess(String requestTag) {
		// Each branch handles the reply to one request type. All of them end by dismissing the
		// dialog below.
		if (requestTag.equals("NCommentListRequestTag")) {
			comments = usersSrvirce.getComments();
			// With an empty result, the previous adapter and its rows stay in place.
			if (comments.size() > 0) {
				commentadapter = new CommentListAdapter(this, comments, new Handler() {
					@Override
					public void handleMessage(Message msg) {
						super.handleMessage(msg);
						
						// The adapter sends what == 1 with arg1 set to the row position, which
						// opens that sender's homepage.
						if (msg.what == 1) {
							IntentUtils.enterHomepageActivity(CommentDetailsActivity.this, comments.get(msg.arg1).getSender_id());
						}
					}
				});
				commentList.setAdapter(commentadapter);
			}
			
		} else if (requestTag.equals("NLifeDetailRequestTag")) {//生活动态详情
			life=new NLife();
			life=usersSrvirce.getLife();
			Log.e("life--------",life.toString());
			initData();
			// Requested only after the detail arrives, because it needs the post's id and type.
			usersSrvirce.sendCommentListRequest(life.getId(),life.getType(),String.valueOf(start),String.valueOf(limit));
		} else if (requestTag.equals("NCommentAddRequestTag")) {//评论添加
			NToast.showToast("发送成功！");
			contentEt.setText("");
			// Reloading the detail refreshes the counts and, through the detail branch, the
			// comment list as well.
			loadData(lifeid,MemberCache.getInstance().getToken());
		} else if (requestTag.equals("NFollowRequestTag")) {//关注
            // Only the local flag is flipped. The "more" popup reads it the next time it opens to
            // choose its label.
            if (Integer.parseInt(life.getIsfollow()) == 1) {   //已经关注   
               life.setIsfollow("0");
               NToast.showToast("已取消关注");
            } else if (Integer.parseInt(life.getIsfollow()) == 0) {    //没有关注
            	life.setIsfollow("1");
               NToast.showToast("关注成功");
            }
		} else if (requestTag.equals("NLikeRequestTag")) {//点赞

           // The praise state and count are updated locally from the current flag rather than
           // taken from the reply. For example, a count of "5" becomes "4" when unpraising and "6"
           // when praising.
           if (Integer.parseInt(life.getIspraise()) == 1) {//已经点赞过
        	   life.setIspraise("0");
        	   life.setPraise_count(String.valueOf(Integer.parseInt(life.getPraise_count())-1));
              NToast.showToast("取消赞");
           } else if (Integer.parseInt(life.getIspraise()) == 0) {    //没有点过赞
               if(MemberCache.getInstance().isLoginMember())
               {
            	   life.setIspraise("1");
               }
               	life.setPraise_count(String.valueOf(Integer.parseInt(life.getPraise_count())+1));
               	NToast.showToast("赞了下");
           }
           
           praiseTv.setText(String.valueOf(life.getPraise_count()));
           
           // Same icon rule as in initData, applied again after the local change.
           if (Integer.parseInt(life.getIspraise()) == 1) {
				praiseTv.setCompoundDrawablesWithIntrinsicBounds(R.drawable.life_parise_pressed, 0, 0, 0);
			} else {
				if(!MemberCache.getInstance().isLoginMember())
				 {
					 praiseTv.setCompoundDrawablesWithIntrinsicBounds(R.drawable.life_parise_pressed, 0, 0,
							 0);
				 }else{
					 praiseTv.setCompoundDrawablesWithIntrinsicBounds(R.drawable.life_parise_normal, 0, 0,
							 0);
				 }
			}
           
		}else if (requestTag.equals("NDeleteLifeRequestTag")) {//删除动态
			finish();
		}else if (requestTag.equals("NReportRequestTag")) {//举报
			
			NToast.showToast("提交成功");
		}

		dialog.dismiss();
	}


	@Override
	public void onAPIDataFailure(String error, String requestTag) {
		// For a failed comment, the server's message is shown. If that message is empty, a generic
		// retry prompt is shown instead.
		if (StringUtils.isEqual(requestTag, "NCommentAddRequestTag")) {
			if (!StringUtils.isEmptyString(error)) {
				NToast.showToast(error);
			}else {
				NToast.showToast("发送失败，请重试!");
			}

		} else if (requestTag.equals("NReportRequestTag")) {
			
			NToast.showToast(error);
			
		}else {
			NToast.showToast(error);
		}

		dialog.dismiss();
	}
	
	@Override
    public boolean dispatchTouchEvent(MotionEvent ev) {

        // On each finger-down, the keyboard is hidden if the focused view is an EditText and the
        // touch falls outside it. The event is then dispatched as usual.
        if (ev.getAction() == MotionEvent.ACTION_DOWN) {
            View v = getCurrentFocus();
            if (isShouldHideInput(v, ev)) {

                InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
                if (imm != null) {
                    imm.hideSoftInputFromWindow(v.getWindowToken(), 0);
                }
            }
            return super.dispatchTouchEvent(ev);
        }
        // 必不可少，否则所有的组件都不会有TouchEvent了
        if (getWindow().superDispatchTouchEvent(ev)) {
            return true;
        }
        return onTouchEvent(ev);
    }

    /**
     * Compares the touch point with the focused EditText's bounds in window coordinates. The
     * inequalities are strict, so a touch exactly on the edge counts as outside.
     */
    public boolean isShouldHideInput(View v, MotionEvent event) {
        if (v != null && (v instanceof EditText)) {
            int[] leftTop = {
                0, 0
            };
            //获取输入框当前的location位置
            v.getLocationInWindow(leftTop);
            int left = leftTop[0];
            int top = leftTop[1];
            int bottom = top + v.getHeight();
            int right = left + v.getWidth();
            if (event.getX() > left && event.getX() < right
                && event.getY() > top && event.getY() < bottom) {
                // 点击的是输入框区域，保留点击EditText的事件
                return false;
            } else {
                // Touching outside also restores the default hint and, when no text has been
                // typed, cancels the reply target.
                contentEt.setHint("发表评论...");
                if(contentEt.getText().length()==0)
                {
                    send_user_id="0";
                }
                return true;
            }
        }
        return false;
    }

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		// The avatar opens the author's homepage.
		case R.id.home_civ_headview:	//头像
			if (life!=null){
				IntentUtils.enterHomepageActivity(this, life.getUid());
			}
			break;
		// The "more" button opens a drop-down with a follow/unfollow/delete entry and a report
		// entry. Guests are sent to login instead.
		case R.id.morelyout:	//更多按钮
			if(!MemberCache.getInstance().isLoginMember())
            {
                NToast.showToast("请先登录");
                IntentUtils.enterLoginActivity(this);
            }else{
			LayoutInflater mLayoutInflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			
			final ViewGroup menuView = (ViewGroup) mLayoutInflater.inflate(R.layout.popupwindow_attention, null, true);
			tv_attention = (TextView) menuView.findViewById(R.id.tv_attention);
			
			final PopupWindow mPop = new PopupWindow(menuView, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, true);

			// The label depends on state: a followed author shows unfollow, otherwise the member's
			// own post shows delete, otherwise the layout's default text stays.
			if (Integer.parseInt(life.getIsfollow()) == 1){
				tv_attention.setText("取消关注");
			}else if (life.getUid().equals(MemberCache.getInstance().getUid())) {
				tv_attention.setText("删除");
			}
			
			TextView report = (TextView) menuView.findViewById(R.id.tv_report);
			report.setOnClickListener(new View.OnClickListener() {
			// 举报按钮，弹出键盘，并弹出dialog界面
			@Override
				public void onClick(View v) {
					
					LayoutInflater mLayoutInflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
					final ViewGroup menuView = (ViewGroup) mLayoutInflater.inflate(R.layout.report_alertdialog_layout, null, true);
					
					// Report opens a second popup centred over the comment box and closes the
					// first.
					final PopupWindow Pop = new PopupWindow(menuView, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, true);
					TextView titleTextView = (TextView) menuView.findViewById(R.id.report_dialog_title);
					if (titleTextView != null) {
						titleTextView.setText("举报");
					}
					
					final EditText messageTextView = (EditText) menuView.findViewById(R.id.report_dialog_message);
					messageTextView.requestFocus();
					// The keyboard is toggled 100 ms later, after the report popup has been shown.
					// The task runs on the timer's thread, which ends after it.
					final Timer timer = new Timer();
					timer.schedule(new TimerTask()
					{
						@Override
						public void run()
						{
							InputMethodManager inputMethodManager = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
							inputMethodManager.toggleSoftInput(0, InputMethodManager.HIDE_NOT_ALWAYS);
							timer.cancel();
						}
					}, 100);
					
					TextView confirmTextView = (TextView) menuView.findViewById(R.id.report_dialog_confirm);
					if (confirmTextView != null) {
						confirmTextView.setText("确定");
						confirmTextView.setOnClickListener(new View.OnClickListener() {
							@Override
							public void onClick(View view) {
								
									// Sends the post id and the typed reason. The outcome arrives
									// under the report tag.
									memberService.sendReportRequest(life.getId(), "1", messageTextView.getText().toString());
									Pop.dismiss();
							}
						});
					}
					TextView cancelTextView = (TextView) menuView.findViewById(R.id.report_dialog_cancel);
					if (cancelTextView != null) {
						cancelTextView.setText("取消");
						cancelTextView.setOnClickListener(new View.OnClickListener() {
							@Override
							public void onClick(View view) {
								Pop.dismiss();
							}
						});
					}
					
					Pop.setContentView(menuView);
					Pop.setOutsideTouchable(true);
					Pop.setFocusable(true);
					Pop.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
					Pop.showAtLocation(contentEt, Gravity.CENTER, 0, 0);
					mPop.dismiss();
				}
			});		
			tv_attention.setOnClickListener(new View.OnClickListener() {	
				@Override
				public void onClick(View view) {
					// The action is chosen by ownership, not by the label: the owner sends a
					// delete, and anyone else sends a follow request. The success handler then
					// flips isfollow.
					if (life.getUid().equals( MemberCache.getInstance().getUid())) {
						memberService.sendDeleteLifeRequest(life.getId());
					} else {
						usersSrvirce.sendFollowRequest(MemberCache.getInstance().getToken(), life.getUid());
					}	
					mPop.dismiss();
				}
			});
			
			mPop.setContentView(menuView);
			mPop.setOutsideTouchable(true);
			mPop.setFocusable(true);
			mPop.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
			// The offsets are in dp and scale with density. For example, a density of 2.0 shifts
			// the popup 74 px left and 20 px up.
			mPop.showAsDropDown(v,(int)(-37*(GlobalUtils.getDensity(this))),(int)(-10*(GlobalUtils.getDensity(this))));	
		}
			break;
		case R.id.praiseTvId:
			if(!MemberCache.getInstance().isLoginMember())
            {
                NToast.showToast("请先登录");
                IntentUtils.enterLoginActivity(this);
            }else{
            	// The success handler decides from the current ispraise flag whether this was a
            	// praise or an unpraise.
            	usersSrvirce.sendLikeRequest(life.getId(), "1");//发送点赞请求
			}
			break;
		case R.id.emojiIv:
			NToast.showToast("功能即将开放");
		break;
		case R.id.sendBtnLayout:
		case R.id.sendBtn:
			if(!MemberCache.getInstance().isLoginMember())
            {
                NToast.showToast("请先登录");
                IntentUtils.enterLoginActivity(this);
            }else{
				// Text made only of whitespace is rejected, but the untrimmed text is what gets
				// sent. send_user_id makes it either a plain comment or a reply.
				if(contentEt.getText().toString().trim().length()>0){
					 send_content=contentEt.getText().toString();
					 usersSrvirce.sendCommentAddRequest(life.getId(), "1", contentEt.getText().toString(),MemberCache.getInstance().getUid(),send_user_id);
				 }else {
						NToast.showToast("内容不能为空");
					}
			}
			break;
		default:
			break;
		
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Page timing for analytics starts here and is closed by the matching calls in onPause.
		MobclickAgent.onPageStart("动态详情界面");
		MobclickAgent.onResume(this);
	}
	
	@Override
	protected void onPause() {
		super.onPause();
		MobclickAgent.onPageEnd("动态详情界面");
		MobclickAgent.onPause(this);
	}
	  

}
