/*
 * Each uid set on the view model switches player to a fresh mapping of the observed top list.
 * Every emission of that list is searched for the uid and turned into a JSON object of uid, elo,
 * given and photo.
 */
package viewmodels;

import androidx.lifecycle.LiveData;
import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.Transformations;
import androidx.lifecycle.ViewModel;

import app.database.PlayerProfile;
import de.evlera.database.WordsDatabase;

import java.util.List;

import org.json.JSONObject;

/**
 * The player with uid from the top list (table_top), as JSON; null while the list does not hold
 * that player.
 */
public class PlayerViewModel extends ViewModel {
    public final MutableLiveData<Integer> uid = new MutableLiveData<>();
    public final LiveData<JSONObject> player = Transformations.switchMap(uid,
            playerUid -> Transformations.map(WordsDatabase.dao().observeTop(),
                    list -> find((List<PlayerProfile>) list, playerUid)));

    /**
     * Linear search of the list. For uid 5 and a list holding a profile with uid 5, the result is
     * that profile's four fields; a JSON error gives null, just like a miss.
     */
    private static JSONObject find(List<PlayerProfile> list, Integer playerUid) {
        if (list == null || playerUid == null)
            return null;
        for (PlayerProfile profile : list) {
            if (profile.uid == playerUid) {
                try {
                    return new JSONObject()
                            .put("uid", profile.uid)
                            .put("elo", profile.elo)
                            .put("given", profile.given)
                            .put("photo", profile.photo);
                } catch (Exception e) {
                    return null;
                }
            }
        }
        return null;
    }
}
