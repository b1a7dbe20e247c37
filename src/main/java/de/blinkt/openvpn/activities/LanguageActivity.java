/*
 * Lists seven fixed languages, marking the one whose code matches the current locale's language
 * with a visible check and green text. The list and adapter are built once in onCreate, and
 * picking an item applies its code as the locale and closes the screen.
 */
package de.blinkt.openvpn.activities;

import android.os.Bundle;
import android.view.View;

import androidx.core.content.ContextCompat;
import androidx.databinding.DataBindingUtil;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.base.ui.activity.BaseActivity;

import de.blinkt.openvpn.adapter.LanguageAdapter;
import de.blinkt.openvpn.databinding.LanguageActivityBinding;
import de.blinkt.openvpn.model.LanguageItem;

import dev.welrerel.vpn.R;

import java.util.ArrayList;
import java.util.Locale;

public class LanguageActivity extends BaseActivity {

    private LanguageActivityBinding binding;
    private LanguageAdapter adapter;

    private ArrayList<LanguageItem> buildLanguageList() {
        ArrayList<LanguageItem> list = new ArrayList<>();
        list.add(new LanguageItem("English", "en"));
        list.add(new LanguageItem("العربية", "ar"));
        list.add(new LanguageItem("فارسی", "fa"));
        list.add(new LanguageItem("Italiano", "it"));
        list.add(new LanguageItem("Россия", "ru"));
        list.add(new LanguageItem("Português", "pt"));
        list.add(new LanguageItem("中文", "zh"));
        return list;
    }

    private void setupList() {
        // The null check ensures the layout manager and adapter are set up only once per activity
        // instance.
        if (adapter == null) {
            RecyclerView recyclerView = binding.recyclerView;
            recyclerView.setLayoutManager(new LinearLayoutManager(this));
            adapter = new LanguageAdapter(buildLanguageList(), R.layout.item_language, this);
            recyclerView.setAdapter(adapter);
        }
    }

    /**
     * Codes are compared ignoring case with the locale's language, so with the locale's language
     * "ru" only the "ru" row returns VISIBLE and every other row GONE.
     */
    public int getCheckVisibility(LanguageItem item) {
        Locale locale = currentLocale();
        return item.getCode().equalsIgnoreCase(locale.getLanguage()) ? View.VISIBLE : View.GONE;
    }

    /**
     * Uses the same match as getCheckVisibility, so the checked row is also the green one.
     */
    public int getTextColor(LanguageItem item) {
        int green = ContextCompat.getColor(this, R.color.green);
        int text = ContextCompat.getColor(this, R.color.text);
        Locale locale = currentLocale();
        return item.getCode().equalsIgnoreCase(locale.getLanguage()) ? green : text;
    }

    public void close() {
        finish();
    }

    public void selectLanguage(LanguageItem item) {
        // Finishing right after setting the locale returns to the previous screen.
        setLocale(item.code);
        finish();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        binding = DataBindingUtil.setContentView(this, R.layout.language_activity);
        binding.setActivity(this);
        binding.setLifecycleOwner(this);
        setupList();
    }

}
