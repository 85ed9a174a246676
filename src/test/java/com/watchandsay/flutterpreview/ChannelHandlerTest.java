/*
 * Checks the links, network, dictionary, files and youtube channels of MainActivity, each named
 * "watchsay.app/" plus the channel. Calls go through DartSide, and the test reads the replies and
 * the intents the activity starts through ShadowActivity. The exportFavorites tests run the
 * document picker by hand: export sends the call without waiting, and answer then delivers the
 * picker result and decodes the reply that was held back. Error replies are reduced to their code
 * with code().
 */
package com.watchandsay.flutterpreview;

import android.app.Activity;
import android.content.*;
import android.graphics.Bitmap;
import android.net.*;
import android.webkit.CookieManager;

import java.io.File;
import java.io.InputStream;
import java.nio.ByteBuffer;
import java.nio.file.Files;
import java.util.*;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.*;
import org.robolectric.shadows.*;

import unnamed.*;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class ChannelHandlerTest {
    static Object c(MainActivity a, String channel, String method, Object args) throws Exception {
        return DartSide.call(a, "watchsay.app/" + channel, method, args);
    }

    static MainActivity start(Intent intent) {
        return Robolectric.buildActivity(MainActivity.class, intent).setup().get();
    }

    static String code(Object reply) {
        return ((PlatformException) reply).code;
    }

    @Test
    public void linksAreTakenOnce() throws Exception {
        // The launching intent's link is handed out once, and later take calls reply null until a
        // new handled link arrives.
        String link = "https://youtu.be/a", watch = "https://m.youtube.com/watch?v=a";
        MainActivity a = start(new Intent(Intent.ACTION_VIEW, Uri.parse(link)));
        assertEquals(link, c(a, "links", "take", null));
        assertNull(c(a, "links", "take", null));
        Uri other = Uri.parse("https://youtube.com/channel/x");
        // The activity does not keep a link it does not handle for take, but it still becomes the
        // activity's intent.
        a.onNewIntent(new Intent(Intent.ACTION_VIEW, other));
        assertNull(c(a, "links", "take", null));
        assertEquals(other, a.getIntent().getData());
        a.onNewIntent(new Intent(Intent.ACTION_VIEW, Uri.parse(watch)));
        assertEquals(watch, c(a, "links", "take", null));
        // Only the URL marked with "+" is expected to be handled; the "+" is removed before
        // parsing. Plain http, another host and a bare host without a scheme are all rejected.
        for (String u : new String[]{"+https://www.youtube.com/watch?v=a", "http://youtu.be/a", "https://example.com/watch", "youtu.be"}) {
            assertEquals(u, u.startsWith("+"), MainActivity.isHandledUri(Uri.parse(u.replace("+", ""))));
        }
    }

    @Test
    public void shareOpensChooser() throws Exception {
        MainActivity a = start(null);
        // With only a url, the chooser wraps a text/plain ACTION_SEND carrying the url, with
        // "Watch and Say" as the default title.
        assertNull(c(a, "links", "share", Map.of("url", "https://youtu.be/a")));
        Intent send = shadowOf(a).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(List.of(Intent.ACTION_SEND, "text/plain", "https://youtu.be/a", "Watch and Say"),
                List.of(send.getAction(), send.getType(), send.getStringExtra(Intent.EXTRA_TEXT), send.getStringExtra(Intent.EXTRA_TITLE)));

        File dir = new File(a.getCacheDir(), "shared-clips");
        dir.mkdirs();
        File old = new File(dir, "old.png"), fresh = new File(dir, "fresh.png");
        long dayAgo = System.currentTimeMillis() - 86400000L;
        for (File f : new File[]{old, fresh}) {
            f.createNewFile();
            // old was last changed a day and a minute ago, fresh a minute less than a day ago, so
            // cleanup before a share removes only files past one day.
            f.setLastModified(dayAgo + (f == old ? -60000 : 60000));
        }
        byte[] png = {(byte) 137, 80, 78, 71};
        // With png bytes, the share sends an image through a content URI instead of text.
        assertNull(c(a, "links", "share", Map.of("url", "u", "title", "T", "png", png)));
        send = shadowOf(a).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(List.of("T", "image/png"), List.of(send.getStringExtra(Intent.EXTRA_TITLE), send.getType()));
        Uri content = send.getParcelableExtra(Intent.EXTRA_STREAM);
        assertTrue(content.toString().startsWith("content://com.watchandsay.app.clipfiles/shared_clips/clip-"));
        // The URI also goes into ClipData and comes with a read grant, so the receiving app can
        // open it; the bytes read back through the resolver must match.
        assertEquals(content, send.getClipData().getItemAt(0).getUri());
        assertTrue((send.getFlags() & Intent.FLAG_GRANT_READ_URI_PERMISSION) != 0);
        try (InputStream in = a.getContentResolver().openInputStream(content)) {
            assertArrayEquals(png, in.readAllBytes());
        }
        assertFalse(old.exists());
        assertTrue(fresh.exists());

        // A share without a url is refused with SHARE and starts nothing.
        assertEquals("SHARE", code(c(a, "links", "share", Map.of("title", "T"))));
        assertNull(shadowOf(a).getNextStartedActivity());
    }

    @Test
    public void defaultProxy() throws Exception {
        MainActivity a = start(null);
        ConnectivityManager cm = a.getSystemService(ConnectivityManager.class);
        // Only a direct proxy with a non-blank host and a port from 1 to 65535 is reported. Port
        // 0, port 65536, a blank host and a PAC proxy each reply null, as does having no proxy.
        assertNull(c(a, "network", "defaultProxy", null));
        shadowOf(cm).setProxyForNetwork(null, ProxyInfo.buildDirectProxy("p", 8080, List.of("*.l", "h")));
        assertEquals(Map.of("host", "p", "port", 8080, "excludes", List.of("*.l", "h")), c(a, "network", "defaultProxy", null));
        for (ProxyInfo p : new ProxyInfo[]{ProxyInfo.buildDirectProxy("p", 0), ProxyInfo.buildDirectProxy("p", 65536),
                ProxyInfo.buildDirectProxy(" ", 80), ProxyInfo.buildPacProxy(Uri.parse("http://p/x.pac"), 8080)}) {
            shadowOf(cm).setProxyForNetwork(null, p);
            assertNull(c(a, "network", "defaultProxy", null));
        }
    }

    @Test
    public void lookupHandsWordToDictionaryApp() throws Exception {
        MainActivity a = start(null);
        // With no activity that handles ACTION_PROCESS_TEXT, lookup replies false and starts
        // nothing.
        assertEquals(false, c(a, "dictionary", "lookup", "hello"));
        assertNull(shadowOf(a).getNextStartedActivity());
        ComponentName look = new ComponentName("org.dict", "org.dict.Look");
        shadowOf(a.getPackageManager()).addActivityIfNotPresent(look);
        shadowOf(a.getPackageManager()).addIntentFilterForActivity(look, new IntentFilter(Intent.ACTION_PROCESS_TEXT, "text/plain"));
        // Once a text/plain PROCESS_TEXT handler exists, the word is passed as is, curly
        // apostrophe included.
        assertEquals(true, c(a, "dictionary", "lookup", "don’t"));
        assertEquals("don’t", shadowOf(a).getNextStartedActivity().getStringExtra(Intent.EXTRA_PROCESS_TEXT));
        // Two words, an empty string, 81 characters, a number or null each get a null reply.
        for (Object bad : new Object[]{"two words", "", "a".repeat(81), 5, null}) {
            assertNull(c(a, "dictionary", "lookup", bad));
        }
    }

    @Test
    public void filesDirectoriesAndThumbnail() throws Exception {
        MainActivity a = start(null);
        assertEquals(a.getFilesDir().getAbsolutePath(), c(a, "files", "documentsDirectory", null));
        File cache = a.getCacheDir(), covers = new File(cache, "video-covers"), video = new File(cache, "v.mp4"), blank = new File(cache, "b.mp4");
        assertEquals(covers.getAbsolutePath(), c(a, "files", "thumbnailCacheDirectory", null));
        assertTrue(video.createNewFile() && blank.createNewFile());
        // Only video gets a frame at time 0, so blank has no frame and gets no thumbnail.
        ShadowMediaMetadataRetriever.addFrame(video.getAbsolutePath(), 0, Bitmap.createBitmap(640, 360, Bitmap.Config.ARGB_8888));
        String path = (String) c(a, "files", "thumbnail", video.getAbsolutePath());
        assertEquals(covers, new File(path).getParentFile());
        assertTrue(path.endsWith(".jpg") && new File(path).length() > 0);
        assertNull(c(a, "files", "thumbnail", blank.getAbsolutePath()));
        assertNull(c(a, "files", "thumbnail", "/no/such.mp4"));
    }

    /**
     * Sends exportFavorites without idling the looper, so the picker it opens is still waiting
     * when this returns; the reply lands in the array later.
     */
    static ByteBuffer[] export(MainActivity a, Object json) {
        ByteBuffer[] reply = new ByteBuffer[1];
        a.getFlutterEngine().getDartExecutor().send("watchsay.app/files", EnvelopeCodec.INSTANCE.encodeMethodCall(new MethodCall("exportFavorites", json)), b -> reply[0] = b);
        return reply;
    }

    /**
     * Checks that the picker was a CREATE_DOCUMENT with request code 770, delivers the result and
     * idles the looper so the write and reply can happen. It then checks that the pending export
     * was cleared, and returns the decoded reply or the error code.
     */
    static Object answer(MainActivity a, ByteBuffer[] reply, int result, Intent data) {
        ShadowActivity.IntentForResult picker = shadowOf(a).getNextStartedActivityForResult();
        assertEquals(List.of(770, Intent.ACTION_CREATE_DOCUMENT), List.of(picker.requestCode, picker.intent.getAction()));
        shadowOf(a).receiveResult(picker.intent, result, data);
        ShadowLooper.idleMainLooper();
        assertNull(a.pendingExport);
        try {
            return EnvelopeCodec.INSTANCE.decodeEnvelope(reply[0]);
        } catch (PlatformException e) {
            return e.code;
        }
    }

    @Test
    public void exportFavoritesWritesChosenDocument() throws Exception {
        MainActivity a = start(null);
        File dir = Files.createTempDirectory("picked").toFile();
        String json = "{\"favorites\": [\"é\"]}";
        // DartSide answers the picker with a new temporary file in dir, and the JSON, é included,
        // must come back unchanged when read as UTF-8.
        assertEquals(true, DartSide.call(a, "watchsay.app/files", "exportFavorites", json, dir, 5000));
        assertEquals(json, Files.readString(dir.listFiles()[0].toPath()));

        ByteBuffer[] first = export(a, json);
        // While the first export waits on its picker, a second one is refused at once.
        assertEquals("EXPORT", code(c(a, "files", "exportFavorites", json)));
        assertEquals(false, answer(a, first, Activity.RESULT_CANCELED, null));
        Intent bad = new Intent().setData(Uri.fromFile(new File(dir, "missing/x.json")));
        // A picked document in a directory that does not exist makes the export fail with EXPORT.
        assertEquals("EXPORT", answer(a, export(a, json), Activity.RESULT_OK, bad));
        // 8388609 characters is one more than 8 × 1024 × 1024; such JSON is refused without
        // leaving a pending export.
        assertEquals("EXPORT", code(c(a, "files", "exportFavorites", "x".repeat(8388609))));
        assertNull(a.pendingExport);
    }

    @Test
    public void prepareYouTubeAndUnknownMethods() throws Exception {
        MainActivity a = start(null);
        CookieManager.getInstance().setAcceptCookie(false);
        assertNull(c(a, "youtube", "prepareYouTube", null));
        // prepareYouTube switches cookie acceptance back on after the test turned it off.
        assertTrue(CookieManager.getInstance().acceptCookie());
        for (String ch : new String[]{"links", "files", "network", "dictionary", "youtube"}) {
            // Any unknown method on each of these channels gets the notImplemented reply.
            assertEquals(DartSide.NOT_IMPLEMENTED, c(a, ch, "x", null));
        }
    }
}
