/*
 * Saves the volume slider's value to preferences when the user lets go of the slider.
 */
package app.game;

import android.content.SharedPreferences;

import com.google.android.material.slider.Slider;

public final class VolumeSliderListener implements Slider.OnSliderTouchListener {
    public final SharedPreferences preferences_;

    public VolumeSliderListener(SharedPreferences preferences) {
        preferences_ = preferences;
    }

    @Override
    public void onStartTrackingTouch(Slider slider) {
    }

    @Override
    public void onStopTrackingTouch(Slider slider) {
        // The value is written once per touch, when tracking stops, not on every drag step.
        // GameFragment reads "volume" only in onCreate, so a new value takes effect the next time
        // that fragment is created.
        preferences_.edit().putFloat("volume", slider.getValue()).apply();
    }
}
