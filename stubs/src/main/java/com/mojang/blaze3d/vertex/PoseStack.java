// Stand-in for Minecraft 1.21.1, written for this project: a pose stack reduced to the scale a renderer applies.
package com.mojang.blaze3d.vertex;

public final class PoseStack {
    private float scaleX = 1, scaleY = 1, scaleZ = 1;

    public void scale(float x, float y, float z) {
        scaleX *= x;
        scaleY *= y;
        scaleZ *= z;
    }

    public float scaleX() { return scaleX; }

    public float scaleY() { return scaleY; }

    public float scaleZ() { return scaleZ; }
}
