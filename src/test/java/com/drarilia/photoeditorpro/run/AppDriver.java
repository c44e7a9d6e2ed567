/*
 * A harness that runs the app's activities under Robolectric as a device would. The constructor
 * resets the process-wide storage folder and Glide's static caches, grants permissions, and fakes
 * two cameras, a store app and mounted storage holding the given photos; start then launches the
 * first activity. step parses a line into a click, item pick, touch, key, dialog button, picker
 * answer or wait, then runs settle. settle idles the main looper, launches the app's own
 * activities that were started, records outside intents, and removes finished activities, passing
 * results back to the caller on the stack. After every step, report prints the front activity, the
 * events gathered, new toasts, dialogs, popups and files written to storage, rethrows a background
 * crash, and saves a numbered PNG when an output folder was given.
 */
package com.drarilia.photoeditorpro.run;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.ClipData;
import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.hardware.Camera;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;
import android.os.SystemClock;
import android.provider.MediaStore;
import android.support.design.widget.NavigationView;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.view.KeyEvent;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewConfiguration;
import android.view.WindowManagerGlobal;
import android.widget.AbsListView;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.drarilia.device.CameraStandIn;
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.cache.DiskLruCacheWrapper;
import com.drarilia.device.MediaStoreStandIn;
import com.drarilia.device.SurfaceStandIn;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowCamera;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowPackageManager;
import org.robolectric.shadows.ShadowStatFs;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.UncheckedIOException;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.StandardCopyOption;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Comparator;
import java.util.List;
import java.util.stream.Stream;

import static org.robolectric.Shadows.shadowOf;

/**
 * Drives the app under Robolectric as a person would: starts the launcher (or a named activity),
 * follows the activities the app starts, and carries out steps, one a line (see README).
 * After each step it prints the activity in front, any new toast and dialog, and saves a PNG.
 */
public class AppDriver {
    /**
     * One folder for the whole process, shared by every AppDriver. It is emptied on each
     * construction and deleted by a shutdown hook.
     */
    private static Path storage;
    /**
     * The intent of the first start call, which the restart step starts again.
     */
    private Intent firstStart;
    /**
     * Controllers of the open activities, oldest first; the last one is the front.
     */
    private final List<ActivityController<? extends Activity>> stack = new ArrayList<>();
    private final File outDir;
    /**
     * Everything report has printed, kept for tests to search.
     */
    private final StringBuilder log = new StringBuilder();
    /**
     * Notes gathered during a step (opened, closed, results, intents, files), which report prints
     * and then clears.
     */
    private final StringBuilder events = new StringBuilder();
    /**
     * Intents that did not resolve to one of the app's own activities, in the order settle met
     * them.
     */
    private final List<Intent> sent = new ArrayList<>();
    /**
     * Set from any thread by the default uncaught exception handler; volatile so that report, on
     * the test thread, sees it.
     */
    private volatile Throwable crash;
    /**
     * The bitmap drawFrame draws into, made again only when the decor's size changes.
     */
    private Bitmap frame;
    /**
     * How many toasts have already been reported, so only a newer one is printed.
     */
    private int toastCount;
    /**
     * Numbers the PNGs in the order they are taken.
     */
    private int shotCount;
    /**
     * True only while restart closes every screen, so the last screen closing reports no result to
     * the host.
     */
    private boolean restarting;
    /**
     * Time from which files count as newly written; report moves it forward at each scan.
     */
    private long storageScan;

    public AppDriver(File outDir, File photoDir) throws Exception {
        this.outDir = outDir;
        if (outDir != null) {
            outDir.mkdirs();
            // Old PNGs are removed so the folder holds only this run's pictures.
            for (File old : outDir.listFiles((dir, name) -> name.endsWith(".png"))) {
                old.delete();
            }
        }
        // The shared storage is one folder, as /sdcard is on a phone: the public folders (DCIM, Pictures) lie in it,
        // and it stays the same folder (emptied) for every start in this process, since the app keeps its paths in statics.
        if (storage == null) {
            Path made = Files.createTempDirectory("storage");
            Runtime.getRuntime().addShutdownHook(new Thread(() -> delete(made, true)));
            storage = made;
        }
        delete(storage, false);
        // The app's process and data start anew: Glide keeps no pictures of an earlier start (its caches, a memory
        // cache and a disk cache in the first start's folder, are keyed by uri and live in statics).
        ReflectionHelpers.callStaticMethod(Glide.class, "tearDown");
        ReflectionHelpers.setStaticField(DiskLruCacheWrapper.class, "wrapper", null);
        ShadowEnvironment.setExternalStorageDirectory(storage);
        ShadowEnvironment.setExternalStoragePublicDirectory(storage);
        Robolectric.setupContentProvider(MediaStoreStandIn.class, MediaStore.AUTHORITY);
        // The promotion list server is on this machine: unless a run points promotion.base_url at one, it names a port
        // where nothing answers.
        if (System.getProperty("promotion.base_url") == null) {
            // Port 0 lets the system pick a free loopback port. The socket is closed at once, so
            // nothing listens there.
            try (ServerSocket free = new ServerSocket(0, 1, InetAddress.getLoopbackAddress())) {
                System.setProperty("promotion.base_url", "http://localhost:" + free.getLocalPort() + "/");
            }
        }
        // A crash on any of the app's threads ends the run, as it would end the app's process.
        Thread.setDefaultUncaughtExceptionHandler((thread, e) -> crash = e);
        // The person has allowed the storage permissions the app asks for.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA,
                Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        // The device has a back camera (id 0) mounted at 90 degrees and a front camera (id 1) at 270, as on a
        // phone, which see nothing until a "camera" step.
        for (int id = 0; id < 2; id++) {
            Camera.CameraInfo info = new Camera.CameraInfo();
            info.facing = id;
            info.orientation = id == 0 ? 90 : 270;
            ShadowCamera.addCameraInfo(id, info);
        }
        // The device has the Play Store app (com.android.vending), as a phone has; its main screen takes market links.
        ComponentName store = new ComponentName("com.android.vending", "com.android.vending.AssetBrowserActivity");
        PackageInfo play = new PackageInfo();
        play.packageName = store.getPackageName();
        play.applicationInfo = new ApplicationInfo();
        play.applicationInfo.packageName = store.getPackageName();
        ShadowPackageManager pm = shadowOf(RuntimeEnvironment.getApplication().getPackageManager());
        pm.installPackage(play);
        pm.addActivityIfNotPresent(store);
        // The launcher filter lets the package manager resolve a launch intent for the store
        // package.
        IntentFilter launcher = new IntentFilter(Intent.ACTION_MAIN);
        launcher.addCategory(Intent.CATEGORY_LAUNCHER);
        pm.addIntentFilterForActivity(store, launcher);
        CameraStandIn.reset();
        // The external storage is mounted and has 4 GB free.
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        ShadowStatFs.registerStats(Environment.getExternalStorageDirectory(), 2 * 1024 * 1024, 1024 * 1024, 1024 * 1024);
        // Files go to DCIM/Camera in name order, and COPY_ATTRIBUTES keeps their modification
        // times.
        if (photoDir != null && photoDir.isDirectory()) {
            File camera = new File(Environment.getExternalStorageDirectory(), "DCIM/Camera");
            camera.mkdirs();
            File[] files = photoDir.listFiles();
            Arrays.sort(files);
            for (File f : files) {
                if (f.isFile()) {
                    Files.copy(f.toPath(), new File(camera, f.getName()).toPath(), StandardCopyOption.COPY_ATTRIBUTES);
                } else {
                    // A folder of the photos (e.g. Pictures/Trip) lies at the same place in the storage.
                    try (Stream<Path> tree = Files.walk(f.toPath())) {
                        for (Path p : (Iterable<Path>) tree::iterator) {
                            // Paths are made relative to photoDir, so photoDir/Pictures/Trip/x.jpg
                            // lands at storage/Pictures/Trip/x.jpg. walk visits a folder before
                            // its contents, so each folder exists before its files are copied.
                            Path to = storage.resolve(photoDir.toPath().relativize(p).toString());
                            if (Files.isDirectory(p)) {
                                Files.createDirectories(to);
                            } else {
                                Files.copy(p, to, StandardCopyOption.COPY_ATTRIBUTES);
                            }
                        }
                    }
                }
            }
        }
        // One millisecond past now, so photos copied with their earlier modification times are not
        // reported as written by the first step.
        storageScan = System.currentTimeMillis() + 1;
    }

    /** Deletes what the folder holds, and the folder itself when asked. */
    private static void delete(Path dir, boolean self) {
        try (Stream<Path> files = Files.walk(dir)) {
            // Reverse path order puts children before their parents, so each folder is already
            // empty when it is deleted.
            files.sorted(Comparator.reverseOrder()).filter(p -> self || !p.equals(dir)).forEach(p -> p.toFile().delete());
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }

    /** Starts the launcher activity of the manifest, or the given one with the intent's extras. */
    public void start(Intent intent) throws Exception {
        // Only the first intent is kept, so a restart always goes back to how the run began.
        if (firstStart == null) {
            firstStart = intent;
        }
        if (intent.getComponent() == null) {
            Application app = RuntimeEnvironment.getApplication();
            intent = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        }
        launch(intent);
        // settle follows whatever the new activity starts or finishes straight away.
        settle();
    }

    /** Closes every screen, as leaving the app does. */
    public void closeAll() {
        // The top is closed each time; finish(index) resumes the one below, which is then closed
        // on the next pass, so every screen goes through its lifecycle.
        while (!stack.isEmpty()) {
            stack.get(stack.size() - 1).get().finish();
            finish(stack.size() - 1);
        }
    }

    public Activity front() {
        // Null when no activity is open.
        return stack.isEmpty() ? null : stack.get(stack.size() - 1).get();
    }

    public String log() {
        return log.toString();
    }

    /** The intents sent outside the app so far (share, camera, store links), oldest first. */
    public List<Intent> sent() {
        return sent;
    }

    @SuppressWarnings("unchecked")
    private void launch(Intent intent) throws Exception {
        // The class is loaded from the component's name, which therefore must be set, as settle
        // does with target.
        Class<? extends Activity> cls = (Class<? extends Activity>) Class.forName(intent.getComponent().getClassName());
        ActivityController<? extends Activity> previous = stack.isEmpty() ? null : stack.get(stack.size() - 1);
        if (previous != null) {
            // The previous front is paused before the new one is set up and stopped only
            // afterwards, as the platform orders it; it is not stopped if it finished meanwhile.
            previous.pause();
        }
        ActivityController<? extends Activity> c = Robolectric.buildActivity(cls, intent);
        stack.add(c);
        c.setup();
        events.append("  opened: ").append(cls.getName()).append('\n');
        shot(c.get(), null, "open-" + cls.getSimpleName());
        if (previous != null && !previous.get().isFinishing()) {
            previous.stop();
        }
    }

    /** Runs the main looper and follows started and finished activities until nothing changes. */
    private void settle() throws Exception {
        // At most 50 rounds; the loop returns at the first round in which nothing was launched or
        // removed.
        for (int round = 0; round < 50; round++) {
            shadowOf(Looper.getMainLooper()).idle();
            boolean changed = false;
            Intent next;
            while ((next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()) != null) {
                if (isOwnActivity(next)) {
                    // The copy keeps the extras and adds the resolved component, so launch can
                    // load the class.
                    launch(new Intent(next).setComponent(target(next)));
                    changed = true;
                } else {
                    sent.add(next);
                    events.append("  intent: ").append(describe(next)).append('\n');
                }
            }
            // Going from the top down keeps the indices of the ones still to check valid as
            // entries are removed.
            for (int i = stack.size() - 1; i >= 0; i--) {
                ActivityController<? extends Activity> c = stack.get(i);
                if (c.get().isFinishing() || c.get().isDestroyed()) {
                    finish(i);
                    changed = true;
                }
            }
            if (!changed) {
                return;
            }
        }
    }

    private void finish(int index) {
        ActivityController<? extends Activity> c = stack.remove(index);
        Activity child = c.get();
        // The removed controller was the last one exactly when its index equals the new size.
        boolean wasFront = index == stack.size();
        events.append("  closed: ").append(child.getClass().getName()).append('\n');
        Intent result = shadowOf(child).getResultIntent();
        // A result is printed when one was set, or when the very last screen closes outside a
        // restart, as what the app hands back to whatever started it.
        if (result != null || (wasFront && stack.isEmpty() && !restarting)) {
            // What the screen hands back to its caller (a picker's Uri), or to the host that started it.
            events.append("  result: ").append(shadowOf(child).getResultCode()).append(result == null ? "" : " "
                    + (result.getData() != null ? result.getData() + " " : "") + (result.getExtras() != null ? result.getExtras() : ""))
                    .append('\n');
        }
        // Activities the app has already destroyed are not taken through pause, stop and destroy
        // again.
        if (!child.isDestroyed()) {
            c.pause().stop().destroy();
        }
        if (wasFront && !stack.isEmpty()) {
            ActivityController<? extends Activity> parent = stack.get(stack.size() - 1);
            ShadowActivity sc = shadowOf(child);
            ShadowActivity sp = shadowOf(parent.get());
            // Only the parent's oldest pending request for a result is looked at. It is taken and
            // answered with the child's code and intent only when it targets the closed activity's
            // class.
            for (ShadowActivity.IntentForResult r; (r = sp.peekNextStartedActivityForResult()) != null; ) {
                if (target(r.intent) != null && target(r.intent).getClassName().equals(child.getClass().getName())) {
                    sp.getNextStartedActivityForResult();
                    sp.receiveResult(r.intent, sc.getResultCode(), sc.getResultIntent());
                }
                break;
            }
            // The parent comes back to the front, as it would when the screen above it closes.
            parent.start().resume();
        }
    }

    /** The intent as a Uri, with the intent a chooser offers and the stream it sends. */
    private static String describe(Intent intent) {
        // A chooser's EXTRA_INTENT is described in turn, so a share prints both the chooser and
        // the intent it offers, plus the stream being sent.
        String s = intent.toUri(0);
        Intent inner = intent.getParcelableExtra(Intent.EXTRA_INTENT);
        Object stream = intent.getExtras() == null ? null : intent.getExtras().get(Intent.EXTRA_STREAM);
        return s + (inner != null ? " offering " + describe(inner) : "") + (stream != null ? " stream=" + stream : "");
    }

    /**
     * The activity an intent starts: its component, or the app's own activity whose intent filter takes an action of
     * the app's own (or an intent sent to the app's package), as the device resolves it. Platform actions (camera,
     * pick, share) go to the device's apps, which the pick step answers.
     */
    private static ComponentName target(Intent intent) {
        if (intent.getComponent() != null) {
            return intent.getComponent();
        }
        Application app = RuntimeEnvironment.getApplication();
        // An intent that is neither addressed to the app's package nor carries an action of the
        // app's own never resolves here. A null action or one starting with android. counts as the
        // platform's, so ACTION_IMAGE_CAPTURE is left for the pick step.
        if (!app.getPackageName().equals(intent.getPackage()) && (intent.getAction() == null || intent.getAction().startsWith("android."))) {
            return null;
        }
        ResolveInfo ri = app.getPackageManager().resolveActivity(intent, 0);
        // Even then, a match in another package is not taken as the app's own.
        return ri == null || !app.getPackageName().equals(ri.activityInfo.packageName) ? null
                : new ComponentName(ri.activityInfo.packageName, ri.activityInfo.name);
    }

    private static boolean isOwnActivity(Intent intent) {
        if (target(intent) == null) {
            return false;
        }
        try {
            // The target must also load as an Activity class in this process; a class that cannot
            // be found counts as outside the app.
            return Activity.class.isAssignableFrom(Class.forName(target(intent).getClassName()));
        } catch (ClassNotFoundException e) {
            return false;
        }
    }

    /** Carries out one step line; returns false at an unknown step. */
    public void step(String line) throws Exception {
        // Blank lines and lines starting with # do nothing. Any other first word picks the action,
        // and settle, drawFrame and report run after every action.
        String[] a = line.trim().split("\\s+");
        if (a.length == 0 || a[0].isEmpty() || a[0].startsWith("#")) {
            return;
        }
        Activity act = front();
        switch (a[0]) {
            case "click":
                press(view(a[1]), false);
                break;
            case "longclick":
                press(view(a[1]), true);
                break;
            case "item":
                item(view(a[1]), Integer.parseInt(a[2]));
                break;
            case "text":
                ((TextView) view(a[1])).setText(line.trim().substring(line.trim().indexOf(a[1]) + a[1].length()).trim());
                break;
            case "menu":
                // A number is used as the menu item id as it stands; a name is looked up as a
                // resource id.
                menu(act, a[1].matches("\\d+") ? Integer.parseInt(a[1]) : id(a[1]));
                break;
            case "back":
                Dialog d = ShadowDialog.getLatestDialog();
                // Back goes to a showing dialog before the activity, since the dialog's window is
                // in front.
                for (int action : new int[]{KeyEvent.ACTION_DOWN, KeyEvent.ACTION_UP}) {
                    KeyEvent key = new KeyEvent(action, KeyEvent.KEYCODE_BACK);
                    if (d != null && d.isShowing()) {
                        d.dispatchKeyEvent(key);
                    } else {
                        act.dispatchKeyEvent(key);
                    }
                }
                break;
            case "dialog":
                dialogButton(a[1]);
                break;
            case "key":
                for (int action : new int[]{KeyEvent.ACTION_DOWN, KeyEvent.ACTION_UP}) {
                    // The word after key names the key without its KEYCODE_ prefix, e.g. key
                    // ENTER.
                    act.dispatchKeyEvent(new KeyEvent(action, KeyEvent.keyCodeFromString("KEYCODE_" + a[1])));
                }
                break;
            case "pick":
                pick(Arrays.copyOfRange(a, 1, a.length));
                break;
            case "tap":
                touch(view(a[1]), new float[][]{{f(a[2]), f(a[3])}}, 0);
                break;
            case "drag":
                // The optional seventh word is the hold before moving, in ms. Without it, the
                // finger rests just past the long-press timeout, so the drag begins with a long
                // press.
                touch(view(a[1]), new float[][]{{f(a[2]), f(a[3])}, {f(a[4]), f(a[5])}},
                        a.length > 6 ? Long.parseLong(a[6]) : ViewConfiguration.getLongPressTimeout() + 100);
                break;
            case "swipe":
                swipe(view(a[1]), f(a[2]), f(a[3]), f(a[4]), f(a[5]));
                break;
            case "pinch":
                // The optional seventh word turns the fingers by that many degrees; without it
                // they stay level.
                pinch(view(a[1]), f(a[2]), f(a[3]), f(a[4]), f(a[5]), a.length > 6 ? f(a[6]) : 0);
                break;
            case "wait":
                waitMs(Long.parseLong(a[1]));
                break;
            case "shot":
                break;
            case "files":
                files(a.length > 1 ? a[1] : "");
                break;
            case "prefs":
                events.append("  prefs ").append(a[1]).append(": ").append(new java.util.TreeMap<>(RuntimeEnvironment.getApplication()
                        .getSharedPreferences(a[1], android.content.Context.MODE_PRIVATE).getAll())).append('\n');
                break;
            case "camera":
                CameraStandIn.setPicture(a[1]);
                break;
            case "install":
                PackageInfo pkg = new PackageInfo();
                pkg.packageName = a[1];
                shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).installPackage(pkg);
                break;
            case "restart":
                // The flag is set only around closeAll, and then the first intent is started again
                // as a fresh launch.
                restarting = true;
                closeAll();
                restarting = false;
                start(firstStart);
                break;
            default:
                throw new IllegalArgumentException("unknown step: " + line);
        }
        settle();
        drawFrame();
        // A shot step names its PNG after its second word; every other step names it after the
        // whole line.
        report(line, a[0].equals("shot") && a.length > 1 ? a[1] : null);
    }

    /** Lets time pass on the main looper and for the app's background threads, drawing frames as the display would. */
    public void waitMs(long ms) throws Exception {
        // Time moves in 50 ms slices of the main looper's clock, each with 10 ms of real sleep for
        // background threads. wait 2000 runs 40 slices, and wait 120 runs 3, so 150 ms pass.
        for (long t = 0; t < ms; t += 50) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
            Thread.sleep(10);
            settle();
            drawFrame();
        }
    }

    /** Draws the screen in front: views that animate while drawn (drawers, scrollers) move on. */
    private void drawFrame() {
        Activity act = front();
        View root = act == null ? null : act.getWindow().getDecorView();
        // Nothing is drawn before the decor has a size.
        if (root == null || root.getWidth() == 0 || root.getHeight() == 0) {
            return;
        }
        if (frame == null || frame.getWidth() != root.getWidth() || frame.getHeight() != root.getHeight()) {
            frame = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
        }
        // View animations run on the frame's drawing time, which the display sets for each frame.
        Object attachInfo = ReflectionHelpers.getField(root, "mAttachInfo");
        if (attachInfo != null) {
            ReflectionHelpers.setField(attachInfo, "mDrawingTime", SystemClock.uptimeMillis());
        }
        root.draw(new Canvas(frame));
    }

    private static float f(String s) {
        return Float.parseFloat(s);
    }

    private int id(String name) {
        Application app = RuntimeEnvironment.getApplication();
        // Names starting with android: go straight to the platform's ids. Other names are tried in
        // the app first and then in the platform, so list becomes the platform's list id when the
        // app has none of its own.
        int id = name.startsWith("android:") ? 0 : app.getResources().getIdentifier(name, "id", app.getPackageName());
        if (id == 0) {
            id = app.getResources().getIdentifier(name.replace("android:", ""), "id", "android");
        }
        if (id == 0) {
            throw new IllegalArgumentException("no id named " + name);
        }
        return id;
    }

    /** A view by id name in the front dialog or activity; "menuItem/view" finds a view in a menu item's action view. */
    public View view(String name) {
        // @edit and @list pick the first shown EditText or list, looking in a showing dialog
        // before the front activity.
        if (name.equals("@edit")) {
            Dialog d = ShadowDialog.getLatestDialog();
            View field = d != null && d.isShowing() ? firstOf(d.getWindow().getDecorView(), EditText.class) : null;
            return field != null ? field : firstOf(front().getWindow().getDecorView(), EditText.class);
        }
        if (name.equals("@list")) {
            Dialog d = ShadowDialog.getLatestDialog();
            View list = d != null && d.isShowing() ? firstList(d.getWindow().getDecorView()) : null;
            return list != null ? list : firstList(front().getWindow().getDecorView());
        }
        if (name.contains("/")) {
            String[] p = name.split("/");
            MenuItem mi = findMenuItem(front().getWindow().getDecorView(), id(p[0]));
            View av = mi == null ? null : mi.getActionView();
            if (av == null) {
                throw new IllegalStateException("no action view for " + p[0]);
            }
            // The action view itself may carry the inner id.
            return av.getId() == id(p[1]) ? av : av.findViewById(id(p[1]));
        }
        // A plain name is searched in a showing dialog first, then a showing popup, then the front
        // activity; when all three fail it throws, naming the front activity.
        int id = id(name);
        Dialog d = ShadowDialog.getLatestDialog();
        if (d != null && d.isShowing() && d.getWindow() != null) {
            View v = d.getWindow().getDecorView().findViewById(id);
            if (v != null) {
                return v;
            }
        }
        PopupWindow popup = popup();
        if (popup != null) {
            View v = popup.getContentView().findViewById(id);
            if (v != null) {
                return v;
            }
        }
        View v = front().getWindow().getDecorView().findViewById(id);
        if (v == null) {
            throw new IllegalStateException("no view " + name + " in " + front().getClass().getName());
        }
        return v;
    }

    /** The popup window (a view's menu) in front, or null. */
    private static PopupWindow popup() {
        PopupWindow popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        return popup != null && popup.isShowing() ? popup : null;
    }

    private static View firstList(View root) {
        // AdapterView is searched across the whole tree before RecyclerView, so an AdapterView
        // anywhere wins over a RecyclerView met earlier.
        View list = firstOf(root, AdapterView.class);
        return list != null ? list : firstOf(root, RecyclerView.class);
    }

    private static <T extends View> T firstOf(View root, Class<T> type) {
        return first(root, type, true);
    }

    /** The first view of that type in the tree, depth first; with shownOnly, only one that is shown. */
    private static <T extends View> T first(View root, Class<T> type, boolean shownOnly) {
        // A matching view that is not shown is passed over, but its children are still searched.
        if (type.isInstance(root) && (!shownOnly || root.isShown())) {
            return type.cast(root);
        }
        if (root instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
                T v = first(((ViewGroup) root).getChildAt(i), type, shownOnly);
                if (v != null) {
                    return v;
                }
            }
        }
        return null;
    }

    private static MenuItem findMenuItem(View root, int itemId) {
        // Only NavigationView menus are searched; the first NavigationView whose menu holds the id
        // gives the item.
        if (root instanceof NavigationView) {
            return ((NavigationView) root).getMenu().findItem(itemId);
        }
        if (root instanceof ViewGroup) {
            ViewGroup g = (ViewGroup) root;
            for (int i = 0; i < g.getChildCount(); i++) {
                MenuItem m = findMenuItem(g.getChildAt(i), itemId);
                if (m != null) {
                    return m;
                }
            }
        }
        return null;
    }

    private void menu(Activity act, int itemId) {
        // A showing popup menu takes the click first.
        if (popupMenuItem(itemId)) {
            return;
        }
        Toolbar bar = first(act.getWindow().getDecorView(), Toolbar.class, false);
        MenuItem shown = bar == null ? null : bar.getMenu().findItem(itemId);
        // A toolbar item that is hidden does nothing, as on a device.
        if (shown != null && !shown.isVisible()) {
            events.append("  (menu item not shown: nothing happens)\n");
            return;
        }
        MenuItem nav = findMenuItem(act.getWindow().getDecorView(), itemId);
        if (nav != null) {
            View root = act.getWindow().getDecorView();
            // A navigation drawer item is performed through the first NavigationView in the tree.
            // Anything else goes to the activity's options menu through Robolectric.
            first(root, NavigationView.class, false).getMenu().performIdentifierAction(itemId, 0);
            return;
        }
        shadowOf(act).clickMenuItem(itemId);
    }

    /** Taps the item of a shown popup menu (a list of menu items in a window of its own). */
    private static boolean popupMenuItem(int itemId) {
        WindowManagerGlobal windows = WindowManagerGlobal.getInstance();
        // Every window root the window manager knows is searched for a list whose entries are
        // MenuItems. The row view is found by the position minus the first visible one.
        for (String name : windows.getViewRootNames()) {
            View root = windows.getRootView(name);
            AbsListView list = root == null ? null : first(root, AbsListView.class, false);
            for (int i = 0; list != null && i < list.getCount(); i++) {
                Object o = list.getItemAtPosition(i);
                if (o instanceof MenuItem && ((MenuItem) o).getItemId() == itemId) {
                    list.performItemClick(list.getChildAt(i - list.getFirstVisiblePosition()), i, list.getItemIdAtPosition(i));
                    return true;
                }
            }
        }
        return false;
    }

    private void item(View list, int pos) {
        if (list instanceof RecyclerView) {
            RecyclerView rv = (RecyclerView) list;
            // The list scrolls to the position and idles, then is measured and laid out at its own
            // size so the holder for that position exists before it is clicked.
            rv.scrollToPosition(pos);
            shadowOf(Looper.getMainLooper()).idle();
            // Math.max keeps a list that is not laid out yet at a size of at least 1 px.
            rv.measure(View.MeasureSpec.makeMeasureSpec(Math.max(rv.getWidth(), 1), View.MeasureSpec.EXACTLY),
                    View.MeasureSpec.makeMeasureSpec(Math.max(rv.getHeight(), 1), View.MeasureSpec.EXACTLY));
            rv.layout(rv.getLeft(), rv.getTop(), rv.getRight(), rv.getBottom());
            RecyclerView.ViewHolder vh = rv.findViewHolderForAdapterPosition(pos);
            if (vh == null) {
                throw new IllegalStateException("no item " + pos);
            }
            vh.itemView.performClick();
        } else if (list instanceof AdapterView) {
            AdapterView<?> av = (AdapterView<?>) list;
            // Scrolls the row into view first, as a person would.
            av.setSelection(pos);
            av.measure(View.MeasureSpec.makeMeasureSpec(av.getWidth(), View.MeasureSpec.EXACTLY),
                    View.MeasureSpec.makeMeasureSpec(av.getHeight(), View.MeasureSpec.EXACTLY));
            av.layout(av.getLeft(), av.getTop(), av.getRight(), av.getBottom());
            // The row is found relative to the first visible position, since only laid-out rows
            // are children.
            View child = av.getChildAt(pos - av.getFirstVisiblePosition());
            av.performItemClick(child, pos, av.getItemIdAtPosition(pos));
        } else if (list instanceof android.support.v4.view.ViewPager) {
            ((android.support.v4.view.ViewPager) list).setCurrentItem(pos);
        } else if (list instanceof ViewGroup) {
            // Any other group counts its children as items and presses the one at pos, under the
            // same rules as a click.
            press(((ViewGroup) list).getChildAt(pos), false);
        } else {
            throw new IllegalArgumentException(list + " is no list");
        }
    }

    private void dialogButton(String which) throws Exception {
        Dialog d = ShadowDialog.getLatestDialog();
        if (d == null || !d.isShowing()) {
            throw new IllegalStateException("no dialog");
        }
        // -1, -2 and -3 are the platform's positive, negative and neutral dialog buttons; any word
        // other than positive or negative means neutral.
        int w = which.equals("positive") ? -1 : which.equals("negative") ? -2 : -3;
        View button = null;
        try {
            button = (View) d.getClass().getMethod("getButton", int.class).invoke(d, w);
        } catch (NoSuchMethodException e) {
            // A dialog with no getButton method is searched for these button ids instead.
            String md = which.equals("positive") ? "md_buttonDefaultPositive" : which.equals("negative")
                    ? "md_buttonDefaultNegative" : "md_buttonDefaultNeutral";
            button = d.getWindow().getDecorView().findViewById(id(md));
        }
        press(button, false);
    }

    /** A tap reaches only a view that is shown and enabled, as on the device. */
    private void press(View v, boolean longPress) {
        if (!v.isEnabled() || !v.isShown()) {
            // A view that is both hidden and disabled is logged as not shown.
            events.append("  (").append(v.isShown() ? "disabled" : "not shown").append(": nothing happens)\n");
        } else if (longPress) {
            v.performLongClick();
        } else {
            v.performClick();
        }
    }

    /** Answers the pending picker, camera or editor intent with these files, as the system app would. */
    private void pick(String[] paths) throws Exception {
        ShadowActivity sa = shadowOf(front());
        // The front activity's oldest pending request for a result is the one answered, always
        // with RESULT_OK.
        ShadowActivity.IntentForResult r = sa.getNextStartedActivityForResult();
        if (r == null) {
            throw new IllegalStateException("no pending intent to answer");
        }
        File first = new File(paths[0]);
        Intent data = new Intent();
        Uri out = r.intent.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
        // When the request asked for output at EXTRA_OUTPUT, the first file's bytes are written
        // there, straight to a file: Uri or through the content resolver for others, and that Uri
        // is returned. Any further files are ignored in this case.
        if (out != null) {
            try (InputStream in = Files.newInputStream(first.toPath());
                 OutputStream os = "file".equals(out.getScheme()) ? new FileOutputStream(out.getPath())
                         : front().getContentResolver().openOutputStream(out)) {
                byte[] buf = new byte[8192];
                for (int n; (n = in.read(buf)) > 0; ) {
                    os.write(buf, 0, n);
                }
            }
            data.setData(out);
        } else {
            data.setData(Uri.fromFile(first));
            // With more than one file, every file, the first included, also goes into ClipData,
            // the way a multiple pick returns.
            if (paths.length > 1) {
                ClipData clip = ClipData.newRawUri("", Uri.fromFile(first));
                for (int i = 1; i < paths.length; i++) {
                    clip.addItem(new ClipData.Item(Uri.fromFile(new File(paths[i]))));
                }
                data.setClipData(clip);
            }
        }
        sa.receiveResult(r.intent, Activity.RESULT_OK, data);
    }

    /** Prints the files under a folder of the storage (all of it when none is named), with their sizes. */
    private void files(String dir) throws IOException {
        try (Stream<Path> tree = Files.walk(storage.resolve(dir))) {
            // Sorted path order keeps the printout the same from run to run.
            for (Path p : (Iterable<Path>) tree.sorted()::iterator) {
                if (Files.isRegularFile(p)) {
                    events.append("  file: ").append(storage.relativize(p)).append(' ').append(Files.size(p)).append('\n');
                }
            }
        }
    }

    private void touch(View v, float[][] points, long holdMs) throws Exception {
        // Every event shares one down time. The finger goes down at the first point and is held
        // for holdMs of looper time; a tap passes 0 and so goes straight up.
        long down = SystemClock.uptimeMillis();
        v.dispatchTouchEvent(MotionEvent.obtain(down, down, MotionEvent.ACTION_DOWN, points[0][0], points[0][1], 0));
        if (holdMs > 0) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(holdMs));
        }
        float[] last = points[points.length - 1];
        if (points.length > 1) {
            // A drag moves in 10 equal steps with a frame drawn after each: from 0,0 to 100,50 it
            // passes 10,5, then 20,10, and so on up to 100,50.
            for (int i = 1; i <= 10; i++) {
                float x = points[0][0] + (last[0] - points[0][0]) * i / 10f;
                float y = points[0][1] + (last[1] - points[0][1]) * i / 10f;
                v.dispatchTouchEvent(MotionEvent.obtain(down, SystemClock.uptimeMillis(), MotionEvent.ACTION_MOVE, x, y, 0));
                drawFrame();
            }
        }
        v.dispatchTouchEvent(MotionEvent.obtain(down, SystemClock.uptimeMillis(), MotionEvent.ACTION_UP, last[0], last[1], 0));
    }

    /** A quick stroke (100 ms from down to up), which reads as a fling. */
    private void swipe(View v, float x1, float y1, float x2, float y2) {
        // Event times are set 10 ms apart from down without moving the clock, so the stroke lasts
        // 100 ms whatever the real time; the tenth event is the UP.
        long down = SystemClock.uptimeMillis();
        v.dispatchTouchEvent(MotionEvent.obtain(down, down, MotionEvent.ACTION_DOWN, x1, y1, 0));
        for (int i = 1; i <= 10; i++) {
            v.dispatchTouchEvent(MotionEvent.obtain(down, down + i * 10, i < 10 ? MotionEvent.ACTION_MOVE
                    : MotionEvent.ACTION_UP, x1 + (x2 - x1) * i / 10f, y1 + (y2 - y1) * i / 10f, 0));
        }
    }

    /** Two fingers on a line through (cx, cy), moving from fromDist to toDist apart and turning by degrees. */
    private void pinch(View v, float cx, float cy, float fromDist, float toDist, float degrees) {
        // The first finger goes down alone at the left end of the line, and the second joins as
        // pointer index 1 at step 0.
        long down = SystemClock.uptimeMillis();
        MotionEvent.PointerProperties[] props = new MotionEvent.PointerProperties[2];
        for (int i = 0; i < 2; i++) {
            props[i] = new MotionEvent.PointerProperties();
            props[i].id = i;
            props[i].toolType = MotionEvent.TOOL_TYPE_FINGER;
        }
        v.dispatchTouchEvent(MotionEvent.obtain(down, down, MotionEvent.ACTION_DOWN, cx - fromDist / 2, cy, 0));
        for (int i = 0; i <= 10; i++) {
            // At each step the fingers are d apart and turned by that share of degrees: from 100
            // to 300 apart over 90 degrees, step 5 puts them 200 apart at 45 degrees.
            float d = fromDist + (toDist - fromDist) * i / 10f;
            double turn = Math.toRadians(degrees * i / 10f);
            MotionEvent.PointerCoords[] pc = new MotionEvent.PointerCoords[2];
            for (int k = 0; k < 2; k++) {
                pc[k] = new MotionEvent.PointerCoords();
                pc[k].x = cx + (k == 0 ? -d / 2 : d / 2) * (float) Math.cos(turn);
                pc[k].y = cy + (k == 0 ? -d / 2 : d / 2) * (float) Math.sin(turn);
                pc[k].pressure = 1;
                pc[k].size = 1;
            }
            int action = i == 0 ? MotionEvent.ACTION_POINTER_DOWN | (1 << MotionEvent.ACTION_POINTER_INDEX_SHIFT) : MotionEvent.ACTION_MOVE;
            v.dispatchTouchEvent(MotionEvent.obtain(down, SystemClock.uptimeMillis(), action, 2, props, pc, 0, 0, 1, 1, 0, 0, 0, 0));
            drawFrame();
            // After the last move, the second finger lifts and then the first, at its last place.
            if (i == 10) {
                v.dispatchTouchEvent(MotionEvent.obtain(down, SystemClock.uptimeMillis(),
                        MotionEvent.ACTION_POINTER_UP | (1 << MotionEvent.ACTION_POINTER_INDEX_SHIFT), 2, props, pc, 0, 0, 1, 1, 0, 0, 0, 0));
                v.dispatchTouchEvent(MotionEvent.obtain(down, SystemClock.uptimeMillis(), MotionEvent.ACTION_UP, pc[0].x, pc[0].y, 0));
            }
        }
    }

    /** Prints what the screen shows after a step and saves a picture of it. */
    public void report(String step, String shotName) throws Exception {
        StringBuilder sb = new StringBuilder();
        Activity act = front();
        // The scan time is taken before the walk, so a file written during the walk is still
        // caught next time.
        long scan = System.currentTimeMillis();
        written(Environment.getExternalStorageDirectory(), Environment.getExternalStorageDirectory(), storageScan);
        storageScan = scan;
        sb.append("> ").append(step).append('\n').append(events);
        events.setLength(0);
        sb.append("  front: ").append(act == null ? "(none)" : act.getClass().getName()).append('\n');
        // Only a toast shown since the last report is printed.
        if (ShadowToast.shownToastCount() > toastCount) {
            toastCount = ShadowToast.shownToastCount();
            sb.append("  toast: ").append(ShadowToast.getTextOfLatestToast()).append('\n');
        }
        android.webkit.WebView web = act == null ? null : firstOf(act.getWindow().getDecorView(), android.webkit.WebView.class);
        if (web != null) {
            sb.append("  web page: ").append(shadowOf(web).getLastLoadedUrl()).append('\n');
        }
        Dialog d = ShadowDialog.getLatestDialog();
        if (d != null && d.isShowing() && d.getWindow() != null) {
            List<String> texts = new ArrayList<>();
            texts(d.getWindow().getDecorView(), texts);
            sb.append("  dialog: ").append(String.join(" | ", texts)).append('\n');
        }
        if (popup() != null) {
            List<String> texts = new ArrayList<>();
            texts(popup().getContentView(), texts);
            sb.append("  popup: ").append(String.join(" | ", texts)).append('\n');
        }
        System.out.print(sb);
        log.append(sb);
        // The crash is raised only after printing, so the log shows the step it followed.
        if (crash != null) {
            throw new AssertionError("the app crashed on a background thread", crash);
        }
        // The step line becomes the PNG name with each run of other characters turned into one
        // underscore: click saveId gives click_saveId.
        shot(act, d != null && d.isShowing() ? d : null, shotName != null ? shotName : step.replaceAll("[^A-Za-z0-9]+", "_"));
    }

    /** Notes the files in dir (under the storage root) written since the given time. */
    private void written(File root, File dir, long since) {
        File[] files = dir.listFiles();
        for (File f : files == null ? new File[0] : files) {
            if (f.isDirectory()) {
                written(root, f, since);
            } else if (f.lastModified() >= since) {
                events.append("  wrote: ").append(root.toPath().relativize(f.toPath())).append(" (").append(f.length()).append(" bytes)\n");
            }
        }
    }

    /** Copies the device's external storage into the folder, so that written files can be read back. */
    public void copyStorage(File to) throws Exception {
        Path root = Environment.getExternalStorageDirectory().toPath();
        try (Stream<Path> paths = Files.walk(root)) {
            for (Path p : (Iterable<Path>) paths::iterator) {
                if (Files.isRegularFile(p)) {
                    Path target = to.toPath().resolve(root.relativize(p).toString());
                    Files.createDirectories(target.getParent());
                    // Existing files in the target folder are overwritten.
                    Files.copy(p, target, StandardCopyOption.REPLACE_EXISTING);
                }
            }
        }
    }

    private void shot(Activity act, Dialog d, String name) throws Exception {
        if (outDir != null && act != null) {
            shotCount++;
            // Names become NN-name, cut to 56 characters before .png, e.g. 03-click_saveId.png.
            name = String.format("%02d-%s", shotCount, name);
            save(act, d, new File(outDir, (name.length() > 56 ? name.substring(0, 56) : name) + ".png"));
        }
    }

    private static void texts(View v, List<String> out) {
        // Hidden views and everything under them are skipped. A TextView with no text contributes
        // its hint in brackets, if it has one.
        if (v.getVisibility() != View.VISIBLE) {
            return;
        }
        if (v instanceof TextView && ((TextView) v).getText().length() > 0) {
            out.add(((TextView) v).getText().toString());
        } else if (v instanceof TextView && ((TextView) v).getHint() != null) {
            out.add("[" + ((TextView) v).getHint() + "]");
        }
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                texts(((ViewGroup) v).getChildAt(i), out);
            }
        }
    }

    private static void save(Activity act, Dialog dialog, File file) throws Exception {
        View root = act.getWindow().getDecorView();
        // A decor that is not laid out yet falls back to the display's size.
        int w = root.getWidth() > 0 ? root.getWidth() : act.getResources().getDisplayMetrics().widthPixels;
        int h = root.getHeight() > 0 ? root.getHeight() : act.getResources().getDisplayMetrics().heightPixels;
        Bitmap bm = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bm);
        canvas.drawColor(Color.WHITE);
        root.draw(canvas);
        SurfaceStandIn.drawOver(root, canvas);
        // A showing dialog is drawn centred over a translucent black dim, and a showing popup is
        // drawn at its window position.
        if (dialog != null && dialog.getWindow() != null) {
            View dv = dialog.getWindow().getDecorView();
            canvas.drawColor(0x99000000);
            canvas.save();
            canvas.translate(Math.max(0, (w - dv.getWidth()) / 2f), Math.max(0, (h - dv.getHeight()) / 2f));
            dv.draw(canvas);
            canvas.restore();
        }
        if (popup() != null) {
            View pv = popup().getContentView().getRootView();
            WindowManager.LayoutParams lp = (WindowManager.LayoutParams) pv.getLayoutParams();
            canvas.save();
            canvas.translate(lp.x, lp.y);
            pv.draw(canvas);
            canvas.restore();
        }
        try (FileOutputStream os = new FileOutputStream(file)) {
            bm.compress(Bitmap.CompressFormat.PNG, 100, os);
        }
    }
}
