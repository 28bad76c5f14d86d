package unnamed;

import android.os.Handler;
import android.os.Looper;

import com.xiang.yun.major.adcore.ad.loader.AdLoader;
import com.xiang.yun.major.adcore.core.XYAdHandler;

import java.util.ArrayDeque;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Observer;

/**
 * One ad slot served by a chain of loaders (from {@code head} by {@code getNext()}), with
 * {@code nextManager} as the fallback once this one has nothing left.
 */
public abstract class BaseAdManager {

    /** The managers that have dispatched loaders, in order. */
    public static class AdQueue extends ArrayDeque<BaseAdManager> {

        /** Lists the manager (once). */
        public void update(BaseAdManager manager) {
            if (!contains(manager)) {
                addLast(manager);
            }
        }

        /** The slot wants ads again: a manager keeping no ready loaders leaves the queue. */
        public void requestUpdate(BaseAdManager manager) {
            if (manager.loaderQueue.isEmpty()) {
                remove(manager);
            } else {
                update(manager);
            }
        }
    }

    public final String slotId;
    public final String tag;
    public final Handler handler = new Handler(Looper.getMainLooper());
    public final StringBuffer logBuffer = new StringBuffer();
    /** Ready loaders kept for later. */
    public final List<AdLoader> loaderQueue = new ArrayList<>();
    /** This manager, as its entry in the queue. */
    public final BaseAdManager holder = this;
    public AdLoader head;
    public AdLoader topLoader;
    public long loadDelay;
    public XYAdHandler adHandler;
    public AdListener listener;
    public BaseAdManager nextManager;
    public boolean stopped;
    public boolean hasCurrent;
    public boolean loadStarted;
    public boolean fetching;
    public boolean hasAdded;
    /** Ready loaders seen. */
    public int loadCount;

    private final AdQueue queue = new AdQueue();
    /** Ready loaders bound to a slot, waiting to be shown. */
    private final Map<String, AdLoader> slots = new HashMap<>();
    private AdLoader current;

    public BaseAdManager(AdManagerConfig config) {
        slotId = config.slotId;
        tag = "AdManager[" + config.slotId + "] ";
        head = config.head;
        topLoader = config.topLoader;
        loadDelay = config.loadDelay;
        adHandler = config.adHandler;
    }

    public abstract void load();

    public abstract AdLoader pollLoader(boolean skipRelease);

    public abstract void notifyNextSlot();

    public abstract void onLoaderError(AdLoader loader);

    public abstract void onLoaderFailedWithPrice(AdLoader loader);

    public abstract void addObserver(Observer observer);

    public abstract LoaderChain getLoaderChain();

    public void release() {
        stopped = true;
        handler.removeCallbacksAndMessages(null);
        queue.remove(this);
        loaderQueue.clear();
        slots.clear();
        listener = null;
    }

    /** No loader left in the chain. */
    public boolean isDone() {
        return head == null;
    }

    public long getStamp() {
        return System.currentTimeMillis();
    }

    public AdQueue getQueue() {
        return queue;
    }

    /** The manager after this one in its queue. */
    public BaseAdManager getNext() {
        Iterator<BaseAdManager> it = queue.iterator();
        while (it.hasNext()) {
            if (it.next() == this) {
                return it.hasNext() ? it.next() : null;
            }
        }
        return null;
    }

    /** Takes the loader out of the chain. */
    public void removeLoader(AdLoader loader) {
        if (head == null || loader == null) {
            return;
        }
        if (head == loader) {
            head = loader.getNext();
            return;
        }
        for (AdLoader l = head; l.getNext() != null; l = l.getNext()) {
            if (l.getNext() == loader) {
                l.setNext(loader.getNext());
                return;
            }
        }
    }

    /** The loader whose ad this manager shows. */
    public AdLoader getHolder() {
        return current;
    }

    public void attachLoader(AdLoader loader) {
        current = loader;
        loaderQueue.remove(loader);
        if (slots.get(slotId) == loader) {
            slots.remove(slotId);
        }
    }

    /** The best ready loader for the slot: the one bound to it or one of the chain from index {@code from}. */
    public AdLoader selectLoader(String slot, int from) {
        AdLoader best = usable(slots.get(slot)) ? slots.get(slot) : null;
        int i = 0;
        for (AdLoader l = head; l != null; l = l.getNext(), i++) {
            if (i >= from && usable(l) && (best == null || l.getPrice() > best.getPrice())) {
                best = l;
            }
        }
        return best;
    }

    /** The best ready loader of the list. */
    public AdLoader pickReady(List<AdLoader> loaders) {
        AdLoader best = null;
        for (AdLoader l : loaders) {
            if (usable(l) && (best == null || l.getPrice() > best.getPrice())) {
                best = l;
            }
        }
        return best;
    }

    /** The best ready loader kept for later, taken out of the list when {@code remove}. */
    public AdLoader peekLoader(boolean remove) {
        AdLoader l = pickReady(loaderQueue);
        if (remove && l != null) {
            loaderQueue.remove(l);
        }
        return l;
    }

    /** Switches to the ad bound to the slot when it is priced above the candidate (or there is none). */
    public boolean checkSwitch(AdLoader candidate) {
        AdLoader bound = slots.get(slotId);
        if (bound == null || bound == candidate || !usable(bound)) {
            return false;
        }
        if (candidate != null && !(bound.getPrice() > candidate.getPrice())) {
            return false;
        }
        attachLoader(bound);
        return true;
    }

    /** The loader's ad goes to the listener: it is no longer kept for later. */
    public void bindLoader(AdLoader loader) {
        if (loader == null) {
            return;
        }
        loaderQueue.remove(loader);
        if (slots.get(slotId) == loader) {
            slots.remove(slotId);
        }
    }

    public void bindSlot(String slot, AdLoader loader) {
        slots.put(slot, loader);
    }

    /** An ad bound to the slot waits for the SDK to be told. */
    public boolean hasPendingAd() {
        return adHandler != null && slots.get(slotId) != null;
    }

    /** A ready loader may serve the slot if it is priced above the top loader. */
    public boolean isCurrentValid(AdLoader loader) {
        return usable(loader) && (topLoader == null || loader.getPrice() > topLoader.getPrice());
    }

    /** Nothing of this manager is ready or still loading. */
    public boolean canDispatch() {
        if (!loaderQueue.isEmpty()) {
            return false;
        }
        for (AdLoader l = head; l != null; l = l.getNext()) {
            if (l.ready || l.isLocked()) {
                return false;
            }
        }
        return true;
    }

    /** Loaders are left to fill the slot again. */
    public boolean canRefill() {
        return !stopped && (head != null || !loaderQueue.isEmpty());
    }

    /** Counts a loader that became ready. */
    public void addLoader(AdLoader loader) {
        loadCount++;
    }

    public void recordLoader(AdLoader loader) {
        if (adHandler != null) {
            adHandler.log(tag + "kept " + loader.getName());
        }
    }

    /** Keeps the manager in the queue while it keeps ready loaders. */
    public void refresh() {
        if (!loaderQueue.isEmpty()) {
            queue.update(holder);
        }
    }

    public void notifyStatus(boolean finished) {
        if (adHandler != null) {
            adHandler.log(tag + (finished ? "finished" : "loading"));
        }
    }

    private static boolean usable(AdLoader l) {
        return l != null && l.valid && l.ready && !l.isExpired();
    }
}
