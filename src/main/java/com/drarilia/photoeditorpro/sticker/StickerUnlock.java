/*
 * Tracks whether one sticker group is locked. A timed unlock stores its start time in the private
 * stickerItem preferences, while an ad unlock lives only in this object.
 */
package com.drarilia.photoeditorpro.sticker;

import android.content.Context;
import android.content.SharedPreferences;

import com.drarilia.common.app.AppContext;
import com.drarilia.photoeditorpro.CameraRouter;

/**
 * 贴图的分组解锁
 */
public class StickerUnlock {

    public boolean locked;
    public boolean timedUnlock; //是否是时间解锁
    public boolean adUnlocked;  //是否通过观看广告解锁
    public int[] emojiIds;//该解锁组的贴图

    public String prefKey; //SharedPreferences中的key

    StickerUnlock(int[] stickerIds,boolean _locked,String key,boolean _timedUnlock){
        emojiIds=stickerIds;
        locked=_locked;
        prefKey=key;
        timedUnlock=_timedUnlock;
        adUnlocked=false;
    }
    StickerUnlock(int[] stickerIds,boolean _locked,String key){
        this(stickerIds, _locked, key,false);
    }

    public void refreshLock() {
        long lastUnlockTime = getSharedPreferences().getLong(prefKey, 0);
        long currentTime = System.currentTimeMillis();
        // The window is 300000 ms for premium and 86400000 ms, one day, otherwise. A group never
        // unlocked reads 0, so it counts as expired. Groups that are not timed always end
        // unlocked.
        boolean expired = currentTime - lastUnlockTime > (CameraRouter.getInstance().isPremiumUnlocked() ? 300000 : 60 * 60 * 24 * 1000);
        if (!expired||!timedUnlock) locked = false;//未锁定
        else {
            if (adUnlocked) locked=false;//观看广告
            else locked=true;
        }
    }

    /**
     * A timed unlock restarts the window; any other unlock sets the flag that refreshLock honours
     * after expiry.
     */
    public void unlock(boolean timed) {
        locked=false;
        if(timed) {
            long currentTime = System.currentTimeMillis();
            getSharedPreferences().edit().putLong(prefKey, currentTime).apply();//记录解锁时间
        }else {
            adUnlocked=true; //广告解锁
        }
    }

    private SharedPreferences getSharedPreferences() {
        return AppContext.getApplication().getSharedPreferences("stickerItem", Context.MODE_PRIVATE);
    }

}
