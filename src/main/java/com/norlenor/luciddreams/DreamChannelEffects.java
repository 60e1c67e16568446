package com.norlenor.luciddreams;

/** Implemented on Mojang's audio channel by a mixin. */
public interface DreamChannelEffects {
    /**
     * Profile 0 marks world sounds, 1 echoes, 2 to 4 music.
     */
    void lucidDreams$applyEffects(int profile);
    void lucidDreams$startPitchMotion(float basePitch, float speed, float depth, float phase);
}
