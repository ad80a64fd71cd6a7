// Stand-in for Forge's mod loading context (not the real class): a registered config is read from
// config/<file name> when that file exists; keys the file lacks keep their defaults.
package net.minecraftforge.fml;

import com.electronwill.nightconfig.core.Config;
import com.electronwill.nightconfig.core.file.FileNotFoundAction;
import com.electronwill.nightconfig.toml.TomlParser;

import java.nio.file.Files;
import java.nio.file.Path;

import net.minecraftforge.common.ForgeConfigSpec;
import net.minecraftforge.fml.config.ModConfig;

public class ModLoadingContext {
    private static final ModLoadingContext INSTANCE = new ModLoadingContext();

    public static ModLoadingContext get() {
        return INSTANCE;
    }

    public void registerConfig(ModConfig.Type type, ForgeConfigSpec spec, String file_name) {
        Path file = Path.of("config", file_name);
        if (!Files.exists(file)) return;
        Config config = new TomlParser().parse(file, FileNotFoundAction.THROW_ERROR);
        for (ForgeConfigSpec.ConfigValue<?> value : spec.getValues()) {
            value.load(config.get(value.getPath()));
        }
    }
}
