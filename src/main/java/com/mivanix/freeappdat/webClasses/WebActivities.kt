/*
 * Binds the activity's WebView and serves the calls the activity forwards to it, so onCreate must
 * run first: every other method uses the lateinit webView. A page's upload field reaches
 * onShowFileChooser, which keeps the page's callback and opens the system picker. The activity
 * must pass the picker's result to onActivityResult, which answers that callback once and then
 * drops it. Back walks the page history first, and the history is carried across a recreation in
 * the saved-state bundle.
 */
package com.mivanix.freeappdat.webClasses

import android.app.Activity
import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.webkit.ValueCallback
import android.webkit.WebChromeClient
import android.webkit.WebView
import android.webkit.WebViewClient
import com.mivanix.freeappdat.R

/**
 * Runs the dating site's page in the WebView of the activity's layout.
 */
class WebActivities(private val activity: Activity) {

	private lateinit var webView: WebView
	// The page's upload field waits on this until the picker's result arrives.
	private var filePathCallback: ValueCallback<Array<Uri>>? = null

	fun onCreate() {
		webView = activity.findViewById(R.id.web_view)
		webView.settings.javaScriptEnabled = true
		// A plain client keeps the page's links inside the WebView.
		webView.webViewClient = WebViewClient()
		webView.webChromeClient = object : WebChromeClient() {
			override fun onShowFileChooser(view: WebView?, callback: ValueCallback<Array<Uri>>?,
					params: FileChooserParams?): Boolean {
				// Answers an earlier chooser that is still waiting with no file, so that page is
				// not left hanging.
				filePathCallback?.onReceiveValue(null)
				filePathCallback = callback
				val picker = Intent(Intent.ACTION_GET_CONTENT).addCategory(Intent.CATEGORY_OPENABLE).setType("*/*")
				activity.startActivityForResult(picker, FILE_CHOOSER)
				// True promises the page that its callback will be answered.
				return true
			}
		}
	}

	/**
	 * Loads the url in the WebView, or with tab set, opens it outside the app.
	 */
	fun openUrl(url: String, tab: Boolean) {
		if (tab) activity.startActivity(Intent(Intent.ACTION_VIEW, Uri.parse(url)))
		else webView.loadUrl(url)
	}

	/**
	 * False means no history is left, so the activity handles back itself.
	 */
	fun onBackPressed(): Boolean {
		if (!webView.canGoBack()) return false
		webView.goBack()
		return true
	}

	fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
		if (requestCode != FILE_CHOOSER) return
		// A cancel hands on null, which the page reads as no file.
		val picked = data?.data?.takeIf { resultCode == Activity.RESULT_OK }
		filePathCallback?.onReceiveValue(picked?.let { arrayOf(it) })
		filePathCallback = null
	}

	fun onSaveInstanceState(outState: Bundle?) {
		outState?.let { webView.saveState(it) }
	}

	fun onRestoreInstanceState(state: Bundle?) {
		state?.let { webView.restoreState(it) }
	}

	companion object {
		private const val FILE_CHOOSER = 1
	}
}
