// Stand-in for the Minecraft server's status (not the real class): its motd, and Forge's data on the
// loaded mods.
package net.minecraft.network.protocol.status;

import java.util.Map;

import net.minecraft.network.chat.Component;

public class ServerStatus {
    private final Component description;
    private final ForgeData forge_data;

    public ServerStatus(Component description, Map<String, String> mod_versions) {
        this.description = description;
        this.forge_data = new ForgeData(mod_versions);
    }

    // getDescription
    public Component m_134905_() {
        return description;
    }

    public ForgeData getForgeData() {
        return forge_data;
    }

    public static class ForgeData {
        private final Map<String, String> mod_versions;

        ForgeData(Map<String, String> mod_versions) {
            this.mod_versions = mod_versions;
        }

        // mod id to version, for each loaded mod
        public Map<String, String> getRemoteModData() {
            return mod_versions;
        }
    }
}
