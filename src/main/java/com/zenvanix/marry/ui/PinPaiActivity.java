/*
 * Lets the user pick a car brand and then a series of that brand, and returns the choice to the
 * caller through setResult before finishing. initView wires an expandable brand list grouped by
 * key letters, a letter bar that jumps to the matching group, and a sliding series panel that is
 * refilled from the server each time a brand is tapped. The brand list is always requested. Unless
 * isAddOrXiuGaiHc is set, a hot-brand grid is also requested and added as a list header, and the
 * "no limit" options can be used. Every path that sets a result fills the same extras: title,
 * idStr, typeId, typeName and inShaiXuan.
 */
package com.zenvanix.marry.ui;

import android.content.Intent;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ExpandableListView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.zenvanix.marry.R;
import com.zenvanix.marry.adapter.CarXiAdapter;
import com.zenvanix.marry.adapter.HotPinPaiAdapter;
import com.zenvanix.marry.adapter.PinPaiAdapter;
import com.zenvanix.marry.base.BaseActivity;
import com.zenvanix.marry.base.Constants;
import com.zenvanix.marry.mode.CarModelBean;
import com.zenvanix.marry.mode.PinPaiChildModel;
import com.zenvanix.marry.mode.PinPaiListModel;
import com.zenvanix.marry.util.GlideUtil;
import com.zenvanix.marry.util.ViewUtil;
import com.zenvanix.marry.util.http.HttpCallBack;
import com.zenvanix.marry.util.http.HttpUtil;
import com.zenvanix.marry.view.BaseTitleView;
import com.zenvanix.marry.view.CustomLetterNavigationView;
import com.zenvanix.marry.view.NonScrollGridView;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

//选择品牌
public class PinPaiActivity extends BaseActivity {

    private BaseTitleView titleView;
    /**
     * Series list inside mCarTypeLayout; its header comes from xilieTitleLayout.
     */
    private ListView mCarTypeList;
    private ExpandableListView mPinPaiListView;

    private PinPaiAdapter pinPaiAdapter;
    /**
     * Holds the series of the last tapped brand plus that brand's id and name, which the series
     * click handler reads back to build the result.
     */
    private CarXiAdapter carXiAdapter;
    /**
     * Created only when the hot-brand reply succeeds; until then it stays null.
     */
    private HotPinPaiAdapter hotPinPaiAdapter;

    private CustomLetterNavigationView customLetterNavigationView;

    /**
     * Series panel: hidden at start, slid in on the first brand tap, and hidden again when the
     * backdrop is tapped or a series is picked.
     */
    private LinearLayout mCarTypeLayout;

    /**
     * mImage, mtitle and mNoTypeText live in the series-list header and are assigned in
     * xilieTitleLayout.
     */
    private ImageView mImage;
    private TextView mtitle;
    private TextView mNoTypeText;//不限车系按钮

    /**
     * Read from the intent and copied unchanged into every result this screen returns.
     */
    private boolean inShaiXuan;

    @Override
    public void initView() {
        // When true, the no-limit series option and the hot-brand header are left out, and the
        // third header view of the series list is shown instead.
        boolean isAddOrXiuGaiHc=getIntent().getBooleanExtra("isAddOrXiuGaiHc",false);
        inShaiXuan=getIntent().getBooleanExtra("inShaiXuan",false);

        titleView = ViewUtil.find(this,R.id.title_view);

        titleView.setTitleText("选择品牌");
        titleView.setOnBackClickMethod(view -> finish());

        //车系列表
        mCarTypeList = ViewUtil.find(this,R.id.car_type_recycle);
        mCarTypeLayout = ViewUtil.find(this,R.id.car_type_layout);

        //车系
        carXiAdapter = new CarXiAdapter(this);
        mCarTypeList.setAdapter(carXiAdapter);

        mCarTypeLayout.setVisibility(View.GONE);

        // Must run after mCarTypeList is found, because it adds the header to that list and
        // assigns mImage, mtitle and mNoTypeText, which the brand tap handlers use.
        xilieTitleLayout(isAddOrXiuGaiHc);

        mPinPaiListView = ViewUtil.find(this , R.id.pinpai_area_list);
        // Returning true consumes group clicks, so the letter groups cannot be collapsed once
        // pinPaiMethod expands them.
        mPinPaiListView.setOnGroupClickListener((expandableListView, view, i, l) -> true);

        customLetterNavigationView = ViewUtil.find(this,R.id.letter_navigation_view);
        // Selects the first group whose keyStr equals the touched letter, and a letter with no
        // group does nothing; pinPaiAdapter is read at touch time, so assigning it a few lines
        // later is enough.
        customLetterNavigationView.setOnNavigationScrollerListener((letter, position) -> {
            List<PinPaiListModel> pinPaiListModels = pinPaiAdapter.getPinPaiListModels();
            for (int i = 0 ; i < pinPaiListModels.size() ; i ++){
                if (pinPaiListModels.get(i).keyStr.equals(letter)){
                    mPinPaiListView.setSelectedGroup(i);
                    break;
                }
            }
        });

        pinPaiAdapter = new PinPaiAdapter(this);
        mPinPaiListView.setAdapter(pinPaiAdapter);

        // Hides the panel and returns the brand stored in carXiAdapter together with the tapped
        // series id and name.
        carXiAdapter.setItemTypeClickInterface((id, name) -> {
            mCarTypeLayout.setVisibility(View.GONE);
            String title = carXiAdapter.getBrandName();
            String idStr = carXiAdapter.getBrandId();

            Intent intent = new Intent();
            intent.putExtra("title",title);
            intent.putExtra("idStr",idStr);
            intent.putExtra("typeId",id);
            intent.putExtra("typeName",name);
            intent.putExtra("inShaiXuan",inShaiXuan);

            setResult(RESULT_OK,intent);
            finish();
        });

        // Tapping the backdrop only hides the panel, without animation; this screen stays open.
        findViewById(R.id.click_bg).setOnClickListener(view -> mCarTypeLayout.setVisibility(View.GONE));

        // The slide-in animation plays only when the panel is hidden, so taps on further brands
        // while it is open just refill its contents.
        pinPaiAdapter.setItemPinPaiClickInterface(pinPaiChildModel -> {
            if (mCarTypeLayout.getVisibility() == View.GONE) {
                enterOrExitMethod(true);
                mCarTypeLayout.setVisibility(View.VISIBLE);
            }
            getStatusTip().showProgress();
            // The no-limit listener is replaced on every brand tap, so it returns the most
            // recently tapped brand with an empty typeId and typeName 不限车系; in add/edit mode the
            // text is hidden and gets no listener.
            if (!isAddOrXiuGaiHc){
                mNoTypeText.setOnClickListener(view -> {
                    Intent intent = new Intent();
                    intent.putExtra("title",pinPaiChildModel.name);
                    intent.putExtra("idStr", String.valueOf(pinPaiChildModel.id));
                    intent.putExtra("typeId","");
                    intent.putExtra("typeName","不限车系");
                    intent.putExtra("inShaiXuan",inShaiXuan);
                    setResult(RESULT_OK,intent);
                    finish();
                });
            }
            // Stores the brand before its series arrive, so a series picked later is returned with
            // this brand's id and name.
            carXiAdapter.setBrandName(String.valueOf(pinPaiChildModel.id),pinPaiChildModel.name);
            GlideUtil.showCircleRectangleImage(PinPaiActivity.this,pinPaiChildModel.logo,mImage);
            mtitle.setText(pinPaiChildModel.name);
            brandModelListMethod(String.valueOf(pinPaiChildModel.id));
        });

        // A single progress indicator covers both initial requests; each callback hides it, so the
        // first reply to arrive closes it.
        if (!getStatusTip().isShowing()) {
            getStatusTip().showProgress();
        }
        pinPaiMethod();
        if (!isAddOrXiuGaiHc){
            hotPinPaiMethod();
        }
    }
    //品牌下车系列表头部布局
    private void xilieTitleLayout(boolean isAddOrXiuGaiHc) {
        // Inflates the series-list header and keeps its image, title and no-limit text for the
        // brand tap handlers to fill.
        View topView = View.inflate(this,R.layout.layout_pinpai_xilie,null);
        mImage=ViewUtil.find(topView,R.id.pinpai_title_image);
        mtitle=ViewUtil.find(topView,R.id.pinpai_title_view);
        mNoTypeText=ViewUtil.find(topView,R.id.pinpai_xilie_text);
        //添加或修改时不显示不限车系的view
        topView.findViewById(R.id.no_xianzhi_view_one).setVisibility(isAddOrXiuGaiHc?View.GONE:View.VISIBLE);
        topView.findViewById(R.id.no_xianzhi_view_two).setVisibility(isAddOrXiuGaiHc?View.GONE:View.VISIBLE);
        mNoTypeText.setVisibility(isAddOrXiuGaiHc?View.GONE:View.VISIBLE);

        // View three is the reverse of the views above: shown only in add/edit mode.
        topView.findViewById(R.id.no_xianzhi_view_three).setVisibility(isAddOrXiuGaiHc?View.VISIBLE:View.GONE);
        mCarTypeList.addHeaderView(topView);
    }

    /**
     * Loads the right-side enter or exit animation and plays it on the series panel; callers set
     * visibility themselves.
     */
    private void enterOrExitMethod(boolean isEnter) {
        Animation animation ;
        if (isEnter){
            animation = AnimationUtils.loadAnimation(this,R.anim.anim_right_enter);
        } else {
            animation = AnimationUtils.loadAnimation(this,R.anim.anim_right_exit);
        }
        mCarTypeLayout.startAnimation(animation);
    }



    //根据品牌id获取车系的列表
    private void brandModelListMethod(String idStr) {
        // Posts brand_id; on success, data is parsed as a JSON array of CarModelBean and replaces
        // the adapter's items, while a non-success code or a parse error leaves the adapter
        // unchanged. Progress is hidden first in every case.
        HttpUtil.Post("https://backend.example/api/goods/brandModelList", new HttpCallBack<String>() {
            @Override
            public void onSuccess(String result) {
                getStatusTip().hideProgress();
                try {
                    JSONObject jsonObject = new JSONObject(result);
                    if (jsonObject.optInt("code") == Constants.success_code) {
                        String dataStr = jsonObject.optString("data");
                        Gson gson = new Gson();
                        // The anonymous TypeToken subclass keeps the generic List<CarModelBean>
                        // type, which Gson needs to build typed elements instead of maps.
                        Type type = new TypeToken<List<CarModelBean>>() {}.getType();
                        List<CarModelBean> carModelBeans = gson.fromJson(dataStr, type);
                        carXiAdapter.setmDatas(carModelBeans);
                    }
                } catch (Exception e) {
                    /// 数据异常
                }
            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
                // 网络错误
                getStatusTip().hideProgress();
            }
        },"brand_id",idStr);
    }



    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Any result other than RESULT_OK, a cancel for example, is ignored, and this screen stays
        // open.
        if (resultCode != RESULT_OK){
            return;
        }
        // For request 999 the reply's name, id, title and brandId are passed on under this
        // screen's result keys typeName, typeId, title and idStr.
        if (requestCode == 999){
            String name = data.getStringExtra("name");
            String id = data.getStringExtra("id");
            String title = data.getStringExtra("title");
            String brandId = data.getStringExtra("brandId");
            Intent intent = new Intent();
            intent.putExtra("title",title);
            intent.putExtra("idStr",brandId);
            intent.putExtra("typeId",id);
            intent.putExtra("typeName",name);
            intent.putExtra("inShaiXuan",inShaiXuan);
            setResult(RESULT_OK,intent);
            finish();
        }
    }

    // 获取品牌列表
    private void pinPaiMethod() {
        // Requests the brand list; data is an object whose keys are group letters, each mapping to
        // an array of brands. For example, {"A":[b1,b2],"B":[b3]} gives two groups, A with two
        // brands and B with one, in the order dataJson.keys() yields them.
        HttpUtil.Post("https://backend.example/api/goods/brandList", new HttpCallBack<String>() {
            @Override
            public void onSuccess(String result) {
                getStatusTip().hideProgress();
                try {
                    JSONObject json = new JSONObject(result);
                    if (json.optInt("code") == Constants.success_code) {
                        JSONObject dataJson = json.optJSONObject("data");
                        Iterator<String> stringIterator = dataJson.keys();       // 获取所有的key的iterator
                        List<PinPaiListModel> pinPaiListModels = new ArrayList<>();
                        while (stringIterator.hasNext()) {
                            String keyStr = stringIterator.next().toString();   // 根据key获取Json数组
                            // A key whose value is not an array makes jsonArray null, and the
                            // resulting exception sends the whole reply to the catch below, so no
                            // groups are shown.
                            JSONArray jsonArray = dataJson.optJSONArray(keyStr);
                            PinPaiListModel pinPaiListModel = new PinPaiListModel();
                            pinPaiListModel.keyStr = keyStr;
                            List<PinPaiChildModel> pinPaiChildModels = new ArrayList<>();
                            for (int i = 0 ; i < jsonArray.length() ; i ++){
                                pinPaiChildModels.add(new PinPaiChildModel(jsonArray.optJSONObject(i)));
                            }
                            pinPaiListModel.childModels = pinPaiChildModels;
                            pinPaiListModels.add(pinPaiListModel);
                        }
                        // The groups must be in the adapter before expandGroup, which works on the
                        // adapter's group positions.
                        pinPaiAdapter.setPinPaiListModels(pinPaiListModels);

                        // 默认全部展开
                        for (int i = 0 ; i < pinPaiListModels.size(); i ++){
                            mPinPaiListView.expandGroup(i);
                        }
                    }
                } catch (Exception e) {
                    /// 数据异常
                }
            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
                // 网络错误
                getStatusTip().hideProgress();
            }
        },"page","1","limit","10","limit_type","22","sort_limit","11");
    }

    //热门品牌数据
    private void hotPinPaiLayoutMethod(List<PinPaiChildModel> hotPinPaiList) {
        // Builds the hot-brand header: taps on grid items act like a brand tap in the main list,
        // and the extra button returns 不限车型 with every id and type field empty.
        View topView = View.inflate(this,R.layout.layout_hot_pinpai,null);
        NonScrollGridView mGridView = ViewUtil.find(topView,R.id.hot_pinpai_grid);
        TextView mButton = ViewUtil.find(topView,R.id.buxian_pinpai);
        hotPinPaiAdapter = new HotPinPaiAdapter(this);
        mGridView.setAdapter(hotPinPaiAdapter);
        // The item comes from hotPinPaiAdapter by grid position; this header exists only outside
        // add/edit mode, so the no-limit text is always wired here.
        mGridView.setOnItemClickListener((adapterView, view, i, l) -> {
            PinPaiChildModel pinPaiChildModel = hotPinPaiAdapter.getItem(i);
            if (mCarTypeLayout.getVisibility() == View.GONE) {
                enterOrExitMethod(true);
                mCarTypeLayout.setVisibility(View.VISIBLE);
            }
            getStatusTip().showProgress();
            carXiAdapter.setBrandName(String.valueOf(pinPaiChildModel.id),pinPaiChildModel.name);
            GlideUtil.showCircleRectangleImage(PinPaiActivity.this,pinPaiChildModel.logo,mImage);
            mtitle.setText(pinPaiChildModel.name);
            mNoTypeText.setOnClickListener(view1 -> {
                Intent intent = new Intent();
                intent.putExtra("title",pinPaiChildModel.name);
                intent.putExtra("idStr", String.valueOf(pinPaiChildModel.id));
                intent.putExtra("typeId","");
                intent.putExtra("typeName","不限车系");
                intent.putExtra("inShaiXuan",inShaiXuan);
                setResult(RESULT_OK,intent);
                finish();
            });
            brandModelListMethod(String.valueOf(pinPaiChildModel.id));
        });
        // Returns no brand at all: title 不限车型 and empty idStr, typeId and typeName.
        mButton.setOnClickListener(view -> {
            Intent intent = new Intent();
            intent.putExtra("title","不限车型");
            intent.putExtra("idStr","");
            intent.putExtra("typeId","");
            intent.putExtra("typeName","");
            intent.putExtra("inShaiXuan",inShaiXuan);
            setResult(RESULT_OK,intent);
            finish();
        });
        hotPinPaiAdapter.setmDatas(hotPinPaiList);
        // Added as a header of the brand list, so the grid scrolls above the letter groups.
        mPinPaiListView.addHeaderView(topView);
    }

    // 获取热门品牌
    private void hotPinPaiMethod() {
        // Uses the same endpoint as pinPaiMethod with other paging and filter fields, including
        // hot_limit; here data is read as a flat array of brands, not as letter groups.
        HttpUtil.Post("https://backend.example/api/goods/brandList", new HttpCallBack<String>() {
            @Override
            public void onSuccess(String result) {
                getStatusTip().hideProgress();
                try {
                    JSONObject json = new JSONObject(result);
                    if (json.optInt("code") == Constants.success_code) {
                        // If data is not an array, jsonArray is null, the loop throws, and no hot
                        // header is added.
                        JSONArray jsonArray = json.optJSONArray("data");
                        List<PinPaiChildModel> pinPaiChildModels = new ArrayList<>();
                        for (int i = 0 ; i < jsonArray.length() ; i ++){
                            pinPaiChildModels.add(new PinPaiChildModel(jsonArray.optJSONObject(i)));
                        }
                        // Each successful reply adds another header; initView calls this method
                        // only once.
                        hotPinPaiLayoutMethod(pinPaiChildModels);
                    }
                } catch (Exception e) {
                    /// 数据异常
                }
            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
                // 网络错误
                getStatusTip().hideProgress();
            }
        },"page","1","limit","8","limit_type","22","sort_limit","22","hot_limit","1");
    }



    @Override
    public int getLayout() {
        return R.layout.activity_pinpai;
    }
}
