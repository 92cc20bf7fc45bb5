/*
 * Callback with one no-argument method, signalling that some work has finished.
 */
package org.bramerel.card_maker.usersession;

public interface CompletionCallback {

    public void onComplete();
}
