/*
 * Lets a user create a book or edit an existing one through a form with title, author,
 * description, page and word counts, level, cover image and shelf membership, and sends it to the
 * server through BookListModel. initView reads intent extras to choose add, add-from-search or
 * edit mode; the last two fill the form from a JSON book via setDataInView. Chosen shelves live in
 * bookShelfCategories, are toggled in a dialog built from the static list on BookShelfFragment,
 * and are shown as a comma-joined label. Server replies arrive as EventBus events while the
 * activity is resumed. After a successful add or edit, a newly picked cover is uploaded and the
 * activity finishes once that upload succeeds, or at once when no cover was picked.
 */
package com.selmelia.app.ui.activity.book;

import android.Manifest;
import android.app.Dialog;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.ProgressBar;
import android.widget.Toast;

import androidx.appcompat.widget.AppCompatImageView;

import com.google.gson.Gson;
import com.selmelia.app.App;
import com.selmelia.app.R;
import com.selmelia.app.custom.CustomCheckBox;
import com.selmelia.app.custom.CustomEditText;
import com.selmelia.app.custom.CustomTextView;
import com.selmelia.app.model.ServerResponse;
import com.selmelia.app.model.event.RestServiceResponse;
import com.selmelia.app.model.mybooks.Book;
import com.selmelia.app.model.mybooks.BookShelfCategory;
import com.selmelia.app.rest.RestClient;
import com.selmelia.app.ui.base.BaseActivity;
import com.selmelia.app.ui.base.BaseViewDrawer;
import com.selmelia.app.ui.fragment.book.BookShelfFragment;
import com.selmelia.app.ui.view.BaseViewModelView;
import com.selmelia.app.ui.viewmodel.BookListModel;
import com.selmelia.app.utils.ApiRequestConstant;
import com.selmelia.app.utils.AppLog;
import com.selmelia.app.utils.ImagePickerDialog;
import com.selmelia.app.utils.ImageUtils;
import com.selmelia.app.utils.PermissionUtils;
import com.selmelia.app.utils.PreferenceHelper;
import com.selmelia.app.utils.ResourceUtils;
import com.selmelia.app.utils.Utils;
import com.selmelia.app.utils.ValidationUtils;

import java.io.File;
import java.net.HttpURLConnection;
import java.text.ParseException;
import java.util.ArrayList;
import java.util.List;
import java.util.stream.Collectors;

import javax.inject.Inject;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.json.JSONObject;

public class BookAddDetail extends BaseActivity implements BaseViewDrawer, BaseViewModelView, View.OnClickListener, ImagePickerDialog.ImagePickerListener, PermissionUtils.OnPermissionGrantCallback {
    /**
     * Tag passed to every AppLog call in this class.
     */
    private static final String TAG = "BookAddDetail";
    /**
     * Created in initView with this activity as its view; issues the add, edit, image upload and
     * shelf-create calls whose results come back as RestServiceResponse events.
     */
    BookListModel bookListModel;
    PopupWindow popupWindow;
    @Inject
    RestClient mRestClient;
    /*----  Book details ----*/
    private CustomEditText edt_bookatos, edt_bookauthor, edt_bookdiscription, edt_bookpage, edt_booktitle;
    private CustomEditText edt_bookword;
    private CustomTextView tv_submit;
    private AppCompatImageView imgCover;
    /**
     * Current shelf selection: filled from the book in edit mode, toggled by the shelf dialog, and
     * attached to the Book on submit.
     */
    private ArrayList<BookShelfCategory> bookShelfCategories = new ArrayList<>();
    /**
     * Set when a cover is picked; checked after a successful add or edit to decide whether an
     * image upload follows, and reset just before that upload starts.
     */
    private Boolean editImage = false;
    /**
     * Single-shelf id taken from book data that has no category list; stays 0 otherwise and is
     * copied into every submitted Book.
     */
    private int bookShelfId = 0;
    private LinearLayout rl_progress;
    private PermissionUtils mPermissionManager;
    /**
     * Book parsed in setDataInView; in non-add modes getBookData edits this same object, so fields
     * that are not on the form keep their parsed values.
     */
    private Book bookData;
    private boolean isFromSearch;
    /**
     * Text view used as a picker: a tap opens showShelfDialog, and setmSpnShelfnames writes the
     * selection into it.
     */
    private CustomTextView mSpnShelfname;
    /**
     * Created lazily by openImagePicker; onActivityResult forwards picker results to it.
     */
    private ImagePickerDialog mImgPicker;
    private ProgressBar mPbLoader;
    /**
     * Filled from getBooleanExtra with a default of false, so it is never null once initView has
     * run.
     */
    private Boolean is_AddBook;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The layout is inflated without a parent and then handed to the base activity's
        // container, where it is attached.
        View mainContentView = LayoutInflater.from(this).inflate(R.layout.activity_book_add, null, true);
        addLayoutToContainer(mainContentView);
        initView(mainContentView);
    }

    @Override
    public void initView(View view) {
        imgCover = (AppCompatImageView) findViewById(R.id.imgCover);
        imgCover.setOnClickListener(this);
        mPbLoader = (ProgressBar) findViewById(R.id.pbLoaderimgCover);
        edt_bookauthor = view.findViewById(R.id.edt_bookauthor);
        edt_bookpage = view.findViewById(R.id.edt_bookpage);
        edt_booktitle = view.findViewById(R.id.edt_booktitle);
        edt_bookword = view.findViewById(R.id.edt_bookword);
        edt_bookatos = view.findViewById(R.id.edt_bookatos);
        edt_bookdiscription = view.findViewById(R.id.edt_bookdiscription);

        mSpnShelfname = view.findViewById(R.id.mSpnShelfname);

        mSpnShelfname.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showShelfDialog();
            }
        });
        // Lets the description field scroll inside its scrolling parent: the parent is told not to
        // intercept touches while the finger is down and is released on ACTION_UP. Returning false
        // leaves normal handling to the field.
        edt_bookdiscription.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                if (v.getId() == R.id.edt_bookdiscription) {
                    v.getParent().requestDisallowInterceptTouchEvent(true);
                    // ACTION_MASK strips the pointer index bits, so the comparison also holds for
                    // multi-touch action codes.
                    if ((event.getAction() & MotionEvent.ACTION_MASK) == MotionEvent.ACTION_UP) {
                        v.getParent().requestDisallowInterceptTouchEvent(false);
                    }
                }
                return false;
            }
        });
        CustomTextView tvLevelDetail = view.findViewById(R.id.tv_leveldetail);

        Utils.setBookLevelLink(this, tvLevelDetail);

        tv_submit = view.findViewById(R.id.tv_addbook);
        tv_submit.setOnClickListener(this);
        rl_progress = view.findViewById(R.id.rlProgressBar);


        bookListModel = new BookListModel(this);
        String bookDetails = getIntent().getStringExtra("User_Key");
        isFromSearch = getIntent().getBooleanExtra("From_Search", false);
        is_AddBook = getIntent().getBooleanExtra("IS_AddBook",false);
        // Builds parallel id and name lists headed by a placeholder with id 0; categories whose id
        // is 0 are skipped.
        List<Integer> mSpnId=new ArrayList<>();
        mSpnId.add(0);
        List<String> strCatName=new ArrayList<>();
        strCatName.add("Select shelf name");

        if (BookShelfFragment.bookShelfCategoryList != null) {
            for (int i = 0; i < BookShelfFragment.bookShelfCategoryList.size(); i++) {
                if (BookShelfFragment.bookShelfCategoryList.get(i).getId() != 0) {
                    mSpnId.add(BookShelfFragment.bookShelfCategoryList.get(i).getId());
                    strCatName.add(BookShelfFragment.bookShelfCategoryList.get(i).getName());
                }
            }
        }

        // Mode table: with IS_AddBook the form starts empty and is submitted as an add. Otherwise
        // it is filled from User_Key; with From_Search it still submits as an add, and without it
        // the title and button change to edit and update.
        if (is_AddBook) {
            setActionBarTitle(getResources().getString(R.string.add_book));
        } else {
            if (isFromSearch) {
                setActionBarTitle(getResources().getString(R.string.add_book));
            } else {
                setActionBarTitle(getResources().getString(R.string.edit_book));
                tv_submit.setText(getResources().getString(R.string.update));
            }
            try {
                setDataInView(bookDetails);
            } catch (ParseException e) {
                e.printStackTrace();
            }
        }

        // The shelf row is hidden for the STUDENT role, compared case-insensitively.
        if (PreferenceHelper.getInstance().getUserRole().equalsIgnoreCase("STUDENT")) {
            findViewById(R.id.ll_Add_shelf).setVisibility(View.GONE);
        }
    }

    /**
     * Builds a dialog with two states. "Change Shelf" lists one checkable row per non-zero
     * category from the static list. "Create Shelf" shows a name field with Save and Cancel.
     * Changes to checks take effect in bookShelfCategories immediately; there is no confirm step
     * for them.
     */
    public void showShelfDialog() {
        final Dialog dialog = new Dialog(this, R.style.SettingsDialogTheme);
        dialog.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
        dialog.setCanceledOnTouchOutside(true);
        dialog.setContentView(R.layout.dialog_add_change_shelf_layout);

        CustomTextView shelfHeader = (CustomTextView) dialog.findViewById(R.id.shelfHeader);
        shelfHeader.setText("Change Shelf");
        View divider = dialog.findViewById(R.id.divider);
        divider.setVisibility(View.VISIBLE);
        View liBottomLayout = dialog.findViewById(R.id.li_cancel_and_save);
        liBottomLayout.setVisibility(View.GONE);
        final LinearLayout lin_add_shelf = (LinearLayout) dialog.findViewById(R.id.lin_shelfs_data);
        final CustomEditText edtName = dialog.findViewById(R.id.edtname);

        dialog.setCancelable(true);
        View linAddShelf = dialog.findViewById(R.id.lin_add_shelf);
        linAddShelf.setVisibility(View.GONE);
        // With one category or none, the empty-shelf message appears instead of the row list;
        // entries with id 0 never get a row.
        if (BookShelfFragment.bookShelfCategoryList != null && BookShelfFragment.bookShelfCategoryList.size() > 1) {
            LayoutInflater layoutInflater
                    = (LayoutInflater) this
                    .getSystemService(LAYOUT_INFLATER_SERVICE);
            lin_add_shelf.removeAllViews();
            final View sText = dialog.findViewById(R.id.tv_add_shlef);
            sText.setVisibility(View.VISIBLE);
            for (BookShelfCategory bookShelfCategory : BookShelfFragment.bookShelfCategoryList) {
                if (bookShelfCategory.getId() != 0) {
                    View v = layoutInflater.inflate(R.layout.row_shelf_name_selection, null);
                    CustomTextView customTextView = v.findViewById(R.id.shelfname);
                    customTextView.setText(bookShelfCategory.getName());
                    CustomCheckBox radioButton = v.findViewById(R.id.radio);
                    // Rows are pre-checked by comparing ids rather than object identity, because
                    // the selection may hold category objects parsed from the book.
                    if (bookShelfCategories  != null && bookShelfCategories.size() > 0) {
                        if (bookShelfCategories.stream().map(BookShelfCategory::getId).collect(Collectors.toList()).contains(bookShelfCategory.getId())) {
                            radioButton.setChecked(true);
                        }
                    } else {
                        radioButton.setChecked(false);
                    }

                    LinearLayout linRadioBox = v.findViewById(R.id.lin_radio);
                    // Toggling a row either unchecks it and removes every selected entry with the
                    // same id, or checks it and appends the category; the label is then rebuilt.
                    linRadioBox.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            if (radioButton.isChecked()) {
                                radioButton.setChecked(false);
                                bookShelfCategories.removeIf(x -> x.getId() == bookShelfCategory.getId());
                            } else {
                                radioButton.setChecked(true);
                                bookShelfCategories.add(bookShelfCategory);
                            }
                            setmSpnShelfnames();
                        }
                    });
                    lin_add_shelf.addView(v);
                }
            }
        } else {
            final View defalutMsg = dialog.findViewById(R.id.tv_defaut_msg);
            defalutMsg.setVisibility(View.VISIBLE);
            lin_add_shelf.setVisibility(View.GONE);
            divider.setVisibility(View.GONE);
            final View sText = dialog.findViewById(R.id.tv_add_shlef);
            sText.setVisibility(View.VISIBLE);
            liBottomLayout.setVisibility(View.GONE);
        }

        // Switches the dialog from the row list to the create-shelf form and changes the header to
        // match.
        dialog.findViewById(R.id.tv_add_shlef).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                lin_add_shelf.setVisibility(View.GONE);
                dialog.findViewById(R.id.divider).setVisibility(View.VISIBLE);
                dialog.findViewById(R.id.li_cancel_and_save).setVisibility(View.VISIBLE);
                dialog.findViewById(R.id.tv_add_shlef).setVisibility(View.GONE);
                dialog.findViewById(R.id.lin_add_shelf).setVisibility(View.VISIBLE);
                dialog.findViewById(R.id.tv_defaut_msg).setVisibility(View.GONE);

                dialog.findViewById(R.id.divider).setVisibility(View.GONE);
                CustomTextView shelfHeader = (CustomTextView) dialog.findViewById(R.id.shelfHeader);
                shelfHeader.setText("Create Shelf");
            }
        });

        dialog.findViewById(R.id.txtSave).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A name passes only if ValidationUtils accepts it and it has at least two
                // characters after trimming, so "A" is rejected and "AB" is accepted.
                if (ValidationUtils.isValidString(edtName, "Shelf name") && edtName.getText().toString().trim().length() > 1) {
                    dialog.dismiss();
                    BookShelfCategory bookShelfCategory = new BookShelfCategory();
                    bookShelfCategory.setName(edtName.getText().toString().trim());
                    if (bookListModel != null) {
                        // The reply comes back as API_REQ_ADDBOOKSHELF in onDataRecive, which only
                        // adds the new shelf to the static list; it is not added to this book's
                        // selection.
                        bookListModel.addBookShelfCategoryAddBook(bookShelfCategory);
                    }
                    dialog.dismiss();
                    dialog.findViewById(R.id.tv_add_shlef).setVisibility(View.VISIBLE);
                    dialog.findViewById(R.id.lin_add_shelf).setVisibility(View.GONE);
                    lin_add_shelf.setVisibility(View.GONE);
                } else {
                    edtName.setError("Shelf name is required.");
                }


            }
        });

        // The close button cancels the dialog, but rows toggled before that stay toggled, since
        // each tap already changed bookShelfCategories.
        dialog.findViewById(R.id.cross_dialog).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.cancel();
            }
        });

        // Cancel leaves the create form and restores the "Change Shelf" row list.
        dialog.findViewById(R.id.txtCancel).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.findViewById(R.id.li_cancel_and_save).setVisibility(View.GONE);
                dialog.findViewById(R.id.lin_add_shelf).setVisibility(View.GONE);
                dialog.findViewById(R.id.tv_add_shlef).setVisibility(View.VISIBLE);
                lin_add_shelf.setVisibility(View.VISIBLE);
                dialog.findViewById(R.id.divider).setVisibility(View.VISIBLE);

                CustomTextView shelfHeader = (CustomTextView) dialog.findViewById(R.id.shelfHeader);
                shelfHeader.setText("Change Shelf");
            }
        });
        dialog.show();
    }

    /**
     * Called once the permissions requested on a cover tap are granted; this opens the picker.
     */
    @Override
    public void onPermissionGranted() {
        openImagePicker();
    }

    @Override
    public void onPermissionError(String permission) {
        // The message is sent to showAlertMessage, which in this class does nothing.
        showAlertMessage(permission + " is missing.Please try again.");
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // mPermissionManager is null until the cover has been tapped, so results that arrive
        // before then go only to the superclass.
        if (mPermissionManager != null)
            mPermissionManager.onRequestPermissionResult(requestCode, permissions, grantResults);
    }

    // Opens the image picker dialog for the book cover
    public void openImagePicker() {
        // The picker is created once and reused on later taps; any failure to open it is logged
        // and not shown to the user.
        try {
            if (mImgPicker == null)
                mImgPicker = new ImagePickerDialog(this, this);

            mImgPicker.openImagePickedFromDialogForImage();
        } catch (Exception e) {
            AppLog.e(TAG, e.getMessage(), e);
        }
    }

    @Override
    public void getCroppedImagesFromPhone(ArrayList<File> listfile, List<Uri> listCropUri) {
    }

    @Override
    public void getBitmapImageFromPhone(File pickFileFromPhone, Uri pickUriFromPhone) {
        try {
            // The flag is set before the file conversion, so a failed preview still leaves the
            // upload flag set.
            editImage = true;
            ImageUtils.displayImage(this, com.isseiaoki.simplecropview.util.Utils.getFileFromUri(this, pickUriFromPhone), imgCover);
            // The picked file and its URI are stored on the App singleton, where other parts of
            // the app can read them.
            App.getInstance().setImgFile(com.isseiaoki.simplecropview.util.Utils.getFileFromUri(this, pickUriFromPhone));
            App.getInstance().setUri(pickUriFromPhone);
        } catch (Exception e) {
            AppLog.e(TAG, e.getMessage(), e);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only RESULT_OK results are forwarded to the picker; cancelled picks are ignored.
        if (resultCode == RESULT_OK) {
            try {
                if (mImgPicker != null) {
                    mImgPicker.onActivityResult(requestCode, resultCode, data);
                }
            } catch (Exception e) {
                AppLog.e(TAG, e.getMessage(), e);
            }
        }
    }

    @Override
    public String getActionTitle() {
        return "";
    }

    @Override
    public void showProgress() {
        // rl_progress is the full-screen progress overlay from the activity layout.
        rl_progress.setVisibility(View.VISIBLE);
    }

    @Override
    public void hideProgress() {
        rl_progress.setVisibility(View.GONE);
    }

    @Override
    public boolean hasDrawer() {
        return false;
    }

    @Override
    public boolean isDisplayHomeAsUpEnabled() {
        return true;
    }

    @Override
    public void showAlertMessage(String message) {
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Registration here pairs with unregister in onPause, so both subscriber methods receive
        // events only while the activity is in the foreground. EventBus throws if the same object
        // is registered twice, so this pairing must stay balanced.
        EventBus.getDefault().register(this);
    }

    @Override
    public void enableDisableView(boolean enabled) {

    }

    @Override
    public void onRetryClickEvent() {

    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Every menu selection first clears the media-store entries for files under the "hsp"
        // folder on external storage, and only then handles the home button.
        String path = Environment.getExternalStorageDirectory().getPath();
        path = path + "/hsp";
        deleteSubFolders(path);

        int id = item.getItemId();
        switch (id) {
            case android.R.id.home:
                if (hasDrawer()) {
                    toggle();
                } else
                    onBackPressed();
                break;
        }
        return false;
    }

    @Override
    protected void onPause() {
        super.onPause();
        EventBus.getDefault().unregister(this);
    }

    @Override
    public <T> void setDataInView(T data) throws ParseException {
        try {
            bookData = new Gson().fromJson(String.valueOf(data), Book.class);
            ImageUtils.displayImageForBook(this, bookData.getImg(), imgCover);
            edt_bookdiscription.setText(bookData.getDescription());
            edt_booktitle.setText(bookData.getTitle());
            edt_bookauthor.setText(bookData.getAuthors());
            // Counts rejected by isIntGreaterZero are shown as an empty field rather than a
            // number.
            edt_bookpage.setText(ValidationUtils.isIntGreaterZero(bookData.getPageCount()) ? "" + bookData.getPageCount() : "");
            edt_bookword.setText(ValidationUtils.isIntGreaterZero(bookData.getWordCount()) ? "" + bookData.getWordCount() : "");
            edt_bookatos.setText(bookData.getLevel());

            if (bookData.getBookShelfCategories() != null && bookData.getBookShelfCategories().size() > 0) {
                // addAll appends to the selection; it starts empty because this runs once, from
                // initView.
                bookShelfCategories.addAll(bookData.getBookShelfCategories());
                setmSpnShelfnames();
            } else if (bookData.getBookShelfCategory() != null) {
                bookShelfId = bookData.getBookShelfCategory().getId();
                if (bookData.getBookShelfCategory().getName() != null)
                    mSpnShelfname.setText(bookData.getBookShelfCategory().getName());


            } else {
                if (bookData.getBookShelfId() != 0) {
                    if (BookShelfFragment.bookShelfCategoryList != null) {
                        // When several static entries share the id, the last one found sets the
                        // label.
                        for (int i = 0; i < BookShelfFragment.bookShelfCategoryList.size(); i++) {
                            if (BookShelfFragment.bookShelfCategoryList.get(i).getId() == bookData.getBookShelfId()) {
                                bookShelfId = BookShelfFragment.bookShelfCategoryList.get(i).getId();
                                mSpnShelfname.setText(BookShelfFragment.bookShelfCategoryList.get(i).getName());
                            }
                        }
                    }
                }
            }

        } catch (Exception e) {
            AppLog.e(TAG, e.getMessage(), e);
        }
    }

    /**
     * Joins the selected shelf names with a comma and a space, so Fiction and Kids become
     * "Fiction, Kids"; an empty selection clears the label.
     */
    void setmSpnShelfnames() {
        String names = "";

        for (BookShelfCategory bookShelfCategory : bookShelfCategories) {
            if (names.isEmpty()) {
                names = bookShelfCategory.getName();
            } else {
                names = names + ", " + bookShelfCategory.getName();
            }
        }
        mSpnShelfname.setText(names);
    }

    @Subscribe
    @Override
    public void getDataFromApi(RestServiceResponse response) {
        // Dispatches on the request code. Both this method and onDataRecive subscribe to
        // RestServiceResponse, so every response reaches both of them.
        switch (response.getRequestCode()) {
            case ApiRequestConstant.API_REQ_UPLOAD_IMAGE: {
                // A successful cover upload ends the screen. The body is converted to JSON only to
                // check that it parses.
                if (response.getResponseCode() == HttpURLConnection.HTTP_OK) {
                    hideProgress();
                    JSONObject response_data = new JSONObject();
                    try {
                        JSONObject eachHomeLesson = new JSONObject(new Gson().toJson(response.getBody()));
                        finish();
                    } catch (Exception e) {
                        AppLog.e(TAG, e.getMessage(), e);
                    }

                } else {
                    hideProgress();
                    showAlertMessage(response.getResponseCodeMessage());
                }

                break;
            }

            case ApiRequestConstant.API_REQ_ADD_BOOK: {

                if (response.getResponseCode() == HttpURLConnection.HTTP_OK) {
                    hideProgress();
                    ServerResponse body = ((ServerResponse) response.getBody());

                    JSONObject response_data = new JSONObject();
                    int bookId = 0;
                    try {
                        // The response body is turned back into JSON through Gson so that data.id
                        // can be read. bookId stays 0 when this fails.
                        JSONObject eachHomeLesson = new JSONObject(new Gson().toJson(response.getBody())).getJSONObject("data");
                        bookId = eachHomeLesson.getInt("id");

                        // The toast reports where the book went, depending on whether the returned
                        // data holds a bookShelfCategory key.
                        if(!eachHomeLesson.has("bookShelfCategory")){
                            App.getInstance().ShowCustomToast(this, "Book added in All Books collection");
                        } else {
                            App.getInstance().ShowCustomToast(this, "Book added in selected shelf (s)");
                        }
                    } catch (Exception e) {
                        AppLog.e(TAG, e.getMessage(), e);
                    }
                    // With a new cover, the activity stays open until the upload reply finishes
                    // it. Without one, it finishes now.
                    if (editImage) {
                        editImage = false;
                        bookListModel.imgUploadApiCall(bookId);
                    } else {
                        finish();
                    }
                } else {
                    hideProgress();
                    showAlertMessage(response.getResponseCodeMessage());
                }
                break;
            }

            case ApiRequestConstant.API_REQ_EDIT_BOOK: {
                if (response.getResponseCode() == HttpURLConnection.HTTP_OK) {
                    hideProgress();
                    // The success toast is shown before the id is parsed, so it appears even when
                    // parsing fails.
                    Toast.makeText(this, "Book updated successfully.",Toast.LENGTH_LONG).show();
                    JSONObject response_data = new JSONObject();
                    int bookId = 0;
                    try {
                        JSONObject eachHomeLesson = new JSONObject(new Gson().toJson(response.getBody()));
                        bookId = eachHomeLesson.getJSONObject("data").getInt("id");
                    } catch (Exception e) {
                        AppLog.e(TAG, e.getMessage(), e);
                    }
                    // Follows the same upload-then-finish order as the add case above.
                    if (editImage) {
                        editImage = false;
                        bookListModel.imgUploadApiCall(bookId);
                    } else {
                        finish();
                    }
                } else {
                    hideProgress();
                    showAlertMessage(response.getResponseCodeMessage());
                }
                break;
            }
        }
    }

    @Override
    public void onClick(View v) {

        switch (v.getId()) {
            case R.id.imgCover:
                // Tapping the cover builds a permission request for storage and camera; on a
                // grant, onPermissionGranted opens the picker.
                mPermissionManager = new PermissionUtils(this, new String[]{
                        Manifest.permission.READ_EXTERNAL_STORAGE,
                        Manifest.permission.WRITE_EXTERNAL_STORAGE,
                        Manifest.permission.CAMERA
                }, this);
                break;

            case R.id.tv_addbook:
                App.hideKeyboard(this);
                // getBookData returns null after showing a field error or toast, and in that case
                // nothing is sent.
                Book bookData = getBookData();
                if (bookData != null) {
                    // The single-shelf id is always attached, alongside the category list that
                    // getBookData has already set.
                    bookData.setBookShelfId(bookShelfId);
                    // The submit routing matches the title logic in initView: an add, or a search
                    // result, is sent as an add; any other case is sent as an edit.
                    if (is_AddBook) {
                        bookListModel.callAddBookAPI(bookData);
                    } else {
                        if (isFromSearch) {
                            bookListModel.callAddBookAPI(bookData);
                        } else {
                            bookListModel.callEditBookAPI(bookData);
                        }
                    }
                }
                break;
        }
    }

    /**
     * In add mode this returns a new Book; otherwise it changes the parsed bookData in place.
     * Title is checked first, then author, and the first empty one gets an error and a null
     * return.
     */
    private Book getBookData() {
        Book book = null;
        if (is_AddBook) {
            book = new Book();
            // The live selection list is handed over as-is, not as a copy.
            book.setBookShelfCategories(bookShelfCategories);
        } else {
            book = this.bookData;
            book.setBookShelfCategories(bookShelfCategories);
        }
        try {
            if (ValidationUtils.isValidString(edt_booktitle.getText().toString().trim())) {
                if (ValidationUtils.isValidString(edt_bookauthor.getText().toString().trim())) {
                    // Validation uses the trimmed text, but the stored title and author are not
                    // trimmed, so surrounding spaces are kept.
                    book.setTitle(edt_booktitle.getText().toString());
                    book.setAuthors(edt_bookauthor.getText().toString());


                    book.setDescription(edt_bookdiscription.getText().toString());
                    book.setLevel(edt_bookatos.getText().toString());
                    // Empty page and word fields become "0". Non-numeric text such as "12a" throws
                    // NumberFormatException, which the catch below turns into a toast and a null
                    // return.
                    book.setPageCount(Integer.parseInt(ValidationUtils.isValidString(edt_bookpage.getText().toString()) ? edt_bookpage.getText().toString() : "0"));
                    book.setWordCount(Integer.parseInt(ValidationUtils.isValidString(edt_bookword.getText().toString()) ? edt_bookword.getText().toString() : "0"));

                    return book;
                } else {
                    edt_bookauthor.setError(ResourceUtils.getString(getApplicationContext(), R.string.is_required));
                    return null;

                }
            } else {
                edt_booktitle.setError(ResourceUtils.getString(getApplicationContext(), R.string.is_required));
                return null;
            }
        } catch (Exception e) {
            AppLog.e(TAG, e.getMessage(), e);
            App.getInstance().ShowCustomToast(this, "Please enter a valid page and word count.");
        }
        return null;
    }

    /**
     * Walks the folder recursively and deletes, for each entry, the MediaStore image rows whose
     * DATA column equals its path. The files on disk are not removed by this method.
     */
    private void deleteSubFolders(String path) {
        File dir = new File(path);
        File[] files = dir.listFiles();

        // listFiles returns null when the path does not exist or is not a directory, and that ends
        // the walk.
        if (files == null) {
            return;
        }

        for (File file : files) {
            if (file.isDirectory()) {
                // Subfolders are handled depth-first, before the folder's own media-store row is
                // deleted.
                deleteSubFolders(file.toString());
            }
            Uri imageuri = Uri.parse(file.toString());
            String imagepath = file.toString();
            getContentResolver().delete(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, MediaStore.Images.Media.DATA + "=?", new String[]{imagepath});


        }
    }

    @Subscribe
    public void onDataRecive(RestServiceResponse response) {
        try {
            AppLog.d(TAG, "onDataRecive: ");
            if (response.getResponseCode() != HttpURLConnection.HTTP_OK) {
                hideProgress();
            }
            if (response != null && response.getRequestCode() == ApiRequestConstant.API_REQ_ADDBOOKSHELF) {
                if (response.getResponseCode() == HttpURLConnection.HTTP_OK) {
                    App.getInstance().ShowCustomToast(this, "Shelf added Successfully");
                    ServerResponse s = (ServerResponse) response.getBody();
                    BookShelfCategory bookShelfCategory = (BookShelfCategory) s.getData();
                    // A new shelf is appended to the shared static list, so the next time the
                    // shelf dialog opens it shows a row for it.
                    BookShelfFragment.bookShelfCategoryList.add(bookShelfCategory);
                }
                hideProgress();
            }
        } catch (Exception e) {
            hideProgress();
            AppLog.e(TAG, e.getMessage(), e);
        }
    }
}
