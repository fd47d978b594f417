/*
 * Shows one payment plan as a card with the plan number, price, title and a fixed feature text
 * chosen by its position, and an image only on the second card. State arrives through
 * newInstance's fields and arguments, onCreate restores the plan from the arguments when the
 * fields are empty, and onCreateView binds the views. Each new view starts with the unselected
 * colours. A tap switches this card to the selected colours, stores its position in the host
 * PaymentPlanActivity and then calls the host's updateView.
 */
package com.selmelia.app.custom.carouselLayout;

import android.content.Context;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatImageView;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import com.google.gson.Gson;
import com.selmelia.app.R;
import com.selmelia.app.custom.CustomTextView;
import com.selmelia.app.model.payment.PaymentPlanModel;
import com.selmelia.app.ui.activity.paymentplan.PaymentPlanActivity;

import java.util.Objects;

public class PaymentPlanCardFragment extends Fragment {
    /**
     * Zero-based index of the card among the plans; it picks the feature text, the image
     * visibility and the shown plan number, and it is handed to the host on a tap.
     */
    private int position = 0;
    private LinearLayout collector, card, lin_divider;

    private CustomTextView dollor, price, per_month, fetaturetxt, fetatures, plan, payment_paln_title;
    private AppCompatImageView pandaImage;
    /**
     * Set by newInstance, or parsed from the JSON argument in onCreate when the card was recreated
     * without its fields.
     */
    private PaymentPlanModel paymentPlanModel;
    /**
     * Only set by newInstance, so it is null on a card recreated from its arguments; the view code
     * reads getActivity and getContext instead.
     */
    private Context context;

    /**
     * Values go into fields, and the position and plan also into the arguments, which onCreate reads
     * for a card the system recreates. The host activity must be a PaymentPlanActivity, because the
     * card click casts it.
     */
    public static PaymentPlanCardFragment newInstance(int position, PaymentPlanModel paymentPlanModel, Context context) {
        PaymentPlanCardFragment frag = new PaymentPlanCardFragment();
        frag.paymentPlanModel = paymentPlanModel;
        frag.position = position;
        frag.context = context;
        Bundle args = new Bundle();
        args.putInt("position", position);
        args.putString("plan", new Gson().toJson(paymentPlanModel));
        frag.setArguments(args);
        return frag;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Keeps this instance across configuration changes, so the field values set in newInstance
        // are not lost. A card recreated after the process was ended takes them from its arguments.
        setRetainInstance(true);
        if (paymentPlanModel == null) {
            position = getArguments().getInt("position");
            paymentPlanModel = new Gson().fromJson(getArguments().getString("plan"), PaymentPlanModel.class);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Inflated without attaching, since the fragment manager adds the returned view to the
        // container itself.
        ViewGroup view = (ViewGroup) inflater.inflate(
                R.layout.fragment_payment_plan_card, container, false);
        pandaImage = (AppCompatImageView) view.findViewById(R.id.imgpanda);
        price = (CustomTextView) view.findViewById(R.id.price);
        dollor = (CustomTextView) view.findViewById(R.id.dollor);
        per_month = (CustomTextView) view.findViewById(R.id.per_month);
        fetaturetxt = (CustomTextView) view.findViewById(R.id.fetaturetxt);
        fetatures = (CustomTextView) view.findViewById(R.id.fetatures);
        plan = (CustomTextView) view.findViewById(R.id.plan);
        payment_paln_title = (CustomTextView) view.findViewById(R.id.payment_paln_title);
        card = (LinearLayout) view.findViewById(R.id.card);
        lin_divider = (LinearLayout) view.findViewById(R.id.lin_divider);
        // The label is one-based, so position 0 formats the plan string with "1".
        plan.setText(getResources().getString(R.string.plan, Integer.toString(position + 1)));
        // getPrice must not be null here, because toString is called on it directly.
        price.setText(paymentPlanModel.getPrice().toString());
        payment_paln_title.setText(paymentPlanModel.getTitle());
        collector = (LinearLayout) view.findViewById(R.id.collector);
        // Runs after fetatures is bound, because it writes to that view.
        updateCardList();
        // Only the second card, position 1, shows the image.
        if (position == 1) {
            pandaImage.setVisibility(View.VISIBLE);
        } else {
            pandaImage.setVisibility(View.GONE);
        }

        // Highlights this card first, then records the tapped position on the host and asks the
        // host to refresh.
        card.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                selectVIew();
                ((PaymentPlanActivity) getActivity()).selectPosition = position;
                ((PaymentPlanActivity) getActivity()).updateView();
            }
        });
        // Every newly created view starts unselected, including one recreated after a
        // configuration change; it is highlighted again only by a later tap or a call to
        // selectVIew.
        unselectVIew();
        return view;
    }

    /**
     * Sets a newline-separated feature list for positions 0 to 2, where plans 2 and 3 start by
     * naming the previous plan; any other position keeps the text from the layout.
     */
    public void updateCardList() {
        if (position == 0) {
            String[] plan_1_Tailer = {"Panda Connect", "Panda Messenger", "Panda Groups", "Forum", "Find Nearby Homeschoolers"};
            fetatures.setText("Panda Connect\nPanda Messenger\nPanda Groups\nForum\nFind Nearby Homeschoolers");
        } else if (position == 1) {
            String[] plan_2_Tailer = {"Plan 1", "Calendar", "Lesson Planner", "Grades", "Attendance", "Student Portal", "Book Scan & Log", "Portfolio Generation", "Google Calendar Integration", "Import/Share Lesson Plans"};
            fetatures.setText("Plan 1\nCalendar\nLesson Planner\nGrades\nAttendance\nStudent Portal\nBook Scan & Log\nPortfolio Generation\nGoogle Calendar Integration\nImport/Share Lesson Plans");
        } else if (position == 2) {
            String[] plan_3_Tailer = {"Plan 2", "Transcripts", "Access To All Reports", "Access To HSP Lesson Plans", "Budget & Expense Tracking", "Unlimited Storage"};
            fetatures.setText("Plan 2\nTranscripts\nAccess To All Reports\nAccess To HSP Lesson Plans\nBudget & Expense Tracking\nUnlimited Storage");

        }
    }

    /**
     * Sizes collector to 40 pixels per entry plus 400, so five entries give 5 * 40 + 400 = 600. It
     * then appends one centred grey TextView per entry, each at least 40 pixels high. Existing
     * children stay, so a second call adds another set.
     */
    private void listViewTailer(String[] counter) {
        ViewGroup.LayoutParams params = collector.getLayoutParams();
        params.height = (counter.length * 40) + 400;
        params.width = LinearLayout.LayoutParams.MATCH_PARENT;
        collector.setLayoutParams(params);
        for (int i = 0; i < counter.length; i++) {
            TextView tv = new TextView(getContext());
            tv.setGravity(Gravity.CENTER);
            tv.setTextColor(getActivity().getResources().getColor(R.color.payment_gray));
            tv.setMinHeight(40);
            tv.setText(counter[i]);
            tv.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
            collector.addView(tv);
        }

    }

    /**
     * Applies the highlighted colours; it needs the views bound in onCreateView and an attached
     * activity, since requireNonNull throws NullPointerException otherwise.
     */
    public void selectVIew() {
        FragmentActivity activity = getActivity();
        Objects.requireNonNull(activity);
        lin_divider.setBackgroundColor(activity.getResources().getColor(R.color.white));
        card.setBackgroundColor(getActivity().getResources().getColor(R.color.colorPrimary));
        dollor.setTextColor(getActivity().getResources().getColor(R.color.white));
        price.setTextColor(getActivity().getResources().getColor(R.color.white));
        per_month.setTextColor(getActivity().getResources().getColor(R.color.payment_gray));
        fetaturetxt.setTextColor(getActivity().getResources().getColor(R.color.white));
        fetatures.setTextColor(getActivity().getResources().getColor(R.color.payment_gray));
    }

    /**
     * Sets the same views back to their unselected colours, with the same need for bound views and
     * an attached activity.
     */
    public void unselectVIew() {
        FragmentActivity activity = getActivity();
        Objects.requireNonNull(activity);
        lin_divider.setBackgroundColor(activity.getResources().getColor(R.color.overlay));
        card.setBackgroundColor(getActivity().getResources().getColor(R.color.tab_unselect));
        dollor.setTextColor(getActivity().getResources().getColor(R.color.colorPrimary));
        price.setTextColor(getActivity().getResources().getColor(R.color.colorPrimary));
        per_month.setTextColor(getActivity().getResources().getColor(R.color.color_slider));
        fetaturetxt.setTextColor(getActivity().getResources().getColor(R.color.overlay));
        fetatures.setTextColor(getActivity().getResources().getColor(R.color.color_slider));
    }

    @Override
    public void onDestroy() {
        super.onDestroy();

    }


}
