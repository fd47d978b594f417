package com.selmelia.app.ui.viewholders;

import android.animation.ObjectAnimator;
import android.view.View;
import android.view.animation.RotateAnimation;

import androidx.appcompat.widget.AppCompatImageView;

import com.selmelia.app.R;
import com.selmelia.app.custom.CustomTextView;
import com.thoughtbot.expandablerecyclerview.models.ExpandableGroup;
import com.thoughtbot.expandablerecyclerview.viewholders.GroupViewHolder;

/**
 * Group-row holder for an expandable list. It shows the group title with its first letter
 * upper-cased and rotates an arrow icon to mark the open state. The expandable-list library calls
 * expand and collapse, which turn the arrow between 0 and 90 degrees over 300 ms. The
 * WithoutAnimate variants jump to the same end angles with zero duration, for binding rows whose
 * state is already known.
 */
public class CourseViewHolder extends GroupViewHolder {

    private AppCompatImageView arrow;
    private CustomTextView courseHeader;

    public CourseViewHolder(View itemView) {
        super(itemView);

        arrow = (AppCompatImageView) itemView.findViewById(R.id.imgHeaderRow);
        courseHeader = (CustomTextView) itemView.findViewById(R.id.courseHeader);
    }

    public void setCourseHeader(ExpandableGroup lessonGroup) {

        String courseName = lessonGroup.getTitle();
        // Only the first character is upper-cased, so "math" becomes "Math". An empty title makes
        // substring(0, 1) throw StringIndexOutOfBoundsException.
        String courseName2 = courseName.substring(0, 1).toUpperCase() + courseName.substring(1);
        courseHeader.setText(courseName2);
    }

    @Override
    public void expand() {

        animateExpand();
    }

    @Override
    public void collapse() {

        animateCollapse();
    }

    public void expandWithoutAnimate(){

        // A zero-duration animator sets the rotation straight to 90 degrees, so a recycled row
        // shows the expanded arrow without visible motion.
        ObjectAnimator animator = ObjectAnimator.ofFloat(arrow, "rotation", 0f, 90f);
        animator.setDuration(0);
        animator.start();

    }

    public void collapseWithoutAnimate(){

        // Likewise this sets the rotation straight back to 0 degrees, the collapsed position.
        ObjectAnimator animator = ObjectAnimator.ofFloat(arrow, "rotation", 90f, 0f);
        animator.setDuration(0);
        animator.start();

    }

    private void animateExpand() {
        RotateAnimation rotate = new RotateAnimation(0, 90, RotateAnimation.RELATIVE_TO_SELF, 0.5f, RotateAnimation.RELATIVE_TO_SELF, 0.5f);
        rotate.setDuration(300);
        rotate.setFillAfter(true);


        // The animator always starts from 0, so an arrow already at 90 snaps back before turning.
        // It stays at 90 after finishing because the rotation property itself is changed.
        ObjectAnimator animator = ObjectAnimator.ofFloat(arrow, "rotation", 0f, 90f);
        animator.setDuration(300);
        animator.start();


    }

    private void animateCollapse() {
        RotateAnimation rotate =
                new RotateAnimation(90, 0, RotateAnimation.RELATIVE_TO_SELF, 0.5f, RotateAnimation.RELATIVE_TO_SELF, 0.5f);
        rotate.setDuration(300);
        rotate.setFillAfter(true);

        // This mirrors the expand animation, running 90 to 0 degrees over the same 300 ms.
        ObjectAnimator animator = ObjectAnimator.ofFloat(arrow, "rotation", 90f, 0f);
        animator.setDuration(300);
        animator.start();

    }
}
