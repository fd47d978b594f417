/*
 * Shows a RecyclerView whose first row is a fixed "overall budget" entry, followed by one row for
 * each student taken from the app-wide student map. Each bound row stores its student id (0 for
 * the overall row) as the view tag and installs a click listener. The listener opens
 * BudgetLandingActivity with that id and a title. Users whose role is HELPER only get there when
 * their budget permission is exactly "EDIT"; all other roles open it directly. Student rows come
 * in whatever order the HashMap's values iterate.
 */
package com.selmelia.app.ui.adapter.budget;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;
import android.widget.Toast;

import androidx.appcompat.widget.AppCompatImageView;
import androidx.recyclerview.widget.RecyclerView;

import com.selmelia.app.App;
import com.selmelia.app.R;
import com.selmelia.app.custom.CustomTextView;
import com.selmelia.app.model.AcademicDetails;
import com.selmelia.app.model.Student;
import com.selmelia.app.ui.activity.budget.BudgetLandingActivity;
import com.selmelia.app.ui.view.RecyclerViewItemEnabler;
import com.selmelia.app.utils.AppLog;
import com.selmelia.app.utils.ImageUtils;
import com.selmelia.app.utils.PreferenceHelper;
import com.selmelia.app.utils.ResourceUtils;
import com.selmelia.app.utils.ValidationUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class BudgetAdapter extends RecyclerView.Adapter<BudgetAdapter.ViewHolder> implements RecyclerViewItemEnabler {

    private static String TAG = "BudgetAdapter";
    private Context mContext;
    private List<Student> mStudentList;

    public BudgetAdapter(Context context) {
        mContext = context;

        // The map is copied into a list once, here; students added to the map later only appear in
        // a newly constructed adapter.
        HashMap<String, Student> studentHashMap = App.getInstance().getStudentMap();

        mStudentList = new ArrayList<>(studentHashMap.values());

        // First row is the overall budget entry
        Student student = new Student();
        student.setName("Overall Budget");

        // Inserting at index 0 shifts every student down by one; onBindView treats position 0 as
        // the overall row by position alone, not by this placeholder's contents.
        mStudentList.add(0,student);

    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

        View view = LayoutInflater.from(mContext).inflate(R.layout.row_layout_budget_listing, parent, false);

        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, final int position) {
        holder.onBindView(mStudentList.get(position), position);
    }

    @Override
    public int getItemCount() {
        return mStudentList.size();
    }

    @Override
    public void isAllItemsEnabled(boolean isEnabled) {
        // The flag is not read; every row is simply rebound, and isItemEnabled reports true for
        // all positions.
        notifyItemRangeChanged(0, getItemCount());
    }

    @Override
    public boolean isItemEnabled(int position) {
        return true;
    }

    public class ViewHolder extends RecyclerView.ViewHolder {

        private AppCompatImageView mImgUser;
        private ProgressBar mPbImg;
        private CustomTextView mTxtName, mTxtGrade, mTxtBudgetPrice;

        public ViewHolder(View view)
        {
            super(view);

            mImgUser = (AppCompatImageView) view.findViewById(R.id.imgBudgetUser);
            mPbImg = (ProgressBar) view.findViewById(R.id.pbLoaderBudgetUser);
            mTxtName = (CustomTextView) view.findViewById(R.id.txtBudgetUserName);
            mTxtGrade = (CustomTextView) view.findViewById(R.id.txtBudgetUserGrade);
            mTxtBudgetPrice = (CustomTextView) view.findViewById(R.id.txtBudgetPrice);
        }

        public void onBindView(Student student, int position)
        {
            // Visibility of price and grade is restored here because the overall branch hides the
            // grade, and a recycled holder may come from position 0.
            if(position != 0) {

                mTxtBudgetPrice.setVisibility(View.VISIBLE);

                mTxtGrade.setVisibility(View.VISIBLE);

                // Image, grade and name are only written for a student with a nonzero id and a
                // valid name; otherwise these views keep whatever the recycled holder showed last.
                if(student.getId()!=0 && ValidationUtils.isValidString(student.getName())){
                    ImageUtils.displayUserImage(mContext, student.getImageUrl(), mImgUser, mPbImg);

                    // An explicit grade wins. Otherwise the first academic record's grade is
                    // shown. If there is neither, the grade text is cleared.
                    if (student.getGrade()!=null && !((String) student.getGrade()).isEmpty()) {
                        mTxtGrade.setText(mContext.getResources().getString(R.string.display_grade, student.getGrade()));
                    }
                    else if( student.getAcademicsDetails().size()>0){
                        AcademicDetails acadamicDetail = student.getAcademicsDetails().get(0) ;
                        mTxtGrade.setText(mContext.getResources().getString(R.string.display_grade, acadamicDetail.getGrade()));
                    }
                    else {
                        mTxtGrade.setText("");
                    }
                    mTxtGrade.setTextColor(ResourceUtils.getColor(mContext, R.color.secondary_color));

                    mTxtName.setText(student.getFirstName()+" "+student.getLastName());
                    mTxtName.setTextColor(ResourceUtils.getColor(mContext, R.color.black));
                }

                // The price text is cleared whether or not the call throws, so every student row
                // shows an empty price.
                try {
                    mTxtBudgetPrice.setText("");
                } catch (Exception e) {
                    AppLog.e(TAG, e.getMessage(), e);
                    mTxtBudgetPrice.setText("");
                }

                // The click title is built as first name, a space, then last name, the same text
                // shown in mTxtName above.
                setItemClickListener(student.getId(),student.getFirstName()+" "+student.getLastName());
            }
            else
            {
                // The overall row uses a fixed icon, a string resource for its name and the
                // primary colour, so it looks distinct from the student rows.
                mImgUser.setImageDrawable(ResourceUtils.getDrawable(mContext,R.drawable.icon_total_budgte));

                mTxtName.setText(ResourceUtils.getString(mContext, R.string.over_all_budget));
                mTxtName.setTextColor(ResourceUtils.getColor(mContext, R.color.colorPrimary));

                try {
                    mTxtBudgetPrice.setText("");
                } catch (Exception e) {
                    AppLog.e(TAG, e.getMessage(), e);
                    mTxtBudgetPrice.setText(mContext.getResources().getString(R.string.display_amount, String.valueOf(0)));
                }

                mTxtGrade.setVisibility(View.GONE);

                // Passing 0 makes the landing screen receive studentId 0, which marks the overall
                // budget rather than one student.
                setItemClickListener(0,student.getFirstName()+" "+student.getLastName());
            }
        }

        /**
         * The id travels through the view tag and is read back in onClick; each bind replaces the
         * previous listener, so a recycled view never opens the old row's student.
         */
        public void setItemClickListener(final int id, final String Title)
        {
            itemView.setTag(id);

            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    int studentId = (int) view.getTag();
                  Intent intent = new Intent(mContext, BudgetLandingActivity.class);
                  intent.putExtra("studentTitle",Title);
                    // Both branches end with a studentId extra whose value equals the tag, so the
                    // extra is always present.
                    if(studentId != 0)
                    {
                        intent.putExtra("studentId", studentId);
                    }
                    else{
                        intent.putExtra("studentId", 0);

                    }

                    // Helpers may only open the budget screen with edit permission
                    if (PreferenceHelper.getInstance().getUser().getUserRole().equalsIgnoreCase("HELPER")) {

                        if(PreferenceHelper.getInstance().getUser().getRolePermission().getBudget()!=null && PreferenceHelper.getInstance().getUser().getRolePermission().getBudget().equals("EDIT")){

                            mContext.startActivity(intent);

                        }else{
                            Toast.makeText(mContext,"Sorry you  don't have access perform Budget Action",Toast.LENGTH_SHORT).show();
                        }


                    }else{
                        mContext.startActivity(intent);

                    }



                }
            });
        }
    }

}
