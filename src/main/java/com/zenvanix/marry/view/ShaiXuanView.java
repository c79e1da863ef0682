/*
 * Builds a filter panel from layout_shaixuan with two tabs, an area grid, a price-tier grid, a
 * color grid, a brand label and confirm and reset buttons. Each grid keeps single selection by
 * rewriting its adapter's list so that only the tapped item is flagged, then handing the list
 * back. Tier options are built locally, colors are fetched over HTTP once in initView, and areas
 * arrive through setAreaListData. Confirm reads the active tab, area, brand and tier and reports
 * them through ShaiXuanQueDingInterface, which must be set before confirm has any effect.
 */
package com.zenvanix.marry.view;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.zenvanix.marry.R;
import com.zenvanix.marry.adapter.HcColorAdpater;
import com.zenvanix.marry.adapter.HcDangCiAdpater;
import com.zenvanix.marry.adapter.ShaiXuanAreaAdpater;
import com.zenvanix.marry.base.Constants;
import com.zenvanix.marry.event.CarPinPaiEvent;
import com.zenvanix.marry.mode.CityAreaModel;
import com.zenvanix.marry.mode.HcColorModel;
import com.zenvanix.marry.mode.HcDangCiModel;
import com.zenvanix.marry.util.OtherUtil;
import com.zenvanix.marry.util.ViewUtil;
import com.zenvanix.marry.util.http.HttpCallBack;
import com.zenvanix.marry.util.http.HttpUtil;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONObject;

public class ShaiXuanView extends LinearLayout {
    /**
     * The two tab labels; the one in the selected state is the active tab, and the confirm handler
     * checks whether index 1 is selected.
     */
    private TextView[] mCarShuXingTexts;
    private TextView mQueDingTextBtn;
    private NonScrollGridView mAreaGridView;
    private ShaiXuanAreaAdpater shaiXuanAreaAdpater;
    private NonScrollGridView mDangCiGridView;
    private NonScrollGridView colorGridView;
    private HcDangCiAdpater hcDangCiAdpater;
    private HcColorAdpater hcColorAdpater;
    private TextView mHcPinPaiText ;
    /**
     * Stays null until setShaiXuanQueDingInterface is called, and the confirm handler returns
     * early while it is empty.
     */
    private ShaiXuanQueDingInterface shaiXuanQueDingInterface ;

    private TextView mResetTextBtn ;

	private LinearLayout sign_sx_layout;

    public ShaiXuanView(Context context) {
        super(context);
        initView(context);
    }

    public ShaiXuanView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView(context);
    }

    public ShaiXuanView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initView(context);
    }

    private void initView(Context context) {
        View mContentView = LayoutInflater.from(context).inflate(R.layout.layout_shaixuan, this);

		// Must be found before carShuXingMethod(0) below, because that call sets this layout's
		// visibility and would fail on a null reference.
		sign_sx_layout = ViewUtil.find(mContentView, R.id.sign_sx_layout);

        mCarShuXingTexts = new TextView[]{ViewUtil.find(mContentView, R.id.car_shuxing_one), ViewUtil.find(mContentView, R.id.car_shuxing_two)};
        carShuXingMethod(0);

        mQueDingTextBtn = ViewUtil.find(mContentView, R.id.queding_text_btn);
        mResetTextBtn = ViewUtil.find(mContentView,R.id.reset_text_btn);

		// 地区
		mAreaGridView = ViewUtil.find(mContentView, R.id.diqu_grid_view);
		shaiXuanAreaAdpater = new ShaiXuanAreaAdpater(context);
		mAreaGridView.setAdapter(shaiXuanAreaAdpater);
		// Marks only the tapped position as clicked; for example, tapping position 1 of three
		// areas leaves the flags false, true, false before the grid refreshes.
		shaiXuanAreaAdpater.setAreaClickInterface((position, name, list) -> {
			List<CityAreaModel> list1 = shaiXuanAreaAdpater.getmDatas();
			for (int i = 0; i < list1.size(); i++) {
				CityAreaModel model = list1.get(i);
				model.isClicked = i == position;
				list1.set(i, model);
			}
			shaiXuanAreaAdpater.setmDatas(list1);
		});

        // 档次
        mDangCiGridView = ViewUtil.find(mContentView, R.id.dangci_grid_view);
        // 颜色
        colorGridView = ViewUtil.find(mContentView, R.id.color_grid_view);

        for (int i = 0; i < mCarShuXingTexts.length; i++) {
            mCarShuXingTexts[i].setOnClickListener(new OnShuXingClickMethod(i));
        }

		// 品牌
        mHcPinPaiText = ViewUtil.find(mContentView, R.id.hc_pinpai_text);
		// The brand is not chosen here: a tap only posts a CarPinPaiEvent on the default EventBus,
		// and setPinPaiText is the method in this view that fills the label and its id tag.
		mHcPinPaiText.setOnClickListener(view -> EventBus.getDefault().post(new CarPinPaiEvent()));

        mQueDingTextBtn.setOnClickListener(view -> {
            if (OtherUtil.isEmpty(shaiXuanQueDingInterface)) return;
            // With the second tab selected, the multi-car callback is used, and it carries no
            // price tier.
            boolean isSmallCar=mCarShuXingTexts[1].isSelected();

			List<CityAreaModel> areaModels = shaiXuanAreaAdpater.getmDatas();
			CityAreaModel areaModel = null;
			for (int i = 0; i < areaModels.size(); i++) {
				if (areaModels.get(i).isClicked) {
					areaModel = areaModels.get(i);
					break;
				}
			}

            Object obj=mHcPinPaiText.getTag();
            // The tag holds the brand id stored by setPinPaiText; a null tag, such as after reset,
            // gives an empty id.
            String pinPaiId= OtherUtil.isEmpty(obj)?"":String.valueOf(obj);
            String pinPai=mHcPinPaiText.getText().toString();

			String areaId = OtherUtil.isEmpty(areaModel) ? "" : String.valueOf(areaModel.id);
			// With no area selected, the id is empty and a fixed placeholder label is sent as the
			// name.
			String area = OtherUtil.isEmpty(areaModel) ? "所在城区" : String.valueOf(areaModel.name);
            if(isSmallCar){
				shaiXuanQueDingInterface.multiCarsMethod(areaId,area,pinPaiId,pinPai);
            }else{
				// hcDangCiAdpater is assigned further down in initView, which is enough because
				// this handler only runs on a click after construction has finished.
				List<HcDangCiModel> hcDangCiModels = hcDangCiAdpater.getmDatas();
				HcDangCiModel dangCiModel = null;
				for (int i = 0; i < hcDangCiModels.size(); i++) {
					if (hcDangCiModels.get(i).isClick) {
						dangCiModel = hcDangCiModels.get(i);
						break;
					}
				}
				// With no tier selected, 0 and 0 are sent; after tapping the third tier,
				// shaiXuanMethod receives 40 and 80.
				int minInt = OtherUtil.isEmpty(dangCiModel) ? 0 : dangCiModel.minInt;
				int maxInt = OtherUtil.isEmpty(dangCiModel) ? 0 : dangCiModel.maxInt;
				shaiXuanQueDingInterface.shaiXuanMethod(minInt, maxInt, areaId, area, pinPaiId, pinPai);
            }
        });

		// 档次
		hcDangCiAdpater = new HcDangCiAdpater(context);
        mDangCiGridView.setAdapter(hcDangCiAdpater);
		hcDangCiAdpater.setDangCiClickInterface((position, dangCiModel) -> {
			List<HcDangCiModel> list = hcDangCiAdpater.getmDatas();
			for (int i = 0; i < list.size(); i++) {
				HcDangCiModel model = list.get(i);
				model.isClick = i == position;
				list.set(i, model);
			}
			hcDangCiAdpater.setmDatas(list);
		});
        // Tiers are filled at once from the local list, unlike colors, which wait for the HTTP
        // response.
        hcDangCiAdpater.setmDatas(hcDangCiModels());

		// 颜色
		hcColorAdpater = new HcColorAdpater(context);
        colorGridView.setAdapter(hcColorAdpater);
		hcColorAdpater.setHcColorInterface((position, lable, color) -> {
			List<HcColorModel> list = hcColorAdpater.getmDatas();
			for (int i = 0; i < list.size(); i++) {
				HcColorModel model = list.get(i);
				model.isClick = i == position;
				list.set(i, model);
			}
			hcColorAdpater.setmDatas(list);
		});

        //重置
        mResetTextBtn.setOnClickListener(view -> {
            // Reset clears the brand label and id and unflags every color, tier and area, but
            // leaves the current tab as it is.
            mHcPinPaiText.setText("");
            mHcPinPaiText.setTag(null);
            List<HcColorModel> hcColorModels = hcColorAdpater.getmDatas();
            for (int i = 0; i < hcColorModels.size(); i++) {
                HcColorModel model = hcColorModels.get(i);
                model.isClick = false;
                hcColorModels.set(i, model);
            }
            hcColorAdpater.setmDatas(hcColorModels);

            List<HcDangCiModel> hcDangCiModels = hcDangCiAdpater.getmDatas();
            for (int i = 0; i < hcDangCiModels.size(); i++) {
                HcDangCiModel hcDangCiModel = hcDangCiModels.get(i);
                hcDangCiModel.isClick = false;
                hcDangCiModels.set(i, hcDangCiModel);
            }
            hcDangCiAdpater.setmDatas(hcDangCiModels);

			List<CityAreaModel> cityAreaModels = shaiXuanAreaAdpater.getmDatas();
			for (int i = 0; i < cityAreaModels.size(); i++) {
				CityAreaModel cityAreaModel = cityAreaModels.get(i);
				cityAreaModel.isClicked = false;
				cityAreaModels.set(i, cityAreaModel);
			}
			shaiXuanAreaAdpater.setmDatas(cityAreaModels);
        });

        // Colors are requested last, after hcColorAdpater exists, so the success callback has an
        // adapter to fill.
        hcColorMethod();
    }

    /**
     * One instance per tab label, each keeping its own index so that a tap selects that tab.
     */
    class OnShuXingClickMethod implements OnClickListener {
        int index;

        public OnShuXingClickMethod(int index) {
            this.index = index;
        }

        @Override
        public void onClick(View view) {
            carShuXingMethod(index);
        }
    }

    private void carShuXingMethod(int index) {
		// The extra section shows only on the first tab; index 1 hides it with GONE, so it takes
		// no space.
		sign_sx_layout.setVisibility(index == 0 ? VISIBLE : GONE);
		for (int i = 0; i < mCarShuXingTexts.length; i++) {
			mCarShuXingTexts[i].setSelected(i == index);
			mCarShuXingTexts[i].setTextColor(i == index ? 0xFFFFFFFF : Color.parseColor("#B4B4B4"));
		}
    }

    /**
     * Returns the first color flagged as clicked, or null when no color is flagged.
     */
    public HcColorModel getHcColorMethod() {
        List<HcColorModel> list = hcColorAdpater.getmDatas();
        HcColorModel model;
        for (int i = 0; i < list.size(); i++) {
            model = list.get(i);
            if (model.isClick) {
                return model;
            }
        }
        return null;
    }

    /**
     * Sets the visible brand label and stores the id in the tag, where confirm reads it as
     * pinPaiId.
     */
    public void setPinPaiText(String pinpaistr,String id){
        mHcPinPaiText.setText(pinpaistr);
        mHcPinPaiText.setTag(id);
    }

	//获取颜色
    private void hcColorMethod() {
        HttpUtil.Post("https://api.example/api/goods/carColorList", new HttpCallBack<String>() {
            @Override
            public void onSuccess(String result) {
                try {
                    JSONObject object = new JSONObject(result);
					// Only a response whose code equals Constants.success_code replaces the color
					// list; any other code, or an exception while parsing, leaves the adapter
					// unchanged.
					if (object.optInt("code") == Constants.success_code) {
						String data = object.optString("data");
						// The data field is parsed as a JSON array of HcColorModel through a Gson
						// TypeToken so that the generic list type is kept.
						List<HcColorModel> list = new Gson().fromJson(data, new TypeToken<List<HcColorModel>>() {}.getType());
						hcColorAdpater.setmDatas(list);
					}
                } catch (Exception e) {
                }
            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {}
        });
    }

	/**
	 * Replaces the area options; any exception thrown by the adapter is caught here and not passed
	 * to the caller.
	 */
	public void setAreaListData(List<CityAreaModel> list) {
		try {
			shaiXuanAreaAdpater.setmDatas(list);
		} catch (Exception e) {}
	}

    /**
     * Builds six fixed tiers whose minInt and maxInt match the numbers in their labels; the top
     * tier uses 100000 as its upper bound.
     */
    private List<HcDangCiModel> hcDangCiModels() {
		List<HcDangCiModel> list = new ArrayList<>();
        HcDangCiModel model = new HcDangCiModel();
        model.dangciStr = "20万以内";
        model.minInt = 0;
        model.maxInt = 20;
        list.add(model);

		model = new HcDangCiModel();
		model.dangciStr = "20~40万";
		model.minInt = 20;
		model.maxInt = 40;
        list.add(model);

		model = new HcDangCiModel();
		model.dangciStr = "40~80万";
		model.minInt = 40;
		model.maxInt = 80;
        list.add(model);

		model = new HcDangCiModel();
		model.dangciStr = "80~150万";
		model.minInt = 80;
		model.maxInt = 150;
        list.add(model);

		model = new HcDangCiModel();
		model.dangciStr = "150~300万";
		model.minInt = 150;
		model.maxInt = 300;
        list.add(model);

		model = new HcDangCiModel();
		model.dangciStr = "300万以上";
		model.minInt = 300;
		model.maxInt = 100000;
        list.add(model);

        return list;
    }

    public void setShaiXuanQueDingInterface(ShaiXuanQueDingInterface shaiXuanQueDingInterface) {
        this.shaiXuanQueDingInterface = shaiXuanQueDingInterface;
    }

    /**
     * shaiXuanMethod is called on the first tab and multiCarsMethod on the second.
     */
    public interface ShaiXuanQueDingInterface {
		/**
		 * minInt and maxInt are both 0 when no tier is selected, and areaId and pinPaiId are empty
		 * strings, not null, when unset.
		 */
		void shaiXuanMethod(int minInt, int maxInt, String areaId, String areaName, String pinPaiId, String pinPai);
		void multiCarsMethod(String areaId, String areaName, String pinPaiId,String pinPai);
    }

}
