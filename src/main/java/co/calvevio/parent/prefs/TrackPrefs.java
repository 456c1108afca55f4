package co.calvevio.parent.prefs;

import android.content.Context;
import android.content.SharedPreferences;

import co.calvevio.parent.entity.Track;

import com.alibaba.fastjson.JSON;

/**
 * Each child's last known position, keyed by the child's id; saving null forgets it.
 */
public class TrackPrefs {
    private static final String PREFS_NAME = "track";

    private SharedPreferences prefs;

    public TrackPrefs(Context context) {
        prefs = context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
    }

    public void saveTrack(String childUID, Track track) {
        if (track == null) {
            // Removing the key, rather than storing anything, makes loadTrack return null again.
            prefs.edit().remove(childUID).apply();
        } else {
            prefs.edit().putString(childUID, JSON.toJSONString(track)).apply();
        }
    }

    /**
     * Returns null when nothing is stored for the child.
     */
    public Track loadTrack(String childUID) {
        String json = prefs.getString(childUID, null);
        // A stored track may lack coordinates, which then read as 0, so check isExist before
        // showing it.
        return json == null ? null : JSON.parseObject(json, Track.class);
    }
}
