/*
 * Binds a list of StatusDetails entries to portrait grid cells in a RecyclerView, one cell per
 * entry. onCreateViewHolder inflates a cell and HomeViewHolder caches its three image views.
 * onBindViewHolder then reads the entry at the position: it picks a kind badge from getDate(),
 * loads getHeight() through Glide into the main image, and sets the favourite icon from
 * getRating(). A tap on the image hands the entry's fields and the adapter's source to the shared
 * StatusHelper.
 */
package app.adapter;

import android.app.Activity;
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

public class HomeAdapter extends RecyclerView.Adapter<HomeAdapter.HomeViewHolder> {

    private StatusHelper actions;
    private Activity activity;
    private String source;
    private List<StatusDetails> homeDetails;

    public HomeAdapter(StatusHelper actions2, Activity act, List<StatusDetails> dd, ItemClickListener il, String source2) {
        this.activity = act;
        this.actions = actions2;
        this.source = source2;
        this.homeDetails = dd;
        AnimationUtils.loadAnimation(this.activity, R.anim.bounce);
    }

    @Override
    public HomeViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new HomeViewHolder(LayoutInflater.from(this.activity).inflate(R.layout.portrait_home_adapter, parent, false));
    }

    @Override
    public int getItemCount() {
        return this.homeDetails.size();
    }

    @Override
    public long getItemId(int position) {
        // The id is just the position, so it follows the slot rather than the entry if entries are
        // inserted or removed.
        return (long) position;
    }

    @Override
    public void onBindViewHolder(@NonNull HomeViewHolder holder, int position) {
        // getDate() carries the media kind here. "video" gets the play badge, "image" clears the
        // badge, and any other value, such as "gif", gets the GIF badge. Clearing with null
        // matters because cells are recycled; without it an image cell could keep an earlier
        // cell's badge.
        String type = this.homeDetails.get(position).getDate();
        if (type.equals("video")) {
            holder.type.setImageDrawable(this.activity.getResources().getDrawable(R.mipmap.play));
        } else if (type.equals("image")) {
            holder.type.setImageDrawable(null);
        } else {
            holder.type.setImageDrawable(this.activity.getResources().getDrawable(R.drawable.gif_ic));
        }
        // For "gif" entries Glide is asked for a bitmap, so the cell shows a still first frame;
        // other kinds use Glide's default decoding. getHeight() is the load source in both cases.
        RequestBuilder<?> requestBuilder = type.equals("gif") ? Glide.with(this.activity).asBitmap().load(this.homeDetails.get(position).getHeight()) : Glide.with(this.activity).load(this.homeDetails.get(position).getHeight());
        requestBuilder.placeholder(R.drawable.placeholder_portrait).into(holder.image);
        // Only the exact string "true" (String.valueOf(true)) selects the filled heart; any other
        // value, "True" included, selects the outline.
        holder.fav.setImageDrawable(this.homeDetails.get(position).getRating().equals(String.valueOf(true)) ? this.activity.getResources().getDrawable(R.drawable.ic_fav_hov) : this.activity.getResources().getDrawable(R.drawable.ic_fav));
        holder.image.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                // The list is read again at tap time using the position captured in this bind. The
                // call gets url, source, kind and path, plus a final empty argument.
                HomeAdapter.this.actions.showInterstitialThenAction(position, HomeAdapter.this.homeDetails.get(position).getUrl(), HomeAdapter.this.source, HomeAdapter.this.homeDetails.get(position).getDate(), HomeAdapter.this.homeDetails.get(position).getPath(), "");
            }
        });
    }

    /**
     * Views are looked up once per inflated cell, so binds don't repeat findViewById.
     */
    public class HomeViewHolder extends RecyclerView.ViewHolder {
        private ImageView image;
        private ImageView fav;
        private ImageView type;

        public HomeViewHolder(View view) {
            super(view);
            this.image = (ImageView) view.findViewById(R.id.imageView_portrait_home_adapter);
            this.type = (ImageView) view.findViewById(R.id.imageView_type_portrait_home_adapter);
            this.fav = (ImageView) view.findViewById(R.id.imageView_fav_portrait_home_adapter);
            RelativeLayout favLayout = (RelativeLayout) view.findViewById(R.id.relativeLayout_fav_portrait_home_adapter);
        }

    }
}
