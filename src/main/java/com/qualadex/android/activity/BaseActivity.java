/*
 * Gives every subclass one FrameLayout with id R.id.container as its whole content view;
 * subclasses call super.onCreate first and then add views or fragments into it.
 */
package com.qualadex.android.activity;

import android.os.Bundle;
import android.widget.FrameLayout;

import androidx.annotation.Nullable;
import androidx.appcompat.app.AppCompatActivity;

import com.qualadex.android.R;

/**
 * The app's common activity: a container that the screens' fragments fill.
 */
public class BaseActivity extends AppCompatActivity {

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        FrameLayout container = new FrameLayout(this);
        container.setId(R.id.container);
        setContentView(container);
    }
}
