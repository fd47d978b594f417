package com.selmelia.app.rest;

import android.content.Context;

import com.selmelia.app.model.event.RequestParamModel;

import org.greenrobot.eventbus.EventBus;

/**
 * Hands a request to RestService, which is subscribed to RequestParamModel events on the bus.
 */
public class ServiceHelper {

    public void callAPI(Context context, RequestParamModel requestParamModel) {
        EventBus.getDefault().post(requestParamModel);
    }
}
