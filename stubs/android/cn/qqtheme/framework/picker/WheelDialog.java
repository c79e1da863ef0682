// Stand-in for the AndroidPicker library (cn.qqtheme.framework.picker), not served by any registry here:
// the shared part of SinglePicker and DoublePicker, a bottom dialog with 取消/确定 over NumberPicker wheels.
package cn.qqtheme.framework.picker;

import android.app.Activity;
import android.app.Dialog;
import android.graphics.Color;
import android.os.Build;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.NumberPicker;

import java.util.List;

public abstract class WheelDialog {
    protected final Activity activity;
    private boolean dividerVisible = true;
    private boolean cycleDisable;
    private int dividerColor = 0xFFCCCCCC;
    private int textSize = 16;
    private int padLeftRight = 15, padTopBottom = 15;

    protected WheelDialog(Activity activity) {
        this.activity = activity;
    }

    public void setDividerVisible(boolean visible) { dividerVisible = visible; }

    public void setCycleDisable(boolean disable) { cycleDisable = disable; }

    public void setDividerColor(int color) { dividerColor = color; }

    /** In sp. */
    public void setTextSize(int size) { textSize = size; }

    /** In dp. */
    public void setContentPadding(int leftRight, int topBottom) { padLeftRight = leftRight; padTopBottom = topBottom; }

    /** Adds the wheels (see wheel) to the row. */
    protected abstract void addWheels(LinearLayout row);

    /** Called on 确定, after the dialog is closed. */
    protected abstract void onConfirm();

    protected NumberPicker wheel(List<?> items, int selected) {
        NumberPicker p = new NumberPicker(activity);
        p.setDescendantFocusability(ViewGroup.FOCUS_BLOCK_DESCENDANTS);
        if (!items.isEmpty()) {
            String[] shown = new String[items.size()];
            for (int i = 0; i < shown.length; i++) shown[i] = String.valueOf(items.get(i));
            p.setDisplayedValues(shown);
            p.setMinValue(0);
            p.setMaxValue(shown.length - 1);
            p.setValue(selected);
        }
        p.setWrapSelectorWheel(!cycleDisable);
        if (Build.VERSION.SDK_INT >= 29) {
            p.setTextSize(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, textSize, activity.getResources().getDisplayMetrics()));
            p.setSelectionDividerHeight(dividerVisible ? dp(1) : 0);
        }
        return p;
    }

    public void show() {
        Dialog dialog = new Dialog(activity);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        LinearLayout root = new LinearLayout(activity);
        root.setOrientation(LinearLayout.VERTICAL);
        root.setBackgroundColor(Color.WHITE);
        LinearLayout bar = new LinearLayout(activity);
        Button cancel = new Button(activity);
        cancel.setText("取消");
        cancel.setOnClickListener(v -> dialog.dismiss());
        Button ok = new Button(activity);
        ok.setText("确定");
        ok.setOnClickListener(v -> {
            dialog.dismiss();
            onConfirm();
        });
        bar.addView(cancel);
        bar.addView(new View(activity), new LinearLayout.LayoutParams(0, 1, 1));
        bar.addView(ok);
        root.addView(bar);
        if (dividerVisible) {
            View line = new View(activity);
            line.setBackgroundColor(dividerColor);
            root.addView(line, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, dp(1)));
        }
        LinearLayout row = new LinearLayout(activity);
        row.setGravity(Gravity.CENTER);
        row.setPadding(dp(padLeftRight), dp(padTopBottom), dp(padLeftRight), dp(padTopBottom));
        addWheels(row);
        root.addView(row, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        dialog.setContentView(root);
        dialog.setCanceledOnTouchOutside(true);
        Window window = dialog.getWindow();
        window.setGravity(Gravity.BOTTOM);
        window.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        dialog.show();
    }

    private int dp(int v) {
        return Math.round(v * activity.getResources().getDisplayMetrics().density);
    }
}
