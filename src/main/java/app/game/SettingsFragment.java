/*
 * Shows the settings screen, where a radio group picks one of four theme indices and a slider sets
 * the sound volume, both kept in the default shared preferences. Two static maps translate between
 * stored theme indices and radio button ids for the theme listener.
 */
package app.game;

import android.content.SharedPreferences;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RadioGroup;

import androidx.fragment.app.Fragment;

import com.google.android.material.slider.Slider;

import java.util.HashMap;

import de.slova.huawei.R;

public class SettingsFragment extends Fragment {
    /**
     * These maps are filled by the constructor with the same four pairs each time. Putting the
     * same keys again leaves their contents unchanged.
     */
    public static final HashMap<Integer, Integer> indexToRadioId = new HashMap<>();
    public static final HashMap<Integer, Integer> radioIdToIndex = new HashMap<>();

    public SettingsFragment() {
        indexToRadioId.put(0, R.id.radioBtn0);
        indexToRadioId.put(1, R.id.radioBtn1);
        indexToRadioId.put(2, R.id.radioBtn2);
        indexToRadioId.put(3, R.id.radioBtn3);

        radioIdToIndex.put(R.id.radioBtn0, 0);
        radioIdToIndex.put(R.id.radioBtn1, 1);
        radioIdToIndex.put(R.id.radioBtn2, 2);
        radioIdToIndex.put(R.id.radioBtn3, 3);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == R.id.item_help) {
            // Help is handled only when the activity implements StartFragmentListener; otherwise
            // false passes the item on.
            if (getActivity() instanceof StartFragment.StartFragmentListener) {
                ((StartFragment.StartFragmentListener)getActivity()).showHelp();
                return true;
            }
        }

        return false;
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        inflater.inflate(R.menu.menu_start, menu);
    }

    @Override public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        final SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(requireContext());

        setHasOptionsMenu(true);

        final View v = inflater.inflate(R.layout.fragment_settings, container, false);

        final RadioGroup radioGroup = v.findViewById(R.id.radioGroup);
        // The stored theme is expected to be one of the indices 0 to 3, the only keys mapped to a
        // radio button.
        final int theme = prefs.getInt("theme", 0);
        radioGroup.check(indexToRadioId.get(theme));
        // The listener is attached after the initial check, so restoring the saved selection does
        // not fire a theme change.
        radioGroup.setOnCheckedChangeListener(new ThemeChangeListener(this, theme, prefs));

        final Slider slider = v.findViewById(R.id.volumeFactorSlider);
        float volume = prefs.getFloat("volume", 1.0f);
        // Slider rejects values outside its range, so the stored volume is clamped first. For
        // example, a stored 1.5 on a slider ending at 1.0 is shown as 1.0.
        slider.setValue(Math.min(Math.max(slider.getValueFrom(), volume), slider.getValueTo()));
        slider.addOnSliderTouchListener(new VolumeSliderListener(prefs));

        return v;
    }
}
