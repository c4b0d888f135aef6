/*
 * Holds one player's public profile: uid, elo, name, location, averages, motto and photo. It is
 * built from a JSON object and shown in lists diffed by DIFF_CALLBACK. Rows match by uid and count
 * as unchanged when uid, elo, given and photo are all equal. The two static comparators, built
 * with ELO_ORDER, are shared for ranking and sorting profiles.
 */
package app.database;

import android.text.TextUtils;

import androidx.recyclerview.widget.DiffUtil;

import org.json.JSONException;
import org.json.JSONObject;

import app.core.JsonUtils;

public final class PlayerProfile {
    public int elo;
    public String given;
    /**
     * The location and average score are boxed so an absent value stays null and differs from 0.
     */
    public Double lat;
    public Double lng;
    public Double avgScore;
    public String avgTime;
    public String motto;
    public String photo;

    /**
     * Static instances shared by every caller, so no comparator is allocated per sort.
     */
    public static final RankComparator rankComparator = new RankComparator(RankComparator.ELO_ORDER);
    public static final SortComparator sortComparator = new SortComparator(SortComparator.ELO_ORDER);
    public static final DiffUtil.ItemCallback DIFF_CALLBACK = new DiffUtil.ItemCallback() {
        @Override
        public final boolean areContentsTheSame(Object oldItem, Object newItem) {
            return ((PlayerProfile) oldItem).equals((PlayerProfile) newItem);
        }

        @Override
        public final boolean areItemsTheSame(Object oldItem, Object newItem) {
            return ((PlayerProfile) oldItem).uid == ((PlayerProfile) newItem).uid;
        }
    };
    /**
     * Defaults to 0 for profiles built with the no-argument constructor.
     */
    public int uid = 0;

    /**
     * Content equality: lat, lng, avgScore, avgTime and motto are ignored, so a change limited to
     * those does not refresh a row.
     */
    public final boolean equals(Object obj) {
        if (!(obj instanceof PlayerProfile)) {
            return false;
        }
        PlayerProfile profile = (PlayerProfile) obj;
        // given goes through String.equals and must be non-null on this side, while photo uses
        // TextUtils.equals, which accepts nulls and treats two nulls as equal.
        return this.uid == profile.uid && this.elo == profile.elo && this.given.equals(profile.given) && TextUtils.equals(this.photo, profile.photo);
    }

    /**
     * Prints avg_score and avg_time under their JSON key names.
     */
    public final String toString() {
        StringBuilder builder = new StringBuilder();
        builder.append(PlayerProfile.class.getSimpleName());
        builder.append(": uid = ");
        builder.append(this.uid);
        builder.append(", elo = ");
        builder.append(this.elo);
        builder.append(", lat = ");
        builder.append(this.lat);
        builder.append(", lng = ");
        builder.append(this.lng);
        builder.append(", avg_score = ");
        builder.append(this.avgScore);
        builder.append(", avg_time = ");
        builder.append(this.avgTime);
        builder.append(", given = ");
        builder.append(this.given);
        builder.append(", motto = ");
        builder.append(this.motto);
        builder.append(", photo = ");
        builder.append(this.photo);
        return builder.toString();
    }

    public PlayerProfile() {
        this.given = "";
    }

    /**
     * uid is required, and getInt throws JSONException when it is missing; elo falls back to 0
     * through optInt.
     */
    public PlayerProfile(JSONObject obj) throws JSONException {
        this.given = "";
        this.uid = obj.getInt("uid");
        this.elo = obj.optInt("elo");
        // These stay null when the key is absent, rather than defaulting to 0.
        this.lat = JsonUtils.getNullableDouble(obj, "lat");
        this.lng = JsonUtils.getNullableDouble(obj, "lng");
        this.avgScore = JsonUtils.getNullableDouble(obj, "avg_score");
        this.avgTime = JsonUtils.optStringOrNull(obj, "avg_time");
        this.photo = JsonUtils.optStringOrNull(obj, "photo");
        this.motto = JsonUtils.optStringOrNull(obj, "motto");
        // Assigned last, replacing the initial value with whatever JsonUtils.optString returns.
        this.given = JsonUtils.optString(obj, "given");
    }
}
