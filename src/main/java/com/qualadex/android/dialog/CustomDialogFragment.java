/*
 * Builds an AlertDialog from values that a Builder stores in the fragment's arguments. The Builder
 * resolves string resources to text right away and puts them, with the icon id, in a Bundle.
 * create() attaches that Bundle and the click listener to a new fragment, and onCreateDialog reads
 * them back. The listener is a plain field, so after the system recreates the fragment it starts
 * null and the button then only dismisses.
 */
package com.qualadex.android.dialog;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;

import androidx.annotation.DrawableRes;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.annotation.StringRes;
import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.DialogFragment;

/**
 * An alert with an icon, a title, a subtitle and a positive button. A null button listener only
 * dismisses.
 */
public class CustomDialogFragment extends DialogFragment {
    /**
     * Argument keys; onCreateDialog reads each one with the matching Bundle getter.
     */
    private static final String KEY_ICON = "key_icon";
    private static final String KEY_TITLE = "key_title";
    private static final String KEY_SUB_TITLE = "key_sub_title";
    private static final String KEY_POSITIVE_BUTTON = "key_positive_button";

    private DialogInterface.OnClickListener mPositiveListener;

    @NonNull
    @Override
    public Dialog onCreateDialog(@Nullable Bundle savedInstanceState) {
        // Throws if the fragment was made without arguments, that is, not through create().
        Bundle bundle = requireArguments();

        // Keys that were never set read back as 0 for the icon and null for the texts.
        return new AlertDialog.Builder(requireContext())
                .setIcon(bundle.getInt(KEY_ICON))
                .setTitle(bundle.getCharSequence(KEY_TITLE))
                .setMessage(bundle.getCharSequence(KEY_SUB_TITLE))
                .setPositiveButton(bundle.getCharSequence(KEY_POSITIVE_BUTTON), mPositiveListener)
                .create();
    }

    public static class Builder {
        private final Context mContext;
        private final Bundle mBundle = new Bundle();
        private DialogInterface.OnClickListener mPositiveListener;

        public Builder(@NonNull Context context) {
            mContext = context;
        }

        public Builder setIcon(@DrawableRes int icon) {
            mBundle.putInt(KEY_ICON, icon);
            return this;
        }

        public Builder setTitle(@StringRes int title) {
            // Resolved now with the Builder's context; getText keeps any styling spans in the
            // resource text.
            mBundle.putCharSequence(KEY_TITLE, mContext.getText(title));
            return this;
        }

        public Builder setSubTitle(@StringRes int subTitle) {
            mBundle.putCharSequence(KEY_SUB_TITLE, mContext.getText(subTitle));
            return this;
        }

        public Builder setPositiveButton(@StringRes int text, @Nullable DialogInterface.OnClickListener listener) {
            mBundle.putCharSequence(KEY_POSITIVE_BUTTON, mContext.getText(text));
            // Kept outside the Bundle, which holds only the icon id and the texts.
            mPositiveListener = listener;
            return this;
        }

        public CustomDialogFragment create() {
            CustomDialogFragment customDialogFragment = new CustomDialogFragment();
            customDialogFragment.setArguments(mBundle);
            // Set on the field that onCreateDialog passes to the positive button.
            customDialogFragment.mPositiveListener = mPositiveListener;
            return customDialogFragment;
        }
    }
}
