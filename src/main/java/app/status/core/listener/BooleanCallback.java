/*
 * Delivers a single boolean result through one method.
 */
package app.status.core.listener;

// A yes/no result, such as whether the player is fullscreen.
public interface BooleanCallback {
    void onResult(boolean value);
}
