/*
 * Acts as the go-between for the book screens and the REST layer. Each call checks connectivity,
 * usually shows progress on the owning screen, packs a RequestParamModel with a request type and
 * payload, and hands it to the injected ServiceHelper. Replies come back through getDataFromApi,
 * which switches on the request code and pushes data or error messages into the screen field that
 * handles that code. One instance is bound either to an Activity, which is stored in the one typed
 * field matching its class, or to a Fragment plus its BaseViewDrawer view. Each method uses only
 * the field it expects, so it must be called on a model built for that screen. Paging state and
 * the saved row position last from a request until its reply.
 */
package com.selmelia.app.ui.viewmodel;

import android.app.Activity;
import android.content.Context;

import androidx.fragment.app.Fragment;

import com.selmelia.app.App;
import com.selmelia.app.R;
import com.selmelia.app.model.Assignment;
import com.selmelia.app.model.ServerResponse;
import com.selmelia.app.model.Student;
import com.selmelia.app.model.event.RequestParamModel;
import com.selmelia.app.model.event.RestServiceResponse;
import com.selmelia.app.model.mybooks.Book;
import com.selmelia.app.model.mybooks.BookResponse;
import com.selmelia.app.model.mybooks.BookShelfCategory;
import com.selmelia.app.model.mybooks.BookStatusStudentModel;
import com.selmelia.app.model.mybooks.StudentBookAssign;
import com.selmelia.app.rest.ServiceHelper;
import com.selmelia.app.ui.activity.book.BookAddDetail;
import com.selmelia.app.ui.activity.book.BookInfoActivity;
import com.selmelia.app.ui.activity.book.BookLogActivity;
import com.selmelia.app.ui.activity.book.BookSearchActivity;
import com.selmelia.app.ui.activity.book.BookUserFeedback;
import com.selmelia.app.ui.activity.book.MyBookTabActivity;
import com.selmelia.app.ui.activity.lesson_calendar.ViewLessonActivity;
import com.selmelia.app.ui.activity.lesson_calendar.ViewLessonPlanActivity;
import com.selmelia.app.ui.activity.student.StudentAssignActivity;
import com.selmelia.app.ui.base.BaseViewDrawer;
import com.selmelia.app.ui.view.BaseViewModelView;
import com.selmelia.app.utils.ApiRequestConstant;
import com.selmelia.app.utils.ResourceUtils;
import com.selmelia.app.utils.ValidationUtils;

import java.net.HttpURLConnection;
import java.text.ParseException;
import java.util.HashMap;
import java.util.List;

import javax.inject.Inject;

import org.json.JSONObject;

public class BookListModel implements BaseViewModelView {

    /**
     * Filled in by the App component's inject call in both constructors; every request goes out
     * through it, passing the screen or context for that call.
     */
    @Inject
    ServiceHelper serviceHelper;

    public int Bookid = 0;
    public boolean uploadimage = false;
    /**
     * The Activity constructor sets only one of these screen fields, chosen by runtime type, and
     * the rest stay null. Each method therefore only works on a model made for the screen it uses.
     */
    BookSearchActivity activityBookSearch;
    BookLogActivity activityBookLog;
    BookInfoActivity activityBookInfo;
    StudentAssignActivity activityBookAssign;
    BookUserFeedback activityBookUser;
    MyBookTabActivity myBookTabActivity;
    ViewLessonActivity viewLessonActivity;
    ViewLessonPlanActivity viewLessonPlanActivity;
    BookAddDetail activityBookAdd;
    /**
     * Set only by the Activity constructor; removelesson uses it for its connectivity check and to
     * pick a target by runtime type.
     */
    Activity activity;
    /**
     * Page size for callViewAddedBooks. It is 10 at first, and a reload sets it to the number of
     * rows already shown so the whole visible list is fetched again.
     */
    private int limit = 10;
    /**
     * Offset sent with the added-books request; on a load-more it equals the current row count.
     */
    private int skip = 0;
    /**
     * Page counter starting at 1; progress shows only when it is 1, so load-more requests run
     * without the spinner.
     */
    private int page = 1;
    /**
     * Copied from the last added-books reply; the screen reads it through isLoadMore to decide
     * whether another page exists.
     */
    private boolean isLoadMore = false;
    /**
     * Row index saved by removeBook for its reply; -1 means no row is waiting to be removed.
     */
    private int removedPosition = -1;
    /**
     * Set only by the Fragment constructor, together with mView; the shelf-category and
     * featured-book calls depend on both.
     */
    private Fragment fragment;
    private BaseViewDrawer mView;

    public BookListModel(Activity activity) {
        // The checks run in order and the first match wins. Any activity that matches none must be
        // a BookAddDetail, since the last branch casts without a check and throws
        // ClassCastException for anything else.
        if (activity instanceof BookSearchActivity) {
            activityBookSearch = (BookSearchActivity) activity;
        } else if (activity instanceof BookLogActivity) {
            activityBookLog = (BookLogActivity) activity;
        } else if (activity instanceof BookInfoActivity) {
            activityBookInfo = (BookInfoActivity) activity;
        } else if (activity instanceof StudentAssignActivity) {
            activityBookAssign = (StudentAssignActivity) activity;
        } else if (activity instanceof BookUserFeedback) {
            activityBookUser = (BookUserFeedback) activity;
        } else if (activity instanceof MyBookTabActivity) {
            myBookTabActivity = (MyBookTabActivity) activity;
        } else if (activity instanceof ViewLessonActivity) {
            viewLessonActivity = (ViewLessonActivity) activity;
        } else if (activity instanceof ViewLessonPlanActivity) {
            viewLessonPlanActivity = (ViewLessonPlanActivity) activity;
        } else {
            activityBookAdd = (BookAddDetail) activity;
        }
        this.activity = activity;
        // Injection runs here so serviceHelper is ready before any call; without it serviceHelper
        // stays null.
        App.getInstance().component().inject(this);
    }

    /**
     * Used by fragment screens. All activity fields stay null, so on this instance only the
     * methods that go through getActivityContext and mView should be called.
     */
    public BookListModel(Fragment fragment, BaseViewDrawer mView) {
        this.fragment = fragment;
        this.mView = mView;
        App.getInstance().component().inject(this);
    }

    /**
     * Exposes the page counter that callViewAddedBooks updates.
     */
    public int getPage() {
        return page;
    }

    public boolean isLoadMore() {
        return isLoadMore;
    }

    /**
     * Resolves the context for fragment-based calls: the fragment's host activity when a fragment
     * is set, else the application context. Any exception while reading it also falls back to the
     * application context, but a detached fragment's getActivity returns null, and that null is
     * passed on as is.
     */
    private Context getActivityContext() {
        try {
            if (fragment != null) {
                return fragment.getActivity();
            } else {
                return App.getInstance().getApplicationContext();
            }
        } catch (Exception ex) {
            return App.getInstance().getApplicationContext();
        }
    }

    /**
     * Loads the log screen's book list in pages. When isReLoad is true it restarts from the top,
     * otherwise it asks for the next page; the reply is handled under API_REQ_VIEW_BOOKS_ADEED in
     * getDataFromApi.
     */
    public void callViewAddedBooks(boolean isReLoad, int typeId) {
        if (ValidationUtils.checkInternetConnection(activityBookLog)) {
            if (isReLoad) {
                // A reload keeps the visible row count so nothing already shown disappears. With
                // 25 rows, limit becomes 25 and skip 0; an empty list falls back to 10.
                limit = activityBookLog.getList().size() == 0 ? 10 : activityBookLog.getList().size();
                skip = 0;
                page = 1;
            } else {
                // A load-more keeps the last limit and starts after the rows on screen. With 25
                // rows and limit 10, page becomes 2 and skip 25, so rows 26 to 35 are asked for.
                page = page + 1;
                skip = activityBookLog.getList().size();
            }
            if (page == 1)
                activityBookLog.showProgress();

            RequestParamModel model = new RequestParamModel();
            model.setLimit(limit);
            model.setSkip(skip);
            model.setId(typeId);
            model.setRequestType(ApiRequestConstant.API_REQ_VIEW_BOOKS_ADEED);
            serviceHelper.callAPI(activityBookLog, model);

        } else {
            // Offline, nothing is sent and the paging counters stay as they were, since they only
            // change inside the connected branch.
            activityBookLog.showAlertMessage(ResourceUtils.getString(activityBookLog, R.string.no_internet_connection_found));
        }
    }


    /**
     * The row is dropped from the list when the reply to 86 succeeds, which then refreshes
     * the adapter and shows the empty screen once the list is empty.
     */
    public void removeBook(int bookId, int position) {
        if (ValidationUtils.checkInternetConnection(activityBookLog)) {
            activityBookLog.showProgress();
            RequestParamModel model = new RequestParamModel();
            model.setRequestType(ApiRequestConstant.API_REQ_BOOK_REMOVE);
            model.setId(bookId);
            // The index is checked against the list size when the reply arrives, so an index past
            // the end removes nothing.
            removedPosition = position;
            serviceHelper.callAPI(activityBookLog, model);

        } else {
            activityBookLog.showAlertMessage(ResourceUtils.getString(activityBookLog, R.string.no_internet_connection_found));
        }
    }

    /**
     * Adds a book to a shelf from the info screen or the log screen, whichever this model holds,
     * with info checked first. With neither set the call does nothing, and no progress indicator
     * is shown on either path.
     */
    public void addBookToShelf(Book book, String screenname, int position) {
        if (this.activityBookInfo != null) {
            if (ValidationUtils.checkInternetConnection(activityBookInfo)) {
                RequestParamModel model = new RequestParamModel();
                model.setRequestType(ApiRequestConstant.API_REQ_ADDBOOKTOSHELF);
                model.setData(book);
                serviceHelper.callAPI(activityBookInfo, model);
            } else {
                activityBookInfo.showAlertMessage(ResourceUtils.getString(activityBookInfo, R.string.no_internet_connection_found));
            }
        } else if (this.activityBookLog != null) {
            if (ValidationUtils.checkInternetConnection(activityBookLog)) {
                RequestParamModel model = new RequestParamModel();
                model.setRequestType(ApiRequestConstant.API_REQ_ADDBOOKTOSHELF);
                model.setData(book);
                // On the log screen the list is changed before the request is sent. The row at
                // position leaves the list when typeId is non-zero, there is no shelf name and the
                // caller's screen name matches, ignoring case. The size check skips positions past
                // the end, for example position 5 on a 5-row list.
                if (activityBookLog.typeId != 0 && activityBookLog.bookshelfname.isEmpty() && screenname.equalsIgnoreCase(activityBookLog.screenName) && activityBookLog.bookList.size() > position) {
                    // The removal and the adapter refresh are posted to the UI thread together, so
                    // the adapter sees them at once.
                    activityBookLog.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            activityBookLog.bookList.remove(position);
                            activityBookLog.bookAdapter.notifyDataSetChanged();
                        }
                    });

                } else if (activityBookLog.typeId != 0 && !activityBookLog.bookshelfname.isEmpty() && screenname.equalsIgnoreCase(activityBookLog.screenName)) {
                    activityBookLog.bookList.add(book);
                }
                // The request is sent whether or not the list was changed.
                serviceHelper.callAPI(activityBookLog, model);
            } else {
                activityBookLog.showAlertMessage(ResourceUtils.getString(activityBookLog, R.string.no_internet_connection_found));
            }
        }
    }

    /**
     * Fragment-only call: it needs mView, which only the Fragment constructor sets.
     */
    public void getBookShelfCategories() {
        if (ValidationUtils.checkInternetConnection(getActivityContext())) {
            mView.showProgress();
            RequestParamModel model = new RequestParamModel();
            model.setRequestType(ApiRequestConstant.API_REQ_GET_BOOKSHELFCATEGORIES);
            serviceHelper.callAPI(getActivityContext(), model);
        } else {
            mView.showAlertMessage(ResourceUtils.getString(getActivityContext(), R.string.no_internet_connection_found));
        }
    }

    /**
     * Same fragment-only pattern as getBookShelfCategories, for the featured book list.
     */
    public void getFeaturedBooks() {
        if (ValidationUtils.checkInternetConnection(getActivityContext())) {
            mView.showProgress();
            RequestParamModel model = new RequestParamModel();
            model.setRequestType(ApiRequestConstant.API_REQ_GET_FEATURED_BOOKS);
            serviceHelper.callAPI(getActivityContext(), model);
        } else {
            mView.showAlertMessage(ResourceUtils.getString(getActivityContext(), R.string.no_internet_connection_found));
        }
    }

    /**
     * Four variants send the same API_REQ_ADDBOOKSHELF request with the category under the key
     * bookShelf. They differ only in which screen shows the progress and alert and is passed to
     * the call; this one serves the log screen.
     */
    public void addBookShelfCategoryBookAdapter(BookShelfCategory bookShelfCategory) {
        if (ValidationUtils.checkInternetConnection(activityBookLog)) {
            activityBookLog.showProgress();
            RequestParamModel model = new RequestParamModel();
            model.setRequestType(ApiRequestConstant.API_REQ_ADDBOOKSHELF);
            HashMap map = new HashMap();
            map.put("bookShelf", bookShelfCategory);
            model.setData(map);
            serviceHelper.callAPI(activityBookLog, model);
        } else {
            activityBookLog.showAlertMessage(ResourceUtils.getString(activityBookLog, R.string.no_internet_connection_found));
        }
    }

    /**
     * Info-screen variant of the add-shelf request.
     */
    public void addBookShelfCategoryBookInfo(BookShelfCategory bookShelfCategory) {
        if (ValidationUtils.checkInternetConnection(activityBookInfo)) {
            activityBookInfo.showProgress();
            RequestParamModel model = new RequestParamModel();
            model.setRequestType(ApiRequestConstant.API_REQ_ADDBOOKSHELF);
            HashMap map = new HashMap();
            map.put("bookShelf", bookShelfCategory);
            model.setData(map);
            serviceHelper.callAPI(activityBookInfo, model);
        } else {
            activityBookInfo.showAlertMessage(ResourceUtils.getString(activityBookInfo, R.string.no_internet_connection_found));
        }
    }

    /**
     * Variant of the add-shelf request for the book add and edit screen.
     */
    public void addBookShelfCategoryAddBook(BookShelfCategory bookShelfCategory) {
        if (ValidationUtils.checkInternetConnection(activityBookAdd)) {
            activityBookAdd.showProgress();
            RequestParamModel model = new RequestParamModel();
            model.setRequestType(ApiRequestConstant.API_REQ_ADDBOOKSHELF);
            HashMap map = new HashMap();
            map.put("bookShelf", bookShelfCategory);
            model.setData(map);
            serviceHelper.callAPI(activityBookAdd, model);
        } else {
            activityBookAdd.showAlertMessage(ResourceUtils.getString(activityBookAdd, R.string.no_internet_connection_found));
        }
    }

    /**
     * Tab-screen variant of the add-shelf request.
     */
    public void addBookShelfCategory(BookShelfCategory bookShelfCategory) {
        if (ValidationUtils.checkInternetConnection(myBookTabActivity)) {
            myBookTabActivity.showProgress();
            RequestParamModel model = new RequestParamModel();
            model.setRequestType(ApiRequestConstant.API_REQ_ADDBOOKSHELF);
            HashMap map = new HashMap();
            map.put("bookShelf", bookShelfCategory);
            model.setData(map);
            serviceHelper.callAPI(myBookTabActivity, model);
        } else {
            myBookTabActivity.showAlertMessage(ResourceUtils.getString(myBookTabActivity, R.string.no_internet_connection_found));
        }
    }


    /**
     * Fragment-only like getBookShelfCategories; it sends the edited category wrapped under
     * bookShelf.
     */
    public void updateBookShelfCategory(BookShelfCategory bookShelfCategory) {
        if (ValidationUtils.checkInternetConnection(getActivityContext())) {
            mView.showProgress();
            RequestParamModel model = new RequestParamModel();
            model.setRequestType(ApiRequestConstant.API_REQ_UPDATEBOOKSHELF);
            HashMap map = new HashMap();
            map.put("bookShelf", bookShelfCategory);
            model.setData(map);
            serviceHelper.callAPI(getActivityContext(), model);

        } else {
            mView.showAlertMessage(ResourceUtils.getString(getActivityContext(), R.string.no_internet_connection_found));
        }
    }

    /**
     * Fragment-only; the whole category object goes under bookShelf, not just its id.
     */
    public void deleteBookShelfCategory(BookShelfCategory bookShelfCategory) {
        if (ValidationUtils.checkInternetConnection(getActivityContext())) {
            mView.showProgress();
            RequestParamModel model = new RequestParamModel();
            model.setRequestType(ApiRequestConstant.API_REQ_DELETEBOOKSHELF);
            HashMap map = new HashMap();
            map.put("bookShelf", bookShelfCategory);
            model.setData(map);
            serviceHelper.callAPI(getActivityContext(), model);

        } else {
            mView.showAlertMessage(ResourceUtils.getString(getActivityContext(), R.string.no_internet_connection_found));
        }
    }

    /**
     * Sends the status through the first screen that is set, checked in the order log, info, user.
     * If none is set, nothing is sent and no message shows.
     */
    public void addStudentStatus(BookStatusStudentModel bookStatusStudentModel) {
        if (this.activityBookLog != null) {
            if (ValidationUtils.checkInternetConnection(activityBookLog)) {
                activityBookLog.showProgress();
                RequestParamModel model = new RequestParamModel();
                model.setRequestType(ApiRequestConstant.API_REQ_BOOK_ADDSTUDENTSTATUS);
                model.setData(bookStatusStudentModel);
                serviceHelper.callAPI(activityBookLog, model);

            } else {
                activityBookLog.showAlertMessage(ResourceUtils.getString(activityBookLog, R.string.no_internet_connection_found));
            }
        } else if (this.activityBookInfo != null) {
            if (ValidationUtils.checkInternetConnection(activityBookInfo)) {
                activityBookInfo.showProgress();
                RequestParamModel model = new RequestParamModel();
                model.setRequestType(ApiRequestConstant.API_REQ_BOOK_ADDSTUDENTSTATUS);
                model.setData(bookStatusStudentModel);
                serviceHelper.callAPI(activityBookInfo, model);
            } else {
                activityBookInfo.showAlertMessage(ResourceUtils.getString(activityBookInfo, R.string.no_internet_connection_found));
            }
        } else if (this.activityBookUser != null) {
            if (ValidationUtils.checkInternetConnection(activityBookUser)) {
                activityBookUser.showProgress();
                RequestParamModel model = new RequestParamModel();
                model.setRequestType(ApiRequestConstant.API_REQ_BOOK_ADDSTUDENTSTATUS);
                model.setData(bookStatusStudentModel);
                serviceHelper.callAPI(activityBookUser, model);
            } else {
                activityBookUser.showAlertMessage(ResourceUtils.getString(activityBookUser, R.string.no_internet_connection_found));
            }
        }
    }

    //Delete Img
    public void imgDeleteApiCall(String file) {
        // Info-screen only; file is sent as the request data exactly as given.
        if (ValidationUtils.checkInternetConnection(activityBookInfo)) {
            activityBookInfo.showProgress();
            RequestParamModel model = new RequestParamModel();
            model.setRequestType(ApiRequestConstant.API_REQ_DELETE_IMAGE);
            model.setData(file);
            serviceHelper.callAPI(activityBookInfo, model);
        } else {
            activityBookInfo.showAlertMessage(ResourceUtils.getString(activityBookInfo, R.string.no_internet_connection_found));
        }
    }

    /**
     * Sends the same remove request as removeBook, but from the info screen. No row index is
     * saved, so its reply removes no row from a list.
     */
    public void removeBookFromInfo(int bookId) {
        if (ValidationUtils.checkInternetConnection(activityBookInfo)) {
            activityBookInfo.showProgress();
            RequestParamModel model = new RequestParamModel();
            model.setRequestType(ApiRequestConstant.API_REQ_BOOK_REMOVE);
            model.setId(bookId);
            serviceHelper.callAPI(activityBookInfo, model);

        } else {
            activityBookInfo.showAlertMessage(ResourceUtils.getString(activityBookInfo, R.string.no_internet_connection_found));
        }
    }

    /**
     * Unassign request: id goes in the id slot and isDeleteAssignment in the data map. The target
     * and alert screen follow the runtime type of activity, with the info screen as the fallback,
     * and no progress is shown.
     */
    public void removelesson(int id, boolean isDeleteAssignment) {
        // activity is set only by the Activity constructor, so this method needs a model built
        // that way.
        if (ValidationUtils.checkInternetConnection(activity)) {
            RequestParamModel model = new RequestParamModel();
            model.setRequestType(ApiRequestConstant.API_REQ_UNASSIGNBOOK);
            HashMap map = new HashMap();
            map.put("isDeleteAssignment", isDeleteAssignment);
            model.setData(map);
            model.setId(id);
            if (activity instanceof ViewLessonActivity) {
                serviceHelper.callAPI(viewLessonActivity, model);
            } else if (activity instanceof ViewLessonPlanActivity) {
                serviceHelper.callAPI(viewLessonPlanActivity, model);
            } else {
                serviceHelper.callAPI(activityBookInfo, model);
            }
        } else {
            if (activity instanceof ViewLessonActivity) {
                viewLessonActivity.showAlertMessage(ResourceUtils.getString(viewLessonActivity, R.string.no_internet_connection_found));
            } else if (activity instanceof ViewLessonPlanActivity) {
                viewLessonPlanActivity.showAlertMessage(ResourceUtils.getString(viewLessonPlanActivity, R.string.no_internet_connection_found));
            } else {
                activityBookInfo.showAlertMessage(ResourceUtils.getString(activityBookInfo, R.string.no_internet_connection_found));
            }
        }
    }

    /**
     * Loads one book; the reply fills the info screen through setDataInView.
     */
    public void callViewBookAPI(int bookId) {
        if (ValidationUtils.checkInternetConnection(activityBookInfo)) {
            activityBookInfo.showProgress();
            RequestParamModel model = new RequestParamModel();
            model.setRequestType(ApiRequestConstant.API_REQ_BOOK_INFO);
            model.setId(bookId);
            serviceHelper.callAPI(activityBookInfo, model);

        } else {
            activityBookInfo.showAlertMessage(ResourceUtils.getString(activityBookInfo, R.string.no_internet_connection_found));
        }
    }

    /**
     * Fetches the students assigned to one book, for the assign screen.
     */
    public void callStudentAssignedBooksApi(int bookId) {
        if (ValidationUtils.checkInternetConnection(activityBookAssign)) {
            activityBookAssign.showProgress();
            RequestParamModel model = new RequestParamModel();
            model.setRequestType(ApiRequestConstant.API_REQ_GET_STUDENT_BOOKASSIGN);
            model.setId(bookId);
            serviceHelper.callAPI(activityBookAssign, model);

        } else {
            activityBookAssign.showAlertMessage(ResourceUtils.getString(activityBookAssign, R.string.no_internet_connection_found));
        }
    }

    /**
     * Assigns a book to students. The data map carries the student and assignment lists as given
     * and the book id, plus fixed flags: isAssignment false and isRequestFromWeb true.
     */
    public void callStudentAssignBooksApi(List<Student> studentId, List<Assignment> assignmentObj,
                                          int bookId) {
        if (ValidationUtils.checkInternetConnection(activityBookAssign)) {
            activityBookAssign.showProgress();
            RequestParamModel model = new RequestParamModel();
            model.setRequestType(ApiRequestConstant.API_REQ_POST_STUDENT_BOOKASSIGN);
            HashMap map = new HashMap();
            map.put("studentIds", studentId);
            map.put("bookId", bookId);
            map.put("isAssignment", false);
            map.put("assignment", assignmentObj);
            map.put("isRequestFromWeb", true);
            model.setData(map);
            serviceHelper.callAPI(activityBookAssign, model);

        } else {
            activityBookAssign.showAlertMessage(ResourceUtils.getString(activityBookAssign, R.string.no_internet_connection_found));
        }
    }

    /**
     * Text search, where skip is the offset of the first result wanted. Progress shows only for
     * the first page (skip 0), so later pages load quietly.
     */
    public void callSearchBooksApi(String values, String searchBy,
                                   int skip) {
        if (ValidationUtils.checkInternetConnection(activityBookSearch)) {
            if (skip == 0)
                activityBookSearch.showProgress();

            HashMap<String, String> data = new HashMap();
            data.put("values", values);
            data.put("searchBy", searchBy);
            // All map values are strings here, so skip is sent as text: 20 becomes "20".
            data.put("skip", skip + "");
            RequestParamModel model = new RequestParamModel();
            model.setRequestType(ApiRequestConstant.API_REQ_SEARCH_BOOK);
            model.setData(data);
            serviceHelper.callAPI(activityBookSearch, model);
        } else {
            activityBookSearch.showAlertMessage(ResourceUtils.getString(activityBookSearch, R.string.no_internet_connection_found));
        }
    }

    /**
     * Filtered search. Unlike callSearchBooksApi, skip goes in the model's skip slot and the JSON
     * filter is sent as the data.
     */
    public void searchBooksByFilter(JSONObject message, int skip) {
        if (ValidationUtils.checkInternetConnection(activityBookSearch)) {
            if (skip == 0)
                activityBookSearch.showProgress();

            RequestParamModel model = new RequestParamModel();
            model.setRequestType(ApiRequestConstant.API_REQ_POST_BOOK_SEARCH_FILTER);
            model.setSkip(skip);
            model.setData(message);
            serviceHelper.callAPI(activityBookSearch, model);
        } else {
            activityBookSearch.showAlertMessage(ResourceUtils.getString(activityBookSearch, R.string.no_internet_connection_found));
        }
    }

    /**
     * Edit and add both send the whole Book as the data; only the request type differs.
     */
    public void callEditBookAPI(Book book) {
        if (ValidationUtils.checkInternetConnection(activityBookAdd)) {
            activityBookAdd.showProgress();
            RequestParamModel model = new RequestParamModel();
            model.setRequestType(ApiRequestConstant.API_REQ_EDIT_BOOK);
            model.setData(book);
            serviceHelper.callAPI(activityBookAdd, model);
        } else {
            activityBookAdd.showAlertMessage(ResourceUtils.getString(activityBookAdd, R.string.no_internet_connection_found));
        }
    }

    public void callAddBookAPI(Book bookData) {
        if (ValidationUtils.checkInternetConnection(activityBookAdd)) {
            activityBookAdd.showProgress();
            RequestParamModel model = new RequestParamModel();
            model.setRequestType(ApiRequestConstant.API_REQ_ADD_BOOK);
            model.setData(bookData);
            serviceHelper.callAPI(activityBookAdd, model);
        } else {
            activityBookAdd.showAlertMessage(ResourceUtils.getString(activityBookAdd, R.string.no_internet_connection_found));
        }
    }


    //Img Upload
    public void imgUploadApiCall(int bookId) {
        // The upload request carries only the book id and the model name "book"; no file is passed
        // here. On success, the reply clears the image file and Uri held on App.
        if (ValidationUtils.checkInternetConnection(activityBookAdd)) {
            activityBookAdd.showProgress();
            RequestParamModel model = new RequestParamModel();
            model.setRequestType(ApiRequestConstant.API_REQ_UPLOAD_IMAGE);
            model.setId(bookId);
            model.setModel("book");
            serviceHelper.callAPI(activityBookAdd, model);
        } else {
            activityBookAdd.showAlertMessage(ResourceUtils.getString(activityBookAdd, R.string.no_internet_connection_found));
        }
    }

    /**
     * Marks a book read for a student from the info screen; callBookUserReadAPI sends the same
     * request from the feedback screen.
     */
    public void callBookReadAPI(StudentBookAssign studentBookAssign) {
        if (ValidationUtils.checkInternetConnection(activityBookInfo)) {
            activityBookInfo.showProgress();
            RequestParamModel model = new RequestParamModel();
            model.setRequestType(ApiRequestConstant.API_REQ_STUDENT_BOOKREAD);
            model.setData(studentBookAssign);
            serviceHelper.callAPI(activityBookInfo, model);

        } else {
            activityBookInfo.showAlertMessage(ResourceUtils.getString(activityBookInfo, R.string.no_internet_connection_found));
        }
    }

    public void callBookUserReadAPI(StudentBookAssign studentBookAssign) {
        if (ValidationUtils.checkInternetConnection(activityBookUser)) {
            activityBookUser.showProgress();
            RequestParamModel model = new RequestParamModel();
            model.setRequestType(ApiRequestConstant.API_REQ_STUDENT_BOOKREAD);
            model.setData(studentBookAssign);
            serviceHelper.callAPI(activityBookUser, model);

        } else {
            activityBookUser.showAlertMessage(ResourceUtils.getString(activityBookUser, R.string.no_internet_connection_found));
        }
    }


    /**
     * Single entry point for replies. It switches on the request code, and for each known code
     * hides progress and either pushes the data into the screen or shows an error. Codes with no
     * case match nothing and are ignored.
     */
    @Override
    public void getDataFromApi(RestServiceResponse response) {
        ServerResponse body;
        // Request codes are the request types set by the calls above
        switch (response.getRequestCode()) {

            case ApiRequestConstant.API_REQ_VIEW_BOOKS_ADEED:
                // HTTP_OK is 200; any other code shows the reply's code message.
                if (response.getResponseCode() == HttpURLConnection.HTTP_OK) {
                    activityBookLog.hideProgress();

                    body = (ServerResponse) response.getBody();
                    try {
                        // isLoadMore is stored first, so it is already current when setDataInView
                        // runs.
                        isLoadMore = ((BookResponse) body.getData()).isLoadMore();
                        activityBookLog.setDataInView(((BookResponse) body.getData()).getBookList());
                    } catch (ParseException e) {
                        activityBookLog.hideProgress();
                        e.printStackTrace();
                    }

                } else {
                    activityBookLog.hideProgress();
                    activityBookLog.showAlertMessage(response.getResponseCodeMessage());
                }
                break;

            case ApiRequestConstant.API_REQ_BOOK_REMOVE:
                // The body is read before the status check because both branches show its message.
                body = (ServerResponse) response.getBody();
                // A reply to removeBookFromInfo also reaches this screen while it is registered;
                // it has no saved row, so nothing is removed for it.
                int removed = removedPosition;
                // Cleared before the status check, so a failed reply also forgets the saved row
                // and a later reply cannot reuse it.
                removedPosition = -1;
                if (response.getResponseCode() == HttpURLConnection.HTTP_OK) {
                    activityBookLog.hideProgress();
                    // A successful reply removes the row saved in removeBook and refreshes the
                    // adapter.
                    if (removed >= 0 && removed < activityBookLog.bookList.size()) {
                        activityBookLog.bookList.remove(removed);
                    }
                    activityBookLog.bookAdapter.notifyDataSetChanged();
                    // When the list becomes empty this way, the screen switches to its empty
                    // state.
                    if (activityBookLog.bookList.size() == 0) {
                        activityBookLog.showEmptyScreen(true);
                    }
                    activityBookLog.showAlertMessage(body.getMessage());

                } else {
                    activityBookLog.hideProgress();
                    activityBookLog.showAlertMessage(body.getMessage());
                }

                break;

            case ApiRequestConstant.API_REQ_BOOK_INFO:
                if (response.getResponseCode() == HttpURLConnection.HTTP_OK) {
                    activityBookInfo.hideProgress();
                    body = (ServerResponse) response.getBody();
                    // The data is cast straight to Book, so for this request it must be one.
                    activityBookInfo.setDataInView((Book) body.getData());
                } else {
                    activityBookInfo.hideProgress();
                    activityBookInfo.showAlertMessage(response.getResponseCodeMessage());
                }
                break;

            // Both outcomes hide progress on the search screen and call finishActivity(0) on it;
            // an error also shows the code message first.
            case ApiRequestConstant.API_REQ_ADD_BOOK:
                if (response.getResponseCode() == HttpURLConnection.HTTP_OK) {
                    activityBookSearch.hideProgress();
                    body = (ServerResponse) response.getBody();
                    activityBookSearch.finishActivity(0);
                } else {
                    activityBookSearch.hideProgress();
                    activityBookSearch.showAlertMessage(response.getResponseCodeMessage());
                    activityBookSearch.finishActivity(0);
                }
                break;

            case ApiRequestConstant.API_REQ_UPLOAD_IMAGE:
                if (response.getResponseCode() == HttpURLConnection.HTTP_OK) {
                    // A successful upload clears the image file and Uri held on App, so the next
                    // upload starts without them.
                    App.getInstance().setImgFile(null);
                    App.getInstance().setUri(null);
                    body = (ServerResponse) response.getBody();
                    activityBookSearch.hideProgress();
                } else {
                    // On failure this shows a fixed resource string rather than the server's
                    // message.
                    activityBookSearch.showAlertMessage(ResourceUtils.getString(activityBookSearch, R.string.Img_fail_error));
                    activityBookSearch.hideProgress();
                }
                break;

            case ApiRequestConstant.API_REQ_POST_BOOK_SEARCH_FILTER:
                if (response.getResponseCode() == HttpURLConnection.HTTP_OK) {
                    activityBookSearch.hideProgress();
                    body = (ServerResponse) response.getBody();
                    // The filtered and plain search replies both hand the whole BookResponse to
                    // the search screen.
                    activityBookSearch.setDataInView((BookResponse) body.getData());
                } else {
                    activityBookSearch.hideProgress();
                    activityBookSearch.showAlertMessage(response.getResponseCodeMessage());
                }
                break;

            case ApiRequestConstant.API_REQ_SEARCH_BOOK:
                //for search books
                if (response.getResponseCode() == HttpURLConnection.HTTP_OK && activityBookSearch != null) {
                    activityBookSearch.hideProgress();
                    body = (ServerResponse) response.getBody();
                    activityBookSearch.setDataInView((BookResponse) body.getData());
                } else if (activityBookSearch != null) {
                    activityBookSearch.hideProgress();
                    activityBookSearch.showAlertMessage(response.getResponseCodeMessage());
                }
                break;

            case ApiRequestConstant.API_REQ_DELETE_IMAGE:
                // Success only hides progress; the screen's image state is not touched here.
                if (response.getResponseCode() == HttpURLConnection.HTTP_OK) {
                    body = (ServerResponse) response.getBody();
                    activityBookInfo.hideProgress();
                } else {
                    activityBookInfo.showAlertMessage(response.getResponseCodeMessage());
                    activityBookInfo.hideProgress();
                }
                break;
        }
    }

}
