/*
 * A CountDownTimer that drives a verification-code button: each tick disables it and shows the
 * seconds left, and finishing re-enables it with its prompt text.
 */
package com.brisario.android.views;

import android.os.CountDownTimer;
import android.widget.Button;

/**
 * @Description: 自定义短信验证码倒计时控件
 */

public class SMSCodeTimer extends CountDownTimer{

	private Button codeBtn;
	private int type =0;

	public SMSCodeTimer(long millisInFuture, long countDownInterval, Button codeBtn, int type) {
		super(millisInFuture, countDownInterval);
		this.codeBtn = codeBtn;
		this.type = type;
	}

	@Override
	public void onFinish() {
		setFinishView();
	}

	@Override
	public void onTick(long millisUntilFinished) {
		setTickView(millisUntilFinished);
	}

	public void setFinishView(){
		codeBtn.setText("获取验证码");
		codeBtn.setEnabled(true);
	}

	/**
	 * Integer division floors the seconds, so 59500 ms left shows 59.
	 */
	public void setTickView(long millisUntilFinished){
		codeBtn.setEnabled(false);
		codeBtn.setText(millisUntilFinished/1000+"秒");
	}
}
