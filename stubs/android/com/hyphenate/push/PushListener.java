// Stand-in for the Hyphenate (Easemob) helpdesk chat SDK, not served by any registry here: the push error listener.
package com.hyphenate.push;

public interface PushListener {
    void onError(EMPushType pushType, long errorCode);
}
