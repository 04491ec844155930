// Stand-in Paper API, not the real server.
package org.bukkit.attribute;

import java.util.*;
import org.bukkit.*;
import org.bukkit.inventory.EquipmentSlot;

public class AttributeModifier implements Keyed {
    private final UUID uuid;
    private final String name;
    private final double amount;
    private final Operation operation;
    private final EquipmentSlot slot;

    public AttributeModifier(UUID uuid, String name, double amount, Operation operation, EquipmentSlot slot) {
        this.uuid = Objects.requireNonNull(uuid, "UUID cannot be null");
        this.name = Objects.requireNonNull(name, "Name cannot be null");
        this.amount = amount;
        this.operation = Objects.requireNonNull(operation, "Operation cannot be null");
        this.slot = slot;
    }

    @Override public NamespacedKey getKey() { return NamespacedKey.minecraft(uuid.toString()); }
    public String getName() { return name; }
    public double getAmount() { return amount; }
    public Operation getOperation() { return operation; }
    public EquipmentSlot getSlot() { return slot; }

    @Override
    public boolean equals(Object o) {
        return o instanceof AttributeModifier m && m.uuid.equals(uuid) && m.name.equals(name) && m.amount == amount
                && m.operation == operation && m.slot == slot;
    }

    /**
     * Hashes the UUID alone, where Bukkit mixes every compared field into the hash; equal
     * modifiers still hash alike here.
     */
    @Override public int hashCode() { return uuid.hashCode(); }

    public enum Operation {
        ADD_NUMBER, ADD_SCALAR, MULTIPLY_SCALAR_1
    }
}
