/*
 * Shows each Student as a swipeable row for StudentEnrollmentActivity, with name, latest grade,
 * photo and a colour strip. Swiping opens yes and no buttons: yes hands the student to the
 * activity's deleteAtItemIndex and then removes it from the list, while tapping the row surface
 * opens ViewPagerTabActivity with the student as JSON. The adapter keeps the caller's list object
 * itself, so every removal here also changes that list. Each row's position is stored as a view
 * tag when it is bound, and the click handlers read that tag, so positions stay correct only
 * because every removal rebinds all rows.
 */
package com.selmelia.app.ui.adapter;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.widget.AppCompatImageView;
import androidx.cardview.widget.CardView;
import androidx.recyclerview.widget.RecyclerView;

import com.daimajia.swipe.SimpleSwipeListener;
import com.daimajia.swipe.SwipeLayout;
import com.daimajia.swipe.adapters.RecyclerSwipeAdapter;
import com.google.gson.Gson;
import com.selmelia.app.R;
import com.selmelia.app.custom.CustomTextView;
import com.selmelia.app.model.AcademicDetails;
import com.selmelia.app.model.Student;
import com.selmelia.app.ui.activity.dashboard.ViewPagerTabActivity;
import com.selmelia.app.ui.activity.student.StudentEnrollmentActivity;
import com.selmelia.app.ui.view.RecyclerViewItemEnabler;
import com.selmelia.app.utils.AppLog;
import com.selmelia.app.utils.ImageUtils;
import com.selmelia.app.utils.PreferenceHelper;
import com.selmelia.app.utils.ValidationUtils;

import java.util.List;

public class StudentListingAdapter extends RecyclerSwipeAdapter<StudentListingAdapter.ViewHolder> implements RecyclerViewItemEnabler {

    private static String TAG = "StudentListingAdapter";


    private Context mContext;
    private List<Student> mList;
    /**
     * Holds the same list object as mList, not a copy, so it shows every removal made through
     * mList.
     */
    private List<Student> mListClone;
    /**
     * Applied at every bind to the row view and its swipe surface; starts true, so rows are
     * enabled until isAllItemsEnabled(false) is called.
     */
    private boolean isAllEnable = true;


    public StudentListingAdapter(Context context, List<Student> list) {
        mContext = context;
        mList = list;
        mListClone = list;

        // Builds a new Gson for each student and logs that student's full JSON once, when the
        // adapter is constructed.
        for (Student student : mList) {
            Log.d(TAG, "Coming List is  => " + new Gson().toJson(student));
        }

    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
        View view = LayoutInflater.from(mContext).inflate(R.layout.row_layout_student_enrollment, viewGroup, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(ViewHolder viewHolder, int i) {
        // Lets the swipe library's item manager track this row's open or closed state by position,
        // so a recycled view does not stay open for a different student.
        mItemManger.bindView(viewHolder.itemView, i);
        viewHolder.onBindView(mList.get(i), i);
        // These run after onBindView so the enable flag wins over anything set during binding.
        viewHolder.itemView.setEnabled(isAllEnable);
        viewHolder.swipeLayout.getSurfaceView().setEnabled(isAllEnable);
    }

    @Override
    public int getItemCount() {
        // The count follows mList, which shrinks in the yes handler and in deleteItemAtIndex.
        return mList.size();
    }

    public class ViewHolder extends RecyclerView.ViewHolder {
        private AppCompatImageView mImgUser;
        private ProgressBar mPbImg;
        SwipeLayout swipeLayout;
        private CustomTextView mTxtName;
        private Button mTxtYes, mTxtNo;
        private CustomTextView mTxtGrade;
        private TextView mTxtColor;
        private LinearLayout li_grade;
        private CardView crrd;
        /**
         * A holder is rebound many times as rows recycle, and this flag keeps the swipe listener
         * from being added more than once per holder.
         */
        private boolean mSwipeListenerAdded;

        public ViewHolder(View itemView) {
            super(itemView);
            swipeLayout = itemView.findViewById(R.id.swipe);
            mImgUser = (AppCompatImageView) itemView.findViewById(R.id.imgStudentEnrollUser);
            mPbImg = (ProgressBar) itemView.findViewById(R.id.pbLoaderStudentEnrollUser);
            mTxtName = (CustomTextView) itemView.findViewById(R.id.txtStudentEnrollUserName);
            mTxtYes = itemView.findViewById(R.id.btnYesDelete);
            mTxtNo = itemView.findViewById(R.id.btnNotDelete);
            mTxtGrade = (CustomTextView) itemView.findViewById(R.id.txtStudentEnrollUserGrade);
            mTxtColor = (TextView) itemView.findViewById(R.id.txtColorStudent);
            crrd = (CardView) itemView.findViewById(R.id.crrd);
            li_grade = (LinearLayout) itemView.findViewById(R.id.li_grade);
            // The price view is hidden for every row in this listing and is never shown again.
            itemView.findViewById(R.id.txtStudentEnrollPrice).setVisibility(View.GONE);
        }

        public void onBindView(Student student, int position) {
            try {
                String name = mContext.getResources().getString(R.string.student_name,
                        student.getFirstName(), student.getLastName());
                mTxtName.setText(name);

                // The grade comes from the last entry of the academic details, so details with
                // grades 3 then 4 show 4. If there are none, a non-empty top-level grade is used,
                // and otherwise the text is cleared.
                if (student.getAcademicsDetails() != null && student.getAcademicsDetails().size() > 0)
                    mTxtGrade.setText(mContext.getResources().getString(R.string.display_grade, student.getAcademicsDetails().get(student.getAcademicsDetails().size() - 1).getGrade()));
                else if (student.getGrade() != null && !((String) student.getGrade()).isEmpty())
                    mTxtGrade.setText(mContext.getResources().getString(R.string.display_grade, student.getGrade()));
                else
                    mTxtGrade.setText("");

                // A null url shows the default picture and drops any load still pending for
                // the student this row showed before.
                ImageUtils.displayUserImage(mContext, student.getImageUrl(),
                        mImgUser, mPbImg);

                Log.d(TAG, "here is => " + mTxtGrade.getText().toString());
                // The container hides whenever the grade text is blank after trimming, which
                // covers the cleared case above.
                if (mTxtGrade.getText().toString().trim().isEmpty()) {
                    li_grade.setVisibility(View.GONE);
                } else {
                    li_grade.setVisibility(View.VISIBLE);
                }
                setItemClickListener(position);

                // The handler reads the position from the tag rather than a captured value, so it
                // sees the position from the latest bind.
                mTxtYes.setTag(position);
                mTxtYes.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        AppLog.d(TAG, "onClick: mTxtYes");
                        int position = (int) v.getTag();
                        if (mContext != null) {
                            // Order matters: the activity receives the student before it leaves
                            // mList. The full refresh then rebinds every row, so the remaining
                            // tags get their new positions.
                            mItemManger.closeItem(position);
                            ((StudentEnrollmentActivity) mContext).deleteAtItemIndex(mList.get(position), position);
                            mList.remove(position);
                            notifyDataSetChanged();
                        }

                    }
                });

                mTxtNo.setTag(position);
                mTxtNo.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        AppLog.d(TAG, "onClick: mTxtNo");
                        int position = (int) v.getTag();
                        // No only closes the swipe and leaves the list unchanged.
                        mItemManger.closeItem(position);
                    }
                });

                swipeLayout.setShowMode(SwipeLayout.ShowMode.LayDown);
                if (!mSwipeListenerAdded) {
                    mSwipeListenerAdded = true;
                    swipeLayout.addSwipeListener(new SimpleSwipeListener() {

                        @Override
                        public void onOpen(SwipeLayout layout) {

                        }
                    });
                }


                // If Color.parseColor rejects the string, the strip and card are hidden as for a
                // missing colour, and the steps after it still run.
                if (ValidationUtils.isValidString(student.getColor())) {
                    mTxtColor.setVisibility(View.VISIBLE);
                    try {
                        mTxtColor.setBackgroundColor(Color.parseColor(student.getColor()));
                        crrd.setVisibility(View.VISIBLE);
                    } catch (IllegalArgumentException e) {
                        mTxtColor.setBackgroundColor(Color.TRANSPARENT);
                        crrd.setVisibility(View.INVISIBLE);
                        mTxtColor.setVisibility(View.INVISIBLE);
                    }
                } else {
                    crrd.setVisibility(View.INVISIBLE);
                    mTxtColor.setVisibility(View.INVISIBLE);
                }

                // This runs after the colour block and overrides the strip. Non-STUDENT rows hide
                // it completely, and STUDENT rows show it even when the colour was missing or
                // invalid. The card keeps whatever visibility the colour block gave it.
                if (!"STUDENT".equalsIgnoreCase(student.getRole())) {
                    mTxtColor.setVisibility(View.GONE);
                } else {
                    mTxtColor.setVisibility(View.VISIBLE);
                }


            } catch (Exception e) {
                // Any exception during binding is logged and skips the remaining steps, so the row
                // keeps whatever was set before the failure.
                AppLog.e(TAG, e.getMessage());
            }
        }

        /**
         * HELPER users need a non-null student-info permission, or they get a toast instead. The
         * HELPER path casts the context with no type check. Other roles open the screen only when
         * the context is a StudentEnrollmentActivity. Both paths use request code 980.
         */
        public void setItemClickListener(int position) {
            swipeLayout.getSurfaceView().setTag(position);
            swipeLayout.getSurfaceView().setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {

                    if (PreferenceHelper.getInstance().getUser().getUserRole().equalsIgnoreCase("HELPER")) {
                        if (PreferenceHelper.getInstance().getUser().getRolePermission().getStudentInfo() != null) {
                            final Student student = mList.get((Integer) view.getTag());
                            Intent intent = new Intent(mContext, ViewPagerTabActivity.class);
                            // The target screen receives the student as JSON under intent_data,
                            // with intent_type set to "0".
                            intent.putExtra("intent_data", new Gson().toJson(student));
                            intent.putExtra("intent_type", "0");
                            ((StudentEnrollmentActivity) mContext).startActivityForResult(intent, 980);
                        } else {
                            Toast.makeText(mContext, "Sorry you  don't have access perform this action", Toast.LENGTH_SHORT).show();
                        }
                    } else {
                        final Student student = mList.get((Integer) view.getTag());
                        Intent intent = new Intent(mContext, ViewPagerTabActivity.class);
                        intent.putExtra("intent_data", new Gson().toJson(student));
                        intent.putExtra("intent_type", "0");

                        if (mContext instanceof StudentEnrollmentActivity) {
                            ((StudentEnrollmentActivity) mContext).startActivityForResult(intent, 980);
                        }
                    }


                }
            });
        }
    }

    /**
     * Remove item at particular index
     */
    public void deleteItemAtIndex(int index) {
        // The swipe is closed before removal, while the index still points at this row. The full
        // refresh then rebinds every remaining row with its new position tag.
        mItemManger.closeItem(index);
        mList.remove(index);
        notifyDataSetChanged();

        // When ValidationUtils.isValidList rejects the shrunken list, the activity is asked to
        // show its empty state.
        if (!ValidationUtils.isValidList(mList)) {
            ((StudentEnrollmentActivity) mContext).showHideEmptyDataSet(true, 1);
        }
    }


    @Override
    public void isAllItemsEnabled(boolean isAllEnable) {
        this.isAllEnable = isAllEnable;
        // The flag alone changes nothing on screen, so every row is rebound and onBindViewHolder
        // applies it.
        notifyItemRangeChanged(0, getItemCount());
    }

    @Override
    public int getSwipeLayoutResourceId(int i) {
        // Every row uses the same swipe layout id, whatever its position.
        return R.id.swipe;
    }

    @Override
    public boolean isItemEnabled(int position) {
        // Always returns true; the isAllEnable flag does not affect this answer.
        return true;
    }


}
