/*
 * Passes on one action name, with no position attached.
 */
package app.status.core.listener;

// The action a reward dialog or ad lets through.
public interface ItemActionListener {
    void onItemAction(String action);
}
