/*
 * Static helpers for the capture path: storage checks, scaling a captured bitmap to a preset size
 * that matches the preview's aspect ratio, writing a bitmap to a file, and tagging its EXIF make.
 * saveBitmap and saveBitmapToDefaultDir fill in a default directory and file name, then hand off
 * to saveBitmapToFile. saveBitmapToFile reports failures as message codes on the given Handler,
 * which CameraHandler handles. scaleBitmap retries at smaller sizes after OutOfMemoryError and
 * recycles the source once scaling succeeds.
 */
package com.drarilia.selfiecamera.app.helper;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.PaintFlagsDrawFilter;
import android.graphics.Rect;
import android.media.ExifInterface;
import android.os.Environment;
import android.os.Handler;
import android.os.StatFs;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

import com.drarilia.common.app.AppContext;
import com.drarilia.common.util.StoragePaths;
import com.drarilia.selfiecamera.app.camera.config.CameraConstants;

public class ImageUtils {

    public static boolean isExternalStorageMounted() {
        // 外部磁盘检测
        String state = Environment.getExternalStorageState();
        // Only MEDIA_MOUNTED counts as mounted, so a read-only mount returns false.
        if (state.equals(Environment.MEDIA_MOUNTED)) {
            return true;
        } else {
            return false;
        }
    }

    /**
     * miniSpace is in whole megabytes. The method returns true when storage is not mounted or the
     * query throws, so saving is not blocked in those cases.
     */
    public static boolean hasEnoughSpace(int miniSpace) {
        try {
            //外部磁盘检测空间
            String state = Environment.getExternalStorageState();
            if (state.equals(Environment.MEDIA_MOUNTED)) {
                File path = Environment.getExternalStorageDirectory();
                StatFs stat = new StatFs(path.getPath());
                long blockSize = stat.getBlockSize();
                long availableBlocks = stat.getAvailableBlocks();
                // Converts bytes to megabytes with integer division: 2,000,000 blocks of 4096
                // bytes give 7812 MB.
                long maniSpace = availableBlocks * blockSize / 1024 / 1024;
                if (miniSpace <= maniSpace) {
                    return true;
                } else {
                    return false;
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        return true;
    }

    private static final int[] PRESET_SIZES = {2560, 2048, 1920, 1600, 1440, 1080, 1024, 960, 720, 640, 480, 320};

    /**
     * A sizeIdx of -1 picks a preset from the source size; oomCnt counts the retries made after
     * OutOfMemoryError.
     */
    public static Bitmap scaleBitmap(Bitmap src, Rect viewRect, int sizeIdx, int oomCnt, Handler handler) {
        float ratio = viewRect != null ? 1.0f * viewRect.width() / viewRect.height() : 1.0f;

        if (src == null || src.isRecycled()) {
            return null;
        }

        // 原图与预览视图的宽高比一致时，不需要scale；
        float srcRatio = 1.0f * src.getWidth()/src.getHeight();
        // Returns src itself, without recycling it, when its ratio exactly equals the 3:4 or 9:16
        // constant and matches the view ratio within 0.00001.
        if (ratio != 1.0f && (srcRatio == CameraConstants.RATIO_3_4 || srcRatio == CameraConstants.RATIO_9_16) && Math.abs(srcRatio - ratio) < 0.00001) {
            return src;
        }

        // After four OutOfMemoryErrors, or once the index runs past the smallest preset, returns
        // null and leaves src intact.
        if(oomCnt == 4 || sizeIdx > PRESET_SIZES.length - 1) {
            return null;
        }

        Bitmap thumb = null;
        if(sizeIdx == -1) {
            int target = Math.max(src.getWidth(), src.getHeight());
            sizeIdx = PRESET_SIZES.length - 1;
            // Picks the largest preset that does not exceed the longer edge: 4000 px gives 2560
            // and 1000 px gives 960, while anything under 320 keeps the smallest preset.
            for(int i = 0; i < PRESET_SIZES.length; i++) {
                if(target >= PRESET_SIZES[i]) {
                    sizeIdx = i;
                    break;
                }
            }
        }

        int height = PRESET_SIZES[sizeIdx];
        // The preset sets the output height, and the width follows the view ratio, truncated, so
        // 2560 at a ratio of 0.75 gives 1920.
        int width = (int)(height * ratio);
        if(ratio == 1.0f) {
            width = height;
        }
        try {
            thumb = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
            Matrix scaler = new Matrix();
            float ratioX = width * 1.0f / src.getWidth();
            float ratioY = height * 1.0f / src.getHeight();
            // The larger factor fills both sides, cropping from the top-left; 3000x4000 drawn into
            // 1920x2560 scales by 0.64.
            float scale = Math.max(ratioX, ratioY);
            scaler.postScale(scale, scale);

            float trans = 0f;
            if(viewRect != null && viewRect.top > 0) {
                // Shifts the image up by the view's top offset, rescaled to the output width: a
                // top of 100 on a 1080-wide view drawn into a 1920-wide output gives 177.
                trans = (int)(viewRect.top * (1.0f * width/viewRect.width()));
            }
            scaler.postTranslate(0, -trans);

            Canvas canvas = new Canvas(thumb);
            canvas.setDrawFilter(new PaintFlagsDrawFilter(0, Paint.ANTI_ALIAS_FLAG | Paint.FILTER_BITMAP_FLAG));
            Paint paint = new Paint();
            paint.setAntiAlias(true); //抗锯齿
            paint.setFilterBitmap(true); //对位图进行滤波处理
            canvas.drawBitmap(src, scaler, paint);
        } catch (OutOfMemoryError e) {
            e.printStackTrace();
            recycleBitmap(thumb);
            // 内存不足时，缩小尺寸后重试
            int newSize = sizeIdx + 2;
            // Skips two presets per retry. Starting at index 0 with oomCnt 0, attempts run at
            // indices 0, 2, 4 and 6, and then index 8 with oomCnt 4 returns null.
            return scaleBitmap(src, viewRect, newSize, oomCnt + 1, handler);
        }

        // src is recycled only on success, so callers must work with the returned bitmap
        // afterwards.
        recycleBitmap(src);
        return thumb;
    }

    public static void recycleBitmap(Bitmap bitmap) {
        if (bitmap != null && !bitmap.isRecycled()) {
            bitmap.recycle();
        }
    }

    public static String saveBitmap(Bitmap orgBitmap, String filePath, Handler handler, boolean recycle) {
        // Always saves as JPEG under a generated name, into filePath or into the default directory
        // when filePath is null.
        return saveBitmapToDefaultDir(orgBitmap, handler, recycle, filePath, null);
    }

    public static String saveBitmapToDefaultDir(Bitmap orgBitmap, Handler handler,
                                         boolean recycle, String filePath, String fileName) {
        String DEFAULT_PATH = StoragePaths.getSaveDir(AppContext.getContext());
        // Names are unique only per millisecond, so a second save in the same millisecond replaces
        // the earlier file.
        String DEFAULT_NAME = "SC_Time_" + System.currentTimeMillis() + ".jpg";
        filePath = filePath != null ? filePath : DEFAULT_PATH;
        fileName = fileName != null ? fileName : DEFAULT_NAME;

        return ImageUtils.saveBitmapToFile(orgBitmap, filePath, fileName, Bitmap.CompressFormat.JPEG, handler, recycle);
    }

    public static String saveBitmapToFile(Bitmap orgBitmap, String filePath, String fileName, Bitmap.CompressFormat format,
                                final Handler handler, boolean recycle) {
        // handler must be non-null, because failures post 9 (not mounted), 10 (under 10 MB free)
        // or 12 (IOException) before returning null.
        if (!ImageUtils.isExternalStorageMounted()) {
            handler.sendEmptyMessage(9);
            return null;
        }
        if (!ImageUtils.hasEnoughSpace(10)) {
            handler.sendEmptyMessage(10);
            return null;
        }
        String fullFilePath = null;

        FileOutputStream out = null;
        try {
            File dir = new File(filePath);
            if (!dir.exists()) {
                // If the directory cannot be created, createNewFile below throws and code 12 is
                // posted.
                dir.mkdirs();
            }

            File targetFile = new File(filePath, fileName);
            if (targetFile.exists()) {
                targetFile.delete();
            }
            targetFile.createNewFile();

            if (targetFile.isFile()) {
                targetFile.canWrite();
            }
            out = new FileOutputStream(targetFile);
            orgBitmap.compress(format, 95, out);

            fullFilePath = targetFile.getAbsolutePath();
        } catch (IOException e) {
            e.printStackTrace();
            handler.sendEmptyMessage(12);
            return null;
        } finally {
            // Runs on both success and failure, so with recycle set the bitmap is gone even when
            // null is returned.
            if (recycle) {
                recycleBitmap(orgBitmap);
            }

            if (out != null) {
                try {
                    out.flush();
                    out.close();
                } catch (Exception e){
                    e.printStackTrace();
                }
            }
        }

        return fullFilePath;
    }

    /**
     * Stamps a fixed make tag into the file's EXIF data; read or write errors are printed and
     * swallowed.
     */
    public static void setExifMake(String path) {
        ExifInterface exifInterface = null;
        try {
            exifInterface = new ExifInterface(path);
            exifInterface.setAttribute(ExifInterface.TAG_MAKE, "DemoLabs/SelfieCamera");
            exifInterface.saveAttributes();
        } catch (IOException e) {
            e.printStackTrace();
        }
    }
}
