/*
 * Shows the saved downloads for one layout type in a single-column list, keeping only rows whose
 * file is still on disk. onCreateView builds the views and fields and then asks Dexter for storage
 * permission. Only a grant starts LoadFilesTask. That task queries DownloadDatabase, walks the
 * video and image folders into mediaFiles, and lets removeMissingItems split the rows into kept
 * ones and deleted ones. The lists are fields shared between the UI thread and the background
 * step, so they are reset before each walk. A search submitted from the options menu swaps in
 * SearchStatusFragment, but only when a network is available.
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

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.SearchView;
import androidx.core.view.MenuItemCompat;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTransaction;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.adapter.MediaAdapter;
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
 * Lists downloaded items of the given layout type whose files are still on disk under the video
 * and image folders. Database rows for missing files are deleted.
 */
public class DownloadedLandscapeFragment extends Fragment {

    /**
     * Read from the "typeLayout" argument in onCreateView and passed unchanged to
     * getDownloadedStatuses on every load.
     */
    private String layoutType;
    private StatusHelper util;
    private ProgressBar progressBar;
    private MaterialTextView emptyText;
    private RecyclerView recyclerView;
    private FloatingActionButton fab;
    private DownloadDatabase downloadDb;
    /**
     * Both folder walks append to this one list on the background thread, and removeMissingItems
     * reads it only after both finish. Matching needs the list to be complete, not sorted.
     */
    private List<File> mediaFiles;
    /**
     * allItems holds the database rows for layoutType. filteredItems holds those that matched a
     * file, and it is the list object handed to MediaAdapter.
     */
    private List<StatusDetails> allItems, filteredItems;
    /**
     * Rebuilt on each load that finds at least one item. A load with no items leaves it untouched.
     */
    private MediaAdapter adapter;

    /**
     * onPreExecute clears the lists, doInBackground reads the database and walks the folders, and
     * onPostExecute shows filteredItems. The suppressed lint warning refers to this inner class
     * holding the fragment.
     */
    @SuppressLint("StaticFieldLeak")
    class LoadFilesTask extends AsyncTask<String, String, String>
    {
        @Override
        protected String doInBackground(String... strings)
        {
            // Replaces the list that onPreExecute cleared with a fresh query for layoutType.
            allItems = downloadDb.getDownloadedStatuses(layoutType);
            File videoPath = new File(AppConstants.videoDirPath);
            collectVideos(videoPath);
            File imagePath = new File(AppConstants.imageDirPath);
            collectImages(imagePath);
            // Must run after both folder walks, because each item is matched against the full
            // mediaFiles list.
            removeMissingItems(mediaFiles);
            // The returned string is never used; onPostExecute reads the filteredItems field
            // instead of its argument.
            return null;
        }

        @Override
        protected void onPostExecute(String s)
        {
            // Runs on the UI thread after doInBackground returns, so the views can be changed
            // here.
            if (filteredItems.size() == 0)
            {
                emptyText.setVisibility(View.VISIBLE);
            }
            else
                {
                    emptyText.setVisibility(View.GONE);
                    adapter = new MediaAdapter(getActivity(),filteredItems);
                    recyclerView.setAdapter(adapter);
                }

            // Hidden in both branches, so the spinner stops whether or not anything was found.
            progressBar.setVisibility(View.GONE);
            super.onPostExecute(s);
        }

        @Override
        protected void onPreExecute()
        {
            // Runs on the UI thread before doInBackground starts, so the lists are emptied before
            // any background code touches them.
            progressBar.setVisibility(View.VISIBLE);
            // Emptying the lists before the walk stops a repeated run from adding the same files
            // twice.
            allItems.clear();
            mediaFiles.clear();
            filteredItems.clear();
            super.onPreExecute();
        }
    }

    @Override
    public void onCreateOptionsMenu(@NonNull Menu menu, @NonNull MenuInflater inflater) {
        // Drops menu items already added by the host or by other fragments, so only the items from
        // search_menu remain.
        menu.clear();
        inflater.inflate(R.menu.search_menu, menu);

        // The action view is cast to the androidx SearchView, so the menu item must declare that
        // class or the cast throws ClassCastException.
        SearchView searchView = (SearchView) MenuItemCompat.getActionView(menu.findItem(R.id.ic_searchView));
        searchView.setOnQueryTextListener(new SearchView.OnQueryTextListener() {
            @Override
            public boolean onQueryTextChange(String query) {
                // Typing alone does nothing; only a submitted query acts.
                return true;
            }

            @Override
            public boolean onQueryTextSubmit(String query) {
                if (util.isNetworkAvailable()) {
                    // popBackStack only enqueues each pop, so the entry count read on each pass
                    // stays the same and one pop is queued per entry before the replace.
                    clearBackStack();
                    Fragment fragment = new SearchStatusFragment();
                    Bundle bundle = new Bundle();
                    bundle.putString("search_menu", query);
                    // "Landscape" is always passed here, whatever layoutType this fragment was
                    // given.
                    bundle.putString("typeLayout", "Landscape");
                    fragment.setArguments(bundle);
                    FragmentTransaction transaction = getActivity().getSupportFragmentManager().beginTransaction();
                    // The query doubles as the new fragment's tag. The transaction is not added to
                    // the back stack.
                    transaction.replace(R.id.frameLayout_main, fragment, query);
                    transaction.commit();

                } else
                {
                    util.showMessageDialog(getResources().getString(R.string.internet_connection));
                }
                // Returning false lets SearchView also run its default submit action after this
                // listener.
                return false;
            }
        });
        super.onCreateOptionsMenu(menu, inflater);
    }

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container,
                             @Nullable Bundle savedInstanceState) {
        View view = LayoutInflater.from(getActivity()).inflate(R.layout.sub_cat_fragment, container,
                false);

        util = new StatusHelper(getActivity());
        // "typeLayout" decides which stored items the database returns.
        layoutType = getArguments().getString("typeLayout");
        downloadDb = new DownloadDatabase(getActivity());
        mediaFiles = new ArrayList<>();
        allItems = new ArrayList<>();
        filteredItems = new ArrayList<>();

        progressBar = view.findViewById(R.id.progressbar_sub_category);
        emptyText = view.findViewById(R.id.textView_sub_category);
        fab = view.findViewById(R.id.fab_sub_category);
        recyclerView = view.findViewById(R.id.recyclerView_sub_category);
        LinearLayoutManager layoutManager = new LinearLayoutManager(getActivity());
        // Default vertical orientation, so items show one per row.
        recyclerView.setLayoutManager(layoutManager);

        fab.setImageDrawable(getResources().getDrawable(R.drawable.portrait_ic));
        // Stays hidden until onPreExecute shows it, which happens only once permission is granted.
        progressBar.setVisibility(View.GONE);

        // Files are scanned only after WRITE_EXTERNAL_STORAGE is granted. On denial the list never
        // loads and only a dialog is shown.
        Dexter.withActivity(getActivity())
                .withPermission(Manifest.permission.WRITE_EXTERNAL_STORAGE)
                .withListener(new PermissionListener() {
                    @Override
                    public void onPermissionDenied(PermissionDeniedResponse response) {
                        // The result is ignored: temporary and permanent denial show the same
                        // dialog.
                        response.isPermanentlyDenied();
                        util.showMessageDialog(getResources().getString(R.string.cannot_use_save_permission));
                    }

                    @Override
                    public void onPermissionGranted(PermissionGrantedResponse response) {
                        // A new task is created on every grant, because an AsyncTask instance can
                        // be executed only once.
                        new LoadFilesTask().execute();
                    }

                    @Override
                    public void onPermissionRationaleShouldBeShown(PermissionRequest permission,
                                                                   PermissionToken token) {
                        // The request continues without showing any rationale UI.
                        token.continuePermissionRequest();
                    }
                }).check();

        // The search menu is offered only when the host is not DownloadedItemsActivity.
        if (!(getActivity() instanceof DownloadedItemsActivity)) {
            setHasOptionsMenu(true);
        }

        return view;
    }

    // Keeps stored items whose file still exists on disk; removes database entries for missing files.
    private List<StatusDetails> removeMissingItems(List<File> mediaFiles)
    {
// getDate() selects the kind: "video" matches on getThumbnail(), "gif" on getWidth(), and anything
// else on getMediaType(). A match is a substring of the file path, so "a.mp4" also matches
// ".../ba.mp4". When mediaFiles is empty, no item is kept and none is deleted.
label:
        for (int i = 0; i < allItems.size(); i++)
        {
            if (allItems.get(i).getDate().equals("video"))
            {
                // For a "video" item with thumbnail "a.mp4" and mediaFiles [.../b.mp4, .../a.mp4],
                // j=0 misses and is not the last index, then j=1 matches, so the item is kept.
                // With only [.../b.mp4], j=0 misses and is the last index, so its row is deleted.
                for (int j = 0; j < mediaFiles.size(); j++)
                {
                    if (mediaFiles.get(j).toString().contains(allItems.get(i).getThumbnail()))
                    {
                        filteredItems.add(allItems.get(i));
                        // Same effect as the break used in the other branches: move on to the next
                        // item.
                        continue label;
                    }

                    // The last index is reached here only if no earlier file matched, since a
                    // match leaves the loop.
                    if (j == mediaFiles.size() - 1)
                    {
                        downloadDb.deleteDownloadedItem(allItems.get(i).getPath(), allItems.get(i).getDate());
                    }
                }
            }
            else if (allItems.get(i).getDate().equals("gif"))
            {
                for (int k = 0; k < mediaFiles.size(); k++)
                {
                    // A match adds the item once and leaves the k loop, so a second matching file
                    // cannot add it again.
                    if (mediaFiles.get(k).toString().contains(allItems.get(i).getWidth()))
                    {
                        filteredItems.add(allItems.get(i));
                        break;
                    }

                    if (k == mediaFiles.size() - 1)
                    {
                        downloadDb.deleteDownloadedItem(allItems.get(i).getPath(), allItems.get(i).getDate());
                    }
                }
            }
            else
                {
                    for (int l = 0; l < mediaFiles.size(); l++)
                    {
                        // Covers every kind other than "video" and "gif", including unknown ones.
                        if (mediaFiles.get(l).toString().contains(allItems.get(i).getMediaType()))
                        {
                            filteredItems.add(allItems.get(i));
                            break;
                        }

                        if (l == mediaFiles.size() - 1)
                        {
                            downloadDb.deleteDownloadedItem(allItems.get(i).getPath(), allItems.get(i).getDate());
                        }
                    }
                }
        }

        // Returns the filteredItems field it filled; doInBackground ignores the return value.
        return filteredItems;
    }

    // Walks the folder tree and collects .mp4 files.
    private void collectVideos(File videosPath)
    {
        try
        {
            // When a directory is dequeued, the inner loop stops and the next pass appends that
            // directory's children. Files still queued stay queued, so all subfolders are visited.
            Queue<File> fileQueue = new LinkedList<>();
            // If the folder is missing or unreadable, listFiles returns null and Arrays.asList
            // throws. The catch logs it and keeps whatever was collected so far.
            List<File> listData = Arrays.asList(videosPath.listFiles());
            // Set when a directory was dequeued, which means its children still have to be queued
            // on another pass.
            boolean flag;

            do
            {
                fileQueue.addAll(listData);
                flag = false;

                while (!fileQueue.isEmpty())
                {
                    File file = fileQueue.remove();
                    if (file.isDirectory())
                    {
                        // A subfolder whose listFiles returns null throws here, which ends the
                        // whole walk but keeps the files already added.
                        listData = Arrays.asList(file.listFiles());
                        flag = true;
                        break;
                    }
                    // Suffix check is case-sensitive, so ".MP4" files are skipped.
                    if (!file.getName().endsWith(".mp4"))
                    {
                        continue;
                    }
                    // Because the images are appended to this same list later, removeMissingItems
                    // matches every item kind against files from both folders.
                    mediaFiles.add(file);
                }
            } while (flag);
        }

        catch (Exception e)
        {
            // Failures are only logged under the tag "error", and the UI shows no sign that a
            // folder was skipped.
            Log.d("error", e.toString());
        }
    }

    // Walks the folder tree and collects .gif and .jpg files.
    private void collectImages(File imagesPath)
    {
        try
        {
            // Same queue-and-flag walk as collectVideos, starting at the image folder.
            Queue<File> fileQueue = new LinkedList<>();
            // Same traversal and null handling as collectVideos.
            List<File> listData = Arrays.asList(imagesPath.listFiles());
            boolean flag;

            do
            {
                fileQueue.addAll(listData);
                flag = false;

                while (!fileQueue.isEmpty())
                {
                    File file = fileQueue.remove();
                    if (file.isDirectory())
                    {
                        // An unreadable subfolder throws here, ending the image walk while the
                        // images found so far stay in mediaFiles.
                        listData = Arrays.asList(file.listFiles());
                        flag = true;
                        break;
                    }
                    // Only lowercase ".gif" and ".jpg" are kept; ".jpeg" and ".png" are skipped.
                    if (!(file.getName().endsWith(".gif") || file.getName().endsWith(".jpg")))
                    {
                        continue;
                    }
                    // Appended after the videos, so mediaFiles lists videos first and then images.
                    mediaFiles.add(file);
                }
            } while (flag);
        }

        catch (Exception e)
        {
            // Only logged, so a missing image folder simply yields no image matches, and stored
            // image items are then deleted as missing.
            Log.d("error", e.toString());
        }
    }

    private void clearBackStack() {
        // The upper bound is read again on each pass, but the queued pops do not lower it until
        // the manager runs them.
        for (int i = 0; i < getActivity().getSupportFragmentManager().getBackStackEntryCount(); i++) {
            getActivity().getSupportFragmentManager().popBackStack();
        }
    }
}
