// Stand-in for Minecraft 1.21.1, written for this project: the buffer type the mod's payload codecs name; the host's
// payloads need nothing from the registries.
package net.minecraft.network;

public class RegistryFriendlyByteBuf extends FriendlyByteBuf {
}
