/*
 * Lets the member bind a phone number, or change the bound one, depending on whether the cached
 * mobile is non-empty. Getting a code takes two requests: the typed number is first checked with
 * sendOnlyMobileRequest, and when that succeeds the SMS code request goes out with mode "change"
 * or "bind". When the code request succeeds, the 60-second countdown starts on the button. Confirm
 * validates the number and code and sends the change-phone request; when it succeeds, a toast
 * shows and the screen closes. Every failure shows the returned error as a toast.
 */
package com.brisario.android.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.brisario.android.R;
import com.brisario.android.base.BaseActivity;
import com.brisario.android.base.NApplication;
import com.brisario.android.listener.NActivityListener;
import com.brisario.android.service.MemberService;
import com.brisario.android.utils.NToast;
import com.brisario.android.utils.StringUtils;
import com.brisario.android.utils.cache.MemberCache;
import com.brisario.android.views.SMSCodeTimer;
import com.umeng.analytics.MobclickAgent;

public class UnbindPhoneActivity extends BaseActivity implements NActivityListener,View.OnClickListener{
	private MemberService memberService;
	private boolean hasMobile = false;
	private EditText phoneEt;
	private EditText verificationcodeEt;
	private Button getvercode;
	private Button sure;
	private SMSCodeTimer codeTimeCount;
	private TextView oldphoneTv;
	private String mobileStr;
	private String codeStr;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_unbindphone);
		NApplication.getInstance().addActivity(this);
		
		// A non-empty cached mobile selects change mode, which then decides the title, the
		// current-number row, the SMS mode and the success message.
		hasMobile = MemberCache.getInstance().getMobile().length() > 0;
		if (hasMobile) {
			setTitle("手机换绑");
		} else {
			setTitle("手机绑定");
		}
		
		setLeftMenuBack(1);
		
		memberService = new MemberService(this, this);
		initview();
	}
	
	/**
	 * Both modes send the same change-phone request, with the code first and then the number.
	 */
	private void sendRequest(String code, String phone) {
		if (hasMobile) {
			memberService.sendChangePhoneRequest(code, phone);
		} else {
			memberService.sendChangePhoneRequest(code, phone);
		}
	}

	private void initview() {
		
		if (hasMobile) {
			findViewById(R.id.unbind_currentnumber_layout).setVisibility(View.VISIBLE);
			oldphoneTv = (TextView) findViewById(R.id.unbind_oldphone);
			oldphoneTv.setText(MemberCache.getInstance().getMobile());
		} else {
			findViewById(R.id.unbind_currentnumber_layout).setVisibility(View.GONE);
		}
		
		phoneEt = (EditText) findViewById(R.id.unbind_et_phone);
		verificationcodeEt = (EditText) findViewById(R.id.unbind_et_verificationCode);
		
		getvercode = (Button) findViewById(R.id.unbind_bt_getVerificationCode);
		getvercode.setOnClickListener(this);
		sure = (Button) findViewById(R.id.unbind_bt_sure);
		sure.setOnClickListener(this);
		// The countdown lasts 60000 ms and is attached to the get-code button; it starts only when
		// the SMS code request succeeds.
		codeTimeCount = new SMSCodeTimer(60000, 1, getvercode, 2);
	}
	
	@Override
	public void onAPIDataSuccess(String requestTag) {
		if (StringUtils.isEqual(requestTag, "nGetSMSVerifyCodeRequestTag")) {
			codeTimeCount.start();	
		} else if (StringUtils.isEqual(requestTag, "NChangePhoneRequestTag")) {
			if (hasMobile) {
				NToast.showToast("换绑成功");
			} else {
				NToast.showToast("绑定成功");
			}
			
			finish();
		} else if (StringUtils.isEqual(requestTag, "NOnlyMobileRequestTag")) {
			String mode;
			if (hasMobile) {
				mode = "change";
			} else {
				mode = "bind";
			}
			memberService.sendGetSMSVerifyCodeRequest(mobileStr, mode);
			// Enables the get-code button once the number check succeeds, without waiting for the
			// SMS code reply.
			getvercode.setEnabled(true);
		}
	}

	@Override
	public void onAPIDataFailure(String error, String requestTag) {
		
		// The failure's error is shown directly as the toast text.
		NToast.showToast(error);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.unbind_bt_getVerificationCode:
			// Kept in a field so that the SMS request sent later from the callback uses this
			// number, not whatever is in the box by then.
			mobileStr = phoneEt.getText().toString();
			if (StringUtils.isMobile(mobileStr)) {
				memberService.sendOnlyMobileRequest(mobileStr);
				
			} else {
				NToast.showToast("请输入正确的手机号码");
			}
			break;
			
		case R.id.unbind_bt_sure:
			checkRegister();
			break;
			
		default:
			break;
		}
	}

	// 检测注册信息
	private void checkRegister(){
		
		mobileStr = phoneEt.getText().toString();
		codeStr = verificationcodeEt.getText().toString();
		
		// Confirm checks only that the number is non-empty and exactly 11 characters long; the
		// get-code path uses StringUtils.isMobile instead.
		if (StringUtils.isEmptyString(mobileStr) || mobileStr.length() != 11) {
			NToast.showToast("请输入正确的手机号码");
			return;
		}
		
		if (StringUtils.isEmptyString(codeStr)) {
			NToast.showToast("请输入验证码");
			return;
		}
		
		sendRequest(codeStr, mobileStr);
	}
	
	@Override
	protected void onPause() {
		super.onPause();
		MobclickAgent.onPageEnd("手机解绑/绑定界面");
		MobclickAgent.onPause(this);
	}

	@Override
	protected void onResume() {
		super.onResume();
		MobclickAgent.onPageStart("手机解绑/绑定界面");
		MobclickAgent.onResume(this);
	}

	@Override
	public void onBackPressed() {
		super.onBackPressed();
		finish();
		// Runs after finishing and plays a slide-out-to-the-right exit animation.
		overridePendingTransition(R.anim.no_animation, android.R.anim.slide_out_right);
	}
}
