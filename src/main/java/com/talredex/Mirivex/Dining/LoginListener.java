package com.talredex.Mirivex.Dining;

import org.xml.sax.ContentHandler;

/**
 * Result of a dining login (LoginTask): the parser that read the answer and the status, 200 on
 * success.
 */
public interface LoginListener {

	void onLoginReterived(ContentHandler parser, int statusCode);
}
