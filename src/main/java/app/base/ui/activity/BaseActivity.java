package app.base.ui.activity;

import android.content.res.Configuration;
import android.content.res.Resources;
import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.os.ConfigurationCompat;

import java.util.Locale;

/** Base of the app's screens: keeps the language the user picked and applies it to every screen. */
public class BaseActivity extends AppCompatActivity {

    private static final String PREFS = "locale";
    private static final String KEY_CODE = "code";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        String code = getSharedPreferences(PREFS, MODE_PRIVATE).getString(KEY_CODE, null);
        if (code != null) {
            applyLocale(code);
        }
        super.onCreate(savedInstanceState);
    }

    /** Stores the language code and applies it to the default locale and this screen's resources. */
    public void setLocale(String code) {
        getSharedPreferences(PREFS, MODE_PRIVATE).edit().putString(KEY_CODE, code).apply();
        applyLocale(code);
    }

    public Locale currentLocale() {
        return ConfigurationCompat.getLocales(getResources().getConfiguration()).get(0);
    }

    private void applyLocale(String code) {
        Locale locale = new Locale(code);
        Locale.setDefault(locale);
        Resources resources = getResources();
        Configuration config = new Configuration(resources.getConfiguration());
        config.setLocale(locale);
        resources.updateConfiguration(config, resources.getDisplayMetrics());
    }
}
