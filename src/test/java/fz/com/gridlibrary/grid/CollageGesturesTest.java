/*
 * Two tests cover the collage screen. The first starts GridEditActivity with two MediaStore image
 * URIs under "result_multi_pick" and waits for the first cell's photo. It then applies a drag, a
 * pinch and a two-finger turn at that cell's centre, reading each effect from the cell's image
 * matrix. The second feeds fixed point pairs to GridEditView.calculateRotateDegrees. Gestures go
 * to grid_edit_container, whose first child is the grid, whose first child is the checked cell.
 */
package fz.com.gridlibrary.grid;

import android.content.ContentUris;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.net.Uri;
import android.provider.MediaStore;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.drarilia.photoeditorpro.run.AppDriver;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.file.Files;
import java.util.ArrayList;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/** Gestures on a cell of the collage screen (GridEditView, EditImageView) and the angle rule they use. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-hdpi")
public class CollageGesturesTest {

    @Test
    public void dragPinchAndTwoFingerTurnMoveScaleAndRotateTheTouchedCellsPhoto() throws Exception {
        File dir = Files.createTempDirectory("photos").toFile();
        // Two plain 40 x 30 JPEGs go into the folder given to the driver; their pixels are never
        // checked.
        Bitmap bitmap = Bitmap.createBitmap(40, 30, Bitmap.Config.ARGB_8888);
        for (int i = 0; i < 2; i++) {
            try (FileOutputStream out = new FileOutputStream(new File(dir, "p" + i + ".jpg"))) {
                bitmap.compress(Bitmap.CompressFormat.JPEG, 95, out);
            }
        }
        AppDriver driver = new AppDriver(null, dir);
        ArrayList<Uri> uris = new ArrayList<>();
        uris.add(ContentUris.withAppendedId(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, 1));
        uris.add(ContentUris.withAppendedId(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, 2));
        driver.start(new Intent(RuntimeEnvironment.getApplication(), GridEditActivity.class).putExtra("result_multi_pick", uris));
        driver.step("wait 500");
        ViewGroup grid = (ViewGroup) ((ViewGroup) driver.view("grid_edit_container")).getChildAt(0);
        ImageView cell = (ImageView) grid.getChildAt(0);
        // Polls every 100 ms, at most 50 times or 5 s, and stops as soon as the cell has a
        // drawable, because the gestures need a photo in place.
        for (int k = 0; k < 50 && cell.getDrawable() == null; k++) {
            driver.step("wait 100");
        }
        // Grid offset plus cell offset plus half the cell size gives the cell's centre in
        // grid_edit_container's coordinates, the view the gestures are sent to.
        int x = grid.getLeft() + cell.getLeft() + cell.getWidth() / 2;
        int y = grid.getTop() + cell.getTop() + cell.getHeight() / 2;
        float[] before = values(cell);
        driver.step("drag grid_edit_container " + x + " " + y + " " + (x + 40) + " " + y);
        // The 40-pixel drag must shift the photo's X translation by 40, within 1 pixel.
        assertEquals(before[Matrix.MTRANS_X] + 40, values(cell)[Matrix.MTRANS_X], 1);
        driver.step("pinch grid_edit_container " + x + " " + y + " 300 450");
        // the platform's scale detector starts once the fingers moved past its slop, so the photo grows by less than 1.5
        assertTrue(values(cell)[Matrix.MSCALE_X] / before[Matrix.MSCALE_X] > 1.2);
        // The start and end spans are both 300, so only the trailing 30 degrees of turn should
        // show in the matrix.
        driver.step("pinch grid_edit_container " + x + " " + y + " 300 300 30");
        float[] turned = values(cell);
        // A matrix with scale s and angle θ holds s·cosθ in MSCALE_X and s·sinθ in MSKEW_Y, so
        // atan2 cancels the scale: at s 1.4 and 30 degrees, atan2(0.70, 1.21) gives 30.
        assertEquals(30, Math.toDegrees(Math.atan2(turned[Matrix.MSKEW_Y], turned[Matrix.MSCALE_X])), 1);
        driver.closeAll();
    }

    private static float[] values(ImageView cell) {
        float[] v = new float[9];
        cell.getImageMatrix().getValues(v);
        return v;
    }

    @Test
    public void turnAngleIsZeroForLevelFingersAndNinetyForPerpendicularLines() {
        assertEquals(0, GridEditView.calculateRotateDegrees(0, 0, 10, 0, 0, 0, 10, 0), 0.01);
        assertEquals(5.71, GridEditView.calculateRotateDegrees(0, 0, 10, 0, 0, 0, 10, 1), 0.01);
        assertEquals(90, GridEditView.calculateRotateDegrees(0, 0, 10, 10, 0, 0, 10, -10), 0.01);
    }
}
