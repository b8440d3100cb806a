/*
 * One method takes all six values; each caller chooses what goes into each slot.
 */
package app.status.core.listener;

// A tap on a status, category or file row: position, title, source, type, id and tag, as each caller passes them.
public interface ItemClickListener {
    void onItemClick(int position, String title, String source, String type, String id, String tag);
}
