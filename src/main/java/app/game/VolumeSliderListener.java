package app.game;

import android.content.SharedPreferences;

import com.google.android.material.slider.Slider;

/**
 * The volume is saved only when a drag ends, not on every change.
 */
public final class VolumeSliderListener implements Slider.OnSliderTouchListener {
    public final SharedPreferences preferences_;

    public VolumeSliderListener(SharedPreferences preferences) {
        preferences_ = preferences;
    }

    @Override
    public void onStartTrackingTouch(Slider object) {
        Slider slider = (Slider)object;
    }

    @Override
    public void onStopTrackingTouch(Slider object) {
        Slider slider = (Slider)object;
        preferences_.edit().putFloat("volume", slider.getValue()).apply();
    }
}
