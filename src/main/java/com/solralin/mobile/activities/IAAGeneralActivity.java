/*
 * Base activity that applies the app language from the stored "language" preference.
 * attachBaseContext wraps the incoming context with useCustomConfig before onCreate runs. onCreate
 * then calls setLocale, which resolves the language again and updates the resources and the
 * default Locale. selectedLanguageId and currentLanguage are public so subclasses can read the
 * resolved choice.
 */
package com.solralin.mobile.activities;

import android.content.Context;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.os.Bundle;
import android.util.DisplayMetrics;

import androidx.fragment.app.FragmentActivity;

import com.solralin.mobile.IAAApplication;

import java.util.Locale;

public abstract class IAAGeneralActivity extends FragmentActivity {

    public int selectedLanguageId;
    public String currentLanguage;

    /**
     * Maps preference 2 to iw and 1 to en. Any other value, including the default 3, uses the
     * device language if it is iw or en and iw otherwise, so a device set to fr gets iw.
     * selectedLanguageId keeps the raw preference here.
     */
    private Context useCustomConfig(Context context) {

        int language = IAAApplication.sPref.getInt("language", 3);
        selectedLanguageId = language;

        if (language == 2) {
            currentLanguage = "iw";
        } else {
            if (language == 1) {
                currentLanguage = "en";
            } else {
                currentLanguage = Locale.getDefault().getLanguage();

                if (!currentLanguage.equals("iw") && !currentLanguage.equals("en"))
                    currentLanguage = "iw";
            }
        }

        Locale.setDefault(new Locale(currentLanguage));
        final Configuration configuration = new Configuration();
        configuration.setLocale(new Locale(currentLanguage));

        return  context.createConfigurationContext(configuration);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setLocale();
    }

    /**
     * Uses the same mapping, but also sets selectedLanguageId to 1 or 2 to match the resolved
     * language. For example, a stored 3 on an English device becomes 1. The resources are then
     * updated in place via updateConfiguration.
     */
    public void setLocale() {
        int language = IAAApplication.sPref.getInt("language", 3);
        selectedLanguageId = language;

        if (language == 2) {
            currentLanguage = "iw";
        } else {
            if (language == 1) {
                currentLanguage = "en";
            } else {
                currentLanguage = Locale.getDefault().getLanguage();

                if (currentLanguage.equals("iw")) {
                    selectedLanguageId = 2;
                } else {
                    if (currentLanguage.equals("en"))
                        selectedLanguageId = 1;
                    else {
                        currentLanguage = "iw";
                        selectedLanguageId = 2;
                    }
                }

            }
        }

        Locale locale = new Locale(currentLanguage);
        Locale.setDefault(locale);

        Resources resources = getResources();
        Configuration conf = new Configuration(resources.getConfiguration());
        conf.setLocale(locale);
        createConfigurationContext(conf);

        DisplayMetrics displayMetrics = resources.getDisplayMetrics();
        resources.updateConfiguration(conf, displayMetrics);
    }

    /**
     * Runs before onCreate, so resources read during creation already use the chosen locale.
     */
    @Override
    public void attachBaseContext(Context newBase) {
        super.attachBaseContext(useCustomConfig(newBase));
    }
}
