/*
 * Seeds purchase orders, categories, flashcards, topics, attachments, a user quiz and navigation
 * items, then flattens what WidgetCarouselLoader returns into one line per destination header,
 * prefixed "# ", followed by one line per card from its EXTRA_CARDS list. Each line joins name,
 * destination, resource id, purchased flag, description and Source Type, so one list comparison
 * covers all ten destination types. Cards the user cannot open become upgrade cards whose Source
 * Type names the kind of item and its id, with resource id 0 except for the quiz-category Solo
 * card, which keeps 53.
 */
package com.qualadex.android.loader;

import static com.qualadex.android.TestRows.*;
import static org.junit.Assert.assertEquals;

import android.os.Bundle;

import com.qualadex.android.model.NavigationItemAsset;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class WidgetCarouselLoaderTest {

    /**
     * Missing extras print as null, marking fields the loader leaves unset on that card.
     */
    private static String line(NavigationItemAsset item) {
        Bundle extras = item.getExtraBundle();
        return item.name + "|" + item.getNavigationDestination() + "|" + item.getResourceId() + "|"
                + item.isPurchased() + "|" + extras.getString(WidgetCarouselLoader.EXTRA_DESCRIPTION) + "|"
                + extras.getString("Source Type");
    }

    /**
     * Adds a category and one unlock row per purchase order; the seed uses order 10 for what the
     * user owns and 11 for what is locked.
     */
    private static void category(int id, String name, int type, int parent, int... purchaseOrders) {
        insert("categories", "id", id, "name", name, "category_type_id", type, "parent_id", parent);
        for (int purchaseOrder : purchaseOrders) {
            insert("purchase_order_unlocks", "purchase_order_id", purchaseOrder, "category_id", id);
        }
    }

    @Test
    public void buildsCardsAndCountsForEachDestination() {
        signIn(1);
        // The user holds order 10; order 11 is for sale.
        insert("purchase_orders", "id", 10);
        insert("purchase_orders", "id", 11);
        insert("purchase_receipts", "id", 1, "purchase_order_id", 10, "user_id", 1);
        // Types 1, 3 and 5 have no display names; type 2 supplies the singular and plural nouns
        // behind "1 case" below.
        for (int type : new int[]{1, 3, 5}) {
            insert("category_types", "id", type);
        }
        insert("category_types", "id", 2, "display_name_singular", "case", "display_name_plural", "cases");
        category(20, "Cardio", 1, 0, 11);
        category(21, "Neuro", 1, 0, 10, 11);
        category(22, "Stroke", 1, 21, 11);
        category(30, "Cases", 2, 0, 10);
        category(90, "Media", 3, 0, 10);
        category(50, "Set", 5, 0, 10);
        category(51, "Part 1", 5, 50, 10);
        category(52, "Part 2", 5, 50, 11);
        category(53, "Solo", 5, 0, 11);
        // Flashcards 1 to 5 go two to Cardio, one to Neuro and two to its child Stroke, which
        // gives Neuro "1 free of 3" (its own card is unlocked by order 10, Stroke's only by 11)
        // and the header "1 free of 5".
        int[] flashcardCategories = {20, 20, 21, 22, 22};
        for (int i = 0; i < flashcardCategories.length; i++) {
            insert("flashcards", "id", i + 1, "category_id", flashcardCategories[i]);
        }
        insert("topics", "id", 40, "category_id", 30, "title", "Case A");
        // A duration of 65 seconds shows as 01:05 on the Intro card; attachment 81 shows up
        // neither as a card nor in the "2 items" count.
        insert("attachments", "id", 80, "category_id", 90, "title", "Intro", "content_content_type", "video/mp4", "duration", 65);
        insert("attachments", "id", 81, "category_id", 90, "content_content_type", "application/pdf");
        insert("attachments", "id", 82, "category_id", 90, "title", "Chart", "content_content_type", "image/png");
        insert("purchase_order_unlocks", "purchase_order_id", 10, "attachment_id", 80);
        insert("purchase_order_unlocks", "purchase_order_id", 11, "attachment_id", 82);
        insert("user_quizzes", "id", 70, "user_id", 1, "quiz_name", "My quiz");
        // Navigation items 100 to 109 are the ten headers in this order, each with the resource id
        // at the same index; only custom_quiz (i == 3) carries order 11, and its header reads as
        // not purchased.
        String[] destinations = {"flashcard_categories", "topic_categories", "quizzes", "custom_quiz",
                "navigation_group", "topics", "attachments", "attachment_categories", "flashcards", "quiz_categories"};
        int[] resources = {1, 2, 5, 0, 50, 2, 3, 3, 1, 5};
        for (int i = 0; i < destinations.length; i++) {
            insert("navigation_items", "id", 100 + i, "group_id", 0, "navigation_destination", destinations[i],
                    "resource_id", resources[i], "purchase_order_id", i == 3 ? 11 : 0);
        }
        // Group 50 items are the cards of the navigation_group header, whose resource id is 50;
        // the one tied to order 11 becomes an upgrade card.
        insert("navigation_items", "id", 200, "group_id", 50, "name", "Free", "navigation_destination", "quiz");
        insert("navigation_items", "id", 201, "group_id", 50, "name", "Paid", "navigation_destination", "quiz",
                "purchase_order_id", 11);

        // Card descriptions wrap numbers in strong tags while headers do not; quiz_categories' "1
        // free of 3 quizzes" counts Part 1 (order 10) against Part 2 and Solo (order 11), and
        // Set's "1 free of 2" covers its two parts.
        assertEquals(Arrays.asList(
                "# null|flashcard_categories|1|true|1 free of 5 questions|null",
                "Neuro|flashcard_categories|1|true|<strong>1</strong> free of <strong>3</strong> questions|null",
                "Cardio|upgrade|0|false|<strong>2</strong> questions|Home Screen Category Item 20",
                "# null|topic_categories|2|true|1 case|null",
                "Cases|topic|40|true|<strong>1</strong> case|null",
                "# null|quizzes|5|true|null|null",
                "Part 1|quiz|51|true|null|null",
                "Part 2|upgrade|0|false|null|Home Screen Category Item 52",
                "Solo|upgrade|0|false|null|Home Screen Category Item 53",
                "# null|custom_quiz|0|false|1 quiz|null",
                "My quiz|upgrade|0|false|null|Home Screen User Quiz 70",
                "# null|navigation_group|50|true|null|null",
                "Free|quiz|0|true|null|null",
                "Paid|upgrade|0|false|null|Home Screen Navigation Item 201",
                "# null|topics|2|true|1 case|null",
                "Case A|topic|40|true|null|null",
                "# null|attachments|3|true|1 free of 2 items|null",
                "Intro|attachment|80|true|01:05|null",
                "Chart|upgrade|0|false|null|Home Screen Attachment 82",
                "# null|attachment_categories|3|true|2 items|null",
                "Media|attachments|0|true|<strong>2</strong> items|null",
                "# null|flashcards|1|true|1 free of 5 questions|null",
                "Neuro|flashcards|1|true|<strong>1</strong> free of <strong>3</strong> questions|null",
                "Cardio|upgrade|0|false|<strong>2</strong> questions|Home Screen Category Item 20",
                "# null|quiz_categories|5|true|1 free of 3 quizzes|null",
                "Set|quiz_categories|5|true|<strong>1</strong> free of <strong>2</strong> quizzes|null",
                "Solo|upgrade|53|false|null|Home Screen Category Item 53"), load());
    }

    private static List<String> load() {
        List<String> lines = new ArrayList<>();
        for (NavigationItemAsset item : new WidgetCarouselLoader(context(), 2, true).loadInBackground().navigationItemAssets) {
            lines.add("# " + line(item));
            // Every header must carry an EXTRA_CARDS list; a missing one would fail the loop below
            // with a NullPointerException.
            ArrayList<NavigationItemAsset> cards = item.getExtraBundle().getParcelableArrayList(
                    WidgetCarouselLoader.EXTRA_CARDS);
            for (NavigationItemAsset card : cards) {
                lines.add(line(card));
            }
        }
        return lines;
    }
}
