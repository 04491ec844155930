// Stand-in Paper API, not the real server.
package org.bukkit.event;

/** Handler lists are left out: the stand-in server finds handlers by their parameter type. */
public abstract class Event {
    public String getEventName() { return getClass().getSimpleName(); }
}
