package com.pelrevia.navigationgestures.listener;

import com.pelrevia.navigationgestures.objects.JMD_ActionObject;

/**
 * Receives the row picked in the pick-action dialog for one gesture slot. Turning off the screen
 * and launching an app need a further step, so they come without an action object.
 */
public interface PickActionListener {
    void onActionPicked(int gestureID, JMD_ActionObject actionObject);

    void onTurnOffScreenPicked(int gestureID);

    void onLauncheAppPicked(int gestureID);
}
