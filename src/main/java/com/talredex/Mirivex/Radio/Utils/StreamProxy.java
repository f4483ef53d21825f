package com.talredex.Mirivex.Radio.Utils;

import android.util.Log;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.net.SocketTimeoutException;
import java.net.URL;

/**
 * A small HTTP relay on 127.0.0.1 for old media players that cannot read streams themselves: a
 * request for http://127.0.0.1:&lt;port&gt;/&lt;original url&gt; is answered with the body of the original
 * url. AudioPlayer uses it on SDK 8 and older.
 */
public class StreamProxy implements Runnable {

	private static final String TAG = "StreamProxy";

	private int port = 0;
	private volatile boolean isRunning = true;
	private ServerSocket socket;
	private Thread thread;

	public int getPort() {
		return port;
	}

	public void init() {
		try {
			socket = new ServerSocket(port, 0, InetAddress.getByAddress(new byte[] {127, 0, 0, 1}));
			socket.setSoTimeout(5000);
			port = socket.getLocalPort();
			Log.d(TAG, "port " + port + " obtained");
		} catch (IOException e) {
			Log.e(TAG, "Error initializing server", e);
		}
	}

	public void start() {
		if (socket == null)
			throw new IllegalStateException("Cannot start proxy; it has not been initialized.");
		thread = new Thread(this);
		thread.start();
	}

	public void stop() {
		isRunning = false;
		if (thread == null)
			return;
		// Closed first, so that a waiting accept() ends now rather than at its timeout.
		try {
			socket.close();
		} catch (IOException e) {
			Log.e(TAG, "Error closing server", e);
		}
		thread.interrupt();
		try {
			thread.join(5000);
		} catch (InterruptedException e) {
			Thread.currentThread().interrupt();
		}
	}

	@Override
	public void run() {
		while (isRunning) {
			try {
				Socket client = socket.accept();
				if (client != null)
					relay(client);
			} catch (SocketTimeoutException e) {
				// checks isRunning again
			} catch (IOException e) {
				Log.e(TAG, "Error connecting to client", e);
			}
		}
	}

	/**
	 * Reads the request line, fetches the url after the first "/" and copies its body to the
	 * client.
	 */
	private void relay(Socket client) {
		HttpURLConnection connection = null;
		try {
			BufferedReader reader = new BufferedReader(new InputStreamReader(client.getInputStream()));
			String requestLine = reader.readLine();
			if (requestLine == null)
				return;
			String[] parts = requestLine.split(" ");
			if (parts.length < 2 || parts[1].length() < 2)
				return;
			String url = parts[1].substring(1);

			connection = (HttpURLConnection) new URL(url).openConnection();
			connection.setInstanceFollowRedirects(true);
			InputStream data = connection.getInputStream();
			OutputStream out = client.getOutputStream();
			String contentType = connection.getContentType();
			String headers = "HTTP/1.1 200 OK\r\n"
					+ (contentType != null ? "Content-Type: " + contentType + "\r\n" : "")
					+ "Connection: close\r\n\r\n";
			out.write(headers.getBytes("US-ASCII"));

			byte[] buffer = new byte[8192];
			int read;
			while (isRunning && (read = data.read(buffer)) != -1) {
				out.write(buffer, 0, read);
			}
			out.flush();
		} catch (IOException e) {
			Log.e(TAG, "Error relaying stream", e);
		} finally {
			if (connection != null)
				connection.disconnect();
			try {
				client.close();
			} catch (IOException e) {
				Log.e(TAG, "Error closing client", e);
			}
		}
	}
}
