/*
 * Carries one request as a single object, with one field for each kind of path or query value, so
 * that one class serves every endpoint. Callers fill only the fields their request uses and leave
 * the rest at their defaults. The body is stored untyped and getData casts it to T on the way out.
 * A mismatch between what was stored and what the reader declares therefore shows up only when the
 * result is used as T.
 */
package com.selmelia.app.model.event;

import java.util.List;

/**
 * Request posted on the event bus to RestService. requestType picks the endpoint; data is the body
 * (cast by RestService to what that endpoint expects); the other fields carry path and query
 * values.
 */
public class RequestParamModel<T> {

    /**
     * A plain int code. Any value is accepted here with no check.
     */
    private int requestType;
    /**
     * The body; Object because callers send bodies of any type, whatever T they declare.
     */
    private Object data;
    private int id;
    private int studentId;
    private int occuranceId;
    private String type;
    private String model;
    private String chatId;
    private String startDate;
    private String endDate;
    /**
     * Paging values. As ints they default to 0, so an unset value cannot be told apart from an
     * explicit 0.
     */
    private int limit;
    private int skip;
    /**
     * These Boolean wrappers, unlike the int fields, can stay null, so "not set" is distinct from
     * false. The is-getters return Boolean, and unboxing a null result into a boolean throws
     * NullPointerException.
     */
    private Boolean deleteOccurrence;
    private List<Integer> integers;
    /**
     * A second list of integers, kept apart from integers for requests that need two id lists at
     * once.
     */
    private List<Integer> integers_list_2;
    private Boolean filter;
    private Boolean future;
    private Boolean gradeAll;

    public int getRequestType() {
        return requestType;
    }

    public void setRequestType(int requestType) {
        this.requestType = requestType;
    }

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public int getStudentId() {
        return studentId;
    }

    public void setStudentId(int studentId) {
        this.studentId = studentId;
    }

    public int getOccuranceId() {
        return occuranceId;
    }

    public void setOccuranceId(int occuranceId) {
        this.occuranceId = occuranceId;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public String getModel() {
        return model;
    }

    public void setModel(String model) {
        this.model = model;
    }

    public String getChatId() {
        return chatId;
    }

    public void setChatId(String chatId) {
        this.chatId = chatId;
    }

    public String getStartDate() {
        return startDate;
    }

    public void setStartDate(String startDate) {
        this.startDate = startDate;
    }

    public String getEndDate() {
        return endDate;
    }

    public void setEndDate(String endDate) {
        this.endDate = endDate;
    }

    public int getLimit() {
        return limit;
    }

    public void setLimit(int limit) {
        this.limit = limit;
    }

    public int getSkip() {
        return skip;
    }

    public void setSkip(int skip) {
        this.skip = skip;
    }

    public Boolean getDeleteOccurrence() {
        return deleteOccurrence;
    }

    public void setDeleteOccurrence(Boolean deleteOccurrence) {
        this.deleteOccurrence = deleteOccurrence;
    }

    public List<Integer> getIntegers() {
        return integers;
    }

    public void setIntegers(List<Integer> integers) {
        this.integers = integers;
    }

    public List<Integer> getIntegers_list_2() {
        return integers_list_2;
    }

    public void setIntegers_list_2(List<Integer> integers_list_2) {
        this.integers_list_2 = integers_list_2;
    }

    public Boolean isFilter() {
        return filter;
    }

    public void setFilter(Boolean filter) {
        this.filter = filter;
    }

    public Boolean isFuture() {
        return future;
    }

    public void setFuture(Boolean future) {
        this.future = future;
    }

    public Boolean isGradeAll() {
        return gradeAll;
    }

    public void setGradeAll(Boolean gradeAll) {
        this.gradeAll = gradeAll;
    }

    /**
     * The body, cast to the type the caller declared.
     */
    @SuppressWarnings("unchecked")
    public T getData() {
        // This cast is unchecked: under type erasure nothing is tested at run time. Any
        // ClassCastException is raised later, where the caller uses the value as T.
        return (T) data;
    }

    public void setData(Object data) {
        this.data = data;
    }
}
