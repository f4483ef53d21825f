package com.talredex.Mirivex.Utils;

import android.net.Uri;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * Keeps the Set-Cookie values the app received from its own servers, per domain, so that web
 * views can be given the same session (see ApplicationController.cookieManager). Not the
 * android.webkit CookieManager.
 */
public class CookieManager {

	private final HashMap<String, List<String>> cookies = new HashMap<String, List<String>>();

	public CookieManager() {
	}

	/**
	 * Stores Set-Cookie values for a domain. A cookie with the same name as a stored one replaces
	 * it.
	 */
	public synchronized void addCookies(String domain, List<String> setCookies) {
		if (domain == null || setCookies == null) {
			return;
		}
		List<String> stored = cookies.get(domain);
		if (stored == null) {
			stored = new ArrayList<String>();
			cookies.put(domain, stored);
		}
		for (String cookie : setCookies) {
			if (cookie == null) {
				continue;
			}
			String name = getCookieName(cookie);
			for (int i = stored.size() - 1; i >= 0; i--) {
				if (getCookieName(stored.get(i)).equals(name)) {
					stored.remove(i);
				}
			}
			stored.add(cookie);
		}
	}

	/**
	 * Returns the Set-Cookie values stored for the domain, or for the url's host when no domain is
	 * given. Null when there are none.
	 */
	public synchronized List<String> getCookies(String url, String domain) {
		String key = domain;
		if ((key == null || key.length() == 0) && url != null) {
			key = Uri.parse(url).getHost();
		}
		if (key == null) {
			return null;
		}
		List<String> stored = cookies.get(key);
		if (stored == null || stored.isEmpty()) {
			return null;
		}
		return new ArrayList<String>(stored);
	}

	private static String getCookieName(String cookie) {
		int index = cookie.indexOf('=');
		return (index < 0) ? cookie.trim() : cookie.substring(0, index).trim();
	}
}
