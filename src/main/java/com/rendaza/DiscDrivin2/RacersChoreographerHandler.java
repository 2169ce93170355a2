package com.rendaza.DiscDrivin2;

import android.view.Choreographer;

/**
 * Feeds per-frame elapsed seconds to the activity. doFrame re-posts itself, so one addCallback
 * drives every frame until removeCallback.
 */
public class RacersChoreographerHandler implements Choreographer.FrameCallback {
    private long mChoreographerLastTimeNanos = 0;

    public void addCallback() {
        Choreographer.getInstance().postFrameCallback(this);
    }

    public void removeCallback() {
        Choreographer.getInstance().removeFrameCallback(this);
        // Cleared so that the first frame after re-adding yields a zero delta, not the pause
        this.mChoreographerLastTimeNanos = 0;
    }

    public void doFrame(long frameTimeNanos) {
        // First frame yields a zero delta
        if (this.mChoreographerLastTimeNanos == 0) {
            this.mChoreographerLastTimeNanos = frameTimeNanos;
        }
        float deltaSeconds = (float) ((frameTimeNanos - this.mChoreographerLastTimeNanos) / 1.0E9d);
        this.mChoreographerLastTimeNanos = frameTimeNanos;
        RacersActivity activity = RacersActivity.getInstance();
        if (activity != null) {
            activity.triggerRenderFrame(deltaSeconds);
        }
        Choreographer.getInstance().postFrameCallback(this);
    }
}
