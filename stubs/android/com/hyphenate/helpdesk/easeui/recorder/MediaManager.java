// Stand-in for the Hyphenate (Easemob) helpdesk UI kit, not served by any registry here: the voice-message player.
// This stand-in plays no voice messages, so there is nothing to release.
package com.hyphenate.helpdesk.easeui.recorder;

public class MediaManager {
    public static void release() {
    }
}
