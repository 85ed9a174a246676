/*
 * Starts MainActivity under Robolectric and sends one call on each app channel through DartSide,
 * as the Dart side would, to check that every channel answers. Plain acknowledgements reply null.
 * The files channel replies with the files folder path, and the audio level reads 0.0. A speech
 * evaluation with no arguments fails with invalid_assessment. An unknown method and an unknown
 * channel both yield DartSide.NOT_IMPLEMENTED.
 */
package com.watchandsay.flutterpreview;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import unnamed.PlatformException;
import unnamed.WebViewPlayerController;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {
    @Test
    public void startsAndEveryChannelAnswers() throws Exception {
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        assertNull(DartSide.call(activity, "watchsay.app/links", "take", null));
        assertNull(DartSide.call(activity, "watchsay.app/network", "defaultProxy", null));
        assertNull(DartSide.call(activity, "watchsay.app/dictionary", "lookup", "two words"));
        assertEquals(activity.getFilesDir().getAbsolutePath(), DartSide.call(activity, "watchsay.app/files", "documentsDirectory", null));
        assertNull(DartSide.call(activity, "watchsay.app/youtube", "prepareYouTube", null));
        assertEquals(0.0, DartSide.call(activity, "watchsay.app/audio", "level", null));
        assertEquals("invalid_assessment", ((PlatformException) DartSide.call(activity, "watchsay.app/speech", "evaluate", null)).code);
        assertEquals(DartSide.NOT_IMPLEMENTED, DartSide.call(activity, "watchsay.app/links", "unknown", null));
        assertEquals(DartSide.NOT_IMPLEMENTED, DartSide.call(activity, "watchsay.app/none", "take", null));

        // Creating a player view with id 7 also opens that view's own channel, named by the view
        // type plus /7, which the openSource call below reaches.
        Object view = activity.getFlutterEngine().getPlatformViewRegistry().createView("watchsay.preview/player", 7);
        assertTrue(view instanceof WebViewPlayerController);
        assertEquals(Boolean.TRUE, DartSide.call(activity, "watchsay.preview/player/7", "openSource", java.util.Map.of("id", "dQw4w9WgXcQ")));
    }
}
