/*
 * Shows one lesson plan. onCreate parses the plan JSON passed in the intent, and initView asks
 * LessonPlanViewModel to fetch a full copy. When a model reaches setDataInView, the header (course
 * name, duration, credits) and a tabbed ViewPager are filled from it. Between onResume and onPause
 * it receives RestServiceResponse events on EventBus and passes most of them to the view model.
 * The options menu depends on the user's role, lesson permission and the import flag, and offers
 * edit, delete, assign, share-link and import actions on the current plan.
 */
package com.selmelia.app.ui.activity.lesson_calendar;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.RadioGroup;

import androidx.viewpager.widget.ViewPager;

import com.google.android.material.tabs.TabLayout;
import com.google.gson.Gson;
import com.selmelia.app.R;
import com.selmelia.app.custom.CustomTextView;
import com.selmelia.app.model.LessonPlanView;
import com.selmelia.app.model.event.RestServiceResponse;
import com.selmelia.app.ui.activity.dashboard.ViewPagerTabActivity;
import com.selmelia.app.ui.adapter.ViewLessonPagerAdapter;
import com.selmelia.app.ui.base.BaseActivity;
import com.selmelia.app.ui.base.BaseViewDrawer;
import com.selmelia.app.ui.view.DeleteFile;
import com.selmelia.app.ui.viewmodel.LessonPlanViewModel;
import com.selmelia.app.utils.AlertDialogUtils;
import com.selmelia.app.utils.ApiRequestConstant;
import com.selmelia.app.utils.AppLog;
import com.selmelia.app.utils.PreferenceHelper;
import com.selmelia.app.utils.Utils;
import com.selmelia.app.utils.ValidationUtils;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

public class ViewLessonActivity extends BaseActivity implements BaseViewDrawer, ViewPager.OnPageChangeListener, TabLayout.OnTabSelectedListener, AdapterView.OnItemSelectedListener, DeleteFile {

    /**
     * Request code for the edit screen; onActivityResult closes this activity when that screen
     * returns RESULT_OK.
     */
    public final static int KEY_Edit_Lesson = 90;
    private static final String TAG = ViewLessonActivity.class.getSimpleName();
    /**
     * First parsed from the intent extra, then replaced by the model given to setDataInView; every
     * menu action works on whichever copy is current.
     */
    public LessonPlanView plan;
    private String mType, mStrData, mStrModel;
    private LessonPlanViewModel mViewModel;
    private LinearLayout mRvProgressbar;
    private TabLayout mTabView;
    private ViewPager mPager;
    private CustomTextView mSubjectName, mDuration, mCredit;
    private ViewLessonPagerAdapter mAdapter;
    /**
     * The true default is replaced in onCreate by the "intent_flag" extra, which defaults to
     * false. It selects the import menus and makes initView fetch by export id only.
     */
    private Boolean flagImport = true;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        View view = LayoutInflater.from(this).inflate(R.layout.activity_view_lesson, null);
        addLayoutToContainer(view);
        if (getIntent() != null) {
            mType = getIntent().getStringExtra("intent_type");
            mStrData = getIntent().getStringExtra("intent_data");
            // The plan must be parsed before initView runs, because initView reads its id and
            // export id to choose which request to make.
            plan = new Gson().fromJson(mStrData, LessonPlanView.class);
            flagImport = getIntent().getBooleanExtra("intent_flag", false);
        }
        initView(view);
    }

    @Override
    public String getActionTitle() {
        return "";
    }

    @Override
    public boolean hasDrawer() {
        return false;
    }

    @Override
    public boolean isDisplayHomeAsUpEnabled() {
        return true;
    }

    @Override
    protected void onResume() {
        super.onResume();
        try {
            // Registered only while resumed and unregistered in onPause, so responses arriving in
            // the background are not delivered here. A failed register or unregister, such as a
            // double registration, is logged instead of crashing.
            EventBus.getDefault().register(this);
        } catch (Exception e) {
            AppLog.e(TAG, e.getMessage(), e);
        }

    }

    @Override
    protected void onPause() {
        super.onPause();
        try {
            EventBus.getDefault().unregister(this);
        } catch (Exception e) {
            AppLog.e(TAG, e.getMessage(), e);
        }

    }

    @Subscribe
    public void onDataReceive(RestServiceResponse serviceResponse) {

        try {
            AppLog.d(TAG, "onDataRecive: " + new Gson().toJson(serviceResponse));
            // An unassign-book response only clears the progress overlay; every other response
            // goes to the view model, which decides what to show.
            if (serviceResponse.getRequestCode() == ApiRequestConstant.API_REQ_UNASSIGNBOOK) {
                hideProgress();
            } else {
                mViewModel.getDataFromApi(serviceResponse);
            }
        } catch (Exception e) {
            AppLog.e(TAG, e.getMessage(), e);
        }
    }


    @Override
    public void onTabSelected(TabLayout.Tab tab) {
        mPager.setCurrentItem(tab.getPosition());
    }

    @Override
    public void onTabUnselected(TabLayout.Tab tab) {

    }

    @Override
    public void onTabReselected(TabLayout.Tab tab) {

    }

    @Override
    public void showProgress() {
        try {
            // enableDisableView is empty, so showing or hiding progress changes only the overlay's
            // visibility.
            mRvProgressbar.setVisibility(View.VISIBLE);
            enableDisableView(false);
        } catch (Exception e) {
            AppLog.e(TAG, e.getMessage(), e);
        }
    }

    @Override
    public void hideProgress() {
        try {
            mRvProgressbar.setVisibility(View.GONE);
            enableDisableView(true);
        } catch (Exception e) {
            AppLog.e(TAG, e.getMessage(), e);
        }
    }

    @Override
    public void enableDisableView(boolean enabled) {
    }

    @Override
    public void showAlertMessage(String message) {

    }


    @Override
    public void onRetryClickEvent() {

    }

    @Override
    public <T> void setDataInView(T model) {
        // The cast means any model other than a LessonPlanView throws here. mStrData is serialised
        // again so the pager adapter gets JSON that matches the refreshed plan.
        plan = (LessonPlanView) model;
        mStrData = new Gson().toJson(plan);
        AppLog.d(TAG, "LESSON_VIEW_DATA = " + mStrData);
        if (plan != null) {
            setActionBarTitle(plan.getName());
            mAdapter = new ViewLessonPagerAdapter(ViewLessonActivity.this, getSupportFragmentManager(), plan, mStrData, 5, flagImport);
            mSubjectName.setText(plan.getCourse().getName());
            // Duration is read as "hours:minutes". For example, "2:30" gives 2 hours and 30
            // minutes. Input with no colon or with non-numeric parts throws, and the outer handler
            // that catches it is the event subscriber.
            String[] arrOfStr = plan.getDuration().split(":");
            int subDuration = Integer.parseInt(arrOfStr[0]);
            int subminutes = Integer.parseInt(arrOfStr[1]);
            String str = "";
            // 23:59 stands for an all-day lesson
            if (subDuration == 23 && subminutes == 59) {
                str = getResources().getString(R.string.lesson_plan_week_allday,
                        ValidationUtils.getValidString(String.valueOf(plan.getWeeks())),
                        (plan.getWeeks() > 1) ? "s" : "",
                        ValidationUtils.getValidString(String.valueOf(plan.getDays())),
                        (plan.getDays() > 1) ? "s" : "");
            } else {
                str = getResources().getString(R.string.lesson_plan_week_hrs_str,
                        ValidationUtils.getValidString(String.valueOf(plan.getWeeks())),
                        (plan.getWeeks() > 1) ? "s" : "",
                        ValidationUtils.getValidString(String.valueOf(plan.getDays())),
                        (plan.getDays() > 1) ? "s" : "", subDuration,
                        subDuration > 1 ? "s" : "",
                        subminutes,
                        subminutes > 1 ? "s" : "");
            }
            mDuration.setText(str);
            mCredit.setText(String.valueOf(plan.getCredits()));
            // setupWithViewPager comes after setAdapter, so the tabs are built from the adapter's
            // pages. An offscreen limit of 6 keeps neighbouring tab fragments alive while the user
            // swipes between them.
            mPager.addOnPageChangeListener(this);
            mPager.setAdapter(mAdapter);
            mPager.setOffscreenPageLimit(6);
            mTabView.setupWithViewPager(mPager);

            // The caller can open the second tab (index 1) directly by adding a "tab_change"
            // extra.
            if (getIntent().hasExtra("tab_change")) {
                mPager.setCurrentItem(1);
            }
            Utils.changeTextStyleTab(this, mTabView, mAdapter);
        }
    }

    @Override
    public void initView(View view) {
        mViewModel = new LessonPlanViewModel(this, this);
        mRvProgressbar = view.findViewById(R.id.rlProgressBar);
        mSubjectName = view.findViewById(R.id.mSubjectName);
        mDuration = view.findViewById(R.id.mDuration);
        mCredit = view.findViewById(R.id.mCredit);
        mTabView = view.findViewById(R.id.tabLayoutLesson);
        mPager = view.findViewById(R.id.viewPagerLesson);

        // Import mode fetches only by export id. Otherwise a non-zero id is used first, and the
        // export id is the fallback. For example, id 0 with an export id set gives
        // callAPI(exportId, 0). With neither id set, no request is made and the header stays
        // empty.
        if (flagImport) {
            if (plan.getExportId() != null) {
                mViewModel.callAPI(plan.getExportId(), 0);
            }
        } else {
            if (plan.getId() != 0) {
                mViewModel.callAPI("", plan.getId());
            } else if (plan.getExportId() != null) {
                mViewModel.callAPI(plan.getExportId(), 0);
            }
        }
    }

    @Override
    public void onItemSelected(AdapterView<?> adapterView, View view, int i, long l) {

    }

    @Override
    public void onNothingSelected(AdapterView<?> adapterView) {

    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

    }

    @Override
    public void onPageSelected(int position) {
    }

    @Override
    public void onPageScrollStateChanged(int state) {

    }

    /*Menu*/
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        switch (item.getItemId()) {
            case android.R.id.home:
                // hasDrawer always returns false, so the home button always acts as back.
                if (hasDrawer()) {
                    toggle();
                } else {
                    onBackPressed();
                }
                return true;
            case R.id.lessonEdit:
                // The plan is passed as JSON. A successful edit finishes this screen instead of
                // reloading it.
                Intent intent = new Intent(this, EditLessonPlanActivity.class);
                intent.putExtra("intent_data", new Gson().toJson(plan));
                startActivityForResult(intent, KEY_Edit_Lesson);
                break;
            case R.id.lessonDelete:
                // The confirmation dialog asks whether to delete the lesson alone (mode 0) or the
                // lesson with its assignments (mode 1).
                final Dialog dialog = new Dialog(this, R.style.CustomDialog);
                dialog.setContentView(R.layout.custom_dialog);
                dialog.getWindow().setLayout(WindowManager.LayoutParams.MATCH_PARENT,
                        WindowManager.LayoutParams.WRAP_CONTENT);

                Button cancel = dialog.findViewById(R.id.cancelButton);
                Button delete = dialog.findViewById(R.id.deleteButton);
                final RadioGroup radioGroup = dialog.findViewById(R.id.radio);
                cancel.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        radioGroup.getCheckedRadioButtonId();
                        dialog.dismiss();
                    }
                });
                delete.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        int selectedId = radioGroup.getCheckedRadioButtonId();
                        // If neither radio button is checked, pressing delete does nothing and the
                        // dialog stays open.
                        if (R.id.lessonOnly == selectedId) {
                            mViewModel.onDeleteLesson(plan, 0);
                            dialog.dismiss();
                        } else if (R.id.lessonwithAssignment == selectedId) {
                            mViewModel.onDeleteLesson(plan, 1);
                            dialog.dismiss();
                        }
                    }
                });
                dialog.show();
                break;
            case R.id.assignLesson:
                Intent assignPlan = new Intent(this, ViewPagerTabActivity.class);
                // The assign screen is opened with intent_type "1" and the current plan as JSON.
                assignPlan.putExtra("intent_type", "1");
                assignPlan.putExtra("intent_data", new Gson().toJson(plan).toString());
                startActivity(assignPlan);
                break;
            case R.id.getLesson:

                // With no export URL yet, the view model is asked to obtain one. Once the plan has
                // a URL, it is shared as plain text through the system chooser.
                if (plan.getExportUrl() == null) {
                    mViewModel.callAPILessonUrl(plan, plan.getId());
                } else {
                    Intent i = new Intent(android.content.Intent.ACTION_SEND);
                    i.setType("text/plain");
                    i.putExtra(android.content.Intent.EXTRA_SUBJECT, "Share");
                    i.putExtra(android.content.Intent.EXTRA_TEXT, plan.getExportUrl());
                    startActivity(Intent.createChooser(i, "Share via"));
                }

                break;

            case R.id.lessonImport:
                // Only the positive answer starts the import, using the plan's id and export id;
                // declining does nothing.
                AlertDialogUtils.showDialogWithYesNoButton(this, getResources().getString(R.string.import_alert), getResources().getString(R.string.yes), getResources().getString(R.string.no), new AlertDialogUtils.PositiveNegativeCallback() {
                    @Override
                    public void onPositiveClick() {
                        mViewModel.callImportlessonAPIFromView(plan, plan.getId(),plan.getExportId());
                    }

                    @Override
                    public void onNegativeClick() {

                    }

                });
                break;

        }
        // Every item except home falls through to here, so they report the event as not consumed.
        return false;
    }

    @Override
    public boolean onPrepareOptionsMenu(Menu menu) {
        return super.onPrepareOptionsMenu(menu);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {


        // A HELPER with EDIT permission gets the helper menu, or the import menu when flagImport
        // is set. A HELPER with VIEW permission, or with no lesson permission, gets no items at
        // all. Any other role gets the full lesson menu or the import menu. The method returns
        // true in every branch.
        if (PreferenceHelper.getInstance().getUser().getUserRole().equalsIgnoreCase("HELPER")) {
            if (PreferenceHelper.getInstance().getUser().getRolePermission().getLesson() != null && PreferenceHelper.getInstance().getUser().getRolePermission().getLesson().equals("VIEW")) {
            } else if (PreferenceHelper.getInstance().getUser().getRolePermission().getLesson() != null && PreferenceHelper.getInstance().getUser().getRolePermission().getLesson().equals("EDIT")) {
                MenuInflater inflater = getMenuInflater();
                if (flagImport) {
                    inflater.inflate(R.menu.menu_view_lessonimport, menu);
                } else {
                    inflater.inflate(R.menu.menu_view_lesson_helper, menu);
                }
            }
            return true;
        } else {
            MenuInflater inflater = getMenuInflater();
            if (flagImport) {
                inflater.inflate(R.menu.menu_view_lessonimport, menu);
            } else {
                inflater.inflate(R.menu.menu_view_lesson, menu);
            }
            return true;
        }

    }

    @Override
    public void fileDeleteListener(String fileId) {
        // A file removed inside the pager's content reports its id here, and the view model makes
        // the delete call.
        mViewModel.imgDeleteApiCall(fileId);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only a RESULT_OK from the edit request closes this screen; other request codes and
        // cancelled results are ignored.
        if (resultCode == Activity.RESULT_OK) {
            if (requestCode == KEY_Edit_Lesson) {
                finish();
            }
        }

    }

}
