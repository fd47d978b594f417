package com.example;

import com.apollographql.apollo.api.Input;
import com.apollographql.apollo.api.Operation;
import com.apollographql.apollo.api.OperationName;
import com.apollographql.apollo.api.Query;
import com.apollographql.apollo.api.Response;
import com.apollographql.apollo.api.ResponseField;
import com.apollographql.apollo.api.ScalarTypeAdapters;
import com.apollographql.apollo.api.internal.InputFieldMarshaller;
import com.apollographql.apollo.api.internal.InputFieldWriter;
import com.apollographql.apollo.api.internal.OperationRequestBodyComposer;
import com.apollographql.apollo.api.internal.QueryDocumentMinifier;
import com.apollographql.apollo.api.internal.ResponseFieldMapper;
import com.apollographql.apollo.api.internal.ResponseFieldMarshaller;
import com.apollographql.apollo.api.internal.ResponseReader;
import com.apollographql.apollo.api.internal.ResponseWriter;
import com.apollographql.apollo.api.internal.SimpleOperationResponseParser;
import com.apollographql.apollo.api.internal.UnmodifiableMapBuilder;
import com.apollographql.apollo.api.internal.Utils;
import com.example.type.AllowedEventTypes;
import com.example.type.StudentId;

import java.io.IOException;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import okio.Buffer;
import okio.BufferedSource;
import okio.ByteString;

/**
 * Data serves as both the parsed type and the wrapped type, so wrapData can hand back its argument
 * unchanged. An instance holds only its Variables; everything else is static or built on each
 * call.
 */
public final class GetChoresQuery implements Query<GetChoresQuery.Data, GetChoresQuery.Data, GetChoresQuery.Variables> {
  /**
   * Returned by operationId(). Nothing in this class recomputes it, so editing QUERY_DOCUMENT
   * leaves this constant as it is.
   */
  public static final String OPERATION_ID = "1d778a011242c066f0410520c0bd5880094cbcfbe33dfb824cefbfa3536a7ab9";

  public static final String QUERY_DOCUMENT = QueryDocumentMinifier.minify(
    "query GetChores($userId: Int!, $startDate: String, $studentIds: [StudentId], $endDate: String, $skip: Int, $take: Int) {\n"
        + "  getChores(userId: $userId, startDate: $startDate, studentIds: $studentIds, endDate: $endDate, skip: $skip, take: $take) {\n"
        + "    __typename\n"
        + "    id\n"
        + "    category\n"
        + "    title\n"
        + "    todos {\n"
        + "      __typename\n"
        + "      id\n"
        + "      appointmentId\n"
        + "      userId\n"
        + "      studentId\n"
        + "      title\n"
        + "      completed\n"
        + "      createdAt\n"
        + "      occurrenceId\n"
        + "      todoReferenceId\n"
        + "      updatedAt\n"
        + "    }\n"
        + "    createdAt\n"
        + "    startDate\n"
        + "    endDate\n"
        + "    location\n"
        + "    longitude\n"
        + "    latitude\n"
        + "    userId\n"
        + "    recurrenceId\n"
        + "    parentId\n"
        + "    description\n"
        + "    endOfRecurrence\n"
        + "    googleEventId\n"
        + "    ownerId\n"
        + "    updatedAt\n"
        + "  }\n"
        + "}"
  );

  /**
   * One shared instance, because the name never varies between queries.
   */
  public static final OperationName OPERATION_NAME = new OperationName() {
    @Override
    public String name() {
      return "GetChores";
    }
  };

  /**
   * Holds every input of this query; parse, composeRequestBody and any cache lookup that uses
   * variables() all read this object.
   */
  private final GetChoresQuery.Variables variables;

  /**
   * userId is a primitive and has no absent state, so it is always sent. Each other input is an
   * Input wrapper that can be absent, defined with a value, or defined with null.
   */
  public GetChoresQuery(int userId, Input<String> startDate,
      Input<List<StudentId>> studentIds, Input<String> endDate,
      Input<Integer> skip, Input<Integer> take) {
    // The wrappers themselves must be non-null; to leave out an optional input, pass
    // Input.absent() rather than null.
    Utils.checkNotNull(startDate, "startDate == null");
    Utils.checkNotNull(studentIds, "studentIds == null");
    Utils.checkNotNull(endDate, "endDate == null");
    Utils.checkNotNull(skip, "skip == null");
    Utils.checkNotNull(take, "take == null");
    // Variables builds its value map at this point, so the choice of which inputs are defined is
    // fixed for the life of the query.
    variables = new GetChoresQuery.Variables(userId, startDate, studentIds, endDate, skip, take);
  }

  @Override
  public String queryDocument() {
    return QUERY_DOCUMENT;
  }

  @Override
  public GetChoresQuery.Variables variables() {
    return variables;
  }

  @Override
  public ResponseFieldMapper<GetChoresQuery.Data> responseFieldMapper() {
    return new GetChoresQuery.Data.Mapper();
  }

  public static Builder builder() {
    return new Builder();
  }

  @Override
  public OperationName name() {
    return OPERATION_NAME;
  }

  @Override
  public Response<GetChoresQuery.Data> parse(BufferedSource source,
      ScalarTypeAdapters scalarTypeAdapters) throws IOException {
    // The parser reads the JSON reply from the source and maps its data through
    // responseFieldMapper(), using the adapters for custom scalars.
    return SimpleOperationResponseParser.parse(source, this, scalarTypeAdapters);
  }

  @Override
  public Response<GetChoresQuery.Data> parse(ByteString byteString,
      ScalarTypeAdapters scalarTypeAdapters) throws IOException {
    // Copies the bytes into an okio Buffer so the BufferedSource overload does the parsing.
    return parse(new Buffer().write(byteString), scalarTypeAdapters);
  }

  @Override
  public Response<GetChoresQuery.Data> parse(BufferedSource source) throws IOException {
    // Uses the default adapters, which cover only built-in scalar types.
    return parse(source, ScalarTypeAdapters.DEFAULT);
  }

  @Override
  public Response<GetChoresQuery.Data> parse(ByteString byteString) throws IOException {
    return parse(byteString, ScalarTypeAdapters.DEFAULT);
  }

  @Override
  public ByteString composeRequestBody(ScalarTypeAdapters scalarTypeAdapters) {
    // The flags ask for no automatic persisted-query handling and for the full query text in the
    // body.
    return OperationRequestBodyComposer.compose(this, false, true, scalarTypeAdapters);
  }

  @Override
  public ByteString composeRequestBody() {
    return OperationRequestBodyComposer.compose(this, false, true, ScalarTypeAdapters.DEFAULT);
  }

  @Override
  public ByteString composeRequestBody(boolean autoPersistQueries, boolean withQueryDocument,
      ScalarTypeAdapters scalarTypeAdapters) {
    // Lets the caller choose both flags; the two shorter overloads fix them to false and true.
    return OperationRequestBodyComposer.compose(this, autoPersistQueries, withQueryDocument, scalarTypeAdapters);
  }

  @Override
  public String operationId() {
    return OPERATION_ID;
  }

  @Override
  public GetChoresQuery.Data wrapData(GetChoresQuery.Data data) {
    // No conversion is needed because the data type and the wrapped type are the same class.
    return data;
  }

  /**
   * Mutable and not thread-safe; each setter overwrites the earlier value and returns this for
   * chaining, and build() can be called more than once.
   */
  public static final class Builder {
    /**
     * Defaults to 0 when userId(int) is never called, and build() does not check that it was set.
     */
    private int userId;

    /**
     * Absent until set, so an unused optional input is left out of the value map and of the
     * request variables.
     */
    private Input<String> startDate = Input.absent();

    private Input<List<StudentId>> studentIds = Input.absent();

    private Input<String> endDate = Input.absent();

    private Input<Integer> skip = Input.absent();

    private Input<Integer> take = Input.absent();

    Builder() {
    }

    public Builder userId(int userId) {
      this.userId = userId;
      return this;
    }

    /**
     * Input.fromNullable marks the input defined even when the argument is null, so passing null
     * sends an explicit null instead of leaving the variable out.
     */
    public Builder startDate(String startDate) {
      this.startDate = Input.fromNullable(startDate);
      return this;
    }

    public Builder studentIds(List<StudentId> studentIds) {
      this.studentIds = Input.fromNullable(studentIds);
      return this;
    }

    public Builder endDate(String endDate) {
      this.endDate = Input.fromNullable(endDate);
      return this;
    }

    public Builder skip(Integer skip) {
      this.skip = Input.fromNullable(skip);
      return this;
    }

    public Builder take(Integer take) {
      this.take = Input.fromNullable(take);
      return this;
    }

    /**
     * The Input overloads let a caller pass Input.absent() to undo an earlier plain setter; a null
     * wrapper fails here at once and not later in build().
     */
    public Builder startDateInput(Input<String> startDate) {
      this.startDate = Utils.checkNotNull(startDate, "startDate == null");
      return this;
    }

    public Builder studentIdsInput(Input<List<StudentId>> studentIds) {
      this.studentIds = Utils.checkNotNull(studentIds, "studentIds == null");
      return this;
    }

    public Builder endDateInput(Input<String> endDate) {
      this.endDate = Utils.checkNotNull(endDate, "endDate == null");
      return this;
    }

    public Builder skipInput(Input<Integer> skip) {
      this.skip = Utils.checkNotNull(skip, "skip == null");
      return this;
    }

    public Builder takeInput(Input<Integer> take) {
      this.take = Utils.checkNotNull(take, "take == null");
      return this;
    }

    /**
     * Passes the current field values to the query constructor, which checks the wrappers again
     * and builds Variables.
     */
    public GetChoresQuery build() {
      return new GetChoresQuery(userId, startDate, studentIds, endDate, skip, take);
    }
  }

  /**
   * <code>getChores</code> for query <code>GetChores</code>
   */
  public static class GetChore {
    /**
     * The position of each entry matters: the marshaller writes and the mapper reads by the same
     * index, so reordering or inserting an entry means changing both places. The fourth argument
     * marks a field optional; only recurrenceId, description, endOfRecurrence, googleEventId and
     * ownerId are optional here.
     */
    static final ResponseField[] $responseFields = {
      ResponseField.forString("__typename", "__typename", null, false, Collections.emptyList()),
      ResponseField.forInt("id", "id", null, false, Collections.emptyList()),
      ResponseField.forString("category", "category", null, false, Collections.emptyList()),
      ResponseField.forString("title", "title", null, false, Collections.emptyList()),
      ResponseField.forList("todos", "todos", null, false, Collections.emptyList()),
      ResponseField.forString("createdAt", "createdAt", null, false, Collections.emptyList()),
      ResponseField.forString("startDate", "startDate", null, false, Collections.emptyList()),
      ResponseField.forString("endDate", "endDate", null, false, Collections.emptyList()),
      ResponseField.forString("location", "location", null, false, Collections.emptyList()),
      ResponseField.forDouble("longitude", "longitude", null, false, Collections.emptyList()),
      ResponseField.forDouble("latitude", "latitude", null, false, Collections.emptyList()),
      ResponseField.forInt("userId", "userId", null, false, Collections.emptyList()),
      ResponseField.forInt("recurrenceId", "recurrenceId", null, true, Collections.emptyList()),
      ResponseField.forInt("parentId", "parentId", null, false, Collections.emptyList()),
      ResponseField.forString("description", "description", null, true, Collections.emptyList()),
      ResponseField.forString("endOfRecurrence", "endOfRecurrence", null, true, Collections.emptyList()),
      ResponseField.forString("googleEventId", "googleEventId", null, true, Collections.emptyList()),
      ResponseField.forInt("ownerId", "ownerId", null, true, Collections.emptyList()),
      ResponseField.forString("updatedAt", "updatedAt", null, false, Collections.emptyList())
    };

    final String __typename;

    final int id;

    /**
     * Kept as the enum type, while the wire form is its raw string value.
     */
    final AllowedEventTypes category;

    final String title;

    final List<Todo> todos;

    final String createdAt;

    final String startDate;

    final String endDate;

    final String location;

    final double longitude;

    final double latitude;

    final int userId;

    final Integer recurrenceId;

    final int parentId;

    final String description;

    final String endOfRecurrence;

    final String googleEventId;

    final Integer ownerId;

    final String updatedAt;

    /**
     * Filled on the first toString() call and reused afterwards; the transient and volatile fields
     * are caches and take no part in equals.
     */
    private transient volatile String $toString;

    /**
     * Cached hash; it counts only when $hashCodeMemoized is true, since 0 may itself be a valid
     * hash.
     */
    private transient volatile int $hashCode;

    private transient volatile boolean $hashCodeMemoized;

    /**
     * Object-valued fields that the field table marks required are checked and throw on null; the
     * optional ones are stored even if null.
     */
    public GetChore(String __typename, int id,
        AllowedEventTypes category, String title, List<Todo> todos,
        String createdAt, String startDate, String endDate,
        String location, double longitude, double latitude, int userId,
        Integer recurrenceId, int parentId, String description,
        String endOfRecurrence, String googleEventId,
        Integer ownerId, String updatedAt) {
      this.__typename = Utils.checkNotNull(__typename, "__typename == null");
      this.id = id;
      // A category that the mapper could not turn into an enum constant arrives here as null and
      // fails this check.
      this.category = Utils.checkNotNull(category, "category == null");
      this.title = Utils.checkNotNull(title, "title == null");
      this.todos = Utils.checkNotNull(todos, "todos == null");
      this.createdAt = Utils.checkNotNull(createdAt, "createdAt == null");
      this.startDate = Utils.checkNotNull(startDate, "startDate == null");
      this.endDate = Utils.checkNotNull(endDate, "endDate == null");
      this.location = Utils.checkNotNull(location, "location == null");
      this.longitude = longitude;
      this.latitude = latitude;
      this.userId = userId;
      this.recurrenceId = recurrenceId;
      this.parentId = parentId;
      this.description = description;
      this.endOfRecurrence = endOfRecurrence;
      this.googleEventId = googleEventId;
      this.ownerId = ownerId;
      this.updatedAt = Utils.checkNotNull(updatedAt, "updatedAt == null");
    }

    public String __typename() {
      return this.__typename;
    }

    public int id() {
      return this.id;
    }

    public AllowedEventTypes category() {
      return this.category;
    }

    public String title() {
      return this.title;
    }

    public List<Todo> todos() {
      return this.todos;
    }

    public String createdAt() {
      return this.createdAt;
    }

    public String startDate() {
      return this.startDate;
    }

    public String endDate() {
      return this.endDate;
    }

    public String location() {
      return this.location;
    }

    public double longitude() {
      return this.longitude;
    }

    public double latitude() {
      return this.latitude;
    }

    public int userId() {
      return this.userId;
    }

    public Integer recurrenceId() {
      return this.recurrenceId;
    }

    public int parentId() {
      return this.parentId;
    }

    public String description() {
      return this.description;
    }

    public String endOfRecurrence() {
      return this.endOfRecurrence;
    }

    public String googleEventId() {
      return this.googleEventId;
    }

    public Integer ownerId() {
      return this.ownerId;
    }

    public String updatedAt() {
      return this.updatedAt;
    }

    /**
     * Writes the fields back out in the order of $responseFields, which lets a chore be stored or
     * re-serialised in the same shape it was read in.
     */
    public ResponseFieldMarshaller marshaller() {
      return new ResponseFieldMarshaller() {
        @Override
        public void marshal(ResponseWriter writer) {
          writer.writeString($responseFields[0], __typename);
          writer.writeInt($responseFields[1], id);
          // Enum values travel as strings, so the raw value is written and not the constant's
          // name.
          writer.writeString($responseFields[2], category.rawValue());
          writer.writeString($responseFields[3], title);
          writer.writeList($responseFields[4], todos, new ResponseWriter.ListWriter() {
            @Override
            public void write(List items, ResponseWriter.ListItemWriter listItemWriter) {
              for (final Todo $item : (List<Todo>) items) {
                listItemWriter.writeObject($item.marshaller());
              }
            }
          });
          writer.writeString($responseFields[5], createdAt);
          writer.writeString($responseFields[6], startDate);
          writer.writeString($responseFields[7], endDate);
          writer.writeString($responseFields[8], location);
          writer.writeDouble($responseFields[9], longitude);
          writer.writeDouble($responseFields[10], latitude);
          writer.writeInt($responseFields[11], userId);
          writer.writeInt($responseFields[12], recurrenceId);
          writer.writeInt($responseFields[13], parentId);
          writer.writeString($responseFields[14], description);
          writer.writeString($responseFields[15], endOfRecurrence);
          writer.writeString($responseFields[16], googleEventId);
          writer.writeInt($responseFields[17], ownerId);
          writer.writeString($responseFields[18], updatedAt);
        }
      };
    }

    @Override
    public String toString() {
      // Concurrent first calls can each build the string, but they build the same text from final
      // fields, so whichever write lands last is equal to the others.
      if ($toString == null) {
        $toString = "GetChore{"
          + "__typename=" + __typename + ", "
          + "id=" + id + ", "
          + "category=" + category + ", "
          + "title=" + title + ", "
          + "todos=" + todos + ", "
          + "createdAt=" + createdAt + ", "
          + "startDate=" + startDate + ", "
          + "endDate=" + endDate + ", "
          + "location=" + location + ", "
          + "longitude=" + longitude + ", "
          + "latitude=" + latitude + ", "
          + "userId=" + userId + ", "
          + "recurrenceId=" + recurrenceId + ", "
          + "parentId=" + parentId + ", "
          + "description=" + description + ", "
          + "endOfRecurrence=" + endOfRecurrence + ", "
          + "googleEventId=" + googleEventId + ", "
          + "ownerId=" + ownerId + ", "
          + "updatedAt=" + updatedAt
          + "}";
      }
      return $toString;
    }

    @Override
    public boolean equals(Object o) {
      if (o == this) {
        return true;
      }
      if (o instanceof GetChore) {
        GetChore that = (GetChore) o;
        // The doubles are compared by their bit patterns, which makes two NaN values equal and
        // keeps 0.0 and -0.0 apart, matching how hashCode treats them. Nullable fields count as
        // equal when both are null.
        return this.__typename.equals(that.__typename)
         && this.id == that.id
         && this.category.equals(that.category)
         && this.title.equals(that.title)
         && this.todos.equals(that.todos)
         && this.createdAt.equals(that.createdAt)
         && this.startDate.equals(that.startDate)
         && this.endDate.equals(that.endDate)
         && this.location.equals(that.location)
         && Double.doubleToLongBits(this.longitude) == Double.doubleToLongBits(that.longitude)
         && Double.doubleToLongBits(this.latitude) == Double.doubleToLongBits(that.latitude)
         && this.userId == that.userId
         && (this.recurrenceId == null ? that.recurrenceId == null : this.recurrenceId.equals(that.recurrenceId))
         && this.parentId == that.parentId
         && (this.description == null ? that.description == null : this.description.equals(that.description))
         && (this.endOfRecurrence == null ? that.endOfRecurrence == null : this.endOfRecurrence.equals(that.endOfRecurrence))
         && (this.googleEventId == null ? that.googleEventId == null : this.googleEventId.equals(that.googleEventId))
         && (this.ownerId == null ? that.ownerId == null : this.ownerId.equals(that.ownerId))
         && this.updatedAt.equals(that.updatedAt);
      }
      return false;
    }

    @Override
    public int hashCode() {
      // Computes the hash once. The result is stored before the flag is set, so a reader that sees
      // the flag as true also sees the stored hash.
      if (!$hashCodeMemoized) {
        // Each step multiplies the running value by 1000003 and then XORs in the next field's
        // hash, so field order changes the result.
        int h = 1;
        h *= 1000003;
        h ^= __typename.hashCode();
        h *= 1000003;
        // An int field is mixed in directly as its own value.
        h ^= id;
        h *= 1000003;
        h ^= category.hashCode();
        h *= 1000003;
        h ^= title.hashCode();
        h *= 1000003;
        h ^= todos.hashCode();
        h *= 1000003;
        h ^= createdAt.hashCode();
        h *= 1000003;
        h ^= startDate.hashCode();
        h *= 1000003;
        h ^= endDate.hashCode();
        h *= 1000003;
        h ^= location.hashCode();
        h *= 1000003;
        // Double.hashCode is derived from doubleToLongBits, so it agrees with the comparison in
        // equals.
        h ^= Double.valueOf(longitude).hashCode();
        h *= 1000003;
        h ^= Double.valueOf(latitude).hashCode();
        h *= 1000003;
        h ^= userId;
        h *= 1000003;
        // A null optional field adds 0 to the mix, matching equals, which treats two nulls as
        // equal.
        h ^= (recurrenceId == null) ? 0 : recurrenceId.hashCode();
        h *= 1000003;
        h ^= parentId;
        h *= 1000003;
        h ^= (description == null) ? 0 : description.hashCode();
        h *= 1000003;
        h ^= (endOfRecurrence == null) ? 0 : endOfRecurrence.hashCode();
        h *= 1000003;
        h ^= (googleEventId == null) ? 0 : googleEventId.hashCode();
        h *= 1000003;
        h ^= (ownerId == null) ? 0 : ownerId.hashCode();
        h *= 1000003;
        h ^= updatedAt.hashCode();
        $hashCode = h;
        $hashCodeMemoized = true;
      }
      return $hashCode;
    }

    /**
     * Turns one element of the getChores reply into a GetChore, reading the fields in table order.
     */
    public static final class Mapper implements ResponseFieldMapper<GetChore> {
      final Todo.Mapper todoFieldMapper = new Todo.Mapper();

      @Override
      public GetChore map(ResponseReader reader) {
        final String __typename = reader.readString($responseFields[0]);
        final int id = reader.readInt($responseFields[1]);
        // The category comes in as a string and is converted right after.
        final String categoryRawValue = reader.readString($responseFields[2]);
        // safeValueOf is called only when a raw value is present; a missing value is passed on as
        // null, and the constructor then rejects it.
        final AllowedEventTypes category = categoryRawValue != null ? AllowedEventTypes.safeValueOf(categoryRawValue) : null;
        final String title = reader.readString($responseFields[3]);
        final List<Todo> todos = reader.readList($responseFields[4], new ResponseReader.ListReader<Todo>() {
          @Override
          public Todo read(ResponseReader.ListItemReader listItemReader) {
            return listItemReader.readObject(new ResponseReader.ObjectReader<Todo>() {
              @Override
              public Todo read(ResponseReader reader) {
                return todoFieldMapper.map(reader);
              }
            });
          }
        });
        final String createdAt = reader.readString($responseFields[5]);
        final String startDate = reader.readString($responseFields[6]);
        final String endDate = reader.readString($responseFields[7]);
        final String location = reader.readString($responseFields[8]);
        final double longitude = reader.readDouble($responseFields[9]);
        final double latitude = reader.readDouble($responseFields[10]);
        final int userId = reader.readInt($responseFields[11]);
        // Read as a boxed Integer because this field is optional and may be null in the reply.
        final Integer recurrenceId = reader.readInt($responseFields[12]);
        final int parentId = reader.readInt($responseFields[13]);
        final String description = reader.readString($responseFields[14]);
        final String endOfRecurrence = reader.readString($responseFields[15]);
        final String googleEventId = reader.readString($responseFields[16]);
        final Integer ownerId = reader.readInt($responseFields[17]);
        final String updatedAt = reader.readString($responseFields[18]);
        // The arguments follow the constructor's parameter order, which differs from no position
        // in the field table, so keep the two in step when adding a field.
        return new GetChore(__typename, id, category, title, todos, createdAt, startDate, endDate, location, longitude, latitude, userId, recurrenceId, parentId, description, endOfRecurrence, googleEventId, ownerId, updatedAt);
      }
    }
  }

  /**
   * <code>todos</code> for query <code>GetChores</code>
   */
  public static class Todo {
    static final ResponseField[] $responseFields = {
      ResponseField.forString("__typename", "__typename", null, false, Collections.emptyList()),
      ResponseField.forInt("id", "id", null, true, Collections.emptyList()),
      ResponseField.forInt("appointmentId", "appointmentId", null, false, Collections.emptyList()),
      ResponseField.forInt("userId", "userId", null, false, Collections.emptyList()),
      ResponseField.forInt("studentId", "studentId", null, false, Collections.emptyList()),
      ResponseField.forString("title", "title", null, false, Collections.emptyList()),
      ResponseField.forBoolean("completed", "completed", null, false, Collections.emptyList()),
      ResponseField.forString("createdAt", "createdAt", null, false, Collections.emptyList()),
      ResponseField.forInt("occurrenceId", "occurrenceId", null, false, Collections.emptyList()),
      ResponseField.forInt("todoReferenceId", "todoReferenceId", null, true, Collections.emptyList()),
      ResponseField.forString("updatedAt", "updatedAt", null, false, Collections.emptyList())
    };

    final String __typename;

    /**
     * Boxed, unlike most other ids here, because the table marks this field optional.
     */
    final Integer id;

    final int appointmentId;

    final int userId;

    final int studentId;

    final String title;

    final boolean completed;

    final String createdAt;

    final int occurrenceId;

    final Integer todoReferenceId;

    final String updatedAt;

    private transient volatile String $toString;

    private transient volatile int $hashCode;

    private transient volatile boolean $hashCodeMemoized;

    public Todo(String __typename, Integer id, int appointmentId, int userId,
        int studentId, String title, boolean completed, String createdAt,
        int occurrenceId, Integer todoReferenceId, String updatedAt) {
      this.__typename = Utils.checkNotNull(__typename, "__typename == null");
      this.id = id;
      this.appointmentId = appointmentId;
      this.userId = userId;
      this.studentId = studentId;
      this.title = Utils.checkNotNull(title, "title == null");
      this.completed = completed;
      this.createdAt = Utils.checkNotNull(createdAt, "createdAt == null");
      this.occurrenceId = occurrenceId;
      this.todoReferenceId = todoReferenceId;
      this.updatedAt = Utils.checkNotNull(updatedAt, "updatedAt == null");
    }

    public String __typename() {
      return this.__typename;
    }

    public Integer id() {
      return this.id;
    }

    public int appointmentId() {
      return this.appointmentId;
    }

    public int userId() {
      return this.userId;
    }

    public int studentId() {
      return this.studentId;
    }

    public String title() {
      return this.title;
    }

    public boolean completed() {
      return this.completed;
    }

    public String createdAt() {
      return this.createdAt;
    }

    public int occurrenceId() {
      return this.occurrenceId;
    }

    public Integer todoReferenceId() {
      return this.todoReferenceId;
    }

    public String updatedAt() {
      return this.updatedAt;
    }

    public ResponseFieldMarshaller marshaller() {
      return new ResponseFieldMarshaller() {
        @Override
        public void marshal(ResponseWriter writer) {
          writer.writeString($responseFields[0], __typename);
          // A null id is passed to the writer as it is, since the field is optional.
          writer.writeInt($responseFields[1], id);
          writer.writeInt($responseFields[2], appointmentId);
          writer.writeInt($responseFields[3], userId);
          writer.writeInt($responseFields[4], studentId);
          writer.writeString($responseFields[5], title);
          writer.writeBoolean($responseFields[6], completed);
          writer.writeString($responseFields[7], createdAt);
          writer.writeInt($responseFields[8], occurrenceId);
          writer.writeInt($responseFields[9], todoReferenceId);
          writer.writeString($responseFields[10], updatedAt);
        }
      };
    }

    @Override
    public String toString() {
      if ($toString == null) {
        $toString = "Todo{"
          + "__typename=" + __typename + ", "
          + "id=" + id + ", "
          + "appointmentId=" + appointmentId + ", "
          + "userId=" + userId + ", "
          + "studentId=" + studentId + ", "
          + "title=" + title + ", "
          + "completed=" + completed + ", "
          + "createdAt=" + createdAt + ", "
          + "occurrenceId=" + occurrenceId + ", "
          + "todoReferenceId=" + todoReferenceId + ", "
          + "updatedAt=" + updatedAt
          + "}";
      }
      return $toString;
    }

    @Override
    public boolean equals(Object o) {
      if (o == this) {
        return true;
      }
      if (o instanceof Todo) {
        Todo that = (Todo) o;
        // Same field-by-field rule as GetChore.equals, with null-safe checks for the two optional
        // Integer fields.
        return this.__typename.equals(that.__typename)
         && (this.id == null ? that.id == null : this.id.equals(that.id))
         && this.appointmentId == that.appointmentId
         && this.userId == that.userId
         && this.studentId == that.studentId
         && this.title.equals(that.title)
         && this.completed == that.completed
         && this.createdAt.equals(that.createdAt)
         && this.occurrenceId == that.occurrenceId
         && (this.todoReferenceId == null ? that.todoReferenceId == null : this.todoReferenceId.equals(that.todoReferenceId))
         && this.updatedAt.equals(that.updatedAt);
      }
      return false;
    }

    @Override
    public int hashCode() {
      // Same multiply-then-XOR scheme and memoisation as GetChore.hashCode.
      if (!$hashCodeMemoized) {
        int h = 1;
        h *= 1000003;
        h ^= __typename.hashCode();
        h *= 1000003;
        h ^= (id == null) ? 0 : id.hashCode();
        h *= 1000003;
        h ^= appointmentId;
        h *= 1000003;
        h ^= userId;
        h *= 1000003;
        h ^= studentId;
        h *= 1000003;
        h ^= title.hashCode();
        h *= 1000003;
        // Boolean.hashCode gives 1231 for true and 1237 for false, so the flag changes the hash.
        h ^= Boolean.valueOf(completed).hashCode();
        h *= 1000003;
        h ^= createdAt.hashCode();
        h *= 1000003;
        h ^= occurrenceId;
        h *= 1000003;
        h ^= (todoReferenceId == null) ? 0 : todoReferenceId.hashCode();
        h *= 1000003;
        h ^= updatedAt.hashCode();
        $hashCode = h;
        $hashCodeMemoized = true;
      }
      return $hashCode;
    }

    public static final class Mapper implements ResponseFieldMapper<Todo> {
      @Override
      public Todo map(ResponseReader reader) {
        final String __typename = reader.readString($responseFields[0]);
        // Boxed so that a null id in the reply is kept as null.
        final Integer id = reader.readInt($responseFields[1]);
        final int appointmentId = reader.readInt($responseFields[2]);
        final int userId = reader.readInt($responseFields[3]);
        final int studentId = reader.readInt($responseFields[4]);
        final String title = reader.readString($responseFields[5]);
        final boolean completed = reader.readBoolean($responseFields[6]);
        final String createdAt = reader.readString($responseFields[7]);
        final int occurrenceId = reader.readInt($responseFields[8]);
        final Integer todoReferenceId = reader.readInt($responseFields[9]);
        final String updatedAt = reader.readString($responseFields[10]);
        return new Todo(__typename, id, appointmentId, userId, studentId, title, completed, createdAt, occurrenceId, todoReferenceId, updatedAt);
      }
    }
  }

  /**
   * Root of the parsed reply: a single required list of chores.
   */
  public static class Data implements Operation.Data {
    /**
     * The argument map binds each GraphQL argument to the variable of the same name; the kind
     * "Variable" tells the reader to resolve the value from the operation's variables rather than
     * use a literal. The six keys match the arguments in QUERY_DOCUMENT.
     */
    static final ResponseField[] $responseFields = {
      ResponseField.forList("getChores", "getChores", new UnmodifiableMapBuilder<String, Object>(6).put("userId", new UnmodifiableMapBuilder<String, Object>(2).put("kind", "Variable").put("variableName", "userId").build()).put("startDate", new UnmodifiableMapBuilder<String, Object>(2).put("kind", "Variable").put("variableName", "startDate").build()).put("studentIds", new UnmodifiableMapBuilder<String, Object>(2).put("kind", "Variable").put("variableName", "studentIds").build()).put("endDate", new UnmodifiableMapBuilder<String, Object>(2).put("kind", "Variable").put("variableName", "endDate").build()).put("skip", new UnmodifiableMapBuilder<String, Object>(2).put("kind", "Variable").put("variableName", "skip").build()).put("take", new UnmodifiableMapBuilder<String, Object>(2).put("kind", "Variable").put("variableName", "take").build()).build(), false, Collections.emptyList())
    };

    /**
     * Required; an empty reply list is stored as an empty list, while a null list fails the
     * constructor's check.
     */
    final List<GetChore> getChores;

    private transient volatile String $toString;

    private transient volatile int $hashCode;

    private transient volatile boolean $hashCodeMemoized;

    public Data(List<GetChore> getChores) {
      this.getChores = Utils.checkNotNull(getChores, "getChores == null");
    }

    public List<GetChore> getChores() {
      return this.getChores;
    }

    @Override
    public ResponseFieldMarshaller marshaller() {
      return new ResponseFieldMarshaller() {
        @Override
        public void marshal(ResponseWriter writer) {
          // Each chore writes itself as a nested object through its own marshaller.
          writer.writeList($responseFields[0], getChores, new ResponseWriter.ListWriter() {
            @Override
            public void write(List items, ResponseWriter.ListItemWriter listItemWriter) {
              for (final GetChore $item : (List<GetChore>) items) {
                listItemWriter.writeObject($item.marshaller());
              }
            }
          });
        }
      };
    }

    @Override
    public String toString() {
      if ($toString == null) {
        $toString = "Data{"
          + "getChores=" + getChores
          + "}";
      }
      return $toString;
    }

    @Override
    public boolean equals(Object o) {
      if (o == this) {
        return true;
      }
      if (o instanceof Data) {
        Data that = (Data) o;
        return this.getChores.equals(that.getChores);
      }
      return false;
    }

    @Override
    public int hashCode() {
      // Example: with an empty list, List.hashCode() is 1, so h goes 1, then 1000003, then 1000003
      // ^ 1 = 1000002.
      if (!$hashCodeMemoized) {
        int h = 1;
        h *= 1000003;
        h ^= getChores.hashCode();
        $hashCode = h;
        $hashCodeMemoized = true;
      }
      return $hashCode;
    }

    public static final class Mapper implements ResponseFieldMapper<Data> {
      /**
       * One chore mapper is built per Data.Mapper and shared by every element of the list.
       */
      final GetChore.Mapper getChoreFieldMapper = new GetChore.Mapper();

      @Override
      public Data map(ResponseReader reader) {
        // Walks the reply list element by element; each element is read as an object through
        // getChoreFieldMapper.
        final List<GetChore> getChores = reader.readList($responseFields[0], new ResponseReader.ListReader<GetChore>() {
          @Override
          public GetChore read(ResponseReader.ListItemReader listItemReader) {
            return listItemReader.readObject(new ResponseReader.ObjectReader<GetChore>() {
              @Override
              public GetChore read(ResponseReader reader) {
                return getChoreFieldMapper.map(reader);
              }
            });
          }
        });
        return new Data(getChores);
      }
    }
  }

  /**
   * Holds the query inputs and exposes them two ways: as a map for lookups and as a writer for the
   * request JSON.
   */
  public static final class Variables extends Operation.Variables {
    private final int userId;

    private final Input<String> startDate;

    private final Input<List<StudentId>> studentIds;

    private final Input<String> endDate;

    private final Input<Integer> skip;

    private final Input<Integer> take;

    /**
     * LinkedHashMap keeps insertion order: userId first, then the optional inputs in declaration
     * order. Transient, so it is left out if the object is serialised.
     */
    private final transient Map<String, Object> valueMap = new LinkedHashMap<>();

    Variables(int userId, Input<String> startDate,
        Input<List<StudentId>> studentIds, Input<String> endDate,
        Input<Integer> skip, Input<Integer> take) {
      this.userId = userId;
      this.startDate = startDate;
      this.studentIds = studentIds;
      this.endDate = endDate;
      this.skip = skip;
      this.take = take;
      // userId has no absent state and is always present in the map.
      this.valueMap.put("userId", userId);
      // Only defined inputs become keys. An input defined with null adds the key with a null
      // value, while an absent input adds no key at all; the two cases send different requests.
      if (startDate.defined) {
        this.valueMap.put("startDate", startDate.value);
      }
      if (studentIds.defined) {
        this.valueMap.put("studentIds", studentIds.value);
      }
      if (endDate.defined) {
        this.valueMap.put("endDate", endDate.value);
      }
      if (skip.defined) {
        this.valueMap.put("skip", skip.value);
      }
      if (take.defined) {
        this.valueMap.put("take", take.value);
      }
    }

    public int userId() {
      return userId;
    }

    public Input<String> startDate() {
      return startDate;
    }

    public Input<List<StudentId>> studentIds() {
      return studentIds;
    }

    public Input<String> endDate() {
      return endDate;
    }

    public Input<Integer> skip() {
      return skip;
    }

    public Input<Integer> take() {
      return take;
    }

    @Override
    public Map<String, Object> valueMap() {
      // Read-only view of the map, so callers cannot change which variables are sent.
      return Collections.unmodifiableMap(valueMap);
    }

    /**
     * Writes the same inputs as valueMap, following the same rule that absent inputs are skipped
     * and defined ones are written even when null.
     */
    @Override
    public InputFieldMarshaller marshaller() {
      return new InputFieldMarshaller() {
        @Override
        public void marshal(InputFieldWriter writer) throws IOException {
          // Always written, even when it is 0 because Builder.userId was never called.
          writer.writeInt("userId", userId);
          if (startDate.defined) {
            writer.writeString("startDate", startDate.value);
          }
          if (studentIds.defined) {
            // A defined but null list is written as null; otherwise the callback writes each item
            // in order.
            writer.writeList("studentIds", studentIds.value != null ? new InputFieldWriter.ListWriter() {
              @Override
              public void write(InputFieldWriter.ListItemWriter listItemWriter) throws IOException {
                for (final StudentId $item : studentIds.value) {
                  // A null element inside the list is written as null; any other element writes
                  // itself through its own marshaller.
                  listItemWriter.writeObject($item != null ? $item.marshaller() : null);
                }
              }
            } : null);
          }
          if (endDate.defined) {
            writer.writeString("endDate", endDate.value);
          }
          if (skip.defined) {
            writer.writeInt("skip", skip.value);
          }
          if (take.defined) {
            writer.writeInt("take", take.value);
          }
        }
      };
    }
  }
}
