/*
 * Supplies a two-tab pager: position 0 is a BudgetFragment built from the budget list and student
 * id, and position 1 is an ExpansesFragment built from the same list. getItemPosition returns
 * POSITION_NONE, so notifyDataSetChanged discards existing pages and getItem rebuilds them;
 * setData relies on this to pass a new list to the fragments. Live fragments are also tracked by
 * position in registeredFragments.
 */
package com.selmelia.app.ui.adapter.budget;

import android.content.res.Resources;
import android.util.SparseArray;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentStatePagerAdapter;

import com.selmelia.app.model.IndividualBudget;
import com.selmelia.app.ui.fragment.budget.BudgetFragment;
import com.selmelia.app.ui.fragment.budget.ExpansesFragment;

import java.util.List;

public class BudgetTabPagerAdapter extends FragmentStatePagerAdapter {

    /**
     * Filled in instantiateItem and emptied in destroyItem, so it holds the fragment currently
     * attached at each position, including fragments the manager restored.
     */
    private final SparseArray<Fragment> registeredFragments = new SparseArray<>();

    private final Resources resources;

    private BudgetFragment budgetFragment;
    private ExpansesFragment expansesFragment;
    private List<IndividualBudget> budgets;
    private int studentId = 0;

    public BudgetTabPagerAdapter(Resources resources, FragmentManager fm, List<IndividualBudget> budgets, int studentId) {
        super(fm);
        this.studentId = studentId;
        this.resources = resources;
        this.budgets = budgets;

    }

    /**
     * Only set when getItem(0) runs; a fragment restored from saved state is not created through
     * getItem, so this can be null or stale while getRegisteredFragment(0) has the live one.
     */
    public BudgetFragment getBudgetFragment() {
        return budgetFragment;
    }

    public ExpansesFragment getExpansesFragment() {
        return expansesFragment;
    }

    @Override
    public Fragment getItem(int position) {

        Fragment fragment = null;
        switch (position) {
            case 0:
                budgetFragment = BudgetFragment.newInstance(this.budgets, studentId);
                fragment = budgetFragment;
                break;

            case 1:
                expansesFragment = ExpansesFragment.newInstance(budgets);
                fragment = expansesFragment;
                break;
        }
        return fragment;
    }

    @Override
    public int getCount() {
        return 2;
    }

    @Override
    public int getItemPosition(Object object) {
        // Every page counts as changed, so each notifyDataSetChanged recreates both tabs with the
        // current budgets.
        return POSITION_NONE;
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {

        // The superclass returns a restored or existing fragment, or else calls getItem, before it
        // is recorded here.
        Fragment fragment = (Fragment) super.instantiateItem(container, position);
        registeredFragments.put(position, fragment);
        return fragment;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        registeredFragments.remove(position);
        super.destroyItem(container, position, object);
    }

    public Fragment getRegisteredFragment(int position) {
        return registeredFragments.get(position);
    }

    @Override
    public CharSequence getPageTitle(int position) {

        switch (position) {
            case 0:
                return "Budget";

            case 1:
                return "Expenses";
        }
        return null;
    }

    /**
     * Only replaces the reference; pages already created keep the old list until
     * notifyDataSetChanged makes getItem run again.
     */
    public void setData(List<IndividualBudget> mBudgetList) {

        this.budgets = mBudgetList;
    }
}
