// Stand-in for the AndroidPicker library's SinglePicker (cn.qqtheme.framework.picker), not served by any
// registry here: one NumberPicker wheel over the items; 确定 reports the index and item shown.
package cn.qqtheme.framework.picker;

import android.app.Activity;
import android.widget.LinearLayout;
import android.widget.NumberPicker;

import java.util.Arrays;
import java.util.List;

public class SinglePicker<T> extends WheelDialog {
    private final List<T> items;
    private OnItemPickListener<T> listener;
    private NumberPicker wheel;

    public SinglePicker(Activity activity, T[] items) {
        this(activity, Arrays.asList(items));
    }

    public SinglePicker(Activity activity, List<T> items) {
        super(activity);
        this.items = items;
    }

    public void setOnItemPickListener(OnItemPickListener<T> listener) {
        this.listener = listener;
    }

    @Override
    protected void addWheels(LinearLayout row) {
        wheel = wheel(items, 0);
        row.addView(wheel);
    }

    @Override
    protected void onConfirm() {
        if (listener != null && !items.isEmpty()) listener.onItemPicked(wheel.getValue(), items.get(wheel.getValue()));
    }

    public interface OnItemPickListener<T> {
        void onItemPicked(int index, T item);
    }
}
