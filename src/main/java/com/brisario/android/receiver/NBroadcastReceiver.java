/*
 * Handles broadcasts from the push SDK and dispatches on the integer "action" extra in the
 * intent's bundle. For a pass-through message it decodes the payload bytes, parses them with
 * ParsePushJson and branches on the message type. When GlobalUtils.isAppRunning returns 2 (the
 * foreground case), it rebroadcasts an in-app intent or shows a certification dialog over the top
 * activity. Otherwise it posts a system notification through NNotification. After every
 * pass-through message, with or without a payload, it sends a feedback receipt for the task and
 * message ids. The clientid and third-party receipt actions are only logged.
 */
package com.brisario.android.receiver;

import android.app.Activity;
import android.app.ActivityManager;
import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;

import com.igexin.sdk.PushManager;
import com.brisario.android.base.NApplication;
import com.brisario.android.dialog.NConfirmDialog;
import com.brisario.android.listener.NOnMyItemClickListener;
import com.brisario.android.utils.GlobalUtils;
import com.brisario.android.utils.IntentUtils;
import com.brisario.android.utils.NNotification;
import com.brisario.android.utils.ParsePushJson;

/**
 * 接收推送SDK发出的广播，处理透传消息、clientid 和第三方回执
 *
 * 透传消息 action == 10001
 * clientid action == 10002
 * 第三方回执 action == 10006
 */
public class NBroadcastReceiver extends BroadcastReceiver {

	@Override
	public void onReceive(Context context, Intent intent) {
		Log.e("TTTT", "ACTION = " + intent.getAction());
		Bundle bundle = intent.getExtras();
        Log.e("TTTT GETUI", "onReceive() action=" + bundle.getInt("action"));
		Log.e("TTTT GETUI", "onReceive() taskid=" + bundle.getString("taskid"));

        // Only 10001, 10002 and 10006 have cases; any other action value falls to the default
        // branch and is just logged.
        switch (bundle.getInt("action")) {
		//透传消息
			case 10001:
				// 获取透传数据
				byte[] payload = bundle.getByteArray("payload");

				if (payload != null) {
					// The String constructor decodes the payload bytes with the platform default
					// charset.
					String data = new String(payload);
					
					Log.d("TTTT GETUI", "Got Payload:" + data);

                    ParsePushJson json = new ParsePushJson(data);


                    Log.e("TTT JSON","getAlert "+json.getAlert());
                    Log.e("TTT JSON","getType "+json.getType());
                    Log.e("TTT JSON","getAuthstatus "+json.getAuthstatus());
                    Log.e("TTT JSON","getLifeid "+json.getLifeid());

                    // Per the inline comment, 2 means the app is in the foreground; every other
                    // return value, including the app not running, takes the notification branch
                    // below.
                    if(GlobalUtils.isAppRunning(context) == 2){//app 前台
                        // Types 1, 2 and 4 all broadcast the same PushMessage action with a
                        // different extra key set to 1 (newcomment, newnotice, newletter), so
                        // receivers tell them apart by which key is present; a type outside 1 to 4
                        // does nothing.
                        if(json.getType().equals("1")){//评论
                            Intent intent1 = new Intent("com.brisario.android.PushMessage");
                            intent1.putExtra("newcomment",1);
                            context.sendBroadcast(intent1);
                        }else if(json.getType().equals("2")){//通知
                            Intent intent1 = new Intent("com.brisario.android.PushMessage");
                            intent1.putExtra("newnotice",1);
                            context.sendBroadcast(intent1);
                        }else if(json.getType().equals("3")){//认证
                            // Only authstatus "3" shows a dialog; any other status rebroadcasts
                            // under the GetNewMessage action with newnotice instead of
                            // PushMessage.
                            if(json.getAuthstatus().equals("3")){//认证提示
                                ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
                                // Takes the class name of the top activity of the most recent task
                                // and resolves it to a live Activity through NApplication, so the
                                // dialog attaches to whatever screen is showing.
                                ComponentName cn = am.getRunningTasks(1).get(0).topActivity;
                                final Activity activity = NApplication.getInstance().getTopActivity(cn.getClassName());
                                NConfirmDialog.getInstance().createCertifyConfirmDialog(activity, new NOnMyItemClickListener() {
                                    @Override
                                    public void onItemClick(String index) {
                                        // Only the "confirm" index opens the web view; any other
                                        // index does nothing here.
                                        if(index.equals("confirm")){
                                            IntentUtils.enterWebViewActivity(activity, "认证成功", "http://srvapi.example/html/authview", "0");
                                        }
                                    }
                                });
                            }else{//其它认证状态变化
                                Intent intent1 = new Intent("com.brisario.android.GetNewMessage");
                                intent1.putExtra("newnotice", 1);
                                context.sendBroadcast(intent1);
                            }
                        }else if(json.getType().equals("4")){//私信
                            Intent intent1 = new Intent("com.brisario.android.PushMessage");
                            intent1.putExtra("newletter",1);
                            context.sendBroadcast(intent1);
                        }
                    }else{//app 后台
                        // In the background, types 2 and 3 share setNoticeNewNotification and also
                        // pass authstatus, while types 1 and 4 use their own notification methods
                        // without it.
                        if(json.getType().equals("1")){//评论
                            NNotification.getInstance().setCommentNewNotification(context, json.getType(), json.getAlert());
                        }else if(json.getType().equals("2")){//通知
                            NNotification.getInstance().setNoticeNewNotification(context, json.getType(), json.getAlert(), json.getAuthstatus());
                        }else if(json.getType().equals("3")){//认证
                            NNotification.getInstance().setNoticeNewNotification(context, json.getType(), json.getAlert(), json.getAuthstatus());
                        }else if(json.getType().equals("4")){//私信
                            NNotification.getInstance().setLetterNewNotification(context, json.getType(), json.getAlert());
                        }
                    }


				} else {
					Log.d("TTTT GETUI", "Payload is null");
				}

				// The receipt code runs after the payload branch, so it is sent even when the
				// payload was null.
				String taskid = bundle.getString("taskid");
				String messageid = bundle.getString("messageid");

				// 第三方回执调用接口
				boolean result = PushManager.getInstance().sendFeedbackMessage(context, taskid, messageid, 90001);
				// The result of sendFeedbackMessage is only printed; a failed receipt is not
				// retried.
				System.out.println("第三方回执接口调用" + (result ? "成功" : "失败"));
				break;
				
			case 10002:
				Log.e("TTTT GETUI","GET_CLIENTID ");

				// Only the id returned by PushManager is logged here.
				String cid = PushManager.getInstance().getClientid(context);
                Log.e("TTTT","GET_CLIENTID  CID = "+cid);
				
				String clientid = bundle.getString("clientid");

				break;

			case 10006:
				Log.e("TTTT GETUI","THIRDPART_FEEDBACK ");
				break;
				
				
			default:
				Log.d("TTTT GETUI","DEFAULT ");
				break;
		}
	}

}
