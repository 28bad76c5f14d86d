package unnamed;

import com.xiang.yun.major.adcore.ad.loader.AdLoader;
import com.xiang.yun.major.adcore.core.XYAdHandler;

/** What a manager is built from: its slot and its chain of loaders (linked by AdLoader.setNext). */
public class AdManagerConfig {

    public final String slotId;
    public final AdLoader head;
    /** Loaders not priced above this one are dropped; null keeps them all. */
    public AdLoader topLoader;
    /** Milliseconds from load() to picking a ready loader. */
    public long loadDelay = 50L;
    public XYAdHandler adHandler;

    public AdManagerConfig(String slotId, AdLoader head) {
        this.slotId = slotId;
        this.head = head;
    }
}
