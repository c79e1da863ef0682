// Stand-in for the Hyphenate (Easemob) helpdesk chat SDK, not served by any registry here: the push channel type
// named in PushListener.onError (the app names no value).
package com.hyphenate.push;

public enum EMPushType {
}
