/*
 * Supplies the fragment pages for viewing one assignment, with five or six tabs depending on
 * whether the ViewAssignment carries a nonzero student lesson plan id. The constructor fixes the
 * title list and the studentLessonPlanId flag, and getCount follows that list. getItem builds each
 * page from the shared viewAssignment and calenderDao. In the five-tab layout, instantiateItem and
 * destroyItem shift positions from 2 upward by one before passing them to the base class. That
 * makes getItem and registeredFragments see the six-tab numbering, while getRegisteredFragment
 * reads the map of attached fragments.
 */
package com.selmelia.app.ui.adapter;

import android.content.Context;
import android.util.SparseArray;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentStatePagerAdapter;

import com.selmelia.app.R;
import com.selmelia.app.model.CalenderDao;
import com.selmelia.app.model.ViewAssignment;
import com.selmelia.app.ui.fragment.AddResourcesFragment;
import com.selmelia.app.ui.fragment.assignment_view_fragment;
import com.selmelia.app.ui.fragment.lesson_assignment.ShowAssignmentFragment;
import com.selmelia.app.ui.fragment.lesson_assignment.ShowFilesFragment;
import com.selmelia.app.ui.fragment.lesson_assignment.ShowGradesFragment;
import com.selmelia.app.ui.viewmodel.ViewLessonPlanViewModel;

import java.util.ArrayList;

public class ViewLessonPlanPagerAdapter extends FragmentStatePagerAdapter {

    private static final String TAG = "ViewLessonPlanPagerAdapter";
    private Context context;

    /**
     * Tab titles in display order; its size is the page count, five or six entries.
     */
    private ArrayList<String> pageTitle = new ArrayList<>();
    /**
     * Fragments currently instantiated, keyed by the possibly shifted position from
     * instantiateItem and removed again in destroyItem.
     */
    private SparseArray<Fragment> registeredFragments = new SparseArray<>();

    private ViewAssignment viewAssignment;
    private CalenderDao calenderDao;
    private ViewLessonPlanViewModel mViewModel;

    /**
     * Holds the position getItem had when it last built a files page; through instantiateItem that
     * is 3 in either layout, and it stays 0 until then.
     */
    public int filesPosition;
    /**
     * A flag, not the id itself: 1 when the assignment's student lesson plan id is nonzero, else
     * 0; getItem branches on it.
     */
    private int studentLessonPlanId = 0;

    public ViewLessonPlanPagerAdapter(FragmentManager fm, ViewAssignment viewAssignment,
                                      ViewLessonPlanViewModel mViewModel,
                                      CalenderDao calenderDao,
                                      Context context) {
        super(fm);
        this.viewAssignment = viewAssignment;
        this.context = context;
        this.calenderDao = calenderDao;
        this.mViewModel = mViewModel;
        // A zero id gives five tabs without a notepad page; any other id adds notepad as the third
        // tab, for six.
        if (viewAssignment.getStudentLessonPlanId() == 0) {
            pageTitle.add(context.getResources().getString(R.string.assignment));
            pageTitle.add(context.getResources().getString(R.string.notes));
            pageTitle.add(context.getResources().getString(R.string.files));
            pageTitle.add(context.getResources().getString(R.string.resources));
            pageTitle.add(context.getResources().getString(R.string.grading));

        } else {
            studentLessonPlanId =1;
            pageTitle.add(context.getResources().getString(R.string.assignment));
            pageTitle.add(context.getResources().getString(R.string.notes));
            pageTitle.add(context.getResources().getString(R.string.notepad));
            pageTitle.add(context.getResources().getString(R.string.files));
            pageTitle.add(context.getResources().getString(R.string.resources));
            pageTitle.add(context.getResources().getString(R.string.grading));
        }
    }

    @Override
    public Fragment getItem(int position) {
        // Positions follow the six-tab numbering; in the five-tab layout instantiateItem has
        // already shifted them, so tab 2 (files) arrives as 3, tab 3 as 4 and tab 4 (grading) as
        // 5.
        switch (position) {
            case 0:
                // With a student lesson plan, assignment_view_fragment also receives calenderDao
                // and the whole viewAssignment; otherwise ShowAssignmentFragment gets only the
                // title text and position.
                if (studentLessonPlanId == 1) {
                    return assignment_view_fragment.newInstance(viewAssignment.getTitle() , "ViewAppointment" , 0 , calenderDao , viewAssignment );
                }
                else {
                    return ShowAssignmentFragment.newInstance(viewAssignment.getTitle(), "ViewAppointment", position);
                }

            case 1:

                if (studentLessonPlanId == 1 ) {
                    return assignment_view_fragment.newInstance(viewAssignment.getNoteTitle() , "ViewAppointment" , 1 , calenderDao , viewAssignment );
                }
                else {
                    return ShowAssignmentFragment.newInstance(viewAssignment.getNoteTitle(), "ViewAppointment", 1);
                }

            case 2:
                if (studentLessonPlanId == 0) {
                    filesPosition = position;
                    return ShowFilesFragment.newInstance(viewAssignment.getMedia(), viewAssignment.getId(), false);
                }
                else{
                    String notePad = "";
                    // Notepad text comes from the lesson if present, else from the student lesson,
                    // else stays empty; the null checks keep a missing lesson from failing here.
                    if (viewAssignment != null && viewAssignment.getLesson() != null){
                        notePad = viewAssignment.getLesson().getNotePad();
                    } else if (viewAssignment != null && viewAssignment.getStudentLesson() != null){
                        notePad = viewAssignment.getStudentLesson().getNotepad();
                    }
                    if (studentLessonPlanId == 1) {
                        return assignment_view_fragment.newInstance(notePad, "ViewAppointment", 2 , calenderDao , viewAssignment);
                    }
                    else{
                        return ShowAssignmentFragment.newInstance(notePad, "ViewAppointment", position);
                    }
                }
            case 3:
                filesPosition = position;
                return ShowFilesFragment.newInstance(viewAssignment.getMedia(), viewAssignment.getId(), false);
            case 4:
                return AddResourcesFragment.newInstance(viewAssignment);
            case 5:
                return ShowGradesFragment.newInstance(viewAssignment, calenderDao);
            // Any position past 5 yields null.
            default:
                return null;
        }
    }

    @Override
    public int getCount() {
        return pageTitle.size();
    }

    @Nullable
    @Override
    public CharSequence getPageTitle(int position) {
        // Titles are read by position with no shift, which lines up because the five-entry list
        // has no notepad title: tab 2 is titled files while its fragment is keyed 3. Positions
        // outside 0 to 5 return null.
        switch (position) {
            case 0:
                return pageTitle.get(0);
            case 1:
                return pageTitle.get(1);
            case 2:
                return pageTitle.get(2);
            case 3:
                return pageTitle.get(3);
            case 4:
                return pageTitle.get(4);
            case 5:
                return pageTitle.get(5);
        }
        return null;
    }

    @NonNull
    @Override
    public Object instantiateItem(@NonNull ViewGroup container, int position) {
        // Without the notepad page, positions from 2 on map to the next item
        if (viewAssignment.getStudentLessonPlanId() == 0 && position >= 2){
            position = position + 1;
        }
        // The base class calls getItem with this shifted position when it has no fragment for it
        // yet, so the shift decides which page appears.
        Fragment fragment = (Fragment) super.instantiateItem(container, position);
        // Stored under the shifted key, so callers of getRegisteredFragment must use it too: in
        // the five-tab layout the files page sits under 3, not 2.
        registeredFragments.put(position, fragment);
        return fragment;
    }

    @Override
    public void destroyItem(@NonNull ViewGroup container, int position, @NonNull Object object) {
        // Same shift as instantiateItem, so the key removed and the position given to the base
        // class match those used when the page was added.
        if (viewAssignment.getStudentLessonPlanId() == 0 && position >= 2){
            position = position + 1;
        }
        registeredFragments.remove(position);
        super.destroyItem(container, position, object);
    }

    public Fragment getRegisteredFragment(int position) {
        // Returns null when no fragment is registered at that position.
        return registeredFragments.get(position);
    }
}
