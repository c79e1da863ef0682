/*
 * Profile tab screen for the signed-in user. It binds its views in initView and wires click
 * handlers that open other screens: orders filtered by an index, help, favourites, the wallet, the
 * user's posts, and web pages for the privacy policy and user agreement. It also handles logout,
 * account cancellation, the identity switch and two customer-service routes. Changing the avatar
 * runs as a chain: pick an image, compress it with Luban, upload the file on a worker thread, then
 * send the returned URL to the head-image API. On creation the fragment loads the user profile and
 * the car list, and pull-to-refresh reloads only the profile.
 */
package com.zenvanix.marry.ui.fragment.home;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Paint;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.donkingliang.imageselector.utils.ImageSelector;
import com.hyphenate.chat.ChatClient;
import com.hyphenate.helpdesk.easeui.util.IntentBuilder;
import com.zenvanix.marry.R;
import com.zenvanix.marry.base.BaseFragment;
import com.zenvanix.marry.base.Constants;
import com.zenvanix.marry.dialog.ZhuXiaoDialog;
import com.zenvanix.marry.event.CheckVersionEvent;
import com.zenvanix.marry.mode.BaseGsonModel;
import com.zenvanix.marry.ui.ChatActivity;
import com.zenvanix.marry.ui.CollectActivity;
import com.zenvanix.marry.ui.HelpActivity;
import com.zenvanix.marry.ui.LoginActivity;
import com.zenvanix.marry.ui.MainActivity;
import com.zenvanix.marry.ui.MineFaBuActivity;
import com.zenvanix.marry.ui.Order2Activity;
import com.zenvanix.marry.ui.WebActivity;
import com.zenvanix.marry.ui.WelletManagerActivity;
import com.zenvanix.marry.util.GlideUtil;
import com.zenvanix.marry.util.GsonUtil;
import com.zenvanix.marry.util.OtherUtil;
import com.zenvanix.marry.util.PermissionsUtils;
import com.zenvanix.marry.util.ViewUtil;
import com.zenvanix.marry.util.event.ToastEvent;
import com.zenvanix.marry.util.http.HttpCallBack;
import com.zenvanix.marry.util.http.HttpUtil;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONArray;
import org.json.JSONObject;

import top.zibin.luban.Luban;
import top.zibin.luban.OnCompressListener;

public class Mine2Fragment extends BaseFragment {

    /**
     * Attaches an empty arguments Bundle, so the fragment reads no creation parameters.
     */
    public static Mine2Fragment newInstance() {
        Bundle args = new Bundle();
        Mine2Fragment fragment = new Mine2Fragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    protected int getLayoutResource() {
        return R.layout.fragment_mine2;
    }

    /**
     * Package-private, unlike the other views; the avatar upload and profile callbacks draw the
     * circular head image into it.
     */
    ImageView mAvatorImg;
    private TextView version_code_text;
    private TextView mHelpBtn;
    private TextView mobileText;
    private TextView mShouCangBtn;
    private LinearLayout mExitAppBtn;
    private TextView mzxkefuBtn;
    private TextView mNickNameText;
    private LinearLayout wait_pay_layout;
    private LinearLayout wait_jiedan_layout;
    private LinearLayout wait_jieqin_layout;
    private LinearLayout yiwancheng_layout;
    private TextView mLinkKeFuText;
    private TextView mSFSwitchBtn;
    private LinearLayout zuochezhu_layout;
    private LinearLayout check_version_layout;
    private TextView mFaBuBtn;
    private SwipeRefreshLayout swipeRefreshLayout;
    /**
     * Created once per initView; its confirm callback is set there and clears the stored session.
     */
    private ZhuXiaoDialog zhuXiaoDialog;
    private PermissionsUtils permissionsUtils;

    @Override
    protected void initView(View view) {
        // The dialog must exist before setClickInterface is called further down, so it is created
        // first.
        zhuXiaoDialog = ZhuXiaoDialog.newInstance();
        swipeRefreshLayout = ViewUtil.find(view, R.id.swipe_refush_layout);
        permissionsUtils = PermissionsUtils.getInstance();
        mFaBuBtn = ViewUtil.find(view, R.id.mine_fabu_text);
        mLinkKeFuText = ViewUtil.find(view, R.id.link_kefu_text);
        mHelpBtn = ViewUtil.find(view, R.id.help_text_btn);
        mAvatorImg = ViewUtil.find(view, R.id.info_avator_img);
        mobileText = ViewUtil.find(view, R.id.mobile_text);
        zuochezhu_layout = ViewUtil.find(view, R.id.zuochezhu_layout);
        mSFSwitchBtn = ViewUtil.find(view, R.id.shenfen_switch_text);
        wait_pay_layout = ViewUtil.find(view, R.id.wait_pay_layout);
        version_code_text = ViewUtil.find(view, R.id.version_code_text);
        check_version_layout = ViewUtil.find(view, R.id.check_version_layout);
        wait_jiedan_layout = ViewUtil.find(view, R.id.wait_jiedan_layout);
        wait_jieqin_layout = ViewUtil.find(view, R.id.wait_jieqin_layout);
        yiwancheng_layout = ViewUtil.find(view, R.id.yiwancheng_layout);
        mNickNameText = ViewUtil.find(view, R.id.nickname_text);
        mShouCangBtn = ViewUtil.find(view, R.id.mine_shoucang_text);
        TextView yinsiBtn = ViewUtil.find(view, R.id.yinsi_text_btn);
        // Paint.setFlags replaces every paint flag rather than adding one, which turns
        // anti-aliasing off; the next line turns it back on.
        yinsiBtn.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG);
        yinsiBtn.getPaint().setAntiAlias(true);
        yinsiBtn.setOnClickListener(v -> {
            Intent intent = new Intent(getActivity(), WebActivity.class);
            // WebActivity receives the page through the "url" and "title" extras; the agreement
            // link below uses the same pair.
            intent.putExtra("url", "https://service.example/userPrivacy.php");
            intent.putExtra("title", "隐私政策");
            startActivity(intent);
        });


        TextView walet_manager_text = ViewUtil.find(view, R.id.walet_manager_text);
        walet_manager_text.setOnClickListener(v -> {
            startActivity(new Intent(getActivity(), WelletManagerActivity.class));
        });
        TextView xieyiBtn = ViewUtil.find(view, R.id.xieyi_text_btn);
        xieyiBtn.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG);
        xieyiBtn.getPaint().setAntiAlias(true);
        xieyiBtn.setOnClickListener(v -> {
            Intent intent = new Intent(getActivity(), WebActivity.class);
            intent.putExtra("url", "https://service.example/userAgreement.php");
            intent.putExtra("title", "用户协议");
            startActivity(intent);
        });
        mzxkefuBtn = ViewUtil.find(view, R.id.zaixian_kefu_text);
        LinearLayout zhuxiao_layout = ViewUtil.find(view, R.id.zhuxiao_layout);
        zhuxiao_layout.setOnClickListener(v -> {
            zhuXiaoDialog.showDialog(getActivity());
        });
        // Runs when the cancellation dialog is confirmed: it wipes the saved preferences, opens
        // login and finishes the host activity so the back button cannot return to this screen.
        zhuXiaoDialog.setClickInterface(() -> {
            sharedPreferencesUtil.clear(getActivity());
            startActivity(LoginActivity.class);
            getActivity().finish();
        });
        // Each order shortcut opens the same Order2Activity with a different index: 1 to 4 for the
        // status tabs, and 0 for "watch all" further down.
        yiwancheng_layout.setOnClickListener(v -> startActivity(Order2Activity.class, 4));
        wait_jieqin_layout.setOnClickListener(v -> startActivity(Order2Activity.class, 3));
        wait_jiedan_layout.setOnClickListener(v -> startActivity(Order2Activity.class, 2));
        wait_pay_layout.setOnClickListener(v -> startActivity(Order2Activity.class, 1));
        mHelpBtn.setOnClickListener(v -> startActivity(HelpActivity.class));
        mShouCangBtn.setOnClickListener(v -> startActivity(CollectActivity.class));
        mExitAppBtn = ViewUtil.find(view, R.id.exit_app_layout);
        TextView to_car_main = ViewUtil.find(view, R.id.to_car_main);
        to_car_main.setOnClickListener(v -> {
            // Stores identity "22" and restarts MainActivity with addhxBool set to true; the
            // switch button below does the same without that extra. Finishing the current activity
            // drops the old stack.
            sharedPreferencesUtil.setIdentityStr(getActivity(), "22");
            Intent intent = new Intent();
            intent.setClass(getActivity(), MainActivity.class);
            intent.putExtra("addhxBool", true);
            startActivity(intent);
            getActivity().finish();

        });
        // getVerName returns an empty string when the package lookup fails, so the label then
        // reads just "v".
        version_code_text.setText("v" + getVerName());
        TextView watch_all_order = ViewUtil.find(view, R.id.watch_all_order);
        watch_all_order.setOnClickListener(v -> startActivity(Order2Activity.class, 0));
        // Does the same as the cancellation confirm (clear preferences, go to login, finish) but
        // without a dialog.
        mExitAppBtn.setOnClickListener(v -> {
            sharedPreferencesUtil.clear(getActivity());
            Intent intent = new Intent();
            intent.setClass(getActivity(), LoginActivity.class);
            startActivity(intent);
            getActivity().finish();
        });
        // Pull-to-refresh reloads only the profile; the car list is fetched once, from initView.
        swipeRefreshLayout.setOnRefreshListener(() -> {
            userInfoMethod();
        });
        mLinkKeFuText.setOnClickListener(v -> {
            // The progress indicator is shown here and hidden inside linkKeFuMethod's callbacks.
            getStatusTip().showProgress();
            linkKeFuMethod();
        });
        mzxkefuBtn.setOnClickListener(v -> {
            // Opening the chat needs an earlier ChatClient login; without one the user is told to
            // log in again and no screen opens.
            if (!ChatClient.getInstance().isLoggedInBefore()) {
                toast("请重新登录");
                return;
            }
            //设置请求客服的参数
            Bundle bundle = new Bundle();
            //设置sdk相关配置参数
            IntentBuilder builder = new IntentBuilder(getActivity())
                    .setTargetClass(ChatActivity.class) //设置访客端聊天页面
                    .setServiceIMNumber("YOUR_SERVICE_IM_NUMBER") //设置当前会话的的im号，技能组id或者指定某个坐席im号
                    .setTitleName("客服") //设置聊天窗口title
                    .setShowUserNick(false) //设置是否显示坐席昵称，true为显示，否则不显示
                    .setBundle(bundle);
            //启动会话页面
            startActivity(builder.build());
        });
        check_version_layout.setOnClickListener(v -> {
            // The fragment only posts the event; the version check itself is done by whatever
            // subscriber is registered for CheckVersionEvent.
            EventBus.getDefault().post(new CheckVersionEvent());
        });
        mSFSwitchBtn.setOnClickListener(v -> {
            sharedPreferencesUtil.setIdentityStr(getActivity(), "22");
            Intent intent = new Intent();
            intent.setClass(getActivity(), MainActivity.class);
            startActivity(intent);
            getActivity().finish();
        });

        mAvatorImg.setOnClickListener(v -> {
            // Request code 1056 must match the check in onActivityResult, or the picked image is
            // ignored.
            ImageSelector.builder()
                    .useCamera(false) // 设置是否使用拍照
                    .setSingle(true)  //设置是否单选
                    .start(this, 1056); // 打开相册
        });
        mFaBuBtn.setOnClickListener(v -> {
            Intent intent = new Intent();
            intent.setClass(getActivity(), MineFaBuActivity.class);
            startActivity(intent);
        });
        // Both requests read the user id from preferences and fill the views when they respond.
        carListMethod();
        userInfoMethod();
    }

    /**
     * Reads versionName from the package manager for this app; it returns "" if the package is not
     * found.
     */
    private String getVerName() {
        String verName = "";
        try {
            verName = getActivity().getPackageManager().getPackageInfo(getActivity().getPackageName(), 0).versionName;

        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        return verName;
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode == Activity.RESULT_OK) {
            ArrayList<String> images = data.getStringArrayListExtra("select_result");
            if (!OtherUtil.isListNotEmpty(images)) {
                return;
            }
            if (requestCode == 1056) {
                // The progress indicator is shown only if it is not already visible; it is hidden
                // at the end of the compress and upload chain.
                if (!getStatusTip().isShowing()) {
                    getStatusTip().showProgress();
                }
                lubanMethod(images.get(0));
            }
        }
    }

    /**
     * Fetches the support phone number and dials it through OtherUtil.callMobileMethod. When the
     * code is not the success code, the server's msg is shown instead.
     */
    private void linkKeFuMethod() {
        HttpUtil.Post("https://service.example/api/personal/systemPhone", new HttpCallBack<String>() {
            @Override
            public void onSuccess(String result) {
                try {
                    // Hidden before parsing, so the indicator closes even when the JSON cannot be
                    // parsed.
                    getStatusTip().hideProgress();
                    JSONObject jsonObject = new JSONObject(result);
                    if (jsonObject.optInt("code") == Constants.success_code) {
                        OtherUtil.callMobileMethod(getActivity(), jsonObject.optString("data"));
                    } else {
                        toast(jsonObject.optString("msg"));
                    }
                } catch (Exception e) {

                }
            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
                getStatusTip().hideProgress();
            }
        });
    }

    /**
     * First step of the avatar chain. On success the compressed file goes to
     * upLoadImageFileMethod; on error a toast is posted and the progress indicator is hidden.
     */
    private void lubanMethod(String path) {
        Luban.with(getActivity())
                .load(path)
                .ignoreBy(85)
                .setCompressListener(new OnCompressListener() {
                    @Override
                    public void onStart() {
                    }

                    @Override
                    public void onSuccess(File file) {
                        // 压缩成功后调用，返回压缩后的图片文件
                        upLoadImageFileMethod(file);
                    }

                    @Override
                    public void onError(Throwable e) {
                        // 当压缩过程出现问题时调用
                        EventBus.getDefault().post(new ToastEvent("图片上传失败"));
                        getStatusTip().hideProgress();
                    }
                }).launch();    //启动压缩
    }

    private void upLoadImageFileMethod(File file) {
        // HttpUtil.postfile returns its response as a String, so it runs on a new thread. Every UI
        // change goes back through runOnUiThread, and toasts are sent as ToastEvent over EventBus.
        new Thread(() -> {
            try {
                Map<String, File> fileMap = new HashMap<>();
                fileMap.put("file", file);
                // Sends the compressed image under the multipart key "file" with no other form
                // fields.
                String result = HttpUtil.postfile("https://service.example/api/Osssave/uploadFiles", new HashMap<>(), fileMap);
                JSONObject jsonObject = new JSONObject(result);
                if (jsonObject.optInt("code") == Constants.success_code) {
                    String url = jsonObject.optJSONObject("data").optString("url");
                    // Called from the worker thread with data.url. The progress indicator closes
                    // right after this call, not after the head-image response.
                    avatorImageUpload(url);
                    getActivity().runOnUiThread(() -> {
                        getStatusTip().hideProgress();
                    });
                } else {
                    EventBus.getDefault().post(new ToastEvent(jsonObject.optString("msg")));
                    getActivity().runOnUiThread(() -> getStatusTip().hideProgress());
                }

            } catch (Exception e) {
                // Any failure in the request or the JSON parsing lands here, including a missing
                // data object.
                EventBus.getDefault().post(new ToastEvent("图片上传失败"));
                getActivity().runOnUiThread(() -> getStatusTip().hideProgress());
            }
        }).start();
    }

    /**
     * Saves the uploaded image URL as the user's head image. The avatar view is updated only when
     * the server returns the success code, and it uses the same URL that was sent.
     */
    private void avatorImageUpload(String url) {
        String user_id = sharedPreferencesUtil.getUserIdStr(getActivity());
        // Form fields are passed after the callback as key, value pairs: user_id and headimg.
        HttpUtil.Post("https://service.example/api/personal/headImg", new HttpCallBack<String>() {

            @Override
            public void onSuccess(String result) {
                try {
                    BaseGsonModel baseGsonModel = GsonUtil.gsonToBean(result, BaseGsonModel.class);
                    if (baseGsonModel.code == Constants.success_code) {
                        toast("头像上传成功");
                        GlideUtil.showCircleImage(getActivity(), url, mAvatorImg);
                    } else {
                        toast("头像上传失败");
                    }
                } catch (Exception e) {

                }
            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {

            }
        }, "user_id", user_id, "headimg", url);
    }

    /**
     * Loads the user's head image, nickname and phone number into the header views.
     */
    private void userInfoMethod() {
        String user_id = sharedPreferencesUtil.getUserIdStr(getActivity());
        HttpUtil.Post("https://service.example/api/personal/userInfo", new HttpCallBack<String>() {

            @Override
            public void onSuccess(String result) {
                // Refreshing is cleared before parsing, and again in onError, so the swipe spinner
                // stops whatever the response is.
                swipeRefreshLayout.setRefreshing(false);
                try {
                    JSONObject jsonObject = new JSONObject(result);
                    if (jsonObject.optInt("code") == Constants.success_code) {
                        JSONObject dataObj = jsonObject.optJSONObject("data");
                        String image = dataObj.optString("headimg");
                        // An empty headimg leaves the current avatar image in place.
                        if (OtherUtil.isNotEmpty(image)) {
                            GlideUtil.showCircleImage(getActivity(), image, mAvatorImg);
                        }
                        mNickNameText.setText(dataObj.optString("nickname"));
                        mobileText.setText(dataObj.optString("phone"));
                    }
                } catch (Exception e) {

                }
            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
                swipeRefreshLayout.setRefreshing(false);
            }
        }, "user_id", user_id);
    }

    /**
     * Asks for page 1 with a limit of 10; the response only decides whether zuochezhu_layout is
     * shown.
     */
    private void carListMethod() {
        String user_id = sharedPreferencesUtil.getUserIdStr(getActivity());
        Map<String, String> map = new HashMap<>();
        map.put("limit_user", "11");
        map.put("user_id", user_id);
        map.put("status", "all");
        map.put("order", "11");
        map.put("limit_term", "11");
        map.put("page", "1");
        map.put("limit", "10");
        HttpUtil.Post("https://service.example/api/goods/carList", new HttpCallBack<String>() {

            @Override
            public void onSuccess(String result) {
                try {
                    JSONObject jsonObject = new JSONObject(result);
                    if (jsonObject.optInt("code") == Constants.success_code) {
                        JSONArray jsonArray = jsonObject.optJSONArray("data");
                        boolean is_gone = true;
                        // The layout is shown only when data is a non-empty array. INVISIBLE, not
                        // GONE, keeps its space in the layout when hidden.
                        if (!OtherUtil.isEmpty(jsonArray) && jsonArray.length() != 0) {
                            is_gone = false;
                        }
                        zuochezhu_layout.setVisibility(is_gone ? View.INVISIBLE : View.VISIBLE);
                    }
                } catch (Exception e) {

                }
            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {

            }
        }, map);
    }

}
