/* Stand-in for the Facebook SDK class of this name (no registry serves a Facebook that works without Facebook's servers, which this machine lacks): only the members the app calls. */
package com.facebook;

/** A Graph API reply that carries no data: the Graph API can't be reached here. */
public class GraphResponse {

    GraphResponse() {
    }
}
