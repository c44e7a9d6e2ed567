package com.drarilia.photoeditorpro;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.widget.ImageView;
import android.widget.TextView;

/**
 * Shown after MainEditorActivity saved an edited picture in the photo-editor flow. Extras:
 * "path" (the saved file) and "originalPath" (the picture the edit started from).
 */
public class SaveDoneActivity extends AppCompatActivity {

    private String path;
    private String originalPath;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_save_done);

        path = getIntent().getStringExtra("path");
        originalPath = getIntent().getStringExtra("originalPath");

        TextView pathView = (TextView) findViewById(R.id.save_done_path);
        pathView.setText(path);

        ImageView imageView = (ImageView) findViewById(R.id.save_done_image);
        Bitmap preview = decodePreview(path, 1080);
        if (preview != null) {
            imageView.setImageBitmap(preview);
        }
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
