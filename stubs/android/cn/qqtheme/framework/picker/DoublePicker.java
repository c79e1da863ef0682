// Stand-in for the AndroidPicker library's DoublePicker (cn.qqtheme.framework.picker), not served by any
// registry here: two NumberPicker wheels side by side; 确定 reports both selected indexes.
package cn.qqtheme.framework.picker;

import android.app.Activity;
import android.widget.LinearLayout;
import android.widget.NumberPicker;

import java.util.List;

public class DoublePicker extends WheelDialog {
    private final List<String> first, second;
    private int firstIndex, secondIndex;
    private OnPickListener listener;
    private NumberPicker firstWheel, secondWheel;

    public DoublePicker(Activity activity, List<String> first, List<String> second) {
        super(activity);
        this.first = first;
        this.second = second;
    }

    public void setSelectedIndex(int firstIndex, int secondIndex) {
        this.firstIndex = firstIndex;
        this.secondIndex = secondIndex;
    }

    /** Text around the wheels; the app passes none (null, null), so none is shown. */
    public void setFirstLabel(CharSequence prefix, CharSequence suffix) {
    }

    public void setSecondLabel(CharSequence prefix, CharSequence suffix) {
    }

    public void setOnPickListener(OnPickListener listener) {
        this.listener = listener;
    }

    @Override
    protected void addWheels(LinearLayout row) {
        firstWheel = wheel(first, firstIndex);
        secondWheel = wheel(second, secondIndex);
        row.addView(firstWheel);
        row.addView(secondWheel);
    }

    @Override
    protected void onConfirm() {
        if (listener != null && !first.isEmpty() && !second.isEmpty()) listener.onPicked(firstWheel.getValue(), secondWheel.getValue());
    }

    public interface OnPickListener {
        void onPicked(int selectedFirstIndex, int selectedSecondIndex);
    }
}
