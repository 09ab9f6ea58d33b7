// Stand-in for NeoForge 21.1, written for this project: a Java agent that boots the Mixin library over the class path
// with the mixin configs named in each META-INF/neoforge.mods.toml and applies them as classes load.
package net.neoforged.fml.loading.mixin;

import com.electronwill.nightconfig.core.Config;
import com.electronwill.nightconfig.toml.TomlParser;

import java.io.InputStreamReader;
import java.io.Reader;
import java.lang.instrument.ClassFileTransformer;
import java.lang.instrument.Instrumentation;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.security.ProtectionDomain;
import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Locale;
import java.util.Set;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.spongepowered.asm.launch.MixinBootstrap;
import org.spongepowered.asm.mixin.MixinEnvironment;
import org.spongepowered.asm.mixin.Mixins;
import org.spongepowered.asm.mixin.transformer.IMixinTransformer;
import org.spongepowered.asm.service.MixinService;

/**
 * Started with {@code -javaagent:<agent jar>[=client|server]} (the side the launcher loads, for sided mixins); nothing
 * else in the host refers to it.
 */
public final class MixinAgent {
    private static final Logger LOGGER = LoggerFactory.getLogger("MixinAgent");

    private MixinAgent() {}

    public static void premain(String args, Instrumentation instrumentation) throws Exception {
        System.setProperty("mixin.service", StandInMixinService.class.getName());
        MixinBootstrap.init();
        List<String> configs = mixinConfigs();
        for (String config : configs) {
            Mixins.addConfiguration(config);
        }
        if (args != null && !args.isBlank()) {
            MixinEnvironment.getDefaultEnvironment().setSide(MixinEnvironment.Side.valueOf(args.trim().toUpperCase(Locale.ROOT)));
        }
        StandInMixinService service = (StandInMixinService) MixinService.getService();
        // The game would pass through INIT on its way to DEFAULT, where configs without a target phase are selected.
        service.gotoPhase(MixinEnvironment.Phase.INIT);
        service.gotoPhase(MixinEnvironment.Phase.DEFAULT);
        instrumentation.addTransformer(new Transformer(service.createTransformer()));
        LOGGER.info("Mixin {} ready with {}", MixinBootstrap.VERSION, configs);
    }

    /** The {@code [[mixins]] config} entries of every mods.toml on the class path, in class path order. */
    static List<String> mixinConfigs() throws Exception {
        Set<String> configs = new LinkedHashSet<>();
        for (URL url : Collections.list(ClassLoader.getSystemResources("META-INF/neoforge.mods.toml"))) {
            Config toml;
            try (Reader reader = new InputStreamReader(url.openStream(), StandardCharsets.UTF_8)) {
                toml = new TomlParser().parse(reader);
            }
            List<Config> mixins = toml.getOrElse("mixins", List.of());
            for (Config mixin : mixins) {
                String config = mixin.get("config");
                if (config != null) configs.add(config);
            }
        }
        return new ArrayList<>(configs);
    }

    /** Hands each class the application loader defines to Mixin's transformer. */
    private static final class Transformer implements ClassFileTransformer {
        private final IMixinTransformer mixin;
        /** Mixin loads classes of its own while it transforms; those pass through untouched. */
        private final ThreadLocal<Boolean> busy = ThreadLocal.withInitial(() -> Boolean.FALSE);

        Transformer(IMixinTransformer mixin) {
            this.mixin = mixin;
        }

        @Override
        public byte[] transform(ClassLoader loader, String internalName, Class<?> redefined,
                ProtectionDomain domain, byte[] bytes) {
            if (loader == null || internalName == null || redefined != null || busy.get()
                    || internalName.startsWith("org/spongepowered/") || internalName.startsWith("org/objectweb/")) {
                return null;
            }
            busy.set(Boolean.TRUE);
            try {
                String name = internalName.replace('/', '.');
                byte[] out = mixin.transformClassBytes(name, name, bytes);
                return out == bytes ? null : out;
            } catch (Throwable t) {
                // The JVM drops exceptions from a transformer silently and loads the class unchanged; say so loudly.
                LOGGER.error("Mixin could not transform {}", internalName, t);
                return null;
            } finally {
                busy.set(Boolean.FALSE);
            }
        }
    }
}
