/*
 * Retargets the renderer's frame limiter to targetFps, then resets it.
 */
package com.linecorp.opengl;

class TargetFpsRunnable implements Runnable
{
    float targetFps;
    EglRenderer renderer;

    public void run()
    {
        renderer.frameLimiter.setTargetFps(targetFps);
        renderer.frameLimiter.reset();
    }
}
