package com.drarilia.common.activity;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.Menu;

import com.drarilia.common.util.ActivitySetup;
import com.drarilia.common.util.EventTracker;

/**
 * Base of simple screens: applies the common setup, logs the screen name on each resume and
 * inflates the options menu getMenuId() (none for 0).
 */
public abstract class BaseActivity extends AppCompatActivity {
    protected abstract String getScreenName();

    protected abstract int getMenuId();

    /** Id of the item selected by default (0 for none). */
    protected abstract int getDefaultId();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ActivitySetup.apply(this);
    }

    @Override
    protected void onResume() {
        super.onResume();
        EventTracker.logScreen(getScreenName());
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        if (getMenuId() != 0) {
            getMenuInflater().inflate(getMenuId(), menu);
            return true;
        }
        return super.onCreateOptionsMenu(menu);
    }
}
