/*
 * Feeds a two-page pager with pie charts built from one IndividualBudget. Page 0 splits the budget
 * into spent and remaining. Page 1 shows each category's share of the budget's total amount.
 * instantiateItem inflates and styles a PieChart, and setData picks the calculation for that page.
 * Each calculation passes its entries, labels and colours to setDataToPieChart, which binds them
 * and redraws. The overall split is bound at once on the main thread, but the category split is
 * computed in an AsyncTask and bound only in onPostExecute. Both pages read mIndividualBudget,
 * which is set by the three-argument constructor.
 */
package com.selmelia.app.ui.adapter.budget;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Typeface;
import android.os.AsyncTask;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.viewpager.widget.PagerAdapter;

import com.github.mikephil.charting.animation.Easing;
import com.github.mikephil.charting.charts.PieChart;
import com.github.mikephil.charting.components.Legend;
import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.data.PieData;
import com.github.mikephil.charting.data.PieDataSet;
import com.github.mikephil.charting.formatter.PercentFormatter;
import com.selmelia.app.R;
import com.selmelia.app.model.IndividualBudget;
import com.selmelia.app.model.IndividualBudgetCategory;
import com.selmelia.app.utils.AppLog;
import com.selmelia.app.utils.ResourceUtils;
import com.selmelia.app.utils.ValidationUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class ChartAdapter extends PagerAdapter {
    private static final String TAG = ChartAdapter.class.getSimpleName();
    private Context mContext;
    private LayoutInflater mLayoutInflater;
    private IndividualBudget mIndividualBudget;

    private int mPosition;
    private Typeface mCenterTextTypeFace;
    private Typeface mLabelTextTypeFace;
    private int mType = 0;
    private int mIndividualType = 0;

    /**
     * Loads both fonts from assets and gets the inflater. This form leaves the budget and type
     * fields at their field defaults.
     */
    public ChartAdapter(Context context) {
        this.mContext = context;
        mCenterTextTypeFace = Typeface.createFromAsset(mContext.getAssets(), "fonts/poppins_regular.ttf");
        mLabelTextTypeFace = Typeface.createFromAsset(mContext.getAssets(), "fonts/poppins_light.ttf");
        mLayoutInflater = (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }

    /**
     * Does the same setup as the one-argument form, then stores the budget that both pages chart
     * and sets mType to 1.
     */
    public ChartAdapter(Context context, IndividualBudget individualBudget, int individualType) {
        this.mContext = context;
        mCenterTextTypeFace = Typeface.createFromAsset(mContext.getAssets(), "fonts/poppins_regular.ttf");
        mLabelTextTypeFace = Typeface.createFromAsset(mContext.getAssets(), "fonts/poppins_light.ttf");
        mLayoutInflater = (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        mIndividualBudget = individualBudget;
        mIndividualType = individualType;
        mType = 1;
    }

    @Override
    public int getCount() {
        // Fixed at two pages, the overall split and the category split, matching the position test
        // in setData.
        return 2;
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        // instantiateItem returns the inflated view itself as the page key, so page identity is
        // plain reference equality. The cast needs the layout's root to be a LinearLayout.
        return view == ((LinearLayout) object);
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        mPosition = position;
        View itemView = mLayoutInflater.inflate(R.layout.row_layout_chart, container, false);
        PieChart pieChart = (PieChart) itemView.findViewById(R.id.pieChart);
        pieChart.setUsePercentValues(true);
        pieChart.setExtraOffsets(5, 10, 5, 5);
        pieChart.setDescription("");
        pieChart.setDragDecelerationFrictionCoef(0.95f);
        pieChart.setDrawHoleEnabled(false);
        pieChart.setRotationAngle(0);
        pieChart.setRotationEnabled(true);
        pieChart.setHighlightPerTapEnabled(true);
        pieChart.setDrawSliceText(false);
        // Page 1's data is added later by calculateBudget's background task, so this call can
        // return before that page has any slices.
        setData(pieChart, position);
        pieChart.animateY(1400, Easing.EasingOption.EaseInOutQuad);
        Legend l = pieChart.getLegend();
        l.setFormToTextSpace(10f);
        l.setForm(Legend.LegendForm.CIRCLE);
        l.setPosition(Legend.LegendPosition.ABOVE_CHART_LEFT);
        l.setWordWrapEnabled(true);
        l.setXEntrySpace(25);
        pieChart.setTouchEnabled(false);
        // The pager expects instantiateItem to add the page to the container itself. destroyItem
        // later removes that same view.
        container.addView(itemView);
        return itemView;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        LinearLayout linearLayout = (LinearLayout) object;
        container.removeView(linearLayout);
    }

    /**
     * Chooses the data for the page. Any exception thrown while reading the budget or building the
     * data is logged, and the chart is left without data.
     */
    private void setData(PieChart pieChart, int position) {
        try {
            if (position == 0) {
                // The empty message shows only when both the spent and remaining amounts are zero.
                if (mIndividualBudget.getRemainingAmount() != 0 || mIndividualBudget.getSpentAmount() != 0) {
                    calculateOverallBudget(mIndividualBudget.getSpentAmount(), mIndividualBudget.getRemainingAmount(), pieChart);
                } else {
                    pieChart.setCenterText("No Budget data found.");
                }
            } else {
                // Category shares are measured against the budget's total amount, not against the
                // sum of the categories.
                calculateBudget(mIndividualBudget.getCategories(), mIndividualBudget.getTotalAmount(), true, pieChart);
            }
        } catch (Exception e) {
            AppLog.e(TAG, e.getMessage(), e);
        }
    }

    /**
     * Turns the two amounts into percentage entries, spent at x-index 0 and remaining at 1, with
     * colours and labels in that order. A negative remaining amount is made positive first. So
     * spent 300 with remaining -100 gives a total of 400 and slices of 75 and 25 percent. A zero
     * total gives two 0 entries instead of a division by zero.
     */
    private ArrayList<Entry> calculateOverallBudget(float spent, float remaining, PieChart pieChart) {
        if (remaining < 0) {
            remaining = remaining * -1;
        }
        float totalAmount = spent + remaining;
        ArrayList<Entry> yVals = new ArrayList<>();
        float remainingPercent = totalAmount != 0 ? ((remaining / totalAmount) * 100) : 0;
        float spentPercent = totalAmount != 0 ? (spent / totalAmount) * 100 : 0;
        yVals.add(new Entry(spentPercent, 0));
        yVals.add(new Entry(remainingPercent, 1));
        ArrayList<Integer> colors = new ArrayList<>();
        colors.add(ResourceUtils.getColor(mContext, R.color.graph_spent_color));
        colors.add(ResourceUtils.getColor(mContext, R.color.graph_remaining_color));
        ArrayList<String> label = new ArrayList<>();
        label.add("Spent");
        label.add("Remaining");
        setDataToPieChart(yVals, label, colors, pieChart);
        return yVals;
    }

    /**
     * Builds one slice per category in a background task. Each slice is that category's spent plus
     * remaining as a percent of totalBudget, so 200 + 50 out of 1000 gives 25. The three lists are
     * shared with the task and filled in place. The method returns yVals at once, before the task
     * has filled it, and setData does not use the result.
     */
    private ArrayList<Entry> calculateBudget(final List<IndividualBudgetCategory> individualBudgetCategories, final float totalBudget, final boolean isDraw, final PieChart pieChart) {
        final ArrayList<Entry> yVals = new ArrayList<>();
        final ArrayList<String> xVals = new ArrayList<>();
        final ArrayList<Integer> colors = new ArrayList<>();
        new AsyncTask<Void, Void, ArrayList<Entry>>() {
            @Override
            protected ArrayList<Entry> doInBackground(Void... params) {
                HashMap<String, Float> categoryList = new HashMap<>();
                try {
                    float percent;
                    if (ValidationUtils.isValidList(individualBudgetCategories)) {
                        for (int i = 0; i < individualBudgetCategories.size(); i++) {
                            IndividualBudgetCategory individualBudgetCategory = individualBudgetCategories.get(i);
                            if (individualBudgetCategory != null) {
                                float spentAmount = individualBudgetCategory.getSpentAmount();
                                float remainingAmount = individualBudgetCategory.getRemainingAmount();
                                float totalAmount = remainingAmount + spentAmount;
                                percent = (totalAmount / totalBudget) * 100;
                                // Keys are the category's list index as a string, because the
                                // second loop looks them up by counting j from 0.
                                categoryList.put(String.valueOf(i), percent);
                                // A category with a colour supplies that colour and its name as
                                // the label. Any other category gets the remaining-graph colour
                                // and the label "Remaining". If Color.parseColor rejects the
                                // string, the outer catch ends both loops.
                                if (individualBudgetCategory.getCategoryId() != null && individualBudgetCategory.getCategoryId().getColor() != null) {
                                    colors.add(Color.parseColor(individualBudgetCategory.getCategoryId().getColor()));
                                    xVals.add(individualBudgetCategory.getCategoryId().getName());
                                } else {
                                    colors.add(ResourceUtils.getColor(mContext, R.color.graph_remaining_color));
                                    xVals.add("Remaining");
                                }
                            }
                        }
                        List<String> categoryIDList = new ArrayList<>(categoryList.keySet());
                        if (ValidationUtils.isValidList(categoryIDList)) {
                            int removed = 0;
                            for (int j = 0; j < categoryIDList.size(); j++) {
                                float categorysAmount = categoryList.get(String.valueOf(j));
                                // Zero shares are dropped. The matching colour and label are
                                // removed at j - removed, so the three lists stay aligned. For
                                // example, shares 40, 0 and 60 give entries (40, 0) and (60, 1),
                                // and the middle colour and label are removed.
                                if (categorysAmount != 0) {
                                    // The int cast keeps only the whole part, so a share of 33.7
                                    // is stored as 33.
                                    yVals.add(new Entry((int) categorysAmount, j - removed));
                                } else {
                                    colors.remove(j - removed);
                                    xVals.remove(j - removed);
                                    removed++;
                                }
                            }
                        }
                    }
                } catch (Exception e) {
                    AppLog.e(TAG, e.getMessage(), e);
                }
                return yVals;
            }

            @Override
            protected void onPostExecute(ArrayList<Entry> entries) {
                super.onPostExecute(entries);
                // Runs on the main thread, so the chart is only touched there. It binds the shared
                // lists; yVals is the same object as the entries argument.
                setDataToPieChart(yVals, xVals, colors, pieChart);
            }
        }.execute();
        return yVals;
    }

    /**
     * Wraps entries, x labels and colours into one PieDataSet and PieData, pairing colours and
     * labels with entries by position. The selection shift is set twice, and the later value of 0
     * stays, so a highlighted slice is not shifted out. Clearing highlights and calling invalidate
     * makes the chart redraw with the new data.
     */
    private void setDataToPieChart(ArrayList<Entry> yVals, ArrayList<String> xVals, ArrayList<Integer> colors, final PieChart pieChart) {
        PieDataSet dataSet = new PieDataSet(yVals, " ");
        dataSet.setSliceSpace(0f);
        dataSet.setSelectionShift(5f);
        dataSet.setValueFormatter(new PercentFormatter());
        dataSet.setValueTextSize(13f);
        dataSet.setDrawValues(true);
        dataSet.setColors(colors);
        dataSet.setSelectionShift(0f);
        PieData data = new PieData(xVals, dataSet);
        data.setValueFormatter(new PercentFormatter());
        data.setValueTextSize(13f);
        data.setDrawValues(true);
        dataSet.setValueTextColor(Color.WHITE);
        pieChart.setData(data);
        pieChart.highlightValues(null);
        pieChart.invalidate();
    }
}
