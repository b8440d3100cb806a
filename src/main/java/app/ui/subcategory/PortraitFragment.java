/*
 * Scans storage for .jpg files and shows them in a two-column grid. The "type" argument chooses
 * the source: "status" scans a status folder chosen by "waType", and any other value scans the
 * saved-status directory. The results go into a static AppConstants list, imageFiles or
 * savedImageFiles, and the grid's adapter is built on that same list. Clicking an item opens a
 * detail screen with only the kind and the position.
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
import com.example.status.Util.StatusHelper;
import com.google.android.material.textview.MaterialTextView;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.LinkedList;
import java.util.List;
import java.util.Queue;

import radhe.krishna.video.status.krishnastatus.R;

public class PortraitFragment extends Fragment {
    private RecyclerView recyclerView;
    private ProgressBar progressBar;
    private FileAdapter mediaAdapter;
    private LayoutAnimationController layoutAnimation;
    private MaterialTextView emptyText;
    private String type, appType;
    private ItemClickListener clickListener;

    public PortraitFragment() {

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View view = LayoutInflater.from(getActivity()).inflate(R.layout.portrait_fragment, container, false);
        // Both arguments must be supplied by whoever creates this fragment; type is compared with
        // equals, so a missing "type" throws.
        type = getArguments().getString("type");
        appType = getArguments().getString("waType");
        // The static list for the chosen source is reset before the scan replaces it.
        if (type.equals("status")) {
            AppConstants.imageFiles = new ArrayList<>();
        } else {
            AppConstants.savedImageFiles = new ArrayList<>();
        }
        clickListener = new ItemClickListener() {

            @Override
            public void onItemClick(int position, String filePath, String kind, String fileName, String id, String tag) {
                // "status" opens StatusDetail and any other type opens DownloadStatusDetail. Both
                // receive the kind as "type" and the clicked position.
                if (type.equals("status")) {
                    startActivity(new Intent(getActivity(), StatusDetail.class).putExtra("type", kind).putExtra("position", position));
                } else {
                    startActivity(new Intent(getActivity(), DownloadStatusDetail.class).putExtra("type", kind).putExtra("position", position));
                }

            }
        };
        new StatusHelper(getActivity(), clickListener);
        layoutAnimation = AnimationUtils.loadLayoutAnimation(getActivity(),
                radhe.krishna.video.status.krishnastatus.R.anim.layout_animation_fall_down);
        progressBar = view.findViewById(R.id.progressbar_portrait_fragment);
        emptyText = view.findViewById(R.id.textView_portrait_fragment);
        recyclerView = view.findViewById(R.id.recyclerView_portrait_fragment);
        GridLayoutManager gridLayoutManager = new GridLayoutManager(getContext(), 2);
        recyclerView.setLayoutManager(gridLayoutManager);
        progressBar.setVisibility(View.GONE);
        if (type.equals("status")) {
            // waType is matched ignoring case against "regular" and "business"; any other value
            // leaves the path empty.
            String saveStatusPath = "";
            if (appType.equalsIgnoreCase("regular")) {
                saveStatusPath = Environment.getExternalStorageDirectory() + "/" + AppConstants.whatsAppStatusPath;
            } else if (appType.equalsIgnoreCase("business")) {
                saveStatusPath = Environment.getExternalStorageDirectory() + "/" + AppConstants.businessStatusPath;
            }
            AppConstants.imageFiles = findJpgFiles(new File(saveStatusPath));
        } else {
            AppConstants.savedImageFiles = findJpgFiles(new File(AppConstants.statusSaverDirPath));
        }
        if (type.equals("status")) {
            // With no files the empty text is shown and no adapter is created here, so setAdapter
            // receives whatever mediaAdapter already holds.
            if (AppConstants.imageFiles.size() != 0) {
                emptyText.setVisibility(View.GONE);
                mediaAdapter = new FileAdapter(getActivity(), AppConstants.imageFiles, clickListener, "image");
            } else {
                emptyText.setVisibility(View.VISIBLE);
            }
        } else {
            if (AppConstants.savedImageFiles.size() != 0) {
                emptyText.setVisibility(View.GONE);
                mediaAdapter = new FileAdapter(getActivity(), AppConstants.savedImageFiles, clickListener, "image");
            } else {
                emptyText.setVisibility(View.VISIBLE);
            }
        }
        recyclerView.setAdapter(mediaAdapter);
        // The fall-down animation plays when the grid first lays out its items.
        recyclerView.setLayoutAnimation(layoutAnimation);
        return view;
    }


    //collect all .jpg files below the given directory
    private List<File> findJpgFiles(File dir) {
        // Walks the tree breadth-first: each directory's children join the back of the queue, and
        // only plain files are checked for the suffix.
        List<File> foundFiles = new ArrayList<>();
        try {
            // listFiles returns null for a missing or unreadable directory, and Arrays.asList then
            // throws; the catch turns that into an empty result.
            Queue<File> fileTree = new LinkedList<>(Arrays.asList(dir.listFiles()));
            for (; ; ) {
                File current;
                if (!fileTree.isEmpty()) {
                    current = fileTree.remove();
                } else {
                    break;
                }
                if (current.isDirectory()) {
                    fileTree.addAll(Arrays.asList(current.listFiles()));
                } else {
                    // The suffix check is case-sensitive, so "a.jpg" is collected but "a.JPG" and
                    // "a.jpeg" are not.
                    if (current.getName().endsWith(".jpg")) {
                        foundFiles.add(current);
                    }
                }
            }
        } catch (Exception e) {
            // Any failure mid-walk is only logged, and the files found before it are still
            // returned.
            Log.d("error", e.toString());
        }
        return foundFiles;
    }

    @Override

    public void onDestroyView() {
        super.onDestroyView();

    }

}
