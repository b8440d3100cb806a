package app.status.core.listener;

// A yes/no result, such as whether ads are shown.
public interface BooleanCallback {
    void onResult(boolean value);
}
