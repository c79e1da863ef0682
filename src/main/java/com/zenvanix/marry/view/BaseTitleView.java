/*
 * A reusable title bar that inflates its own layout into itself and keeps four of the inflated
 * child views in fields. Each public setter forwards one call to one of those cached views: the
 * back click listener, the title text and color, the back icon, or the bar background. Every
 * constructor runs initView first, so all setters can be called as soon as the view exists.
 */
package com.zenvanix.marry.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.zenvanix.marry.R;
import com.zenvanix.marry.util.ViewUtil;

public class BaseTitleView extends LinearLayout {

    private RelativeLayout mBackLayout;
    private TextView mTextTitle;
    private ImageView mbackImage;

    private LinearLayout mBaseTitleLayout;

    public BaseTitleView(Context context) {
        super(context);
        initView(context);
    }

    public BaseTitleView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView(context);
    }

    public BaseTitleView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView(context);
    }

    /**
     * Inflating with this as the root attaches the layout's contents to this view and returns
     * this, so the lookups below search the newly added children.
     */
    private void initView(Context context) {
        View mView = LayoutInflater.from(context).inflate(R.layout.layout_title_bar, this);
        mTextTitle = ViewUtil.find(mView, R.id.base_title_text);
        mBaseTitleLayout = ViewUtil.find(mView, R.id.base_title_layout);
        mBackLayout = ViewUtil.find(mView, R.id.back_image_layout);
        mbackImage = ViewUtil.find(mView, R.id.back_image);
    }

    /**
     *
     * @param listener  左上角按钮点击事件
     */
    public void setOnBackClickMethod(OnClickListener listener){
        // The listener is set on mBackLayout, the container, rather than on mbackImage itself.
        mBackLayout.setOnClickListener(listener);
    }

    /**
     *
     * @param titleText  标题文字
     */
    public void setTitleText(String titleText){
        mTextTitle.setText(titleText);
    }

    /**
     *
     * @param titleColor  标题颜色
     */
    public void setTitleColor(int titleColor){
        // Takes a resolved color value, not a color resource id.
        mTextTitle.setTextColor(titleColor);
    }

    /**
     *
     * @param resId  左上角按钮资源
     */
    public void setBackImage(int resId){
        // Unlike the color setters, this takes a drawable resource id.
        mbackImage.setImageResource(resId);
    }

    /**
     *
     * @param bgColor  标题背景颜色
     */
    public void setTitleBgColor(int bgColor){
        // Colors mBaseTitleLayout, the inflated bar, not this outer view.
        mBaseTitleLayout.setBackgroundColor(bgColor);
    }
}
