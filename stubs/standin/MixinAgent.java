// Stand-in for the mod loader's Mixin launch: a java agent that bootstraps the real Mixin with
// AgentMixinService, adds the mixin configs named in each META-INF/neoforge.mods.toml and weaves
// classes as they load.
package standin;

import com.electronwill.nightconfig.core.Config;
import com.electronwill.nightconfig.toml.TomlParser;

import java.lang.instrument.ClassFileTransformer;
import java.lang.instrument.Instrumentation;
import java.lang.reflect.Method;
import java.net.URL;
import java.security.ProtectionDomain;
import java.util.Collections;
import java.util.List;

import org.spongepowered.asm.launch.MixinBootstrap;
import org.spongepowered.asm.mixin.MixinEnvironment;
import org.spongepowered.asm.mixin.Mixins;
import org.spongepowered.asm.mixin.transformer.IMixinTransformer;

/**
 * Java agent entry point; see the README.
 */
public final class MixinAgent {

    private MixinAgent() {
    }

    public static void premain(String args, Instrumentation instrumentation) throws Exception {
        MixinBootstrap.init();
        for (URL modsToml : Collections.list(ClassLoader.getSystemResources("META-INF/neoforge.mods.toml"))) {
            List<Config> mixins = new TomlParser().parse(modsToml).get("mixins");
            for (Config mixin : mixins == null ? List.<Config>of() : mixins) {
                Mixins.addConfiguration(mixin.get("config"));
            }
        }
        Method gotoPhase = MixinEnvironment.class.getDeclaredMethod("gotoPhase", MixinEnvironment.Phase.class);
        gotoPhase.setAccessible(true);
        gotoPhase.invoke(null, MixinEnvironment.Phase.INIT);
        gotoPhase.invoke(null, MixinEnvironment.Phase.DEFAULT);
        instrumentation.addTransformer(new Weaver(AgentMixinService.createTransformer()));
    }

    /**
     * Hands each class that an application class loader loads to the Mixin transformer.
     */
    private static final class Weaver implements ClassFileTransformer {

        private final IMixinTransformer transformer;
        private final ThreadLocal<Boolean> weaving = ThreadLocal.withInitial(() -> false);

        Weaver(IMixinTransformer transformer) {
            this.transformer = transformer;
        }

        @Override
        public byte[] transform(ClassLoader loader, String className, Class<?> redefined,
                                ProtectionDomain domain, byte[] bytes) {
            // Classes that Mixin itself loads while weaving are never targets
            if (loader == null || className == null || weaving.get()) {
                return null;
            }
            weaving.set(true);
            try {
                String name = className.replace('/', '.');
                return transformer.transformClassBytes(name, name, bytes);
            } catch (Throwable t) {
                // The JVM drops a transformer's exception silently: report it
                t.printStackTrace();
                return null;
            } finally {
                weaving.set(false);
            }
        }
    }
}
