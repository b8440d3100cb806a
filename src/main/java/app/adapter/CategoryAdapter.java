/*
 * Binds a list of StatusInfo categories into tiles inflated from category_adapter, each with a
 * name, an optional Glide thumbnail and an optional gradient background. onBindViewHolder reads
 * the item at the bound position and sends taps to onCategoryClick, which a subclass can override
 * to change what a tap does while keeping the same cells.
 */
package app.adapter;

import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;

import java.util.List;

import app.model.StatusInfo;
import app.status.core.listener.ItemClickListener;
import radhe.krishna.video.status.krishnastatus.R;

/**
 * Category cells: image, name, and a start-to-end colour gradient. A tap calls
 * listener.onItemClick(position, name, type, "", id, "").
 */
public class CategoryAdapter extends RecyclerView.Adapter<CategoryAdapter.CategoryHolder> {

    protected FragmentActivity activity;
    protected List<StatusInfo> categories;
    /**
     * Passed unchanged as the third argument of every click callback; it is protected so
     * subclasses can forward it too.
     */
    protected String type;
    protected ItemClickListener listener;

    /**
     * The list is stored as given, so later changes the caller makes to it are what getItemCount
     * and binding see once the adapter is notified.
     */
    public CategoryAdapter(FragmentActivity activity, List<StatusInfo> categories, String type, ItemClickListener listener) {
        this.activity = activity;
        this.categories = categories;
        this.type = type;
        this.listener = listener;
    }

    @NonNull
    @Override
    public CategoryHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new CategoryHolder(LayoutInflater.from(activity).inflate(R.layout.category_adapter, parent, false));
    }

    @Override
    public void onBindViewHolder(@NonNull CategoryHolder holder, final int position) {
        final StatusInfo category = categories.get(position);
        holder.name.setText(category.getName());
        // Both colours must be non-null, since isEmpty is called on them, and each must be a
        // string Color.parseColor accepts, or it throws IllegalArgumentException. If either is
        // empty, no background is set in this bind.
        if (!category.getStartColor().isEmpty() && !category.getEndColor().isEmpty()) {
            GradientDrawable gradient = new GradientDrawable(GradientDrawable.Orientation.LEFT_RIGHT,
                    new int[]{Color.parseColor(category.getStartColor()), Color.parseColor(category.getEndColor())});
            // The radius is in pixels, not dp.
            gradient.setCornerRadius(16f);
            holder.layout.setBackground(gradient);
        }
        // A thumbnail equal to "no" hides the image, and anything else is handed to Glide as the
        // load source. A null thumbnail throws here.
        if (category.getThumbnail().equals("no")) {
            holder.image.setVisibility(View.GONE);
        } else {
            holder.image.setVisibility(View.VISIBLE);
            Glide.with(activity).load(category.getThumbnail()).placeholder(R.drawable.placeholder_image_status).into(holder.image);
        }
        // The listener captures the position and item read in this bind, not ones read at tap
        // time.
        holder.layout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onCategoryClick(position, category);
            }
        });
    }

    /**
     * By default a tap goes straight to the listener. HomeCategoryAdapter overrides this to send
     * the same arguments elsewhere.
     */
    protected void onCategoryClick(int position, StatusInfo category) {
        listener.onItemClick(position, category.getName(), type, "", category.getId(), "");
    }

    @Override
    public int getItemCount() {
        return categories.size();
    }

    public static class CategoryHolder extends RecyclerView.ViewHolder {
        LinearLayout layout;
        ImageView image;
        TextView name;

        public CategoryHolder(View itemView) {
            super(itemView);
            // These ids must exist in category_adapter, or the fields stay null and binding
            // throws.
            layout = itemView.findViewById(R.id.llCategoryAdapter);
            image = itemView.findViewById(R.id.ivCategoryAdapter);
            name = itemView.findViewById(R.id.tvCategoryAdapter);
        }
    }
}
