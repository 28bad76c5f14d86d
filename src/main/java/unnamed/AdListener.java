/*
 * Callbacks reporting an ad's load outcome, click and close.
 */
package unnamed;

public interface AdListener {

    void onAdLoaded();

    void onAdFailed(String message);

    void onAdClicked();

    void onAdClosed();
}
