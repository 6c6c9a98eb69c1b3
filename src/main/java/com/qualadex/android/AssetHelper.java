/*
 * Reads and writes the app's local data through a ContentResolver and turns each result row into a
 * Gson model. Most loaders build a selection with "?" placeholders and a matching String[] from
 * args, then hand both to query or queryFirst. query converts each cursor row into a JsonObject
 * shaped by the target class's public field types, then deserializes it. Some loaders then enrich
 * the models with further queries: catalog pages get the user's paid receipt expiry, and topics
 * and navigation items get a purchased flag. saveRatingState is the one write, inserting a row and
 * mirroring it onto the asset's RatingState.
 */
package com.qualadex.android;

import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.text.TextUtils;

import androidx.annotation.Nullable;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.qualadex.android.model.App;
import com.qualadex.android.model.AssetAssociable;
import com.qualadex.android.model.AttachmentAsset;
import com.qualadex.android.model.BaseAsset;
import com.qualadex.android.model.CatalogPageAsset;
import com.qualadex.android.model.CategoryAsset;
import com.qualadex.android.model.CategoryInfo;
import com.qualadex.android.model.CategoryTypeAsset;
import com.qualadex.android.model.FlashcardAsset;
import com.qualadex.android.model.NavigationItemAsset;
import com.qualadex.android.model.PurchaseOrderAsset;
import com.qualadex.android.model.PurchaseReceiptAsset;
import com.qualadex.android.model.RateableAsset;
import com.qualadex.android.model.RatingState;
import com.qualadex.android.model.TopicAsset;
import com.qualadex.android.model.UserAsset;
import com.qualadex.android.model.UserQuizAsset;
import com.qualadex.android.provider.DatabaseContract;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;

/**
 * Static data access through the app's content provider. Rows become models by their column
 * names, which are the models' JSON field names.
 */
public class AssetHelper {

    private static final Gson GSON = new GsonBuilder().excludeFieldsWithoutExposeAnnotation().create();

    /**
     * Reads every row of a query into a model of the given class.
     */
    static <T> ArrayList<T> query(ContentResolver contentResolver, Uri uri, @Nullable String selection,
                                  @Nullable String[] selectionArgs, @Nullable String sortOrder, Class<T> assetClass) {
        ArrayList<T> assets = new ArrayList<>();
        // try-with-resources closes the cursor even when conversion throws partway through.
        // ContentResolver.query can return null, and a null resource is simply not closed, so the
        // loop condition turns that case into an empty list.
        try (Cursor cursor = contentResolver.query(uri, null, selection, selectionArgs, sortOrder)) {
            while (cursor != null && cursor.moveToNext()) {
                // Each row is first rebuilt as JSON and then parsed, so all type conversion (0/1
                // to boolean, JSON text to nested objects) happens in toJson. A text column
                // holding malformed JSON for a non-string field throws out of this method.
                assets.add(GSON.fromJson(toJson(cursor, assetClass), assetClass));
            }
        }
        return assets;
    }

    /**
     * Resolves a table name to its content URI and delegates. Every loader in this class that
     * reads models goes through this overload.
     */
    static <T> ArrayList<T> query(ContentResolver contentResolver, String table, @Nullable String selection,
                                  @Nullable String[] selectionArgs, @Nullable String sortOrder, Class<T> assetClass) {
        return query(contentResolver, DatabaseContract.contentUri(table), selection, selectionArgs, sortOrder,
                assetClass);
    }

    /**
     * Reads and converts every matching row, then keeps the first. No sort order is passed, so
     * when several rows match, which one comes first is up to the provider. Returns null when
     * nothing matches.
     */
    @Nullable
    static <T> T queryFirst(ContentResolver contentResolver, String table, String selection,
                            String[] selectionArgs, Class<T> assetClass) {
        ArrayList<T> assets = query(contentResolver, table, selection, selectionArgs, null, assetClass);
        return assets.isEmpty() ? null : assets.get(0);
    }

    /**
     * One row as JSON: integers go to boolean fields as true when not 0, text goes to fields that
     * are not strings as JSON.
     */
    private static JsonObject toJson(Cursor cursor, Class<?> assetClass) {
        JsonObject json = new JsonObject();
        for (int i = 0; i < cursor.getColumnCount(); i++) {
            String name = cursor.getColumnName(i);
            // fieldType is null when the class has no public field of that name; such a column
            // still goes into the JSON as its raw value.
            Class<?> type = fieldType(assetClass, name);
            // NULL and BLOB columns fall to default and are left out of the JSON, so the matching
            // model field is never assigned from that column.
            switch (cursor.getType(i)) {
                case Cursor.FIELD_TYPE_INTEGER:
                    // SQLite stores booleans as integers, and Gson's boolean adapter will not read
                    // a JSON number. A column synced = 1 therefore becomes "synced": true for a
                    // boolean field, but stays the number 1 for an int or long field.
                    if (type == boolean.class || type == Boolean.class) {
                        json.addProperty(name, cursor.getLong(i) != 0);
                    } else {
                        json.addProperty(name, cursor.getLong(i));
                    }
                    break;
                case Cursor.FIELD_TYPE_FLOAT:
                    // Floating values always go in as JSON numbers, and Gson narrows them to the
                    // field's numeric type.
                    json.addProperty(name, cursor.getDouble(i));
                    break;
                case Cursor.FIELD_TYPE_STRING:
                    // Text goes in as a JSON string for String fields, for primitives and for
                    // columns with no matching field. For example, "42" in an int field still
                    // reads as 42, because Gson parses numeric strings for number fields.
                    if (type == null || type == String.class || type.isPrimitive()) {
                        json.addProperty(name, cursor.getString(i));
                    } else {
                        // Any other field type (a nested model, a list or a boxed number) needs
                        // the column to hold JSON text, which is parsed into a tree. For example,
                        // "[1,2]" becomes a JSON array for a List field, and "5" becomes the
                        // number 5 for an Integer field.
                        json.add(name, JsonParser.parseString(cursor.getString(i)));
                    }
                    break;
                default:
                    break;
            }
        }
        return json;
    }

    @Nullable
    private static Class<?> fieldType(Class<?> assetClass, String name) {
        try {
            // Class.getField sees only public fields, including inherited ones. A column named
            // after a private or protected field is therefore treated as having no known type.
            return assetClass.getField(name).getType();
        } catch (NoSuchFieldException e) {
            return null;
        }
    }

    /**
     * Selection arguments are strings, so each value is converted with String.valueOf. For
     * example, an int 7 becomes "7", and a null becomes the four-letter text "null" rather than
     * SQL NULL.
     */
    private static String[] args(Object... values) {
        String[] args = new String[values.length];
        for (int i = 0; i < values.length; i++) {
            args[i] = String.valueOf(values[i]);
        }
        return args;
    }

    /**
     * "?,?,?" for count values.
     */
    private static String placeholders(int count) {
        // The count must equal the number of arguments placed after the placeholders. A count of 0
        // gives an empty string, so the SQL reads "IN()", an empty list that SQLite accepts and
        // that matches nothing.
        return TextUtils.join(",", Collections.nCopies(count, "?"));
    }

    public static App loadApp(Context context) {
        // No selection is given, so this is the first row of the apps table in provider order. An
        // empty table yields a new App, so callers never receive null.
        App app = queryFirst(context.getContentResolver(), DatabaseContract.TABLE_APPS, null, null, App.class);
        return app != null ? app : new App();
    }

    @Nullable
    public static UserAsset loadUser(Context context, String userId) {
        // A null user id returns null without querying, which would otherwise bind the text "null"
        // as the id.
        if (userId == null) {
            return null;
        }
        return queryFirst(context.getContentResolver(), DatabaseContract.TABLE_USERS, "id = ?", args(userId),
                UserAsset.class);
    }

    public static String loadProductVar(Context context, String name, @Nullable String defaultValue) {
        // Only the "value" column is projected, which is why index 0 is that column. A missing
        // name, or a null cursor, returns defaultValue.
        try (Cursor cursor = context.getContentResolver().query(
                DatabaseContract.contentUri(DatabaseContract.TABLE_PRODUCT_VARS), new String[]{"value"},
                "name = ?", args(name), null)) {
            return cursor != null && cursor.moveToFirst() ? cursor.getString(0) : defaultValue;
        }
    }

    @Nullable
    public static AttachmentAsset loadAttachment(Context context, int attachmentId) {
        // Looks the attachment up by id and returns null when no row has it.
        return queryFirst(context.getContentResolver(), DatabaseContract.TABLE_ATTACHMENTS, "id = ?",
                args(attachmentId), AttachmentAsset.class);
    }

    @Nullable
    public static CategoryAsset loadCategory(ContentResolver contentResolver, int categoryId,
                                             boolean loadSubcategories, boolean loadCounts) {
        // Reads the one category row by id; subcategories and counts are not attached here.
        return queryFirst(contentResolver, DatabaseContract.TABLE_CATEGORIES, "id = ?", args(categoryId),
                CategoryAsset.class);
    }

    /**
     * Fills the asset's rating state of the given type from the database. The rateable id is set
     * even when the user has not rated, so the state counts as loaded.
     */
    public static void loadRatingStateForAssetId(ContentResolver contentResolver, RateableAsset asset, String type) {
        // Rows are keyed by the asset's runtime class simple name, its id and the rating type, the
        // same key that saveRatingState writes. For example, a FlashcardAsset with id 7 matches
        // rows ("FlashcardAsset", "7", type).
        RatingState stored = queryFirst(contentResolver, DatabaseContract.TABLE_RATING_STATES,
                "rateable_type = ? AND rateable_id = ? AND type = ?",
                args(asset.getClass().getSimpleName(), asset.getId(), type), RatingState.class);
        // The asset's own RatingState object is updated in place, so the asset must return a
        // non-null state. A missing row resets rating to null and synced to false instead of
        // keeping earlier values.
        RatingState ratingState = asset.getRatingState();
        ratingState.rating = stored != null ? stored.rating : null;
        ratingState.synced = stored != null && stored.synced;
        ratingState.rateable_id = asset.getId();
    }

    /**
     * Stores the user's rating (null removes it) as not yet synced, and updates the asset's state.
     */
    public static void saveRatingState(Context context, RateableAsset asset, String type, @Nullable Integer rating) {
        ContentValues values = new ContentValues();
        values.put("rateable_type", asset.getClass().getSimpleName());
        values.put("rateable_id", asset.getId());
        values.put("type", type);
        values.put("rating", rating);
        // synced is written as the integer 0, which toJson reads back as false for the boolean
        // field.
        values.put("synced", 0);
        context.getContentResolver().insert(DatabaseContract.contentUri(DatabaseContract.TABLE_RATING_STATES), values);
        // The in-memory state mirrors the values just written, without reading them back from the
        // database.
        RatingState ratingState = asset.getRatingState();
        ratingState.rating = rating;
        ratingState.synced = false;
        ratingState.rateable_id = asset.getId();
    }

    /**
     * The number of questions answered on each day ("yyyy-MM-dd"), by the given user or, for
     * null, by anyone.
     */
    public static HashMap<String, Integer> loadQuestionsAnsweredCounts(ContentResolver contentResolver,
                                                                       @Nullable String userId) {
        // Each flashcard-state row adds one to its day's entry through merge. For example, three
        // rows with the same answered_date give that day a count of 3.
        HashMap<String, Integer> counts = new HashMap<>();
        try (Cursor cursor = contentResolver.query(
                DatabaseContract.contentUri(DatabaseContract.TABLE_FLASHCARD_STATES), new String[]{"answered_date"},
                userId == null ? null : "user_id = ?", userId == null ? null : args(userId), null)) {
            while (cursor != null && cursor.moveToNext()) {
                counts.merge(cursor.getString(0), 1, Integer::sum);
            }
        }
        return counts;
    }

    /**
     * The user's purchase orders of the given type, each with its receipt, in the order of the
     * receipts. includeFree and includeTrials keep free and trial orders; activeOnly leaves out
     * receipts that have expired. The last two flags choose nothing this database holds.
     */
    public static ArrayList<PurchaseOrderAsset> loadPurchaseOrdersOwned(ContentResolver contentResolver,
                                                                        UserAsset user, String typeName,
                                                                        boolean includeFree, boolean activeOnly,
                                                                        boolean includeTrials, boolean flag4,
                                                                        boolean flag5) {
        ArrayList<PurchaseOrderAsset> purchaseOrders = new ArrayList<>();
        // Receipts are read first, sorted by id. With activeOnly, the current time in milliseconds
        // fills the second placeholder. Each receipt then costs one query for its order. An order
        // whose type_name differs comes back null and its receipt is skipped. Two receipts for the
        // same order give that order twice, as two separate objects, each with its own receipt.
        for (PurchaseReceiptAsset receipt : query(contentResolver, DatabaseContract.TABLE_PURCHASE_RECEIPTS,
                activeOnly ? "user_id = ? AND (expires_at IS NULL OR expires_at > ?)" : "user_id = ?",
                activeOnly ? args(user.getId(), System.currentTimeMillis()) : args(user.getId()), "id",
                PurchaseReceiptAsset.class)) {
            PurchaseOrderAsset purchaseOrder = queryFirst(contentResolver, DatabaseContract.TABLE_PURCHASE_ORDERS,
                    "id = ? AND type_name = ?", args(receipt.purchase_order_id, typeName), PurchaseOrderAsset.class);
            // Both filters must pass. For example, with includeFree false and includeTrials true,
            // a free trial order is still dropped because it is free.
            if (purchaseOrder != null && (includeFree || !purchaseOrder.isFree())
                    && (includeTrials || !purchaseOrder.trial)) {
                purchaseOrder.purchase_receipt = receipt;
                purchaseOrders.add(purchaseOrder);
            }
        }
        return purchaseOrders;
    }

    /**
     * All purchase orders of one type, such as "Subscription".
     */
    public static ArrayList<PurchaseOrderAsset> loadAllPurchaseOrders(ContentResolver contentResolver, String type) {
        // Matches type_name exactly and sorts by id.
        return query(contentResolver, DatabaseContract.TABLE_PURCHASE_ORDERS, "type_name = ?", args(type), "id",
                PurchaseOrderAsset.class);
    }

    /**
     * The ids of the purchase orders that the user (the first argument) holds a receipt for that
     * has not expired at the time of the second argument. An expiry of null never expires.
     */
    static final String ACTIVE_PURCHASE_ORDER_IDS = "SELECT purchase_order_id FROM purchase_receipts "
            + "WHERE user_id = ? AND (expires_at IS NULL OR expires_at > ?)";

    static ArrayList<PurchaseOrderAsset> loadActivePurchaseOrders(ContentResolver contentResolver,
                                                                  @Nullable String userId) {
        // The subquery is embedded inside IN(...), and the selection has no other placeholders.
        // Its two arguments are therefore the user id and then the current epoch milliseconds, in
        // that order.
        return query(contentResolver, DatabaseContract.TABLE_PURCHASE_ORDERS,
                "id IN (" + ACTIVE_PURCHASE_ORDER_IDS + ")", args(userId, System.currentTimeMillis()), "id",
                PurchaseOrderAsset.class);
    }

    @Nullable
    public static PurchaseOrderAsset loadPurchaseOrder(ContentResolver contentResolver, int purchaseOrderId) {
        // Looks the purchase order up by id and returns null when no row has it.
        return queryFirst(contentResolver, DatabaseContract.TABLE_PURCHASE_ORDERS, "id = ?", args(purchaseOrderId),
                PurchaseOrderAsset.class);
    }

    /**
     * The flashcard with its answers; the other arguments are not used here.
     */
    @Nullable
    public static FlashcardAsset loadFlashcard(Context context, int flashcardId, int categoryId,
                                               boolean loadStates, boolean loadDiscussions, boolean loadRationale) {
        // The flashcard is built from a single row, so any nested data reaches it only through
        // text columns that toJson parses as JSON.
        return queryFirst(context.getContentResolver(), DatabaseContract.TABLE_FLASHCARDS, "id = ?",
                args(flashcardId), FlashcardAsset.class);
    }

    @Nullable
    public static NavigationItemAsset loadNavigationItem(Context context, String navigationItemId) {
        // The id is bound as text exactly as given.
        return queryFirst(context.getContentResolver(), DatabaseContract.TABLE_NAVIGATION_ITEMS, "id = ?",
                args(navigationItemId), NavigationItemAsset.class);
    }

    /**
     * The catalog's recommended pages in their order, with the user's paid expiry.
     */
    public static ArrayList<CatalogPageAsset> loadCatalogPageRecommendedAssets(Context context, int catalogId,
                                                                              int userId) {
        // recommended = 1 matches pages flagged with the integer 1, and sort_order sets their
        // order.
        ArrayList<CatalogPageAsset> catalogPageAssets = query(context.getContentResolver(),
                DatabaseContract.TABLE_CATALOG_PAGES, "catalog_id = ? AND recommended = 1", args(catalogId),
                "sort_order", CatalogPageAsset.class);
        // Each page costs one more receipts query.
        for (CatalogPageAsset catalogPageAsset : catalogPageAssets) {
            loadPurchaseReceiptExpiresAtPaid(context.getContentResolver(), catalogPageAsset, userId);
        }
        return catalogPageAssets;
    }

    /**
     * The page with the user's paid expiry; the flag is not used here.
     */
    @Nullable
    public static CatalogPageAsset loadCatalogPageAsset(Context context, int catalogPageId, int userId,
                                                        boolean loadPurchaseOrder) {
        // queryFirst may return null; loadPurchaseReceiptExpiresAtPaid passes null straight
        // through, so a missing page returns null.
        return loadPurchaseReceiptExpiresAtPaid(context.getContentResolver(), queryFirst(context.getContentResolver(),
                DatabaseContract.TABLE_CATALOG_PAGES, "id = ?", args(catalogPageId), CatalogPageAsset.class), userId);
    }

    @Nullable
    public static CatalogPageAsset loadCatalogPageAssetByPurchaseOrder(Context context, int purchaseOrderId,
                                                                       int userId) {
        // If several pages sell the same purchase order, the first in provider order is used.
        return loadPurchaseReceiptExpiresAtPaid(context.getContentResolver(), queryFirst(context.getContentResolver(),
                DatabaseContract.TABLE_CATALOG_PAGES, "purchase_order_id = ?", args(purchaseOrderId),
                CatalogPageAsset.class), userId);
    }

    /**
     * Sets the page's paid expiry from the user's receipts for the page's purchase order: null
     * without a receipt, 0 when one never expires (its expires_at is null), else the latest.
     */
    @Nullable
    private static CatalogPageAsset loadPurchaseReceiptExpiresAtPaid(ContentResolver contentResolver,
                                                                     @Nullable CatalogPageAsset catalogPageAsset,
                                                                     int userId) {
        if (catalogPageAsset != null) {
            // "expires_at IS NOT NULL" is 0 for a null expiry and 1 otherwise, and it sorts
            // ascending, so receipts that never expire come first; the rest follow latest first.
            // For example, expiries 100, null and 300 sort as null, 300, 100, which gives 0.
            // Without the null, 300 comes first and is used.
            ArrayList<PurchaseReceiptAsset> receipts = query(contentResolver, DatabaseContract.TABLE_PURCHASE_RECEIPTS,
                    "purchase_order_id = ? AND user_id = ?", args(catalogPageAsset.purchase_order_id, userId),
                    "expires_at IS NOT NULL, expires_at DESC", PurchaseReceiptAsset.class);
            // With no receipt the field is not assigned here, so it keeps the value it was given
            // when the page row was read.
            if (!receipts.isEmpty()) {
                Long expiresAt = receipts.get(0).expires_at;
                // 0 is the value that CatalogHelper.isCatalogPurchased reads as never expiring.
                catalogPageAsset.purchase_receipt_expires_at_paid = expiresAt != null ? expiresAt : 0L;
            }
        }
        return catalogPageAsset;
    }

    @Nullable
    public static CategoryTypeAsset loadCategoryType(ContentResolver contentResolver, int categoryTypeId) {
        // Looks the category type up by id and returns null when no row has it.
        return queryFirst(contentResolver, DatabaseContract.TABLE_CATEGORY_TYPES, "id = ?", args(categoryTypeId),
                CategoryTypeAsset.class);
    }

    /**
     * The categories of the given types under the given parent ("0": top level). The callers pass
     * null and false for the rest, which is not used here.
     */
    public static ArrayList<CategoryAsset> loadCategories(ContentResolver contentResolver,
                                                          HashSet<Integer> categoryTypeIds, String parentId,
                                                          @Nullable String selection,
                                                          @Nullable String[] selectionArgs,
                                                          @Nullable String sortOrder, boolean loadSubcategories,
                                                          boolean loadCounts, boolean loadStates) {
        // The argument order must follow the placeholders: parentId for "parent_id = ?", then one
        // value per type id for the IN list. For example, parent "0" with types {3, 5} gives
        // "parent_id = ? AND category_type_id IN(?,?)" with the arguments "0", "3", "5". An empty
        // set gives IN(), which matches nothing.
        ArrayList<Object> values = new ArrayList<>();
        values.add(parentId);
        values.addAll(categoryTypeIds);
        return query(contentResolver, DatabaseContract.TABLE_CATEGORIES,
                "parent_id = ? AND category_type_id IN(" + placeholders(categoryTypeIds.size()) + ")",
                args(values.toArray()), "id", CategoryAsset.class);
    }

    /**
     * The quizzes of a category type: its categories without subcategories.
     */
    public static ArrayList<CategoryAsset> loadQuizzes(ContentResolver contentResolver,
                                                       CategoryTypeAsset categoryTypeAsset) {
        // A category is left out when any row names it as its parent_id, so only categories with
        // no children are returned.
        return query(contentResolver, DatabaseContract.TABLE_CATEGORIES,
                "category_type_id = ? AND id NOT IN (SELECT parent_id FROM categories)",
                args(categoryTypeAsset.getId()), "id", CategoryAsset.class);
    }

    public static ArrayList<CategoryAsset> loadCategorySubcategoriesRecursive(ContentResolver contentResolver,
                                                                             CategoryInfo categoryInfo,
                                                                             PurchaseOrderHelper.Data purchaseData,
                                                                             boolean includeUnpurchased) {
        // Starts from the category held by the CategoryInfo.
        return loadCategorySubcategoriesRecursive(contentResolver, categoryInfo.categoryAsset.getId());
    }

    /**
     * All categories below the given one: its subcategories, then theirs.
     */
    public static ArrayList<CategoryAsset> loadCategorySubcategoriesRecursive(ContentResolver contentResolver,
                                                                             int categoryId) {
        // The direct children come first, sorted by id, and each child's descendants are appended
        // after them in the children's order. For example, if 1 has children 2 and 3, 2 has child
        // 4 and 3 has child 5, the result is [2, 3, 4, 5].
        ArrayList<CategoryAsset> subcategories = query(contentResolver, DatabaseContract.TABLE_CATEGORIES,
                "parent_id = ?", args(categoryId), "id", CategoryAsset.class);
        // The loop walks a copy because it appends to subcategories. Iterating the list itself
        // while appending would throw ConcurrentModificationException.
        for (CategoryAsset subcategory : new ArrayList<>(subcategories)) {
            subcategories.addAll(loadCategorySubcategoriesRecursive(contentResolver, subcategory.getId()));
        }
        return subcategories;
    }

    /**
     * A category's top-level topics, purchased when the purchase data holds their category.
     */
    public static ArrayList<TopicAsset> loadTopicsForCategoryId(Context context, int categoryId,
                                                                PurchaseOrderHelper.Data purchaseData,
                                                                String userId) {
        // parent_topic_id = 0 marks top-level topics.
        return setTopicsPurchased(query(context.getContentResolver(), DatabaseContract.TABLE_TOPICS,
                "category_id = ? AND parent_topic_id = 0", args(categoryId), "id", TopicAsset.class), purchaseData);
    }

    public static ArrayList<TopicAsset> loadTopicsForCategoryTypeId(Context context, int categoryTypeId,
                                                                    PurchaseOrderHelper.Data purchaseData,
                                                                    String userId) {
        // The subquery widens the category match to every category of the type, and the result is
        // still limited to top-level topics.
        return setTopicsPurchased(query(context.getContentResolver(), DatabaseContract.TABLE_TOPICS,
                "parent_topic_id = 0 AND category_id IN (SELECT id FROM categories WHERE category_type_id = ?)",
                args(categoryTypeId), "id", TopicAsset.class), purchaseData);
    }

    private static ArrayList<TopicAsset> setTopicsPurchased(ArrayList<TopicAsset> topicAssets,
                                                            PurchaseOrderHelper.Data purchaseData) {
        // Each topic's flag is overwritten with true or false, so purchaseData must be non-null
        // and hold every purchased category id.
        for (TopicAsset topicAsset : topicAssets) {
            topicAsset.purchased = purchaseData.purchasedCategoryIds.contains(topicAsset.getCategoryId());
        }
        return topicAssets;
    }

    /**
     * The active user's quizzes; the flag is not used here.
     */
    public static ArrayList<UserQuizAsset> loadUserQuizzesWithStates(Context context, boolean loadStates) {
        // The active user is bound through String.valueOf, and the result is sorted by id.
        return query(context.getContentResolver(), DatabaseContract.TABLE_USER_QUIZZES, "user_id = ?",
                args(UserHelper.getActiveUser(context)), "id", UserQuizAsset.class);
    }

    /**
     * The group's items except the hidden ones. An item is purchased when it needs no purchase
     * order (purchase_order_id 0) or the active user holds its order.
     */
    public static ArrayList<NavigationItemAsset> loadNavigationItemsByGroupIdWithOwnership(Context context,
                                                                                           int groupId,
                                                                                           List<Integer> hiddenIds) {
        // The argument order must follow the placeholders: groupId first, then each hidden id. For
        // example, group 2 with hidden [5, 9] gives "group_id = ? AND id NOT IN(?,?)" with the
        // arguments "2", "5", "9". With no hidden ids, NOT IN() excludes nothing.
        ArrayList<Object> values = new ArrayList<>();
        values.add(groupId);
        values.addAll(hiddenIds);
        ArrayList<NavigationItemAsset> navigationItemAssets = query(context.getContentResolver(),
                DatabaseContract.TABLE_NAVIGATION_ITEMS, "group_id = ? AND id NOT IN(" + placeholders(hiddenIds.size()) + ")",
                args(values.toArray()), "id", NavigationItemAsset.class);
        // A second query over the same group decides ownership and reads only ids into BaseAsset
        // objects. Its arguments fill the group placeholder first, then the user and the time for
        // ACTIVE_PURCHASE_ORDER_IDS.
        HashSet<Integer> ownedIds = new HashSet<>();
        for (BaseAsset owned : query(context.getContentResolver(), DatabaseContract.TABLE_NAVIGATION_ITEMS,
                "group_id = ? AND (purchase_order_id = 0 OR purchase_order_id IN (" + ACTIVE_PURCHASE_ORDER_IDS + "))",
                args(groupId, UserHelper.getActiveUser(context), System.currentTimeMillis()), null, BaseAsset.class)) {
            ownedIds.add(owned.getId());
        }
        // Every returned item gets an explicit true or false from the owned-id set.
        for (NavigationItemAsset navigationItemAsset : navigationItemAssets) {
            navigationItemAsset.setPurchased(ownedIds.contains(navigationItemAsset.getId()));
        }
        return navigationItemAssets;
    }

    public static ArrayList<AttachmentAsset> loadAttachmentsForCategoryTypeId(Context context, int categoryTypeId) {
        // The subquery collects every category of the type, and the attachments are sorted by id.
        return query(context.getContentResolver(), DatabaseContract.TABLE_ATTACHMENTS,
                "category_id IN (SELECT id FROM categories WHERE category_type_id = ?)", args(categoryTypeId), "id",
                AttachmentAsset.class);
    }

    @Nullable
    public static TopicAsset loadTopicAsset(Context context, int topicId) {
        // Looks the topic up by id and returns null when no row has it.
        return queryFirst(context.getContentResolver(), DatabaseContract.TABLE_TOPICS, "id = ?", args(topicId),
                TopicAsset.class);
    }

    @Nullable
    public static AssetAssociable loadTopicAssetAssociationsPrimary(Context context, int topicId) {
        // Among the topic's rows flagged is_primary = 1, the first in provider order is returned.
        return queryFirst(context.getContentResolver(), DatabaseContract.TABLE_TOPIC_ASSOCIATIONS,
                "topic_id = ? AND is_primary = 1", args(topicId), AssetAssociable.class);
    }

    public static ArrayList<AssetAssociable> loadTopicAssetAssociationsContent(Context context, int topicId) {
        // Returns the topic's rows not flagged as primary, sorted by id.
        return query(context.getContentResolver(), DatabaseContract.TABLE_TOPIC_ASSOCIATIONS,
                "topic_id = ? AND is_primary = 0", args(topicId), "id", AssetAssociable.class);
    }

    public static ArrayList<TopicAsset> loadTopicAssetSubtopics(Context context, int topicId) {
        // Returns direct subtopics only; deeper levels are not followed.
        return query(context.getContentResolver(), DatabaseContract.TABLE_TOPICS, "parent_topic_id = ?",
                args(topicId), "id", TopicAsset.class);
    }

    /**
     * The user's classification, matched by name.
     */
    @Nullable
    public static BaseAsset loadClassification(Context context, UserAsset user) {
        // The classification is matched by the user's classification text; if several rows share
        // the name, the first in provider order is returned.
        return queryFirst(context.getContentResolver(), DatabaseContract.TABLE_CLASSIFICATIONS, "name = ?",
                args(user.getClassification()), BaseAsset.class);
    }
}
