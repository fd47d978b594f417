/*
 * Kinds of event, each carrying a string value identical to its constant name plus a display
 * title.
 */
package com.selmelia.app.classes;

public enum EventTypes {
    event("event"),
    appointment("appointment"),
    enrichmentClasses("enrichmentClasses"),
    extraCurricular("extraCurricular"),
    fieldTrip("fieldTrip"),
    volunteer("volunteer");


    private final String value;

    EventTypes(String value) {
        this.value = value;
    }

    public String getValue() {
        return value;
    }

    /**
     * event has no case of its own and reaches the default, so it is titled "Event"; the other
     * five have explicit labels.
     */
    public String getTitle() {
        switch (this) {
            case fieldTrip:
                return "Field Trip";
            case volunteer:
                return "Volunteer";
            case appointment:
                return "Appointment";
            case extraCurricular:
                return "Extra Curricular";
            case enrichmentClasses:
                return "Enrichment Classes";
            default:
                return "Event";
        }
    }
}
