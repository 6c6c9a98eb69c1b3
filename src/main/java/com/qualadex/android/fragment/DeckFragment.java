/*
 * Shows one deck as a vertical list. The deck travels in the argument bundle as a Parcelable, so
 * it goes through DeckAsset's parceling whenever the arguments are saved and restored. Each view
 * creation hands the deck to a fresh adapter.
 */
package com.qualadex.android.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.qualadex.android.adapter.DeckListAdapter;
import com.qualadex.android.model.DeckAsset;

/**
 * The deck screen: the deck's cards in a list run by DeckListAdapter.
 */
public class DeckFragment extends Fragment {

    private static final String ARG_DECK = "deck";

    public static DeckFragment newInstance(DeckAsset deckAsset) {
        DeckFragment fragment = new DeckFragment();
        Bundle arguments = new Bundle();
        arguments.putParcelable(ARG_DECK, deckAsset);
        fragment.setArguments(arguments);
        return fragment;
    }

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container,
                             @Nullable Bundle savedInstanceState) {
        RecyclerView recyclerView = new RecyclerView(requireContext());
        recyclerView.setLayoutManager(new LinearLayoutManager(requireContext()));
        // The rows open topics with the activity as their context
        DeckListAdapter deckListAdapter = new DeckListAdapter(requireActivity());
        // The adapter is built anew for each view, so the list is filled from the argument deck
        // every time the view is recreated and nothing is carried over from before.
        deckListAdapter.updateData(requireArguments().getParcelable(ARG_DECK));
        recyclerView.setAdapter(deckListAdapter);
        return recyclerView;
    }
}
