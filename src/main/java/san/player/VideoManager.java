/*
 * Holds a process-wide singleton that owns one shared VideoPlayer and a map of saved playback
 * positions keyed by URL. The player is created once inside getInstance: it is ExoPlayer-backed
 * when that class is present and the config enables it, and MediaPlayer-backed otherwise. The
 * position methods are synchronized on the instance.
 */
package san.player;

import android.text.TextUtils;

import java.util.HashMap;
import java.util.Map;

import san.exoplayer.ExoVideoPlayer;
import san.log.Logger;
import san.mediaplayer.MediaVideoPlayer;
import san.utils.ClassUtils;
import san.utils.ContextUtils;

public class VideoManager {

    private static volatile VideoManager instance;
    private static VideoPlayer player;
    /**
     * Maps each URL to its last saved position; only savePosition adds entries, and only
     * clearPosition removes them.
     */
    private final Map<String, Integer> positions = new HashMap<>();

    private VideoManager() {
    }

    public static VideoManager getInstance() {
        if (instance == null) {
            synchronized (VideoManager.class) {
                if (instance == null) {
                    // Because && short-circuits, the class check runs first and the config is read
                    // only when the ExoPlayer class exists.
                    if (ClassUtils.isClassExist("com.google.android.exoplayer2.ExoPlayer") && com.brivatix.core.PlayerConfig.isExoPlayerEnabled()) {
                        Logger.i("VideoManager", "Use ExoPlayer");
                        player = new ExoVideoPlayer(ContextUtils.getContext());
                    } else {
                        player = new MediaVideoPlayer();
                        Logger.i("VideoManager", "Use MediaPlayer");
                    }
                    // Published only after the player is set, so no thread sees an instance
                    // without it.
                    instance = new VideoManager();
                }
            }
        }
        return instance;
    }

    /**
     * A null or empty URL and an unsaved URL both return 0, so 0 cannot tell "start" apart from
     * "nothing saved".
     */
    public synchronized int getPosition(String url) {
        if (TextUtils.isEmpty(url)) {
            return 0;
        }

        if (positions.containsKey(url)) {
            return positions.get(url);
        }

        return 0;
    }

    /**
     * A null or empty URL is ignored, and a second save for the same URL overwrites the first.
     */
    public synchronized void savePosition(String url, int position) {
        if (TextUtils.isEmpty(url)) {
            return;
        }

        Logger.d("VideoManager", "addCurrPosition  url : " + url + "  pos : " + position);
        positions.put(url, position);
    }

    /**
     * Removing a URL that was never saved leaves the map unchanged.
     */
    public synchronized void clearPosition(String url) {
        Logger.d("VideoManager", "clearCurrPosition  : " + url);
        positions.remove(url);
    }

    public VideoPlayer getPlayer() {
        return player;
    }
}
