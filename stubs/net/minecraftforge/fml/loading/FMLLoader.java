// Stand-in for Forge's mod loader (host class): reads META-INF/mods.toml, boots Mixin with the
// configs it names, then constructs the @Mod class, as FML does.
package net.minecraftforge.fml.loading;

import java.io.IOException;
import java.io.InputStream;
import java.lang.instrument.ClassFileTransformer;
import java.lang.reflect.Method;
import java.nio.charset.StandardCharsets;
import java.security.ProtectionDomain;
import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import net.bytebuddy.agent.ByteBuddyAgent;
import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.fml.common.Mod;

import org.spongepowered.asm.launch.MixinBootstrap;
import org.spongepowered.asm.mixin.MixinEnvironment;
import org.spongepowered.asm.mixin.Mixins;
import org.spongepowered.asm.mixin.transformer.IMixinTransformer;

public final class FMLLoader {
    /**
     * Unlike FML, which parses mods.toml as TOML, these patterns take only the first modId line
     * and only a config line that directly follows a [[mixins]] header.
     */
    private static final Pattern MOD_ID = Pattern.compile("(?m)^\\s*modId\\s*=\\s*\"([^\"]+)\"");
    private static final Pattern MIXIN_CONFIG = Pattern.compile("(?m)^\\s*\\[\\[mixins]]\\s*\\n\\s*config\\s*=\\s*\"([^\"]+)\"");
    private static final String[] UNTRANSFORMED = {"java/", "javax/", "jdk/", "sun/", "com/sun/", "org/spongepowered/",
            "org/objectweb/", "org/junit/", "org/opentest4j/", "org/apiguardian/", "org/slf4j/", "org/lwjgl/", "org/joml/",
            "net/bytebuddy/", "com/google/", "org/apache/", "net/minecraftforge/fml/loading/"};
    private static Object mod;

    private FMLLoader() {
    }

    /**
     * Loads the mod whose @Mod class is named, once per JVM: the mod id and mixin configs come from
     * META-INF/mods.toml, and the mixins are in place before the mod or any host class loads.
     */
    public static synchronized Object loadMod(String modClassName, Dist dist) throws ReflectiveOperationException, IOException {
        // A second call returns the first mod whatever class or side it names.
        if (mod != null) return mod;
        ClassLoader loader = FMLLoader.class.getClassLoader();
        String modsToml;
        try (InputStream in = loader.getResourceAsStream("META-INF/mods.toml")) {
            if (in == null) throw new IllegalStateException("META-INF/mods.toml is missing");
            modsToml = new String(in.readAllBytes(), StandardCharsets.UTF_8);
        }
        Matcher modId = MOD_ID.matcher(modsToml);
        if (!modId.find()) throw new IllegalStateException("mods.toml names no modId");
        List<String> configs = new ArrayList<>();
        for (Matcher config = MIXIN_CONFIG.matcher(modsToml); config.find(); ) configs.add(config.group(1));

        FMLEnvironment.dist = dist;
        bootMixin(configs, dist);
        Class<?> modClass = Class.forName(modClassName, true, loader);
        Mod annotation = modClass.getAnnotation(Mod.class);
        if (annotation == null || !annotation.value().equals(modId.group(1))) {
            throw new IllegalStateException(modClassName + " is not the @Mod class of " + modId.group(1));
        }
        mod = modClass.getConstructor().newInstance();
        return mod;
    }

    private static void bootMixin(List<String> configs, Dist dist) throws ReflectiveOperationException {
        MixinBootstrap.init();
        for (String config : configs) {
            if (FMLLoader.class.getClassLoader().getResource(config) == null) {
                throw new IllegalStateException("mixin config " + config + " is missing");
            }
            Mixins.addConfiguration(config);
        }
        MixinEnvironment.getDefaultEnvironment().setSide(dist == Dist.CLIENT ? MixinEnvironment.Side.CLIENT : MixinEnvironment.Side.SERVER);
        Method gotoPhase = MixinEnvironment.class.getDeclaredMethod("gotoPhase", MixinEnvironment.Phase.class);
        gotoPhase.setAccessible(true);
        gotoPhase.invoke(null, MixinEnvironment.Phase.INIT);
        gotoPhase.invoke(null, MixinEnvironment.Phase.DEFAULT);
        IMixinTransformer transformer = MixinServiceStandIn.transformerFactory().createTransformer();
        // Mixins are applied by a Java agent transformer that skips redefined classes and those
        // under the listed prefixes, unlike FML, which transforms classes inside its own class
        // loader.
        ByteBuddyAgent.install().addTransformer(new ClassFileTransformer() {
            @Override
            public byte[] transform(ClassLoader classLoader, String className, Class<?> redefined,
                    ProtectionDomain domain, byte[] bytes) {
                if (className == null || redefined != null) return null;
                for (String prefix : UNTRANSFORMED) {
                    if (className.startsWith(prefix)) return null;
                }
                try {
                    return transformer.transformClassBytes(className.replace('/', '.'), className.replace('/', '.'), bytes);
                } catch (Throwable failure) {
                    // The JVM drops exceptions thrown by a transformer, so they are printed here.
                    failure.printStackTrace();
                    throw failure;
                }
            }
        });
    }
}
