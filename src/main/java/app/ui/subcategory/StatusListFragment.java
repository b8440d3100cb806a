/*
 * Shows a two-column grid of .mp4 and .gif files, scanned synchronously while the view is created,
 * either from a status directory chosen by the waType argument or from the saver directory. The
 * result goes into a shared static list in AppConstants, and a FileAdapter over that list is
 * attached to the grid; when the list is empty no adapter is built and an empty message shows.
 * Taps open one of two detail screens, passing the tapped position and item type as extras.
 */
package app.ui.subcategory;

import android.content.Intent;
import android.os.Bundle;
import android.os.Environment;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AnimationUtils;
import android.view.animation.LayoutAnimationController;
import android.widget.ProgressBar;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.adapter.FileAdapter;
import app.status.core.listener.ItemClickListener;

import com.example.status.Activity.DownloadStatusDetail;
import com.example.status.Activity.StatusDetail;
import com.example.status.Util.AppConstants;
import com.google.android.material.textview.MaterialTextView;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.LinkedList;
import java.util.List;
import java.util.Queue;

import radhe.krishna.video.status.krishnastatus.R;

public class StatusListFragment extends Fragment {

    private RecyclerView recyclerView;
    private MaterialTextView emptyText;
    private ProgressBar progressBar;
    private FileAdapter adapter;

    private ItemClickListener clickListener;
    private LayoutAnimationController layoutAnimation;
    private String type;
    private String whatsAppType;

    // Collects the .mp4 and .gif files below the directory, descending into subdirectories
    private List<File> listMediaFiles(File parentDir) {

        List<File> items2 = new ArrayList<>();
        try {
            // listFiles returns null for a missing or non-directory path, which makes
            // Arrays.asList throw; the catch then returns whatever was already collected, an empty
            // list when the top directory cannot be listed.
            Queue<File> files = new LinkedList<>(Arrays.asList(parentDir.listFiles()));
            File current;

            // Breadth-first: subdirectory contents go to the back of the queue, so every file at
            // one level is checked before any deeper one; for top/a.mp4, top/b.jpg and
            // top/sub/c.gif the result is a.mp4 then c.gif.
            while (!files.isEmpty()) {
                current = files.remove();
                if (current.isDirectory()) {
                    files.addAll(Arrays.asList(current.listFiles()));
                } else {
                    // The suffix test is case-sensitive, so a name ending in .MP4 is skipped.
                    if (current.getName().endsWith(".mp4") || current.getName().endsWith(".gif")) {
                        items2.add(current);
                    }
                }
            }

        } catch (Exception e) {
            Log.d("error", e.toString());
        }
        return items2;

    }



    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View v = LayoutInflater.from(getActivity())
                .inflate(R.layout.portrait_fragment, container, false);
        // Requires arguments containing type; whatsAppType is read only when type is status, and
        // then must be non-null.
        type = getArguments().getString("type");
        whatsAppType = getArguments().getString("waType");

        // Status mode fills AppConstants.statusVideoFiles and every other type fills AppConstants.savedVideoFiles; the
        // scan and adapter branches below rely on that same pairing.
        if (type.equals("status")) {
            AppConstants.statusVideoFiles = new ArrayList<>();
        }
        else {
            AppConstants.savedVideoFiles = new ArrayList<>();
        }

        clickListener = new ItemClickListener() {
            @Override
            public void onItemClick(int position, String filePath, String objectType, String name, String size, String fileDate) {

                if (type.equals("status")) {
                    startActivity(new Intent(getActivity(), StatusDetail.class).putExtra("type", objectType).putExtra("position", position));
                }
                else {
                    startActivity(new Intent(getActivity(), DownloadStatusDetail.class).putExtra("type", objectType).putExtra("position", position));
                }
            }
        };

        new com.example.status.Util.StatusHelper(getActivity(), clickListener);
        layoutAnimation = AnimationUtils.loadLayoutAnimation(getActivity(),R.anim.layout_animation_fall_down);
        progressBar = v.findViewById(R.id.progressbar_portrait_fragment);
        emptyText = v.findViewById(R.id.textView_portrait_fragment);
        recyclerView = v.findViewById(R.id.recyclerView_portrait_fragment);
        RecyclerView.LayoutManager recyclerViewLayout = new GridLayoutManager(getContext(), 2);
        recyclerView.setLayoutManager(recyclerViewLayout);

        // Hidden at once because the scan below completes before this method returns.
        progressBar.setVisibility(View.GONE);

        if (type.equals("status")) {
            String statusDirPath;
            if (whatsAppType.equalsIgnoreCase("regular")) {
                statusDirPath = Environment.getExternalStorageDirectory() + "/" + AppConstants.whatsAppStatusPath ;
            }
           else if (whatsAppType.equalsIgnoreCase("business")) {
                statusDirPath = Environment.getExternalStorageDirectory() + "/" + AppConstants.businessStatusPath ;

            }
            else {
                // Any waType other than regular or business scans an empty path.
                statusDirPath = "";
            }
           // Overwrites the list assigned above; the result is never null because listMediaFiles
           // returns a list on every path.
           AppConstants.statusVideoFiles = listMediaFiles(new File(statusDirPath));
        }
        else  {
            AppConstants.savedVideoFiles = listMediaFiles(new File(AppConstants.statusSaverDirPath));
        }

        if (type.equals("status")) {
          if (AppConstants.statusVideoFiles.size() != 0) {
                emptyText.setVisibility(View.GONE);
                // Built only for a non-empty list; otherwise adapter keeps its previous value,
                // null on a fresh fragment.
                adapter = new FileAdapter(getActivity(), AppConstants.statusVideoFiles, clickListener,
                       "video");
            }
          else {
                emptyText.setVisibility(View.VISIBLE);
            }
        }
        else if (AppConstants.savedVideoFiles.size() != 0) {
            emptyText.setVisibility(View.GONE);
            adapter = new FileAdapter(getActivity(), AppConstants.savedVideoFiles, clickListener,
                    "video");
        }
        else {
            emptyText.setVisibility(View.VISIBLE);
        }

        // A null adapter leaves the grid without items while the empty message is visible.
        recyclerView.setAdapter(adapter);
        // The fall-down animation plays on the grid's next layout pass.
        recyclerView.setLayoutAnimation(layoutAnimation);
            return v;
    }

    @Override
    public void onDestroyView() {
        // Only delegates; the static file lists in AppConstants keep their contents after the view
        // is destroyed.
        super.onDestroyView();
    }
}
