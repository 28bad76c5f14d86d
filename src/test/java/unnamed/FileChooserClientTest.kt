/*
 * Opens XYWebActivity on the "upload" page built by H5UrlBuilder and takes the DWebView it set as
 * content. It then swaps in a FileChooserClient whose handler records each call it gets. Both
 * old-style openFileChooser calls go through DWebView, which forwards them only to a FileChooser
 * client; the new-style onShowFileChooser is called on the client directly. All three calls must
 * report that they were handled and must reach the handler in order.
 */
package unnamed

import android.content.Intent
import android.net.Uri
import android.view.ViewGroup
import android.webkit.ValueCallback
import com.xiang.yun.major.adcore.web.XYWebActivity
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import wendu.dsbridge.DWebView

/** A web page's file requests, old and new style, reach FileChooserClient's handler. */
@RunWith(RobolectricTestRunner::class)
class FileChooserClientTest {

    @Test
    fun webPageFileChooserReachesTheHandler() {
        val intent = Intent(RuntimeEnvironment.getApplication(), XYWebActivity::class.java)
            .putExtra("htmlUrl", H5UrlBuilder.build("upload"))
        val activity = Robolectric.buildActivity(XYWebActivity::class.java, intent).setup().get()
        // The DWebView is the activity's whole content view, so it is the first child of the
        // content frame.
        val webView = activity.findViewById<ViewGroup>(android.R.id.content).getChildAt(0) as DWebView
        val heard = mutableListOf<Any?>()
        webView.webChromeClient = FileChooserClient(object : FileChooserClient.FileChooserHandler {
            override fun chooseFile(callback: ValueCallback<Uri>, acceptType: String) {
                // Records both the callback and the type, so the check below can see the exact
                // callback instance and the type handed on.
                heard.add(listOf(callback, acceptType))
            }

            override fun chooseFiles(callback: ValueCallback<Array<Uri>>) {
                heard.add(callback)
            }
        })
        val one = ValueCallback<Uri> {}
        val many = ValueCallback<Array<Uri>> {}

        assertTrue(webView.openFileChooser(one, "image/*"))
        // The capture value is not passed to chooseFile, so this call is recorded the same way as
        // the two-argument call.
        assertTrue(webView.openFileChooser(one, "video/*", "camera"))
        // The chooser params are null here, so the client must reach chooseFiles without needing
        // them.
        assertTrue(webView.webChromeClient!!.onShowFileChooser(webView, many, null))
        assertEquals(listOf(listOf(one, "image/*"), listOf(one, "video/*"), many), heard)
    }
}
