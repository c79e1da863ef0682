/*
 * Runs the account screen of the home view. It binds the profile and order widgets, gives each one
 * an activity launch or an action, and fills them from a user-info request on every resume and on
 * each pull-to-refresh. The identity card and real name from that response are kept in fields and
 * passed to RenZhengActivity when its button is pressed. Tapping the avatar opens a single-image
 * picker; the chosen path returns through onActivityResult, is compressed with Luban and uploaded
 * on a worker thread, and the URL it gets back is posted as the new head image before it is shown.
 */
package com.zenvanix.marry.ui.fragment.home;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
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
import com.zenvanix.marry.mode.BaseGsonModel;
import com.zenvanix.marry.ui.ChatActivity;
import com.zenvanix.marry.ui.HcActivity;
import com.zenvanix.marry.ui.HelpActivity;
import com.zenvanix.marry.ui.InsertBankActivity;
import com.zenvanix.marry.ui.LoginActivity;
import com.zenvanix.marry.ui.MainActivity;
import com.zenvanix.marry.ui.OrderActivity;
import com.zenvanix.marry.ui.RenZhengActivity;
import com.zenvanix.marry.ui.TiXianActivity;
import com.zenvanix.marry.ui.siji.BZJinActivity;
import com.zenvanix.marry.util.GlideUtil;
import com.zenvanix.marry.util.GsonUtil;
import com.zenvanix.marry.util.OtherUtil;
import com.zenvanix.marry.util.ViewUtil;
import com.zenvanix.marry.util.event.ToastEvent;
import com.zenvanix.marry.util.http.HttpCallBack;
import com.zenvanix.marry.util.http.HttpUtil;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONObject;

import top.zibin.luban.Luban;
import top.zibin.luban.OnCompressListener;

public class MineFragment extends BaseFragment {
	private SwipeRefreshLayout swipeRefreshLayout;
    private TextView mTixianBtn;
    private LinearLayout mOrderAllBtn;
    private TextView mdlhcBtn,mhctcBtn,msmrzBtn;
    private TextView mHelpBtn;
    ImageView mAvatorImg;
    private TextView mZhengQuText;
    private TextView mAllOrderCount;
    private TextView mbzjText;
    private TextView mAccountYueText;
    private TextView mobileText;
    private TextView mlianxiKefuBtn;
    private TextView mNickNameText;
    private LinearLayout mBaoZhengJinBtn;
    private TextView mBindBankBtn;
    private TextView mSFSwitchBtn;
    private TextView zaixianBtn;
    private LinearLayout mYiJieDanBtn,mYiWanChengLayout;
    private TextView mWatchAllBtn;
    private LinearLayout mExitAppBtn;
    
    /**
     * The bundle is empty, but setting it means getArguments returns a bundle rather than null.
     */
    public static MineFragment newInstance() {
        Bundle args = new Bundle();
        MineFragment fragment = new MineFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    protected int getLayoutResource() {
        return R.layout.fragment_mine;
    }
    
    @Override
    protected void initView(View view) {
    	// Every id below must exist in fragment_mine; a missing view leaves its field null, and
    	// the setOnClickListener calls further down then throw.
    	swipeRefreshLayout = ViewUtil.find(view, R.id.swipe_refush_layout);
    	
    	mTixianBtn = ViewUtil.find(view, R.id.tixian_text_btn);
    	
    	mOrderAllBtn = ViewUtil.find(view, R.id.order_all_btn);
    	
    	mdlhcBtn = ViewUtil.find(view, R.id.dlhc_text_btn);
    	mhctcBtn = ViewUtil.find(view, R.id.hctc_text_btn);
    	msmrzBtn = ViewUtil.find(view, R.id.smrz_text_btn);
    	mHelpBtn = ViewUtil.find(view, R.id.help_text_btn);
    	
    	mAvatorImg = ViewUtil.find(view, R.id.info_avator_img);
    	mZhengQuText = ViewUtil.find(view, R.id.zhengqu_text);
    	mAllOrderCount = ViewUtil.find(view, R.id.all_order_count);
    	mbzjText = ViewUtil.find(view, R.id.bzj_text_view);
    	mAccountYueText = ViewUtil.find(view, R.id.account_yue_text);
    	mobileText = ViewUtil.find(view, R.id.mobile_text);
    	mlianxiKefuBtn = ViewUtil.find(view, R.id.lianxi_kefu_text);
    	mNickNameText = ViewUtil.find(view, R.id.nickname_text);
    	mBaoZhengJinBtn = ViewUtil.find(view, R.id.baozhengjin_btn);
    	mBindBankBtn = ViewUtil.find(view, R.id.bind_bank_text_btn);
    	mSFSwitchBtn = ViewUtil.find(view, R.id.shenfen_switch_text);
    	zaixianBtn = ViewUtil.find(view, R.id.zaixian_kefu_text);
    	
    	mYiJieDanBtn = ViewUtil.find(view, R.id.yijiedan_layout_btn);
    	mYiWanChengLayout = ViewUtil.find(view, R.id.yiwancheng_layout_btn);
    	mWatchAllBtn = ViewUtil.find(view, R.id.watch_all_order);
    	mExitAppBtn = ViewUtil.find(view, R.id.exit_app_layout);
    	
    	
    	// Each OrderActivity entry passes its own number (3, 2, 0); the all-orders row and the
    	// watch-all link both pass 0, so they open the same way.
    	mYiWanChengLayout.setOnClickListener(v -> startActivity(OrderActivity.class, 3));
    	mYiJieDanBtn.setOnClickListener(v -> startActivity(OrderActivity.class, 2));
    	mOrderAllBtn.setOnClickListener(v -> startActivity(OrderActivity.class, 0));
    	mTixianBtn.setOnClickListener(v -> startActivity(TiXianActivity.class));
    	mExitAppBtn.setOnClickListener(v -> {
			// Clears the stored preferences before opening login, and finishing the host removes
			// the signed-in screen from the back stack.
			sharedPreferencesUtil.clear(getActivity());
			Intent intent = new Intent();
			intent.setClass(getActivity(), LoginActivity.class);
			startActivity(intent);
			getActivity().finish();
		});
    	mBaoZhengJinBtn.setOnClickListener(v -> {
			Intent intent = new Intent();
			intent.setClass(getActivity(), BZJinActivity.class);
			// Sends whatever text the view shows at tap time, so before the first user-info
			// response it carries the layout's initial text, not a server value.
			intent.putExtra("bzjstr", mbzjText.getText().toString());
			startActivity(intent);
		});
    	
    	mdlhcBtn.setOnClickListener(v -> startActivity(HcActivity.class, 0));
    	
    	mhctcBtn.setOnClickListener(v -> startActivity(HcActivity.class, 1));
    	mBindBankBtn.setOnClickListener(v -> startActivity(InsertBankActivity.class));
    	
    	msmrzBtn.setOnClickListener(v -> {
			Intent intent = new Intent();
			intent.setClass(getActivity(), RenZhengActivity.class);
			// Both fields stay null until a user-info response succeeds, and in that case the
			// extras carry null.
			intent.putExtra("identity_card", identity_card);
			intent.putExtra("truename", truename);
			startActivity(intent);
		});
    	
    	mHelpBtn.setOnClickListener(v -> startActivity(HelpActivity.class));
    	mWatchAllBtn.setOnClickListener(v -> startActivity(OrderActivity.class, 0));
    	mSFSwitchBtn.setOnClickListener(v -> {
			// Stores the fixed identity string "11", then relaunches MainActivity with addhxBool
			// false and finishes this host, so only the new instance remains.
			sharedPreferencesUtil.setIdentityStr(getActivity(), "11");
			Intent intent = new Intent();
			intent.setClass(getActivity(), MainActivity.class);
			intent.putExtra("addhxBool", false);
			startActivity(intent);
			getActivity().finish();
		});
    	
    	// userInfoMethod clears the refresh indicator in both onSuccess and onError, so the
    	// spinner stops once a request completes either way.
    	swipeRefreshLayout.setOnRefreshListener(() -> userInfoMethod());
    	mlianxiKefuBtn.setOnClickListener(v -> {
			// The progress shown here is hidden only by the callbacks in linkKeFuMethod.
			getStatusTip().showProgress();
			linkKeFuMethod();
		});
    	
    	zaixianBtn.setOnClickListener(v -> {
			// The chat opens only when a ChatClient session already exists; otherwise a toast
			// appears and nothing is launched.
			if (!ChatClient.getInstance().isLoggedInBefore()) {
				toast("请重新登录");
				return;
			}
			Bundle bundle = new Bundle();
			Intent intent = new IntentBuilder(getActivity()).setTargetClass(ChatActivity.class)
					.setServiceIMNumber("YOUR_SERVICE_IM_NUMBER").setTitleName("客服").setShowUserNick(false)
					.setBundle(bundle).build();
			startActivity(intent);
		});
    	
    	mAvatorImg.setOnClickListener(v -> {
			// Single selection with the camera off; the result comes back to onActivityResult
			// tagged with REQUEST_CODE.
			ImageSelector.builder()
					.useCamera(false)
					.setSingle(true)
					.start(MineFragment.this, REQUEST_CODE);
		});
    }
    
    
    @Override
	public void onResume() {
		super.onResume();
		// Reloads the profile on every resume, so the values are fresh after returning from any
		// screen this fragment launched.
		userInfoMethod();
	}

    /**
     * 联系客服
     */
    private void linkKeFuMethod() {
    	// Both callbacks hide the progress first, so it also goes away when the body is not valid
    	// JSON and the exception is swallowed; a success code dials the "data" string, and any
    	// other code shows "msg".
    	HttpUtil.Post("https://api.service.example/api/personal/systemPhone", new HttpCallBack<String>() {
			@Override
			public void onSuccess(String result) {
				try {
					getStatusTip().hideProgress();
					JSONObject object = new JSONObject(result);
					int code = object.optInt("code");
					if (code == Constants.success_code) {
				        OtherUtil.callMobileMethod(getActivity(), object.optString("data"));
					}else {
						toast(object.optString("msg"));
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
     * These are cached from the latest successful user-info response and read only by the
     * verification button.
     */
    private String identity_card;
    private String truename;
    private void userInfoMethod() {
		String user_id = sharedPreferencesUtil.getUserIdStr(getActivity());
		// user_id comes from preferences and is sent as a key/value pair after the callback.
		HttpUtil.Post("https://api.service.example/api/personal/userInfo", new HttpCallBack<String>() {
			@Override
			public void onSuccess(String result) {
				// The refresh stops before parsing, so a malformed body still ends the spinner.
				swipeRefreshLayout.setRefreshing(false);
				try {
					Log.i("ttt", "---------司机信息");
					JSONObject object = new JSONObject(result);
					int code = object.optInt("code");
					if (code == Constants.success_code) {
						JSONObject dataObj = object.optJSONObject("data");
						
						// optString returns an empty string for a missing key, so absent fields
						// clear their views rather than keep old text.
						identity_card = dataObj.optString("identity_card");
						truename = dataObj.optString("truename");
						
						String headimg = dataObj.optString("headimg");
						// The avatar reloads only for a non-empty URL, so an empty headimg keeps
						// the current picture.
						if (OtherUtil.isNotEmpty(headimg)) {
							GlideUtil.showCircleImage(getActivity(), headimg, mAvatorImg);
						}
						
						mNickNameText.setText(dataObj.optString("nickname"));
						mobileText.setText(dataObj.optString("phone"));
						mAccountYueText.setText(dataObj.optString("balance"));
						mbzjText.setText(dataObj.optString("bond_money"));
						
						mAllOrderCount.setText(dataObj.optString("all_order_count"));
						
						mZhengQuText.setText(dataObj.optString("earn_price"));
					}
				} catch (Exception e) {
				}
			}
			
			@Override
			public void onError(Throwable ex, boolean isOnCallback) {
				swipeRefreshLayout.setRefreshing(false);
			}
		},"user_id",user_id);
    }
    
    /**
     * Tags the picker launch so that onActivityResult handles only that result.
     */
    private static final int REQUEST_CODE = 1056;
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
    	super.onActivityResult(requestCode, resultCode, data);
    	// Only an OK result is read; a null or empty "select_result" list ends here, and only the
    	// first path is used even though the picker may return a list.
    	if (resultCode==Activity.RESULT_OK) {
            ArrayList<String> images = data.getStringArrayListExtra("select_result");
            if (!OtherUtil.isListNotEmpty(images)) return;
            if (requestCode == REQUEST_CODE) {
            	// Skips showProgress when it is already visible, so the same progress is not shown
            	// twice.
            	if (!getStatusTip().isShowing()) {
					getStatusTip().showProgress();
				}
                lubanMethod(images.get(0));
			}
		}
    }
    
    private void lubanMethod(String imgPath) {
    	// ignoreBy(85) makes Luban leave files under about 85 KB uncompressed.
    	Luban.with(getActivity())
        .load(imgPath)
        .ignoreBy(85)
        .setCompressListener(new OnCompressListener() { 
        	
	          @Override
	          public void onStart() {
	          }

	          @Override
	          public void onSuccess(File file) {
	    	    // From here the upload path is in charge of hiding the progress.
	    	    upLoadImageFileMethod(file);
	          }

	          @Override
	          public void onError(Throwable th) {
	        	  // Compression failure is reported through the same ToastEvent channel used by
	        	  // the upload thread, and the progress shown for the pick is hidden.
	        	  EventBus.getDefault().post(new ToastEvent("图片上传失败"));
	        	  getStatusTip().hideProgress();
	          }
        }).launch();
    }
    
    private void upLoadImageFileMethod(File file) {
    	// postfile returns the response synchronously, so it runs on its own thread; the image
    	// goes as the multipart part "file" with no other form fields.
    	new Thread(()->{
    		try {
    			Map<String, File> fileParams = new HashMap<String, File>();
    			fileParams.put("file",file);
    			String result = HttpUtil.postfile("https://api.service.example/api/Osssave/uploadFiles", new HashMap<>(), fileParams);
    			JSONObject object = new JSONObject(result);
    			int code = object.optInt("code");
    			if (code == Constants.success_code) {
					JSONObject dataObj = object.optJSONObject("data");
					String url = dataObj.optString("url");
					// The head-image request is started from this worker thread, and the progress
					// is hidden once avatorImageUpload returns.
					avatorImageUpload(url);
					
					// The progress dialog may only be touched on the main thread, so hiding it is
					// posted back there, on this path and on the failures below.
					getActivity().runOnUiThread(()->{
						getStatusTip().hideProgress();
					});
				}else {
					// The server's "msg" goes out as a ToastEvent on EventBus, and its display is
					// left to whichever subscriber receives it.
					EventBus.getDefault().post(new ToastEvent(object.optString("msg")));
					getActivity().runOnUiThread(() -> getStatusTip().hideProgress());
				}
			} catch (Exception e) {
				// Any exception here, including a parse failure or a missing "data" object, ends
				// with the same generic event and hides the progress.
				EventBus.getDefault().post(new ToastEvent("图片上传失败"));
				getActivity().runOnUiThread(() -> getStatusTip().hideProgress());
			}
    	}).start();
    }
    
    
    private void avatorImageUpload(String headimgurl) {
		String user_id =sharedPreferencesUtil.getUserIdStr(getActivity());
		// Sends user_id and headimg as pairs. A success code shows a toast and loads the new URL
		// into the circular avatar, and any other code shows a failure toast. Parse exceptions and
		// transport errors show nothing.
		HttpUtil.Post("https://api.service.example/api/personal/headImg",new HttpCallBack<String>() {
			@Override
			public void onSuccess(String result) {
				try {
					BaseGsonModel baseGsonModel = GsonUtil.gsonToBean(result, BaseGsonModel.class);
					if (baseGsonModel.code == Constants.success_code) {
						toast("头像上传成功");
						GlideUtil.showCircleImage(getActivity(), headimgurl, mAvatorImg);
					}else {
						toast("头像上传失败");
					}
				} catch (Exception e) {
				}
			}
			
			@Override
			public void onError(Throwable ex, boolean isOnCallback) {
				
			}
		},"user_id",user_id,"headimg",headimgurl);
    }
}
