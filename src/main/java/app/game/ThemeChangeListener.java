package app.game;

import android.content.SharedPreferences;
import android.widget.RadioGroup;

import androidx.fragment.app.Fragment;

import java.util.HashMap;

/**
 * Saves a newly chosen theme index and recreates the activity so the theme is applied.
 */
public final class ThemeChangeListener implements RadioGroup.OnCheckedChangeListener {
    public final int currentTheme;
    public final SharedPreferences prefs;
    public final SettingsFragment settingsFragment;

    public ThemeChangeListener(SettingsFragment settingsFragment, int currentTheme, SharedPreferences prefs) {
        this.settingsFragment = settingsFragment;
        this.currentTheme = currentTheme;
        this.prefs = prefs;
    }

    @Override
    public void onCheckedChanged(RadioGroup radioGroup, int checkedId) {
        Fragment fragment = this.settingsFragment;
        int currentTheme = this.currentTheme;
        SharedPreferences prefs = this.prefs;
        HashMap map = SettingsFragment.indexToRadioId;
        // checkedId must be one of the four radio buttons, otherwise the lookup is null and
        // unboxing it throws.
        int newValue = ((Integer)SettingsFragment.radioIdToIndex.get(checkedId)).intValue();
        // Reselecting the current theme does nothing, which avoids a needless recreate.
        if (newValue != currentTheme) {
            prefs.edit().putInt("theme", newValue).apply();
            fragment.requireActivity().recreate();
        }
    }
}
