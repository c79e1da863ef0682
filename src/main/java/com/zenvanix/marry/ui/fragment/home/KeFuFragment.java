/*
 * Inflates fragment_kefu and sets up no views; newInstance takes no arguments and just returns a
 * new fragment.
 */
package com.zenvanix.marry.ui.fragment.home;

import android.view.View;

import com.zenvanix.marry.R;
import com.zenvanix.marry.base.BaseFragment;

/**
 * 首页第 2 页（客服）。点底部“客服”时 MainActivity 直接打开 ChatActivity，本页只占位。
 */
public class KeFuFragment extends BaseFragment {

    public static KeFuFragment newInstance() {
        return new KeFuFragment();
    }

    @Override
    protected int getLayoutResource() {
        return R.layout.fragment_kefu;
    }

    @Override
    protected void initView(View view) {
    }
}
