/*
 * Builds the pages of a ViewPager from a fixed title array. Position 2 gets an
 * AddResourcesFragment bound to the caller's CreateAssignment, and every other position gets a
 * NotepadEditTextFragment that is told its position. instantiateItem and destroyItem keep a
 * position-to-fragment map in step with the pager, so getRegisteredFragment only returns pages the
 * pager currently holds. The page count follows the string array, so the array and the position
 * check in getItem must agree.
 */
package com.selmelia.app.ui.adapter;

import android.content.res.Resources;
import android.util.SparseArray;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentStatePagerAdapter;

import com.selmelia.app.R;
import com.selmelia.app.model.CreateAssignment;
import com.selmelia.app.ui.fragment.AddResourcesFragment;
import com.selmelia.app.ui.fragment.lesson_assignment.NotepadEditTextFragment;

/**
 * Tabs of the create assignment screen: the assignment text (0), the daily notes (1) and the
 * resources (2). The resources page fills the given CreateAssignment. Pages that are currently
 * created can be read back with getRegisteredFragment.
 */
public class AssignmentTabPagerAdapter extends FragmentStatePagerAdapter {
    /**
     * Handed unchanged, as the second argument, to every notepad page built in getItem.
     */
    private static final String COMING_FROM = "CrateCaaenderAssignment";
    private final String[] mTitles;
    private final CreateAssignment mAssignment;
    /**
     * Keyed by page position. instantiateItem fills it and destroyItem empties it.
     */
    private final SparseArray<Fragment> registeredFragments = new SparseArray<>();

    public AssignmentTabPagerAdapter(Resources resources, FragmentManager fm, CreateAssignment assignment) {
        super(fm);
        mTitles = resources.getStringArray(R.array.ui_assignment_tabs);
        mAssignment = assignment;
    }

    @Override
    public Fragment getItem(int position) {
        // Only position 2 is the resources page. It is handed the adapter's own CreateAssignment
        // reference, so what it fills in is on the object the caller passed to the constructor.
        if (position == 2) {
            return new AddResourcesFragment(mAssignment);
        }
        // Any position other than 2 gets a notepad page. The position tells it which tab it is,
        // and null is passed as its first argument.
        return NotepadEditTextFragment.newInstance(null, COMING_FROM, position);
    }

    @Override
    public int getCount() {
        // The count comes from the title array alone. The resources page at position 2 only
        // appears when the array has at least three titles.
        return mTitles.length;
    }

    @Override
    public CharSequence getPageTitle(int position) {
        return mTitles[position];
    }

    @NonNull
    @Override
    public Object instantiateItem(@NonNull ViewGroup container, int position) {
        // The superclass either returns a fragment it already holds, including one rebuilt from
        // the pager's restored state, or calls getItem. Recording the result here, rather than in
        // getItem, lets getRegisteredFragment reach both kinds.
        Fragment fragment = (Fragment) super.instantiateItem(container, position);
        registeredFragments.put(position, fragment);
        return fragment;
    }

    @Override
    public void destroyItem(@NonNull ViewGroup container, int position, @NonNull Object object) {
        // Removed before the superclass drops the page, so getRegisteredFragment never returns a
        // page the pager no longer holds.
        registeredFragments.remove(position);
        super.destroyItem(container, position, object);
    }

    /**
     * The page at the position while it exists, else null.
     */
    public Fragment getRegisteredFragment(int position) {
        return registeredFragments.get(position);
    }
}
