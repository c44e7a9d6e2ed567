package picture.image.photo.gallery.folder.utils;

import android.app.Activity;
import android.content.ComponentName;
import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.Build;
import android.os.IBinder;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;

import java.io.File;

import picture.image.photo.gallery.folder.MediaSaveService;

/**
 * Binding to MediaSaveService and status bar set-up shared by the gallery screens.
 */
public class ServiceUtil {

    private static MediaSaveService sMediaSaveService;
    private static ServiceConnection sConnection;

    public static void BindService(Context context, Intent intent) {
        if (sConnection == null) {
            sConnection = new ServiceConnection() {
                @Override
                public void onServiceConnected(ComponentName name, IBinder service) {
                    if (service instanceof MediaSaveService.LocalBinder) {
                        sMediaSaveService = ((MediaSaveService.LocalBinder) service).getService();
                    }
                }

                @Override
                public void onServiceDisconnected(ComponentName name) {
                    sMediaSaveService = null;
                }
            };
        }
        context.bindService(intent, sConnection, Context.BIND_AUTO_CREATE);
    }

    public static void UnBindService(Context context) {
        if (sConnection != null) {
            try {
                context.unbindService(sConnection);
            } catch (IllegalArgumentException ignored) {
                // not bound
            }
        }
        sMediaSaveService = null;
    }

    /**
     * Gives the fake status bar view the height of the system status bar and lets the content
     * draw under a translucent status bar (Lollipop on); below that the view is hidden.
     */
    public static void initStateBar(Activity activity, View stateBar) {
        if (activity == null || stateBar == null) return;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            activity.getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
            int height = 0;
            int resId = activity.getResources().getIdentifier("status_bar_height", "dimen", "android");
            if (resId > 0) height = activity.getResources().getDimensionPixelSize(resId);
            ViewGroup.LayoutParams lp = stateBar.getLayoutParams();
            if (lp != null) {
                lp.height = height;
                stateBar.setLayoutParams(lp);
            }
            stateBar.setVisibility(View.VISIBLE);
        } else {
            stateBar.setVisibility(View.GONE);
        }
    }

    /**
     * Registers a captured photo file with the media store off the main thread; through the bound
     * service when there is one.
     */
    public static void saveCapturePhotoBackground(File file, MediaSaveService.OnMediaSavedListener listener,
                                                  ContentResolver resolver) {
        if (sMediaSaveService != null) {
            sMediaSaveService.saveCapturePhoto(file, listener, resolver);
        } else {
            MediaSaveService.saveCapturePhotoTask(file, listener, resolver);
        }
    }
}
