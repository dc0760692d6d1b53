package com.pelrevia.navigationgestures.listener;

/**
 * Choices of the storage permission dialog: give up (sureClicked) or open the app info screen.
 */
public interface PermissionRequestListener {
    void sureClicked();

    void goToInfo();
}
