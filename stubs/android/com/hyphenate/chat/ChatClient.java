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
    private Context context;
    private volatile String currentUser;

    public static ChatClient getInstance() {
        return INSTANCE;
    }

    /** Returns whether the client initialised (signed out): it needs a context and the options' app key and tenant. */
    public boolean init(Context context, Options options) {
        if (context == null || options == null || TextUtils.isEmpty(options.appkey) || TextUtils.isEmpty(options.tenantId)) {
            return false;
        }
        this.context = context.getApplicationContext();
        currentUser = null; // a new start of the app: the sign-in lived in the memory of the last one
        return true;
    }

    /** Signs the user in (remembered in memory) and answers on the calling thread. */
    public void login(String userName, String password, Callback callback) {
        if (TextUtils.isEmpty(userName) || TextUtils.isEmpty(password)) {
            if (callback != null) callback.onError(1, "用户名或密码为空");
            return;
        }
        currentUser = userName;
        if (callback != null) callback.onSuccess();
    }

    public boolean isLoggedInBefore() {
        return currentUser != null;
    }

    /** The signed-in user's name, or null (shown by ChatFragment when the show-nick flag is set). */
    public String currentUserName() {
        return currentUser;
    }

    public ChatManager chatManager() {
        return chatManager;
    }
}
