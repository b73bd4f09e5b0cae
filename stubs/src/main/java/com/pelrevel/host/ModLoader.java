// The stand-in loader: NeoForge's part of the start and no more.
package com.pelrevel.host;

import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.lang.reflect.Constructor;
import java.lang.reflect.Field;
import java.net.JarURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Enumeration;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.jar.JarEntry;
import java.util.jar.JarFile;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.stream.Stream;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import org.objectweb.asm.AnnotationVisitor;
import org.objectweb.asm.ClassReader;
import org.objectweb.asm.ClassVisitor;
import org.objectweb.asm.Opcodes;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.LayeredDraw;
import net.minecraft.client.gui.screens.MenuScreens;
import net.minecraft.core.MappedRegistry;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.core.registries.Registries;
import net.minecraft.locale.Language;
import net.minecraft.resources.ResourceKey;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.inventory.MenuType;
import net.minecraft.world.item.CreativeModeTab;
import net.neoforged.api.distmarker.Dist;
import net.neoforged.bus.api.Event;
import net.neoforged.bus.api.IEventBus;
import net.neoforged.fml.ModContainer;
import net.neoforged.fml.common.Mod;
import net.neoforged.neoforge.capabilities.RegisterCapabilitiesEvent;
import net.neoforged.neoforge.client.event.RegisterGuiLayersEvent;
import net.neoforged.neoforge.client.event.RegisterKeyMappingsEvent;
import net.neoforged.neoforge.client.event.RegisterMenuScreensEvent;
import net.neoforged.neoforge.client.gui.VanillaGuiLayers;
import net.neoforged.neoforge.event.BuildCreativeModeTabContentsEvent;
import net.neoforged.neoforge.registries.RegisterEvent;
import net.neoforged.neoforge.registries.RegistryManager;
import net.neoforged.neoforge.registries.datamaps.RegisterDataMapTypesEvent;
import net.neoforged.fml.config.ModConfig;

/**
 * Reads every {@code META-INF/neoforge.mods.toml} on the class path, loads each mod's en_us lang file,
 * constructs each {@code @Mod} class for the client with the arguments its constructor declares, and
 * posts mod-bus events to every mod's bus.
 */
public final class ModLoader {
    private static final Pattern MOD_ID = Pattern.compile("^\\s*modId\\s*=\\s*\"([^\"]+)\"", Pattern.MULTILINE);
    private static final String MOD_ANNOTATION = "Lnet/neoforged/fml/common/Mod;";
    /** A {@code [[mods]]} entry's id and the displayName that follows it within the entry. */
    private static final Pattern DISPLAY_NAME = Pattern.compile(
            "^\\s*modId\\s*=\\s*\"([^\"]+)\"[^\\[]*?^\\s*displayName\\s*=\\s*\"([^\"]*)\"", Pattern.MULTILINE);
    private static final Map<String, String> DISPLAY_NAMES = new LinkedHashMap<>();
    private static final Map<String, ModContainer> MODS = new LinkedHashMap<>();
    private static final Map<MenuType<?>, MenuScreens.ScreenConstructor<?, ?>> MENU_SCREENS = new LinkedHashMap<>();
    private static final List<Map.Entry<ResourceLocation, LayeredDraw.Layer>> GUI_LAYERS = new ArrayList<>();
    /** The {@code @JeiPlugin} classes beside the {@code @Mod} classes, which JEI loads. */
    static final List<String> JEI_PLUGINS = new ArrayList<>();

    private ModLoader() {
    }

    public static Map<String, ModContainer> mods() { return MODS; }

    public static boolean isLoaded(String modId) { return MODS.containsKey(modId); }

    /** The screen the mods registered for a menu type, or null. */
    public static MenuScreens.ScreenConstructor<?, ?> menuScreen(MenuType<?> type) { return MENU_SCREENS.get(type); }

    /** The HUD's layers, bottom first: the game's own (which draw nothing here) and the mods'. */
    public static List<Map.Entry<ResourceLocation, LayeredDraw.Layer>> guiLayers() { return GUI_LAYERS; }

    /** The {@code displayName} a mod's mods.toml gives, else its id. */
    public static String displayName(String modId) { return DISPLAY_NAMES.getOrDefault(modId, modId); }

    /** Posts a mod-bus event to every loaded mod's bus, in load order. */
    public static <T extends Event> T postModBus(T event) {
        // Mods get events in the class-path order of their mods.toml files, not in NeoForge's
        // dependency-sorted order.
        for (ModContainer mod : MODS.values()) {
            mod.getEventBus().post(event);
        }
        return event;
    }

    static synchronized void load() throws Exception {
        if (!MODS.isEmpty()) {
            return;
        }
        Enumeration<URL> tomls = ClassLoader.getSystemResources("META-INF/neoforge.mods.toml");
        List<String> modClasses = new ArrayList<>();
        while (tomls.hasMoreElements()) {
            URL toml = tomls.nextElement();
            String text;
            try (InputStream in = toml.openStream()) {
                text = new String(in.readAllBytes(), StandardCharsets.UTF_8);
            }
            Matcher m = MOD_ID.matcher(text);
            while (m.find()) {
                loadLang(m.group(1));
            }
            Matcher names = DISPLAY_NAME.matcher(text);
            while (names.find()) {
                DISPLAY_NAMES.put(names.group(1), names.group(2));
            }
            for (String id : declaredMods(text)) {
                MODS.computeIfAbsent(id, i -> new ModContainer(i, new StandInEventBus()));
            }
            modClasses.addAll(modClasses(toml));
        }
        for (String name : modClasses) {
            Class<?> type = Class.forName(name);
            Mod mod = type.getAnnotation(Mod.class);
            if (!Arrays.asList(mod.dist()).contains(Dist.CLIENT)) {
                continue;
            }
            IEventBus bus = MODS.containsKey(mod.value()) ? MODS.get(mod.value()).getEventBus() : new StandInEventBus();
            ModContainer container = MODS.computeIfAbsent(mod.value(), id -> new ModContainer(id, bus));
            Constructor<?> constructor = type.getDeclaredConstructors()[0];
            constructor.setAccessible(true);
            // A parameter of any other type gets null here, where FML refuses to construct the
            // mod. With several constructors, the first one reflection returns is used, in no set
            // order.
            Object[] args = Arrays.stream(constructor.getParameterTypes()).map(p -> p == IEventBus.class ? bus
                    : p == Dist.class ? Dist.CLIENT : p == ModContainer.class ? container : null).toArray();
            constructor.newInstance(args);
        }
        register();
    }

    /**
     * Registration, as the game runs it after constructing the mods: each registry's RegisterEvent in
     * order, the data map types and the capabilities, the client's key mappings, menu screens and HUD layers, then each
     * creative tab's own items and its contents event.
     */
    private static void register() {
        // Only these six registries get a RegisterEvent here. NeoForge posts one for every
        // registry, so a mod registering to any other registry never sees its event.
        for (MappedRegistry<?> registry : List.of(BuiltInRegistries.BLOCK, BuiltInRegistries.ITEM,
                BuiltInRegistries.BLOCK_ENTITY_TYPE, BuiltInRegistries.MENU, BuiltInRegistries.SOUND_EVENT,
                BuiltInRegistries.CREATIVE_MODE_TAB)) {
            postModBus(new RegisterEvent(registry));
        }
        postModBus(new RegisterDataMapTypesEvent(RegistryManager.getDataMaps()));
        postModBus(new RegisterCapabilitiesEvent());
        postModBus(new RegisterKeyMappingsEvent(Minecraft.getInstance().options));
        MENU_SCREENS.putAll(postModBus(new RegisterMenuScreensEvent()).getScreens());
        RegisterGuiLayersEvent layers = new RegisterGuiLayersEvent();
        for (Field vanilla : VanillaGuiLayers.class.getFields()) {
            try {
                layers.registerAboveAll((ResourceLocation) vanilla.get(null), (graphics, delta) -> { });
            } catch (IllegalAccessException e) {
                throw new IllegalStateException(e);
            }
        }
        GUI_LAYERS.addAll(postModBus(layers).getLayers());
        BuiltInRegistries.CREATIVE_MODE_TAB.stream().forEach(tab -> {
            tab.buildContents(new CreativeModeTab.ItemDisplayParameters(true));
            postModBus(new BuildCreativeModeTabContentsEvent(tab,
                    ResourceKey.create(Registries.CREATIVE_MODE_TAB, BuiltInRegistries.CREATIVE_MODE_TAB.getKey(tab))));
        });
    }

    /**
     * Reads each mod's registered configs from {@code config/<modid>-<type>.toml} in the game folder
     * (sections in brackets, {@code key = value} lines, {@code #} comments); a config without a file
     * keeps its defaults.
     */
    static void loadConfigs(Path gameDirectory) throws IOException {
        for (ModContainer mod : MODS.values()) {
            for (ModConfig config : mod.getConfigs()) {
                Path file = gameDirectory.resolve("config").resolve(config.getFileName());
                Map<String, String> entries = new LinkedHashMap<>();
                // Unlike NeoForge, a missing file is not written out with the defaults.
                if (Files.exists(file)) {
                    String section = "";
                    for (String line : Files.readAllLines(file, StandardCharsets.UTF_8)) {
                        String trimmed = line.trim();
                        if (trimmed.startsWith("[") && trimmed.endsWith("]")) {
                            section = trimmed.substring(1, trimmed.length() - 1).trim() + ".";
                        } else if (!trimmed.startsWith("#") && trimmed.contains("=")) {
                            int eq = trimmed.indexOf('=');
                            String value = trimmed.substring(eq + 1).replaceFirst("\\s+#.*$", "").trim();
                            entries.put(section + trimmed.substring(0, eq).trim(), value);
                        }
                    }
                }
                config.getSpec().load(entries);
            }
        }
    }

    /**
     * The ids of a mods.toml's {@code [[mods]]} entries: each is a loaded mod, with or without a
     * {@code @Mod} class (the stand-ins' own mods.toml names the products they stand in for).
     */
    private static List<String> declaredMods(String toml) {
        List<String> ids = new ArrayList<>();
        boolean inMods = false;
        for (String line : toml.split("\n")) {
            String trimmed = line.trim();
            if (trimmed.startsWith("[")) {
                inMods = trimmed.equals("[[mods]]");
            }
            Matcher m = MOD_ID.matcher(line);
            if (inMods && m.find()) {
                ids.add(m.group(1));
            }
        }
        return ids;
    }

    private static void loadLang(String modId) throws IOException {
        try (InputStream in = ClassLoader.getSystemResourceAsStream("assets/" + modId + "/lang/en_us.json")) {
            if (in == null) {
                return;
            }
            JsonObject json = JsonParser.parseReader(new InputStreamReader(in, StandardCharsets.UTF_8)).getAsJsonObject();
            Map<String, String> entries = new LinkedHashMap<>();
            json.entrySet().forEach(e -> entries.put(e.getKey(), e.getValue().getAsString()));
            Language.getInstance().load(entries);
        }
    }

    /** The {@code @Mod} classes in the jar or folder that holds {@code toml}. */
    private static List<String> modClasses(URL toml) throws Exception {
        List<String> found = new ArrayList<>();
        if (toml.getProtocol().equals("jar")) {
            JarURLConnection connection = (JarURLConnection) toml.openConnection();
            connection.setUseCaches(false);
            try (JarFile jar = connection.getJarFile()) {
                for (JarEntry entry : jar.stream().toList()) {
                    if (entry.getName().endsWith(".class")) {
                        try (InputStream in = jar.getInputStream(entry)) {
                            addIfMod(in.readAllBytes(), found);
                        }
                    }
                }
            }
        } else {
            Path root = Path.of(toml.toURI()).getParent().getParent();
            try (Stream<Path> files = Files.walk(root)) {
                for (Path file : files.filter(f -> f.toString().endsWith(".class")).toList()) {
                    addIfMod(Files.readAllBytes(file), found);
                }
            }
        }
        return found;
    }

    private static void addIfMod(byte[] bytes, List<String> found) {
        ClassReader reader = new ClassReader(bytes);
        reader.accept(new ClassVisitor(Opcodes.ASM9) {
            @Override
            public AnnotationVisitor visitAnnotation(String descriptor, boolean visible) {
                if (descriptor.equals(MOD_ANNOTATION)) {
                    found.add(reader.getClassName().replace('/', '.'));
                } else if (descriptor.equals("Lmezz/jei/api/JeiPlugin;")) {
                    JEI_PLUGINS.add(reader.getClassName().replace('/', '.'));
                }
                return null;
            }
        }, ClassReader.SKIP_CODE | ClassReader.SKIP_DEBUG | ClassReader.SKIP_FRAMES);
    }
}
