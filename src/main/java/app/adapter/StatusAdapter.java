/*
 * Feeds a paged status list into a RecyclerView with three row kinds. These are portrait status
 * cells, AdMob native ad rows for entries whose getDate() is "NativeAd", and one loading footer
 * after the last entry. getItemCount adds a slot for the footer, getItemViewType picks 0, 1 or 3,
 * and onCreateViewHolder inflates the matching holder. onBindViewHolder fills only type 1 rows.
 * The adapter wraps the given listener in its own StatusHelper, and a tap on a cell passes the
 * entry's fields to it.
 */
package app.adapter;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import app.ads.AdMobNativeAd;
import app.status.core.listener.ItemClickListener;
import app.model.StatusDetails;

import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestBuilder;
import com.example.status.Util.StatusHelper;

import java.util.List;

import radhe.krishna.video.status.krishnastatus.R;

public class StatusAdapter extends RecyclerView.Adapter {
    private Activity activity;
    private String source;
    private List<StatusDetails> items;
    private StatusHelper actions;

    public StatusAdapter(Activity ctx, List<StatusDetails> items2, ItemClickListener listener, String source2) {
        this.activity = ctx;
        this.source = source2;
        this.items = items2;
        this.actions = new StatusHelper(this.activity, listener);
        AnimationUtils.loadAnimation(this.activity, R.anim.bounce);
    }

    @Override
    public int getItemCount() {
        // The extra slot is the loading footer. With 10 entries the count is 11 and position 10 is
        // the footer; an empty list still yields one row, the footer.
        return this.items.size() + 1;
    }

    @Override
    public int getItemViewType(int position) {
        // The checks run in order. Position equal to size is the footer (0), tested before
        // items.get so it never indexes past the end. "NativeAd" entries are 3, and every other
        // entry is 1.
        return position == this.items.size() ? 0 : this.items.get(position).getDate().equals("NativeAd") ? 3 : 1;
    }

    @SuppressLint("RecyclerView")
    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, final int position) {
        Drawable d;
        ImageView imageView;
        // Footer and ad rows are skipped here. The ad holder gets the activity when it is created,
        // and the footer only shows its progress bar.
        if (holder.getItemViewType() == 1) {
            StatusViewHolder viewHolder = (StatusViewHolder) holder;
            String type = this.items.get(position).getDate();
            if (type.equals("video")) {
                imageView = viewHolder.type;
                d = this.activity.getResources().getDrawable(R.mipmap.play);
            } else if (type.equals("image")) {
                imageView = viewHolder.type;
                // A null drawable clears any badge left on a recycled cell.
                d = null;
            } else {
                imageView = viewHolder.type;
                d = this.activity.getResources().getDrawable(R.drawable.gif_ic);
            }
            imageView.setImageDrawable(d);
            // "gif" entries load as a still bitmap frame, and other kinds use default decoding
            // from getHeight().
            RequestBuilder<?> requestBuilder = type.equals("gif") ? Glide.with(this.activity).asBitmap().load(this.items.get(position).getHeight()) : Glide.with(this.activity).load(this.items.get(position).getHeight());
            requestBuilder.placeholder(R.drawable.placeholder_portrait).into(viewHolder.image);
            // Only the exact string "true" selects the filled heart.
            viewHolder.fav.setImageDrawable(this.items.get(position).getRating().equals(String.valueOf(true)) ? this.activity.getResources().getDrawable(R.drawable.ic_fav_hov) : this.activity.getResources().getDrawable(R.drawable.ic_fav));
            viewHolder.image.setOnClickListener(new View.OnClickListener() {
                public void onClick(View view) {
                    // getUrl() is passed as the second argument.
                    StatusAdapter.this.actions.showInterstitialThenAction(position, ((StatusDetails) StatusAdapter.this.items.get(position)).getUrl(), StatusAdapter.this.source, ((StatusDetails) StatusAdapter.this.items.get(position)).getDate(), ((StatusDetails) StatusAdapter.this.items.get(position)).getPath(), "");
                }
            });
        }
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        if (viewType == 1) {
            return new StatusViewHolder(LayoutInflater.from(this.activity).inflate(R.layout.portrait_adapter, parent, false));
        }
        if (viewType == 0) {
            return new LoadingViewHolder(LayoutInflater.from(this.activity).inflate(R.layout.layout_loading_item, parent, false));
        }
        if (viewType == 3) {
            return new AdMobNativeAd(this.activity, LayoutInflater.from(this.activity).inflate(R.layout.layput_native_ad_admob_portrait, parent, false));
        }
        // Any type other than 0, 1 or 3 returns null, and getItemViewType never produces one.
        return null;
    }

    public void hideLoading() {
        // Because progressBar is static, this hides the bar of whichever footer holder was created
        // last. It must run only after a footer has been created, since the field is null until
        // then.
        LoadingViewHolder.progressBar.setVisibility(View.GONE);
    }

    // Reloads the rows after the list has changed.
    public void refresh() {
        notifyDataSetChanged();
    }

    public class StatusViewHolder extends RecyclerView.ViewHolder {
        private ImageView image;
        private ImageView fav;
        private ImageView type;

        public StatusViewHolder(@NonNull View itemView) {
            super(itemView);
            this.image = itemView.findViewById(R.id.imageView_portrait_adapter);
            this.type = itemView.findViewById(R.id.imageView_type_portrait_adapter);
            this.fav = itemView.findViewById(R.id.imageView_fav_portrait_adapter);
            RelativeLayout favLayout = itemView.findViewById(R.id.relativeLayout_fav_portrait_adapter);
        }
    }

    public static class LoadingViewHolder extends RecyclerView.ViewHolder {
        /**
         * Each new LoadingViewHolder overwrites this field, so it refers only to the latest one.
         */
        public static ProgressBar progressBar;

        public LoadingViewHolder(View itemView) {
            super(itemView);
            progressBar = (ProgressBar) itemView.findViewById(R.id.progressBar);
        }
    }

}
