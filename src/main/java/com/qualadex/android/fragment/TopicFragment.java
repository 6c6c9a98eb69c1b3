/*
 * Shows one topic's title, category name, associations and subtopic rows. onCreateView inflates
 * the layout and keeps its four containers in fields. onViewCreated then starts loader 0, whose
 * TopicLoader gets the topic from the arguments, and onLoadFinished fills the containers from the
 * loaded topic. The fields must be set before a result can arrive, which is why the loader is
 * started only after the view exists.
 */
package com.qualadex.android.fragment;

import android.graphics.Typeface;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.loader.app.LoaderManager;
import androidx.loader.content.Loader;

import com.qualadex.android.R;
import com.qualadex.android.UiHelper;
import com.qualadex.android.loader.TopicLoader;
import com.qualadex.android.model.AssetAssociable;
import com.qualadex.android.model.TopicAsset;

import java.util.ArrayList;

/**
 * The topic screen: TopicLoader loads the topic, which shows with its category, associations and
 * subtopics.
 */
public class TopicFragment extends Fragment implements LoaderManager.LoaderCallbacks<TopicAsset> {

    private static final String ARG_TOPIC = "topic";

    private TextView mTitle;
    private TextView mCategoryName;
    private ViewGroup mAssociations;
    private ViewGroup mSubTopics;

    public static TopicFragment newInstance(TopicAsset topicAsset) {
        TopicFragment fragment = new TopicFragment();
        Bundle arguments = new Bundle();
        arguments.putParcelable(ARG_TOPIC, topicAsset);
        fragment.setArguments(arguments);
        return fragment;
    }

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container,
                             @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_topic, container, false);
        mTitle = view.findViewById(R.id.title);
        mCategoryName = view.findViewById(R.id.category_name);
        mAssociations = view.findViewById(R.id.associations);
        mSubTopics = view.findViewById(R.id.subtopics);
        return view;
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        // initLoader reuses a loader already kept under id 0, so after recreation the last result
        // is delivered again instead of loading anew.
        LoaderManager.getInstance(this).initLoader(0, null, this);
    }

    @NonNull
    @Override
    public Loader<TopicAsset> onCreateLoader(int id, @Nullable Bundle args) {
        return new TopicLoader(requireContext(), requireArguments().getParcelable(ARG_TOPIC));
    }

    @Override
    public void onLoadFinished(@NonNull Loader<TopicAsset> loader, TopicAsset topicAsset) {
        // A null result leaves the views as they were inflated, with no title and no rows.
        if (topicAsset == null) {
            return;
        }
        mTitle.setText(topicAsset.getTitle());
        mCategoryName.setText(topicAsset.category_name);
        // The primary association first, then the content ones, each as its title and content.
        ArrayList<AssetAssociable> associations = new ArrayList<>();
        // The primary association comes from its own getter, not from the list, and is skipped
        // when absent, so a topic without one shows only the list items.
        if (topicAsset.getAssetAssociablePrimary() != null) {
            associations.add(topicAsset.getAssetAssociablePrimary());
        }
        associations.addAll(topicAsset.assetAssociables);
        // Both containers are emptied before they are filled, so a result delivered a second time
        // does not add a second copy of the rows.
        mAssociations.removeAllViews();
        for (AssetAssociable association : associations) {
            TextView title = new TextView(requireContext());
            title.setText(association.title);
            title.setTypeface(Typeface.DEFAULT_BOLD);
            mAssociations.addView(title);
            TextView content = new TextView(requireContext());
            content.setText(association.content);
            mAssociations.addView(content);
        }
        mSubTopics.removeAllViews();
        for (TopicAsset subTopic : topicAsset.getSubTopics()) {
            // Each subtopic reuses the card-list row layout. The row is inflated without
            // attaching, so the container's layout params apply, and is then added explicitly; its
            // progress bar is hidden.
            View row = getLayoutInflater().inflate(R.layout.item_card_list, mSubTopics, false);
            UiHelper.addAssetDescription(subTopic, row.findViewById(R.id.title), null);
            UiHelper.renderTopicMetaData(requireContext(), subTopic, row.findViewById(R.id.meta_data),
                    row.findViewById(R.id.icon), false);
            UiHelper.renderTopicBookmark(requireContext(), row.findViewById(R.id.image_bookmark_holder),
                    row.findViewById(R.id.image_bookmark), subTopic, null);
            row.findViewById(R.id.progress_bar).setVisibility(View.GONE);
            mSubTopics.addView(row);
        }
    }

    /**
     * Nothing is released here: the views hold only text copied from the topic, and they keep
     * showing it.
     */
    @Override
    public void onLoaderReset(@NonNull Loader<TopicAsset> loader) {
    }
}
