/*
 * Creates and upgrades the app's SQLite file from one table map. TABLES maps each table name to
 * its column definitions, onCreate turns every entry into a CREATE TABLE statement, and onUpgrade
 * drops every listed table and calls onCreate again. The provider also reads TABLES to decide
 * which URI segments it accepts, so adding an entry here is enough for the provider to accept that
 * name.
 */
package com.qualadex.android.provider;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * The app's SQLite database: one table per model, its columns named like the model's JSON fields.
 */
public class DatabaseHelper extends SQLiteOpenHelper {

    private static final String DATABASE_NAME = "qualadex.db";
    /**
     * Raising this on an installed app triggers onUpgrade, which drops all stored rows.
     */
    private static final int DATABASE_VERSION = 1;

    /**
     * Table name to column definitions.
     */
    static final Map<String, String> TABLES = new LinkedHashMap<>();

    static {
        // TABLES is a LinkedHashMap, so tables are created and dropped in the order they are put
        // here.
        TABLES.put(DatabaseContract.TABLE_APPS, "id INTEGER PRIMARY KEY, product_name TEXT, "
                + "purchase_order_type_name TEXT, subscription_trial_period INTEGER");
        TABLES.put(DatabaseContract.TABLE_USERS, "id INTEGER PRIMARY KEY, classification TEXT, "
                + "marketing_segment TEXT, account_type TEXT, institution TEXT, zip_code TEXT, email TEXT, "
                + "first_name TEXT, tester INTEGER, previewer INTEGER, ab_test_opt_out INTEGER");
        TABLES.put(DatabaseContract.TABLE_CLASSIFICATIONS, "id INTEGER PRIMARY KEY, name TEXT");
        // Keyed by name, so with the provider's replace-on-conflict insert a second value for a
        // name overwrites the first.
        TABLES.put(DatabaseContract.TABLE_PRODUCT_VARS, "name TEXT PRIMARY KEY, value TEXT");
        TABLES.put(DatabaseContract.TABLE_CATEGORY_TYPES, "id INTEGER PRIMARY KEY, display_name_singular TEXT, "
                + "display_name_plural TEXT");
        // parent_id defaults to 0, so a category inserted without a parent gets 0 rather than
        // NULL.
        TABLES.put(DatabaseContract.TABLE_CATEGORIES, "id INTEGER PRIMARY KEY, name TEXT, "
                + "category_type_id INTEGER, parent_id INTEGER DEFAULT 0");
        TABLES.put(DatabaseContract.TABLE_FLASHCARDS, "id INTEGER PRIMARY KEY, category_id INTEGER, "
                + "question TEXT, question_type TEXT, answers TEXT");
        TABLES.put(DatabaseContract.TABLE_FLASHCARD_STATES, "id INTEGER PRIMARY KEY, flashcard_id INTEGER, "
                + "user_id TEXT, answered_date TEXT");
        TABLES.put(DatabaseContract.TABLE_ATTACHMENTS, "id INTEGER PRIMARY KEY, category_id INTEGER, title TEXT, "
                + "content_content_type TEXT, small_preserved_ratio_url TEXT, url TEXT, duration INTEGER");
        TABLES.put(DatabaseContract.TABLE_TOPICS, "id INTEGER PRIMARY KEY, category_id INTEGER, "
                + "parent_topic_id INTEGER DEFAULT 0, title TEXT, topic_type TEXT, sub_topic_path TEXT");
        TABLES.put(DatabaseContract.TABLE_TOPIC_ASSOCIATIONS, "id INTEGER PRIMARY KEY, topic_id INTEGER, "
                + "is_primary INTEGER, title TEXT, content TEXT");
        // The three-column key means a replace insert overwrites the row with the same
        // rateable_type, rateable_id and type, so each such triple keeps at most one row.
        TABLES.put(DatabaseContract.TABLE_RATING_STATES, "rateable_type TEXT, rateable_id INTEGER, type TEXT, "
                + "rating INTEGER, synced INTEGER, PRIMARY KEY (rateable_type, rateable_id, type)");
        TABLES.put(DatabaseContract.TABLE_PURCHASE_ORDERS, "id INTEGER PRIMARY KEY, google_product_id TEXT, "
                + "type_name TEXT, free INTEGER, trial INTEGER");
        TABLES.put(DatabaseContract.TABLE_PURCHASE_RECEIPTS, "id INTEGER PRIMARY KEY, purchase_order_id INTEGER, "
                + "user_id INTEGER, payment_method TEXT, expires_at INTEGER");
        TABLES.put(DatabaseContract.TABLE_CATALOG_PAGES, "id INTEGER PRIMARY KEY, catalog_id INTEGER, "
                + "purchase_order_id INTEGER, sort_order INTEGER, recommended INTEGER DEFAULT 0");
        TABLES.put(DatabaseContract.TABLE_CATALOGS, "id INTEGER PRIMARY KEY");
        // Has no primary key or unique column, so replace-on-conflict never fires and each insert
        // adds a row, including exact repeats.
        TABLES.put(DatabaseContract.TABLE_PURCHASE_ORDER_UNLOCKS, "purchase_order_id INTEGER, category_id INTEGER, "
                + "attachment_id INTEGER");
        TABLES.put(DatabaseContract.TABLE_NAVIGATION_ITEMS, "id INTEGER PRIMARY KEY, group_id INTEGER, name TEXT, "
                + "navigation_destination TEXT, resource_id INTEGER, purchase_order_id INTEGER DEFAULT 0");
        TABLES.put(DatabaseContract.TABLE_USER_QUIZZES, "id INTEGER PRIMARY KEY, user_id TEXT, quiz_name TEXT, "
                + "review_after_finish INTEGER, category_id INTEGER");
        TABLES.put(DatabaseContract.TABLE_QUESTIONNAIRE_STATES, "id INTEGER PRIMARY KEY, user_id TEXT, "
                + "question_id INTEGER, response TEXT");
    }

    public DatabaseHelper(Context context) {
        super(context, DATABASE_NAME, null, DATABASE_VERSION);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        // Each entry becomes CREATE TABLE name (definitions), e.g. CREATE TABLE catalogs (id
        // INTEGER PRIMARY KEY).
        for (Map.Entry<String, String> table : TABLES.entrySet()) {
            db.execSQL("CREATE TABLE " + table.getKey() + " (" + table.getValue() + ")");
        }
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        // IF EXISTS keeps a table missing from the old file from aborting the upgrade; tables not
        // in TABLES are left as they are.
        for (String table : TABLES.keySet()) {
            db.execSQL("DROP TABLE IF EXISTS " + table);
        }
        onCreate(db);
    }
}
