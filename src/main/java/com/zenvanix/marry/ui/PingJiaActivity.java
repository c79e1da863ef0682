/*
 * Lets the user give an order a star score and optional text, then posts the review to the comment
 * endpoint. initView reads a list and union_code from the launching Intent and shows the list in a
 * non-scrolling list view. The rating bar listener stores the star count in selectedNumber. The
 * submit button rejects a zero score, shows progress and calls pingJiaMetod, which sends user_id,
 * union_code, score and content. A success code posts PingJiaOverEvent on EventBus and closes the
 * screen; any other code shows the server's message.
 */
package com.zenvanix.marry.ui;

import android.widget.EditText;
import android.widget.TextView;

import com.zenvanix.marry.R;
import com.zenvanix.marry.adapter.PingJiaCarAdapter;
import com.zenvanix.marry.base.BaseActivity;
import com.zenvanix.marry.base.Constants;
import com.zenvanix.marry.event.PingJiaOverEvent;
import com.zenvanix.marry.mode.BaseGsonModel;
import com.zenvanix.marry.util.GsonUtil;
import com.zenvanix.marry.util.ViewUtil;
import com.zenvanix.marry.util.http.HttpCallBack;
import com.zenvanix.marry.util.http.HttpUtil;
import com.zenvanix.marry.view.BaseTitleView;
import com.zenvanix.marry.view.MerryRatingBar;
import com.zenvanix.marry.view.NonScrollListView;

import java.util.ArrayList;

import org.greenrobot.eventbus.EventBus;

public class PingJiaActivity extends BaseActivity {
    private MerryRatingBar merryRatingBar;
    private BaseTitleView titleView;
    private EditText mEditContent;
    private TextView mSubmitBtn;
    private NonScrollListView nonScrollListView;
    private PingJiaCarAdapter pingJiaCarAdapter;
    private String union_code;
    @Override
    public void initView() {
        // The extra is read as a raw ArrayList and handed to the adapter as is, so its element
        // type is whatever the caller stored under "data".
        ArrayList datas= (ArrayList) getIntent().getSerializableExtra("data");
        union_code = getIntent().getStringExtra("union_code");
        titleView = ViewUtil.find(PingJiaActivity.this, R.id.title_view);
        merryRatingBar = ViewUtil.find(PingJiaActivity.this, R.id.ratingBar1);
        mEditContent = ViewUtil.find(PingJiaActivity.this, R.id.input_edit_text);
        mSubmitBtn=ViewUtil.find(PingJiaActivity.this, R.id.submit_text_btn);
        nonScrollListView = ViewUtil.find(PingJiaActivity.this, R.id.order_pingjia_list);
        pingJiaCarAdapter = new PingJiaCarAdapter(PingJiaActivity.this);
        nonScrollListView.setAdapter(pingJiaCarAdapter);
        pingJiaCarAdapter.setmDatas(datas);
        titleView.setTitleText("我要点评");
        titleView.setOnBackClickMethod(v -> finish());
        // Only the star count is kept and position is ignored; the count goes into selectedNumber,
        // declared further down, which the submit handler checks.
        merryRatingBar.setOnStarChangeListener((number, position) -> {
            selectedNumber=number;
        });
        mSubmitBtn.setOnClickListener(v->{
            String editContent = mEditContent.getText().toString();
            // selectedNumber starts at 0.0f, so zero means no star was picked and submission is
            // blocked; the text content may be empty.
            if(selectedNumber==0){
                toast("请对商品进行评分");
                return;
            }
            if (!getStatusTip().isShowing()) {
                getStatusTip().showProgress();
            }
            // The float score is cast to int, so a fractional value such as 3.5 would be sent as
            // 3.
            pingJiaMetod(editContent,(int)selectedNumber);
        });
    }
    private float selectedNumber=0.0f;
    private void pingJiaMetod(String contentStr,int numberInt){
        String userId = sharedPreferencesUtil.getUserIdStr(PingJiaActivity.this);
        // Form fields follow the callback as alternating name/value arguments.
        HttpUtil.Post("https://api.app.example/api/order/commentAdd", new HttpCallBack<String>() {
            @Override
            public void onSuccess(String model) {
                getStatusTip().hideProgress();
                try{
                    BaseGsonModel resultModel = GsonUtil.gsonToBean(model, BaseGsonModel.class);
                    // Subscribers to PingJiaOverEvent are notified before the screen finishes.
                    if(resultModel.code==Constants.success_code){
                        EventBus.getDefault().post(new PingJiaOverEvent());
                        toast("提交成功");
                        finish();
                    }else{
                        toast(resultModel.msg);
                    }
                }catch (Exception e){
                    // Reached when the response cannot be parsed into BaseGsonModel; progress is
                    // already hidden by this point.
                    toast("提交失败");
                }
            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
                // Only hides progress; no message is shown and the form stays open for another
                // try.
                getStatusTip().hideProgress();
            }
        },"user_id",userId,"union_code",union_code,"score", String.valueOf(numberInt),"content",contentStr);
    }
    @Override
    public int getLayout() {
        return R.layout.activity_pingjia;
    }
}
