package com.selmelia.app.ui.view;

import com.selmelia.app.model.event.RestServiceResponse;

/**
 * Implemented by views that receive server responses through getDataFromApi.
 */
public interface BaseViewModelView {


    /**
     * All the requested got from this method.
     *
     * @param serviceResponse Server response
     */
    void getDataFromApi(RestServiceResponse serviceResponse);

}
