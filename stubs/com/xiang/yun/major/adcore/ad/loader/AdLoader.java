// Stand-in for the ad SDK com.xiang.yun.major.adcore (AdLoader), written from its callers
// (unnamed.WaterfallAdManager, unnamed.BaseAdManager). No network: a loader "loads" at once.
package com.xiang.yun.major.adcore.ad.loader;

public class AdLoader {

    /** Where a loader's ads come from (an ad network). */
    public static class Source {
        private final String sourceType;

        public Source(String sourceType) {
            this.sourceType = sourceType;
        }

        public String getSourceType() {
            return sourceType;
        }
    }

    private final String code;
    private final String name;
    private final double price;
    private final Source source = new Source("standin");
    private AdLoader next;

    /** Usable at all (configured). */
    public boolean valid = true;
    /** Has an ad ready to show. */
    public boolean ready;

    public AdLoader(String code, String name, double price) {
        this.code = code;
        this.name = name;
        this.price = price;
    }

    public String getCode() {
        return code;
    }

    public String getName() {
        return name;
    }

    public Source getSource() {
        return source;
    }

    public double getPrice() {
        return price;
    }

    /** The stand-in scores a loader by its price. */
    public double getScore() {
        return price;
    }

    public String getTypeName() {
        return "interstitial";
    }

    public AdLoader getNext() {
        return next;
    }

    public void setNext(AdLoader next) {
        this.next = next;
    }

    /** The manager has dispatched this loader: the stand-in loads at once, so its ad is ready. */
    public void markDone() {
        ready = true;
    }

    /** Busy loading; the stand-in never is (it loads at once). */
    public boolean isLocked() {
        return false;
    }

    /** The stand-in's loaders have no sub-loaders. */
    public AdLoader getChild() {
        return null;
    }

    /** Gets the ready ad about to be shown; nothing to do in the stand-in. */
    public void prepare() {
    }

    /** The stand-in's ads do not expire. */
    public boolean isExpired() {
        return false;
    }
}
