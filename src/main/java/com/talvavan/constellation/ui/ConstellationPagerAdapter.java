/*
 * Feeds a ViewPager from a list of tab descriptions, building each page's fragment on first
 * request and reusing it afterwards. addTab appends a description and tells the pager the count
 * changed. getItem looks up the description by position, creates the fragment by class name with
 * its arguments, and caches it under that position. getCount and getPageTitle read the same list,
 * so tab order is the order of addTab calls.
 */
package com.talvavan.constellation.ui;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.util.SparseArray;

import java.util.ArrayList;

public class ConstellationPagerAdapter extends FragmentPagerAdapter {

    protected Context context;
    protected FragmentManager fragmentManager;
    protected ArrayList<PageInfo> pageInfos;
    /**
     * Fragments already built, keyed by page position; positions never shift because tabs are only
     * appended.
     */
    protected SparseArray<Fragment> fragmentCache;

    public ConstellationPagerAdapter(FragmentManager fm, Context context) {
        super(fm);
        this.context = context;
        this.fragmentManager = fm;
        this.pageInfos = new ArrayList<>();
        this.fragmentCache = new SparseArray<>();
    }

    /**
     * Builds a tag in the same "android:switcher:<viewId>:<id>" form FragmentPagerAdapter uses,
     * e.g. view 7 and page 2 give "android:switcher:7:2", so a page's fragment can be looked up in
     * the FragmentManager.
     */
    public static String makeFragmentTag(int viewId, long pageId) {
        return "android:switcher:" + viewId + ":" + pageId;
    }

    @Override
    public Fragment getItem(int position) {
        PageInfo pageInfo = pageInfos.get(position);

        // A second request for the same position returns the same instance instead of
        // instantiating again.
        Fragment fragment = fragmentCache.get(position);
        if (fragment == null) {
            fragment = Fragment.instantiate(context, pageInfo.getFragmentClass().getName(), pageInfo.getArguments());
            fragmentCache.put(position, fragment);
        }

        return fragment;
    }

    /**
     * Tabs added three times become positions 0, 1 and 2; notifyDataSetChanged makes the pager
     * re-read getCount.
     */
    public void addTab(String name, Class<?> fragmentClass, Bundle args, String title) {
        PageInfo pageInfo = new PageInfo(name, fragmentClass, args, title);
        this.pageInfos.add(pageInfo);
        this.notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return pageInfos.size();
    }

    @Override
    public CharSequence getPageTitle(int position) {
        return pageInfos.get(position).getTitle();
    }


    /**
     * Immutable description of one tab: fragment class, the Bundle passed to it, and the title
     * shown in the tab strip.
     */
    public static class PageInfo {

        private final String name;
        private final Class<?> fragmentClass;
        private final Bundle arguments;
        private final String title;

        public PageInfo(String name, Class<?> fragmentClass, Bundle args, String title) {
            this.name = name;

            this.fragmentClass = fragmentClass;
            this.arguments = args;
            this.title = title;
        }

        public Class<?> getFragmentClass() {
            return fragmentClass;
        }

        public Bundle getArguments() {
            return arguments;
        }

        public String getTitle() {
            return title;
        }
    }
}
