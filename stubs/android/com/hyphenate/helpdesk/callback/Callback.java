// Stand-in for the Hyphenate (Easemob) helpdesk chat SDK, not served by any registry here: the result callback
// of ChatClient.login.
package com.hyphenate.helpdesk.callback;

public interface Callback {
    void onSuccess();

    void onError(int code, String error);

    void onProgress(int progress, String status);
}
