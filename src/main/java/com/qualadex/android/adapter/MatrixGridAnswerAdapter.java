/*
 * Shows each AnswerAsset's text in its own row, in list order. The adapter keeps the caller's list
 * reference, so changes to that list show only after the caller notifies the adapter.
 */
package com.qualadex.android.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.qualadex.android.model.AnswerAsset;

import java.util.ArrayList;

/**
 * Lists a question's answer choices, one text row each.
 */
public class MatrixGridAnswerAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    private final Context mContext;
    private final ArrayList<AnswerAsset> mAnswerAssets;

    public MatrixGridAnswerAdapter(@NonNull Context context, @NonNull ArrayList<AnswerAsset> answerAssets) {
        mContext = context;
        mAnswerAssets = answerAssets;
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // Every row uses the same view type; simple_list_item_1 is a single TextView, which is why
        // onBindViewHolder can cast itemView directly.
        return new RecyclerView.ViewHolder(LayoutInflater.from(mContext).inflate(android.R.layout.simple_list_item_1, parent, false)) {
        };
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        ((TextView) holder.itemView).setText(mAnswerAssets.get(position).getText());
    }

    @Override
    public int getItemCount() {
        // An empty list gives no rows.
        return mAnswerAssets.size();
    }
}
