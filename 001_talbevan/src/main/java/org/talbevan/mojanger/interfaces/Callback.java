/*
 * Receives an asynchronous outcome: either the result or the exception that kept it from being
 * produced.
 */
package org.talbevan.mojanger.interfaces;

/**
 * Simple callback.
 */
public interface Callback<V> {

	public void done(V result, Exception error);

}
