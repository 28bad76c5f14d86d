/*
 * Builds WaterfallAdManager instances over AdLoader chains linked with setNext. Each manager's
 * listener records "<name> loaded" or "<name> failed" into heard. Loaders priced no higher than
 * the top loader are dropped and the best one left is shown; when none are left, the next manager
 * loads, or the listener hears a failure. Two tests run once with the current network and once
 * with none. Two others feed handleLoaded and loaderQueue directly to check which ready loader is
 * kept pending or reported.
 */
package unnamed

import android.content.Context
import android.net.ConnectivityManager
import android.os.Looper
import com.xiang.yun.major.adcore.ad.loader.AdLoader
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertSame
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import java.time.Duration

/** The waterfall's price rule and its fallback, with the network up and down. */
@RunWith(RobolectricTestRunner::class)
class WaterfallAdManagerTest {

    private val heard = mutableListOf<String>()

    /**
     * The prices are given in order, so the first price becomes the head; a null top leaves the
     * config with no top loader.
     */
    private fun manager(name: String, top: Double?, vararg prices: Double, next: BaseAdManager? = null): WaterfallAdManager {
        val loaders = prices.map { AdLoader(name, "$name$it", it) }
        loaders.zipWithNext { a, b -> a.setNext(b) }
        val config = AdManagerConfig(name, loaders.first())
        config.topLoader = top?.let { AdLoader("top", "top", it) }
        return object : WaterfallAdManager(config) {}.apply {
            nextManager = next
            listener = object : AdListenerAdapter() {
                override fun onAdLoaded() { heard += "$name loaded" }
                override fun onAdFailed(message: String) { heard += "$name failed" }
            }
        }
    }

    private fun forBothNetworkStates(run: () -> Unit) {
        val connectivity = RuntimeEnvironment.getApplication()
            .getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager
        // The first pass keeps the current network info and the second sets none, so the body runs
        // twice and heard is cleared before each pass.
        for (network in listOf(connectivity.activeNetworkInfo, null)) {
            shadowOf(connectivity).setActiveNetworkInfo(network)
            heard.clear()
            run()
        }
    }

    private fun WaterfallAdManager.loadAndWait() {
        load()
        // Loading completes through the main looper, so one second of looper time lets any steps
        // posted within that time run.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1))
    }

    @Test
    fun loadersNotPricedAboveTheTopAreDroppedAndTheBestLeftIsShown() = forBothNetworkStates {
        // The top is 20: the loader at 30 is above it and stays, while 20 and 10 are not above it
        // and are dropped, leaving the head at 30 with no next.
        val a = manager("a", 20.0, 30.0, 20.0, 10.0)
        val best = a.head
        a.loadAndWait()
        assertSame(best, a.head)
        assertNull(best.next)
        assertSame(best, a.getHolder())
        assertEquals(listOf("a loaded"), heard)
    }

    @Test
    fun whenAllAreDroppedTheNextManagerLoadsOrTheListenerHearsFailure() = forBothNetworkStates {
        // With a top of 50, both 30 and 20 are dropped, so manager b loads its 10 loader, which
        // has no top to beat.
        manager("a", 50.0, 30.0, 20.0, next = manager("b", null, 10.0)).loadAndWait()
        assertEquals(listOf("b loaded"), heard)

        heard.clear()
        // The same drop with no next manager ends in the listener's failure.
        manager("c", 50.0, 30.0, 20.0).loadAndWait()
        assertEquals(listOf("c failed"), heard)
    }

    @Test
    fun theBestScoredOfTheLoadersReadyLaterIsKeptPending() {
        val a = manager("a", 50.0, 40.0)
        // Both loaders are ready. Since a loader's score is its price, the 20 loader handled
        // second outscores the 10 loader and becomes the pending one.
        val (low, high) = listOf(10.0, 20.0).map { AdLoader("a", "a$it", it).apply { ready = true } }
        a.handleLoaded(low)
        a.handleLoaded(high)
        assertSame(high, a.pendingLoader)
    }

    @Test
    fun aReadyLoaderTakenFromTheQueueIsReportedOnce() {
        val a = manager("a", null, 30.0)
        // With the head marked invalid, the only usable loader is the ready one added to the queue
        // after load().
        a.head.valid = false
        val kept = AdLoader("a", "kept", 20.0).apply { ready = true }
        a.load()
        a.loaderQueue += kept
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1))
        assertSame(kept, a.getHolder())
        // Exactly one "a loaded" entry means the queued loader was reported once.
        assertEquals(listOf("a loaded"), heard)
    }
}
