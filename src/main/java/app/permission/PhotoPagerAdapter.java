/*
 * Feeds a ViewPager2 one PhotoFragment per path, in list order.
 */
package app.permission;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.viewpager2.adapter.FragmentStateAdapter;

import com.qihoo.wargame.uimodule.conmmon.PhotoFragment;

import java.util.List;

public  class PhotoPagerAdapter extends FragmentStateAdapter {
    /**
     * The list is stored as passed, not copied. Count and paths are read from it on each call, so
     * changing it means telling the adapter.
     */
    public List<String>  photoPaths;

    public PhotoPagerAdapter(@NonNull FragmentActivity fragmentActivity, List<String> photoPaths) {
        super(fragmentActivity);
        this.photoPaths = photoPaths;
    }

    @NonNull
    @Override
    public Fragment createFragment(int position) {
        // position runs from 0 to getItemCount() - 1.
        return PhotoFragment.newInstance(photoPaths.get(position));
    }

    @Override
    public int getItemCount() {
        return photoPaths.size();
    }
}
