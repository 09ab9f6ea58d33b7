// Stand-in for Minecraft 1.21.1, written for this project: the registries command arguments are built against.
package net.minecraft.commands;

import net.minecraft.core.RegistryAccess;

public final class CommandBuildContext {
    private final RegistryAccess registryAccess;

    public CommandBuildContext(RegistryAccess registryAccess) {
        this.registryAccess = registryAccess;
    }

    public RegistryAccess registryAccess() {
        return registryAccess;
    }
}
