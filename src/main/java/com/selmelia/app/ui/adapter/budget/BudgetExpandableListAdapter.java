/*
 * Backs an ExpandableListView in which each group is an IndividualBudget and its children are that
 * budget's categories. Group rows show title, date range, amounts, the owning student's name, edit
 * and delete icons, and a chart pager that the chart icon shows and hides. Child rows show each
 * category's amounts and a spent-versus-total progress bar. Expanding, refreshing and deleting are
 * handed to the BudgetFragment given through setBudgetFragment; until it is set, those clicks do
 * nothing. Student names are resolved against a snapshot of the app student map taken at
 * construction.
 */
package com.selmelia.app.ui.adapter.budget;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.widget.AppCompatImageView;
import androidx.viewpager.widget.ViewPager;

import com.selmelia.app.App;
import com.selmelia.app.R;
import com.selmelia.app.custom.CirclePagerIndicator;
import com.selmelia.app.model.IndividualBudget;
import com.selmelia.app.model.IndividualBudgetCategory;
import com.selmelia.app.model.Student;
import com.selmelia.app.model.StudentID;
import com.selmelia.app.ui.activity.budget.AddBudgetActivity;
import com.selmelia.app.ui.fragment.budget.BudgetFragment;
import com.selmelia.app.utils.AlertDialogUtils;
import com.selmelia.app.utils.DateTimeUtils;
import com.selmelia.app.utils.ResourceUtils;
import com.selmelia.app.utils.Utils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class BudgetExpandableListAdapter extends BaseExpandableListAdapter {

    private List<Student> mStudentList;
    private Context context;
    /**
     * Kept by reference, so updateList removes entries from the caller's own list.
     */
    private List<IndividualBudget> expandableGroupList;
    private BudgetFragment fragment;
    /**
     * Replaced each time a chart is opened, so it only refers to the most recently opened chart.
     */
    private ChartAdapter mChartAdapter;

    public BudgetExpandableListAdapter(Context context, List<IndividualBudget> fullNameGroup, HashMap<List<IndividualBudget>, List<IndividualBudget>> fullNameCollections) {
        this.context = context;
        this.expandableGroupList = fullNameGroup;

        HashMap<String, Student> studentHashMap = App.getInstance().getStudentMap();

        // Snapshot used by getGroupView to find the student whose id matches a budget; later map
        // changes are not seen.
        mStudentList = new ArrayList<>(studentHashMap.values());


    }

    public void setBudgetFragment(BudgetFragment fragment) {
        this.fragment = fragment;
    }

    /**
     * Removes only when the index is in range; for example, with 3 groups position 3 removes
     * nothing, yet the list is still told to refresh.
     */
    public void updateList(int position) {
        if (expandableGroupList.size() > position) {
            expandableGroupList.remove(position);
        }
        notifyDataSetChanged();
    }

    @Override
    public Object getChild(int lgroupPosition, int lchildPosition) {
        return expandableGroupList.get(lgroupPosition).getCategories().get(lchildPosition);
    }

    @Override
    public long getChildId(int lgroupPosition, int lchildPosition) {
        // Child and group ids are plain positions, consistent with hasStableIds returning false.
        return lchildPosition;
    }

    @Override
    public View getChildView(int lgroupPosition, final int lchildPosition, boolean isLastChild, View view, ViewGroup parent) {
        final IndividualBudgetCategory dao = (IndividualBudgetCategory) getChild(lgroupPosition, lchildPosition);
        if (view == null) {
            LayoutInflater inflater = (LayoutInflater) this.context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            view = inflater.inflate(R.layout.budget_child_layout, null);
        }

        LinearLayout rlRootBudget = view.findViewById(R.id.rlRootBudget);
        // The last child of a group gets a drawable background, the others a flat colour, so the
        // final category row is drawn differently.
        if (isLastChild) {
            rlRootBudget.setBackground(
                    context.getResources().getDrawable(R.drawable.rectangle_gray_child_bg));
        } else {
            rlRootBudget.setBackgroundColor(context.getResources().getColor(R.color.gray_view_bg));

        }

        TextView title = (TextView) view.findViewById(R.id.title);
        ProgressBar progress = (ProgressBar) view.findViewById(R.id.progress);
        TextView totalBudgetValue = (TextView) view.findViewById(R.id.totalBudgetValue);
        TextView spentValue = (TextView) view.findViewById(R.id.spentValue);
        TextView remainingValue = (TextView) view.findViewById(R.id.remainingValue);
        if (dao != null) {
            // When the category or its name is null the title is left as it was, so a recycled
            // view can keep an earlier category's name.
            if (dao.getCategoryId() != null && dao.getCategoryId().getName() != null) {
                title.setText(context.getResources().getString(R.string.user_name, dao.getCategoryId().getName()));
            }
            // A negative remaining amount marks the total in red, signalling an overspent
            // category.
            if (dao.getRemainingAmount() < 0) {
                totalBudgetValue.setTextColor(ResourceUtils.getColor(context, R.color.red));
            } else {
                totalBudgetValue.setTextColor(ResourceUtils.getColor(context, R.color.colorPrimary));
            }



            try {
                // A child's total is derived, not stored: remaining 300 plus spent 200 gives 500.
                // If remaining is -50 and spent 250, the total is 200 and the spent progress
                // exceeds the max.
                float totalBudget = dao.getRemainingAmount() + dao.getSpentAmount();

                String NPVAmount=(String.valueOf(totalBudget));
                String totalAmount=Utils.getCommaSepratedString(NPVAmount);

                String NSVAmount=(String.valueOf(dao.getSpentAmount()));
                String spentAmount=Utils.getCommaSepratedString(NSVAmount);

                String NRVAmount=(String.valueOf(dao.getRemainingAmount()));
                String remainingAmount=Utils.getCommaSepratedString(NRVAmount);

                // The int casts drop fractions, so 99.9 becomes 99; ProgressBar clamps a progress
                // above max to the max.
                progress.setMax((int) totalBudget);
                progress.setProgress((int) dao.getSpentAmount());
                totalBudgetValue.setText(context.getResources().getString(R.string.display_amount, "" + totalAmount));
                spentValue.setText(context.getResources().getString(R.string.display_amount, "" + spentAmount));
                remainingValue.setText(context.getResources().getString(R.string.display_amount, "" + remainingAmount));
           } catch (Exception e) {
                // On failure only the remaining value is reset to 0; the total and spent texts
                // keep what they held before.
                remainingValue.setText(context.getResources().getString(R.string.display_amount, "0"));
            }
        }


        return view;
    }

    @Override
    public int getChildrenCount(int lgroupPosition) {
        return expandableGroupList.get(lgroupPosition).getCategories().size();
    }

    @Override
    public Object getGroup(int lgroupPosition) {
        return expandableGroupList.get(lgroupPosition);
    }

    @Override
    public int getGroupCount() {
        return expandableGroupList != null ? expandableGroupList.size() : 0;
    }

    @Override
    public long getGroupId(int lgroupPosition) {
        return lgroupPosition;
    }

    @Override
    public View getGroupView(final int lgroupPosition, final boolean isParentExpanded, View view, ViewGroup parent) {
        final IndividualBudget dao = (IndividualBudget) getGroup(lgroupPosition);
        if (view == null) {
            LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            view = inflater.inflate(R.layout.row_budget_listing, null);
        }

        LinearLayout rlRootBudget = view.findViewById(R.id.rlRootBudget);
        // An expanded group that has categories uses a separate group background, so it joins
        // visually with its child rows; collapsed or empty groups use the standalone background.
        if (isParentExpanded && expandableGroupList.get(lgroupPosition).getCategories().size() > 0) {
            rlRootBudget.setBackground(
                    context.getResources().getDrawable(R.drawable.rectangle_gray_group_bg));

        } else {
            rlRootBudget.setBackground(
                    context.getResources().getDrawable(R.drawable.rectangle_gray_bg));

        }
        final LinearLayout group_parent_linear_layout = view.findViewById(R.id.parentlin);

        AppCompatImageView edit = (AppCompatImageView) view.findViewById(R.id.edit);
        AppCompatImageView delete = (AppCompatImageView) view.findViewById(R.id.delete);
        final AppCompatImageView chartIv = (AppCompatImageView) view.findViewById(R.id.chartIv);


        TextView title = (TextView) view.findViewById(R.id.title);
        TextView student_tv_name = (TextView) view.findViewById(R.id.student_tv_name);

        TextView startDate = (TextView) view.findViewById(R.id.startDate);
        TextView totalBudget = (TextView) view.findViewById(R.id.totalBudgetValue);
        TextView spent = (TextView) view.findViewById(R.id.spentValue);
        TextView remaining = (TextView) view.findViewById(R.id.remainingValue);

        final RelativeLayout chartLayout = (RelativeLayout) view.findViewById(R.id.chartLayout);
        final ViewPager viewPager = (ViewPager) view.findViewById(R.id.viewPager);
        final LinearLayout viewPagerCountDots = (LinearLayout) view.findViewById(R.id.viewPagerCountDots);
        // The chart container is tagged with the budget whose chart was opened. A recycled view
        // now showing a different budget hides it, while the same budget keeps its chart state
        // across rebinds.
        if (chartLayout.getTag(R.id.chartLayout) != dao) {
            chartLayout.setVisibility(View.GONE);
        }

        chartIv.setVisibility(View.VISIBLE);

        // Edit and delete are only offered when a single student is selected
        if (fragment != null) {
            if (fragment.studentId != 0) {
                edit.setVisibility(View.VISIBLE);
                delete.setVisibility(View.VISIBLE);
            } else {
                edit.setVisibility(View.GONE);
                delete.setVisibility(View.GONE);
            }
        }
        edit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The whole budget object goes into the intent as "editBudget", together with its
                // student id.
                Intent intent = new Intent(context, AddBudgetActivity.class)
                        .putExtra("editBudget", dao)
                        .putExtra("studentId", dao.getStudentNewId());
                context.startActivity(intent);
            }
        });
        delete.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // A budget that has transactions is never deleted; otherwise a yes/no dialog asks
                // first, and only the positive answer reaches the fragment.
                if (dao.getTransactions().size() > 0) {
                    Toast.makeText(context, "Unable to delete this budget plan as you have expenses associated with this budget plan", Toast.LENGTH_LONG).show();
                } else {

                    AlertDialogUtils.showDialogWithYesNoButton(context, ResourceUtils.getString(context, R.string.delete_budget_msg), ResourceUtils.getString(context, R.string.yes), ResourceUtils.getString(context, R.string.no_), new AlertDialogUtils.PositiveNegativeCallback() {
                        @Override
                        public void onPositiveClick() {

                            if (fragment != null) {
                                // lgroupPosition is the position captured when this row was bound,
                                // so it is passed along with the budget itself.
                                fragment.deleteBudget(lgroupPosition, dao);
                            }
                        }

                        @Override
                        public void onNegativeClick() {

                        }
                    });
                }
            }
        });
        group_parent_linear_layout.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // A header tap always hides an open chart first. It then expands the group or asks
                // the fragment to update it, depending on the expanded state at bind time.
                if (chartLayout.getVisibility() == View.VISIBLE) {
                    chartLayout.setVisibility(View.GONE);
                }

                if (!isParentExpanded) {
                    if (fragment != null) {
                        fragment.expandGroup(lgroupPosition);
                    }
                } else {
                    if (fragment != null) {
                        fragment.updateGroup(lgroupPosition);
                    }
                }
            }
        });
        chartIv.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {

                // Budgets without categories never show a chart; the icon tap is ignored for them.
                if (expandableGroupList.get(lgroupPosition).getCategories().size() > 0) {

                    if (chartLayout.getVisibility() == View.VISIBLE) {
                        chartLayout.setVisibility(View.GONE);
                    } else {
                        if (fragment != null) {
                            // The group is updated before the chart is shown, and the tag set
                            // below lets the rebind check at the top of this method keep the chart
                            // visible.
                            fragment.updateGroup(lgroupPosition);
                        }
                        chartLayout.setVisibility(View.VISIBLE);
                        chartLayout.setTag(R.id.chartLayout, dao);
                        // The pager adapter and page dots are only built when the budget has a
                        // spent or remaining amount.
                        if (dao.getRemainingAmount() != 0 || dao.getSpentAmount() != 0) {

                            mChartAdapter = new ChartAdapter(context, dao, 0);
                            viewPager.setAdapter(mChartAdapter);
                            // Old listeners are removed first, so the dot indicator from an
                            // earlier opening of this pager no longer reacts to page changes.
                            viewPager.clearOnPageChangeListeners();
                            viewPager.addOnPageChangeListener(new CirclePagerIndicator(context, viewPagerCountDots, mChartAdapter.getCount()));
                        }
                    }
                }
            }
        });

        if (dao != null) {
            title.setText(context.getResources().getString(R.string.user_name, dao.getTitle()));
            // Both dates go through the same converter and are joined with " - " into one range
            // text.
            startDate.setText(context.getResources().getString(R.string.user_name, DateTimeUtils.getConvertedLocaltoUTCDateMMMYYYY(dao.getStartDate()) + " - " + DateTimeUtils.getConvertedLocaltoUTCDateMMMYYYY(dao.getEndDate())));

            if (dao.getRemainingAmount() < 0) {
                totalBudget.setTextColor(ResourceUtils.getColor(context, R.color.red));
            } else {
                totalBudget.setTextColor(ResourceUtils.getColor(context, R.color.colorPrimary));
            }
            try {

                // Group rows show the budget's stored total amount, unlike child rows, which add
                // remaining and spent together.
                String totalAmount=String.valueOf(dao.getTotalAmount());
                String AmountTotal=Utils.getCommaSepratedString(totalAmount);

                String spentAmount=String.valueOf(dao.getSpentAmount());
                String spentFinal=Utils.getCommaSepratedString(spentAmount);

                String remainAmount=String.valueOf(dao.getRemainingAmount());
                String remainingAmount=Utils.getCommaSepratedString(remainAmount);


                totalBudget.setText(context.getResources().getString(R.string.display_amount, AmountTotal));
                spent.setText(context.getResources().getString(R.string.display_amount, spentFinal));
                remaining.setText(context.getResources().getString(R.string.display_amount, remainingAmount));

                // Linear scan over the snapshot; if several students match, the last one wins. If
                // none matches, the name text is not set and may keep a recycled value.
                for (int i = 0; i < mStudentList.size(); i++) {
                    Student student = mStudentList.get(i);

                    if (student.getId() == dao.getStudentNewId()) {
                        student_tv_name.setText(student.getName());
                    }
                }

            } catch (Exception e) {
                // If formatting or the name lookup throws, only the remaining text is reset to 0.
                remaining.setText(context.getResources().getString(R.string.display_amount, String.valueOf(0)));
            }
        }
        return view;
    }

    @Override
    public boolean hasStableIds() {
        return false;
    }

    @Override
    public boolean isChildSelectable(int arg0, int arg1) {
        return true;
    }

    /**
     * Flattens the groups into one category per budget, using the budget id as both id and
     * budgetId and copying its remaining and spent amounts; the order follows the groups.
     */
    public List<IndividualBudgetCategory> getList() {

        List<IndividualBudgetCategory> budgetCategoryList = new ArrayList<>();


        for (int i = 0; i < expandableGroupList.size(); i++) {

            IndividualBudgetCategory individualBudgetCategory = new IndividualBudgetCategory();
            individualBudgetCategory.setId(expandableGroupList.get(i).getId());
            individualBudgetCategory.setBudgetId(expandableGroupList.get(i).getId());
            individualBudgetCategory.setRemainingAmount(expandableGroupList.get(i).getRemainingAmount());
            individualBudgetCategory.setSpentAmount(expandableGroupList.get(i).getSpentAmount());
            new StudentID().setId(expandableGroupList.get(i).getId());
            budgetCategoryList.add(individualBudgetCategory);

        }


        return budgetCategoryList;

    }
}
