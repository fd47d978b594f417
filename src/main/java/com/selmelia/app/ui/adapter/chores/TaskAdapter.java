/*
 * Binds chore to-do items to rows with an editable title, a check box and a remove icon, and picks
 * its behavior by which activity the context is. On ChoresLandingActivity rows act on the list's
 * own objects; elsewhere each bind works on a Gson round-trip copy that reaches the list only
 * through set calls in the listeners. A check strikes the title through, marks the item completed
 * and, on the landing, dashboard or calendar screen, sends it through that screen's view model
 * before the click listener hears of it. Where titles are editable, as in create mode, typed edits
 * update title and oldTitle while a field has focus, and the cross removes a row.
 */
package com.selmelia.app.ui.adapter.chores;

import android.content.Context;
import android.text.Editable;
import android.text.Html;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.LinearLayout;

import androidx.appcompat.widget.AppCompatImageView;
import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.Gson;
import com.selmelia.app.R;
import com.selmelia.app.custom.CustomEditText;
import com.selmelia.app.model.chores.Todos;
import com.selmelia.app.ui.activity.chores.ChoresLandingActivity;
import com.selmelia.app.ui.activity.chores.Chores_Detail;
import com.selmelia.app.ui.activity.chores.CreateChoresActivity;
import com.selmelia.app.ui.activity.dashboard.DashBoardActivity;
import com.selmelia.app.ui.activity.lesson_calendar.CalenderActivity;
import com.selmelia.app.utils.OnAdapterClickListner;

import java.util.List;

public class TaskAdapter extends RecyclerView.Adapter<TaskAdapter.MediaViewHoler> {
    Context context;
    OnAdapterClickListner onClickListener;
    int max_size;
    /**
     * Shared by every row: it holds the focus state last reported by any row's title field, and
     * the text watchers write edits into the list only while it is true.
     */
    Boolean focus = false;
    boolean click_on_item = false;
    Boolean ComingFrom;
    private List<Todos> todos;

    public TaskAdapter(Boolean comingFrom, Context context, List<Todos> todos, OnAdapterClickListner onClickListener) {
        this.context = context;
        this.todos = todos;
        ComingFrom = comingFrom;
        this.onClickListener = onClickListener;

    }


    @Override
    public MediaViewHoler onCreateViewHolder(ViewGroup parent, int viewType) {
        // Inflated with no parent, so the row's root layout attributes are not turned into
        // RecyclerView layout params.
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_for_chore_task, null, false);
        return new MediaViewHoler(view.getRootView());
    }

    @Override
    public void onBindViewHolder(MediaViewHoler holder, int position) {

        Todos todo;

        // A recycled holder still carries the watcher from its previous bind; removing it first
        // keeps the setText calls below from feeding the new text to the old row's item.
        if (holder.textWatcher != null) {
            holder.tv_task.removeTextChangedListener(holder.textWatcher);
        }

        // Outside the landing screen, work on a copy so edits don't touch the list until confirmed
        if (context instanceof ChoresLandingActivity) {
            todo = todos.get(position);
        } else {
            Gson gson = new Gson();
            String json = gson.toJson(todos.get(position));
            todo = gson.fromJson(json, Todos.class);
        }


        // In create mode every row shows the plain title, unchecked, with the divider line
        // visible, whatever its completed flag.
        if (context instanceof CreateChoresActivity) {
            holder.tv_task.setTextColor(context.getResources().getColor(R.color.txt_header_color));
            holder.tv_task.setText(todo.getTitle());
            holder.cb_task.setChecked(false);
            holder.line.setVisibility(View.VISIBLE);
        } else {
            // Completed items are struck through with a del tag; htmlEncode escapes the title
            // first, so a title like "Soap & <b>" is shown literally instead of being parsed as
            // markup.
            if (todo.getCompleted()) {
                holder.tv_task.setText(Html.fromHtml("<del>" + TextUtils.htmlEncode(todo.getTitle()) + "</del>"));
                holder.cb_task.setChecked(true);
                holder.tv_task.setTextColor(context.getResources().getColor(R.color.light_gray_color));
            } else {
                holder.tv_task.setTextColor(context.getResources().getColor(R.color.txt_header_color));
                holder.tv_task.setText(todo.getTitle());
                holder.cb_task.setChecked(false);
            }
            holder.line.setVisibility(View.GONE);
        }

        if (context instanceof CreateChoresActivity) {
            holder.iv_cross_task.setVisibility(View.VISIBLE);
        } else {
            holder.iv_cross_task.setVisibility(View.GONE);
        }

        holder.bind(position, todo, onClickListener);

    }

    @Override
    public int getItemCount() {

        return todos.size();
    }

    public class MediaViewHoler extends RecyclerView.ViewHolder {
        CustomEditText tv_task;
        CheckBox cb_task;
        AppCompatImageView iv_cross_task;
        LinearLayout ll_bulits;
        View line;
        TextWatcher textWatcher;

        public MediaViewHoler(View itemView) {
            super(itemView);
            tv_task = (CustomEditText) itemView.findViewById(R.id.tv_task);
            cb_task = (CheckBox) itemView.findViewById(R.id.cb_task);
            iv_cross_task = (AppCompatImageView) itemView.findViewById(R.id.iv_cross_task);
            line = itemView.findViewById(R.id.line);
        }

        /**
         * Attaches the row's listeners. It reads the item again from the list by pos, on the same
         * landing-or-copy rule as onBindViewHolder, and the listeners capture that object and pos,
         * which stay fixed until the next bind.
         */
        public void bind(int pos, Todos tsk, OnAdapterClickListner onAdapterClickListner) {


            Todos todos;

            if (context instanceof ChoresLandingActivity) {
                todos = TaskAdapter.this.todos.get(pos);
            } else {
                Gson gson = new Gson();
                String json = gson.toJson(TaskAdapter.this.todos.get(pos));
                todos = gson.fromJson(json, Todos.class);
            }

            // The tag keeps the original title to detect edits
            tv_task.setTag(todos.getTitle());
            Todos todo = todos;
            cb_task.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Checking wraps the current text in del to strike it; unchecking calls
                    // setText with getText().toString(), which drops the strike-through span and
                    // leaves plain text.
                    if (cb_task.isChecked()) {

                        tv_task.setText(Html.fromHtml("<del>" + TextUtils.htmlEncode(tv_task.getText().toString()) + "</del>"));
                        todo.setCompleted(true);
                        tv_task.setTextColor(context.getResources().getColor(R.color.light_gray_color));
                        TaskAdapter.this.todos.set(pos, todo);

                    } else {
                        tv_task.setText(tv_task.getText().toString());
                        todo.setCompleted(false);
                        TaskAdapter.this.todos.set(pos, todo);
                        tv_task.setTextColor(context.getResources().getColor(R.color.txt_header_color));
                    }

                    // The host screen's view model sends the new checked state for this item's id;
                    // create mode sends nothing here.
                    if (context instanceof ChoresLandingActivity) {
                        ((ChoresLandingActivity) context).mViewModel.callAPIOfChoresMark(todo.getId(), cb_task.isChecked());

                    } else if (context instanceof DashBoardActivity) {
                        ((DashBoardActivity) context).getDashboardViewModel().callAPIOfChoresMark(todo.getId(), cb_task.isChecked());


                    } else if (context instanceof CalenderActivity) {
                        ((CalenderActivity) context).getCalendarViewModel().callAPIOfChoresMark(todo.getId(), cb_task.isChecked());

                    }

                    // In create mode the item is written back at the holder's current layout
                    // position rather than the captured pos.
                    if (context instanceof CreateChoresActivity) {
                        todo.setCompleted(cb_task.isChecked());
                        TaskAdapter.this.todos.set(getLayoutPosition(), todo);
                    }
                    // The listener gets the captured pos, the updated item and the check box after
                    // every click.
                    onAdapterClickListner.OnClickListner(pos, todo, cb_task);
                }
            });

            textWatcher = new TextWatcher() {
                @Override
                public void beforeTextChanged(CharSequence s, int start, int count, int after) {

                }

                @Override
                public void onTextChanged(CharSequence s, int start, int before, int count) {
                }

                @Override
                public void afterTextChanged(Editable s) {

                    // Example: with the tag "Dishes", typing "dishes" clears oldTitle because the
                    // match ignores case, while typing "Dish" sets oldTitle to "Dishes"; the title
                    // itself is replaced either way.
                    if (focus) {
                        if (tv_task.getTag() != null && s.toString().equalsIgnoreCase(tv_task.getTag().toString())) {
                            todo.setOldTitle(null);
                        } else {
                            todo.setOldTitle(tv_task.getTag().toString());
                        }

                        todo.setTitle(s.toString());
                        TaskAdapter.this.todos.set(getLayoutPosition(), todo);

                    }
                }
            };
            tv_task.addTextChangedListener(textWatcher);

            iv_cross_task.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    // Removal uses the live layout position; the full rebind afterwards refreshes
                    // the pos every other row captured, which a removal would otherwise leave off
                    // by one.
                    TaskAdapter.this.todos.remove(getLayoutPosition());
                    if (context instanceof CreateChoresActivity) {
                        ((CreateChoresActivity) context).todoRemoved.add(todo);
                    }
                    TaskAdapter.this.notifyDataSetChanged();

                }
            });

            tv_task.setOnFocusChangeListener(new View.OnFocusChangeListener() {
                @Override
                public void onFocusChange(View v, boolean hasFocus) {
                    focus = hasFocus;
                }
            });

            // Titles are editable only on screens other than these four, such as the create
            // screen, where the check box is also hidden.
            if (context instanceof ChoresLandingActivity || context instanceof Chores_Detail || context instanceof CalenderActivity || context instanceof DashBoardActivity) {
                tv_task.setEnabled(false);
            } else {
                tv_task.setEnabled(true);
            }

            if (context instanceof CreateChoresActivity) {
                cb_task.setVisibility(View.GONE);
            }

        }
    }

}
