/*
 * Drives the app under Robolectric the way Android would: it launches the manifest's launcher
 * activity, builds each activity the app asks for, runs the services it starts and advances the
 * main looper, then renders what a screen shows as text. Robolectric keeps one JVM but gives every
 * test a new Application, so Host compares the current Application with the one it last set up
 * for; on a change it resets UpLoadService and other static state, registers the media provider
 * again and drops cached service controllers. Time moves two ways: idle and waitFor advance the
 * looper's clock, while pace and waitFor also spend wall-clock time, because network replies
 * arrive on real threads.
 */
package com.lc.xzbbusinesshelper;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.app.Service;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.os.Looper;
import android.provider.MediaStore;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

import java.io.File;
import java.time.Duration;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.function.BooleanSupplier;

import com.lc.xzbbusinesshelper.service.UpLoadService;
import com.lc.xzbbusinesshelper.tools.CommonTools;
import com.lc.xzbbusinesshelper.utils.ActivityCollector;

import stubs.StubServer;

/**
 * Plays the Android host under Robolectric: starts the launcher, starts each activity the app asks
 * for, runs the main looper while the app's network calls go to the stand-ins in stubs/, and reads
 * what a screen shows.
 */
public class Host {

    /**
     * Maps a service class name to its controller, so a service started twice is created once and
     * only given a second start command. The entries belong to servicesApp and are cleared
     * whenever the Application changes.
     */
    private static final Map<String, ServiceController<? extends Service>> services = new HashMap<>();
    /**
     * Each of these holds the Application for which one piece of setup was done. A reference that
     * differs from the current Application means a new test has begun.
     */
    private static Application servicesApp;
    private static Application process;
    private static Application mediaApp;
    /**
     * Grows across every start command and is never reset, so each startCommand gets a distinct,
     * increasing start id.
     */
    private static int startId;
    /**
     * The wall-clock time of the last paced click, read and updated only by pace.
     */
    private static long lastClick;

    /** Starts the stand-in servers (once) on this machine. */
    public static void startStubs() {
        StubServer.start();
    }

    /**
     * Each test runs in a new application, as in a new process; the app's own static state,
     * which Robolectric keeps between tests, starts anew with it.
     */
    private static void newProcess() {
        // A reference comparison: while the same Application is current, this test has already
        // been reset, and the app's state is left alone.
        if (process != RuntimeEnvironment.getApplication()) {
            restartProcess();
        }
    }

    /** The app's process ends and starts again: its static state starts anew, its files stay. */
    public static void restartProcess() {
        process = RuntimeEnvironment.getApplication();
        try {
            // Sets three UpLoadService statics by reflection: the two collections go to null and
            // s_bIsUpData to TRUE. Renaming any of these fields makes this throw
            // IllegalStateException.
            for (String name : new String[]{"s_listUpDataPicBean", "m_failedSet", "s_bIsUpData"}) {
                java.lang.reflect.Field field = UpLoadService.class.getDeclaredField(name);
                field.setAccessible(true);
                field.set(null, name.equals("s_bIsUpData") ? Boolean.TRUE : null);
            }
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
        // Controllers from before the restart must not receive start commands, so the cache is
        // emptied together with the app's statics.
        services.clear();
        CommonTools.INDUSTRY_INFO = new java.util.ArrayList<>();
        // Clearing the collector's stack keeps activities from an earlier test from being treated
        // as still open.
        ActivityCollector.activityStackAry.clear();
    }

    /** The manifest's launcher activity, started the way the launcher starts it. */
    public static Activity launch() {
        newProcess();
        android.content.Context ctx = RuntimeEnvironment.getApplication();
        // getLaunchIntentForPackage resolves the launcher entry from the manifest, so whichever
        // activity is marked as launcher is started.
        Intent intent = ctx.getPackageManager().getLaunchIntentForPackage(ctx.getPackageName());
        return start(intent);
    }

    /** Creates, starts and resumes the activity an intent names. */
    @SuppressWarnings("unchecked")
    public static <T extends Activity> T start(Intent intent) {
        // The provider is registered once per Application, since a registration made for an
        // earlier test's Application does not serve the new one.
        if (mediaApp != RuntimeEnvironment.getApplication()) {
            mediaApp = RuntimeEnvironment.getApplication();
            Robolectric.setupContentProvider(Media.class, MediaStore.AUTHORITY);
        }
        try {
            // The class comes from the intent's explicit component. An implicit intent without a
            // component would throw NullPointerException here.
            Class<T> cls = (Class<T>) Class.forName(intent.getComponent().getClassName());
            // setup() takes the activity through create, start, post-create and resume and makes
            // it visible, like a normal launch.
            return Robolectric.buildActivity(cls, intent).setup().get();
        } catch (ClassNotFoundException e) {
            throw new IllegalStateException(e);
        }
    }

    /**
     * The device's media store, as far as the camera needs it: Android hands an app that targets
     * less than 30 the camera's file:// output as the content:// address that scanning the file gives.
     */
    public static class Media extends ContentProvider {
        /**
         * Each scanned path's position plus one becomes the number at the end of its content URI.
         * The list is static, so it keeps growing across tests and numbers are never reused.
         */
        private static final List<String> scanned = new ArrayList<>();

        @Override
        public Bundle call(String method, String path, Bundle extras) {
            scanned.add(path);
            Bundle out = new Bundle();
            out.putParcelable(Intent.EXTRA_STREAM, Uri.parse("content://media/external/file/" + scanned.size()));
            return out;
        }

        @Override public boolean onCreate() { return true; }
        @Override public Cursor query(Uri uri, String[] p, String s, String[] a, String o) { return null; }
        @Override public String getType(Uri uri) { return null; }
        @Override public Uri insert(Uri uri, ContentValues values) { return null; }
        @Override public int delete(Uri uri, String s, String[] a) { return 0; }
        @Override public int update(Uri uri, ContentValues values, String s, String[] a) { return 0; }
    }

    /** The file that the camera or crop asked for by this intent writes. */
    public static File output(Intent intent) {
        Uri uri = intent.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
        if ("content".equals(uri.getScheme())) {
            // Reverses Media.call: a URI ending in 2 maps back to scanned.get(1), the second path
            // scanned. A content URI not issued by Media would fail in parseInt or get.
            return new File(Media.scanned.get(Integer.parseInt(uri.getLastPathSegment()) - 1));
        }
        return new File(uri.getPath());
    }

    /** Starts the activity that the app asked for last; fails when it asked for none. */
    public static <T extends Activity> T follow() {
        // getNextStartedActivity removes the intent from the queue, so each start is followed once
        // and a second call sees the next one.
        Intent next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        if (next == null) {
            throw new AssertionError("no activity was started");
        }
        return start(next);
    }

    /** Runs each service the app started, as the system does: created once, then started. */
    @SuppressWarnings("unchecked")
    public static void runStartedServices() {
        Application app = RuntimeEnvironment.getApplication();
        // A new Application means the cached controllers are from an earlier test, so they are
        // dropped before any start command is sent.
        if (servicesApp != app) {
            services.clear();
            servicesApp = app;
        }
        Intent intent;
        // Drains the queue until it is empty, which also runs services started by another
        // service's onStartCommand during this same loop.
        while ((intent = shadowOf(app).getNextStartedService()) != null) {
            String name = intent.getComponent().getClassName();
            ServiceController<? extends Service> controller = services.get(name);
            if (controller == null) {
                try {
                    controller = Robolectric.buildService((Class<? extends Service>) Class.forName(name), intent).create();
                } catch (ClassNotFoundException e) {
                    throw new IllegalStateException(e);
                }
                services.put(name, controller);
            }
            // Sends the newest intent to the existing or newly created service, with flags 0 and a
            // fresh start id.
            controller.withIntent(intent).startCommand(0, ++startId);
        }
    }

    /** Runs the main looper (and its clock by step) and the started services until the condition holds or time runs out. */
    public static boolean waitFor(BooleanSupplier condition, long millis) {
        // The deadline is wall-clock time because network replies come on real threads. Each round
        // sleeps at least 20 ms, so 10000 ms allows at most about 500 rounds while the looper
        // clock gains 50 ms per round.
        long end = System.currentTimeMillis() + millis;
        ShadowLooper looper = shadowOf(Looper.getMainLooper());
        while (true) {
            // The looper and services always run once before the first check, so even a condition
            // that is already true costs one round.
            looper.idleFor(Duration.ofMillis(50));
            runStartedServices();
            if (condition.getAsBoolean()) {
                return true;
            }
            if (System.currentTimeMillis() > end) {
                return false;
            }
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                return false;
            }
        }
    }

    /** Lets the app run for a while of its own clock, with the services it starts. */
    public static void idle(long millis) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
        runStartedServices();
    }

    /**
     * Waits as a user's next tap would: xUtils drops a click (or a row's) that comes within 300 ms
     * of the last one by the wall clock, not the looper's.
     */
    public static void pace() {
        // If the last click was at time t and now is t+100, this sleeps 220 ms. The 320 ms gap
        // leaves 20 ms over the 300 ms within which a click would be dropped.
        long wait = lastClick + 320 - System.currentTimeMillis();
        if (wait > 0) {
            try {
                Thread.sleep(wait);
            } catch (InterruptedException e) {
                Thread.currentThread().interrupt();
            }
        }
        // Recorded after any sleep, so the next pace measures from the moment this click goes out.
        lastClick = System.currentTimeMillis();
    }

    /** Clicks a view as a user does: only one that is shown and enabled. */
    public static void click(View view) {
        if (!view.isShown() || !view.isEnabled()) {
            // The message says whether the view was hidden or disabled, so a failing test shows
            // which case it hit.
            throw new AssertionError((view.isShown() ? "disabled: " : "not shown: ") + view);
        }
        pace();
        view.performClick();
    }

    /** Scrolls a list as a user's swipes do: to its end (direction 1) or its top (-1). */
    public static void scroll(android.widget.AbsListView list, int direction) {
        // Scrolls at most 100 half-height steps and stops once the list cannot scroll further. A
        // list of height 0 does not move but still loops 100 times.
        for (int i = 0; i < 100 && list.canScrollList(direction); i++) {
            list.scrollListBy(direction * list.getHeight() / 2);
        }
        idle(100);
    }

    /** The screen as a user reads it: the activity, then every shown text, field and button. */
    public static String screen(Activity activity) {
        StringBuilder out = new StringBuilder(activity.getClass().getSimpleName()).append('\n');
        describe(activity.getWindow().getDecorView(), out);
        // Only the most recent dialog is included, and only while it is showing.
        Dialog dialog = ShadowDialog.getLatestDialog();
        if (dialog != null && dialog.isShowing()) {
            out.append("[dialog]\n");
            describe(dialog.getWindow().getDecorView(), out);
        }
        return out.toString();
    }

    private static void describe(View view, StringBuilder out) {
        // A view that is not VISIBLE hides its whole subtree, so none of its children are listed.
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        if (view instanceof TextView) {
            String kind = view instanceof Button ? "button" : view instanceof EditText ? "field" : "text";
            CharSequence text = ((TextView) view).getText();
            CharSequence hint = ((TextView) view).getHint();
            // Plain text views with neither text nor hint are skipped; buttons and fields are
            // always listed. An empty field whose hint is "name" prints as "  field: (name)".
            if (text.length() > 0 || hint != null || !"text".equals(kind)) {
                out.append("  ").append(kind).append(": ").append(text);
                if (text.length() == 0 && hint != null) {
                    out.append("(").append(hint).append(")");
                }
                out.append(view.isEnabled() ? "" : " [disabled]").append('\n');
            }
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                describe(group.getChildAt(i), out);
            }
        }
    }
}
