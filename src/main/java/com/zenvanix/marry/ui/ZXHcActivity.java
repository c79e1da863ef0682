/*
 * Lets the user choose a pickup date, build a list of cars, each with a brand and a color, and
 * post the list to the server. initView wires every listener, starts the list with one head-car
 * row, and fetches the color list. The brand comes back from PinPaiActivity through
 * onActivityResult, and clickIndex records which row asked for it. The color is picked from
 * titleArr and titleTag, which stay null until colorListMethod succeeds. The submit button reads
 * the date text and the adapter's rows and sends them through submitMethod.
 */
package com.zenvanix.marry.ui;

import android.content.Intent;
import android.util.Log;
import android.widget.TextView;

import cn.qqtheme.framework.picker.SinglePicker;

import com.zenvanix.marry.R;
import com.zenvanix.marry.adapter.ZxHcAdapter;
import com.zenvanix.marry.base.BaseActivity;
import com.zenvanix.marry.base.Constants;
import com.zenvanix.marry.dialog.CalendarDialog;
import com.zenvanix.marry.mode.ZxHcModel;
import com.zenvanix.marry.util.OtherUtil;
import com.zenvanix.marry.util.ViewUtil;
import com.zenvanix.marry.util.http.HttpCallBack;
import com.zenvanix.marry.util.http.HttpUtil;
import com.zenvanix.marry.view.BaseTitleView;
import com.zenvanix.marry.view.NonScrollListView;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 自选婚车  下单
 */
public class ZXHcActivity extends BaseActivity {


    /**
     * Request code that marks the brand-picking result so onActivityResult can tell it apart.
     */
    private final int REQUEST_CODE_PINPAI = 128;

    private BaseTitleView titleView;

    private TextView mAddGenCheText, mFaBuBtn, jieqin_riqi_text;

    private CalendarDialog calendarDialog;

    private NonScrollListView zxhc_list;


    /**
     * Row whose brand was last requested, kept because the result arrives later in
     * onActivityResult; only one pending request is tracked at a time.
     */
    private int clickIndex;

    private ZxHcAdapter adapter;

    /**
     * Parallel arrays where titleArr[i] is a color's display name and titleTag[i] is the id of
     * that same color.
     */
    private String[] titleArr, titleTag;

    @Override
    public void initView() {
        calendarDialog = CalendarDialog.newInstance();
        adapter = new ZxHcAdapter(this);
        titleView = ViewUtil.find(this, R.id.title_view);
        jieqin_riqi_text = ViewUtil.find(this, R.id.jieqin_riqi_text);
        titleView.setTitleText("自选婚车");

        zxhc_list = ViewUtil.find(this, R.id.zxhc_list);
        mAddGenCheText = ViewUtil.find(this, R.id.add_genche_text);
        mFaBuBtn = ViewUtil.find(this, R.id.fabu_text_btn);

        // Submission needs a chosen date first, then sends only the rows that have both a brand
        // and a color.
        mFaBuBtn.setOnClickListener(view -> {
            String dateStr = jieqin_riqi_text.getText().toString();
            if (OtherUtil.isEmpty(dateStr)) {
                toast("请选择结亲时间");
                return;
            }

            List<ZxHcModel> models = adapter.getmDatas();
            JSONArray arr = new JSONArray();
            try {
                for (int i = 0; i < models.size(); i++) {
                    ZxHcModel model = models.get(i);
                    // Incomplete rows are skipped without any message, so three rows where one has
                    // only a brand produce two JSON objects.
                    if (OtherUtil.isNotEmpty(model.getBrand()) && OtherUtil.isNotEmpty(model.getColor())) {
                        JSONObject object = new JSONObject();
                        object.put("brand", model.getBrand());
                        object.put("color", model.getColor());
                        // The head-car flag is sent as 1 or 0, not as a boolean.
                        object.put("is_head_car", model.isHead() ? 1 : 0);
                        arr.put(object);
                    }
                }
            } catch (Exception ignored) {
            }


            // If no row is complete, nothing is sent and only a toast is shown.
            if (arr.length() == 0) {
                toast("请选择婚车");
            } else {
                getStatusTip().showProgress();
                submitMethod(dateStr, arr);
            }
        });
        zxhc_list.setAdapter(adapter);

        // The list starts with a single row flagged as the head car; rows added later are not
        // flagged.
        adapter.setmDatas(zxHcModels());

        adapter.setZxHcInterface(new ZxHcAdapter.ZxHcInterface() {
            @Override
            public void zxHcBrandInterface(int itemIndex) {
                clickIndex = itemIndex;
                Intent intent = new Intent();
                intent.putExtra("isAddOrXiuGaiHc", true);
                intent.setClass(ZXHcActivity.this, PinPaiActivity.class);
                startActivityForResult(intent, REQUEST_CODE_PINPAI);
            }

            @Override
            public void zxHcColorInterface(int itemIndex) {
                // The picker opens only once both color arrays are filled; otherwise the fetch is
                // retried and the user is asked to try again.
                if (OtherUtil.isEmpty(titleArr) || OtherUtil.isEmpty(titleTag)) {
                    colorListMethod();
                    toast("未获取到婚车颜色数据，请重试!");
                } else {
                    colorSelectMethod(itemIndex);
                }
            }
        });
        calendarDialog.setDateSingInterface((year, month, day) -> {
            String monthStr = String.valueOf(month);
            String dayStr = String.valueOf(day);
            // Month and day are zero-padded to two digits, so 3 and 7 become "03" and "07" while
            // 12 stays "12".
            String dateStr = String.valueOf(year) + "-" + (month < 10 ? "0" + monthStr : monthStr) + "-" + (day < 10 ? "0" + dayStr : dayStr);
            jieqin_riqi_text.setText(dateStr);
        });
        jieqin_riqi_text.setOnClickListener(view -> calendarDialog.showDialog(this));

        mAddGenCheText.setOnClickListener(view -> {
            // A new row is appended with the head flag false and empty fields, and the list is set
            // again so the view refreshes.
            ZxHcModel model = new ZxHcModel(false, "", "", "", "");
            List<ZxHcModel> models = adapter.getmDatas();
            models.add(model);
            adapter.setmDatas(models);
        });

        titleView.setOnBackClickMethod(view -> finish());

        // This progress indicator is hidden by either callback of colorListMethod.
        getStatusTip().showProgress();
        colorListMethod();
    }


    @Override
    public int getLayout() {
        return R.layout.activity_zxhc_layout;
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Any result other than RESULT_OK is ignored and leaves the row unchanged.
        if (resultCode == RESULT_OK) {
            switch (requestCode) {
                case REQUEST_CODE_PINPAI:
                    // The "title" and "idStr" extras become the brand name and brand id of the row
                    // at clickIndex.
                    String bTitle = data.getStringExtra("title");
                    String idStr = data.getStringExtra("idStr");
                    ZxHcModel model = adapter.getItem(clickIndex);
                    model.setBrand(bTitle);
                    model.setBrandId(idStr);
                    List<ZxHcModel> models = adapter.getmDatas();
                    models.set(clickIndex, model);
                    adapter.setmDatas(models);
                    break;
            }
        }
    }




    private List<ZxHcModel> zxHcModels() {
        List<ZxHcModel> models = new ArrayList<>();
        ZxHcModel model = new ZxHcModel(true, "", "", "", "");
        models.add(model);
        return models;
    }


    /**
     * Posts with no parameters and fills the two color arrays when the response code equals
     * Constants.success_code.
     */
    private void colorListMethod() {
        String url = "https://api.service.example/api/goods/carColorList";
        HttpUtil.Post(url, new HttpCallBack<String>() {
            @Override
            public void onSuccess(String response) {
                try {
                    // Progress is hidden before parsing, so it also goes away when parsing throws.
                    getStatusTip().hideProgress();
                    JSONObject object = new JSONObject(response);
                    if (object.optInt("code") == Constants.success_code) {
                        JSONArray arr = object.optJSONArray("data");
                        titleArr = new String[arr.length()];
                        titleTag = new String[arr.length()];
                        for (int i = 0; i < arr.length(); i++) {
                            JSONObject object1 = arr.optJSONObject(i);
                            titleArr[i] = object1.optString("name");
                            titleTag[i] = object1.optString("id");
                        }
                    }
                } catch (Exception ignored) {
                }
            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
                getStatusTip().hideProgress();
            }
        });
    }


    private void colorSelectMethod(int itemIndex) {
        // The picker shows the names, and the picked index selects the matching entry in both
        // arrays.
        SinglePicker<String> picker = new SinglePicker<>(this, titleArr);
        picker.setDividerVisible(true);
        picker.setCycleDisable(true);
        picker.setDividerColor(0xFFcccccc);
        picker.setTextSize(16);
        picker.setContentPadding(15, 15);
        // The picked name and id are written into the row at itemIndex, and the list is set again
        // to refresh the view.
        picker.setOnItemPickListener((index, item) -> {
            ZxHcModel model = adapter.getItem(itemIndex);
            model.setColor(titleArr[index]);
            model.setColorId(titleTag[index]);
            List<ZxHcModel> models = adapter.getmDatas();
            models.set(itemIndex, model);
            adapter.setmDatas(models);
        });
        picker.show();
    }

    private void submitMethod(String dateStr, JSONArray arr) {
        // The stored user id is sent with the demand.
        String uid = sharedPreferencesUtil.getUserIdStr(this);
        String url = "https://api.service.example/api/index/DemandCar";
        HttpUtil.Post(url, new HttpCallBack<String>() {
            @Override
            public void onSuccess(String response) {
                getStatusTip().hideProgress();
                try {
                    JSONObject object = new JSONObject(response);
                    // Success requires the code string to equal "10000", which shows a toast and
                    // closes the screen; any other code shows the server's errmsg.
                    if (object.optString("code").equals("10000")) {
                        toast("提交成功");
                        finish();
                    } else {
                        toast(object.optString("errmsg"));
                    }
                } catch (Exception e) {
                    Log.i("t", "------------->>>" + response);
                    toast("提交失败");
                }
            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
                // A network error only hides the progress and shows no message.
                getStatusTip().hideProgress();
            }
        }, "marry_time", dateStr, "demand", arr.toString(), "user_id", uid);
    }

}
