/*
 * Robolectric tests of the plan flow, reaching the profile through the drawer's user picture on a
 * signed-in dashboard. For a Pro user, change plan opens a web page; for users reseeded on Advance
 * Plan, it opens the plan screen of carousel cards. One test leaves the real billing client in
 * place and expects nothing bought. Another swaps in PaidStore by reflection so subscribing
 * completes a purchase, then checks the posted payments row and the profile. The static dash field
 * carries the last signed-in dashboard from openProfile to later calls that pass no e-mail.
 */
package com.selmelia.app.budget;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import androidx.viewpager.widget.ViewPager;

import com.android.billingclient.api.*;
import com.google.gson.JsonObject;
import com.selmelia.app.Journey;
import com.selmelia.app.R;
import com.selmelia.app.custom.carouselLayout.CardAdapter;
import com.selmelia.app.custom.carouselLayout.PaymentPlanCardFragment;
import com.selmelia.app.Screens;
import com.selmelia.app.ui.activity.dashboard.DashBoardActivity;
import com.selmelia.app.ui.activity.paymentplan.PaymentPlanActivity;
import com.selmelia.app.ui.activity.profile.ProfileActivity;

import com.selmelia.app.utils.ApiRequestConstant;
import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

/** The plan: what the profile shows, the plan screen and its purchase, the pricing page. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class PaymentPlanTest {

    @Test
    public void profileShowsThePlanAndChangePlanOpensThePricingPage() {
        JsonObject user = Budgets.proParent("p4@budget.test");
        // The plan dates are written into the user row before sign-in, so the profile shows them
        // formatted.
        user.getAsJsonObject("paymentPlanModel").addProperty("startDate", "2026-01-05");
        user.getAsJsonObject("paymentPlanModel").addProperty("endDate", "2027-01-05");
        ProfileActivity profile = openProfile("p4@budget.test");
        List<String> texts = Screens.texts(profile);
        assertTrue(texts.toString(), texts.containsAll(List.of("Pro Plan | ", "Active", "Jan 05, 2026 | Jan 05, 2027")));
        Journey.click(profile, R.id.changeplan);
        Intent pricing = shadowOf(profile).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, pricing.getAction());
        assertEquals("https://shop.example/pricing-plans", pricing.getDataString());
    }

    @Test
    public void planScreenListsThePlansAndUnpaidItBuysNothing() {
        // planUser replaces proParent's Pro plan with the named plan before sign-in.
        JsonObject user = planUser("first.admin@mail.example", "Advance Plan");
        PaymentPlanActivity plans = openPlans("first.admin@mail.example");
        // The $2 plan is left out; the cards show the others' titles and prices
        List<String> texts = Screens.texts(plans);
        assertTrue(texts.toString(), texts.containsAll(List.of("Advance Plan", "5.0", "Pro Plan", "8.0")));
        assertTrue(texts.toString(), !texts.contains("Basic Plan"));
        // The second card as the system recreates it: the empty constructor and its arguments
        PaymentPlanCardFragment again = new PaymentPlanCardFragment();
        again.setArguments(((CardAdapter) ((ViewPager) plans.findViewById(R.id.kk_pager)).getAdapter()).arrfrg.get(1).getArguments());
        plans.getSupportFragmentManager().beginTransaction().add(again, "again").commitNow();
        assertEquals("8.0", ((TextView) again.getView().findViewById(R.id.price)).getText().toString());
        // Subscribing before any card is picked only shows a message; the snackbar must be gone
        // before the next check reads the screen.
        Journey.click(plans, R.id.subscribe);
        Screens.waitForText(plans, "Please select a plan");
        Screens.snackbarGone();
        card(plans, 1).performClick();
        Journey.idle();
        Journey.click(plans, R.id.subscribe);
        // The store answers unpaid under this host: no purchase, nothing sent, the plan stays
        Screens.waitForText(plans, "Billing Client not ready");
        assertTrue(Budgets.rowsOf("payments", "userId", user.get("id").getAsInt()).isEmpty());
        assertEquals("Advance Plan", user.getAsJsonObject("paymentPlanModel").getAsJsonObject("planId").get("title").getAsString());
    }

    @Test
    public void aPaidPurchaseIsPostedAndTheProfileShowsTheNewPlan() throws Exception {
        JsonObject user = planUser("second.admin@mail.example", "Advance Plan");
        PaymentPlanActivity plans = openPlans("second.admin@mail.example");
        // The private billingClient field is replaced after the screen opened, so the subscribe
        // tap goes through PaidStore.
        java.lang.reflect.Field client = PaymentPlanActivity.class.getDeclaredField("billingClient");
        client.setAccessible(true);
        client.set(plans, new PaidStore(plans));
        card(plans, 1).performClick();
        Journey.idle();
        Journey.click(plans, R.id.yearlyplan);
        // answer waits for the payment request that the purchase triggers, so the rows below are
        // already stored.
        Budgets.answer(ApiRequestConstant.API_REQ_ADDAPPLEPAYMENTPLAN, () -> Journey.click(plans, R.id.subscribe));
        assertTrue(plans.isFinishing());
        List<JsonObject> paid = Budgets.rowsOf("payments", "userId", user.get("id").getAsInt());
        assertEquals(1, paid.size());
        assertEquals(80, paid.get(0).get("price").getAsInt());
        // The transaction id is the orderId of the Purchase that PaidStore reports.
        assertEquals("GPA.1234", paid.get(0).get("transaction_id").getAsString());
        assertTrue(paid.get(0).get("yearly").getAsBoolean());

        // A null e-mail reuses the dashboard that openPlans signed in with, keeping the same
        // session.
        ProfileActivity profile = openProfile(null);
        assertTrue(Screens.texts(profile).containsAll(List.of("Pro Plan | ", "Active")));
    }

    private static JsonObject planUser(String email, String plan) {
        JsonObject user = Budgets.proParent(email);
        Journey.seedPlan(user, plan);
        return user;
    }

    /**
     * Shared by every test in the class; each openProfile call with an e-mail replaces it.
     */
    private static DashBoardActivity dash;

    /** From the launcher (or, without an e-mail, the dashboard already open) to the profile, by the drawer's picture. */
    private static ProfileActivity openProfile(String email) {
        if (email != null) dash = Journey.signIn(email, "secret12");
        // A one-element array lets the lambda hand back the activity it opens.
        ProfileActivity[] profile = new ProfileActivity[1];
        // Waits for the profile request that opening the profile sends.
        Budgets.answer(ApiRequestConstant.API_REQ_VIEW_PROFILE, () -> {
            dash.findViewById(R.id.imgDrawerUser).performClick();
            profile[0] = Journey.next(dash, ProfileActivity.class);
        });
        Journey.idle();
        return profile[0];
    }

    private static PaymentPlanActivity openPlans(String email) {
        ProfileActivity profile = openProfile(email);
        Journey.click(profile, R.id.changeplan);
        PaymentPlanActivity[] plans = new PaymentPlanActivity[1];
        // Waits for the plans request, so the cards are built when this returns.
        Budgets.answer(ApiRequestConstant.API_REQ_GETALLPLAN, () -> plans[0] = Journey.next(profile, PaymentPlanActivity.class));
        Journey.idle();
        return plans[0];
    }

    private static View card(PaymentPlanActivity plans, int position) {
        ViewPager pager = plans.findViewById(R.id.kk_pager);
        // Moving the pager and idling lets the card fragment create its view; arrfrg is indexed by
        // the same position.
        pager.setCurrentItem(position);
        Journey.idle();
        return ((CardAdapter) pager.getAdapter()).arrfrg.get(position).getView().findViewById(R.id.card);
    }

    /**
     * Test-only store that takes payment: it is ready, knows the six subscriptions, and when the
     * purchase sheet opens the person buys, so the store reports the purchase to the screen.
     */
    private static final class PaidStore extends BillingClient {
        /**
         * The plan screen, which receives the purchase that launchBillingFlow reports.
         */
        private final PurchasesUpdatedListener screen;

        PaidStore(PurchasesUpdatedListener screen) {
            this.screen = screen;
        }

        /**
         * Every result this store gives back carries response code OK.
         */
        private static BillingResult ok() {
            return BillingResult.newBuilder().setResponseCode(BillingClient.BillingResponseCode.OK).build();
        }

        @Override public boolean isReady() { return true; }

        @Override
        public void querySkuDetailsAsync(SkuDetailsParams params, SkuDetailsResponseListener listener) {
            List<SkuDetails> found = new ArrayList<>();
            try {
                for (String sku : params.getSkusList()) {
                    found.add(new SkuDetails("{\"productId\":\"" + sku + "\",\"type\":\"subs\",\"price\":\"$8.00\"}"));
                }
            } catch (org.json.JSONException e) {
                throw new AssertionError(e);
            }
            listener.onSkuDetailsResponse(ok(), found);
        }

        @Override
        public BillingResult launchBillingFlow(Activity activity, BillingFlowParams params) {
            try {
                Purchase bought = new Purchase("{\"orderId\":\"GPA.1234\",\"purchaseToken\":\"token-1\",\"purchaseTime\":"
                        + System.currentTimeMillis() + ",\"purchaseState\":0,\"acknowledged\":false,\"productId\":\"sku\"}", "signature");
                screen.onPurchasesUpdated(ok(), List.of(bought));
            } catch (org.json.JSONException e) {
                throw new AssertionError(e);
            }
            return ok();
        }

        @Override
        public void acknowledgePurchase(AcknowledgePurchaseParams params, AcknowledgePurchaseResponseListener listener) {
            // Acknowledgement succeeds at once.
            listener.onAcknowledgePurchaseResponse(ok());
        }

        /**
         * The remaining members report connected and supported features; startConnection never
         * calls its listener back, and the other methods do nothing.
         */
        @Override public int getConnectionState() { return BillingClient.ConnectionState.CONNECTED; }
        @Override public BillingResult isFeatureSupported(String feature) { return ok(); }
        @Override public Purchase.PurchasesResult queryPurchases(String type) { return null; }
        @Override public void consumeAsync(ConsumeParams params, ConsumeResponseListener listener) { }
        @Override public void endConnection() { }
        @Override public void launchPriceChangeConfirmationFlow(Activity activity, PriceChangeFlowParams params, PriceChangeConfirmationListener listener) { }
        @Override public void queryPurchaseHistoryAsync(String type, PurchaseHistoryResponseListener listener) { }
        @Override public void queryPurchasesAsync(String type, PurchasesResponseListener listener) { }
        @Override public void startConnection(BillingClientStateListener listener) { }
    }
}
