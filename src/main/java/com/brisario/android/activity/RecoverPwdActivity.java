/*
 * Resets a password using an SMS code. The code button checks the phone number, sends a "forgot"
 * SMS request and disables itself until the server answers. On success the 60-second SMSCodeTimer
 * starts, and on failure the timer's finished view is shown. The confirm button runs the local
 * checks in checkForgot and then sends the reset request, and a successful reset shows a toast and
 * closes the screen.
 */
package com.brisario.android.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import com.brisario.android.R;
import com.brisario.android.base.BaseActivity;
import com.brisario.android.base.NApplication;
import com.brisario.android.listener.NActivityListener;
import com.brisario.android.service.MemberService;
import com.brisario.android.utils.NToast;
import com.brisario.android.utils.StringUtils;
import com.brisario.android.views.SMSCodeTimer;
import com.umeng.analytics.MobclickAgent;

public class RecoverPwdActivity extends BaseActivity implements View.OnClickListener,NActivityListener {
	
	private EditText phoneEt,newpassworldEt,repassworldEt,vercodeEt;
	private Button sureBt,getvercodeBt;
	private String mobileStr,pwd,repwd,codeStr;
	private MemberService memberService;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_recoverpassworld);
		NApplication.getInstance().addActivity(this);
		initview();
		setTitle("找回密码");
		setLeftMenuBack(2);
		memberService=new MemberService(this, this);
		// Built after initview so getvercodeBt is already set. The timer is given that button and
		// a 60 000 ms total.
		codeTimeCount=new SMSCodeTimer(60 * 1000L, 1L, getvercodeBt, 2);
		
	}
	private void initview() {
		phoneEt=(EditText) findViewById(R.id.recoverpassworld_et_phone);
		newpassworldEt=(EditText) findViewById(R.id.recoverpassworld_et_newpassworld);
		repassworldEt=(EditText) findViewById(R.id.recoverpassworld_et_repassworld);
		vercodeEt=(EditText) findViewById(R.id.recoverpassworld_et_verificationCode);
		sureBt=(Button) findViewById(R.id.recoverpassworld_bt_sure);
		getvercodeBt=(Button) findViewById(R.id.recoverpassworld_bt_getVerificationCode);
		getvercodeBt.setOnClickListener(this);
		sureBt.setOnClickListener(this);
	}
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.recoverpassworld_bt_getVerificationCode:
			mobileStr = phoneEt.getText().toString();
			// Only a number that StringUtils.isMobile accepts sends a request. The button is
			// disabled at once so the request cannot be sent twice while waiting.
			if (StringUtils.isMobile(mobileStr)) {
				memberService.sendGetSMSVerifyCodeRequest(mobileStr, "forgot");
				getvercodeBt.setEnabled(false);
			}else{
				NToast.showToast("请输入正确的手机号码");
			}
			break;
		case R.id.recoverpassworld_bt_sure:
			checkForgot();
			break;
		default:
			break;
		}
	}
	@Override
	public void onAPIDataSuccess(String requestTag) {
		if(StringUtils.isEqual(requestTag, "nGetSMSVerifyCodeRequestTag")){
			codeTimeCount.start();
			getvercodeBt.setEnabled(true);
		}else if(StringUtils.isEqual(requestTag, "NForgotRequestTag")){
			NToast.showToast("密码修改成功");
			finish();
		}
		
	}
	@Override
	public void onAPIDataFailure(String error, String requestTag) {
		if(StringUtils.isEqual(requestTag, "nGetSMSVerifyCodeRequestTag")){
			StringUtils.isEmptyString(error);
			// On a failed code request the timer's finished view is shown, so the user can ask for
			// a code again.
			codeTimeCount.setFinishView();
		}else if(StringUtils.isEqual(requestTag, "NForgotRequestTag")){
			// The server's error text is shown as given, even when it is empty.
			NToast.showToast(error);
		}
	}
	private SMSCodeTimer codeTimeCount;
	private void checkForgot(){
		mobileStr = phoneEt.getText().toString();
		pwd = newpassworldEt.getText().toString();
		repwd = repassworldEt.getText().toString();
		codeStr=vercodeEt.getText().toString();
		
		// Checks run in order and stop at the first failure: the phone must be exactly 11
		// characters, the code non-empty, and the password at least 6 characters and equal to the
		// repeat. For example, "12345" is rejected for length and "123456" goes on to the match
		// check.
		if (!StringUtils.isEmptyString(mobileStr)&&mobileStr.length()==11) {
			if (StringUtils.isEmptyString(codeStr)) {
				NToast.showToast("请输入验证码");
			} else {
				if (!StringUtils.isEmptyString(pwd)&&pwd.length()>=6) {
					if (pwd.equals(repwd)) {
						memberService.sendForgotRequest(mobileStr, pwd, repwd, codeStr);//接口验证用户并改 密码操作
					} else {
						NToast.showToast("您输入的密码不一致");
					}
				} else {
					NToast.showToast("密码长度需在6至16位之间");
				}
			}
		}else{
			NToast.showToast("手机号输入错误");
		}
	}
	@Override
	protected void onPause() {
		super.onPause();
		MobclickAgent.onPageEnd("找回密码界面");
		MobclickAgent.onPause(this);
	}
	@Override
	protected void onResume() {
		super.onResume();
		MobclickAgent.onPageStart("找回密码界面");
		MobclickAgent.onResume(this);
	}
}
