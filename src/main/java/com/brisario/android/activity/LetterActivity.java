/*
 * Shows a private-message conversation with one user and sends new messages to them. On creation
 * it reads the other user's nickname, uid, dialog id and avatar from the intent, loads the letters
 * stored locally for that uid, and then asks the server through MemberService for letters newer
 * than the last stored one. The letters list is shared with the adapter. Server replies arrive in
 * onAPIDataSuccess by request tag, which appends to that list, writes each new letter to the
 * database and scrolls to the end.
 */
package com.brisario.android.activity;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;

import com.brisario.android.R;
import com.brisario.android.adapter.LetterListViewAdapter;
import com.brisario.android.base.BaseActivity;
import com.brisario.android.database.DBManager;
import com.brisario.android.listener.NActivityListener;
import com.brisario.android.model.NLetter;
import com.brisario.android.service.MemberService;
import com.brisario.android.utils.GlobalUtils;
import com.brisario.android.utils.IntentUtils;
import com.brisario.android.utils.NToast;
import com.brisario.android.utils.cache.MemberCache;

import java.util.ArrayList;
import java.util.List;

public class LetterActivity extends BaseActivity implements NActivityListener, View.OnClickListener {
	
	private MemberService memberService;
	private DBManager dbManager;
	
	private EditText contentEditText;
	
	private ListView listView;
	private LetterListViewAdapter adapter;
	private List<NLetter> letters;
	
	private String nickName = "";
	private String avatar = "";
	private String uid = "0";
	private String dialogId = "0";
	
	/**
	 * Messages with what 0 carry a user id string in obj and open that user's homepage; other
	 * values are ignored.
	 */
	private Handler myHandler = new Handler(){
		 public void handleMessage(Message msg) {
			 super.handleMessage(msg);
			 
			 if (msg.what == 0) {
				 IntentUtils.enterHomepageActivity(LetterActivity.this, (String) msg.obj);
			 }
		 }
	};
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_letter);
		nickName = getIntent().getStringExtra("nickname");
		uid = getIntent().getStringExtra("uid");
		dialogId = getIntent().getStringExtra("dialogid");
		avatar = getIntent().getStringExtra("avatar");
		setTitle(nickName);
		setLeftMenuBack(2);
		
		memberService = new MemberService(this, this);
		dbManager = new DBManager(this);
	
		// Cached letters are loaded before initView because the adapter is built on this same
		// list, and later appends go through it.
		letters = dbManager.queryLetter(uid);
		if (letters == null) letters = new ArrayList<NLetter>();
		initView();
		getLetter();
	}
	
	private void initView(){
		
		contentEditText = (EditText) findViewById(R.id.contentEt);
		findViewById(R.id.sendBtnLayout).setOnClickListener(this);
		
		listView = (ListView) findViewById(R.id.letter_listview);
		adapter = new LetterListViewAdapter(this, myHandler, letters, avatar);
		listView.setAdapter(adapter);
		// Scrolls to the newest letter; with an empty list there is nothing to select.
		if (letters != null && letters.size() > 0) listView.setSelection(letters.size() - 1);
	}
	
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.sendBtnLayout:
				GlobalUtils.hideKeyboard(this, v);
				// Sends the text as typed to the uid from the intent; the reply is handled under
				// the send tag in onAPIDataSuccess.
				sendLetter(contentEditText.getText().toString(), uid);
			break;

		default:
			break;
		}
	}

	private void getLetter(){
		String datelineTime = "0";
		// A missing or empty dialog id from the intent is looked up in the database for this uid;
		// if none is stored, an empty string is sent instead of null.
		if (dialogId == null || dialogId.length() <= 0) {
			dialogId = dbManager.queryDialogId(uid);
			if (dialogId == null) dialogId = "";
		}
		
		// fetch only letters newer than the last cached one
		if (letters != null && letters.size() > 0) {
			// For example, if the last cached letter has some ctime value, only letters after it
			// are requested; with no cached letters the default "0" is sent.
			datelineTime = letters.get(letters.size()-1).getCtime();
			Log.e("TTT", " datelinetime " + datelineTime);
		}
		
	
		memberService.sendRebackLetterRequest(MemberCache.getInstance().getToken(), dialogId, datelineTime, uid);
		
	
	}
	
	/**
	 * The uid parameter shadows the field. Empty text or an empty uid shows a toast and sends
	 * nothing.
	 */
	private void sendLetter(String content, String uid){
		if (content == null || content.length() <= 0) {
			NToast.showToast("请输入私信内容");
			return;
		}
		if (uid == null || uid.length() <= 0) {
			NToast.showToast("用户ID出错");
			return;
		}
		memberService.sendSendLetterRequest(MemberCache.getInstance().getToken(), content, uid);		
	}
	
	
	@Override
	public void onAPIDataSuccess(String requestTag) {
		Log.e("TTTTT", "LetterActivity onAPIDataFailure " + requestTag);
		if (requestTag.equals("NSendLetterRequestTag")) {
			// The service holds the letter parsed from the send reply; the target uid is set so
			// the stored copy carries this conversation's uid.
			NLetter letter = memberService.getLetter();
			if (letter != null) {
				letter.setTarget_uid(uid);
				letters.add(letter);
				adapter.refreshAdapter(letters);
				if (letters != null && letters.size() > 0) listView.setSelection(letters.size() - 1);
				GlobalUtils.hideKeyboard(LetterActivity.this, listView);
				contentEditText.setText("");
				
				NToast.showToast("发送成功");
				dbManager.addLetter(letter);
			}
			
		}else if (requestTag.equals("NRebackLetterRequestTag")) {
			// Each non-null letter in the reply is appended in the order received and saved to the
			// database, so the next getLetter starts after the newest one; null entries are
			// skipped.
			List<NLetter> mLetters = memberService.getLetters();
			if (mLetters != null && mLetters.size() > 0){
				
				for (int i = 0; i < mLetters.size(); i++) {
					NLetter mLetter = mLetters.get(i);
					if (mLetter != null){
						mLetter.setTarget_uid(uid);
						letters.add(mLetter);
						
						dbManager.addLetter(mLetter);
					}
					
				}
				adapter.refreshAdapter(letters);
				if (letters != null && letters.size() > 0) listView.setSelection(letters.size() - 1);
			}
		}
	}

	@Override
	public void onAPIDataFailure(String error, String requestTag) {
		// Any failed request, send or fetch, only shows the error text; the list and the input
		// stay as they were.
		Log.e("TTTTT", "LetterActivity onAPIDataFailure " + requestTag);
		NToast.showToast(error);
	}
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
	}
}
