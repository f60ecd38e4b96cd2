/*
 * Creates and maintains the local SQLite schema for the pathway and manifest tables named in
 * DBContract. SQLiteOpenHelper calls onCreate when the database file is first created, and on any
 * version change, up or down, both tables are dropped and rebuilt empty.
 */
package drareren.dip.dao;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

public class DBHelper extends SQLiteOpenHelper {

    public static final String DATABASE_NAME = "imaging_pathway.db";
    public static final int DATABASE_VERSION = 1;

    private static final String TEXT_TYPE = " TEXT";
    private static final String COMMA_SEP = ",";

    /**
     * The pathway name is the primary key, so each name can hold at most one JSON row.
     */
    private static final String SQL_CREATE_PATHWAY_STORE =
            "CREATE TABLE " + DBContract.PathwayStore.TABLE_NAME + " (" +
                    DBContract.PathwayStore.COLUMN_PATHWAY_NAME + " TEXT PRIMARY KEY" + COMMA_SEP +
                    DBContract.PathwayStore.COLUMN_JSON_STRING + " TEXT )";

    /**
     * Here the manifest JSON text itself is the primary key, so storing the same JSON twice fails,
     * while the version column has no uniqueness rule.
     */
    private static final String SQL_CREATE_MANIFEST_STORE =
            "CREATE TABLE " + DBContract.ManifestStore.TABLE_NAME + " (" +
                    DBContract.ManifestStore.COLUMN_MANIFEST_JSON + " TEXT PRIMARY KEY" + COMMA_SEP +
                    DBContract.ManifestStore.COLUMN_VERSION + " TEXT )";


    private static final String SQL_DELETE_PATHWAY_STORE =
            "DROP TABLE IF EXISTS " + DBContract.PathwayStore.TABLE_NAME;

    private static final String SQL_DELETE_MANIFEST_STORE =
            "DROP TABLE IF EXISTS " + DBContract.ManifestStore.TABLE_NAME;

    public DBHelper(Context context) {
        super(context, DATABASE_NAME, null, DATABASE_VERSION);

    }

    @Override
    public void onCreate(SQLiteDatabase db) {

        db.execSQL(SQL_CREATE_PATHWAY_STORE);
        db.execSQL(SQL_CREATE_MANIFEST_STORE);

    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {

        // The drops run before onCreate so the CREATE TABLE statements do not fail on existing
        // tables; all stored rows are lost.
        db.execSQL(SQL_DELETE_PATHWAY_STORE);
        db.execSQL(SQL_DELETE_MANIFEST_STORE);

        onCreate(db);

    }

    @Override
    public void onDowngrade(SQLiteDatabase db, int oldVersion, int newVersion) {

        onUpgrade(db,oldVersion,newVersion);

    }

}
