/*
 * A single method with no arguments, so callers learn only that a step ended, not its outcome.
 */
package callbacks;

/**
 * Called once the work it was handed to (an ad, a permission check, starting playback) is done.
 */
public interface AdCallback {
    void onComplete();
}
