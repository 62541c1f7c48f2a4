/*
 * Fetches a URL through HttpURLConnection. It writes the parameters, joined with "&", to the
 * request body and reads the whole response into a MemoryStream; getResourceStrFromHTTP then loads
 * those bytes into a StringList.
 */
package br.framework.classes.helpers;

import java.io.ByteArrayInputStream;
import java.io.DataOutputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.io.UnsupportedEncodingException;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;

public class HTTP_Connect {
	private String urlAdress;
	
	public HTTP_Connect(String urlAdress) {
		this.urlAdress = urlAdress;
	}
	
	public StringList getResourceStrFromHTTP(StringList parameters) throws FileNotFoundException, IOException {
		StringList result = new StringList(); 
		MemoryStream stream = getResourceStreamFromHTTP(parameters);
		ByteArrayInputStream in = new ByteArrayInputStream(stream.getBytes());
		result.loadFromStream(in);
		return result;
	}
	
	/**
	 * Entries are joined exactly as given, with no URL encoding, so each must already be a
	 * name=value pair: a=1 and b=2 give "a=1&b=2", and an empty list gives "".
	 */
	private String prepareParameters(StringList parameters) throws UnsupportedEncodingException {
		String result = "";
		String parameter;
		Integer i = 0;
		while(i < parameters.size()) {
			parameter = parameters.getString(i);
			if(i > 0)
				result += "&";
			result += parameter;
			i++;
		}
		return result;
	}
	
	public MemoryStream getResourceStreamFromHTTP(StringList parameters) throws MalformedURLException, IOException {
		URL url = new URL(urlAdress);
		MemoryStream result = new MemoryStream();
		
		String http_parameters = "";
		if(parameters != null)
			http_parameters = prepareParameters(parameters);
		
		HttpURLConnection connection = (HttpURLConnection) url.openConnection();
		// Read timeout is 10 s and connect timeout is 15 s; exceeding either throws
		// SocketTimeoutException.
		connection.setReadTimeout(10000);
		connection.setConnectTimeout(15000);
		connection.setRequestMethod("GET");
		connection.setUseCaches(false);
		connection.setDoInput(true);
		connection.setDoOutput(true);
		
		// Parameters go in the request body, not the query string; null parameters send an empty
		// body.
		DataOutputStream wr = new DataOutputStream(connection.getOutputStream());
		wr.writeBytes(http_parameters);
		wr.flush();
		wr.close();
		
		// getInputStream throws an IOException for error status codes, so failed requests surface
		// as exceptions rather than as an empty result.
		InputStream in = connection.getInputStream();
		result.loadFromStream(in);
		return result;
	}

	public String getUrlAdress() {
		return urlAdress;
	}

	public void setUrlAdress(String urlAdress) {
		this.urlAdress = urlAdress;
	}
}
