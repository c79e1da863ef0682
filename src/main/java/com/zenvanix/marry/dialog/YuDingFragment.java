/*
 * Bottom sheet for booking one car. It shows the car's logo and title from its arguments, lets the
 * user pick a date, an hours-and-kilometres requirement and a head-car switch, and shows the
 * server's quoted total and intention prices. The fields timeParStr, kilometre and isHeadCar hold
 * the current choice. The picker and the switch update them and call jiSuanPriceMethod, which
 * sends them with carId for a new quote. Each choice is also posted on EventBus, and the add
 * button posts one TianJiaHcEvent carrying the whole selection.
 */
package com.zenvanix.marry.dialog;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import cn.qqtheme.framework.picker.DoublePicker;

import com.google.android.material.bottomsheet.BottomSheetDialogFragment;
import com.zenvanix.marry.R;
import com.zenvanix.marry.base.Constants;
import com.zenvanix.marry.event.JieHunDateEvent;
import com.zenvanix.marry.event.JieHunYaoQiuEvent;
import com.zenvanix.marry.event.SwitchEvent;
import com.zenvanix.marry.event.TianJiaHcEvent;
import com.zenvanix.marry.util.GlideUtil;
import com.zenvanix.marry.util.OtherUtil;
import com.zenvanix.marry.util.TimeUtil;
import com.zenvanix.marry.util.ViewUtil;
import com.zenvanix.marry.util.event.ToastEvent;
import com.zenvanix.marry.util.http.HttpCallBack;
import com.zenvanix.marry.util.http.HttpUtil;
import com.zenvanix.marry.view.SwitchView;

import java.util.ArrayList;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONObject;

public class YuDingFragment extends BottomSheetDialogFragment {

    private TextView juliMoneyText;
    private TextView mjieHunDateText;

    private SwitchView switchView;
    private TextView mtjHcTextBtn;
    private CalendarDialog calendarDialog;

    /**
     * Hours and kilometres are held as bare digit strings, in the form sent in the price request.
     * They start at 5 and 50, which match the picker's first entries.
     */
    private String timeParStr = "5";
    private String kilometre = "50";

    /**
     * "1" when the head-car switch is on and "0" otherwise; it is sent as is_head_car.
     */
    private String isHeadCar = "0";
    /**
     * Stays -1 when the arguments carry no carId, and that value is then sent as goods_id.
     */
    private int carId;

    private TextView mHcTotalPrice;
    private TextView mYxjText;

    /**
     * All five values go into the arguments bundle, so they survive the fragment being recreated.
     * An is_team of 1 hides the requirement and head-car rows.
     */
    public static YuDingFragment newInstance(int carid, String logo, String basePrice, String titleStr, int is_team) {
        Bundle bundle = new Bundle();
        bundle.putInt("carId", carid);
        bundle.putString("logo", logo);
        bundle.putString("titleStr", titleStr);
        bundle.putString("basePrice", basePrice);
        bundle.putInt("is_team", is_team);
        YuDingFragment fragment = new YuDingFragment();
        fragment.setArguments(bundle);
        return fragment;
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.layout_yuding, null);
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        calendarDialog = CalendarDialog.newInstance();

        String logo = getArguments().getString("logo");
        String titleStr = getArguments().getString("titleStr");
        getArguments().getString("basePrice");
        carId = getArguments().getInt("carId", -1);

        RelativeLayout closeDialogLayout = ViewUtil.find(view, R.id.close_dialog_layout);
        LinearLayout chooseDateLayout = ViewUtil.find(view, R.id.choose_date_layout);
        LinearLayout chooseYaoqiuLayout = ViewUtil.find(view, R.id.choose_yaoqiu_layout);
        LinearLayout isHeadLayout = ViewUtil.find(view, R.id.is_head_layout);


        ImageView hcLogoImg = ViewUtil.find(view, R.id.hc_logo_img);
        GlideUtil.showCircleRectangleImage(getActivity(), logo, hcLogoImg);
        mHcTotalPrice = ViewUtil.find(view, R.id.hc_price_text);
        mYxjText = ViewUtil.find(view, R.id.yxj_text_view);
        TextView hcTitleText = ViewUtil.find(view, R.id.hc_title_text);
        hcTitleText.setText(titleStr);

        int is_team = getArguments().getInt("is_team");
        // With is_team 1, the requirement and head-car rows and their divider lines are hidden.
        // The price request therefore keeps the defaults set below: "5", "50" and "0".
        chooseYaoqiuLayout.setVisibility(is_team == 1 ? View.GONE : View.VISIBLE);
        isHeadLayout.setVisibility(is_team == 1 ? View.GONE : View.VISIBLE);

        View hcYqLine = ViewUtil.find(view, R.id.hc_yq_line);
        View isHeadLine = ViewUtil.find(view, R.id.is_head_line);
        isHeadLine.setVisibility(is_team == 1 ? View.GONE : View.VISIBLE);
        hcYqLine.setVisibility(is_team == 1 ? View.GONE : View.VISIBLE);

        juliMoneyText = ViewUtil.find(view, R.id.juli_money_text);
        mjieHunDateText = ViewUtil.find(view, R.id.jiehun_date_text);

        mjieHunDateText.setText(TimeUtil.getCurrentTime());

        // Resets the text and all three fields together each time the view is built, so the shown
        // requirement and the values sent for pricing start out in agreement.
        juliMoneyText.setText("5小时50公里");
        timeParStr = "5";
        kilometre = "50";
        isHeadCar = "0";

        switchView = ViewUtil.find(view, R.id.switch_view);
        mtjHcTextBtn = ViewUtil.find(view, R.id.add_hc_text_btn);

        closeDialogLayout.setOnClickListener(v -> dismiss());
        chooseDateLayout.setOnClickListener(v -> calendarDialog.showDialog(getActivity()));

        // Each toggle sets the switch state, the flag and a SwitchEvent together, then asks for a
        // new quote with the changed flag.
        switchView.setOnStateChangedListener(new SwitchView.OnStateChangedListener() {
            @Override
            public void toggleToOn(SwitchView switchView) {
                YuDingFragment.this.switchView.setOpened(true);
                isHeadCar = "1";
                EventBus.getDefault().post(new SwitchEvent(true));
                jiSuanPriceMethod();
            }

            @Override
            public void toggleToOff(SwitchView switchView) {
                YuDingFragment.this.switchView.setOpened(false);
                EventBus.getDefault().post(new SwitchEvent(false));
                isHeadCar = "0";
                jiSuanPriceMethod();
            }
        });

        // Month and day are zero-padded to two digits: for example, 3 becomes "03" while 11 stays
        // "11", giving year-MM-dd text. The posted event carries the padded strings. Changing the
        // date does not ask for a new quote.
        calendarDialog.setDateSingInterface((year, month, day) -> {
            String monthStr = String.valueOf(month);
            String dayStr = String.valueOf(day);

            if (month < 10) {
                monthStr = "0" + monthStr;
            }
            if (day < 10) {
                dayStr = "0" + dayStr;
            }

            String timeStr = year + "-" + monthStr + "-" + dayStr;
            mjieHunDateText.setText(timeStr);
            EventBus.getDefault().post(new JieHunDateEvent(String.valueOf(year), monthStr, dayStr));
        });

        // The checks run on the shown date text and the hours field. If either is empty, a toast
        // is posted and nothing is sent.
        mtjHcTextBtn.setOnClickListener(v -> {
            String jieHunTimeStr = mjieHunDateText.getText().toString();

            if (OtherUtil.isEmpty(jieHunTimeStr)) {
                EventBus.getDefault().post(new ToastEvent("请选择接亲时间"));
                return;
            }

            if (OtherUtil.isEmpty(timeParStr)) {
                EventBus.getDefault().post(new ToastEvent("请选择要求"));
                return;
            }

            boolean isOpen = switchView.isOpened();

            TianJiaHcEvent tianJiaHcEvent = new TianJiaHcEvent();
            // The flag comes from the switch itself here rather than from isHeadCar. The switch
            // listener keeps both in step.
            tianJiaHcEvent.isHeadCar = isOpen ? "1" : "0";
            tianJiaHcEvent.jqTimeStr = jieHunTimeStr;
            tianJiaHcEvent.kilometreTime = timeParStr;
            tianJiaHcEvent.kilometre = kilometre;
            tianJiaHcEvent.carId = carId;
            tianJiaHcEvent.is_team = is_team;

            EventBus.getDefault().post(tianJiaHcEvent);
        });

        chooseYaoqiuLayout.setOnClickListener(v -> juliMoneyMethod());

        jiSuanPriceMethod();
    }

    /**
     * Builds both picker columns fresh on every tap: 20 hour entries from 5 to 24 and 91 distance
     * entries. Distance index k is 50 + 10k km, so index 3 is 80 km and index 90 is 950 km.
     */
    private void juliMoneyMethod() {
        ArrayList<String> firstData = new ArrayList<>();

        firstData.add("5小时");
        firstData.add("6小时");
        firstData.add("7小时");
        firstData.add("8小时");
        firstData.add("9小时");
        firstData.add("10小时");
        firstData.add("11小时");
        firstData.add("12小时");
        firstData.add("13小时");
        firstData.add("14小时");
        firstData.add("15小时");
        firstData.add("16小时");
        firstData.add("17小时");
        firstData.add("18小时");
        firstData.add("19小时");
        firstData.add("20小时");
        firstData.add("21小时");
        firstData.add("22小时");
        firstData.add("23小时");
        firstData.add("24小时");

        /**
         * 50 到 950 公里，每 10 公里一项
         */
        ArrayList<String> secondData = new ArrayList<>();
        for (int i = 0; i < 91; i++) {
            int km = 50 + i * 10;
            secondData.add(km + "公里");
        }

        DoublePicker picker = new DoublePicker(getActivity(), firstData, secondData);
        picker.setDividerVisible(true);
        picker.setCycleDisable(true);
        // The picker opens at 5 hours and 50 km every time, whatever was picked before.
        picker.setSelectedIndex(0, 0);
        picker.setDividerColor(0xff999999);
        picker.setFirstLabel(null, null);
        picker.setSecondLabel(null, null);
        picker.setTextSize(14);
        picker.setContentPadding(15, 15);
        picker.setSelectedIndex(0, 0);
        picker.setOnPickListener(new DoublePicker.OnPickListener() {
            @Override
            public void onPicked(int selectedFirstIndex, int selectedSecondIndex) {
                String hourStr = firstData.get(selectedFirstIndex);
                String kmStr = secondData.get(selectedSecondIndex);

                juliMoneyText.setText(hourStr + kmStr);

                // Both unit suffixes are two characters long, so cutting the last two leaves the
                // digits: "12小时" gives "12" and "950公里" gives "950".
                timeParStr = hourStr.substring(0, hourStr.length() - 2);
                kilometre = kmStr.substring(0, kmStr.length() - 2);
                // Re-reads the switch so the next quote uses its current state.
                isHeadCar = switchView.isOpened() ? "1" : "0";
                EventBus.getDefault().post(new JieHunYaoQiuEvent(hourStr, kmStr));
                jiSuanPriceMethod();
            }
        });

        picker.show();
    }

    /**
     * Sends goods_id, time, kilometre and is_head_car as name-value pairs read from the fields at
     * call time. The reply fills the total and intention price texts, each prefixed with a yuan
     * sign.
     */
    private void jiSuanPriceMethod() {
        // The old prices go until this choice's reply sets them, so a failed request shows none.
        mHcTotalPrice.setText("");
        mYxjText.setText("");
        HttpUtil.Post("https://app.example/api/cart/countPrice", new HttpCallBack<String>() {
            @Override
            public void onSuccess(String s) {
                JSONObject jsonObject = null;
                try {
                    jsonObject = new JSONObject(s);

                    // optInt gives 0 when code is absent, which falls to the toast branch.
                    int code = jsonObject.optInt("code");
                    // The price texts are set only when the response code is 10000. Other codes
                    // show the server's msg; parse failures and onError leave them empty.
                    if (code == Constants.success_code) {
                        JSONObject jsonObject1 = jsonObject.optJSONObject("data");
                        // If the data object is missing, this line throws. The catch below
                        // swallows it and the prices stay empty.
                        String totalPrice = jsonObject1.optString("total_price");
                        String intentionPrice = jsonObject1.optString("intention_price");

                        mHcTotalPrice.setText("¥" + totalPrice);
                        mYxjText.setText("¥" + intentionPrice);
                    } else {
                        // optString gives an empty string when msg is absent, so the toast text is
                        // then empty.
                        EventBus.getDefault().post(new ToastEvent(jsonObject.optString("msg")));
                    }

                } catch (Exception e) {

                }
            }

            @Override
            public void onError(Throwable throwable, boolean isOnCallback) {

            }
        }, "goods_id", String.valueOf(carId), "time", timeParStr, "kilometre", kilometre, "is_head_car", isHeadCar);
    }
}
