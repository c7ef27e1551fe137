package iandroid.locale;

import java.util.Locale;

public class LocaleUtils {

    /**
     * Returns whether the locale's language is English, Latin or one of the listed Romance languages.
     */
    public static boolean isWesternLanguage(Locale locale) {

        // getLanguage returns lowercase codes, so exact comparison works; an empty language
        // matches nothing, and a null locale throws.
        String lang = locale.getLanguage();

        return lang.equals("en") || lang.equals("la") || lang.equals("fr") ||
                lang.equals("it") || lang.equals("pt") || lang.equals("ro") ||
                lang.equals("rm") || lang.equals("es");
    }

    /**
     * Returns whether the locale's language is Vietnamese or Burmese.
     */
    public static boolean isSoutheastAsianLanguage(Locale locale) {

        String lang = locale.getLanguage();

        // Same lowercase comparison; vi is Vietnamese, my is Burmese.
        return lang.equals("vi") || lang.equals("my");
    }
}
