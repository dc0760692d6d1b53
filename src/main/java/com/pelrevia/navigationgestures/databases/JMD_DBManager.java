/*
 * Stores gesture action assignments in SQLite, in two tables of the same shape: TABLE_ACTIONS and
 * SPLIT_ACTION. Each row is keyed by a position string and holds an action name and a data string.
 * The enum singleton uses one static DatabaseHelper; init must run with a Context before any
 * instance method, since all of them use that helper. The create methods then seed nine
 * placeholder rows per table, and the update, clear and get methods work on rows by position, each
 * with a twin for SPLIT_ACTION.
 */
package com.pelrevia.navigationgestures.databases;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.util.Log;

import com.pelrevia.navigationgestures.objects.JMD_ActionObject;

import java.io.File;
import java.io.IOException;

public enum JMD_DBManager  {
    INSTANCE;

    /**
     * init fills this in, and the helper opens DB_PATH + DB_NAME, so init assigns it before
     * building the helper.
     */
    public static String DB_PATH = "";
    public static String DB_NAME = "Action.db";

    /**
     * Raising this makes SQLiteOpenHelper call onUpgrade, which drops both tables.
     */
    public static final int DB_VERSION = 1;

    /**
     * Null until init runs; init builds it only once.
     */
    private static DatabaseHelper databaseHelper;

    private static final String SPLIT_ACTION = "SPLIT_ACTION";
    private static final String TABLE_ACTIONS = "TABLE_ACTIONS";
    private static final String ACTION_POSITION = "ACTION_POSITION";
    private static final String ACTION_NAME = "ACTION_NAME";
    private static final String ACTION_DATA = "ACTION_DATA";

    public static class DatabaseHelper extends SQLiteOpenHelper {
        private SQLiteDatabase sqLiteDatabase;

        public DatabaseHelper(Context context) {
            super(context, DB_PATH + DB_NAME, null, DB_VERSION);
        }

        /**
         * Opening the database through the helper creates the file and runs onCreate if it does
         * not yet exist.
         */
        public void createDataBase() throws IOException {
            getReadableDatabase();
        }

        /**
         * Closes the helper's connections, then opens a separate read-write handle that is kept in
         * sqLiteDatabase and released by close().
         */
        public void openDataBase() throws SQLException {
            close();
            String myPath = DB_PATH + DB_NAME;
            sqLiteDatabase = SQLiteDatabase.openDatabase(myPath, null, SQLiteDatabase.OPEN_READWRITE);

            Log.e("db", "" + myPath);
        }

        /**
         * Each CREATE has its own try, so a failure on the first table still lets the second be
         * created.
         */
        @Override
        public void onCreate(SQLiteDatabase db) {
            try {
                db.execSQL("CREATE TABLE IF NOT EXISTS TABLE_ACTIONS(ACTION_POSITION TEXT PRIMARY KEY, ACTION_NAME TEXT, ACTION_DATA TEXT)");
            } catch (SQLException e) {
                e.printStackTrace();
            }

            try {
                db.execSQL("CREATE TABLE IF NOT EXISTS SPLIT_ACTION(ACTION_POSITION TEXT PRIMARY KEY, ACTION_NAME TEXT, ACTION_DATA TEXT)");
            } catch (SQLException e) {
                e.printStackTrace();
            }
        }

        /**
         * Both tables are dropped and recreated empty, so the seed methods must run again to
         * refill them.
         */
        @Override
        public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
            db.execSQL("DROP TABLE IF EXISTS TABLE_ACTIONS");
            db.execSQL("DROP TABLE IF EXISTS SPLIT_ACTION");
            onCreate(db);
        }

        @Override
        public synchronized void close() {
            if (sqLiteDatabase != null) {
                sqLiteDatabase.close();
            }
            super.close();
        }

    }


    /**
     * Seeds TABLE_ACTIONS only when it has no rows, inserting nine rows in one transaction:
     * positions "0" to "8", each with the placeholder action name and empty data. A table that
     * already has rows is left unchanged, so repeated calls add nothing.
     */
    public void createNoneDatabase() {
        SQLiteDatabase db_Write = databaseHelper.getWritableDatabase();
        Cursor cursor = db_Write.rawQuery("SELECT * FROM TABLE_ACTIONS", null);
        db_Write.beginTransaction();
        Log.d("db", "Cursor count: " + cursor.getCount());
        if (cursor.getCount() == 0) {
            for (int i = 0; i < 9; i++) {
                ContentValues values = new ContentValues();
                values.put(ACTION_POSITION, "" + i);
                values.put(ACTION_NAME, "com.action.ACTION_NO_ACTION_PILL");
                values.put(ACTION_DATA, "");
                db_Write.insert(TABLE_ACTIONS, null, values);
            }
            Log.d("db", "Create DB done");
        }

        // Marking the transaction successful before ending it commits the inserts; without this
        // they would be rolled back.
        db_Write.setTransactionSuccessful();
        db_Write.endTransaction();
        cursor.close();
    }

    /**
     * The same seeding for SPLIT_ACTION.
     */
    public void create_Split_Table() {
        SQLiteDatabase db_Write = databaseHelper.getWritableDatabase();
        Cursor cursor = db_Write.rawQuery("SELECT * FROM " + SPLIT_ACTION, null);
        db_Write.beginTransaction();
        Log.d("db", "Cursor count: " + cursor.getCount());
        if (cursor.getCount() == 0) {
            for (int i = 0; i < 9; i++) {
                ContentValues values = new ContentValues();
                values.put(ACTION_POSITION, "" + i);
                values.put(ACTION_NAME, "com.action.ACTION_NO_ACTION_PILL");
                values.put(ACTION_DATA, "");
                db_Write.insert(SPLIT_ACTION, null, values);
            }
            Log.d("db", "Create DB done");
        }

        db_Write.setTransactionSuccessful();
        db_Write.endTransaction();
        cursor.close();
    }

    /**
     * Overwrites the name and data at one position. The unquoted number, e.g. ACTION_POSITION=3,
     * is compared against the TEXT column as '3'. A position with no row updates nothing.
     */
    public void updateAction(int position, JMD_ActionObject actionObject) {
        String where = ACTION_POSITION + "=" + position;
        SQLiteDatabase dbWri = databaseHelper.getWritableDatabase();
        ContentValues values = new ContentValues();
        values.put(ACTION_POSITION, "" + position);
        values.put(ACTION_NAME, actionObject.getAction());
        values.put(ACTION_DATA, actionObject.getData());
        dbWri.update(TABLE_ACTIONS, values, where, null);
    }

    public void updateAction_Split(int position, JMD_ActionObject actionObject) {
        String where = ACTION_POSITION + "=" + position;
        SQLiteDatabase dbWri = databaseHelper.getWritableDatabase();
        ContentValues values = new ContentValues();
        values.put(ACTION_POSITION, "" + position);
        values.put(ACTION_NAME, actionObject.getAction());
        values.put(ACTION_DATA, actionObject.getData());
        dbWri.update(SPLIT_ACTION, values, where, null);
    }


    /**
     * Blanks the name and data instead of deleting the row, so the position stays available for
     * later updates. The blank name is "", not the placeholder name used when seeding.
     */
    public void clearDataAtPosition(int position) {
        String where = ACTION_POSITION + "=" + position;
        SQLiteDatabase dbWri = databaseHelper.getWritableDatabase();
        ContentValues values = new ContentValues();
        values.put(ACTION_POSITION, "" + position);
        values.put(ACTION_NAME, "");
        values.put(ACTION_DATA, "");
        dbWri.update(TABLE_ACTIONS, values, where, null);
    }

    public void clearDataAtPosition_Split(int position) {
        String where = ACTION_POSITION + "=" + position;
        SQLiteDatabase dbWri = databaseHelper.getWritableDatabase();
        ContentValues values = new ContentValues();
        values.put(ACTION_POSITION, "" + position);
        values.put(ACTION_NAME, "");
        values.put(ACTION_DATA, "");
        dbWri.update(SPLIT_ACTION, values, where, null);
    }

    /**
     * Blanks every row whose action is com.action.ACTION_TURN_OFF_SCREEN. Column 0 is
     * ACTION_POSITION, the first column in the CREATE statement, and it is parsed back to an int
     * for clearDataAtPosition.
     */
    public void removeDeviceAdmin() {
        SQLiteDatabase db = databaseHelper.getWritableDatabase();
        Cursor cursor = db.rawQuery("SELECT * FROM " + TABLE_ACTIONS + " WHERE " + ACTION_NAME + "=" + "'" + "com.action.ACTION_TURN_OFF_SCREEN" + "'", null);
        if (cursor.getCount() > 0) {
            cursor.moveToFirst();
            do {
                int pos = Integer.parseInt(cursor.getString(0));
                clearDataAtPosition(pos);
            } while (cursor.moveToNext());
        }
        cursor.close();
    }

    public void removeDeviceAdmin_Split() {
        SQLiteDatabase db = databaseHelper.getWritableDatabase();
        Cursor cursor = db.rawQuery("SELECT * FROM " + SPLIT_ACTION + " WHERE " + ACTION_NAME + "=" + "'" + "com.action.ACTION_TURN_OFF_SCREEN" + "'", null);
        if (cursor.getCount() > 0) {
            cursor.moveToFirst();
            do {
                int pos = Integer.parseInt(cursor.getString(0));
                clearDataAtPosition_Split(pos);
            } while (cursor.moveToNext());
        }
        cursor.close();
    }

    /**
     * Returns the matching row as a JMD_ActionObject built from the cursor on its first row, or
     * null when there is no match. Here the position is quoted, e.g. '3'.
     */
    public JMD_ActionObject getActionObject(int position) {
        JMD_ActionObject object = null;
        SQLiteDatabase db = databaseHelper.getReadableDatabase();
        Cursor cursor = db.rawQuery("SELECT * FROM " + TABLE_ACTIONS + " WHERE " + ACTION_POSITION + "=" + "'" + position + "'", null);
        if (cursor.getCount() > 0) {
            cursor.moveToFirst();
            object = new JMD_ActionObject(cursor);
        } else {
            cursor.close();
        }
        return object;
    }

    public JMD_ActionObject getActionObject_From_Split(int position) {
        JMD_ActionObject object = null;
        SQLiteDatabase db = databaseHelper.getReadableDatabase();
        Cursor cursor = db.rawQuery("SELECT * FROM " + SPLIT_ACTION + " WHERE " + ACTION_POSITION + "=" + "'" + position + "'", null);
        if (cursor.getCount() > 0) {
            cursor.moveToFirst();
            object = new JMD_ActionObject(cursor);
        } else {
            cursor.close();
        }
        return object;
    }

    /**
     * Builds the path from the package name, creates the folder if it is missing, then creates and
     * opens the file. IO or SQL errors are only printed, and the helper remains set, so later
     * calls skip this block.
     */
    public static void init(Context context) {
        Log.e("package", "" + context.getPackageName());
        if (databaseHelper == null) {
            DB_PATH = "/data/data/" + context.getPackageName() + "/databases/";
            File file = new File(DB_PATH);
            if (!file.exists()) {
                file.mkdirs();
            }
            databaseHelper = new DatabaseHelper(context);
            try {
                databaseHelper.createDataBase();
                databaseHelper.openDataBase();
            } catch (IOException ioe) {
                ioe.printStackTrace();
            } catch (SQLException sqle) {
                sqle.printStackTrace();
            }
        }
    }
}
