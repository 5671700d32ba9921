/*
 * Downloads an application update to external storage at /update/update.apk and reports progress
 * in one notification with id 0. onCreate prepares the target file and the notification, then
 * starts updateRunnable on a new thread. That thread calls downloadUpdateFile, which rewrites the
 * notification about every ten percent, and posts DOWNLOAD_COMPLETE or DOWNLOAD_FAIL to
 * updateHandler. The handler runs on the thread that built the service; on success it replaces the
 * notification's click intent with an install intent, and on failure it shows failure text. Either
 * way it then stops the service. The notification objects and updateFile are shared between the
 * download thread and the handler.
 */
package com.brisario.android.async;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Intent;
import android.net.Uri;
import android.os.Environment;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;
import android.util.Log;

import com.brisario.android.activity.SplashActivity;
import com.brisario.android.utils.Const;
import com.brisario.android.utils.NToast;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

public class UpdateService extends Service{
    /**
     * Message codes read by updateHandler.
     */
    private static final int DOWNLOAD_COMPLETE = 0;
    private static final int DOWNLOAD_FAIL = 1;
    
    // 下载更新包的文件（临时的文件）
    private File updateDir = null;
    /**
     * Stays null when external storage is not mounted.
     */
    private File updateFile = null;
    
    // 通知相关
    private NotificationManager updateNotificationManager = null;
    private Notification updateNotification = null;
    /**
     * Opens SplashActivity at first; replaced by the install intent once the download completes,
     * and the failure notification reuses whichever one is current.
     */
    private PendingIntent updatePendingIntent = null;
    
    private Intent homepageIntent = null;
    /**
     * Names this service so the handler and onCreate can end it through stopService.
     */
    private Intent serviceIntent = null;
    
    public class updateRunnable implements Runnable{
        // 先实例化一个Message
        Message message = updateHandler.obtainMessage();
        public void run(){
            // Starts as success; each failure path overwrites it before sending.
            message.what = DOWNLOAD_COMPLETE;
            try {
                // If storage was not mounted, updateDir is null and this throws
                // NullPointerException, which the catch below turns into DOWNLOAD_FAIL.
                if(!updateDir.exists()) {
                    updateDir.mkdirs();
                }
                if(!updateFile.exists()) {
                    updateFile.createNewFile();
                }
                long downloadSize = downloadUpdateFile(Const.UPDATE_DOWNLOAD_URL,
                        updateFile);
                // A download that wrote zero bytes counts as a failure.
                if (downloadSize > 0) {
                    Log.i("MyTest", "DOWNLOAD_COMPLETE  1");
                    // 下载成功发送message DOWNLOAD_COMPLETE
                    updateHandler.sendMessage(message);
                } else {
                    Log.i("MyTest", "download failed");
                    message.what = DOWNLOAD_FAIL;
                    updateHandler.sendMessage(message);
                }
            } catch (Exception ex) {
                Log.i("MyTest", "下载出错～");
                ex.printStackTrace();
                // Any exception, including the explicit 404 one, network timeouts and file errors,
                // ends up here.
                message.what = DOWNLOAD_FAIL;
                // 下载失败发送message DOWNLOAD_FAIL
                updateHandler.sendMessage(message);
            }
        }
    }

    /**
     * Handler() binds to the looper of the thread running the field initializer, so handleMessage
     * runs there and not on the download thread.
     */
    private Handler updateHandler = new Handler(){
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case DOWNLOAD_COMPLETE:
                    // 点击安装PendingIntent
                    Log.i("MyTest", "DOWNLOAD_COMPLETE");
                    // A file Uri plus the package-archive MIME type lets an ACTION_VIEW activity
                    // install the saved file.
                    Uri uri = Uri.fromFile(updateFile);
                    Intent installIntent = new Intent(Intent.ACTION_VIEW);
                    installIntent.setDataAndType(uri, "application/vnd.android.package-archive");
                    updatePendingIntent = PendingIntent.getActivity(UpdateService.this, 0, installIntent, 0);
                    // Assigning defaults replaces any earlier default flags with sound only.
                    updateNotification.defaults = Notification.DEFAULT_SOUND;// 铃声提醒
                    updateNotification.setLatestEventInfo(UpdateService.this, "更新", "下载完成,点击安装。", updatePendingIntent);
                    // Reusing id 0 replaces the progress notification rather than adding another.
                    updateNotificationManager.notify(0, updateNotification);
                    // 停止服务
                    stopService(serviceIntent);
                    break;
                case DOWNLOAD_FAIL:
                    // 下载失败
                    Log.i("MyTest", "DOWNLOAD_FAIL");
                    updateNotification.setLatestEventInfo(UpdateService.this, "更新", "下载失败。", updatePendingIntent);
                    updateNotificationManager.notify(0, updateNotification);
                    // 停止服务
                    stopService(serviceIntent);
                    break;
                default:
                    Log.i("MyTest", "出现了异常 在handler里");
                    stopService(serviceIntent);
                    break;
            }
        }
    };
    
    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }
    
    public void onCreate(){
        super.onCreate();
        Log.i("MyTest", "service started!");
        // Built first so the storage-failure path below can already stop the service.
        serviceIntent = new Intent(UpdateService.this, UpdateService.class);
        // homepageIntent用于启动SplashActivity
        homepageIntent = new Intent(UpdateService.this, SplashActivity.class);
         // PendingIntent:即将要发生的意图
        updatePendingIntent = PendingIntent.getActivity(this, 0, homepageIntent, 0);
        // 下载更新文件
        if (Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState())) {
            updateDir = new File(Environment.getExternalStorageDirectory() + "/update");
            if (!updateDir.exists()) {
                // Only one directory level is created here; the runnable calls mkdirs again before
                // writing.
                updateDir.mkdir();
            }
            updateFile = new File(updateDir, "update.apk");
        } else {
            Log.i("MyTese", "SD卡未插入");
            // A service has no window for a dialog, so the user is told with a toast.
            NToast.showToast("SD卡未插入，更新程序无法进行");
            // stopService does not return from onCreate: the notification is still posted and the
            // download thread still starts.
            stopService(serviceIntent);
        }
                // 创建通知
        updateNotificationManager = (NotificationManager) getSystemService(NOTIFICATION_SERVICE);
        updateNotification = new Notification();
        // 设置通知点击后自动清除
        updateNotification.flags = Notification.FLAG_AUTO_CANCEL;
        // 设置通知的图标
        updateNotification.icon = android.R.drawable.arrow_down_float;
        // 设置下拉列表中的标题
        updateNotification.tickerText = "开始下载";
        // 设置下拉列表里的下载项
        updateNotification.setLatestEventInfo(UpdateService.this, "等待更新中，请稍候～", "0%", updatePendingIntent);
        // 把这个通知推开
        updateNotificationManager.notify(0, updateNotification);
        Log.i("MyTest", "notified");
        // Network I/O runs on its own thread and reports back only through updateHandler.
        new Thread(new updateRunnable()).start();
    }
    
    /**
     * 下载更新文件，并在通知栏显示下载进度
     * @param fileUrl 下载路径
     * @param saveFile 存储路径
     * @return 保存文件大小
     */
    public long downloadUpdateFile(String fileUrl, File saveFile) throws Exception{
        // Holds the last percent threshold that produced a notification.
        int downloadCount = 0;
        long totalSize = 0;
        HttpURLConnection httpConnection = null;
        InputStream is = null;
        FileOutputStream fos = null;
        try{
            URL myURL = new URL(fileUrl);
            httpConnection = (HttpURLConnection)myURL.openConnection();
            httpConnection.setConnectTimeout(10000);
            httpConnection.setReadTimeout(20000);
            // getContentLength returns -1 when the server sends no length, and the percent
            // arithmetic below divides by this value.
            int updateTotalSize = httpConnection.getContentLength();

            // Only 404 is rejected here; for other error codes of 400 and up, getInputStream
            // throws IOException instead.
            if(httpConnection.getResponseCode() == HttpURLConnection.HTTP_NOT_FOUND){
                throw new Exception("connect failed!");
            }

            is = httpConnection.getInputStream();
            // false truncates any earlier update.apk rather than appending to it.
            fos = new FileOutputStream(saveFile, false);
            byte buffer[] = new byte[4096];
            int readsize = 0;

            // read returns -1 at end of stream; the loop also stops on a read of 0.
            while((readsize = is.read(buffer)) >0){
                fos.write(buffer,0,readsize);
                totalSize +=readsize;
                // The first chunk always notifies and sets downloadCount to 10; after that a
                // notice needs percent − 10 > downloadCount, e.g. 21% when it is 10, then 31% when
                // it is 20, and each notice raises it by only 10 even if the percent jumped
                // further.
                if ((downloadCount == 0)
                        || (int) (totalSize * 100 / updateTotalSize) - 10 > downloadCount) {
                    // 每下载完成10%通知一次
                    downloadCount += 10;
                    Log.i("MyTest", "已下载：" + (int) (totalSize * 100 / updateTotalSize) + "%");
                    // 更改通知下载百分比
                    updateNotification.setLatestEventInfo(UpdateService.this, "正在下载", ((int) (totalSize * 100 / updateTotalSize))
                            + "%", updatePendingIntent);
                    updateNotificationManager.notify(0, updateNotification);
                }
            }
        } finally {
            // The streams are closed here even when the download throws, and the exception still
            // reaches the caller.
            if(httpConnection != null){
                httpConnection.disconnect();
            }
            if(is != null){
                is.close();
            }
            if(fos != null){
                fos.close();
            }
        }
        // Bytes actually written, not the advertised length; the runnable treats 0 as failure.
        return totalSize;
    }
    
}
