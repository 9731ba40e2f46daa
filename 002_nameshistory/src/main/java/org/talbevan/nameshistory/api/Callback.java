/*
 * Receives an asynchronous result: either a response with a null error, or a null response with
 * the failure's exception.
 */
package org.talbevan.nameshistory.api;

public interface Callback<V> {
    public void done(V response, Exception error);
}
