package com.norlenor.luciddreams;

/**
 * Implemented by sounds that should get a dream effect profile when their OpenAL source starts.
 */
public interface DreamProcessedSound {
    /**
     * Select one of the shared dream effect profiles in {@link DreamOpenALEffects}.
     *
     * @return the OpenAL effect profile to attach when the source starts
     */
    int lucidDreams$effectProfile();
}
