/*
 * Reads the promoted app from a static field in PromotionSDK and fills the layout with its title,
 * text and icon. It then wires two buttons that both close the screen. Install first opens the
 * app's page through PromotionSDK.goToApp and records an analytics event.
 */
package net.fenberex.android.xmlparser;

import android.app.Activity;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.umeng.analytics.MobclickAgent;

import net.fenberex.promotionsdk.R;

/**
 * Full-screen promotion of one app (PromotionSDK.interstitialGift_info): icon, title, text, an
 * install button that opens the store page and a close button.
 */
public class InterstitialAdActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // If nothing was set to promote there is nothing to show, so the activity closes before
        // any layout is inflated.
        final GiftEntity gift = PromotionSDK.interstitialGift_info;
        if (gift == null) {
            finish();
            return;
        }
        setContentView(R.layout.promotion_interstitial_ad);
        final ImageView icon = findViewById(R.id.interstitial_icon);
        ((TextView) findViewById(R.id.interstitial_title)).setText(gift.getTitle());
        ((TextView) findViewById(R.id.interstitial_info)).setText(gift.getApp_info());
        // A non-null return is shown at once. Otherwise the default icon stays until the callback,
        // if it runs, supplies the loaded bitmap.
        Bitmap bitmap = new AsyncGiftImageLoader().loadImage(PromotionSDK.DOWNLOAD_ICON_PATH, gift, new AsyncGiftImageLoader.ImageCallback() {
            @Override
            public void imageLoaded(Bitmap bitmap, GiftEntity entity) {
                icon.setImageBitmap(bitmap);
            }
        });
        if (bitmap != null) {
            icon.setImageBitmap(bitmap);
        } else {
            icon.setImageResource(R.drawable.gift_default_icon);
        }
        findViewById(R.id.interstitial_install).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (gift.getPackagename() != null) {
                    PromotionSDK.goToApp(InterstitialAdActivity.this, gift.getPackagename());
                    // The event id is the package with dots turned into underscores, so
                    // com.example.app is logged as com_example_app.
                    MobclickAgent.onEvent(InterstitialAdActivity.this, gift.getPackagename().replace('.', '_'));
                }
                // Runs even without a package, so the button always closes the screen.
                finish();
            }
        });
        findViewById(R.id.interstitial_close).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }
}
