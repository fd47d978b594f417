/*
 * Shows and edits the books and electronic media of a lesson plan, working like the assignment
 * fragment but with LessonPlanRequest for creation and LessonPlanView for viewing. The creation
 * constructor and onCreate both seed the local lists from the model. A "ComingFrom" argument picks
 * the placeholder text. initView builds a LessonResourcesAdapter whose callback recomputes whether
 * any undeleted item remains. Each addition, whether from the media dialog or from the
 * BookLogActivity result, updates the local lists and the active model, shows the
 * refreshActivityBudget frame, and asks the adapter to recompute its week/day data before
 * redrawing.
 */
package com.selmelia.app.ui.fragment;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.ScrollView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.selmelia.app.R;
import com.selmelia.app.custom.CustomTextView;
import com.selmelia.app.model.LessonPlanRequest;
import com.selmelia.app.model.LessonPlanView;
import com.selmelia.app.model.NewResources;
import com.selmelia.app.model.mybooks.Book;
import com.selmelia.app.ui.activity.book.BookLogActivity;
import com.selmelia.app.ui.activity.lesson_calendar.EditLessonPlanActivity;
import com.selmelia.app.ui.adapter.LessonResourcesAdapter;
import com.selmelia.app.ui.dialog.AddElectronicMediaDialog;
import com.selmelia.app.ui.dialog.AddResourceDialog;
import com.selmelia.app.utils.Message;
import com.selmelia.app.utils.OnAdapterClickListner;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;
import java.util.Objects;

public class AddResourcesLessonFragment extends Fragment implements View.OnClickListener {
    private LinearLayout addResourceLayout;
    private List<Book> selectedBooksList = new ArrayList<>();
    private List<NewResources> resourcesList = new ArrayList<>();
    private RecyclerView rvItems;
    private LessonResourcesAdapter resourcesAdapter;
    private LessonPlanView lessonPlanView;
    private ScrollView li_resoures_default;
    private LessonPlanRequest lessonPlanRequest;
    /**
     * Its text is chosen in onCreateView from Coming_from after initView has found it.
     */
    CustomTextView tv_empty;
    /**
     * Frame made visible once media are added or a non-empty book selection comes back.
     */
    private FrameLayout refreshActivityBudget;
    /**
     * Read from the arguments in onCreate; null in creation mode, so the placeholder keeps the
     * layout's text.
     */
    private String Coming_from;

    public AddResourcesLessonFragment() {
    }

    /**
     * Copies the request's current books and resources at construction, so the local lists and the
     * book picker start from what the request already holds.
     */
    public AddResourcesLessonFragment(LessonPlanRequest lessonPlanRequest) {
        this.lessonPlanRequest = lessonPlanRequest;
        if (lessonPlanRequest != null && lessonPlanRequest.getNewResources() != null) {
            resourcesList.addAll(lessonPlanRequest.getNewResources());
        }
        if (lessonPlanRequest != null && lessonPlanRequest.getBooks() != null) {
            selectedBooksList.addAll(lessonPlanRequest.getBooks());
        }
    }

    /**
     * Stores the view model under "intent_data" and the origin under "ComingFrom", the keys
     * onCreate reads.
     */
    public static AddResourcesLessonFragment newInstance(LessonPlanView lessonPlanView, String Coming_from) {
        AddResourcesLessonFragment fragment = new AddResourcesLessonFragment();
        Bundle bundle = new Bundle();
        bundle.putSerializable("intent_data", lessonPlanView);
        bundle.putString("ComingFrom", Coming_from);
        fragment.setArguments(bundle);
        return fragment;
    }

    /**
     * Must run only after onCreateView, because initView creates the adapter and the field is null
     * before that.
     */
    public void updateWeekDays() {
        resourcesAdapter.updateWeekDays();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Appends the view model's lists to the local ones and reads the origin string from the
        // same arguments.
        if (getArguments() != null) {
            lessonPlanView = (LessonPlanView) getArguments().getSerializable("intent_data");
            if (lessonPlanView != null) {
                if (lessonPlanView.getBooks() != null) {
                    selectedBooksList.addAll(lessonPlanView.getBooks());
                }
                if (lessonPlanView.getNewResources() != null) {
                    resourcesList.addAll(lessonPlanView.getNewResources());
                }
            }
            Coming_from = getArguments().getString("ComingFrom");
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.assignmnt_add_resouces, container, false);
        initView(view);

        // "ViewLessonPagerAdapter" gets the read-only message, any other non-null origin gets the
        // instructions, and null leaves the layout's text.
        if (Coming_from != null) {
            if (Coming_from.equals("ViewLessonPagerAdapter")) {
                tv_empty.setText("Lesson plan resources are not available");
            } else {
                tv_empty.setText("Click on \"Add Resources\" to add electronic media and/or books to your lesson plan. You can assign to certain weeks and days so it shows up only in those days on the calendar assignment. E.g. Week 4 Day 1 to Week 4 Day 4.");
            }
        }

        return view;
    }

    private void initView(View view) {
        tv_empty = view.findViewById(R.id.tv_empty);
        li_resoures_default = view.findViewById(R.id.li_resoures_default);
        tv_empty = view.findViewById(R.id.tv_empty);
        refreshActivityBudget = view.findViewById(R.id.refreshActivityBudget);
        addResourceLayout = view.findViewById(R.id.addResourceLayout);
        addResourceLayout.setOnClickListener(this);
        rvItems = view.findViewById(R.id.rvListing);
        LinearLayoutManager layoutManager = new LinearLayoutManager(getActivity());
        rvItems.setLayoutManager(layoutManager);
        // Position 0 means the callback's object is a LessonPlanRequest; any other position means
        // a LessonPlanView. For example, a request with two deleted resources and no books leaves
        // isShow false, so the placeholder is shown.
        if (lessonPlanView == null) {
            resourcesAdapter = new LessonResourcesAdapter(getActivity(), lessonPlanRequest, new OnAdapterClickListner() {
                @Override
                public void OnClickListner(int position, Object object, View view) {
                    // The placeholder stays hidden while any undeleted resource or any book is left
                    boolean isShow = false;

                    if (position == 0) {
                        LessonPlanRequest request = (LessonPlanRequest) object;
                        for (int i = 0; i < request.getNewResources().size(); i++) {
                            if (!request.getNewResources().get(i).isDeleted()) {
                                isShow = true;
                                break;
                            }
                        }
                        if (request.getBooks().size() > 0) {
                            isShow = true;
                        }
                    } else {
                        LessonPlanView view1 = (LessonPlanView) object;
                        for (int i = 0; i < view1.getNewResources().size(); i++) {
                            if (!view1.getNewResources().get(i).isDeleted()) {
                                isShow = true;
                                break;
                            }
                        }
                        if (view1.getBooks().size() > 0) {
                            isShow = true;
                        }
                    }

                    if (isShow) {
                        li_resoures_default.setVisibility(View.GONE);
                    } else {
                        li_resoures_default.setVisibility(View.VISIBLE);
                    }
                }
            });
        } else {
            // View mode allows adding only when the host context is an EditLessonPlanActivity.
            if (getContext() != null && getContext() instanceof EditLessonPlanActivity) {
                addResourceLayout.setVisibility(View.VISIBLE);
            } else {
                addResourceLayout.setVisibility(View.GONE);
            }
            resourcesAdapter = new LessonResourcesAdapter(getActivity(), lessonPlanView, new OnAdapterClickListner() {
                @Override
                public void OnClickListner(int position, Object object, View view) {

                    if (object != null) {

                        boolean isShow = false;
                        // Same undeleted-resource and book check as in creation mode, with the
                        // model type again chosen by position 0.
                        if (position == 0) {
                            LessonPlanRequest request = (LessonPlanRequest) object;
                            for (int i = 0; i < request.getNewResources().size(); i++) {
                                if (!request.getNewResources().get(i).isDeleted()) {
                                    isShow = true;
                                    break;
                                }
                            }
                            if (request.getBooks().size() > 0) {
                                isShow = true;
                            }

                            if (request.getBooks().size() > 0) {
                                isShow = true;
                            }
                        } else {
                            LessonPlanView view1 = (LessonPlanView) object;
                            for (int i = 0; i < view1.getNewResources().size(); i++) {
                                if (!view1.getNewResources().get(i).isDeleted()) {
                                    isShow = true;
                                    break;
                                }
                            }
                            if (view1.getBooks().size() > 0) {
                                isShow = true;
                            }
                        }

                        if (isShow) {
                            li_resoures_default.setVisibility(View.GONE);
                        } else {
                            li_resoures_default.setVisibility(View.VISIBLE);
                        }
                    } else {
                        // Without a model the position carries the remaining item count
                        if (position > 0) {
                            li_resoures_default.setVisibility(View.GONE);
                        } else {
                            li_resoures_default.setVisibility(View.VISIBLE);
                        }

                    }

                }
            });
        }

        // Counts every book and resource, including ones marked deleted, e.g. 1 book + 0 resources
        // gives 1, which hides the placeholder. A count of 0 leaves the layout's visibility
        // unchanged.
        int count = 0;
        if (lessonPlanView == null) {
            if (lessonPlanRequest != null && lessonPlanRequest.getBooks() != null) {
                count = count + lessonPlanRequest.getBooks().size();
            }

            if (lessonPlanRequest != null && lessonPlanRequest.getNewResources() != null) {
                count = count + lessonPlanRequest.getNewResources().size();
            }

        } else {
            if (lessonPlanView.getBooks() != null) {
                count = count + lessonPlanView.getBooks().size();
            }

            if (lessonPlanView != null && lessonPlanView.getNewResources() != null) {
                count = count + lessonPlanView.getNewResources().size();
            }
        }

        if (count > 0) {
            li_resoures_default.setVisibility(View.GONE);
        }
        // The adapter is attached after the placeholder state is settled.
        rvItems.setAdapter(resourcesAdapter);

    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {

            case R.id.addResourceLayout:
                AddResourceDialog dialog = new AddResourceDialog(getActivity(), new AddResourceDialog.DialogYesNoSelection() {
                    @Override
                    public void onYesSelected(String from) {
                        // Sends the current selection to the picker under request code 123, the
                        // code onActivityResult handles.
                        if (from.equals("Book")) {
                            Intent intent = new Intent(getActivity(), BookLogActivity.class);
                            intent.putExtra("fromWhere", true);
                            intent.putExtra("selectedList", (Serializable) selectedBooksList);
                            startActivityForResult(intent, 123);
                        } else if (from.equals("Media")) {
                            AddElectronicMediaDialog dialog = new AddElectronicMediaDialog(getActivity(), null, new AddElectronicMediaDialog.DialogYesNoSelection() {
                                @Override
                                public void onYesSelected(NewResources resources) {
                                    // After an add the list holds at least one item, so the frame
                                    // is shown and the placeholder hidden.
                                    resourcesList.add(resources);

                                    if (resourcesList.size() > 0) {
                                        refreshActivityBudget.setVisibility(View.VISIBLE);
                                        li_resoures_default.setVisibility(View.GONE);
                                    } else {
                                        li_resoures_default.setVisibility(View.VISIBLE);
                                        refreshActivityBudget.setVisibility(View.GONE);
                                    }
                                    // Creation mode without a request keeps the media only in the
                                    // local list, which getResourcesList still returns.
                                    if (lessonPlanView == null) {
                                        if (lessonPlanRequest != null) {
                                            lessonPlanRequest.setNewResources(resourcesList);
                                        }
                                    } else {
                                        lessonPlanView.setNewResources(resourcesList);
                                    }

                                    // Recomputes the adapter's week/day data, then redraws the
                                    // list.
                                    resourcesAdapter.updateWeekDays();
                                    resourcesAdapter.notifyDataSetChanged();
                                }
                            });
                            // requireNonNull throws a NullPointerException if the dialog has no
                            // window.
                            Objects.requireNonNull(dialog.getWindow()).setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
                            dialog.show();
                        }
                    }
                });
                Objects.requireNonNull(dialog.getWindow()).setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
                dialog.show();
                break;
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only RESULT_OK with code 123 is handled; a missing "selectedList" extra is ignored
        // without a message.
        if (resultCode == Activity.RESULT_OK) {
            switch (requestCode) {
                case 123:
                    if (data != null && data.hasExtra("selectedList")) {
                        // The picker's returned list replaces the local selection rather than
                        // being merged into it.
                        selectedBooksList = data.getParcelableArrayListExtra("selectedList");
                        if (selectedBooksList != null) {
                            if (lessonPlanView == null) {
                                if (lessonPlanRequest != null) {
                                    lessonPlanRequest.setBooks(selectedBooksList);
                                }
                            } else {
                                // In view mode, an empty returned selection falls back to the
                                // adapter's updated book list, and resources are always re-read
                                // from the adapter.
                                if (selectedBooksList.size() > 0) {
                                    lessonPlanView.setBooks(selectedBooksList);
                                } else {
                                    lessonPlanView.setBooks(resourcesAdapter.getUpdatedBooksList());
                                }
                                lessonPlanView.setNewResources(resourcesAdapter.getUpdatedResourcesList());
                            }

                            // The placeholder is hidden only for a non-empty selection; an empty
                            // one leaves visibility as it was.
                            if (selectedBooksList.size() > 0) {
                                li_resoures_default.setVisibility(View.GONE);
                                refreshActivityBudget.setVisibility(View.VISIBLE);
                            }

                            resourcesAdapter.updateWeekDays();

                            resourcesAdapter.notifyDataSetChanged();
                        } else {
                            // Reached when the extra is present but yields a null list.
                            Message.showMessage(getActivity(), "Nothing found");
                        }
                    }
                    break;
            }
        }
    }

    /**
     * In view mode returns the model's list, which can be null when the model had none.
     */
    public List<NewResources> getResourcesList() {
        if (lessonPlanView == null) {
            return resourcesList;
        } else {
            return lessonPlanView.getNewResources();
        }
    }

    /**
     * Returns the picker's latest selection in creation mode, or the view model's book list
     * otherwise.
     */
    public List<Book> getBooksList() {
        if (lessonPlanView == null) {
            return selectedBooksList;
        } else {
            return lessonPlanView.getBooks();
        }
    }

    /**
     * Replaces only the local list, which the getters ignore in view mode.
     */
    public void setResourcesList(List<NewResources> resourcesList) {
        this.resourcesList = resourcesList;
    }

    public void setBooksList(List<Book> selectedBooksList) {
        this.selectedBooksList = selectedBooksList;
    }
}
