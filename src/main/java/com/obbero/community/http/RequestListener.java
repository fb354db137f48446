/*
 * Receives each reply from RequestManager, or the state -2 conflict signal.
 */
package com.obbero.community.http;

public interface RequestListener {
    void result(String resultStr, boolean success,int requesType);
    void conflict();
}
