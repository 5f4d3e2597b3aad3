/*
 * Sends URL-encoded form posts through one lazily created, pooled HttpClient and returns the
 * response body as text. postForm gets the client from getClient, which builds it on first use
 * with 30-second timeouts, then reads the body line by line. Any failure, checked or not, reaches
 * the caller unchanged through sneakyThrow even though postForm declares no exceptions.
 */
package reusables;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.util.ArrayList;

import org.apache.http.HttpResponse;
import org.apache.http.client.HttpClient;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.conn.params.ConnManagerParams;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.impl.conn.PoolingClientConnectionManager;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.params.HttpParams;

public class HttpUtil
{
	private static HttpClient client;
	private static boolean clientInitialized = false;
	   
	public static String postForm(String url, ArrayList data)
    {
	  try {
	    BufferedReader in = null;
	    try {
	        HttpClient client = getClient();
	        HttpPost request = new HttpPost(url);
	        // The list is encoded as UTF-8 name=value pairs joined by &, so its elements must be
	        // name/value pairs.
	        request.setEntity(new UrlEncodedFormEntity(data, "UTF-8"));
	        HttpResponse response = client.execute(request);
	        in = new BufferedReader
	        (new InputStreamReader(response.getEntity().getContent()));
	        StringBuffer sb = new StringBuffer("");
	        String line = "";
	        String NL = System.getProperty("line.separator");
	        while( (line = in.readLine()) != null ) {
	        	// Each line gets the platform separator appended, so the result ends with one even
	        	// if the body did not, and the body's own line endings are replaced.
	        	sb.append(line + NL);
	        }
	   
	        in.close();
	        return sb.toString();
	    }finally{
	        if (in != null) {
	            try {
	                // Runs on success as well as failure; closing an already closed BufferedReader
	                // has no effect.
	                in.close();
	            } catch (IOException e) {
	                e.printStackTrace();
	                AppUtils.logDebug("HTTP","This was from here");
	            }
	        }
	    }
	  } catch (Throwable t) {
	      throw sneakyThrow(t);
	  }
    }
	
    public static HttpClient getClient(){
    	if(client == null)
        {
    		// Used in milliseconds for connecting, socket reads and the pool wait: 30 seconds.
    		int timeout = 30000;
            // Jobs run on several threads at once, so the connections come from a pool.
            client = new DefaultHttpClient(new PoolingClientConnectionManager());
            HttpParams httpParams = client.getParams();
            HttpConnectionParams.setConnectionTimeout(httpParams, timeout);
            HttpConnectionParams.setSoTimeout(httpParams, timeout);
            ConnManagerParams.setTimeout(httpParams, timeout);
        }
    	return client;
    }

    // rethrows checked exceptions without declaring them
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        // T is inferred as RuntimeException at the call site and the cast is erased, so the
        // original throwable is thrown as is; the RuntimeException return type only lets callers
        // write throw.
        throw (T) thrown;
    }
}
