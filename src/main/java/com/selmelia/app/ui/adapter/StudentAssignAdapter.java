/*
 * Supplies the rows of a sectioned, sticky-header list where a user picks people, in one of three
 * modes fixed by the constructor: calendar attendees, students assigned to a book with an optional
 * calendar entry each, or students chosen by id. Rows are grouped under section titles in a
 * TreeMap kept in reverse key order, or in a HashMap supplied from outside while filtering is on.
 * Each section or item lookup turns an index into a key by its position in the active map's key
 * set. Item holders bind by mode and push each tick back into shared state: invitedAttendees for
 * attendees, studentListIds for students, or the StudentBookAssign model for book rows, while
 * calling the owning activity to show its done button and keep its select-all box in step. Book
 * rows edit start and end date and time fields through a picker whose choice comes back to
 * getDataTime, which either keeps the start-to-end span or rejects an end that is not after the
 * start.
 */
package com.selmelia.app.ui.adapter;

import android.content.res.ColorStateList;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.LinearLayout;

import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.SwitchCompat;
import androidx.core.widget.CompoundButtonCompat;

import com.selmelia.app.App;
import com.selmelia.app.R;
import com.selmelia.app.custom.CustomCheckBox;
import com.selmelia.app.custom.CustomEditText;
import com.selmelia.app.custom.CustomTextView;
import com.selmelia.app.model.Student;
import com.selmelia.app.model.calender.Attendee;
import com.selmelia.app.model.mybooks.StudentBookAssign;
import com.selmelia.app.ui.activity.student.StudentAssignActivity;
import com.selmelia.app.ui.viewmodel.BookListModel;
import com.selmelia.app.utils.AppLog;
import com.selmelia.app.utils.DateTimePickerDialog;
import com.selmelia.app.utils.DateTimeUtils;
import com.selmelia.app.utils.Enums;
import com.selmelia.app.utils.ImageUtils;
import com.selmelia.app.utils.ResourceUtils;
import com.selmelia.app.utils.StringUtils;
import com.selmelia.app.utils.Utils;
import com.selmelia.app.utils.ValidationUtils;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Comparator;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.TreeMap;

import org.zakariya.stickyheaders.SectioningAdapter;

public class StudentAssignAdapter extends SectioningAdapter {

    Boolean all_checked;
    StudentAssignActivity activity;
    private static final String TAG = "StudentAssignAdapter";
    private ArrayList<StudentBookAssign> bookStudentList = new ArrayList<>();
    /**
     * Ids of the students currently ticked in mode 2. It starts as a copy of the constructor's
     * list and is kept in step by setStudentChecked, and the select-all check compares its size
     * against the student row count.
     */
    public List<Integer> studentListIds = new ArrayList<>();
    /**
     * Attendees counted as attending in mode 3. isAttending matches against it by id and type, and
     * setAttendeeChecked adds and removes entries as rows are toggled.
     */
    public List<Attendee> invitedAttendees = new ArrayList<>();
    /**
     * Objects marked as selected while the sections are built; each constructor path clears it
     * before refilling it.
     */
    private List<Object> checkedObjects = new ArrayList<>();
    /**
     * Sections keyed by their header title. The comparator reverses natural String order, so the
     * key that sorts last alphabetically becomes section 0: with keys "A" and "B", "B" is section
     * 0.
     */
    private TreeMap<String, List<Object>> hashMap = new TreeMap<String, List<Object>>(new Comparator<String>() {
        @Override
        public int compare(String lhs, String rhs) {
            return rhs.compareTo(lhs);
        }
    });
    /**
     * Replacement sections read while isFilter is true. As a HashMap, its section order is its
     * iteration order, not the reversed order of hashMap. That order holds only while the map is
     * not modified, and the index-to-key lookups depend on it.
     */
    private HashMap<String, List<Object>> filteredList = new HashMap<>();
    /**
     * Chooses which map every count, header and item lookup reads; setFilter sets it.
     */
    private boolean isFilter = false;
    /**
     * Row mode: 3 for attendees (the default, kept by the attendee constructor), 1 for book
     * assignment rows and 2 for student id selection. It picks the row layout, the holder type and
     * the bind method.
     */
    private int fromActivityKey = 3;


    /**
     * Mode 3 constructor: copies the invited list when it is not null, then builds the sections.
     * activity must be assigned before setAllAttendeesList runs, because that method reads section
     * titles from its resources.
     */
    public StudentAssignAdapter(StudentAssignActivity activity, ArrayList<Attendee> invitedList) {
        if (null != invitedList)
            invitedAttendees.addAll(invitedList);
        this.activity = activity;
        setAllAttendeesList();
    }

    /**
     * Mode 1 constructor: copies the given assignments and puts each one in the assigned or the
     * all-students section according to its isAssign flag. Assigned entries are also marked
     * selected and recorded in checkedObjects. Because addMap inserts at the front, each section
     * lists entries in reverse input order: inputs A, B, C, all unassigned, show as C, B, A.
     */
    public StudentAssignAdapter(StudentAssignActivity activity, ArrayList<StudentBookAssign> studentList, BookListModel BookList) {
        bookStudentList.clear();
        bookStudentList.addAll(studentList);
        this.activity = activity;
        hashMap.clear();
        checkedObjects.clear();
        fromActivityKey = 1;
        for (int i = 0; i < bookStudentList.size(); i++) {
            if (bookStudentList.get(i).isAssign()) {
                bookStudentList.get(i).setSelected(true);
                addMap(activity.getResources().getString(R.string.students_assigned), bookStudentList.get(i));
                checkedObjects.add(bookStudentList.get(i));
            } else {
                addMap(activity.getResources().getString(R.string.all_students), bookStudentList.get(i));
            }
        }
    }

    /**
     * Mode 2 constructor: keeps a copy of the given ids and puts every student from
     * Utils.getAllStudentsList() in the assigned or the all-students section, depending on whether
     * its id is in that list. Both the selected and the assigned flags are written on each student
     * in either branch.
     */
    public StudentAssignAdapter(StudentAssignActivity activity, List<Integer> studentList) {
        studentListIds.clear();
        studentListIds.addAll(studentList);
        this.activity = activity;
        fromActivityKey = 2;
        hashMap.clear();
        checkedObjects.clear();
        for (Student student : Utils.getAllStudentsList()) {
            AppLog.d("Role", student.getRole());
            if (studentList.contains(student.getId())) {
                student.setSelected(true);
                student.setAssigned(true);
                addMap(activity.getResources().getString(R.string.students_assigned), student);
                checkedObjects.add(student);
            } else {
                student.setSelected(false);
                student.setAssigned(false);
                addMap(activity.getResources().getString(R.string.all_students), student);
            }
        }
    }


    /**
     * Holder for the header row that every section shows, since doesSectionHaveHeader returns true
     * for all of them.
     */
    public class HeaderDecor extends SectioningAdapter.HeaderViewHolder {
        CustomTextView tv_header;

        HeaderDecor(View view) {
            super(view);
            tv_header = view.findViewById(R.id.courseHeader);
        }

        /**
         * The header title is the key at index i of the map in use (filtered or sorted).
         */
        public void onBind(int i) {
            Object[] keys = isFilter ? filteredList.keySet().toArray() : hashMap.keySet().toArray();
            String key = (String) keys[i];
            tv_header.setText(key);
        }
    }

    /**
     * Adds objs to the section named category and creates the section on first use. An existing
     * section gets the new object at index 0, so the most recently added object is shown first;
     * addInviteNewUser relies on this to put a new attendee at the top.
     */
    private void addMap(String category, Object objs) {
        if (hashMap.containsKey(category)) {
            hashMap.get(category).add(0, objs);
        } else {
            List<Object> objects = new ArrayList<>();
            objects.add(objs);
            hashMap.put(category, objects);
        }
    }

    /**
     * Builds the mode 3 sections from two sources. Invited attendees of type "user" go straight
     * into the already-attending section. Then every student in the app's student map is wrapped
     * in a new Attendee and placed according to whether it is already invited.
     */
    private void setAllAttendeesList() {
        hashMap.clear();
        checkedObjects.clear();

        // Only entries of type "user" are taken from the invited list here. Invited students and
        // friends get their rows from the student map below, found by isAttending.
        for (Attendee item : invitedAttendees) {
            if (item.getType().equals("user")) {
                item.setSelected(true);
                item.setAssigned(true);
                checkedObjects.add(item);
                addMap(activity.getResources().getString(R.string.already_attending), item);
            }
        }

        List<Student> allsList = new ArrayList<Student>(App.getInstance().getstudentList().values());
        for (Student student : allsList) {
            Attendee attendee = new Attendee();
            attendee.setId(student.getId());
            attendee.setName(student.getName());
            attendee.setMediaUrl(student.getImageUrl());
            // A HELPER whose relation is Family, ignoring case, becomes type "friend"; every other
            // student becomes type "student". The type is part of the isAttending match, so a
            // friend and a student with the same id are different attendees.
            if (student.getRole().equals("HELPER") && student.getRelation().equalsIgnoreCase("Family")) {
                attendee.setType("friend");
            } else {
                attendee.setType("student");
            }
            // Each Attendee here is new, so its selected and assigned flags come only from this
            // check.
            if (isAttending(attendee)) {
                attendee.setSelected(true);
                attendee.setAssigned(true);
                checkedObjects.add(attendee);
                // Only STUDENT roles and family helpers get a row. Other roles are still flagged
                // and, when attending, kept in checkedObjects, but they appear in no section.
                if (student.getRole().equals("STUDENT") || (student.getRole().equals("HELPER") && student.getRelation().equalsIgnoreCase("Family")))
                    addMap(activity.getResources().getString(R.string.already_attending), attendee);
            } else {
                attendee.setSelected(false);
                attendee.setAssigned(false);
                if (student.getRole().equals("STUDENT") || (student.getRole().equals("HELPER") && student.getRelation().equalsIgnoreCase("Family")))
                    addMap(activity.getResources().getString(R.string.all_users), attendee);
            }
        }
    }

    /**
     * Linear search of invitedAttendees: an attendee counts as attending when some entry has the
     * same id and the same type. The name is not compared here, unlike in setAttendeeChecked.
     */
    private Boolean isAttending(Attendee attendee) {
        for (Attendee att : invitedAttendees) {
            if (attendee.getId() == att.getId() && attendee.getType().equals(att.getType())) {
                return true;
            }
        }
        return false;
    }

    /**
     * The count comes from whichever map is active, so a change to isFilter changes every index
     * the library asks about.
     */
    @Override
    public int getNumberOfSections() {
        if (isFilter)
            return filteredList.size();
        return hashMap.size();
    }

    /**
     * Maps the section index to a key by its position in the key set; with the reversed TreeMap,
     * index 0 is the greatest key. An index at or past the section count throws from the array
     * access.
     */
    @Override
    public int getNumberOfItemsInSection(int i) {
        if (isFilter) {
            String key = (String) filteredList.keySet().toArray()[i];
            return filteredList.get(key).size();
        }
        String key = (String) hashMap.keySet().toArray()[i];
        return hashMap.get(key).size();
    }

    /**
     * Every section has a header, and the row arithmetic in onBindStudent and setStudentChecked
     * counts on that.
     */
    @Override
    public boolean doesSectionHaveHeader(int sectionIndex) {
        return true;
    }

    @Override
    public boolean doesSectionHaveFooter(int sectionIndex) {
        return false;
    }

    /**
     * Mode 3 gets the attendee row. Modes 1 and 2 share the book row layout, and its holder picks
     * its views by mode.
     */
    @Override
    public ItemViewHolder onCreateItemViewHolder(ViewGroup parent, int itemUserType) {
        if (fromActivityKey == 3) {
            View itemView = LayoutInflater.from(activity).inflate(R.layout.row_layout_assignuser, parent, false);
            return new AttendeeListHolder(itemView);
        } else {
            View itemView = LayoutInflater.from(activity).inflate(R.layout.row_layout_book_studentassign, parent, false);
            return new BookStudentListHolder(itemView);
        }
    }

    @Override
    public HeaderViewHolder onCreateHeaderViewHolder(ViewGroup parent, int headerUserType) {
        View header = LayoutInflater.from(activity).inflate(R.layout.row_student_header, parent, false);
        return new HeaderDecor(header);
    }

    @Override
    public GhostHeaderViewHolder onCreateGhostHeaderViewHolder(ViewGroup parent) {
        // The ghost header is an empty view, full width, with its height left to wrap its content.
        View ghost = new View(parent.getContext());
        ViewGroup.LayoutParams ghostViewLayoutParams = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        ghost.setLayoutParams(ghostViewLayoutParams);
        return new GhostHeaderViewHolder(ghost);
    }

    /**
     * Dispatches by mode. The holder cast matches what onCreateItemViewHolder made for the same
     * mode, and each getter casts the stored object to that mode's model type.
     */
    @Override
    public void onBindItemViewHolder(ItemViewHolder viewHolder, int sectionIndex, int itemIndex, int itemType) {
        // An index past the end of the section, as can happen when the active map shrinks before
        // the list refreshes, leaves the row unbound instead of throwing.
        if (itemIndex >= getNumberOfItemsInSection(sectionIndex))
            return;
        if (fromActivityKey == 1)
            ((BookStudentListHolder) viewHolder).onBind(getItemfromSection(itemIndex, sectionIndex));
        else if (fromActivityKey == 2)
            ((BookStudentListHolder) viewHolder).onBindStudent(getItemStudentfromSection(itemIndex, sectionIndex), itemIndex, sectionIndex);
        else
            ((AttendeeListHolder) viewHolder).onBind(getItemAttendeefromSection(itemIndex, sectionIndex));
    }


    /**
     * Adds the object when it is selected and not yet present. In every other case it removes the
     * first occurrence, and removing an absent object does nothing.
     */
    private void setChekedList(Object object, Boolean isSelected) {
        if (isSelected && !checkedObjects.contains(object))
            checkedObjects.add(object);
        else
            checkedObjects.remove(object);
    }

    /**
     * Tints the checkbox by state. ColorStateList uses the first state set the view matches, so a
     * checked box takes checkedColor and the empty set catches every other state with
     * uncheckedColor. The row order matters: with the empty set first, every box would take
     * uncheckedColor.
     */
    public void setCheckBoxColor(CheckBox checkBox, int checkedColor, int uncheckedColor) {
        int[][] states = new int[][]{
                new int[]{android.R.attr.state_checked}, // checked
                new int[]{}, // any other state
        };

        int[] colors = new int[]{
                checkedColor,
                uncheckedColor,
        };
        CompoundButtonCompat.setButtonTintList(checkBox, new ColorStateList(states, colors));
    }

    @Override
    public void onBindHeaderViewHolder(HeaderViewHolder viewHolder, int sectionIndex, int headerType) {
        HeaderDecor header = (HeaderDecor) viewHolder;
        header.onBind(sectionIndex);
    }

    /**
     * Holder for modes 1 and 2. In mode 1 it shows a student with an assign toggle, an
     * add-to-calendar switch, and start and end date and time fields; in mode 2 only the name,
     * photo and checkbox are used. It acts as the click listener for the date, time and assign
     * views and as the picker listener, and mDateTypeEnum tells getDataTime which field a picker
     * was opened for.
     */
    public class BookStudentListHolder extends SectioningAdapter.ItemViewHolder implements View.OnClickListener, DateTimePickerDialog.DateTimePickerListener {
        private CustomTextView tv_name, txtAssign;
        private CustomCheckBox cb_isAssign;
        private AppCompatImageView iv_student;
        private CustomEditText mEdtStartDate, mEdtStartTime, mEdtEndDate, mEdtEndTime;
        private LinearLayout datetime, bookStudentlin, assignmentStudentlin, llStartDateTime, llEndDateTime;
        private SwitchCompat switchCompat;
        /**
         * Model of the row last bound in mode 1; the switch listener, onClick and getDataTime all
         * write into it.
         */
        private StudentBookAssign stu_book;
        private Date mStartDateTime = new Date();
        private Date mEndDateTime = new Date();
        private DateTimePickerDialog mDateDialog;
        private Enums.DATETIME mDateTypeEnum;
        /**
         * End date and time texts as last accepted; onBind and getDataTime set them.
         */
        private String mEndDate = "";
        private String mEndTime = "";
        private SimpleDateFormat mSimpleDateFormat;


        /**
         * Views are looked up by mode. Mode 2 hides the book block and the calendar row and reads
         * the name, checkbox and photo from the other block of the same layout, so onBindStudent
         * works with those views.
         */
        BookStudentListHolder(View v) {
            super(v);
            mSimpleDateFormat = DateTimeUtils.getSimpleDateFormat(Enums.DATE_TIME_FORMAT.MM_DD_YYYY_HH_MM_A);
            txtAssign = v.findViewById(R.id.txtAssign);


            datetime = v.findViewById(R.id.datetime);
            switchCompat = v.findViewById(R.id.switch_calendar);
            llStartDateTime = v.findViewById(R.id.llStartDateTime);
            llEndDateTime = v.findViewById(R.id.llEndDateTime);
            bookStudentlin = v.findViewById(R.id.bookStudentlin);
            assignmentStudentlin = v.findViewById(R.id.assignmentStudentlin);
            mEdtStartDate = v.findViewById(R.id.edtStartDate);
            mEdtStartTime = v.findViewById(R.id.edtStartTime);
            mEdtEndDate = v.findViewById(R.id.edtEndDate);
            mEdtEndTime = v.findViewById(R.id.edtEndTime);

            if (fromActivityKey == 2) {
                v.findViewById(R.id.add_to_callendar).setVisibility(View.GONE);
                bookStudentlin.setVisibility(View.GONE);
                assignmentStudentlin.setVisibility(View.VISIBLE);
                tv_name = v.findViewById(R.id.tv_studentname1);
                cb_isAssign = v.findViewById(R.id.check_student1);
                iv_student = v.findViewById(R.id.img_book_user1);
            } else {
                tv_name = v.findViewById(R.id.tv_studentname);
                cb_isAssign = v.findViewById(R.id.check_student);
                iv_student = v.findViewById(R.id.img_book_user);
            }

            // The switch is mirrored into the model and shows or hides the date fields. onBind
            // sets stu_book before it calls setChecked, so the listener fired by that call writes
            // into the row being bound, not the previous one.
            switchCompat.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                @Override
                public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                    if (isChecked) {
                        stu_book.setAddToCalendar(true);
                        datetime.setVisibility(View.VISIBLE);
                    } else {
                        stu_book.setAddToCalendar(false);
                        datetime.setVisibility(View.GONE);
                    }
                }
            });
        }

        /**
         * Mode 1 click handler for the row and the checkbox. In this mode the checkbox stands for
         * an all-day event, since onBind checks it from isAllDayEvent, so a checkbox click flips
         * that flag and hides or shows both time fields. A row click only enables the done button.
         */
        View.OnClickListener listener = new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                StudentBookAssign studentBook = (StudentBookAssign) view.getTag();
                if (view == cb_isAssign) {
                    studentBook.setAllDayEvent(!studentBook.isAllDayEvent());
                    if (studentBook.isAllDayEvent()) {
                        mEdtStartTime.setVisibility(View.GONE);
                        mEdtEndTime.setVisibility(View.GONE);
                        // The weight sums are set to the number of fields left in each line: one
                        // with the times hidden, two with them shown.
                        llStartDateTime.setWeightSum(1);
                        llEndDateTime.setWeightSum(1);
                    } else {
                        mEdtStartTime.setVisibility(View.VISIBLE);
                        mEdtEndTime.setVisibility(View.VISIBLE);
                        llStartDateTime.setWeightSum(2);
                        llEndDateTime.setWeightSum(2);
                    }
                }
                activity.showDoneButton(true);
            }
        };

        /**
         * Mode 2 click handler for the row and the checkbox. A checkbox click has already toggled
         * the box by the time this runs, so the box is set to its own state; a row click toggles
         * it here.
         */
        View.OnClickListener listner = new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Student student = (Student) view.getTag();
                if (view == cb_isAssign) {
                    cb_isAssign.setChecked(cb_isAssign.isChecked());
                } else {
                    cb_isAssign.setChecked(!cb_isAssign.isChecked());
                }
                // Unchecking clears the activity's select-all box. The id list is updated
                // afterwards, and that update may tick select-all again.
                if (cb_isAssign.isChecked())
                    activity.showDoneButton(true);
                else
                    activity.check_all_student.setChecked(false);
                setStudentChecked(student.getId(), cb_isAssign.isChecked());
                setChekedList(student.getId(), student.isSelected());
            }
        };

        /**
         * A date or time field opens a picker seeded with that field pair, parsed in the combined
         * month/day/year hour:minute am-pm format, and records which field was opened so
         * getDataTime writes the choice back to it. The picker is created on first use and reused
         * by the holder. If the pair fails to parse, the error is logged and no picker is shown.
         */
        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                case R.id.edtStartDate:
                    mDateTypeEnum = Enums.DATETIME.START_DATE;
                    try {
                        String startDateTimeStr = mEdtStartDate.getText().toString() + " " + mEdtStartTime.getText().toString();
                        if (mDateDialog == null)
                            mDateDialog = new DateTimePickerDialog(activity);
                        // onBind always fills the time fields, even when all-day hides them, so
                        // this parse still finds a time.
                        Date date = mSimpleDateFormat.parse(startDateTimeStr);
                        mDateDialog.setDateInMDYFromDate(activity, BookStudentListHolder.this, date);
                    } catch (Exception e) {
                        AppLog.e(TAG, e.getMessage(), e);
                    }
                    break;
                case R.id.edtStartTime:
                    mDateTypeEnum = Enums.DATETIME.START_TIME;
                    try {
                        String startDateTimeStr = mEdtStartDate.getText().toString() + " " + mEdtStartTime.getText().toString();
                        if (mDateDialog == null)
                            mDateDialog = new DateTimePickerDialog(activity);
                        Date date = mSimpleDateFormat.parse(startDateTimeStr);
                        mDateDialog.showTimePickerDialogFromDate(activity, BookStudentListHolder.this, date);
                    } catch (Exception e) {
                        AppLog.e(TAG, e.getMessage(), e);
                    }
                    break;
                case R.id.edtEndDate:
                    mDateTypeEnum = Enums.DATETIME.END_DATE;
                    try {
                        String endDateTimeStr = mEdtEndDate.getText().toString() + " " + mEdtEndTime.getText().toString();
                        if (mDateDialog == null)
                            mDateDialog = new DateTimePickerDialog(activity);
                        Date date = mSimpleDateFormat.parse(endDateTimeStr);
                        mDateDialog.setDateInMDYFromDate(activity, BookStudentListHolder.this, date);
                    } catch (Exception e) {
                        AppLog.e(TAG, e.getMessage(), e);
                    }
                    break;
                case R.id.edtEndTime:
                    mDateTypeEnum = Enums.DATETIME.END_TIME;
                    try {
                        String endDateTimeStr = mEdtEndDate.getText().toString() + " " + mEdtEndTime.getText().toString();
                        if (mDateDialog == null)
                            mDateDialog = new DateTimePickerDialog(activity);
                        Date date = mSimpleDateFormat.parse(endDateTimeStr);
                        mDateDialog.showTimePickerDialogFromDate(activity, BookStudentListHolder.this, date);
                    } catch (Exception e) {
                        AppLog.e(TAG, e.getMessage(), e);
                    }
                    break;
                // Flips the model's assign flag and shows the opposite action on the label: an
                // assigned row offers unassign, an unassigned row offers assign. The sections are
                // not changed here.
                case R.id.txtAssign:
                    stu_book.setAssign(!stu_book.isAssign());
                    if (stu_book.isAssign())
                        txtAssign.setText(ResourceUtils.getString(activity, R.string.unassign));
                    else
                        txtAssign.setText(ResourceUtils.getString(activity, R.string.assign));
                    break;
            }

        }

        /**
         * Receives the picked value as text in the field's own format and applies it according to
         * mDateTypeEnum. A start change keeps the span between start and end when that span is not
         * negative. An end change is accepted only when the new end is strictly after the start.
         * Accepted results are stored on stu_book as combined date and time strings, and any parse
         * failure is logged.
         */
        public void getDataTime(String time) {
            try {
                if (mDateTypeEnum == Enums.DATETIME.START_DATE) {
                    {
                        String startDateTimeStr = mEdtStartDate.getText().toString() + " " + mEdtStartTime.getText().toString();
                        String endDateTimeStr = mEdtEndDate.getText().toString() + " " + mEdtEndTime.getText().toString();
                        Date startDate = mSimpleDateFormat.parse(startDateTimeStr);
                        Date endDate = mSimpleDateFormat.parse(endDateTimeStr);
                        mEdtStartDate.setText(time);
                        // delta uses the old start: the start date field has already been
                        // replaced, but startDate still holds the value parsed before that.
                        long delta = endDate.getTime() - startDate.getTime();
                        // When the end is already before the start, only the new start is applied
                        // and the end is left as it is.
                        if (delta < 0) {
                            mEdtStartDate.setText(time);
                            startDateTimeStr = mEdtStartDate.getText().toString() + " " + mEdtStartTime.getText().toString();
                        } else {
                            // keep the previous duration by moving the end date along with the start
                            int timeDiff = (int) (delta / 1000);
                            // For example, a start at 9:00 AM and an end at 11:00 AM two days
                            // later give 180000 s. Moving the start date one day forward moves the
                            // end one day forward, still at 11:00 AM outside daylight-saving
                            // changes, so only the end date field needs rewriting.
                            startDateTimeStr = mEdtStartDate.getText().toString() + " " + mEdtStartTime.getText().toString();
                            startDate = mStartDateTime = mSimpleDateFormat.parse(startDateTimeStr);
                            Calendar cal;
                            cal = Calendar.getInstance();
                            cal.setTime(startDate);
                            cal.add(Calendar.SECOND, timeDiff);
                            endDate = mEndDateTime = cal.getTime();
                            SimpleDateFormat sdf = DateTimeUtils.getSimpleDateFormat(Enums.DATE_TIME_FORMAT.MM_DD_YYYY);
                            String strEndDate = sdf.format(endDate);
                            mEdtEndDate.setText(strEndDate);
                            endDateTimeStr = mEdtEndDate.getText().toString() + " " + mEdtEndTime.getText().toString();
                        }
                        // Both strings are stored even when the end did not move, so the model
                        // matches the fields.
                        stu_book.setStartDate(startDateTimeStr);
                        stu_book.setEndDate(endDateTimeStr);
                    }
                } else if (mDateTypeEnum == Enums.DATETIME.START_TIME) {

                    String startDateTimeStr = mEdtStartDate.getText().toString() + " " + mEdtStartTime.getText().toString();
                    String endDateTimeStr = mEdtEndDate.getText().toString() + " " + mEdtEndTime.getText().toString();
                    Date startDate = mSimpleDateFormat.parse(startDateTimeStr);
                    Date endDate = mSimpleDateFormat.parse(endDateTimeStr);
                    mEdtStartTime.setText(time);
                    long delta = endDate.getTime() - startDate.getTime();
                    // For example, start 9:00 AM and end 11:00 AM gives 7200 s, and picking 10:00
                    // AM moves the end to 12:00 PM. The end date field is rewritten too, so an
                    // end shifted onto another day shows that day.
                    if (delta >= 0) {
                        int timeDiff = (int) (delta / 1000);
                        startDateTimeStr = mEdtStartDate.getText().toString() + " " + mEdtStartTime.getText().toString();
                        startDate = mStartDateTime = mSimpleDateFormat.parse(startDateTimeStr);
                        SimpleDateFormat sdf = DateTimeUtils.getSimpleDateFormat(Enums.DATE_TIME_FORMAT.HH_MM_A);

                        Calendar cal;
                        cal = Calendar.getInstance();
                        cal.setTime(startDate);
                        cal.add(Calendar.SECOND, timeDiff);
                        endDate = mEndDateTime = cal.getTime();
                        String strEndDate = sdf.format(endDate);
                        mEdtEndTime.setText(strEndDate);
                        mEdtEndDate.setText(DateTimeUtils.getSimpleDateFormat(Enums.DATE_TIME_FORMAT.MM_DD_YYYY).format(endDate));
                        endDateTimeStr = mEdtEndDate.getText().toString() + " " + mEdtEndTime.getText().toString();

                    } else {
                        startDateTimeStr = mEdtStartDate.getText().toString() + " " + mEdtStartTime.getText().toString();
                    }
                    stu_book.setStartDate(startDateTimeStr);
                    stu_book.setEndDate(endDateTimeStr);
                } else if (mDateTypeEnum == Enums.DATETIME.END_DATE) {

                    // The candidate end joins the picked date with the current end time. The
                    // fields change only when it is after the start, so an end equal to the start
                    // is rejected too.
                    String endDateTimeStr = time + " " + mEdtEndTime.getText().toString();
                    String startDateTimeStr = mEdtStartDate.getText().toString() + " " + mEdtStartTime.getText().toString();
                    Date startDate = mSimpleDateFormat.parse(startDateTimeStr);
                    Date endDate = mSimpleDateFormat.parse(endDateTimeStr);

                    if (endDate.after(startDate)) {
                        mEndDate = time;
                        mEdtEndDate.setText(time);
                        endDateTimeStr = mEdtEndDate.getText().toString() + " " + mEdtEndTime.getText().toString();
                        stu_book.setEndDate(endDateTimeStr);
                    } else {
                        // On rejection no field and no model value changes.
                        activity.showAlertMessage("Assignment duration must be greater than 1 minutes.");

                    }
                } else {
                    // Any other value of mDateTypeEnum, END_TIME included, lands here: the picked
                    // text becomes the new end time, under the same after-start check.
                    String endDateTimeStr = mEdtEndDate.getText().toString() + " " + time;
                    String startDateTimeStr = mEdtStartDate.getText().toString() + " " + mEdtStartTime.getText().toString();
                    Date startDate = mSimpleDateFormat.parse(startDateTimeStr);
                    Date endDate = mSimpleDateFormat.parse(endDateTimeStr);
                    if (endDate.after(startDate)) {
                        mEndTime = time;
                        mEdtEndTime.setText(time);
                        endDateTimeStr = mEdtEndDate.getText().toString() + " " + mEdtEndTime.getText().toString();
                        stu_book.setEndDate(endDateTimeStr);
                    } else {
                        activity.showAlertMessage("Assignment duration must be greater than 1 minutes.");
                    }
                }

            } catch (Exception e) {
                AppLog.e(TAG, e.getMessage(), e);
            }
        }

        /**
         * Binds a mode 1 row. The holder is reused across rows, so every view state, tag and
         * listener is set again here for the new model.
         */
        public void onBind(StudentBookAssign student) {
            stu_book = student;
            tv_name.setText(student.getName());
            if (student.isAssign()) {
                txtAssign.setText(ResourceUtils.getString(activity, R.string.unassign));
            } else {
                txtAssign.setText(ResourceUtils.getString(activity, R.string.assign));
            }
            if (student.isAddToCalendar()) {
                switchCompat.setChecked(true);
                datetime.setVisibility(View.VISIBLE);
            } else {
                switchCompat.setChecked(false);
                datetime.setVisibility(View.GONE);
            }
            if (student.isAllDayEvent()) {
                mEdtStartTime.setVisibility(View.GONE);
                mEdtEndTime.setVisibility(View.GONE);
                llStartDateTime.setWeightSum(1);
                llEndDateTime.setWeightSum(1);
            } else {
                mEdtStartTime.setVisibility(View.VISIBLE);
                mEdtEndTime.setVisibility(View.VISIBLE);
                llStartDateTime.setWeightSum(2);
                llEndDateTime.setWeightSum(2);
            }
            // The checkbox shows assignment in mode 2 and the all-day flag otherwise, which
            // matches what listener toggles in mode 1.
            if (fromActivityKey == 2) {
                cb_isAssign.setChecked(student.isAssign());
            } else {
                cb_isAssign.setChecked(student.isAllDayEvent());
            }
            ImageUtils.displayRoundedImage(activity, student.getMediaUrl(), iv_student);
            itemView.setTag(student);
            cb_isAssign.setTag(student);
            itemView.setOnClickListener(listener);
            cb_isAssign.setOnClickListener(listener);
            txtAssign.setOnClickListener(this);
            mEdtStartDate.setOnClickListener(this);
            mEdtStartTime.setOnClickListener(this);
            mEdtEndDate.setOnClickListener(this);
            mEdtEndTime.setOnClickListener(this);
            // Both dates start as the current time and are replaced only by model strings that
            // parse in the combined format. A failed start parse skips the end parse too, so the
            // end keeps the current time.
            Date startDate = new Date(), endDate = new Date();
            String timerArray[] = Utils.getAutoPopulateStartTimeEndTime();
            boolean hasStart = false, hasEnd = false;
            try {
                if (student.getStartDate() != null) {
                    startDate = mSimpleDateFormat.parse(student.getStartDate());
                    hasStart = true;
                }
                if (student.getEndDate() != null) {
                    endDate = mSimpleDateFormat.parse(student.getEndDate());
                    hasEnd = true;
                }
            } catch (Exception e) {
            }

            SimpleDateFormat sdf = DateTimeUtils.getSimpleDateFormat(Enums.DATE_TIME_FORMAT.MM_DD_YYYY);
            String strStartDate = sdf.format(startDate);
            sdf = DateTimeUtils.getSimpleDateFormat(Enums.DATE_TIME_FORMAT.HH_MM_A);
            String strStartTime = sdf.format(startDate);
            mEdtStartDate.setText(strStartDate);
            // The time fields come from the parsed dates, or from entries 1 and 3 of
            // Utils.getAutoPopulateStartTimeEndTime() when the model has no date in the field format
            // (a server date fails the parse and would otherwise give start == end == now).
            mEdtStartTime.setText(hasStart ? strStartTime : timerArray[1]);
            sdf = DateTimeUtils.getSimpleDateFormat(Enums.DATE_TIME_FORMAT.MM_DD_YYYY);
            String strEndDate = sdf.format(endDate);
            sdf = DateTimeUtils.getSimpleDateFormat(Enums.DATE_TIME_FORMAT.HH_MM_A);
            String strEndTime = sdf.format(endDate);
            mEdtEndDate.setText(strEndDate);
            mEdtEndTime.setText(hasEnd ? strEndTime : timerArray[3]);
            // The shown end is kept in mEndDate and mEndTime, which getDataTime updates when it
            // accepts an end change.
            mEndDate = mEdtEndDate.getText().toString();
            mEndTime = mEdtEndTime.getText().toString();
            // Writing the shown values back leaves the model in the field format after every bind,
            // so the next bind of the same model parses it instead of falling back.
            student.setStartDate(mEdtStartDate.getText().toString() + " " + mEdtStartTime.getText().toString());
            student.setEndDate(mEdtEndDate.getText().toString() + " " + mEdtEndTime.getText().toString());

        }

        /**
         * Binds a mode 2 row. The box is checked from studentListIds rather than from the
         * student's flags, so ticks survive row reuse. The select-all box is ticked when the
         * number of ticked ids equals the number of student rows.
         */
        void onBindStudent(Student student, int itemIndex, int sectionIndex) {
            tv_name.setText(student.getName());
            setCheckBoxColor(cb_isAssign, activity.getResources().getColor(R.color.colorPrimary), activity.getResources().getColor(R.color.light_gray));
            cb_isAssign.setChecked(isStudentAssigned(student.getId()));
            ImageUtils.displayRoundedImage(activity, student.getImageUrl(), iv_student);
            itemView.setTag(student);
            itemView.setOnClickListener(listner);
            cb_isAssign.setTag(student);
            cb_isAssign.setOnClickListener(listner);
            // getItemCount includes a header and its ghost header for each section, two adapter
            // rows per section. With one section, getItemCount() - 2 is the number of student
            // rows; any other section count is treated as the two sections mode 2 builds. For
            // example, 2 sections and 10 students give 14 rows, and select-all is ticked when 10
            // ids are ticked.
            if (getNumberOfSections() == 1) {
                if (getItemCount() - 2 == studentListIds.size()) {
                    activity.check_all_student.setChecked(true);
                    activity.showDoneButton(true);
                }
            } else if (getItemCount() - 4 == studentListIds.size()) {
                activity.check_all_student.setChecked(true);
                activity.showDoneButton(true);
            }
            // Recording the shown state here re-adds a ticked id and repeats the select-all check.
            setStudentChecked(student.getId(), cb_isAssign.isChecked());
            activity.showDoneButton(true);
        }
    }

    /**
     * Uses the same index-to-key lookup as getNumberOfItemsInSection, then casts to the mode 1
     * model; the three getters differ only in the cast.
     */
    private StudentBookAssign getItemfromSection(int itemIndex, int sectionIndex) {
        if (isFilter) {
            String key = (String) filteredList.keySet().toArray()[sectionIndex];
            return (StudentBookAssign) filteredList.get(key).get(itemIndex);
        }
        String key = (String) hashMap.keySet().toArray()[sectionIndex];
        return (StudentBookAssign) hashMap.get(key).get(itemIndex);
    }

    private Student getItemStudentfromSection(int itemIndex, int sectionIndex) {
        if (isFilter) {
            String key = (String) filteredList.keySet().toArray()[sectionIndex];
            return (Student) filteredList.get(key).get(itemIndex);
        }
        String key = (String) hashMap.keySet().toArray()[sectionIndex];
        return (Student) hashMap.get(key).get(itemIndex);
    }

    private Attendee getItemAttendeefromSection(int itemIndex, int sectionIndex) {
        if (isFilter) {
            String key = (String) filteredList.keySet().toArray()[sectionIndex];
            return (Attendee) filteredList.get(key).get(itemIndex);
        }
        String key = (String) hashMap.keySet().toArray()[sectionIndex];
        return (Attendee) hashMap.get(key).get(itemIndex);
    }


    /**
     * Membership is by value: contains boxes the int and compares with equals.
     */
    private Boolean isStudentAssigned(int id) {
        return studentListIds.contains(id);
    }


    /**
     * Adds or removes the id so that it appears at most once. The cast to Object makes remove take
     * the value, because remove with a plain int would remove by index. After the update, the
     * select-all box is ticked when every student row is ticked; this method never clears it.
     */
    void setStudentChecked(int id, Boolean isChecked) {
        if (isChecked && !studentListIds.contains(id))
            studentListIds.add(id);
        else if (!isChecked && studentListIds.contains(id))
            studentListIds.remove((Object) id);
        if (getNumberOfSections() == 1) {
            if ((getItemCount() - 2) == studentListIds.size()) {
                activity.check_all_student.setChecked(true);
                activity.showDoneButton(true);
            }
        } else {
            if ((getItemCount() - 4) == studentListIds.size()) {
                activity.check_all_student.setChecked(true);
                activity.showDoneButton(true);
            }
        }

    }

    /**
     * Adds an attendee that isAttending does not find. Otherwise it removes the first entry that
     * matches id, type and name, ignoring case. Returning right after remove ends the for-each
     * loop before its iterator sees the changed list. An entry that matches only by id and type is
     * left in place.
     */
    private void setAttendeeChecked(Attendee attendee, Boolean isChecked) {
        if (isChecked && !isAttending(attendee))
            invitedAttendees.add(attendee);
        else if (!isChecked && isAttending(attendee))
            for (Attendee att : invitedAttendees) {
                if (att.getId() == attendee.getId() && att.getType().equals(attendee.getType()) && attendee.getName().equalsIgnoreCase(att.getName())) {
                    invitedAttendees.remove(att);
                    return;
                }
            }
    }

    /**
     * Adds a newly invited attendee: it is recorded as checked and attending, the done button is
     * enabled, and it goes to the top of the all-users section, which is created if absent.
     */
    public void addInviteNewUser(Attendee attendee) {
        checkedObjects.add(attendee);
        setAttendeeChecked(attendee, true);
        activity.showDoneButton(true);
        addMap(activity.getResources().getString(R.string.all_users), attendee);
    }


    /**
     * Mode 3 row holder showing the name, role, photo and checkbox.
     */
    public class AttendeeListHolder extends SectioningAdapter.ItemViewHolder {
        CustomTextView tv_name, tvAttendeeRole;
        CustomCheckBox cb_isAssign;
        AppCompatImageView iv_user;

        AttendeeListHolder(View v) {
            super(v);
            tv_name = v.findViewById(R.id.tvAttendeeName);
            tvAttendeeRole = v.findViewById(R.id.tvAttendeeRole);
            iv_user = v.findViewById(R.id.img_user);
            cb_isAssign = v.findViewById(R.id.check_student);
        }

        /**
         * The row and the checkbox share this handler, and the model's selected flag decides the
         * state. The box is set from the flipped flag, so a direct checkbox click and a row click
         * end in the same state.
         */
        View.OnClickListener listener = new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Attendee item = (Attendee) view.getTag();
                activity.showDoneButton(true);
                item.setSelected(!item.getSelected());
                cb_isAssign.setChecked(item.getSelected());
                setAttendeeChecked(item, cb_isAssign.isChecked());
            }
        };

        /**
         * A name or type that fails isValidString shows as empty. Type "friend" is shown as
         * Helper, and any other type is passed through StringUtils.capitalize.
         */
        public void onBind(Attendee attendee) {
            tv_name.setText(StringUtils.capitalize(ValidationUtils.isValidString(attendee.getName()) ? attendee.getName() : ""));
            if (attendee.getType().equals("friend"))
                tvAttendeeRole.setText("Helper");
            else
                tvAttendeeRole.setText(StringUtils.capitalize(ValidationUtils.isValidString(attendee.getType()) ? attendee.getType() : ""));
            cb_isAssign.setChecked(attendee.getSelected());
            ImageUtils.displayRoundedImage(activity, ValidationUtils.isValidString(attendee.getMediaUrl()) ? attendee.getMediaUrl() : "", iv_user);
            cb_isAssign.setTag(attendee);
            itemView.setTag(attendee);
            cb_isAssign.setOnClickListener(listener);
            itemView.setOnClickListener(listener);

        }
    }

    /**
     * Only flips the flag; positions already shown were computed from the map in use before.
     */
    public void setFilter(boolean filter) {
        isFilter = filter;
    }

    /**
     * Keeps the caller's map itself, so later changes to that map change the filtered sections.
     */
    public void setFilteredList(HashMap<String, List<Object>> filteredList) {
        this.filteredList = filteredList;
    }

    /**
     * Returns the field itself, so changes made through it alter the unfiltered sections.
     */
    public TreeMap<String, List<Object>> getMap() {
        return hashMap;
    }

}
