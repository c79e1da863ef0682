// Stand-in for the Hyphenate (Easemob) helpdesk UI kit, not served by any registry here: UIProvider, the UI
// kit's entry point; init keeps the application context.
package com.hyphenate.helpdesk.easeui;

import android.content.Context;

public class UIProvider {
    private static final UIProvider INSTANCE = new UIProvider();
    private Context context;

    public static UIProvider getInstance() {
        return INSTANCE;
    }

    public void init(Context context) {
        this.context = context.getApplicationContext();
    }
}
