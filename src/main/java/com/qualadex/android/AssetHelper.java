package com.qualadex.android;

import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;

import androidx.annotation.Nullable;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.qualadex.android.model.App;
import com.qualadex.android.model.AssetAssociable;
import com.qualadex.android.model.AttachmentAsset;
import com.qualadex.android.model.CategoryAsset;
import com.qualadex.android.model.PurchaseOrderAsset;
import com.qualadex.android.model.PurchaseReceiptAsset;
import com.qualadex.android.model.RateableAsset;
import com.qualadex.android.model.RatingState;
import com.qualadex.android.model.TopicAsset;
import com.qualadex.android.model.UserAsset;
import com.qualadex.android.provider.DatabaseContract;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.HashMap;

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
        try (Cursor cursor = contentResolver.query(uri, null, selection, selectionArgs, sortOrder)) {
            while (cursor != null && cursor.moveToNext()) {
                assets.add(GSON.fromJson(toJson(cursor, assetClass), assetClass));
            }
        }
        return assets;
    }

    static <T> ArrayList<T> query(ContentResolver contentResolver, String table, @Nullable String selection,
                                  @Nullable String[] selectionArgs, @Nullable String sortOrder, Class<T> assetClass) {
        return query(contentResolver, DatabaseContract.contentUri(table), selection, selectionArgs, sortOrder,
                assetClass);
    }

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
            Class<?> type = fieldType(assetClass, name);
            switch (cursor.getType(i)) {
                case Cursor.FIELD_TYPE_INTEGER:
                    if (type == boolean.class || type == Boolean.class) {
                        json.addProperty(name, cursor.getLong(i) != 0);
                    } else {
                        json.addProperty(name, cursor.getLong(i));
                    }
                    break;
                case Cursor.FIELD_TYPE_FLOAT:
                    json.addProperty(name, cursor.getDouble(i));
                    break;
                case Cursor.FIELD_TYPE_STRING:
                    if (type == null || type == String.class || type.isPrimitive()) {
                        json.addProperty(name, cursor.getString(i));
                    } else {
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
            Field field = assetClass.getField(name);
            return field.getType();
        } catch (NoSuchFieldException e) {
            return null;
        }
    }

    private static String[] args(Object... values) {
        String[] args = new String[values.length];
        for (int i = 0; i < values.length; i++) {
            args[i] = String.valueOf(values[i]);
        }
        return args;
    }

    public static App loadApp(Context context) {
        App app = queryFirst(context.getContentResolver(), DatabaseContract.TABLE_APPS, null, null, App.class);
        return app != null ? app : new App();
    }

    @Nullable
    public static UserAsset loadUser(Context context, String userId) {
        if (userId == null) {
            return null;
        }
        return queryFirst(context.getContentResolver(), DatabaseContract.TABLE_USERS, "id = ?", args(userId),
                UserAsset.class);
    }

    public static String loadProductVar(Context context, String name, @Nullable String defaultValue) {
        try (Cursor cursor = context.getContentResolver().query(
                DatabaseContract.contentUri(DatabaseContract.TABLE_PRODUCT_VARS), new String[]{"value"},
                "name = ?", args(name), null)) {
            return cursor != null && cursor.moveToFirst() ? cursor.getString(0) : defaultValue;
        }
    }

    @Nullable
    public static AttachmentAsset loadAttachment(Context context, int attachmentId) {
        return queryFirst(context.getContentResolver(), DatabaseContract.TABLE_ATTACHMENTS, "id = ?",
                args(attachmentId), AttachmentAsset.class);
    }

    @Nullable
    public static CategoryAsset loadCategory(ContentResolver contentResolver, int categoryId,
                                             boolean loadSubcategories, boolean loadCounts) {
        return queryFirst(contentResolver, DatabaseContract.TABLE_CATEGORIES, "id = ?", args(categoryId),
                CategoryAsset.class);
    }

    /**
     * Fills the asset's rating state of the given type from the database. The rateable id is set
     * even when the user has not rated, so the state counts as loaded.
     */
    public static void loadRatingStateForAssetId(ContentResolver contentResolver, RateableAsset asset, String type) {
        RatingState stored = queryFirst(contentResolver, DatabaseContract.TABLE_RATING_STATES,
                "rateable_type = ? AND rateable_id = ? AND type = ?",
                args(asset.getClass().getSimpleName(), asset.getId(), type), RatingState.class);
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
        values.put("synced", 0);
        context.getContentResolver().insert(DatabaseContract.contentUri(DatabaseContract.TABLE_RATING_STATES), values);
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

    // Issue 3: analytics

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
        for (PurchaseReceiptAsset receipt : query(contentResolver, DatabaseContract.TABLE_PURCHASE_RECEIPTS,
                activeOnly ? "user_id = ? AND (expires_at IS NULL OR expires_at > ?)" : "user_id = ?",
                activeOnly ? args(user.getId(), System.currentTimeMillis()) : args(user.getId()), "id",
                PurchaseReceiptAsset.class)) {
            PurchaseOrderAsset purchaseOrder = queryFirst(contentResolver, DatabaseContract.TABLE_PURCHASE_ORDERS,
                    "id = ? AND type_name = ?", args(receipt.purchase_order_id, typeName), PurchaseOrderAsset.class);
            if (purchaseOrder != null && (includeFree || !purchaseOrder.isFree())
                    && (includeTrials || !purchaseOrder.trial)) {
                purchaseOrder.purchase_receipt = receipt;
                purchaseOrders.add(purchaseOrder);
            }
        }
        return purchaseOrders;
    }

    // Issue 4: the start

    // Issue 5: widget loaders

    // Issue 6: deck list, topic screen, attachments

    @Nullable
    public static TopicAsset loadTopicAsset(Context context, int topicId) {
        return queryFirst(context.getContentResolver(), DatabaseContract.TABLE_TOPICS, "id = ?", args(topicId),
                TopicAsset.class);
    }

    @Nullable
    public static AssetAssociable loadTopicAssetAssociationsPrimary(Context context, int topicId) {
        return queryFirst(context.getContentResolver(), DatabaseContract.TABLE_TOPIC_ASSOCIATIONS,
                "topic_id = ? AND is_primary = 1", args(topicId), AssetAssociable.class);
    }

    public static ArrayList<AssetAssociable> loadTopicAssetAssociationsContent(Context context, int topicId) {
        return query(context.getContentResolver(), DatabaseContract.TABLE_TOPIC_ASSOCIATIONS,
                "topic_id = ? AND is_primary = 0", args(topicId), "id", AssetAssociable.class);
    }

    public static ArrayList<TopicAsset> loadTopicAssetSubtopics(Context context, int topicId) {
        return query(context.getContentResolver(), DatabaseContract.TABLE_TOPICS, "parent_topic_id = ?",
                args(topicId), "id", TopicAsset.class);
    }

    // Issue 7: discussions

    // Issue 8: message stream, slides, calendar
}
