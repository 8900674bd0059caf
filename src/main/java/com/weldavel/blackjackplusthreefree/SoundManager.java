package com.weldavel.blackjackplusthreefree;

import android.content.Context;
import android.media.AudioManager;
import android.media.SoundPool;

import java.util.HashMap;

// Loads and plays sound effects through a SoundPool.
public class SoundManager {
    // SoundPool: class manages and plays audio resources for applications.
    private SoundPool mSoundPool;
    private AudioManager mAudioManager;
    private Context mContext;
    private HashMap<Integer, Integer> mSoundPoolMap;

    // Setup
    public void initSounds(Context theContext) {
    	mContext = theContext;
    	// SoundPool(int maxStreams, int streamType, int srcQuality)
    	mSoundPool = new SoundPool(4, AudioManager.STREAM_MUSIC, 0);
    	mSoundPoolMap = new HashMap<Integer, Integer>();
    	// getSystemService(java.lang.String name)
    	mAudioManager = (AudioManager) mContext.
    			getSystemService(Context.AUDIO_SERVICE);
    }

    // load(Context context, int resId, int priority)
    // Initialize the sound effects
    public void addSound(int Index, int SoundID)
    {    	
    	// Index is the caller's key, and the stored value is the SoundPool sound ID. SoundPool
    	// loads asynchronously, so a sound played right after adding may stay silent.
    	mSoundPoolMap.put(Index, mSoundPool.load(mContext, SoundID, 1));
    }

    // Play a sound
    // play(int soundID, float leftVolume, float rightVolume, int priority, int loop, float rate) 
    public void playSound(int index) {
    	// Getting the user sound settings

    	float streamVolume = mAudioManager.
    			getStreamVolume(AudioManager.STREAM_MUSIC);

    	// scale to the stream's current volume
    	streamVolume = streamVolume
    			/ mAudioManager.
    			getStreamMaxVolume(AudioManager.STREAM_MUSIC);

    	// Playing sound
    	mSoundPool.play(mSoundPoolMap.get(index), streamVolume, streamVolume, 
    			1, 0, 1f);
    }
    
    public int playLoopedSound(int index) {
    	float streamVolume;
    	int streamID;
    	
    	// Getting the user sound settings
    	streamVolume = mAudioManager.getStreamVolume(AudioManager.STREAM_MUSIC);

    	// scale to the stream's current volume
    	streamVolume = streamVolume / mAudioManager.getStreamMaxVolume(AudioManager.STREAM_MUSIC);

    	// Playing sound
    	streamID = mSoundPool.play(mSoundPoolMap.get(index), streamVolume, streamVolume, 1, -1, 1f);
    	
    	return streamID;
    }
    
    public void stopLoopedSound(int streamId) {
    	mSoundPool.stop(streamId);
    }
}
