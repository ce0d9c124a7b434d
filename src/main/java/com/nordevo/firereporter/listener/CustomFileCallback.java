/*
 * Callback interface that receives a single File.
 */
package com.nordevo.firereporter.listener;

import java.io.File;

public interface CustomFileCallback {
    void callback(File file);
}
