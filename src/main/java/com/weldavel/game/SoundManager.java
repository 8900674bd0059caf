/*
 * Plays short sound effects through a SoundPool on the music stream. Clips are registered under
 * game indexes with addSound, and play calls are skipped when settings.playSounds() is false.
 * Volume follows the current music volume.
 */
package com.weldavel.game;

import android.content.Context;
import android.media.AudioManager;
import android.media.SoundPool;
import android.support.annotation.Nullable;
import android.util.SparseIntArray;

public class SoundManager
{
    public interface SoundSettings
    {
        boolean playSounds();
    }

    private final Context mContext;
    private final SoundPool mSoundPool;
    private final AudioManager mAudioManager;
    private final SoundSettings settings;

    // Maps sound index to the Sound Pool sound id
    private final SparseIntArray mSoundPoolMap;

    public SoundManager(Context theContext, final SoundSettings settings)
    {
        mContext = theContext;
        // At most 4 streams play at once, and sample quality 0 is passed.
        mSoundPool = new SoundPool(4, AudioManager.STREAM_MUSIC, 0);
        mSoundPoolMap = new SparseIntArray( 5 );
        mAudioManager = (AudioManager) mContext.getSystemService(Context.AUDIO_SERVICE);
        this.settings = settings;
    }

    public void addSound( int index, int SoundID )
    {
        // SoundPool.load returns at once and loads in the background, so playing straight after
        // adding may be silent. An index that was never added maps to sound id 0.
        mSoundPoolMap.put(index, mSoundPool.load(mContext, SoundID, 1));
    }

    public void playSound(int index) {

        if(settings.playSounds()) {
            // Getting the current music stream volume
            float streamVolumeCurrent = mAudioManager.getStreamVolume(AudioManager.STREAM_MUSIC);
            float streamVolumeMax = mAudioManager.getStreamMaxVolume(AudioManager.STREAM_MUSIC);
            // Example: volume 7 of a maximum 15 gives about 0.47, used for both channels.
            float streamVolume = streamVolumeCurrent / streamVolumeMax;

            // Play sound with same right and left volume, with a priority of 1,
            // zero repeats (i.e play once), and a playback rate of 1f
            mSoundPool.play(mSoundPoolMap.get(index), streamVolume, streamVolume, 1, 0, 1f);
        }
    }

    @Nullable
    public Integer playLoopedSound(int index)
    {
        if(settings.playSounds()) {
            // Getting the current music stream volume
            float streamVolumeCurrent = mAudioManager.getStreamVolume(AudioManager.STREAM_MUSIC);
            float streamVolumeMax = mAudioManager.getStreamMaxVolume(AudioManager.STREAM_MUSIC);
            float streamVolume = streamVolumeCurrent / streamVolumeMax;

            // A loop count of -1 repeats forever. The returned stream id is what stopLoopedSound
            // needs. It is null when sounds are off, and stopLoopedSound accepts that.
            return mSoundPool.play(mSoundPoolMap.get(index), streamVolume, streamVolume, 1, -1, 1f);
        } else {
            return null;
        }
    }

    public void stopLoopedSound(@Nullable Integer soundPoolId)
    {
        if( soundPoolId!=null )
            mSoundPool.stop(soundPoolId);
    }
}
