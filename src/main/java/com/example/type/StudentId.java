/*
 * Wraps an optional integer id in Apollo's Input, so that a builder left untouched and one given
 * an id produce different JSON when the object is marshalled as a GraphQL variable.
 */
package com.example.type;

import com.apollographql.apollo.api.Input;
import com.apollographql.apollo.api.InputType;
import com.apollographql.apollo.api.internal.InputFieldMarshaller;
import com.apollographql.apollo.api.internal.InputFieldWriter;

import java.io.IOException;

/**
 * GraphQL input object naming one student by id, as passed in the studentIds variable of
 * GetChoresQuery.
 */
public final class StudentId implements InputType {
    /**
     * Input.absent() unless the builder's id(...) was called; the defined flag, not the value,
     * decides whether the field is written.
     */
    private final Input<Integer> id;

    StudentId(Input<Integer> id) {
        this.id = id;
    }

    /**
     * Returns the wrapped value, which is null both when no id was set and when id(null) was set.
     */
    public Integer id() {
        return this.id.value;
    }

    public static Builder builder() {
        return new Builder();
    }

    @Override
    public InputFieldMarshaller marshaller() {
        return new InputFieldMarshaller() {
            @Override
            public void marshal(InputFieldWriter writer) throws IOException {
                // An absent id leaves the "id" key out of the variables object entirely rather
                // than writing a null.
                if (id.defined) {
                    writer.writeInt("id", id.value);
                }
            }
        };
    }

    public static final class Builder {
        private Input<Integer> id = Input.absent();

        Builder() {
        }

        public Builder id(Integer id) {
            // fromNullable marks the input as defined even for a null argument, so calling
            // id(null) differs from never calling id.
            this.id = Input.fromNullable(id);
            return this;
        }

        public StudentId build() {
            return new StudentId(id);
        }
    }
}
