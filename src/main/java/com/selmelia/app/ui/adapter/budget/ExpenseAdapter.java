/*
 * Lists every transaction of a set of budgets in one RecyclerView, grouped under a header with the
 * owning budget's title, period and totals. The constructor flattens the budgets' transactions in
 * order and stamps each one with its budget id and a student id. It also keeps the budgets that
 * have transactions, for looking up headers. bind shows the header only on the first row of each
 * budget's run and fills in the transaction's student, amount, category, note and date. Edit opens
 * AddExpenseActivity from the hosting BudgetLandingActivity, and delete asks for confirmation
 * before handing the row to ExpansesFragment.
 */
package com.selmelia.app.ui.adapter.budget;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatImageView;
import androidx.recyclerview.widget.RecyclerView;

import com.selmelia.app.App;
import com.selmelia.app.R;
import com.selmelia.app.model.IndividualBudget;
import com.selmelia.app.model.IndividualTransaction;
import com.selmelia.app.model.Student;
import com.selmelia.app.ui.activity.budget.AddExpenseActivity;
import com.selmelia.app.ui.activity.budget.BudgetLandingActivity;
import com.selmelia.app.ui.fragment.budget.ExpansesFragment;
import com.selmelia.app.utils.AlertDialogUtils;
import com.selmelia.app.utils.AppLog;
import com.selmelia.app.utils.DateTimeUtils;
import com.selmelia.app.utils.ResourceUtils;
import com.selmelia.app.utils.Utils;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class ExpenseAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    private static String TAG = ExpenseAdapter.class.getSimpleName();
    /**
     * There is only one view type, and getItemViewType always returns it.
     */
    final int TYPE_ITEMS = 1;
    private List<IndividualTransaction> expensesList;
    /**
     * Budgets with at least one transaction. bind searches them by id when it fills a header row.
     */
    private List<IndividualBudget> budgetList = new ArrayList<>();
    private Context mContext;
    private boolean isAllEnable = true;
    private ExpansesFragment fragment;

    /**
     * Every budget and its transaction list must be non-null, because both this loop and
     * getExpensesList call getTransactions().size() without checks.
     */
    public ExpenseAdapter(Context context, List<IndividualBudget> budgets, ExpansesFragment fragment) {
        mContext = context;
        for (int i = 0; i < budgets.size(); i++) {
            if (budgets.get(i).getTransactions().size() > 0)
                budgetList.add(budgets.get(i));
        }
        this.fragment = fragment;
        expensesList = getExpensesList(budgets);
    }

    /**
     * Walks the budgets in order, and each budget's transactions in order, so a budget's
     * transactions end up next to each other; the header test in bind depends on this.
     * Transactions are changed in place. Each gets its budget id, and a student new id of 0 is
     * replaced by the nested student's id, or 0 when there is none. The method assigns the
     * expensesList field as well as returning it.
     */
    private List<IndividualTransaction> getExpensesList(List<IndividualBudget> budgets) {
        expensesList = new ArrayList<>();
        if (budgets != null && budgets.size() > 0) {
            for (int i = 0; i < budgets.size(); i++) {
                for (int j = 0; j < budgets.get(i).getTransactions().size(); j++) {
                    IndividualTransaction transaction = budgets.get(i).getTransactions().get(j);
                    transaction.setBudgetId(budgets.get(i).getId());
                    if (transaction.getStudentNewId() == 0)
                        transaction.setStudentNewId(transaction.getStudentId() != null ? transaction.getStudentId().getId() : 0);
                    else
                        transaction.setStudentNewId(transaction.getStudentNewId());

                    expensesList.add(transaction);
                }
            }
        }
        return expensesList;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new ExpenseAdapter.ViewHolder(LayoutInflater.from(mContext).inflate(R.layout.expenses_layout, parent, false));
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        ((ExpenseAdapter.ViewHolder) holder).bind(position);
    }

    @Override
    public int getItemCount() {
        return expensesList.size();
    }

    /**
     * An index past the end is ignored. Otherwise the row is removed and every row is rebound,
     * which also refreshes the positions captured in their click listeners.
     */
    public void updateList(int position) {
        if (expensesList.size() > position)
            expensesList.remove(position);
        notifyDataSetChanged();
    }

    @Override
    public int getItemViewType(int position) {
        return TYPE_ITEMS;
    }

    /**
     * Caches one row's views. These are the budget header block rlRootBudget with its title,
     * period and totals, plus the transaction's own fields and the edit and delete buttons.
     */
    public class ViewHolder extends RecyclerView.ViewHolder {
        private LinearLayout rlRootBudget;
        private TextView title, startDate, totalBudgetValue, spentValue, remainingValue;
        private TextView expenseNote, amount, studentName, studentSubject, studentBooks, dateTxt, day;
        private AppCompatImageView edit, delete;

        public ViewHolder(View view) {
            super(view);
            rlRootBudget = view.findViewById(R.id.rlRootBudget);
            title = view.findViewById(R.id.title);
            startDate = view.findViewById(R.id.startDate);
            totalBudgetValue = view.findViewById(R.id.totalBudgetValue);
            spentValue = view.findViewById(R.id.spentValue);
            remainingValue = view.findViewById(R.id.remainingValue);
            expenseNote = view.findViewById(R.id.expenseNote);
            amount = view.findViewById(R.id.amount);
            studentName = view.findViewById(R.id.studentName);
            studentSubject = view.findViewById(R.id.studentSubject);
            studentBooks = view.findViewById(R.id.studentBooks);
            dateTxt = view.findViewById(R.id.date);
            day = view.findViewById(R.id.day);
            edit = view.findViewById(R.id.edit);
            delete = view.findViewById(R.id.delete);
        }

        void bind(final int position) {
            final IndividualTransaction transaction = expensesList.get(position);
            // The header is hidden first because rows are recycled. It shows only on the first
            // row, or on a row whose budget id differs from the previous row's. With budget A
            // holding two transactions and budget B holding one, rows A1 and B1 show it and A2
            // does not.
            rlRootBudget.setVisibility(View.GONE);
            if (position == 0) {
                rlRootBudget.setVisibility(View.VISIBLE);
            } else if (expensesList.get(position - 1).getBudgetId() != (expensesList.get(position).getBudgetId())) {
                rlRootBudget.setVisibility(View.VISIBLE);
            }
            if (rlRootBudget.getVisibility() == View.VISIBLE) {
                // A budget id with no match leaves budgetObj null. The exception this causes is
                // caught below, and only the remaining field is then set to 0.
                IndividualBudget budgetObj = null;
                for (IndividualBudget budget : budgetList) {
                    if (budget.getId() == transaction.getBudgetId()) {
                        budgetObj = budget;
                        break;
                    }
                }
                try {
                    title.setText(mContext.getResources().getString(R.string.user_name, budgetObj.getTitle()));
                    String startDateStr = DateTimeUtils.getConvertedLocaltoUTCDateMMMYYYY(budgetObj.getStartDate());
                    String endDateStr = DateTimeUtils.getConvertedLocaltoUTCDateMMMYYYY(budgetObj.getEndDate());
                    startDate.setText(mContext.getResources().getString(R.string.user_name, startDateStr + " - " + endDateStr));

                    String totalBudgetValues, spentValues, remainingValues;
                    // The total is shown in red when the budget is overspent, that is, when its
                    // remaining amount is negative.
                    if (budgetObj.getRemainingAmount() < 0)
                        totalBudgetValue.setTextColor(ResourceUtils.getColor(mContext, R.color.red));
                    else
                        totalBudgetValue.setTextColor(ResourceUtils.getColor(mContext, R.color.colorPrimary));
                    totalBudgetValues = Utils.getCommaSepratedString(String.valueOf(budgetObj.getTotalAmount()));
                    spentValues = Utils.getCommaSepratedString(String.valueOf(budgetObj.getSpentAmount()));
                    remainingValues = Utils.getCommaSepratedString(String.valueOf(budgetObj.getRemainingAmount()));
                    totalBudgetValue.setText(mContext.getResources().getString(R.string.display_amount, totalBudgetValues));
                    spentValue.setText(mContext.getResources().getString(R.string.display_amount, spentValues));
                    remainingValue.setText(mContext.getResources().getString(R.string.display_amount, remainingValues));
                } catch (Exception e) {
                    remainingValue.setText(mContext.getResources().getString(R.string.display_amount, String.valueOf(0)));
                }
            }
            if (transaction != null) {
                // The name comes from the app's cached student for the stamped id. Failing that,
                // it uses the nested student's first and last name, and otherwise it is left
                // empty.
                Student student = App.getInstance().getStudentById(transaction.getStudentNewId());
                if (student != null && student.getName() != null) {
                    studentName.setText(student.getName());
                } else {
                    if (transaction.getStudentId() != null) {
                        studentName.setText(transaction.getStudentId().getFirstName() + " " + transaction.getStudentId().getLastName());
                    } else {
                        studentName.setText("");
                    }
                }
                String transactionAmount = Utils.getCommaSepratedString(String.valueOf(transaction.getAmount()));
                amount.setText(mContext.getResources().getString(R.string.display_amount, "" + transactionAmount));
                studentSubject.setText(transaction.getCategoryName());
                studentBooks.setText(transaction.getNote());
                try {
                    // The date is shown as month, day and year, and the day as the full weekday
                    // name from pattern EEEE. A parse failure is swallowed and leaves both texts
                    // unchanged.
                    SimpleDateFormat dateFormaterInput = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSS'Z'");
                    Date transactionDate = dateFormaterInput.parse(transaction.getDate());
                    SimpleDateFormat dateFormatter = new SimpleDateFormat("MMM dd, yyyy");
                    String dateString = dateFormatter.format(transactionDate);
                    dateTxt.setText(dateString);
                    SimpleDateFormat shortNameFormatter = new SimpleDateFormat("EEEE");
                    String shortName = shortNameFormatter.format(transactionDate);
                    day.setText(shortName);
                } catch (Exception e) {
                }

                // position and transaction are captured at bind time, and the listeners are
                // replaced on every bind.
                edit.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        editBudgetIndividualClickEvent(position, transaction);
                    }
                });
                // The deletion runs only after the confirmation dialog's yes button. Pressing no
                // does nothing.
                delete.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        AlertDialogUtils.showDialogWithYesNoButton(mContext, ResourceUtils.getString(mContext, R.string.delete_transaction_msg),
                                ResourceUtils.getString(mContext, R.string.yes),
                                ResourceUtils.getString(mContext, R.string.no_),
                                new AlertDialogUtils.PositiveNegativeCallback() {
                                    @Override
                                    public void onPositiveClick() {
                                        deleteBudgetIndividualClickEvent(position, transaction);
                                    }

                                    @Override
                                    public void onNegativeClick() {

                                    }
                                });
                    }
                });
            }
        }

        /**
         * The context must be a BudgetLandingActivity, and a failed cast or launch is logged
         * rather than thrown. The transaction is passed along with the nested student's id, or 0
         * when there is none. position is not used here.
         */
        private void editBudgetIndividualClickEvent(int position, IndividualTransaction transaction) {
            try {

                BudgetLandingActivity activity = (BudgetLandingActivity)mContext;
                if (transaction.getStudentId() != null) {
                    AddExpenseActivity.startActivity(activity,true, null, transaction, 1, transaction.getStudentId().getId());
                } else {
                    AddExpenseActivity.startActivity(activity,true, null, transaction, 1, 0);
                }

            } catch (Exception e) {
                AppLog.e(TAG, e.getMessage(), e);
            }

        }

        /**
         * Hands the row's index and its transaction to the fragment's deleteExpense.
         */
        private void deleteBudgetIndividualClickEvent(int position, IndividualTransaction transaction) {
            fragment.deleteExpense(position, transaction);
        }

    }

}
