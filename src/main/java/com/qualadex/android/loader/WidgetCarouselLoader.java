/*
 * Builds the home-screen carousel data in a background load by walking each navigation item in
 * mData and turning it into a list of child card NavigationItemAssets, chosen by its destination
 * string. The category, topic and attachment builders first resolve a CategoryTypeAsset from the
 * source item's resource id, then combine PurchaseOrderHelper purchase data with content-provider
 * counts to decide each card's destination, purchased flag and subtitle. Cards the user has not
 * bought are pointed at "upgrade" with a source-type string. setupItemData is the shared step that
 * writes the count subtitle under EXTRA_DESCRIPTION and may update the purchased flag, and it is
 * also used to summarise totals on the source item. Each builder finally stores its card list on
 * the source item under EXTRA_CARDS, so the results travel inside the returned mData rather than
 * in new fields.
 */
package com.qualadex.android.loader;

import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.text.TextUtils;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.qualadex.android.ApptimizeHelper;
import com.qualadex.android.AssetHelper;
import com.qualadex.android.Debug;
import com.qualadex.android.MediaHelper;
import com.qualadex.android.PurchaseOrderHelper;
import com.qualadex.android.R;
import com.qualadex.android.UserHelper;
import com.qualadex.android.Utils;
import com.qualadex.android.model.AttachmentAsset;
import com.qualadex.android.model.CategoryAsset;
import com.qualadex.android.model.CategoryInfo;
import com.qualadex.android.model.CategoryTypeAsset;
import com.qualadex.android.model.NavigationItemAsset;
import com.qualadex.android.model.TopicAsset;
import com.qualadex.android.model.UserQuizAsset;
import com.qualadex.android.provider.DatabaseContract;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;

/**
 * Carousel loader that adds child card lists to the navigation items already held in mData and
 * returns that same object, so callers read the cards from each item's extra bundle.
 */
public class WidgetCarouselLoader extends WidgetLoader {

    /**
     * Bundle key under which a source navigation item holds its ArrayList of child cards; every
     * builder in this class writes it, even when the list is empty.
     */
    public static final String EXTRA_CARDS = "extra_cards";
    /**
     * Bundle key for a card's subtitle: count text from setupItemData, which may contain strong
     * tags, or an attachment's duration string, or null.
     */
    public static final String EXTRA_DESCRIPTION = "extra_description";

    /**
     * Passes the column count and asset-loading flag straight to WidgetLoader; this class adds no
     * state of its own.
     */
    public WidgetCarouselLoader(@NonNull Context context, int columns, boolean loadAssets) {
        super(context, columns, loadAssets);
    }

    @Nullable
    @Override
    public Data loadInBackground() {
        // The superclass load runs first; the loop below then reads mData.navigationItemAssets, so
        // this call must stay ahead of it.
        super.loadInBackground();

        Context context = getContext();

        // Build the carousel cards for each navigation asset based on its destination.
        for (NavigationItemAsset navAsset : mData.navigationItemAssets) {
            // Destinations not listed here get no cards and no EXTRA_CARDS entry in this pass;
            // "quizzes" shares the category builder, while "custom_quiz" has its own.
            switch (navAsset.getNavigationDestination()) {
                case "flashcard_categories":
                case "flashcards":
                case "term_categories":
                case "quiz_categories":
                case "attachment_categories":
                case "quizzes":
                case "topic_categories":
                    // Load transient asset.
                    createCategoriesCards(context, navAsset);
                    break;

                case "custom_quiz":
                    createCustomQuizCards(context, navAsset);
                    break;

                case "navigation_group":
                    createNavigationGroupCards(context, navAsset);
                    break;

                case "topics":
                    createTopicsCards(context, navAsset);
                    break;

                case "attachments":
                    createAttachmentCards(context, navAsset);
                    break;

            }
        }

        return mData;
    }

    /**
     * Resolves the category type from the source item's resource id, loads top-level categories
     * (or quizzes for "quizzes"), splits each category and its subcategories into purchased and
     * available sets, counts their items, builds one card per category, then writes the totals
     * onto the source item. If no category type is found, only an empty card list is stored.
     */
    private void createCategoriesCards(@NonNull Context context,
                                       @NonNull NavigationItemAsset sourceItemAsset) {
        Debug.v();
        // startTime only feeds the verbose timing logs below; it does not affect the cards.
        long startTime = System.currentTimeMillis();

        ArrayList<NavigationItemAsset> navigationItemAssets = new ArrayList<>();
        CategoryTypeAsset categoryTypeAsset = AssetHelper.loadCategoryType(context.getContentResolver(), sourceItemAsset.getResourceId());

        Debug.v("categoryType: %s", categoryTypeAsset);

        if (categoryTypeAsset != null) {
            Debug.v("Setup time: %s", System.currentTimeMillis() - startTime);

            // Load all purchases.
            PurchaseOrderHelper.Data purchaseOrdersData = PurchaseOrderHelper.getInstance(context).getPurchaseData();
            Debug.v("Purchase orders time: %s", System.currentTimeMillis() - startTime);
            ArrayList<CategoryAsset> categoryAssets = new ArrayList<>();
            // Both flags stay false for "quizzes"; they become true only for the category
            // destinations, which turns on subcategory loading and count subtitles on the closing
            // summary call.
            boolean singleWidget = false;
            boolean includeSubcategories = false;

            switch (sourceItemAsset.getNavigationDestination()) {
                case "flashcard_categories":
                case "flashcards":
                case "term_categories":
                case "quiz_categories":
                case "attachment_categories":
                case "topic_categories":
                    // The anonymous HashSet holds just this category type's id, so only categories
                    // of that one type are loaded.
                    categoryAssets.addAll(AssetHelper.loadCategories(
                            context.getContentResolver(),
                            new HashSet<Integer>() {{ add(categoryTypeAsset.getId()); }},
                            "0",
                            null,
                            null,
                            null,
                            false,
                            false,
                            false
                    ));
                    singleWidget = true;
                    includeSubcategories = true;
                    break;

                case "quizzes":
                    // For "quizzes" the list is replaced by the quiz categories of this type, and
                    // each quiz becomes its own card with no subcategories.
                    categoryAssets = AssetHelper.loadQuizzes(context.getContentResolver(), categoryTypeAsset);
                    break;

            }

            // Iterate categories.
            int totalAvailablePurchasedCount = 0; // How many are available purchased.
            int totalAvailableUpgradeCount = 0; // How many are available can be purchased.

            for (CategoryAsset categoryAsset : categoryAssets) {

                Debug.v("Category: %s", categoryAsset.getName());

                // The list starts with the category itself, so its size is at least 1; later
                // "subCategoryIds.length - 1 > 0" therefore means the category has at least one
                // subcategory.
                ArrayList<CategoryAsset> subcategoryAssets = new ArrayList<>();
                subcategoryAssets.add(categoryAsset);

                if (includeSubcategories) {
                    if ("quiz_categories".equals(sourceItemAsset.getNavigationDestination())) {
                        // "quiz_categories" uses the overload that takes a CategoryInfo and the
                        // purchase data; the other category destinations load subcategories by id
                        // only.
                        subcategoryAssets.addAll(AssetHelper.loadCategorySubcategoriesRecursive(context.getContentResolver(), new CategoryInfo(categoryAsset), purchaseOrdersData, true));
                    } else {
                        subcategoryAssets.addAll(AssetHelper.loadCategorySubcategoriesRecursive(context.getContentResolver(), categoryAsset.getId()));
                    }
                }

                // The array has one slot per entry, but only purchased entries get their id; the
                // rest keep 0. For category 10 (available) with subcategories 11 (purchased) and
                // 12 (available), the array is [0, 11, 0].
                int[] subCategoryIds = new int[subcategoryAssets.size()];
                ArrayList<CategoryAsset> subcategoriesAvailable = new ArrayList<>();
                ArrayList<CategoryAsset> subcategoriesPurchased = new ArrayList<>();

                for (int i = 0; i < subCategoryIds.length; i++) {
                    CategoryAsset subcategoryAsset = subcategoryAssets.get(i);

                    // Purchased is checked first, so an id in both sets lands only in the
                    // purchased list; ids in neither set are dropped from both lists and from
                    // every count.
                    if (purchaseOrdersData.purchasedCategoryIds.contains(subcategoryAsset.getId())) {
                        subcategoriesPurchased.add(subcategoryAsset);
                        subCategoryIds[i] = subcategoryAsset.getId();
                    } else if (purchaseOrdersData.availableCategoryIds.contains(subcategoryAsset.getId())) {
                        subcategoriesAvailable.add(subcategoryAsset);
                    }
                }

                // Get user's counts for this category.
                int categoryItemsPurchased = 0;
                int categoryItemsAvailable = 0;

                switch (sourceItemAsset.getNavigationDestination()) {
                    case "flashcard_categories":
                    case "flashcards":
                    case "term_categories":
                    case "attachment_categories":
                    case "topic_categories":
                        // These destinations count associated items (flashcards, attachments or
                        // topics) via provider queries, not categories, so a category with 3
                        // purchased subcategories of 20 flashcards each contributes 60.
                        categoryItemsPurchased = getCategoryFlashcardCounts(context, sourceItemAsset, subcategoriesPurchased);
                        categoryItemsAvailable = getCategoryFlashcardCounts(context, sourceItemAsset, subcategoriesAvailable);
                        totalAvailablePurchasedCount += categoryItemsPurchased;
                        totalAvailableUpgradeCount += categoryItemsAvailable;
                        break;

                    case "quiz_categories":
                        // "quiz_categories" counts subcategories and subtracts the category
                        // itself. A purchased category with purchased subcategories s1 and s2 and
                        // available s3 gives purchased [cat, s1, s2] minus 1 = 2 and available 1.
                        boolean categoryPurchased = subcategoriesPurchased.contains(categoryAsset);
                        categoryItemsPurchased = subcategoriesPurchased.size() - (categoryPurchased ? 1 : 0);
                        totalAvailablePurchasedCount += categoryItemsPurchased;

                        boolean categoryAvailable = subcategoriesAvailable.contains(categoryAsset);
                        categoryItemsAvailable = subcategoriesAvailable.size() - (categoryAvailable ? 1 : 0);
                        totalAvailableUpgradeCount += categoryItemsAvailable;

                        // A category without any counted subcategories counts as a single item itself.
                        if (categoryPurchased && categoryItemsPurchased == 0 && categoryItemsAvailable == 0) {
                            totalAvailablePurchasedCount++;
                        }

                        if (categoryAvailable && categoryItemsAvailable == 0 && categoryItemsPurchased == 0) {
                            totalAvailableUpgradeCount++;
                        }

                        break;

                    case "quizzes":
                        // Each quiz counts once, toward purchased if bought, otherwise toward
                        // upgradable if available, otherwise not at all.
                        if (subcategoriesPurchased.contains(categoryAsset)) {
                            totalAvailablePurchasedCount++;
                            categoryItemsPurchased++;
                        } else if (subcategoriesAvailable.contains(categoryAsset)) {
                            totalAvailableUpgradeCount++;
                            categoryItemsAvailable++;
                        }
                        break;

                }

                // Sum used below to decide whether a card is built; for all destinations except
                // "quiz_categories", 0 means no card is added for this category.
                int totalCategoryItemsPaid = categoryItemsPurchased + categoryItemsAvailable;

                // Create NavigationItemAsset.
                NavigationItemAsset categoryItemAsset = new NavigationItemAsset();
                // The card keeps the source item's id rather than the category's; the category
                // itself rides along as the extra parcelable.
                categoryItemAsset.setId(sourceItemAsset.getId());
                categoryItemAsset.setName(categoryAsset.getName());
                categoryItemAsset.setExtraParcelable(categoryAsset);

                switch (sourceItemAsset.getNavigationDestination()) {
                    case "topic_categories":
                    case "term_categories":
                    case "attachment_categories":
                    case "flashcard_categories":
                        // setupItemData is given purchased and available counts with highlighting
                        // and availability updates on, so it sets the card's purchased flag to
                        // categoryItemsPurchased > 0 and returns that same value as fullAccess.
                        if (totalCategoryItemsPaid > 0) {
                            boolean fullAccess = setupItemData(
                                    context,
                                    categoryItemAsset,
                                    sourceItemAsset,
                                    categoryTypeAsset,
                                    totalCategoryItemsPaid,
                                    categoryItemsPurchased,
                                    categoryItemsAvailable,
                                    true,
                                    true,
                                    true
                            );

                            // Category has subcategories. Go deeper.
                            if (subCategoryIds.length - 1 > 0) {
                                categoryItemAsset.setNavigationDestination(sourceItemAsset.getNavigationDestination());
                                categoryItemAsset.setResourceId(sourceItemAsset.getResourceId());
                                categoryItemAsset.setExtraInt(categoryAsset.getId());

                            } else if (fullAccess || "topic_categories".equalsIgnoreCase(sourceItemAsset.getNavigationDestination())) {
                                // Adjust the selection data for appropriate main widget to send the information what to load.
                                categoryItemAsset.setExtraInts(subCategoryIds);

                                switch (sourceItemAsset.getNavigationDestination()) {
                                    case "flashcard_categories":
                                        categoryItemAsset.setNavigationDestination("flashcards");
                                        break;

                                    case "term_categories":
                                        categoryItemAsset.setNavigationDestination("terminology");
                                        break;

                                    case "attachment_categories":
                                        categoryItemAsset.setNavigationDestination("attachments");
                                        // Attachment cards replace the purchased-id array with
                                        // just this category's id.
                                        categoryItemAsset.setExtraInts(new int[] {categoryAsset.getId()});
                                        break;

                                    case "topic_categories":
                                        categoryItemAsset.setNavigationDestination("topics");
                                        // Topic cards pass the category id as extraInt; the
                                        // subCategoryIds set above still remain in extraInts.
                                        categoryItemAsset.setExtraInt(categoryAsset.getId());

                                        // If there is only one topic, and it was purchased lets potentially go directly to that topic.
                                        if (totalCategoryItemsPaid == 1) {
                                            if (categoryItemsPurchased == 1) {
                                                ArrayList<TopicAsset> topicAssets = AssetHelper.loadTopicsForCategoryId(
                                                        context,
                                                        categoryAsset.getId(),
                                                        purchaseOrdersData,
                                                        UserHelper.getActiveUser(context)
                                                );

                                                if (topicAssets.size() == 1) {
                                                    TopicAsset topicAsset = topicAssets.get(0);

                                                    if (topicAsset.isPurchased()) {
                                                        categoryItemAsset.setNavigationDestination("topic");
                                                        categoryItemAsset.setResourceId(topicAsset.getId());
                                                    }
                                                }
                                            } else {
                                                categoryItemAsset.setNavigationDestination("upgrade");

                                                // The upgrade source-type value is formatted with
                                                // the category id, so each upgrade card names the
                                                // category it came from.
                                                categoryItemAsset.getExtraBundle().putString(
                                                        context.getString(R.string.property_source_type),
                                                        context.getString(R.string.property_upgrade_screen_source_home_screen_category_item_x, categoryAsset.getId())
                                                );
                                            }
                                        }
                                        break;
                                }

                            } else {
                                // A leaf with no purchased items sends the user to the upgrade
                                // screen instead of the content.
                                categoryItemAsset.setNavigationDestination("upgrade");

                                categoryItemAsset.getExtraBundle().putString(
                                        context.getString(R.string.property_source_type),
                                        context.getString(R.string.property_upgrade_screen_source_home_screen_category_item_x, categoryAsset.getId())
                                );
                            }

                            navigationItemAssets.add(categoryItemAsset);
                        }
                        break;

                    // "flashcards" never drills down; any paid category opens flashcards for its
                    // purchased ids when something is purchased, and upgrade otherwise.
                    case "flashcards":
                        if (totalCategoryItemsPaid > 0) {
                            if (setupItemData(
                                    context,
                                    categoryItemAsset,
                                    sourceItemAsset,
                                    categoryTypeAsset,
                                    totalCategoryItemsPaid,
                                    categoryItemsPurchased,
                                    categoryItemsAvailable,
                                    true,
                                    true,
                                    true
                            )) {
                                categoryItemAsset.setNavigationDestination("flashcards");
                                categoryItemAsset.setResourceId(sourceItemAsset.getResourceId());
                                // The resource id stays the source's resource id, the category
                                // type id, while the purchased category ids go in extraInts.
                                categoryItemAsset.setExtraInts(subCategoryIds);
                            } else {
                                categoryItemAsset.setNavigationDestination("upgrade");

                                categoryItemAsset.getExtraBundle().putString(
                                        context.getString(R.string.property_source_type),
                                        context.getString(R.string.property_upgrade_screen_source_home_screen_category_item_x, categoryAsset.getId())
                                );
                            }
                            navigationItemAssets.add(categoryItemAsset);
                        }
                        break;

                    // Unlike the other cases, "quiz_categories" always adds a card, even when the
                    // category has no counted items; only the count subtitle depends on
                    // totalCategoryItemsPaid.
                    case "quiz_categories":
                        if (subCategoryIds.length - 1 > 0) {
                            categoryItemAsset.setNavigationDestination("quiz_categories");
                            categoryItemAsset.setResourceId(sourceItemAsset.getResourceId());
                            categoryItemAsset.setExtraInt(categoryAsset.getId());
                            // The return value is not used here; the card's purchased flag is
                            // updated only when totalCategoryItemsPaid is above 0, otherwise it
                            // keeps whatever value it already held.
                            setupItemData(
                                    context,
                                    categoryItemAsset,
                                    sourceItemAsset,
                                    categoryTypeAsset,
                                    totalCategoryItemsPaid,
                                    categoryItemsPurchased,
                                    categoryItemsAvailable,
                                    totalCategoryItemsPaid > 0,
                                    true,
                                    true
                            );
                        } else {
                            // A leaf is shown as one quiz, purchased only if the category itself
                            // is. Since a leaf's totalCategoryItemsPaid is 0, showCounts is false
                            // and no subtitle is written here, while updateAvailability with a
                            // total of 1 still sets the purchased flag.
                            if (setupItemData(
                                    context,
                                    categoryItemAsset,
                                    sourceItemAsset,
                                    categoryTypeAsset,
                                    1,
                                    subcategoriesPurchased.contains(categoryAsset) ? 1 : 0,
                                    0,
                                    totalCategoryItemsPaid > 0,
                                    true,
                                    true
                            )) {
                                categoryItemAsset.setNavigationDestination("quiz");
                            } else {
                                categoryItemAsset.setNavigationDestination("upgrade");

                                categoryItemAsset.getExtraBundle().putString(
                                        context.getString(R.string.property_source_type),
                                        context.getString(R.string.property_upgrade_screen_source_home_screen_category_item_x, categoryAsset.getId())
                                );
                            }

                            // The leaf's category id is the resource id for both the quiz and the
                            // upgrade destination.
                            categoryItemAsset.setResourceId(categoryAsset.getId());
                        }

                        navigationItemAssets.add(categoryItemAsset);
                        break;

                    case "quizzes":
                        // On this path singleWidget is false, so quiz cards get no subtitle; the
                        // call still sets the purchased flag and its result picks quiz or upgrade.
                        if (totalCategoryItemsPaid > 0) {
                            if (setupItemData(
                                    context,
                                    categoryItemAsset,
                                    sourceItemAsset,
                                    categoryTypeAsset,
                                    totalCategoryItemsPaid,
                                    categoryItemsPurchased,
                                    categoryItemsAvailable,
                                    singleWidget,
                                    true,
                                    true
                            )) {
                                categoryItemAsset.setNavigationDestination("quiz");
                                categoryItemAsset.setResourceId(categoryAsset.getId());
                            } else {
                                categoryItemAsset.setNavigationDestination("upgrade");

                                categoryItemAsset.getExtraBundle().putString(
                                        context.getString(R.string.property_source_type),
                                        context.getString(R.string.property_upgrade_screen_source_home_screen_category_item_x, categoryAsset.getId())
                                );
                            }

                            navigationItemAssets.add(categoryItemAsset);
                        }
                        break;

                }
            }

            // Grand total across all categories; the summary runs only when it is above 0, so an
            // empty type leaves the source item unchanged.
            int totalAvailableCount = totalAvailablePurchasedCount + totalAvailableUpgradeCount;

            if (totalAvailableCount > 0) {
                // The source item gets plain, unhighlighted counts, and updateAvailability false
                // keeps its purchased flag unchanged; for "quizzes" showCounts is false, so no
                // subtitle is written either.
                setupItemData(
                        context,
                        sourceItemAsset,
                        sourceItemAsset,
                        categoryTypeAsset,
                        totalAvailableCount,
                        totalAvailablePurchasedCount,
                        totalAvailableUpgradeCount,
                        singleWidget,
                        false,
                        false
                );
            }
        }

        // Order first purchased, then available widgets.
        ArrayList<NavigationItemAsset> purchasedNavigationItemAssets = new ArrayList<>();
        ArrayList<NavigationItemAsset> availableNavigationItemAssets = new ArrayList<>();

        for (NavigationItemAsset navigationItemAsset : navigationItemAssets) {
            if (navigationItemAsset.isPurchased()) {
                purchasedNavigationItemAssets.add(navigationItemAsset);
            } else {
                availableNavigationItemAssets.add(navigationItemAsset);
            }
        }

        navigationItemAssets.clear();
        navigationItemAssets.addAll(purchasedNavigationItemAssets);
        navigationItemAssets.addAll(availableNavigationItemAssets);

        // Store the transient assets to source asset.
        sourceItemAsset.getExtraBundle().putParcelableArrayList(EXTRA_CARDS, navigationItemAssets);

        Debug.v("Loading time: %dms", System.currentTimeMillis() - startTime);
    }

    /**
     * Builds one card per user quiz; the source item's purchased flag alone decides whether every
     * card opens the quiz or the upgrade screen.
     */
    private void createCustomQuizCards(@NonNull Context context,
                                       @NonNull NavigationItemAsset navAsset) {
        ArrayList<NavigationItemAsset> userQuizzesArray = new ArrayList<>();

        boolean purchased = navAsset.isPurchased();
        Debug.v("isPurchased: %b", purchased);

        ArrayList<UserQuizAsset> userQuizAssets = AssetHelper.loadUserQuizzesWithStates(context, false);

        // Store user quiz info and generate nav asset.
        for (UserQuizAsset userQuizAsset : userQuizAssets) {
            NavigationItemAsset userQuizNav = new NavigationItemAsset();
            userQuizNav.setId(userQuizAsset.getId());
            userQuizNav.setName(userQuizAsset.getQuizName());

            if (purchased) {
                userQuizNav.setPurchased(true);

                // Quizzes reviewed after finishing open in quiz style, the rest in questions
                // style; both use the quiz's category id as the resource id.
                if (userQuizAsset.isReviewAfterFinish()) {
                    userQuizNav.setNavigationDestination("internal_user_quiz_item_quiz_style");
                } else {
                    userQuizNav.setNavigationDestination("internal_user_quiz_item_questions_style");
                }

                userQuizNav.setResourceId(userQuizAsset.getCategoryId());

            } else {
                userQuizNav.setPurchased(false);
                userQuizNav.setNavigationDestination("upgrade");

                // The upgrade source string uses the card id, which was set to the user quiz id.
                userQuizNav.getExtraBundle().putString(
                        context.getString(R.string.property_source_type),
                        context.getString(R.string.property_upgrade_screen_source_home_screen_user_quiz_x, userQuizNav.getId())
                );
            }

            userQuizzesArray.add(userQuizNav);
        }

        int count = userQuizAssets.size();

        // User quizzes are either all purchased or all upgradable.
        int countPurchased = purchased ? count : 0;
        int countAvailable = purchased ? 0 : count;

        // A new empty CategoryTypeAsset is passed; when its display names are empty, "custom_quiz"
        // falls back to the quiz names. Availability updates are off, so the source's purchased
        // flag is not changed.
        setupItemData(
                context,
                navAsset,
                navAsset,
                new CategoryTypeAsset(),
                count,
                countPurchased,
                countAvailable,
                true,
                false,
                false
        );

        // Among the builders here, only this one sets mData.refreshViews.
        mData.refreshViews = true;

        // Store the user quiz cards to source asset.
        navAsset.getExtraBundle().putParcelableArrayList(EXTRA_CARDS, userQuizzesArray);
    }

    /**
     * Loads the items of the group named by the source's resource id, leaving out hidden ids, and
     * redirects any unpurchased item to the upgrade screen.
     */
    private void createNavigationGroupCards(@NonNull Context context,
                                            @NonNull NavigationItemAsset navAsset) {

        // Load all hidden Nav Items from all types.
        List<Integer> navigationIds = ApptimizeHelper.getHiddenNavigationItemsIds(context);
        // Both hidden-id sources are merged into one list; duplicates are kept as they are and
        // passed on to the load.
        navigationIds.addAll(Utils.getHiddenNavItemIdsTieredUsers(context));

        ArrayList<NavigationItemAsset> navigationItemAssets = AssetHelper.loadNavigationItemsByGroupIdWithOwnership(
                context,
                navAsset.getResourceId(),
                navigationIds
        );

        // If not purchased, redirect to upgrade screen.
        for (NavigationItemAsset asset : navigationItemAssets) {
            // Purchased items keep the destination they were loaded with; only their unpurchased
            // siblings are rewritten.
            if (!asset.isPurchased()) {
                asset.setNavigationDestination("upgrade");

                asset.getExtraBundle().putString(
                        context.getString(R.string.property_source_type),
                        context.getString(R.string.property_upgrade_screen_source_home_screen_navigation_item_x, asset.getId())
                );
            }
        }

        // Store the transient assets to source asset.
        navAsset.getExtraBundle().putParcelableArrayList(EXTRA_CARDS, navigationItemAssets);
    }

    /**
     * Loads all topics for the source's category type and builds a card per topic, counting
     * purchased and upgradable ones for the source item's subtitle.
     */
    private void createTopicsCards(@NonNull Context context,
                                   @NonNull NavigationItemAsset sourceItemAsset) {
        ArrayList<NavigationItemAsset> navigationItemAssets = new ArrayList<>();
        CategoryTypeAsset categoryTypeAsset = AssetHelper.loadCategoryType(context.getContentResolver(), sourceItemAsset.getResourceId());

        Debug.v("categoryType: %s", categoryTypeAsset);

        if (categoryTypeAsset != null) {

            int totalPurchaseCount = 0;
            int totalUpgradeCount = 0;

            PurchaseOrderHelper.Data purchaseOrderHelperData = PurchaseOrderHelper.getInstance(context).getPurchaseData();

            ArrayList<TopicAsset> topicAssets = AssetHelper.loadTopicsForCategoryTypeId(
                    context,
                    categoryTypeAsset.getId(),
                    purchaseOrderHelperData,
                    UserHelper.getActiveUser(context)
            );

            for (TopicAsset topicAsset : topicAssets) {

                NavigationItemAsset topicNavItem = new NavigationItemAsset();
                int categoryId = topicAsset.getCategoryId();

                // A purchased topic card opens that topic, carries the topic as the extra
                // parcelable and its category id in extraInts.
                if (topicAsset.isPurchased()) {
                    topicNavItem.setNavigationDestination("topic");
                    topicNavItem.setResourceId(topicAsset.getId());
                    topicNavItem.setExtraParcelable(topicAsset);
                    topicNavItem.setPurchased(true);
                    topicNavItem.setExtraInts(new int[] {categoryId});

                    totalPurchaseCount++;

                } else {
                    topicNavItem.setNavigationDestination("upgrade");

                    topicNavItem.getExtraBundle().putString(
                            context.getString(R.string.property_source_type),
                            context.getString(R.string.property_upgrade_screen_source_home_screen_topic_x, topicAsset.getId())
                    );
                    topicNavItem.setPurchased(false);

                    totalUpgradeCount++;
                }

                // Both branches get the topic title as the card name.
                topicNavItem.setName(topicAsset.getTitle());

                navigationItemAssets.add(topicNavItem);
            }

            int totalCount = totalPurchaseCount + totalUpgradeCount;

            // The source item gets plain counts; its purchased flag is left as it was because
            // updateAvailability is false.
            if (totalCount > 0) {
                setupItemData(
                        context,
                        sourceItemAsset,
                        sourceItemAsset,
                        categoryTypeAsset,
                        totalCount,
                        totalPurchaseCount,
                        totalUpgradeCount,
                        true,
                        false,
                        false
                );
            }
        }

        // Store the transient assets to source asset.
        sourceItemAsset.getExtraBundle().putParcelableArrayList(EXTRA_CARDS, navigationItemAssets);
    }

    /**
     * Builds cards for attachments of the source's category type whose media type is supported,
     * with a duration subtitle for audio and video.
     */
    private void createAttachmentCards(@NonNull Context context,
                                       @NonNull NavigationItemAsset sourceItemAsset) {

        ArrayList<NavigationItemAsset> navigationItemAssets = new ArrayList<>();
        CategoryTypeAsset categoryTypeAsset = AssetHelper.loadCategoryType(context.getContentResolver(), sourceItemAsset.getResourceId());

        Debug.v("categoryType: %s", categoryTypeAsset);

        if (categoryTypeAsset != null) {
            PurchaseOrderHelper.Data purchaseOrderHelperData = PurchaseOrderHelper.getInstance(context).getPurchaseData();

            int totalAvailablePurchaseCount = 0;
            int totalAvailableUpgradeCount = 0;

            ArrayList<AttachmentAsset> attachmentAssets = AssetHelper.loadAttachmentsForCategoryTypeId(
                    context,
                    categoryTypeAsset.getId()
            );

            for (AttachmentAsset attachmentAsset : attachmentAssets) {
                NavigationItemAsset assetNavigationItem = null;
                // Attachments of unsupported media types get no card and are not counted in either
                // total.
                boolean isSupportedMediaType = MediaHelper.isCategoriesSupportedMediaType(attachmentAsset.getContentContentType());

                if (isSupportedMediaType) {
                    // Purchased ids are checked first; an attachment in neither the purchased nor
                    // the available set gets no card.
                    if (purchaseOrderHelperData.purchasedAttachmentsIds.contains(attachmentAsset.getId())) {
                        assetNavigationItem = new NavigationItemAsset();
                        assetNavigationItem.setNavigationDestination("attachment");
                        assetNavigationItem.setExtraParcelable(attachmentAsset);
                        assetNavigationItem.setResourceId(attachmentAsset.getId());
                        assetNavigationItem.setPurchased(true);
                        totalAvailablePurchaseCount++;

                    } else if (purchaseOrderHelperData.availableAttachmentsIds.contains(attachmentAsset.getId())) {
                        assetNavigationItem = new NavigationItemAsset();
                        assetNavigationItem.setNavigationDestination("upgrade");

                        assetNavigationItem.getExtraBundle().putString(
                                context.getString(R.string.property_source_type),
                                context.getString(R.string.property_upgrade_screen_source_home_screen_attachment_x, attachmentAsset.getId())
                        );
                        assetNavigationItem.setPurchased(false);
                        totalAvailableUpgradeCount++;
                    }

                    if (assetNavigationItem != null) {
                        String title = MediaHelper.getMediaTitle(attachmentAsset);
                        String description = null;

                        // Only audio and video get a duration; other media store a null
                        // description under EXTRA_DESCRIPTION.
                        if (MediaHelper.isAttachmentMediaTypeAudioVideo(attachmentAsset)) {
                            description = Utils.getAttachmentDurationString(attachmentAsset.getDuration());
                        }

                        assetNavigationItem.setName(title);
                        assetNavigationItem.getExtraBundle().putString(EXTRA_DESCRIPTION, description);
                        navigationItemAssets.add(assetNavigationItem);
                    }
                }
            }

            Debug.v("totalAvailableCount: %d, totalPaidCount: %d", totalAvailablePurchaseCount, totalAvailableUpgradeCount);

            int totalAvailableCount = totalAvailablePurchaseCount + totalAvailableUpgradeCount;

            if (totalAvailableCount > 0) {
                setupItemData(
                        context,
                        sourceItemAsset,
                        sourceItemAsset,
                        categoryTypeAsset,
                        totalAvailableCount,
                        totalAvailablePurchaseCount,
                        totalAvailableUpgradeCount,
                        true,
                        false,
                        false
                );
            }
        }

        // Store the transient assets to source asset.
        sourceItemAsset.getExtraBundle().putParcelableArrayList(EXTRA_CARDS, navigationItemAssets);
    }

    /**
     * Sums item counts for the given categories by issuing one count query per chunk returned by
     * Utils.split(categoryAssets, 50). Three ids 4, 7 and 9 in one chunk produce the selection
     * "categories.id IN(?,?,?)" with args ["4","7","9"].
     */
    private int getCategoryFlashcardCounts(@NonNull Context context, NavigationItemAsset navItem, ArrayList<CategoryAsset> categoryAssets) {

        // Build conditions in the workable chunks.
        int count = 0;
        // Attachment and topic associations reference the category by its own column.
        String categoryColumn = "categories.id";

        // Attachment and topic associations use the category_id column instead of categories.id.
        switch (navItem.getNavigationDestination()) {
            case "attachment_categories":
            case "topic_categories":
                categoryColumn = "category_id";
                break;

        }

        // Break checking to chunks, so we can use "in" selection.
        for (List<CategoryAsset> chunkCategoryAssets : Utils.split(categoryAssets, 50)) {

            int size = chunkCategoryAssets.size();
            String[] ids = new String[size];
            StringBuilder queryBuilder = new StringBuilder();
            queryBuilder.append(categoryColumn);
            queryBuilder.append(" IN(");

            for (int i = 0; i < size; i++) {
                CategoryAsset categoryAsset = chunkCategoryAssets.get(i);
                ids[i] = String.valueOf(categoryAsset.getId());
                // One placeholder per id, comma-separated, with the ids bound through
                // selectionArgs instead of being written into the selection text.
                queryBuilder.append(i == 0 ? "?" : ",?");
            }

            queryBuilder.append(")");

            count += getFlashcardCount(context, navItem, queryBuilder.toString(), ids);
        }

        Debug.v("count: %d", count);

        return count;
    }

    /**
     * Picks the association URI from the destination, runs a count(*) query with the given
     * selection and returns the first column of the first row, or 0 when the cursor is null or has
     * no rows.
     */
    private int getFlashcardCount(@NonNull Context context, NavigationItemAsset navItem, String selection, String[] selectionArgs) {
        // Count flashcard associations unless the destination is attachments or topics.
        Uri contentUri = DatabaseContract.ProductAssociations.CONTENT_URI_TYPE_FLASHCARDS;

        switch (navItem.getNavigationDestination()) {
            case "attachment_categories":
                contentUri = DatabaseContract.ProductAssociations.CONTENT_URI_TYPE_ATTACHMENTS;
                // The attachment count is limited to supported media types, matching the filter
                // applied to attachment cards in createAttachmentCards.
                selection = selection + " AND " + MediaHelper.getCategoriesSupportedAttachmentsQuerySelection();
                break;

            case "topic_categories":
                contentUri = DatabaseContract.ProductAssociations.CONTENT_URI_TYPE_TOPICS;
                break;

        }

        int count = 0;

        Cursor cursor = context.getContentResolver().query(
                contentUri,
                new String[] {"count(*) AS count"},
                selection,
                selectionArgs,
                null
        );

        // The cursor is closed once the count is read, so no cursor stays open across the chunked
        // calls.
        if (cursor != null) {
            if (cursor.moveToFirst()) {
                count = cursor.getInt(0);
            }
            cursor.close();
        }
        return count;
    }

    /**
     * Writes a count subtitle and optionally the purchased flag on assetNavigationItem.
     * countComponent is the purchased count, oppositeCountComponent the upgradable count and
     * totalCount their total; sourceNavItem only picks fallback names. Returns countComponent > 0.
     */
    private boolean setupItemData(@NonNull Context context, @NonNull NavigationItemAsset assetNavigationItem, @NonNull NavigationItemAsset sourceNavItem, @NonNull CategoryTypeAsset categoryTypeAsset, int totalCount, int countComponent, int oppositeCountComponent, boolean showCounts, boolean highLight, boolean updateAvailability) {

        String itemNameSingular = categoryTypeAsset.getDisplayNameSingular();
        String itemNamePlural = categoryTypeAsset.getDisplayNamePlural();

        // If either display name is empty, both are replaced by generic names chosen by the source
        // destination, so singular and plural always come from the same pair.
        if (TextUtils.isEmpty(itemNameSingular) || TextUtils.isEmpty(itemNamePlural)) {

            // Fall back to generic names based on the destination.
            switch (sourceNavItem.getNavigationDestination()) {
                case "flashcard_categories":
                case "flashcards":
                case "term_categories":
                    itemNameSingular = context.getString(R.string.question);
                    itemNamePlural = context.getString(R.string.questions);
                    break;

                case "quiz_categories":
                case "quizzes":
                case "custom_quiz":
                    itemNameSingular = context.getString(R.string.quiz);
                    itemNamePlural = context.getString(R.string.quizzes);
                    break;

                default:
                    itemNameSingular = context.getString(R.string.item);
                    itemNamePlural = context.getString(R.string.items);
                    break;

            }
        }

        String countString;

        // With highLight, the numbers are wrapped in strong tags, e.g. "<strong>3</strong> "
        // instead of "3 ".
        if (highLight) {
            countString = "<strong>" + countComponent + "</strong> ";
        } else {
            countString = countComponent + " ";
        }

        String totalCountString;

        if (highLight) {
            totalCountString = "<strong>" + totalCount + "</strong> ";
        } else {
            totalCountString = totalCount + " ";
        }

        boolean purchased = countComponent > 0;

        if (showCounts) {

            // Subtitle cases: 0 purchased of 5 gives "5" plus the plural; 3 purchased with 0
            // upgradable gives "3" plus the plural; 2 purchased with 3 upgradable gives "2", the
            // free_of string, then "5" and the plural; a total of 0 stores null. Singular is used
            // only for a count of exactly 1.
            if (countComponent == 0 && totalCount > 0) {
                assetNavigationItem.getExtraBundle().putString(EXTRA_DESCRIPTION, totalCountString + (totalCount != 1 ? itemNamePlural : itemNameSingular));

            } else if (oppositeCountComponent == 0 && countComponent > 0) {
                assetNavigationItem.getExtraBundle().putString(EXTRA_DESCRIPTION, countString + (countComponent != 1 ? itemNamePlural : itemNameSingular));

            } else if (totalCount > 0) {
                assetNavigationItem.getExtraBundle().putString(EXTRA_DESCRIPTION, countString + context.getString(R.string.free_of) + " " + totalCountString + (totalCount != 1 ? itemNamePlural : itemNameSingular));
            } else {
                assetNavigationItem.getExtraBundle().putString(EXTRA_DESCRIPTION, null);
            }
        }

        // Update purchased state.
        if (updateAvailability && totalCount > 0) {
            assetNavigationItem.setPurchased(purchased);
        }

        Debug.v("subtext: %s", assetNavigationItem.getExtraBundle().getString(EXTRA_DESCRIPTION));

        return purchased;
    }
}
