// The mixin host's Java agent: boots the Mixin library as NeoForge's launcher would, for the stand-in game.
package com.pelrevel.host;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.lang.instrument.ClassFileTransformer;
import java.lang.instrument.Instrumentation;
import java.lang.reflect.Method;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.security.ProtectionDomain;
import java.util.ArrayList;
import java.util.Enumeration;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;
import java.util.logging.Level;
import java.util.logging.Logger;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import com.llamalad7.mixinextras.MixinExtrasBootstrap;

import org.objectweb.asm.ClassReader;
import org.spongepowered.asm.launch.MixinBootstrap;
import org.spongepowered.asm.mixin.MixinEnvironment;
import org.spongepowered.asm.mixin.Mixins;

/**
 * Boots Mixin with every {@code [[mixins]] config} of every {@code META-INF/neoforge.mods.toml} on the
 * class path, then passes each class the application loader defines through Mixin's transformer.
 */
public final class MixinAgent {
    private static final Logger LOGGER = Logger.getLogger("MixinAgent");
    private static final Pattern CONFIG = Pattern.compile("^\\s*config\\s*=\\s*\"([^\"]+)\"");
    private static final String[] SKIPPED = {"java/", "javax/", "jdk/", "sun/", "com/sun/", "org/spongepowered/",
            "org/objectweb/", "com/llamalad7/", "com/google/", "org/junit/", "org/opentest4j/", "org/apiguardian/",
            "org/slf4j/", "com/pelrevel/host/", "it/unimi/", "io/netty/", "org/joml/", "org/apache/maven/"};
    private static final Set<String> GENERATED = ConcurrentHashMap.newKeySet();
    private static Method defineClass;

    private MixinAgent() {
    }

    public static void premain(String args, Instrumentation inst) throws Exception {
        Module ours = MixinAgent.class.getModule();
        inst.redefineModule(Object.class.getModule(), Set.of(), Map.of("jdk.internal.reflect", Set.of(ours)),
                Map.of("java.lang", Set.of(ours), "jdk.internal.reflect", Set.of(ours)), Set.of(), Map.of());
        defineClass = ClassLoader.class.getDeclaredMethod("defineClass", String.class, byte[].class, int.class, int.class);
        defineClass.setAccessible(true);

        MixinBootstrap.init();
        for (String config : mixinConfigs()) {
            Mixins.addConfiguration(config);
        }
        MixinExtrasBootstrap.init();
        Method gotoPhase = MixinEnvironment.class.getDeclaredMethod("gotoPhase", MixinEnvironment.Phase.class);
        gotoPhase.setAccessible(true);
        gotoPhase.invoke(null, MixinEnvironment.Phase.DEFAULT);
        // Mixin then reaches each class through this instrumentation transformer as the class is
        // first defined, not through NeoForge's transforming class loader. A class defined before
        // this line, or redefined later, stays unmixed.
        inst.addTransformer(new Transformer());
    }

    /** Every mixin config named by a mods.toml on the class path. */
    static List<String> mixinConfigs() throws IOException {
        List<String> configs = new ArrayList<>();
        Enumeration<URL> tomls = ClassLoader.getSystemResources("META-INF/neoforge.mods.toml");
        while (tomls.hasMoreElements()) {
            try (BufferedReader reader = new BufferedReader(new InputStreamReader(tomls.nextElement().openStream(), StandardCharsets.UTF_8))) {
                boolean inMixins = false;
                for (String line; (line = reader.readLine()) != null; ) {
                    String trimmed = line.trim();
                    if (trimmed.startsWith("[")) {
                        inMixins = trimmed.equals("[[mixins]]");
                    }
                    Matcher m = CONFIG.matcher(line);
                    if (inMixins && m.find()) {
                        configs.add(m.group(1));
                    }
                }
            }
        }
        return configs;
    }

    private static final class Transformer implements ClassFileTransformer {
        @Override
        public byte[] transform(ClassLoader loader, String className, Class<?> redefined, ProtectionDomain domain, byte[] bytes) {
            if (loader == null || className == null || redefined != null || MixinHost.transformer == null) {
                return null;
            }
            for (String prefix : SKIPPED) {
                if (className.startsWith(prefix)) {
                    return null;
                }
            }
            String name = className.replace('/', '.');
            byte[] out;
            try {
                out = MixinHost.transformer.transformClassBytes(name, name, bytes);
            } catch (Throwable t) {
                LOGGER.log(Level.SEVERE, "Mixin failed to apply to " + name + "; the class does not load", t);
                // A truncated class file: the JVM refuses it, where null would load the class unmixed.
                return new byte[] {(byte) 0xCA, (byte) 0xFE, (byte) 0xBA, (byte) 0xBE};
            }
            if (out == null || out == bytes) {
                return null;
            }
            defineGenerated(loader, out);
            return out;
        }
    }

    /** Defines the classes Mixin generated for a transformed class: referenced, with no class file. */
    private static void defineGenerated(ClassLoader loader, byte[] bytes) {
        // Synthetic classes that Mixin creates are defined eagerly here. Each class that this
        // transformed class names in its constant pool without a class file of its own is asked of
        // the transformer and, if one comes back, defined into the same loader. Under NeoForge's
        // launcher, the class loader asks Mixin for such a class only when it is first loaded.
        ClassReader reader = new ClassReader(bytes);
        char[] buf = new char[reader.getMaxStringLength()];
        for (int i = 1; i < reader.getItemCount(); i++) {
            int offset = reader.getItem(i);
            if (offset == 0 || bytes[offset - 1] != 7) {
                continue;
            }
            String ref = reader.readUTF8(offset, buf);
            if (ref == null || ref.startsWith("[") || GENERATED.contains(ref) || loader.getResource(ref + ".class") != null) {
                continue;
            }
            String name = ref.replace('/', '.');
            try {
                byte[] generated = MixinHost.transformer.transformClassBytes(name, name, null);
                if (generated != null && GENERATED.add(ref)) {
                    defineClass.invoke(loader, name, generated, 0, generated.length);
                }
            } catch (Throwable t) {
                LOGGER.log(Level.FINE, "No generated class " + name, t);
            }
        }
    }
}
