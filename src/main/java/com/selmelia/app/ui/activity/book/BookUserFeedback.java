/*
 * Shows one assigned book's feedback form, filled from a StudentBookAssign JSON string passed in
 * the Intent under KEY_USER_DATA, and sends changes through BookListModel. The parsed
 * studentBookAssign is shared state: setDataInView creates it, the popup handlers and
 * getStudentBookAssign modify it, and setStatus_Color redraws the status label from it. Picking
 * one of four statuses in the label's popup posts that status to the server and updates the label
 * at once, without waiting for the reply. Submitting sends the comment, whole-star rating and read
 * flag, and the matching reply, delivered over EventBus while the screen is resumed, closes the
 * screen.
 */
package com.selmelia.app.ui.activity.book;

import android.content.Context;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RatingBar;

import com.google.gson.Gson;
import com.selmelia.app.App;
import com.selmelia.app.R;
import com.selmelia.app.custom.CustomEditText;
import com.selmelia.app.custom.CustomTextView;
import com.selmelia.app.custom.RoundedImageView;
import nl.dionsegijn.konfetti.KonfettiView;
import nl.dionsegijn.konfetti.models.Shape;
import nl.dionsegijn.konfetti.models.Size;
import com.selmelia.app.model.ServerResponse;
import com.selmelia.app.model.event.RestServiceResponse;
import com.selmelia.app.model.mybooks.BookStatusStudentModel;
import com.selmelia.app.model.mybooks.StudentBookAssign;
import com.selmelia.app.ui.base.BaseActivity;
import com.selmelia.app.ui.base.BaseViewDrawer;
import com.selmelia.app.ui.view.BaseViewModelView;
import com.selmelia.app.ui.viewmodel.BookListModel;
import com.selmelia.app.utils.ApiRequestConstant;
import com.selmelia.app.utils.ImageUtils;
import com.selmelia.app.utils.PreferenceHelper;

import java.net.HttpURLConnection;
import java.text.ParseException;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

public class BookUserFeedback extends BaseActivity implements BaseViewModelView, BaseViewDrawer, View.OnClickListener {
    /**
     * Looked up through the activity rather than through the inflated view v, unlike the other
     * views; only the two confetti methods use it.
     */
    private KonfettiView konfettiView;
    private RoundedImageView roundedImageView;
    private CustomTextView tv_username, txt_books_status;
    private CustomEditText edt_comment;
    private CustomTextView tv_submit;
    private LinearLayout rl_progress;
    private RatingBar user_bookrate;
    /**
     * getStudentBookAssign and setStatus_Color dereference it without a check, so setDataInView
     * must have parsed it before any click or redraw.
     */
    private StudentBookAssign studentBookAssign;
    private BookListModel bookListModel;
    /**
     * Intent extra key whose value must be the JSON form of a StudentBookAssign; initView reads it
     * and hands it to setDataInView.
     */
    public static final String KEY_USER_DATA = "User_Key";
    /**
     * The most recently built status popup, null until the status label is first tapped; each tap
     * replaces it, and onClick dismisses it when an option is chosen.
     */
    private PopupWindow popupwindow_obj;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Inflated with no parent and handed to the base activity's container before initView
        // looks up its children.
        View v = LayoutInflater.from(this).inflate(R.layout.user_book_feedback, null);
        addLayoutToContainer(v);
        initView(v);
    }

    public void startConfettiAnim() {
        konfettiView.build()
                .addColors(getColor(R.color.confetti1),
                        getColor(R.color.confetti2),
                        getColor(R.color.confetti3),
                        getColor(R.color.confetti4),
                        getColor(R.color.confetti5),
                        getColor(R.color.confetti6),
                        getColor(R.color.confetti7),
                        getColor(R.color.confetti8))
                .setDirection(0.0, 359.0)
                .setSpeed(1f, 5f)
                .setFadeOutEnabled(true)
                .setTimeToLive(3000L)
                .addShapes(Shape.Square.INSTANCE, Shape.Circle.INSTANCE)
                .addSizes(new Size(12, 5))
                .setPosition(-50f, konfettiView.getWidth() + 50f, -50f, -50f)
                .streamFor(300, 3000L);

        // The second stage is posted on the main thread 4000 ms later, which is 1000 ms after the
        // 3000 ms stream stops emitting.
        new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {
            @Override
            public void run() {
                burstFromCenter();
            }
        }, 4000);
    }

    /**
     * Second confetti stage: one burst of 300 particles from the view's centre, with two particle
     * sizes and a 2000 ms lifetime; integer division puts the centre of a 1080 x 1920 view at
     * (540, 960).
     */
    private void burstFromCenter() {

        konfettiView.build()
                .addColors(getColor(R.color.confetti1),
                        getColor(R.color.confetti2),
                        getColor(R.color.confetti3),
                        getColor(R.color.confetti4),
                        getColor(R.color.confetti5),
                        getColor(R.color.confetti6),
                        getColor(R.color.confetti7),
                        getColor(R.color.confetti8))
                .setDirection(0.0, 359.0)
                .setSpeed(1f, 5f)
                .setFadeOutEnabled(true)
                .setTimeToLive(2000L)
                .addShapes(Shape.Square.INSTANCE, Shape.Circle.INSTANCE)
                .addSizes(new Size(12, 5), new Size(16, 6))
                .setPosition(konfettiView.getWidth() / 2, konfettiView.getHeight() / 2)
                .burst(300);

    }


    @Override
    public String getActionTitle() {
        return getResources().getString(R.string.book_edit_feedback);
    }

    @Override
    public <T> void setDataInView(T data) throws ParseException {
        Gson gson = new Gson();
        studentBookAssign = gson.fromJson((String) data, StudentBookAssign.class);
        ImageUtils.displayRoundedImage(this, studentBookAssign.getMediaUrl(), roundedImageView);
        tv_username.setText(studentBookAssign.getName());
        edt_comment.setText(studentBookAssign.getComment());
        user_bookrate.setRating(studentBookAssign.getRating());
        setStatus_Color();
    }


    @Override
    public void initView(View v) {
        konfettiView = findViewById(R.id.konfettiView);
        roundedImageView = (RoundedImageView) v.findViewById(R.id.iv_userpic);
        tv_username = (CustomTextView) v.findViewById(R.id.tv_username);
        tv_submit = (CustomTextView) v.findViewById(R.id.tv_bookupdate);
        txt_books_status = (CustomTextView) v.findViewById(R.id.txt_book_status);
        edt_comment = (CustomEditText) v.findViewById(R.id.edt_usercomment);
        user_bookrate = (RatingBar) v.findViewById(R.id.user_bookrate);
        rl_progress = (LinearLayout) v.findViewById(R.id.rlProgressBar);
        String user_key = getIntent().getStringExtra(KEY_USER_DATA);
        try {
            setDataInView(user_key);
        } catch (ParseException e) {
            e.printStackTrace();
        }
        // Submit and the four popup options all report to this activity's onClick, which tells
        // them apart by view id.
        tv_submit.setOnClickListener(this);
        bookListModel = new BookListModel(this);

        user_bookrate.setOnRatingBarChangeListener(new RatingBar.OnRatingBarChangeListener() {
                                                       @Override
                                                       public void onRatingChanged(RatingBar ratingBar, float rating, boolean fromUser) {
                                                       }
                                                   }
        );
        // Each tap builds a fresh popup for the current book and shows it below the label, shifted
        // 40 px to the right, then redraws the label from the current status.
        txt_books_status.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                popupwindow_obj = popupDisplay(studentBookAssign.getBookId());
                popupwindow_obj.showAsDropDown(v, 40, 0);
                setStatus_Color();
            }
        });
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Registered only while resumed, so API replies posted while the screen is paused are not
        // delivered to getDataFromApi.
        EventBus.getDefault().register(this);
    }

    @Override
    protected void onPause() {
        super.onPause();
        EventBus.getDefault().unregister(this);
    }

    @Override
    public void showProgress() {
        rl_progress.setVisibility(View.VISIBLE);
    }

    @Override
    public void hideProgress() {
        rl_progress.setVisibility(View.GONE);

    }

    @Override
    public void showAlertMessage(final String message) {
    }

    @Override
    @Subscribe
    public void getDataFromApi(RestServiceResponse req) {
        int code = req.getRequestCode();
        switch (code) {
            case ApiRequestConstant.API_REQ_BOOK_ADDSTUDENTSTATUS:
                if (req.getResponseCode() == HttpURLConnection.HTTP_OK) {
                    hideProgress();
                    ServerResponse serverResponse = (ServerResponse) req.getBody();
                    showAlertMessage(serverResponse.getMessage());
                } else {
                    hideProgress();
                    showAlertMessage(req.getResponseCodeMessage());
                }
                break;
            case ApiRequestConstant.API_REQ_STUDENT_BOOKREAD:
                hideProgress();
                finish();
                break;
        }
    }

    @Override
    public void onClick(View v) {
        // Built and given the student id on every click; only the four status branches send it.
        BookStatusStudentModel bookStatusStudentModel = new BookStatusStudentModel();
        // Status strings are used by index: 0 not started, 1 in progress, 2 on hold, 3 completed,
        // matching the popup view ids here and the branches of setStatus_Color.
        String[] item = getResources().getStringArray(R.array.book_status);
        bookStatusStudentModel.setStudentId(studentBookAssign.getStudentId());
        switch (v.getId()) {
            case R.id.tv_bookupdate:
                // Sends the current comment, rating and read flag; the API_REQ_STUDENT_BOOKREAD
                // reply later closes the screen.
                bookListModel.callBookUserReadAPI(getStudentBookAssign());
                break;
            // Each status branch dismisses the popup, posts the new status for this book, then
            // updates the local model and label without waiting for the server's reply.
            case R.id.not_started:
                if (popupwindow_obj != null) {
                    popupwindow_obj.dismiss();
                }
                bookStatusStudentModel.setBookId(studentBookAssign.getBookId());
                bookStatusStudentModel.setStatus(item[0]);
                bookListModel.addStudentStatus(bookStatusStudentModel);
                if (studentBookAssign != null) {
                    studentBookAssign.setStatus(item[0]);
                }
                if (txt_books_status != null) {
                    setStatus_Color();
                }
                break;
            case R.id.in_progress:
                if (popupwindow_obj != null) {
                    popupwindow_obj.dismiss();
                }
                bookStatusStudentModel.setBookId(studentBookAssign.getBookId());
                bookStatusStudentModel.setStatus(item[1]);
                bookListModel.addStudentStatus(bookStatusStudentModel);
                if (studentBookAssign != null) {
                    studentBookAssign.setStatus(item[1]);
                }
                if (txt_books_status != null) {
                    setStatus_Color();
                }
                break;
            case R.id.on_hold:
                if (popupwindow_obj != null) {
                    popupwindow_obj.dismiss();
                }
                bookStatusStudentModel.setBookId(studentBookAssign.getBookId());
                bookStatusStudentModel.setStatus(item[2]);
                bookListModel.addStudentStatus(bookStatusStudentModel);
                if (studentBookAssign != null) {
                    studentBookAssign.setStatus(item[2]);
                }
                if (txt_books_status != null) {
                    setStatus_Color();
                }
                break;
            case R.id.completed:
                if (popupwindow_obj != null) {
                    popupwindow_obj.dismiss();
                }
                bookStatusStudentModel.setBookId(studentBookAssign.getBookId());
                bookStatusStudentModel.setStatus(item[3]);
                bookListModel.addStudentStatus(bookStatusStudentModel);
                if (studentBookAssign != null) {
                    studentBookAssign.setStatus(item[3]);
                }
                if (txt_books_status != null) {
                    setStatus_Color();
                }
                // Confetti plays only when the stored user role equals STUDENT, ignoring case.
                if (PreferenceHelper.getInstance().getUser().getUserRole().equalsIgnoreCase("STUDENT")) {
                    startConfettiAnim();
                }
                break;
        }
    }

    /**
     * Copies the form into the shared studentBookAssign and returns that same object; the cast
     * drops any fraction of the rating, so 3.5 stars is sent as 3.
     */
    private StudentBookAssign getStudentBookAssign() {
        studentBookAssign.setComment(edt_comment.getText().toString());
        studentBookAssign.setRating((int) user_bookrate.getRating());
        studentBookAssign.setRead(true);
        return studentBookAssign;
    }

    /**
     * Chooses the icon, arrow tint, text colour and label by comparing the status with the
     * book_status strings, ignoring case; a status equal to item[2], for example, gives the
     * on-hold icon and colour. A status that matches none of the four leaves the label as it was.
     */
    public void setStatus_Color() {
        final String[] item = getResources().getStringArray(R.array.book_status);
        if (studentBookAssign.getStatus().equalsIgnoreCase(item[0])) {
            final Drawable arrow = getResources().getDrawable(R.drawable.ic_down);
            // SRC_IN keeps the arrow's shape and replaces its colours with the status colour.
            arrow.setColorFilter(getColor(R.color.not_started_color), PorterDuff.Mode.SRC_IN);
            txt_books_status.setCompoundDrawablesWithIntrinsicBounds(getResources().getDrawable(R.drawable.ic_not_started), null, arrow, null);
            txt_books_status.setTextColor(getColor(R.color.not_started_color));
            txt_books_status.setText(getResources().getString(R.string.not_started));
        } else if (studentBookAssign.getStatus().equalsIgnoreCase(item[1])) {
            final Drawable arrow = getResources().getDrawable(R.drawable.ic_down);
            arrow.setColorFilter(getColor(R.color.in_progress_color), PorterDuff.Mode.SRC_IN);
            txt_books_status.setCompoundDrawablesWithIntrinsicBounds(getResources().getDrawable(R.drawable.ic_in_progress), null, arrow, null);
            txt_books_status.setTextColor(getColor(R.color.in_progress_color));
            txt_books_status.setText(getResources().getString(R.string.in_progress));
        } else if (studentBookAssign.getStatus().equalsIgnoreCase(item[2])) {
            final Drawable arrow = getResources().getDrawable(R.drawable.ic_down);
            arrow.setColorFilter(getColor(R.color.on_hold_color), PorterDuff.Mode.SRC_IN);
            txt_books_status.setCompoundDrawablesWithIntrinsicBounds(getResources().getDrawable(R.drawable.ic_hold), null, arrow, null);
            txt_books_status.setTextColor(getColor(R.color.on_hold_color));
            txt_books_status.setText(getResources().getString(R.string.on_hold));
        } else if (studentBookAssign.getStatus().equalsIgnoreCase(item[3])) {
            final Drawable arrow = getResources().getDrawable(R.drawable.ic_down);
            arrow.setColorFilter(getColor(R.color.completed_color), PorterDuff.Mode.SRC_IN);
            txt_books_status.setCompoundDrawablesWithIntrinsicBounds(getResources().getDrawable(R.drawable.ic_completed), null, arrow, null);
            txt_books_status.setTextColor(getColor(R.color.completed_color));
            txt_books_status.setText(getResources().getString(R.string.completed));
        }
    }

    @Override
    public boolean hasDrawer() {
        // Without a drawer, the home button in onOptionsItemSelected falls back to onBackPressed.
        return false;
    }

    @Override
    public boolean isDisplayHomeAsUpEnabled() {
        return true;
    }


    /**
     * Builds a status chooser popup but does not show it; the caller positions and shows it. Every
     * option reports to this activity's onClick, and the popup is focusable, so it takes input
     * focus while open.
     */
    public PopupWindow popupDisplay(int bookId) {
        final PopupWindow popupWindow = new PopupWindow(this);
        popupWindow.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        // inflate your layout or dynamically add view
        LayoutInflater inflater = (LayoutInflater) App.getContext()
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View view = inflater.inflate(R.layout.pup_up_window_book_status, null);

        CustomTextView not_Started = (CustomTextView) view.findViewById(R.id.not_started);
        CustomTextView started = (CustomTextView) view.findViewById(R.id.in_progress);
        CustomTextView on_hold = (CustomTextView) view.findViewById(R.id.on_hold);
        CustomTextView completed = (CustomTextView) view.findViewById(R.id.completed);

        // onClick takes the book id from studentBookAssign, not from these tags.
        not_Started.setTag(bookId);
        started.setTag(bookId);
        on_hold.setTag(bookId);
        completed.setTag(bookId);

        not_Started.setOnClickListener(this);
        started.setOnClickListener(this);
        on_hold.setOnClickListener(this);
        completed.setOnClickListener(this);
        popupWindow.setFocusable(true);
        popupWindow.setWidth(WindowManager.LayoutParams.WRAP_CONTENT);
        popupWindow.setHeight(WindowManager.LayoutParams.WRAP_CONTENT);
        popupWindow.setContentView(view);
        return popupWindow;
    }

    @Override
    public void onRetryClickEvent() {

    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case android.R.id.home:
                if (hasDrawer()) {
                    toggle();
                } else {
                    onBackPressed();
                }
                break;
        }

        return super.onOptionsItemSelected(item);
    }

    @Override
    public void enableDisableView(boolean flag) {

    }
}
