package com.qualadex.android.provider;

import android.net.Uri;

/**
 * Tables and content URIs of the app's database. A table's rows are the JSON fields of its model,
 * one column each, named like the field.
 */
public final class DatabaseContract {

    /**
     * SyncUtils requests syncs for this same authority.
     */
    public static final String AUTHORITY = "com.qualadex.android.provider";
    public static final Uri BASE_CONTENT_URI = Uri.parse("content://" + AUTHORITY);

    public static final String TABLE_APPS = "apps";
    public static final String TABLE_USERS = "users";
    public static final String TABLE_CLASSIFICATIONS = "classifications";
    public static final String TABLE_PRODUCT_VARS = "product_vars";
    public static final String TABLE_CATEGORY_TYPES = "category_types";
    public static final String TABLE_CATEGORIES = "categories";
    public static final String TABLE_FLASHCARDS = "flashcards";
    public static final String TABLE_FLASHCARD_STATES = "flashcard_states";
    public static final String TABLE_ATTACHMENTS = "attachments";
    public static final String TABLE_TOPICS = "topics";
    public static final String TABLE_TOPIC_ASSOCIATIONS = "topic_associations";
    public static final String TABLE_RATING_STATES = "rating_states";
    public static final String TABLE_PURCHASE_ORDERS = "purchase_orders";
    public static final String TABLE_PURCHASE_RECEIPTS = "purchase_receipts";
    public static final String TABLE_CATALOG_PAGES = "catalog_pages";
    public static final String TABLE_CATALOGS = "catalogs";
    public static final String TABLE_PURCHASE_ORDER_UNLOCKS = "purchase_order_unlocks";
    public static final String TABLE_NAVIGATION_ITEMS = "navigation_items";
    public static final String TABLE_USER_QUIZZES = "user_quizzes";
    public static final String TABLE_QUESTIONNAIRE_STATES = "questionnaire_states";

    /**
     * Holds only constants and a helper, so it is never instantiated.
     */
    private DatabaseContract() {
    }

    public static Uri contentUri(String table) {
        return BASE_CONTENT_URI.buildUpon().appendPath(table).build();
    }

    /**
     * Category associations of flashcards, attachments and topics, read with count queries.
     */
    public static final class ProductAssociations {
        /**
         * Package-private so the provider's URI parsing can compare a first segment against it.
         */
        static final String PATH = "product_associations";
        public static final Uri CONTENT_URI_TYPE_FLASHCARDS = contentUri(PATH).buildUpon().appendPath(TABLE_FLASHCARDS).build();
        public static final Uri CONTENT_URI_TYPE_ATTACHMENTS = contentUri(PATH).buildUpon().appendPath(TABLE_ATTACHMENTS).build();
        public static final Uri CONTENT_URI_TYPE_TOPICS = contentUri(PATH).buildUpon().appendPath(TABLE_TOPICS).build();
    }
}
