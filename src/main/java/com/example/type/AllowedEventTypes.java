package com.example.type;

import com.apollographql.apollo.api.EnumValue;

/**
 * Category of a calendar event as the GraphQL API names it (the appointment categories the app
 * sends, plus chores and days off). A value this build does not know maps to UNKNOWN__.
 */
public enum AllowedEventTypes implements EnumValue {
    event("event"),

    appointment("appointment"),

    enrichmentClasses("enrichmentClasses"),

    extraCurricular("extraCurricular"),

    fieldTrip("fieldTrip"),

    volunteer("volunteer"),

    chores("chores"),

    vacation("vacation"),

    /**
     * Auto generated constant for unknown enum values
     */
    UNKNOWN__("UNKNOWN__");

    private final String rawValue;

    AllowedEventTypes(String rawValue) {
        this.rawValue = rawValue;
    }

    public String rawValue() {
        return rawValue;
    }

    @Override
    public String getRawValue() {
        return rawValue;
    }

    public static AllowedEventTypes safeValueOf(String rawValue) {
        for (AllowedEventTypes enumValue : values()) {
            if (enumValue.rawValue.equals(rawValue)) {
                return enumValue;
            }
        }
        return AllowedEventTypes.UNKNOWN__;
    }
}
