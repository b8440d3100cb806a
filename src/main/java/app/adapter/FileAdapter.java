/*
 * Shows local files as Glide thumbnails in a grid, with a play badge when the adapter's kind is
 * "video". Every cell shares the one kind fixed in the constructor, and a tap reports the file's
 * path and name with that kind to the listener.
 */
package app.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;

import java.io.File;
import java.util.List;

import app.status.core.listener.ItemClickListener;
import radhe.krishna.video.status.krishnastatus.R;

/**
 * Grid cells of local status files, a play icon on videos. A tap calls
 * listener.onItemClick(position, file path, kind, file name, "", "").
 */
public class FileAdapter extends RecyclerView.Adapter<FileAdapter.FileHolder> {

    private FragmentActivity activity;
    private List<File> files;
    private ItemClickListener listener;
    /**
     * Applies to the whole list. It must be non-null, because equals is called on it during every
     * bind.
     */
    private String kind;

    public FileAdapter(FragmentActivity activity, List<File> files, ItemClickListener listener, String kind) {
        this.activity = activity;
        this.files = files;
        this.listener = listener;
        this.kind = kind;
    }

    @NonNull
    @Override
    public FileHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new FileHolder(LayoutInflater.from(activity).inflate(R.layout.file_adapter, parent, false));
    }

    @Override
    public void onBindViewHolder(@NonNull FileHolder holder, final int position) {
        final File file = files.get(position);
        // Glide takes the File itself as the load source, so the thumbnail is read from local
        // storage.
        Glide.with(activity).load(file).placeholder(R.drawable.placeholder_portrait).into(holder.image);
        // Only the exact string "video" shows the badge. Visibility is set on every bind, so a
        // recycled cell never keeps the badge state of its previous file.
        holder.play.setVisibility(kind.equals("video") ? View.VISIBLE : View.GONE);
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Uses the position and File captured at bind time rather than rereading the list
                // on tap.
                listener.onItemClick(position, file.getPath(), kind, file.getName(), "", "");
            }
        });
    }

    @Override
    public int getItemCount() {
        return files.size();
    }

    public static class FileHolder extends RecyclerView.ViewHolder {
        ImageView image, play;

        public FileHolder(View itemView) {
            super(itemView);
            image = itemView.findViewById(R.id.ivFileAdapter);
            play = itemView.findViewById(R.id.ivPlayFileAdapter);
        }
    }
}
