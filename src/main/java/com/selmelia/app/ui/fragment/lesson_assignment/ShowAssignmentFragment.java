/*
 * Shows one piece of lesson HTML text in a text view and decides whether to show the notepad image
 * beside it. The choice depends on the launch arguments and on the static tab index
 * ViewLessonPlanActivity.sele_pos. Tab 0 is assignment text, tab 1 is daily note text, and any
 * other tab is notepad text. newInstance packs the content, a caller type and a position into the
 * arguments. onCreateView reads them back and renders either the HTML with tappable links or a
 * centered placeholder. setUserVisibleHint re-checks the notepad image on later visibility
 * changes, but only after onCreateView has filled the fields it reads.
 */
package com.selmelia.app.ui.fragment.lesson_assignment;

import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.text.Html;
import android.text.method.LinkMovementMethod;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.fragment.app.Fragment;

import com.selmelia.app.R;
import com.selmelia.app.custom.CustomTextView;
import com.selmelia.app.ui.activity.lesson_calendar.ViewLessonPlanActivity;
import com.selmelia.app.utils.ValidationUtils;

public class ShowAssignmentFragment extends Fragment {

    /**
     * Stays null until onCreateView runs; setUserVisibleHint treats null as "view not built yet"
     * and does nothing.
     */
    private CustomTextView textView;
    /**
     * Raw HTML from the "data" argument; it can be null, which every check below treats the same
     * as empty.
     */
    String content;
    int pos;
    /**
     * Caller tag from the arguments; only "ViewAppointment" and "ViewLessonPagerAdapter" get a
     * rendering branch in onCreateView.
     */
    String Type;
    String data_for_pos_0,data_for_pos_1,data_for_pos_2;
    /**
     * Notepad image, shown only when there is no real content to display.
     */
    ImageView iv_notepad;
    /**
     * The keys written here ("data", "Type", "position") must match the keys onCreateView reads
     * back.
     */
    public static ShowAssignmentFragment newInstance(String data, String type,int pos1) {
        ShowAssignmentFragment fragment = new ShowAssignmentFragment();
        Bundle args = new Bundle();
        args.putString("data", data);
        args.putString("Type", type);
        args.putInt("position", pos1);
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * Only acts when the page becomes visible, the view exists and a tab is selected (sele_pos is
     * not -1). The posted check reads sele_pos as it stands when the delay ends, not when the hint
     * arrived.
     */
    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        if (isVisibleToUser && textView != null) {
            if(ViewLessonPlanActivity.sele_pos!= -1) {
                new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        // Only "ViewAppointment" pages are updated here; other types keep what
                        // onCreateView set.
                        if(Type.equals("ViewAppointment")) {
                            if (ViewLessonPlanActivity.sele_pos == 0) {
                                iv_notepad.setVisibility(View.GONE);
                            } else if (ViewLessonPlanActivity.sele_pos == 1) {
                                iv_notepad.setVisibility(View.GONE);

                            } else {
                                // A null content is treated as empty, so the image is shown.
                                if (content == null) {
                                    iv_notepad.setVisibility(View.VISIBLE);
                                } else {
                                    // Editor placeholders count as empty content
                                    if (content.isEmpty() || content.equals("<div><br></div>") || content.equals("<br>")) {
                                        iv_notepad.setVisibility(View.VISIBLE);
                                    } else {
                                        iv_notepad.setVisibility(View.GONE);
                                    }
                                }
                            }
                        }
                    }
                }, 200); // .2-second delay
            }
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

    }

    /**
     * The tab-specific placeholder is set first, and the Type branches that follow may replace
     * both its text and its gravity.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.fragment_show_assignment, container, false);
        Bundle mArgument = getArguments();
        content = "";
        content = mArgument.getString("data");
        pos = mArgument.getInt("position");
        Type = mArgument.getString("Type");
        textView = (CustomTextView) v.findViewById(R.id.viewAssignment);
        // Makes links inside the rendered HTML tappable.
        textView.setMovementMethod(LinkMovementMethod.getInstance());
        iv_notepad=(ImageView) v.findViewById(R.id.iv_notepad);

        // Example: with sele_pos 1 and content that ValidationUtils rejects, the text reads
        // "Dailynote content not available." and is centered.
        if ((!ValidationUtils.isValidString(content) || content == null) && ViewLessonPlanActivity.sele_pos != -1)
        {
            if (ViewLessonPlanActivity.sele_pos == 0) {
                textView.setText("Assignment content not available.");
                textView.setGravity(Gravity.CENTER);
            } else if (ViewLessonPlanActivity.sele_pos == 1) {
                textView.setText("Dailynote content not available.");
                textView.setGravity(Gravity.CENTER);
            } else {
                textView.setText("Notepad content not available.");
                textView.setGravity(Gravity.CENTER);
            }
        }

        if(Type.equals("ViewAppointment")) {
            // Editor placeholders count as empty content
            if (content != null && !content.isEmpty() && !content.equals("<div><br></div>") && !content.equals("<br>")) {

                // The two-argument fromHtml with FROM_HTML_MODE_COMPACT needs API 24 (N); older
                // devices use the single-argument form. Both paths end with left gravity and a
                // hidden image.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                    textView.setText(Html.fromHtml(content, Html.FROM_HTML_MODE_COMPACT));
                    iv_notepad.setVisibility(View.GONE);
                    textView.setGravity(Gravity.LEFT);
                } else {
                    textView.setGravity(Gravity.LEFT);
                    textView.setText(Html.fromHtml(content));
                }
                iv_notepad.setVisibility(View.GONE);
                textView.setLinkTextColor(getActivity().getResources().getColor(R.color.green));

            } else {

                textView.setGravity(Gravity.CENTER);

                // Only tab 3 shows the notepad image for empty content. Example: sele_pos 3 and
                // content "<br>" give the centered generic message with the image visible.
                if (ViewLessonPlanActivity.sele_pos == 3) {
                    iv_notepad.setVisibility(View.VISIBLE);
                } else {
                    iv_notepad.setVisibility(View.GONE);
                }
                textView.setText(" You do not have any content available. Please click on the edit to to add content.");

            }
        }
        else if(Type.equals("ViewLessonPagerAdapter")) {
            // Renders the same way as the ViewAppointment branch, but empty content always shows
            // the image and the notepad message, whatever sele_pos is.
            if (content != null && !content.isEmpty() && !content.equals("<div><br></div>") && !content.equals("<br>")) {

                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                    textView.setGravity(Gravity.LEFT);
                    textView.setText(Html.fromHtml(content, Html.FROM_HTML_MODE_COMPACT));
                } else {
                    textView.setGravity(Gravity.LEFT);
                    textView.setText(Html.fromHtml(content));
                }

                iv_notepad.setVisibility(View.GONE);

                textView.setLinkTextColor(getActivity().getResources().getColor(R.color.green));

            } else {

                textView.setGravity(Gravity.CENTER);
                iv_notepad.setVisibility(View.VISIBLE);
                textView.setText("Notepad data will be available to be viewed throughout the lesson plan and not in any specific day/week.");

            }
        }

        return v;

    }
}
