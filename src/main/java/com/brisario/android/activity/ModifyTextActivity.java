/*
 * Lets the user edit one member profile text, chosen by the integer "type" extra: 18 for nickname,
 * 21 for description, 20 for industry. The field starts with the "content" extra, and a live
 * counter shows the characters left under a per-type limit; input over the limit is cut back. The
 * right menu button sends the text through MemberService, writes it to MemberCache and finishes
 * with the type as the result code.
 */
package com.brisario.android.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.brisario.android.R;
import com.brisario.android.base.BaseActivity;
import com.brisario.android.base.NApplication;
import com.brisario.android.listener.NActivityListener;
import com.brisario.android.service.MemberService;
import com.brisario.android.utils.NToast;
import com.brisario.android.utils.cache.MemberCache;

public class ModifyTextActivity extends BaseActivity implements NActivityListener {

	private EditText contenEt;
	private TextView length;
	private String content;
	private MemberService memberService;
	private int type;
	/**
	 * Stays 0 unless type is 18, 21 or 20; with any other type every typed character is over the
	 * limit and is removed.
	 */
	private int size = 0;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_modifytext);
		NApplication.getInstance().addActivity(this);
		Intent intent = getIntent();
		content = intent.getStringExtra("content");
		type = intent.getIntExtra("type", 0);
		memberService = new MemberService(this,this);
		setLeftMenuBack(1);
		setRightMenu("完成", new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Drops each pair of consecutive newlines, so "a\n\n\nb" becomes "a\nb", while
				// single newlines stay.
				String contentString = contenEt.getText().toString().replaceAll("\n\n", "");
				if (contentString.length() > 0) {
					Intent result = new Intent();
					if (type == 18) {
						memberService.sendModifyNicknameRequest(MemberCache
								.getInstance().getToken(), contentString);
						// The cache is updated as soon as the request is sent, not on success,
						// because onAPIDataSuccess does nothing.
						MemberCache.getInstance().setNickname(contentString);
					} else if (type == 21) {
						memberService.sendUserDescRequest(MemberCache.getInstance().getToken(), contentString);
						MemberCache.getInstance().setDesc(contentString);
					}else if (type == 20) {
						memberService.sendUserIndustryRequest(MemberCache.getInstance().getToken(), contentString);
						MemberCache.getInstance().setOtherIndustry(contentString);
					}
					
					// The result Intent has no extras; callers tell the edited field apart only by
					// the result code, which equals type even when type matched no request.
					setResult(type , result);
					finish();
					overridePendingTransition(R.anim.no_animation,
							android.R.anim.slide_out_right);
				} else {
					NToast.showToast("填写内容不得为空");
				}
			}
		});
		initView();
	}

	private void initView() {
		contenEt = (EditText) findViewById(R.id.modifytext_ed_content);
		length = (TextView) findViewById(R.id.modifytext_tv_length);
		contenEt.setText(content);
		switch (type) {
		case 18:
			setTitle("修改昵称");
			size = 10;
			// Content longer than the limit gives a negative count, e.g. a 12-character nickname
			// shows -2.
			length.setText((size - contenEt.getText().toString().length()) + "");
			break;
		case 21:
			setTitle("修改简介");
			size = 50;
			length.setText((size - contenEt.getText().toString().length()) + "");
			break;
		case 20:
			setTitle("修改职业");
			size = 6;
			length.setText((size - contenEt.getText().toString().length()) + "");
			break;
		}
		TextWatcher mTextWatcher = new TextWatcher() {
			private CharSequence temp;
			private int editStart;
			private int editEnd;

			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {
			}

			public void onTextChanged(CharSequence s, int start, int before,
					int count) {
				// Kept so afterTextChanged can read the new length.
				temp = s;
			}

			public void afterTextChanged(Editable s) {
				editStart = contenEt.getSelectionStart();
				editEnd = contenEt.getSelectionEnd();
				length.setText(size - temp.length() + "");
				// Over the limit: drop the character just typed and restore the cursor
				if (temp.length() > size) {
					NToast.showToast("你输入的字数已经超过了限制！");
					// Drops the character before the cursor, or the one after it when the cursor is
					// at the start. The deletion re-enters this watcher, which sets editStart to
					// the cursor's new place before it is read below.
					s.delete(Math.max(editStart - 1, 0), Math.max(editEnd, 1));
					int tempSelection = editStart;
					contenEt.setText(s);
					contenEt.setSelection(tempSelection);
				}
			}
		};
		contenEt.addTextChangedListener(mTextWatcher);
	}

	@Override
	protected void onDestroy() {
		NToast.dismissToast();
		super.onDestroy();
	}

	/**
	 * Both callbacks are empty, so the request's outcome never reaches the user.
	 */
	public void onAPIDataSuccess(String requestTag) {
	}

	public void onAPIDataFailure(final String msg, String requestTag) {
	}
	
	@Override
	public void onBackPressed() {
		// Leaves without calling setResult, so the edit is discarded and the caller sees no result
		// code of its own.
		super.onBackPressed();
		finish();
		overridePendingTransition(R.anim.no_animation,
				android.R.anim.slide_out_right);
	}
}
