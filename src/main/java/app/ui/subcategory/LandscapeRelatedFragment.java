package app.ui.subcategory;

import androidx.recyclerview.widget.RecyclerView;

import app.adapter.StatusAdapter2;

/**
 * The related statuses of a landscape status, as PortraitRelatedFragment finds them, in a
 * one-column list of StatusAdapter2 rows.
 */
public class LandscapeRelatedFragment extends PortraitRelatedFragment {

    @Override
    protected int columns() {
        return 1;
    }

    @Override
    protected RecyclerView.Adapter createAdapter() {
        return new StatusAdapter2(helper, getActivity(), items, itemClickListener, "related", getContext());
    }

    @Override
    protected void hideFooter() {
        ((StatusAdapter2) adapter).hideProgressBar();
    }
}
