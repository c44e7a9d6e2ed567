/*
 * Hosts the splash dialog over a splash layout and closes itself once the user accepts or no
 * consent is needed. It asks PromotionSDK to show the dialog; start finishes at once, while the EU
 * result finishes after 2500 ms when the user is outside the EU or has already accepted on an
 * earlier run.
 */
package net.fenberex.android.xmlparser.activity;

import android.app.Activity;
import android.os.Bundle;
import android.os.Handler;

import net.fenberex.android.xmlparser.PromotionSDK;
import net.fenberex.android.xmlparser.SharePareUtils;
import net.fenberex.android.xmlparser.SystemUtil;
import net.fenberex.android.xmlparser.dialog.OnSplashDialogListener;
import net.fenberex.promotionsdk.R;

public class SplashActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        SystemUtil.initSystemBar(this);
        setContentView(R.layout.activity_splash);

        PromotionSDK.showSplashDialog(this,0,false,true,true,true,false,false,new OnSplashDialogListener() {
            @Override
            public void start() {//用户点击同意后的操作
                finishActivity();
            }
            @Override
            public void onDismiss() {
            }
            @Override
            public void isEu(boolean isEu) {
                // Defaults to true, so before any acceptance has been stored an EU user keeps the
                // activity open until start is called.
                boolean is_splash_show_again = (Boolean) SharePareUtils.getParam(SplashActivity.this, "is_splash_show_again", true);
                if(!isEu || !is_splash_show_again){
                    Handler handler = new Handler();
                    handler.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            finishActivity();
                        }
                    }, 2500);
                }
            }
        });
    }

    private void finishActivity(){
        // Any exception from finish is ignored.
        try {
            finish();
        } catch (Exception e) {
        }
    }
    @Override
    protected void onPause() {
        // Zero animation ids suppress the transition as the activity leaves.
        overridePendingTransition(0, 0);
        super.onPause();
    }
}
