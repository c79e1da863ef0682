// Stand-in for the Hyphenate (Easemob) helpdesk chat SDK, not served by any registry here: ChatClient as the app
// calls it. No sign-in or chat service is rebuilt; the signed-in user is remembered in memory.
package com.hyphenate.chat;

import android.content.Context;
import android.text.TextUtils;

import com.hyphenate.helpdesk.callback.Callback;

public class ChatClient {
    public static class Options {
        String appkey;
        String tenantId;

        public Options setAppkey(String appkey) {
            this.appkey = appkey;
            return this;
        }

        public Options setTenantId(String tenantId) {
            this.tenantId = tenantId;
            return this;
        }
    }

    private static final ChatClient INSTANCE = new ChatClient();
    private final ChatManager chatManager = new ChatManager();
    private volatile String currentUser;

    public static ChatClient getInstance() {
        return INSTANCE;
    }

    /** Returns whether the client initialised (signed out): it needs the options' app key and tenant. */
    public boolean init(Context context, Options options) {
        if (TextUtils.isEmpty(options.appkey) || TextUtils.isEmpty(options.tenantId)) {
            return false;
        }
        currentUser = null; // a new start of the app: the sign-in lived in the memory of the last one
        return true;
    }

    /** Signs the user in (remembered in memory) and answers on the calling thread. */
    public void login(String userName, String password, Callback callback) {
        currentUser = userName;
        if (callback != null) callback.onSuccess();
    }

    public boolean isLoggedInBefore() {
        return currentUser != null;
    }

    public ChatManager chatManager() {
        return chatManager;
    }
}
