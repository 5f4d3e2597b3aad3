/*
 * Uploads a photo file and some form fields as one multipart POST, then stores the chat messages
 * the server sends back. A caller builds it with the target URL and field values, then calls
 * upload with an open file stream. The request is sent and the response read synchronously on the
 * calling thread. The parsed messages and the last circle id are saved through a fresh
 * ConnectedSyncManager.
 */
package app.sync;

import android.content.Context;
import android.util.Log;

import java.io.DataOutputStream;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import app.data.ChatMessage;
import reusables.AppUtils;

public class PhotoUploader implements Runnable {
	
	Context context;
	URL url;
    String userId;
    String fullName;
    String messageType;
    String circleId;
    String type;
    String fileName;
    /**
     * Stays null until upload supplies it. sendFile reads this stream to its end and closes it.
     */
    FileInputStream fileStream = null;
	/**
	 * The URL is parsed first. If it is malformed, the exception is caught and logged, and every
	 * field assigned after it stays null.
	 */
	public PhotoUploader(Context context, String url, String userId, String fullName, String messageType, String circleId, String type, String fileName) {
		
		try {
			this.url = new URL(url);
			this.userId = userId;
	        this.fullName = fullName;
	        this.messageType = messageType;
	        this.circleId = circleId;
	        this.type = type;
	        this.fileName = fileName;
	        this.context= context;
		} catch (Exception e) {
			Log.i("PhotoFileUpload", "URL Malformatted");
		}
  } 
	
	/**
	 * Does nothing; the upload happens only through upload.
	 */
	@Override
	public void run() {
	}
	
	void sendFile() {
		// The file is copied in chunks of at most 1024 bytes.
		int maxBufferSize = 1024, bytesAvailable, bufferSize, bytesRead;
    String exsistingFileName = fileName;
    // The multipart boundary: each part starts with "--" plus this string, and the body ends with
    // the same string followed by "--".
    String delimiter = "*****";
    String lineEnd = "\r\n";
    String twoHyphens = "--";
         
    try
    {
      Log.e("fSnd","Starting Http File Sending to URL");

      // Open a HTTP connection to the URL
      HttpURLConnection conn = (HttpURLConnection)url.openConnection();

      // Allow Inputs
      conn.setDoInput(true);

      // Allow Outputs
      conn.setDoOutput(true);

      // Don't use a cached copy.
      conn.setUseCaches(false);

      // Use a post method.
      conn.setRequestMethod("POST");

      conn.setRequestProperty("Connection", "Keep-Alive");

      conn.setRequestProperty("Content-Type", "multipart/form-data;boundary="+delimiter);

      DataOutputStream dos = new DataOutputStream( conn.getOutputStream() );

      // Each text field is written as a boundary line, a Content-Disposition header, a blank line,
      // and then the value. writeBytes keeps only the low byte of each character.
      dos.writeBytes(twoHyphens + delimiter + lineEnd);
      dos.writeBytes("Content-Disposition: form-data; name=\"user_id\"" + lineEnd);
      dos.writeBytes(lineEnd);
      dos.writeBytes(userId);
      dos.writeBytes(lineEnd);
      
      dos.writeBytes(twoHyphens + delimiter + lineEnd);
      dos.writeBytes("Content-Disposition: form-data; name=\"fullname\"" + lineEnd);
      dos.writeBytes(lineEnd);
      // Only the full name is encoded as UTF-8, so non-ASCII characters in it survive.
      dos.write(fullName.getBytes("UTF-8"));
      dos.writeBytes(lineEnd);
      
      dos.writeBytes(twoHyphens + delimiter + lineEnd);
      dos.writeBytes("Content-Disposition: form-data; name=\"message_type\"" + lineEnd);
      dos.writeBytes(lineEnd);
      dos.writeBytes(messageType);
      dos.writeBytes(lineEnd);
      
      dos.writeBytes(twoHyphens + delimiter + lineEnd);
      dos.writeBytes("Content-Disposition: form-data; name=\"circle_id\"" + lineEnd);
      dos.writeBytes(lineEnd);
      dos.writeBytes(circleId);
      dos.writeBytes(lineEnd);
      
      dos.writeBytes(twoHyphens + delimiter + lineEnd);
      dos.writeBytes("Content-Disposition: form-data; name=\"type\"" + lineEnd);
      dos.writeBytes(lineEnd);
      dos.writeBytes(type);
      dos.writeBytes(lineEnd);
      dos.writeBytes(twoHyphens + delimiter + lineEnd);
      // The file part has no Content-Type header; its raw bytes follow straight after the blank
      // line.
      dos.writeBytes("Content-Disposition: form-data; name=\"upload_file\";filename=\"" + exsistingFileName +"\"" + lineEnd);

      dos.writeBytes(lineEnd);
      Log.e("fSnd", "Headers are written");

      // create a buffer of maximum size
      bytesAvailable = this.fileStream.available();

      bufferSize = Math.min(bytesAvailable, maxBufferSize);
      byte[] buffer = new byte[bufferSize];

      // read file and write it into form...
      bytesRead = this.fileStream.read(buffer, 0, bufferSize);

      // For example, with 2500 bytes available, the reads are 1024, 1024 and 452 bytes. Then
      // available() gives 0, a zero-length read returns 0, and the loop stops.
      while (bytesRead > 0)
      {
        dos.write(buffer, 0, bufferSize);
        bytesAvailable = this.fileStream.available();
        bufferSize = Math.min(bytesAvailable, maxBufferSize);
        bytesRead = this.fileStream.read(buffer, 0, bufferSize);
      }

      // send multipart form data necesssary after file data...
      dos.writeBytes(lineEnd);
      // Closes the body with the final boundary, which is marked by the trailing "--".
      dos.writeBytes(twoHyphens + delimiter + twoHyphens + lineEnd);

      // close streams
      this.fileStream.close();
      dos.flush();
      // getResponseCode sends the request and waits for the status before the body is read.
      Log.e("fSnd", "File Sent, Response: " + String.valueOf(conn.getResponseCode()));

      InputStreamReader is = new InputStreamReader(conn.getInputStream(), "UTF-8");

      // retrieve the response from server
      int ch;

      // The response is read one character at a time until end of stream.
      StringBuffer b = new StringBuffer();
      while( ( ch = is.read() ) != -1 ){
    	  b.append( (char)ch );
      }
      is.close();
      String s=b.toString();
      ConnectedSyncManager obj = new ConnectedSyncManager(context);
      try {
			JSONObject ob = new JSONObject(s);
      		// Messages are saved only when status is true. A false status, or any missing key,
      		// saves nothing.
      		boolean success = ob.getBoolean("status");
      		if(success){
      			// The array sits under message.message, and each element wraps its fields in a
      			// "Message" object.
      			JSONArray array = ob.getJSONObject("message").getJSONArray("message");
      			ArrayList<ChatMessage> list = new ArrayList<ChatMessage>();
      			for(int i=0;i<array.length();i++){
    				JSONObject data = array.getJSONObject(i);
    				data = data.getJSONObject("Message");
    				
    				list.add(new ChatMessage(data.getString("id"),data.getString("content"),data.getString("user_id"),data.getString("owner_name")
    						,data.getString("message_type_id"),data.getString("object_id"),"1",data.getString("created"),data.getString("type")));
    				// This is overwritten on each pass, so the id saved below comes from the last
    				// message. An empty array keeps the constructor's circleId.
    				circleId = data.getString("object_id");
    				
    			}
      			obj.saveMessageRows(list);
      			obj.saveCircleId(circleId);
      		}
      } catch (JSONException e) {
			// A JSON error is only logged, and the streams are still closed below.
			AppUtils.logDebug("syncUserPhto_", e.toString());
	  }
      //close the streams //
      dos.close();
      conn.disconnect();
      
      }
    catch (MalformedURLException ex)
    {
      Log.e("fSnd", "URL error: " + ex.getMessage(), ex);
    }

    catch (IOException ioe)
    {
      Log.e("fSnd", "IO error: " + ioe.getMessage(), ioe);
    }
    }
	
	 /**
	  * Sends synchronously on the calling thread, and it needs a stream that has not been read
	  * yet.
	  */
	 public void upload(FileInputStream fileStream){
		 this.fileStream = fileStream;
		 sendFile();
	 }
}
