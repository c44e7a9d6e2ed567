/*
 * Trims the video at the path from the intent with K4LVideoTrimmer, capped by the given maximum
 * duration. When trimming yields a file, a SannerClient connects a MediaScannerConnection and
 * scans it, while a wait dialog is shown whose negative button closes the screen. When the scan
 * completes, the callback is posted to the main-thread handler, which dismisses the dialog, sends
 * a "refresh" home event with the scanned URI and finishes. Cancelling trimming dismisses any
 * dialog and finishes right away.
 */
package picture.image.photo.gallery.folder;

import android.content.DialogInterface;
import android.media.MediaScannerConnection;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.Nullable;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;

import java.io.File;

import life.knowledge4.videotrimmer.K4LVideoTrimmer;
import life.knowledge4.videotrimmer.interfaces.OnTrimVideoListener;

import picture.image.photo.gallery.folder.dialogs.AlertDialogFragment;
import picture.image.photo.gallery.folder.dialogs.DialogUtil;
import picture.image.photo.gallery.folder.utils.CCGUtils;

public class TrimActivity extends AppCompatActivity {

    /**
     * Intent extra keys for the source video path and for the maximum trim length.
     */
    public static final String MEDIA_ITEM_PATH = "media_item_path";
    public static final String MEDIA_ITEM_MAX = "media_time_max";

    private AlertDialogFragment dialogFrag;

    private MediaScannerConnection mConn;
    private Handler mHandler;

    private static final String PATH = "VideoTrimmer";

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.layout_trim);

        String path = getIntent().getStringExtra(MEDIA_ITEM_PATH);
        // The maximum defaults to 100 when the extra is absent.
        int max = getIntent().getIntExtra(MEDIA_ITEM_MAX,100);

        Log.d("TrimActivity",path);

        mHandler = new Handler();

        K4LVideoTrimmer videoTrimmer = findViewById(R.id.timeLine);
        if (videoTrimmer != null) {
            videoTrimmer.setVideoURI(Uri.parse(path));
            videoTrimmer.setDestinationPath(new File(path).getPath());
            // Non-positive limits become 1; for example, 0 or -5 is passed as 1.
            videoTrimmer.setMaxDuration(max <= 0 ? 1 : max);
            videoTrimmer.setOnTrimVideoListener(new OnTrimVideoListener() {
                @Override
                public void getResult(final Uri uri) {
                    // The client keeps the trimmed file's path for scanning once the scanner
                    // connects.
                    SannerClient mClient = new SannerClient(uri.getPath());

                    // mConn is assigned before connect because onMediaScannerConnected reads it to
                    // start the scan.
                    mConn = new MediaScannerConnection(getApplicationContext(),mClient);
                    mConn.connect();


                    // runOnUiThread makes sure the dialog is built on the main thread, whatever
                    // thread delivered the result.
                    TrimActivity.this.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            View dialogView = LayoutInflater.from(TrimActivity.this).inflate(R.layout.dialog_cut, null);

                            dialogFrag = DialogUtil.showAlertDialog(TrimActivity.this, getResources().getString(R.string.dialog_wait), dialogView, new AlertDialogFragment.DialogOnClickListener() {



                                @Override
                                public void onNegativeClick(DialogInterface dialog) {
                                    if (dialogFrag != null) {
                                        dialogFrag.dismiss();
                                    }
                                    finish();
                                }
                            });
                        }
                    });
                }

                @Override
                public void cancelAction() {
                    if (dialogFrag != null) {
                        dialogFrag.dismiss();
                    }
                    finish();
                }
            });
        }
    }

    /**
     * Final step after a scan: closes the wait dialog, announces the new media URI with a
     * "refresh" home event and leaves the screen.
     */
    private void ifSetRingType(Uri uri) {
        if (dialogFrag != null) {dialogFrag.dismiss();}
        CCGUtils.sendHomeEvent("refresh",uri);
        finish();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (dialogFrag != null) {
            // The state-loss variant is used because onDestroy can run after the activity state
            // has been saved.
            dialogFrag.dismissAllowingStateLoss();
            dialogFrag = null;
        }
    }

    /**
     * Scans one file path through mConn and forwards the resulting URI to ifSetRingType on the
     * main thread.
     */
    class SannerClient implements MediaScannerConnection.MediaScannerConnectionClient{

        private String path;

        public SannerClient(){
        }

        public SannerClient(String _path){
            this.path=_path;
        }

        @Override
        public void onMediaScannerConnected() {
            Log.d("SannerClient","scanfile");
            if (mConn != null) {
                mConn.scanFile(path,null);
            }
        }

        @Override
        public void onScanCompleted(String path, final Uri uri) {
            Log.d("SannerClient","scancomplete");
            // mHandler was created on the main thread in onCreate, so ifSetRingType runs there.
            mHandler.post(new Runnable() {

                @Override
                public void run() {
                    ifSetRingType(uri);
                    Log.e("nsc","onScanCompleted");

                }
            });
            // The connection is closed and cleared once its single file has been scanned.
            mConn.disconnect();
            mConn=null;
        }
    }

}
