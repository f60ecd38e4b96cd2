/*
 * Reads and writes the pathway and manifest tables through a DBHelper built from the given
 * context. Each method gets the database from the helper on its own, and the two add methods close
 * it afterwards. Inserts write one row, deletes report whether any row was removed, and the
 * getters run a query and return the selected text, or null when no row matches.
 */
package drareren.dip.dao;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.util.Log;

public class DBManager {

    DBHelper helper;
    Context parentContext;

    /**
     * The helper is created once here and shared by every method, each of which requests the
     * database from it anew.
     */
    public DBManager(Context context){

        parentContext = context;
        helper = new DBHelper(parentContext);

    }

    /**
     * insertOrThrow throws on a duplicate pathway name; the exception is logged under DB_ERROR, the
     * result is false and the database is closed in finally.
     */
    public boolean AddRecordToPathwayStore(String pathwayName,String jsonString) {

        SQLiteDatabase db = null;

        try {

            db = helper.getWritableDatabase();

            ContentValues values = new ContentValues();
            values.put(DBContract.PathwayStore.COLUMN_PATHWAY_NAME, pathwayName);
            values.put(DBContract.PathwayStore.COLUMN_JSON_STRING, jsonString);

            long newRowId = db.insertOrThrow(DBContract.PathwayStore.TABLE_NAME, null, values);

            if (newRowId < 0)
                return false;
            else
                return true;

        }
        catch(Exception e){

            Log.e("DB_ERROR",e.getMessage());

        }
        finally{

            if(db != null && db.isOpen())
                db.close();

        }

        return false;

    }


    public boolean AddRecordToManifestStore(String version, String jsonString) {

        SQLiteDatabase db = helper.getWritableDatabase();

        ContentValues values = new ContentValues();
        values.put(DBContract.ManifestStore.COLUMN_MANIFEST_JSON, jsonString);
        values.put(DBContract.ManifestStore.COLUMN_VERSION, version);

        // Unlike the pathway insert, insert reports failure by returning -1 rather than throwing,
        // for example when the same manifest JSON is already stored as the primary key, so that
        // case maps to false.
        long newRowId = db.insert(DBContract.ManifestStore.TABLE_NAME, null, values);

        db.close();

        if(newRowId < 0)
            return false;
        else
            return true;

    }

    public boolean deletePathwayStoreContents(){

        SQLiteDatabase db = helper.getWritableDatabase();

        // A null where clause deletes every row; delete returns the count, so an already empty
        // table yields false.
        int rows = db.delete(DBContract.PathwayStore.TABLE_NAME , null , null);

        return rows > 0;

    }

    public boolean deletePathwayStoreFile(String pathwayName){

        SQLiteDatabase db = helper.getWritableDatabase();

        String selection = DBContract.PathwayStore.COLUMN_PATHWAY_NAME + "=?";
        String[] selectionArgs = {pathwayName};
        // The name is bound as a selection argument; false means no row had that name.
        int rows = db.delete(DBContract.PathwayStore.TABLE_NAME , selection , selectionArgs);

        return rows > 0;
    }

    public boolean deleteManifestStoreContents(){

        SQLiteDatabase db = helper.getWritableDatabase();

        // Returns false when the manifest table was already empty.
        int rows = db.delete(DBContract.ManifestStore.TABLE_NAME , null , null);

        return rows > 0;

    }

    public String getManifestVersion(){

        SQLiteDatabase db = helper.getWritableDatabase();
        String result = null;

        Cursor mCursor = db.rawQuery("SELECT " + DBContract.ManifestStore.COLUMN_VERSION +
                " FROM " + DBContract.ManifestStore.TABLE_NAME,null);

        // The loop walks every row and keeps overwriting result, so with several manifest rows the
        // version from the last row the cursor returns is kept; an empty table leaves null.
        if (mCursor.moveToFirst()) {
            do {
                result = mCursor.getString(mCursor.getColumnIndexOrThrow(DBContract.ManifestStore.COLUMN_VERSION));
            } while(mCursor.moveToNext());
        }

        if(mCursor != null && !mCursor.isClosed())
            mCursor.close();

        return result;

    }

    public String getManifestJsonString(){

        SQLiteDatabase db = helper.getWritableDatabase();
        String result = null;

        Cursor mCursor = db.rawQuery("SELECT " + DBContract.ManifestStore.COLUMN_MANIFEST_JSON +
                " FROM " + DBContract.ManifestStore.TABLE_NAME,null);

        // Same pattern as getManifestVersion: the last row's JSON wins, and null means no manifest
        // is stored.
        if (mCursor.moveToFirst()) {
            do {
                result = mCursor.getString(mCursor.getColumnIndexOrThrow(DBContract.ManifestStore.COLUMN_MANIFEST_JSON));
            } while(mCursor.moveToNext());
        }

        if(mCursor != null && !mCursor.isClosed())
            mCursor.close();

        return result;

    }

    public String getJsonStringByPathwayName(String pathwayName){

        SQLiteDatabase db = helper.getWritableDatabase();
        String result = null;

        // Because pathway name is the primary key, this query matches at most one row; an unknown
        // name returns null.
        Cursor mCursor = db.rawQuery("SELECT " + DBContract.PathwayStore.COLUMN_JSON_STRING +
                " FROM " + DBContract.PathwayStore.TABLE_NAME + " WHERE " + DBContract.PathwayStore.COLUMN_PATHWAY_NAME + " = ?" ,
                new String[]{pathwayName});

        if(mCursor.moveToFirst()) {
            do {
                result = mCursor.getString(mCursor.getColumnIndexOrThrow(DBContract.PathwayStore.COLUMN_JSON_STRING));
            } while(mCursor.moveToNext());
        }

        if(mCursor != null && !mCursor.isClosed())
            mCursor.close();

        return result;

    }

}
