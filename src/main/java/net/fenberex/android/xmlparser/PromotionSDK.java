/*
 * Provides static entry points that a host app calls for its cross-promotion list, rate-on-exit
 * dialogs, start-up promotion dialogs, splash screens and Google Mobile Ads banners,
 * interstitials, native content ads and rewarded videos. init must run first: it binds the shared
 * default SharedPreferences, reads the open counter and picks which promotion list and start
 * dialog apply. startAppInfoLoadTask then parses cached XML and starts background downloads, and
 * the lists can be replaced through InitAppInfoList and InitFlashInfoList. A package counts as
 * seen once its name is stored as a preference key under itself, and the badge count, gift icon,
 * interstitial pick and grid clicks all read or write that mark. Banner, interstitial and native
 * loaders try a primary unit id, retry once with a fallback id, and load nothing while the
 * is_remove_ads flag is set.
 */
package net.fenberex.android.xmlparser;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Handler;
import android.os.Message;
import android.preference.PreferenceManager;
import android.support.annotation.RequiresApi;
import android.support.annotation.StyleRes;
import android.util.DisplayMetrics;
import android.util.Log;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.DecelerateInterpolator;
import android.view.animation.ScaleAnimation;
import android.widget.AdapterView;
import android.widget.FrameLayout;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdLoader;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.InterstitialAd;
import com.google.android.gms.ads.MobileAds;
import com.google.android.gms.ads.formats.NativeAd;
import com.google.android.gms.ads.formats.NativeContentAd;
import com.google.android.gms.ads.formats.NativeContentAdView;
import com.google.android.gms.ads.reward.RewardItem;
import com.google.android.gms.ads.reward.RewardedVideoAd;
import com.google.android.gms.ads.reward.RewardedVideoAdListener;
import com.umeng.analytics.MobclickAgent;

import java.io.File;
import java.io.FileInputStream;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Locale;

import net.fenberex.android.xmlparser.dialog.OnEuListener;
import net.fenberex.android.xmlparser.dialog.OnSplashDialogListener;
import net.fenberex.android.xmlparser.dialog.SplashDialog;
import net.fenberex.android.xmlparser.loading.OnDialogDismissListener;
import net.fenberex.android.xmlparser.loading.ZLoadingDialog;
import net.fenberex.android.xmlparser.loading.Z_TYPE;
import net.fenberex.android.xmlparser.param.UnlockParam;
import net.fenberex.android.xmlparser.splash.SplashParams;
import net.fenberex.android.xmlparser.splash.SplashScreenActivity;
import net.fenberex.promotionsdk.R;

/**
 * 推广SDK
 */
public class PromotionSDK {
	// The list server is a setting: the system property "promotion.base_url" overrides the default.
	public static String BASE_URL = System.getProperty("promotion.base_url", "https://promotion-bucket.example/");
	public static String BASE_URL_AMAZON = "https://www.promo-vendor.example/promotion/";
	
	/**
	 * Relative list paths appended to BASE_URL; init compares its BaseUrl argument against three
	 * of these to choose DIALOG_TYPE, and startAppInfoLoadTask always fetches the dialog list.
	 */
	public static final String BASE_URL_GAME = "V2/GameAppList.xml";
	public static final String BASE_URL_MEDIA = "V2/MediaAppList.xml";
	public static final String BASE_URL_PHOTO = "V2/PhotoAppList.xml";
	public static final String BASE_URL_TOOL = "V2/ToolAppList.xml";  
	public static final String BASE_URL_DIALOG = "V2/DialogApp.xml";
	
	/**
	 * Index into dialogInfoList for the start dialog: init sets 0 for the photo list, 1 for media
	 * and 2 for tool, and any other base path leaves the previous value in place.
	 */
	private static int DIALOG_TYPE = 0;   //对话框类型
	
	/**
	 * Preference key under which getIsNoAdVersion stores the no-ad unlock once it has been
	 * granted.
	 */
	public static final String IS_NO_AD_VERSION = "is_no_ad_version";
	
	/**
	 * Relative list path that startAppInfoLoadTask appends to BASE_URL; it stays null until init
	 * finds the store app installed.
	 */
	public static String PROMOTION_STYLE = null;
	
	public static String flashPackeName = null;
	
	private static boolean isImplementsEixtListener = false;  //是否调用回调函数停止程序
	private static boolean isImplementsEixtListenerCamera = false;  //是否调用回调函数停止程序，应用于相机

	private static boolean isShowExitAd = false;
	
	/**
	 * Check state of the rate dialog's don't-show-again option; it is static, so the choice
	 * carries over to the next rate dialog opened in the same process.
	 */
	private static boolean noShowRateAgain = false;
	
	/**
	 * When true, startAppInfoLoadTask skips the cached XML files and goes straight to the
	 * downloads; onDes resets it to false.
	 */
	public  static boolean IS_AMAZON = false;
	
	/**
	 * Set by getNewCount when the first list entry is unseen; showPromoationApp consumes it, opens
	 * that entry's store page once and clears it.
	 */
	private static boolean isFirstNew = false;  //第一次是否是new
	
	/**
	 * When false, UpdateNewcount hides the badge and getGiftIconForActionBar always returns the
	 * plain gift icon.
	 */
	private static boolean isNewVisable = true; //是否显示角标的new
	
	public static boolean isStartFlashActivity = false;
	
	public static final int flashtime = 2;
	
	public static final int FLASH_ACTIVITY_RESUME = 99;
	
	public static final int SPLASH_TYPE_FULLSCREEN = 0;
	public static final int SPLASH_TYPE_DIALOG = 1;
	
	public static boolean isShowAllFlash = true;
	
	private static boolean isShowGiftIconWhenNoNew = false;   //当没有new的时候是否显示礼盒Icon
	
	//SharePreferences配置文件
	public static final String PREFERENCE_BASE_INFO  = "APP_BASE_INFOS";
	
	/**
	 * True while the user waits on the loading dialog for a rewarded video; the ad's loaded
	 * callback then closes that dialog and plays the ad.
	 */
	private static boolean isUserWaittingVideo = false;

	/**
	 * Tells the loading dialog's dismiss callback who closed it: true reopens the coins dialog,
	 * false (set when the ad loaded) does not; the callback resets it to true afterwards.
	 */
	private static boolean isUserDismissLoadingDialog = true;
	
	//SharePreferences中一些key的名称
	public static final String PREFERENCE_KEY_RATE = "APP_RATE";
	/**
	 * Keys in the default preferences for the open count, the rotating play icon index, the open
	 * count when the start dialog last appeared, and the package that dialog last promoted.
	 */
	public static final String PREFERENCE_OPEN_TIMES = "open_times";
	public static final String PREFERENCE_PLAY_ICON_IDENX = "PLAY_ICON_INDEX";
	public static final String PREFERENCE_START_DIALOG_TIMES = "start_dialog_times";
	public static final String PREFERENCE_START_DIALOG_PACKAGENAME = "start_dialog_packagename";
	public static final String ICON_INFO = "icon_info";
	public static final String FLASH_IMG_INFO = "flash_img_info";
	
	/**
	 * Marks that a splash was shown in this process; showSplashDialog returns early while it is
	 * true, and the exit methods clear it.
	 */
	public  static boolean isSplashShowed = false;
	
	public static final int UPDATE_PROMOTION_ICON_DURTION = 10000;
	/**
	 * Times sampled by isShowFlash and isShowIntersititialAd; showInterstitialAd writes the second
	 * one back as the last interstitial time.
	 */
	public static long currentTimeMillis = 0;
	public static long currentTimeMillis_i = 0; 
	
	/**
	 * Default shared preferences bound by init; most readers and writers dereference it without a
	 * null check, so init must run before them.
	 */
	private static SharedPreferences mPreferences = null;	
	/**
	 * Folders under the app's files dir, created by init, that hold downloaded icons and flash
	 * images.
	 */
	public static String DOWNLOAD_ICON_PATH;// 缓存路径
	public static String DOWNLOAD_INTERSITITAL_AD_PATH;// 缓存路径
	

	/**
	 * Listener handed to the background list task; set by init and cleared by onDes.
	 */
	private static LoadAppInfoListener mLoadIconInfoListener = null;
	
	/**
	 * Open counter read in init and stored as opentimes+1 by onDes; the rate and start dialogs use
	 * it to decide how often they appear.
	 */
	public static int opentimes = 0;
	public static int start_dialog_times = 0;
	/**
	 * Rotating index into iconInfoList for the play icon; persisted by onDes and reset to 0 by
	 * getNewCount whenever an unseen entry exists.
	 */
	private static int play_index = 0;
	
	/**
	 * Counts startPlayIconInfo calls so the shown entry advances only on every other call.
	 */
	private static int open_slide_menu_times = 0;
	
	/**
	 * Star count picked in the rate dialog (1 to 3 are recorded here); it is used only for the
	 * confirmation toast.
	 */
	private static int stars = 0;
	
	/**
	 * Entry picked by showInterstitialAd just before it starts InterstitialAdActivity.
	 */
	public static GiftEntity interstitialGift_info = null;	
	
	/**
	 * playIconGift_info is the entry currently on the play icon; the lists below hold promotion
	 * icons, start-dialog entries and flash images.
	 */
	private static GiftEntity playIconGift_info = null;
	private static ArrayList<GiftEntity> iconInfoList = null;
	private static ArrayList<GiftEntity> dialogInfoList = null;
	private static ArrayList<GiftEntity> flashImgInfoList = null;
	
	/**
	 * Loading dialog shown while a rewarded video is still loading; the video listener dismisses
	 * it when the ad arrives.
	 */
	private static ZLoadingDialog loadingdialog;
	
	public static Bitmap flashBitmap = null;
	
	/**
	 * Optional hooks told when the exit rate dialog is about to be built, is skipped, or is left
	 * through its exit button.
	 */
	private static OnExitRateDialogListener onExitRateDialogListener; 
	
	/**
	 * Gift drawables indexed by unseen count, 21 entries for counts 0 to 20;
	 * getGiftIconForActionBar caps larger counts at the last one.
	 */
	private static int[] giftIcons = new int[] {
		R.drawable.icon_gift,
		R.drawable.icon_gift_1,
		R.drawable.icon_gift_2,
		R.drawable.icon_gift_3,
		R.drawable.icon_gift_4,
		R.drawable.icon_gift_5,
		R.drawable.icon_gift_6,
		R.drawable.icon_gift_7,
		R.drawable.icon_gift_8,
		R.drawable.icon_gift_9,
		R.drawable.icon_gift_10,
		R.drawable.icon_gift_11,
		R.drawable.icon_gift_12,
		R.drawable.icon_gift_13,
		R.drawable.icon_gift_14,
		R.drawable.icon_gift_15,
		R.drawable.icon_gift_16,
		R.drawable.icon_gift_17,
		R.drawable.icon_gift_18,
		R.drawable.icon_gift_19,
		R.drawable.icon_gift_20
	};
	
	/**
	 * Must run before most other methods. Binds the preferences first, since every later read here
	 * and elsewhere in the class goes through mPreferences, then restores counters and sets up
	 * paths only when the store app is present.
	 */
	public static void init(LoadAppInfoListener mLoadInfoListener ,Activity context,String BaseUrl){	
		mPreferences = PreferenceManager.getDefaultSharedPreferences(context);
		
		opentimes = mPreferences.getInt(PREFERENCE_OPEN_TIMES, 0);
		
		// Chooses the start dialog entry from the list path: BASE_URL_MEDIA, for example, gives
		// DIALOG_TYPE 1, so createStartDialog later shows dialogInfoList.get(1).
		if(BaseUrl !=null){
			if(BaseUrl.equals(PromotionSDK.BASE_URL_PHOTO))
				DIALOG_TYPE = 0;
			else if(BaseUrl.equals(PromotionSDK.BASE_URL_MEDIA))
				DIALOG_TYPE = 1;
			else if(BaseUrl.equals(PromotionSDK.BASE_URL_TOOL)){
				DIALOG_TYPE = 2;
			}
		}
		
		// The remaining setup happens only when the store app is installed; otherwise
		// PROMOTION_STYLE, the listener and the download paths stay unset.
		if(isInstallGooglePlay(context)){
			// The value is the language code, not a country; for Japanese or Korean a per-language
			// list replaces the given path, so ja gives V2/ja/AppList.xml.
			String country = Locale.getDefault().getLanguage().toLowerCase();  //区域
			
			if (country.equals("ja") || country.equals("ko")){						
					PROMOTION_STYLE = "V2/"+country+"/AppList.xml";		
			}else{
				PROMOTION_STYLE = BaseUrl;
			}
			
			mLoadIconInfoListener = mLoadInfoListener;
			DOWNLOAD_ICON_PATH = context.getFilesDir() + "/icon/";
			DOWNLOAD_INTERSITITAL_AD_PATH = context.getFilesDir() + "/flashimg/";
			// mkdirs also creates missing parent folders and simply returns false when the folders
			// already exist.
			new File(DOWNLOAD_ICON_PATH).mkdirs();
			new File(DOWNLOAD_INTERSITITAL_AD_PATH).mkdirs();
			// Restores the start dialog's reference count and the play icon rotation saved by
			// earlier sessions.
			start_dialog_times = mPreferences.getInt(PREFERENCE_START_DIALOG_TIMES, 0);
			play_index = mPreferences.getInt(PREFERENCE_PLAY_ICON_IDENX, 0);
		}
	}
	
	/**
	 * 
	* @Title: startAppInfoLoadTask 
	* @Description: 开始广告加载任务
	* @param @param mContext
	* @return void
	* @throws
	 */
	public static void startAppInfoLoadTask(Context mContext){
		// Gated on the store app like init, so the download paths and PROMOTION_STYLE that init
		// set are present here.
		if(isInstallGooglePlay(mContext)){
			//这里先加载本地的数据，然后再联网加载新的数据
			if(!IS_AMAZON){
			InputStream giftStream=null, dialogStream=null;
			// Both files share one try block, so a missing or unreadable gift.xml also leaves
			// dialog.xml unparsed; the catch closes whichever stream is still open.
			try{
				File giftFile = new File(mContext.getFilesDir()+"/gift.xml");
				giftStream=new FileInputStream(giftFile);
				GiftXmlParser giftParser = new GiftXmlParser(mContext,false);
				iconInfoList = giftParser.parse(giftStream);
				giftStream.close();
				
				File dialogFile = new File(mContext.getFilesDir()+"/dialog.xml");
				dialogStream=new FileInputStream(dialogFile);
				GiftXmlParser dialogParser = new GiftXmlParser(mContext,true);
				dialogInfoList = dialogParser.parse(dialogStream);
				dialogStream.close();
				
			}catch(Exception ex){
				ex.printStackTrace();
				closeQuietly(giftStream);
				closeQuietly(dialogStream);
			}
			}
			// Both tasks download into DOWNLOAD_ICON_PATH; only the list task receives the load
			// listener.
			NetMusicXmlParseTask mNetMusicXmlParseTask = new NetMusicXmlParseTask(DOWNLOAD_ICON_PATH,mLoadIconInfoListener,mContext);
			DialogXmlParseTask mDialogXmlParseTask = new DialogXmlParseTask(DOWNLOAD_ICON_PATH,mContext);
			// From API 11 plain execute queues tasks on one serial executor, so the thread pool
			// executor is used to let the two downloads run side by side.
			if(Build.VERSION.SDK_INT>=11){
				mNetMusicXmlParseTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, BASE_URL+PROMOTION_STYLE);
				mDialogXmlParseTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, BASE_URL+BASE_URL_DIALOG);
			}else {
				mNetMusicXmlParseTask.execute(BASE_URL+PROMOTION_STYLE);
				mDialogXmlParseTask.execute(BASE_URL+BASE_URL_DIALOG);
			}      
		}
	}
	
	/**
	 * Closes a stream while ignoring null and any exception from close, so cleanup inside a catch
	 * block cannot throw again.
	 */
	private static void closeQuietly(InputStream in){
		if(in==null) return;
		try{
			in.close();
		}catch(Exception e){
		}
	}
	
	/**
	 * 
	* @Title: startAppIconAnimation 
	* @Description: 播放图标的缩放动画
	* @param @param view
	* @return void
	* @throws
	 */
	public static void startAppIconAnimation(View view){
		// Grows the view to 1.8x about its centre over 200 ms; the listener then plays shrinkAnim
		// to shrink it back.
		ScaleAnimation growAnim = new ScaleAnimation(1.0f, 1.8f,1.0f, 1.8f,  
                ScaleAnimation.RELATIVE_TO_SELF, 0.5f,  
                ScaleAnimation.RELATIVE_TO_SELF, 0.5f);  
		// setFillAfter keeps the enlarged scale when growAnim ends, so the shrink begins from 1.8x
		// without a visible jump.
		growAnim.setDuration(200);
		growAnim.setFillAfter(true);
		ScaleAnimation shrinkAnim = new ScaleAnimation(1.8f, 1.0f,1.8f, 1.0f,  
                ScaleAnimation.RELATIVE_TO_SELF, 0.5f,  
                ScaleAnimation.RELATIVE_TO_SELF, 0.5f);  
		shrinkAnim.setDuration(200);
		shrinkAnim.setFillAfter(true);
		growAnim.setAnimationListener(new AppIconAnimationListener(view,shrinkAnim));
		view.startAnimation(growAnim);
	}
	
	/**
	 * 
	* @Title: startPlayIconInfoWithOverTurn 
	* @Description: 翻转图标的方式显示游戏库图标
	* @param @param activity
	* @param @param playIconLayout
	* @param @param icon
	* @param @param app_info
	* @return void
	* @throws
	 */
	public static void startPlayIconInfoWithOverTurn(Activity activity,View playIconLayout,ImageView icon,TextView app_info){
		// Advances to the next list entry, then flips the layout; applyRotation swaps the icon and
		// text to that entry halfway through the flip.
		if(isInstallGooglePlay(activity)){
			getPlayIconEntity();
			if(playIconGift_info != null){
				// Made visible before the rotation so the animation has something to draw; when no
				// entry exists the layout is left untouched.
				playIconLayout.setVisibility(View.VISIBLE);
				applyRotation(activity,playIconLayout, icon, app_info,0, 90);    			
			}
		}
	}
	
	/**
	 * 
	* @Title: setPlayIconGiftInfo 
	* @Description: 设置游戏库图标的信息
	* @param @param activity
	* @param @param playIconLayout
	* @param @param icon
	* @param @param app_info
	* @return void
	* @throws
	 */
	public static void setPlayIconGiftInfo(final Activity activity,View playIconLayout,ImageView icon,TextView app_info){
		// Binds the current play icon entry to the views, or hides the layout when no entry has
		// been picked yet.
		if(playIconGift_info !=null)
		{
			playIconLayout.setVisibility(View.VISIBLE);
	    	// The handler reads playIconGift_info at click time, not at bind time, so it opens
	    	// whichever entry is current when tapped.
	    	playIconLayout.setOnClickListener(new  View.OnClickListener(){
				@Override
				public void onClick(View v) {
					if(activity!=null)
						try {
							goToApp(activity, playIconGift_info.getPackagename());
						} catch (Exception e) {
							e.printStackTrace();
						}
				}
	    	});
			Bitmap bm = null;
    		if(playIconGift_info !=null){
    			// Tries the cached icon in DOWNLOAD_ICON_PATH first and falls back to the bundled
    			// default bitmap.
    			AsyncGiftImageLoader imageLoader = new AsyncGiftImageLoader();
	    		bm = imageLoader.loadImage(DOWNLOAD_ICON_PATH, playIconGift_info, null);
	    		if(bm==null){
	    			bm = BitmapFactory.decodeResource (activity.getResources(), R.drawable.gift_default_icon);
	    		}
    		}
    		// Second guard for a default bitmap that failed to decode; the resource id is then set
    		// directly on the view.
    		if(bm == null)
    			icon.setImageResource(R.drawable.gift_default_icon);
    		else 
    			icon.setImageBitmap(bm);
	    	app_info.setText(playIconGift_info.getTitle());
		}else {
			playIconLayout.setVisibility(View.GONE);
		}
	}
	
	/**
     * 根据所传的旋转角度来旋转控件
     */
    private static void applyRotation(final Activity activity,final View mContainer,final ImageView icon,final TextView app_info,float start, float end) {
        // 计算中心点
        final float centerX = mContainer.getWidth() / 2.0f;
        // Pivots about the container's centre from its last layout; before the first layout the
        // size is 0, so the pivot falls on the top-left corner.
        final float centerY = mContainer.getHeight() / 2.0f;

        final Rotate3d rotation = new Rotate3d(start, end, centerX, centerY,
                310.0f, true);
        // First half of the flip: 800 ms from start to end degrees, accelerating, and held at the
        // end angle so the view stays edge-on until the second half begins.
        rotation.setDuration(800);
        rotation.setFillAfter(true);
        rotation.setInterpolator(new AccelerateInterpolator());
        rotation.setAnimationListener(new Animation.AnimationListener() {

            @Override
            public void onAnimationEnd(Animation animation) {

                // Posting to the container's queue runs the swap after this callback returns, so
                // the content change and the second animation happen outside the first animation's
                // end handling.
                mContainer.post(new Runnable() {
                    @Override
                    public void run() {
                    	    float centerX = mContainer.getWidth() / 2.0f;
                            float centerY = mContainer.getHeight() / 2.0f;
                            // Content is swapped while the view is edge-on at 90 degrees, so the
                            // change itself is not visible.
                            setPlayIconGiftInfo(activity,mContainer,icon,app_info);
                            // Second half turns from 270 to 360 degrees, ending face-on, and
                            // decelerates so the flip settles smoothly.
                            Rotate3d rotation = new Rotate3d(270, 360, centerX, centerY, 310.0f, false);
                            rotation.setDuration(800);
                            rotation.setFillAfter(true);
                            rotation.setInterpolator(new DecelerateInterpolator());
                            mContainer.startAnimation(rotation);
                    }
                });
            }

            @Override
            public void onAnimationRepeat(Animation animation) {
            }

            @Override
            public void onAnimationStart(Animation animation) {

            }
        });
        mContainer.startAnimation(rotation);
    }
    
    /**
     * Replays the layout animation set on the group across its children.
     */
    public static void startPlayIconLayoutAnimation(ViewGroup view){
		view.startLayoutAnimation();
	}
	
 
	/**
	 * Picks the next entry round robin and post-increments play_index: with 4 entries and
	 * play_index 5 it takes entry 1 and leaves play_index at 6. A null list keeps the current
	 * entry; an empty one clears it.
	 */
	public static void getPlayIconEntity(){
		if(iconInfoList!=null){
    		int size =iconInfoList.size();
    		if(size==0) playIconGift_info = null;
    		else playIconGift_info = iconInfoList.get((play_index++)%size);
    	}
	}
	   
    
    /**
     * Shows the play icon with a pulse animation, advancing to a new entry only on alternate
     * calls.
     */
    public static void startPlayIconInfo(final Activity activity,View playIconLayout,ImageView icon,TextView app_info){
    	// The counter is tested before it increments, so the first, third and fifth calls (counter
    	// 0, 2, 4) pick a new entry and the others redraw the same one.
    	if(open_slide_menu_times++ % 2 ==0){
    		getPlayIconEntity();
    	}
    	setPlayIconGiftInfo(activity,playIconLayout,icon,app_info);
    	startAppIconAnimation(icon);
    }
    
    /**
     * Hides the gift icon; the activity's layout must contain promotion_icon, or findViewById
     * returns null and the call throws.
     */
    public static void setDisable(Activity activity){
		(activity.findViewById(R.id.promotion_icon)).setVisibility(View.GONE);
	}
    
    /**
     * True when more than timehours have passed since the stored last_time; timehours 2 means more
     * than 7,200,000 ms. A missing key reads as 0, so the first check is true. The sampled time
     * stays in currentTimeMillis.
     */
    public static boolean isShowFlash(long timehours) {
		currentTimeMillis = System.currentTimeMillis();
		long last_time = mPreferences.getLong("last_time",0);
		if(currentTimeMillis - last_time > 3600000L * timehours){
			return true;
		}
		return false;
	}
      
    /**
     * Replaces the icon list with a newly loaded one; a null argument keeps the current list.
     */
    public static void InitAppInfoList(ArrayList<GiftEntity> infolist){
    	if(infolist!=null){
			if(iconInfoList!=null)
    			iconInfoList = null;
    		iconInfoList = infolist;
    		File file = new File(DOWNLOAD_ICON_PATH);
        	file.listFiles();
    	}
    }
    
    /**
     * Replaces the flash image list and deletes every cached file in the flash folder whose name
     * matches no entry's package name, so images of dropped entries are removed.
     */
    public static void InitFlashInfoList(ArrayList<GiftEntity> infolist){
    	if(flashImgInfoList != null)
    		flashImgInfoList = null;
    	flashImgInfoList = infolist;
    	File file = new File(DOWNLOAD_INTERSITITAL_AD_PATH);
    	// listFiles returns null when the folder is missing or unreadable, which skips the cleanup
    	// entirely.
    	File[] tempList = file.listFiles();
    	
    	if(tempList!=null){
    		for(int i=0;i<tempList.length;i++){
        		String tmp=tempList[i].getName();
        		boolean b = false;
        		// Linear search per file: a file survives only when some entry's package name
        		// equals its file name exactly.
        		for(int j=0;j<flashImgInfoList.size();j++){
        			if(tmp.equals(flashImgInfoList.get(j).getPackagename())){
	        			b = true;
	        			break;
        			}
        		}
        		if(b==false)
        			tempList[i].delete();
        	}
    	}
    }
    
    /**
     * Returns the live list itself, so changes made by the caller are seen by every method here.
     */
    public static ArrayList<GiftEntity> GetAppInfoList(){
    	return iconInfoList;
    }
    
    /**
     * An entry is new until its package name appears as a key; showPromoationApp,
     * showInterstitialAd and grid clicks store the name under itself. Before init every package
     * counts as new.
     */
    protected static boolean isNew(String key){
		if(mPreferences == null ||!mPreferences.contains(key))
			return true;
		return false;
	}
    
    /**
     * Same rule as isShowFlash but against last_time_interstitialad, which showInterstitialAd
     * writes after it opens an interstitial.
     */
    public static boolean isShowIntersititialAd(long timehours) {
		currentTimeMillis_i = System.currentTimeMillis();
		long last_time = mPreferences.getLong("last_time_interstitialad",0);
		if(currentTimeMillis_i - last_time > 3600000L * timehours){
			return true;
		}
		return false;
	}
    
    /**
     * Opens GiftActivity on every call; then, if the interval has passed and the list is loaded,
     * also opens InterstitialAdActivity for the first unseen entry. Any exception is swallowed.
     */
    public static void showInterstitialAd(Activity activity,int time){
    	try{
    		activity.startActivity(new Intent(activity, GiftActivity.class));	
    		if(isShowIntersititialAd(time) && iconInfoList!=null){
    			int size = iconInfoList.size();
    			// Stops at the first unseen entry; when all entries are seen, the last pass leaves
    			// interstitialGift_info null and no interstitial opens.
    			for(int i=0;i<size;i++){
    				if(isNew(iconInfoList.get(i).getPackagename())){
    					interstitialGift_info = iconInfoList.get(i);
    					break;
    				}
    				interstitialGift_info = null;
    			}
    			if(interstitialGift_info!=null){
    				// Marks the entry seen and stores the time sampled in isShowIntersititialAd,
    				// so this entry is not picked again and the next one waits out the interval.
    				SharedPreferences.Editor ed = mPreferences.edit();
    				String packagename = interstitialGift_info.getPackagename();
	            	ed.putString(packagename, packagename);
	            	ed.putLong("last_time_interstitialad",currentTimeMillis_i);
					ed.apply();
					activity.startActivity(new Intent(activity, InterstitialAdActivity.class));
    			}
    		}
    	}catch(Exception ex){
    		
    	}
    }
    
    
    /**
     * 
    * @Title: showPromoationApp 
    * @Description: 当点击推广图标时，显示推广的应用
    * @param @param activity
    * @return void
    * @throws
     */
    public static void showPromoationApp(Activity activity){
    	// Any failure, such as a list that is not loaded, is swallowed here so a tap on the gift
    	// icon does not crash the host.
    	try{
    		activity.startActivity(new Intent(activity, GiftActivity.class));
    		SharedPreferences.Editor ed = mPreferences.edit();
        	// isFirstNew comes from getNewCount, so the badge must have been counted before this
        	// tap for the first entry to open directly.
        	if(isFirstNew){
				String packagename = iconInfoList.get(0).getPackagename();
				ed.putString(packagename, packagename);
				isFirstNew = false;
				ed.apply();
				String marketUrl = "market://details?id=" + packagename;
				try {
			        // Targets the store app directly with a referrer tagging the tap as
			        // first_click; if the store app has no launch intent, the null raises an
			        // exception and the catch retries with a plain view intent.
			        Uri uri = Uri.parse(marketUrl+"&referrer=utm_source%3Dsdkvendor_Promotion%26utm_medium%3Dfirst_click");
	        		Intent intent = null;
	        		// True on any device that can run this code, so the launch-intent path is
	        		// always tried first.
	        		if (android.os.Build.VERSION.SDK_INT >= 3) {
	        		    intent = activity.getPackageManager().getLaunchIntentForPackage("com.android.vending");
	        		    intent.setAction(Intent.ACTION_VIEW);
					}
			        intent.setData(uri);
			        activity.startActivity(intent);
				} catch (Exception e) {
					try {
				        Uri uri = Uri.parse(marketUrl);
				        Intent intent = new Intent(Intent.ACTION_VIEW, uri);
				        activity.startActivity(intent);
					} catch (Exception e2) {
						e2.printStackTrace();
					}
				}
				// Reports the tap under the package name with dots turned into underscores, so
				// com.example.app is logged as com_example_app.
				MobclickAgent.onEvent(activity, packagename.replace('.', '_'));
			}
    	}catch(Exception ex){
    		
    	}
    }
    
    public static void setNewVisable(boolean isVisable){
    	PromotionSDK.isNewVisable = isVisable;
    }
	
	
	/**
	 * Refreshes the unseen-count badge on the activity's gift icon; the layout must contain
	 * newcount_tv and promotion_icon, and lookup failures are swallowed.
	 */
	public static void UpdateNewcount(Activity activity){
		try{
			if(isNewVisable){
				TextView textView = activity.findViewById(R.id.newcount_tv);
		    	int newCount = getNewCount();
		    	if(newCount>0){
		    		activity.findViewById(R.id.promotion_icon).setVisibility(View.VISIBLE);
			    	// Two-digit counts get the smaller background and 9sp text: 12 is shown at
			    	// 9sp, while 5 is shown at 11sp on the regular background.
			    	if(newCount>9){
			    		textView.setBackgroundResource(R.drawable.newcount_bg_little);
			    		textView.setText(""+newCount);
			    		textView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 9);
			    	}else{
			    		textView.setBackgroundResource(R.drawable.newcount_bg);
			    		textView.setText(""+newCount);
			    		textView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 11);
			    	}
			    	textView.setVisibility(View.VISIBLE);
			    	// Replays the badge's entry animation on each refresh while unseen entries
			    	// exist.
			    	Animation animation = AnimationUtils.loadAnimation(activity,R.anim.newcount_in);
			    	textView.startAnimation(animation);
		    	}else if(!isShowGiftIconWhenNoNew){
		    		activity.findViewById(R.id.promotion_icon).setVisibility(View.GONE);
		    	}else {
		    		textView.setVisibility(View.GONE);
		    		activity.findViewById(R.id.promotion_icon).setVisibility(View.VISIBLE);
				}
			}else {
				(activity.findViewById(R.id.newcount_tv)).setVisibility(View.INVISIBLE);
			}
		}catch(Exception ex){
			
		}
	}
	
	/**
	 * 
	  * @Title: set_Is_Show_Gift_Icon_When_No_New 
	  * @Description: 是否第一次进人时，也应该显示礼盒，即使点击之后也显示
	  * @param @param activity
	  * @param @param isShowGiftIconWhenNoNew 
	  * @return void    
	  * @throws
	 */
	public static void set_Is_Show_Gift_Icon_When_No_New(Activity activity,boolean isShowGiftIconWhenNoNew){
		// Only acts when turning the option on; turning it off leaves the icon's visibility to the
		// next UpdateNewcount.
		PromotionSDK.isShowGiftIconWhenNoNew = isShowGiftIconWhenNoNew;
		if(PromotionSDK.isShowGiftIconWhenNoNew)
			activity.findViewById(R.id.promotion_icon).setVisibility(View.VISIBLE);
	}
    
    /**
     * Refreshes the badge once a list exists, so it reflects entries marked seen since the last
     * refresh.
     */
    public static void onResume(Activity activity){
    	if(iconInfoList !=null)
    		UpdateNewcount(activity);
    }
    
    /**
     * Counts entries whose package is not yet marked seen; a null list throws inside the try and
     * the count stays 0.
     */
    public static int getNewCount(){
    	int count = 0;
    	try{
	    	int size = iconInfoList.size();
	    	for(int i=0;i<size;i++){
	    		if(isNew(iconInfoList.get(i).getPackagename())){
	    			count++;
	    			// Side effects: an unseen first entry arms isFirstNew for showPromoationApp,
	    			// and any unseen entry restarts the play icon rotation at 0.
	    			if(i==0)
	    				isFirstNew = true;
	    			play_index = 0;
	    		}
	    	}
    	}catch(Exception ex){
    		
    	}
    	return count;
    }
    
    /**
     * Maps the unseen count to a numbered gift drawable capped at index 20: 3 unseen gives
     * giftIcons[3] and 25 gives giftIcons[20]; with badges off it returns the plain icon.
     */
    public static int getGiftIconForActionBar(){
    	if(isNewVisable){
    		int newcount = getNewCount();
        	if(newcount>20)
        		return giftIcons[20];
        	else return giftIcons[newcount];
    	}
    	else return giftIcons[0];
    }
	
	/**
	 * Wires grid taps to mark the tapped entry seen, open its store page and log the tap.
	 */
	protected static void setListOnItemClickListner(final Activity activity,GridView gridView,final GiftGridViewAdapter giftGridViewAdapter){
		gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position,long id) {
				SharedPreferences.Editor ed = mPreferences.edit();
				String packagename =((GiftEntity)giftGridViewAdapter.getItem(position)).getPackagename();
				ed.putString(packagename, packagename);
				// commit writes synchronously, so the seen mark is stored before the store opens
				// and before the grid is redrawn.
				ed.commit();
				String marketUrl = "market://details?id=" + packagename;
				try {
					// The referrer tags this as click_download; any failure, including no store
					// app, is ignored and nothing opens.
					Uri uri = Uri.parse(marketUrl+"&referrer=utm_source%3Dsdkvendor_Promotion%26utm_medium%3Dclick_download");
					Intent intent = activity.getPackageManager().getLaunchIntentForPackage("com.android.vending");
					intent.setAction(Intent.ACTION_VIEW);
				    intent.setData(uri);
					activity.startActivity(intent);
				} catch (Exception e) {
				}
				
				// Redraws the grid after the entry is marked seen; the tap is logged both per
				// package and under total.
				giftGridViewAdapter.notifyDataSetChanged();		
				MobclickAgent.onEvent(activity, packagename.replace('.', '_'));
				MobclickAgent.onEvent(activity, "total");
			}
		});
	}
	
	/**
	 * Returns the stored no-ad flag, granting it once when
	 * AppturboUnlockTools.isAppturboUnlockable and InstallTimeChecker.isPromotionTime both return
	 * true; the grant is saved and shown in a toast, so later calls return true straight from
	 * preferences.
	 */
	public static boolean getIsNoAdVersion(Context context,String promotionTime){
		boolean mIsNoAdVersion = mPreferences.getBoolean(IS_NO_AD_VERSION, false);
		InstallTimeChecker it = new InstallTimeChecker();
		it.setpromotionTime(promotionTime);
		boolean isPromotion = it.isPromotionTime(context);
		if(!mIsNoAdVersion && AppturboUnlockTools.isAppturboUnlockable(context) && isPromotion){
			// Writes to the default preferences, the same store that init bound to mPreferences.
			PreferenceManager.getDefaultSharedPreferences(context).edit().putBoolean(IS_NO_AD_VERSION,true).apply();
			mIsNoAdVersion = true;
			Toast.makeText(context, context.getString(R.string.appturbo_promotion), Toast.LENGTH_SHORT).show();
		}
		return mIsNoAdVersion;
	}
	
	/**
	 * 
	  * @Title: exitWithRate 
	  * @Description: 停止程序时如果没有评分就弹出评分框
	  * @param @param activity
	  * @param @param isExitListener
	  * @param @param themeResId 
	  * @return void    
	  * @throws
	 */
	public static void exitWithRate(Activity activity,boolean isExitListener,@StyleRes int themeResId){
		// Stored before the dialog opens because its exit button reads it later: true calls
		// ExitListener, false finishes the activity. When the user already rated, the activity is
		// cast to ExitListener directly, so it must implement that interface.
		isImplementsEixtListener = isExitListener;
		if(!isRate()){
			createExitRateDlg(activity, themeResId);
		}else{
			isSplashShowed = false;
			((ExitListener)activity).ExitListener();
		}
	}
	
	/**
	 * 
	  * @Title: exitWithRate 
	  * @Description: 停止程序时如果没有评分就弹出评分框
	  * @param @param activity
	  * @param @param isEixtListener
	  * @return void    
	  * @throws
	 */
	public static void exitWithRate(Activity activity,boolean isEixtListener){
		// Same flow as the themed overload, using the default dialog theme.
		isImplementsEixtListener = isEixtListener;
		if(!isRate()){
			createExitRateDlg(activity);
		}else{
			isSplashShowed = false;
			((ExitListener)activity).ExitListener();
		}
	}
	
	/**
	 * 
	  * @Title: exitWithRateCamera 
	  * @Description: 应用于Camera界面的停止评分处理
	  * @param @param activity
	  * @param @param isEixtListener
	  * @param @param cameraFiuishListener    设定文件 
	  * @return void    返回类型 
	  * @throws
	 */
	public static void exitWithRateCamera(Activity activity,boolean isEixtListener,CameraFiuishListener cameraFiuishListener){
		// Camera flow: the flag is stored for the dialog's exit button, which then calls
		// cameraFiuishListener; when the user already rated, that listener is called at once.
		isImplementsEixtListenerCamera = isEixtListener;
		if(!isRate()){
			createExitRateDlg(activity,cameraFiuishListener);
		}else{
			isSplashShowed = false;
			cameraFiuishListener.onCameraFinish();
		}
	}
	
	/**
	 * 
	  * @Title: exitWithRate 
	  * @Description: 停止程序时如果没有评分就弹出评分框
	  * @param @param activity    设定文件 
	  * @return void    返回类型 
	  * @throws
	 */
	public static void exitWithRate(Activity activity){
		// Unrated users see the dialog on the first three opens and then every third open:
		// opentimes 0, 1, 2, 4, 7 and 10 show it, while 3, 5, 6, 8 and 9 just finish the activity.
		if(!isRate()){
			if(opentimes <3 || opentimes%3 == 1){
				// The listener hears onStartCreate before the dialog is built, or onNoCreate when
				// it is skipped.
				if(onExitRateDialogListener!=null)
					onExitRateDialogListener.onStartCreate();
				createExitRateDlg(activity);
			}else{
				if(onExitRateDialogListener!=null)
					onExitRateDialogListener.onNoCreate();
				isSplashShowed = false;
				activity.finish();
			}
		}else{
			isSplashShowed = false;
			activity.finish();
		}
	}
	
	//停止应用时，显示评分框或退出广告
	public static void exitWithRateOrIterstitialAd(Activity activity){
		// Same cadence as exitWithRate, but instead of finishing it hands off to
		// showExitAdListener, so the activity must implement ShowExitAdListener.
		if(!isRate()){
			if(opentimes <3 || opentimes%3 == 1){
				createExitRateDlg(activity);
			}else{
				isSplashShowed = false;
				((ShowExitAdListener)activity).showExitAdListener();
			}
		}else{
			isSplashShowed = false;
			((ShowExitAdListener)activity).showExitAdListener();
		}
	}
	
	/**
	 * 
	  * @Title: exitWithProgress 
	  * @Description: 停止程序时显示进度对话框
	  * @param @param activity    设定文件 
	  * @return void    返回类型 
	  * @throws
	 */
	public static void exitWithProgress(final Activity activity){
		// Shows a full-screen popup naming the app, dismisses it after 1.5 s, and the dismiss
		// listener finishes the activity. new Handler binds to the calling thread's looper, so
		// call this on the UI thread; on any error the activity stays open.
		try{
			// Looks up the app's own label for the message text.
			PackageInfo pkg = activity.getPackageManager().getPackageInfo(activity.getApplication().getPackageName(),0);
		    String appName = pkg.applicationInfo.loadLabel(activity.getPackageManager()).toString();
		    final PopupWindow d = createLoadingDialog(activity,"You're leaving "+appName);
		    // Anchored to the decor view at the top-left; the popup is sized to fill the whole
		    // window.
		    d.showAtLocation(activity.getWindow().getDecorView(), Gravity.TOP | Gravity.LEFT, 0, 0);
		    d.setOnDismissListener(new PopupWindow.OnDismissListener() {
			    @Override
			    public void onDismiss() {
			    	if(activity!=null)
			    		activity.finish();
			    }
		    });
		    Handler handler = new Handler();
	        handler.postDelayed(new Runnable() {  
	            @Override
	            public void run() {   
	            	if(d!=null)
	            		d.dismiss();
	            }  
	        }, 1500);  
		}catch(Exception exception){};
	}
	
	/**
	 * 
	  * @Title: exitWithProgressCamera 
	  * @Description: 停止Camera应用时显示进度dialog
	  * @param @param activity    设定文件 
	  * @return void    返回类型 
	  * @throws
	 */
	public static void exitWithProgressCamera(final Activity activity){
		// Same as exitWithProgress, except that dismissal calls CloseActivity.close instead of
		// finishing this activity.
		try{
			PackageInfo pkg = activity.getPackageManager().getPackageInfo(activity.getApplication().getPackageName(),0);
		    String appName = pkg.applicationInfo.loadLabel(activity.getPackageManager()).toString();
		    final PopupWindow d = createLoadingDialog(activity,"You're leaving "+appName);
		    d.showAtLocation(activity.getWindow().getDecorView(), Gravity.TOP | Gravity.LEFT, 0, 0);
		    d.setOnDismissListener(new PopupWindow.OnDismissListener() {
			    @Override
			    public void onDismiss() {
			    	CloseActivity.close();
			    }
		    });
		    Handler handler = new Handler();
	        handler.postDelayed(new Runnable() {  
	            @Override
	            public void run() {   
	            	d.dismiss();
	            }  
	        }, 1500);  
		}catch(Exception exception){};
	}
	
	/**
	 * 
	  * @Title: exitMusic2WithProgress 
	  * @Description: 处理Music2的退出，防止彻底销毁应用
	  * @param @param activity    设定文件 
	  * @return void    返回类型 
	  * @throws
	 */
	public static void exitMusic2WithProgress(final Activity activity){
		// Shows the leaving popup and, 1.5 s later, moves the task to the back instead of
		// finishing, so the activity stays alive.
		try{
			PackageInfo pkg = activity.getPackageManager().getPackageInfo(activity.getApplication().getPackageName(),0);
		    String appName = pkg.applicationInfo.loadLabel(activity.getPackageManager()).toString();
		    final PopupWindow d = createLoadingDialog(activity,"You're leaving "+appName);
		    // The popup was just created and never shown, so isShowing is false and the show
		    // branch runs.
		    if(d.isShowing())
		    	d.dismiss();
		    else d.showAtLocation( activity.getWindow().getDecorView(),Gravity.TOP | Gravity.LEFT, 0, 0);
		    // Created on the calling thread, so its messages run there; the worker thread below
		    // only posts to it and never touches views.
		    final Handler myHandler = new Handler() {  
			     @Override
			     public void handleMessage(Message msg) {   
			          switch (msg.what) {    
			          case 0:    
			               d.dismiss();
			               activity.moveTaskToBack(true);
			               break;    
			          }    
			          super.handleMessage(msg);    
			     }    
			};
		    // Dismissal by any path also moves the task back, so on the timer path moveTaskToBack
		    // is called both here and in the handler.
		    d.setOnDismissListener(new PopupWindow.OnDismissListener() {
			    @Override
			    public void onDismiss() {
			     	activity.moveTaskToBack(true);
			    }
		    });
		    // Sleeps 1500 ms off the UI thread, then sends message 0 to the handler.
		    new Thread(new Runnable() {  
		        @Override
		        public void run() {  
		             try {  
		            	 Thread.sleep(1500);  
		                Message message = new Message();    
		                message.what = 0;    
		                myHandler.sendMessage(message);    
		             } catch (InterruptedException e) {  
		                e.printStackTrace();  
		             }  
		        }  
		    }).start();  
		}catch(Exception exception){};
	}

	/**
	 * Registers the hooks used by exitWithRate and by the rate dialogs' exit buttons; they stay
	 * until replaced.
	 */
	public static void setOnExitRateDialogListener(OnExitRateDialogListener onExitRateDialogListener){
		PromotionSDK.onExitRateDialogListener = onExitRateDialogListener;
	}

	/**
	 * Views of the rate dialog most recently built; the click handlers read these statics, and
	 * onDes clears them.
	 */
	private static ImageView noShowRate_img;
	private static ImageView star_img1;
	private static ImageView star_img2;
	private static ImageView star_img3;
	private static ImageView star_img4;
	private static ImageView star_img5;
	private static TextView noshowagain_tv;
	/**
	 * The rate dialog most recently built; handlers cancel or dismiss through this field, not
	 * through the dialog they belong to.
	 */
	private static AlertDialog dlg;
	private static View rateDialogView;
	
	/**
	 * dlg, rateDialogView and the star views are shared statics, so opening a second rate dialog
	 * rebinds them and the first dialog's listeners then act on the new views.
	 */
	public static void createExitRateDlg(final Activity activity,@StyleRes int themeResId){
		AlertDialog.Builder builder;
		// One handler for every clickable view, dispatched by view id; exceptions are swallowed so
		// a missing view does not crash the dialog.
		final View.OnClickListener onclicklsn  = new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				try{
					// Toggles the don't-show-again check and its radio image; nothing is saved
					// until the exit button is pressed.
					if(v.getId() == R.id.noshowagain_layout){
						if(noShowRateAgain){
							noShowRate_img.setImageResource(R.drawable.score_button_radio);
							noShowRateAgain = false;
						}else{
							noShowRate_img.setImageResource(R.drawable.score_button_radio_on);
							noShowRateAgain = true;
						}
					}else if(v.getId() == R.id.cancel_rate){
						if(noShowRateAgain)
							mPreferences.edit().putBoolean(PREFERENCE_KEY_RATE, true).apply();
						if(dlg!=null)
							dlg.cancel();
						if(stars>0)
							Toast.makeText(activity, stars+" star is commited!", Toast.LENGTH_SHORT).show();
						if(onExitRateDialogListener!=null)
							onExitRateDialogListener.onExit();
						if(isImplementsEixtListener)
							((ExitListener)activity).ExitListener();
						else activity.finish();
					}else if(v.getId() == R.id.cancel){
						if(noShowRateAgain)
							mPreferences.edit().putBoolean(PREFERENCE_KEY_RATE, true).apply();
						if(dlg!=null)
							dlg.cancel();
						if(stars>0)
							Toast.makeText(activity, stars+" star is commited!", Toast.LENGTH_SHORT).show();
					}else if(v.getId() == R.id.positiveButton){
						// Opens this app's store page and marks the user rated, so later exits
						// skip the dialog.
						goToRate(activity);
						mPreferences.edit().putBoolean(PREFERENCE_KEY_RATE, true).apply();
						if(dlg!=null)
							dlg.cancel();
					}else if(v.getId() == R.id.rate_star_img1){
						// One to three stars light the matching stars and record the count for the
						// toast; they also mark the user rated, so this dialog does not return on
						// later exits.
						star_img1.setImageResource(R.drawable.score_button_star_on);
						star_img2.setImageResource(R.drawable.score_button_star);
						star_img3.setImageResource(R.drawable.score_button_star);
						stars = 1;
						// The isRate check only avoids rewriting a value that is already true.
						if(!isRate())
							mPreferences.edit().putBoolean(PREFERENCE_KEY_RATE, true).apply();
					}else if(v.getId() == R.id.rate_star_img2){
						star_img1.setImageResource(R.drawable.score_button_star_on);
						star_img2.setImageResource(R.drawable.score_button_star_on);
						star_img3.setImageResource(R.drawable.score_button_star);
						stars = 2;
						if(!isRate())
							mPreferences.edit().putBoolean(PREFERENCE_KEY_RATE, true).apply();
					}else if(v.getId() == R.id.rate_star_img3){
						star_img1.setImageResource(R.drawable.score_button_star_on);
						star_img2.setImageResource(R.drawable.score_button_star_on);
						star_img3.setImageResource(R.drawable.score_button_star_on);
						stars = 3;
						if(!isRate())
							mPreferences.edit().putBoolean(PREFERENCE_KEY_RATE, true).apply();
					}else if(v.getId() == R.id.rate_star_img4){
						// Four or five stars close the dialog and open this app's store page; the
						// exit steps are not run, so the activity stays open.
						star_img1.setImageResource(R.drawable.score_button_star_on);
						star_img2.setImageResource(R.drawable.score_button_star_on);
						star_img3.setImageResource(R.drawable.score_button_star_on);
						star_img4.setImageResource(R.drawable.score_button_star_on);
						dlg.dismiss();
						goToRate(activity);
						if(!isRate())
							mPreferences.edit().putBoolean(PREFERENCE_KEY_RATE, true).apply();
					}else if(v.getId() == R.id.rate_star_img5){
						star_img1.setImageResource(R.drawable.score_button_star_on);
						star_img2.setImageResource(R.drawable.score_button_star_on);
						star_img3.setImageResource(R.drawable.score_button_star_on);
						star_img4.setImageResource(R.drawable.score_button_star_on);
						star_img5.setImageResource(R.drawable.score_button_star_on);
						dlg.dismiss();
						goToRate(activity);
						if(!isRate())
							mPreferences.edit().putBoolean(PREFERENCE_KEY_RATE, true).apply();
					}
				}catch(Exception ex){};
			}
			
		};
		// Uses the caller's theme; the other overloads build with the default AlertDialog theme.
		builder = new AlertDialog.Builder(activity, themeResId);
		rateDialogView = LayoutInflater.from(activity).inflate(R.layout.exit_rate_layout, null);
		builder.setView(rateDialogView);
		dlg = builder.create();
		// Touching outside dismisses the dialog without running the exit steps, so the activity
		// keeps running.
		dlg.setCanceledOnTouchOutside(true);
		// Views are looked up on rateDialogView itself, so it does not matter that show runs
		// before the lookups.
		dlg.show();
		// Any dismissal, by a button or an outside touch, notifies an activity that implements
		// OnDalgDismiss.
		dlg.setOnDismissListener(new DialogInterface.OnDismissListener() {
			
			@Override
			public void onDismiss(DialogInterface dialog) {
				try{
					if(activity instanceof OnDalgDismiss){
						((OnDalgDismiss)activity).onDalogdismss();
					}
				}catch(Exception ex){}
			}
		});
		
		rateDialogView.findViewById(R.id.cancel_rate).setOnClickListener(onclicklsn);
		noShowRate_img = rateDialogView.findViewById(R.id.noshowagain);
		
		star_img1 = rateDialogView.findViewById(R.id.rate_star_img1);
		star_img2 = rateDialogView.findViewById(R.id.rate_star_img2);
		star_img3 = rateDialogView.findViewById(R.id.rate_star_img3);
		star_img4 = rateDialogView.findViewById(R.id.rate_star_img4);
		star_img5 = rateDialogView.findViewById(R.id.rate_star_img5);
		// All five stars share the one handler, which tells them apart by id.
		star_img1.setOnClickListener(onclicklsn);;
		star_img2.setOnClickListener(onclicklsn);
		star_img3.setOnClickListener(onclicklsn);
		star_img4.setOnClickListener(onclicklsn);
		star_img5.setOnClickListener(onclicklsn);
		
		noshowagain_tv = rateDialogView.findViewById(R.id.noshowagain_tv);
		noshowagain_tv.setOnClickListener(onclicklsn);
		rateDialogView.findViewById(R.id.noshowagain_layout).setOnClickListener(onclicklsn);
	}
	
	/**
	 * Same dialog as the themed overload but with the default theme; its exit button also clears
	 * isSplashShowed before leaving.
	 */
	public static void createExitRateDlg(final Activity activity){
		AlertDialog.Builder builder;
		final View.OnClickListener onclicklsn  = new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				try{
					if(v.getId() == R.id.noshowagain_layout){
						if(noShowRateAgain){
							noShowRate_img.setImageResource(R.drawable.score_button_radio);
							noShowRateAgain = false;
						}else{
							noShowRate_img.setImageResource(R.drawable.score_button_radio_on);
							noShowRateAgain = true;
						}
					}else if(v.getId() == R.id.cancel_rate){
						if(noShowRateAgain)
							mPreferences.edit().putBoolean(PREFERENCE_KEY_RATE, true).apply();
						if(dlg!=null)
							dlg.cancel();
						if(stars>0)
							Toast.makeText(activity, stars+" star is commited!", Toast.LENGTH_SHORT).show();
						if(onExitRateDialogListener!=null)
							onExitRateDialogListener.onExit();
						// Cleared before leaving so a later showSplashDialog call is not skipped
						// as already shown.
						isSplashShowed = false;
						if(isImplementsEixtListener)
							((ExitListener)activity).ExitListener();
						else 
							activity.finish();
					}else if(v.getId() == R.id.cancel){
						if(noShowRateAgain)
							mPreferences.edit().putBoolean(PREFERENCE_KEY_RATE, true).apply();
						if(dlg!=null)
							dlg.cancel();
						if(stars>0)
							Toast.makeText(activity, stars+" star is commited!", Toast.LENGTH_SHORT).show();
					}else if(v.getId() == R.id.positiveButton){
						goToRate(activity);
						mPreferences.edit().putBoolean(PREFERENCE_KEY_RATE, true).apply();
						if(dlg!=null)
							dlg.cancel();
					}else if(v.getId() == R.id.rate_star_img1){
						star_img1.setImageResource(R.drawable.score_button_star_on);
						star_img2.setImageResource(R.drawable.score_button_star);
						star_img3.setImageResource(R.drawable.score_button_star);
						stars = 1;
						if(!isRate())
							mPreferences.edit().putBoolean(PREFERENCE_KEY_RATE, true).apply();
					}else if(v.getId() == R.id.rate_star_img2){
						star_img1.setImageResource(R.drawable.score_button_star_on);
						star_img2.setImageResource(R.drawable.score_button_star_on);
						star_img3.setImageResource(R.drawable.score_button_star);
						stars = 2;
						if(!isRate())
							mPreferences.edit().putBoolean(PREFERENCE_KEY_RATE, true).apply();
					}else if(v.getId() == R.id.rate_star_img3){
						star_img1.setImageResource(R.drawable.score_button_star_on);
						star_img2.setImageResource(R.drawable.score_button_star_on);
						star_img3.setImageResource(R.drawable.score_button_star_on);
						stars = 3;
						if(!isRate())
							mPreferences.edit().putBoolean(PREFERENCE_KEY_RATE, true).apply();
					}else if(v.getId() == R.id.rate_star_img4){
						star_img1.setImageResource(R.drawable.score_button_star_on);
						star_img2.setImageResource(R.drawable.score_button_star_on);
						star_img3.setImageResource(R.drawable.score_button_star_on);
						star_img4.setImageResource(R.drawable.score_button_star_on);
						dlg.dismiss();
						goToRate(activity);
						if(!isRate())
							mPreferences.edit().putBoolean(PREFERENCE_KEY_RATE, true).apply();
					}else if(v.getId() == R.id.rate_star_img5){
						star_img1.setImageResource(R.drawable.score_button_star_on);
						star_img2.setImageResource(R.drawable.score_button_star_on);
						star_img3.setImageResource(R.drawable.score_button_star_on);
						star_img4.setImageResource(R.drawable.score_button_star_on);
						star_img5.setImageResource(R.drawable.score_button_star_on);
						dlg.dismiss();
						goToRate(activity);
						if(!isRate())
							mPreferences.edit().putBoolean(PREFERENCE_KEY_RATE, true).apply();
					}
				}catch(Exception ex){};
			}
			
		};
		builder = new AlertDialog.Builder(activity);
		rateDialogView = LayoutInflater.from(activity).inflate(R.layout.exit_rate_layout, null);
		// Created without a view and given one afterwards with zero spacing on every side; setView
		// has to come before show.
		dlg = builder.create();
		dlg.setCanceledOnTouchOutside(true);
		dlg.setView(rateDialogView, 0, 0, 0, 0);
		dlg.show();
		dlg.setOnDismissListener(new DialogInterface.OnDismissListener() {
			
			@Override
			public void onDismiss(DialogInterface dialog) {
				try{
					if(activity instanceof OnDalgDismiss){
						((OnDalgDismiss)activity).onDalogdismss();
					}
				}catch(Exception ex){}
			}
		});
		rateDialogView.findViewById(R.id.cancel_rate).setOnClickListener(onclicklsn);
		noShowRate_img = rateDialogView.findViewById(R.id.noshowagain);
		
		star_img1 = rateDialogView.findViewById(R.id.rate_star_img1);
		star_img2 = rateDialogView.findViewById(R.id.rate_star_img2);
		star_img3 = rateDialogView.findViewById(R.id.rate_star_img3);
		star_img4 = rateDialogView.findViewById(R.id.rate_star_img4);
		star_img5 = rateDialogView.findViewById(R.id.rate_star_img5);
		star_img1.setOnClickListener(onclicklsn);
		star_img2.setOnClickListener(onclicklsn);
		star_img3.setOnClickListener(onclicklsn);
		star_img4.setOnClickListener(onclicklsn);
		star_img5.setOnClickListener(onclicklsn);
		
		noshowagain_tv = rateDialogView.findViewById(R.id.noshowagain_tv);
		noshowagain_tv.setOnClickListener(onclicklsn);
		rateDialogView.findViewById(R.id.noshowagain_layout).setOnClickListener(onclicklsn);
	}
	
	
	/**
	 * Same dialog wired to the camera flow; the exit button chooses among cameraFiuishListener,
	 * ExitListener and CloseActivity.close by two stored flags.
	 */
	public static void createExitRateDlg(final Activity activity,final CameraFiuishListener cameraFiuishListener){
		AlertDialog.Builder builder;
		final View.OnClickListener onclicklsn  = new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				try{
					if(v.getId() == R.id.noshowagain_layout){
						if(noShowRateAgain){
							noShowRate_img.setImageResource(R.drawable.score_button_radio);
							noShowRateAgain = false;
						}else{
							noShowRate_img.setImageResource(R.drawable.score_button_radio_on);
							noShowRateAgain = true;
						}
					}else if(v.getId() == R.id.cancel_rate){
						if(noShowRateAgain)
							mPreferences.edit().putBoolean(PREFERENCE_KEY_RATE, true).apply();
						if(dlg!=null)
							dlg.cancel();
						if(stars>0)
							Toast.makeText(activity, stars+" star is commited!", Toast.LENGTH_SHORT).show();
						if(onExitRateDialogListener!=null)
							onExitRateDialogListener.onExit();
						// isImplementsEixtListenerCamera, set by exitWithRateCamera, takes
						// priority; otherwise isImplementsEixtListener from an earlier
						// exitWithRate call picks ExitListener or CloseActivity.close.
						if(isImplementsEixtListenerCamera){
							isSplashShowed = false;
							cameraFiuishListener.onCameraFinish();
						}else{
							isSplashShowed = false;
							if(isImplementsEixtListener)
								((ExitListener)activity).ExitListener();
							else 
								CloseActivity.close();
							}
					}else if(v.getId() == R.id.cancel){
						if(noShowRateAgain)
							mPreferences.edit().putBoolean(PREFERENCE_KEY_RATE, true).apply();
						if(dlg!=null)
							dlg.cancel();
						if(stars>0)
							Toast.makeText(activity, stars+" star is commited!", Toast.LENGTH_SHORT).show();
					}else if(v.getId() == R.id.positiveButton){
						goToRate(activity);
						mPreferences.edit().putBoolean(PREFERENCE_KEY_RATE, true).apply();
						if(dlg!=null)
							dlg.cancel();
					}else if(v.getId() == R.id.rate_star_img1){
						star_img1.setImageResource(R.drawable.score_button_star_on);
						star_img2.setImageResource(R.drawable.score_button_star);
						star_img3.setImageResource(R.drawable.score_button_star);
						stars = 1;
						if(!isRate())
							mPreferences.edit().putBoolean(PREFERENCE_KEY_RATE, true).apply();
					}else if(v.getId() == R.id.rate_star_img2){
						star_img1.setImageResource(R.drawable.score_button_star_on);
						star_img2.setImageResource(R.drawable.score_button_star_on);
						star_img3.setImageResource(R.drawable.score_button_star);
						stars = 2;
						if(!isRate())
							mPreferences.edit().putBoolean(PREFERENCE_KEY_RATE, true).apply();
					}else if(v.getId() == R.id.rate_star_img3){
						star_img1.setImageResource(R.drawable.score_button_star_on);
						star_img2.setImageResource(R.drawable.score_button_star_on);
						star_img3.setImageResource(R.drawable.score_button_star_on);
						stars = 3;
						if(!isRate())
							mPreferences.edit().putBoolean(PREFERENCE_KEY_RATE, true).apply();
					}else if(v.getId() == R.id.rate_star_img4){
						star_img1.setImageResource(R.drawable.score_button_star_on);
						star_img2.setImageResource(R.drawable.score_button_star_on);
						star_img3.setImageResource(R.drawable.score_button_star_on);
						star_img4.setImageResource(R.drawable.score_button_star_on);
						dlg.dismiss();
						goToRate(activity);
						if(!isRate())
							mPreferences.edit().putBoolean(PREFERENCE_KEY_RATE, true).apply();
					}else if(v.getId() == R.id.rate_star_img5){
						star_img1.setImageResource(R.drawable.score_button_star_on);
						star_img2.setImageResource(R.drawable.score_button_star_on);
						star_img3.setImageResource(R.drawable.score_button_star_on);
						star_img4.setImageResource(R.drawable.score_button_star_on);
						star_img5.setImageResource(R.drawable.score_button_star_on);
						dlg.dismiss();
						goToRate(activity);
						if(!isRate())
							mPreferences.edit().putBoolean(PREFERENCE_KEY_RATE, true).apply();
					}
				}catch(Exception ex){};
			}
			
		};
		builder = new AlertDialog.Builder(activity);
		rateDialogView = LayoutInflater.from(activity).inflate(R.layout.exit_rate_layout, null);
		dlg = builder.create();
		dlg.setCanceledOnTouchOutside(true);
		dlg.setView(rateDialogView, 0, 0, 0, 0);
		dlg.show();
		dlg.setOnDismissListener(new DialogInterface.OnDismissListener() {
			
			@Override
			public void onDismiss(DialogInterface dialog) {
				try{
					if(activity instanceof OnDalgDismiss){
						((OnDalgDismiss)activity).onDalogdismss();
					}
				}catch(Exception ex){}
			}
		});
		rateDialogView.findViewById(R.id.cancel_rate).setOnClickListener(onclicklsn);
		noShowRate_img = rateDialogView.findViewById(R.id.noshowagain);
		
		star_img1 = rateDialogView.findViewById(R.id.rate_star_img1);
		star_img2 = rateDialogView.findViewById(R.id.rate_star_img2);
		star_img3 = rateDialogView.findViewById(R.id.rate_star_img3);
		star_img4 = rateDialogView.findViewById(R.id.rate_star_img4);
		star_img5 = rateDialogView.findViewById(R.id.rate_star_img5);
		star_img1.setOnClickListener(onclicklsn);
		star_img2.setOnClickListener(onclicklsn);
		star_img3.setOnClickListener(onclicklsn);
		star_img4.setOnClickListener(onclicklsn);
		star_img5.setOnClickListener(onclicklsn);
		
		noshowagain_tv = rateDialogView.findViewById(R.id.noshowagain_tv);
		noshowagain_tv.setOnClickListener(onclicklsn);
		rateDialogView.findViewById(R.id.noshowagain_layout).setOnClickListener(onclicklsn);
	}
	
	/**
	 * Plain rate prompt opened by rateForUs and built from rate_layout; unlike the exit dialogs it
	 * wires the cancel view and sets no dismiss listener.
	 */
	private static void createRateDlg(final Activity activity){
		AlertDialog.Builder builder;
		final View.OnClickListener onclicklsn  = new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				try{
					if(v.getId() == R.id.noshowagain_layout){
						if(noShowRateAgain){
							noShowRate_img.setImageResource(R.drawable.score_button_radio);
							noShowRateAgain = false;
						}else{
							noShowRate_img.setImageResource(R.drawable.score_button_radio_on);
							noShowRateAgain = true;
						}
					}else if(v.getId() == R.id.cancel_rate){
						if(noShowRateAgain)
							mPreferences.edit().putBoolean(PREFERENCE_KEY_RATE, true).apply();
						if(dlg!=null)
							dlg.cancel();
						if(stars>0)
							Toast.makeText(activity, stars+" star is commited!", Toast.LENGTH_SHORT).show();
						if(onExitRateDialogListener!=null)
							onExitRateDialogListener.onExit();
						if(isImplementsEixtListener)
							((ExitListener)activity).ExitListener();
						else activity.finish();
					}else if(v.getId() == R.id.cancel){
						if(noShowRateAgain)
							mPreferences.edit().putBoolean(PREFERENCE_KEY_RATE, true).apply();
						if(dlg!=null)
							dlg.cancel();
						if(stars>0)
							Toast.makeText(activity, stars+" star is commited!", Toast.LENGTH_SHORT).show();
					}else if(v.getId() == R.id.positiveButton){
						goToRate(activity);
						mPreferences.edit().putBoolean(PREFERENCE_KEY_RATE, true).apply();
						if(dlg!=null)
							dlg.cancel();
					}else if(v.getId() == R.id.rate_star_img1){
						star_img1.setImageResource(R.drawable.score_button_star_on);
						star_img2.setImageResource(R.drawable.score_button_star);
						star_img3.setImageResource(R.drawable.score_button_star);
						stars = 1;
						if(!isRate())
							mPreferences.edit().putBoolean(PREFERENCE_KEY_RATE, true).apply();
					}else if(v.getId() == R.id.rate_star_img2){
						star_img1.setImageResource(R.drawable.score_button_star_on);
						star_img2.setImageResource(R.drawable.score_button_star_on);
						star_img3.setImageResource(R.drawable.score_button_star);
						stars = 2;
						if(!isRate())
							mPreferences.edit().putBoolean(PREFERENCE_KEY_RATE, true).apply();
					}else if(v.getId() == R.id.rate_star_img3){
						star_img1.setImageResource(R.drawable.score_button_star_on);
						star_img2.setImageResource(R.drawable.score_button_star_on);
						star_img3.setImageResource(R.drawable.score_button_star_on);
						stars = 3;
						if(!isRate())
							mPreferences.edit().putBoolean(PREFERENCE_KEY_RATE, true).apply();
					}else if(v.getId() == R.id.rate_star_img4){
						star_img1.setImageResource(R.drawable.score_button_star_on);
						star_img2.setImageResource(R.drawable.score_button_star_on);
						star_img3.setImageResource(R.drawable.score_button_star_on);
						star_img4.setImageResource(R.drawable.score_button_star_on);
						dlg.dismiss();
						goToRate(activity);
						if(!isRate())
							mPreferences.edit().putBoolean(PREFERENCE_KEY_RATE, true).apply();
					}else if(v.getId() == R.id.rate_star_img5){
						star_img1.setImageResource(R.drawable.score_button_star_on);
						star_img2.setImageResource(R.drawable.score_button_star_on);
						star_img3.setImageResource(R.drawable.score_button_star_on);
						star_img4.setImageResource(R.drawable.score_button_star_on);
						star_img5.setImageResource(R.drawable.score_button_star_on);
						dlg.dismiss();
						goToRate(activity);
						if(!isRate())
							mPreferences.edit().putBoolean(PREFERENCE_KEY_RATE, true).apply();
					}
				}catch(Exception ex){};
			}
			
		};
		rateDialogView = LayoutInflater.from(activity).inflate(R.layout.rate_layout, null);
		star_img1 = rateDialogView.findViewById(R.id.rate_star_img1);
		star_img2 = rateDialogView.findViewById(R.id.rate_star_img2);
		star_img3 = rateDialogView.findViewById(R.id.rate_star_img3);
		star_img4 = rateDialogView.findViewById(R.id.rate_star_img4);
		star_img5 = rateDialogView.findViewById(R.id.rate_star_img5);
		star_img1.setOnClickListener(onclicklsn);
		star_img2.setOnClickListener(onclicklsn);
		star_img3.setOnClickListener(onclicklsn);
		star_img4.setOnClickListener(onclicklsn);
		star_img5.setOnClickListener(onclicklsn);
		// cancel closes the dialog after saving rated when don't-show-again is checked; it never
		// exits the activity.
		rateDialogView.findViewById(R.id.cancel).setOnClickListener(onclicklsn);
		builder = new AlertDialog.Builder(activity);
		builder.setView(rateDialogView);
		dlg = builder.create();
		dlg.setCanceledOnTouchOutside(true);
		dlg.show();
	}
	
	/**
	 * Builds a two-button dialog with the entry's title and description; OK opens the entry's
	 * store page with a StartDialog referrer, Cancel just closes.
	 */
	private static void createStartAdDialog(final Activity activity,final GiftEntity gift){
		AlertDialog.Builder builder=new AlertDialog.Builder(activity);
        LayoutInflater inflater = activity.getLayoutInflater();
        View dialogView = inflater.inflate(R.layout.start_dialog_layout, null);
        TextView messageText = dialogView.findViewById(R.id.m_context);  
        messageText.setText(gift.getApp_info());
        TextView title = dialogView.findViewById(R.id.promotion_start_dialog_title);
        title.setText(gift.getTitle());
        builder.setView(dialogView);
        builder.setPositiveButton(activity.getString(R.string.dlg_ok), new DialogInterface.OnClickListener() { 
               @Override 
               public void onClick(DialogInterface dialog, int which) { 
                 dialog.dismiss();
                 // Guards the package name, since the store link is built from it.
                 if(gift!=null && gift.getPackagename()!=null){
	                String marketUrl = "market://details?id=" + gift.getPackagename();
	 				try {
	 			        Uri uri = Uri.parse(marketUrl+"&referrer=utm_source%3Dsdkvendor_StartDialog%26utm_medium%3Dclick_download");
		        		Intent intent = activity.getPackageManager().getLaunchIntentForPackage("com.android.vending");
		        		intent.setAction(Intent.ACTION_VIEW);
					    intent.setData(uri);
					    activity.startActivity(intent);
					} catch (Exception e) {
					}
                 }
               } 
        });
        builder.setNegativeButton(activity.getString(R.string.cancel), new DialogInterface.OnClickListener() { 
               @Override 
               public void onClick(DialogInterface dialog, int which) { 
                    dialog.dismiss();
                   } 
               }); 
        Dialog dlg = builder.create();
        // Window features must be requested before the dialog creates its content, so this
        // precedes show.
        dlg.requestWindowFeature(Window.FEATURE_NO_TITLE);
        // Outside touches are ignored, so the user has to pick one of the two buttons.
        dlg.setCanceledOnTouchOutside(false);
        dlg.show();
	}
	
	/**
	 * Shows the start-up promotion for the entry at DIALOG_TYPE unless that app is already
	 * installed; failures, including a missing or too short list, are swallowed.
	 */
	public static void createStartDialog(final Activity activity){
		try{
			if(dialogInfoList!=null){
					GiftEntity gift  = dialogInfoList.get(DIALOG_TYPE);
				if(isAppInstalled(activity,gift.getPackagename()))
					return;
				
				String packagename = gift.getPackagename();
				// A package different from the one last shown counts as new: it is shown at once
				// and the current open count is stored as the reference.
				boolean isNew = !packagename.equals(mPreferences.getString(PREFERENCE_START_DIALOG_PACKAGENAME, ""))?true:false;
				if(isNew){
					createStartAdDialog(activity, gift);
					mPreferences.edit().putInt(PREFERENCE_START_DIALOG_TIMES, PromotionSDK.opentimes).apply();
					mPreferences.edit().putString(PREFERENCE_START_DIALOG_PACKAGENAME, packagename).apply();
				}else{
					// For the same package the gap since the reference decides: gaps 0, 3, 6 and 9
					// show it and from 10 on it stops, so reference 4 shows at opentimes 4, 7, 10
					// and 13. start_dialog_times is the value init read, so a reference stored now
					// counts from the next init.
					if(PromotionSDK.opentimes - start_dialog_times >=10)
						return;
					else {
						if((opentimes-start_dialog_times)%3 == 0)
							createStartAdDialog(activity, gift);
					}
				}
		}
		}catch(Exception ex){
			
		}
	}
	
	/**
	 * Same rules as createStartDialog, but reports the outcome: true when no dialog was shown
	 * (installed, skipped or failed) and false when one was.
	 */
	public static boolean createStartDialogWithAd(final Activity activity){
		boolean noDialogShown = true;
		try{
			if(dialogInfoList!=null){
					GiftEntity gift  = dialogInfoList.get(DIALOG_TYPE);
					if(isAppInstalled(activity,gift.getPackagename()))
						return noDialogShown;
					String packagename = gift.getPackagename();
					boolean isNew = !packagename.equals(mPreferences.getString(PREFERENCE_START_DIALOG_PACKAGENAME, ""))?true:false;
					if(isNew){
						createStartAdDialog(activity, gift);
						mPreferences.edit().putInt(PREFERENCE_START_DIALOG_TIMES, PromotionSDK.opentimes).apply();
						mPreferences.edit().putString(PREFERENCE_START_DIALOG_PACKAGENAME, packagename).apply();
						noDialogShown = false;
					}else{
						if(PromotionSDK.opentimes - start_dialog_times >=10)
							return true;
						else {
							if((opentimes-start_dialog_times)%3 == 0){
								createStartAdDialog(activity, gift);
								noDialogShown = false;
							}
						}
					}
				
		}	
		}catch(Exception ex){
			
		}
		return noDialogShown;
	}
	
	
	/**
	 * 检查是否已经进行了评分
	 * @return
	 */
	public static boolean isRate(){
		// Reads false before init binds the preferences, so callers before init always see the
		// user as unrated.
		return mPreferences!=null?mPreferences.getBoolean(PREFERENCE_KEY_RATE, false):false;
	}
	
	/**
	 * Saves the open count plus one and the play icon index, then resets flags and drops the
	 * static lists, listener, dialogs and rate dialog views, which otherwise keep references to
	 * views of the activity that built them.
	 */
	public static void onDes(){
		IS_AMAZON = false;
		if(mPreferences !=null){
			// Stores opentimes+1 without raising the static opentimes; the next init reads the new
			// value.
			mPreferences.edit().putInt(PREFERENCE_OPEN_TIMES, opentimes+1).apply();
			mPreferences.edit().putInt(PREFERENCE_PLAY_ICON_IDENX, play_index).apply();
		}
		isShowAllFlash = true;
		isShowExitAd = false;
		isStartFlashActivity = false;
		iconInfoList = null;
		flashImgInfoList = null;
		iconInfoList = null;
		dialogInfoList = null;
		mLoadIconInfoListener = null;
		dlg = null;
		loadingdialog = null;
		noShowRate_img = null;
		star_img1 = star_img2 =star_img3 =star_img4 = star_img5 = null;
		noshowagain_tv = null;
		rateDialogView = null;
		
	}
	
	/**
	 * Builds, without showing, a full-screen popup with a spinning image and the message; callers
	 * show and dismiss it.
	 */
	public static PopupWindow createLoadingDialog(Context context,String msg){
        LayoutInflater inflater = LayoutInflater.from(context);
        View v = inflater.inflate(R.layout.loading_dialog, null);// 得到加载view
        LinearLayout dialogLayout = v.findViewById(R.id.dialog_view);// 加载布局
        ImageView spaceshipImage = v.findViewById(R.id.img);
        TextView tipTextView = v.findViewById(R.id.tipTextView);// 提示文字
        // 加载动画
        Animation hyperspaceJumpAnimation = AnimationUtils.loadAnimation(context, R.anim.load_animation);
        // 使用ImageView显示动画
        spaceshipImage.startAnimation(hyperspaceJumpAnimation);
        tipTextView.setText(msg);// 设置加载信息
        // FILL_PARENT on both axes makes the popup cover the whole window.
        PopupWindow loadingDialog = new PopupWindow(v,LinearLayout.LayoutParams.FILL_PARENT,LinearLayout.LayoutParams.FILL_PARENT);// 创建全屏的加载窗口
        // Focusable so the popup receives key events ahead of the activity.
        loadingDialog.setFocusable(true);
        // With clipping disabled the popup window may extend beyond the screen bounds.
        loadingDialog.setClippingEnabled(false);
        // The key listener returns true for every key event that reaches the content view, so
        // those events are consumed there.
        dialogLayout.findViewById(R.id.dialog_view).setOnKeyListener(new View.OnKeyListener() {	
			@Override
			public boolean onKey(View view, int keyCode, KeyEvent event) {
				return true;
			}
		});
        return loadingDialog;
    }
	
	/**
	 * Dialog-based variant of createLoadingDialog using the loading_dialog style; it cannot be
	 * cancelled with Back.
	 */
	public static Dialog createLoadingDialogAsDialog(Context context,String msg){
        LayoutInflater inflater = LayoutInflater.from(context);
        View v = inflater.inflate(R.layout.loading_dialog, null);// 得到加载view
        LinearLayout dialogLayout = v.findViewById(R.id.dialog_view);// 加载布局
        ImageView spaceshipImage = v.findViewById(R.id.img);
        TextView tipTextView = v.findViewById(R.id.tipTextView);// 提示文字
        // 加载动画
        Animation hyperspaceJumpAnimation = AnimationUtils.loadAnimation(context, R.anim.load_animation);
        // 使用ImageView显示动画
        spaceshipImage.startAnimation(hyperspaceJumpAnimation);
        tipTextView.setText(msg);// 设置加载信息
        Dialog loadingDialog = new Dialog(context, R.style.loading_dialog);// 创建自定义样式dialog
        loadingDialog.setCancelable(false);// 不可以用“返回键”取消
        loadingDialog.setContentView(dialogLayout, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.FILL_PARENT,LinearLayout.LayoutParams.FILL_PARENT));// 设置布局
        return loadingDialog;
    }
	
	/**
	 * Opens the plain rate prompt; unlike the exit methods it does not check isRate first.
	 */
	public static void rateForUs(Activity activity){
		createRateDlg(activity);
	}
	
	/**
	 * Opens this app's store page in the store app; if that app has no launch intent, the
	 * resulting exception falls back to any handler of the market link.
	 */
	public static void goToRate(Activity activity){
		Uri uri = Uri.parse("market://details?id=" + activity.getPackageName());
		try {
			Intent intent = activity.getPackageManager().getLaunchIntentForPackage("com.android.vending");
			intent.setAction(Intent.ACTION_VIEW);
			intent.setData(uri);
	        activity.startActivity(intent);
		} catch (Exception e) {
			Intent intent = new Intent(Intent.ACTION_VIEW, uri);
			activity.startActivity(intent);
		}
	}
	
	/**
	 * 跳转第三方APP
	 * @param activity
	 * @param appname
	 */
	public static void goToApp(Activity activity,String appname){	
		// Unlike goToRate there is no fallback: without the store app nothing opens and the error
		// is swallowed.
		Uri uri = Uri.parse("market://details?id=" + appname);
		try {
			Intent intent = activity.getPackageManager().getLaunchIntentForPackage("com.android.vending");
			intent.setAction(Intent.ACTION_VIEW);
			intent.setData(uri);
	        activity.startActivity(intent);
		} catch (Exception e) {
		}
	}
	
	/**
	 * getPackageInfo throws for an unknown package, which is caught and reported as not installed;
	 * a null context also gives false.
	 */
	public static boolean isAppInstalled(Context context, String uri){
		boolean isInstalled = false;
		if(context !=null ){
			PackageInfo packageInfo = null;
			try{
				if(context.getPackageManager()!=null)
					packageInfo = context.getPackageManager().getPackageInfo(uri, 0);
			}catch(Exception ex){
				//处理包名未找到，通常是由于错误的包名引起
				packageInfo = null;
				ex.printStackTrace();
			}
			if(packageInfo == null){
				isInstalled = false;
			}else {
				isInstalled = true;
			}
		}
		return isInstalled;
	}
	
	/**
	 * True before any list is loaded, after onDes, or when the loaded list is empty.
	 */
	public static boolean isAdEmpty(){
		return iconInfoList ==null||iconInfoList.isEmpty();
	}
	
	/**
	 * 检查是否安装google play
	 * @param context
	 * @return
	 */
	public static boolean isInstallGooglePlay(Context context){
		// The store app's package serves as the marker; init, startAppInfoLoadTask and the play
		// icon flip skip their work without it.
		if(context!=null)
			return isAppInstalled(context, "com.android.vending");
		return false;
	}
	
	/**
	 * Masks the size bits of screenLayout; large and xlarge both compare at or above
	 * SCREENLAYOUT_SIZE_LARGE, so both count as tablets.
	 */
	public static boolean isTablet(Context context){
		int mask = Configuration.SCREENLAYOUT_SIZE_MASK; 
		return (context.getResources().getConfiguration().screenLayout & mask) >= Configuration.SCREENLAYOUT_SIZE_LARGE; 
	}

	/**
	 * Implemented by an activity that wants to hear when an exit rate dialog is dismissed in any
	 * way.
	 */
	public interface OnDalgDismiss{
		public void onDalogdismss();
	}

	/**
	 *
	 * @param context
	 * @param currentCoins 当前金币数
	 * @param atleastConins 金币出售额度
	 * @param unlockParam 解锁功能参数
	 * @param clickListenerInterface 点击事件
	 */
	public static void showRemoveAdsDialog(Context context, int currentCoins, int atleastConins, UnlockParam unlockParam, RemoveAdsDialog.ClickListenerInterface clickListenerInterface) {
		// Builds the coins dialog with the current balance and the price; the window feature is
		// requested before show, while the outside-touch rule and click listener are set after it.
		RemoveAdsDialog removeAdsDialog = new RemoveAdsDialog(context,currentCoins,atleastConins,unlockParam);
		removeAdsDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
		removeAdsDialog.show();
		removeAdsDialog.setCanceledOnTouchOutside(false);
		removeAdsDialog.setClicklistener(clickListenerInterface);
	}

	/**
	 * 显示加载Dialog
	 * @param context
	 * @param onDialogDismissListener 加载Dialog消失回调
     * @return
     */
	public static ZLoadingDialog showLoadingDialog(Context context , final OnDialogDismissListener onDialogDismissListener) {
		// Shows a loading dialog in the first Z_TYPE style and forwards its dismissal to the
		// caller's listener, which must not be null.
		ZLoadingDialog dialog = new ZLoadingDialog(context);
		dialog.setLoadingBuilder(Z_TYPE.values()[0])//设置类型
				.setLoadingColor(Color.BLACK)//颜色
				.setHintText("Loading...")
				.setHintTextSize(16) // 设置字体大小
				.setHintTextColor(Color.GRAY)  // 设置字体颜色
				.show();
		dialog.setDialogDismisslistener(new OnDialogDismissListener() {
			@Override
			public void onDismiss() {
				onDialogDismissListener.onDismiss();
			}
		});
		return dialog;
	}

	/**
	 * defaultLoader视频广告加载
	 * @param context
	 * @param mAd
	 * @param adsId 广告Id
     */
	public static void showPromotionRemoveAdsDialog(Context context, RewardedVideoAd mAd, String adsId) {
		// Remove-ads flow with no test device, no unlock parameters and no callback.
		showPromotionRemoveAdsDialog(context, mAd, adsId, "",null,null);
	}

	/**
	 * defaultLoader视频广告加载
	 * @param context
	 * @param mAd
	 * @param adsId 广告Id
	 * @param testDeviceId 测试设备Id
     */
	public static void showPromotionRemoveAdsDialog(Context context, RewardedVideoAd mAd, String adsId, String testDeviceId) {
		showPromotionRemoveAdsDialog(context, mAd, adsId, testDeviceId,null,null);
	}

	/**
	 * defaultLoader视频广告加载
	 * @param context
	 * @param mAd 视频广告类
	 * @param adsId 广告id
	 * @param onRewardVideoCallBack 视频广告回调
     */
	public static void showPromotionRemoveAdsDialog(Context context, RewardedVideoAd mAd, String adsId, OnRewardVideoCallBack onRewardVideoCallBack) {
		showPromotionRemoveAdsDialog(context, mAd, adsId, "",null,onRewardVideoCallBack);
	}

	/**
	 * 解锁功能加载视频广告加载
	 * @param context
	 * @param mAd 视频广告类
	 * @param adsId 解锁视频广告Id
	 * @param saleCoin 解锁售价
	 * @param onRewardVideoCallBack 视频广告回调
     */
	public static void showPromotionUnlockDialog(Context context, RewardedVideoAd mAd, String adsId, int saleCoin, OnRewardVideoCallBack onRewardVideoCallBack) {
		// Always builds an UnlockParam holding only saleCoin, so the dialog runs in unlock mode at
		// that price.
		UnlockParam unlockParam = null;
		if(unlockParam == null){
			unlockParam = new UnlockParam.Builder().saleCoin(saleCoin).builder();
		}
		showPromotionRemoveAdsDialog(context, mAd, adsId, "",unlockParam,onRewardVideoCallBack);
	}

	/**
	 * 解锁功能加载视频广告加载
	 * @param context
	 * @param mAd 视频广告类
	 * @param adsId 解锁视频广告Id
	 * @param testId 测试设备Id
	 * @param saleCoin 解锁售价
	 * @param onRewardVideoCallBack 视频广告回调
     */
	public static void showPromotionUnlockDialog(Context context, RewardedVideoAd mAd, String adsId, String testId, int saleCoin, OnRewardVideoCallBack onRewardVideoCallBack) {
		UnlockParam unlockParam = null;
		if(unlockParam == null){
			unlockParam = new UnlockParam.Builder().saleCoin(saleCoin).builder();
		}
		showPromotionRemoveAdsDialog(context, mAd, adsId, testId, unlockParam, onRewardVideoCallBack);
	}

	/**
	 * 解锁功能加载视频广告加载
	 * @param context
	 * @param mAd 视频广告类
	 * @param adsId 广告Id
	 * @param unlockParam 解锁功能参数
	 * @param onRewardVideoCallBack 视频广告回调
     */
	public static void showPromotionUnlockDialog(Context context, RewardedVideoAd mAd, String adsId, UnlockParam unlockParam, OnRewardVideoCallBack onRewardVideoCallBack) {
		// A null unlockParam becomes a default one, so the unlock overloads always pass a non-null
		// value and never take the remove-ads path.
		showPromotionRemoveAdsDialog(context, mAd, adsId, "",unlockParam == null ? new UnlockParam.Builder().builder() : unlockParam, onRewardVideoCallBack);
	}

	/**
	 * 解锁功能加载视频广告加载
	 * @param context
	 * @param mAd 视频广告类
	 * @param adsId 广告Id
	 * @param testId 测试设备Id
	 * @param unlockParam 解锁功能参数
	 * @param onRewardVideoCallBack 视频广告回调
     */
	public static void showPromotionUnlockDialog(Context context, RewardedVideoAd mAd, String adsId, String testId, UnlockParam unlockParam, OnRewardVideoCallBack onRewardVideoCallBack) {
		showPromotionRemoveAdsDialog(context, mAd, adsId, testId, unlockParam == null ? new UnlockParam.Builder().builder() : unlockParam, onRewardVideoCallBack);
	}

	/**
	 * 视频广告处理
	 * @param context
	 * @param mAd 视频广告类
	 * @param adsId 广告id
	 * @param testDeviceId 测试设备Id
	 * @param unlockParam 解锁参数类
	 * @param onRewardVideoCallBack 视频广告回调
     */
	public static void showPromotionRemoveAdsDialog(final Context context, RewardedVideoAd mAd, final String adsId, final String testDeviceId,final UnlockParam unlockParam,final OnRewardVideoCallBack onRewardVideoCallBack) {
		// Shows the coins dialog with balance and price, whose actions are remove ads or unlock,
		// watch a video, or close. A video ad is set up only when the caller passes none and ads
		// are not removed or an unlock is requested; a caller-supplied ad gets no listener or load
		// here.
		final boolean isRemoveAds = (boolean) SharePareUtils.getParam(context,"is_remove_ads",false);
		if ((!isRemoveAds || unlockParam != null) && mAd == null) {
			// MobileAds returns the app-wide rewarded instance, so setting a listener here
			// replaces any earlier one.
			mAd = MobileAds.getRewardedVideoAdInstance(context);
			final RewardedVideoAd finalMAd1 = mAd;
			mAd.setRewardedVideoAdListener(new RewardedVideoAdListener() {
				@Override
				public void onRewardedVideoAdLoaded() {
					// Only when the user is waiting: the loading dialog is closed with
					// isUserDismissLoadingDialog false so its callback does not reopen the coins
					// dialog, and the ad plays at once.
					if(isUserWaittingVideo){
						isUserWaittingVideo = false;
						if(loadingdialog !=null){
							loadingdialog.dismiss();
							isUserDismissLoadingDialog = false;
						}
						if(finalMAd1!=null && finalMAd1.isLoaded()){
							finalMAd1.show();
						}
					}
					if(onRewardVideoCallBack != null){
						onRewardVideoCallBack.onRewardedVideoAdLoaded();
					}
				}

				@Override
				public void onRewardedVideoAdOpened() {
					if(onRewardVideoCallBack != null){
						onRewardVideoCallBack.onRewardedVideoAdOpened();
					}
				}

				@Override
				public void onRewardedVideoStarted() {
					if(onRewardVideoCallBack != null){
						onRewardVideoCallBack.onRewardedVideoStarted();
					}
				}

				@Override
				public void onRewardedVideoAdClosed() {
					videoClose();
					if(onRewardVideoCallBack != null){
						onRewardVideoCallBack.onRewardedVideoAdClosed();
					}
				}

				// After a video closes, the coins dialog is shown again with the same ad, which,
				// being non-null, skips listener setup; a fresh video is then requested.
				private void videoClose() {
					showPromotionRemoveAdsDialog(context,finalMAd1,adsId,testDeviceId,unlockParam,onRewardVideoCallBack);
					loadRewardedVideoAd(finalMAd1, adsId, testDeviceId);
				}

				@Override
				public void onRewarded(RewardItem rewardItem) {
					videoRewarded();
					if(onRewardVideoCallBack != null){
						onRewardVideoCallBack.onRewarded();
					}
				}

				private void videoRewarded() {
					// Each completed video adds 10 coins to the stored balance, which starts from
					// 5 or the unlock default when nothing is stored; 5 becomes 15.
					int adsCoins = (int) SharePareUtils.getParam(context,"ads_coins",unlockParam==null ? 5 : unlockParam.getDefaultCoin());
					adsCoins+=10;
					SharePareUtils.setParam(context,"ads_coins",adsCoins);
					Toast.makeText(context,context.getResources().getString(R.string.get_coins_success), Toast.LENGTH_LONG).show();
				}

				@Override
				public void onRewardedVideoAdLeftApplication() {
					if(onRewardVideoCallBack != null){
						onRewardVideoCallBack.onRewardedVideoAdLeftApplication();
					}
				}

				@Override
				public void onRewardedVideoAdFailedToLoad(int i) {
					if(onRewardVideoCallBack != null){
						onRewardVideoCallBack.onRewardedVideoAdFailedToLoad();
					}
				}
			});
			loadRewardedVideoAd(finalMAd1, adsId, testDeviceId);
		}
		// A caller-supplied balance of 0 or more overwrites the stored one; a negative value keeps
		// it.
		if(unlockParam!=null && unlockParam.getCurrentCoin()>=0){
			SharePareUtils.setParam(context,"ads_coins", unlockParam.getCurrentCoin());
		}
		// The price defaults to 50 coins in remove-ads mode; in unlock mode it comes from
		// unlockParam.
		int adsCoins = (int) SharePareUtils.getParam(context,"ads_coins", unlockParam==null ? 5 : unlockParam.getDefaultCoin());
		final RewardedVideoAd finalMAd = mAd;
		showRemoveAdsDialog(context,adsCoins,unlockParam==null ? 50 : unlockParam.getSaleCoin(), unlockParam,new RemoveAdsDialog.ClickListenerInterface() {
			@Override
			public void removeAds(Dialog dialog) {
				// Only remove-ads mode persists a flag; unlock mode just reports success through
				// the callback.
				if(unlockParam==null){
					SharePareUtils.setParam(context,"is_remove_ads",true);
					if(!(boolean) SharePareUtils.getParam(context,"is_remove_ads",false)){

					}
				}
				Toast.makeText(context,context.getResources().getString(unlockParam==null?R.string.remove_ads_success:R.string.unlock_success), Toast.LENGTH_SHORT).show();
				dialog.dismiss();
				if(onRewardVideoCallBack != null){
					onRewardVideoCallBack.onSuccessRemoveVideo();
				}
			}

			@Override
			public void watchVideo(final Dialog dialog) {
				// A loaded ad plays at once; otherwise the user waits on a loading dialog until
				// the listener above plays the ad.
				if(finalMAd!=null && finalMAd.isLoaded()){
					finalMAd.show();
					dialog.dismiss();
				}else{
					isUserWaittingVideo = true;
					// If the user closes the loading dialog first, isUserDismissLoadingDialog is
					// still true and the coins dialog reappears.
					loadingdialog = PromotionSDK.showLoadingDialog(context, new OnDialogDismissListener() {
						@Override
						public void onDismiss() {
							isUserWaittingVideo = false;
							if(isUserDismissLoadingDialog){
								dialog.show();
							}
							isUserDismissLoadingDialog = true;
						}
					});
					dialog.dismiss();
				}

			}

			@Override
			public void closeDialog(Dialog dialog) {
				dialog.dismiss();
				if(onRewardVideoCallBack != null){
					onRewardVideoCallBack.onDismiss();
				}
			}
		});
	}

	/**
	 * A null or empty test id sends a plain request; anything else registers that device as a test
	 * device.
	 */
	private static void loadRewardedVideoAd(RewardedVideoAd mAd, String adsId, String testDeviceId) {
		if(mAd!=null){
			if(testDeviceId == null || testDeviceId.isEmpty())
				mAd.loadAd(adsId, new AdRequest.Builder().build());
			else
				mAd.loadAd(adsId, new AdRequest.Builder().addTestDevice(testDeviceId).build());
		}
	}

	//广告是否移除
	public static boolean isRemoveAds(Context context){
		return (boolean) SharePareUtils.getParam(context,"is_remove_ads",false);
	}

	//获取当前的金币数
	public static int getCurrentCoins(Context context){
		// Coins default to 5 when none are stored.
		return (int)SharePareUtils.getParam(context,"ads_coins",5);
	}

	/**
	 * Single-id native content ad; the empty fallback and test ids mean no retry and a plain
	 * request.
	 */
	public static NativeContentAdView createnNativeContentAds(Activity context,ViewGroup view, int mode, String adsId) {
		return createnNativeContentAds(context,view,mode,adsId,"","",null,null);
	}

	public static NativeContentAdView createnNativeContentAds(Activity context,ViewGroup view, int mode, String adsId, AdsParam adsParam) {
		return createnNativeContentAds(context,view,mode,adsId,"","",adsParam,null);
	}

	public static NativeContentAdView createnNativeContentAds(Activity context,ViewGroup view, int mode, String adsId, OnNativeAdsCallBack onNativeAdsCallBack) {
		return createnNativeContentAds(context,view,mode,adsId,"","",null,onNativeAdsCallBack);
	}

	public static NativeContentAdView createnNativeContentAds(Activity context,ViewGroup view, int mode, String adsId, AdsParam adsParam,OnNativeAdsCallBack onNativeAdsCallBack) {
		return createnNativeContentAds(context,view,mode,adsId,"","",adsParam,onNativeAdsCallBack);
	}

	public static NativeContentAdView createnNativeContentAds(Activity context,ViewGroup view, int mode, String adsId, String testDeviceId) {
		return createnNativeContentAds(context,view,mode,adsId,"",testDeviceId,null,null);
	}

	/**
	 * Dynamic variants take a primary and a fallback unit id.
	 */
	public static NativeContentAdView createnNativeDynamicContentAds(Activity context,ViewGroup view, int mode, String heightAdsId, String lowAdsId) {
		return createnNativeContentAds(context,view,mode,heightAdsId,lowAdsId,"",null,null);
	}

	public static NativeContentAdView createnNativeDynamicContentAds(Activity context,ViewGroup view, int mode, String heightAdsId, String lowAdsId, AdsParam adsParam) {
		return createnNativeContentAds(context,view,mode,heightAdsId,lowAdsId,"",adsParam,null);
	}

	public static NativeContentAdView createnNativeDynamicContentAds(Activity context,ViewGroup view, int mode, String heightAdsId, String lowAdsId, String testDeviceId) {
		return createnNativeContentAds(context,view,mode,heightAdsId,lowAdsId,testDeviceId,null,null);
	}

	public static NativeContentAdView createnNativeContentAds(Activity context,ViewGroup view, int mode, String heightAdsId, String lowAdsId, OnNativeAdsCallBack onNativeAdsCallBack) {
		return createnNativeContentAds(context,view,mode,heightAdsId,lowAdsId,"",null,onNativeAdsCallBack);
	}

	public static NativeContentAdView createnNativeContentAds(final Activity context, final ViewGroup view, int mode, String heightAdsId, String lowAdsId, AdsParam adsParam, OnNativeAdsCallBack onNativeAdsCallBack) {
		return createnNativeContentAds(context,view,mode,heightAdsId,lowAdsId,"",adsParam,onNativeAdsCallBack);
	}

	/**
	 * Inflates the layout for mode (1 ad_content, 2 ad_big_content, 3 ad_cover_content), starts
	 * loading and returns the empty view at once; the container gets it only when an ad arrives.
	 * mode must be 1, 2 or 3, since 0 is no layout id.
	 */
	public static NativeContentAdView createnNativeContentAds(final Activity context, final ViewGroup view, int mode, String heightAdsId, String lowAdsId, String testDeviceId, AdsParam adsParam, OnNativeAdsCallBack onNativeAdsCallBack) {
		AdLoader.Builder builder = new AdLoader.Builder(context, heightAdsId);
		int ad_content = 0;
		if(mode == 1){
			ad_content = R.layout.ad_content;
		}else if(mode == 2){
			ad_content = R.layout.ad_big_content;
		}else if(mode == 3){
			ad_content = R.layout.ad_cover_content;
		}
		NativeContentAdView adView = (NativeContentAdView) context.getLayoutInflater().inflate(ad_content, null);
		// The ad view fills its container in both directions.
		FrameLayout.LayoutParams layoutParams = new  FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT,
				FrameLayout.LayoutParams.MATCH_PARENT);
		adView.setLayoutParams(layoutParams);
		heightBuilder(context, builder, adView, view,heightAdsId,lowAdsId,testDeviceId,onNativeAdsCallBack);
		// Styling is applied at once to the inflated view and stays in place when ad content is
		// bound later.
		if(adsParam!=null) {
			setAdWidget(adView,adsParam);
		}
		return adView;
	}

	/**
	 * Attaches the content ad handler to the primary builder, then loads with the primary unit id.
	 */
	private static AdLoader.Builder heightBuilder(final Activity context, AdLoader.Builder builder, final NativeContentAdView adView, final ViewGroup view, final String heightAdsId, final String lowAdsId, final String testDeviceId, final OnNativeAdsCallBack onNativeAdsCallBack) {
		builder.forContentAd(new NativeContentAd.OnContentAdLoadedListener() {
			@Override
			public void onContentAdLoaded(NativeContentAd ad) {
				// Binds the ad first, then replaces whatever the container held and makes it
				// visible.
				populateContentAdView(context, ad, adView,view);
				view.removeAllViews();
				view.addView(adView);
				view.setVisibility(View.VISIBLE);
				if(onNativeAdsCallBack != null){
					onNativeAdsCallBack.onContentAdLoaded();
				}
			}
		});
		buildNativeContentAds(context, builder, adView, view, heightAdsId, lowAdsId, testDeviceId, onNativeAdsCallBack,true);
		return builder;
	}

	/**
	 * Fallback loader on lowAdsId with the same handler; built only after the primary fails.
	 */
	private static AdLoader.Builder lowBuilder(final Activity context, final NativeContentAdView adView, final ViewGroup view, final String heightAdsId, final String lowAdsId, final String testDeviceId, final OnNativeAdsCallBack onNativeAdsCallBack) {
		AdLoader.Builder builder = new AdLoader.Builder(context, lowAdsId);
		builder.forContentAd(new NativeContentAd.OnContentAdLoadedListener() {
			@Override
			public void onContentAdLoaded(NativeContentAd ad) {
				populateContentAdView(context, ad, adView,view);
				view.removeAllViews();
				view.addView(adView);
				view.setVisibility(View.VISIBLE);
				if(onNativeAdsCallBack != null){
					onNativeAdsCallBack.onContentAdLoaded();
				}
			}
		});
		buildNativeContentAds(context, builder, adView, view, heightAdsId, lowAdsId, testDeviceId, onNativeAdsCallBack,false);
		return builder;
	}

	/**
	 * Builds the loader with its failure fallback and starts the request.
	 */
	private static void buildNativeContentAds(final Activity context, AdLoader.Builder builder, final NativeContentAdView adView, final ViewGroup view, final String heightAdsId, final String lowAdsId, final String testDeviceId, final OnNativeAdsCallBack onNativeAdsCallBack, final boolean isHeight) {
		AdLoader adLoader = builder.withAdListener(new AdListener() {
			@Override
			public void onAdFailedToLoad(int errorCode) {
				// Only a primary failure with a non-empty fallback id retries; a fallback failure,
				// or no fallback, reports onAdsLoadFail. lowAdsId must not be null.
				if(isHeight && !lowAdsId.isEmpty()){
					lowBuilder(context,adView,view,heightAdsId,lowAdsId,testDeviceId,onNativeAdsCallBack);
				}else{
					if(onNativeAdsCallBack != null){
						onNativeAdsCallBack.onAdsLoadFail();
					}
				}
			}
			@Override
			public void onAdLoaded() {
				super.onAdLoaded();
				if(onNativeAdsCallBack != null){
					onNativeAdsCallBack.onAdsLoadSuccess();
				}
			}
		}).build();
		loadNativeContentAds(context, testDeviceId, adLoader);
	}

	/**
	 * Does nothing once ads are removed, so none of the callbacks fire; testDeviceId must be
	 * non-null, with empty meaning none.
	 */
	private static void loadNativeContentAds(final Activity context, String testDeviceId, AdLoader adLoader) {
		if(!PromotionSDK.isRemoveAds(context)){
			if(!testDeviceId.isEmpty()){
				adLoader.loadAd(new AdRequest.Builder().addTestDevice(testDeviceId).build());
			}else{
				adLoader.loadAd(new AdRequest.Builder().build());
			}
		}
	}

	/**
	 * Registers each asset view, fills the text, shows the first image and the logo if present,
	 * and finally hands the ad to the view.
	 */
	private static void populateContentAdView(Activity mContext, NativeContentAd nativeContentAd, NativeContentAdView adView, ViewGroup viewGroup) {
		adView.setHeadlineView(adView.findViewById(R.id.contentad_headline));
		adView.setImageView(adView.findViewById(R.id.contentad_image));
		adView.setBodyView(adView.findViewById(R.id.contentad_body));
		adView.setCallToActionView(adView.findViewById(R.id.contentad_call_to_action));
		adView.setLogoView(adView.findViewById(R.id.contentad_logo));
		adView.setAdvertiserView(adView.findViewById(R.id.contentad_advertiser));
		((TextView) adView.getHeadlineView()).setText(nativeContentAd.getHeadline());
		((TextView) adView.getBodyView()).setText(nativeContentAd.getBody());
		((TextView) adView.getCallToActionView()).setText(nativeContentAd.getCallToAction());
		((TextView) adView.getAdvertiserView()).setText(nativeContentAd.getAdvertiser());

		List<NativeAd.Image> images = nativeContentAd.getImages();

		// Only the first image is used; its proportions set the image view's width and height.
		if (images.size() > 0) {
			ImageView imageView = (ImageView) adView.getImageView();
			imageView.setImageDrawable(images.get(0).getDrawable());
			setImageWidget(mContext,images,imageView,viewGroup);
		}
		NativeAd.Image logoImage = nativeContentAd.getLogo();

		// A missing logo hides the view rather than leaving an image from an earlier ad.
		if (logoImage == null) {
			adView.getLogoView().setVisibility(View.GONE);
		} else {
			((ImageView) adView.getLogoView()).setImageDrawable(logoImage.getDrawable());
			adView.getLogoView().setVisibility(View.VISIBLE);
		}
		adView.setNativeAd(nativeContentAd);
	}

	/**
	 * Scales the image to the screen width minus the container's side padding, keeping its aspect
	 * ratio: width 1080 with 20 px padding each side gives 1040, and a 1200 by 628 image becomes
	 * 1040 by 544.
	 */
	private static void setImageWidget(Activity mContext, List<NativeAd.Image> images, ImageView imageView, ViewGroup viewGroup) {
		int intrinsicHeight = images.get(0).getDrawable().getIntrinsicHeight();
		int intrinsicWidth = images.get(0).getDrawable().getIntrinsicWidth();
		// Intrinsic size is -1 when the drawable has none, so such images keep their layout size.
		if (intrinsicHeight != -1 && intrinsicWidth != -1 && imageView != null) {
			DisplayMetrics dm = mContext.getResources().getDisplayMetrics();
			ViewGroup.LayoutParams layoutParams = imageView.getLayoutParams();
			float SCREEN_WIDTH = dm.widthPixels - viewGroup.getPaddingLeft() - viewGroup.getPaddingRight();
			int height = (int) (SCREEN_WIDTH * intrinsicHeight / intrinsicWidth);
			layoutParams.width = (int) SCREEN_WIDTH;
			layoutParams.height = height;
			imageView.setLayoutParams(layoutParams);
		}
	}

	/**
	 * 设置广告的样式
	 * @param adView
	 * @param adsParam
	 */
	@RequiresApi(api = Build.VERSION_CODES.JELLY_BEAN)
	private static void setAdWidget(NativeContentAdView adView,AdsParam adsParam) {
		// Each setting left at 0 or null keeps the layout's own value; views are looked up once,
		// on first need.
		if(adsParam == null){
			return;
		}
		if(adView == null){
			return;
		}
		TextView titleText = null;
		TextView conentText = null;
		TextView actionText = null;
		TextView advertiser = null;
		if(adsParam.getTitleTextColor() != 0){
			if(titleText == null){
				titleText = adView.findViewById(R.id.contentad_headline);
			}
			titleText.setTextColor(adsParam.getTitleTextColor());
		}
		RelativeLayout content = null;
		// Sets the height of the ads_second block in pixels.
		if(adsParam.getContentHight() != 0){
			if(content == null){
				content = adView.findViewById(R.id.ads_second);
			}
			ViewGroup.LayoutParams layoutParams =  content.getLayoutParams();
			layoutParams.height = adsParam.getContentHight();
			content.setLayoutParams(layoutParams);
		}
		// setTextSize with one argument takes scaled pixels (sp).
		if(adsParam.getTitleTextSize() != 0){
			if(titleText == null){
				titleText = adView.findViewById(R.id.contentad_headline);
			}
			titleText.setTextSize(adsParam.getTitleTextSize());
		}
		if(adsParam.getContentTextColor() != 0){
			if(conentText == null){
				conentText = adView.findViewById(R.id.contentad_body);
			}
			conentText.setTextColor(adsParam.getContentTextColor());
		}
		if(adsParam.getContentTextSzie() != 0){
			if(conentText == null){
				conentText = adView.findViewById(R.id.contentad_body);
			}
			conentText.setTextSize(adsParam.getContentTextSzie());
		}
		if(adsParam.getActionTextColor() != 0){
			if(actionText == null){
				actionText = adView.findViewById(R.id.contentad_call_to_action);
			}
			actionText.setTextColor(adsParam.getActionTextColor());
		}
		if(adsParam.getActionTextSize() != 0){
			if(actionText == null){
				actionText = adView.findViewById(R.id.contentad_call_to_action);;
			}
			actionText.setTextSize(adsParam.getActionTextSize());
		}
		if(adsParam.getSellerTextSize() != 0){
			if(advertiser == null){
				advertiser = adView.findViewById(R.id.contentad_advertiser);
			}
			advertiser.setTextSize(adsParam.getSellerTextSize());
		}
		if(adsParam.getSellerTextColor() != 0){
			if(advertiser == null){
				advertiser = adView.findViewById(R.id.contentad_advertiser);
			}
			advertiser.setTextColor(adsParam.getSellerTextColor());
		}
		NativeContentAdView adsView = null;
		// setBackground needs API 16, which the JELLY_BEAN annotation declares.
		if(adsParam.getAdsBackground() != null){
			if(adsView == null){
				adsView = adView.findViewById(R.id.ads_main);
			}
			adsView.setBackground(adsParam.getAdsBackground());
		}
		if(adsParam.getActionTextBackgroud() != null){
			if(actionText == null){
				actionText = adView.findViewById(R.id.contentad_call_to_action);;
			}
			actionText.setBackgroundDrawable(adsParam.getActionTextBackgroud());
		}
	}

	/**
	 * 加载插页类型广告defaultLoader
	 *
	 * @param context
	 * @param AdsId
	 * @param isReload
	 */
	public static void createInterstitialAd(Context context, String AdsId, boolean isReload) {
		// Single-id interstitial: no fallback, no test device, no callback.
		getInterstitialAd(context,AdsId,"","",isReload,null,true);
	}

	/**
	 * 加载插页类型广告
	 * @param context
	 * @param AdsId 加载插页类型广告id
	 * @param isReload 是否循环加载
	 * @param onInterstitialAdCallBack 插页类型广告回调
     */
	public static void createInterstitialAd(Context context, String AdsId, boolean isReload, OnInterstitialAdCallBack onInterstitialAdCallBack) {
		getInterstitialAd(context,AdsId,"","",isReload,onInterstitialAdCallBack,true);
	}

	/**
	 * 加载插页类型广告defaultLoader
	 *
	 * @param context
	 * @param testid 测试设备id
	 * @param isReload 是否循环加载
	 * @param onInterstitialAdCallBack 插页类型广告回调
	 */
	public static void createInterstitialAd(Context context, String AdsId, String testid, boolean isReload, OnInterstitialAdCallBack onInterstitialAdCallBack) {
		getInterstitialAd(context,AdsId,"",testid,isReload,onInterstitialAdCallBack,true);
	}

	/**
	 * 加载动态类型广告
	 * @param context
	 * @param heightAdsId 高填充广告Id
	 * @param lowAdsId 低填充广告Id
	 * @param isReload 是否循环加载
	 * @param onInterstitialAdCallBack 插页类型广告回调
     */
	public static void createDynamicInterstitialAd(Context context,String heightAdsId,String lowAdsId, boolean isReload, OnInterstitialAdCallBack onInterstitialAdCallBack) {
		// Tries heightAdsId first and lowAdsId after a failure.
		getInterstitialAd(context,heightAdsId,lowAdsId,"",isReload,onInterstitialAdCallBack,true);
	}

	/**
	 * 加载动态类型广告
	 * @param context
	 * @param heightAdsId 高填充广告Id
	 * @param lowAdsId 低填充广告Id
	 * @param testDeviceId 测试设备Id
	 * @param isReload 是否循环加载
	 * @param onInterstitialAdCallBack 插页类型广告回调
     */
	public static void createDynamicInterstitialAd(Context context,String heightAdsId,String lowAdsId,String testDeviceId, boolean isReload, OnInterstitialAdCallBack onInterstitialAdCallBack) {
		getInterstitialAd(context,heightAdsId,lowAdsId,testDeviceId,isReload,onInterstitialAdCallBack,true);
	}

	/**
	 * Each call makes a new InterstitialAd, picks the primary or fallback id and starts loading;
	 * the listener reloads after close when isReload is set.
	 */
	private static void getInterstitialAd(final Context context, final String heightAdsId, final String lowAdsId, final String testDeviceId, final boolean isReload, final OnInterstitialAdCallBack onInterstitialAdCallBack, final boolean isHeight) {
		final InterstitialAd interstitialAd = new InterstitialAd(context);
		if(onInterstitialAdCallBack!=null){
			// Handed out before loading starts, and again for the fallback ad, so the caller's
			// reference points to the latest attempt.
			onInterstitialAdCallBack.getInterstitialAd(interstitialAd);
		}
		interstitialAd.setAdUnitId(isHeight?heightAdsId:lowAdsId);
		loadAds(context, testDeviceId, interstitialAd);
		interstitialAd.setAdListener(new AdListener() {
			@Override
			public void onAdClosed() {
				super.onAdClosed();
				// Reloads the same ad object so the next show has content, under the same
				// removed-ads check.
				if(isReload){
					loadAds(context, testDeviceId, interstitialAd);
				}
				if(onInterstitialAdCallBack != null){
					onInterstitialAdCallBack.onAdClosed();
				}
			}

			@Override
			public void onAdFailedToLoad(int i) {
				super.onAdFailedToLoad(i);
				// A primary failure with a non-empty fallback id starts a new ad on lowAdsId; the
				// recursion passes isHeight false, so a second failure ends in onAdFailedToLoad.
				if(isHeight && !lowAdsId.isEmpty()){
					getInterstitialAd(context, heightAdsId, lowAdsId, testDeviceId, isReload,onInterstitialAdCallBack,!isHeight);
				}else{
					if(onInterstitialAdCallBack != null){
						onInterstitialAdCallBack.onAdFailedToLoad();
					}
				}
			}

			@Override
			public void onAdLoaded() {
				super.onAdLoaded();
				if(onInterstitialAdCallBack != null){
					onInterstitialAdCallBack.onAdLoaded();
				}
			}

			@Override
			public void onAdLeftApplication() {
				super.onAdLeftApplication();
				if(onInterstitialAdCallBack != null){
					onInterstitialAdCallBack.onAdLeftApplication();
				}
			}

			@Override
			public void onAdOpened() {
				super.onAdOpened();
				if(onInterstitialAdCallBack != null){
					onInterstitialAdCallBack.onAdOpened();
				}
			}

			@Override
			public void onAdClicked() {
				super.onAdClicked();
				if(onInterstitialAdCallBack != null){
					onInterstitialAdCallBack.onAdClicked();
				}
			}

			@Override
			public void onAdImpression() {
				super.onAdImpression();
				if(onInterstitialAdCallBack != null){
					onInterstitialAdCallBack.onAdImpression();
				}
			}
		});
	}

	/**
	 * Skips loading with no context or once ads are removed; an empty test id sends a plain
	 * request and anything else registers it as a test device. Load errors are printed and
	 * dropped.
	 */
	private static void loadAds(Context context, String testDeviceId, InterstitialAd interstitialAd) {
		if(context == null)
			return;
		if(!PromotionSDK.isRemoveAds(context)){
			try{
				AdRequest adRequest = null;
				if(testDeviceId!=null && testDeviceId.isEmpty()) {
					if(interstitialAd != null){
						adRequest = new AdRequest.Builder().build();
						if(adRequest !=null){
							interstitialAd.loadAd(adRequest);
						}
					}
				}else{
					if(interstitialAd != null){
						adRequest = new AdRequest.Builder().addTestDevice(testDeviceId).build();
						if(adRequest!=null){
							interstitialAd.loadAd(adRequest);
						}
					}
				}
			}catch(Exception e){
				e.printStackTrace();
			}
		}
	}

	/**
	 * 创建BannerAd defaultLoader
	 * @param context
	 * @param viewGroup 需要添加广告的容器
	 * @param heightAdsId 高填充广告Id
	 * @param lowAdsId 低填充广告Id
	 * @param testDeviceId 测试设备Id
	 * @param onBannerAdsCallBack Banner广告回调
     */
	public static void createBannerAd(Context context,ViewGroup viewGroup, String heightAdsId,String lowAdsId,String testDeviceId, OnBannerAdsCallBack onBannerAdsCallBack) {
		createBannerAd(context,viewGroup,heightAdsId,lowAdsId,testDeviceId,onBannerAdsCallBack,true,true);
	}

	/**
	 * 创建BannerAd
	 * @param context
	 * @param viewGroup 需要添加广告的容器
	 * @param heightAdsId 高填充广告Id
	 * @param lowAdsId 低填充广告Id
	 * @param onBannerAdsCallBack Banner广告回调
     */
	public static void createBannerAd(Context context,ViewGroup viewGroup, String heightAdsId,String lowAdsId, OnBannerAdsCallBack onBannerAdsCallBack) {
		createBannerAd(context,viewGroup,heightAdsId,lowAdsId,"",onBannerAdsCallBack,true,true);
	}

	/**
	 * 创建BannerAd
	 * @param context
	 * @param viewGroup 需要添加广告的容器
	 * @param heightAdsId 高填充广告Id
	 * @param lowAdsId 低填充广告Id
	 * @param isLoadedAdd 广告是否需要直接添加
	 * @param onBannerAdsCallBack Banner广告回调
     */
	public static void createBannerAd(Context context,ViewGroup viewGroup, String heightAdsId, String lowAdsId, boolean isLoadedAdd, OnBannerAdsCallBack onBannerAdsCallBack) {
		// isLoadedAdd true waits to add the banner until an ad arrives; false adds it to the
		// container before loading.
		createBannerAd(context,viewGroup,heightAdsId,lowAdsId,"",onBannerAdsCallBack,true,isLoadedAdd);
	}

	/**
	 * 创建BannerAd defaultLoader
	 * @param context
	 * @param viewGroup 需要添加广告的容器
	 * @param heightAdsId 高填充广告Id
	 * @param lowAdsId 低填充广告Id
     */
	public static void createBannerAd(Context context,ViewGroup viewGroup, String heightAdsId,String lowAdsId) {
		createBannerAd(context,viewGroup,heightAdsId,lowAdsId,"",null,true,true);
	}

	/**
	 * 创建BannerAd defaultLoader
	 * @param context
	 * @param viewGroup 需要添加广告的容器
	 * @param heightAdsId 高填充广告Id
	 * @param lowAdsId 低填充广告Id
	 * @param testDeviceId 测试设备Id
     */
	public static void createBannerAd(Context context,ViewGroup viewGroup, String heightAdsId,String lowAdsId,String testDeviceId) {
		createBannerAd(context,viewGroup,heightAdsId,lowAdsId,testDeviceId,null,true,true);
	}

	/**
	 * 创建BannerAd defaultLoader
	 * @param context
	 * @param viewGroup 需要添加广告的容器
	 * @param adsId 低填充广告Id
     */
	public static void createBannerAd(Context context,ViewGroup viewGroup, String adsId) {
		// Single-id overloads put the id in lowAdsId and start with isHeight false, so there is no
		// fallback step.
		createBannerAd(context,viewGroup,"",adsId,"",null,false,true);
	}

	/**
	 * 创建BannerAd
	 * @param context
	 * @param viewGroup 需要添加广告的容器
	 * @param adsId 广告Id
	 * @param onBannerAdsCallBack Banner广告回调
     */
	public static void createBannerAd(Context context,ViewGroup viewGroup,String adsId, OnBannerAdsCallBack onBannerAdsCallBack) {
		createBannerAd(context,viewGroup,"",adsId,"",onBannerAdsCallBack,false,true);
	}

	/**
	 * 创建BannerAd
	 * @param context
	 * @param viewGroup 需要添加广告的容器
	 * @param heightAdsId 高填充广告Id
	 * @param lowAdsId 低填充广告Id
	 * @param testDeviceId 设备Id
	 * @param onBannerAdsCallBack Banner广告回调
     */
	private static void createBannerAd(final Context context, final ViewGroup viewGroup, final String heightAdsId, final String lowAdsId, final String testDeviceId, final OnBannerAdsCallBack onBannerAdsCallBack, final boolean isHeight, final boolean isLoadedAdd) {
		// A new AdView per attempt, using SMART_BANNER sizing.
		final AdView banner = new AdView(context);
		banner.setAdSize(AdSize.SMART_BANNER);
		banner.setAdUnitId(isHeight?heightAdsId:lowAdsId);
		loadBanner(context, viewGroup, testDeviceId, isLoadedAdd, banner);
		banner.setAdListener(new AdListener() {
			@Override
			public void onAdClosed() {
				super.onAdClosed();
				if(onBannerAdsCallBack != null){
					onBannerAdsCallBack.onAdClosed();
				}
			}

			@Override
			public void onAdFailedToLoad(int i) {
				super.onAdFailedToLoad(i);
				// Retries once on lowAdsId with a new AdView; with isLoadedAdd true the failed
				// banner never enters the container.
				if(isHeight && !lowAdsId.isEmpty()){
					createBannerAd(context, viewGroup, heightAdsId,lowAdsId,testDeviceId,onBannerAdsCallBack, !isHeight,isLoadedAdd);
				}else{
					if(onBannerAdsCallBack != null){
						onBannerAdsCallBack.onAdFailedToLoad();
					}
				}
			}

			@Override
			public void onAdLeftApplication() {
				super.onAdLeftApplication();
				if(onBannerAdsCallBack != null){
					onBannerAdsCallBack.onAdLeftApplication();
				}
			}

			@Override
			public void onAdOpened() {
				super.onAdOpened();
				if(onBannerAdsCallBack != null){
					onBannerAdsCallBack.onAdOpened();
				}
			}

			@Override
			public void onAdLoaded() {
				super.onAdLoaded();
				if(onBannerAdsCallBack != null){
					onBannerAdsCallBack.onAdLoaded();
				}
				// Replaces the container's children with this banner; with isLoadedAdd false it
				// was added earlier and is added again here.
				if(viewGroup!=null){
					viewGroup.removeAllViews();
					viewGroup.addView(banner);
				}
			}

			@Override
			public void onAdClicked() {
				super.onAdClicked();
				if(onBannerAdsCallBack != null){
					onBannerAdsCallBack.onAdClicked();
				}
			}

			@Override
			public void onAdImpression() {
				super.onAdImpression();
				if(onBannerAdsCallBack != null){
					onBannerAdsCallBack.onAdImpression();
				}
			}
		});
	}

	/**
	 * With ads removed nothing is added or loaded; viewGroup must be non-null when isLoadedAdd is
	 * false, and testDeviceId must be non-null.
	 */
	private static void loadBanner(Context context, ViewGroup viewGroup, String testDeviceId, boolean isLoadedAdd, AdView banner) {
		if(!PromotionSDK.isRemoveAds(context)){
			if(!isLoadedAdd){
				viewGroup.addView(banner);
			}
			if(!testDeviceId.isEmpty()){
				banner.loadAd(new AdRequest.Builder().addTestDevice(testDeviceId).build());
			}else{
				banner.loadAd(new AdRequest.Builder().build());
			}
		}
	}

	/**
	 * Finishes the activity when its package name differs from the expected one, such as a build
	 * under another application id.
	 */
	public static void matchPackName(Activity activity,String packageName) {
		String pkName = activity.getPackageName();
		if(!packageName.equals(pkName)){
			activity.finish();
		}
	}

	//开机显示splash
	public static void showSplashDialog(final Activity activity, final int type, final boolean isOnlyShowFirstTime, final boolean isTopBgVisible, final boolean isAppNameIconVisible, final boolean isTransparentStatusBar, final OnSplashDialogListener onSplashDialogListener){
		// Skips and reports dismissal when a splash was already shown in this process.
		try{
			if(isSplashShowed) {
				if (onSplashDialogListener != null) {
					onSplashDialogListener.onDismiss();
				}
				return;
			}
			// type 1 shows the splash only in EU countries and while is_splash_show_again is true;
			// the listener hears the EU result either way and must be non-null on this path.
			if(type == 1){//欧盟展示
					isEu(activity,new OnEuListener() {
						@Override
						public void isEu(boolean isEu) {
							onSplashDialogListener.isEu(isEu);
							if(isEu && isSplashShowAgain(activity)){
								// Removes a leftover fragment with the same tag first, so only one
								// splash dialog is attached.
								SplashDialog splashDialog = (SplashDialog) activity.getFragmentManager().findFragmentByTag(SplashDialog.TAG);
								if(splashDialog != null){
									activity.getFragmentManager().beginTransaction().remove(splashDialog).commit();
								}
								splashDialog = SplashDialog.newInstance(type,isOnlyShowFirstTime,isTopBgVisible,isAppNameIconVisible,isTransparentStatusBar,true);
								splashDialog.show(activity.getFragmentManager(),SplashDialog.TAG);
								splashDialog.setOnSplashDialogListener(onSplashDialogListener);
							}else{
								onSplashDialogListener.onDismiss();
							}
						}
					});
			}else if(type == 0){
				// type 0: when is_only_show_first_time is already set the splash is skipped and
				// the flag is stored again from isOnlyShowFirstTime; otherwise the splash is
				// shown. Other type values do nothing.
				boolean isShowOnFirstTime = (boolean) SharePareUtils.getParam(activity,"is_only_show_first_time",false);
				if(isShowOnFirstTime){
					if(onSplashDialogListener != null){
						onSplashDialogListener.onDismiss();
					}
					SharePareUtils.setParam(activity,"is_only_show_first_time",isOnlyShowFirstTime);
				}else{
					SplashDialog splashDialog = (SplashDialog) activity.getFragmentManager().findFragmentByTag(SplashDialog.TAG);
					if(splashDialog != null){
						activity.getFragmentManager().beginTransaction().remove(splashDialog).commit();
					}
					splashDialog = SplashDialog.newInstance(type,isOnlyShowFirstTime,isTopBgVisible,isAppNameIconVisible,isTransparentStatusBar,true);
					splashDialog.show(activity.getFragmentManager(),SplashDialog.TAG);
					splashDialog.setOnSplashDialogListener(onSplashDialogListener);
				}
			}
			}catch (Exception e){
				e.printStackTrace();
			}

	}

	/**
	 * 开启splash
	 * @param activity
	 * @param type splash类型
	 * @param isOnlyShowFirstTime
	 * @param isTopBgVisible
	 * @param isAppNameIconVisible
	 * @param isTransparentStatusBar
	 * @param isAutoDismiss 是否自动消失
	 * @param isEnableAlphaAnim 消失时是否设置渐变动画
	 * @param onSplashDialogListener
     */
	public static void showSplashDialog(final Activity activity, final int type, final boolean isOnlyShowFirstTime, final boolean isTopBgVisible, final boolean isAppNameIconVisible, final boolean isTransparentStatusBar, final boolean isAutoDismiss, final boolean isEnableAlphaAnim, final OnSplashDialogListener onSplashDialogListener){
		// Like the previous overload, but isAutoDismiss gates both the early return for an already
		// shown splash and the dismiss callback on the skip path, and the EU splash also gets
		// isEnableAlphaAnim.
		if(activity == null){
			return;
		}
		try{
			if(isAutoDismiss && isSplashShowed) {
				if (onSplashDialogListener != null) {
					onSplashDialogListener.onDismiss();
				}
				return;
			}
			if(type == 1){//欧盟展示
				isEu(activity,new OnEuListener() {
					@Override
					public void isEu(boolean isEu) {
						onSplashDialogListener.isEu(isEu);
						if(isEu && isSplashShowAgain(activity)){
							SplashDialog splashDialog = (SplashDialog) activity.getFragmentManager().findFragmentByTag(SplashDialog.TAG);
							if(splashDialog != null){
								activity.getFragmentManager().beginTransaction().remove(splashDialog).commit();
							}
							splashDialog = SplashDialog.newInstance(type,isOnlyShowFirstTime,isTopBgVisible,isAppNameIconVisible,isTransparentStatusBar,isAutoDismiss,isEnableAlphaAnim);
							splashDialog.show(activity.getFragmentManager(),SplashDialog.TAG);
							splashDialog.setOnSplashDialogListener(onSplashDialogListener);
						}else{
							onSplashDialogListener.onDismiss();
						}
					}
				});
			}else if(type == 0){
				boolean isShowOnFirstTime = (boolean) SharePareUtils.getParam(activity,"is_only_show_first_time",false);
				if(isShowOnFirstTime){
					if(isAutoDismiss && onSplashDialogListener != null){
						onSplashDialogListener.onDismiss();
					}
					SharePareUtils.setParam(activity,"is_only_show_first_time",isOnlyShowFirstTime);
				}else{
					SplashDialog splashDialog = (SplashDialog) activity.getFragmentManager().findFragmentByTag(SplashDialog.TAG);
					if(splashDialog != null){
						activity.getFragmentManager().beginTransaction().remove(splashDialog).commit();
					}
					splashDialog = SplashDialog.newInstance(type,isOnlyShowFirstTime,isTopBgVisible,isAppNameIconVisible,isTransparentStatusBar,isAutoDismiss);
					splashDialog.show(activity.getFragmentManager(),SplashDialog.TAG);
					splashDialog.setOnSplashDialogListener(onSplashDialogListener);
				}
			}
		}catch (Exception e){
			e.printStackTrace();
		}
	}

	/**
	 * 开启自定义splash
	 * @param activity
     */
	public static void showSplash(Activity activity) {
		showSplash(activity, null);
	}

	/**
	 * 开启自定义splash
	 * @param activity
	 */
	public static void showSplash(Activity activity, SplashParams splashParams) {
		// Default parameters: type 0, not limited to the first start.
		splashParams = splashParams == null ? new SplashParams.Builder().splashType(0).isShowOnFirstTime(false).build() : splashParams;
		try {
			final Intent intent = new Intent(activity, SplashScreenActivity.class);
			intent.putExtra("splash_params",splashParams);
			// Started for a result so the calling activity receives one when the splash closes;
			// the zero transitions make it appear without animation.
			activity.startActivityForResult(intent, 7);
			activity.overridePendingTransition(0, 0);
		} catch (ActivityNotFoundException e) {
			Log.e("PromotionSDK", "e=" + e.getMessage());
		}
	}

	//判断当前是否为欧盟地区
	public static void isEu(Context context, OnEuListener onEuListener){
		// Compares the default locale's three-letter country code, such as DEU, with the
		// eu_country list; any failure, such as a locale with no three-letter code, counts as EU.
		try{
			List<String> euCountry = new ArrayList<String>(Arrays.asList(context.getResources().getStringArray(R.array.eu_country)));  //欧盟国家代号
			String country = Locale.getDefault().getISO3Country(); //获取国家名称
			onEuListener.isEu(euCountry.contains(country));
		}catch (Exception e){
			e.printStackTrace();
			onEuListener.isEu(true);
		}
	}

	/**
	 * Requires an active network that reports both isConnected and the CONNECTED state; no active
	 * network gives false.
	 */
	public static boolean isNetworkConnected(Context context){
		ConnectivityManager connectivityManager = (ConnectivityManager)context.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo networkInfo = connectivityManager.getActiveNetworkInfo();
		return (networkInfo != null && networkInfo.isConnected()) && (networkInfo.getState() == NetworkInfo.State.CONNECTED);
	}

	/**
	 * Defaults to true when the flag was never stored.
	 */
	public static boolean isSplashShowAgain(Context context){
		return (boolean) SharePareUtils.getParam(context,"is_splash_show_again",true);
	}

	/**
	 * Shares the is_only_show_first_time flag with the type 0 splash path.
	 */
	public static boolean isSplashOnFirstTime(Context context){
		return (boolean) SharePareUtils.getParam(context,"is_only_show_first_time",false);
	}

	//设置首次开机问题
	public static void setSplashOnFirstTime(Context context, boolean isShowOnFirstTime){
		SharePareUtils.setParam(context,"is_only_show_first_time",isShowOnFirstTime);
	}

	//是否满足显示splash判断条件
	public static boolean shouldShowSplash(Context context, boolean isShowOnFirstTime){
		return !(isShowOnFirstTime && isSplashOnFirstTime(context));
	}
}
