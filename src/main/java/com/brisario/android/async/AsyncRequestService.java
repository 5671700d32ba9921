/*
 * Runs a two-step post in the background: it uploads the images held in Bimp.upload, then sends a
 * life post with the saved description and the image MD5 values that MemberService gathered.
 * Results come back through the NActivityListener callbacks, which tell the steps apart by request
 * tag, so the service chains the second request from the first one's success. The fields are
 * shared between onStartCommand and those callbacks. The service stops itself after the final
 * success or after any failure.
 */
package com.brisario.android.async;

import android.app.Service;
import android.content.Intent;
import android.os.Bundle;
import android.os.IBinder;
import android.util.Log;

import com.brisario.android.listener.NActivityListener;
import com.brisario.android.service.MemberService;
import com.brisario.android.utils.GlobalUtils;
import com.brisario.android.utils.NToast;
import com.brisario.android.utils.cache.MemberCache;
import com.brisario.android.utils.pickimage.Bimp;

public class AsyncRequestService extends Service implements NActivityListener {
    private MemberService memberService;
    /**
     * Stays -1 until an intent supplies "type"; only 0 starts the upload chain.
     */
    private int currentType = -1;
    /**
     * Kept from the start intent so the upload's success callback can send it; a later start
     * replaces it.
     */
    private String lifeDesc = "";
    
    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }
    
    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        Log.e("TTTT", " service onStartCommand");
        // A new MemberService is built on every start command, and the callbacks use whichever one
        // was built last.
        memberService = new MemberService(this, this);
        Bundle bundle = intent == null ? null : intent.getExtras();
        if(bundle == null) {
            // With no extras no request is sent, and the service does not stop itself on this
            // path.
            return super.onStartCommand(intent, flags, startId);
        } else {
            // Bundle.getInt returns 0 when the key is absent, so an intent without "type" still
            // starts the upload.
            currentType = bundle.getInt("type");
            if(currentType == 0) {
                lifeDesc = bundle.getString("lifeDesc");
                Log.e("TTTT", " service upload images");
                memberService.sendImageUpload(Bimp.upload, MemberCache.getInstance().getToken());
            } 
            return super.onStartCommand(intent, flags, startId);
        }
    }

    @Override
    public void onAPIDataSuccess(String requestTag) {
        Log.e("TTTT", "AsyncRequestService onAPIDataSuccess " + requestTag);
        // The upload's success sends the second request, whose own success returns here with the
        // send-life tag.
        if(requestTag.equals("NImageUploadRequestTag")) {
            memberService.sendLifeRequest(MemberCache.getInstance().getToken(), lifeDesc, GlobalUtils
                    .getArrayFromMap(memberService.getImageMd5()));
        } else if (requestTag.equals("NSendLifeRequestTag")) {
            NToast.showToast("动态发布成功！");
            this.stopSelf();
        } else {
            this.stopSelf();
        }
    }

    @Override
    public void onAPIDataFailure(String err, String requestTag) {
        Log.e("TTTT", "AsyncRequestService onAPIDataFailure " + requestTag);
        // A failed upload ends the chain before the post is sent.
        if(requestTag.equals("NImageUploadRequestTag")) {
            NToast.showToast("图片上传失败！");
            this.stopSelf();
        } else if (requestTag.equals("NImageUploadRequestTag")) {
            NToast.showToast("动态发布成功！");
            this.stopSelf();
        } else {
            // Failures with any other tag stop the service with no toast.
            this.stopSelf();
        }
    }

}
