package com.talredex.Mirivex.Dining.Tasks;

import android.os.AsyncTask;
import android.util.Log;

import com.talredex.Mirivex.Dining.LoginListener;
import com.talredex.Mirivex.Dining.Parser.DiningBalanceParser;
import com.talredex.Mirivex.FeedDownloader.BasicNameValuePair;
import com.talredex.Mirivex.FeedDownloader.NameValuePair;
import com.talredex.Mirivex.Utils.Utils;

import org.xml.sax.InputSource;
import org.xml.sax.XMLReader;

import java.io.InputStream;
import java.io.StringReader;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;

import javax.xml.parsers.SAXParserFactory;

/**
 * Signs in to the dining service: execute(url, user, password) posts username and password
 * (form-encoded) to url and reads the answer with the balance parser. The listener gets the
 * parser and the status on the main thread: 200 when the sign-in answered with balances.
 */
public class LoginTask extends AsyncTask<String, Void, Integer> {

	private static final String TAG = "LoginTask";
	private final DiningBalanceParser parser;
	private final LoginListener listener;

	public LoginTask(DiningBalanceParser parser, LoginListener listener) {
		this.parser = parser;
		this.listener = listener;
	}

	@Override
	protected Integer doInBackground(String... params) {
		HttpURLConnection connection = null;
		try {
			ArrayList<NameValuePair> body = new ArrayList<NameValuePair>();
			body.add(new BasicNameValuePair("username", params[1]));
			body.add(new BasicNameValuePair("password", params[2]));
			byte[] postData = Utils.encodePostBody(body).getBytes("UTF-8");

			connection = (HttpURLConnection) new URL(params[0]).openConnection();
			connection.setRequestMethod("POST");
			connection.setDoOutput(true);
			connection.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
			OutputStream out = connection.getOutputStream();
			out.write(postData);
			out.close();

			int status = connection.getResponseCode();
			if (status != HttpURLConnection.HTTP_OK)
				return status;
			InputStream in = connection.getInputStream();
			SAXParserFactory factory = SAXParserFactory.newInstance();
			factory.setNamespaceAware(true);
			XMLReader reader = factory.newSAXParser().getXMLReader();
			// never resolve external entities of the answer
			reader.setEntityResolver((publicId, systemId) -> new InputSource(new StringReader("")));
			reader.setContentHandler(parser);
			reader.parse(new InputSource(in));
			in.close();
			return parser.getModelData() != null ? HttpURLConnection.HTTP_OK : -1;
		} catch (Exception e) {
			Log.e(TAG, "dining login failed", e);
			return -1;
		} finally {
			if (connection != null)
				connection.disconnect();
		}
	}

	@Override
	protected void onPostExecute(Integer status) {
		listener.onLoginReterived(parser, status);
	}
}
