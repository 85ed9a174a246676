/*
 * Builds the address of the pronunciation service's MP3 for a word. The service base comes from
 * the system property watchsay.pronunciation.url (tests point it at a server on 127.0.0.1).
 */
package unnamed;

import android.net.Uri;

import java.util.Locale;

public final class UrlBuilder {
    public static final String DEFAULT_BASE = "https://translate.google.com/translate_tts";

    public static String buildUrl(String word, Locale locale) {
        String base = System.getProperty("watchsay.pronunciation.url", DEFAULT_BASE);
        return base + "?ie=UTF-8&client=tw-ob&tl=" + checkLocale(locale) + "&q=" + Uri.encode(word.trim());
    }

    /**
     * Returns the service's language tag for the locale; the service is only asked for US and UK
     * English, any other locale throws IllegalArgumentException.
     */
    public static String checkLocale(Locale locale) {
        if (!Locale.US.equals(locale) && !Locale.UK.equals(locale)) {
            throw new IllegalArgumentException("Unsupported pronunciation locale " + locale);
        }
        return locale.toLanguageTag();
    }
}
