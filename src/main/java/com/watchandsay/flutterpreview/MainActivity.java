/*
 * The start: a Flutter activity whose engine, once configured, carries the app's method channels
 * (links, network, dictionary, files, YouTube, audio, speech), the billing API's message channels
 * and the preview player's platform views. It also keeps what those channels leave with it: the
 * subtitle layout WebView, a pending favorites export, the players it made, the recorder and the
 * evaluator, released on destroy.
 */
package com.watchandsay.flutterpreview;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;

import io.flutter.embedding.android.FlutterActivity;
import io.flutter.embedding.engine.FlutterEngine;

import java.io.OutputStream;
import java.util.ArrayList;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import kotlin.Pair;
import unnamed.AudioRecorderSession;
import unnamed.ChannelHandler;
import unnamed.DispatchHandler;
import unnamed.EnvelopeCodec;
import unnamed.InAppPurchasePlugin;
import unnamed.JsonSource;
import unnamed.PlayerChannel;
import unnamed.PronunciationPlayer;
import unnamed.RestorationReplier;
import unnamed.ServiceLocator;
import unnamed.SpeechEvaluator;
import unnamed.SubtitleLayoutWebView;
import unnamed.Utf8Codec;
import unnamed.WebViewPlayerController;
import unnamed.InAppPurchaseCallbackApi;

public class MainActivity extends FlutterActivity {
    /** Runs dictionary lookups one at a time. */
    public final ExecutorService lookupExecutor = Executors.newSingleThreadExecutor();
    /** Built by the first layoutSubtitles; forgets itself when destroyed. */
    public SubtitleLayoutWebView subtitleLayout;
    /** The replier and the JSON of the export waiting for its document. */
    public Pair pendingExport;
    /** The preview players by view id, until they discard their document. */
    public final Map<Integer, WebViewPlayerController> players = new ConcurrentHashMap<>();
    public AudioRecorderSession recorder;
    public SpeechEvaluator evaluator;
    public InAppPurchasePlugin billing;

    /**
     * Whether the link is one the manifest's VIEW filters give this activity: an https YouTube
     * watch page (youtube.com, www. or m., path starting /watch) or an https youtu.be short link.
     */
    public static boolean isHandledUri(Uri uri) {
        if (uri == null || !"https".equals(uri.getScheme()) || uri.getHost() == null) {
            return false;
        }
        String host = uri.getHost();
        if (host.equals("youtu.be")) {
            return true;
        }
        String path = uri.getPath();
        return (host.equals("youtube.com") || host.equals("www.youtube.com") || host.equals("m.youtube.com"))
                && path != null && path.startsWith("/watch");
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Once per application, before super.onCreate, so this activity is styled as well.
        getApplication().unregisterActivityLifecycleCallbacks(unnamed.ActivityCreatedCallback.INSTANCE);
        getApplication().registerActivityLifecycleCallbacks(unnamed.ActivityCreatedCallback.INSTANCE);
        new unnamed.ProfileInstallTask(new androidx.profileinstaller.ProfileInstallerInitializer(), getApplicationContext()).run();
        ServiceLocator.instance().loader.startInitialization(this);
        super.onCreate(savedInstanceState);
    }

    @Override
    public void configureFlutterEngine(FlutterEngine flutterEngine) {
        JsonSource messenger = flutterEngine.getDartExecutor();
        EnvelopeCodec codec = EnvelopeCodec.INSTANCE;
        new PlayerChannel(messenger, "watchsay.app/links", codec).setHandler(new ChannelHandler(this, 0));
        new PlayerChannel(messenger, "watchsay.app/network", codec).setHandler(new ChannelHandler(this, 1));
        new PlayerChannel(messenger, "watchsay.app/dictionary", codec).setHandler(new ChannelHandler(this, 2));
        new PlayerChannel(messenger, "watchsay.app/files", codec).setHandler(new ChannelHandler(this, 3));
        new PlayerChannel(messenger, "watchsay.app/youtube", codec).setHandler(new ChannelHandler(this, 4));
        recorder = new AudioRecorderSession(this, new PronunciationPlayer(this, null));
        new PlayerChannel(messenger, "watchsay.app/audio", codec).setHandler(new DispatchHandler(4, recorder));
        evaluator = new SpeechEvaluator(this);
        new PlayerChannel(messenger, "watchsay.app/speech", codec).setHandler(new DispatchHandler(0, evaluator));
        billing = new InAppPurchasePlugin(getApplicationContext(), new InAppPurchaseCallbackApi(messenger));
        billing.register();
        flutterEngine.getPlatformViewRegistry().registerViewFactory("watchsay.preview/player", (context, viewId) -> {
            WebViewPlayerController player = new WebViewPlayerController(context, viewId, messenger, () -> players.remove(viewId));
            players.put(viewId, player);
            return player;
        });
    }

    /** A link that arrives while the app runs replaces the one "take" answers. */
    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        setIntent(intent);
    }

    /**
     * The export's document: writes the pending JSON to it and replies true; a cancel replies
     * false, a failed write the EXPORT error. The pending export is cleared on every path.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        Pair export = pendingExport;
        if (requestCode != 770 || export == null) {
            return;
        }
        pendingExport = null;
        RestorationReplier replier = (RestorationReplier) export.getFirst();
        Uri uri = data != null ? data.getData() : null;
        if (resultCode != RESULT_OK || uri == null) {
            replier.sendReply(Boolean.FALSE);
            return;
        }
        try (OutputStream out = getContentResolver().openOutputStream(uri, "wt")) {
            out.write(((String) export.getSecond()).getBytes(Utf8Codec.UTF8_CHARSET));
        } catch (Exception e) {
            replier.sendResult("EXPORT", "Cannot save the collection", null);
            return;
        }
        replier.sendReply(Boolean.TRUE);
    }

    @Override
    protected void onDestroy() {
        if (subtitleLayout != null) {
            subtitleLayout.destroy();
        }
        for (WebViewPlayerController player : new ArrayList<>(players.values())) {
            player.release(false);
        }
        players.clear();
        if (recorder != null) {
            recorder.finishRecording(false);
            recorder.cancelPlayback("Playback was stopped");
            PronunciationPlayer player = recorder.player;
            player.released = true;
            player.stop();
            if (player.tts != null) {
                player.tts.shutdown();
            }
            player.executor.shutdown();
        }
        if (evaluator != null) {
            evaluator.disposed = true;
        }
        lookupExecutor.shutdown();
        super.onDestroy();
    }
}
