/*
 * Builds one EFX reverb effect, one auxiliary effect slot that holds it, and two low-pass filters
 * per profile, then attaches a profile's filters to OpenAL sources on request. Setup is lazy: the
 * first apply call runs ensureInitialized, which either builds everything or records that effects
 * are unsupported. Later calls reuse that outcome until resetForNewEngine clears the handles, and
 * then the next apply builds them again. Profiles 0 to 4 index the three gain tables and the two
 * filter arrays, each with PROFILE_COUNT entries.
 */
package com.norlenor.luciddreams;

import com.mojang.logging.LogUtils;

import org.lwjgl.openal.AL10;
import org.lwjgl.openal.AL11;
import org.lwjgl.openal.ALC;
import org.lwjgl.openal.EXTEfx;
import org.slf4j.Logger;

/** Shared OpenAL EFX reverb and low-pass filters for the dream's audio effect profiles. */
public final class DreamOpenALEffects {
    public static final int PROFILE_WORLD = 0;
    public static final int PROFILE_ECHO = 1;
    public static final int PROFILE_MUSIC_VEILED = 2;
    public static final int PROFILE_MUSIC_FLOATING = 3;
    public static final int PROFILE_MUSIC_DISTANT = 4;

    private static final Logger LOGGER = LogUtils.getLogger();
    private static final int PROFILE_COUNT = 5;
    /**
     * High-frequency gain of the direct path for each profile: profile 1 (echo) at 0.035 is the
     * most muffled, and profile 3 (floating) at 0.140 is the brightest.
     */
    private static final float[] DIRECT_HIGH_FREQUENCY_GAIN = new float[] {
            0.090F, 0.035F, 0.045F, 0.140F, 0.055F
    };
    /**
     * Overall gain of the signal sent to the reverb slot for each profile.
     */
    private static final float[] REVERB_SEND_GAIN = new float[] {
            0.910F, 0.980F, 0.880F, 0.820F, 0.950F
    };
    private static final float[] REVERB_SEND_HIGH_FREQUENCY_GAIN = new float[] {
            0.070F, 0.025F, 0.040F, 0.110F, 0.030F
    };

    private static final int[] directFilters = new int[PROFILE_COUNT];
    private static final int[] sendFilters = new int[PROFILE_COUNT];
    private static int reverbEffect;
    private static int reverbSlot;
    private static boolean initialized;
    private static boolean supported;
    private static boolean failureReported;

    private DreamOpenALEffects() {
    }

    /**
     * Zeroes the stored handles rather than deleting them, and leaves failureReported set so a
     * warning that was already logged is not repeated for the new engine.
     */
    public static synchronized void resetForNewEngine() {
        initialized = false;
        supported = false;
        reverbEffect = 0;
        reverbSlot = 0;
        for (int i = 0; i < PROFILE_COUNT; i++) {
            directFilters[i] = 0;
            sendFilters[i] = 0;
        }
    }

    public static synchronized void apply(int source, int requestedProfile) {
        // Leaves the source untouched when EFX is missing or setup failed.
        if (!ensureInitialized()) {
            return;
        }

        // Clamps out-of-range profiles, so 7 becomes 4 and -1 becomes 0.
        int profile = clampProfile(requestedProfile);
        // Drains earlier errors so that the check below reflects only these two calls.
        clearError();
        AL10.alSourcei(source, EXTEfx.AL_DIRECT_FILTER, directFilters[profile]);
        // Routes the source through the profile's send filter into the reverb slot on auxiliary
        // send 0.
        AL11.alSource3i(source, EXTEfx.AL_AUXILIARY_SEND_FILTER, reverbSlot, 0, sendFilters[profile]);
        if (AL10.alGetError() != AL10.AL_NO_ERROR && !failureReported) {
            failureReported = true;
            LOGGER.warn("Lucid Dreams could not attach dream effects to an OpenAL source; spatial fallback remains active");
        }
    }

    private static boolean ensureInitialized() {
        if (initialized) {
            return supported;
        }

        // Set before the attempt, so a failed setup is not retried for every source until
        // resetForNewEngine.
        initialized = true;
        try {
            if (!ALC.getCapabilities().ALC_EXT_EFX) {
                LOGGER.info("OpenAL EFX is unavailable; Lucid Dreams will use spatial and pitch effects only");
                return false;
            }

            // Configures a long EAX reverb with an 11.8 s decay, strong late reverb and heavily
            // damped high frequencies.
            clearError();
            reverbEffect = EXTEfx.alGenEffects();
            EXTEfx.alEffecti(reverbEffect, EXTEfx.AL_EFFECT_TYPE, EXTEfx.AL_EFFECT_EAXREVERB);
            EXTEfx.alEffectf(reverbEffect, EXTEfx.AL_EAXREVERB_DENSITY, 0.920F);
            EXTEfx.alEffectf(reverbEffect, EXTEfx.AL_EAXREVERB_DIFFUSION, 0.960F);
            EXTEfx.alEffectf(reverbEffect, EXTEfx.AL_EAXREVERB_GAIN, 0.920F);
            EXTEfx.alEffectf(reverbEffect, EXTEfx.AL_EAXREVERB_GAINHF, 0.110F);
            EXTEfx.alEffectf(reverbEffect, EXTEfx.AL_EAXREVERB_GAINLF, 1.000F);
            EXTEfx.alEffectf(reverbEffect, EXTEfx.AL_EAXREVERB_DECAY_TIME, 11.800F);
            EXTEfx.alEffectf(reverbEffect, EXTEfx.AL_EAXREVERB_DECAY_HFRATIO, 0.220F);
            EXTEfx.alEffectf(reverbEffect, EXTEfx.AL_EAXREVERB_DECAY_LFRATIO, 1.720F);
            EXTEfx.alEffectf(reverbEffect, EXTEfx.AL_EAXREVERB_REFLECTIONS_GAIN, 1.180F);
            EXTEfx.alEffectf(reverbEffect, EXTEfx.AL_EAXREVERB_REFLECTIONS_DELAY, 0.130F);
            EXTEfx.alEffectf(reverbEffect, EXTEfx.AL_EAXREVERB_LATE_REVERB_GAIN, 2.850F);
            EXTEfx.alEffectf(reverbEffect, EXTEfx.AL_EAXREVERB_LATE_REVERB_DELAY, 0.100F);
            EXTEfx.alEffectf(reverbEffect, EXTEfx.AL_EAXREVERB_ECHO_TIME, 0.250F);
            EXTEfx.alEffectf(reverbEffect, EXTEfx.AL_EAXREVERB_ECHO_DEPTH, 0.910F);
            EXTEfx.alEffectf(reverbEffect, EXTEfx.AL_EAXREVERB_MODULATION_TIME, 0.620F);
            EXTEfx.alEffectf(reverbEffect, EXTEfx.AL_EAXREVERB_MODULATION_DEPTH, 0.780F);
            EXTEfx.alEffectf(reverbEffect, EXTEfx.AL_EAXREVERB_AIR_ABSORPTION_GAINHF, 0.892F);
            EXTEfx.alEffectf(reverbEffect, EXTEfx.AL_EAXREVERB_HFREFERENCE, 1900.0F);
            EXTEfx.alEffectf(reverbEffect, EXTEfx.AL_EAXREVERB_LFREFERENCE, 250.0F);
            EXTEfx.alEffecti(reverbEffect, EXTEfx.AL_EAXREVERB_DECAY_HFLIMIT, AL10.AL_TRUE);

            reverbSlot = EXTEfx.alGenAuxiliaryEffectSlots();
            EXTEfx.alAuxiliaryEffectSloti(reverbSlot, EXTEfx.AL_EFFECTSLOT_EFFECT, reverbEffect);
            EXTEfx.alAuxiliaryEffectSlotf(reverbSlot, EXTEfx.AL_EFFECTSLOT_GAIN, 1.000F);

            for (int i = 0; i < PROFILE_COUNT; i++) {
                // Every direct filter keeps an overall gain of 0.74 and differs only in its
                // high-frequency gain.
                directFilters[i] = makeLowPass(0.740F, DIRECT_HIGH_FREQUENCY_GAIN[i]);
                sendFilters[i] = makeLowPass(REVERB_SEND_GAIN[i], REVERB_SEND_HIGH_FREQUENCY_GAIN[i]);
            }
            // Errors from all the setup calls are checked once here, and throwing sends them down
            // the same catch path as other failures.
            if (AL10.alGetError() != AL10.AL_NO_ERROR) {
                throw new IllegalStateException("OpenAL rejected the dream EFX configuration");
            }

            supported = true;
            LOGGER.info("Lucid Dreams initialized OpenAL dream reverb");
            return true;
        } catch (RuntimeException | LinkageError e) {
            supported = false;
            if (!failureReported) {
                failureReported = true;
                LOGGER.warn("OpenAL dream effects are unavailable; spatial fallback remains active", e);
            }
            return false;
        }
    }

    private static int makeLowPass(float gain, float gainHighFrequency) {
        int filter = EXTEfx.alGenFilters();
        EXTEfx.alFilteri(filter, EXTEfx.AL_FILTER_TYPE, EXTEfx.AL_FILTER_LOWPASS);
        EXTEfx.alFilterf(filter, EXTEfx.AL_LOWPASS_GAIN, gain);
        EXTEfx.alFilterf(filter, EXTEfx.AL_LOWPASS_GAINHF, gainHighFrequency);
        return filter;
    }

    private static int clampProfile(int profile) {
        return Math.max(PROFILE_WORLD, Math.min(PROFILE_MUSIC_DISTANT, profile));
    }

    @SuppressWarnings("StatementWithEmptyBody")
    private static void clearError() {
        // alGetError returns the pending error and clears it, so the loop repeats until
        // AL_NO_ERROR and leaves no error pending.
        while (AL10.alGetError() != AL10.AL_NO_ERROR) {
        }
    }
}
