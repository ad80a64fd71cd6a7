// Stand-in for the Minecraft server's chat component (not the real class): a piece of text.
package net.minecraft.network.chat;

public interface Component {
    String getString();

    // literal
    static Component m_237113_(String text) {
        return () -> text;
    }
}
