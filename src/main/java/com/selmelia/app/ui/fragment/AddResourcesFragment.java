/*
 * Shows and edits the books and electronic media attached to an assignment, in one of two modes.
 * In creation mode a CreateAssignment comes through the constructor. In view mode a ViewAssignment
 * comes from the arguments, and onCreate copies its lists into local lists. initView builds a
 * ResourcesAdapter over whichever model is present and sets the placeholder's visibility. The add
 * row opens a dialog that either launches BookLogActivity for a book pick or opens a media dialog;
 * each result updates the local lists, is written into the active model, and then the adapter is
 * refreshed.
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
import android.widget.LinearLayout;
import android.widget.ScrollView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.selmelia.app.R;
import com.selmelia.app.model.CreateAssignment;
import com.selmelia.app.model.NewResources;
import com.selmelia.app.model.ViewAssignment;
import com.selmelia.app.model.mybooks.Book;
import com.selmelia.app.ui.activity.book.BookLogActivity;
import com.selmelia.app.ui.activity.lesson_calendar.AssignmentEditActivity;
import com.selmelia.app.ui.adapter.ResourcesAdapter;
import com.selmelia.app.ui.dialog.AddElectronicMediaDialog;
import com.selmelia.app.ui.dialog.AddResourceDialog;
import com.selmelia.app.ui.viewmodel.BookListModel;
import com.selmelia.app.utils.Message;
import com.selmelia.app.utils.OnAdapterClickListner;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;
import java.util.Objects;

public class AddResourcesFragment extends Fragment implements View.OnClickListener {
    private BookListModel bookListModel;
    private LinearLayout addResourceLayout;
    /**
     * Local book selection, seeded from the ViewAssignment in onCreate and replaced wholesale by
     * the picker result in onActivityResult.
     */
    private List<Book> selectedBooksList = new ArrayList<>();
    /**
     * Local media list, seeded from the ViewAssignment in onCreate and appended to by the media
     * dialog, then handed to the active model.
     */
    private List<NewResources> resourcesList = new ArrayList<>();
    private RecyclerView rvItems;
    private ResourcesAdapter resourcesAdapter;
    private ViewAssignment viewAssignment;
    OnAdapterClickListner onAdapterClickListner;
    /**
     * Placeholder shown when there is nothing to list.
     */
    private ScrollView li_resoures_default;
    /**
     * Set only by the one-argument constructor, so it is null for fragments built through
     * newInstance.
     */
    private CreateAssignment mAssignment;

    /**
     * Public no-argument constructor, which Android needs to re-create a fragment.
     */
    public AddResourcesFragment() {
    }

    /**
     * Creation mode: no arguments are set, so viewAssignment stays null and selections go into
     * this model.
     */
    public AddResourcesFragment(CreateAssignment mAssignment) {
        this.mAssignment = mAssignment;
    }

    /**
     * Stores the model under "intent_data", the key onCreate reads. If storing throws, the
     * fragment is returned without arguments and behaves as creation mode with no model.
     */
    public static AddResourcesFragment newInstance(ViewAssignment viewAssignment) {
        AddResourcesFragment fragment = new AddResourcesFragment();
        Bundle bundle = new Bundle();
        try {
            bundle.putSerializable("intent_data", viewAssignment);
            fragment.setArguments(bundle);
        } catch (Exception e) {
        }
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The local lists start as empty ArrayLists, so null model lists leave them empty rather
        // than null.
        if (getArguments() != null) {
            viewAssignment = (ViewAssignment) getArguments().getSerializable("intent_data");
            if (viewAssignment != null) {
                if (viewAssignment.getBooks() != null) {
                    selectedBooksList.addAll(viewAssignment.getBooks());
                }
                if (viewAssignment.getNewResources() != null) {
                    resourcesList.addAll(viewAssignment.getNewResources());
                }
            }
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Inflates a layout that supplies the add row, the placeholder and the list view found in
        // initView.
        View view = inflater.inflate(R.layout.assignmnt_add_resouces, container, false);
        initView(view);
        return view;
    }

    private void initView(View view) {
        addResourceLayout = view.findViewById(R.id.addResourceLayout);
        addResourceLayout.setOnClickListener(this);
        li_resoures_default = view.findViewById(R.id.li_resoures_default);
        rvItems = view.findViewById(R.id.rvListing);
        LinearLayoutManager layoutManager = new LinearLayoutManager(getActivity());
        rvItems.setLayoutManager(layoutManager);
        // Creation mode leaves the add row at the layout's own visibility; the callback shows the
        // placeholder whenever the adapter reports zero items.
        if (viewAssignment == null) {
            resourcesAdapter = new ResourcesAdapter(getActivity(), mAssignment, new OnAdapterClickListner() {
                @Override
                public void OnClickListner(int position, Object object, View view) {
                    if (resourcesAdapter.getItemCount() <= 0) {
                        li_resoures_default.setVisibility(View.VISIBLE);
                    }
                }
            });
        } else {
            // View mode allows adding only when the host context is an AssignmentEditActivity.
            if (getContext() != null && getContext() instanceof AssignmentEditActivity) {
                addResourceLayout.setVisibility(View.VISIBLE);
            } else {
                addResourceLayout.setVisibility(View.GONE);
            }
            resourcesAdapter = new ResourcesAdapter(getActivity(),
                    viewAssignment, this, new OnAdapterClickListner() {
                @Override
                public void OnClickListner(int position, Object object, View view) {
                    if (resourcesAdapter.getItemCount() <= 0) {
                        li_resoures_default.setVisibility(View.VISIBLE);
                    }
                }
            });
        }
        rvItems.setAdapter(resourcesAdapter);

        // List visibility is set only when both model lists exist, e.g. 0 books + 2 resources
        // gives 2, so the list is shown; otherwise the layout default stands.
        if (viewAssignment != null && viewAssignment.getBooks() != null && viewAssignment.getNewResources() != null) {
            int size = viewAssignment.getBooks().size() + viewAssignment.getNewResources().size();
            if (size <= 0) {
                rvItems.setVisibility(View.GONE);
            } else {
                rvItems.setVisibility(View.VISIBLE);
            }
        }
        // Uses the local lists, which in creation mode are still empty here unless the setters ran
        // first, so the placeholder then shows.
        if (selectedBooksList.size() > 0 || resourcesList.size() > 0) {
            li_resoures_default.setVisibility(View.GONE);
        } else {
            li_resoures_default.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {

            case R.id.addResourceLayout:
                // The dialog reports "Book" or "Media"; any other value does nothing.
                AddResourceDialog dialog = new AddResourceDialog(getActivity(), new AddResourceDialog.DialogYesNoSelection() {
                    @Override
                    public void onYesSelected(String from) {
                        if (from.equals("Book")) {
                            Intent intent = new Intent(getActivity(), BookLogActivity.class);
                            // Sends the current selection to the picker; request code 123 is the
                            // one onActivityResult handles.
                            intent.putExtra("fromWhere", true);
                            intent.putExtra("selectedList", (Serializable) selectedBooksList);
                            startActivityForResult(intent, 123);
                        } else if (from.equals("Media")) {
                            AddElectronicMediaDialog dialog = new AddElectronicMediaDialog(getActivity(), null, new AddElectronicMediaDialog.DialogYesNoSelection() {
                                @Override
                                public void onYesSelected(NewResources resources) {
                                    rvItems.setVisibility(View.VISIBLE);
                                    li_resoures_default.setVisibility(View.GONE);
                                    // In view mode this list already holds the model's resources
                                    // from onCreate, so the new item is added to them before the
                                    // list is set back on the model.
                                    resourcesList.add(resources);
                                    if (viewAssignment == null) {
                                        if (mAssignment != null) {
                                            mAssignment.setNewResources(resourcesList);
                                        }
                                    } else {
                                        viewAssignment.setNewResources(resourcesList);
                                    }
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
        // Only RESULT_OK with code 123 is handled; a cancelled pick leaves every list unchanged.
        if (resultCode == Activity.RESULT_OK) {
            switch (requestCode) {
                case 123:
                    if (data != null && data.hasExtra("selectedList")) {
                        // The picker's returned list replaces the local selection entirely instead
                        // of being merged into it.
                        selectedBooksList = data.getParcelableArrayListExtra("selectedList");
                        if (selectedBooksList != null) {
                            rvItems.setVisibility(View.VISIBLE);
                            li_resoures_default.setVisibility(View.GONE);
                            if (viewAssignment == null) {
                                if (mAssignment != null) {
                                    mAssignment.setBooks(selectedBooksList);
                                }
                            } else {
                                // In view mode, an empty returned selection falls back to the
                                // adapter's updated book list, and resources are always re-read
                                // from the adapter.
                                if (selectedBooksList.size() > 0) {
                                    viewAssignment.setBooks(selectedBooksList);
                                } else {
                                    viewAssignment.setBooks(resourcesAdapter.getUpdatedBooksList());
                                }
                                viewAssignment.setNewResources(resourcesAdapter.getUpdatedResourcesList());
                            }
                            resourcesAdapter.notifyDataSetChanged();
                        }
                    } else {
                        // Shown only when no result data or no "selectedList" extra came back.
                        Message.showMessage(getActivity(), "Nothing found");
                    }
                    break;
            }
        }
    }

    /**
     * In view mode returns the model's list, which can be null when the model had none.
     */
    public List<NewResources> getResourcesList() {
        if (viewAssignment == null) {
            return resourcesList;
        } else {
            return viewAssignment.getNewResources();
        }
    }

    public List<Book> getBooksList() {
        if (viewAssignment == null) {
            return selectedBooksList;
        } else {
            return viewAssignment.getBooks();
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
