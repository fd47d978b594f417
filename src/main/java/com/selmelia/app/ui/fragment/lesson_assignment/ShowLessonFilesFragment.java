/*
 * Lists a lesson plan's media files in a vertical list and shows an empty-state icon and message
 * when there are none. The plan travels as a Parcelable and the import flag as a Serializable.
 * Both are read back in onCreateView and passed to ShowFilesAdapter.
 */
package com.selmelia.app.ui.fragment.lesson_assignment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.selmelia.app.R;
import com.selmelia.app.custom.CustomTextView;
import com.selmelia.app.model.LessonPlanView;
import com.selmelia.app.ui.adapter.ShowFilesAdapter;
import com.selmelia.app.utils.OnAdapterClickListner;

public class ShowLessonFilesFragment extends Fragment {
    private static final String TAG = "ShowLessonFilesFragment";
    public LessonPlanView lessonPlanView;
    public ShowFilesAdapter mAdapter;
    private Boolean isImport;

    public ShowLessonFilesFragment() {
    }

    public static ShowLessonFilesFragment newInstance(LessonPlanView lessonPlanView, Boolean isImport) {
        ShowLessonFilesFragment fragment = new ShowLessonFilesFragment();
        Bundle args = new Bundle();
        args.putParcelable("data", lessonPlanView);
        // The flag is stored as a Serializable Boolean but read with getBoolean, which yields
        // false when null was passed.
        args.putSerializable("isimport", isImport);
        fragment.setArguments(args);
        return fragment;
    }


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_show_lesson_files, container, false);
        // getArguments() must be non-null here, so the fragment has to be created through
        // newInstance.
        lessonPlanView = getArguments().getParcelable("data");
        isImport = getArguments().getBoolean("isimport");
        ImageView iv_files_icon = view.findViewById(R.id.iv_files_icon);
        TextView tv_empty_files = view.findViewById(R.id.tv_empty_files);
        RecyclerView recyclerView = view.findViewById(R.id.rvListing);


        CustomTextView txtNoDataFound = view.findViewById(R.id.txtNoDataFound);

        recyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));
        // The click callback runs after the adapter handles a click. If that leaves the adapter
        // with no items, the empty state is shown. The callback only reveals the empty state and
        // never hides it.
        mAdapter = new ShowFilesAdapter(getActivity(), lessonPlanView.getMedia(), isImport, new OnAdapterClickListner() {
            @Override
            public void OnClickListner(int position, Object mediaModel, View clickedView) {
                if (mAdapter.getItemCount() <= 0) {
                    iv_files_icon.setVisibility(View.VISIBLE);
                    tv_empty_files.setVisibility(View.VISIBLE);
                }
            }
        });
        recyclerView.setAdapter(mAdapter);
        // Sets the initial state: a null or empty media list shows the empty icon and text, and
        // otherwise both are hidden.
        if (lessonPlanView.getMedia() == null || lessonPlanView.getMedia().size() == 0) {
            iv_files_icon.setVisibility(View.VISIBLE);
            tv_empty_files.setVisibility(View.VISIBLE);
        } else {
            iv_files_icon.setVisibility(View.GONE);
            tv_empty_files.setVisibility(View.GONE);
        }
        return view;
    }

}
