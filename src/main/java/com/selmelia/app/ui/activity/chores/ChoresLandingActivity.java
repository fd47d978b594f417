package com.selmelia.app.ui.activity.chores;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.LinearLayout;

import androidx.appcompat.widget.AppCompatImageView;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.github.clans.fab.FloatingActionButton;
import com.selmelia.app.App;
import com.selmelia.app.R;
import com.selmelia.app.callback.BackPressCallback;
import com.selmelia.app.custom.CustomTextView;
import com.selmelia.app.model.ServerResponse;
import com.selmelia.app.model.chores.ChoreData;
import com.selmelia.app.model.chores.Todos;
import com.selmelia.app.model.event.RestServiceResponse;
import com.selmelia.app.ui.adapter.chores.ChoreAdapter;
import com.selmelia.app.ui.base.BaseActivity;
import com.selmelia.app.ui.base.BaseViewDrawer;
import com.selmelia.app.ui.viewmodel.ChoresViewModel;
import com.selmelia.app.utils.ApiRequestConstant;
import com.selmelia.app.utils.AppLog;
import com.selmelia.app.utils.DateTimePickerDialog;
import com.selmelia.app.utils.DateTimeUtils;
import com.selmelia.app.utils.Enums;
import com.selmelia.app.utils.OnAdapterClickListner;
import com.selmelia.app.utils.PreferenceHelper;

import java.net.HttpURLConnection;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.concurrent.TimeUnit;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

 /**
  * The BackPressCallback and BaseViewDrawer hooks are mostly empty here; the working logic is in
  * the click handlers, the date-picker callback and the EventBus subscriber.
  */
 public class ChoresLandingActivity extends BaseActivity implements BackPressCallback, BaseViewDrawer, View.OnClickListener, DateTimePickerDialog.DatePickerListener {

     CustomTextView txtDisplayDateChores,tv_empty_chores;
     AppCompatImageView imgPreviousDateChores,imgNextDateChores;
     private LinearLayout mRlProgress;
     public  ChoresViewModel mViewModel;
     private final String TAG = "ChoresLandingActivity";
     private DateTimePickerDialog mDateDialog;
     RecyclerView rc_chores;
     FloatingActionButton fabAddChore;
      ChoreAdapter choreAdapter;
      SwipeRefreshLayout swipeRefreshLayout;
     public  LinearLayout li_empty_chores;
     /**
      * The day whose chores are shown. It starts as the moment of creation and is overwritten by
      * every navigation path. onDataReceived filters against it, so it must be set before the
      * matching response arrives.
      */
     public Date selectDate = new Date();

     /**
      * Format of the date label. It is also compared as text with today's formatted date to decide
      * when the label shows "Today".
      */
     private SimpleDateFormat mSimpleDateFormat = DateTimeUtils.getSimpleDateFormat(Enums.DATE_TIME_FORMAT.MMM_DD_YYYY);
     /**
      * Format of the date strings passed to callApi and the view model; the date strings moving
      * between the methods below are in this format.
      */
     private SimpleDateFormat Api_formate = DateTimeUtils.getSimpleDateFormat(Enums.DATE_TIME_FORMAT.YYYY_MM_DD);


     @Override
     protected void onCreate(Bundle savedInstanceState) {
         super.onCreate(savedInstanceState);
         // The inflated layout is handed to the base activity's container first, and the
         // findViewById calls below rely on it being attached.
         View child = LayoutInflater.from(this).inflate(R.layout.activity_chores_landing, null, true);
         addLayoutToContainer(child);
         mViewModel = new ChoresViewModel(this);
         txtDisplayDateChores = findViewById(R.id.txtDisplayDateChores);
         imgPreviousDateChores = findViewById(R.id.imgPreviousDateChores);
         imgNextDateChores = findViewById(R.id.imgNextDateChores);
         mRlProgress = findViewById (R.id.rlProgressBar);
         fabAddChore = findViewById(R.id.fabAddChore);
         tv_empty_chores = findViewById(R.id.tv_empty_chores);
         txtDisplayDateChores.setOnClickListener (this);
         imgPreviousDateChores.setOnClickListener (this);
         imgNextDateChores.setOnClickListener (this);
         rc_chores = findViewById(R.id.rc_chores);
         swipeRefreshLayout = findViewById(R.id.swipeRefreshLayout);
         li_empty_chores = findViewById(R.id.li_empty_chores);

         Calendar c = Calendar.getInstance();
         String CurrentDate = mSimpleDateFormat.format(c.getTime());
         try {
             // Called only for its side effect of setting selectDate to today as parsed from the
             // label pattern. No request is sent here because onResume loads selectDate right
             // after. If the parse fails, selectDate keeps its initial value.
             getDateinformofApi(CurrentDate);
         } catch (ParseException e) {
             e.printStackTrace();
         }

         txtDisplayDateChores.setText("Today");

         rc_chores.addOnScrollListener(new RecyclerView.OnScrollListener() {
             @Override
             public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                 // only allow pull-to-refresh while the list is scrolled to the top
                 int scrollY = 0;
                 if(recyclerView != null && recyclerView.getChildCount() != 0){
                     // The top of the first attached row goes negative once that row is partly
                     // scrolled off the top, and a negative value disables the refresh gesture.
                     scrollY =  recyclerView.getChildAt(0).getTop();
                 }
                 boolean enable =  scrollY >=0;
                 swipeRefreshLayout.setEnabled(enable);
             }
             @Override
             public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                 super.onScrollStateChanged(recyclerView, newState);
             }
         });




         swipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
             @Override
             public void onRefresh() {
                 try {
                     // A refresh always jumps back to today, dropping whichever day was being
                     // viewed.
                     selectDate = new Date();
                     txtDisplayDateChores.setText("Today");
                     Calendar c = Calendar.getInstance();
                     String CurrentDate = mSimpleDateFormat.format(c.getTime());
                     callApi(getDateinformofApi(CurrentDate));
                 } catch (ParseException e) {
                     e.printStackTrace();
                 }

             }
         });

         fabAddChore.setOnClickListener(new View.OnClickListener() {
             @Override
             public void onClick(View v) {
                 Intent intent = new Intent(ChoresLandingActivity.this,CreateChoresActivity.class);
                 startActivity(intent);
             }
         });


         // The role text is compared case-insensitively. HELPER and any unrecognised role get no
         // add button; only PARENT sees the button and the hint about '+'.
         if(PreferenceHelper.getInstance().getUserRole().equalsIgnoreCase("HELPER")){
             fabAddChore.setVisibility(View.GONE);
             tv_empty_chores.setText("No chore available");
         }else if(PreferenceHelper.getInstance().getUserRole().equalsIgnoreCase("PARENT"))
         {
             fabAddChore.setVisibility(View.VISIBLE);
             tv_empty_chores.setText("No chore available tap on '+' to create a chore.");
         }else{
             tv_empty_chores.setText("No chore available");
             fabAddChore.setVisibility(View.GONE);
         }

     }

     @Override
     public String getActionTitle() {
         return  "Chore Manager";
     }


     @Override
     public boolean hasDrawer() {
         return  true;
     }


     @Override
     public void onBackPressCallback() {

     }


     @Override
     public boolean onPrepareOptionsMenu(Menu menu) {
         return super.onPrepareOptionsMenu(menu);
     }

     @Override
     public boolean onOptionsItemSelected(MenuItem item) {

         switch (item.getItemId()) {
             case android.R.id.home:
                 // hasDrawer returns true in this class, so the home button toggles the drawer
                 // rather than going back.
                 if(hasDrawer()) {
                     toggle();
                 } else {
                     onBackPressed();
                 }
                 return true;
         }
         return false;
     }


     @Override
     public <T> void setDataInView(T data) throws ParseException {
     }

     @Override
     public void initView(View view) {

     }

     @Override
     public void enableDisableView(boolean enabled) {

     }


     @Override
     public boolean isDisplayHomeAsUpEnabled() {
         return true;
     }

     @Override
     public void showAlertMessage(String Message) {

     }

     @Override
     public void getDismiss() {

     }


     @Override
     public void onClick(View view) {
         switch (view.getId()) {
             case R.id.txtDisplayDateChores:
                 try {
                     // The picker dialog is created on first use, reused afterwards, and opened on
                     // selectDate.
                     if (mDateDialog==null)
                     {
                         mDateDialog = new DateTimePickerDialog (ChoresLandingActivity.this);
                     }
                     if (selectDate!=null)
                     {
                         mDateDialog.setDateInMDYFromDate (this, this, selectDate);
                     }else
                         {
                     Date selectdate = mSimpleDateFormat.parse(txtDisplayDateChores.getText().toString());
                     mDateDialog.setDateInMDYFromDate (this, this, selectdate);
                     }
                 } catch (Exception e) {
                 }
                 break;

             case R.id.imgPreviousDateChores:
                 try {
                     // While the label reads "Today" it holds no parseable date, so today's date
                     // is rebuilt from the clock; otherwise the label text itself is parsed.
                     // getDateinformofApi converts the text to API format, getpreviousDate steps
                     // one day back while updating the label and selectDate, and callApi requests
                     // that day. Text that fails to parse leaves everything unchanged.
                     if(txtDisplayDateChores.getText().toString().trim().equals("Today"))
                     {
                         Calendar c = Calendar.getInstance();
                         String CurrentDate = mSimpleDateFormat.format(c.getTime());
                         callApi(getpreviousDate(getDateinformofApi(CurrentDate)));
                     }else
                     {
                         callApi(getpreviousDate(getDateinformofApi(txtDisplayDateChores.getText().toString())));
                     }

                 } catch (ParseException e) {
                 }

                 break;

                 case R.id.imgNextDateChores:
                     try {
                         // Mirrors the previous-day branch, stepping one day forward through
                         // getnextDate.
                         if(txtDisplayDateChores.getText().toString().trim().equals("Today"))
                         {
                             Calendar c = Calendar.getInstance();
                             String CurrentDate = mSimpleDateFormat.format(c.getTime());
                             callApi(getnextDate(getDateinformofApi(CurrentDate)));
                         }else
                         {
                             callApi(getnextDate(getDateinformofApi(txtDisplayDateChores.getText().toString())));
                         }
                     } catch (ParseException e) {
                     }

                     break;
         }
     }

     @Override
     public void getDataTime(String datetime) throws ParseException {
         //-------- sets the picked date on the date label and reloads the chores ------//
         Date date1 = DateTimeUtils.getSimpleDateFormat(Enums.DATE_TIME_FORMAT.MM_DD_YYYY).parse(datetime);
         // selectDate is updated before the request so the incoming response is filtered against
         // the picked day. The label shows the formatted date even when the picked day is today.
         selectDate = date1;
         String Api_Date = Api_formate.format(date1);
         callApi(Api_Date);
         txtDisplayDateChores.setText(mSimpleDateFormat.format(date1));
     }



     /**
      * Parses an API-format date, adds one day, shows the result on the label and stores it in
      * selectDate, then returns the new day in API format. The label reads "Today" when the new
      * day's label text matches today's; for an input of yesterday, for example, the label becomes
      * "Today".
      */
     public String getnextDate(String currentDate) throws ParseException {
         Calendar c = Calendar.getInstance();
         String CurrentDate = mSimpleDateFormat.format(c.getTime());
         Calendar calendar1 = Calendar.getInstance();
         calendar1.setTime(Api_formate.parse(currentDate));
         calendar1.add(Calendar.DATE, 1);

         if(CurrentDate.equals(mSimpleDateFormat.format(calendar1.getTime())))
         {
             txtDisplayDateChores.setText("Today");
         }else
         {
             txtDisplayDateChores.setText(mSimpleDateFormat.format(calendar1.getTime()));
         }

         selectDate = calendar1.getTime();
         return  Api_formate.format(calendar1.getTime());
     }


     /**
      * Same as getnextDate but one day back; stepping back from tomorrow, for example, sets the
      * label to "Today". A ParseException is thrown before any state changes when the input is not
      * in API format.
      */
     public String getpreviousDate(String previusDate) throws ParseException {
         Calendar c = Calendar.getInstance();
         String CurrentDate = mSimpleDateFormat.format(c.getTime());
         Calendar calendar1 = Calendar.getInstance();
         calendar1.setTime(Api_formate.parse(previusDate));
         calendar1.add(Calendar.DATE, -1);

         if(CurrentDate.equals(mSimpleDateFormat.format(calendar1.getTime())))
         {
             txtDisplayDateChores.setText("Today");
         }else
         {
             txtDisplayDateChores.setText(mSimpleDateFormat.format(calendar1.getTime()));
         }
         selectDate = calendar1.getTime();
         return  Api_formate.format(calendar1.getTime());
     }


     /**
      * Parses a date written with a full English month name, such as the label text, stores it in
      * selectDate and returns it in API format. A string in any other pattern throws
      * ParseException and leaves selectDate untouched.
      */
     public String getDateinformofApi(String mydate) throws ParseException {
         SimpleDateFormat simpleDateFormat = new SimpleDateFormat("MMMM d, yyyy", Locale.ENGLISH);
         Date date = simpleDateFormat.parse(mydate);
         selectDate = date;
         return  Api_formate.format(date);
     }

     /**
      * Widens one API-format day D into the window D-1 to D+1, so for the 10th the view model is
      * asked for the 9th through the 11th. Chores that start the day before or run into the next
      * day can then be filtered locally in onDataReceived. An unparseable input is printed and no
      * request is made.
      */
     void callApi(String currentDate){

         // request the range from the day before to the day after the given date
         Calendar pCalendar = Calendar.getInstance();
         String pDate = null;
         String nextDate = null;
         try {
             pCalendar.setTime(Api_formate.parse(currentDate));
             pCalendar.add(Calendar.DATE, 1);
             nextDate = Api_formate.format(pCalendar.getTime());

             Calendar nCalendar = Calendar.getInstance();
             nCalendar.setTime(Api_formate.parse(currentDate));
             nCalendar.add(Calendar.DATE, -1);
             pDate = Api_formate.format(nCalendar.getTime());
             mViewModel.callAPIGetChores(pDate,nextDate);
         } catch (ParseException e) {
             e.printStackTrace();
         }

     }



     @Override
     protected void onResume() {
         super.onResume();
         setSelectedItem(getActionTitle());
         if(selectDate != null){
             // Reloads the current day on every resume, which also refreshes the list after
             // returning from CreateChoresActivity.
             callApi(Api_formate.format(selectDate));
         }
         try {
             // Registration lasts from onResume to onPause, so responses posted while the activity
             // is paused are not delivered to onDataReceived.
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

     @Override
     public void showProgress() {
         mRlProgress.setVisibility(View.VISIBLE);
         enableDisableView(false);
     }

     @Override
     public void hideProgress() {
         mRlProgress.setVisibility(View.GONE);
         // Also ends the pull-to-refresh spinner, since a refresh finishes through here.
         swipeRefreshLayout.setRefreshing(false);
         enableDisableView(true);
     }

     @Override
     public void onRetryClickEvent() {

     }


      public void deleteAppointmentFuture(int choreId, int ownerId, Boolean isdateList) {

          // Forwards the delete to the view model. Its completion arrives as
          // API_REQ_DELETE_FUTURE_APPOINTMENT, which only hides the progress view in
          // onDataReceived.
          mViewModel.deleteAppointmentFuture(choreId, ownerId, isdateList);
     }

     @Subscribe
     public void onDataReceived(RestServiceResponse data) {
         try {
             // Delete and mark responses only end the progress display; the list is not reloaded
             // for them here.
             if (data.getRequestCode() == ApiRequestConstant.API_REQ_DELETE_FUTURE_APPOINTMENT) {
                 hideProgress();
             }
             if (data.getRequestCode() == ApiRequestConstant.API_REQ_GET_CHORES_MARK) {
                 hideProgress();
             }

             // chore list response
             if (data.getRequestCode()== ApiRequestConstant.API_REQ_GET_CHORES) {
                 hideProgress ();
                 if (data.getResponseCode()== HttpURLConnection.HTTP_OK) {

                     // The body is cast to a ServerResponse holding a ChoreData list. A different
                     // shape throws and falls to the outer catch, which hides progress and logs
                     // the error.
                     List<ChoreData> chorsList = (List<ChoreData>) ((ServerResponse)data.getBody()).getData();

                     List<ChoreData> list = new ArrayList<>();

                     for (ChoreData choreData: chorsList) {

                         // Both bounds default to now, so a chore whose dates fail to convert is
                         // kept only if isBetween accepts that instant for selectDate.
                         Date startAsUtc = new Date();
                         Date endAsUtc = new Date();
                         try {

                             startAsUtc =  DateTimeUtils.getConvertedUTCToLocalDate(choreData.getStartDate());
                             endAsUtc = DateTimeUtils.getConvertedUTCToLocalDate(choreData.getEndDate());
                             // shift recurring occurrences by an hour when DST differs from the first occurrence
                             if(choreData.getFirstOccurrence() != null && !choreData.getFirstOccurrence().isEmpty() && !DateTimeUtils.isAllDayEvent(App.getContext(), choreData.getStartDate(), choreData.getEndDate())) {
                                 Date firstOccurrenceDate = DateTimeUtils.getConvertedUTCToLocalDate(choreData.getFirstOccurrence());
                                 startAsUtc = DateTimeUtils.getConvertedUTCToLocalDate(choreData.getStartDate());
                                 endAsUtc = DateTimeUtils.getConvertedUTCToLocalDate(choreData.getEndDate());
                                 // This branch covers a first occurrence in DST and a current
                                 // occurrence outside it, so an hour is added; a local 8:00 start,
                                 // for example, becomes 9:00. The shifted values are written back
                                 // as UTC into the chore object, which is the same one later
                                 // handed to the adapter.
                                 if (DateTimeUtils.isInDst(firstOccurrenceDate) && !DateTimeUtils.isInDst(startAsUtc)) {
                                     Date withDstAdjustment = new Date(startAsUtc.getTime() + TimeUnit.HOURS.toMillis(1));
                                     Date withDstAdjustmentEnd = new Date(endAsUtc.getTime() + TimeUnit.HOURS.toMillis(1));
                                     startAsUtc = withDstAdjustment;
                                     endAsUtc = withDstAdjustmentEnd;
                                     choreData.setStartDate(DateTimeUtils.getLocalDateToUTC(withDstAdjustment));
                                     choreData.setEndDate(DateTimeUtils.getLocalDateToUTC(withDstAdjustmentEnd));
                                 } else if (DateTimeUtils.isInDst(firstOccurrenceDate) || !DateTimeUtils.isInDst(startAsUtc)) {
                                 } else {
                                     // This branch covers the remaining case, where the start is
                                     // in DST but the first occurrence is not, so an hour is
                                     // subtracted. When both or neither are in DST, the times stay
                                     // as converted.
                                     Date withDstAdjustment = new Date(startAsUtc.getTime() + TimeUnit.HOURS.toMillis(-1));
                                     Date withDstAdjustmentEnd = new Date(endAsUtc.getTime() + TimeUnit.HOURS.toMillis(-1));
                                     startAsUtc = withDstAdjustment;
                                     endAsUtc = withDstAdjustmentEnd;
                                     choreData.setStartDate(DateTimeUtils.getLocalDateToUTC(withDstAdjustment));
                                     choreData.setEndDate(DateTimeUtils.getLocalDateToUTC(withDstAdjustmentEnd));
                                 }
                             }
                         } catch (Exception e) {
                         }

                         // Filtering uses the adjusted local times, so the DST shift can move a
                         // chore into or out of the selected day.
                         if (DateTimeUtils.isBetween(startAsUtc, endAsUtc, selectDate)){
                             list.add(choreData);
                         }

                     }

                     // chores with unfinished todos come first
                     Collections.sort(list, new Comparator<ChoreData>() {
                         @Override
                         public int compare(ChoreData o1, ChoreData o2) {
                             return Boolean.compare(allTrue(o1.getMetaData() != null ? o1.getMetaData().getTodos() : null), allTrue(o2.getMetaData() != null ? o2.getMetaData().getTodos() : null));
                         }
                     });

                     if (list.size()>0)
                     {
                         li_empty_chores.setVisibility(View.GONE);
                         rc_chores.setVisibility(View.VISIBLE);
                         // A new layout manager and a new adapter are built for each response
                         // rather than updating the previous adapter.
                         rc_chores.setLayoutManager(new LinearLayoutManager(this));
                         rc_chores.setHasFixedSize(true);
                         choreAdapter = new ChoreAdapter(this, list, new OnAdapterClickListner() {
                             @Override
                             public void OnClickListner(int pos, Object obj, View v) {

                             }
                         });
                         rc_chores.setAdapter(choreAdapter);
                     }
                     else
                     {
                         // An empty filtered result shows the role-specific empty message set in
                         // onCreate.
                         rc_chores.setVisibility(View.GONE);
                         li_empty_chores.setVisibility(View.VISIBLE);

                     }
                 }
             }
         } catch (Exception e) {
             hideProgress ();
             AppLog.e (TAG, e.getMessage (), e);
         }
     }

     private boolean allTrue(List<Todos> todosList) {
         if(todosList != null){

             Collections.sort(todosList, new Comparator<Todos>() {
                 @Override
                 public int compare(Todos o1, Todos o2) {
                     return Boolean.compare(o1.getCompleted(),o2.getCompleted());
                 }
             });

             for(Todos t: todosList){
                 if(!t.getCompleted()) {
                     return false;
                 }
             }
         }
         return true;
     }
 }
