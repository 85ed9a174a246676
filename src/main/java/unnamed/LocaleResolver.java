/*
 * Locales to try on the TextToSpeech engine for a request: the locale itself, then its language
 * alone (en-GB gives en-GB, en).
 */
package unnamed;

import java.util.ArrayList;
import java.util.Locale;

public final class LocaleResolver {
    public static ArrayList<Locale> fallbacks(Locale locale) {
        ArrayList<Locale> locales = new ArrayList<>();
        locales.add(locale);
        Locale language = new Locale(locale.getLanguage());
        if (!language.equals(locale)) {
            locales.add(language);
        }
        return locales;
    }
}
