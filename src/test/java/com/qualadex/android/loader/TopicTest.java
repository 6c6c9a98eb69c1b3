/*
 * Loads a topic through TopicLoader from seeded topic and association rows and checks how the
 * primary association is chosen. For a Case Study that already carries a primary association, the
 * loader keeps that very object and fills the other associations from the non-primary row only.
 * For an Article, or for a Case Study given none, the primary comes from the stored row marked
 * is_primary.
 */
package com.qualadex.android.loader;

import static com.qualadex.android.TestRows.insert;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;

import android.content.Context;

import com.qualadex.android.model.AssetAssociable;
import com.qualadex.android.model.TopicAsset;
import com.qualadex.android.provider.DatabaseContract;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class TopicTest {

    @Test
    public void caseStudyKeepsItsPrimaryAssociationOthersReadIt() {
        Context context = RuntimeEnvironment.getApplication();
        insert(DatabaseContract.TABLE_TOPICS, "id", 20, "title", "Chest pain");
        insert(DatabaseContract.TABLE_TOPIC_ASSOCIATIONS, "id", 1, "topic_id", 20, "is_primary", 1, "title", "Stored");
        insert(DatabaseContract.TABLE_TOPIC_ASSOCIATIONS, "id", 2, "topic_id", 20, "is_primary", 0, "title", "Content");
        TopicAsset request = new TopicAsset();
        request.id = 20;
        request.topic_type = "Case Study";
        AssetAssociable given = new AssetAssociable();
        request.setAssetAssociablePrimary(given);

        // loadInBackground is called directly, so the load runs on the test thread.
        TopicAsset caseStudy = new TopicLoader(context, request).loadInBackground();
        assertSame(given, caseStudy.getAssetAssociablePrimary());
        assertEquals("Content", caseStudy.assetAssociables.get(0).title);
        // A size of 1 shows the stored primary row is not repeated among the other associations.
        assertEquals(1, caseStudy.assetAssociables.size());

        request.topic_type = "Article";
        assertEquals("Stored", new TopicLoader(context, request).loadInBackground().getAssetAssociablePrimary().title);
        request.topic_type = "Case Study";
        request.setAssetAssociablePrimary(null);
        assertEquals("Stored", new TopicLoader(context, request).loadInBackground().getAssetAssociablePrimary().title);
    }

}
