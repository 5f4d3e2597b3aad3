/*
 * Shows the page named by the "url" argument in a WebView with JavaScript on, keeping link
 * navigation inside the view and showing load progress in a bar.
 */
package app.ui2;

import android.app.Fragment;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.ProgressBar;

import com.qualavia.connected.R;

public class WebPageFragment extends Fragment
{
	WebView webView;
	String url;
	ProgressBar progressBar;
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
	{
		View view = inflater.inflate(R.layout.fragment_webpage, container, false);
		webView = (WebView) view.findViewById(R.id.webView1);
		webView.getSettings().setJavaScriptEnabled(true);
		progressBar = (ProgressBar) view.findViewById(R.id.progressBar1);
		
		// Starts hidden; WebChromeProgressClient shows it once loading reports progress below 100.
		progressBar.setVisibility(View.GONE);
		
		webView.setWebChromeClient(new WebChromeProgressClient(this));
		webView.setWebViewClient(new WebViewNavClient(this));
		// url was read in onCreate, which runs before onCreateView.
		webView.loadUrl(url);
		return view;		
	}	
	
	@Override
	public void onCreate(Bundle save)
	{
		super.onCreate(save);
		// With no arguments set, getArguments returns null and this line throws.
		Bundle args = getArguments();
		url = args.getString("url");		
	}
}
