/*
 * Reuses CategoryAdapter's cells and changes only what a tap does: onCategoryClick passes the same
 * six arguments to StatusHelper.showInterstitialThenAction instead of calling the listener
 * directly.
 */
package app.adapter;

import androidx.fragment.app.FragmentActivity;

import com.example.status.Util.StatusHelper;

import java.util.List;

import app.model.StatusInfo;
import app.status.core.listener.ItemClickListener;

/**
 * The home category grid: CategoryAdapter cells, the last one being "view all" (its images are
 * "no", so it shows only its name). A tap goes through the interstitial pacing of a helper that
 * ends in this adapter's listener (the screen's helper may carry its status listener instead).
 */
public class HomeCategoryAdapter extends CategoryAdapter {

    private StatusHelper helper;

    public HomeCategoryAdapter(StatusHelper helper, FragmentActivity activity, List<StatusInfo> categories, String type, ItemClickListener listener) {
        super(activity, categories, type, listener);
        this.helper = new StatusHelper(activity, listener);
    }

    @Override
    protected void onCategoryClick(int position, StatusInfo category) {
        // Arguments match the base class call in order: position, name, type, an empty string, the
        // id and another empty string.
        helper.showInterstitialThenAction(position, category.getName(), type, "", category.getId(), "");
    }
}
