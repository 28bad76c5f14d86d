// Stand-in for DSBridge's wendu.dsbridge.DWebView (not served), written from its callers
// (unnamed.FileChooserClient, XYWebActivity): a WebView that hands old-style file requests to a
// chrome client implementing FileChooser. The JavaScript bridge itself is not part of it.
package wendu.dsbridge;

import android.content.Context;
import android.net.Uri;
import android.util.AttributeSet;
import android.webkit.ValueCallback;
import android.webkit.WebChromeClient;
import android.webkit.WebView;

public class DWebView extends WebView {

    /** The legacy (pre-Lollipop) file chooser calls, which WebChromeClient has no methods for. */
    public interface FileChooser {
        void openFileChooser(ValueCallback valueCallback, String acceptType);

        void openFileChooser(ValueCallback<Uri> valueCallback, String acceptType, String capture);
    }

    private WebChromeClient chromeClient;

    public DWebView(Context context) {
        super(context);
    }

    public DWebView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public void setWebChromeClient(WebChromeClient client) {
        chromeClient = client;
        super.setWebChromeClient(client);
    }

    /** A page's old-style file input: forwarded to the chrome client if it is a FileChooser. Returns whether one took it. */
    public boolean openFileChooser(ValueCallback<Uri> valueCallback, String acceptType) {
        if (!(chromeClient instanceof FileChooser)) return false;
        ((FileChooser) chromeClient).openFileChooser(valueCallback, acceptType);
        return true;
    }

    /** The same, with the input's capture attribute. */
    public boolean openFileChooser(ValueCallback<Uri> valueCallback, String acceptType, String capture) {
        if (!(chromeClient instanceof FileChooser)) return false;
        ((FileChooser) chromeClient).openFileChooser(valueCallback, acceptType, capture);
        return true;
    }
}
