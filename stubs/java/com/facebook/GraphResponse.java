/* Stand-in for the Facebook SDK class of this name (no registry serves a Facebook that works without Facebook's servers, which this machine lacks): only the members the app calls. */
package com.facebook;

/** A Graph API reply's envelope; the data goes to the callback as its JSON object. */
public class GraphResponse {

    GraphResponse() {
    }
}
