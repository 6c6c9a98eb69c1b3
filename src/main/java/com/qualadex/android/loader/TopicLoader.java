/*
 * Loads a fresh copy of the given topic from the local database in the background, using the
 * passed topic only for its id, category id, type, primary association and subtopic path. It fills
 * in the primary association, content associations, subtopics with their own content, category id
 * and name, subtopic path and "updown" rating state. The result is cached in a field, and
 * onStartLoading starts a load only while that field is null. So a topic that is not found (null
 * result) is loaded again on the next start.
 */
package com.qualadex.android.loader;

import android.content.Context;

import androidx.annotation.NonNull;
import androidx.loader.content.AsyncTaskLoader;

import com.qualadex.android.AssetHelper;
import com.qualadex.android.Debug;
import com.qualadex.android.model.AssetAssociable;
import com.qualadex.android.model.CategoryAsset;
import com.qualadex.android.model.TopicAsset;

public class TopicLoader extends AsyncTaskLoader<TopicAsset> {

    private TopicAsset mLoadedTopicAsset;
    private TopicAsset mTopicAsset;

    public TopicLoader(@NonNull Context context,
                       @NonNull TopicAsset topicAsset) {
        super(context);

        mTopicAsset = topicAsset;

        Debug.v("topicId: %d, categoryId: %d",
                topicAsset.getId(), topicAsset.getCategoryId());
    }

    @Override
    protected void onStartLoading() {
        // load only if there is no result yet
        if (mLoadedTopicAsset == null) {
            forceLoad();
        }
    }

    @Override
    public TopicAsset loadInBackground() {

        Debug.v();

        Context context = getContext();

        TopicAsset loadedTopicAsset = AssetHelper
                .loadTopicAsset(context, mTopicAsset.getId());
        if (loadedTopicAsset != null) {

            // reuse the existing primary association for case studies,
            // otherwise load it from the database
            AssetAssociable primaryAssetAssociable = mTopicAsset.getAssetAssociablePrimary();

            // The passed topic's primary association is reused only when its type is "Case Study"
            // and it already has one. Any other type, or a case study with none, queries the
            // database. For example, a "Case Study" with a set primary keeps it, while any other
            // type always reloads it.
            loadedTopicAsset.setAssetAssociablePrimary(
                    !"Case Study".equals(mTopicAsset.getTopicType()) || primaryAssetAssociable == null
                            ? AssetHelper.loadTopicAssetAssociationsPrimary(context, mTopicAsset.getId())
                            : primaryAssetAssociable
            );

            loadedTopicAsset.setAssetAssociables(
                    AssetHelper.loadTopicAssetAssociationsContent(context, mTopicAsset.getId())
            );

            loadedTopicAsset.setSubTopics(
                    AssetHelper.loadTopicAssetSubtopics(context, mTopicAsset.getId())
            );

            // Each subtopic gets its own content associations, one query per subtopic, after the
            // subtopic list has been set above.
            for (TopicAsset topicAsset : loadedTopicAsset.getSubTopics()) {
                topicAsset.setAssetAssociables(
                        AssetHelper.loadTopicAssetAssociationsContent(context, topicAsset.getId())
                );
            }

            // load category for this topic
            CategoryAsset categoryAsset = AssetHelper.loadCategory(context.getContentResolver(),
                    mTopicAsset.getCategoryId(), false, false);
            // When the category is not found, the loaded topic and its subtopics keep whatever
            // category values came from the database.
            if (categoryAsset != null) {
                int categoryId = categoryAsset.getId();
                String categoryName = categoryAsset.getName();

                loadedTopicAsset.setCategoryId(categoryId);
                loadedTopicAsset.setCategoryName(categoryName);
                for (TopicAsset topicAsset : loadedTopicAsset.getSubTopics()) {
                    topicAsset.setCategoryId(categoryId);
                    topicAsset.setCategoryName(categoryName);
                }
            }

            // keep the sub-topic path of the requested topic
            loadedTopicAsset.setSubTopicPath(mTopicAsset.getSubTopicPath());

            // load the rating state
            AssetHelper.loadRatingStateForAssetId(context.getContentResolver(),
                    loadedTopicAsset, "updown");
        }

        Debug.v("topic: %s", loadedTopicAsset);
        // A null result is stored too, which leaves onStartLoading free to force another load.
        mLoadedTopicAsset = loadedTopicAsset;

        return loadedTopicAsset;
    }
}
