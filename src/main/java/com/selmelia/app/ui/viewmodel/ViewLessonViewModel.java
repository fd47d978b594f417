/*
 * Holds a ViewLessonActivity as a BaseActivity, along with a ServiceHelper filled by the
 * application component in the constructor. It sends no requests, and its getDataFromApi callback
 * does nothing with any response it receives.
 */
package com.selmelia.app.ui.viewmodel;

import com.selmelia.app.App;
import com.selmelia.app.model.event.RestServiceResponse;
import com.selmelia.app.rest.ServiceHelper;
import com.selmelia.app.ui.activity.lesson_calendar.ViewLessonActivity;
import com.selmelia.app.ui.base.BaseActivity;
import com.selmelia.app.ui.view.BaseViewModelView;

import javax.inject.Inject;

public class ViewLessonViewModel implements BaseViewModelView {
    private static final String TAG = ViewLessonViewModel.class.getSimpleName();

    @Inject
    ServiceHelper mHelper;
    /**
     * Stored as BaseActivity, so only members of that type are reachable without a cast.
     */
    private BaseActivity mActivity;

    public ViewLessonViewModel(ViewLessonActivity activity) {
        App.getInstance().component().inject(this);
        mActivity = activity;
    }

    @Override
    public void getDataFromApi(RestServiceResponse responseFromApi) {
    }
}
