/*
 * Holds one looping beep in a single-stream SoundPool behind a lazily created singleton.
 * createSoundPool must run first. Play, pause, resume and stop all act on the stream ID saved by
 * the last play, and none of them touches audio while no pool exists. releaseSoundPool frees the
 * pool and drops the singleton, so the next getInstance builds a fresh player.
 */
package app.media;

import android.content.Context;
import android.media.AudioManager;
import android.media.SoundPool;
import android.os.Build;

import com.quariro.mobile.data.MIDReaderProfile;

public class BeepPlayer {

    private static volatile BeepPlayer instance;
    /**
     * Double-checked locking; the volatile field lets other threads see a fully built instance.
     */
    public static BeepPlayer getInstance() {
        if(instance == null) {
            synchronized(BeepPlayer.class) {
                if(instance == null) {
                    instance = new BeepPlayer();
                }
            }
        }
        return instance;
    }

    /*Beep共用*/
    private Context context;
    private SoundPool soundPool = null; // beep sound
    private int streamId = 0;
    private int soundId = 0;
    private boolean played = false;
    private boolean paused = false;

    public boolean createSoundPool(Context c){ // soundpool create해도 되면 true, 아니면 false
        context = c;
        // An existing pool is kept and counts as success; only the stored context is replaced.
        if(soundPool != null) {
            Logger.log("e","Already mSoundPool created!");
            return true;
        }
        if(soundPool == null) {
            if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                soundPool = new SoundPool.Builder().setMaxStreams(1).build();
            } else {
                soundPool = new SoundPool(1, AudioManager.STREAM_MUSIC, 0);
            }
            try {
                // The value returned by load is kept in soundId and passed to play; the stream ID
                // from play is passed to pause, resume and stop.
                soundId = soundPool.load(context, MIDReaderProfile.getInstance().BEEP_SOUND_RES_ID, 1);
                return true;
            }catch(Exception e) {
                Logger.log("e","failed to create BeepSound");
                return false;
            }
        }
        return false;
    }

    public boolean isPaused() {
        return paused;
    }

    public boolean isPlayed(){
        return played;
    }

    public void pauseBeepSound(){
        if(soundPool!=null){
            soundPool.pause(streamId);
        }
        // paused changes even without a pool, while played changes only when a pool exists.
        paused = true;
    }

    public void playBeepSound(){
        if(soundPool!=null){
            // A loop value of -1 repeats the sound until it is stopped or paused; both volumes and
            // the rate are 1.
            streamId = soundPool.play(soundId,1,1,0,-1,1);
            played = true;
        }
    }

    public void releaseSoundPool(){
        if(soundPool!=null){
            soundPool.release();
            soundPool = null;
        }
        // Callers that still hold the old reference keep a player with no pool.
        if(instance!=null)
            instance = null;
    }

    public void resumeBeepSound(){
        paused = false;
        if(soundPool!=null){
            soundPool.resume(streamId);
        }
    }

    public void stopBeepSound(){
        if(soundPool!=null){
            soundPool.stop(streamId);
            played = false;
        }
    }
}
