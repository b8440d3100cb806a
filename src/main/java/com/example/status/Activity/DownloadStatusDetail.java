/*
 * Reuses StatusDetail's pager for the saved folder by overriding its two hooks: getFiles picks the
 * saved image or video list, and canSave hides the save button.
 */
package com.example.status.Activity;

import com.example.status.Util.AppConstants;

import java.io.File;
import java.util.List;

/**
 * StatusDetail over the saved folder's files (the lists the saved tabs filled), without a save
 * button.
 */
public class DownloadStatusDetail extends StatusDetail {

    @Override
    protected List<File> getFiles(String type) {
        return type.equals("image") ? AppConstants.savedImageFiles : AppConstants.savedVideoFiles;
    }

    @Override
    protected boolean canSave() {
        return false;
    }
}
