package com.selmelia.app.ui.adapter.chores;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupMenu;

import androidx.appcompat.widget.AppCompatImageView;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.selmelia.app.R;
import com.selmelia.app.custom.CustomTextView;
import com.selmelia.app.model.chores.ChoreData;
import com.selmelia.app.model.chores.ChoreDetailModel;
import com.selmelia.app.model.chores.Todos;
import com.selmelia.app.model.params.FilesMedia;
import com.selmelia.app.ui.activity.chores.ChoresLandingActivity;
import com.selmelia.app.ui.activity.chores.Chores_Detail;
import com.selmelia.app.ui.activity.chores.CreateChoresActivity;
import com.selmelia.app.utils.AlertDialogUtils;
import com.selmelia.app.utils.DateTimeUtils;
import com.selmelia.app.utils.OnAdapterClickListner;
import com.selmelia.app.utils.PreferenceHelper;
import com.selmelia.app.utils.ResourceUtils;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

public class ChoreAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    Context context;
    private static final int RichTextEditor_Assignment_view = 0;
    private static final int RichTextEditor_DailyNoteView = 1;
    private static final int RichTextEditor_Notpad_view = 2;
    private static final int TasksVIEW = 3;
    private static final int FilewsVIEW = 4;


    OnAdapterClickListner onClickListener;
    /**
     * Backing list for the cards; the delete action removes from it in place, so it must be a
     * mutable list.
     */
    private List<ChoreData> choreData = new ArrayList<>();

    private int id;
    private ChoreDetailModel choreDetailModels;
    CustomTextView header_of_add_resources;


    /**
     * Keeps the caller's list reference rather than a copy, so removals made here are seen by the
     * host too.
     */
    public ChoreAdapter(Context context, List<ChoreData> choreData, OnAdapterClickListner onClickListener) {
        this.context = context;
        this.onClickListener = onClickListener;
        this.choreData = choreData;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        ((RichTextEditorTypeViewHolder) holder).bind(position, choreData.get(position),choreData);
    }

    @Override
    public int getItemCount() {
        return choreData.size();
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        switch (viewType) {
            case RichTextEditor_Assignment_view:
                return new RichTextEditorTypeViewHolder(LayoutInflater.from(parent.getContext())
                        .inflate(R.layout.rc_chores_view_layout, parent, false));

        }
        return null;
    }

    @Override
    public int getItemViewType(int position) {
        // Every row uses the same card layout, so onCreateViewHolder and bind only need the
        // RichTextEditor_Assignment_view case.
        return RichTextEditor_Assignment_view;
    }

    private class RichTextEditorTypeViewHolder extends RecyclerView.ViewHolder  {
        View item;
        private CustomTextView tv_ChoreTitle;
        private CustomTextView tv_chores_dates;
        RecyclerView rc_tasks;
        List<Todos> todosList;
        AppCompatImageView options;
        public AppCompatImageView iv_show_student;

        /**
         * Tasks handed to the nested adapter, cleared and refilled on each bind and on each arrow
         * tap.
         */
        List<Todos> subList = new ArrayList<>();

        /**
         * Distinct student ids in the order their first task appears after sorting; this order
         * decides whose tasks fill the collapsed view.
         */
        List<Integer> student_ids = new ArrayList<>();

        RichTextEditorTypeViewHolder(View item) {
            super(item);
            this.item = item;
            rc_tasks = item.findViewById(R.id.rc_tasks);
            iv_show_student = item.findViewById(R.id.iv_show_student);
            tv_ChoreTitle = item.findViewById(R.id.tv_ChoreTitle);
            tv_chores_dates = item.findViewById(R.id.tv_chores_dates);
            options = item.findViewById(R.id.imgMoreAddGrade);
        }

        void bind(int pos, ChoreData choreData, List<ChoreData> choreDatalist) {
            if (getItemViewType() == RichTextEditor_Assignment_view) {

                tv_ChoreTitle.setText(choreData.getTitle());

                todosList = choreData.getMetaData() != null ? choreData.getMetaData().getTodos() : null;
                student_ids.clear();

                if (todosList != null) {
                // Sorts the chore's own list in place; Boolean.compare puts false before true, so
                // incomplete tasks come first, and because the sort is stable, tasks with the same
                // status keep their relative order.
                Collections.sort(todosList, new Comparator<Todos>() {
                    @Override
                    public int compare(Todos lhs, Todos rhs) {
                        return Boolean.compare(lhs.getCompleted(), rhs.getCompleted());
                    }
                });

                // Example: tasks for students 7, 7, 9, 7 give student_ids [7, 9].
                for (Todos allTodos : todosList) {
                    if (!student_ids.contains(allTodos.getStudentId())) {
                        student_ids.add(allTodos.getStudentId());
                    }
                }
                }



                // An all-day event within one day shows only its start date plus the all-day
                // label, an all-day event spanning several days shows start and end dates, and
                // anything else shows both dates with times.
                if (DateTimeUtils.isAllDayEvent(context,choreData.getStartDate(),choreData.getEndDate())&&
                        DateTimeUtils.isSameDayEvent(choreData.getStartDate(),choreData.getEndDate())){
                    tv_chores_dates.setText(DateTimeUtils.getConvertedLocaltoUTCDateMMMDDYYYYformat(choreData.getStartDate())+" ("+ context.getResources().getString(R.string.all_day)+")");
                }else if(DateTimeUtils.isAllDayEvent(context,choreData.getStartDate(),choreData.getEndDate())){
                    tv_chores_dates.setText(DateTimeUtils.getConvertedLocaltoUTCDateMMMDDYYYYformat(choreData.getStartDate())+" - "+DateTimeUtils.getConvertedLocaltoUTCDateMMMDDYYYYformat(choreData.getEndDate()));
                }else{
                    tv_chores_dates.setText(DateTimeUtils.getDisplayCalenderDateTimeMMMDDYYYYHHMMA(choreData.getStartDate())+" - "+DateTimeUtils.getDisplayCalenderDateTimeMMMDDYYYYHHMMA(choreData.getEndDate()));
                }


                if (choreData.getMetaData() != null && choreData.getMetaData().getTodos() != null) {
                    {
                        subList.clear();
                        // Collapsed chores show at most four tasks, taken student by student
                        if (todosList != null && !choreData.isExpand()) {
                            // With four or fewer tasks nothing would be hidden, so the arrow is
                            // removed and the full list is shown even while collapsed.
                            if (todosList.size() > 4) {
                                iv_show_student.setVisibility(View.VISIBLE);
                                iv_show_student.setRotation(0);

                                // Walks students in student_ids order and takes each one's tasks
                                // until four are collected; example: student 7 with three tasks
                                // and student 9 with two give 7's three tasks and then 9's first,
                                // where the inner break stops at the fourth task and the outer
                                // break skips any remaining students.
                                for (Integer studentId : student_ids) {
                                    for (Todos temp : todosList) {
                                        if (temp.getStudentId() == studentId)
                                            subList.add(temp);

                                        if (subList.size() >= 4)
                                            break;
                                    }
                                    // Needed in addition to the inner break, which only leaves the
                                    // loop over tasks.
                                    if (subList.size() >= 4)
                                        break;
                                }
                            } else {
                                iv_show_student.setVisibility(View.GONE);
                                subList.addAll(todosList);
                            }
                        } else {
                            // Expanded state shows every task with the arrow turned to 180; the
                            // arrow stays visible only when there are more than four tasks to
                            // collapse back to.
                            iv_show_student.setVisibility(todosList.size() > 4 ? View.VISIBLE : View.GONE);
                            iv_show_student.setRotation(180);
                            subList.addAll(todosList);
                        }
                    }

                    // A new child adapter is created on each bind; it sorts subList again and
                    // groups it by student.
                    Chores_Child_adapter child_adapter =
                            new Chores_Child_adapter(context, subList,
                                    new OnAdapterClickListner() {
                                        @Override
                                        public void OnClickListner(int pos, Object o, View v) {


                                        }
                                    });
                    rc_tasks.setHasFixedSize(true);
                    rc_tasks.setLayoutManager(new LinearLayoutManager(context));
                    rc_tasks.setAdapter(child_adapter);
                }
            }

            // The expanded flag is stored on ChoreData, not on the holder, so a later bind of the
            // same chore takes the same branch above. A rotation of 180 marks expanded and 0 marks
            // collapsed.
            // A tap on the chore opens its details.
            item.setOnClickListener(v -> context.startActivity(new Intent(context, Chores_Detail.class).putExtra("intent_data", choreData.getEntityId())));

            // Toggles between the two states, updating the flag on the ChoreData and rebuilding
            // subList with the same four-task rule used in bind; the arrow animates to its new
            // angle instead of jumping.
            iv_show_student.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (choreData.isExpand()) {
                        iv_show_student.animate().rotation(0).start();
                        choreData.setExpand(false);
                        // subList is the same list object the current child adapter holds, so it
                        // is cleared before refilling, and a new child adapter is then set so the
                        // nested list regroups by student.
                        subList.clear();
                        for (Integer studentId : student_ids) {
                            for (Todos temp : todosList) {
                                if (temp.getStudentId() == studentId)
                                    subList.add(temp);

                                if (subList.size() >= 4)
                                    break;
                            }
                            if (subList.size() >= 4)
                                break;
                        }


                        Chores_Child_adapter child_adapter =
                                new Chores_Child_adapter(context, subList,
                                        new OnAdapterClickListner() {
                                            @Override
                                            public void OnClickListner(int pos, Object o, View v) {

                                            }
                                        });


                        rc_tasks.setHasFixedSize(true);
                        rc_tasks.setLayoutManager(new LinearLayoutManager(context));
                        rc_tasks.setAdapter(child_adapter);
                    }
                    else {
                        iv_show_student.animate().rotation(180).start();
                        choreData.setExpand(true);
                        subList.clear();
                        subList.addAll(todosList);
                        Chores_Child_adapter child_adapter =
                                new Chores_Child_adapter(context, subList,
                                        new OnAdapterClickListner() {
                                            @Override
                                            public void OnClickListner(int pos, Object o, View v) {

                                            }
                                        });
                        rc_tasks.setHasFixedSize(true);
                        rc_tasks.setLayoutManager(new LinearLayoutManager(context));
                        rc_tasks.setAdapter(child_adapter);
                    }
                }
            });

            // The overflow button opens a popup with the chore's actions.
            options.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    final FilesMedia filesMedia = (FilesMedia) view.getTag();
                    PopupMenu popup = new PopupMenu(context.getApplicationContext(), options);
                    // HELPER users get menu_view_edit_delete_helper; every other role gets
                    // menu_view_edit_delete.
                    if (PreferenceHelper.getInstance().getUserRole().equals("HELPER")) {
                        popup.getMenuInflater().inflate(R.menu.menu_view_edit_delete_helper, popup.getMenu());
                    } else {
                        popup.getMenuInflater().inflate(R.menu.menu_view_edit_delete, popup.getMenu());
                    }
                    popup.getMenu().getItem(1);
                    popup.setOnMenuItemClickListener(new PopupMenu.OnMenuItemClickListener() {
                        public boolean onMenuItemClick(MenuItem item) {
                            switch (item.getItemId()) {
                                // Edit opens CreateChoresActivity with the chore's entity id and
                                // first occurrence as extras.
                                case R.id.assignmentEdit:
                                    Intent editChores = new Intent(context, CreateChoresActivity.class);
                                    editChores.putExtra("intent_data", choreData.getEntityId());
                                    editChores.putExtra("firstoccurrence", choreData.getFirstOccurrence());
                                    context.startActivity(editChores);
                                    break;
                                case R.id.assignmentDelete:
                                    // Delete asks for confirmation first; choosing no leaves the
                                    // list unchanged.
                                    AlertDialogUtils.showDialogWithYesNoButton(context, ResourceUtils.getString(context, R.string.delete_dialog_msg),
                                            ResourceUtils.getString(context, R.string.yes),
                                            ResourceUtils.getString(context, R.string.no_), new AlertDialogUtils.PositiveNegativeCallback() {
                                                @Override
                                                public void onPositiveClick() {
                                                    // Removes the row at the position captured in bind,
                                                    // refreshes the whole list, then asks the host
                                                    // activity to delete the chore by entity id; the
                                                    // cast requires this adapter to be hosted by
                                                    // ChoresLandingActivity.
                                                    choreDatalist.remove(pos);
                                                    notifyDataSetChanged();
                                                    ((ChoresLandingActivity) context).deleteAppointmentFuture(choreData.getEntityId(), 0, false);
                                                    // Shows the empty-state view once the last chore has
                                                    // been removed and hides it while any remain.
                                                    if (choreDatalist.size()>0){
                                                        ((ChoresLandingActivity) context).li_empty_chores.setVisibility(View.GONE);
                                                    }else
                                                        ((ChoresLandingActivity) context).li_empty_chores.setVisibility(View.VISIBLE);
                                                }

                                                @Override
                                                public void onNegativeClick() {

                                                }
                                            });
                                    break;
                                default:
                                    break;
                            }
                            // Returning false reports the menu click as not consumed.
                            return false;
                        }
                    });
                    popup.show();
                }
            });

            // Students and helpers get no edit or delete actions, so the overflow button is hidden
            // for them.
            if (PreferenceHelper.getInstance().getUser().getUserRole().equalsIgnoreCase("STUDENT") ||
                    PreferenceHelper.getInstance().getUser().getUserRole().equalsIgnoreCase("HELPER")) {
                options.setVisibility(View.GONE);

            }


        }
    }


    /**
     * Fades a view in over ANIMATION_DURATION milliseconds; setListener(null) removes a listener a
     * previous hideMenu left on the view's animator, so it does not run for this fade-in.
     */
    public void showMenu(final View view) {
        view.setVisibility(View.VISIBLE);

        view.animate().alpha(1f).setDuration(ANIMATION_DURATION).setListener(null);
    }

    /**
     * Fade length in milliseconds, shared by showMenu and hideMenu.
     */
    private final int ANIMATION_DURATION = 300;

    /**
     * Fades a view out and sets it to GONE only once the fade has ended, so it keeps its place in
     * the layout while it disappears.
     */
    private void hideMenu(final View view) {
        view.animate().alpha(0f).setDuration(ANIMATION_DURATION).setListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                view.setVisibility(View.GONE);
            }
        });
    }
}
