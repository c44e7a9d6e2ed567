package com.drarilia.photoeditorpro;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.drarilia.photoeditorpro.filter.FilterState;
import com.drarilia.photoeditorpro.tools.ImageTools;
import com.drarilia.photoeditorpro.tools.ShareProvider;

import java.io.File;

/**
 * Shown after MainEditorActivity saved an edited picture in the photo-editor flow. Extras:
 * "path" (the saved file) and "originalPath" (the picture the edit started from). Share sends the
 * saved file to another app; home opens the home screen; back returns to the screen the editor was
 * opened from, as leaving the editor does.
 */
public class SaveDoneActivity extends AppCompatActivity implements View.OnClickListener {

    private String path;
    private String originalPath;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_save_done);

        path = getIntent().getStringExtra("path");
        originalPath = getIntent().getStringExtra("originalPath");

        TextView pathView = findViewById(R.id.save_done_path);
        pathView.setText(path);

        ImageView imageView = findViewById(R.id.save_done_image);
        Bitmap preview = decodePreview(path, 1080);
        if (preview != null) {
            imageView.setImageBitmap(preview);
        }
        findViewById(R.id.save_done_back).setOnClickListener(this);
        findViewById(R.id.save_done_home).setOnClickListener(this);
        findViewById(R.id.save_done_share).setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.save_done_share) {
            ImageTools.shareImage(this, -1, ShareProvider.getShareUri(new File(path)), path);
        } else if (v.getId() == R.id.save_done_home) {
            CameraRouter.getInstance().onActivityCreated(this);
        } else {
            onBackPressed();
        }
    }

    @Override
    public void onBackPressed() {
        CameraRouter.getInstance().navigateTo(this, FilterState.lastFilterName, null);
    }

    // Decodes the saved file scaled down by powers of two until its longer side fits maxSide.
    private static Bitmap decodePreview(String file, int maxSide) {
        if (file == null) {
            return null;
        }
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(file, options);
        int sample = 1;
        while (Math.max(options.outWidth, options.outHeight) / sample > maxSide) {
            sample *= 2;
        }
        options.inJustDecodeBounds = false;
        options.inSampleSize = sample;
        return BitmapFactory.decodeFile(file, options);
    }
}
