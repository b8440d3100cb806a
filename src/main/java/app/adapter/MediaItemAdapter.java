/*
 * A MediaAdapter that inflates grid cells for portrait downloads instead of list rows.
 */
package app.adapter;

import androidx.fragment.app.FragmentActivity;

import java.util.List;

import app.model.StatusDetails;
import radhe.krishna.video.status.krishnastatus.R;

/**
 * The downloaded portrait statuses as grid cells; otherwise the same as MediaAdapter.
 */
public class MediaItemAdapter extends MediaAdapter {

    public MediaItemAdapter(FragmentActivity activity, List<StatusDetails> items) {
        super(activity, items);
    }

    /**
     * The only change from MediaAdapter: its inflate call picks up this layout.
     */
    @Override
    protected int layout() {
        return R.layout.media_item_adapter;
    }
}
