/*
 * Registers a new account from a phone number, an SMS code and a password, and reports results
 * back through the NActivityListener callbacks by request tag. Tapping the get-code button checks
 * the number's format and sends an only-mobile request. That request's success sends the SMS code
 * request with "reg", and the code request's success starts the countdown timer. The submit button
 * runs checkRegister, which sends the registration request; its success opens the profile screen
 * with 0 and closes this one. mobileStr is shared state: the clicks write it and the success
 * callback reads it.
 */
package com.brisario.android.activity;

import android.content.Intent;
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
import com.brisario.android.utils.IntentUtils;
import com.brisario.android.utils.NToast;
import com.brisario.android.utils.StringUtils;
import com.brisario.android.utils.cache.MemberCache;
import com.brisario.android.views.SMSCodeTimer;
import com.umeng.analytics.MobclickAgent;

public class RegistActivity extends BaseActivity implements View.OnClickListener, NActivityListener {

	private MemberService memberService;

	private EditText phoneEt, passworldEt, vercodeEt;
	/**
	 * mobileStr is written on each get-code or submit tap and read later in onAPIDataSuccess, so
	 * the SMS request goes to the number captured by the last tap.
	 */
	private String codeStr, pwdStr, mobileStr;
	private Button sureBt, getvercodeBt;
	private TextView forgetpwd;
	private SMSCodeTimer codeTimeCount;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_regist);
		NApplication.getInstance().addActivity(this);
		initview();
		setTitle("注册");
		setLeftMenuBack(2);
		MobclickAgent.onEvent(this, "RegisterPhoneNum");
		// Passing this twice makes the activity both the context and the listener, so every result
		// of the requests below comes back to onAPIDataSuccess or onAPIDataFailure.
		memberService = new MemberService(this, this);
	}

	private void initview() {
		phoneEt = (EditText) findViewById(R.id.regist_et_phone);
		passworldEt = (EditText) findViewById(R.id.regist_et_passworld);
		vercodeEt = (EditText) findViewById(R.id.regist_et_verificationCode);
		sureBt = (Button) findViewById(R.id.regist_bt_sure);
		sureBt.setOnClickListener(this);
		getvercodeBt = (Button) findViewById(R.id.regist_bt_getVerificationCode);
		getvercodeBt.setOnClickListener(this);
		forgetpwd = (TextView) findViewById(R.id.login_tv_forgetpassworld);
		// 60 秒倒计时
		codeTimeCount = new SMSCodeTimer(60000, 1, getvercodeBt,2);
		findViewById(R.id.provision).setOnClickListener(this);
		findViewById(R.id.login_bt_sinalogin).setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.regist_bt_getVerificationCode:
			mobileStr = phoneEt.getText().toString();
			// Only a number that passes StringUtils.isMobile reaches the server; otherwise a toast
			// is shown and nothing is sent.
			if (StringUtils.isMobile(mobileStr))
				memberService.sendOnlyMobileRequest(mobileStr);
			else
				NToast.showToast("请输入正确的手机号码");
			break;
		case R.id.regist_bt_sure:
			checkRegister();
			break;
		case R.id.provision:
			IntentUtils.enterWebViewActivity(this, "服务条款",
					"http://srvapi.appsite.example/html/protocol", "0");

			break;
		default:
			break;
		}
	}

	@Override
	public void onAPIDataSuccess(String requestTag) {
		if (StringUtils.isEqual(requestTag, "nGetSMSVerifyCodeRequestTag")) {
			codeTimeCount.start();
		} else if (StringUtils.isEqual(requestTag, "NMobileRegisterRequestTag")) {
			IntentUtils.enterMyProfile(this, 0);
			finish();
		} else if (StringUtils.isEqual(requestTag, "NOnlyMobileRequestTag")) {
			// This is the second step of the code flow. The SMS code is requested only after the
			// number check succeeds, and it uses the stored mobileStr rather than rereading the
			// field.
			memberService.sendGetSMSVerifyCodeRequest(mobileStr, "reg");
			getvercodeBt.setEnabled(true);
		} else if (requestTag.equals("kMmdAppWeiboRegisterRequestTag")) {
			MobclickAgent.onEvent(this, "LoginSuccess");
			// After the weibo register succeeds, a null or empty cached token sends the user to
			// the profile screen with 1. Otherwise a login broadcast goes out and this screen
			// closes.
			if (MemberCache.getInstance().getToken() == null
					|| MemberCache.getInstance().getToken().equals("")) {
				IntentUtils.enterMyProfile(this, 1);
			} else {
				NToast.showCenterToast( "登录成功");
				sendBroadcast(new Intent("com.brisario.android.Login"));
				finish();
			}
		}
	}

	@Override
	public void onAPIDataFailure(String error, String requestTag) {

		if (StringUtils.isEqual(requestTag, "nGetSMSVerifyCodeRequestTag")) {
			StringUtils.isEmptyString(error);
			// On a failed code request the timer is put into its finished view, so the countdown
			// does not start for a code that was never sent.
			codeTimeCount.setFinishView();
		} else if (StringUtils.isEqual(requestTag, "NMobileRegisterRequestTag")) {
			NToast.showToast(error);
		} else if (StringUtils.isEqual(requestTag, "NOnlyMobileRequestTag")) {
			NToast.showToast(error);
		} else if (requestTag
				.equals("kMmdAppWeiboRegisterRequestTag")) {
			NToast.showToast(error);
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// A RESULT_OK for request code 0 is passed on to whoever started this screen, and then
		// this screen closes.
		if (requestCode == 0) {
			if (resultCode == RESULT_OK) {
				setResult(RESULT_OK);
				finish();
			}
		}
	}

	/**
	 * 验证注册内容
	 */
	private void checkRegister() {

		mobileStr = phoneEt.getText().toString();
		pwdStr = passworldEt.getText().toString();
		codeStr = vercodeEt.getText().toString();
		// Checks run in order: phone, then code, then password, and only the first failing one
		// shows a toast. The phone must be exactly 11 characters, so a 10-digit number like
		// 1380013800 is rejected. The password needs at least 6 characters, so "abc12" fails.
		if (StringUtils.isEmptyString(mobileStr) || mobileStr.length() != 11) {
			NToast.showToast("请输入正确的手机号码");
		} else if (StringUtils.isEmptyString(codeStr)) {
			NToast.showToast("请输入验证码");
		} else if (StringUtils.isEmptyString(pwdStr) || pwdStr.length() < 6) {
			NToast.showToast("请输入6-16为字母数字的密码");
		} else {
			memberService.sendMobileRegisterRequest(mobileStr, codeStr, pwdStr);
		}
	}

	@Override
	protected void onPause() {
		super.onPause();
		// onPause ends the page record and onResume starts it, so the two calls stay paired for
		// each visible period of this screen.
		MobclickAgent.onPageEnd("注册界面");
		MobclickAgent.onPause(this);
	}

	@Override
	protected void onResume() {
		super.onResume();
		MobclickAgent.onPageStart("注册界面");
		MobclickAgent.onResume(this);
	}
}
