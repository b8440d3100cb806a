/*
 * Binds StatusDetails entries to the portrait cells of a related-items RecyclerView.
 * onCreateViewHolder inflates a cell and RelatedViewHolder caches its container, image, badge and
 * favourite views. onBindViewHolder fills them from the entry at the position: the badge comes
 * from getDate(), the image from getHeight() through Glide, and the favourite icon from
 * getRating(). A tap anywhere on the container, not just on the image, passes the entry's fields
 * and the source to the shared StatusHelper.
 */
package app.adapter;

import android.app.Activity;
import android.content.res.Resources;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import app.status.core.listener.ItemClickListener;
import app.model.StatusDetails;

import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestBuilder;
import com.example.status.Util.StatusHelper;

import java.util.List;

import radhe.krishna.video.status.krishnastatus.R;

public class RelatedAdapter extends RecyclerView.Adapter<RelatedAdapter.RelatedViewHolder> {

    private StatusHelper actions;
    private Activity activity;
    private List<StatusDetails> items;
    private String source;

    public RelatedAdapter(StatusHelper actions2, Activity act, List<StatusDetails> be, ItemClickListener il, String source2) {
        this.activity = act;
        this.actions = actions2;
        this.items = be;
        this.source = source2;
        AnimationUtils.loadAnimation(this.activity, R.anim.bounce);
    }

    @Override
    public RelatedViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new RelatedViewHolder(LayoutInflater.from(this.activity).inflate(R.layout.related_portrait_adapter, parent, false));
    }

    @Override
    public int getItemCount() {
        return this.items.size();
    }

    @Override
    public void onBindViewHolder(@NonNull RelatedViewHolder holder, int position) {
        // getDate() carries the media kind. "video" sets the play badge and shows it. Every other
        // value sets a badge, img_ic for "image" and gif_ic otherwise, but then hides the badge
        // view, so only videos show a badge in this list.
        String type = this.items.get(position).getDate();
        if (type.equals("video")) {
            holder.type.setImageDrawable(this.activity.getResources().getDrawable(R.mipmap.play));
            // VISIBLE has to be set again on every bind because a recycled cell may come from a
            // non-video entry, where the badge was set to GONE.
            holder.type.setVisibility(View.VISIBLE);
        } else {
            ImageView imageView;
            Drawable drawable;
            if (type.equals("image")) {
                imageView = holder.type;
                drawable = this.activity.getResources().getDrawable(R.drawable.img_ic);
            } else {
                imageView = holder.type;
                drawable = this.activity.getResources().getDrawable(R.drawable.gif_ic);
            }
            imageView.setImageDrawable(drawable);
            holder.type.setVisibility(View.GONE);
        }
        ImageView imageView2 = holder.fav;
        Resources resources = this.activity.getResources();
        int i = R.drawable.ic_fav_hov;
        // Only the exact string "true" selects ic_fav_hov, which is held in i; any other rating
        // selects ic_fav.
        Drawable drawable2 = resources.getDrawable(!this.items.get(position).getRating().equals(String.valueOf(true)) ? R.drawable.ic_fav : i);
        imageView2.setImageDrawable(drawable2);
        // "gif" entries load as a bitmap, so the cell shows a still first frame; other kinds use
        // Glide's default decoding.
        RequestBuilder<?> requestBuilder = type.equals("gif") ? Glide.with(this.activity).asBitmap().load(this.items.get(position).getHeight()) : Glide.with(this.activity).load(this.items.get(position).getHeight());
        // The placeholder is shown until the load completes, and it stays if the load fails and no
        // error drawable is set.
        requestBuilder.placeholder(R.drawable.placeholder_portrait).into(holder.image);
        // The listener goes on the whole container, so taps on the badge and favourite icons also
        // trigger it.
        holder.container.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                // Entries are read again at tap time using the position from this bind. Url,
                // source, kind and path are passed, followed by an empty final argument.
                RelatedAdapter.this.actions.showInterstitialThenAction(position, ((StatusDetails) RelatedAdapter.this.items.get(position)).getUrl(), RelatedAdapter.this.source, ((StatusDetails) RelatedAdapter.this.items.get(position)).getDate(), ((StatusDetails) RelatedAdapter.this.items.get(position)).getPath(), "");
            }
        });
    }

    public class RelatedViewHolder extends RecyclerView.ViewHolder {
        private RelativeLayout container;
        private ImageView image;
        private ImageView type;
        private ImageView fav;

        public RelatedViewHolder(View view) {
            super(view);
            this.container = (RelativeLayout) view.findViewById(R.id.relativeLayout_rel_por_adapter);
            this.image = (ImageView) view.findViewById(R.id.imageView_rel_por_adapter);
            this.type = (ImageView) view.findViewById(R.id.imageView_type_rel_por_adapter);
            this.fav = (ImageView) view.findViewById(R.id.imageView_fav_rel_por_adapter);
        }

    }
}
