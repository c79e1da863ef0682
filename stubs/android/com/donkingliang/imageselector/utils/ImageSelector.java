// Stand-in for the ImageSelector library (com.donkingliang.imageselector), not served by any registry here:
// the builder the app calls, opening ImageSelectorActivity, which returns the ticked paths under SELECT_RESULT.
package com.donkingliang.imageselector.utils;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import androidx.fragment.app.Fragment;

import com.donkingliang.imageselector.ImageSelectorActivity;

import java.util.ArrayList;

/**
 * A builder stores the single flag, limit and preselected paths; start turns them into Intent
 * extras for ImageSelectorActivity, and single mode sends a limit of 1 whatever setMaxSelectCount
 * gave.
 */
public class ImageSelector {
    public static final String SELECT_RESULT = "select_result";
    public static final String EXTRA_MAX = "max_select_count";
    public static final String EXTRA_SINGLE = "is_single";
    public static final String EXTRA_SELECTED = "selected";

    public static ImageSelectorBuilder builder() {
        return new ImageSelectorBuilder();
    }

    public static class ImageSelectorBuilder {
        private boolean single;
        private int maxSelectCount;
        private ArrayList<String> selected;

        /** This stand-in has no camera tile. */
        public ImageSelectorBuilder useCamera(boolean useCamera) { return this; }

        public ImageSelectorBuilder setSingle(boolean single) { this.single = single; return this; }

        /** 0 or less means no limit. */
        public ImageSelectorBuilder setMaxSelectCount(int maxSelectCount) { this.maxSelectCount = maxSelectCount; return this; }

        public ImageSelectorBuilder setSelected(ArrayList<String> selected) { this.selected = selected; return this; }

        public void start(Activity activity, int requestCode) {
            activity.startActivityForResult(intent(activity), requestCode);
        }

        public void start(Fragment fragment, int requestCode) {
            fragment.startActivityForResult(intent(fragment.requireContext()), requestCode);
        }

        private Intent intent(Context context) {
            Intent intent = new Intent(context, ImageSelectorActivity.class);
            intent.putExtra(EXTRA_MAX, single ? 1 : maxSelectCount);
            intent.putExtra(EXTRA_SINGLE, single);
            if (selected != null) intent.putStringArrayListExtra(EXTRA_SELECTED, new ArrayList<>(selected));
            return intent;
        }
    }
}
