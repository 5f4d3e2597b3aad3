/*
 * Drives the page's progress bar from WebView load progress, showing it when a load reports less
 * than 100 while it is hidden.
 */
package app.ui2;

import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.widget.ProgressBar;

import reusables.AppUtils;

class WebChromeProgressClient extends WebChromeClient
{
	final WebPageFragment owner;
	
	WebChromeProgressClient(WebPageFragment owner)
	{
		this.owner = owner;
	}

	@Override
    public void onProgressChanged(WebView webView, int progress)
    {
        if (progress < 100 && owner.progressBar.getVisibility() == ProgressBar.GONE)
        {
            owner.progressBar.setVisibility(ProgressBar.VISIBLE);
        }
        
        // Each reported value from 0 to 100 is copied to the bar.
        owner.progressBar.setProgress(progress);
        
        // At 100 the bar hides, and the action bar hides too when AppUtils.hideActionBarOnLoad is
        // set.
        if (progress == 100)
        {
        	owner.progressBar.setVisibility(ProgressBar.GONE);
            
        	if (AppUtils.hideActionBarOnLoad)
            {
            	owner.getActivity().getActionBar().hide();
            }
        }
    }
}
