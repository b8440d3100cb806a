/*
 * Shows the saved downloads for one layout type in a two-column grid, dropping database rows whose
 * file is gone. onCreateView prepares the fields and views, then requests storage permission
 * through Dexter. A grant starts LoadMediaTask, whose background step queries DownloadDatabase,
 * walks the video and image folders breadth-first into foundFiles, and calls filterItemsByFiles to
 * copy matched rows into filteredItems and delete the rest. onPostExecute then binds
 * MediaItemAdapter or shows the empty text. The options menu offers a search that, when online,
 * swaps in SearchStatusFragment after emptying the back stack.
 */
package app.ui.subcategory;

import android.Manifest;
import android.annotation.SuppressLint;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;

import androidx.appcompat.widget.SearchView;
import androidx.core.view.MenuItemCompat;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTransaction;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.adapter.MediaItemAdapter;
import app.status.core.database.DownloadDatabase;
import app.model.StatusDetails;

import com.example.status.Activity.DownloadedItemsActivity;
import com.example.status.Util.AppConstants;
import com.example.status.Util.StatusHelper;
import com.google.android.material.floatingactionbutton.FloatingActionButton;
import com.google.android.material.textview.MaterialTextView;
import com.karumi.dexter.Dexter;
import com.karumi.dexter.PermissionToken;
import com.karumi.dexter.listener.PermissionDeniedResponse;
import com.karumi.dexter.listener.PermissionGrantedResponse;
import com.karumi.dexter.listener.PermissionRequest;
import com.karumi.dexter.listener.single.PermissionListener;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.LinkedList;
import java.util.List;
import java.util.Queue;

import radhe.krishna.video.status.krishnastatus.R;

/**
 * Shows the saved items for one layout type. Only items whose file still exists under the app's
 * video or image folder are kept.
 */
public class DownloadedPortraitFragment extends Fragment {

    /**
     * Checks the network and shows message dialogs for search and permission results.
     */
    private StatusHelper helper;
    private DownloadDatabase mediaDatabase;
    /**
     * Database rows for layoutType, replaced by a fresh query on every load.
     */
    private List<StatusDetails> items;
    private String layoutType;
    /**
     * Shared by collectVideos and collectGifs and read by filterItemsByFiles only after both walks
     * end.
     */
    private List<File> foundFiles;
    /**
     * Matched rows. This list object is handed to MediaItemAdapter and is cleared again when the
     * next load starts.
     */
    private List<StatusDetails> filteredItems;
    private ProgressBar progressBar;
    private MaterialTextView emptyText;
    private RecyclerView recyclerView;
    private FloatingActionButton fab;
    /**
     * A new adapter is made only when a load finds at least one item.
     */
    private MediaItemAdapter adapter;

    /**
     * The framework needs a public no-argument constructor to re-create the fragment, so values
     * come through setArguments instead.
     */
    public DownloadedPortraitFragment() {

    }

    //pop the entries of the activity's back stack
    private void clearBackStack() {
        for (int i = 0; i < getActivity().getSupportFragmentManager().getBackStackEntryCount(); i++) {
            // Each call only enqueues a pop, so the count stays fixed during the loop and one pop
            // is queued per entry.
            getActivity().getSupportFragmentManager().popBackStack();
        }
    }

    //search menu layout

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        // Removes items other sources already added, leaving only search_menu's items.
        menu.clear();
        inflater.inflate(R.menu.search_menu, menu);
        SearchView searchView = (SearchView) MenuItemCompat.getActionView(menu.findItem(R.id.ic_searchView));

        searchView.setOnQueryTextListener(new SearchView.OnQueryTextListener() {
            @Override
            public boolean onQueryTextChange(String query) {
                // Returning true without work means typing never filters or navigates.
                return true;
            }

            @Override
            public boolean onQueryTextSubmit(String query) {
                // The search runs only with a network. Offline, a dialog is shown and no fragment
                // is added.
                if (helper.isNetworkAvailable()) {

                    clearBackStack();

                    // The query is passed under "search_menu" and is also used as the new
                    // fragment's tag. The layout is always "Landscape" here.
                    Fragment fragment = new SearchStatusFragment();
                    Bundle args = new Bundle();
                    args.putString("search_menu", query);
                    args.putString("typeLayout", "Landscape");
                    fragment.setArguments(args);
                    FragmentTransaction fragmentTransaction = getActivity().getSupportFragmentManager().beginTransaction();
                    fragmentTransaction.replace(R.id.frameLayout_main, fragment, query);
                    fragmentTransaction.commit();

                } else {
                    helper.showMessageDialog(getResources().getString(R.string.internet_connection));
                }
                // Returning false lets SearchView run its default submit action as well.
                return false;
            }
        });
        super.onCreateOptionsMenu(menu, inflater);
    }

    //create the view and initialize views and variables

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View view = LayoutInflater.from(getActivity()).inflate(R.layout.sub_cat_fragment, container, false);
        helper = new StatusHelper(getActivity());
        // The "typeLayout" argument chooses which saved rows getDownloadedStatuses returns in
        // LoadMediaTask.
        layoutType = getArguments().getString("typeLayout");
        mediaDatabase = new DownloadDatabase(getActivity());
        foundFiles = new ArrayList<>();
        items = new ArrayList<>();
        filteredItems = new ArrayList<>();
        progressBar = view.findViewById(R.id.progressbar_sub_category);
        emptyText = view.findViewById(R.id.textView_sub_category);
        fab = view.findViewById(R.id.fab_sub_category);
        recyclerView = view.findViewById(R.id.recyclerView_sub_category);
        // Two columns.
        GridLayoutManager gridLayoutManager = new GridLayoutManager(getActivity(), 2);
        recyclerView.setLayoutManager(gridLayoutManager);
        progressBar.setVisibility(View.GONE);
        // Only the icon is set; no click handler is attached in this class.
        fab.setImageDrawable(getResources().getDrawable(R.drawable.landscape_ic));
        progressBar.setVisibility(View.GONE);

        //check for storage permission
        Dexter.withActivity(getActivity())
                .withPermission(Manifest.permission.WRITE_EXTERNAL_STORAGE)
                .withListener(new PermissionListener() {
                    @Override
                    public void onPermissionGranted(PermissionGrantedResponse response) {
                        // Loading starts only after the storage permission is granted. On denial
                        // the list stays empty and a dialog is shown.
                        new LoadMediaTask().execute();
                    }

                    @Override
                    public void onPermissionDenied(PermissionDeniedResponse response) {
                        // The result is ignored, so temporary and permanent denial show the same
                        // dialog.
                        response.isPermanentlyDenied();
                        helper.showMessageDialog(getResources().getString(R.string.cannot_use_save_permission));
                    }

                    @Override
                    public void onPermissionRationaleShouldBeShown(PermissionRequest permission, PermissionToken token) {
                        // Goes straight on with the system prompt, without a custom rationale.
                        token.continuePermissionRequest();
                    }
                }).check();

        // The search menu appears only when the host is not DownloadedItemsActivity.
        if (!(getActivity() instanceof DownloadedItemsActivity)) {
            setHasOptionsMenu(true);
        }
        return view;
    }

    //fetch all downloaded files saved in app directory
    private void collectVideos(File dir) {
        try {
            // Children are appended to the end of the queue, so the walk is breadth-first and
            // reaches every nested folder.
            Queue<File> fileTree = new LinkedList<>();
            // A missing or unreadable root makes listFiles return null, so Arrays.asList throws
            // and the catch leaves foundFiles without videos.
            List<File> list1 = Arrays.asList(dir.listFiles());
            fileTree.addAll(list1);
            for (; ; ) {
                File current;
                if (!fileTree.isEmpty()) {
                    current = fileTree.remove();
                } else {
                    break;
                }
                if (current.isDirectory()) {
                    // A subfolder that cannot be listed throws here and stops the whole walk,
                    // keeping the files found before it.
                    List<File> list = Arrays.asList(current.listFiles());
                    fileTree.addAll(list);
                } else {
                    // Case-sensitive, so ".MP4" files are skipped.
                    if (current.getName().endsWith(".mp4")) {
                        foundFiles.add(current);
                    }
                }
            }
        } catch (Exception e) {
            // Only logged under "error"; the load carries on with whatever was found.
            Log.d("error", e.toString());
        }
    }

    /**
     * Same walk as collectVideos, but keeps ".gif" and ".jpg" files, added to the same foundFiles
     * list.
     */
    private void collectGifs(File dir) {
        try {
            Queue<File> fileTree = new LinkedList<>();
            List<File> list1 = Arrays.asList(dir.listFiles());
            fileTree.addAll(list1);
            for (; ; ) {
                File current;
                if (!fileTree.isEmpty()) {
                    current = fileTree.remove();
                } else {
                    break;
                }
                if (current.isDirectory()) {
                    // An unreadable subfolder throws here and ends the image walk early, keeping
                    // the images found so far.
                    List<File> list = Arrays.asList(current.listFiles());
                    fileTree.addAll(list);
                } else {
                    // Lowercase ".gif" and ".jpg" only, so ".jpeg" and ".png" files are never
                    // matched.
                    if (current.getName().endsWith(".gif") || current.getName().endsWith(".jpg")) {
                        foundFiles.add(current);
                    }
                }
            }
        } catch (Exception e) {
            Log.d("error", e.toString());
        }
    }

    //keep the saved items whose file is still found, remove the others from the database

    private List<StatusDetails> filterItemsByFiles(List<File> files) {
        for (int i = 0; i < items.size(); i++) {
            // Reset for each item. The item is added after its kind's loop ends, so it is kept at
            // most once.
            boolean found = false;
            // The stored getDate() value chooses which field is matched as a substring of the file
            // paths.
            switch (items.get(i).getDate()) {
                case "video": {
                    for (int j = 0; j < files.size(); j++) {
                        if (files.get(j).toString().contains(items.get(i).getThumbnail())) {
                            found = true;
                            break;
                        }
                        // The delete runs only after the last file has been checked without a
                        // match. With an empty files list the loop never runs, so no row is
                        // deleted and none is kept.
                        if (j == files.size() - 1) {
                            mediaDatabase.deleteDownloadedItem(items.get(i).getPath(), items.get(i).getDate());
                        }
                    }
                    break;
                }
                case "gif": {
                    for (int j = 0; j < files.size(); j++) {
                        if (files.get(j).toString().contains(items.get(i).getWidth())) {
                            found = true;
                            break;
                        }
                        if (j == files.size() - 1) {
                            mediaDatabase.deleteDownloadedItem(items.get(i).getPath(), items.get(i).getDate());
                        }
                    }
                    break;
                }
                default: {
                    // Example: mediaType "x.jpg" with files [.../y.jpg, .../x.jpg] sets found at
                    // j=1. With [.../y.jpg] only, j=0 is the last index with no match, so the row
                    // is deleted and found stays false.
                    for (int j = 0; j < files.size(); j++) {
                        if (files.get(j).toString().contains(items.get(i).getMediaType())) {
                            found = true;
                            break;
                        }
                        if (j == files.size() - 1) {
                            mediaDatabase.deleteDownloadedItem(items.get(i).getPath(), items.get(i).getDate());
                        }
                    }
                    break;
                }
            }
            // A deleted row never reaches this point with found true, so the grid shows only rows
            // backed by a file.
            if (found) {
                filteredItems.add(items.get(i));
            }
        }
        // doInBackground ignores this return value and reads the field.
        return filteredItems;
    }

    //class to fetch data in background

    @SuppressLint("StaticFieldLeak")
    class LoadMediaTask extends AsyncTask<String, String, String> {
        /**
         * Runs off the UI thread and fills items, foundFiles and filteredItems. The UI thread
         * reads them again only in onPostExecute.
         */
        @Override
        protected String doInBackground(String... strings) {
            // Replaces the list that onPreExecute emptied with a new query result for layoutType.
            items = mediaDatabase.getDownloadedStatuses(layoutType);
            collectVideos(new File(AppConstants.videoDirPath));
            collectGifs(new File(AppConstants.imageDirPath));
            // Must come after both walks so every item is checked against the full file list.
            filterItemsByFiles(foundFiles);
            // The returned string is unused; onPostExecute relies on the fields.
            return null;
        }

        @Override
        protected void onPreExecute() {
            // Clearing happens on the UI thread before the background step, so a repeated load
            // does not append to old results.
            progressBar.setVisibility(View.VISIBLE);
            items.clear();
            foundFiles.clear();
            filteredItems.clear();
            super.onPreExecute();
        }

        @Override
        protected void onPostExecute(String s) {
            // When nothing survived, no adapter is set and only the empty text is shown.
            if (filteredItems.size() == 0) {
                emptyText.setVisibility(View.VISIBLE);
            } else {
                emptyText.setVisibility(View.GONE);
                adapter = new MediaItemAdapter(getActivity(), filteredItems);
                recyclerView.setAdapter(adapter);
            }
            // Hidden in both branches so the spinner always stops.
            progressBar.setVisibility(View.GONE);
            super.onPostExecute(s);
        }
    }
}
