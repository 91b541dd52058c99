package com.qualanix.vpn.utils;

import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.text.TextUtils;

import java.util.Locale;

public class LanguageUtil {

    /**
     * Sets the language of the context's and the application's resources; empty or "auto" is the
     * system's language.
     */
    public static void applyLanguage(Context context, String language) {
        Locale locale = TextUtils.isEmpty(language) || "auto".equals(language)
                ? Resources.getSystem().getConfiguration().locale : new Locale(language);
        for (Resources res : new Resources[]{context.getResources(), context.getApplicationContext().getResources()}) {
            Configuration config = new Configuration(res.getConfiguration());
            config.setLocale(locale);
            res.updateConfiguration(config, res.getDisplayMetrics());
        }
    }

    /**
     * Applies the language and restarts the app on cls as a new task, clearing the old ones.
     */
    public static void changeAppLanguage(Context context, String language, Class<?> cls) {
        applyLanguage(context, language);
        Intent intent = new Intent(context, cls);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        context.startActivity(intent);
    }
}
