/*
 * Binds a list of downloaded statuses to RecyclerView rows: each row shows a preview image loaded
 * with Glide and the status title, and a tap opens ItemDetailsActivity. The adapter keeps the list
 * it is given and reads it on every bind and count, so callers change that same list and then
 * notify the adapter. Subclasses change only the row layout by overriding layout(); inflating,
 * binding and the click intent stay here.
 */
package app.adapter;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.example.status.Activity.ItemDetailsActivity;

import java.util.List;

import app.model.StatusDetails;
import radhe.krishna.video.status.krishnastatus.R;

/**
 * Rows of downloaded statuses (DownloadDatabase rows: getPath() id, getUrl() title, getDate()
 * type, getThumbnail() the video file, getMediaType() the image or gif file). A tap opens the
 * status in ItemDetailsActivity with type "download".
 */
public class MediaAdapter extends RecyclerView.Adapter<MediaAdapter.MediaHolder> {

    /**
     * Used as the Glide lifecycle owner, the inflater's context and the context that starts the
     * details activity.
     */
    protected FragmentActivity activity;
    /**
     * The caller's list, read directly by onBindViewHolder and getItemCount; it is never copied.
     */
    protected List<StatusDetails> items;

    public MediaAdapter(FragmentActivity activity, List<StatusDetails> items) {
        this.activity = activity;
        this.items = items;
    }

    /**
     * The hook MediaItemAdapter overrides to inflate grid cells instead of rows;
     * onCreateViewHolder calls it for every new holder.
     */
    protected int layout() {
        return R.layout.media_adapter;
    }

    @NonNull
    @Override
    public MediaHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // Passing parent with attachToRoot false gives the row the parent's layout params, and
        // leaves attaching to the RecyclerView.
        return new MediaHolder(LayoutInflater.from(activity).inflate(layout(), parent, false));
    }

    @Override
    public void onBindViewHolder(@NonNull MediaHolder holder, final int position) {
        final StatusDetails item = items.get(position);
        // getDate() holds the media type, so it must be non-null. For "video" the video file path
        // goes to Glide, which shows a frame of it. Any other type loads the image or gif file.
        String file = item.getDate().equals("video") ? item.getThumbnail() : item.getMediaType();
        Glide.with(activity).load(file).placeholder(R.drawable.placeholder_landscape).into(holder.image);
        holder.title.setText(item.getUrl());
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Bundle bundle = new Bundle();
                bundle.putString("id", item.getPath());
                bundle.putString("type", "download");
                bundle.putString("status_type", item.getDate());
                // This is the adapter position captured when the row was bound, not one looked up
                // at tap time.
                bundle.putInt("position", position);
                Intent intent = new Intent(activity, ItemDetailsActivity.class);
                intent.putExtra("bundle", bundle);
                intent.putExtra("title", item.getUrl());
                activity.startActivity(intent);
            }
        });
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    /**
     * Finds both views once per holder, so rebinding a recycled row does no view lookups.
     */
    public static class MediaHolder extends RecyclerView.ViewHolder {
        ImageView image;
        TextView title;

        public MediaHolder(View itemView) {
            super(itemView);
            image = itemView.findViewById(R.id.ivMediaAdapter);
            title = itemView.findViewById(R.id.tvMediaAdapter);
        }
    }
}
