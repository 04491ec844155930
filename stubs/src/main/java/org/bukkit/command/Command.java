// Stand-in Paper API, not the real server.
package org.bukkit.command;

import java.util.*;

public abstract class Command {
    private final String name;
    private List<String> aliases = new ArrayList<>();
    private String permission;
    protected String usageMessage;

    protected Command(String name) {
        this.name = name;
        this.usageMessage = "/" + name;
    }

    public abstract boolean execute(CommandSender sender, String commandLabel, String[] args);

    public String getName() { return name; }
    public String getPermission() { return permission; }
    public void setPermission(String permission) { this.permission = permission; }
    public List<String> getAliases() { return aliases; }
    public String getUsage() { return usageMessage; }

    public Command setAliases(List<String> aliases) {
        this.aliases = new ArrayList<>(aliases);
        return this;
    }

    public Command setUsage(String usage) {
        this.usageMessage = usage == null ? "" : usage;
        return this;
    }

    /** False, after telling the sender, when a permission is set and the sender has none of its ';'-separated names. */
    public boolean testPermission(CommandSender target) {
        if (permission == null || permission.isEmpty() || List.of(permission.split(";")).stream().anyMatch(target::hasPermission)) {
            return true;
        }
        // Always sends this fixed text; Bukkit sends a command's own permission message instead
        // when one is set, which this stub cannot hold.
        target.sendMessage("\u00A7cI'm sorry, but you do not have permission to perform this command. Please contact the"
                + " server administrators if you believe that this is in error.");
        return false;
    }
}
