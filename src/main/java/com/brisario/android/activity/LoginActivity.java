/*
 * Signs a member in with phone number and password through MemberService, and links to
 * registration and password recovery. The last phone number used is put back into the form. After
 * a successful login the number is saved again, a com.brisario.android.Login broadcast is sent and
 * the screen closes. Analytics events and page timing go to the Umeng MobclickAgent.
 */
package com.brisario.android.activity;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Paint;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.brisario.android.R;
import com.brisario.android.base.BaseActivity;
import com.brisario.android.base.NApplication;
import com.brisario.android.listener.NActivityListener;
import com.brisario.android.model.NMember;
import com.brisario.android.service.MemberService;
import com.brisario.android.utils.IntentUtils;
import com.brisario.android.utils.NToast;
import com.brisario.android.utils.cache.MemberCache;
import com.umeng.analytics.MobclickAgent;

public class LoginActivity extends BaseActivity implements View.OnClickListener,NActivityListener {
	private MemberService memberService;
	private NMember member;
	
	private EditText phoneEt,passwordEt;
	private TextView forgetPwdTv;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_login);
		NApplication.getInstance().addActivity(this);
		setTitle("登录");
		setLeftMenuBack(2);

		memberService = new MemberService(this, this);
		
		MobclickAgent.onEvent(this, "LoginInputInfo");

		initview();
	}

	private void initview() {
		phoneEt=(EditText)findViewById(R.id.login_et_phone);
		passwordEt=(EditText)findViewById(R.id.login_et_passworld);
		forgetPwdTv=(TextView)findViewById(R.id.login_tv_forgetpassworld);
		forgetPwdTv.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG); 
		findViewById(R.id.login_bt_login).setOnClickListener(this);
		findViewById(R.id.login_bt_sinalogin).setOnClickListener(this);
		findViewById(R.id.login_bt_regist).setOnClickListener(this);
		findViewById(R.id.login_tv_forgetpassworld).setOnClickListener(this);
		
		// When an earlier login saved a phone number, it is filled in and focus moves to the
		// password field.
		String phoneString = MemberCache.getInstance().getCurrentPhoneNumber();
		if (phoneString != null && phoneString.length() > 0) {
			phoneEt.setText(phoneString);
			passwordEt.requestFocus();
		}
	}
	
	@Override
	public void onClick(View v) {   
		switch (v.getId()) {
		case R.id.login_bt_login:
			// Both fields are sent as typed, with no local check; an empty entry is left to the
			// server, whose error comes back in onAPIDataFailure.
			memberService.sendLoginRequest(phoneEt.getText().toString(),passwordEt.getText().toString());
			break;
		case R.id.login_bt_regist:
			IntentUtils.enterRegistActivity(LoginActivity.this);
			break;
		case R.id.login_bt_sinalogin:
			break;
		case R.id.login_tv_forgetpassworld:
			MobclickAgent.onEvent(this, "ForgotPassword");
			IntentUtils.enterRetrieve(LoginActivity.this);
			break;
			
		default:break;
		}
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// A RESULT_OK for request code 0 is passed up to this screen's caller and the screen
		// closes.
		if(requestCode==0&&resultCode==Activity.RESULT_OK){
			setResult(Activity.RESULT_OK);
			finish();
		}
	}
	

	@Override
	public void onAPIDataSuccess(String requestTag) {
		Log.e("TTTT", "MainActivity onAPIDataSuccess " + requestTag);
		if (requestTag.equals("nLoginRequestTag")) {
			MobclickAgent.onEvent(this, "LoginSuccess");
			
			// The phone number is saved only after success, so a failed attempt keeps the previous
			// one.
			MemberCache.getInstance().saveCurrentPhoneNumber(phoneEt.getText().toString());
			
			NToast.showCenterToast("登录成功");
			sendBroadcast(new Intent("com.brisario.android.Login"));
			
			finish();
			
		} else if (requestTag.equals("kMmdAppWeiboRegisterRequestTag")) {
			MobclickAgent.onEvent(this, "LoginSuccess");
			
			// For the second success tag, a null or empty token opens the profile screen with 1
			// and leaves this screen open; otherwise it finishes the same way as a normal login.
			if (MemberCache.getInstance().getToken() == null
					|| MemberCache.getInstance().getToken().equals("")) {
				IntentUtils.enterMyProfile(LoginActivity.this, 1);
			} else {
				NToast.showCenterToast("登录成功");
				sendBroadcast(new Intent("com.brisario.android.Login"));
				finish();
			}
		}
	}
	
	@Override
	public void onAPIDataFailure(String error, String requestTag) {
		if (requestTag.equals("nLoginRequestTag")) {
			// Failures for other tags show nothing; an empty error falls back to a generic
			// message.
			if (error != null && error.length() > 0) {
				NToast.showToast(error);
			} else {
				NToast.showToast("登录失败");
			}
		}
	}
	
	@Override
	protected void onResume() {
		super.onResume();
		MobclickAgent.onPageStart("登陆界面");
		MobclickAgent.onResume(this);
	}
	@Override
	protected void onPause() {
		super.onPause();
		MobclickAgent.onPageEnd("登陆界面");
		MobclickAgent.onPause(this);
	}
	
}
