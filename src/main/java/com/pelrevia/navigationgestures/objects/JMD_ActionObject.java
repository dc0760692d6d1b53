package com.pelrevia.navigationgestures.objects;

import android.database.Cursor;

/**
 * One stored gesture slot: the action string and its data (the package name for an app launch,
 * empty otherwise).
 */
public class JMD_ActionObject {
    private String action;
    private String data;

    public JMD_ActionObject(String action, String data) {
        this.action = action;
        this.data = data;
    }

    /**
     * Reads the row the cursor stands on in TABLE_ACTIONS or SPLIT_ACTION, then closes the cursor.
     */
    public JMD_ActionObject(Cursor cursor) {
        this.action = cursor.getString(cursor.getColumnIndexOrThrow("ACTION_NAME"));
        this.data = cursor.getString(cursor.getColumnIndexOrThrow("ACTION_DATA"));
        cursor.close();
    }

    public String getAction() {
        return action;
    }

    public String getData() {
        return data;
    }
}
