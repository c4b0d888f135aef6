/*
 * Saves a newly picked theme index and recreates the activity so the screens are rebuilt with it.
 */
package app.game;

import android.content.SharedPreferences;
import android.widget.RadioGroup;

public final class ThemeChangeListener implements RadioGroup.OnCheckedChangeListener {
    /**
     * Fixed when the listener is created, so it always holds the theme that was selected when the
     * settings view was built.
     */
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
        int newValue = SettingsFragment.radioIdToIndex.get(checkedId);
        // Selecting the theme already in use neither writes the preference nor restarts the
        // activity.
        if (newValue != currentTheme) {
            prefs.edit().putInt("theme", newValue).apply();
            settingsFragment.requireActivity().recreate();
        }
    }
}
