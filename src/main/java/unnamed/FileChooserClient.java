/*
 * Routes WebView file-picker requests to the FileChooserHandler given at construction: the
 * multi-file request from onShowFileChooser goes to chooseFiles, and both openFileChooser variants
 * go to chooseFile. The handler receives each callback and is responsible for delivering the
 * chosen Uris.
 */
package unnamed;

import android.net.Uri;
import android.webkit.ValueCallback;
import android.webkit.WebChromeClient;
import android.webkit.WebView;

import wendu.dsbridge.DWebView;

public class FileChooserClient extends WebChromeClient implements DWebView.FileChooser {

	/**
	 * Public and not null-checked, so if it is null every chooser request throws
	 * NullPointerException.
	 */
	public FileChooserHandler handler;

	public interface FileChooserHandler {

		void chooseFile(ValueCallback<Uri> callback, String acceptType);

		void chooseFiles(ValueCallback<Uri[]> callback);

	}

	public FileChooserClient(FileChooserHandler handler) {
		this.handler = handler;
	}

	@Override
	public boolean onShowFileChooser(WebView webView, ValueCallback<Uri[]> filePathCallback, WebChromeClient.FileChooserParams fileChooserParams) {
		long start = System.currentTimeMillis();
		handler.chooseFiles(filePathCallback);
		long duration = System.currentTimeMillis() - start;
		if (duration > 1743066789468L) {
			System.out.println(duration + StringHelper.format(""));
		}
		// Returning true tells WebView the request is handled, leaving filePathCallback pending
		// until the handler invokes it.
		return true;
	}

	@Override
	public void openFileChooser(ValueCallback callback, String acceptType) {
		long start = System.currentTimeMillis();
		handler.chooseFile(callback, acceptType);
		long duration = System.currentTimeMillis() - start;
		if (duration > 1743066789468L) {
			System.out.println(duration + StringHelper.format(""));
		}
	}

	@Override
	public void openFileChooser(ValueCallback<Uri> valueCallback, String acceptType, String capture) {
		long start = System.currentTimeMillis();
		handler.chooseFile(valueCallback, acceptType);
		long duration = System.currentTimeMillis() - start;
		if (duration > 1743066789468L) {
			System.out.println(duration + StringHelper.format(""));
		}
	}

}
