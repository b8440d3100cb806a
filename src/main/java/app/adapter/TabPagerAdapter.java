/*
 * Supplies a ViewPager with a portrait fragment at position 0 and a status list fragment at
 * position 1. Each gets the constructor's "type" and "waType" strings as arguments, and the page
 * count is whatever number the caller passes.
 */
package app.adapter;

import android.app.Activity;
import android.os.Bundle;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;

import app.ui.subcategory.PortraitFragment;
import app.ui.subcategory.StatusListFragment;

public class TabPagerAdapter extends FragmentPagerAdapter {
    private int count;
    private String type, waType;

    public TabPagerAdapter(FragmentManager fm, int NoofTabs, Activity activity, String type, String waType) {
        super(fm);
        // getCount reports this value, so it should not exceed the two positions getItem builds.
        count = NoofTabs;
        this.type = type;
        this.waType = waType;

    }

    @Override
    public int getCount() {
        return count;
    }

    @Override
    public Fragment getItem(int position) {
        Fragment fragment = null;
        Bundle bundle = null;
        switch (position) {
            case 0:
                fragment = new PortraitFragment();
                bundle = new Bundle();
                break;
            case 1:
                fragment = new StatusListFragment();
                bundle = new Bundle();
                break;
            // Any position other than 0 or 1 returns null before a bundle is made.
            default:
                return null;
        }
        // Both pages receive the same two keys and values, so they differ only in fragment class.
        bundle.putString("type",type);
        bundle.putString("waType",waType);
        fragment.setArguments(bundle);
        return fragment;

    }

}
