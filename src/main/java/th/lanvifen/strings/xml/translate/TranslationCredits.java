/*
 * Keeps two credit counters in the "credits" preferences, "free" and "reward", and builds the
 * translation request URL from the translate_url resource. An absent "free" key counts as
 * FREE_CREDITS and an absent "reward" key counts as 0, so nothing is written until a credit is
 * spent or earned. Callers check hasFreeCredit or hasRewardCredit before a request, call
 * consumeCredit afterwards, and add rewards with addCredits.
 */
package th.lanvifen.strings.xml.translate;

import android.content.Context;
import android.content.SharedPreferences;
import android.net.Uri;

import th.lanvifen.strings.xml.R;

/**
 * Pays for machine translations. Each install gets FREE_CREDITS free credits, spent first; after
 * them, credits earned from rewarded videos. Both counts are kept in the app's preferences, so they
 * last across launches. The server's address is the translate_url setting; the request names the
 * language of the project's locale.
 */
public class TranslationCredits {

    static final int FREE_CREDITS = 5;

    private final SharedPreferences preferences;
    private final String translateUrl;

    public TranslationCredits(Context context, String locale) {
        preferences = context.getSharedPreferences("credits", Context.MODE_PRIVATE);
        // Only the part of the locale before "_" is sent, so "es_ES" gives lang=es.
        translateUrl = Uri.parse(context.getString(R.string.translate_url)).buildUpon()
                .appendQueryParameter("lang", locale.split("_")[0])
                .build().toString();
    }

    public boolean hasFreeCredit() {
        return preferences.getInt("free", FREE_CREDITS) > 0;
    }

    public boolean hasRewardCredit() {
        return preferences.getInt("reward", 0) > 0;
    }

    /**
     * Spends one credit: a free one while any is left, else a reward one.
     */
    public void consumeCredit() {
        // With neither kind left this does nothing, so callers must check for credit first.
        if (hasFreeCredit()) {
            // apply() updates the in-memory value at once, so the next read already sees the lower
            // count even before the disk write ends.
            preferences.edit().putInt("free", preferences.getInt("free", FREE_CREDITS) - 1).apply();
        } else if (hasRewardCredit()) {
            preferences.edit().putInt("reward", preferences.getInt("reward", 0) - 1).apply();
        }
    }

    public void addCredits(int amount) {
        // Earned credits only ever add to the reward counter; the free counter never grows.
        preferences.edit().putInt("reward", preferences.getInt("reward", 0) + amount).apply();
    }

    public String getTranslateUrl() {
        return translateUrl;
    }

    /**
     * The server answers with the translated text alone.
     */
    public String parseTranslation(String body) {
        return body.trim();
    }
}
