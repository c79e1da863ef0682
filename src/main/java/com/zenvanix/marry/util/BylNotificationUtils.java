/*
 * Posts and updates download notifications, each keyed by an int ID, whose custom layout holds a
 * progress bar and a pause/resume button. One shared instance from init keeps the context, the
 * NotificationManager and three maps indexed by ID: the posted Notification, its play state and
 * its button receiver. The expected order is to create the channel on Android O and later, pass
 * the file list with setDown, post with sendViewNotify, update with sendNotifyProgress and
 * sendNotifyState, and finally remove with cancel. Button taps arrive as broadcasts in
 * ButtonBroadcastReceiver, flip the state in onDownLoadBtnClick and reach the caller through
 * IRemoteView.
 */
package com.zenvanix.marry.util;

import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.BitmapFactory;
import android.media.AudioManager;
import android.os.Build;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.RemoteViews;

import androidx.core.app.NotificationCompat;

import com.zenvanix.marry.R;
import com.zenvanix.marry.mode.DownFileInfo;

import java.lang.reflect.Method;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class BylNotificationUtils {
    /**
     * Created by the first init call; later calls return it and ignore their context argument.
     */
    private static BylNotificationUtils notificationUtils;

    /**
     * The constructor is public, so an instance built directly has its own maps and is not the one
     * init returns.
     */
    public BylNotificationUtils(Context context) {
        mContext = context;
        manager = (NotificationManager) context.getSystemService(
                Context.NOTIFICATION_SERVICE);
        mNotifications = new HashMap<Integer, Notification>();
        mState = new HashMap<Integer, Boolean>();
        mButtonBroadcast = new HashMap<Integer, ButtonBroadcastReceiver>();
    }

    public static final int BUTTON_PLAY_ID = 0x01;// 播放暂停按钮

    /**
     * Extra key for the notification ID inside the button broadcast; onReceive reads it back to
     * pick the notification.
     */
    public static final String INTENT_BUTTONID_TAG = "ButtonId";

    /** 通知栏按钮点击事件对应的ACTION */
    public static final String ACTION_BUTTON = "com.notification.intent.action.ButtonClick";

    /** 播放状态 */
    public boolean isPlay = false;

    /**
     * Used only by sendNotify, so each completion notice replaces the previous one rather than
     * stacking.
     */
    private final int NOTIFICATION_ID = 0xa01;

    private final int REQUEST_CODE = 0xb01;

    private NotificationManager manager;

    private Context mContext;

    /**
     * Holds the very Notification objects that were posted, so later calls edit their contentView
     * and post them again under the same ID.
     */
    private Map<Integer, Notification> mNotifications = null;

    /** 设置下载progress属性 */
    public IRemoteView mIRemoteView;

    /**
     * The listener must be set before the first button tap, because onDownLoadBtnClick calls it
     * directly.
     */
    public void setListener(IRemoteView iRemoteView) {
        mIRemoteView = iRemoteView;
    }

    /**
     * Only element 0 is read, by sendViewNotify and sendNotifyState, for the button text and the
     * state code; that one item is shared by every ID.
     */
    private List<DownFileInfo> mList;

    /** notification的暂停开始开关ID,int值 true播放状态，false暂停状态 */
    private Map<Integer, Boolean> mState = null;

    /** 事件监听 */
    private Map<Integer, ButtonBroadcastReceiver> mButtonBroadcast = null;

    /** 设置下载文件的信息 */
    public void setDown(List<DownFileInfo> list) {
        // The list is stored as given; it must hold at least one item before sendViewNotify or
        // sendNotifyState runs.
        mList = list;
    }

    public static BylNotificationUtils init(Context context) {
        if (notificationUtils == null) {
            notificationUtils = new BylNotificationUtils(context);
        }
        return notificationUtils;
    }

    /**
     * Creates the systemmsg channel that the builders for O and later post to; call it before the
     * first notification goes there. Below O it does nothing.
     */
    @TargetApi(android.os.Build.VERSION_CODES.O)
    public void createNotificationChannel() {
        //只在Android O之上需要渠道
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            setNotificationChannel(mContext, "systemmsg",
                    "下载进度通知", NotificationManager.IMPORTANCE_LOW);
        }
    }

    /**
     * Configures the channel with no badge, no vibration, lights on and no sound, then registers
     * it with the system NotificationManager.
     */
    @SuppressLint("NewApi")
    private void setNotificationChannel(Context context, String id, String name, int importance) {

        NotificationChannel notificationChannel = new NotificationChannel(id, name, importance);
        //如果这里用IMPORTANCE_NOENE就需要在系统的设置里面开启渠道，
        //通知才能正常弹出
        notificationChannel.setShowBadge(false);
        notificationChannel.enableVibration(false);
        notificationChannel.enableLights(true);
        notificationChannel.setSound(null, null);
        NotificationManager notificationManager = (NotificationManager) context.getSystemService(
                Context.NOTIFICATION_SERVICE);
        notificationManager.createNotificationChannel(notificationChannel);
    }

    /** 下载完成的通知 */
    public void sendNotify(Context context, int notifyId, String isVoice, String isVibrate) {
        // Both branches build the same minimal notification, using channel systemmsg only on O and
        // later. setAlarmParams then applies sound and vibration from isVoice and isVibrate before
        // the notification is posted under NOTIFICATION_ID.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            Notification notification = new NotificationCompat.Builder(context, "systemmsg")
                    .setAutoCancel(false)
                    .setWhen(System.currentTimeMillis())
                    .setSmallIcon(R.drawable.icon_down_apk)
                    .build();
            manager.notify(NOTIFICATION_ID, setAlarmParams(context, notification, isVoice, isVibrate));
        } else {
            Notification notification = new Notification.Builder(context)
                    .setAutoCancel(false)
                    .setWhen(System.currentTimeMillis())
                    .setSmallIcon(R.drawable.icon_down_apk)
                    .build();
            manager.notify(NOTIFICATION_ID, setAlarmParams(context, notification, isVoice, isVibrate));
        }

    }

    /**
     * 在通知栏添加 自定义布局的 notification
     **/
    public void sendViewNotify(int ID, String fileTitle) {
        Log.i("ttt", "==================" + ID);
        // An ID that is already posted is left alone, so a repeat call neither reposts it nor
        // registers a second receiver for it.
        if (!mNotifications.containsKey(ID)) {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                Notification notification = new NotificationCompat.Builder(mContext, "systemmsg")
                        .setAutoCancel(false)
                        .setOngoing(true)
                        .setPriority(NotificationCompat.PRIORITY_MAX)//设置priority为2
                        .setWhen(System.currentTimeMillis())
                        .setSmallIcon(R.drawable.icon_down_apk)
                        .setLargeIcon(BitmapFactory.decodeResource(mContext.getResources(), R.drawable.icon_down_apk))
                        .setSound(null)
                        .setVibrate(null)
                        .build();
                // 通过RemoteViews实例化自定义的notification
                RemoteViews remoteViews = new RemoteViews(mContext.getPackageName(), R.layout.layoug_notify_download);
                // 设置默认进度值
                remoteViews.setProgressBar(R.id.horizontalProgress01, 100, 0, false);
                // The button label starts as the text of the first item in mList.
                remoteViews.setTextViewText(R.id.btn_cancle, "" + mList.get(0).getTextState());
                // 监听事件
                ButtonBroadcastReceiver bbr = new ButtonBroadcastReceiver();
                IntentFilter filter = new IntentFilter();
                // Each ID gets its own action, ACTION_BUTTON followed by the ID; for example, ID 3
                // gives com.notification.intent.action.ButtonClick3, so a receiver only hears its
                // own notification's button.
                filter.addAction(ACTION_BUTTON + ID);
                mContext.registerReceiver(bbr, filter);
                mButtonBroadcast.put(ID, bbr);

                Intent buttonIntent = new Intent(ACTION_BUTTON + ID);
                buttonIntent.putExtra(INTENT_BUTTONID_TAG, ID);

                // Using the ID as the request code keeps one PendingIntent per ID;
                // FLAG_UPDATE_CURRENT refreshes the extras if one already exists.
                PendingIntent playIntent = PendingIntent.getBroadcast(mContext, ID, buttonIntent, PendingIntent.FLAG_UPDATE_CURRENT);

                // 暂停、继续
                remoteViews.setOnClickPendingIntent(R.id.btn_cancle, playIntent);
                notification.contentView = remoteViews;

                // Assigning flags replaces those the builder set, including the ongoing flag from
                // setOngoing(true), so only FLAG_AUTO_CANCEL remains.
                notification.flags = Notification.FLAG_AUTO_CANCEL;

                // 启动通知本地推送
                manager.notify(ID, notification);
                // Storing the notification and a true state here is what lets the progress, state
                // and button methods find this ID later.
                mNotifications.put(ID, notification);// 保存通知
                mState.put(ID, true);// 保存通知的状态为播放状态
            } else {
                // Below O the same steps run, with a builder that takes no channel.
                Notification notification = new Notification.Builder(mContext)
                        .setAutoCancel(false)
                        .setOngoing(true)
                        .setPriority(NotificationCompat.PRIORITY_MAX)//设置priority为2
                        .setSmallIcon(R.drawable.icon_down_apk)
                        .setLargeIcon(BitmapFactory.decodeResource(mContext.getResources(), R.drawable.icon_down_apk))
                        .setSound(null)
                        .setVibrate(null)
                        .setWhen(System.currentTimeMillis())
                        .build();
                // 通过RemoteViews实例化自定义的notification
                RemoteViews remoteViews = new RemoteViews(mContext.getPackageName(), R.layout.layoug_notify_download);
                // 设置默认进度值
                remoteViews.setProgressBar(R.id.horizontalProgress01, 100, 0, false);
                remoteViews.setTextViewText(R.id.btn_cancle, "" + mList.get(0).getTextState());
                // 监听事件
                ButtonBroadcastReceiver bbr = new ButtonBroadcastReceiver();
                IntentFilter filter = new IntentFilter();
                filter.addAction(ACTION_BUTTON + ID);
                mContext.registerReceiver(bbr, filter);
                mButtonBroadcast.put(ID, bbr);

                Intent buttonIntent = new Intent(ACTION_BUTTON + ID);
                buttonIntent.putExtra(INTENT_BUTTONID_TAG, ID);

                PendingIntent playIntent = PendingIntent.getBroadcast(mContext, ID, buttonIntent, PendingIntent.FLAG_UPDATE_CURRENT);

                // 暂停、继续
                remoteViews.setOnClickPendingIntent(R.id.btn_cancle, playIntent);
                notification.contentView = remoteViews;

                notification.flags = Notification.FLAG_AUTO_CANCEL;

                // 启动通知本地推送
                manager.notify(ID, notification);
                mNotifications.put(ID, notification);// 保存通知
                mState.put(ID, true);// 保存通知的状态为播放状态
            }
        }
    }

    /** 收起通知栏 */
    public void collapseStatusBar() {
        // Reaches StatusBarManager by reflection; nothing happens when the statusbar service is
        // unavailable.
        Object statusBarManager = mContext.getSystemService("statusbar");
        if (statusBarManager == null) {
            return;
        }
        try {
            Class<?> statusBarManagerClass = Class.forName("android.app.StatusBarManager");
            Method collapse;
            // The method name depends on the SDK level: collapse up to Jelly Bean, collapsePanels
            // after it; any failure is printed and ignored.
            if (Build.VERSION.SDK_INT <= Build.VERSION_CODES.JELLY_BEAN) {
                collapse = statusBarManagerClass.getMethod("collapse");
            } else {
                collapse = statusBarManagerClass.getMethod("collapsePanels");
            }
            collapse.setAccessible(true);
            collapse.invoke(statusBarManager);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /** 状态栏下载进度 */
    public void sendNotifyProgress(int ID, int progress) {
        // progress is a percentage. 100 switches the view to its finished look and hides the bar
        // and the button, while 37, for example, shows 下载37% with the bar and the button visible.
        try {
            Notification notification = mNotifications.get(ID);
            RemoteViews contentView = notification.contentView;
            if (progress == 100) {
                contentView.setTextViewText(R.id.tv_download_progress, "下载完成");
                //Progress不可见
                contentView.setViewVisibility(R.id.horizontalProgress01, View.GONE);
                contentView.setProgressBar(R.id.horizontalProgress01, 100, progress, false);
                contentView.setViewVisibility(R.id.btn_cancle, View.GONE);
            } else {
                contentView.setTextViewText(R.id.tv_download_progress, String.format("下载%s", progress) + "%");
                contentView.setViewVisibility(R.id.horizontalProgress01, View.VISIBLE);
                contentView.setViewVisibility(R.id.btn_cancle, View.VISIBLE);
                contentView.setProgressBar(R.id.horizontalProgress01, 100, progress, false);
            }

            manager.notify(ID, notification);
        } catch (Exception e) {
            // An unknown ID leaves notification null, and the exception that follows, like any
            // other here, is only logged.
            Log.i("tttt", "--------->>>>>sendNotifyProgress->" + e.getMessage());
        }

    }

    /** 通过对应的ID，设置时间状态 */
    public void sendNotifyState(int ID) {
        // Reads the state code of mList item 0. Codes 0, 2 and 5 also set mState (false, true and
        // true), codes 1, 3 and 4 only change the label, and any other code reposts the
        // notification unchanged. The ID must already have been posted by sendViewNotify.
        Notification notification = mNotifications.get(ID);
        Log.i("下载状态Notification", "===================" + mList.get(0).getStateInte());
        switch (mList.get(0).getStateInte()) {

            case 0:
                notification.contentView.setTextViewText(R.id.btn_cancle, "" + mList.get(0).getTextState());
                mState.put(ID, false);
                break;
            case 1:
                notification.contentView.setTextViewText(R.id.btn_cancle, mList.get(0).getTextState());
                break;
            case 2:
                notification.contentView.setTextViewText(R.id.btn_cancle, mList.get(0).getTextState());
                mState.put(ID, true);
                break;
            case 3:
                notification.contentView.setTextViewText(R.id.btn_cancle, mList.get(0).getTextState());
                break;
            case 4:
                notification.contentView.setTextViewText(R.id.btn_cancle, mList.get(0).getTextState());
                break;
            case 5:
                notification.contentView.setTextViewText(R.id.btn_cancle, "" + mList.get(0).getTextState());
                mState.put(ID, true);
                break;
        }
        manager.notify(ID, notification);
    }

    /**
     * 开始  暂停
     */
    public void onDownLoadBtnClick(int ID) {
        // A true state becomes false and calls setStart, while a false one becomes true and calls
        // setPause; the notification is then reposted unchanged. The ID must still have a state
        // entry, because the Boolean is unboxed directly.
        if (mState.get(ID)) {
            mState.put(ID, false);
            Notification notification = mNotifications.get(ID);
            mIRemoteView.setStart(ID);
            manager.notify(ID, notification);
        } else {
            mState.put(ID, true);
            Notification notification = mNotifications.get(ID);
            mIRemoteView.setPause(ID);
            manager.notify(ID, notification);
        }

    }


    /** 消除指定ID的notification */
    public void cancel(int ID) {
        // 取消事件监听
        if (mButtonBroadcast.get(ID) != null) {
            // After this ID's entries are removed, a second cancel for the same ID finds no
            // receiver and skips unregistering.
            mContext.unregisterReceiver(mButtonBroadcast.get(ID));
        }
        // 删除通知
        if (manager != null) {
            manager.cancel(ID);
        }
        // All three map entries are removed so that sendViewNotify, which checks mNotifications,
        // can post this ID again with a fresh receiver.
        mNotifications.remove(ID);//清除储存的信息

        mButtonBroadcast.remove(ID);
        mState.remove(ID);
    }

    /**
     * Returns a new empty Intent and adds the NEW_TASK and CLEAR_TOP flags only when url is
     * non-empty; the url itself is not stored in it.
     */
    private Intent getIntent(String url) {
        Intent mIntent = new Intent();
        if (!TextUtils.isEmpty(url)) {
            mIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);

        }
        return mIntent;
    }

    /**
     * Receives the button taps passed on by onDownLoadBtnClick, each with the tapped
     * notification's ID.
     */
    public interface IRemoteView {
        void setPause(int ID);

        void setStart(int ID);
    }

    /** 广播监听按钮点击事件 */
    public class ButtonBroadcastReceiver extends BroadcastReceiver {


        /**
         * As an inner class it calls the outer instance's onDownLoadBtnClick. The action is
         * checked against the ID in the extra, which defaults to 0 when absent.
         */
        @Override
        public void onReceive(Context context, Intent intent) {
            final String action = intent.getAction();
            int buttonId = intent.getIntExtra(INTENT_BUTTONID_TAG, 0);
            if (action.equals(ACTION_BUTTON + buttonId)) {// 点击通知栏上下载图标
                onDownLoadBtnClick(buttonId);
            }
        }

    }

    /**
     * sound and vibrate are each "1" for on or "0" for off. In vibrate mode only vibrate
     * matters. Any other combination of values turns both off.
     */
    private Notification setAlarmParams(Context context, Notification notification, String sound, String vibrate) {
        // Both strings must be non-null, because equals is called on them. The ringer mode is read
        // on each call. In normal mode the chosen defaults bits are ORed in, silent mode clears
        // sound and vibration, and any other mode leaves the notification as built. Example:
        // normal mode with sound "0" and vibrate "1" adds DEFAULT_VIBRATE and sets sound to null.
        AudioManager audioManager = (AudioManager) context.getSystemService(Context.AUDIO_SERVICE);
        int ringerMode = audioManager.getRingerMode();
        switch (ringerMode) {
            case AudioManager.RINGER_MODE_NORMAL:
                if (sound.equals("1") && vibrate.equals("1")) {
                    notification.defaults |= Notification.DEFAULT_VIBRATE;
                    notification.defaults |= Notification.DEFAULT_SOUND;
                } else if (sound.equals("0") && vibrate.equals("1")) {
                    notification.defaults |= Notification.DEFAULT_VIBRATE;
                    notification.sound = null;
                } else if (sound.equals("1") && vibrate.equals("0")) {
                    notification.defaults |= Notification.DEFAULT_SOUND;
                    notification.vibrate = null;
                } else {
                    notification.vibrate = null;
                    notification.sound = null;
                }
                break;
            case AudioManager.RINGER_MODE_SILENT:
                notification.vibrate = null;
                notification.sound = null;
                break;
            case AudioManager.RINGER_MODE_VIBRATE:
                if (vibrate.equals("1")) {
                    notification.defaults |= Notification.DEFAULT_VIBRATE;
                    notification.sound = null;
                } else {
                    notification.vibrate = null;
                    notification.sound = null;
                }
                break;
            default:
                break;
        }
        return notification;
    }

}
