/*
 * Shows one car, chosen by the int "carId" intent extra, and lets the user book it into the cart,
 * favourite it, call its owner or open a support chat. initView binds the views and listeners,
 * then starts three independent POST requests. The detail reply fills the labels, banner and
 * recommended grid, and creates the booking sheet. The cart reply fills marryList with the wedding
 * times already booked. The comment reply fills the review list. Booking runs through EventBus:
 * the sheet's TianJiaHcEvent reaches tjhcEventMethod, which checks the chosen date against
 * marryList. It then either asks for confirmation through hintInfolDialog or calls addCarMethod
 * directly.
 */
package com.zenvanix.marry.ui;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.viewpager2.widget.ViewPager2;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.hyphenate.chat.ChatClient;
import com.hyphenate.helpdesk.easeui.util.IntentBuilder;
import com.zenvanix.marry.R;
import com.zenvanix.marry.adapter.DetailDianPingAdapter;
import com.zenvanix.marry.adapter.JxCarAdapter;
import com.zenvanix.marry.adapter.MultiViewTypesAdapter;
import com.zenvanix.marry.base.BaseActivity;
import com.zenvanix.marry.base.Constants;
import com.zenvanix.marry.dialog.HintInfolDialog;
import com.zenvanix.marry.dialog.YuDingFragment;
import com.zenvanix.marry.event.JieHunDateEvent;
import com.zenvanix.marry.event.JieHunYaoQiuEvent;
import com.zenvanix.marry.event.RefushGoodCarEvent;
import com.zenvanix.marry.event.SwitchEvent;
import com.zenvanix.marry.event.TianJiaHcEvent;
import com.zenvanix.marry.event.WatchMoreEvent;
import com.zenvanix.marry.mode.BannerData;
import com.zenvanix.marry.mode.BaseCarModel;
import com.zenvanix.marry.mode.BaseGsonModel;
import com.zenvanix.marry.mode.CarGoodsModel;
import com.zenvanix.marry.mode.DetailDianPingModel;
import com.zenvanix.marry.util.GsonUtil;
import com.zenvanix.marry.util.OtherUtil;
import com.zenvanix.marry.util.TimeUtil;
import com.zenvanix.marry.util.ViewUtil;
import com.zenvanix.marry.util.bar.StatusNavUtils;
import com.zenvanix.marry.util.http.HttpCallBack;
import com.zenvanix.marry.util.http.HttpUtil;
import com.zenvanix.marry.view.NonScrollGridView;
import com.zenvanix.marry.view.NonScrollListView;
import com.zenvanix.marry.view.SwitchView;
import com.zhpan.bannerview.BannerViewPager;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.json.JSONArray;
import org.json.JSONObject;

public class CarDetailActivity extends BaseActivity {

    private TextView mBrandText;
    private TextView mCarTypeText;
    private TextView mCarColorText;
    private TextView mDetailPersonCount;
    private TextView mNewCarPrice;
    private TextView mCarNumber;
    private TextView mDetailChengdu;
    /**
     * Both are filled from the detail reply. carLogo goes into the booking sheet, and carContent
     * is shown as the description text.
     */
    private String carLogo, carContent;
    private TextView mDetailSayText;
    private View mTableTwoView;
    private View mTableThreeView;
    private View mTablefourView;
    private BannerViewPager<BannerData> mViewPagerHorizontal;
    private TextView mBackTextView;
    private ImageView mGoodCarImg;
    private TextView mJrgwcBtn;
    private TextView mCallMobile;
    private TextView mLinkKeFuBtn;
    private TextView mydhcTextBtn;
    private NonScrollGridView mTuiJianGridView;
    private JxCarAdapter jxCarAdapter; // 推荐的车源
    private NonScrollListView mDianPingListView;
    private DetailDianPingAdapter detailDianPingAdapter; // 评论
    private ImageView mAddShouCangBtn; // 添加收藏的按钮
    private TextView mUserNameText;
    private TextView mDetailTitle;
    private TextView mPriceText;
    private TextView mAreaText; // 地址
    private TextView mUserMobile;
    private TextView mJieHunDateText; // 结婚日期
    private TextView mycXuText; // 用车需求

    /**
     * Stays null until a successful detail reply creates it. Every booking entry point checks for
     * null, so none of them opens anything before then.
     */
    private YuDingFragment yuDingFragment;
    /**
     * Created once in initView. Its click interface submits the cart add after the user confirms a
     * wedding date that is already in the cart.
     */
    private HintInfolDialog hintInfolDialog;
    private RelativeLayout mjieHunDateLayout;
    private RelativeLayout mYcxqLayout;
    /**
     * Null until the cart reply arrives. It then holds each cart item's marry_time as a string,
     * and it is rebuilt empty on every cart reply, even one whose code is not success.
     */
    private List<String> marryList;
    private TextView mTableTextOne;
    private TextView mTableTextTwo;
    private TextView mTableTextThree;
    private TextView mTableTextFour;
    private LinearLayout mTableTwoLayout;
    private LinearLayout mTablethreeLayout;
    private LinearLayout mTableFourLayout;
    private TextView mWatchMoreBtn; // 查看更多车
    /**
     * Both toggle directions open the booking sheet. Its shown state is set separately through
     * SwitchEvent.
     */
    private SwitchView switchView;
    private LinearLayout jiben_ziliao_layout;
    private View jiben_ziliao_view;
    /**
     * Hidden when the detail reply has is_team equal to 1, and shown otherwise.
     */
    private RelativeLayout myztcLayout; // 优惠套餐

    @Override
    public int getLayout() {
        return R.layout.activity_car_detail;
    }

    @Override
    public void initView() {
        // When the extra is missing, -1 is used. It is still sent as "-1" to the detail, comment
        // and favourite requests.
        final int carId = getIntent().getIntExtra("carId", -1); // 车ID
        //——————状态栏颜色—————//
        StatusNavUtils.setStatusBarColor(this, Color.WHITE);
        StatusNavUtils.setLightStatusBar(this.getWindow(), true);

        // Must exist before setClickInterface is called on it further down in this method.
        hintInfolDialog = HintInfolDialog.newInstance(); // 提示框实例化
        mBrandText = ViewUtil.find(this, R.id.detail_brand_text);
        mCarTypeText = ViewUtil.find(this, R.id.detail_type_text);
        mCarColorText = ViewUtil.find(this, R.id.detail_car_color);
        mDetailPersonCount = ViewUtil.find(this, R.id.detail_person_count);
        mNewCarPrice = ViewUtil.find(this, R.id.detail_new_car_price);
        mCarNumber = ViewUtil.find(this, R.id.detail_car_number);
        mDetailChengdu = ViewUtil.find(this, R.id.detail_chengdu);
        mDetailSayText = ViewUtil.find(this, R.id.detail_say_text);
        mWatchMoreBtn = ViewUtil.find(this, R.id.watch_more_text);
        mAreaText = ViewUtil.find(this, R.id.area_text_view);
        switchView = ViewUtil.find(this, R.id.switch_view);

        // toggleToOn and toggleToOff run the same code, so flipping the switch either way only
        // opens the sheet; the switch's own state is not read.
        switchView.setOnStateChangedListener(new SwitchView.OnStateChangedListener() {
            @Override
            public void toggleToOn(SwitchView view) {
                String identity = sharedPreferencesUtil.getIdentityStr(CarDetailActivity.this);
                // Only the identity string "11" may book; any other value gets a toast and the
                // dialog stays closed. The same check guards every booking entry point below, and
                // so does the null check: the sheet exists only once the detail reply has arrived.
                if(!identity.equals("11")){
                    toast("司机端不能下单,请切换到用户端去下单");
                    return;
                }
                if (yuDingFragment != null) {
                    yuDingFragment.show(getSupportFragmentManager(), "good_car");
                }
            }

            @Override
            public void toggleToOff(SwitchView view) {
                // Same identity and null guard as toggleToOn.
                String identity = sharedPreferencesUtil.getIdentityStr(CarDetailActivity.this);
                if(!identity.equals("11")){
                    toast("司机端不能下单,请切换到用户端去下单");
                    return;
                }
                if (yuDingFragment != null) {
                    yuDingFragment.show(getSupportFragmentManager(), "good_car");
                }
            }
        });
        jiben_ziliao_layout = ViewUtil.find(this, R.id.jiben_ziliao_layout);
        jiben_ziliao_view = ViewUtil.find(this, R.id.jiben_ziliao_view);
        myztcLayout = ViewUtil.find(this, R.id.yztc_layout);

        mTableTwoLayout = ViewUtil.find(this, R.id.table_layout_two);
        mTablethreeLayout = ViewUtil.find(this, R.id.table_layout_three);
        mTableFourLayout = ViewUtil.find(this, R.id.table_layout_four);

        mTableTwoView = ViewUtil.find(this, R.id.table_view_two);
        mTableThreeView = ViewUtil.find(this, R.id.table_view_three);
        mTablefourView = ViewUtil.find(this, R.id.table_view_four);
        mTableTextOne = ViewUtil.find(this, R.id.detail_table_one);
        mTableTextTwo = ViewUtil.find(this, R.id.detail_table_two);
        mTableTextThree = ViewUtil.find(this, R.id.detail_table_three);
        mTableTextFour = ViewUtil.find(this, R.id.detail_table_four);

        mViewPagerHorizontal = ViewUtil.find(this, R.id.banner_view);
        mBackTextView = ViewUtil.find(this, R.id.back_title_text);
        mJrgwcBtn = ViewUtil.find(this, R.id.jrgwc_text_btn);
        mydhcTextBtn = ViewUtil.find(this, R.id.ydhc_text_btn);
        mCallMobile = ViewUtil.find(this, R.id.call_mobile_btn);
        mLinkKeFuBtn = ViewUtil.find(this, R.id.lianxi_kefu_text);
        mBackTextView.setOnClickListener(v -> {
            finish();
        });
        // Configures the banner without data. The detail reply fills it later through refreshData.
        initHorizontalBanner();
        mTuiJianGridView = ViewUtil.find(this, R.id.tuijian_grid_view);
        jxCarAdapter = new JxCarAdapter(this);
        mTuiJianGridView.setAdapter(jxCarAdapter);
        mDianPingListView = ViewUtil.find(this, R.id.detail_pinglun_list);
        detailDianPingAdapter = new DetailDianPingAdapter(this);
        mDianPingListView.setAdapter(detailDianPingAdapter);
        mAddShouCangBtn = ViewUtil.find(this, R.id.add_shoucang_btn);
        mUserNameText = ViewUtil.find(this, R.id.username_text);
        mDetailTitle = ViewUtil.find(this, R.id.detail_title_text);
        mGoodCarImg = ViewUtil.find(this, R.id.add_goods_car_img);
        mPriceText = ViewUtil.find(this, R.id.price_text);
        mUserMobile = ViewUtil.find(this, R.id.username_mobile);
        mJieHunDateText = ViewUtil.find(this, R.id.jihun_date_text);
        // Shows the current time until a JieHunDateEvent or a submitted booking replaces it.
        mJieHunDateText.setText(TimeUtil.getCurrentTime());
        mycXuText = ViewUtil.find(this, R.id.yongche_xuqiu_text); // 用车需求
        mjieHunDateLayout = ViewUtil.find(this, R.id.yongche_date_layout);
        mYcxqLayout = ViewUtil.find(this, R.id.yongche_xuqiu_layout);
        // The tag holds the unmasked number stored by the detail reply. Before that reply the tag
        // is empty, so the user gets a toast instead of a call.
        mUserMobile.setOnClickListener(v -> {
            Object mobileTag = mUserMobile.getTag();
            if (OtherUtil.isEmpty(mobileTag)) {
                toast("未获取到联系人电话");
                return;
            }
            OtherUtil.callMobileMethod(CarDetailActivity.this, mobileTag.toString()); // 拨打电话
        });

        findViewById(R.id.watch_more_pingjia).setOnClickListener(v -> {
            Intent intent = new Intent();
            intent.setClass(this, DianPingActivity.class);
            // The extra key is spelled "cadId", and the receiving screen has to read this exact
            // key.
            intent.putExtra("cadId", carId);
            startActivity(intent);
        });
        mGoodCarImg.setOnClickListener(v -> {
            // Posts true and closes this page. A successful cart add posts false instead, so
            // subscribers can tell the two cases apart.
            EventBus.getDefault().post(new RefushGoodCarEvent(true));
            finish();
        });


        // The date row, requirement row, cart button and booking button all repeat the switch's
        // guard. Each opens the same sheet under the same tag.
        mjieHunDateLayout.setOnClickListener(v -> {
            String identity = sharedPreferencesUtil.getIdentityStr(CarDetailActivity.this);
            if(!identity.equals("11")){
                toast("司机端不能下单,请切换到用户端去下单");
                return;
            }
            if (yuDingFragment != null) {
                yuDingFragment.show(getSupportFragmentManager(), "good_car");
            }
        });
        mYcxqLayout.setOnClickListener(v -> {
            String identity = sharedPreferencesUtil.getIdentityStr(CarDetailActivity.this);
            if(!identity.equals("11")){
                toast("司机端不能下单,请切换到用户端去下单");
                return;
            }
            if (yuDingFragment != null) {
                yuDingFragment.show(getSupportFragmentManager(), "good_car");
            }
        });
        mJrgwcBtn.setOnClickListener(v -> {
            String identity = sharedPreferencesUtil.getIdentityStr(CarDetailActivity.this);
            if(!identity.equals("11")){
                toast("司机端不能下单,请切换到用户端去下单");
                return;
            }
            if (yuDingFragment != null) {
                yuDingFragment.show(getSupportFragmentManager(), "good_car");
            }
        });

        mydhcTextBtn.setOnClickListener(v -> {
            String identity = sharedPreferencesUtil.getIdentityStr(CarDetailActivity.this);
            if(!identity.equals("11")){
                toast("司机端不能下单,请切换到用户端去下单");
                return;
            }
            if (yuDingFragment != null) {
                yuDingFragment.show(getSupportFragmentManager(), "good_car");
            }
        });
        // Receives the five booking values that tjhcEventMethod handed to showDialog, and submits
        // them unchanged once the user confirms the duplicate date.
        hintInfolDialog.setClickInterface((carId1, jqTimeStr, kilometreTime, isHeadCar, kilometre) -> {
            if (!getStatusTip().isShowing()) {
                getStatusTip().showProgress();
            }
            addCarMethod(carId1, jqTimeStr, kilometreTime, isHeadCar, kilometre);
        });
        // 添加收藏的按钮
        mAddShouCangBtn.setOnClickListener(v -> {
            if (!getStatusTip().isShowing()) {
                getStatusTip().showProgress();
            }
            // Sends the int id as a string. The button's selected state changes only when the
            // server reports success.
            tianJiaShouCangMethod(String.valueOf(carId));
        });
        mWatchMoreBtn.setOnClickListener(v -> {
            // This page's own watchMoreMethod handles the event by finishing, so tapping the link
            // closes this page. Every other registered detail page closes too.
            EventBus.getDefault().post(new WatchMoreEvent());
        });
        mLinkKeFuBtn.setOnClickListener(v -> {
            // Opening the chat requires an earlier ChatClient login. Otherwise the user is only
            // asked to sign in again.
            if (!ChatClient.getInstance().isLoggedInBefore()) {
                toast("请重新登录");
                return;
            }
            // Empty bundle: no extra chat fragment settings are passed.
            Bundle bundle = new Bundle();

            startActivity(new IntentBuilder(CarDetailActivity.this)
                    .setTargetClass(ChatActivity.class) // 设置跳转到自定义ChatActivity
                    .setServiceIMNumber("YOUR_KEFU_IM_NUMBER") // 设置客服号
                    .setTitleName("客服") // 设置当前聊天页面的title
                    .setShowUserNick(false) // 设置是否显示用户昵称
                    .setBundle(bundle) // 设置chatfragment扩展属性
                    .build());
        });
        mCallMobile.setOnClickListener(v -> {
            // Reads the same tag as the mobile text itself, so both entry points dial the unmasked
            // number or show the same toast.
            Object mobileTag = mUserMobile.getTag();
            if (OtherUtil.isEmpty(mobileTag)) {
                toast("未获取到联系人电话");
                return;
            }
            OtherUtil.callMobileMethod(CarDetailActivity.this, mobileTag.toString());
        });
        // One progress tip covers all three requests. The first detail or cart callback to return
        // hides it, while the comment request never touches it.
        if (!getStatusTip().isShowing()) {
            getStatusTip().showProgress();
        }
        // The three requests run in parallel with no ordering between them. The booking sheet
        // depends only on the detail reply, and the duplicate-date check only on the cart reply.
        hcDetailMethod(carId);
        carGoodsMethod();
        getGoodsPingLunMethod(String.valueOf(carId)); // 获取评论
    }

    /**
     * Finishes on any WatchMoreEvent, including the one this page posts from its own "watch more"
     * link.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void watchMoreMethod(WatchMoreEvent event) {
        finish();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void JieHunDateMethod(JieHunDateEvent event) {
        // Joins the fields with dashes and appends 日. For example, year 2024, month 5 and day 20
        // give "2024-5-20日".
        String dateStr = event.year + "-" + event.month + "-" + event.day + "日";
        mJieHunDateText.setText(dateStr);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void JieHunYaoQiuMethod(JieHunYaoQiuEvent event) {
        // The two parts are joined with no separator.
        mycXuText.setText(event.timeStr + event.gongLiStr);
    }

    // 设置开关
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void setSwitchView(SwitchEvent event) {
        // Only mirrors the event's state on the switch. It does not open the booking sheet.
        switchView.setOpened(event.isOpen); // 打开switch view
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void tjhcEventMethod(TianJiaHcEvent event) {
        // The event's car id is turned into the string form that addCarMethod and the hint dialog
        // take.
        String carId = String.valueOf(event.carId);
        String jqTimeStr = event.jqTimeStr; // marry_time
        String kilometreTime = event.kilometreTime; // 时间
        String isHeadCar = event.isHeadCar;
        String kilometre = event.kilometre;
        // Every open detail page gets this event; only the one whose booking sheet is open takes it.
        if (yuDingFragment == null || !yuDingFragment.isAdded()) {
            return;
        }
        // The sheet is closed before the duplicate check, so it is gone whether the add proceeds
        // or a confirmation dialog appears.
        yuDingFragment.dismiss(); // 提交完将用车时间的弹框隐藏

        mJieHunDateText.setText(jqTimeStr);
        // For example, kilometreTime "8" and kilometre "100" show as "8小时100公里".
        mycXuText.setText(event.kilometreTime + "小时" + event.kilometre + "公里");

        // The parse result in milliseconds is divided by 1000 to get seconds, matching the
        // marry_time strings in marryList. A result of 1716134400000 gives 1716134400, which
        // matches a cart entry "1716134400".
        long timeStamp = TimeUtil.getStringToDate(event.jqTimeStr + "00:00:00") / 1000; // 转换时间戳(秒)

        // The first matching entry opens the confirmation dialog and returns without adding. If
        // nothing matches, the add goes ahead.
        if (OtherUtil.isListNotEmpty(marryList)) {
            for (int i = 0; i < marryList.size(); i++) {
                if (marryList.get(i).equals(String.valueOf(timeStamp))) {
                    // 判断结婚时间是否重复
                    hintInfolDialog.showDialog(this, getString(R.string.same_hc_time), carId, jqTimeStr, kilometreTime, isHeadCar, kilometre);
                    return;
                }
            }

            if (!getStatusTip().isShowing()) {
                getStatusTip().showProgress();
            }
            addCarMethod(carId, jqTimeStr, kilometreTime, isHeadCar, kilometre);
        } else {
            if (!getStatusTip().isShowing()) {
                getStatusTip().showProgress();
            }
            addCarMethod(carId, jqTimeStr, kilometreTime, isHeadCar, kilometre);
        }
    }

    private void initHorizontalBanner() {
        // Switches pages in 600 ms and auto-advances every 3000 ms. setLifecycleRegistry ties the
        // banner to this activity's lifecycle, and disallowParentInterceptDownEvent keeps the
        // parent from taking the touch-down event.
        mViewPagerHorizontal.setScrollDuration(600) //切换速度，值越大速度越慢
                .setOffScreenPageLimit(2)

                .setLifecycleRegistry(getLifecycle())
                .setIndicatorStyle(0)
                .setIndicatorSlideMode(3)
                .setInterval(3000)
                .setIndicatorGravity(0)
                .setIndicatorSliderRadius(getResources().getDimensionPixelSize(R.dimen.dp_3))
                .disallowParentInterceptDownEvent(true)
                .setAdapter(new MultiViewTypesAdapter(this))
                .registerOnPageChangeCallback(new ViewPager2.OnPageChangeCallback() {
                    @Override
                    public void onPageSelected(int position) {
                        super.onPageSelected(position);
                        BannerData mBannerData = mViewPagerHorizontal.getData().get(position);
                    }
                }).setOnPageClickListener((clickedView, position) -> {

        })
                .create();
    }

    // 获取活车详情
    private void hcDetailMethod(int carId) {
        // The user id is sent with the car id. The reply's is_collect value sets the favourite
        // button's starting state.
        String userIdStr = sharedPreferencesUtil.getUserIdStr(this); // 获取到user_id

        HttpUtil.Post("https://server.example/api/goods/carDetailOther", new HttpCallBack<String>() {
            @Override
            public void onSuccess(String result) {
                // The progress tip is hidden as soon as any reply arrives, whatever its code.
                getStatusTip().hideProgress();
                try {
                    Log.i("ttt", "------->>>" + result);
                    JSONObject jsonObject = new JSONObject(result);
                    int code = jsonObject.optInt("code");
                    if (code == Constants.success_code) {
                        JSONObject dataObject = jsonObject.optJSONObject("data");
                        // optInt gives 0 when is_team is missing, so only an explicit 1 takes the
                        // hiding branch.
                        final int is_team = dataObject.optInt("is_team");

                        // With is_team equal to 1, the basic info block, price rows two to four
                        // with their dividers, and the requirement row are hidden. Any other value
                        // shows them again.
                        if (is_team == 1) {
                            jiben_ziliao_layout.setVisibility(View.GONE); // 隐藏基本资料布局
                            jiben_ziliao_view.setVisibility(View.GONE); // 隐藏视图
                            mTableTwoLayout.setVisibility(View.GONE);
                            mTablethreeLayout.setVisibility(View.GONE);
                            mTableFourLayout.setVisibility(View.GONE);
                            mTableTwoView.setVisibility(View.GONE);
                            mTableThreeView.setVisibility(View.GONE);
                            mTablefourView.setVisibility(View.GONE);
                            mYcxqLayout.setVisibility(View.GONE); // 隐藏用车需求
                        } else {
                            jiben_ziliao_layout.setVisibility(View.VISIBLE); // 显示基本资料布局
                            jiben_ziliao_view.setVisibility(View.VISIBLE); // 显示视图
                            mTableTwoLayout.setVisibility(View.VISIBLE);
                            mTablethreeLayout.setVisibility(View.VISIBLE);
                            mTableFourLayout.setVisibility(View.VISIBLE);
                            mTableTwoView.setVisibility(View.VISIBLE);
                            mTableThreeView.setVisibility(View.VISIBLE);
                            mTablefourView.setVisibility(View.VISIBLE);
                            mYcxqLayout.setVisibility(View.VISIBLE);
                        }

                        // Uses the same is_team test to show or hide the discount package row.
                        if (is_team == 1) {
                            myztcLayout.setVisibility(View.GONE); // 隐藏优惠套餐
                        } else {
                            myztcLayout.setVisibility(View.VISIBLE); // 显示优惠套餐
                        }

                        String areaName = dataObject.optString("area_name");
                        String brandName = dataObject.optString("brand_name");
                        String typeName = dataObject.optString("model_name");
                        String colorName = dataObject.optString("color_name");
                        String personCount = dataObject.optString("vehicle_num");
                        String newCarPrice = dataObject.optString("new_car_price");
                        String carNumber = dataObject.optString("car_number");
                        String degree = dataObject.optString("degree"); // 新旧程度
                        String baseTable = dataObject.optString("base_price");
                        // Read as a raw JSON string and parsed further down with Gson into
                        // BaseCarModel objects for the recommended grid.
                        String carData = dataObject.optString("recommend_list"); // 推荐的车源
                        String fuwufei = dataObject.optString("out_journey_price");
                        String zhankongPrice = dataObject.optString("out_time_price");
                        String headHcPrice = dataObject.optString("head_car_price");
                        mAreaText.setText(areaName);
                        mBrandText.setText("品牌：" + brandName);
                        mCarTypeText.setText("车型：" + typeName);
                        mCarColorText.setText("车身颜色：" + colorName);
                        mDetailPersonCount.setText("车载人数：" + personCount + "人");
                        mNewCarPrice.setText("新车价格：" + newCarPrice + "万");
                        mCarNumber.setText("车牌号：" + carNumber);
                        mDetailChengdu.setText("新旧程度：" + degree);
                        // Row one shows base_price, row two out_journey_price, row three
                        // out_time_price and row four head_car_price. Each value gets the suffix
                        // 元.
                        mTableTextOne.setText(baseTable + "元");
                        mTableTextFour.setText(headHcPrice + "元");
                        mTableTextThree.setText(zhankongPrice + "元");
                        mTableTextTwo.setText(fuwufei + "元");
                        carLogo = dataObject.optString("logo");
                        carContent = dataObject.optString("content");
                        mDetailSayText.setText(carContent); // 设置文字
                        String title = dataObject.optString("title");
                        // Reads the same base_price field as row one. This value feeds the price
                        // label and the booking sheet.
                        String carPrice = dataObject.optString("base_price");
                        String mobile = dataObject.optString("user_phone");

                        // 号码过短时不做遮挡
                        String maskedMobile = mobile.length() >= 7
                                ? mobile.substring(0, 3) + "****" + mobile.substring(7) : mobile;
                        // Keeps the first three characters and everything from index 7 on, with
                        // **** between them. "12345678901" becomes "123****8901", and a number
                        // shorter than 7 characters is shown unmasked.
                        mUserMobile.setText(maskedMobile);
                        // The unmasked number goes into the tag, which both call listeners read.
                        mUserMobile.setTag(dataObject.optString("user_phone")); // 保存手机号
                        mDetailTitle.setText(title);
                        mUserNameText.setText(dataObject.optString("username"));
                        mPriceText.setText("¥" + carPrice);

                        int isCollect = dataObject.optInt("is_collect");
                        // Selected means favourited. After this, only a successful favourite reply
                        // flips it.
                        mAddShouCangBtn.setSelected(isCollect == 1);
                        Gson gson = new Gson();
                        List<BaseCarModel> carModelList = gson.fromJson(carData, new TypeToken<List<BaseCarModel>>() {
                        }.getType());
                        jxCarAdapter.setmDatas(carModelList); // 设置推荐的车源
                        // The booking sheet is created only here and replaced on every successful
                        // detail reply. It takes the int car id, logo, base price, title and
                        // is_team.
                        yuDingFragment = YuDingFragment.newInstance(carId, carLogo, carPrice, title, is_team); // 传入参数

                        // Each array entry is read as a string image path and wrapped in a
                        // BannerData.
                        JSONArray jsonArray = dataObject.optJSONArray("image"); // 获取banner图片数据
                        List<BannerData> dataList = new ArrayList<>();

                        // refreshData runs only when an image array is present. Otherwise the
                        // banner keeps whatever it showed before.
                        if (!OtherUtil.isEmpty(jsonArray)) {
                            for (int i = 0; i < jsonArray.length(); i++) {
                                String headImg = jsonArray.optString(i);
                                BannerData bannerData = new BannerData();
                                bannerData.setImagePath(headImg);
                                dataList.add(bannerData);
                            }

                            mViewPagerHorizontal.refreshData(dataList);
                        }
                    }
                } catch (Exception e) {

                }
            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
                // On a failed request the views keep their layout defaults, and yuDingFragment
                // stays null, so the booking entry points do nothing.
                getStatusTip().hideProgress();
            }
        }, "id", String.valueOf(carId), "user_id", userIdStr);
    }

    // 添加车身到购物车中
    private void addCarMethod(String carId, String jqTimeStr, String kilometreTime, String isHeadCar, String kilometre) {
        String userId = sharedPreferencesUtil.getUserIdStr(this); // 获取到user_id

        // The demand field is a JSON string built from the hours and kilometres. For example, "8"
        // and "100" give {"time":"8","kilometre":"100"}.
        JSONObject jsonObject = new JSONObject();

        try {
            jsonObject.put("time", kilometreTime);
            jsonObject.put("kilometre", kilometre);

        } catch (Exception e) {

        }
        // marry_time is sent as the date string jqTimeStr, not as the seconds value used for the
        // duplicate check.
        Map<String, String> params = new HashMap<>();
        params.put("user_id", userId);
        params.put("goods_id", carId);
        params.put("marry_time", jqTimeStr);
        params.put("demand", jsonObject.toString());
        params.put("is_head_car", isHeadCar);
        HttpUtil.Post("https://server.example/api/cart/cartAdd", new HttpCallBack<String>() {
            @Override
            public void onSuccess(String result) {
                Log.i("tttt", "--------已添加购物车>>>>" + result);
                getStatusTip().hideProgress();
                try {
                    // 下面是做判断
                    BaseGsonModel baseGsonModel = GsonUtil.gsonToBean(result, BaseGsonModel.class);
                    if (baseGsonModel.code == Constants.success_code) {
                        // Tells RefushGoodCarEvent subscribers that the cart changed. It posts
                        // false, not the true that the cart icon posts before closing the page.
                        EventBus.getDefault().post(new RefushGoodCarEvent(false));
                        toast("已添加购物车");
                    } else {
                        // On a non-success code, the server's message is shown as is.
                        toast(baseGsonModel.msg);
                    }
                } catch (Exception e) {

                }
            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
                getStatusTip().hideProgress();
            }
        }, params);
    }

    // 获取购物车
    private void carGoodsMethod() {
        // Runs only to fill marryList for the duplicate wedding-date check in tjhcEventMethod.
        String userIdStr = sharedPreferencesUtil.getUserIdStr(this); // 获取到user_id

        HttpUtil.Post("https://server.example/api/cart/cartList", new HttpCallBack<String>() {
            @Override
            public void onSuccess(String result) {
                getStatusTip().hideProgress();
                try {
                    JSONObject jsonObject = new JSONObject(result);
                    int code = jsonObject.optInt("code");
                    // Reset before the code check, so a failed reply leaves an empty list rather
                    // than the previous entries.
                    marryList = new ArrayList<>();
                    if (code == Constants.success_code) {
                        JSONArray jsonArray = jsonObject.optJSONArray("data");
                        for (int i = 0; i < jsonArray.length(); i++) {
                            JSONObject jsonObject1 = jsonArray.optJSONObject(i);
                            CarGoodsModel model = new CarGoodsModel(jsonObject1);
                            // Stores marry_time as a string so it can be compared with the seconds
                            // value built in tjhcEventMethod.
                            marryList.add(String.valueOf(model.marry_time));
                        }
                    }
                } catch (Exception e) {
                }
            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
                getStatusTip().hideProgress();
            }
        }, "user_id", userIdStr);
    }

    // 添加收藏的方法
    private void tianJiaShouCangMethod(String goodsId) {
        // The same endpoint both adds and cancels a favourite, so the request carries no
        // direction.
        String userId = sharedPreferencesUtil.getUserIdStr(this); // 获取到user_id

        HttpUtil.Post("https://server.example/api/personal/collectAddCancel", new HttpCallBack<String>() {
            @Override
            public void onSuccess(String result) {
                getStatusTip().hideProgress();
                try {
                    // 下面是做判断
                    BaseGsonModel baseGsonModel = GsonUtil.gsonToBean(result, BaseGsonModel.class);
                    if (baseGsonModel.code == Constants.success_code) {
                        // Flips the current local state instead of reading a state from the reply,
                        // so it stays correct only while each tap gets one success reply.
                        mAddShouCangBtn.setSelected(!mAddShouCangBtn.isSelected()); // 点击设置是否收藏
                    } else {
                        toast(baseGsonModel.msg);
                    }
                } catch (Exception e) {

                }
            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
                getStatusTip().hideProgress();
            }
        }, "user_id", userId, "goods_id", goodsId);
    }

    // 获取评论
    private void getGoodsPingLunMethod(String goodsId) {
        // Only page 1 of the comments is requested. The full list is on the screen opened by the
        // "watch more" reviews link.
        HttpUtil.Post("https://server.example/api/goods/commentList", new HttpCallBack<String>() {
            @Override
            public void onSuccess(String result) {
                try {
                    JSONObject jsonObject = new JSONObject(result);
                    int code = jsonObject.optInt("code");
                    if (code == Constants.success_code) {
                        JSONArray jsonArray = jsonObject.optJSONArray("data");
                        List<DetailDianPingModel> dianPingModels = new ArrayList<>();
                        for (int i = 0; i < jsonArray.length(); i++) {
                            JSONObject dataObject = jsonArray.optJSONObject(i);
                            DetailDianPingModel dianPingModel = new DetailDianPingModel(dataObject);
                            dianPingModels.add(dianPingModel);
                        }
                        // Replaces the adapter's data with this page of comments.
                        detailDianPingAdapter.setmDatas(dianPingModels);
                    }
                } catch (Exception e) {

                }
            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {

            }
        }, "goods_id", goodsId, "page_no", "1");
    }
}
