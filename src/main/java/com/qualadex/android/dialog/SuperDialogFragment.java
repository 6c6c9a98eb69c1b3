/*
 * Base for the app's dialogs: onCreate stores the host activity as mContext, creates a
 * LoaderManager and applies a frameless style, so subclasses must call super.onCreate before using
 * those fields. A subclass closes through dismissWithResult, and the stored string is handed to
 * the registered listener when the dialog is dismissed; any other dismissal passes null.
 */
package com.qualadex.android.dialog;

import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.DialogFragment;
import androidx.loader.app.LoaderManager;

import com.qualadex.android.Debug;
import com.qualadex.android.R;
import com.qualadex.android.model.NavigationItemAsset;

public abstract class SuperDialogFragment extends DialogFragment {
    protected static final String KEY_NAVIGATION_ITEM = "key_navigation_item";

    protected Context mContext;
    protected View mDialogLayout;
    protected LoaderManager mLoaderManager;
    protected NavigationItemAsset mNavigationItemAsset;
    private OnDismissListener mOnDismissListener;
    private String mDismissResult;

    /**
     * The result is stored before dismissing so onDismiss can read it; allowing state loss lets
     * this work even after the host has saved its state.
     */
    public void dismissWithResult(@NonNull String dismissResult) {
        mDismissResult = dismissResult;
        dismissAllowingStateLoss();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        Debug.v();

        mContext = getActivity();
        mLoaderManager = LoaderManager.getInstance(this);

        setStyle(DialogFragment.STYLE_NO_FRAME, R.style.HLT_NoActionBar);
    }

    @Override
    public void onDismiss(@NonNull DialogInterface dialogInterface) {
        super.onDismiss(dialogInterface);

        if (mOnDismissListener != null) {
            mOnDismissListener.onDismiss(mDismissResult);
        }
    }

    public void setOnDismissListener(@Nullable OnDismissListener listener) {
        mOnDismissListener = listener;
    }

    public interface OnDismissListener {
        void onDismiss(@Nullable String result);
    }
}
