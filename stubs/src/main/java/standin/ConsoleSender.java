// Stand-in server, not a real one.
package standin;

import java.util.*;
import net.kyori.adventure.text.Component;
import net.kyori.adventure.text.serializer.legacy.LegacyComponentSerializer;
import org.bukkit.command.CommandSender;

/** The console: every permission; records the messages it receives. */
public final class ConsoleSender implements CommandSender {
    /**
     * Messages are only stored here; a server console prints them.
     */
    private final List<String> messages = new ArrayList<>();

    public List<String> messages() { return messages; }
    @Override public void sendMessage(String message) { messages.add(message); }
    @Override public void sendMessage(Component message) { messages.add(LegacyComponentSerializer.legacySection().serialize(message)); }
    @Override public String getName() { return "CONSOLE"; }
    @Override public boolean hasPermission(String name) { return true; }
    @Override public boolean isOp() { return true; }
}
