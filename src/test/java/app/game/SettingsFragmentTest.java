/*
 * Checks that the settings screen saves its values to the default shared preferences and that the
 * app reads them back. Picking a theme stores it, recreates MainActivity and switches the palette.
 * A finished volume drag stores the slider value, and the game's SoundPool uses it. The second
 * test shows that stored values outside the allowed range are not applied as they stand, and that
 * a value set without a touch is not saved. Both tests reach the settings screen through the start
 * menu of StartFragmentTest.
 */
package app.game;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.SharedPreferences;
import android.os.SystemClock;
import android.preference.PreferenceManager;
import android.view.MotionEvent;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import com.google.android.material.slider.Slider;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowSoundPool;

import java.util.List;

import app.core.Dimens;
import app.settings.ColorPalette;
import de.evlera.Harness;
import de.evlera.MainActivity;
import de.slova.huawei.R;

/** The theme and volume settings. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w400dp-h2400dp")
public class SettingsFragmentTest {
    @BeforeClass
    public static void server() throws Exception {
        Harness.startServer();
    }

    static SettingsFragment openSettings(MainActivity activity) throws Exception {
        StartFragmentTest.tap(activity, StartFragmentTest.MENU, activity.getString(R.string.settings));
        return (SettingsFragment) StartFragmentTest.root(activity);
    }

    /** Drags the slider's thumb from its right end to a quarter of its width. */
    static void drag(Slider slider) {
        // All events share one down time. The touch presses near the right end, 40 px in, moves
        // through 60% of the width and lifts at 25%, so the thumb travels left by steps rather
        // than jumping.
        long t = SystemClock.uptimeMillis();
        float y = slider.getHeight() / 2f;
        float[] xs = {slider.getWidth() - 40, slider.getWidth() * 0.6f, slider.getWidth() * 0.25f};
        slider.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, xs[0], y, 0));
        slider.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_MOVE, xs[1], y, 0));
        slider.dispatchTouchEvent(MotionEvent.obtain(t, t + 100, MotionEvent.ACTION_MOVE, xs[2], y, 0));
        slider.dispatchTouchEvent(MotionEvent.obtain(t, t + 150, MotionEvent.ACTION_UP, xs[2], y, 0));
    }

    @Test
    public void themeRecreatesWithItsPaletteAndTheDraggedVolumeReachesTheGamesSounds() throws Exception {
        MainActivity activity = StartFragmentTest.start(true);
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(activity);
        SettingsFragment settings = openSettings(activity);
        RadioGroup themes = settings.requireView().findViewById(R.id.radioGroup);
        assertEquals(R.id.radioBtn0, themes.getCheckedRadioButtonId());
        ((RadioButton) settings.requireView().findViewById(R.id.radioBtn2)).performClick();
        // The theme click recreates the activity, and idling the main looper lets that recreation
        // finish before the preference and palette are checked.
        StartFragmentTest.idle();
        assertEquals(2, prefs.getInt("theme", -1));
        // The controller keeps track of the recreated instance, so get() now returns a new
        // activity while the old one is destroyed.
        MainActivity recreated = StartFragmentTest.controller.get();
        assertNotSame(activity, recreated);
        assertTrue(activity.isDestroyed());
        assertEquals(2, ColorPalette.theme);
        assertEquals(ColorPalette.getColor(6), Dimens.labelPaint.getColor());
        settings = openSettings(recreated);
        themes = settings.requireView().findViewById(R.id.radioGroup);
        assertEquals(R.id.radioBtn2, themes.getCheckedRadioButtonId());

        Slider slider = settings.requireView().findViewById(R.id.volumeFactorSlider);
        drag(slider);
        // The thumb is lifted at a quarter of the width, so the stored volume lies in a band
        // around 0.25 rather than at an exact value. The stored value also equals the slider's own
        // value.
        float volume = prefs.getFloat("volume", -1);
        assertTrue(volume > 0.1f && volume < 0.4f);
        assertEquals(slider.getValue(), volume, 0f);

        // The game's sounds play at that volume: Back in a finished game plays the "wrong" sound.
        StartFragmentTest.home(recreated);
        // Game 105 is finished, so pressing Back in it plays the wrong_action sound, whose volume
        // can then be read.
        StartFragmentTest.tap(recreated, StartFragmentTest.GAME, StartFragmentTest.game(recreated, 105));
        assertTrue(Harness.runUntil(() -> StartFragmentTest.root(recreated) instanceof GameFragment, 5000));
        ShadowSoundPool sounds = shadowOf(((GameFragment) StartFragmentTest.root(recreated)).soundPool);
        recreated.onBackPressed();
        List<ShadowSoundPool.Playback> played = sounds.getResourcePlaybacks(R.raw.wrong_action);
        assertEquals(1, played.size());
        // Both channels play at exactly the stored factor.
        assertEquals(volume, played.get(0).leftVolume, 0f);
        assertEquals(volume, played.get(0).rightVolume, 0f);
    }

    @Test
    public void storedValuesOutOfRangeAndValueChangesWithoutADragEnd() throws Exception {
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication());
        // Neither stored value is allowed: theme 7 falls back to theme 0, and the volume 2.5 shows
        // as 1 on the slider.
        prefs.edit().putInt("theme", 7).putFloat("volume", 2.5f).commit();
        MainActivity activity = StartFragmentTest.start(false);
        assertEquals(0, ColorPalette.theme);
        assertEquals(ColorPalette.getColor(6), Dimens.labelPaint.getColor());

        prefs.edit().putInt("theme", 3).commit();
        SettingsFragment settings = openSettings(activity);
        assertEquals(R.id.radioBtn3, ((RadioGroup) settings.requireView().findViewById(R.id.radioGroup)).getCheckedRadioButtonId());
        Slider slider = settings.requireView().findViewById(R.id.volumeFactorSlider);
        assertEquals(1f, slider.getValue(), 0f);
        // A programmatic setValue is not a drag end, so the preference keeps the 2.5 written
        // above.
        slider.setValue(0.5f);
        assertEquals(2.5f, prefs.getFloat("volume", -1), 0f);
    }
}
