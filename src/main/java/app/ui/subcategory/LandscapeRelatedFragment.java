/*
 * Reuses every request and filtering rule of the portrait related list and changes only the
 * layout: one row per line instead of a grid, built by LandscapeStatusAdapter, which also owns the
 * loading footer.
 */
package app.ui.subcategory;

import androidx.recyclerview.widget.RecyclerView;

import app.adapter.LandscapeStatusAdapter;

/**
 * The related statuses of a landscape status, as PortraitRelatedFragment finds them, in a
 * one-column list of LandscapeStatusAdapter rows.
 */
public class LandscapeRelatedFragment extends PortraitRelatedFragment {

    @Override
    protected int columns() {
        return 1;
    }

    @Override
    protected RecyclerView.Adapter createAdapter() {
        // helper, items and itemClickListener are inherited from the parent, so these rows share
        // its data list and click handling.
        return new LandscapeStatusAdapter(helper, getActivity(), items, itemClickListener, "related", getContext());
    }

    @Override
    protected void hideFooter() {
        ((LandscapeStatusAdapter) adapter).hideProgressBar();
    }
}
