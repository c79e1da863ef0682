// Stand-in for the Hyphenate (Easemob) helpdesk UI kit, not served by any registry here: UIProvider, the UI
// kit's entry point. Nothing here needs setting up, so init does nothing.
package com.hyphenate.helpdesk.easeui;

import android.content.Context;

public class UIProvider {
    private static final UIProvider INSTANCE = new UIProvider();

    public static UIProvider getInstance() {
        return INSTANCE;
    }

    public void init(Context context) {
    }
}
