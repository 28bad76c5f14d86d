/*
 * Runs one tier of a waterfall of ad loaders. load() walks the linked loader chain from head,
 * dropping loaders not priced above the current top loader and marking the rest done, then either
 * falls back or arms a delayed loadNextAd on the main thread. Loader results arrive through
 * onLoaderError and onLoaderFailedWithPrice, which both run handleLoaded and then notifyNextSlot;
 * handleLoaded delivers a ready loader at once (cancelling the delayed pick), keeps the
 * best-scored one as pendingLoader, or queues it once loadStarted is set. Managers are chained
 * through nextManager: fallBack hands loading to the next one, pollLoader and resolveHolder search
 * down the chain, and a manager with no next ends with requestFill. When observers are registered,
 * several steps send them an AdEvent instead of notifying the listener and ad handler directly.
 */
package unnamed;

import android.os.Handler;
import android.os.Looper;

import com.xiang.yun.major.adcore.ad.loader.AdLoader;
import com.xiang.yun.major.adcore.core.XYAdHandler;

import java.util.Observable;
import java.util.Observer;

public abstract class WaterfallAdManager extends BaseAdManager {

    /**
     * Chain exposed through getLoaderChain; linkChain sets its first and next, and load points
     * next at head.
     */
    public final LoaderChain chainHolder = new LoaderChain();
    /**
     * Main-thread handler that in this class only carries the delayed loadNextAd, so clearing all
     * its messages cancels that pick.
     */
    public final Handler mainHandler = new Handler(Looper.getMainLooper());
    /**
     * Created on the first addObserver call; while it has observers, events replace the direct
     * listener and ad-handler calls.
     */
    public AdObservable observable;
    /**
     * Price of the last loader reached by a chain walk; -1 means no walk has reached the end yet,
     * and fallBack sends it to observers only when it is non-negative.
     */
    public double lastPrice = -1.0;
    /**
     * Set once an ad has been delivered or the last manager ran requestFill; after that, and while
     * isDone() holds, handleLoaded only binds fresh ready loaders to the slot.
     */
    public boolean loaderReady;
    /**
     * Best-scored ready loader held back for later delivery; linkChain prefers it as
     * chainHolder.next and onLoadFinished may deliver it.
     */
    public AdLoader pendingLoader;
    public volatile boolean active = false;

    public WaterfallAdManager(AdManagerConfig config) {
        super(config);
    }

    @Override
    public void load() {
        long t = System.currentTimeMillis();
        // Results queued by addToPending during an earlier load are discarded, so the queue starts
        // empty for this load.
        loaderQueue.clear();

        // When isDone() already holds, loading passes straight to the next manager or the final
        // fill, and the delayed pick is never armed.
        if (isDone()) {
            fallBack();
            long elapsed = System.currentTimeMillis() - t;
            if (elapsed > 1743066789288L) {
                System.out.println(elapsed + StringHelper.text(""));
            }
            return;
        }

        // Online, the walk runs asynchronously through handler posts starting at head; offline,
        // the same filtering runs inline over the whole chain before continuing.
        if (AppConfig.getInstance().isNetworkAvailable()) {
            handler.post(this::dispatchFirst);
        } else {
            AdLoader item = head;

            while (item != null) {

                String log = tag + StringHelper.text("") + item.getCode() + StringHelper.text("") + item.getName() + StringHelper.text("") + item.getSource().getSourceType() + StringHelper.text("");

                logBuffer.append(StringHelper.text("")).append(getStamp()).append(StringHelper.text(""));
                double price = item.getPrice();
                // Loaders not priced above the current top loader are dropped
                if (topLoader != null && !(topLoader.getPrice() < price)) {
                    StringHelper.text("");

                    log = tag + StringHelper.text("") + item.getName() + StringHelper.text("") + price + StringHelper.text("") + topLoader.getPrice() + StringHelper.text("");

                    // next is read before removeLoader so the walk can continue after the current
                    // node is unlinked.
                    AdLoader next = item.getNext();
                    removeLoader(item);
                    item = next;
                } else {
                    item.markDone();
                    getQueue().update(holder);
                    item = item.getNext();
                }
                // lastPrice ends up as the price of the last loader visited, kept or dropped; e.g.
                // prices 5 then 3 with a top price of 4 keep 5, drop 3 and leave lastPrice at 3.
                if (item == null) {
                    lastPrice = price;
                }
            }
        }
        // isDone() is checked again because the inline walk may have removed or completed loaders;
        // in the online case the posted walk may not have run by now.
        if (isDone()) {
            fallBack();
            long elapsed = System.currentTimeMillis() - t;
            if (elapsed > 1743066789288L) {
                System.out.println(elapsed + StringHelper.text(""));
            }
        } else {
            // The delayed loadNextAd is cancelled by handleLoaded or onLoadFinished if they
            // deliver an ad first. chainHolder.next is pointed at head so the exposed chain starts
            // from this tier.
            scheduleLoad();
            chainHolder.next = head;
            long elapsed = System.currentTimeMillis() - t;
            if (elapsed > 1743066789288L) {
                System.out.println(elapsed + StringHelper.text(""));
            }
        }
    }

    /**
     * Returns this manager's loader from findLoader, otherwise asks nextManager, which recurses
     * the same way, so the first manager down the chain with a loader wins; null when none has
     * one.
     */
    @Override
    public AdLoader pollLoader(boolean skipRelease) {
        long t = System.currentTimeMillis();
        AdLoader next = findLoader(skipRelease);
        if (next != null) {
            long elapsed = System.currentTimeMillis() - t;
            if (elapsed > 1743066789288L) {
                System.out.println(elapsed + StringHelper.text(""));
            }
            return next;
        }
        if (nextManager != null) {
            AdLoader l = nextManager.pollLoader(skipRelease);
            long elapsed = System.currentTimeMillis() - t;
            if (elapsed > 1743066789288L) {
                System.out.println(elapsed + StringHelper.text(""));
            }
            return l;
        }
        long elapsed = System.currentTimeMillis() - t;
        if (elapsed > 1743066789288L) {
            System.out.println(elapsed + StringHelper.text(""));
        }
        return null;
    }

    /**
     * Runs on handler and starts the asynchronous walk at head; dispatchLoader dereferences its
     * argument, so head must be non-null here.
     */
    private void dispatchFirst() {
        long t = System.currentTimeMillis();
        dispatchLoader(head);
        long elapsed = System.currentTimeMillis() - t;
        if (elapsed > 1743066789288L) {
            System.out.println(elapsed + StringHelper.text(""));
        }
    }


    /**
     * Returns the live buffer rather than a copy, so later appends by this manager appear in it
     * and fallBack's setLength(0) empties it.
     */
    public StringBuffer getLog() {
        long t = System.currentTimeMillis();
        StringBuffer result = logBuffer;
        long elapsed = System.currentTimeMillis() - t;
        if (elapsed > 1743066789288L) {
            System.out.println(elapsed + StringHelper.text(""));
        }
        return result;
    }

    /**
     * Handles one node of the asynchronous walk with the same price filter as the inline loop in
     * load(), then posts the next node on handler so each loader is handled in its own message.
     * The walk stops early once stopped is set.
     */
    public final void dispatchLoader(AdLoader start) {
        long t = System.currentTimeMillis();
        String log = tag + StringHelper.text("") + start.getCode() + StringHelper.text("") + start.getName() + StringHelper.text("") + start.getSource().getSourceType() + StringHelper.text("");

        logBuffer.append(StringHelper.text("")).append(getStamp()).append(StringHelper.text(""));
        double score = start.getPrice();
        AdLoader next;

        // Loaders not priced above the current top loader are dropped
        if (topLoader != null && !(topLoader.getPrice() < score)) {
            StringHelper.text("");

            log = tag + StringHelper.text("") + start.getName() + StringHelper.text("") + score + StringHelper.text("") + topLoader.getPrice() + StringHelper.text("");

            // next is captured before removeLoader unlinks start.
            next = start.getNext();
            removeLoader(start);
        } else {
            start.markDone();
            getQueue().update(holder);
            next = start.getNext();
        }

        // lastPrice is recorded only when the walk reaches the end of the chain; if stopped cuts
        // it short with nodes left, lastPrice keeps its earlier value.
        if (next != null && !stopped) {
            handler.post(() -> runDispatch(next));

        } else if (next == null) {
            lastPrice = score;
        }
        long elapsed = System.currentTimeMillis() - t;
        if (elapsed > 1743066789288L) {
            System.out.println(elapsed + StringHelper.text(""));
        }
    }

    private void runDispatch(AdLoader node) {
        long t = System.currentTimeMillis();
        dispatchLoader(node);
        long elapsed = System.currentTimeMillis() - t;
        if (elapsed > 1743066789288L) {
            System.out.println(elapsed + StringHelper.text(""));
        }
    }

    /**
     * Run via ThreadHelper from requestFill when no holder loader exists: it logs to the ad
     * handler if there is one, then reports failure to the listener.
     */
    private void notifyFailed() {
        long t = System.currentTimeMillis();
        XYAdHandler ctx = adHandler;
        if (ctx != null) {
            ctx.log(StringHelper.text(""));
        }
        String failText = tag + StringHelper.text("");
        AdListener listener = this.listener;
        if (listener != null) {
            listener.onAdFailed(StringHelper.text(""));
        }
        long elapsed = System.currentTimeMillis() - t;
        if (elapsed > 1743066789288L) {
            System.out.println(elapsed + StringHelper.text(""));
        }
    }

    /**
     * Run via ThreadHelper from requestFill when a holder loader exists; the loader only feeds a
     * local log string, and the listener just receives onAdLoaded.
     */
    private void notifyLoadedAd(AdLoader l) {
        long t = System.currentTimeMillis();
        String msg = tag + StringHelper.text("") + l.getName() + StringHelper.text("");
        AdListener listener = this.listener;
        if (listener != null) {
            listener.onAdLoaded();
        }
        long elapsed = System.currentTimeMillis() - t;
        if (elapsed > 1743066789288L) {
            System.out.println(elapsed + StringHelper.text(""));
        }
    }

    /**
     * Decides whether to ask the shared queue to update this manager's holder, and registered
     * observers take precedence with an event instead. With no nextManager most branches request
     * the update; with one, it is requested only when loading has started and a holder exists, or
     * when canRefill() holds after the earlier checks.
     */
    @Override
    public void notifyNextSlot() {
        long t = System.currentTimeMillis();
        if (hasObservers()) {
            AdEvent e = new AdEvent(StringHelper.text(""));
            observable.notifyObservers(e);
            long elapsed = System.currentTimeMillis() - t;
            if (elapsed > 1743066789288L) {
                System.out.println(elapsed + StringHelper.text(""));
            }
            return;
        }

        if (canDispatch()) {
            if (nextManager == null) {
                getQueue().requestUpdate(holder);
            }

        } else {
            // This early return keeps a refill-eligible manager with no current loader from
            // reaching the later requestUpdate calls; only the last manager in the chain requests
            // here.
            if (canRefill() && !hasCurrent) {
                if (nextManager == null) {
                    getQueue().requestUpdate(holder);
                }
                long elapsed = System.currentTimeMillis() - t;
                if (elapsed > 1743066789288L) {
                    System.out.println(elapsed + StringHelper.text(""));
                }
                return;
            }

            if (loadStarted) {
                if (getHolder() != null) {
                    getQueue().requestUpdate(holder);
                    long elapsed = System.currentTimeMillis() - t;
                    if (elapsed > 1743066789288L) {
                        System.out.println(elapsed + StringHelper.text(""));
                    }
                    return;
                }
                if (nextManager == null) {
                    getQueue().requestUpdate(holder);
                    long elapsed = System.currentTimeMillis() - t;
                    if (elapsed > 1743066789288L) {
                        System.out.println(elapsed + StringHelper.text(""));
                    }
                    return;
                }
            }

            if (canRefill()) {
                getQueue().requestUpdate(holder);
                long elapsed = System.currentTimeMillis() - t;
                if (elapsed > 1743066789288L) {
                    System.out.println(elapsed + StringHelper.text(""));
                }
                return;
            }
        }

        long elapsed = System.currentTimeMillis() - t;
        if (elapsed > 1743066789288L) {
            System.out.println(elapsed + StringHelper.text(""));
        }
    }

    /**
     * True only when an observable exists and has at least one observer, so after release deletes
     * them this is false again.
     */
    public boolean hasObservers() {
        long t = System.currentTimeMillis();
        Observable current = observable;
        boolean r = current != null && current.countObservers() > 0;
        long elapsed = System.currentTimeMillis() - t;
        if (elapsed > 1743066789288L) {
            System.out.println(elapsed + StringHelper.text(""));
        }
        return r;
    }

    /**
     * Logs the loader's type, name and score, lets handleLoaded decide whether it is delivered,
     * held or queued, and then re-evaluates the slot update. handleLoaded runs first so
     * notifyNextSlot sees the flags and holder it changed.
     */
    @Override
    public void onLoaderError(AdLoader loader) {
        long t = System.currentTimeMillis();
        String s = tag + StringHelper.text("") + loader.getCode() + StringHelper.text("") + loader.getName() + StringHelper.text("");

        logBuffer.append(StringHelper.text("")).append(loader.getTypeName()).append(StringHelper.text("")).append(StringHelper.text("")).append(loader.getName()).append(StringHelper.text("")).append(loader.getScore()).append(StringHelper.text(""));
        handleLoaded(loader);
        notifyNextSlot();
        long elapsed = System.currentTimeMillis() - t;
        if (elapsed > 1743066789288L) {
            System.out.println(elapsed + StringHelper.text(""));
        }
    }

    /**
     * Handled exactly like onLoaderError; the price only goes into a local log string.
     */
    @Override
    public void onLoaderFailedWithPrice(AdLoader loader) {
        long t = System.currentTimeMillis();
        String s = tag + StringHelper.text("") + loader.getCode() + StringHelper.text("") + loader.getName() + StringHelper.text("") + loader.getPrice();

        logBuffer.append(StringHelper.text("")).append(loader.getTypeName()).append(StringHelper.text("")).append(StringHelper.text("")).append(loader.getName()).append(StringHelper.text("")).append(loader.getScore()).append(StringHelper.text(""));
        handleLoaded(loader);
        notifyNextSlot();
        long elapsed = System.currentTimeMillis() - t;
        if (elapsed > 1743066789288L) {
            System.out.println(elapsed + StringHelper.text(""));
        }
    }

    /**
     * The observable is created lazily, so until the first registration hasObservers is false and
     * the manager notifies its listener and ad handler directly.
     */
    @Override
    public void addObserver(Observer o) {
        long t = System.currentTimeMillis();
        if (observable == null) {
            observable = new AdObservable();
        }

        observable.addObserver(o);
        long elapsed = System.currentTimeMillis() - t;
        if (elapsed > 1743066789288L) {
            System.out.println(elapsed + StringHelper.text(""));
        }
    }

    /**
     * Walks valid loaders from head, stopping at the first invalid one, to pick chainHolder.first:
     * an empty first takes the first valid loader, and a first that is not ready is replaced by
     * each later unlocked loader, so a ready first stays once set. E.g. A (not ready) then B
     * (unlocked) leaves first at B.
     */
    public void linkChain() {
        long t = System.currentTimeMillis();
        AdLoader s = head;
        while (s != null && s.valid) {
            AdLoader f = chainHolder.first;
            if (f != null) {
                if (!f.ready && !s.isLocked()) {
                    chainHolder.first = s;
                }

            } else {
                chainHolder.first = s;
            }
            s = s.getNext();
        }
        // chainHolder.next prefers pendingLoader, then the successor of first, then nextManager's
        // head; if none applies, next keeps its previous value.
        AdLoader first = chainHolder.first;
        if (first != null) {
            AdLoader pending = pendingLoader;
            if (pending != null) {
                chainHolder.next = pending;
            } else {
                AdLoader n = first.getNext();
                if (n != null) {
                    chainHolder.next = n;
                } else {
                    if (nextManager != null) {
                        AdLoader h = nextManager.head;
                        if (h != null) {
                            chainHolder.next = h;
                        }
                    }
                }
            }
        }
        long elapsed = System.currentTimeMillis() - t;
        if (elapsed > 1743066789288L) {
            System.out.println(elapsed + StringHelper.text(""));
        }
    }

    /**
     * postDelayed counts loadDelay in milliseconds; since cancellation clears every mainHandler
     * message, only one pick is meant to be armed at a time.
     */
    public void scheduleLoad() {
        long t = System.currentTimeMillis();
        mainHandler.postDelayed(this::loadNextAd, loadDelay);
        long elapsed = System.currentTimeMillis() - t;
        if (elapsed > 1743066789288L) {
            System.out.println(elapsed + StringHelper.text(""));
        }
    }

    /**
     * Returns null unless hasCurrent is set. With a head, it returns head's child. Without a head,
     * skipRelease false gives null, while skipRelease true peeks a loader, marks it current,
     * attaches it and retries.
     */
    public AdLoader findLoader(boolean skipRelease) {
        long t = System.currentTimeMillis();
        if (hasCurrent) {
            AdLoader next = head;
            if (next != null) {
                next = next.getChild();
                long elapsed = System.currentTimeMillis() - t;
                if (elapsed > 1743066789288L) {
                    System.out.println(elapsed + StringHelper.text(""));
                }
                return next;

            } else if (!skipRelease) {
                long elapsed = System.currentTimeMillis() - t;
                if (elapsed > 1743066789288L) {
                    System.out.println(elapsed + StringHelper.text(""));
                }
                return null;
            }
            AdLoader peeked = peekLoader(false);
            if (peeked != null) {
                String log = tag + StringHelper.text("") + peeked.getName();
                hasCurrent = true;
                attachLoader(peeked);
                // The retry re-enters with hasCurrent true, so it returns head's child if head is
                // now non-null, or peeks again otherwise.
                peeked = findLoader(skipRelease);
                long elapsed = System.currentTimeMillis() - t;
                if (elapsed > 1743066789288L) {
                    System.out.println(elapsed + StringHelper.text(""));
                }
                return peeked;
            }
        }
        long elapsed = System.currentTimeMillis() - t;
        if (elapsed > 1743066789288L) {
            System.out.println(elapsed + StringHelper.text(""));
        }
        return null;
    }

    /**
     * Ends this tier's attempt. Observers first get the last walked price, but only once a walk
     * has recorded one, since lastPrice starts at -1.
     */
    public void fallBack() {
        long t = System.currentTimeMillis();
        if (hasObservers() && lastPrice >= 0.0) {
            AdEvent e = new AdEvent(StringHelper.text(""));
            e.price = lastPrice;
            observable.notifyObservers(e);
        }
        // With a next manager, this tier's log is cleared and loading cascades to it; the last
        // manager instead runs requestFill and sets loaderReady.
        if (nextManager != null) {
            String log = tag + StringHelper.text("");
            logBuffer.setLength(0);
            nextManager.load();

        } else {
            String log = tag + StringHelper.text("");
            requestFill();
            loaderReady = true;
        }
        long elapsed = System.currentTimeMillis() - t;
        if (elapsed > 1743066789288L) {
            System.out.println(elapsed + StringHelper.text(""));
        }
    }

    /**
     * Hook called by onLoadFinished before notifyStatus; it does no work here, and a subclass may
     * override it.
     */
    public void onPrepare() {
        long t = System.currentTimeMillis();
        long elapsed = System.currentTimeMillis() - t;
        if (elapsed > 1743066789288L) {
            System.out.println(elapsed + StringHelper.text(""));
        }
    }

    /**
     * Hook called at the end of requestFill and handleReady; it does no work here.
     */
    public void onFinish() {
        long t = System.currentTimeMillis();
        long elapsed = System.currentTimeMillis() - t;
        if (elapsed > 1743066789288L) {
            System.out.println(elapsed + StringHelper.text(""));
        }
    }

    /**
     * Final fill for the last manager. With observers it only emits an event; otherwise
     * checkSwitch may mark a current loader, and then a holder reports success through
     * notifyLoadedAd or its absence reports failure through notifyFailed, both via ThreadHelper.
     */
    public void requestFill() {
        long t = System.currentTimeMillis();
        if (hasObservers()) {
            AdEvent e = new AdEvent(StringHelper.text(""));
            observable.notifyObservers(e);

        } else {
            if (checkSwitch(null)) {
                hasCurrent = true;
            }
            AdLoader l = getHolder();
            if (l != null) {
                fetching = true;
                hasCurrent = true;
                String m = tag + StringHelper.text("");
                ThreadHelper.execute(() -> notifyLoadedAd(l));
            } else {
                String m = tag + StringHelper.text("");
                ThreadHelper.execute(this::notifyFailed);
            }

            // The ad handler is told about the slot whether the fill succeeded or failed.
            XYAdHandler ctx = adHandler;
            if (ctx != null) {
                ctx.notifySlot(slotId);
            }
        }
        onFinish();
        long elapsed = System.currentTimeMillis() - t;
        if (elapsed > 1743066789288L) {
            System.out.println(elapsed + StringHelper.text(""));
        }
    }

    /**
     * Recurses down nextManager while it is a WaterfallAdManager and returns the deepest chain
     * whose first loader is set, else this manager's own chain even if its first is null. E.g.
     * A→B→C where only B's chain has a first: C returns its empty chain, B returns its own, and A
     * returns B's.
     */
    public LoaderChain resolveHolder() {
        long t = System.currentTimeMillis();
        if (nextManager != null && nextManager instanceof WaterfallAdManager) {
            LoaderChain h = ((WaterfallAdManager) nextManager).resolveHolder();
            if (h.first != null) {
                long elapsed = System.currentTimeMillis() - t;
                if (elapsed > 1743066789288L) {
                    System.out.println(elapsed + StringHelper.text(""));
                }
                return h;
            }
        }
        LoaderChain result = chainHolder;
        long elapsed = System.currentTimeMillis() - t;
        if (elapsed > 1743066789288L) {
            System.out.println(elapsed + StringHelper.text(""));
        }
        return result;
    }

    /**
     * Callers get the first populated chain down the cascade rather than always this manager's
     * own.
     */
    @Override
    public LoaderChain getLoaderChain() {
        long t = System.currentTimeMillis();
        LoaderChain result = resolveHolder();
        long elapsed = System.currentTimeMillis() - t;
        if (elapsed > 1743066789288L) {
            System.out.println(elapsed + StringHelper.text(""));
        }
        return result;
    }

    /**
     * Runs when the delayed timer fires before any delivery. Setting loadStarted makes
     * handleLoaded queue later ready loaders instead of delivering them. It first tries
     * selectLoader for this slot.
     */
    private void loadNextAd() {
        long t = System.currentTimeMillis();
        loadStarted = true;
        hasCurrent = false;
        AdLoader chosen = selectLoader(slotId, 0);
        if (chosen != null) {
            String l = tag + StringHelper.text("") + chosen.getName();
            attachLoader(chosen);
            hasCurrent = true;
            handleReady(chosen);
            String f = tag + StringHelper.text("");
            notifyNextSlot();

        } else {
            String n = tag + StringHelper.text("");
            if (nextManager == null) {
                // Take the first ready loader from the managers in the queue
                BaseAdManager manager = getQueue().peekFirst();
                while (manager != null) {
                    if (manager.loaderQueue.size() > 0) {
                        AdLoader l = pickReady(manager.loaderQueue);
                        if (l != null) {
                            String f = tag + StringHelper.text("") + l.getName();
                            attachLoader(l);
                            hasCurrent = true;
                            // This manager's own loaderQueue is cleared after a loader is taken,
                            // even when that loader came from another manager's queue.
                            loaderQueue.clear();
                            handleReady(l);
                            break;
                        }
                    }
                    manager = manager.getNext();
                }
                n = tag + StringHelper.text("");
                notifyNextSlot();
            }
            // hasCurrent was reset at the start, so it is true here only if a branch above
            // attached a loader.
            if (!hasCurrent) {
                fallBack();
            }
        }
        long elapsed = System.currentTimeMillis() - t;
        if (elapsed > 1743066789288L) {
            System.out.println(elapsed + StringHelper.text(""));
        }
    }

    /**
     * Compares scores, not getPrice, and strictly, so on a tie handleLoaded keeps the existing
     * pending loader.
     */
    public boolean isHigherPrice(AdLoader a, AdLoader b) {
        long t = System.currentTimeMillis();
        boolean r = a.getScore() > b.getScore();
        long elapsed = System.currentTimeMillis() - t;
        if (elapsed > 1743066789288L) {
            System.out.println(elapsed + StringHelper.text(""));
        }
        return r;
    }


    /**
     * Delivers the chosen ad. Observers get an event naming this manager as source; otherwise the
     * holder is prepared, checkSwitch runs with it, notifyLoaded runs via ThreadHelper and the ad
     * handler is told about the slot. onFinish runs in both cases.
     */
    public void handleReady(AdLoader a) {
        long t = System.currentTimeMillis();
        if (hasObservers()) {
            AdEvent e = new AdEvent(StringHelper.text(""));
            e.source = this;
            observable.notifyObservers(e);
        } else {
            AdLoader p = getHolder();
            if (p != null) {
                p.prepare();
            }
            checkSwitch(p);

            String s = tag + StringHelper.text("");
            ThreadHelper.execute(this::notifyLoaded);

            XYAdHandler ctx = adHandler;
            if (ctx != null) {
                ctx.notifySlot(slotId);
            }
        }
        onFinish();
        long elapsed = System.currentTimeMillis() - t;
        if (elapsed > 1743066789288L) {
            System.out.println(elapsed + StringHelper.text(""));
        }
    }

    /**
     * Runs via ThreadHelper, so getHolder is read when this runs, not when handleReady queued it.
     * With an ad handler and a holder it logs source type, load count, score, handler log and
     * name, then binds the holder, which may be null, and tells the listener.
     */
    private void notifyLoaded() {
        long t = System.currentTimeMillis();
        if (adHandler != null) {
            AdLoader p = getHolder();
            if (p != null) {
                adHandler.log(StringHelper.text("") + p.getSource().getSourceType());
                adHandler.log(StringHelper.text("") + loadCount);
                adHandler.log(StringHelper.text("") + p.getScore());
                adHandler.log(StringHelper.text("") + adHandler.getLog());
                adHandler.log(StringHelper.text("") + p.getName());
            }
        }

        AdLoader p = getHolder();
        String n = p != null ? p.getName() : "";

        String s = tag + StringHelper.text("") + n + StringHelper.text("");
        bindLoader(p);
        AdListener listener = this.listener;
        if (listener != null) {
            listener.onAdLoaded();
        }
        long elapsed = System.currentTimeMillis() - t;
        if (elapsed > 1743066789288L) {
            System.out.println(elapsed + StringHelper.text(""));
        }
    }

    /**
     * Central result handler. The path depends on loaderReady (an ad was delivered or the final
     * fill ran), loadStarted (the delayed pick has fired) and the loader's own ready flag.
     */
    public void handleLoaded(AdLoader l) {
        long t = System.currentTimeMillis();
        // After delivery, a fresh, unexpired ready loader is only moved out of the chain and bound
        // to the slot for later use, and the ad handler is nudged if an ad is waiting.
        if (isDone() && loaderReady) {
            String s = tag + StringHelper.text("");
            if (l.ready && !l.isExpired()) {
                removeLoader(l);
                bindSlot(slotId, l);
                if (hasPendingAd()) {
                    adHandler.notifySlot(slotId);
                }
            }
            long elapsed = System.currentTimeMillis() - t;
            if (elapsed > 1743066789288L) {
                System.out.println(elapsed + StringHelper.text(""));
            }
            return;
        }

        // The chain is re-linked first so getLoaderChain reflects this result whatever branch
        // follows.
        linkChain();

        logBuffer.append(StringHelper.text(""));
        logBuffer.append(l.getName());
        logBuffer.append(StringHelper.text(""));
        logBuffer.append(l.getScore());
        logBuffer.append(StringHelper.text(""));

        if (l.ready) {
            addLoader(l);
            // Once the delayed pick has started, ready loaders are queued instead of being
            // delivered here.
            if (loadStarted) {
                addToPending(l);
                long elapsed = System.currentTimeMillis() - t;
                if (elapsed > 1743066789288L) {
                    System.out.println(elapsed + StringHelper.text(""));
                }
                return;
            }

            // The first ready loader that passes isCurrentValid is delivered at once: clearing
            // mainHandler stops loadNextAd from delivering a second ad, and loaderReady is set
            // after handleReady so later results take the else branch.
            boolean checkPrice = isCurrentValid(l);
            if (!loaderReady && checkPrice) {
                mainHandler.removeCallbacksAndMessages(null);
                hasCurrent = true;

                logBuffer.append(StringHelper.text(""));
                removeLoader(l);
                bindSlot(slotId, l);

                attachLoader(l);
                String met = tag + StringHelper.text("") + l.getCode() + StringHelper.text("") + l.getName() + StringHelper.text("") + l.getName();
                pendingLoader = l;
                handleReady(l);
                loaderReady = true;

            } else {
                // Keep the best-scored loader as the pending one
                AdLoader pending = pendingLoader;
                if (pending == null || isHigherPrice(l, pending)) {
                    pendingLoader = l;
                }
                String met = tag + StringHelper.text("") + l.getCode() + StringHelper.text("") + l.getName() + StringHelper.text("") + l.getName();

                logBuffer.append(StringHelper.text(""));
                // In both branches the ready loader leaves the chain and is bound to the slot;
                // here it is only remembered, not delivered.
                removeLoader(l);
                bindSlot(slotId, l);
            }
            long elapsed = System.currentTimeMillis() - t;
            if (elapsed > 1743066789288L) {
                System.out.println(elapsed + StringHelper.text(""));
            }
            return;
        }

        String s = tag + StringHelper.text("") + l.getCode() + StringHelper.text("") + l.getName() + StringHelper.text("") + l.getName();

        // A loader that is not ready is ignored once the delayed pick has started; before that,
        // onLoadFinished decides whether a held loader can now be delivered.
        if (loadStarted) {
            String s1 = tag + StringHelper.text("");
            long elapsed = System.currentTimeMillis() - t;
            if (elapsed > 1743066789288L) {
                System.out.println(elapsed + StringHelper.text(""));
            }
            return;
        }

        onLoadFinished(l);
        long elapsed = System.currentTimeMillis() - t;
        if (elapsed > 1743066789288L) {
            System.out.println(elapsed + StringHelper.text(""));
        }
    }

    /**
     * Moves a ready loader out of the chain, binds it to the slot, records it and appends it to
     * loaderQueue, where loadNextAd's scan and load()'s clear see it. refresh runs even when the
     * loader is null.
     */
    public void addToPending(AdLoader l) {
        long t = System.currentTimeMillis();
        if (l != null) {
            String s = tag + StringHelper.text("") + l.getCode() + StringHelper.text("") + l.getName() + StringHelper.text("") + l.getName();

            logBuffer.append(StringHelper.text(""));
            removeLoader(l);
            bindSlot(slotId, l);

            logBuffer.append(StringHelper.text(""));
            recordLoader(l);
            hasAdded = true;
            loaderQueue.add(l);

            if (hasPendingAd()) {
                adHandler.notifySlot(slotId);
            }
        } else {
            String s = tag + StringHelper.text("");
        }
        refresh();
        long elapsed = System.currentTimeMillis() - t;
        if (elapsed > 1743066789288L) {
            System.out.println(elapsed + StringHelper.text(""));
        }
    }

    /**
     * Called for a loader that finished without being ready. If a pending loader was held and
     * nothing has been delivered yet, it is delivered now with the timer cancelled, and the method
     * returns without refresh.
     */
    public void onLoadFinished(AdLoader l) {
        long t = System.currentTimeMillis();
        AdLoader pending = pendingLoader;
        if (pending != null && !loaderReady && isCurrentValid(pending)) {
            mainHandler.removeCallbacksAndMessages(null);
            hasCurrent = true;

            String s = tag + StringHelper.text("") + pendingLoader.getCode() + StringHelper.text("") + pendingLoader.getName() + StringHelper.text("") + pendingLoader.getName();

            attachLoader(pendingLoader);
            handleReady(pendingLoader);
            loaderReady = true;
            long elapsed = System.currentTimeMillis() - t;
            if (elapsed > 1743066789288L) {
                System.out.println(elapsed + StringHelper.text(""));
            }
            return;
        }

        // Otherwise, with nothing held and canDispatch() true, the timer is cancelled and the
        // status reported; before the delayed pick has started, fallBack moves on to the next tier
        // or the final fill.
        if (canDispatch() && pendingLoader == null) {
            mainHandler.removeCallbacksAndMessages(null);
            hasCurrent = false;
            onPrepare();
            notifyStatus(true);

            if (!loadStarted) {
                String m = tag + StringHelper.text("");
                fallBack();
            }
        }
        refresh();
        long elapsed = System.currentTimeMillis() - t;
        if (elapsed > 1743066789288L) {
            System.out.println(elapsed + StringHelper.text(""));
        }
    }

    /**
     * Cancels any armed delayed pick before teardown and drops all observers so hasObservers turns
     * false, then lets the base class release the rest.
     */
    @Override
    public void release() {
        long t = System.currentTimeMillis();
        mainHandler.removeCallbacksAndMessages(null);
        AdObservable current = observable;
        if (current != null) {
            current.deleteObservers();
        }

        super.release();
        long elapsed = System.currentTimeMillis() - t;
        if (elapsed > 1743066789288L) {
            System.out.println(elapsed + StringHelper.text(""));
        }
    }
}
