/*
 * Checks the gallery's interstitial setup with the home screen running: after ADInit.initAD and
 * half a second of driven time, ADInit.mainAD must be a different instance that has not loaded,
 * and showAD must leave the FULL_AD_SHOWN preference unset.
 */
package picture.image.photo.gallery.folder;

import android.content.Intent;

import com.drarilia.photoeditorpro.activity.HomeActivity;
import com.drarilia.photoeditorpro.run.AppDriver;
import com.google.android.gms.ads.InterstitialAd;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import picture.image.photo.gallery.folder.utils.SPUtil;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;

/** The gallery's interstitial preload through PromotionSDK, with the ad keys the older home screen sets. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-hdpi")
public class ADInitPreloadTest {

    @Test
    public void noFillOnTheHighUnitTriesTheLowOneAndNothingIsShown() throws Exception {
        AppDriver driver = new AppDriver(null, null);
        driver.start(new Intent(RuntimeEnvironment.getApplication(), HomeActivity.class));
        ADInit.initAD(null);
        // The first interstitial is kept so the check after the wait can tell that mainAD was
        // replaced, not reused.
        InterstitialAd high = ADInit.mainAD;
        driver.step("wait 500");
        assertNotSame(high, ADInit.mainAD);
        assertFalse(ADInit.mainAD.isLoaded());
        ADInit.showAD();
        // The preference falls back to false, so it stays false only if showAD showed nothing.
        assertFalse(SPUtil.getBoolean(RuntimeEnvironment.getApplication(), "FULL_AD_SHOWN", false));
        driver.closeAll();
    }
}
