/*
 * Fetches the discussion of one flashcard on a background thread and turns it into DiscussionData
 * for a list. loadInBackground builds the discussions URL from the Api annotation on
 * DiscussionAsset and requests it as the active user. It parses the body into comments, links
 * every comment and reply back to the flashcard, gives each reply its parent's name and message,
 * and then sorts. DiscussionData holds the list state the caller changes afterwards: expansion,
 * how many comments show, and the sort choice that sort() applies.
 */
package com.qualadex.android.loader;

import android.content.Context;
import android.net.Uri;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.loader.content.AsyncTaskLoader;

import com.qualadex.android.AssetFactory;
import com.qualadex.android.AssetHelper;
import com.qualadex.android.UserHelper;
import com.qualadex.android.annotation.Api;
import com.qualadex.android.model.DiscussionAsset;
import com.qualadex.android.model.FlashcardAsset;
import com.qualadex.android.network.NetworkClient;
import com.qualadex.android.network.Response;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

/**
 * Loads a flashcard's comments, each with its replies, from the discussions API. The result is
 * null when the API cannot be reached.
 */
public class DiscussionLoader extends AsyncTaskLoader<DiscussionLoader.DiscussionData> {
    private static final int NUM_INITIAL_VISIBLE_COMMENTS = 2;

    private final FlashcardAsset mFlashcardAsset;

    public DiscussionLoader(@NonNull Context context, @NonNull FlashcardAsset flashcardAsset) {
        super(context);
        mFlashcardAsset = flashcardAsset;
    }

    @Override
    protected void onStartLoading() {
        // No result is cached here, so every start of the loader fetches again.
        forceLoad();
    }

    @Nullable
    @Override
    public DiscussionData loadInBackground() {
        Context context = getContext();

        String url = Uri.parse("https://api.example/api/v3")
                .buildUpon()
                .appendEncodedPath(DiscussionAsset.class.getAnnotation(Api.class).path())
                .appendQueryParameter("resource_type", "flashcard")
                .appendQueryParameter("resource_id", String.valueOf(mFlashcardAsset.getId()))
                .toString();

        Response response = new NetworkClient.Builder(context)
                .setUrl(url)
                .setUserAsset(AssetHelper.loadUser(context, UserHelper.getActiveUser(context)))
                .execute();

        // Any status other than 200, including other success codes, yields null rather than an
        // empty discussion.
        if (response.status != 200) {
            return null;
        }

        DiscussionData discussionData = new DiscussionData();
        discussionData.flashcardAsset = mFlashcardAsset;
        // Copied into an ArrayList because Arrays.asList gives a fixed-size list.
        discussionData.discussionAssets = new ArrayList<>(Arrays.asList(AssetFactory.createAssetFromResponse(DiscussionAsset[].class, response.content)));

        for (DiscussionAsset comment : discussionData.discussionAssets) {
            comment.isTopLevel = true;
            comment.flashcardAsset = mFlashcardAsset;

            // Only one level of replies is walked. Each reply gets its parent's name and message,
            // so a reply row has them without looking the parent up.
            for (DiscussionAsset reply : comment.replies) {
                reply.flashcardAsset = mFlashcardAsset;
                reply.parentDisplayName = comment.getDisplayName();
                reply.parentMessage = comment.getMessage();
            }
        }

        // Capped by the list size so getVisibleCommentsCount never reads past the end: 5 comments
        // give 2, 1 comment gives 1, and none gives 0.
        discussionData.numVisibleComments = Math.min(NUM_INITIAL_VISIBLE_COMMENTS, discussionData.discussionAssets.size());
        discussionData.sort();
        return discussionData;
    }

    /**
     * The discussion of one flashcard in a list: its top-level comments, of which the first
     * numVisibleComments show while expanded, each followed by its replies when it is expanded.
     */
    public static class DiscussionData {
        /**
         * The position of each label is what sort() switches on: 0 is newest, 1 is oldest and 2 is
         * most votes. The list is static and shared by all instances.
         */
        public static ArrayList<String> sSortOptions = new ArrayList<>(Arrays.asList("Newest", "Oldest", "Most popular"));

        public List<DiscussionAsset> discussionAssets = new ArrayList<>();
        public boolean isExpanded = true;
        public int numVisibleComments;
        public FlashcardAsset flashcardAsset;
        public String selectedSortType = sSortOptions.get(0);

        public void sort() {
            Comparator<DiscussionAsset> comparator;

            // A label not in the list gives -1 and falls to the default, newest first. The sort is
            // stable, so comments with equal times or vote counts keep their server order.
            switch (sSortOptions.indexOf(selectedSortType)) {
                case 1:
                    comparator = (a, b) -> Long.compare(a.getCreatedAt(), b.getCreatedAt());
                    break;
                case 2:
                    comparator = (a, b) -> Integer.compare(b.getVoteCount(), a.getVoteCount());
                    break;
                default:
                    comparator = (a, b) -> Long.compare(b.getCreatedAt(), a.getCreatedAt());
                    break;
            }
            Collections.sort(discussionAssets, comparator);
        }

        /**
         * The number of rows under the header while expanded: the visible comments and the replies
         * of those that are expanded.
         */
        public int getVisibleCommentsCount() {
            int count = 0;

            // Example: with numVisibleComments 2, the first comment expanded with 3 replies and
            // the second collapsed, the count is 1 + 3 + 1 = 5.
            for (int i = 0; i < numVisibleComments; i++) {
                DiscussionAsset comment = discussionAssets.get(i);
                count += 1 + (comment.isExpanded ? comment.replies.size() : 0);
            }
            return count;
        }
    }
}
