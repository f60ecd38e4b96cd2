/*
 * Defines the table and column names shared by the SQLite helper and manager for two stores:
 * pathways keyed by name with their JSON text, and a manifest JSON with its version.
 */
package drareren.dip.dao;

import android.provider.BaseColumns;

public final class DBContract {

    public DBContract(){}

    public static abstract class PathwayStore implements BaseColumns{

        public static final String TABLE_NAME = "pathway_store";
        public static final String COLUMN_PATHWAY_NAME = "pathway_name";
        public static final String COLUMN_JSON_STRING = "json_string";

    }

    public static abstract class ManifestStore implements BaseColumns{

        public static final String TABLE_NAME = "manifest_store";
        public static final String COLUMN_MANIFEST_JSON = "manifest_json_string";
        public static final String COLUMN_VERSION = "manifest_version";

    }

}
