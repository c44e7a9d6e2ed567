/*
 * Builds a grid of promoted apps from the list PromotionSDK holds, with a back button that
 * finishes the screen and an empty view for when there is nothing to show.
 */
package net.fenberex.android.xmlparser;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.GridView;
import android.widget.TextView;

import net.fenberex.promotionsdk.R;

import java.util.ArrayList;

/**
 * Shows the promoted apps loaded by PromotionSDK; a tap opens the app's store page.
 */
public class GiftActivity extends Activity {
    private GiftGridViewAdapter adapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.promotion_gift_activity);
        findViewById(R.id.gift_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        GridView gridView = findViewById(R.id.gift_grid);
        TextView empty = findViewById(R.id.gift_empty);
        // A null list is accepted because the adapter swaps it for an empty one.
        ArrayList<GiftEntity> list = PromotionSDK.GetAppInfoList();
        adapter = new GiftGridViewAdapter(this, list, PromotionSDK.DOWNLOAD_ICON_PATH);
        gridView.setAdapter(adapter);
        // The empty view appears whenever the adapter count is 0.
        gridView.setEmptyView(empty);
        PromotionSDK.setListOnItemClickListner(this, gridView, adapter);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // getView recomputes each item's mark from PromotionSDK.isNew, so redrawing here refreshes
        // the marks when the screen returns to the front.
        if (adapter != null) {
            adapter.notifyDataSetChanged();
        }
    }
}
