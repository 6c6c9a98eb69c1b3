/*
 * Shows a single-choice list of option strings passed in the arguments and closes as soon as a row
 * is tapped. newInstance stores the options and the starting index in the argument bundle.
 * onCreateView reads them back, builds the list in code and hands it to the base class as
 * mDialogLayout.
 */
package com.qualadex.android.dialog;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import java.util.ArrayList;

/**
 * Picks one option. It dismisses with the chosen option, or with null when closed without one.
 */
public class FilterDialogFragment extends SuperDialogFragment {
    private static final String KEY_OPTIONS = "key_options";
    private static final String KEY_SELECTED_INDEX = "key_selected_index";

    /**
     * A selected index of -1 checks no option.
     */
    public static FilterDialogFragment newInstance(@NonNull ArrayList<String> options, int selectedIndex) {
        FilterDialogFragment filterDialogFragment = new FilterDialogFragment();

        Bundle bundle = new Bundle();
        // Kept in the arguments rather than in fields, so a recreated dialog rebuilds the same
        // list.
        bundle.putStringArrayList(KEY_OPTIONS, options);
        bundle.putInt(KEY_SELECTED_INDEX, selectedIndex);

        filterDialogFragment.setArguments(bundle);
        return filterDialogFragment;
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        Bundle bundle = requireArguments();
        ArrayList<String> options = bundle.getStringArrayList(KEY_OPTIONS);

        ListView listView = new ListView(mContext);
        listView.setChoiceMode(ListView.CHOICE_MODE_SINGLE);
        listView.setAdapter(new ArrayAdapter<>(mContext, android.R.layout.simple_list_item_single_choice, options));
        listView.setItemChecked(bundle.getInt(KEY_SELECTED_INDEX), true);
        // A tap, even on the row that is already checked, dismisses at once with that row's
        // string; position indexes the same list the adapter shows.
        listView.setOnItemClickListener((parent, view, position, id) -> dismissWithResult(options.get(position)));

        mDialogLayout = listView;
        return mDialogLayout;
    }
}
