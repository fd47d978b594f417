package com.selmelia.app.ui.view;

import com.selmelia.app.ui.base.BaseViewDrawer;

/**
 * Contract for a screen that receives separate data for agenda, to-do, collaborate and budget
 * sections, each passed with an int api id.
 */
public interface DashboardView extends BaseViewDrawer{


    public<T> void setDataInAgendaView(T dataModels, int apiId);

    public<T> void setDataInToDoView(T dataModels, int apiId);

    public<T> void setDataInCollaborateView(T dataModels, int apiId);

    public<T> void setDataInBudgetView(T dataModels, int apiId);

    public void showAlertMessage(String message);

}
