// Stand-in for the ad SDK com.xiang.yun.major.adcore (XYAdHandler), written from its callers
// (unnamed.WaterfallAdManager): keeps a text log and the slots it was told about.
package com.xiang.yun.major.adcore.core;

public class XYAdHandler {

    private final StringBuilder log = new StringBuilder();

    public void log(String message) {
        log.append(message).append('\n');
    }

    /** The ad of this slot changed (loaded, failed or kept for later). */
    public void notifySlot(String slotId) {
        log("slot " + slotId);
    }

    public String getLog() {
        return log.toString();
    }
}
