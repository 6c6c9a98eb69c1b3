package com.qualadex.android;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import androidx.fragment.app.Fragment;

import com.qualadex.android.activity.BaseActivity;
import com.qualadex.android.activity.ScreenActivity;
import com.qualadex.android.fragment.TopicFragment;
import com.qualadex.android.model.NavigationItemAsset;
import com.qualadex.android.model.TopicAsset;

/**
 * Shows the fragment of a navigation item's destination. Only "topic" has a screen here.
 */
public class FragmentFactory {

    public static void setFragment(Activity activity, NavigationItemAsset navigationItemAsset) {
        if ("topic".equals(navigationItemAsset.getNavigationDestination())) {
            // TopicLoader takes the category and topic type from the topic it is given
            TopicAsset topicAsset = AssetHelper.loadTopicAsset(activity, navigationItemAsset.getResourceId());
            if (topicAsset != null) {
                showFragment(activity, TopicFragment.newInstance(topicAsset));
            }
        }
    }

    /**
     * Puts the fragment in the BaseActivity's container, or starts a BaseActivity with it.
     */
    static void showFragment(Context context, Fragment fragment) {
        if (context instanceof BaseActivity) {
            ((BaseActivity) context).getSupportFragmentManager().beginTransaction()
                    .replace(R.id.container, fragment)
                    .addToBackStack(null)
                    .commit();
        } else {
            context.startActivity(new Intent(context, ScreenActivity.class)
                    .putExtra(ScreenActivity.EXTRA_FRAGMENT, fragment.getClass().getName())
                    .putExtra(ScreenActivity.EXTRA_ARGUMENTS, fragment.getArguments()));
        }
    }
}
