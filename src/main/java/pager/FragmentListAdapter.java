/*
 * Feeds a ViewPager from a caller-supplied list of ready fragment instances, using titles only
 * when there is one title per fragment. getItemPosition returning POSITION_NONE, together with
 * identity-based item ids, means that after notifyDataSetChanged every page is removed and
 * instantiated again. A fragment that is newly placed in the list gets a new id, so it is attached
 * as itself instead of being matched to an old fragment kept under the same position.
 */
package pager;

import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;
import androidx.viewpager.widget.PagerAdapter;

import java.util.ArrayList;
import java.util.List;

public class FragmentListAdapter extends FragmentPagerAdapter {
    public List<Fragment> fragments = new ArrayList<>();
    public List<String> titles = new ArrayList<>();

    public FragmentListAdapter(@NonNull FragmentManager fm, List<Fragment> fragments) {
        super(fm);
        // The list is kept by reference. Changes the caller makes to it show up in getCount and
        // getItem once notifyDataSetChanged is called.
        this.fragments = fragments;
    }

    @Override
    public CharSequence getPageTitle(int position) {
        // If the counts differ, the PagerAdapter default is used, which returns null.
        if (titles.size() == fragments.size()) return titles.get(position);
        return super.getPageTitle(position);
    }

    @Override
    public void destroyItem(@NonNull ViewGroup container, int position, @NonNull Object object) {
        super.destroyItem(container, position, object);
    }

    @Override
    public int getCount() {
        return fragments.size();
    }

    @Override
    public int getItemPosition(@NonNull Object object) {
        // forces pages to be recreated on notifyDataSetChanged
        return PagerAdapter.POSITION_NONE;
    }

    @Override
    public Fragment getItem(int position) {
        // Returns the held instance itself. The manager calls this only when no fragment is
        // attached under this fragment's id.
        return fragments.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The id is tied to the fragment object, not its slot. Moving an instance to another
        // position keeps its id.
        return System.identityHashCode(fragments.get(position));
    }

    @NonNull
    @Override
    public Fragment instantiateItem(@NonNull ViewGroup container, int position) {
        return (Fragment) super.instantiateItem(container, position);
    }
}
