package com.selmelia.app.callback;

import com.selmelia.app.model.SocialUserResponse;

/**
 * Result of a Google or Facebook sign-in.
 */
public interface SocialConnectionCallback {
    void onSuccess(SocialUserResponse data);

    void onFailure(Exception error);
}
