// Stand-in for NeoForge's mod loading and Minecraft's dedicated server: loads the mods found in
// META-INF/neoforge.mods.toml, then runs a small level with a player and three mobs (the example).
package standin;

import com.electronwill.nightconfig.core.Config;
import com.electronwill.nightconfig.toml.TomlParser;

import java.io.IOException;
import java.net.URL;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.List;
import java.util.stream.Stream;

import net.minecraft.core.BlockPos;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.entity.Mob;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.state.BlockState;
import net.neoforged.bus.api.BusBuilder;
import net.neoforged.bus.api.IEventBus;
import net.neoforged.fml.ModContainer;
import net.neoforged.neoforge.common.NeoForge;
import net.neoforged.neoforge.event.server.ServerStoppedEvent;
import net.neoforged.neoforge.event.tick.ServerTickEvent;

import org.objectweb.asm.ClassReader;
import org.objectweb.asm.tree.AnnotationNode;
import org.objectweb.asm.tree.ClassNode;

/**
 * The example server; {@link #loadMods()} is also how the tests load the mod.
 */
public final class StandInServer {

    private static final String MOD_ANNOTATION = "Lnet/neoforged/fml/common/Mod;";

    private StandInServer() {
    }

    /**
     * Constructs each mod of the class-path folder that holds META-INF/neoforge.mods.toml: its
     * {@code @Mod} class, found by reading the class files, gets a container and its own mod bus.
     */
    public static void loadMods() throws Exception {
        // Only the first META-INF/neoforge.mods.toml on the class path is read, unlike NeoForge,
        // which reads the one in each mod file.
        URL modsToml = ClassLoader.getSystemResource("META-INF/neoforge.mods.toml");
        Path root = Path.of(modsToml.toURI()).getParent().getParent();
        List<Config> mods = new TomlParser().parse(modsToml).get("mods");
        for (Config mod : mods) {
            String modId = mod.get("modId");
            IEventBus modBus = BusBuilder.builder().build();
            // Only a public constructor taking exactly (ModContainer, IEventBus) is found here,
            // whereas NeoForge also accepts other combinations of such parameters, including none.
            Class.forName(findModClass(root, modId))
                .getConstructor(ModContainer.class, IEventBus.class)
                .newInstance(new ModContainer(modId), modBus);
        }
    }

    private static String findModClass(Path root, String modId) throws IOException {
        try (Stream<Path> files = Files.walk(root)) {
            for (Path file : (Iterable<Path>) files.filter(f -> f.toString().endsWith(".class"))::iterator) {
                ClassNode node = new ClassNode();
                new ClassReader(Files.readAllBytes(file)).accept(node, ClassReader.SKIP_CODE);
                for (AnnotationNode annotation : node.visibleAnnotations == null
                        ? List.<AnnotationNode>of() : node.visibleAnnotations) {
                    if (annotation.desc.equals(MOD_ANNOTATION) && modId.equals(annotation.values.get(1))) {
                        return node.name.replace('/', '.');
                    }
                }
            }
        }
        throw new IllegalStateException("No @Mod class for " + modId);
    }

    public static void main(String[] args) throws Exception {
        loadMods();
        ServerLevel level = new ServerLevel(Level.OVERWORLD);
        Player player = new Player(level);
        player.setPos(0.5D, 64.0D, 0.5D);
        level.addFreshEntity(player);
        Mob near = spawn(level, 5, 5);
        Mob far = spawn(level, 100, 100);
        Mob walledIn = spawnWalledIn(level, 40, 8);

        // Every 100 ticks each mob walks off again, as a stroll goal would have it do.
        for (int tick = 0; tick < 1200; tick++) {
            if (tick % 100 == 0) {
                near.getNavigation().moveTo(12.5D, 64.0D, 5.5D, 1.0D);
                far.getNavigation().moveTo(110.5D, 64.0D, 100.5D, 1.0D);
                walledIn.getNavigation().moveTo(45.5D, 64.0D, 8.5D, 1.0D);
            }
            level.tick();
            // Only the Post event is posted, after the level has ticked, whereas NeoForge's server
            // also posts ServerTickEvent.Pre before each tick.
            NeoForge.EVENT_BUS.post(new ServerTickEvent.Post());
        }
        report("near mob", near);
        report("far mob", far);
        report("walled-in mob", walledIn);

        level.setBlock(new BlockPos(41, 64, 8), BlockState.AIR, 3);
        walledIn.getNavigation().moveTo(45.5D, 64.0D, 8.5D, 1.0D);
        report("walled-in mob, wall opened", walledIn);
        NeoForge.EVENT_BUS.post(new ServerStoppedEvent());
        System.out.println("Server stopped after " + level.getGameTime() + " ticks");
    }

    /** A mob standing on block (x, 64, z). */
    public static Mob spawn(ServerLevel level, int x, int z) {
        Mob mob = new Mob(level);
        mob.setPos(x + 0.5D, 64.0D, z + 0.5D);
        level.addFreshEntity(mob);
        return mob;
    }

    /** A mob in a one-block cell of stone. */
    public static Mob spawnWalledIn(ServerLevel level, int x, int z) {
        for (int dx = -1; dx <= 1; dx++) {
            for (int dz = -1; dz <= 1; dz++) {
                if (dx != 0 || dz != 0) {
                    level.setBlock(new BlockPos(x + dx, 64, z + dz), BlockState.STONE, 3);
                }
            }
        }
        return spawn(level, x, z);
    }

    private static void report(String name, Mob mob) {
        net.minecraft.world.level.pathfinder.Path path = mob.getNavigation().getPath();
        String got = path == null ? "no path (search skipped)"
            : (path.canReach() ? "path to " : "partial path toward ") + path.getTarget() + ", "
                + path.getNodeCount() + " nodes";
        System.out.println(name + ": " + got + "; goal selector ran " + mob.getGoalSelector().getTicks()
            + " of " + mob.tickCount + " ticks");
    }
}
