/*
 * Shows either a Book's assignments or its lesson plans in a RecyclerView, chosen once by the type
 * passed to the constructor: 0 means assignments and any other value means lessons. That one flag
 * picks the row layout, the item count, which views each holder looks up and how a row is bound.
 * Assignment rows show the title, category, a date range in all-day or timed form, one student
 * card and a delete icon. The delete icon opens an action sheet, and the chosen action calls
 * BookListModel, removes the assignment from the shared Book and redraws every row. Lesson rows
 * show the plan name and a week, day and duration sentence built from string resources.
 */
package com.selmelia.app.ui.adapter;

import android.content.Context;
import android.graphics.Color;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.MimeTypeMap;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import androidx.appcompat.widget.AppCompatImageView;
import androidx.recyclerview.widget.RecyclerView;

import com.selmelia.app.R;
import com.selmelia.app.custom.CustomTextView;
import com.selmelia.app.custom.RoundedImageView;
import com.selmelia.app.custom.actionsheets.ActionSheet;
import com.selmelia.app.custom.actionsheets.callback.ActionSheetCallBack;
import com.selmelia.app.model.Assignment;
import com.selmelia.app.model.LessonPlanView;
import com.selmelia.app.model.Student;
import com.selmelia.app.model.mybooks.Book;
import com.selmelia.app.ui.viewmodel.BookListModel;
import com.selmelia.app.utils.AppLog;
import com.selmelia.app.utils.DateTimeUtils;
import com.selmelia.app.utils.ImageUtils;
import com.selmelia.app.utils.Utils;
import com.selmelia.app.utils.ValidationUtils;

import java.util.ArrayList;

public class BookAssignmentLessonAdapter extends RecyclerView.Adapter<BookAssignmentLessonAdapter.ViewHolder> {

    private static String TAG = BookAssignmentLessonAdapter.class.getSimpleName();
    /**
     * Shared by every row and changed in place when an assignment is deleted; getItemCount reads
     * its lists again on each call, so a removal shows up after the list is refreshed.
     */
    private Book bookData;
    private Context mContext;
    private BookListModel bookListModel;
    /**
     * Overwritten each time a student card is inflated, so it only ever holds the most recently
     * built card.
     */
    View view_student_inflate;
    private LayoutInflater layout_inflater;
    /**
     * 0 selects assignment mode and anything else selects lesson mode; only the constructor sets
     * it.
     */
    private int type = 0;

    public BookAssignmentLessonAdapter(Context context, Book bookData, BookListModel bookListModel, int type) {
        this.mContext = context;
        this.bookData = bookData;
        this.bookListModel = bookListModel;
        this.type = type;
        layout_inflater = LayoutInflater.from(mContext);
    }

    @Override
    public BookAssignmentLessonAdapter.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
        // The viewType argument is not used, so every row of one adapter shares a single layout
        // picked by the adapter-wide type.
        if (type == 0) {
            View view = LayoutInflater.from(mContext).inflate(R.layout.book_info_assignment_layout
                    , viewGroup, false);
            return new BookAssignmentLessonAdapter.ViewHolder(view);
        } else {
            View view = LayoutInflater.from(mContext).inflate(R.layout.row_item_book_lesson
                    , viewGroup, false);
            return new BookAssignmentLessonAdapter.ViewHolder(view);
        }
    }

    @Override
    public void onBindViewHolder(ViewHolder viewHolder, int i) {
        viewHolder.onBindView(bookData, i);
    }

    @Override
    public int getItemCount() {
        // Count and binding must agree: binding indexes the same list chosen here, and the other
        // list is never read.
        if (type == 0) {
            return bookData.getAssignments().size();
        } else {
            return bookData.getLesson().size();
        }
    }

    public class ViewHolder extends RecyclerView.ViewHolder {
        private CustomTextView tv_assignmnet_name, endTime, tv_catagory, startTime, tvAllDayGrade, lessonHeader, lessonDetail;
        private AppCompatImageView iv_delete;
        private LinearLayout ll_assigned_students, ll_StrEnd;
        private RelativeLayout mRlRoot;


        /**
         * Only the views that exist in the matching layout are looked up, so the fields for the
         * other mode stay null and must never be touched in this mode.
         */
        public ViewHolder(View view) {
            super(view);
            if (type == 0) {
                try {
                    tv_assignmnet_name = view.findViewById(R.id.tv_assignmnet_name);
                    tv_catagory = view.findViewById(R.id.tv_catagory);
                    startTime = view.findViewById(R.id.startDate);
                    ll_StrEnd = view.findViewById(R.id.ll_strend);
                    endTime = view.findViewById(R.id.endDate);
                    tvAllDayGrade = view.findViewById(R.id.tvAllDayGrade);

                    iv_delete = view.findViewById(R.id.iv_delete);
                    ll_assigned_students = view.findViewById(R.id.ll_assigned_students);
                } catch (Exception e) {
                    AppLog.e(TAG, e.getMessage(), e);
                }
            } else {
                try {
                    lessonDetail = view.findViewById(R.id.lessonDetail);
                    lessonHeader = view.findViewById(R.id.lessonHeader);
                } catch (Exception e) {
                    AppLog.e(TAG, e.getMessage(), e);
                }
            }
        }

        public void onBindView(Book bookData, int position) {
            // Any exception thrown while binding is logged and swallowed, so the row keeps
            // whatever it had set before the failure.
            try {
                if (type == 0) {
                    // title is preferred over displayTitle; if neither passes isValidString, the
                    // row shows the initial empty title.
                    String displayTitle = "";
                    if (ValidationUtils.isValidString(bookData.getAssignments().get(position).getTitle())) {
                        displayTitle = bookData.getAssignments().get(position).getTitle();
                    } else if (ValidationUtils.isValidString(bookData.getAssignments().get(position).getDisplayTitle())) {
                        displayTitle = bookData.getAssignments().get(position).getDisplayTitle();
                    }

                    // The title is passed through Html.fromHtml, so HTML markup in it is rendered
                    // as formatting rather than shown as text.
                    if (displayTitle != null)
                        tv_assignmnet_name.setText(Html.fromHtml(displayTitle));
                    if (bookData.getAssignments().get(position).getCategory() != null) {
                        tv_catagory.setText(bookData.getAssignments().get(position).getCategory());
                    }


                    // Three cases are handled. An all-day event that starts and ends on the same
                    // day hides the date range and shows only the all-day label. An all-day event
                    // that spans days shows the label and also a date-only range. Any other event
                    // hides the label and shows dates with hours and minutes.
                    if (DateTimeUtils.isAllDayEvent(mContext, bookData.getAssignments().get(position).getStartDate(), bookData.getAssignments().get(position).getEndDate()) && DateTimeUtils.isSameDayEvent(bookData.getAssignments().get(position).getStartDate(), bookData.getAssignments().get(position).getEndDate())) {
                        ll_StrEnd.setVisibility(View.GONE);
                        tvAllDayGrade.setVisibility(View.VISIBLE);
                    } else if (DateTimeUtils.isAllDayEvent(mContext, bookData.getAssignments().get(position).getStartDate(), bookData.getAssignments().get(position).getEndDate())) {
                        ll_StrEnd.setVisibility(View.VISIBLE);
                        tvAllDayGrade.setVisibility(View.VISIBLE);
                        startTime.setText(DateTimeUtils.getConvertedLocaltoUTCDateMMMDDYYYYformat(bookData.getAssignments().get(position).getStartDate()));
                        endTime.setText(DateTimeUtils.getConvertedLocaltoUTCDateMMMDDYYYYformat(bookData.getAssignments().get(position).getEndDate()));

                    } else {
                        tvAllDayGrade.setVisibility(View.GONE);
                        ll_StrEnd.setVisibility(View.VISIBLE);
                        startTime.setText(DateTimeUtils.getDisplayCalenderDateTimeMMMDDYYYYHHMMA(bookData.getAssignments().get(position).getStartDate()));
                        endTime.setText(DateTimeUtils.getDisplayCalenderDateTimeMMMDDYYYYHHMMA(bookData.getAssignments().get(position).getEndDate()));
                    }

                    // Only the first assigned student is shown. An empty student list clears the
                    // chips.
                    if (bookData.getAssignments().get(position).getStudents().isEmpty()) {
                        ll_assigned_students.removeAllViews();
                    } else {
                        setAssignedStudentChips(ll_assigned_students, bookData.getAssignments().get(position).getStudents().get(0));
                    }
                    // A new listener is attached on every bind, capturing the position of this
                    // bind, so after a refresh each row points at its current index.
                    iv_delete.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            showNotifyDialog(mContext, bookData, position);
                        }
                    });
                } else {
                    LessonPlanView lessonPlanView = bookData.getLesson().get(position);
                    lessonHeader.setText(lessonPlanView.getName());
                    // duration is "hours:minutes"; 23:59 marks an all-day lesson
                    String[] split = lessonPlanView.getDuration().split(":");
                    // A duration without a colon, or with non-numeric parts, throws here; the
                    // outer catch logs it and lessonDetail keeps its previous text.
                    int hrs = Integer.parseInt(split[0]);
                    int min = Integer.parseInt(split[1]);
                    String lesson;
                    if (hrs == 23 && min == 59) {
                        // The plural suffix is "s" only when the count is above 1, so 0 and 1 both
                        // get no suffix; for example 2 weeks and 1 day pass "2", "s", "1", "".
                        lesson = mContext.getResources().getString(R.string.lesson_plan_week_allday
                                , ValidationUtils.getValidString(String.valueOf(lessonPlanView.getWeeks()))
                                , lessonPlanView.getWeeks() > 1 ? "s" : ""
                                , ValidationUtils.getValidString(String.valueOf(lessonPlanView.getDays()))
                                , lessonPlanView.getDays() > 1 ? "s" : "");
                    } else {
                        // For example, the duration "1:30" gives hrs 1 and min 30, so the format
                        // receives 1, "", 30, "s" after the week and day values.
                        lesson = mContext.getResources().getString(R.string.lesson_plan_week_hrs_str
                                , ValidationUtils.getValidString(String.valueOf(lessonPlanView.getWeeks()))
                                , lessonPlanView.getWeeks() > 1 ? "s" : ""
                                , ValidationUtils.getValidString(String.valueOf(lessonPlanView.getDays()))
                                , lessonPlanView.getDays() > 1 ? "s" : ""
                                , hrs
                                , hrs > 1 ? "s" : ""
                                , min
                                , min > 1 ? "s" : "");
                    }
                    lessonDetail.setText(lesson);
                }
            } catch (Exception e) {
                AppLog.e(TAG, e.getMessage(), e);
            }
        }
    }

    /**
     * Clears the container first so a recycled row never piles up cards, then adds a single card
     * with the student's rounded image and name.
     */
    private void setAssignedStudentChips(LinearLayout ll_assigned_students, Student studentChipa) {
        ll_assigned_students.removeAllViews();
        view_student_inflate = layout_inflater.inflate(R.layout.book_student_card, null);
        RoundedImageView iv_bookstudent = view_student_inflate.findViewById(R.id.iv_bookstudent);
        CustomTextView tv_studentname = view_student_inflate.findViewById(R.id.tv_studentname);
        ImageUtils.displayRoundedImage(mContext, studentChipa.getImageUrl(), iv_bookstudent);
        tv_studentname.setText(studentChipa.getName());
        ll_assigned_students.addView(view_student_inflate);
    }

    /**
     * Returns the MIME type for the URL's file extension using the platform MimeTypeMap, for
     * example "pdf" from report.pdf gives "application/pdf"; it returns null when no mapping is
     * found.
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
     * Builds the same single card as setAssignedStudentChips, but looks the student up by the
     * number i through Utils.getAssignedStudent instead of taking a Student.
     */
    private void addStudentsChips(int i, LinearLayout ll_assigned_students) {
        Student student = Utils.getAssignedStudent(i);
        ll_assigned_students.removeAllViews();
        view_student_inflate = layout_inflater.inflate(R.layout.book_student_card, null);
        RoundedImageView iv_bookstudent = view_student_inflate.findViewById(R.id.iv_bookstudent);
        CustomTextView tv_studentname = view_student_inflate.findViewById(R.id.tv_studentname);
        ImageUtils.displayRoundedImage(mContext, student.getImageUrl(), iv_bookstudent);
        tv_studentname.setText(student.getName());
        ll_assigned_students.addView(view_student_inflate);
    }

    /**
     * Reading assignments get two options and all other categories get one. The category is
     * matched case-sensitively against "reading", and a null category also gets only the single
     * option. The index of the chosen option decides whether the whole assignment is removed.
     */
    public void showNotifyDialog(Context mContext, Book bookData, int pos) {
        ArrayList<String> actionData = new ArrayList<>();
        if ("reading".equals(bookData.getAssignments().get(pos).getCategory())) {
            actionData.add("Remove the book only from Assignment");
            actionData.add("Remove the entire Reading Assignment");
        } else {
            actionData.add("Remove the book only from Assignment");
        }
        ActionSheet actionSheet = new ActionSheet(mContext, actionData);

        actionSheet.setTitle("Select one of the following")
                .setCancelTitle("Cancel")
                .setColorTitle(Color.parseColor("#848684"))
                .setColorSubTitle(Color.parseColor("#848684"))
                .setColorTitleCancel(Color.parseColor("#007AFF"))
                .setColorData(Color.parseColor("#007AFF"))
                .setSizeTextTitle(14)
                .setSizeTextSubTitle(12)
                .create(new ActionSheetCallBack() {
                    @Override
                    public void data(String data, int position) {
                        switch (position) {
                            case 0:
                                // The model is called first, while the assignment is still at pos
                                // and its id can be read; only then is it removed locally. A full
                                // refresh follows because every later row's index shifts and its
                                // delete listener must be rebound.
                                bookListModel.removelesson(BookAssignmentLessonAdapter.this.bookData.getAssignments().get(pos).getAssignId(), false);
                                BookAssignmentLessonAdapter.this.bookData.getAssignments().remove(pos);
                                notifyDataSetChanged();
                                break;
                            case 1:
                                // Passes true to remove the entire reading assignment; this index
                                // exists only when the sheet was built with two options.
                                bookListModel.removelesson(BookAssignmentLessonAdapter.this.bookData.getAssignments().get(pos).getAssignId(), true);
                                BookAssignmentLessonAdapter.this.bookData.getAssignments().remove(pos);
                                notifyDataSetChanged();
                                break;

                        }
                    }
                });
    }
}
