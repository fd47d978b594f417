/*
 * Serves several tab sets from one adapter, with mType choosing which fragments getItem builds,
 * how many pages getCount reports and which string array getPageTitle reads. Each constructor
 * stores mType and the context plus at most one data source: a LessonPlanRequest, a LessonPlanView
 * or a string handed to the fragments. While building pages, getItem records the positions of the
 * notepad, resources and files pages and keeps the assignment and notes fragments it creates,
 * which callers reach through the getters. instantiateItem and destroyItem keep
 * registeredFragments in step with the pages the base class has attached.
 */
package com.selmelia.app.ui.adapter;

import android.content.Context;
import android.util.SparseArray;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentStatePagerAdapter;

import com.selmelia.app.R;
import com.selmelia.app.model.LessonPlanRequest;
import com.selmelia.app.model.LessonPlanView;
import com.selmelia.app.model.params.FilesMedia;
import com.selmelia.app.ui.fragment.AddResourcesLessonFragment;
import com.selmelia.app.ui.fragment.ViewNotesFragment;
import com.selmelia.app.ui.fragment.lesson_assignment.AssignmentFragment;
import com.selmelia.app.ui.fragment.lesson_assignment.LessonAssignFragment;
import com.selmelia.app.ui.fragment.lesson_assignment.LessonAssignNewFragment;
import com.selmelia.app.ui.fragment.lesson_assignment.NotepadEditTextFragment;
import com.selmelia.app.ui.fragment.lesson_assignment.NotesFragment;
import com.selmelia.app.ui.fragment.lesson_assignment.ShowFilesFragment;
import com.selmelia.app.ui.fragment.lesson_assignment.ViewAssignmentFragment;
import com.selmelia.app.ui.fragment.studens.StudentProfileFragment;

import java.util.ArrayList;

public class ViewPagerAdapter extends FragmentStatePagerAdapter {
    private static final String TAG = "ViewPagerAdapter";
    /**
     * Position at which getItem last built a files page, 0 until then; the notepad and resources
     * fields below work the same way.
     */
    private int filesPosition;
    private int filesNotepadPosition;
    private int filesResourcesPosition;

    /**
     * Kept only when mType is 2 and getItem creates them at positions 0 and 1; null before that.
     */
    private AssignmentFragment assignFragObj;

    private NotesFragment notesFragObj;
    private SparseArray<Fragment> registeredFragments = new SparseArray<>();
    private Context mContext;
    /**
     * Selects the tab set: getCount and getPageTitle use student_profile for 0, lesson_assign for
     * 1, lessons_tab for 2 and 4, and lessons_tab counts but assignment_tab titles for 3. Any
     * other value falls back to student_profile.
     */
    private int mType;
    /**
     * Empty unless the String constructor is used; passed to the profile, lesson-assign and view
     * fragments.
     */
    private String mData = "";
    /**
     * Files list given to the files page when no LessonPlanView was supplied; being public,
     * callers can fill it before position 4 is built.
     */
    public ArrayList<FilesMedia> filesMedia = new ArrayList<>();
    private LessonPlanRequest lessonPlanRequest;

    /**
     * Set only by the LessonPlanView constructor; the case 4 branches of getItem read it without a
     * null check, so mType 4, and mType 3 from position 2 on, need that constructor.
     */
    private LessonPlanView mLessonData;

    /**
     * The four constructors differ only in which data source they store; the int argument becomes
     * mType in each.
     */
    public ViewPagerAdapter(Context mContext, FragmentManager childFragmentManager, int position) {
        super(childFragmentManager);
        mType = position;
        this.mContext = mContext;
    }

    public ViewPagerAdapter(Context mContext, FragmentManager childFragmentManager, int position,
                            LessonPlanRequest lessonPlanRequest) {
        super(childFragmentManager);
        mType = position;
        this.mContext = mContext;
        this.lessonPlanRequest = lessonPlanRequest;
    }

    public ViewPagerAdapter(Context mContext, FragmentManager childFragmentManager,
                            int position, LessonPlanView lessonPlanView) {
        super(childFragmentManager);
        mType = position;
        this.mContext = mContext;
        mLessonData = lessonPlanView;
    }

    public ViewPagerAdapter(Context mContext, FragmentManager childFragmentManager, int type,
                            String data) {
        super(childFragmentManager);
        mType = type;
        this.mContext = mContext;
        mData = data;
    }

    public NotesFragment getNotesFragObj() {
        return notesFragObj;
    }

    public AssignmentFragment getAssignFragObj() {
        return assignFragObj;
    }

    /**
     * Returns 0 if read before getItem has built the files page.
     */
    public int getFilesPosition() {
        return filesPosition;
    }

    public int getFilesNotepadPosition() {
        return filesNotepadPosition;
    }

    public int getFilesResourcesPosition() {
        return filesResourcesPosition;
    }

    // Cases deliberately fall through to the next group when no position matches
    @Override
    public Fragment getItem(int position){
        // Fall-through examples: mType 0 at position 1 skips the profile check and returns
        // LessonAssignNewFragment; mType 1 at position 3 matches nothing in its group and reaches
        // case 2, returning the resources page; mType 3 at position 4 passes case 3 and builds the
        // files page in case 4.
        switch (mType) {
            case 0:
            case 1:

                // Only mType 0 shows the profile at position 0; mType 1 goes on to the
                // LessonAssignFragment check below.
                if (mType == 0
                        && position == 0) {
                    return StudentProfileFragment.newInstance(position, mData);
                }

                if (position == 0) {
                    return LessonAssignFragment.newInstance(position, mData);
                } else if (position == 1){
                    return LessonAssignNewFragment.newInstance(position, mData);
                }

            case 2:
                if (position == 0) {
                    assignFragObj = AssignmentFragment.newInstance(position);
                    return assignFragObj;
                } else if (position == 1) {
                    notesFragObj = NotesFragment.newInstance(position, "CreateLEssonplan");
                    return notesFragObj;
                } else if (position == 2) {
                    filesNotepadPosition = position;
                    // Without a LessonPlanView the notepad starts from null instead of saved
                    // notepad text.
                    if (mLessonData == null) {
                        return NotepadEditTextFragment.newInstance(null, "EditLessonPlanner", position);
                    } else
                        return NotepadEditTextFragment.newInstance(mLessonData.getNotepad(), "EditLessonPlanner", position);
                } else if (position == 3) {
                    filesResourcesPosition = position;
                    // Without lesson data the resources page gets lessonPlanRequest, which is null
                    // unless the LessonPlanRequest constructor was used.
                    if (mLessonData == null) {
                        return new AddResourcesLessonFragment(lessonPlanRequest);
                    } else
                        return AddResourcesLessonFragment.newInstance(mLessonData, "EditLessonPlanner");
                } else if (position == 4) {
                    filesPosition = position;
                    // Without lesson data the files page shows the public filesMedia list with id
                    // 0.
                    if (mLessonData == null) {
                        return ShowFilesFragment.newInstance(filesMedia, 0, false);
                    } else
                        return ShowFilesFragment.newInstance(mLessonData.getMedia(), mLessonData.getId(), false);
                }

            case 3:
                if (position == 0) {
                    return ViewAssignmentFragment.newInstance(position, mData);
                } else if (position == 1) {
                    return ViewNotesFragment.newInstance(position, mData);
                }
            case 4:
                // Positions 0 and 1 have no branch here, so mType 4 drops them to the
                // StudentProfileFragment at the end.
                if (position == 2) {
                    filesNotepadPosition = position;
                    // Same pages as mType 2 with lesson data, except the notepad is tagged
                    // LessonPlanner instead of EditLessonPlanner.
                    return NotepadEditTextFragment.newInstance(mLessonData.getNotepad(),
                            "LessonPlanner", position);
                } else if (position == 3) {
                    filesResourcesPosition = position;
                    return AddResourcesLessonFragment.newInstance(mLessonData, "EditLessonPlanner");
                } else if (position == 4) {
                    filesPosition = position;
                    return ShowFilesFragment.newInstance(mLessonData.getMedia(), mLessonData.getId(),
                            false);
                }
            default:
                break;
        }
        // Fallback for every mType and position that no branch returned for, such as mType 4 at
        // positions 0 and 1 or any position past 4.
        return StudentProfileFragment.newInstance(position, mData);
    }

    @Override
    public int getCount() {
        // The count is the length of a string array, so adding entries to that array adds pages.
        switch (mType) {
            case 0:
                return mContext.getResources().getStringArray(R.array.student_profile).length;
            case 1:
                return mContext.getResources().getStringArray(R.array.lesson_assign).length;
            case 2:
                return mContext.getResources().getStringArray(R.array.lessons_tab).length;
            case 3:
            case 4:
                return mContext.getResources().getStringArray(R.array.lessons_tab).length;
            default:
                break;
        }
        return mContext.getResources().getStringArray(R.array.student_profile).length;
    }

    @Override
    public CharSequence getPageTitle(int i) {

        switch (mType) {
            case 0:
                // Indexes the array directly, so i must stay below its length.
                return mContext.getResources().getStringArray(R.array.student_profile)[i];

            case 1:
                return mContext.getResources().getStringArray(R.array.lesson_assign)[i];

            case 2:
            case 4:
                return mContext.getResources().getStringArray(R.array.lessons_tab)[i];

            case 3:
                return mContext.getResources().getStringArray(R.array.assignment_tab)[i];
            default:
                break;
        }
        return mContext.getResources().getStringArray(R.array.student_profile)[i];

    }

    @NonNull
    @Override
    public Object instantiateItem(@NonNull ViewGroup container, int position) {
        // The base class calls getItem only when no fragment exists for this position yet; either
        // way the result is recorded here.
        Fragment fragment = (Fragment) super.instantiateItem(container, position);
        registeredFragments.put(position, fragment);
        return fragment;
    }

    @Override
    public void destroyItem(@NonNull ViewGroup container, int position, @NonNull Object object) {
        // Removed before the base class destroys the page, so getRegisteredFragment stops
        // returning it.
        registeredFragments.remove(position);
        super.destroyItem(container, position, object);
    }

    public Fragment getRegisteredFragment(int position) {
        // Returns null for positions whose fragment is not currently attached.
        return registeredFragments.get(position);
    }
}
