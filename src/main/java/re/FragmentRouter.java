/*
 * Shows one page at a time from a fixed array of fragment classes in the R.id.fragment_base_id
 * container, keeping one instance per slot. obtain fills a slot from the cache array, else from
 * the FragmentManager by a tag built from index and class name, else by reflection. show then
 * hides every other added, visible page and adds or shows the chosen one in a single transaction
 * committed at once. getFragment, findFragment and switchTo all run this same path, and
 * showFragment also sets arguments before the first add.
 */
package re;

import android.os.Bundle;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.qihoo.wargame.base.BaseFragment;
import com.qihoo.wg.wotbox.an.R;

/**
 * Shows one of a fixed list of fragment pages in the host's R.id.fragment_base_id container.
 * Each page is made once, on first use, and later shown again; the others are hidden.
 */
public class FragmentRouter {

    /**
     * Owned by the host, which must pass the manager whose container holds R.id.fragment_base_id.
     */
    public final FragmentManager fragmentManager;
    public final Class[] fragmentClasses;
    /**
     * Parallel to fragmentClasses: slot i holds the instance of class i, or null until obtain
     * first fills it.
     */
    public final BaseFragment[] fragments;
    /**
     * Starts at 0 before anything is shown, and changes only after a show has committed.
     */
    public int selectedIndex = 0;

    public FragmentRouter(FragmentManager fragmentManager, Class[] fragmentClasses) {
        this.fragmentManager = fragmentManager;
        this.fragmentClasses = fragmentClasses;
        this.fragments = new BaseFragment[fragmentClasses.length];
    }

    /**
     * Shows page index, making it first if needed, and returns it.
     */
    public BaseFragment getFragment(int index) {
        // obtain has to run first: show adds the page it is handed if that page is not yet in the
        // manager.
        BaseFragment fragment = obtain(index);
        show(index, fragment);
        return fragment;
    }

    /**
     * Despite its name this also shows the page and hides the others, exactly as getFragment does.
     */
    public BaseFragment findFragment(int index) {
        return getFragment(index);
    }

    public BaseFragment switchTo(int index) {
        return getFragment(index);
    }

    /**
     * Shows page index with these arguments; they are given before the page is first added.
     */
    public BaseFragment showFragment(Bundle arguments, int index) {
        BaseFragment fragment = obtain(index);
        // A page already added keeps the arguments it was first given, and the new Bundle is
        // dropped.
        if (!fragment.isAdded()) {
            fragment.setArguments(arguments);
        }
        show(index, fragment);
        return fragment;
    }

    private BaseFragment obtain(int index) {
        BaseFragment fragment = fragments[index];
        if (fragment == null) {
            // After the activity is recreated, the manager restores its fragments under their
            // tags, so this lookup reuses the restored page instead of adding a second copy to the
            // container.
            Fragment found = fragmentManager.findFragmentByTag(tagOf(index));
            // A tagged fragment that is not a BaseFragment is passed over and a new instance is
            // made.
            if (found instanceof BaseFragment) {
                fragment = (BaseFragment) found;
            } else {
                try {
                    // The class needs a no-argument constructor, and it must extend BaseFragment
                    // or the cast throws ClassCastException.
                    fragment = (BaseFragment) fragmentClasses[index].getDeclaredConstructor().newInstance();
                } catch (ReflectiveOperationException e) {
                    throw new IllegalStateException("Can't make page " + fragmentClasses[index], e);
                }
            }
            fragments[index] = fragment;
        }
        return fragment;
    }

    private String tagOf(int index) {
        // For example, index 2 with class a.b.Home gives "router_2_a.b.Home", so the tag stays
        // unique per slot and stable across recreation.
        return "router_" + index + "_" + fragmentClasses[index].getName();
    }

    private void show(int index, BaseFragment fragment) {
        FragmentTransaction transaction = fragmentManager.beginTransaction();
        for (int i = 0; i < fragments.length; i++) {
            // A slot not yet cached can still have a restored fragment in the manager, so the tag
            // lookup lets those be hidden too.
            Fragment other = fragments[i] != null ? fragments[i] : fragmentManager.findFragmentByTag(tagOf(i));
            if (i != index && other != null && other.isAdded() && !other.isHidden()) {
                transaction.hide(other);
            }
        }
        if (!fragment.isAdded()) {
            // Adding with the tag is what lets obtain find this page again by tag after
            // recreation.
            transaction.add(R.id.fragment_base_id, fragment, tagOf(index));
        } else {
            transaction.show(fragment);
        }
        // commitNow runs the transaction before returning, so isAdded is already true for the next
        // call. Allowing state loss keeps it from throwing after the state is saved, but then this
        // change may be lost if the activity is restored.
        transaction.commitNowAllowingStateLoss();
        selectedIndex = index;
    }
}
