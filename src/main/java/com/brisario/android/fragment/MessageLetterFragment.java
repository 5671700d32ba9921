/*
 * Shows the member's private-message conversations from a local database and merges in the
 * conversation list fetched from the server. On resume it first redraws from the database. It then
 * requests the server list, and onAPIDataSuccess inserts unseen dialog ids, overwrites rows whose
 * uptime grew and redraws. Deletion only sets a row's deleted flag to "1" in the database, and the
 * display filter drops such rows. Taps, long presses and the adapter's handler all index into the
 * filtered list by position.
 */
package com.brisario.android.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.widget.SwipeRefreshLayout;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;

import com.brisario.android.R;
import com.brisario.android.adapter.MsgLetterListAdapter;
import com.brisario.android.base.BaseFragment;
import com.brisario.android.database.DBManager;
import com.brisario.android.listener.NActivityListener;
import com.brisario.android.listener.NOnMyItemClickListener;
import com.brisario.android.model.NMessageLetter;
import com.brisario.android.popupwindow.ItemClickPopupWindow;
import com.brisario.android.service.MemberService;
import com.brisario.android.utils.IntentUtils;
import com.brisario.android.utils.NNotification;
import com.brisario.android.utils.NToast;
import com.brisario.android.utils.cache.MemberCache;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.List;

/**
 * Receives row taps itself and server replies through NActivityListener, since it passes itself to
 * MemberService.
 */
public class MessageLetterFragment extends BaseFragment implements AdapterView.OnItemClickListener,NActivityListener{

	
	private ListView listView;
	private View nodataView; 
	private MsgLetterListAdapter adapter;
	/**
	 * Every stored conversation row, deleted ones included; server rows are matched against it by
	 * dialog id.
	 */
	private List<NMessageLetter> messageLetters;
	/**
	 * Rows of messageLetters whose deleted flag is not "1"; adapter positions and handler indices
	 * refer to this list.
	 */
	private List<NMessageLetter> showMessageLetters;
	
	private DBManager dbManager;
	
	private MemberService memberService;
	
	private  SwipeRefreshLayout refreshLayout;
	/**
	 * True while a pull-to-refresh runs; a second swipe sends no request until a server callback
	 * or the 2-second timer clears it.
	 */
	private boolean isRefreshing = false;
	
	
	
	/**
	 * Row buttons send what 0 with arg1 as the row index; the homepage opened is the other
	 * party's, so uid2 when uid1 is the current member, else uid1.
	 */
	private Handler clickHandler = new Handler(){
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			if(msg.what == 0){
				int index = msg.arg1;
				if(MemberCache.getInstance().isMe(showMessageLetters.get(index).getUid1())){
					IntentUtils.enterHomepageActivity(getActivity(), showMessageLetters.get(index).getUid2());
				}else{
					IntentUtils.enterHomepageActivity(getActivity(), showMessageLetters.get(index).getUid1());
				}

			}
		};

	};
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.fragment_message_list_layout, container, false);
		dbManager = new DBManager(getActivity());
		memberService = new MemberService(getActivity(), this);
		messageLetters = new ArrayList<NMessageLetter>();
		showMessageLetters = new ArrayList<NMessageLetter>();
		listView = (ListView) view.findViewById(R.id.fragment_msg_listview);
		// Inflated once and attached or detached as a non-selectable footer by setNodataFootView.
		nodataView = LayoutInflater.from(getActivity()).inflate(R.layout.nodata_layout, null);
		
		// The handler lets taps inside a row reach the fragment by index.
		adapter = new MsgLetterListAdapter(getActivity(), showMessageLetters,clickHandler);
		listView.setAdapter(adapter);
		listView.setOnItemClickListener(this);
		listView.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener(){

			@Override
			public boolean onItemLongClick(AdapterView<?> adapterView,
					View itemView, int position, long id) {

				// Final copy so the popup listener can read the position after this method
				// returns.
				final int currentClickPosition = position;
				ItemClickPopupWindow.getInstance().createClearConfirmPopup(getActivity(),"删除本条私信",new NOnMyItemClickListener(){

					@Override
					public void onItemClick(String tag) {
						if(tag.equals("confirm")){
						
								// The row is marked and the list reloaded only when the database
								// update reports success; the reload drops the row, so later
								// positions shift up by one.
								if(dbManager.setDeleteLetterList(showMessageLetters.get(currentClickPosition).getDialog_id())){
									showMessageLetters.get(currentClickPosition).setDeleted("1");
									refreshMessageLettersFromDB();
									NToast.showToast("已清除本条私信");
								}else{
									NToast.showToast("操作失败");
								}				
						
						}
						
					}});
				
				
				
				// Returning true consumes the long press so the plain item click does not also
				// fire.
				return true;
			}});
		
		refreshLayout = (SwipeRefreshLayout)view.findViewById(R.id.refresh);
		refreshLayout.setColorScheme(R.color.main_red, R.color.main_blue,
				R.color.main_green, R.color.main_yellow);
		setRefreshListener();
		return view;
	}
	
	
	
	
	
	/**
	 * Reads all rows from the database, filters out deleted ones and hands the new filtered list
	 * to the adapter. The no-data footer is shown when nothing is left. Both list fields point to
	 * new lists afterwards.
	 */
	private void refreshMessageLettersFromDB(){
		
		if(messageLetters != null)
			messageLetters.clear();
		if(dbManager == null){
			dbManager = new DBManager(getActivity());
		}
		messageLetters = dbManager.queryMessageLetters();
		showMessageLetters = getShowMessageLetters(messageLetters);
		if(showMessageLetters.size() == 0){
			setNodataFootView(true);
		}else{
			setNodataFootView(false);
		}
		adapter.refreshAdapter(showMessageLetters);	
	}
	
	
	/**
	 * Returns a new list of the rows whose deleted flag is not "1"; null or empty input gives an
	 * empty list. Flags "0", "1", "0" keep the first and third rows. Each row needs a non-null
	 * flag, because equals is called on it.
	 */
	private List<NMessageLetter> getShowMessageLetters(List<NMessageLetter> data){
		List<NMessageLetter> result = new ArrayList<NMessageLetter>();
		if(data == null || data.size() <= 0){
			return result;
		}
		for (int i = 0; i < data.size(); i++) {
			if(!data.get(i).getDeleted().equals("1")){
				result.add(data.get(i));
			}
		}		
		return result;
	}
	
	
	/**
	 * The reply arrives in onAPIDataSuccess or onAPIDataFailure under the tag
	 * NMessageLetterRequestTag.
	 */
	private void getLetterList(){
		memberService.sendMessageLetterRequest(MemberCache.getInstance().getToken());
	}
	
	 @Override
	    public void onStop() {
	        super.onStop();

	    }
	 
	    /**
	     * Removes the footer whenever any footer is present and adds it back only when set is
	     * true, so repeated calls never stack copies. Exceptions are logged and swallowed.
	     */
	    private void setNodataFootView(boolean set) {
			try {
				if (listView != null) {
					if (listView.getFooterViewsCount() > 0) {
						listView.removeFooterView(nodataView);
					}
	
					if (set) {
						listView.addFooterView(nodataView, null, false);
					}
	
				}
			} catch (Exception e) {
				Log.e("TTTT", "setNodata exception");
			}
			
		}
	    
	    /**
	     * The spinner stops at the first server callback or when the 2000 ms timer fires,
	     * whichever comes first.
	     */
	    private void setRefreshListener(){
			if (refreshLayout != null) {
				
				refreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {

					@Override
					public void onRefresh() {
						if (!isRefreshing) {
							isRefreshing = true;	

							getLetterList();
							new Handler().postDelayed(new Runnable() {

								@Override
								public void run() {
									isRefreshing = false;
									refreshLayout.setRefreshing(false);
								}
							}, 2000);
						}
					}
				});
				
			}
	    }
	 
	

	 @Override
		public void onResume() {
			super.onResume();
			// Opening this list resets the shared notification counter.
			NNotification.noticeCount = 0;
			MobclickAgent.onPageStart("消息中心私信列表界面"); //统计页面
			MobclickAgent.onResume(getActivity());   // 统计时长
			// Stored rows appear at once; the server request that follows merges new data and
			// redraws.
			refreshMessageLettersFromDB();
			getLetterList();
		}
	 @Override
		public void onPause() {
			super.onPause();
			MobclickAgent.onPageEnd("消息中心私信列表界面");
			MobclickAgent.onPause(getActivity());
		}

	public void loadData() {
		
	}
	
	/**
	 * After confirmation, each shown conversation is soft-deleted in the database one by one. Only
	 * rows whose update succeeded are marked, and the list is then reloaded. The toast appears
	 * whatever the individual results.
	 */
	public void clearData() {
		ItemClickPopupWindow.getInstance().createClearConfirmPopup(getActivity(),"清空所有私信列表",new NOnMyItemClickListener(){

			@Override
			public void onItemClick(String tag) {
				if(tag.equals("confirm")){
					// Filters messageLetters afresh instead of reusing showMessageLetters.
					List<NMessageLetter> data = getShowMessageLetters(messageLetters);
					if(data != null && data.size() > 0){
						for (int i = 0; i < data.size(); i++) {
							if(dbManager.setDeleteLetterList(data.get(i).getDialog_id())){
								data.get(i).setDeleted("1");
							}
						}
					}
					refreshMessageLettersFromDB();
					NToast.showToast("已清除所有私信");
				}
				
			}});
		
	}




	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

		// Picks the other party's id, avatar and nickname: the "2" fields when uid1 is the current
		// member, otherwise the "1" fields. The dialog id goes along to the conversation screen.
		String uidString = "";
		String avatar = "";
		String nickname="";
		if(MemberCache.getInstance().isMe(showMessageLetters.get(position).getUid1())){
			uidString = showMessageLetters.get(position).getUid2();
			avatar = showMessageLetters.get(position).getAvatar2();
			nickname = showMessageLetters.get(position).getNickname2();
		}else{
			uidString = showMessageLetters.get(position).getUid1();
			avatar = showMessageLetters.get(position).getAvatar1();
			nickname = showMessageLetters.get(position).getNickname1();
		}
		String dialogIdString = showMessageLetters.get(position).getDialog_id();
		IntentUtils.enterLetterActivity(getActivity(), uidString,nickname,avatar,dialogIdString);
	}



	@Override
	public void onAPIDataSuccess(String tag) {
		Log.e("TTTTT", "MessageLetterFragment onAPIDataSuccess " + tag);
		if(tag.equals("NMessageLetterRequestTag")){
			List<NMessageLetter> letters = memberService.getMessageLetters();
			// Sent on every successful list reply, before the merge, with clearletter set to true.
			Intent intent = new Intent("com.brisario.android.PushMessage");
			intent.putExtra("clearletter", true);
			if(getActivity() != null)
				getActivity().sendBroadcast(intent);
			// An empty or null reply returns here, so the spinner is left to the 2-second timer.
			if(letters != null && letters.size() > 0){
				for (int i = 0; i < letters.size(); i++) {
					boolean isNew = true;
					// The scan stops at the first matching dialog id. With a stored uptime "100"
					// and a server uptime "150", the row is updated and its deleted flag reset to
					// "0", so a hidden conversation with newer activity shows again. With a server
					// uptime of "100", nothing changes.
					for (int j = 0; j < messageLetters.size() && isNew; j++) {
						if(letters.get(i).getDialog_id().equals(messageLetters.get(j).getDialog_id())){
							isNew = false;
							// An uptime that does not parse counts as 0, so any positive server
							// uptime beats it.
							int oldUptime = 0;
							try {
								oldUptime = Integer.parseInt(messageLetters.get(j).getUptime());
							} catch (Exception e) {
								e.printStackTrace();
							}
							int newUptime = 0;
							try {
								newUptime = Integer.parseInt(letters.get(i).getUptime());
							} catch (Exception e) {
								e.printStackTrace();
							}
							if(newUptime > oldUptime){
								NMessageLetter messageLetter = letters.get(i);
								messageLetter.setDeleted("0");
								dbManager.updateMessageLetter(letters.get(i).getDialog_id(), messageLetter);
							}
						}
					}
					// Dialog ids with no stored match are inserted as new rows.
					if(isNew){
						dbManager.addMessageLetter(letters.get(i));
					}
				}
			
				
				// One redraw after all merges.
				refreshMessageLettersFromDB();
			}else{
				return;
			}
			
								
		}else if(tag.equals("NClearMessageRequestTag")){
		}
		// Reached after a merge and for any other success tag.
		if (isRefreshing) {
			isRefreshing = false;
			refreshLayout.setRefreshing(false);
		}
	}




	@Override
	public void onAPIDataFailure(String err, String tag) {
		Log.e("TTTTT", "MessageLetterFragment onAPIDataFailure " + tag);
		// Only list-request failures are shown to the user, but every failure ends a running
		// refresh.
		if(tag.equals("NMessageLetterRequestTag")){
			NToast.showToast(err);	
		}
		
		if (isRefreshing) {
			isRefreshing = false;
			refreshLayout.setRefreshing(false);
		}
		
	}
	
	
	@Override
	public void onDestroyView() {

		super.onDestroyView();
	}
}
