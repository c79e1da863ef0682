/*
 * Lets the user pick a city and then one of its areas from a bottom sheet, both lists loaded from
 * the same backend endpoint, and reports the chosen names and ids to a callback. initDialog builds
 * the Dialog, and initViewAndDataMethod creates the two grids with their adapters, the two tab
 * buttons that switch grids and underlines, and the first city request. Loading cities preselects
 * the first one and fetches its areas; tapping a city clears the areas, switches to the area grid
 * and fetches again; tapping an area closes the sheet and calls the listener. The cityModel field
 * is shared by the city load, the taps and the area request, which reads its id when sending.
 */
package com.zenvanix.marry.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.GridView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.zenvanix.marry.R;
import com.zenvanix.marry.adapter.CityOrAreaAdapter;
import com.zenvanix.marry.base.Constants;
import com.zenvanix.marry.mode.CityAreaModel;
import com.zenvanix.marry.util.OtherUtil;
import com.zenvanix.marry.util.ViewUtil;
import com.zenvanix.marry.util.http.HttpCallBack;
import com.zenvanix.marry.util.http.HttpUtil;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

public class CityAreaDialog {

    /*
     * 单例对象实例
     */
    private static CityAreaDialog cityAreaDialog = null;

    public static CityAreaDialog newInstance() {
        if (cityAreaDialog == null) {
            synchronized (CityAreaDialog.class) {
                if (cityAreaDialog == null) {
                    cityAreaDialog = new CityAreaDialog();
                }
            }
        }
        return cityAreaDialog;
    }

    /**
     * The city whose areas are shown or loading; set by the first city load and by each city tap.
     */
    private CityAreaModel cityModel;
    private CityAreaModel areaModel;
    /**
     * Underline views, index 0 for the city tab and index 1 for the area tab.
     */
    private View []lineViews;
    private CityOrAreaAdapter cityAdapter;
    private CityOrAreaAdapter areaAdapter;
    private GridView mCityGridView;
    private GridView mAreaGridView;
    private TextView mCityBtn;
    private TextView mAreaBtn;
    private Dialog dialog;
    private ProgressBar progressBar;
    private void initDialog(Activity context){
        dialog = new Dialog(context,R.style.style_dialog);
        // Once closed, the shared instance is let go, so it keeps no finished screen reachable.
        dialog.setOnDismissListener(d -> cityAreaDialog = null);
        dialog.setContentView(R.layout.fragment_city_area);

        initViewAndDataMethod(context, dialog);

        Window window = dialog.getWindow();
        dialog.setCanceledOnTouchOutside(true);
        WindowManager.LayoutParams lp = window.getAttributes();
        lp.width = WindowManager.LayoutParams.MATCH_PARENT;
        lp.height = WindowManager.LayoutParams.WRAP_CONTENT;
        lp.gravity = Gravity.BOTTOM;
        window.setAttributes(lp);
    }

    public void showDialog(Activity context){
        initDialog(context);
        dialog.show();
    }

    public void cancle(){
        if(OtherUtil.isNotEmpty(dialog))dialog.cancel();
    }


    /**
     * Runs once per built dialog, so every show starts on the city tab with fresh adapters and a
     * new city request.
     */
    private void initViewAndDataMethod(Context context, Dialog newDialog) {
        cityAdapter = new CityOrAreaAdapter(context);
        areaAdapter = new CityOrAreaAdapter( context);

        mCityGridView = ViewUtil.find(newDialog, R.id.city_grid);
        mAreaGridView = ViewUtil.find(newDialog, R.id.area_grid);
        progressBar = ViewUtil.find(newDialog, R.id.progress_bar);
        lineViews = new View[]{ViewUtil.find(newDialog, R.id.city_line_view),ViewUtil.find(newDialog,R.id.area_line_view)};

        titleStateMethod(0);

        mCityGridView.setAdapter(cityAdapter);
        mAreaGridView.setAdapter(areaAdapter);

        mCityGridView.setVisibility(View.VISIBLE);
        mAreaGridView.setVisibility(View.GONE);

        mCityBtn = ViewUtil.find(newDialog, R.id.city_text_btn);
        mAreaBtn = ViewUtil.find(newDialog, R.id.area_text_btn);

        mCityBtn.setOnClickListener(v ->{
            mCityGridView.setVisibility(View.VISIBLE);
            mAreaGridView.setVisibility(View.GONE);
            titleStateMethod(0);
        });

        mAreaBtn.setOnClickListener(v ->{
            mCityGridView.setVisibility(View.GONE);
            mAreaGridView.setVisibility(View.VISIBLE);
            titleStateMethod(1);
        });

        // Marks only the tapped city as clicked, stores it as cityModel, and empties the area grid
        // so the previous city's areas are not shown while the new ones load.
        mCityGridView.setOnItemClickListener((parent, view, position, id) -> {
            List<CityAreaModel>listCitys = cityAdapter.getmDatas();
            for(int i=0; i<listCitys.size(); i++){
                CityAreaModel model =listCitys.get(i);
                model.isClicked = i==position;
                listCitys.set(i,model);
            }
            cityAdapter.setmDatas(listCitys);
            cityModel = cityAdapter.getItem(position);
            areaAdapter.setmDatas(new ArrayList<>());

            mCityGridView.setVisibility(View.GONE);
            mAreaGridView.setVisibility(View.VISIBLE);
            cityAreaMethod();
        });

        // Marks the tapped area; with no listener set it returns and leaves the sheet open,
        // otherwise it dismisses and passes the city's and area's names and ids, the city being
        // whatever cityModel holds at that moment.
        mAreaGridView.setOnItemClickListener((parent, view, position, id) -> {
            List<CityAreaModel>listAreas = areaAdapter.getmDatas();
            for(int i=0; i<listAreas.size(); i++){
                CityAreaModel model =listAreas.get(i);
                model.isClicked = i==position;
                listAreas.set(i,model);
            }
            areaAdapter.setmDatas(listAreas);
            areaModel = areaAdapter.getItem(position);
            // The listener is checked before dismissing, so without one a tap only moves the
            // highlight.
            if(OtherUtil.isEmpty(areaClickMethodInterface))return;
            dialog.dismiss();
            areaClickMethodInterface.clickMethod(cityModel.name,areaModel.name,cityModel.id,areaModel.id);
        });

        // The progress bar covers only the city request; both of its callbacks hide it.
        progressBar.setVisibility(View.VISIBLE);
        cityListMethod();
    }

    /**
     * Index 0 shows the city underline and 1 the area underline; any other value hides both.
     */
    private void titleStateMethod(int index){
        lineViews[0].setVisibility(index==0?View.VISIBLE:View.GONE);
        lineViews[1].setVisibility(index==1?View.VISIBLE:View.GONE);
    }

    /**
     * Requests cities with an empty pid and sort_limit 22. Only code 10000 with cities updates the
     * grid; an empty list, other codes, bad JSON and network errors leave it unchanged and are not
     * reported.
     */
    private void cityListMethod() {
        // Parameters are passed as name/value pairs after the callback: type, pid and sort_limit.
        HttpUtil.Post("https://backend.example/api/index/GetCityDis", new HttpCallBack<String>() {
            @Override
            public void onSuccess(String result) {
                progressBar.setVisibility(View.GONE);
                try {
                    JSONObject jsonObject = new JSONObject(result);
                    if (jsonObject.optInt("code") == Constants.success_code) {
                        List<CityAreaModel> cityAreaModes = new Gson().fromJson(jsonObject.optString("data"), new TypeToken<List<CityAreaModel>>(){}.getType());
                        if( OtherUtil.isListNotEmpty(cityAreaModes)){
                            // The first city is preselected and its areas are requested at once,
                            // so the area grid fills without a tap; that request is sent before
                            // the city grid receives its data.
                            cityAreaModes.get(0).isClicked = true;
                            cityModel = cityAreaModes.get(0);
                            cityAreaMethod();
                            cityAdapter.setmDatas(cityAreaModes);
                        }
                    }
                } catch (Exception e) {
                }
            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
               progressBar.setVisibility(View.GONE);

            }
        }, "type", "city", "pid", "", "sort_limit", "22");

    }

    /**
     * Requests the areas whose pid is the current cityModel id; the first area comes back marked.
     * This request shows no progress bar, and a reply that arrives after another city was tapped
     * is dropped.
     */
    private void cityAreaMethod() {
        final CityAreaModel city = cityModel;
        HttpUtil.Post("https://backend.example/api/index/GetCityDis", new HttpCallBack<String>() {
            @Override
            public void onSuccess(String result) {
                // The captured city is compared by identity, so a reply for a city the user has
                // since tapped away from is ignored.
                if (city != cityModel) return;
                try {
                    JSONObject jsonObject = new JSONObject(result);
                    if (jsonObject.optInt("code") == Constants.success_code) {
                        List<CityAreaModel> cityAreaModes = new Gson().fromJson(jsonObject.optString("data"), new TypeToken<List<CityAreaModel>>(){}.getType());
                        // An empty or missing list throws here and is caught below, so the area
                        // grid keeps its current data, which after a city tap is empty.
                        cityAreaModes.get(0).isClicked = true;
                        areaAdapter.setmDatas(cityAreaModes);
                    }
                } catch (Exception e) {
                }
            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
            }
        }, "type", "area", "pid", String.valueOf(cityModel.id), "sort_limit", "22");

    }



    /**
     * Called only from an area tap; if it is null, choosing an area leaves the sheet open.
     */
    private AreaClickMethodInterface areaClickMethodInterface;
    public void setAreaClickMethodInterface(AreaClickMethodInterface areaClickMethodInterface){
        this.areaClickMethodInterface = areaClickMethodInterface;
    }

    public interface AreaClickMethodInterface{
        void clickMethod(String cityName, String areaName, int cityId,int areaId);
    }

}
