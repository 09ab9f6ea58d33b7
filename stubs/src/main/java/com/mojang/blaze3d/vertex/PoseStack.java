// Stand-in for Minecraft 1.21.1, written for this project: a pose stack reduced to the scale a renderer applies, with
// push and pop.
package com.mojang.blaze3d.vertex;

import java.util.ArrayDeque;
import java.util.Deque;

public final class PoseStack {
    private final Deque<float[]> poses = new ArrayDeque<>();

    public PoseStack() {
        poses.push(new float[] {1, 1, 1});
    }

    public void pushPose() {
        poses.push(poses.peek().clone());
    }

    public void popPose() {
        poses.pop();
    }

    public void scale(float x, float y, float z) {
        float[] pose = poses.peek();
        pose[0] *= x;
        pose[1] *= y;
        pose[2] *= z;
    }

    public float scaleX() { return poses.peek()[0]; }

    public float scaleY() { return poses.peek()[1]; }

    public float scaleZ() { return poses.peek()[2]; }
}
