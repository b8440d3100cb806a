/*
 * Carries the favourite request's result value and its message together.
 */
package app.status.core.listener;

// The reply of a favourite request: its is_favourite value and message.
public interface FavoriteCallback {
    void onFavouriteResult(String result, String message);
}
