/*
 * Empty class with no fields or methods.
 */
package com.nordevo.firereporter.listener;

public class MyUploadFileListener {
}
