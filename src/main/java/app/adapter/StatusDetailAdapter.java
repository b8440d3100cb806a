package app.adapter;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.viewpager.widget.PagerAdapter;

import com.bumptech.glide.Glide;
import com.example.status.Util.StatusHelper;
import com.example.status.Util.TouchImageView;

import app.status.core.listener.ItemClickListener;

import java.io.File;
import java.util.List;

import radhe.krishna.video.status.krishnastatus.R;

public class StatusDetailAdapter extends PagerAdapter {

    private Activity activity;
    private List<File> files;
    private LayoutInflater inflater;
    private StatusHelper actions;
    private String mediaType;

    public StatusDetailAdapter(Activity activity2, List<File> files2, ItemClickListener listener, String mediaType2) {
        this.activity = activity2;
        this.files = files2;
        this.mediaType = mediaType2;
        this.actions = new StatusHelper(this.activity, listener);
    }

    @Override
    public void destroyItem(@NonNull ViewGroup container, int position, @NonNull Object object) {
        container.removeView((View) object);
    }

    @Override
    public int getCount() {
        return this.files.size();
    }

    @Override
    public int getItemPosition(@NonNull Object object) {
        // POSITION_NONE makes every page rebuild after notifyDataSetChanged.
        return POSITION_NONE;
    }

    @NonNull
    @Override
    public Object instantiateItem(@NonNull ViewGroup container, int position) {
        // The inflater is fetched again on each call; "layout_inflater" is the value of
        // Context.LAYOUT_INFLATER_SERVICE.
        this.inflater = (LayoutInflater) this.activity.getSystemService("layout_inflater");
        View itemView = this.inflater.inflate(R.layout.status_detail_adapter, container, false);
        TouchImageView imageView = (TouchImageView) itemView.findViewById(R.id.imageView_status_detail_adapter);
        ImageView play = (ImageView) itemView.findViewById(R.id.imageView_play_status_detail_adapter);
        Glide.with(this.activity).load("file://" + this.files.get(position).toString()).placeholder(R.drawable.placeholder_portrait).into(imageView);
        // mediaType must be non-null. Only an exact "image" hides the play button.
        if (this.mediaType.equals("image")) {
            play.setVisibility(View.GONE);
        } else {
            play.setVisibility(View.VISIBLE);
        }
        play.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                // Only the position carries information; the other five arguments are empty
                // strings.
                StatusDetailAdapter.this.actions.showInterstitialThenAction(position, "", "", "", "", "");
            }
        });
        // No index is given, so the page is appended to the container's children.
        container.addView(itemView);
        return itemView;
    }

    @Override
    public boolean isViewFromObject(@NonNull View view, @NonNull Object object) {
        return view == object;
    }
}
