package com.pelrevia.navigationgestures.listener;

/**
 * Receives the package name of the app picked in the app picker.
 */
public interface PickAppListener {
    void onAppPicked(String packageName);
}
