/*
 * A full-screen dialog for writing a discussion comment: a new top-level comment, a reply to an
 * existing comment, or an edit of one. The asset and edit flag arrive as arguments, and
 * showQuestion decides whether the header shows the question through DiscussionDialogAdapter or
 * the text of the comment being answered. Sending builds a fresh asset and sends it with POST, or
 * PUT when editing, then on success closes with the result "true"; the close button closes with
 * "false". Both paths end in dismissWithResult from SuperDialogFragment.
 */
package com.qualadex.android.dialog;

import android.app.Dialog;
import android.content.Context;
import android.net.Uri;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.qualadex.android.AssetFactory;
import com.qualadex.android.AssetHelper;
import com.qualadex.android.Debug;
import com.qualadex.android.R;
import com.qualadex.android.UserHelper;
import com.qualadex.android.Utils;
import com.qualadex.android.adapter.DiscussionDialogAdapter;
import com.qualadex.android.analytics.Analytics;
import com.qualadex.android.annotation.Api;
import com.qualadex.android.model.DiscussionAsset;
import com.qualadex.android.model.UserAsset;
import com.qualadex.android.network.NetworkClient;
import com.qualadex.android.network.Response;

import java.util.HashMap;

public class DiscussionDialogFragment extends SuperDialogFragment {
    private static final String KEY_DISCUSSION_ASSET = "key_discussion_asset";
    private static final String KEY_EDIT_MODE = "key_edit_mode";

    /**
     * In edit mode mDiscussionAsset is the comment being edited; otherwise it is the comment being
     * replied to, or, with id 0, only the resource to comment on.
     */
    private boolean bIsEditMode;
    private Button mSendButton;

    private DiscussionAsset mDiscussionAsset;
    private DiscussionDialogAdapter mDiscussionDialogAdapter;
    private EditText mCommentInput;

    /**
     * Hides the keyboard before the dialog and its input go away; the boolean reaches the dismiss
     * listener as the string "true" or "false".
     */
    private void close(boolean dismissResult) {
        Utils.hideKeyboard(mContext, mCommentInput);

        dismissWithResult(String.valueOf(dismissResult));
    }

    /**
     * In edit mode the asset is the user's own comment, so the name shown is its parent's rather
     * than its own.
     */
    private String getTitle() {
        if (showQuestion()) {
            return getString(R.string.question);
        } else {
            return getString(R.string.replying_to_x, (bIsEditMode ? mDiscussionAsset.parentDisplayName : mDiscussionAsset.getDisplayName()));
        }
    }

    /**
     * Arguments go in a Bundle so they are restored if the fragment is recreated; onCreate reads
     * them back.
     */
    public static DiscussionDialogFragment newInstance(@NonNull DiscussionAsset discussionAsset, boolean editMode) {
        DiscussionDialogFragment discussionDialogFragment = new DiscussionDialogFragment();

        Bundle bundle = new Bundle();
        bundle.putParcelable(KEY_DISCUSSION_ASSET, discussionAsset);
        bundle.putBoolean(KEY_EDIT_MODE, editMode);

        discussionDialogFragment.setArguments(bundle);
        return discussionDialogFragment;
    }

    /**
     * Nothing is sent and nothing is shown when no stored user matches the active id. Disabling
     * the send button blocks a second submit while the request runs; failure re-enables it and
     * success closes the dialog.
     */
    private void pushCommentToApi(@NonNull DiscussionAsset discussionAsset) {
        String activeUserId = UserHelper.getActiveUser(mContext);
        UserAsset userAsset = AssetHelper.loadUser(mContext, activeUserId);

        if (userAsset != null) {
            mSendButton.setEnabled(false);

            Api api = DiscussionAsset.class.getAnnotation(Api.class);
            String apiUrl = "https://api.example/api/v3";
            // The path comes from the Api annotation on DiscussionAsset; editing appends the
            // edited comment's id, e.g. id 42 yields the path followed by "/42" and a PUT.
            String apiPath = api.path();

            Uri.Builder uriBuilder = Uri.parse(apiUrl)
                    .buildUpon()
                    .appendEncodedPath(apiPath);

            if (bIsEditMode) {
                uriBuilder.appendEncodedPath(String.valueOf(mDiscussionAsset.getId()));
            }

            String url = uriBuilder.toString();

            new NetworkClient.Builder(mContext)
                    .setUrl(url)
                    .setMethod(bIsEditMode ? NetworkClient.Method.PUT : NetworkClient.Method.POST)
                    .setRequestBody(discussionAsset.toString())
                    .setUserAsset(userAsset)
                    .setCallback(new NetworkClient.Callback() {
                        @Override
                        public void failed(Response response) {
                            //  Guard against state loss.
                            if (mContext != null) {
                                mSendButton.setEnabled(true);

                                switch (response.status) {
                                    // Offline status
                                    case 999:
                                        showOfflineDialog(mContext);
                                        break;
                                    // Any status other than the offline one gets a generic toast
                                    // and leaves the dialog open so the user can retry.
                                    default:
                                        Toast.makeText(mContext, R.string.something_went_wrong, Toast.LENGTH_SHORT).show();
                                        break;
                                }
                            }
                        }

                        @Override
                        public void success(Response response) {
                            //  Guard against state loss.
                            if (mContext != null) {
                                // When the response cannot be turned into an asset the rating
                                // state is skipped, but the event, toast and close still happen.
                                DiscussionAsset discussionAsset = AssetFactory.createAssetFromResponse(DiscussionAsset.class, response.content);

                                if (discussionAsset != null) {
                                    AssetHelper.saveRatingState(mContext, discussionAsset, "updown", 1);
                                }

                                // Properties describe the flashcard of the original asset; the
                                // reply flag is true for replies and for edits of comments that
                                // are not top-level.
                                HashMap<String, String> properties = Utils.getFlashcardEventProperties(mContext, mDiscussionAsset.flashcardAsset);
                                properties.put(mContext.getString(R.string.property_reply), String.valueOf(!showQuestion()));
                                Analytics.getInstance().trackEvent(R.string.event_created_discussion_comment, properties);

                                Toast.makeText(mContext, R.string.comment_submitted, Toast.LENGTH_SHORT).show();

                                close(true);
                            }
                        }
                    })
                    .buildAndExecute();
        }
    }

    /**
     * Resizing the window keeps the input visible above the soft keyboard.
     */
    private void setEditTextFocus() {
        Debug.v();

        Dialog dialog = getDialog();
        if (dialog != null) {
            Window window = dialog.getWindow();
            if (window != null) {
                window.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
            }
        }

        mCommentInput.requestFocus();
    }

    /**
     * The context must be a FragmentActivity, since its fragment manager hosts the dialog.
     */
    private void showOfflineDialog(@NonNull Context context) {
        Debug.v();

        new CustomDialogFragment.Builder(context)
                .setIcon(R.drawable.ic_alert)
                .setTitle(R.string.discussion_offline_dialog_title)
                .setSubTitle(R.string.discussion_offline_dialog_text)
                .setPositiveButton(R.string.got_it, null)
                .create()
                .show(((FragmentActivity) context).getSupportFragmentManager(), CustomDialogFragment.class.getSimpleName());
    }

    /**
     * True for a new top-level comment (id 0) or an edit of a top-level one; e.g. replying to
     * comment 7 outside edit mode gives false, so the parent comment text is shown instead of the
     * question.
     */
    private boolean showQuestion() {
        return (mDiscussionAsset.getId() == 0 || (bIsEditMode && mDiscussionAsset.isTopLevel));
    }

    /**
     * In edit mode only the message is set, since the PUT URL already names the comment; otherwise
     * the resource is copied and a non-zero id becomes the parent, which makes the new comment a
     * reply.
     */
    private void submitComment() {
        String message = mCommentInput.getText().toString();
        Debug.v("Submitted comment: %s", message);

        DiscussionAsset discussionAsset = new DiscussionAsset();
        discussionAsset.setMessage(message);

        if (!bIsEditMode) {
            discussionAsset.setResourceType(mDiscussionAsset.getResourceType());
            discussionAsset.setResourceId(mDiscussionAsset.getResourceId());

            if (mDiscussionAsset.getId() != 0) {
                discussionAsset.setParentId(mDiscussionAsset.getId());
            }
        }

        pushCommentToApi(discussionAsset);
    }

    /**
     * super.onCreate must run first because it sets mContext, which the adapter needs;
     * mDiscussionAsset is then taken to be non-null, as newInstance supplies it.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        Bundle bundle = getArguments();
        if (bundle != null) {
            mDiscussionAsset = bundle.getParcelable(KEY_DISCUSSION_ASSET);
            bIsEditMode = bundle.getBoolean(KEY_EDIT_MODE);
        }

        mDiscussionDialogAdapter = new DiscussionDialogAdapter(mContext);
        mDiscussionDialogAdapter.updateFlashcard(mDiscussionAsset.flashcardAsset);
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // Stored in the inherited field, which onResume also uses.
        mDialogLayout = inflater.inflate(R.layout.fragment_discussion_reply, container, false);

        ((TextView) mDialogLayout.findViewById(R.id.title)).setText(getTitle());
        mDialogLayout.findViewById(R.id.close).setOnClickListener(view -> close(false));

        if (showQuestion()) {
            RecyclerView questionRecyclerView = mDialogLayout.findViewById(R.id.question_recycler_view);

            LinearLayoutManager layoutManager = new LinearLayoutManager(mContext, LinearLayoutManager.VERTICAL, false);
            questionRecyclerView.setLayoutManager(layoutManager);
            questionRecyclerView.setVisibility(View.VISIBLE);
            questionRecyclerView.setAdapter(mDiscussionDialogAdapter);
        } else {
            TextView parentComment = mDialogLayout.findViewById(R.id.parent_comment);
            parentComment.setVisibility(View.VISIBLE);

            parentComment.setText(bIsEditMode ? mDiscussionAsset.parentMessage : mDiscussionAsset.getMessage());
        }

        mSendButton = mDialogLayout.findViewById(R.id.button_send);
        mSendButton.setOnClickListener(view -> submitComment());

        mCommentInput = mDialogLayout.findViewById(R.id.comment);
        mCommentInput.setHint(showQuestion() ? R.string.add_a_comment : R.string.add_a_reply);
        mCommentInput.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable editable) {
                // The send button is enabled only while the input holds text.
                mSendButton.setEnabled(!TextUtils.isEmpty(editable.toString()));
            }
        });

        // Set after the watcher is attached so the send button's starting state follows the text:
        // disabled for an empty new comment, enabled for a prefilled edit.
        mCommentInput.setText(bIsEditMode ? mDiscussionAsset.getMessage() : "");

        return mDialogLayout;
    }

    @Override
    public void onResume() {
        super.onResume();

        // Posted so focus is requested once the view is attached and laid out.
        mDialogLayout.post(this::setEditTextFocus);
    }
}
