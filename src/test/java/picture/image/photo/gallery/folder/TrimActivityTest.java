/*
 * Drives the trimmer screen on a camera-folder video through its confirm button and checks the
 * result: the activity closes, the file is rewritten with the same bytes, and a refresh HomeEvent
 * on the default EventBus carries a video content uri whose row points at that file.
 */
package picture.image.photo.gallery.folder;

import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Environment;
import android.provider.MediaStore;

import com.drarilia.photoeditorpro.run.AppDriver;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.nio.file.Files;

import picture.image.photo.gallery.folder.event.HomeEvent;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

/** The video trimmer screen, started by the host with a video of the camera folder. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-hdpi")
public class TrimActivityTest {
    /**
     * Bytes written as clip.mp4 and later compared byte for byte with the saved video.
     */
    private static final byte[] VIDEO = {0, 0, 0, 24, 'f', 't', 'y', 'p', 'm', 'p', '4', '2'};

    /**
     * Keeps the uri of the last HomeEvent tagged "refresh"; it stays null if none is posted.
     */
    public static class Refresh {
        Uri uri;

        @Subscribe
        public void on(HomeEvent event) {
            if ("refresh".equals(event.getTag())) {
                uri = event.getUri();
            }
        }
    }

    @Test
    public void saveWritesTheVideoToItsDestinationAndPostsTheScannedUri() throws Exception {
        File photos = Files.createTempDirectory("photos").toFile();
        Files.write(new File(photos, "clip.mp4").toPath(), VIDEO);
        // A fixed past timestamp, so the check after saving can show the file was written again.
        new File(photos, "clip.mp4").setLastModified(1709280000000L);
        AppDriver driver = new AppDriver(null, photos);
        File video = new File(Environment.getExternalStorageDirectory(), "DCIM/Camera/clip.mp4");
        Refresh refresh = new Refresh();
        // Registered before the screen starts, so an event posted during the save is caught; the
        // finally block unregisters it even when an assertion fails.
        EventBus.getDefault().register(refresh);
        try {
            driver.start(new Intent(RuntimeEnvironment.getApplication(), TrimActivity.class)
                    .putExtra(TrimActivity.MEDIA_ITEM_PATH, video.getPath()));
            // The dialog's positive button confirms the save.
            driver.step("click android:button1");
            driver.step("wait 300");
            // No front activity means the trimmer finished itself after saving.
            assertNull(driver.front());
            assertTrue(video.lastModified() > 1709280000000L);
            assertArrayEquals(VIDEO, Files.readAllBytes(video.toPath()));
            // Looks up the posted uri's file path, which must be the saved video's.
            try (Cursor c = RuntimeEnvironment.getApplication().getContentResolver().query(refresh.uri,
                    new String[]{MediaStore.Video.Media.DATA}, null, null, null)) {
                assertTrue(refresh.uri.toString().startsWith(MediaStore.Video.Media.EXTERNAL_CONTENT_URI.toString()));
                assertTrue(c.moveToFirst());
                assertEquals(video.getPath(), c.getString(0));
            }
        } finally {
            EventBus.getDefault().unregister(refresh);
            driver.closeAll();
        }
    }
}
