/*
 * Supplies pager fragments in one of two modes chosen by the constructor and stored in
 * Coming_from. Student mode (1) has two pages, both StudentEnrollmentFragment, titled from
 * R.array.User_info. Lesson mode (0) takes its page count from the position argument, and its
 * pages 0 to 4 are assignment view, notes, notepad assignments, resources and lesson files, titled
 * from R.array.lessons_tab. getItem and getPageTitle check the mode only for pages 0 and 1,
 * because student mode never reaches a higher page.
 */
package com.selmelia.app.ui.adapter;

import android.content.Context;
import android.util.Log;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentStatePagerAdapter;

import com.selmelia.app.R;
import com.selmelia.app.model.LessonPlanView;
import com.selmelia.app.model.Student;
import com.selmelia.app.ui.activity.lesson_calendar.ViewLessonActivity;
import com.selmelia.app.ui.fragment.AddResourcesLessonFragment;
import com.selmelia.app.ui.fragment.ViewNotesFragment;
import com.selmelia.app.ui.fragment.lesson_assignment.ShowAssignmentFragment;
import com.selmelia.app.ui.fragment.lesson_assignment.ShowLessonFilesFragment;
import com.selmelia.app.ui.fragment.lesson_assignment.ViewAssignmentFragment;
import com.selmelia.app.ui.fragment.studens.StudentEnrollmentFragment;

import java.util.List;

public class ViewLessonPagerAdapter extends FragmentStatePagerAdapter {

    public LessonPlanView plan;
    private Boolean isImport=false;
    private int size;
    private Context context;
    List<Student> students,helpers;
    private String mStrData;
    private int Coming_from=0;

    /**
     * Student mode always shows two pages, both built from the same student and helper lists.
     */
    public ViewLessonPagerAdapter(Context context, FragmentManager fragmentManager, List<Student> students, List<Student> helpers) {
        super(fragmentManager);
        this.context = context;
        this.students =students;
        this.helpers =helpers;
        Coming_from=1;
        this.size= 2;
        Log.d("Fdsf454sf", "adapter called => "+Coming_from+ "= >"+size);


    }

    /**
     * Lesson mode uses position as the page count; for example 3 shows pages 0 to 2 only, and the
     * files page at index 4 appears only when it is at least 5.
     */
    public ViewLessonPagerAdapter(ViewLessonActivity context, FragmentManager fragmentManager, LessonPlanView plan, String data, int position, Boolean isImport) {
        super(fragmentManager);
        Coming_from=0;
        this.context = context;
        this.size = position;
        this.plan = plan;
        mStrData = data;
        this.isImport = isImport;
    }

    @Override
    public Fragment getItem(int position) {
        // Pages 2 to 4 skip the mode check and read plan, which the lesson constructor sets;
        // student mode never asks for them, since its count is 2.
        switch (position) {
            case 0:
                if(Coming_from==0){
                    return ViewAssignmentFragment.newInstance(position, mStrData);
                }
                else {
                    return new StudentEnrollmentFragment(context, students, helpers);
                }

            case 1:
                if(Coming_from==0){
                    return ViewNotesFragment.newInstance(position, mStrData);
                    }
                else {
                    Log.d("Fdsf454sf", "adapter called open Frag");

                    return new StudentEnrollmentFragment(context, students, helpers);

                }
            case 2:
                return ShowAssignmentFragment.newInstance(plan.getNotepad(), "ViewLessonPagerAdapter", position);
            case 3:
                return AddResourcesLessonFragment.newInstance(plan, "ViewLessonPagerAdapter");
            case 4:
                return ShowLessonFilesFragment.newInstance(plan, isImport);
        }
        // Any position outside 0 to 4 returns null.
        return null;
    }

    @Override
    public int getCount() {
        Log.d("Fdsf454sf", "size => "+Coming_from+ "= >"+size);

        return size;
    }

    @Override
    public CharSequence getPageTitle(int position) {
        // Each title is the string-array entry at the page's own index, so lessons_tab needs at
        // least getCount() entries in lesson mode and User_info needs at least two in student
        // mode.
        switch (position) {
            case 0:
                if(Coming_from==0){
                    return context.getResources().getStringArray(R.array.lessons_tab)[position];
                }
                else {
                    return context.getResources().getStringArray(R.array.User_info)[position];
                }

            case 1:
                if(Coming_from==0){
                    return context.getResources().getStringArray(R.array.lessons_tab)[position];
                }
                else {
                    return context.getResources().getStringArray(R.array.User_info)[position];
                }
            case 2:
                return context.getResources().getStringArray(R.array.lessons_tab)[position];
            case 3:
                return context.getResources().getStringArray(R.array.lessons_tab)[position];
            case 4:
                return context.getResources().getStringArray(R.array.lessons_tab)[position];
        }
        return null;
    }
}
