package com.privilio.agtpro;

import android.app.Application;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.PrintStream;

/**
 * Writes the stack trace of an uncaught exception to files/crash_log.txt, which MainActivity and
 * ErrlogActivity show on the next start, then hands the exception on.
 */
public class CrashLogApplication extends Application {
    @Override
    public void onCreate() {
        super.onCreate();
        final Thread.UncaughtExceptionHandler next = Thread.getDefaultUncaughtExceptionHandler();
        Thread.setDefaultUncaughtExceptionHandler(new Thread.UncaughtExceptionHandler() {
            @Override
            public void uncaughtException(Thread thread, Throwable e) {
                try (PrintStream out = new PrintStream(new FileOutputStream(new File(getFilesDir(), "crash_log.txt")))) {
                    e.printStackTrace(out);
                } catch (IOException ignored) {
                }
                if (next != null) next.uncaughtException(thread, e);
            }
        });
    }
}
