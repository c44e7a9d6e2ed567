package com.drarilia.common.crash;

import android.content.Context;
import android.os.Build;
import android.util.Log;

import java.io.File;
import java.io.FileWriter;
import java.io.PrintWriter;
import java.io.StringWriter;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * Uncaught-exception handler: writes the stack trace to files/crash/crash-&lt;time&gt;.txt and then
 * hands the exception to the handler that was the default before this one was made.
 */
public class CrashHandler implements Thread.UncaughtExceptionHandler {
    private static final String TAG = "CrashHandler";
    private final Context context;
    private final Thread.UncaughtExceptionHandler previous;

    public CrashHandler(Context context) {
        this.context = context.getApplicationContext() != null ? context.getApplicationContext() : context;
        Thread.UncaughtExceptionHandler current = Thread.getDefaultUncaughtExceptionHandler();
        // Never chain to another CrashHandler, which would log the crash twice.
        this.previous = current instanceof CrashHandler ? ((CrashHandler) current).previous : current;
    }

    @Override
    public void uncaughtException(Thread thread, Throwable throwable) {
        try {
            writeReport(thread, throwable);
        } catch (Throwable t) {
            Log.e(TAG, "could not write crash report", t);
        }
        if (previous != null) {
            previous.uncaughtException(thread, throwable);
        } else {
            Log.e(TAG, "uncaught exception in " + thread.getName(), throwable);
            android.os.Process.killProcess(android.os.Process.myPid());
            System.exit(10);
        }
    }

    private void writeReport(Thread thread, Throwable throwable) throws Exception {
        StringWriter trace = new StringWriter();
        throwable.printStackTrace(new PrintWriter(trace));
        String time = new SimpleDateFormat("yyyyMMdd-HHmmss", Locale.US).format(new Date());
        File dir = new File(context.getFilesDir(), "crash");
        if (!dir.exists() && !dir.mkdirs()) {
            return;
        }
        FileWriter writer = new FileWriter(new File(dir, "crash-" + time + ".txt"));
        try {
            writer.write("Thread: " + thread.getName() + "\n");
            writer.write("Device: " + Build.MANUFACTURER + " " + Build.MODEL + " (SDK " + Build.VERSION.SDK_INT + ")\n");
            writer.write(trace.toString());
        } finally {
            writer.close();
        }
    }
}
