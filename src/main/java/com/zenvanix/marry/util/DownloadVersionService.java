/*
 * Downloads a single file in the background as a started service, shows its progress in a
 * notification and reports the outcome over EventBus. onStartCommand reads the URL and save path
 * from the intent, resets the shared download state in MarryApplication, shows notification 0 and
 * starts an xUtils GET request. The download callbacks turn each event into a Message for
 * DownServiceHandler, which updates or cancels the notification, shows a toast, posts a
 * DownApkEvent and stops the service. onCreate must run first, because it builds the handler and
 * the notification helper that every later step uses.
 */
package com.zenvanix.marry.util;

import android.app.PendingIntent;
import android.app.Service;
import android.content.Intent;
import android.net.Uri;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;
import android.util.Log;

import com.zenvanix.marry.MarryApplication;
import com.zenvanix.marry.event.DownApkEvent;
import com.zenvanix.marry.mode.DownFileInfo;

import java.io.File;
import java.util.ArrayList;

import org.greenrobot.eventbus.EventBus;
import org.xutils.http.RequestParams;
import org.xutils.x;

public class DownloadVersionService extends Service {
    private BylNotificationUtils notificationUtils;
    /**
     * Message.what codes shared by the download callbacks and DownServiceHandler. Each code
     * selects one branch in handleMessage, so a new state needs both a sender and a branch.
     */
    private final int DOWNING_STATE_CODE = 122;
    private final int DOWNOVER_STATE_CODE = 123;
    private final int DOWN_ERROR_STATE_CODE = 124;
    private final int DOWN_CANCLE_STATE_CODE = 125;

    private DownServiceHandler mDownHandler;


    @Override
    public void onCreate() {
        super.onCreate();
        // A no-argument Handler binds to the looper of the thread running onCreate, which for a
        // service is the main thread. Because of that, the notification, toast and stopSelf calls
        // in handleMessage run there rather than on the download thread.
        mDownHandler = new DownServiceHandler();
        notificationUtils = BylNotificationUtils.init(this);
        notificationUtils.createNotificationChannel();
        notificationUtils.setListener(new NotifyDownClickListener());

    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        if (intent == null) {
            //进程被杀后系统重启服务时没有下载地址，结束服务
            stopSelf(startId);
            // START_NOT_STICKY stops the system from re-creating the service again after this
            // stop.
            return START_NOT_STICKY;
        }
        // The caller must put both keys in the intent's extras. They are read without checks and
        // passed straight to downFileMethod.
        String fileUrlPath = intent.getExtras().getString("fileUrlPath");
        String filePathStr = intent.getExtras().getString("filePathStr");



        // The notification helper gets one entry with id 0, which matches the notification id used
        // by every send, progress and cancel call in this class. Its button text means cancel.
        ArrayList<DownFileInfo> data = new ArrayList<>();
        DownFileInfo downFileInfo = new DownFileInfo();
        downFileInfo.setDownId(0);
        downFileInfo.setTextState("取消");
        data.add(downFileInfo);
        // Down state 0 is written here and NotifyDownClickListener.setPause writes 1, so the
        // application-wide flag starts fresh on each new download.
        MarryApplication.getInstance().setDownState(0);
        notificationUtils.setDown(data);
        notificationUtils.sendViewNotify(0, "application/vnd.android.package-archive");
        notificationUtils.sendNotifyState(0);
        downFileMethod(fileUrlPath, filePathStr);
        // The default Service return is START_STICKY, which is why a restart can arrive with the
        // null intent handled above.
        return super.onStartCommand(intent, flags, startId);
    }


    private void downFileMethod(String downVerUrl, String filePathName, String apkName) {

    }

    private void downFileMethod(String url, String filePath) {
        // setAutoRename lets xUtils pick the saved file's name, so onSuccess reports
        // result.getPath() instead of assuming filePath. One retry is allowed before onError.
        RequestParams params = new RequestParams(url);
        params.setAutoRename(true);
        params.setMaxRetryCount(1);
        params.setSaveFilePath(filePath);

        x.http().get(params, new org.xutils.common.Callback.ProgressCallback<File>() {
            @Override
            public void onStarted() {


            }

            @Override
            public void onWaiting() {


            }

            @Override
            public void onSuccess(File result) {
                Log.i("tttt", "--------------onSuccess");
                Message message = new Message();
                message.what = DOWNOVER_STATE_CODE;
                message.obj = result.getPath();
                // The result goes to the handler instead of being acted on here, so all UI work
                // stays on the handler's thread.
                mDownHandler.sendMessage(message);


            }

            @Override
            public void onLoading(long total, long current, boolean isDownloading) {
                Log.i("tttt", "--------------下载中:" + current + "=====" + total);
                // Multiplying before dividing keeps integer precision. For example, current 512000
                // of total 2048000 gives 51200000 / 2048000 = 25 percent, and the long result is
                // cast to int for arg1.
                int progress = (int) ((current * 100) / total);
                Message message = new Message();
                message.what = DOWNING_STATE_CODE;
                message.arg1 = progress;
                mDownHandler.sendMessage(message);

            }

            @Override
            public void onFinished() {


            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
                Log.i("tttt", "--------------下载失败" + ex.getMessage());
                // An error carries no payload, because the handler only needs the code.
                mDownHandler.sendEmptyMessage(DOWN_ERROR_STATE_CODE);

            }

            @Override
            public void onCancelled(org.xutils.common.Callback.CancelledException cex) {

            }
        });

    }


    private PendingIntent getContentIntent(String storagePath) {
        Log.e("tag", "getContentIntent()");
        File downLoadFile = new File(storagePath);
        Intent intent = new Intent(Intent.ACTION_VIEW);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.setDataAndType(Uri.parse("file://" + downLoadFile.getAbsolutePath()), "application/vnd.android.package-archive");
        PendingIntent pendingIntent = PendingIntent.getActivity(this, 0, intent, PendingIntent.FLAG_UPDATE_CURRENT);
        startActivity(intent);
        return pendingIntent;
    }


    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    class NotifyDownClickListener implements BylNotificationUtils.IRemoteView {
        @Override
        public void setPause(int downId) {
            //通知栏点击暂停
            MarryApplication.getInstance().setDownState(1);


        }

        @Override
        public void setStart(int downId) {

        }

    }


    /**
     * Each final branch cancels notification 0 and collapses the status bar inside a try. A
     * failure there is only logged, so the event post and stopSelf still happen.
     */
    class DownServiceHandler extends Handler {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);

            if (msg.what == DOWNING_STATE_CODE) {
                int curr = msg.arg1;
                notificationUtils.sendNotifyProgress(0, curr);

            } else if (msg.what == DOWN_CANCLE_STATE_CODE) {
                // Cancel and error both post DownApkEvent(3), so subscribers cannot tell them
                // apart. Only completion posts 2.
                EventBus.getDefault().post(new DownApkEvent(3));

                try {
                    notificationUtils.cancel(0);
                    notificationUtils.collapseStatusBar();
                } catch (Exception e) {
                    e.printStackTrace();
                }

                ToastUtil.show(DownloadVersionService.this, "下载已取消");
                DownloadVersionService.this.stopSelf();
            } else if (msg.what == DOWN_ERROR_STATE_CODE) {
                ToastUtil.show(DownloadVersionService.this, "下载失败");
                EventBus.getDefault().post(new DownApkEvent(3));

                try {
                    notificationUtils.cancel(0);
                    notificationUtils.collapseStatusBar();
                } catch (Exception e) {
                    e.printStackTrace();
                }

                DownloadVersionService.this.stopSelf();
            } else if (msg.what == DOWNOVER_STATE_CODE) {
                ToastUtil.show(DownloadVersionService.this, "下载完成");

                try {
                    notificationUtils.cancel(0);
                    notificationUtils.collapseStatusBar();
                } catch (Exception e) {
                    e.printStackTrace();
                }

                String filePath = msg.obj.toString();
                // The saved path travels in msg.obj from onSuccess and is attached to the event so
                // subscribers can open the file. The event is posted before stopSelf.
                DownApkEvent apkEvent = new DownApkEvent(2);
                apkEvent.setFilePath(filePath);
                EventBus.getDefault().post(apkEvent);
                DownloadVersionService.this.stopSelf();

            }
        }
    }


    @Override
    public void onDestroy() {
        // Clearing queued messages stops a late progress or result message from touching the
        // notification or calling stopSelf after destruction.
        if (OtherUtil.isNotEmpty(mDownHandler)) {
            mDownHandler.removeCallbacksAndMessages(null);
        }
        super.onDestroy();
    }
}
