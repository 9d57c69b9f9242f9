/*
 * Builds ViewPager pages lazily from PageInfo2 entries, each holding a fragment class and an
 * arguments Bundle. getItem creates a fresh fragment by reflection whenever the manager has none
 * attached under that entry's id. Returning POSITION_NONE makes every page go through
 * instantiateItem again after notifyDataSetChanged. Because ids come from the entry objects,
 * reordering entries reuses the existing fragments, while a new entry object gets a newly created
 * fragment.
 */
package pager;

import android.os.Bundle;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;
import androidx.viewpager.widget.PagerAdapter;

import java.util.ArrayList;
import java.util.List;

public class TabFragmentAdapter extends FragmentPagerAdapter {
    /**
     * PageInfo2 does not override hashCode, so getItemId gets an identity-based value from each
     * entry object.
     */
    public static class PageInfo2 {
        public Class fragmentClass;
        public Bundle arguments;
    }

    /**
     * Only the reference is final; the list can still be changed, followed by
     * notifyDataSetChanged.
     */
    public final List<PageInfo2> pageInfos;
    public List<String> titles = new ArrayList<>();

    public TabFragmentAdapter(@NonNull FragmentManager fm, List<PageInfo2> pageInfos) {
        super(fm);
        this.pageInfos = pageInfos;
    }

    @Override
    public CharSequence getPageTitle(int position) {
        if (titles.size() == pageInfos.size()) return titles.get(position);
        return super.getPageTitle(position);
    }

    @Override
    public Fragment getItem(int position) {
        try {
            // newInstance needs an accessible no-argument constructor. Any failure, including a
            // class that is not a Fragment, is rethrown as IllegalStateException naming the
            // position. Each created fragment receives the entry's same Bundle object as its
            // arguments.
            Fragment fragment = (Fragment) pageInfos.get(position).fragmentClass.newInstance();
            fragment.setArguments(pageInfos.get(position).arguments);
            return fragment;
        } catch (Exception e) {
            throw new IllegalStateException("Cannot create page fragment at position " + position, e);
        }
    }

    @Override
    public void destroyItem(@NonNull ViewGroup container, int position, @NonNull Object object) {
        super.destroyItem(container, position, object);
    }

    @Override
    public int getCount() {
        return pageInfos.size();
    }

    @Override
    public int getItemPosition(@NonNull Object object) {
        // forces pages to be recreated on notifyDataSetChanged
        return PagerAdapter.POSITION_NONE;
    }

    @Override
    public long getItemId(int position) {
        // the id follows the page entry, not its position
        return pageInfos.get(position).hashCode();
    }

    @NonNull
    @Override
    public Fragment instantiateItem(@NonNull ViewGroup container, int position) {
        return (Fragment) super.instantiateItem(container, position);
    }
}
