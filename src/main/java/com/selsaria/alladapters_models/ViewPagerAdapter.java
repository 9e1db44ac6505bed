/*
 * Supplies a pager with fragments and their tab titles, both kept in two lists built by
 * addFragment. Pages and titles are looked up by the same position, so the two lists must stay the
 * same length.
 */
package com.selsaria.alladapters_models;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;

import java.util.ArrayList;
import java.util.List;

public class ViewPagerAdapter extends FragmentPagerAdapter {

    private final List<Fragment> fragments = new ArrayList<>();
    /**
     * Parallel to fragments: titles.get(i) is the title of fragments.get(i).
     */
    private final List<String> titles = new ArrayList<>();

    // Constructor
    public ViewPagerAdapter(FragmentManager fm) {
        super(fm);
    }

    // Return Fragment at position
    @Override
    public Fragment getItem(int position) {
        return fragments.get(position);
    }

    // Return no of fragments
    @Override
    public int getCount() {
        return fragments.size();
    }

    //Adds a fragment with its page title
    public void addFragment(Fragment f, String tt){
        // Adding to both lists together keeps each title at its fragment's index.
        fragments.add(f);
        titles.add(tt);
    }

    //return the page title
    @Override
    public CharSequence getPageTitle(int position){
        // A position past the last added page throws IndexOutOfBoundsException.
        return titles.get(position);
    }
    @Override
    public int getItemPosition(Object object) {
        // Delegates to PagerAdapter's default, which reports every page as unchanged, so
        // notifyDataSetChanged leaves existing pages where they are.
        return super.getItemPosition(object);
    }
}
