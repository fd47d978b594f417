/*
 * Shows subscription plans from the server in a card carousel, lets the user pick a plan and a
 * monthly or yearly term, and buys it through the billing library. The plan list comes back
 * through the view model into setDataInView, which builds the pager and its two indicator dots.
 * updateView reads the public selectPosition, which starts at -1, to fix paymentPlanModel.
 * Subscribe then queries six subscription SKUs and launches the purchase flow for the one that
 * matches that plan's name and the chosen duration. onPurchasesUpdated fills
 * inAppPurchasePlanModel with order, dates and expiry and posts it through the view model; the
 * reply arrives on the event bus in onDataReceive, which closes the screen. duration,
 * paymentPlanModel and inAppPurchasePlanModel are shared across these asynchronous steps, so a
 * plan must be selected and getSkuList must have run before a purchase result is handled.
 */
package com.selmelia.app.ui.activity.paymentplan;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ScrollView;

import androidx.appcompat.widget.AppCompatImageView;
import androidx.viewpager.widget.ViewPager;

import com.android.billingclient.api.AcknowledgePurchaseParams;
import com.android.billingclient.api.BillingClient;
import com.android.billingclient.api.BillingClientStateListener;
import com.android.billingclient.api.BillingFlowParams;
import com.android.billingclient.api.BillingResult;
import com.android.billingclient.api.Purchase;
import com.android.billingclient.api.PurchasesUpdatedListener;
import com.android.billingclient.api.SkuDetails;
import com.android.billingclient.api.SkuDetailsParams;
import com.android.billingclient.api.SkuDetailsResponseListener;
import com.google.android.material.button.MaterialButton;
import com.google.gson.Gson;
import com.selmelia.app.App;
import com.selmelia.app.R;
import com.selmelia.app.custom.CustomTextView;
import com.selmelia.app.custom.carouselLayout.CardAdapter;
import com.selmelia.app.custom.carouselLayout.CarouselPagerAdapter;
import com.selmelia.app.model.event.RestServiceResponse;
import com.selmelia.app.model.payment.InAppPurchasePlanModel;
import com.selmelia.app.model.payment.PaymentPlanModel;
import com.selmelia.app.rest.ServiceHelper;
import com.selmelia.app.ui.base.BaseActivity;
import com.selmelia.app.ui.base.BaseViewDrawer;
import com.selmelia.app.ui.viewmodel.BudgetViewModel;
import com.selmelia.app.utils.AlertDialogUtils;
import com.selmelia.app.utils.ApiRequestConstant;
import com.selmelia.app.utils.AppLog;
import com.selmelia.app.utils.Constant;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.TimeZone;

import javax.inject.Inject;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

/**
 * Acts as its own drawer callback, pager listener, click listener and purchase listener, so every
 * screen event and billing result comes back to this one instance.
 */
public class PaymentPlanActivity extends BaseActivity implements BaseViewDrawer, ViewPager.OnPageChangeListener, View.OnClickListener, PurchasesUpdatedListener {
    /**
     * Plans as delivered by the server, minus the entry priced at 2; an index here is also a pager
     * page and a value of selectPosition.
     */
    public List<PaymentPlanModel> list;
    /**
     * -1 means no plan chosen yet, and subscribe then shows an alert instead of querying SKUs; any
     * other value is used as an index into list and the pager.
     */
    public int selectPosition = -1;
    /**
     * The plan chosen in updateView; its title or detail picks the SKU, and its id and detail go
     * into the purchase record.
     */
    PaymentPlanModel paymentPlanModel;
    /**
     * Created fresh on each subscribe tap in getSkuList and completed in onPurchasesUpdated, so a
     * purchase result is recorded against the latest tap.
     */
    InAppPurchasePlanModel inAppPurchasePlanModel;
    @Inject
    ServiceHelper mHelper;
    Button monthlyplan, yearlyplan, step2plan, step1plan;
    private static final String TAG = "PaymentPlanActivity";
    private CustomTextView plan_title, price;
    private CarouselPagerAdapter mPager;
    private LinearLayout mRvProgressbar;
    private MaterialButton subscribe;
    private CardAdapter adapter;
    private LinearLayout pager_indicator, lin_plan, step2planlin;
    private AppCompatImageView[] dots;
    /**
     * currentPosition starts at 1 to match the pager, which opens on page 1 when there are two or
     * more plans.
     */
    private int dotsCount, currentPosition = 1,totalprice=0;
    /**
     * Either "M" or "Y"; it chooses the SKU, the recorded price, the plan period and the expiry
     * offset, and defaults to monthly.
     */
    private String duration="M";
    private ScrollView scrollView;
    private BillingClient billingClient;
    private WebView webView;
    private WebView webViewVideo;
    private BudgetViewModel mViewModel;

    @Override
    public boolean hasDrawer() {
        return false;
    }

    @Override
    public String getActionTitle() {
        return getString(R.string.nav_payment);
    }

    @Override
    public boolean isDisplayHomeAsUpEnabled() {
        return true;
    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Injection runs before the layout is built so mHelper is set before initView starts the
        // plan request.
        App.getInstance().component().inject(this);
        View viewroot = LayoutInflater.from(this).inflate(R.layout.activity_payment_plan, null, true);
        addLayoutToContainer(viewroot);
        initView(viewroot);
        // The billing connection starts here, but it is only checked when subscribe is tapped, so
        // a fast tap can still report the client as not ready.
        setupBillingClient();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Registration is paired with the unregister in onPause; EventBus throws if the same
        // subscriber is registered twice, so these two must stay matched.
        EventBus.getDefault().register(PaymentPlanActivity.this);
    }

    @Override
    protected void onPause() {
        super.onPause();
        EventBus.getDefault().unregister(PaymentPlanActivity.this);
    }

    /**
     * Receives every REST response posted while this screen is resumed; exceptions are only
     * logged, so a bad response leaves the screen as it is.
     */
    @Subscribe
    public void onDataReceive(RestServiceResponse response) {
        try {
            hideProgress();
            AppLog.d(TAG, "onDataReceive: " + new Gson().toJson(response));
            // The add-plan response means the purchase was stored: the flag asks the profile
            // screen to reload, and this screen closes. Every other response is handed back to the
            // view model to parse.
            if (response.getRequestCode() == ApiRequestConstant.API_REQ_ADDAPPLEPAYMENTPLAN) {
                Constant.iscallProfileViewAPI = true;
                finish();
            } else {
                mViewModel.getDataFromApi(response);
            }
        } catch (Exception e) {
            AppLog.e(TAG, e.getMessage(), e);
        }

    }

    @Override
    public void showProgress() {
        try {
            mRvProgressbar.setVisibility(View.VISIBLE);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void hideProgress() {
        try {
            mRvProgressbar.setVisibility(View.GONE);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void enableDisableView(boolean enable) {

    }

    /**
     * The unchecked cast assumes the view model passes a List of PaymentPlanModel; any other type
     * fails inside the try and is only printed.
     */
    @Override
    public <T> void setDataInView(T result) throws ParseException {
        try {
            list = (List<PaymentPlanModel>) result;
            PaymentPlanModel onbject=null;
            // The loop keeps the last plan whose price has an integer part of 2, and only that one
            // is removed. For example, prices 2, 5 and 8 leave the plans priced 5 and 8, which
            // become pages 0 and 1.
            for (PaymentPlanModel paymentPlanModel:list
                 ) {
                if(paymentPlanModel.getPrice().intValue()==2){
                    onbject=paymentPlanModel;
                }
            }
            if (onbject!=null){
                // Removal happens after the loop ends, so the list is not changed while it is
                // being iterated.
                list.remove(onbject);
            }
            if (list != null) {
                initKKViewPager(list);
            }

        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    @Override
    public void initView(View view) {
        try {
            mRvProgressbar = view.findViewById(R.id.rlProgressBar);
            step1plan = view.findViewById(R.id.step1plan);
            step1plan.setOnClickListener(this);
            step2plan = view.findViewById(R.id.step2plan);
            step2plan.setOnClickListener(this);
            monthlyplan = view.findViewById(R.id.monthlyplan);
            monthlyplan.setOnClickListener(this);
            yearlyplan = view.findViewById(R.id.yearlyplan);
            yearlyplan.setOnClickListener(this);
            scrollView = view.findViewById(R.id.scrollView);
            // The view model gets this activity both as its context and as its view callback,
            // which is how results reach setDataInView and showAlertMessage.
            mViewModel = new BudgetViewModel(this, this);
            // The plan request starts before the remaining views are looked up; the response comes
            // back asynchronously on the event bus.
            mViewModel.callGetAllPlanAPI();

            price = view.findViewById(R.id.price);
            subscribe = view.findViewById(R.id.subscribe);
            subscribe.setOnClickListener(this);
            lin_plan = view.findViewById(R.id.lin_plan);

            step2planlin = view.findViewById(R.id.step2planlin);
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    private void initKKViewPager(List<PaymentPlanModel> list) {
        mPager = findViewById(R.id.kk_pager);
        // The adapter gets the fragment manager, and its arrfrg fragments are the cards that
        // updateView marks as selected or not.
        adapter = new CardAdapter(getSupportFragmentManager(), this, list);
        mPager.setAdapter(adapter);
        mPager.setAnimationEnabled(true);
        mPager.setFadeEnabled(true);
        mPager.setFadeFactor(0.6f);
        // With two or more plans the carousel opens on the second card, which matches the dot
        // marked as selected in setPageViewIndicator; a single plan stays on page 0.
        if(list.size()>1){
            mPager.setCurrentItem(1);
        }
        mPager.setOnPageChangeListener(this);
        pager_indicator = findViewById(R.id.viewPagerCountDots);
        setPageViewIndicator();
    }

    private void setPageViewIndicator() {
        // The dot count is fixed at two whatever the number of plans, and onPageSelected indexes
        // dots by page position.
        dotsCount = 2;
        dots = new AppCompatImageView[dotsCount];
        for (int i = 0; i < dotsCount; i++) {
            dots[i] = new AppCompatImageView(this);
            dots[i].setImageDrawable(getResources().getDrawable(R.drawable.nonselecteditem_pagedot));
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
            // These margins are raw pixels, not density-independent units.
            params.setMargins(4, 0, 4, 0);
            final int presentPosition = i;
            // Touching a dot jumps the pager to that dot's page; returning true consumes the
            // touch.
            dots[presentPosition].setOnTouchListener(new View.OnTouchListener() {
                @Override
                public boolean onTouch(View v, MotionEvent event) {
                    mPager.setCurrentItem(presentPosition);
                    return true;
                }
            });
            pager_indicator.addView(dots[i], params);
        }
        // Dot 1 starts as selected to match the initial pager page set in initKKViewPager.
        dots[1].setImageDrawable(getResources().getDrawable(R.drawable.selecteditem_dot));

    }

    @Override
    public void showAlertMessage(String msg) {
        try {
            AlertDialogUtils.showSnakbar(findViewById(R.id.scrollView), msg, this);
        } catch (Exception e) {
            AppLog.e(TAG, e.getMessage(), e);
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();
        // hasDrawer always returns false here, so the home arrow acts as back. The method returns
        // false even when it has handled the item.
        if (id == android.R.id.home) {
            if (hasDrawer()) {
                toggle();
            } else {
                onBackPressed();
            }
        }
        return false;
    }

    @Override
    public void onClick(View v) {
        // The step buttons switch which of lin_plan and step2planlin is visible. The monthly and
        // yearly buttons set duration and swap the highlight colours between the pair.
        switch (v.getId()) {
            case R.id.monthlyplan:
                duration="M";
                monthlyplan.setBackgroundColor(getResources().getColor(R.color.colorPrimary));
                monthlyplan.setTextColor(getResources().getColor(R.color.white));
                yearlyplan.setBackgroundColor(getResources().getColor(R.color.transparent));
                yearlyplan.setTextColor(getResources().getColor(R.color.colorPrimary));
                break;
            case R.id.step1plan:
                step1plan.setBackgroundColor(getResources().getColor(R.color.colorPrimary));
                step1plan.setTextColor(getResources().getColor(R.color.white));
                step2plan.setBackgroundColor(getResources().getColor(R.color.transparent));
                step2plan.setTextColor(getResources().getColor(R.color.colorPrimary));
                lin_plan.setVisibility(View.VISIBLE);
                step2planlin.setVisibility(View.GONE);
                break;
            case R.id.step2plan:
                lin_plan.setVisibility(View.GONE);
                step2planlin.setVisibility(View.VISIBLE);
                step2plan.setBackgroundColor(getResources().getColor(R.color.colorPrimary));
                step2plan.setTextColor(getResources().getColor(R.color.white));
                step1plan.setBackgroundColor(getResources().getColor(R.color.transparent));
                step1plan.setTextColor(getResources().getColor(R.color.colorPrimary));
                break;
            case R.id.yearlyplan:
                // duration becomes "Y" only once a plan has been chosen. If yearly is tapped
                // first, the button turns highlighted while duration stays "M", so a monthly SKU
                // is bought.
                if(paymentPlanModel!=null){
                    duration="Y";
                }
                yearlyplan.setBackgroundColor(getResources().getColor(R.color.colorPrimary));
                yearlyplan.setTextColor(getResources().getColor(R.color.white));
                monthlyplan.setBackgroundColor(getResources().getColor(R.color.transparent));
                monthlyplan.setTextColor(getResources().getColor(R.color.colorPrimary));
                break;
            case R.id.subscribe:
                // Nothing is queried until a plan is picked; selectPosition is not set anywhere in
                // this class.
                if (selectPosition == -1) {
                    showAlertMessage("Please select a plan");
                } else {
                    getSkuList();
                }
                break;


        }
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

    }

    @Override
    public void onPageSelected(int position) {
        // All dots are reset before the new page's dot is marked, so exactly one stays
        // highlighted.
        for (int i = 0; i < dotsCount; i++) {
            dots[i].setImageDrawable(getResources().getDrawable(R.drawable.nonselecteditem_pagedot));
        }
        dots[position].setImageDrawable(getResources().getDrawable(R.drawable.selecteditem_dot));
        currentPosition = position;
    }

    @Override
    public void onPageScrollStateChanged(int state) {

    }

    /**
     * Applies the plan chosen in selectPosition: it scrolls the page down, moves the carousel,
     * stores the plan and highlights its card.
     */
    public void updateView() {
        // The scroll is posted so that it runs after the pending layout pass; scrolling straight
        // away could stop short of the real bottom.
        scrollView.post(new Runnable() {
            @Override
            public void run() {
                scrollView.fullScroll(View.FOCUS_DOWN);
            }
        });
        mPager.setCurrentItem(selectPosition);
        // The bounds check keeps the earlier paymentPlanModel when selectPosition is past the end
        // of list. For example, selectPosition 1 with two plans stores list.get(1), selects
        // fragment 1 and unselects fragment 0.
        if(list.size()>selectPosition) {
            paymentPlanModel = list.get(selectPosition);
        }
        for (int i=0;i< adapter.arrfrg.size();i++) {
            if (i==selectPosition) {
                adapter.arrfrg.get(i).selectVIew();
            }else {
                adapter.arrfrg.get(i).unselectVIew();
            }

        }
    }

    @Override
    public void onRetryClickEvent() {

    }

    private void setupBillingClient() {

        // The library requires enablePendingPurchases to build the client, and setListener(this)
        // routes every purchase result to onPurchasesUpdated.
        billingClient = BillingClient.newBuilder(this)
                .enablePendingPurchases()
                .setListener(this)
                .build();

        // The connection is made asynchronously; readiness is checked later through isReady in
        // getSkuList.
        billingClient.startConnection(new BillingClientStateListener() {

            @Override
            public void onBillingSetupFinished(BillingResult billingResult) {
                if (billingResult.getResponseCode() == BillingClient.BillingResponseCode.OK) {
                }
            }

            @Override
            public void onBillingServiceDisconnected() {
            }
        });
    }

    void handlePurchase(Purchase purchase) {
        if (purchase.getPurchaseState() == Purchase.PurchaseState.PURCHASED) {
        }
    }


    /**
     * Builds the purchase record from duration and fixed defaults, then asks for details on all
     * six subscription SKUs. The callback picks the one SKU that matches the plan and term and
     * launches its flow.
     */
    void getSkuList() {

        if (billingClient.isReady()) {
            inAppPurchasePlanModel =new InAppPurchasePlanModel();
            if (duration.equalsIgnoreCase("M")){
                inAppPurchasePlanModel.setYearly(false);
                // The period text is "1+M" or "1+Y", following the same duration check that later
                // sets the expiry.
                inAppPurchasePlanModel.setPlan_period("1+M");
            }else {
                inAppPurchasePlanModel.setYearly(true);
                inAppPurchasePlanModel.setPlan_period("1+Y");
            }
            inAppPurchasePlanModel.setQuantity("1");
            inAppPurchasePlanModel.set_TrailAmount(0);
            inAppPurchasePlanModel.set_TrailPeriod(0);
            inAppPurchasePlanModel.setIs_in_intro_offer_period(false);
            inAppPurchasePlanModel.setIs_trial_period(false);

            inAppPurchasePlanModel.setCurrency("USD");
            List<String> skuList = new ArrayList<>();
            skuList.add("com.selmelia.app.basic_monthly_auto_renew_subscription");
            skuList.add("com.selmelia.app.advance_monthly_auto_renew_subscription");
            skuList.add("com.selmelia.app.pro_monthly_auto_renew_subscription");

            skuList.add("com.selmelia.app.basic_yearly_auto_renew_subscription");
            skuList.add("com.selmelia.app.advance_yearly_auto_renew_subscription");
            skuList.add("com.selmelia.app.pro_yearly_auto_renew_subscription");
            SkuDetailsParams.Builder params = SkuDetailsParams.newBuilder();
            // SUBS type is needed because these IDs are subscriptions; the same IDs queried as
            // one-time products would not be returned.
            params.setSkusList(skuList).setType(BillingClient.SkuType.SUBS);
            billingClient.querySkuDetailsAsync(params.build(),
                    new SkuDetailsResponseListener() {
                        @Override
                        public void onSkuDetailsResponse(BillingResult billingResult,
                                                         List<SkuDetails> skuDetailsList) {
                            // Launch the purchase flow for the SKU matching the selected plan and duration.
                            for (SkuDetails skuDetails : skuDetailsList) {

                                // Checks run in the order basic, advance, pro, and the first match
                                // on the lower-cased title or detail wins. For example, title "Pro
                                // Plan" misses basic and advance and then matches pro, which
                                // records a price of 8 monthly or 80 yearly. The price is written
                                // on every loop pass, while buyProduct runs only for the SKU with
                                // the exact ID.
                                if (paymentPlanModel.getTitle().toLowerCase().contains("basic") || paymentPlanModel.getDetail().toLowerCase().contains("basic")) {
                                    if ( duration.equalsIgnoreCase("M")) {
                                        inAppPurchasePlanModel.setPrice(2);
                                        if (skuDetails.getSku().equalsIgnoreCase("com.selmelia.app.basic_monthly_auto_renew_subscription")) {
                                            buyProduct(skuDetails);
                                        }
                                    }else {
                                        inAppPurchasePlanModel.setPrice(20);
                                        if (skuDetails.getSku().equalsIgnoreCase("com.selmelia.app.basic_yearly_auto_renew_subscription")) {
                                            buyProduct(skuDetails);

                                        }
                                    }
                                } else if (paymentPlanModel.getTitle().toLowerCase().contains("advance") || paymentPlanModel.getDetail().toLowerCase().contains("advance")) {
                                    if ( duration.equalsIgnoreCase("M")) {
                                        inAppPurchasePlanModel.setPrice(5);
                                        if (skuDetails.getSku().equalsIgnoreCase("com.selmelia.app.advance_monthly_auto_renew_subscription")) {
                                            buyProduct(skuDetails);

                                        }
                                    }else {
                                        inAppPurchasePlanModel.setPrice(50);

                                        if (skuDetails.getSku().equalsIgnoreCase("com.selmelia.app.advance_yearly_auto_renew_subscription")) {
                                            buyProduct(skuDetails);

                                        }
                                    }
                                } else if (paymentPlanModel.getTitle().toLowerCase().contains("pro") || paymentPlanModel.getDetail().toLowerCase().contains("pro")) {
                                    if ( duration.equalsIgnoreCase("M")) {
                                        inAppPurchasePlanModel.setPrice(8);

                                        if (skuDetails.getSku().equalsIgnoreCase("com.selmelia.app.pro_monthly_auto_renew_subscription")) {
                                            buyProduct(skuDetails);

                                        }
                                    }else {
                                        inAppPurchasePlanModel.setPrice(80);

                                        if (skuDetails.getSku().equalsIgnoreCase("com.selmelia.app.pro_yearly_auto_renew_subscription")) {
                                            buyProduct(skuDetails);

                                        }
                                    }
                                }
                            }


                        }
                    });
        } else {
            showAlertMessage("Billing Client not ready");
        }

    }

    /**
     * Opens the billing screen for the one SKU; its result arrives later in onPurchasesUpdated,
     * not here.
     */
    void buyProduct(SkuDetails skuDetailsParams) {
        BillingFlowParams billingFlowParams = BillingFlowParams.newBuilder()
                .setSkuDetails(skuDetailsParams)
                .build();
        billingClient.launchBillingFlow(this, billingFlowParams);
    }

    @Override
    public void onPurchasesUpdated(BillingResult billingResult, List<Purchase> purchases) {
        // Only an OK result with a non-null list is processed; every other code is turned into a
        // snackbar message below.
        if (billingResult.getResponseCode() == BillingClient.BillingResponseCode.OK && purchases != null) {
            for (Purchase purchase : purchases) {
                // Purchases in any other state, such as pending, are skipped without any message.
                if (purchase.getPurchaseState() == Purchase.PurchaseState.PURCHASED) {
                    // Acknowledge the purchase if it hasn't already been acknowledged.
                    if (!purchase.isAcknowledged()) {
                        AcknowledgePurchaseParams acknowledgePurchaseParams =
                                AcknowledgePurchaseParams.newBuilder()
                                        .setPurchaseToken(purchase.getPurchaseToken())
                                        .build();
                        // The record is posted only after the acknowledgement succeeds; a failed
                        // acknowledgement posts nothing and shows nothing.
                        billingClient.acknowledgePurchase(acknowledgePurchaseParams, billingResult1 -> {
                            if (billingResult1.getResponseCode() == BillingClient.BillingResponseCode.OK) {
                                try {
                                    // These values come from the fields set at subscribe time, so
                                    // they describe the plan and duration chosen then.
                                    inAppPurchasePlanModel.setPlanId(paymentPlanModel.getId());
                                    inAppPurchasePlanModel.setDetail(paymentPlanModel.getDetail());
                                    inAppPurchasePlanModel.set_Transaction_id(purchase.getOrderId());
                                    inAppPurchasePlanModel.setOriginal_transaction_id(purchase.getPurchaseToken());
                                    // The pattern writes the full time-zone name after a literal
                                    // plus sign, in the device's default zone.
                                    SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss +zzzz");
                                    simpleDateFormat.setTimeZone(TimeZone.getDefault());
                                    Date purchaseTime = new Date(purchase.getPurchaseTime());
                                    inAppPurchasePlanModel.setPurchase_date(simpleDateFormat.format(purchaseTime));
                                    inAppPurchasePlanModel.setOriginal_purchase_date(simpleDateFormat.format(purchaseTime));

                                    // The expiry is the purchase time plus one month or one year,
                                    // based on duration. Calendar clamps the day, so a purchase on
                                    // January 31 expires on the last day of February.
                                    Calendar calendar = Calendar.getInstance();
                                    calendar.setTime(purchaseTime);
                                    if ( duration.equalsIgnoreCase("M")) {
                                        calendar.add(Calendar.MONTH, 1);
                                    }else {
                                        calendar.add(Calendar.YEAR, 1);
                                    }
                                    inAppPurchasePlanModel.setExpires_date(simpleDateFormat.format(calendar.getTime()));

                                    mViewModel.addPaymentPlan(inAppPurchasePlanModel);
                                } catch (Exception e) {
                                    AppLog.e(TAG, e.getMessage(), e);
                                }
                            }
                        });
                    } else {
                        // An already-acknowledged purchase builds the same record and posts it
                        // straight away, without another acknowledgement.
                        try {
                            inAppPurchasePlanModel.setPlanId(paymentPlanModel.getId());
                            inAppPurchasePlanModel.setDetail(paymentPlanModel.getDetail());
                            inAppPurchasePlanModel.set_Transaction_id(purchase.getOrderId());
                            inAppPurchasePlanModel.setOriginal_transaction_id(purchase.getPurchaseToken());
                            SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss +zzzz");
                            simpleDateFormat.setTimeZone(TimeZone.getDefault());
                            Date purchaseTime = new Date(purchase.getPurchaseTime());
                            inAppPurchasePlanModel.setPurchase_date(simpleDateFormat.format(purchaseTime));
                            inAppPurchasePlanModel.setOriginal_purchase_date(simpleDateFormat.format(purchaseTime));

                            Calendar calendar = Calendar.getInstance();
                            calendar.setTime(purchaseTime);
                            if ( duration.equalsIgnoreCase("M")) {
                                calendar.add(Calendar.MONTH, 1);
                            }else {
                                calendar.add(Calendar.YEAR, 1);
                            }
                            inAppPurchasePlanModel.setExpires_date(simpleDateFormat.format(calendar.getTime()));

                            mViewModel.addPaymentPlan(inAppPurchasePlanModel);
                        } catch (Exception e) {
                            AppLog.e(TAG, e.getMessage(), e);
                        }
                    }
                }
            }
        } else if (billingResult.getResponseCode() == BillingClient.BillingResponseCode.USER_CANCELED) {
            showAlertMessage("User has cancelled Purchase!");
        } else if (billingResult.getResponseCode() == BillingClient.BillingResponseCode.ITEM_ALREADY_OWNED) {
            showAlertMessage("Failure to purchase since item is already owned");
        } else if (billingResult.getResponseCode() == BillingClient.BillingResponseCode.ITEM_UNAVAILABLE) {
            showAlertMessage("Product is not available for purchase");
        } else if (billingResult.getResponseCode() == BillingClient.BillingResponseCode.ERROR) {
            showAlertMessage("fatal error during API action");
        } else if (billingResult.getResponseCode() == BillingClient.BillingResponseCode.ITEM_NOT_OWNED) {
            showAlertMessage("Failure to consume since item is not owned");
        } else if (billingResult.getResponseCode() == BillingClient.BillingResponseCode.FEATURE_NOT_SUPPORTED) {
            showAlertMessage("Billing feature is not supported on your device");
        } else if (billingResult.getResponseCode() == BillingClient.BillingResponseCode.SERVICE_TIMEOUT) {
            showAlertMessage("Billing service timeout occurred");
        } else {
            showAlertMessage("Billing unavailable. Please check your device");
        }
    }
}
