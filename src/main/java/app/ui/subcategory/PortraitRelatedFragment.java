/*
 * Narrows the parent's status request to the category and layout named in the arguments, and drops
 * the status currently being viewed, matched by its post_id.
 */
package app.ui.subcategory;

import com.google.gson.JsonObject;

import app.status.core.fragment.PortraitStatusFragment;

/**
 * The statuses related to one (bundle type "related", post_id, cat_id, typeLayout): the other
 * statuses of its category in that layout, in the portrait grid of PortraitStatusFragment.
 */
public class PortraitRelatedFragment extends PortraitStatusFragment {

    @Override
    protected void addRequestFields(JsonObject json) {
        json.addProperty("method_name", "status_by_cat_id");
        json.addProperty("cat_id", getArguments().getString("cat_id"));
        json.addProperty("filter_value", getArguments().getString("typeLayout"));
    }

    @Override
    protected boolean keep(String id) {
        // Only the exact post_id is dropped; if post_id is missing, getString gives null,
        // id.equals(null) is false, and every id is kept.
        return !id.equals(getArguments().getString("post_id"));
    }
}
