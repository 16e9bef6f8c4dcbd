/*
 * Plays game audio from asset files through three paths: one looping background MediaPlayer, short
 * effects preloaded into a shared SoundPool and keyed by resource name, and one-off MediaPlayers
 * that are either played at once or queued to play one after another. All state is static and
 * shared by the whole process. Background play, pause, resume and stop each run on a new thread
 * and take the lock before touching bgPlayer. Effect playback checks the SysSetting switches and
 * whether the view is in the foreground before it makes any sound.
 */
package com.tencent.qqgame.ui.util;

import android.content.res.AssetFileDescriptor;
import android.content.res.AssetManager;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.media.SoundPool;

import com.tencent.qqgame.ui.item.SystemManager;

import java.util.HashMap;
import java.util.Map;
import java.util.Vector;

public class SoundPlayer {
    private static final String TAG = "SoundPlayer";
    /**
     * Queue for playSequentialSound: the head element is the one playing, and each completion or
     * error callback removes its player and starts the next head.
     */
    private static Vector<MediaPlayer> seqPlayers = new Vector(4);
    /**
     * Maps a resource name to the sound ID that SoundPool.load returned; it is filled on a worker
     * thread, so a name only appears once its load call has returned.
     */
    private static Map<String, Integer> soundIDs;
    private static MediaPlayer bgPlayer;
    private static SoundPool soundPool;
	/**
	 * Guards every read and write of bgPlayer made by the background-sound threads and by
	 * releaseAll.
	 */
	private final static Object lock = new Object();

    /**
     * Opens the asset at ResManager.getSoundPath(snd) and returns a MediaPlayer that is already
     * prepared, so callers can start it at once; a missing asset makes openFd throw.
     */
    private static MediaPlayer create(String snd) throws Exception {
        MediaPlayer p;
        AssetFileDescriptor fd = SystemManager.getInstance().getContext().getAssets().openFd(ResManager.getSoundPath(snd));
        if (fd == null) {
            p = null;
        } else {
            p = new MediaPlayer();
            p.setDataSource(
                    fd.getFileDescriptor(),
                    fd.getStartOffset(),
                    fd.getLength());
            // The descriptor can be closed once setDataSource has been given its offset and
            // length.
            fd.close();
            p.prepare();
        }
        return p;
    }

    public static boolean isBackgroundSoundPlaying() {
        if (bgPlayer != null && bgPlayer.isPlaying()) {
            return true;
        } else {
            return false;
        }
    }

    /**
     * Loads sounds into the pool on a new thread and returns at once, so playPoolSound yields 0
     * for a name until its load has finished; names already in soundIDs are skipped, which lets
     * the method be called again with overlapping lists.
     */
    public static void loadSoundToSoundPool(final String[] res) {
        if (res != null) {
            new Thread() {
                public void run() {
                    try {
                        if (soundIDs == null) {
                            soundIDs = new HashMap();
                        }
                        if (soundPool == null) {
                            // The pool is built only on the first call, so its maximum number of
                            // streams is the length of that first array; later calls reuse it.
                            soundPool = new SoundPool(res.length, AudioManager.STREAM_MUSIC, 100);
                        }
                        AssetManager assetManager = SystemManager.getInstance().getContext().getAssets();
                        for (int i = 0; i < res.length; i++) {
                            if (!soundIDs.containsKey(res[i])) {
                                AssetFileDescriptor fd = assetManager.openFd(ResManager.getSoundPath(res[i]));
                                // Priority 1 is passed to load; the returned ID is what play needs
                                // later.
                                int sndID = soundPool.load(fd, 1);
                                // The pool keeps its own copy of the descriptor.
                                fd.close();
                                UtilTools.debug(TAG, res[i] + " soundIDs[" + i + "]=" + sndID);
                                soundIDs.put(res[i], Integer.valueOf(sndID));
                            }
                        }
                    } catch (Exception e) {
                        UtilTools.error(SoundPlayer.TAG, "create failed:", e);
                    }
                }
            }.start();
        }
    }

    public static void pauseBackgroundSound() {
        UtilTools.debug(TAG, "pauseBackgroundSound");
        if (bgPlayer != null && bgPlayer.isPlaying()) {
            new Thread() {
                public void run() {
                    try {
						synchronized (lock) {
	                        SoundPlayer.bgPlayer.pause();
						}
                    } catch (Exception e) {
                        UtilTools.error(SoundPlayer.TAG, "pauseBackgroundSound()", e);
                    }
                }
            }.start();
        }
    }

    /**
     * Replaces the background track on a worker thread: the old player is stopped and released, a
     * new one is created with the given looping flag, and it starts only if the view is in the
     * foreground, so resumeBackgroundSound can start it later.
     */
    public static void playBackgroudSound(final String name, final boolean loop) {
        UtilTools.debug(TAG, "playBackgroudSound(String name, boolean loop):" + name);
        if (name != null && SysSetting.getInstance().isBgSound()) {
            new Thread() {
                public void run() {
                    try {
						synchronized (lock) {
	                        SoundPlayer.stopSound(SoundPlayer.bgPlayer);
	                        SoundPlayer.bgPlayer = null;
	                        SoundPlayer.bgPlayer = SoundPlayer.create(name);
	                        SoundPlayer.bgPlayer.setLooping(loop);
	                        if (SystemManager.getInstance().getView().isForground()) {
	                            SoundPlayer.bgPlayer.start();
	                        }
						}
                    } catch (Exception e) {
                        UtilTools.error(SoundPlayer.TAG, "playBackgroudSound(String name, boolean loop)", e);
                    }
                }
            }.start();
        }
    }

    /**
     * Returns the stream ID from SoundPool.play, or 0 if effects are off, the name is null or not
     * loaded yet, the view is not in the foreground, or the device is silent; loop follows
     * SoundPool, so 0 plays once and -1 repeats forever.
     */
    public static int playPoolSound(String resName, int loop) {
        UtilTools.debug(TAG, resName);
        if (!(!SysSetting.getInstance().isEffectSound() || resName == null || soundIDs == null || !SystemManager.getInstance().getView().isForground() || soundIDs.get(resName) == null || SysSetting.getInstance().isSilent())) {
            return soundPool.play(soundIDs.get(resName).intValue(), (float) SysSetting.getInstance().getSysStreamVolume(AudioManager.STREAM_MUSIC), (float) SysSetting.getInstance().getSysStreamVolume(AudioManager.STREAM_MUSIC), 1, loop, 1.0f);
        }
        return 0;
    }

    /**
     * Starts the head of the queue unless it is already playing, so at most one queued sound plays
     * at a time; a head that fails to start is dropped, and nothing else is started in that call.
     */
    private static void playSequentialSound() {
        if (seqPlayers.size() > 0) {
            MediaPlayer p = seqPlayers.elementAt(0);
            if (p.isPlaying()) {
                return;
            }
            try {
                p.start();
            } catch (Exception e) {
                seqPlayers.removeElement(p);
            }
        }
    }

    /**
     * Creates a player for each name, appends all of them to the queue, then starts the head; each
     * listener releases its finished player and calls the private overload to move on to the next.
     */
    public static void playSequentialSound(String[] snds) {
        if (snds != null && snds.length != 0 && SysSetting.getInstance().isEffectSound() && SystemManager.getInstance().getView().isForground() && !SysSetting.getInstance().isSilent()) {
            try {
                for (String snd : snds) {
                    MediaPlayer p = create(snd);
                    p.setLooping(false);
                    p.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
                        public void onCompletion(MediaPlayer mp) {
                            SoundPlayer.stopSound(mp);
                            if (SoundPlayer.seqPlayers.contains(mp)) {
                                SoundPlayer.seqPlayers.removeElement(mp);
                            }
                            SoundPlayer.playSequentialSound();
                        }
                    });
                    p.setOnErrorListener(new MediaPlayer.OnErrorListener() {
                        public boolean onError(MediaPlayer mp, int what, int extra) {
                            SoundPlayer.stopSound(mp);
                            if (SoundPlayer.seqPlayers.contains(mp)) {
                                SoundPlayer.seqPlayers.removeElement(mp);
                            }
                            SoundPlayer.playSequentialSound();
                            // Returning false lets MediaPlayer also call the completion listener
                            // after an error; stopSound and the contains check then act on a
                            // player that is already released and removed.
                            return false;
                        }
                    });
                    if (p != null) {
                        seqPlayers.addElement(p);
                    }
                }
                playSequentialSound();
            } catch (Exception e) {
                UtilTools.error(TAG, "playSound(String name, boolean loop)", e);
            }
        }
    }

    /**
     * Plays a single sound on its own new player; when it completes, the listener stops and
     * releases it.
     */
    public static void playSound(String name, boolean loop) {
        UtilTools.debug(TAG, name);
        if (name != null && !name.equals("") && SysSetting.getInstance().isEffectSound() && SystemManager.getInstance().getView().isForground() && !SysSetting.getInstance().isSilent()) {
            try {
                final MediaPlayer p = create(name);
                p.setLooping(loop);
                p.start();
                p.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
                    public void onCompletion(MediaPlayer mp) {
                        SoundPlayer.stopSound(p);
                    }
                });
            } catch (Exception e) {
                UtilTools.error(TAG, "playSound(String name, boolean loop)", e);
            }
        }
    }

    /**
     * Runs on the caller's thread. The background player is released under the lock, so no play,
     * pause or resume thread uses it meanwhile.
     */
    public static void releaseAll() {
        synchronized (lock) {
            stopSound(bgPlayer);
            bgPlayer = null;
        }
        releasePoolRes();
    }

    /**
     * Releases the pool on a new thread and waits up to 1000 ms for it; when the wait times out,
     * the method returns while soundPool and soundIDs may still be set.
     */
    public static void releasePoolRes() {
        if (soundPool != null) {
            Thread th = new Thread() {
                public void run() {
                    SoundPlayer.soundPool.release();
                    SoundPlayer.soundPool = null;
                    if (SoundPlayer.soundIDs != null) {
                        SoundPlayer.soundIDs.clear();
                        SoundPlayer.soundIDs = null;
                    }
                    UtilTools.debug(SoundPlayer.TAG, "release soundpool released");
                }
            };
            th.start();
            try {
                th.join(1000);
            } catch (Exception e) {
                UtilTools.error(TAG, "", e);
            }
        }
    }

    public static void resumeBackgroundSound() {
        UtilTools.debug(TAG, "resumeBackgroundSound");
        if (bgPlayer != null) {
            new Thread() {
                public void run() {
                    try {
						synchronized (lock) {
	                        SoundPlayer.bgPlayer.start();
						}
                    } catch (Exception e) {
                        UtilTools.error(SoundPlayer.TAG, "resumeBackgroundSound()", e);
                    }
                }
            }.start();
        }
    }

    /**
     * bgPlayer is nulled in finally, so later resume calls find no player even if stopping failed.
     * That is done under the lock, so a new player stored by playBackgroudSound is not nulled.
     */
    public static void stopBackgroundSound() {
        UtilTools.debug(TAG, "stopBackGroundSound");
        if (bgPlayer != null) {
            new Thread() {
                public void run() {
					synchronized (lock) {
	                    try {
	                        SoundPlayer.stopSound(SoundPlayer.bgPlayer);
	                    } catch (Exception e) {
	                        UtilTools.error(SoundPlayer.TAG, "stopBackGroundSound()", e);
	                    } finally {
	                        SoundPlayer.bgPlayer = null;
	                    }
					}
                }
            }.start();
        }
    }

    /**
     * Stops the player only while it is playing, then releases it; any exception is logged, not
     * rethrown, so callers go on to clear their reference.
     */
    private static void stopSound(MediaPlayer p) {
        if (p != null) {
            try {
                if (p.isPlaying()) {
                    p.stop();
                }
                p.release();
            } catch (Exception e) {
                UtilTools.error(TAG, "stopSound(MediaPlayer player)", e);
            }
        }
    }
}
