// Stand-in for Forge's config kinds (not the real class).
package net.minecraftforge.fml.config;

public class ModConfig {
    public enum Type {
        COMMON
    }
}
