/*
 * Renders calendar entries in a RecyclerView. Every row inflates one layout that holds both an
 * appointment card and an assignment card, and binding shows one of them based on the entry's
 * model string: "appointment", "vacation", or anything else, which is treated as a gradable
 * assignment. The adapter keeps one mutable list, sorted by the entries' natural order whenever a
 * list is supplied, and both its public update methods and the row click handlers edit that list
 * in place and then call notifyDataSetChanged. User actions go out to CalendarViewModel calls or
 * to methods on the hosting CalenderActivity, and many handlers cast the context to that activity.
 * Role and permission checks read the current user from PreferenceHelper on every bind and click.
 */
package com.selmelia.app.ui.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.content.res.ColorStateList;
import android.graphics.Color;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.MimeTypeMap;
import android.widget.CheckBox;
import android.widget.FrameLayout;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;
import android.widget.PopupMenu;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.bottomsheet.BottomSheetDialog;
import com.google.gson.Gson;
import com.selmelia.app.App;
import com.selmelia.app.R;
import com.selmelia.app.custom.CustomTextView;
import com.selmelia.app.custom.RoundedImageView;
import com.selmelia.app.model.CalenderDao;
import com.selmelia.app.model.CalenderMetaData;
import com.selmelia.app.model.Student;
import com.selmelia.app.model.calender.EntityId;
import com.selmelia.app.model.chores.ChoreData;
import com.selmelia.app.model.chores.Todos;
import com.selmelia.app.ui.activity.lesson_calendar.AssignmentEditActivity;
import com.selmelia.app.ui.activity.lesson_calendar.CalenderActivity;
import com.selmelia.app.ui.activity.lesson_calendar.ViewLessonPlanActivity;
import com.selmelia.app.ui.adapter.chores.TaskAdapter;
import com.selmelia.app.ui.viewmodel.CalendarViewModel;
import com.selmelia.app.utils.AlertDialogUtils;
import com.selmelia.app.utils.AppLog;
import com.selmelia.app.utils.DateTimeUtils;
import com.selmelia.app.utils.Enums;
import com.selmelia.app.utils.ImageUtils;
import com.selmelia.app.utils.OnAdapterClickListner;
import com.selmelia.app.utils.PreferenceHelper;
import com.selmelia.app.utils.ResourceUtils;
import com.selmelia.app.utils.Utils;
import com.selmelia.app.utils.ValidationUtils;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * Popup menus and the grading bottom sheet find their entry by a position saved at bind time. Any
 * insertion or removal has to be followed by a full refresh so that those saved positions match
 * the list again.
 */
public class CalenderAdapter extends RecyclerView.Adapter<CalenderAdapter.ViewHolder> {
    /**
     * Replaced each time a grading icon is tapped, so it always refers to the sheet opened last.
     * It is only used to fill that sheet's RecyclerView.
     */
    BootmSheetGradingAdapter bootmSheetGradingAdapter;
    private static String TAG = "CalenderAdapter";
    private List<CalenderDao> mList;
    private Context mContext;
    private LayoutInflater layout_inflater;
    View view_student_inflate;
    /**
     * Position of the assignment card whose bottom sheet was opened most recently. The sheet
     * callbacks write their changed entry back into mList at this index. It is one shared field,
     * not a value captured per sheet.
     */
    int ca_clicked_pos;
    /**
     * Written while binding a vacation card, or an assignment card for a student, and copied
     * straight into PreferenceHelper.vocation. The value stored there reflects whichever such card
     * was bound last, not a setting per item.
     */
    private boolean ASSIGNMENTVISIBLE;
    public CalendarViewModel calendarViewModel;

    /**
     * Sorts the caller's list in place with Collections.sort, so CalenderDao must be Comparable.
     * It then keeps that same list object, so later edits made through this adapter are visible to
     * the caller and the other way round. A null list throws on size().
     */
    public CalenderAdapter(Context context, List<CalenderDao> list, CalendarViewModel calendarViewModel) {
        mContext = context;
        if (list.size() > 0)
            Collections.sort(list);
        mList = list;
        this.calendarViewModel = calendarViewModel;
        // The cached inflater is used for the student chips; row views are inflated separately in
        // onCreateViewHolder.
        layout_inflater = LayoutInflater.from(mContext);

    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // viewType is ignored and there is a single row layout. A recycled holder can therefore
        // carry state from an appointment row into an assignment row, which is why onBindView
        // starts by hiding both cards.
        View v = LayoutInflater.from(mContext).inflate(R.layout.row_layout_calander, parent, false);
        return new ViewHolder(v);
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, int position) {
        // Binding is handed entirely to the holder, together with the adapter position that its
        // click handlers store as a view tag.
        holder.onBindView(mList.get(position), position);
    }

    @Override
    public int getItemCount() {
        return mList.size();
    }

    /**
     * Removes by index and refreshes every row, which also moves the extra bottom margin to the
     * new last row. An index outside the list throws IndexOutOfBoundsException.
     */
    public void removeItem(int position) {
        mList.remove(position);
        notifyDataSetChanged();
    }

    /**
     * Stores the score on the entry's metadata object and refreshes all rows. The entry at that
     * position must have non-null metadata.
     */
    public void setGrade(String score, int position) {
        mList.get(position).getMetaData().setScore(score);
        notifyDataSetChanged();

    }

    /**
     * Same pattern as setGrade, but stores the attendance value.
     */
    public void setAttandace(String attandace, int position) {
        mList.get(position).getMetaData().setAttendance(attandace);
        notifyDataSetChanged();

    }

    /**
     * Once the image URL is non-null, the attachment tap in onAttachmentClickEvent shows the
     * stored attachment instead of opening the image picker. The refresh makes setGradeDetails
     * load the new image.
     */
    public void updateImage(int position, File file, String url) {
        mList.get(position).setFile(file);
        mList.get(position).getMetaData().setImageUrl(url);
        notifyDataSetChanged();
    }

    /**
     * Clears the held list and copies the new entries into it instead of replacing the reference,
     * so the list object given to the constructor changes too. Because clearing happens before
     * copying, passing the adapter's own list, such as the one returned by getDataList, ends with
     * an empty list.
     */
    public void upDateList(List<CalenderDao> lists, int position) {
        mList.clear();
        if (lists.size() > 0)
            Collections.sort(lists);
        mList.addAll(lists);
        notifyDataSetChanged();
    }

    /**
     * Returns the live list held by the adapter, not a copy. Changes made to it appear on screen
     * only after one of the notify methods runs.
     */
    public List<CalenderDao> getDataList() {
        return mList;
    }

    /**
     * Takes the extension from the URL with MimeTypeMap and looks it up in the platform table. For
     * example, "notes/file.pdf" gives "pdf" and then "application/pdf". A URL without a recognised
     * extension yields null.
     */
    public static String getMimeType(String url) {
        String type = null;
        String extension = MimeTypeMap.getFileExtensionFromUrl(url);
        if (extension != null) {
            type = MimeTypeMap.getSingleton().getMimeTypeFromExtension(extension);
        }
        return type;
    }

    /**
     * An inner class, so its bind and click code can read and edit the adapter's list, context and
     * view model directly.
     */
    public class ViewHolder extends RecyclerView.ViewHolder {
        private CustomTextView mTxtNameAddGrade, fileType, tvAllDayAppoint, tvAllDayGrade;
        private LinearLayout mRlRoot, li_students_name;
        private RecyclerView tv_tasks;
        private FrameLayout fl_more_stu;
        private AppCompatImageView mImgAttachment, mImgMore, location_icon, imgUserAppointment, imgGradingStatus, imgAssignmentStatus;
        private CustomTextView startTime, endTime, userNameView, startTimeAppointment, tv_more_stu, endTimeAppointment, mTxtNameAppointment, mTxtDetailAppointment;
        private HorizontalScrollView hsv;
        private LinearLayout mLlImage, ll_StrEnd, ll_Location, mRlRootAppointment, ll_StrEndAppoin, mRlRootAddGrade;
        private AppCompatImageView mImgMoreAppointment;

        public ViewHolder(@NonNull View itemView) {
            super(itemView);
            // All view lookups share one try block. If one lookup throws, the error is logged and
            // the remaining fields stay null, so the later bind fails inside its own catch.
            try {
                tv_tasks = itemView.findViewById(R.id.tv_tasks);
                imgUserAppointment = itemView.findViewById(R.id.imgUserAppointment);
                tv_tasks = itemView.findViewById(R.id.tv_tasks);
                tv_more_stu = itemView.findViewById(R.id.tv_more_stu);
                mTxtNameAddGrade = itemView.findViewById(R.id.txtUserNameAddGrade);
                fileType = itemView.findViewById(R.id.typeOfFile);
                tvAllDayAppoint = itemView.findViewById(R.id.tvAllDayAppoint);
                tvAllDayGrade = itemView.findViewById(R.id.tvAllDayGrade);
                mLlImage = itemView.findViewById(R.id.llAttachment);
                ll_StrEnd = itemView.findViewById(R.id.ll_strend);
                ll_Location = itemView.findViewById(R.id.ll_location);
                ll_StrEndAppoin = itemView.findViewById(R.id.ll_layoutStrEnd);
                userNameView = itemView.findViewById(R.id.userNameView);
                li_students_name = itemView.findViewById(R.id.li_students_name);
                fl_more_stu = itemView.findViewById(R.id.fl_more_stu);

                mRlRootAddGrade = itemView.findViewById(R.id.rlCardAddGrade);
                mImgAttachment = itemView.findViewById(R.id.imgAttachment);
                imgGradingStatus = itemView.findViewById(R.id.imgGradingStatus);
                mImgMore = itemView.findViewById(R.id.imgMoreAddGrade);
                imgAssignmentStatus = itemView.findViewById(R.id.imgAssignmentStatus);
                mImgMoreAppointment = itemView.findViewById(R.id.imgMoreAddGradeAppointment);
                location_icon = itemView.findViewById(R.id.location_icon);
                startTime = itemView.findViewById(R.id.startDate);
                endTime = itemView.findViewById(R.id.endDate);
                startTimeAppointment = itemView.findViewById(R.id.startDateAppointment);
                endTimeAppointment = itemView.findViewById(R.id.endDateAppointment);
                mTxtNameAppointment = itemView.findViewById(R.id.txtUserNameAppointment);
                mTxtDetailAppointment = itemView.findViewById(R.id.txtDetailsAppointment);
                mRlRootAppointment = itemView.findViewById(R.id.rlCardAppointment);
                // onBindView adjusts mRlRoot's layout params to give the last row extra bottom
                // spacing.
                mRlRoot = itemView.findViewById(R.id.rlRowCalender);
            } catch (Exception e) {
                AppLog.e(TAG, e.getMessage() + " 155 ", e);
            }
        }

        /**
         * Chooses the card for the entry and sets the row margin. An exception here is logged, and
         * the row stays partly bound instead of crashing the list.
         */
        public void onBindView(CalenderDao calenderDao, int position) {
            // Both cards start hidden on every bind because the holder may be recycled from a row
            // of the other kind, and each setter shows only its own card. The model check ignores
            // case, and any value other than "appointment" or "vacation" falls through to the
            // assignment card. A null model throws and is caught below, which leaves both cards
            // hidden.
            try {
                /*Hide All Layouts*/
                mRlRootAppointment.setVisibility(View.GONE);
                mRlRootAddGrade.setVisibility(View.GONE);

                /*Model*/
                if (calenderDao.getModel().equalsIgnoreCase("appointment")) {
                    setAppointmentDetails(calenderDao, position);/*Appointments*/
                } else if (calenderDao.getModel().equalsIgnoreCase("vacation")) {
                    setEventsDetails(calenderDao, position);/*events */
                } else {
                    setGradeDetails(calenderDao, position);/*Add GRADE*/
                }
                // Margin values are in pixels. Only the row at the final position gets the 180
                // bottom margin. Every other row is reset to zero, so a holder recycled from the
                // last row does not keep it. With five items, position 4 gets the margin and
                // positions 0 to 3 get none.
                RecyclerView.LayoutParams params = (RecyclerView.LayoutParams) mRlRoot.getLayoutParams();
                if (position == (mList.size() - 1)) {
                    params.setMargins(0, 0, 0, 180);
                } else {
                    params.setMargins(0, 0, 0, 0);
                }
            } catch (Exception e) {
                AppLog.e(TAG, e.getMessage() + " 183 ", e);
            }

        }

        /**
         * Fills the appointment card for a vacation entry, with a fixed detail text, the calendar
         * icon and no task list.
         */
        private void setEventsDetails(CalenderDao calenderDao, int position) {
            try {
                mRlRootAppointment.setVisibility(View.VISIBLE);
                ll_Location.setVisibility(View.VISIBLE);
                location_icon.setVisibility(View.GONE);
                // The title is parsed as HTML, falling back to the metadata display title. When
                // neither is a valid string, the text view keeps whatever a recycled holder showed
                // before.
                if (ValidationUtils.isValidString(calenderDao.getTitle())) {
                    mTxtNameAppointment.setText(Html.fromHtml(calenderDao.getTitle()));
                } else if (ValidationUtils.isValidString(calenderDao.getMetaData().getDisplayTitle())) {
                    mTxtNameAppointment.setText(Html.fromHtml(calenderDao.getMetaData().getDisplayTitle()));
                }
                // Vacation rows show this fixed word in the detail line where appointments show a
                // location, and the location pin icon is hidden above.
                mTxtDetailAppointment.setText("vacation");
                tv_tasks.setVisibility(View.GONE);
                imgUserAppointment.setImageResource(R.drawable.ic_calendar_main);
                // Only the student role hides the menu icon here. For other roles its visibility
                // stays as the layout or an earlier bind left it. The false value is also copied
                // to PreferenceHelper.vocation.
                if (PreferenceHelper.getInstance().getUser().getUserRole().equalsIgnoreCase("STUDENT")) {
                    mImgMoreAppointment.setVisibility(View.GONE);
                    ASSIGNMENTVISIBLE = false;
                    PreferenceHelper.getInstance().vocation = ASSIGNMENTVISIBLE;
                }
                ll_StrEndAppoin.setVisibility(View.VISIBLE);
                tvAllDayAppoint.setVisibility(View.GONE);
                // Both dates are converted from the stored DB format to month, day and year with
                // time. Vacation rows never show the all-day label.
                startTimeAppointment.setText(DateTimeUtils.changeDateFormate(calenderDao.getStartDate(), Enums.DATE_TIME_FORMAT.DB_FORMAT, Enums.DATE_TIME_FORMAT.MMM_DD_YYYY_HH_MM_A));
                endTimeAppointment.setText(DateTimeUtils.changeDateFormate(calenderDao.getEndDate(), Enums.DATE_TIME_FORMAT.DB_FORMAT, Enums.DATE_TIME_FORMAT.MMM_DD_YYYY_HH_MM_A));

                /*Show Menu on Card*/
                mImgMoreAppointment.setTag(position);
                // The position stored as the tag lets the click handler read the entry from mList
                // at click time.
                mImgMoreAppointment.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        int pos = (int) v.getTag();
                        // calenderDao1 is read from the list at click time, while the outer
                        // calenderDao is the one captured at bind; edit and delete use
                        // calenderDao1. Helper and student users get the reduced helper menu, and
                        // every other role gets the full view, edit and delete menu.
                        final CalenderDao calenderDao1 = mList.get(pos);
                        final PopupMenu popup = new PopupMenu(mContext.getApplicationContext(), v);
                        /*Menu Click*/
                        if (PreferenceHelper.getInstance().getUser().getUserRole().equalsIgnoreCase("HELPER") || PreferenceHelper.getInstance().getUser().getUserRole().equalsIgnoreCase("STUDENT")) {
                            popup.getMenuInflater().inflate(R.menu.menu_view_edit_delete_helper, popup.getMenu());
                        } else {
                            popup.getMenuInflater().inflate(R.menu.menu_view_edit_delete, popup.getMenu());
                        }
                        popup.setOnMenuItemClickListener(new PopupMenu.OnMenuItemClickListener() {
                            @Override
                            public boolean onMenuItemClick(MenuItem item) {
                                switch (item.getItemId()) {
                                    case R.id.assignmentEdit:
                                        // Editing sets CalenderActivity.isEditdayoff to true and
                                        // then calls vacation_ViewCallAPI. A plain card tap below
                                        // makes the same call with the flag set to false, so the
                                        // flag is the only difference between the two paths.
                                        if (mContext instanceof CalenderActivity) {
                                            ((CalenderActivity) mContext).isEditdayoff = true;
                                        }
                                        calendarViewModel.vacation_ViewCallAPI(calenderDao1.getId());
                                        break;
                                    case R.id.assignmentDelete:
                                        AlertDialogUtils.showDialogWithYesNoButton(
                                                mContext,
                                                ResourceUtils.getString(mContext, R.string.delete_dialog_msg),
                                                ResourceUtils.getString(mContext, R.string.yes),
                                                ResourceUtils.getString(mContext, R.string.no_),
                                                new AlertDialogUtils.PositiveNegativeCallback() {

                                                    @Override
                                                    public void onPositiveClick() {
                                                        // The entry is removed from the local list and the
                                                        // rows are refreshed before the delete request is
                                                        // sent, so the card disappears whatever the
                                                        // request's outcome. pos is the position read when
                                                        // the menu was opened.
                                                        mList.remove(pos);
                                                        notifyDataSetChanged();
                                                        calendarViewModel.delete_VacationCallAPI(calenderDao1.getId());
                                                    }

                                                    @Override
                                                    public void onNegativeClick() {
                                                    }
                                                });
                                        break;
                                    default:
                                        break;
                                }
                                return false;
                            }
                        });
                        popup.show();

                    }
                });

                // Tapping anywhere on the card requests the vacation in view mode, using the entry
                // captured at bind time.
                mRlRootAppointment.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        if (mContext instanceof CalenderActivity) {
                            ((CalenderActivity) mContext).isEditdayoff = false;
                        }
                        calendarViewModel.vacation_ViewCallAPI(calenderDao.getId());
                    }
                });
            } catch (Exception e) {
                AppLog.e(TAG, e.getMessage() + " 279 ", e);
            }

        }

        /**
         * Fills the assignment card: grading icon, completion tick, student chips, dates, titles,
         * attachment and menu. It then wires the attachment tap and the card tap.
         */
        private void setGradeDetails(CalenderDao calenderDao, int pos) {
            try {
                mRlRootAddGrade.setVisibility(View.VISIBLE);

                String gradeTitle = "";
                // This metadata title goes into the smaller file-type line further down, separate
                // from the card's main title.
                gradeTitle = calenderDao.getMetaData().getTitle();

                // When the app-wide incomplete-assignment check is on, an entry whose status is
                // "complete" in any letter case has its card hidden again. A null status leaves
                // the card visible.
                if (App.getInstance().isInCompleteAssignmentCheck()) {
                    if (calenderDao.getMetaData().getStatus() != null) {
                        if (calenderDao.getMetaData().getStatus().equalsIgnoreCase("complete")) {
                            mRlRootAddGrade.setVisibility(View.GONE);
                        } else {
                            mRlRootAddGrade.setVisibility(View.VISIBLE);
                        }
                    }
                }

                // Only the exact value 1 shows the grading icon; any other value hides it.
                if (calenderDao.getMetaData().getIsGradingEnable() == 1) {
                    imgGradingStatus.setVisibility(View.VISIBLE);
                } else {
                    imgGradingStatus.setVisibility(View.GONE);
                }

                // For students, the icon state depends only on whether the custom value is
                // non-blank. Null or whitespace counts as ungraded.
                if (PreferenceHelper.getInstance().getUser().getUserRole().equalsIgnoreCase("STUDENT")) {
                    if (calenderDao.getMetaData().getCustomValue() == null || calenderDao.getMetaData().getCustomValue().trim().isEmpty()) {
                        imgGradingStatus.setImageResource(R.drawable.ic_grading_not_enabled);
                    } else {
                        imgGradingStatus.setImageResource(R.drawable.ic_graded_enabled);
                    }
                } else {
                    boolean isGraded = false;
            /*Is Graded or not ?*/
                    if (calenderDao.getIsGroup() == 1) {
                        // A group entry counts as graded only when every entity in its metadata
                        // has a non-null grade. With grades [A, null, B] the result is false, and
                        // an empty entity list leaves it true.
                        List<Integer> objArrayList = new ArrayList<>();
                        if (calenderDao.getMetaData().getStudentId() != null) {
                            objArrayList = (List<Integer>) calenderDao.getMetaData().getStudentId();
                        }
                        isGraded = true;
                        for (int i = 0; i < calenderDao.getMetaData().getEntityIds().size(); i++) {
                            if (calenderDao.getMetaData().getEntityIds().get(i).getGrade() == null) {
                                isGraded = false;
                            }
                        }
                    } else {
                        // A single entry counts as graded when its metadata grade is non-null.
                        isGraded = calenderDao.getMetaData().getGrade() == null ? false : true;
                    }
                    if (isGraded) {
                        imgGradingStatus.setImageResource(R.drawable.ic_graded_enabled);
                    } else {
                        imgGradingStatus.setImageResource(R.drawable.ic_grading_not_enabled);
                    }

                }


                // Each tap builds a new bottom sheet that lists this entry's grades and statuses
                // through BootmSheetGradingAdapter.
                imgGradingStatus.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        // Saved to the shared field so the sheet callbacks know where to write the
                        // changed entry back into mList.
                        ca_clicked_pos = pos;
                        final BottomSheetDialog dailog = new BottomSheetDialog(mContext, R.style.CustomDialog);
                        dailog.setContentView(R.layout.bottom_sheet_of_grads);

                        RecyclerView rv_grades_bottomsheet = dailog.findViewById(R.id.rc_grades_bottomsheet);
                        rv_grades_bottomsheet.setHasFixedSize(true);
                        rv_grades_bottomsheet.setLayoutManager(new LinearLayoutManager(mContext));
                        // The callback's pos parameter shadows the card position. It is the row
                        // index inside the sheet, and the object is the CalenderDao whose metadata
                        // the row changes.
                        bootmSheetGradingAdapter = new BootmSheetGradingAdapter(mContext, calenderDao, new OnAdapterClickListner() {
                            @Override
                            public void OnClickListner(int pos, Object object, View view) {
                                CalenderDao dao = (CalenderDao) object;
                                CalenderMetaData metaData = dao.getMetaData();
                                switch (view.getId()) {

                                    case R.id.iv_bsd_delete:
                                        // The delete icon's parent must be a LinearLayout that
                                        // also holds the percentage and grade text views, because
                                        // the grade text shown there decides whether anything is
                                        // cleared.
                                        LinearLayout gradeLayout = (LinearLayout) view.getParent();
                                        CustomTextView tv_bsd_percentage = gradeLayout.findViewById(R.id.bsd_tv_persentage);
                                        CustomTextView tv_bsd_grade = gradeLayout.findViewById(R.id.bsd_tv_grade);

                                        // For students, a grade is cleared only when the shown
                                        // grade is neither empty nor "-". The numbers are set to
                                        // 0.0 rather than null, and the request uses the entry's
                                        // own entity id. The entry is written back and the sheet
                                        // closes in either case.
                                        if (PreferenceHelper.getInstance().getUser().getUserRole().equalsIgnoreCase("STUDENT")) {
                                            /*Delete Grade*/
                                            if (!tv_bsd_grade.getText().toString().trim().isEmpty() && !tv_bsd_grade.getText().toString().trim().equals("-")) {

                                                tv_bsd_percentage.setText("0" + "%");
                                                tv_bsd_grade.setText("-");
                                                metaData.setGrade(0.0);
                                                metaData.setPercentage(0.0);
                                                metaData.setCustomValue(null);
                                                calendarViewModel.deleteGRADE(dao.getEntityId());
                                            }
                                            // Removing and re-adding at the same index replaces
                                            // the entry at the position saved when the sheet
                                            // opened; all rows are then refreshed.
                                            mList.remove(ca_clicked_pos);
                                            mList.add(ca_clicked_pos, dao);
                                            calenderDao.setMetaData(metaData);
                                            CalenderAdapter.this.notifyDataSetChanged();
                                            dailog.dismiss();
                                        } else {
                                            /*Grading Completed - Call Api*/
                                            if (!tv_bsd_grade.getText().toString().trim().isEmpty() && !tv_bsd_grade.getText().toString().trim().equals("-")) {
                                                if (dao.getIsGroup() == 1) {
                                                    // For a group, the sheet row index is used directly
                                                    // as an index into the metadata's entity list, so
                                                    // the sheet rows must follow that order. That
                                                    // entity's grade and custom value are cleared, and
                                                    // its own entity id is sent to deleteGRADE.
                                                    EntityId entityId = metaData.getEntityIds().get(pos);
                                                    calendarViewModel.deleteGRADE(entityId.getEntityId());
                                                    tv_bsd_percentage.setText("0" + "%");
                                                    tv_bsd_grade.setText("-");
                                                    if (entityId.getGrade() != null) {
                                                        entityId.setGrade(null);
                                                    } else {
                                                        entityId.getgradeObject();
                                                        entityId.setGrade(null);
                                                    }
                                                    entityId.setCustomValue(null);

                                                } else {
                                                    // For a single entry, the metadata grade and custom
                                                    // value both end up null whichever branch runs, and
                                                    // the delete request uses the entry's entity id.
                                                    tv_bsd_percentage.setText("0" + "%");
                                                    tv_bsd_grade.setText("-");
                                                    if (metaData.getGrade() != null) {
                                                        Gson gg = new Gson();
                                                        EntityId.Grade grade = gg.fromJson(gg.toJson(metaData.getGrade()), EntityId.Grade.class);
                                                        metaData.setGrade(null);
                                                    } else {
                                                        new EntityId().setGrade(null);
                                                        metaData.setGrade(null);
                                                    }
                                                    metaData.setCustomValue(null);
                                                    calendarViewModel.deleteGRADE(dao.getEntityId());
                                                }
                                                mList.remove(ca_clicked_pos);
                                                mList.add(ca_clicked_pos, dao);
                                                dao.setMetaData(metaData);
                                                CalenderAdapter.this.notifyDataSetChanged();
                                                // After a deletion, a group sheet stays open unless
                                                // the group has exactly one entity. A single entry's
                                                // sheet always closes.
                                                if (dao.getIsGroup() == 1) {
                                                    if (dao.getMetaData().getEntityIds().size() == 1) {
                                                        dailog.dismiss();
                                                    }
                                                } else {
                                                    dailog.dismiss();
                                                }
                                            } else {
                                                // Teachers and helpers get this message when the row
                                                // shows no grade, and nothing is changed or sent.
                                                Toast.makeText(mContext, "Please first grade assignment", Toast.LENGTH_SHORT).show();
                                            }
                                        }
                                        break;

                                    // The checkbox is found through the same parent row. The
                                    // checked state read here is the state after the tap: checked
                                    // means mark complete, unchecked means not started.
                                    case R.id.bsd_checkbox:
                                        LinearLayout layout = (LinearLayout) view.getParent();
                                        CheckBox bsd_checkbox = layout.findViewById(R.id.bsd_checkbox);
                                        List<Integer> ids = new ArrayList<>();
                                        if (bsd_checkbox.isChecked()) {
                                            /*Completed - Update Status*/
                                            if (PreferenceHelper.getInstance().getUser().getUserRole().equalsIgnoreCase("STUDENT")) {
                                                /*Assignment Completed*/
                                                metaData.setStatus("complete");
                                                // A student marks the whole entry complete, turns
                                                // the card tick green, sends the entry's own id and
                                                // starts the confetti animation on CalenderActivity.
                                                imgAssignmentStatus.setImageResource(R.drawable.ic_green_tick_icon);
                                                ids.add(dao.getEntityId());
                                                calendarViewModel.changeAssignmentStatusFromApi("complete",ids);
                                                ((CalenderActivity) mContext).startConfettiAnim();
                                            } else {
                                                // For a group, only the tapped row's entity becomes
                                                // complete. The overall status is then "complete"
                                                // only if every entity status equals "complete",
                                                // compared case-sensitively and stopping at the
                                                // first other value. With statuses [complete, not
                                                // started] the overall status becomes "not started".
                                                // Only the tapped entity's id is sent.
                                                if (dao.getIsGroup() != 0) {
                                                    EntityId entityId = metaData.getEntityIds().get(pos);
                                                    entityId.setStatus("complete");
                                                    boolean isCompleted = false;
                                                    for (int i = 0; i < metaData.getEntityIds().size(); i++) {
                                                        if (metaData.getEntityIds().get(i).getStatus().equals("complete")) {
                                                            isCompleted = true;
                                                        } else {
                                                            isCompleted = false;
                                                            break;
                                                        }
                                                    }
                                                    if (isCompleted) {
                                                        metaData.setStatus("complete");
                                                    } else {
                                                        metaData.setStatus("not started");
                                                    }
                                                    ids.add(entityId.getEntityId());
                                                    ((CalenderActivity) mContext).startConfettiAnim();
                                                    calendarViewModel.changeAssignmentStatusFromApi("complete",ids);

                                                    // The metadata is stored on the bound entry here, as
                                                    // well as on the callback's entry further down.
                                                    calenderDao.setMetaData(metaData);

                                                } else {
                                                    // A single entry is handled like the student case:
                                                    // the whole entry is marked complete and its own id
                                                    // is sent.
                                                    metaData.setStatus("complete");
                                                    imgAssignmentStatus.setImageResource(R.drawable.ic_green_tick_icon);
                                                    ids.add(dao.getEntityId());
                                                    calendarViewModel.changeAssignmentStatusFromApi("complete",ids);
                                                    ((CalenderActivity) mContext).startConfettiAnim();
                                                }
                                            }
                                        } else {
                                            /*Not Started - Update Status*/
                                            if (PreferenceHelper.getInstance().getUser().getUserRole().equalsIgnoreCase("STUDENT")) {
                                                // Unchecking as a student resets the whole entry to
                                                // "not started" and sends its own id.
                                                metaData.setStatus("not started");
                                                ids.add(dao.getEntityId());
                                                calendarViewModel.changeAssignmentStatusFromApi("not started",ids);
                                            } else {

                                                // For teachers and helpers, a single entry resets
                                                // itself. A group resets only the tapped entity but
                                                // also sets the overall status to "not started",
                                                // since one unfinished entity means the group is no
                                                // longer all complete.
                                                if (dao.getIsGroup() == 0) {
                                                    metaData.setStatus("not started");
                                                    ids.add(dao.getEntityId());
                                                    calendarViewModel.changeAssignmentStatusFromApi("not started",ids);

                                                } else {
                                                    EntityId entityId = dao.getMetaData().getEntityIds().get(pos);
                                                    entityId.setStatus("not started");

                                                    metaData.setStatus("not started");
                                                    ids.add(entityId.getEntityId());
                                                    calendarViewModel.changeAssignmentStatusFromApi("not started",ids);
                                                }
                                            }
                                            // Every unchecking path ends with the grey tick on the
                                            // card.
                                            imgAssignmentStatus.setImageResource(R.drawable.ic_grey_tick_icon);
                                        }
                                        // Both checkbox outcomes write the entry back at the saved
                                        // card position and refresh all rows, so the card's tick
                                        // is recomputed from the new statuses.
                                        mList.remove(ca_clicked_pos);
                                        mList.add(ca_clicked_pos, dao);
                                        dao.setMetaData(metaData);
                                        CalenderAdapter.this.notifyDataSetChanged();
                                        break;

                                    default:
                                        break;
                                }
                            }

                        });
                        rv_grades_bottomsheet.setAdapter(bootmSheetGradingAdapter);
                        dailog.show();
                    }
                });

                // The secondary title is parsed as HTML, and its line is hidden when the title is
                // null or empty.
                if (gradeTitle != null && !gradeTitle.isEmpty()) {
                    fileType.setText(Html.fromHtml(gradeTitle));
                    fileType.setVisibility(View.VISIBLE);
                } else {
                    fileType.setVisibility(View.GONE);
                }


            /*Assignment Complete*/
                if (calenderDao.getIsGroup() == 1 && !PreferenceHelper.getInstance().getUser().getUserRole().equalsIgnoreCase("STUDENT")) {
                    // For teachers and helpers, a group's tick is green only when every entity
                    // status is exactly "complete", stopping at the first that is not; an empty
                    // entity list gives grey. Students and single entries use the overall metadata
                    // status compared ignoring case, and a null status shows grey.
                    boolean isCompleted = false;
                    for (int i = 0; i < calenderDao.getMetaData().getEntityIds().size(); i++) {
                        if (calenderDao.getMetaData().getEntityIds().get(i).getStatus().equals("complete")) {
                            isCompleted = true;
                        } else {
                            isCompleted = false;
                            break;
                        }
                    }
                    if (isCompleted) {
                        imgAssignmentStatus.setImageResource(R.drawable.ic_green_tick_icon);
                    } else {
                        imgAssignmentStatus.setImageResource(R.drawable.ic_grey_tick_icon);
                    }
                } else if (calenderDao.getMetaData().getStatus() != null && calenderDao.getMetaData().getStatus().equalsIgnoreCase("complete")) {
                    imgAssignmentStatus.setImageResource(R.drawable.ic_green_tick_icon);
                } else {
                    imgAssignmentStatus.setImageResource(R.drawable.ic_grey_tick_icon);
                }


            /*Student Name*/
                try {
                    // Chips from the previous bind are removed first because the holder is reused.
                    li_students_name.removeAllViews();

                    if (ValidationUtils.isValidList(App.getInstance().getStudentsList(calenderDao))) {
                        List<Student> studentsList = Utils.getAssignedStudent(App.getInstance().getStudentsList(calenderDao));
                        // A student sees a single chip with the upper-cased first letter of their
                        // own first name, however many students are assigned.
                        if (PreferenceHelper.getInstance().getUser().getUserRole().equalsIgnoreCase("STUDENT")) {
                            view_student_inflate = layout_inflater.inflate(R.layout.group_lesson_student_card, null);
                            CustomTextView studentNameView = view_student_inflate.findViewById(R.id.userNameView);
                            if (PreferenceHelper.getInstance().getUser().getFirstName().length() > 0) {
                                studentNameView.setText(String.valueOf(PreferenceHelper.getInstance().getUser().getFirstName().toUpperCase().charAt(0)));
                            }

                            String studentColor;
                            // The entry's color is used when it is set; otherwise a fixed fallback
                            // color string is used.
                            if (calenderDao.getColor() != null && !calenderDao.getColor().isEmpty()) {
                                studentColor = calenderDao.getColor();
                            } else {
                                studentColor = "#b71c1c";
                            }

                            // The white circular background is set first and then tinted with the
                            // chosen color. Color.parseColor throws on a malformed color string,
                            // which sends control to the catch below.
                            studentNameView.setBackgroundDrawable(mContext.getResources().getDrawable(R.drawable.circular_white));

                            if (studentColor != null && !studentColor.isEmpty()) {
                                studentNameView.setSupportBackgroundTintList(ColorStateList.valueOf(Color.parseColor(studentColor)));
                            } else {
                                studentNameView.setSupportBackgroundTintList(ColorStateList.valueOf(Color.parseColor("#b71c1c")));
                            }
                            li_students_name.addView(view_student_inflate);
                        } else {
                            // Other roles get one chip per assigned student, showing the first
                            // letter of that student's first name. A non-empty entry color
                            // overrides each student's own color, and the fixed fallback is used
                            // when both are missing.
                            for (int k = 0; k < studentsList.size(); k++) {
                                Student student = studentsList.get(k);
                                view_student_inflate = layout_inflater.inflate(R.layout.group_lesson_student_card, null);
                                CustomTextView studentNameView = view_student_inflate.findViewById(R.id.userNameView);
                                if (student.getFirstName().length() > 0) {
                                    studentNameView.setText(String.valueOf(student.getFirstName().toUpperCase().charAt(0)));
                                }
                                String studentColor = student.getColor();
                                if (calenderDao.getColor() != null && !calenderDao.getColor().isEmpty()) {
                                    studentColor = calenderDao.getColor();
                                }

                                studentNameView.setBackgroundDrawable(mContext.getResources().getDrawable(R.drawable.circular_white));

                                if (studentColor != null && !studentColor.isEmpty()) {
                                    studentNameView.setSupportBackgroundTintList(ColorStateList.valueOf(Color.parseColor(studentColor)));
                                } else {
                                    studentNameView.setSupportBackgroundTintList(ColorStateList.valueOf(Color.parseColor("#b71c1c")));
                                }


                                // With more than four students, a "+N" counter shows how many are
                                // left out; with six students it reads "+2". The check runs on
                                // every pass of the loop and gives the same result each time.
                                if (studentsList.size() > 4) {
                                    tv_more_stu.setText("+" + (studentsList.size() - 4));
                                    fl_more_stu.setVisibility(View.VISIBLE);
                                    tv_more_stu.setVisibility(View.VISIBLE);
                                } else {
                                    fl_more_stu.setVisibility(View.GONE);
                                    tv_more_stu.setVisibility(View.GONE);
                                }
                                // Only the first four chips are added to the row, although a view
                                // is inflated for every student.
                                if (k < 4) {
                                    li_students_name.addView(view_student_inflate);
                                }
                            }
                        }
                    }
                } catch (Exception e) {
                    // If anything in the chip code fails, one chip with no letter and the fallback
                    // color is added. Chips added before the failure stay in place.
                    AppLog.e(TAG, e.getMessage() + "  321");
                    view_student_inflate = layout_inflater.inflate(R.layout.group_lesson_student_card, null);
                    CustomTextView studentNameView = view_student_inflate.findViewById(R.id.userNameView);


                    studentNameView.setSupportBackgroundTintList(ColorStateList.valueOf(Color.parseColor("#b71c1c")));

                    li_students_name.addView(view_student_inflate);
                }


            /*Start Time Set*/
                if (DateTimeUtils.isAllDayEvent(mContext, calenderDao.getStartDate(), calenderDao.getEndDate()) && DateTimeUtils.isSameDayEvent(calenderDao.getStartDate(), calenderDao.getEndDate())) {
                    // An all-day entry that starts and ends on the same day hides the range and
                    // shows only the all-day label. An all-day entry over several days shows the
                    // label plus date-only start and end. Any other entry shows dates with times.
                    // DateTimeUtils decides which entries count as all-day.
                    ll_StrEnd.setVisibility(View.GONE);
                    tvAllDayGrade.setVisibility(View.VISIBLE);
                } else if (DateTimeUtils.isAllDayEvent(mContext, calenderDao.getStartDate(), calenderDao.getEndDate())) {
                    ll_StrEnd.setVisibility(View.VISIBLE);
                    tvAllDayGrade.setVisibility(View.VISIBLE);
                    startTime.setText(DateTimeUtils.getConvertedLocaltoUTCDateMMMDDYYYYformat(calenderDao.getStartDate()));
                    endTime.setText(DateTimeUtils.getConvertedLocaltoUTCDateMMMDDYYYYformat(calenderDao.getEndDate()));
                } else {
                    tvAllDayGrade.setVisibility(View.GONE);
                    ll_StrEnd.setVisibility(View.VISIBLE);
                    startTime.setText(DateTimeUtils.getDisplayCalenderDateTimeMMMDDYYYYHHMMA(calenderDao.getStartDate()));
                    endTime.setText(DateTimeUtils.getDisplayCalenderDateTimeMMMDDYYYYHHMMA(calenderDao.getEndDate()));
                }

                try {

                    // The main title prefers the entry's title and falls back to the metadata
                    // display title. It is blank if both are invalid, and an exception also leaves
                    // it blank.
                    String title = "";
                    if (ValidationUtils.isValidString(calenderDao.getTitle())) {
                        title = calenderDao.getTitle();
                    } else if (ValidationUtils.isValidString(calenderDao.getMetaData().getDisplayTitle())) {
                        title = calenderDao.getMetaData().getDisplayTitle();
                    }
                    mTxtNameAddGrade.setText(Html.fromHtml(title));

                } catch (Exception e) {
                    mTxtNameAddGrade.setText("");
                    AppLog.e(TAG, e.getMessage() + " 353", e);
                }
                /*Set Images Image*/
                if (ValidationUtils.isValidString(calenderDao.getMetaData().getImageUrl())) {
                    // A valid image URL is loaded into the attachment view. Otherwise the upload
                    // icon is shown, which also replaces an image left by a recycled holder.
                    ImageUtils.displayFile(mContext, calenderDao.getMetaData().getImageUrl(), mImgAttachment);
                } else {
                    mImgAttachment.setImageDrawable(ResourceUtils.getDrawable(mContext, R.drawable.icon_upload_img));
                }
                    // The tick toggles the status directly from the card, using the entry captured
                    // at bind. It changes only this icon and the metadata, with no list refresh.
                    // Students toggle the overall status; the check ignores case and treats null
                    // as not complete.
                    imgAssignmentStatus.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            List<Integer> ids = new ArrayList<>();
                            CalenderMetaData metaData = calenderDao.getMetaData();
                            if (PreferenceHelper.getInstance().getUser().getUserRole().equalsIgnoreCase("STUDENT")) {
                                /*Student*/
                                if ("complete".equalsIgnoreCase(calenderDao.getMetaData().getStatus())) {
                                    imgAssignmentStatus.setImageResource(R.drawable.ic_grey_tick_icon);
                                    metaData.setStatus("not started");
                                    ids.add(calenderDao.getEntityId());
                                    calendarViewModel.changeAssignmentStatusFromApi("not started",ids);
                                } else {
                                    imgAssignmentStatus.setImageResource(R.drawable.ic_green_tick_icon);
                                    metaData.setStatus("complete");
                                    ids.add(calenderDao.getEntityId());
                                    ((CalenderActivity) mContext).startConfettiAnim();
                                    calendarViewModel.changeAssignmentStatusFromApi("complete",ids);
                                }
                            } else {
                                String status;
                                /*Helper Or Teacher  - On Single or Group*/
                                if ("complete".equalsIgnoreCase(calenderDao.getMetaData().getStatus())) {
                                    // Teachers and helpers toggle the overall status. For a group,
                                    // every entity is set to the same value and all their ids go
                                    // in one request, so entity ids 11, 12 and 13 send [11, 12,
                                    // 13]. A single entry sends only its own id. Confetti starts
                                    // only when marking complete.
                                    imgAssignmentStatus.setImageResource(R.drawable.ic_grey_tick_icon);
                                    metaData.setStatus("not started");
                                    status = "not started";
                                    if (calenderDao.getIsGroup() == 0) {
                                        ids.add(calenderDao.getEntityId());
                                    } else {
                                        for (int c = 0; c < metaData.getEntityIds().size(); c++) {
                                            metaData.getEntityIds().get(c).setStatus("not started");
                                            ids.add(metaData.getEntityIds().get(c).getEntityId());
                                        }
                                    }
                                    calendarViewModel.changeAssignmentStatusFromApi(status ,ids);
                                    calenderDao.setMetaData(metaData);

                                } else {
                                    imgAssignmentStatus.setImageResource(R.drawable.ic_green_tick_icon);
                                    metaData.setStatus("complete");
                                    status = "complete";
                                    if (calenderDao.getIsGroup() == 0) {
                                        ids.add(calenderDao.getEntityId());
                                    } else {
                                        for (int c = 0; c < metaData.getEntityIds().size(); c++) {
                                            metaData.getEntityIds().get(c).setStatus("complete");
                                            ids.add(metaData.getEntityIds().get(c).getEntityId());
                                        }
                                    }
                                    ((CalenderActivity) mContext).startConfettiAnim();
                                    calendarViewModel.changeAssignmentStatusFromApi( status,ids);
                                }
                            }
                            calenderDao.setMetaData(metaData);
                        }
                    });

            /*Show Menu on Card*/
                if (PreferenceHelper.getInstance().getUser().getUserRole().equalsIgnoreCase("STUDENT")) {
                    // Students see the menu only when they have "edit" assignment permission and
                    // the entry is not a group, and each outcome is copied to
                    // PreferenceHelper.vocation. Helpers need "edit" calendar permission. Other
                    // roles leave the icon as the layout or an earlier bind set it.
                    if (PreferenceHelper.getInstance().getUser().getRolePermission().getAssignment() == null || !PreferenceHelper.getInstance().getUser().getRolePermission().getAssignment().equalsIgnoreCase("edit")) {

                        mImgMore.setVisibility(View.GONE);
                        ASSIGNMENTVISIBLE = false;
                        PreferenceHelper.getInstance().vocation = ASSIGNMENTVISIBLE;
                    } else {
                        if (calenderDao.getIsGroup() == 1) {
                            mImgMore.setVisibility(View.GONE);
                            ASSIGNMENTVISIBLE = false;
                            PreferenceHelper.getInstance().vocation = ASSIGNMENTVISIBLE;
                        } else {
                            mImgMore.setVisibility(View.VISIBLE);
                            ASSIGNMENTVISIBLE = true;
                            PreferenceHelper.getInstance().vocation = ASSIGNMENTVISIBLE;
                        }
                    }

                } else if (PreferenceHelper.getInstance().getUser().getUserRole().equalsIgnoreCase("HELPER")) {
                    if (PreferenceHelper.getInstance().getUser().getRolePermission().getCalendar() == null || !PreferenceHelper.getInstance().getUser().getRolePermission().getCalendar().equalsIgnoreCase("edit")) {
                        mImgMore.setVisibility(View.GONE);
                    } else {
                        mImgMore.setVisibility(View.VISIBLE);
                    }
                }

                // The bind position is stored as the tag so the click reads the entry from mList
                // at click time.
                mImgMore.setTag(pos);
                mImgMore.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        int pos = (int) v.getTag();
                        final CalenderDao calenderDao1 = mList.get(pos);
                        final PopupMenu popup = new PopupMenu(mContext.getApplicationContext(), mImgMore);
                        /*Menu Click*/
                        if (PreferenceHelper.getInstance().getUser().getUserRole().equalsIgnoreCase("HELPER") || PreferenceHelper.getInstance().getUser().getUserRole().equalsIgnoreCase("HELPER") || PreferenceHelper.getInstance().getUser().getUserRole().equalsIgnoreCase("STUDENT")) {
                            // For helpers and students, a single entry whose lesson id is zero on
                            // either the entry or its metadata has the icon hidden and no menu
                            // inflated, so the popup shown afterwards has no items. Otherwise they
                            // get the helper menu. These checks use the entry captured at bind,
                            // while the actions below use the entry read at click time.
                            if (calenderDao.getIsGroup() == 0 && (calenderDao.getLessonId() == 0 || calenderDao.getMetaData().getLessonId() == 0)) {
                                mImgMore.setVisibility(View.GONE);
                            } else {
                                popup.getMenuInflater().inflate(R.menu.menu_view_edit_delete_helper, popup.getMenu());
                            }

                        } else {
                            // Other roles get the view and delete menu for a single entry without
                            // a lesson id, and the full view, edit and delete menu otherwise.
                            if (calenderDao.getIsGroup() == 0 && (calenderDao.getLessonId() == 0 || calenderDao.getMetaData().getLessonId() == 0)) {
                                popup.getMenuInflater().inflate(R.menu.menu_view_delete, popup.getMenu());
                            } else {
                                popup.getMenuInflater().inflate(R.menu.menu_view_edit_delete, popup.getMenu());
                            }

                        }
                        popup.setOnMenuItemClickListener(new PopupMenu.OnMenuItemClickListener() {
                            @Override
                            public boolean onMenuItemClick(MenuItem item) {
                                switch (item.getItemId()) {
                                    case R.id.assignmentEdit:
                                        // The edit screen receives the whole entry as Gson JSON,
                                        // its entity id from App.get_entity_id, and its first
                                        // occurrence.
                                        String dataJson = new Gson().toJson(calenderDao1);
                                        Intent intent = new Intent(mContext, AssignmentEditActivity.class);
                                        intent.putExtra("intent_data", App.getInstance().get_entity_id(calenderDao1));
                                        intent.putExtra("Group_data_2", dataJson);
                                        intent.putExtra("firstoccurrence", calenderDao1.getFirstOccurrence());
                                        mContext.startActivity(intent);
                                        break;
                                    case R.id.assignmentDelete:
                                        AlertDialogUtils.showDialogWithYesNoButton(
                                                mContext,
                                                ResourceUtils.getString(mContext, R.string.delete_dialog_msg),
                                                ResourceUtils.getString(mContext, R.string.yes),
                                                ResourceUtils.getString(mContext, R.string.no_),
                                                new AlertDialogUtils.PositiveNegativeCallback() {

                                                    @Override
                                                    public void onPositiveClick() {
                                                        // Deleting a group collects every entity id into one
                                                        // list and sends it in a single
                                                        // deleteGroupAssignment request; an empty entity
                                                        // list sends an empty list. A single entry is
                                                        // deleted using the id of the entry captured at
                                                        // bind. The local list is not changed here.
                                                        if (calenderDao1.getIsGroup() == 1) {

                                                            List<Integer> ids = new ArrayList<>();
                                                            if (calenderDao1.getMetaData().getEntityIds().size() > 0) {
                                                                List<EntityId> obj = calenderDao1.getMetaData().getEntityIds();
                                                                for (int i = 0; i < obj.size(); i++) {
                                                                    ids.add(obj.get(i).getEntityId());
                                                                }
                                                            }

                                                            calendarViewModel.deleteGroupAssignment(ids);


                                                        } else {
                                                            calendarViewModel.deleteAssignmentCallAPI(App.getInstance().get_entity_id(calenderDao));
                                                        }

                                                    }

                                                    @Override
                                                    public void onNegativeClick() {
                                                    }
                                                });
                                        break;
                                    default:
                                        break;
                                }
                                return false;
                            }
                        });
                        popup.show();

                    }
                });

                /* GRADE attachment Image click.*/
                onAttachmentClickEvent(calenderDao, pos);
                /*Click on ADD Grade_GRADE.*/
                setGradeItemClickEvent(calenderDao, pos);

            } catch (Exception e) {
                AppLog.e(TAG, e.getMessage() + "  477 ", e);
            }

        }

        /**
         * Looks for a chore with the same entity id in CalenderActivity's choreData. The cast
         * happens before the card is made visible, so with any other context the exception is
         * logged and the row stays empty.
         */
        private void setAppointmentDetails(CalenderDao calenderDao, int position) {
            try {
                ChoreData CD = null;
                for (ChoreData choreData : ((CalenderActivity) mContext).choreData) {
                    if (choreData.getEntityId() == calenderDao.getEntityId()) {
                        // The entry's color is overwritten with the marker "chores", which
                        // setAppointItemClickEvent reads later to skip opening the appointment.
                        // The change stays on the list item.
                        calenderDao.setColor("chores");
                        CD = choreData;
                        break;
                    }
                }
                if (CD != null) {
                    tv_tasks.setVisibility(View.VISIBLE);
                    if (CD.getMetaData().getTodos() != null) {
                        List<Todos> tasks = CD.getMetaData().getTodos();
                        // Sorts the chore's task list in place with incomplete tasks first,
                        // because Boolean.compare orders false before true. [done, open, done]
                        // becomes [open, done, done], and order within each group is kept because
                        // List.sort is stable.
                        tasks.sort((todos, nextTodos) -> {
                            return Boolean.compare(todos.getCompleted(), nextTodos.getCompleted());
                        });

                        // The task adapter gets an empty click callback, so taps on tasks do
                        // nothing here.
                        TaskAdapter taskAdapter = new TaskAdapter(false, mContext, tasks, new OnAdapterClickListner() {
                            @Override
                            public void OnClickListner(int pos, Object object, View view) {

                            }
                        });
                        tv_tasks.setLayoutManager(new LinearLayoutManager(mContext));
                        tv_tasks.setHasFixedSize(true);
                        tv_tasks.setAdapter(taskAdapter);
                    }
                    // Chore rows get the chore icon. Other rows hide the task list and show the
                    // calendar icon, which resets what a recycled chore row left behind.
                    imgUserAppointment.setImageResource(R.drawable.ic_chore_icon__in_chore_preview_);
                } else {
                    tv_tasks.setVisibility(View.GONE);
                    imgUserAppointment.setImageResource(R.drawable.ic_calendar_main);
                }
                mRlRootAppointment.setVisibility(View.VISIBLE);
                ll_Location.setVisibility(View.VISIBLE);
                // The appointment title is set as plain text, unlike the HTML titles of vacations
                // and assignments. A valid location fills the detail line; otherwise the whole
                // location row is hidden.
                mTxtNameAppointment.setText(calenderDao.getTitle());
                if (ValidationUtils.isValidString(calenderDao.getMetaData().getLocation())) {
                    mTxtDetailAppointment.setText(calenderDao.getMetaData().getLocation());
                } else {
                    ll_Location.setVisibility(View.GONE);
                }

                // Uses the same three-way date layout as the assignment card, applied to the
                // appointment card's own views.
                if (DateTimeUtils.isAllDayEvent(mContext, calenderDao.getStartDate(), calenderDao.getEndDate()) && DateTimeUtils.isSameDayEvent(calenderDao.getStartDate(), calenderDao.getEndDate())) {
                    ll_StrEndAppoin.setVisibility(View.GONE);
                    tvAllDayAppoint.setVisibility(View.VISIBLE);
                } else if (DateTimeUtils.isAllDayEvent(mContext, calenderDao.getStartDate(), calenderDao.getEndDate())) {
                    ll_StrEndAppoin.setVisibility(View.VISIBLE);
                    tvAllDayAppoint.setVisibility(View.VISIBLE);
                    startTimeAppointment.setText(DateTimeUtils.getConvertedLocaltoUTCDateMMMDDYYYYformat(calenderDao.getStartDate()));
                    endTimeAppointment.setText(DateTimeUtils.getConvertedLocaltoUTCDateMMMDDYYYYformat(calenderDao.getEndDate()));
                } else {
                    tvAllDayAppoint.setVisibility(View.GONE);
                    ll_StrEndAppoin.setVisibility(View.VISIBLE);
                    startTimeAppointment.setText(DateTimeUtils.getDisplayCalenderDateTimeMMMDDYYYYHHMMA(calenderDao.getStartDate()));
                    endTimeAppointment.setText(DateTimeUtils.getDisplayCalenderDateTimeMMMDDYYYYHHMMA(calenderDao.getEndDate()));
                }

                // Students need "edit" event permission to see the menu, and helpers need "edit"
                // calendar permission. Other roles leave the icon as it was.
                if (PreferenceHelper.getInstance().getUser().getUserRole().equalsIgnoreCase("STUDENT")) {
                    if (PreferenceHelper.getInstance().getUser().getRolePermission().getEvent() == null || !PreferenceHelper.getInstance().getUser().getRolePermission().getEvent().equalsIgnoreCase("edit")) {
                        mImgMoreAppointment.setVisibility(View.GONE);
                    } else {
                        mImgMoreAppointment.setVisibility(View.VISIBLE);
                    }
                } else if (PreferenceHelper.getInstance().getUser().getUserRole().equalsIgnoreCase("HELPER")) {
                    if (PreferenceHelper.getInstance().getUser().getRolePermission().getCalendar() == null || !PreferenceHelper.getInstance().getUser().getRolePermission().getCalendar().equalsIgnoreCase("edit")) {
                        mImgMoreAppointment.setVisibility(View.GONE);
                    } else {
                        mImgMoreAppointment.setVisibility(View.VISIBLE);
                    }
                }


             /*Show Menu on Card*/
                mImgMoreAppointment.setTag(position);
                mImgMoreAppointment.setOnClickListener(new View.OnClickListener() {
                    @SuppressLint("NonConstantResourceId")
                    @Override
                    public void onClick(View v) {
                        int pos = (int) v.getTag();
                        final CalenderDao calenderDao1 = mList.get(pos);
                        final PopupMenu popup = new PopupMenu(mContext.getApplicationContext(), mImgMoreAppointment);
                        /*Menu Click*/
                        if (PreferenceHelper.getInstance().getUser().getUserRole().equalsIgnoreCase("HELPER")) {
                            // The menu depends on the role and on whether the metadata occurrence
                            // id is zero: zero gets the view, edit and delete menu, any other
                            // value gets the appointment menu. The switch below handles the plain
                            // edit and delete items as well as the occurrence and series items.
                            if (calenderDao.getMetaData().getOccurrenceId() == 0) {
                                popup.getMenuInflater().inflate(R.menu.menu_view_edit_delete_helper, popup.getMenu());
                            } else {
                                popup.getMenuInflater().inflate(R.menu.menu_view_appointment_helper, popup.getMenu());
                            }
                        } else {
                            if (calenderDao.getMetaData().getOccurrenceId() == 0) {
                                popup.getMenuInflater().inflate(R.menu.menu_view_edit_delete, popup.getMenu());
                            } else {
                                popup.getMenuInflater().inflate(R.menu.menu_view_appointment, popup.getMenu());
                            }
                        }

                        popup.setOnMenuItemClickListener(new PopupMenu.OnMenuItemClickListener() {
                            @Override
                            public boolean onMenuItemClick(MenuItem item) {

                                switch (item.getItemId()) {
                                    // Plain edit and series edit make the same call, passing 1 and
                                    // "original". Editing one occurrence passes the entry's real
                                    // occurrence id with "onlyOccurrence". All three use the entry
                                    // read at click time.
                                    case R.id.assignmentEdit:
                                        ((CalenderActivity) mContext).editAppointment(calenderDao1.getEntityId(), 1, calenderDao1.getMetaData().getParentId(), "original", calenderDao1.getFirstOccurrence());
                                        break;
                                    case R.id.editOccurrence:
                                        ((CalenderActivity) mContext).editAppointment(calenderDao1.getEntityId(), calenderDao1.getMetaData().getOccurrenceId(), calenderDao1.getMetaData().getParentId(), "onlyOccurrence", calenderDao1.getFirstOccurrence());
                                        break;
                                    case R.id.editSeries:
                                        ((CalenderActivity) mContext).editAppointment(calenderDao1.getEntityId(), 1, calenderDao1.getMetaData().getParentId(), "original", calenderDao1.getFirstOccurrence());
                                        break;
                                    case R.id.assignmentDelete:
                                        AlertDialogUtils.showDialogWithYesNoButton(
                                                mContext,
                                                ResourceUtils.getString(mContext, R.string.delete_dialog_msg),
                                                ResourceUtils.getString(mContext, R.string.yes),
                                                ResourceUtils.getString(mContext, R.string.no_),
                                                new AlertDialogUtils.PositiveNegativeCallback() {

                                                    @Override
                                                    public void onPositiveClick() {
                                                        // The occurrence id that chooses the call comes from
                                                        // the entry bound to the row, while the ids sent
                                                        // come from the entry at the clicked position. Zero
                                                        // goes to deleteAppointmentFuture; any other value
                                                        // goes to deleteAppointment with false.
                                                        if (calenderDao.getMetaData().getOccurrenceId() == 0) {
                                                            ((CalenderActivity) mContext).deleteAppointmentFuture(calenderDao1.getEntityId(), calenderDao1.getMetaData().getOccurrenceId(), false);

                                                        } else {
                                                            ((CalenderActivity) mContext).deleteAppointment(calenderDao1.getEntityId(), calenderDao1.getMetaData().getOccurrenceId(), false);

                                                        }

                                                    }

                                                    @Override
                                                    public void onNegativeClick() {
                                                    }
                                                });
                                        break;
                                    // Deleting a single occurrence passes true as the last
                                    // argument; the series case below passes false with the same
                                    // ids.
                                    case R.id.deleteOccurrence:
                                        AlertDialogUtils.showDialogWithYesNoButton(
                                                mContext,
                                                ResourceUtils.getString(mContext, R.string.delete_dialog_msg),
                                                ResourceUtils.getString(mContext, R.string.yes),
                                                ResourceUtils.getString(mContext, R.string.no_),
                                                new AlertDialogUtils.PositiveNegativeCallback() {

                                                    @Override
                                                    public void onPositiveClick() {
                                                        ((CalenderActivity) mContext).deleteAppointment(calenderDao1.getEntityId(), calenderDao1.getMetaData().getOccurrenceId(), true);
                                                    }

                                                    @Override
                                                    public void onNegativeClick() {
                                                    }
                                                });

                                        break;
                                    case R.id.deleteSeries:
                                        AlertDialogUtils.showDialogWithYesNoButton(
                                                mContext,
                                                ResourceUtils.getString(mContext, R.string.delete_dialog_msg),
                                                ResourceUtils.getString(mContext, R.string.yes),
                                                ResourceUtils.getString(mContext, R.string.no_),
                                                new AlertDialogUtils.PositiveNegativeCallback() {

                                                    @Override
                                                    public void onPositiveClick() {
                                                        ((CalenderActivity) mContext).deleteAppointment(calenderDao1.getEntityId(), calenderDao1.getMetaData().getOccurrenceId(), false);
                                                    }

                                                    @Override
                                                    public void onNegativeClick() {
                                                    }
                                                });

                                        break;
                                    default:
                                        break;
                                }
                                return false;
                            }
                        });
                        popup.show();

                    }
                });

                // The card tap listener is set last, replacing any listener a vacation bind left
                // on this recycled card.
                setAppointItemClickEvent(calenderDao, position);
            } catch (Exception e) {
                AppLog.e(TAG, e.getMessage() + " 634 ", e);
            }
        }

        /*Handle Click Event on AddGrade Attachment Pick IMage*/
        private void onAttachmentClickEvent(CalenderDao calenderDao, int pos) {
            try {
                // The bind position is stored as the tag so the tap reads the current entry from
                // mList.
                mLlImage.setTag(pos);
                mLlImage.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        try {
                            int posi = (int) v.getTag();
                            // A null image URL asks CalenderActivity to open the image picker for
                            // that position. Any other URL, including an empty one, is shown in
                            // the attachment dialog.
                            if (mList.get(posi).getMetaData().getImageUrl() == null) {
                                ((CalenderActivity) mContext).openImagePickerDialog(posi);
                            } else {
                                AlertDialogUtils.showAttachmentDialog(mContext, mList.get(posi).getMetaData().getImageUrl());
                            }
                        } catch (Exception e) {
                            AppLog.e(TAG, e.getMessage() + " 654 ", e);
                        }
                    }
                });

            } catch (Exception e) {
                AppLog.e(TAG, e.getMessage() + " 659 ", e);
            }
        }

        /*Handle Click Event on ADd GRADE Grade_Grade botton icon layout*/
        private void setGradeItemClickEvent(CalenderDao calenderDao, int position) {
            // The default tag carries the entry for onCardClick, and the tag keyed by
            // R.id.rlCardAppointment carries the position. Both are reset on every bind, so a
            // recycled card opens the right entry.
            try {
                mRlRootAddGrade.setTag(calenderDao);
                mRlRootAddGrade.setTag(R.id.rlCardAppointment, position);
                mRlRootAddGrade.setOnClickListener(onCardClick);
            } catch (Exception e) {
                AppLog.e(TAG, e.getMessage() + " 698 ", e);
            }
        }

        public void showNotifyDialog(CalenderDao calenderDao, int pos) {
            AlertDialogUtils.showDialogWithYesNoButton(
                    mContext,
                    ResourceUtils.getString(mContext, R.string.delete_dialog_msg),
                    ResourceUtils.getString(mContext, R.string.yes),
                    ResourceUtils.getString(mContext, R.string.no_),
                    new AlertDialogUtils.PositiveNegativeCallback() {

                        @Override
                        public void onPositiveClick() {
                        }

                        @Override
                        public void onNegativeClick() {
                        }
                    });

        }


        /**
         * One listener instance is created with each holder. It reads the entry from the clicked
         * view's tag, so it always opens the entry bound most recently.
         */
        private View.OnClickListener onCardClick = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                CalenderDao calenderDao = (CalenderDao) v.getTag();
                String title = "";
                if (ValidationUtils.isValidString(calenderDao.getTitle())) {
                    title = calenderDao.getTitle();
                } else if (ValidationUtils.isValidString(calenderDao.getMetaData().getDisplayTitle())) {
                    title = calenderDao.getMetaData().getDisplayTitle();
                }

                // When both titles are missing, the metadata title is used. For example, an empty
                // title, a null display title and a metadata title "Essay" give "Essay".
                if (title.isEmpty()) {
                    title = calenderDao.getMetaData().getTitle();
                }

                // The lesson plan screen receives the full entry as Gson JSON, plus its entity id,
                // the chosen title, the group flag and the first occurrence.
                String dataJson = new Gson().toJson(calenderDao);
                Intent intent2 = new Intent(mContext, ViewLessonPlanActivity.class);
                intent2.putExtra("Group_data", dataJson);
                intent2.putExtra("intent_data", App.getInstance().get_entity_id(calenderDao));
                intent2.putExtra("intent_data_name", title);
                intent2.putExtra("intent_isgroup", calenderDao.getIsGroup());
                intent2.putExtra("firstoccurrence", calenderDao.getFirstOccurrence());
                mContext.startActivity(intent2);
            }
        };

        /**
         * Tags the appointment card with the entry and its position. A tap opens the appointment
         * through CalenderActivity, unless setAppointmentDetails marked the entry as a chore, in
         * which case nothing happens. Failures are logged.
         */
        private void setAppointItemClickEvent(CalenderDao calenderDao, int position) {
            try {
                mRlRootAppointment.setTag(calenderDao);
                mRlRootAppointment.setTag(R.id.rlCardAppointment, position);
                mRlRootAppointment.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        try {
                            final CalenderDao obj = (CalenderDao) v.getTag();
                            if (!(obj.getColor() != null && obj.getColor().equalsIgnoreCase("chores"))) {
                                ((CalenderActivity) mContext).viewAppointment(obj.getEntityId(), obj.getMetaData().getOccurrenceId(), obj.getMetaData().getParentId());
                            }


                        } catch (Exception e) {
                            AppLog.e(TAG, e.getMessage() + " 732 ", e);
                        }
                    }
                });
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

    }

    /**
     * Turns student ids into chips with a rounded image and first name for the first two students.
     * On the third pass it adds an imageless chip built from the extra_students string with the
     * remaining count, then stops. Five students give two named chips and one for 3 more; two or
     * fewer give only named chips. Utils.getAssignedStudent must return an ArrayList for the cast
     * to succeed.
     */
    private void addStudentsChips(List<Integer> objArrayList, LinearLayout chipLayout) {
        List<Student> studentList = Utils.getAssignedStudent(objArrayList);
        ArrayList<Student> arrayList = (ArrayList<Student>) studentList;
        chipLayout.removeAllViews();
        for (int i = 0; i < arrayList.size(); i++) {
            view_student_inflate = layout_inflater.inflate(R.layout.book_student_card, null);
            CustomTextView tv_studentname = view_student_inflate.findViewById(R.id.tv_studentname);
            RoundedImageView iv_bookstudent = view_student_inflate.findViewById(R.id.iv_bookstudent);
            if (i == 2) {
                iv_bookstudent.setVisibility(View.GONE);
                tv_studentname.setText(mContext.getResources().getString(R.string.extra_students, (arrayList.size() - 2)));
                chipLayout.addView(view_student_inflate);
                break;
            } else {
                ImageUtils.displayRoundedImage(mContext, arrayList.get(i).getImageUrl(), iv_bookstudent);
                tv_studentname.setText(arrayList.get(i).getFirstName());
                chipLayout.addView(view_student_inflate);
            }
        }
    }


}
