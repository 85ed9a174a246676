/*
 * Tests the app's startup glue under Robolectric: native engine loading with directory fallbacks
 * and load-failure messages, a back-gesture callback, activity theming, a delayed profile write,
 * fold feature filters, search view suggestion handling and a background-priority thread. The init
 * helper runs one loader initialization task directly on a fresh loader, waits for the font
 * prefetch it starts, and returns either the resolved paths or the failure. It also checks that
 * exactly one trace section was opened and then closed. Several tests poll with short sleeps
 * because the work goes on in other threads.
 */
package unnamed;

import android.app.Activity;
import android.content.*;
import android.database.*;
import android.graphics.Rect;
import android.os.*;
import android.os.Process;
import android.util.TypedValue;
import android.view.*;
import android.widget.FrameLayout;
import android.window.*;

import androidx.appcompat.widget.SearchView;
import androidx.window.sidecar.SidecarDisplayFeature;

import com.watchandsay.flutterpreview.MainActivity;

import io.flutter.embedding.engine.FlutterJNI;

import java.io.File;
import java.util.*;
import java.util.concurrent.TimeUnit;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowTrace;

import static android.app.SearchManager.SUGGEST_COLUMN_TEXT_1;
import static android.app.SearchManager.SUGGEST_COLUMN_TEXT_2;
import static org.junit.Assert.*;

@RunWith(RobolectricTestRunner.class)
public class EngineGlueTest {
    static Object init(Context c, String libDir) throws Exception {
        EngineLoader l = new EngineLoader();
        l.appInfo.nativeLibraryDir = libDir;
        ShadowTrace.reset();
        try {
            Object paths = new MultiTaskCallable(l, c).call();
            // The prefetch finishes after call returns, so this polls up to 500 times 10 ms, about
            // 5 s.
            for (int i = 0; i < 500 && !l.flutterJni.fontManagerPrefetched; i++) {
                Thread.sleep(10);
            }
            assertTrue(l.flutterJni.fontManagerPrefetched);
            return paths;
        } catch (RuntimeException | LinkageError t) {
            return t;
        } finally {
            assertTrue(ShadowTrace.getCurrentSections().isEmpty());
            assertEquals("[FlutterLoader initTask]", ShadowTrace.getPreviousSections().toString());
        }
    }

    @Test
    public void engineLoadsAtStartWithFallbacksAndDiagnostics() throws Exception {
        MainActivity a = Robolectric.buildActivity(MainActivity.class).setup().get();
        // Starting the activity already begins loader initialization, which must produce paths
        // within 5 seconds.
        assertTrue(ServiceLocator.instance().loader.initialization.get(5, TimeUnit.SECONDS) instanceof LoaderPaths);
        // The rate is cleared first, so the 60 fps checked after init must have been set by that
        // call.
        FlutterJNI.refreshRateFPS = 0;
        LoaderPaths p = (LoaderPaths) init(a, "/none");
        assertEquals(60f, FlutterJNI.refreshRateFPS, 0.1f);
        assertEquals(a.getFilesDir().getPath() + " " + a.getCodeCacheDir().getPath(), p.filesPath + " " + p.cachePath);
        String data = a.getDataDir().getPath();
        // With n = 1 the files and code cache directories are null: files falls back to the data
        // directory plus "/files" and the cache comes from getCacheDir ("/c"). With n = 2 that is
        // null too, so the data directory plus "/cache" is used.
        for (int nulls = 1; nulls <= 2; nulls++) {
            int n = nulls;
            p = (LoaderPaths) init(new ContextWrapper(a) {
                public File getFilesDir() { return null; }
                public File getCodeCacheDir() { return null; }
                public File getCacheDir() { return n == 2 ? null : new File("/c"); }
            }, "/none");
            assertEquals(data + "/files " + (n == 2 ? data + "/cache" : "/c"), p.filesPath + " " + p.cachePath);
        }

        // A real native library directory holding one file, so the error message can list its
        // contents.
        File libs = new File(a.getCacheDir(), "libs");
        libs.mkdirs();
        new File(libs, "libapp.so").createNewFile();
        String apk = a.getApplicationInfo().sourceDir + "!/lib/" + Build.SUPPORTED_ABIS[0];
        try {
            // Each "not found" link error for libflutter.so becomes an
            // UnsupportedOperationException that wraps it. The message names the CPU architecture,
            // the native directory's files or that the directory does not exist, and the APK
            // library path for the first supported ABI.
            for (String m : new String[]{"dlopen failed: library \"libflutter.so\" not found", "nativeLibraryDir: couldn't find \"libflutter.so\""}) {
                FlutterJNI.loadError = new UnsatisfiedLinkError(m);
                boolean there = m.startsWith("n");
                UnsupportedOperationException e = (UnsupportedOperationException) init(a, there ? libs.getPath() : "/none");
                assertSame(FlutterJNI.loadError, e.getCause());
                assertTrue(e.getMessage(), e.getMessage().startsWith("Could not load libflutter.so this is possibly because"));
                assertTrue(e.getMessage(), e.getMessage().endsWith("App is using cpu architecture: " + System.getProperty("os.arch")
                        + ", and the native libraries directory (with path " + (there ? libs.getPath() + ") contains the following files: [libapp.so]" : "/none) does not exist")
                        + ", and the split and source libraries directory (with path(s) [" + apk + "])."));
            }
            // A link error naming another library is returned unchanged instead of wrapped.
            FlutterJNI.loadError = new UnsatisfiedLinkError("dlopen failed: library \"libc++_shared.so\" not found");
            assertSame(FlutterJNI.loadError, init(a, "/none"));
        } finally {
            // The injected error is static, so it is cleared for the tests that follow.
            FlutterJNI.loadError = null;
        }
    }

    @Test
    public void backCallbackForwardsEachStep() {
        List<Object> got = new ArrayList<>();
        // Each of the four platform callback methods forwards to its own handler, and the back
        // events keep their progress values.
        OnBackAnimationCallback cb = (OnBackAnimationCallback) BackCallbacks.INSTANCE.createCallback(
                e -> got.add("start " + ((BackEvent) e).getProgress()), e -> got.add("progress " + ((BackEvent) e).getProgress()),
                () -> got.add("invoke"), () -> got.add("cancel"));
        cb.onBackStarted(new BackEvent(1, 2, 0.1f, BackEvent.EDGE_LEFT));
        cb.onBackProgressed(new BackEvent(1, 2, 0.5f, BackEvent.EDGE_LEFT));
        cb.onBackInvoked();
        cb.onBackCancelled();
        assertEquals(Arrays.asList("start 0.1", "progress 0.5", "invoke", "cancel"), got);
    }

    @Test
    public void everyCreatedActivityIsStyled() {
        Activity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        Activity other = Robolectric.buildActivity(Activity.class).setup().get();
        for (Activity x : new Activity[]{main, other}) {
            TypedValue v = new TypedValue();
            x.getTheme().resolveAttribute(android.R.attr.colorAccent, v, true);
            // A plain Activity resolves the same accent value as the main activity, so the theme
            // reaches every activity created and not just the main one.
            assertEquals(0xFFFF7043, v.data);
        }
    }

    /**
     * True once the profile installer has logged a result line.
     */
    static boolean written() {
        return ShadowLog.getLogsForTag("ProfileInstaller").stream().anyMatch(l -> l.msg.startsWith("result "));
    }

    @Test
    public void profileIsWrittenFiveToSixSecondsAfterStart() throws Exception {
        // setup() moves the clock on after onCreate has posted the task.
        long posted = SystemClock.uptimeMillis();
        Robolectric.buildActivity(MainActivity.class).setup();
        long started = SystemClock.uptimeMillis();
        // This moves the clock to posted + 4999 ms. Even after a real second for background work,
        // nothing may be written yet.
        ShadowLooper.idleMainLooper(posted + 4999 - started, TimeUnit.MILLISECONDS);
        Thread.sleep(1000);
        assertFalse(written());
        // Together with the earlier step this moves the clock to posted + 4999 + (started - posted
        // + 1000) = started + 5999 ms, so the write must then happen.
        ShadowLooper.idleMainLooper(started - posted + 1000, TimeUnit.MILLISECONDS);
        for (int i = 0; i < 500 && !written(); i++) {
            Thread.sleep(10);
        }
        assertTrue(written());
    }

    static SidecarDisplayFeature feature(int type, int left, int top) {
        // The feature bounds always end at (10, 10), so only the left and top edges vary.
        return new SidecarDisplayFeature(type, new Rect(left, top, 10, 10));
    }

    @Test
    public void sidecarFeatureFilters() {
        for (int t = 0; t <= 3; t++) {
            // Of types 0 to 3, only 1 and 2 pass the fold filter.
            assertEquals(t == 1 || t == 2, FoldFeatureFilter.INSTANCE.invoke(feature(t, 1, 1)));
        }
        for (int[] r : new int[][]{{0, 5, 1}, {5, 0, 1}, {5, 5, 0}}) {
            // Bounds starting at (0, 5) or (5, 0) pass the sidecar filter, while bounds starting
            // at (5, 5) are rejected.
            assertEquals(r[2] == 1, SidecarFeatureFilter.INSTANCE.apply(feature(1, r[0], r[1])));
        }
    }

    @Test
    public void searchViewTaskAndSuggestionRow() {
        Context c = RuntimeEnvironment.getApplication();
        int[] refreshed = {0};
        // Counts calls to m so the task's effect can be seen.
        SearchView sv = new SearchView(c) {
            public void m() { refreshed[0]++; }
        };
        MatrixCursor rows = new MatrixCursor(new String[]{"_id", SUGGEST_COLUMN_TEXT_1, SUGGEST_COLUMN_TEXT_2});
        rows.addRow(new Object[]{1, "go", "went"});
        QuerySuggestionAdapter q = new QuerySuggestionAdapter(c, rows);
        // The row view's tag is a holder whose title and subtitle come from the two suggestion
        // text columns, and whose icon and edit-query views are all found.
        EditViewHolder h = (EditViewHolder) q.getView(0, null, new FrameLayout(c)).getTag();
        assertEquals("go went", h.titleView.getText() + " " + h.subtitleView.getText());
        assertTrue(h.iconView != null && h.secondaryIconView != null && h.editQueryView != null);
        sv.P = q;
        // Task kind 0 calls m once and leaves the adapter's cursor in place.
        new SearchViewTask(sv, 0).run();
        assertEquals(1, refreshed[0]);
        assertSame(rows, q.getCursor());
        // Task kind 1 detaches the suggestion adapter's cursor and closes it.
        new SearchViewTask(sv, 1).run();
        assertTrue(q.getCursor() == null && rows.isClosed());
        MatrixCursor kept = new MatrixCursor(new String[]{"_id"});
        sv.P = new SuggestionCursorAdapter(c, kept) {
            public View newView(Context x, Cursor y, ViewGroup z) { return null; }
            public void bindView(View x, Context y, Cursor z) { }
        };
        // With an adapter of a different type, kind 1 leaves the cursor alone and does not call m.
        new SearchViewTask(sv, 1).run();
        assertSame(kept, sv.P.getCursor());
        assertEquals(1, refreshed[0]);
    }

    @Test
    public void priorityThreadRunsInBackground() throws Exception {
        int[] priority = {0};
        // The priority is read from inside the thread, so this checks what PriorityThread sets
        // before running its task.
        Thread t = new PriorityThread(() -> priority[0] = Process.getThreadPriority(Process.myTid()), "bg");
        t.start();
        t.join();
        assertEquals(Process.THREAD_PRIORITY_BACKGROUND, priority[0]);
    }
}
