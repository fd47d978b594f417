// Stand-in for the unserved Intercom SDK (an outside service): only the members this app calls.
package io.intercom.android.sdk;

import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

/**
 * Attributes of the signed-in user (standard ones plus custom ones by name).
 */
public class UserAttributes {

    private final Map<String, Object> mAttributes;

    private UserAttributes(Map<String, Object> attributes) {
        mAttributes = Collections.unmodifiableMap(new HashMap<>(attributes));
    }

    public Map<String, Object> getAttributes() {
        return mAttributes;
    }

    public static class Builder {
        private final Map<String, Object> mAttributes = new HashMap<>();
        private final Map<String, Object> mCustomAttributes = new HashMap<>();

        public Builder withUserId(String userId) {
            mAttributes.put("user_id", userId);
            return this;
        }

        public Builder withName(String name) {
            mAttributes.put("name", name);
            return this;
        }

        public Builder withEmail(String email) {
            mAttributes.put("email", email);
            return this;
        }

        public Builder withCustomAttribute(String key, Object value) {
            mCustomAttributes.put(key, value);
            return this;
        }

        public UserAttributes build() {
            Map<String, Object> attributes = new HashMap<>(mAttributes);
            attributes.put("custom_attributes", Collections.unmodifiableMap(new HashMap<>(mCustomAttributes)));
            return new UserAttributes(attributes);
        }
    }
}
