// Stand-in for Fabric Loader's Knot class loader. As the JVM's system class loader it loads
// the game, the mods and the stand-ins through the real Mixin transformer; on its first such class it reads each
// fabric.mod.json, adds the mixin configs and calls each main entrypoint's onInitialize.
package net.fabricmc.loader.impl;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.lang.reflect.Method;
import java.net.URL;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import net.fabricmc.api.ModInitializer;

import org.spongepowered.asm.launch.MixinBootstrap;
import org.spongepowered.asm.mixin.MixinEnvironment;
import org.spongepowered.asm.mixin.Mixins;
import org.spongepowered.asm.mixin.transformer.IMixinTransformer;

public class GameClassLoader extends ClassLoader {
    private static final String[] GAME_PACKAGES = {"net.minecraft.", "com.stone.", "net.fabricmc.fabric.", "com.mojang.", "org.spongepowered.asm.synthetic."};
    static GameClassLoader instance;
    private IMixinTransformer transformer;
    private boolean started;

    public GameClassLoader(ClassLoader parent) {
        super(parent);
        instance = this;
    }

    @Override
    protected Class<?> loadClass(String name, boolean resolve) throws ClassNotFoundException {
        if (!isGameClass(name)) return super.loadClass(name, resolve);
        synchronized (getClassLoadingLock(name)) {
            Class<?> loaded = findLoadedClass(name);
            if (loaded != null) return loaded;
            start();
            boolean generated = name.startsWith(GAME_PACKAGES[4]);
            byte[] bytes = generated ? transformer.generateClass(MixinEnvironment.getCurrentEnvironment(), name) : readClass(name);
            if (bytes == null) throw new ClassNotFoundException(name);
            if (!generated) bytes = transformer.transformClassBytes(name, name, bytes);
            return defineClass(name, bytes, 0, bytes.length);
        }
    }

    boolean isLoaded(String name) {
        return findLoadedClass(name) != null;
    }

    byte[] readClass(String name) {
        try (InputStream in = getResourceAsStream(name.replace('.', '/') + ".class")) {
            return in == null ? null : in.readAllBytes();
        } catch (IOException e) {
            return null;
        }
    }

    private static boolean isGameClass(String name) {
        for (String prefix : GAME_PACKAGES) {
            if (name.startsWith(prefix)) return true;
        }
        return false;
    }

    private void start() {
        if (started) return;
        started = true;
        List<String> entrypoints = new ArrayList<>();
        try {
            MixinBootstrap.init();
            for (URL url : Collections.list(getResources("fabric.mod.json"))) {
                try (InputStreamReader reader = new InputStreamReader(url.openStream())) {
                    JsonObject mod = JsonParser.parseReader(reader).getAsJsonObject();
                    // Takes only string entries and needs both a mixins array and a main
                    // entrypoint array, whereas Fabric Loader also accepts object entries and lets
                    // a mod leave either out.
                    mod.getAsJsonArray("mixins").forEach(config -> Mixins.addConfiguration(config.getAsString()));
                    mod.getAsJsonObject("entrypoints").getAsJsonArray("main").forEach(e -> entrypoints.add(e.getAsString()));
                }
            }
            Method gotoPhase = MixinEnvironment.class.getDeclaredMethod("gotoPhase", MixinEnvironment.Phase.class);
            gotoPhase.setAccessible(true);
            gotoPhase.invoke(null, MixinEnvironment.Phase.INIT);
            gotoPhase.invoke(null, MixinEnvironment.Phase.DEFAULT);
            transformer = MixinStandInService.createTransformer();
            for (String entrypoint : entrypoints) {
                ((ModInitializer) loadClass(entrypoint).getConstructor().newInstance()).onInitialize();
            }
        } catch (ReflectiveOperationException | IOException e) {
            throw new IllegalStateException("Loading the mods failed", e);
        }
    }
}
