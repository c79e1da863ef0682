// Stand-in for the Hyphenate (Easemob) helpdesk chat SDK, not served by any registry here: the push helper.
// No push service runs here, so no error ever reaches the listener.
package com.hyphenate.push;

public class EMPushHelper {
    private static final EMPushHelper INSTANCE = new EMPushHelper();

    public static EMPushHelper getInstance() {
        return INSTANCE;
    }

    public void setPushListener(PushListener listener) {
    }
}
