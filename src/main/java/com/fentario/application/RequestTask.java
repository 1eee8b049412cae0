/*
 * Runs one HTTP GET off the main thread as an AsyncTask: the first string passed to execute is the
 * URL. The response body is opened and closed unread, and any failure only prints its stack trace,
 * so the caller learns nothing of the outcome.
 */
package com.fentario.application;

import android.os.AsyncTask;

import org.apache.http.HttpResponse;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.params.BasicHttpParams;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.params.HttpParams;

/**
 * Sends one request to the server in the background, such as the TVOFF request that stops the stream.
 */
public class RequestTask extends AsyncTask<String, Void, Void>
{
	@Override
	protected Void doInBackground(String... uri)
	{
		try
		{
			HttpParams httpParameters = new BasicHttpParams();
			// Ten seconds to connect and twenty seconds between reads, so a server that stalls
			// ends the task rather than holding its thread.
			HttpConnectionParams.setConnectionTimeout(httpParameters, 10000);
			HttpConnectionParams.setSoTimeout(httpParameters, 20000);
			// Only uri[0] is requested and any further arguments are ignored; calling execute with
			// none throws inside the try and is printed like any other failure.
			HttpResponse response = new DefaultHttpClient(httpParameters).execute(new HttpGet(uri[0]));
			response.getEntity().getContent().close();
		}
		catch (Exception e)
		{
			e.printStackTrace();
		}
		return null;
	}
}
