/*
 * A single callback carrying an action name; position is an Integer, so it can be null.
 */
package app.status.core.listener;

// An action (share, download, whatsapp...) allowed to run after the share interstitial.
public interface ActionListener {
    void onAction(String action, Integer position);
}
