package co.calvevio.parent.prefs;

import android.app.Application;

import co.calvevio.parent.entity.Track;

import com.alibaba.fastjson.JSON;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class TrackPrefsTest {

    /** The desk shows each child's own stored position; a null answer forgets it. */
    @Test
    public void keepsTheLastTrackPerChildAndForgetsItOnNull() {
        TrackPrefs prefs = new TrackPrefs(RuntimeEnvironment.getApplication());
        Track track = JSON.parseObject("{\"latitude\":39.915,\"longitude\":116.404,\"descript\":\"家\",\"trackTime\":\"2024-05-01 07:10\"}", Track.class);
        prefs.saveTrack("C01", track);

        Track stored = prefs.loadTrack("C01");
        assertEquals(39.915, stored.getLatLng().latitude, 1e-9);
        assertEquals(116.404, stored.getLatLng().longitude, 1e-9);
        assertEquals("2024-05-01 07:10", stored.getTrackTime());
        assertNull(prefs.loadTrack("C02"));

        prefs.saveTrack("C01", null);
        assertNull(prefs.loadTrack("C01"));
        assertFalse(new Track().isExist());
    }
}
