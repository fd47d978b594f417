package com.selmelia.app.ui.viewholders;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.SwitchCompat;

import com.selmelia.app.App;
import com.selmelia.app.R;
import com.selmelia.app.custom.CustomTextView;
import com.selmelia.app.custom.RoundedImageView;
import com.selmelia.app.model.AssignLesson;
import com.selmelia.app.model.Student;
import com.selmelia.app.utils.ImageUtils;
import com.thoughtbot.expandablerecyclerview.viewholders.ChildViewHolder;

import java.util.List;

/**
 * Child-row holder for an expandable lesson list. It caches the row's text fields, more-icon,
 * switch and layout sections by id, and exposes setters and getters so an adapter can bind a
 * lesson. addStudentsAssignRow rebuilds the assigned-students strip by inflating one card per
 * assignment and filling it from the App's student lookup. setShareToggle shows the share section
 * only when its two arguments are equal. The constructor's context supplies both the card inflater
 * and image loading.
 */
public class LessonViewHolder extends ChildViewHolder {

    private CustomTextView lessonHeader;
    private CustomTextView lessonDetail;
    private AppCompatImageView mImgMore;
    private View view;
    private SwitchCompat switchCompat;
    private CustomTextView lessonType;

    /**
     * ll_studentassign is the outer section that is shown or hidden, while
     * ll_studentassign_inflate holds the inflated student cards.
     */
    LinearLayout ll_studentassign;

    public CustomTextView getLessonType() {
        return lessonType;
    }

    /**
     * The setter writes text into the view, while the getter returns the view itself rather than a
     * string.
     */
    public void setLessonType(String lessonType) {
        this.lessonType.setText(lessonType);
    }

    RelativeLayout selec_color_lin;
    public RelativeLayout getSelec_color_lin() {
        return selec_color_lin;
    }

    /**
     * These setters only replace the cached reference, and the row's layout is left unchanged.
     */
    public void setSelec_color_lin(RelativeLayout selec_color_lin) {
        this.selec_color_lin = selec_color_lin;
    }

    LinearLayout selec_color;
    public LinearLayout getSelec_color() {
        return selec_color;
    }

    public void setSelec_color(LinearLayout selec_color) {
        this.selec_color = selec_color;
    }
    LinearLayout sharelin;

    LinearLayout ll_studentassign_inflate;
    private Context context;
    View view_student_inflate;
    private LayoutInflater layout_inflater;

    /**
     * Every view is looked up once here, so binding a recycled holder does not repeat
     * findViewById.
     */
    public LessonViewHolder(View itemView, Context context) {
        super(itemView);
        view = itemView;

        selec_color = (LinearLayout) itemView.findViewById(R.id.selec_color);
        lessonHeader = (CustomTextView) itemView.findViewById(R.id.lessonHeader);
        lessonType = (CustomTextView) itemView.findViewById(R.id.lessonType);
        lessonDetail = (CustomTextView) itemView.findViewById(R.id.lessonDetail);
        mImgMore = (AppCompatImageView) itemView.findViewById(R.id.mImgMore);
        switchCompat = (SwitchCompat) itemView.findViewById(R.id.switch_import);
        ll_studentassign=(LinearLayout) itemView.findViewById(R.id.ll_student_assign);
        ll_studentassign_inflate=(LinearLayout) itemView.findViewById(R.id.ll_studentassign_inflate);
        sharelin=(LinearLayout) itemView.findViewById(R.id.sharelin);
        selec_color_lin=(RelativeLayout)itemView.findViewById(R.id.selec_color_lin);
        this.context =context;
        // The inflater is created once from the context and reused for every student card.
        layout_inflater = LayoutInflater.from(context);
    }

    public AppCompatImageView getmImgMore() {
        return mImgMore;
    }

    public View getView() {
        return view;
    }

    public void setLessonHeader(String lessonName) {
        lessonHeader.setText(lessonName);
    }

    public void setLessonDetail(String lessonDetails) {
        lessonDetail.setText(lessonDetails);
    }



    public void addStudentsAssignRow(List<AssignLesson> list) {

        // Holders are recycled, so the old cards are removed first. Without this, cards from a
        // previous lesson would pile up under the new ones.
        ll_studentassign_inflate.removeAllViews();

        // The list must be non-null, since size() is called on it directly.
        if(list.size() > 0)
        {
            ll_studentassign.setVisibility(View.VISIBLE);

            for(int j=0; j<list.size(); j++)
            {
                // Inflating with a null parent means the card's root layout attributes are not
                // applied, and addView gives it the strip's default params.
                view_student_inflate = layout_inflater.inflate(R.layout.book_student_card,null);
                RoundedImageView iv_img = (RoundedImageView) view_student_inflate.findViewById(R.id.iv_bookstudent);
                CustomTextView tv_studentname = (CustomTextView) view_student_inflate.findViewById(R.id.tv_studentname);

                // The card is added before the lookup, so an unknown student id still leaves an
                // empty card. For example, three assignments with one unknown id give three cards,
                // one of them blank.
                ll_studentassign_inflate.addView(view_student_inflate);

                // The student is resolved by id through the App singleton, which returns null when
                // the id is not found.
                Student studentById = App.getInstance().getStudentById(list.get(j).getStudentId());
                if(studentById != null) {
                    ImageUtils.displayRoundedImage(context, studentById.getImageUrl(), iv_img);
                    // The name shown is the first name, one space, then the last name.
                    tv_studentname.setText(studentById.getFirstName() + " " + studentById.getLastName());
                }
            }

        }else {
            // An empty list hides the section; a non-empty list shows it.
            ll_studentassign.setVisibility(View.GONE);
        }
    }

    /**
     * The first argument is compared with the expected value passed as the second: (1, 1) shows
     * the share section and (0, 1) hides it.
     */
    public void setShareToggle(int isShared, int IS_SHARED){

        if(isShared==IS_SHARED){
            sharelin.setVisibility(View.VISIBLE);
        }else{
            sharelin.setVisibility(View.GONE);
        }
    }

    public SwitchCompat getSwitchCompat() {
        return switchCompat;
    }
}
