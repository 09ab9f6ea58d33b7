// Stand-in for Minecraft 1.21.1, written for this project: thrown for a malformed namespaced id.
package net.minecraft;

public class ResourceLocationException extends RuntimeException {
    public ResourceLocationException(String message) {
        super(message);
    }
}
