package com.alnolin.subway.common;

import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLConnection;

/**
 * Downloads a page as text decoded as EUC-KR. run() is a watchdog that raises bTimeout about three
 * seconds after it starts, unless a later download has replaced it by then.
 */
public class FileDownloader implements  Runnable{
	   volatile Thread thread = null;
	   volatile boolean bTimeout = false;
	
		public String downloadText(String URL)
	   {
	     InputStream in = null;

	     // A new Thread is made on every call because a Thread can be started only once.
	     thread = new Thread(this);
	     bTimeout = false;
	     
	     try {
	     		in = OpenHttpConnection(URL);
	     		if(in == null )
	     		{
					try{
						in.close();
					}catch(Exception e){
						e.printStackTrace();
					}
	     			return "";
	     		}
	     		
	     		
	         InputStreamReader re =new InputStreamReader (in, "EUC-KR");
	         char[] data = new char[2000];

	    		String buffer ="";
	         try{
	        	 thread.start();
	         } catch(IllegalStateException e){

	         }
	         
	         // Reads until read returns -1. Once the watchdog has fired, the next chunk to arrive
	         // discards everything read so far and yields "".
	         while (true) {
	         			int len = re.read(data);
	         			if( len > 0 )
	         			{
	         					 buffer += String.copyValueOf(data, 0, len);
	         					 data = new char[2000];
	         					 if( bTimeout ){
	         						 buffer = "";
	         						 break;
	         					 }
	         			}else{
	         				break;
	         			}
	         }
	       
			try{
				in.close();
			}catch(Exception e){
				e.printStackTrace();
			}
	         
	         // Reset so the next call on this instance does not start out already timed out.
	         bTimeout = false;
	         thread = null;

	         return buffer;
	       
	     }
	     catch (IOException e1) {
	         e1.printStackTrace();
	        return ""; 
	     }
	       
	}
		
	   private InputStream OpenHttpConnection(String urlString) 
	   throws IOException
	   {
	      InputStream in = null;
	      int response = -1;

	           URL url = new URL(urlString);
	           URLConnection conn = url.openConnection();
	            if (!(conn instanceof HttpURLConnection)) {
	               throw new IOException("Not an HTTP connection");
	             }

	            // connection failures are reported as a null stream
	            try
	            {
	            	try
	            	{
	               HttpURLConnection httpConn = (HttpURLConnection) conn;
	               httpConn.setAllowUserInteraction(false);
	               httpConn.setInstanceFollowRedirects(true);
	               httpConn.setRequestMethod("GET");
	               httpConn.setConnectTimeout(5000); //milisecond
	               httpConn.connect();
	               response = httpConn.getResponseCode();
	               // Any status other than 200 leaves the stream null, so downloadText returns "".
	               if (response == HttpURLConnection.HTTP_OK)
	               {
	                  in = httpConn.getInputStream();
	               }                     
	       	    	}catch (Exception e1) {
	             e1.printStackTrace();
	             bTimeout = true;
	             throw new IOException("Error connecting");             
	            	}
	            }catch (Throwable t) {
	            	return null;
	            }
	            return in; 
	       }

	@Override
	public void run() {
		int nCount = 0;
	     while( true ) {
	    	try {
				Thread.sleep(1000);
			} catch (InterruptedException e) {
			}
	    	// Each pass sleeps one second, so the flag is set after three passes and the thread
	    	// ends. A watchdog left over from an earlier download sets nothing.
	    	if( ++nCount == 3){
	    		if( thread == Thread.currentThread() ) bTimeout = true;
	    		return;
	    	}
		}
	}
	   
}
