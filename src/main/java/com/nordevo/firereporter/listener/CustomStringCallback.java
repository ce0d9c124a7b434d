/*
 * Callback interface that receives a single string of content.
 */
package com.nordevo.firereporter.listener;

public interface CustomStringCallback {
    void callback(String content);
}
