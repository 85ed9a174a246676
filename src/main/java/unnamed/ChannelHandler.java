/*
 * Dispatches channel method calls to MainActivity, with the handler set fixed by the kind given at
 * construction: 0 for incoming links and sharing, 1 for the system default proxy, 2 for word
 * lookup, 3 for files, subtitles, favorites export and thumbnails, and any other value for YouTube
 * setup. Each branch reads the method name from call.method and arguments from call.arguments. It then makes
 * one call on replier: sendReply with a value, sendResult with an error code and message, or sendNullReply when the name is not
 * recognised. Some branches instead hand replier to a task run on an executor.
 */
package unnamed;

import android.content.ClipData;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.ProxyInfo;
import android.net.Uri;
import android.text.format.DateUtils;

import androidx.core.content.FileProvider;

import com.watchandsay.flutterpreview.MainActivity;

import java.io.File;
import java.io.FileOutputStream;
import java.util.Objects;
import java.util.regex.Pattern;

public final class ChannelHandler implements MethodCallHandler {

  public final int kind;
  public final MainActivity activity;

  public ChannelHandler(MainActivity activity, int kind) {
    this.kind = kind;
    this.activity = activity;
  }

  @Override
  public final void handle(MethodCall call, RestorationReplier replier) {
    switch (kind) {
      case 0: {
        String method = call.method;
        if (method.equals("take")) {
          Uri uri = activity.getIntent().getData();
          if (MainActivity.isHandledUri(uri)) {
            // Clearing the intent data means a later take returns null instead of the same link
            // again.
            activity.getIntent().setData(null);
          }
          String link = MainActivity.isHandledUri(uri) ? String.valueOf(uri) : null;
          replier.sendReply(link);
        } else if (method.equals("share")) {
          try {
            // A missing url is thrown into the catch below, so the caller gets the SHARE error
            // rather than an empty share.
            String uri = (String) call.argument("url");
            if (uri == null) {
              throw new IllegalStateException("Missing URL");
            }
            byte[] png = (byte[]) call.argument("png");
            String title = (String) call.argument("title");
            Intent intent = new Intent("android.intent.action.SEND").putExtra("android.intent.extra.TEXT", uri);
            intent = intent.putExtra("android.intent.extra.TITLE", title == null ? "Watch and Say" : title);
            if (png == null) {
              intent.setType("text/plain");
            } else {
              // The PNG bytes go to a temp file under cache/shared-clips and are exposed through
              // FileProvider with authority package name plus .clipfiles, so the receiver gets a
              // content URI rather than a file path.
              File dir = new File(activity.getCacheDir(), "shared-clips");
              dir.mkdirs();
              // listFiles returns null when the directory cannot be listed, and pruning is then
              // skipped.
              var stale = dir.listFiles();
              if (stale != null) {
                // Drop shared clips older than one day
                for (var file : stale) {
                  if (System.currentTimeMillis() - file.lastModified() > DateUtils.DAY_IN_MILLIS) {
                    file.delete();
                  }
                }
              }
              var file = File.createTempFile("clip-", ".png", dir);
              try (var out = new FileOutputStream(file)) {
                out.write(png);
              }
              var content = FileProvider.getUriForFile(activity, activity.getPackageName() + ".clipfiles", file);
              intent.setType("image/png");
              intent.putExtra("android.intent.extra.STREAM", content);
              intent.setClipData(ClipData.newUri(activity.getContentResolver(), "Watch and Say", content));
              intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
            }
            // Any exception from file writing, FileProvider or starting the chooser lands in the
            // catch, so replier gets SHARE instead of sendReply(null).
            activity.startActivity(Intent.createChooser(intent, null));
            replier.sendReply(null);
          } catch (Exception t) {
            replier.sendResult("SHARE", "Unable to open sharing", null);
          }
        } else {
          replier.sendNullReply();
        }
        return;
      }
      case 1: {
        String method = call.method;
        if (method.equals("defaultProxy")) {
          ProxyInfo proxy;
          Object service = activity.getSystemService(Context.CONNECTIVITY_SERVICE);
          ConnectivityManager manager = service instanceof ConnectivityManager ? (ConnectivityManager) service : null;
          if (manager != null) {
            proxy = manager.getDefaultProxy();
          } else {
            proxy = null;
          }
          // With no ConnectivityManager or no proxy, port is 0 and host is empty, so the check
          // below fails and the reply is null.
          int port = proxy != null ? proxy.getPort() : 0;
          String host = proxy != null ? proxy.getHost() : null;
          if (host == null) {
            host = "";
          }
          Uri pacUrl;
          String pac;
          // A static proxy is only reported when no PAC file is configured
          if (!kotlin.text.StringsKt.isBlank(host) && 1 <= port && port < 65536 && (proxy == null
              || (pacUrl = proxy.getPacFileUrl()) == null
              || (pac = pacUrl.toString()) == null || pac.length() <= 0)) {
            // Example, assuming host is not blank: port 8080 with no PAC URL replies with host,
            // port and exclusions; the same proxy with a PAC URL, or with port 0, replies null.
            String[] exclusions = proxy != null ? proxy.getExclusionList() : null;
            replier.sendReply(kotlin.collections.MapsKt.mapOf(new kotlin.Pair("host", host), new kotlin.Pair("port", port), new kotlin.Pair("excludes", exclusions != null ? kotlin.collections.ArraysKt.asList(exclusions) : null)));
            return;
          }
          replier.sendReply(null);
        } else {
          replier.sendNullReply();
        }
        return;
      }
      case 2: {
        String method = call.method;
        if (method.equals("lookup")) {
          Object arguments = call.arguments;
          String word = arguments instanceof String ? (String) arguments : null;
          // Only letters, straight or curly apostrophes and hyphens are accepted, 1 to 80
          // characters: "don't" is looked up, while "hello world" fails on the space and replies
          // null.
          if (word != null && Pattern.compile("[a-zA-Z'’-]{1,80}").matcher(word).matches()) {
            // The lookup runs on activity.lookupExecutor, and the ActivityTask (kind 0) receives
            // replier so it can send the reply.
            activity.lookupExecutor.execute(new ActivityTask(activity, word, replier, 0));
          } else {
            replier.sendReply(null);
          }
        } else {
          replier.sendNullReply();
        }
        return;
      }
      case 3: {
        String method = call.method;
        Object args = call.arguments;
        switch (method) {
          case "documentsDirectory":
            replier.sendReply(activity.getFilesDir().getAbsolutePath());
            return;
          case "layoutSubtitles": {
            String subtitles = args instanceof String ? (String) args : null;
            // A null value, or one over 900000 bytes in UTF-8, replies null without
            // touching the WebView.
            if (subtitles == null || subtitles.getBytes(Utf8Codec.UTF8_CHARSET).length > 900000) {
              replier.sendReply(null);
              return;
            }
            SubtitleLayoutWebView webView = activity.subtitleLayout;
            // The WebView is built once on the application context and cached on the activity, so
            // later layouts reuse it.
            if (webView == null) {
              webView = new SubtitleLayoutWebView(Objects.requireNonNull(activity.getApplicationContext()), new ActivityCallback(activity, 2));
              activity.subtitleLayout = webView;
            }
            webView.layoutSubtitle(subtitles, replier);
            return;
          }
          case "exportFavorites": {
            String json = args instanceof String ? (String) args : null;
            // Only one export may be pending at a time, and JSON over 8388608 characters is
            // refused. pendingExport keeps the replier and the JSON after this method returns.
            if (activity.pendingExport != null || json == null || json.length() > 8388608) {
              replier.sendResult("EXPORT", "Cannot save the collection", null);
              return;
            }
            activity.pendingExport = new kotlin.Pair(replier, json);
            try {
              Intent intent = new Intent("android.intent.action.CREATE_DOCUMENT").addCategory("android.intent.category.OPENABLE").setType("application/json").putExtra("android.intent.extra.TITLE", "Watch-and-Say-收藏.json");
              activity.startActivityForResult(intent, 770);
            } catch (Exception ignored) {
              // Resetting pendingExport here stops a failed launch from blocking every later
              // export.
              activity.pendingExport = null;
              replier.sendResult("EXPORT", "Cannot open the file picker", null);
            }
            return;
          }
          case "thumbnailCacheDirectory":
            replier.sendReply(new File(activity.getCacheDir(), "video-covers").getAbsolutePath());
            return;
          case "thumbnail": {
            String path = null;
            if (args instanceof String) path = (String) args;
            // A non-String argument leaves path null; the task on IoThread.executor still runs and
            // is given replier.
            IoThread.executor.execute(new ActivityTask(activity, path, replier, 1));
            return;
          }
          default:
            break;
        }
        replier.sendNullReply();
        return;
      }
      default: {
        String method = call.method;
        if (method.equals("prepareYouTube")) {
          String origin = "https://" + activity.getPackageName();
          YouTubeSetup.INSTANCE.prepare(origin);
          replier.sendReply(null);
        } else {
          replier.sendNullReply();
        }
        return;
      }
    }
  }
}
