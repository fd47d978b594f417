/*
 * Displays lesson plans grouped under courses in an expandable list, with one extra footer row
 * that asks for more data. Group rows come from the base adapter. Each child row shows a lesson's
 * name, its weeks, days and duration text, a public switch, a colour swatch and an options menu.
 * Most actions on a child row go to LessonPlanViewModel or open a screen for result from
 * LessonPlannerActivity. The footer sits at the index equal to the base adapter's count, so
 * getItemCount, getItemViewType, onCreateViewHolder and onBindViewHolder must all agree on that
 * position. The colour picker stores the picked group, child index and colour in adapter fields,
 * which setfillcolor and later child binds read.
 */
package com.selmelia.app.ui.adapter;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.PopupMenu;
import android.widget.ProgressBar;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.bottomsheet.BottomSheetDialog;
import com.google.gson.Gson;
import com.selmelia.app.App;
import com.selmelia.app.R;
import com.selmelia.app.model.Bottom_sheet_model;
import com.selmelia.app.model.CourseData;
import com.selmelia.app.model.LessonPlanView;
import com.selmelia.app.ui.activity.dashboard.ViewPagerTabActivity;
import com.selmelia.app.ui.activity.lesson_calendar.EditLessonPlanActivity;
import com.selmelia.app.ui.activity.lesson_calendar.LessonPlannerActivity;
import com.selmelia.app.ui.activity.lesson_calendar.ViewLessonActivity;
import com.selmelia.app.ui.view.Bottom_sheetColors_listner;
import com.selmelia.app.ui.viewholders.CourseViewHolder;
import com.selmelia.app.ui.viewholders.LessonViewHolder;
import com.selmelia.app.ui.viewmodel.LessonPlanViewModel;
import com.selmelia.app.utils.OnAdapterClickListner;
import com.selmelia.app.utils.PreferenceHelper;
import com.selmelia.app.utils.ValidationUtils;
import com.thoughtbot.expandablerecyclerview.ExpandableRecyclerViewAdapter;
import com.thoughtbot.expandablerecyclerview.models.ExpandableGroup;

import java.util.List;

/**
 * Child rows are bound from CourseData groups whose items are LessonPlanView objects; any other
 * group type fails the cast in onBindChildViewHolder and setfillcolor.
 */
public class CourseAdapter extends ExpandableRecyclerViewAdapter<CourseViewHolder, LessonViewHolder> {

    /**
     * Several handlers cast this context to LessonPlannerActivity to start screens for result, so
     * the adapter must be created with that activity for those actions to work.
     */
    private Context mContext;
    private LessonPlanViewModel mViewModel;
    OnAdapterClickListner onAdapterClickListner;
    /**
     * True when the list shows archived lessons; it switches the menu title between archive and
     * unarchive, and its negation is passed to archiveLesson.
     */
    private boolean isArchive;
    private boolean check_selected_status;
    private int selected_lesson_id;
    private int current_index;
    View view;
    /**
     * View type returned for the footer row; onCreateViewHolder intercepts it before the base
     * adapter sees it.
     */
    private int islast = 3;
    private boolean isBottomSheetOpen = false;
    private boolean isBottomSheetOpenFirstTime = false;
    /**
     * Colour code last chosen in the picker; null until the first pick.
     */
    String last_selected_color;
    /**
     * Flat position and child index of the row whose picker was last opened; -1 means no picker
     * has been opened yet, so every row shows its stored colour.
     */
    int last_flat_position = -1;
    int lastchildposition = -1;
    BottomSheetDialog bsd;
    /**
     * Group of the last opened picker; child binds compare it by reference, and it must be set
     * before setfillcolor runs.
     */
    ExpandableGroup selected_group;
    /**
     * Child index that setfillcolor uses to find the lesson whose colour it updates.
     */
    private int child_index_selected_index;

    public CourseAdapter(List<? extends ExpandableGroup> groups, Context context, LessonPlanViewModel viewModel, View my_view, boolean isArchive, OnAdapterClickListner onAdapterClickListner) {
        super(groups);
        this.view = my_view;
        this.mContext = context;
        this.mViewModel = viewModel;
        this.isArchive = isArchive;
        this.onAdapterClickListner = onAdapterClickListner;
    }

    /**
     * Applied to each row's itemView enabled state on every bind.
     */
    private boolean isAllEnable = true; //default is true

    /**
     * Footer state: showProgress shows the spinner and showLoadMore shows the tappable text; the
     * footer's click handler sets them to true and false.
     */
    private boolean showProgress = false;
    private boolean showLoadMore = true;


    /**
     * Only stores the flag; the footer shows the change the next time it is bound.
     */
    public void setShowLoadMore(boolean loadMore) {
        this.showLoadMore = loadMore;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        if (viewType == islast) {
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.row_load_more, parent, false);
            return new CourseAdapter.onLastViewHolder(view);

        } else {

            return super.onCreateViewHolder(parent, viewType);

        }
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        holder.itemView.setEnabled(isAllEnable);
        // The base count covers group rows plus the children of expanded groups, so the first
        // index past it is the footer. For example, two groups with one expanded to three lessons
        // give a base count of 5, and the footer is at position 5.
        if (position == super.getItemCount()) {
            ((CourseAdapter.onLastViewHolder) holder).onBind();
        } else {
            super.onBindViewHolder(holder, position);
        }
    }

    /**
     * Holds the footer row; it is an inner class so it can read and change the adapter's progress
     * and load-more flags.
     */
    public class onLastViewHolder extends RecyclerView.ViewHolder {

        private TextView txtLoadMore;
        private ProgressBar loadProgress;

        public onLastViewHolder(View itemView) {
            super(itemView);
            txtLoadMore = itemView.findViewById(R.id.tv_load);
            loadProgress = itemView.findViewById(R.id.load_progress);
        }

        public void onBind() {
            if (showProgress)
                loadProgress.setVisibility(View.VISIBLE);
            else
                loadProgress.setVisibility(View.GONE);

            if (showLoadMore)
                txtLoadMore.setVisibility(View.VISIBLE);
            else
                txtLoadMore.setVisibility(View.GONE);

            txtLoadMore.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // The flags are set as well as the views, so a later rebind of the footer
                    // keeps the loading state instead of showing the text again.
                    showProgress = true;
                    showLoadMore = false;
                    txtLoadMore.setVisibility(View.GONE);
                    loadProgress.setVisibility(View.VISIBLE);
                    // getItemCount here is the adapter's own, so subtracting one leaves the base
                    // row count without the footer.
                    mViewModel.callAPI(5, getItemCount() - 1);

                }
            });
        }

    }

    @Override
    public CourseViewHolder onCreateGroupViewHolder(ViewGroup parent, int viewType) {

        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.row_item_course, parent, false);
        return new CourseViewHolder(view);
    }

    @Override
    public LessonViewHolder onCreateChildViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.row_item_lesson, parent, false);
        return new LessonViewHolder(view, mContext);
    }

    @Override
    public void onBindChildViewHolder(final LessonViewHolder holder, final int flatPosition, final ExpandableGroup group, final int childIndex) {

        final LessonPlanView lessonPlanView = ((CourseData) group).getItems().get(childIndex);

        check_selected_status = false;
        holder.setLessonHeader(lessonPlanView.getName());

        if (lessonPlanView.isGroup()) {
            holder.getLessonType().setVisibility(View.VISIBLE);
            holder.setLessonType("Group Lesson");
        } else {
            holder.getLessonType().setVisibility(View.GONE);
        }

        // Duration must be "H:M" with numeric parts; a value with no colon or with non-digits
        // throws here. For "01:30", hours is 1 and minutes is 30, giving "hour" and "minutes",
        // because the plural suffix is added only for values above 1.
        String[] time = lessonPlanView.getDuration().split(":");
        int hours = Integer.parseInt(time[0]);
        int minutes = Integer.parseInt(time[1]);

        // Clearing the listener first stops setChecked on a recycled holder from firing the
        // previous row's listener and sending a status change.
        holder.getSwitchCompat().setOnCheckedChangeListener(null);
        holder.getSwitchCompat().setChecked(lessonPlanView.getPublic());

        // 23:59 marks an all-day lesson
        if (hours == 23 && minutes == 59) {
            // Weeks and days follow the same singular and plural rule; the all-day text leaves out
            // hours and minutes.
            String str = mContext.getResources().getString(R.string.lesson_plan_week_allday,
                    ValidationUtils.getValidString(String.valueOf(lessonPlanView.getWeeks())),
                    (lessonPlanView.getWeeks() > 1) ? "s" : "",
                    ValidationUtils.getValidString(String.valueOf(lessonPlanView.getDays())),
                    (lessonPlanView.getDays() > 1) ? "s" : "");
            holder.setLessonDetail(str);
        } else {
            String str = mContext.getResources().getString(R.string.lesson_plan_week_hrs_str,
                    ValidationUtils.getValidString(String.valueOf(lessonPlanView.getWeeks())),
                    (lessonPlanView.getWeeks() > 1) ? "s" : "",
                    ValidationUtils.getValidString(String.valueOf(lessonPlanView.getDays())),
                    (lessonPlanView.getDays() > 1) ? "s" : "",
                    hours, (hours > 1) ? "s" : "",
                    minutes, (minutes > 1) ? "s" : "");
            holder.setLessonDetail(str);
        }

        holder.setShareToggle(lessonPlanView.getParentId(), lessonPlanView.getUserId());
        holder.addStudentsAssignRow(lessonPlanView.getStudentsAssignLesson());

        String str_color = lessonPlanView.getColor();

        // Clears any tint left by the row this holder showed before, so a lesson with no stored
        // colour does not inherit it.
        if (holder.getSelec_color() != null) {
            holder.getSelec_color().getBackground().clearColorFilter();
        }

        // Colour precedence: the row matching the last picked group and child index shows
        // last_selected_color. Every other row shows its own stored colour. Color.parseColor
        // throws on a malformed string.
        if (lastchildposition != -1) {
            if (last_flat_position != -1) {
                if (selected_group == group && lastchildposition == childIndex) {
                    if (last_selected_color != null && !last_selected_color.isEmpty()) {
                        holder.getSelec_color().getBackground().setColorFilter(Color.parseColor(last_selected_color), PorterDuff.Mode.SRC_ATOP);

                    }
                } else {
                    if (str_color != null && !str_color.isEmpty()) {
                        holder.getSelec_color().getBackground().setColorFilter(Color.parseColor(str_color), PorterDuff.Mode.SRC_ATOP);
                    }

                }
            } else {
                if (str_color != null && !str_color.isEmpty()) {
                    if (holder.getSelec_color() != null) {
                        holder.getSelec_color().getBackground().setColorFilter(Color.parseColor(str_color), PorterDuff.Mode.SRC_ATOP);
                    }
                }
            }

        } else {
            if (str_color != null && !str_color.isEmpty()) {
                if (holder.getSelec_color() != null) {
                    holder.getSelec_color().getBackground().setColorFilter(Color.parseColor(str_color), PorterDuff.Mode.SRC_ATOP);
                }

            }
        }

        // Helpers see the menu and the switch only with EDIT permission, and neither with VIEW;
        // any other value leaves both as the recycled holder had them. For other roles only the
        // menu is made visible, and the switch keeps its current visibility.
        if ((PreferenceHelper.getInstance().getUser().getUserRole().equalsIgnoreCase("HELPER"))) {
            if (PreferenceHelper.getInstance().getUser().getRolePermission().getLesson() != null && PreferenceHelper.getInstance().getUser().getRolePermission().getLesson().equals("VIEW")) {
                holder.getmImgMore().setVisibility(View.GONE);
                holder.getSwitchCompat().setVisibility(View.GONE);
            } else if (PreferenceHelper.getInstance().getUser().getRolePermission().getLesson() != null && PreferenceHelper.getInstance().getUser().getRolePermission().getLesson().equals("EDIT")) {
                holder.getmImgMore().setVisibility(View.VISIBLE);
                holder.getSwitchCompat().setVisibility(View.VISIBLE);
            }
        } else holder.getmImgMore().setVisibility(View.VISIBLE);


        // Checking sends "Pending" and unchecking sends an empty status; the listener is attached
        // after setChecked, so binding alone sends nothing.
        holder.getSwitchCompat().setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean isChecked) {
                if (isChecked) {
                    mViewModel.callAPILessonChangeStatus(lessonPlanView, lessonPlanView.getId(), "Pending");
                } else {
                    mViewModel.callAPILessonChangeStatus(lessonPlanView, lessonPlanView.getId(), "");
                }
            }
        });

        holder.getmImgMore().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                PopupMenu popup = new PopupMenu(mContext, view);
                // Helpers get their own menu; other roles get the full menu, with the archive item
                // titled by the current list mode.
                if ((PreferenceHelper.getInstance().getUser().getUserRole().equalsIgnoreCase("HELPER"))) {
                    popup.getMenuInflater().inflate(R.menu.menu_view_lesson_helper, popup.getMenu());

                } else {
                    popup.getMenuInflater().inflate(R.menu.menu_view_lesson, popup.getMenu());

                    if (isArchive) {
                        popup.getMenu().findItem(R.id.archivelesson).setTitle(mContext.getResources().getString(R.string.unarchive));
                    } else {
                        popup.getMenu().findItem(R.id.archivelesson).setTitle(mContext.getResources().getString(R.string.archive));

                    }
                    popup.getMenu().findItem(R.id.archivelesson).setVisible(true);
                    popup.getMenu().findItem(R.id.copylesson).setVisible(true);
                }


                popup.setOnMenuItemClickListener(new PopupMenu.OnMenuItemClickListener() {
                    public boolean onMenuItemClick(MenuItem item) {
                        switch (item.getItemId()) {
                            case R.id.assignLesson: {
                                // The app-wide list of assigned students is cleared before the
                                // assign screen opens.
                                App.getInstance().getAssignStudents().clear();
                                // The lesson is passed as JSON. LessonPlannerActivity gets the
                                // result under request code 98; edit uses 99 and view uses 76.
                                Intent intent = new Intent(mContext, ViewPagerTabActivity.class);
                                intent.putExtra("intent_type", "1");
                                intent.putExtra("intent_data", new Gson().toJson(lessonPlanView).toString());
                                ((LessonPlannerActivity) mContext).startActivityForResult(intent, 98);
                                break;
                            }
                            case R.id.copylesson:
                                mViewModel.copyLesson(lessonPlanView);
                                break;
                            case R.id.archivelesson:
                                // Passes the opposite of the list mode, so archived lessons are
                                // unarchived and other lessons are archived.
                                mViewModel.archiveLesson(lessonPlanView, !isArchive);
                                break;
                            case R.id.lessonEdit:
                                Intent intent = new Intent(mContext, EditLessonPlanActivity.class);
                                intent.putExtra("intent_data", new Gson().toJson(lessonPlanView));
                                ((LessonPlannerActivity) mContext).startActivityForResult(intent, 99);
                                break;
                            case R.id.lessonDelete: {
                                // Delete confirmation: the radio choice selects mode 0 for the
                                // lesson alone or mode 1 for the lesson with its assignments.
                                Dialog dialog = new Dialog(mContext, R.style.CustomDialog);
                                dialog.setContentView(R.layout.custom_dialog);
                                dialog.getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                                Button cancel = (Button) dialog.findViewById(R.id.cancelButton);
                                Button delete = (Button) dialog.findViewById(R.id.deleteButton);
                                RadioGroup radioGroup = (RadioGroup) dialog.findViewById(R.id.radio);
                                cancel.setOnClickListener(new View.OnClickListener() {
                                    @Override
                                    public void onClick(View view) {
                                        int selectedId = radioGroup.getCheckedRadioButtonId();
                                        dialog.dismiss();
                                    }
                                });
                                delete.setOnClickListener(new View.OnClickListener() {
                                    @Override
                                    public void onClick(View view) {
                                        // With neither option checked, tapping delete does nothing
                                        // and the dialog stays open.
                                        int selectedId = radioGroup.getCheckedRadioButtonId();
                                        if (R.id.lessonOnly == selectedId) {
                                            mViewModel.onDeleteLesson(lessonPlanView, 0);
                                            dialog.dismiss();
                                        }

                                        if (R.id.lessonwithAssignment == selectedId) {
                                            mViewModel.onDeleteLesson(lessonPlanView, 1);
                                            dialog.dismiss();
                                        }
                                    }
                                });

                                dialog.show();
                                break;

                            }
                            case R.id.getLesson: {
                                // Without an export URL, one is requested from the view model;
                                // once the URL is present, it is shared as plain text through the
                                // system chooser.
                                if (lessonPlanView.getExportUrl() == null) {
                                    mViewModel.callAPILessonUrl(lessonPlanView, lessonPlanView.getId());

                                } else {
                                    Intent sharingIntent = new Intent(Intent.ACTION_SEND);
                                    sharingIntent.setType("text/plain");
                                    sharingIntent.putExtra(android.content.Intent.EXTRA_SUBJECT, "Share");
                                    sharingIntent.putExtra(android.content.Intent.EXTRA_TEXT, lessonPlanView.getExportUrl());
                                    mContext.startActivity(Intent.createChooser(sharingIntent, "Share via"));
                                }
                                break;

                            }

                        }
                        // Returning false does not mark the menu click as consumed.
                        return false;
                    }
                });

                popup.show();//showing popup menu
            }
        });

        holder.getSelec_color_lin().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (!isBottomSheetOpen) {
                    isBottomSheetOpen = true;
                } else isBottomSheetOpen = false;
                // Records which lesson, group and child the picker belongs to; these fields drive
                // the colour precedence on the next bind and choose the item that setfillcolor
                // updates.
                selected_lesson_id = lessonPlanView.getId();
                child_index_selected_index = childIndex;

                last_flat_position = flatPosition;
                lastchildposition = childIndex;
                selected_group = group;
                // A new bottom sheet is built on every tap and kept in bsd so the colour callbacks
                // can dismiss it.
                bsd = new BottomSheetDialog(mContext, R.style.CustomDialog);
                bsd.setContentView(R.layout.bottom_sheet_color_two);
                RecyclerView rc_colors_bs = bsd.findViewById(R.id.rc_colors_bottomsheet);
                RelativeLayout selec_color_lin_bs = bsd.findViewById(R.id.selec_color_lin_bs);
                rc_colors_bs.setAdapter(new BottomSheet_colors_adapter(mContext,
                        App.getInstance().getModelSheet(), new Bottom_sheetColors_listner() {
                    @Override
                    public void OnClickListner(int index, Object object, View view) {
                        Bottom_sheet_model onModelSheet = (Bottom_sheet_model) object;
                        // The picked colour is written into the local model and the list refreshed
                        // before the API call, so the swatch changes without waiting for the
                        // server.
                        last_selected_color = onModelSheet.getColor_Code();
                        setfillcolor();
                        bsd.dismiss();
                        mViewModel.callAPILessonChangeCOLOR(lessonPlanView, selected_lesson_id, last_selected_color);

                    }
                }));
                // Colours are laid out five per row.
                rc_colors_bs.setLayoutManager(new GridLayoutManager(mContext, 5));
                rc_colors_bs.setHasFixedSize(true);
                bsd.show();

                selec_color_lin_bs.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        // The reset option stores a fixed grey as the lesson's colour rather than
                        // clearing it.
                        last_selected_color = "#DDDDDD";
                        mViewModel.callAPILessonChangeCOLOR(lessonPlanView, selected_lesson_id, last_selected_color);

                        setfillcolor();
                        bsd.dismiss();
                    }
                });

            }
        });

        // Tapping the row opens the lesson view screen with intent type "8" under request code 76.
        holder.getView().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(mContext, ViewLessonActivity.class);
                intent.putExtra("intent_data", new Gson().toJson(lessonPlanView));
                intent.putExtra("intent_type", "8");
                ((LessonPlannerActivity) mContext).startActivityForResult(intent, 76);
            }
        });
    }

    @Override
    public void onBindGroupViewHolder(CourseViewHolder holder, int flatPosition, ExpandableGroup group) {
        holder.setCourseHeader(group);

        // The expanded state is applied without animation so recycled holders match their group's
        // state at once.
        if (isGroupExpanded(group)) {
            holder.expandWithoutAnimate();
        } else {
            holder.collapseWithoutAnimate();
        }

    }

    @Override
    public boolean isGroupExpanded(ExpandableGroup group) {
        return super.isGroupExpanded(group);
    }

    // one extra row for the "load more" footer
    @Override
    public int getItemCount() {
        // Must stay in step with getItemViewType and onBindViewHolder, which treat index
        // super.getItemCount() as the footer.
        return super.getItemCount() + 1;

    }


    @Override
    public int getItemViewType(int position) {
        // With a base count of 4, positions 0 to 3 get the base adapter's types and position 4
        // gets islast.
        if (position == super.getItemCount()) {
            return islast;
        } else {
            return super.getItemViewType(position);
        }

    }

    /**
     * Writes last_selected_color into the lesson at child_index_selected_index of selected_group,
     * then rebinds every row; selected_group stays null until a picker has been opened.
     */
    private void setfillcolor() {
        ((CourseData) selected_group).getItems().get(child_index_selected_index).setColor(last_selected_color);

        notifyDataSetChanged();
    }
}
