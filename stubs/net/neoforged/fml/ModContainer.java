// Stand-in for NeoForge's ModContainer: holds the mod id and loads registered configs from the
// working folder's config/ with NightConfig.
package net.neoforged.fml;

import com.electronwill.nightconfig.core.file.FileNotFoundAction;
import com.electronwill.nightconfig.toml.TomlParser;

import java.nio.file.Path;

import net.neoforged.fml.config.ModConfig;
import net.neoforged.neoforge.common.ModConfigSpec;

/**
 * One loaded mod.
 */
public class ModContainer {

    private final String modId;

    public ModContainer(String modId) {
        this.modId = modId;
    }

    /**
     * Reads config/{@code fileName} into the spec; a missing file leaves every default.
     */
    public void registerConfig(ModConfig.Type type, ModConfigSpec spec, String fileName) {
        // A missing file is not created, unlike in NeoForge.
        spec.acceptConfig(new TomlParser().parse(Path.of("config", fileName), FileNotFoundAction.READ_NOTHING));
    }
}
