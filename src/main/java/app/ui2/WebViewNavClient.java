/*
 * Keeps link navigation inside the fragment's WebView: each requested URL loads there, and
 * returning true skips the default handling.
 */
package app.ui2;

import android.webkit.WebView;
import android.webkit.WebViewClient;

class WebViewNavClient extends WebViewClient
{
	final WebPageFragment owner;
	
	WebViewNavClient(WebPageFragment owner)
	{
		this.owner = owner;
	}
	
	@Override
	public boolean shouldOverrideUrlLoading(WebView view, String url)
	{
		view.loadUrl(url);
		return true;
	}
}
