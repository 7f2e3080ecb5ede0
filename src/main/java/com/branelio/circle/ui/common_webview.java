/*
 * Wraps a WebView taken from an inflated layout and forwards settings, navigation and script calls
 * to it. A view comes from create, which inflates it and attaches it to a host, or bind, which
 * finds one already in an activity. Both call initialize, which must run first because the other
 * instance methods read mWebView. Calls that load pages or run script are posted through the
 * shared handler, so they execute on the thread that built the view even when invoked from the
 * JavaScript bridge thread. Helpers such as settitle pass strings through escapeJs before placing
 * them inside single-quoted script literals.
 */
package com.branelio.circle.ui;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.ViewGroup;
import android.webkit.JavascriptInterface;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.RelativeLayout;

import com.zenriRo.R;

public class common_webview extends RelativeLayout {

	/**
	 * Created with the view, so posted work runs on the looper of the constructing thread, which
	 * is where the WebView must be driven.
	 */
	Handler handler = new Handler();

	public common_webview(Context context) {
		super(context);
	}

	public common_webview(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public common_webview(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	/**
	 * Inflating with a null parent drops the layout root's own params, which is why the view is
	 * added with explicit MATCH_PARENT sizes. Unlike bind, no JavaScript object is registered
	 * here.
	 */
	public static common_webview create(ViewGroup host) {
		common_webview editor = (common_webview) LayoutInflater.from(
				host.getContext()).inflate(R.layout.common_web, null);
		host.addView(editor, ViewGroup.LayoutParams.MATCH_PARENT,
				ViewGroup.LayoutParams.MATCH_PARENT);
		editor.initialize();
		return editor;
	}
	
	/**
	 * The id must name a common_webview in the activity's current content view; a missing id gives
	 * null and initialize then throws NullPointerException. The activity is exposed to the page
	 * under the name host.
	 */
	public static common_webview bind(Activity activity,int id) {
		common_webview webview = (common_webview) activity.findViewById(id);
		webview.initialize();
		webview.addJavascriptInterface(activity);
		return webview;
	}

	// 转义后放入 JS 单引号字符串
	static String escapeJs(String value) {
		// Null passes through, so a caller that splices it into quotes produces the text 'null' in
		// the script.
		if (value == null)
			return null;
		// Backslashes are doubled first so the backslashes added for quotes and line breaks aren't
		// escaped again; a'b\c becomes a\'b\\c.
		return value.replace("\\", "\\\\").replace("'", "\\'")
				.replace("\n", "\\n").replace("\r", "\\r");
	}

	@JavascriptInterface
	@SuppressLint({ "JavascriptInterface", "SetJavaScriptEnabled" })
	public void initialize() {
		// In a layout editor preview the WebView is never set up.
		if (this.isInEditMode())
			return;
		// Later calls return at once, so the clients and settings below are applied only once per
		// view.
		if (!initialized) {
			initialized = true;
		} else {
			return;
		}

		// 布局控件
		mWebView = (WebView) findViewById(R.id.common_web_view);

		mWebView.getSettings().setJavaScriptEnabled(true);
		mWebView.getSettings().setSupportMultipleWindows(false);
		mWebView.setWebChromeClient(new WebChromeClient() {

			public void onProgressChanged(WebView view, int newProgress) {
				super.onProgressChanged(view, newProgress);
			}

		});
		// Every navigated URL loads inside this same WebView, and a failed page is replaced by the
		// bundled error.html asset.
		mWebView.setWebViewClient(new WebViewClient() {

			@Override
			public boolean shouldOverrideUrlLoading(WebView view, String url) {
				view.loadUrl(url);
				// Returning true marks the navigation as handled here after loading it.
				return true;
			}

			@Override
			public void onReceivedError(WebView view, int errorCode,
					String description, String failingUrl) {
				view.stopLoading();
				view.clearView();
				view.loadUrl("file:///android_asset/error.html");
			}
		});

		// These setters write through to mWebView, so they need it assigned above. Zoom is off and
		// LOAD_NO_CACHE makes each load skip the cache.
		this.setClickable(true);
		this.setUseWideViewPort(true);
		this.setSupportZoom(false); // 不支持缩放
		this.setBuiltInZoomControls(false); // 不显示网页缩放控件
		this.setJavaScriptEnabled(true); // 支持js
		this.setCacheMode(WebSettings.LOAD_NO_CACHE);
	}

	@JavascriptInterface
	@SuppressLint({ "JavascriptInterface", "SetJavaScriptEnabled" })
	public void addJavascriptInterface(Object target, String name) {
		mWebView.addJavascriptInterface(target, name);
	}

	/**
	 * Forwards only to the inner WebView; the wrapper layout's own clickable flag isn't changed.
	 */
	@Override
	@JavascriptInterface
	@SuppressLint({ "JavascriptInterface", "SetJavaScriptEnabled" })
	public void setClickable(boolean value) {
		mWebView.setClickable(value);
	}

	@JavascriptInterface
	@SuppressLint({ "JavascriptInterface", "SetJavaScriptEnabled" })
	public void setUseWideViewPort(boolean value) {
		mWebView.getSettings().setUseWideViewPort(value);
	}

	@JavascriptInterface
	@SuppressLint({ "JavascriptInterface", "SetJavaScriptEnabled" })
	public void setSupportZoom(boolean value) {
		mWebView.getSettings().setSupportZoom(value);
	}

	@JavascriptInterface
	@SuppressLint({ "JavascriptInterface", "SetJavaScriptEnabled" })
	public void setBuiltInZoomControls(boolean value) {
		mWebView.getSettings().setBuiltInZoomControls(value);
	}

	@JavascriptInterface
	@SuppressLint({ "JavascriptInterface", "SetJavaScriptEnabled" })
	public void setJavaScriptEnabled(boolean value) {
		mWebView.getSettings().setJavaScriptEnabled(value);
	}

	@JavascriptInterface
	@SuppressLint({ "JavascriptInterface", "SetJavaScriptEnabled" })
	public void setCacheMode(int value) {
		mWebView.getSettings().setCacheMode(value);
	}

	@JavascriptInterface
	@SuppressLint({ "JavascriptInterface", "SetJavaScriptEnabled" })
	public void setWebViewClient(WebViewClient value) {
		mWebView.setWebViewClient(value);
	}

	@JavascriptInterface
	@SuppressLint({ "JavascriptInterface", "SetJavaScriptEnabled" })
	public void loadUrl(final String url) {
		// Posted rather than run directly because this may be invoked from the JavaScript bridge
		// thread, and WebView calls must run on its own thread.
		handler.post(new Runnable() {

			@Override
			public void run() {
				mWebView.loadUrl(url);
			}
		});
	}

	@JavascriptInterface
	@SuppressLint({ "JavascriptInterface", "SetJavaScriptEnabled" })
	public void loadUserUrl(final String url) {
		handler.post(new Runnable() {

			@Override
			public void run() {
				mWebView.loadUrl(url);
			}
		});
	}

	@JavascriptInterface
	@SuppressLint({ "JavascriptInterface", "SetJavaScriptEnabled" })
	public String getUrl() {
		// Not posted, so it reads the WebView from the calling thread and returns at once.
		return mWebView.getUrl();
	}

	@JavascriptInterface
	@SuppressLint({ "JavascriptInterface", "SetJavaScriptEnabled" })
	public void goBack() {
		handler.post(new Runnable() {

			@Override
			public void run() {
				mWebView.goBack();
			}
		});
	}

	@JavascriptInterface
	@SuppressLint({ "JavascriptInterface", "SetJavaScriptEnabled" })
	public void goForward() {
		handler.post(new Runnable() {

			@Override
			public void run() {
				mWebView.goForward();
			}
		});
	}

	public void reload() {
		// Exceptions, including a null mWebView before initialize, are caught and dropped.
		try {
			mWebView.reload();
		} catch (Exception ex) {

		}
	}

	public void stopLoading() {
		try {
			mWebView.stopLoading();
		} catch (Exception ex) {

		}
	}

	/**
	 * The WebView is destroyed but mWebView keeps the reference and initialized stays true, so
	 * this wrapper can't be set up again.
	 */
	public void destroy() {
		try {
			mWebView.removeAllViews();
			mWebView.stopLoading();
			mWebView.removeAllViews();
			mWebView.destroy();
		} catch (Exception ex) {

		}
	}

	public void clear() {
		try {
			// Passing true also removes disk-cached files, not only the in-memory cache.
			mWebView.clearCache(true);
		} catch (Exception ex) {

		}
	}

	@JavascriptInterface
	@SuppressLint({ "JavascriptInterface", "SetJavaScriptEnabled" })
	public void addJavascriptInterface(Object obj) {
		mWebView.addJavascriptInterface(obj, "host");
	}

	@JavascriptInterface
	@SuppressLint({ "JavascriptInterface", "SetJavaScriptEnabled" })
	public void run(final String script) {
		handler.post(new Runnable() {
			@Override
			public void run() {
				mWebView.loadUrl("javascript:" + script);
			}
		});
	}

	@JavascriptInterface
	public void settitle(final String title, final boolean showreturn) {
		// The boolean is sent as a quoted string: title Home with showreturn true runs
		// settitle('Home','true');
		handler.post(new Runnable() {
			@Override
			public void run() {
				mWebView.loadUrl("javascript:settitle('" + escapeJs(title) + "','"
						+ showreturn + "');");
			}
		});
	}

	@JavascriptInterface
	@SuppressLint({ "JavascriptInterface", "SetJavaScriptEnabled" })
	public void setiframesource(final String source) {
		handler.post(new Runnable() {
			@Override
			public void run() {
				mWebView.loadUrl("javascript:setiframesource('" + escapeJs(source)
						+ "');");
			}
		});
	}

	@JavascriptInterface
	@SuppressLint({ "JavascriptInterface", "SetJavaScriptEnabled" })
	public void loadFrameUrl(final String url) {
		// Doesn't navigate this WebView; it asks the loaded page's setframesrc function to change
		// a frame's source.
		handler.post(new Runnable() {

			@Override
			public void run() {
				mWebView.loadUrl("javascript:setframesrc('" + escapeJs(url) + "');");
			}
		});
	}

	@JavascriptInterface
	@SuppressLint({ "JavascriptInterface", "SetJavaScriptEnabled" })
	public void loadFrameUserUrl(final String url) {
		handler.post(new Runnable() {

			@Override
			public void run() {
				mWebView.loadUrl("javascript:setframesrc('" + escapeJs(url) + "');");
			}
		});
	}

	@JavascriptInterface
	@SuppressLint({ "JavascriptInterface", "SetJavaScriptEnabled" })
	public void loadData(String html){
		// Called directly, not posted, so it must be called on the WebView's thread.
		mWebView.loadData(html, "text/html", "UTF-8");
	}
	/**
	 * Set by the first initialize call and never cleared.
	 */
	boolean initialized = false;
	/**
	 * Null until initialize assigns it.
	 */
	public WebView mWebView = null;
	
}
