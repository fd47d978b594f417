/*
 * Shows a list of tasks grouped by student: one row per distinct student, each with that student's
 * name, photo and a nested TaskAdapter holding their tasks. The constructor sorts the given list
 * in place so incomplete tasks come first. getItemCount derives the distinct student ids in order
 * of first appearance, and each bind picks that student's tasks out of the same list. For STUDENT
 * users the name, photo and divider line are hidden, leaving just the tasks.
 */
package com.selmelia.app.ui.adapter.chores;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.appcompat.widget.AppCompatImageView;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.selmelia.app.R;
import com.selmelia.app.custom.CustomTextView;
import com.selmelia.app.custom.RoundedImageView;
import com.selmelia.app.model.chores.Todos;
import com.selmelia.app.utils.ImageUtils;
import com.selmelia.app.utils.OnAdapterClickListner;
import com.selmelia.app.utils.PreferenceHelper;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

public class Chores_Child_adapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    Context context;

    private List<Todos> todosList;
    OnAdapterClickListner onClickListener;

    private static final int StudentVIEW = 4;

    /**
     * Rebuilt by getItemCount and read by onBindViewHolder, which relies on RecyclerView having
     * asked for the count before binding.
     */
    List<Integer> student_ids = new ArrayList<>();

    public Chores_Child_adapter(Context context, List<Todos> todosList, OnAdapterClickListner onClickListener) {
        this.context = context;
        this.todosList = todosList;
        // Sorts the caller's list in place, so the list passed in is reordered too; false sorts
        // before true, which puts incomplete tasks first.
        Collections.sort(todosList, new Comparator<Todos>() {
            @Override
            public int compare(Todos lhs, Todos rhs) {
                return Boolean.compare(lhs.getCompleted(), rhs.getCompleted());
            }
        });
        this.onClickListener = onClickListener;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

        switch (viewType) {
            case StudentVIEW:
                return new StudentTypeViewHolder(LayoutInflater.from(parent.getContext())
                        .inflate(R.layout.item_chores_child_layout, parent, false));
        }

        return null;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        switch (holder.getItemViewType()) {
            case StudentVIEW:
                ((StudentTypeViewHolder) holder).bind(position, student_ids.get(position));
                break;
        }
    }

    // One row per distinct student in the task list
    @Override
    public int getItemCount() {
        // Recomputed on every call so the ids always match the current list; example: tasks for
        // students 3, 5, 3 give two rows, 3 then 5.
        student_ids.clear();
        for (Todos allTodos : todosList) {
            if (!student_ids.contains(allTodos.getStudentId())) {
                student_ids.add(allTodos.getStudentId());
            }
        }
        return student_ids.size();
    }

    @Override
    public int getItemViewType(int position) {
        return StudentVIEW;
    }


    private class StudentTypeViewHolder extends RecyclerView.ViewHolder {
        View item, line;
        private CustomTextView tv_student_name;
        RecyclerView rc_tsks;
        TaskAdapter taskAdapter;
        List<Todos> todos = new ArrayList<>();
        RoundedImageView iv_studnet;
        public Boolean show = true;
        public AppCompatImageView iv_show_student;

        StudentTypeViewHolder(View itemView) {
            super(itemView);
            item = itemView;
            iv_show_student = item.findViewById(R.id.iv_show_student);
            tv_student_name = item.findViewById(R.id.tv_student_name);
            iv_studnet = item.findViewById(R.id.iv_studnet);
            rc_tsks = item.findViewById(R.id.rc_tsks);
            line = item.findViewById(R.id.line);

        }

        void bind(int pos, int studentId) {
            todos.clear();
            for (Todos allTodos : todosList) {
                if (studentId == allTodos.getStudentId())
                    todos.add(allTodos);
            }
            if (todos.size() > 0) {
                // Name and photo come from the first matching task; the photo is loaded only when
                // an image URL is present.
                tv_student_name.setText(todos.get(0).getStudent().getName());
                if (todos.get(0).getStudent().getImageUrl() != null)
                    ImageUtils.displayUserImage(context, todos.get(0).getStudent().getImageUrl(), iv_studnet);
                taskAdapter = new TaskAdapter(false,context, todos, new OnAdapterClickListner() {
                    @Override
                    public void OnClickListner(int pos, Object o, View v) {

                    }
                });
            }
            rc_tsks.setLayoutManager(new LinearLayoutManager(context));
            rc_tsks.setHasFixedSize(true);

            rc_tsks.setAdapter(taskAdapter);

            // Students see only their tasks, without the student header and divider.
            if (PreferenceHelper.getInstance().getUser().getUserRole().equalsIgnoreCase("STUDENT")) {
                tv_student_name.setVisibility(View.GONE);
                iv_studnet.setVisibility(View.GONE);
                line.setVisibility(View.GONE);
            }
        }
    }

}
