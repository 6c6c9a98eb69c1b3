/*
 * Checks how Utils.openDeckAsset shows a deck. Inside a BaseActivity it places a fragment in
 * R.id.container whose RecyclerView has a header row for the deck type and one row per card.
 * Tapping those rows opens an attachment viewer, a nested deck or a topic screen. From a plain
 * Activity it starts ScreenActivity, which rebuilds the deck from the parcelled intent. The screen
 * helper flushes pending fragment transactions before reading the container's fragment view, and
 * card builds a CardAsset titled with its asset type.
 */
package com.qualadex.android.adapter;

import static com.qualadex.android.TestRows.insert;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.os.Parcel;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.qualadex.android.R;
import com.qualadex.android.Utils;
import com.qualadex.android.activity.AttachmentViewerActivity;
import com.qualadex.android.activity.BaseActivity;
import com.qualadex.android.activity.ScreenActivity;
import com.qualadex.android.model.Asset;
import com.qualadex.android.model.AttachmentAsset;
import com.qualadex.android.model.CardAsset;
import com.qualadex.android.model.DeckAsset;
import com.qualadex.android.model.TopicAsset;
import com.qualadex.android.provider.DatabaseContract;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;

@RunWith(RobolectricTestRunner.class)
public class DeckListTest {

    @Test
    public void articlesDeckListsItsCardsAndOpensThem() throws InterruptedException {
        // Category 5 and topic 10, with one subtopic and two associations, give the topic screen
        // its category line, subtopic list and association texts.
        insert(DatabaseContract.TABLE_CATEGORIES, "id", 5, "name", "Cardiology");
        insert(DatabaseContract.TABLE_TOPICS, "id", 10, "category_id", 5, "title", "Heart");
        insert(DatabaseContract.TABLE_TOPICS, "id", 11, "category_id", 5, "parent_topic_id", 10, "title", "Valves");
        // The non-primary association is inserted first, so the expected order below shows the
        // primary one sorted ahead of it.
        insert(DatabaseContract.TABLE_TOPIC_ASSOCIATIONS, "id", 2, "topic_id", 10, "is_primary", 0, "title", "Symptoms", "content", "Dyspnoea");
        insert(DatabaseContract.TABLE_TOPIC_ASSOCIATIONS, "id", 1, "topic_id", 10, "is_primary", 1, "title", "Overview", "content", "Pump");
        DeckAsset episodes = new DeckAsset();
        episodes.deck_type = "Episodes";
        TopicAsset topic = new TopicAsset();
        topic.id = 10;
        topic.category_id = 5;
        AttachmentAsset attachment = new AttachmentAsset();
        attachment.id = 7;
        DeckAsset deck = new DeckAsset();
        deck.deck_type = "Articles";
        deck.cards.add(card("Deck", episodes));
        deck.cards.add(card("Topic", topic));
        deck.cards.add(card("Attachment", attachment));
        // A card with no asset still gets a row, giving five rows: the header plus four cards.
        deck.cards.add(card("Grouping", null));

        BaseActivity activity = Robolectric.buildActivity(BaseActivity.class).setup().get();
        Utils.openDeckAsset(activity, deck);
        // Lets posted work run before screen flushes the fragment transaction and reads the list.
        shadowOf(Looper.getMainLooper()).idle();
        RecyclerView list = (RecyclerView) screen(activity);
        assertEquals(5, list.getChildCount());
        assertEquals("Articles", ((TextView) list.getChildAt(0)).getText().toString());
        View deckRow = list.getChildAt(1);
        View topicRow = list.getChildAt(2);
        // The topic row's meta line shows the category name looked up from category_id 5.
        assertEquals("Cardiology", ((TextView) topicRow.findViewById(R.id.meta_data)).getText().toString());

        // Row 3 is the attachment card; tapping it starts the viewer with exactly that one
        // attachment.
        list.getChildAt(3).performClick();
        Intent viewer = shadowOf(activity).getNextStartedActivity();
        assertEquals(AttachmentViewerActivity.class.getName(), viewer.getComponent().getClassName());
        ArrayList<AttachmentAsset> attachments =
                viewer.getParcelableArrayListExtra(AttachmentViewerActivity.EXTRA_ATTACHMENTS);
        assertEquals(7, attachments.get(0).getId());
        assertEquals(1, attachments.size());

        // Rows captured before navigating stay clickable; the deck card opens the nested Episodes
        // deck in the same container.
        deckRow.performClick();
        shadowOf(Looper.getMainLooper()).idle();
        RecyclerView episodesList = (RecyclerView) screen(activity);
        assertEquals("Episodes", ((TextView) episodesList.getChildAt(0)).getText().toString());

        // The topic screen fills in after the click, so the title is polled for up to 500 passes
        // of 10 ms.
        topicRow.performClick();
        TextView title = screen(activity).findViewById(R.id.title);
        for (int i = 0; i < 500 && title.getText().length() == 0; i++) {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertEquals("Heart", title.getText().toString());
        assertEquals("Cardiology", ((TextView) screen(activity).findViewById(R.id.category_name)).getText().toString());
        ViewGroup associations = screen(activity).findViewById(R.id.associations);
        // Association 1 is primary and comes first even though it was inserted second; each title
        // is followed by its content.
        String[] texts = {"Overview", "Pump", "Symptoms", "Dyspnoea"};
        assertEquals(texts.length, associations.getChildCount());
        for (int i = 0; i < texts.length; i++) {
            assertEquals(texts[i], ((TextView) associations.getChildAt(i)).getText().toString());
        }
        ViewGroup subtopics = screen(activity).findViewById(R.id.subtopics);
        // Only topic 11 has parent 10, and its meta line also reads the category name.
        assertEquals(1, subtopics.getChildCount());
        TextView subtopicMeta = subtopics.getChildAt(0).findViewById(R.id.meta_data);
        assertEquals("Cardiology", subtopicMeta.getText().toString());
    }

    @Test
    public void deckOpenedOutsideABaseActivityStartsOneWithThatDeck() {
        TopicAsset topic = new TopicAsset();
        topic.title = "Heart";
        DeckAsset deck = new DeckAsset();
        deck.cards.add(card("Topic", topic));
        Activity outside = Robolectric.buildActivity(Activity.class).setup().get();
        Utils.openDeckAsset(outside, deck);
        // as between processes, the intent travels in a parcel
        Parcel parcel = Parcel.obtain();
        // Writing the started intent out and reading it back means the deck reaches ScreenActivity
        // only through its parcelled form.
        shadowOf(outside).getNextStartedActivity().writeToParcel(parcel, 0);
        // The parcel must be rewound to position 0 before createFromParcel reads it.
        parcel.setDataPosition(0);
        ScreenActivity screen = Robolectric.buildActivity(ScreenActivity.class,
                Intent.CREATOR.createFromParcel(parcel)).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        RecyclerView list = (RecyclerView) screen(screen);
        // Row 0 is the header, so the topic card is row 1.
        assertEquals("Heart", ((TextView) list.getChildAt(1).findViewById(R.id.title)).getText().toString());
    }

    @Test
    public void rowBoundAsAnAttachmentShowsTheMetaLineAgainForADeck() {
        DeckAsset deck = new DeckAsset();
        deck.cards.add(card("Attachment", new AttachmentAsset()));
        BaseActivity activity = Robolectric.buildActivity(BaseActivity.class).setup().get();
        Utils.openDeckAsset(activity, deck);
        shadowOf(Looper.getMainLooper()).idle();
        RecyclerView list = (RecyclerView) screen(activity);
        // An attachment row hides its meta line.
        assertEquals(View.GONE, list.getChildAt(1).findViewById(R.id.meta_data).getVisibility());
        deck.cards.set(0, card("Deck", new DeckAsset()));
        ((DeckListAdapter) list.getAdapter()).updateData(deck);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(View.VISIBLE, list.getChildAt(1).findViewById(R.id.meta_data).getVisibility());
    }

    private static View screen(BaseActivity activity) {
        // Runs pending transactions first, so the container holds the fragment from the latest
        // navigation.
        activity.getSupportFragmentManager().executePendingTransactions();
        return activity.getSupportFragmentManager().findFragmentById(R.id.container).requireView();
    }

    private static CardAsset card(String assetType, Asset asset) {
        CardAsset card = new CardAsset();
        card.asset_type = assetType;
        // The title repeats the asset type, so rows can be told apart by type name.
        card.title = assetType;
        card.asset = asset;
        return card;
    }

}
