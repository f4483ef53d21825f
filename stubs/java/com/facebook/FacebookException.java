/* Stand-in for the Facebook SDK class of this name (no registry serves a Facebook that works without Facebook's servers, which this machine lacks): only the members the app calls. */
package com.facebook;

/** The error that a FacebookCallback is given. */
public class FacebookException extends RuntimeException {
}
