/*
 * Backs a ViewPager2 with a list of fragments: the page count is the list size, and page n shows
 * the fragment at index n.
 */
package app.indicator;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.viewpager2.adapter.FragmentStateAdapter;

import java.util.List;

import org.jetbrains.annotations.NotNull;

public final class FragmentListAdapter extends FragmentStateAdapter {
    @NotNull
    public final List<Fragment> fragments;

    public FragmentListAdapter(@NotNull FragmentActivity fragmentActivity, @NotNull List<Fragment> fragments) {
        super(fragmentActivity);
        this.fragments = fragments;
    }

    @Override
    @NotNull
    public Fragment createFragment(int position) {
        return fragments.get(position);
    }

    @Override
    public int getItemCount() {
        return fragments.size();
    }
}
