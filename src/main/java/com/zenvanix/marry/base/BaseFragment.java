/*
 * Fragment counterpart to the activity base. It registers with EventBus in onCreate and
 * unregisters in onDestroy. It inflates the subclass layout in onCreateView and passes it to
 * initView before returning it. It also offers a lazily built loading view, explicit-intent
 * navigation and long toasts.
 */
package com.zenvanix.marry.base;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Toast;

import androidx.fragment.app.Fragment;

import com.zenvanix.marry.event.BaseFragmentEvent;
import com.zenvanix.marry.util.SharedPreferencesUtil;
import com.zenvanix.marry.view.LoadingView;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public abstract class BaseFragment extends Fragment {


    protected SharedPreferencesUtil sharedPreferencesUtil;
    private LoadingView mLoadingView = null;

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        EventBus.getDefault().register(this);
        sharedPreferencesUtil = SharedPreferencesUtil.instanseShareUtil();
    }

    @Override
    public void onDestroy() {
        EventBus.getDefault().unregister(this);
        super.onDestroy();
    }
    /**
     * Uses getActivity(), so call it only while the fragment is attached. After the first call,
     * the same LoadingView is reused.
     */
    public LoadingView getStatusTip() {
        if (mLoadingView == null) {
            mLoadingView = new LoadingView(getActivity());
        }
        return mLoadingView;
    }
    /**
     * Has no body, but its presence gives the class the subscriber method EventBus needs for
     * register in onCreate to succeed.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void baseFragmentMethod(BaseFragmentEvent event) {

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // With a null parent, the root view gets no LayoutParams from its XML layout attributes.
        View view = inflater.inflate(getLayoutResource(), null);
        initView(view);
        return view;
    }

    protected abstract int getLayoutResource();

    protected abstract void initView(View view);

    protected void startActivity(Class cls) {
        Intent intent = new Intent();
        intent.setClass(getActivity(), cls);
        startActivity(intent);
    }
    protected void startActivity(Class cls, int data) {
        Intent intent = new Intent();
        intent.setClass(getActivity(), cls);
        // The int travels under the key "data", so the target reads it with getIntExtra("data",
        // default).
        intent.putExtra("data", data);
        startActivity(intent);
    }

    protected void toast(String str) {
        Toast.makeText(getActivity(), str, Toast.LENGTH_LONG).show();
    }

}
