package com.norlenor.luciddreams;

import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.fml.loading.FMLLoader;

import org.junit.platform.launcher.LauncherSession;
import org.junit.platform.launcher.LauncherSessionListener;

/** Loads the mod through the stand-in loader before any test class touches a host class. */
public final class ModLoading implements LauncherSessionListener {
    @Override
    public void launcherSessionOpened(LauncherSession session) {
        try {
            FMLLoader.loadMod("com.norlenor.luciddreams.MainMod", Dist.CLIENT);
        } catch (Exception e) {
            throw new IllegalStateException("The mod did not load", e);
        }
    }
}
