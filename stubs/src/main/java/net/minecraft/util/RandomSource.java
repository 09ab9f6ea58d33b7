// Stand-in for Minecraft 1.21.1, written for this project: the game's random number source.
package net.minecraft.util;

import java.util.Random;

public interface RandomSource {
    static RandomSource create() {
        return new Random()::nextDouble;
    }

    double nextDouble();
}
