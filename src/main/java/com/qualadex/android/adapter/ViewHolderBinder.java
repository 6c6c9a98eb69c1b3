package com.qualadex.android.adapter;

/**
 * A holder that binds itself at its own adapter position.
 */
public interface ViewHolderBinder {

    void bind();
}
