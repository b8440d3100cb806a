/*
 * Shows StatusItem entries as rows with an icon, a name and a description, and opens a link when a
 * row or its install button is tapped. onCreateViewHolder inflates a row, MyAppViewHolder caches
 * its views, and onBindViewHolder fills them from the item at the position. The getters are used
 * as they stand: getDate() gives the icon source, getPath() the name, getThumbnail() the
 * description and getTitle() the link. Both taps build the same ACTION_VIEW intent from
 * getTitle().
 */
package app.adapter;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import app.model.StatusItem;

import com.bumptech.glide.Glide;
import com.example.status.Util.StatusHelper;

import java.util.List;

import radhe.krishna.video.status.krishnastatus.R;

public class MyAppsAdapter extends RecyclerView.Adapter<MyAppsAdapter.MyAppViewHolder> {

    private Activity activity;
    private List<StatusItem> apps;
    private StatusHelper actions;

    // constructor
    public MyAppsAdapter(Activity activity, List<StatusItem> apps) {
        this.activity = activity;
        // Unlike the adapters that receive a StatusHelper, this one builds its own from the
        // activity.
        actions = new StatusHelper(this.activity);
        actions.getScreenWidth();
        this.apps = apps;
        TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 3, this.activity.getResources().getDisplayMetrics());
        actions.getScreenWidth();
    }

    @Override
    public int getItemCount() {
        return apps.size();
    }

    @SuppressLint("SetTextI18n")
    @Override
    public void onBindViewHolder(@NonNull MyAppViewHolder holder, @SuppressLint("RecyclerView") int position) {
        // Glide.with(activity) ties the icon request to the activity's lifecycle.
        Glide.with(activity).load(apps.get(position).getDate()).into(holder.icon);
        holder.name.setText(apps.get(position).getPath());
        holder.desc.setText(apps.get(position).getThumbnail());

        holder.container.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                // getTitle() becomes the URI that the system is asked to view. The row and the
                // install button behave identically.
                Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(apps.get(position).getTitle()));
                activity.startActivity(intent);
            }
        });

        holder.installButton.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(apps.get(position).getTitle()));
                activity.startActivity(intent);
            }
        });
    }

    @Override
    public MyAppViewHolder onCreateViewHolder(ViewGroup viewGroup, int viewType) {
        // attachToRoot is false, so RecyclerView adds the row itself. Passing the parent still
        // lets the layout's own layout params be resolved.
        View view = LayoutInflater.from(this.activity).inflate(R.layout.myapps_adapter, viewGroup, false);
        return new MyAppViewHolder(view);
    }

    // ViewHolder
    public class MyAppViewHolder extends RecyclerView.ViewHolder {

        private ImageView icon;
        private TextView name;
        private TextView desc;
        private LinearLayout container;
        private TextView installButton;

        public MyAppViewHolder(@NonNull View itemView) {
            super(itemView);
            icon = itemView.findViewById(R.id.ivMyAppIcon);
            name = itemView.findViewById(R.id.tvMyAppName);
            desc = itemView.findViewById(R.id.tvMyAppDesc);
            container = itemView.findViewById(R.id.llMyApp);
            installButton = itemView.findViewById(R.id.btnInstallMyApp);
        }
    }

}
