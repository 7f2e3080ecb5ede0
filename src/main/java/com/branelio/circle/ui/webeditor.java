/*
 * Hosts an HTML editor page inside a common_webview and exchanges content with it through
 * JavaScript calls. create inflates the layout, places a common_webview in the webeditor_webview
 * container, registers this editor as the page's host object and loads editor.html. Writes go out
 * as escaped calls such as putText and putImg. Reads take two steps: getText or getHtml stores a
 * listener and asks the page for content, and ongettext or ongethtml, exposed to the page, hand a
 * result to that stored listener.
 */
package com.branelio.circle.ui;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Handler;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.ViewGroup;
import android.webkit.JavascriptInterface;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.zenriRo.R;
import com.branelio.circle.interfaces.OnAddContextHtml;
import com.branelio.circle.interfaces.OnAddContextText;

public class webeditor extends LinearLayout {

	/**
	 * Used only by run; the other script calls go through common_webview.run, which posts on that
	 * view's own handler.
	 */
	Handler handler = new Handler();

	public webeditor(Context context) {
		super(context);
	}

	public webeditor(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public webeditor(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	public static webeditor create(ViewGroup host) {
		webeditor editor = (webeditor) LayoutInflater.from(host.getContext())
				.inflate(R.layout.webeditor, null);
		host.addView(editor, ViewGroup.LayoutParams.MATCH_PARENT,
				ViewGroup.LayoutParams.MATCH_PARENT);
		RelativeLayout h = (RelativeLayout) editor
				.findViewById(R.id.webeditor_webview);
		// The nested view is initialized during create, so its WebView exists before the interface
		// is added.
		editor.mWebView = common_webview.create(h);
		// Added before the first load, since an interface only appears to pages loaded after it is
		// registered.
		editor.mWebView.addJavascriptInterface(editor);
		editor.mWebView.setJavaScriptEnabled(true);
		editor.mWebView.loadUrl("file:///android_asset/editor.html");
		return editor;
	}

	@JavascriptInterface
	@SuppressLint({ "JavascriptInterface", "SetJavaScriptEnabled" })
	public void reload() {
		mWebView.loadUrl("file:///android_asset/editor.html");
	}

	@JavascriptInterface
	@SuppressLint({ "JavascriptInterface", "SetJavaScriptEnabled" })
	public void putText(String text) {
		mWebView.run("putText('" + common_webview.escapeJs(text) + "');");
	}
	
	@JavascriptInterface
	@SuppressLint({ "JavascriptInterface", "SetJavaScriptEnabled" })
	public void putHtml(String html) {
		// Null becomes an empty string so the page receives putHtml(''), whereas putText and
		// putImg turn null into the text 'null'.
		mWebView.run("putHtml('" + common_webview.escapeJs(html == null ? "" : html) + "');");
	}
	
	@JavascriptInterface
	@SuppressLint({ "JavascriptInterface", "SetJavaScriptEnabled" })
	public void putImg(String image) {
		mWebView.run("putImg('" + common_webview.escapeJs(image) + "');");
	}
	
	@JavascriptInterface
	@SuppressLint({ "JavascriptInterface", "SetJavaScriptEnabled" })
	public void getText(OnAddContextText onAddContextText) {
		// Only one listener is held; another getText before the reply replaces it.
		this.onAddContextText=onAddContextText;
		mWebView.run("getSimpleText();");
	}
	
	@JavascriptInterface
	@SuppressLint({ "JavascriptInterface", "SetJavaScriptEnabled" })
	public void getHtml(OnAddContextHtml onAddContextHtml) {
		this.onAddContextHtml=onAddContextHtml;
		mWebView.run("getHtml();");
	}
	
	@JavascriptInterface
	@SuppressLint({ "JavascriptInterface", "SetJavaScriptEnabled" })
	public void ongethtml(String html) {
		// getHtml must have run first, otherwise onAddContextHtml is null. The listener is called
		// on the JavaScript bridge thread, not the UI thread.
		onAddContextHtml.getContextHtml(html);
	}
	
	@JavascriptInterface
	@SuppressLint({ "JavascriptInterface", "SetJavaScriptEnabled" })
	public void ongettext(String txt) {
		// Needs a prior getText for the same reason, and also runs on the bridge thread.
		onAddContextText.getContextText(txt);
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

	public common_webview mWebView = null;
	public  String htmlContext;
	public  String textContext;
	public OnAddContextHtml onAddContextHtml;
	public OnAddContextText onAddContextText;
}
