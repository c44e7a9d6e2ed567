/*
 * Lets the user turn the photo watermark on or off and edit its text, with a live preview.
 * onCreate reads the saved on/off flag p and the text q and uses them to fill the switch, the edit
 * field and the preview. Every later toggle or text edit is written straight to the settings
 * store, so leaving needs no save step and the screen always returns RESULT_CANCELED.
 */
package com.drarilia.selfiecamera.app;

import android.app.Activity;
import android.content.Context;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.v7.widget.Toolbar;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.MenuItem;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.Switch;
import android.widget.TextView;

import com.drarilia.common.ads.BaseAdActivity;
import com.drarilia.photoeditorpro.R;
import com.drarilia.selfiecamera.app.component.AppComponents;
import com.drarilia.selfiecamera.app.view.WaterMarkImageView;

public class WaterMarkActivity extends BaseAdActivity {

    private Toolbar toolbar;
    private LinearLayout waterMarkContainer;
    private WaterMarkImageView waterMarkView;
    private EditText waterMarkEdit;
    private Switch waterMarkSwitch;
    private TextView statusText;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        try {
            setContentView(R.layout.ab);
        } catch (Exception e) {
            e.printStackTrace();
        }

        toolbar = findViewById(R.id.qm);
        toolbar.setTitle(R.string.hb);
        toolbar.setTitleTextColor(getResources().getColor(R.color.da));
        Drawable upArrow = getResources().getDrawable(R.drawable.h3);
        toolbar.setNavigationIcon(upArrow);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        // SettingsActivity reads the same p key for its watermark summary.
        final boolean shouldAddWatermark = AppComponents.getSource().getSettings().getBoolean("p", false);
        final String defaultText = AppComponents.getSource().getSettings().getString("q", "");

        waterMarkContainer = findViewById(R.id.rh);
        waterMarkEdit = findViewById(R.id.rb);
        waterMarkView = findViewById(R.id.rc);
        // Both the preview and the edit field start with the saved text.
        waterMarkView.setText(defaultText);
        waterMarkEdit.setText(defaultText);

        waterMarkSwitch = findViewById(R.id.rd);
        statusText = findViewById(R.id.pl);

        // This runs before the switch listener is attached, so setting the switch here does not
        // write p again.
        if (shouldAddWatermark) {
            enableWaterMark();
        } else {
            disableWaterMark();
        }


        waterMarkContainer.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Tapping the container outside the edit field closes the soft keyboard.
                hideKeyboard(v);
            }
        });


        waterMarkSwitch.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (isChecked) {
                    AppComponents.getSource().getSettings().edit().putBoolean("p", true).apply();
                    // enableWaterMark sets the switch to the state it already has, which does not
                    // call this listener again.
                    enableWaterMark();
                } else {
                    AppComponents.getSource().getSettings().edit().putBoolean("p", false).apply();
                    disableWaterMark();
                }
            }
        });

        waterMarkEdit.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // Each edit is saved at once, including an empty text, and the preview follows the
                // field with every change.
                String content = s.toString();
                waterMarkView.setText(content);
                AppComponents.getSource().getSettings().edit().putString("q", content).apply();
            }
        });

        waterMarkEdit.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                // Only Enter key events close the keyboard and are consumed. Editor actions that
                // arrive with a null event return false and get the default handling.
                if (event != null && event.getKeyCode() == KeyEvent.KEYCODE_ENTER) {
                    hideKeyboard(v);
                    return true;
                }
                return false;
            }
        });


    }

    private void hideKeyboard(View view){
        InputMethodManager inputManager = (InputMethodManager)getSystemService(Context.INPUT_METHOD_SERVICE);
        // hideSoftInputFromWindow needs the window token of the given view to find the window the
        // keyboard belongs to.
        inputManager.hideSoftInputFromWindow(view.getWindowToken(), 0);
    }

    private void enableWaterMark() {
        waterMarkSwitch.setChecked(true);
        waterMarkEdit.setEnabled(true);
        // Puts the cursor at the start of the text.
        waterMarkEdit.setSelection(0);
        statusText.setText(R.string.gu);
        // The edit area is drawn at full opacity when the watermark is on and at half opacity when
        // it is off.
        waterMarkContainer.setAlpha(1);
    }

    private void disableWaterMark() {
        waterMarkSwitch.setChecked(false);
        // A disabled field accepts no edits, so q stays unchanged while the watermark is off.
        waterMarkEdit.setEnabled(false);
        statusText.setText(R.string.gt);
        waterMarkContainer.setAlpha(0.5f);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int idx=item.getItemId();
        switch (idx) {
            case android.R.id.home:
                finishWithCancel();
                return true;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode != KeyEvent.KEYCODE_BACK) {
            return super.onKeyDown(keyCode, event);
        } else {
            finishWithCancel();
            return true;
        }
    }

    @Override
    protected String getAdPlacement() {
        return null;
    }

    @Override
    protected int getAdContainerId() {
        return 0;
    }

    @Override
    protected int getAdType() {
        return 0;
    }

    private void finishWithCancel() {
        // The result is always RESULT_CANCELED. SettingsActivity rebuilds its fragment for code 16
        // whatever the result, so the new watermark state still shows there.
        setResult(Activity.RESULT_CANCELED);
        finish();
    }

}
