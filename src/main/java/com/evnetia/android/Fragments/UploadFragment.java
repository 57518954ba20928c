/*
 * Runs a remote file manager: it lists the folders and files of one server folder in a swipe-menu
 * list, and lets the user open folders and go back, share links, rename, delete, toggle a file's
 * public flag, create folders and upload a local file. Navigation is kept in folders_index_id with
 * current_index pointing at the folder on screen. Every successful action calls getUploads with
 * that folder id, which rebuilds uploads and rebinds the list through updateView. An upload takes
 * two requests: uploadFile posts the bytes with a random sid, and only after it succeeds does
 * compileFile send the same sid, the file name and the current folder id. Each request carries the
 * stored token as an "xfss=<token>" string.
 */
package com.evnetia.android.Fragments;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.support.annotation.NonNull;
import android.support.design.widget.FloatingActionButton;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.Toast;

import at.grabner.circleprogress.CircleProgressView;

import com.baoyz.swipemenulistview.SwipeMenu;
import com.baoyz.swipemenulistview.SwipeMenuCreator;
import com.baoyz.swipemenulistview.SwipeMenuItem;
import com.baoyz.swipemenulistview.SwipeMenuListView;
import com.muddzdev.styleabletoastlibrary.StyleableToast;
import com.evnetia.android.Adapters.UploadAdapter;
import com.evnetia.android.Apis.ApiConnect;
import com.evnetia.android.Helpers.FileUtils;
import com.evnetia.android.Helpers.ProgressRequestBody;
import com.evnetia.android.Helpers.SweetAlert.SweetAlertDialog;
import com.evnetia.android.MainActivity;
import com.evnetia.android.Models.SimpleResponse;
import com.evnetia.android.Models.Uploads.Folder;
import com.evnetia.android.Models.Uploads.Uploads;
import com.evnetia.android.Models.Uploads.UploadsResponse;
import com.evnetia.android.R;

import java.io.File;
import java.security.MessageDigest;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.concurrent.TimeUnit;

import javax.net.ssl.HostnameVerifier;
import javax.net.ssl.SSLSession;

import okhttp3.MultipartBody;
import okhttp3.OkHttpClient;
import okhttp3.internal.tls.OkHostnameVerifier;
import okhttp3.logging.HttpLoggingInterceptor;

import org.apache.commons.io.FilenameUtils;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;
import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;

/**
 * Implements ProgressRequestBody.UploadCallbacks so that the request body streaming the picked
 * file can report progress, errors and completion back to the progress ring.
 */
public class UploadFragment extends Fragment implements ProgressRequestBody.UploadCallbacks {
    private static final String ARG_PARAM1 = "uploads";
    private static final String TAG = "json";
    /**
     * Preferences key for the stored token. An empty value makes onCreateView return the bare
     * layout with no listeners or list wired up.
     */
    private static final String XFSS = "xfss";
    /**
     * Request code for the file chooser; onActivityResult only acts on results carrying this code.
     */
    private static final int REQUEST_CHOOSER = 1221;
    /**
     * Request code for the storage permission prompt, matched in onRequestPermissionsResult.
     */
    private static final int REQUEST_READ_EXTERNAL_STORAGE = 10;
    private String token;
    /**
     * Random id created per upload in uploadFile and sent again by compileFile, which ties the two
     * requests to the same upload.
     */
    private String current_sid;
    /**
     * Captured before the upload because the multipart part always sends the fixed name "file_0";
     * the real name reaches the server only in compileFile.
     */
    private String current_file_name;
    private SharedPreferences sharedPreferences;
    private CircleProgressView circleProgressView;
    private FloatingActionButton fab_button;
    private SwipeMenuListView uploads_listView;
    private ArrayList<Uploads> uploads;
    /**
     * Local file chosen in onActivityResult and read by uploadFile; it is replaced on each pick.
     */
    private File queue_file;
    private Context context;
    /**
     * Folder ids from the root down, with "0" for the root at index 0. Going back only moves
     * current_index, so later slots can be stale until the next descent overwrites them. Example:
     * root, A, B, then back twice gives ["0","A","B"] at index 0; opening C makes it ["0","C","B"]
     * at index 1.
     */
    private List<String> folders_index_id = new ArrayList<>();
    /**
     * Index into folders_index_id of the folder being shown; every refresh and folder creation
     * reads the id at this slot.
     */
    private int current_index = 0;
    /**
     * Client for the main API, built in onCreate against BASE_URL. Uploads use their own clients
     * built against upload_server.
     */
    ApiConnect apiConnect;
    Retrofit retrofit;
    private ImageView folder_image;


    public UploadFragment() {
        // Required empty public constructor
    }

    /**
     * Hands a ready listing to the fragment through its arguments; when the list is non-null,
     * onCreateView shows it without fetching the root first.
     */
    public static UploadFragment newInstance(ArrayList<Uploads> uploads) {
        UploadFragment fragment = new UploadFragment();
        Bundle args = new Bundle();
        args.putParcelableArrayList(ARG_PARAM1, uploads);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Stores the current listing under the same key that newInstance uses for the arguments.
        outState.putParcelableArrayList(ARG_PARAM1, uploads);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Kept as a field because the network callbacks use it for toasts and strings after they
        // return.
        context = getActivity();
        if (getArguments() != null) {
            uploads = getArguments().getParcelableArrayList(ARG_PARAM1);
        }
        HttpLoggingInterceptor interceptor = new HttpLoggingInterceptor();
        // Logs full request and response bodies for every call made through apiConnect.
        interceptor.setLevel(HttpLoggingInterceptor.Level.BODY);

        OkHttpClient okHttpClient = new OkHttpClient.Builder().addInterceptor(interceptor).build();

        retrofit = new Retrofit.Builder()
                .baseUrl(getString(R.string.BASE_URL))
                .addConverterFactory(GsonConverterFactory.create())
                .client(okHttpClient)
                .build();
        apiConnect = retrofit.create(ApiConnect.class);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View root = inflater.inflate(R.layout.fragment_upload, container, false);
        context = getActivity();
        sharedPreferences = PreferenceManager.getDefaultSharedPreferences(getActivity());
        // Without a stored token, fab_button, circleProgressView and uploads_listView stay null
        // and no request is made.
        if (!sharedPreferences.getString(XFSS, "").equalsIgnoreCase("")) {
            token = sharedPreferences.getString(XFSS, "");
            // From Android 6.0 storage access is granted at runtime, so the view is only wired
            // once the permission is held.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                if (getActivity().checkSelfPermission(Manifest.permission.READ_EXTERNAL_STORAGE) !=
                        PackageManager.PERMISSION_GRANTED) {
                    shouldShowRequestPermissionRationale(Manifest.permission.READ_EXTERNAL_STORAGE);
                    // The answer arrives in onRequestPermissionsResult, which rebuilds the view so
                    // this method runs again with the permission in place.
                    requestPermissions(new String[]{Manifest.permission.READ_EXTERNAL_STORAGE},
                            REQUEST_READ_EXTERNAL_STORAGE);
                } else {
                    // Seeds the root id so that current_index 0 resolves to "0" for the first
                    // fetch and for folder creation.
                    folders_index_id.add("0");
                    fab_button = root.findViewById(R.id.fab);
                    fab_button.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            Intent target = FileUtils.createGetContentIntent();
                            Intent intent = Intent.createChooser(
                                    target, "Select a file");
                            // The chosen item comes back in onActivityResult under
                            // REQUEST_CHOOSER.
                            startActivityForResult(intent, REQUEST_CHOOSER);
                        }
                    });
                    circleProgressView = root.findViewById(R.id.circleProgressView);
                    folder_image = root.findViewById(R.id.folder_image);
                    folder_image.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            // Creates the new folder inside whichever folder is on screen at tap
                            // time.
                            createDialog(folders_index_id.get(current_index));
                        }
                    });
                    uploads_listView = root.findViewById(R.id.uploads_listView);
                    // A listing from the arguments is shown as is; otherwise the root is fetched
                    // and shown when the response arrives.
                    if (uploads != null) {
                        updateView();
                    } else {
                        getUploads(folders_index_id.get(current_index));
                    }
                }
            } else {
                // Below Android 6.0 the permission is granted at install, so this branch repeats
                // the same wiring as the granted branch above; both must be kept in step.
                folders_index_id.add("0");
                fab_button = root.findViewById(R.id.fab);
                fab_button.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Intent target = FileUtils.createGetContentIntent();
                        Intent intent = Intent.createChooser(
                                target, "Select a file");
                        startActivityForResult(intent, REQUEST_CHOOSER);
                    }
                });
                circleProgressView = root.findViewById(R.id.circleProgressView);
                folder_image = root.findViewById(R.id.folder_image);
                folder_image.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        createDialog(folders_index_id.get(current_index));
                    }
                });
                uploads_listView = root.findViewById(R.id.uploads_listView);
                if (uploads != null) {
                    updateView();
                } else {
                    getUploads(folders_index_id.get(current_index));
                }
            }

        }
        return root;
    }

    /**
     * Rebinds the list to the current uploads after every fetch. The listeners read the uploads
     * field when a click happens, so they always act on the newest listing. A new adapter replaces
     * the old one on each call.
     */
    private void updateView() {
        uploads_listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // A position past the list size triggers a reload of the current folder instead of
                // indexing into uploads.
                if (position > uploads.size()) {
                    getUploads(folders_index_id.get(current_index));
                } else {
                    Log.v("list view ", "list view position is " + position + ", back ? : " + uploads.get(position).isBack());
                    // Opening a folder moves one level deeper: the id is appended when the path is
                    // only as long as current_index, otherwise it overwrites the stale slot.
                    // Example: path ["0"] at index 0 becomes index 1, and since 0 < 1 the id is
                    // added.
                    if (uploads.get(position).isFolder() && !uploads.get(position).isBack()) {
                        current_index++;
                        if ((folders_index_id.size() - 1) < current_index) {
                            folders_index_id.add(uploads.get(position).getId());
                        } else {
                            folders_index_id.set(current_index, uploads.get(position).getId());
                        }
                        getUploads(folders_index_id.get(current_index));
                    } else if (uploads.get(position).isFolder() && uploads.get(position).isBack()) {
                        current_index--;
                        getUploads(folders_index_id.get(current_index));
                    }
                }
            }
        });
        SwipeMenuCreator swipeMenuCreator = new SwipeMenuCreator() {
            @Override
            public void create(SwipeMenu menu) {
                // View types come from the adapter. Type 0 gets the folder menu, type 1 gets no
                // items, type 2 gets the file menu with the visible icon, and any other type gets
                // the file menu with the hidden icon.
                if (menu.getViewType() == 0) {
                    createFolderMenu(menu);
                } else if (menu.getViewType() == 1) {

                } else {
                    if (menu.getViewType() == 2) {
                        createFileMenu(menu, true);
                    } else {
                        createFileMenu(menu, false);
                    }
                }


            }
        };
        uploads_listView.setOnMenuItemClickListener(new SwipeMenuListView.OnMenuItemClickListener() {
            @Override
            public boolean onMenuItemClick(int position, SwipeMenu menu, int index) {
                // The index is the order in which items were added in createFolderMenu or
                // createFileMenu: share, rename, new folder or public toggle, then delete.
                // Reordering those methods changes what each swipe button does.
                if (menu.getViewType() == 0) {
                    // Folder
                    switch (index) {
                        case 0:
                            shareLink(uploads.get(position).getName(), uploads.get(position).getLink());
                            break;
                        case 1:
                            renameDialog(true, uploads.get(position).getId(), uploads.get(position).getName());
                            break;
                        case 2:
                            // Creates the new folder inside the swiped folder, not inside the
                            // folder on screen.
                            createDialog(uploads.get(position).getId());
                            break;
                        case 3:
                            deleteDialog(true, uploads.get(position).getId());
                            break;
                    }
                } else if (menu.getViewType() == 1) {

                } else {
                    // File
                    switch (index) {
                        case 0:
                            shareLink(uploads.get(position).getName(), uploads.get(position).getLink());
                            break;
                        case 1:
                            renameDialog(false, uploads.get(position).getId(), uploads.get(position).getName());
                            break;
                        case 2:
                            // Sends the negation of the row's current flag, so each tap toggles
                            // the file's public state.
                            changePublic(uploads.get(position).getId(), !uploads.get(position).isPublic());
                            break;
                        case 3:
                            deleteDialog(false, uploads.get(position).getId());
                            break;
                    }
                }

                // Returning false lets SwipeMenuListView close the open menu after the click.
                return false;
            }
        });

        // set creator
        uploads_listView.setMenuCreator(swipeMenuCreator);

        uploads_listView.setSmoothScrollbarEnabled(true);

        // The adapter receives the same list instance that the listeners above index into.
        UploadAdapter uploadAdapter = new UploadAdapter(context, uploads);
        uploadAdapter.notifyDataSetChanged();
        uploads_listView.setAdapter(uploadAdapter);
    }

    /**
     * Adds four items in a fixed order that onMenuItemClick relies on for folders: share, rename,
     * new folder, delete.
     */
    private void createFolderMenu(SwipeMenu menu) {
        // create "share" item
        SwipeMenuItem shareItem = new SwipeMenuItem(
                getActivity());
        shareItem.setBackground(R.color.colorPrimaryDark);
        shareItem.setWidth(150);
        shareItem.setIcon(R.drawable.ic_share);
        menu.addMenuItem(shareItem);
        SwipeMenuItem renameItem = new SwipeMenuItem(
                getActivity());
        renameItem.setBackground(R.color.colorPrimaryDark);
        renameItem.setWidth(150);
        renameItem.setIcon(R.drawable.ic_mode_edit);
        menu.addMenuItem(renameItem);
        SwipeMenuItem addFolderItem = new SwipeMenuItem(
                getActivity());
        addFolderItem.setBackground(R.color.colorPrimaryDark);
        addFolderItem.setWidth(150);
        addFolderItem.setIcon(R.drawable.ic_create_new_folder);
        menu.addMenuItem(addFolderItem);
        SwipeMenuItem deleteItem = new SwipeMenuItem(
                getActivity());
        deleteItem.setBackground(R.color.colorAccent);
        deleteItem.setWidth(150);
        deleteItem.setIcon(R.drawable.ic_delete_forever);
        menu.addMenuItem(deleteItem);
    }

    /**
     * Adds the same four slots as the folder menu, with the public toggle in place of new folder;
     * is_public only chooses which icon the toggle shows.
     */
    private void createFileMenu(SwipeMenu menu, boolean is_public) {
        SwipeMenuItem shareItem = new SwipeMenuItem(
                getActivity());
        shareItem.setBackground(R.color.colorPrimaryDark);
        shareItem.setWidth(150);
        shareItem.setIcon(R.drawable.ic_share);
        menu.addMenuItem(shareItem);
        SwipeMenuItem renameItem = new SwipeMenuItem(
                getActivity());
        renameItem.setBackground(R.color.colorPrimaryDark);
        renameItem.setWidth(150);
        renameItem.setIcon(R.drawable.ic_mode_edit);
        menu.addMenuItem(renameItem);
        SwipeMenuItem publicItem = new SwipeMenuItem(
                getActivity());
        publicItem.setBackground(R.color.colorPrimaryDark);
        publicItem.setWidth(150);
        if (is_public) {
            publicItem.setIcon(R.drawable.ic_visibile);
        } else {
            publicItem.setIcon(R.drawable.ic_invisibile);
        }
        menu.addMenuItem(publicItem);
        SwipeMenuItem deleteItem = new SwipeMenuItem(
                getActivity());
        deleteItem.setBackground(R.color.colorAccent);
        deleteItem.setWidth(150);
        deleteItem.setIcon(R.drawable.ic_delete_forever);
        menu.addMenuItem(deleteItem);
    }

    /**
     * Shows a short spinning toast with the loading text.
     */
    private void showLoading() {
        StyleableToast styleableToast = new StyleableToast.Builder(getActivity())
                .text(getResources().getString(R.string.loading))
                .spinIcon()
                .icon(R.drawable.ic_autorenew)
                .textColor(Color.WHITE)
                .backgroundColor(getResources().getColor(R.color.colorPrimaryDark))
                .duration(Toast.LENGTH_SHORT)
                .build();
        styleableToast.show();
    }

    @Override
    public void onProgressUpdate(int percentage) {
        // Receives the percentage of the file body written so far, as reported by
        // ProgressRequestBody.
        circleProgressView.setValueAnimated(percentage);
    }

    @Override
    public void onError() {
        // A failure while streaming the body returns the screen to its idle state with the add
        // button visible.
        newUpload();
    }

    @Override
    public void onFinish() {
        // Fires when the body has been fully written; the server's answer is still handled
        // separately in uploadFile's callback.
        circleProgressView.setValueAnimated(100);
    }

    private void uploadFile() {
        // Hiding the add button while the ring is shown prevents a second pick until newUpload
        // restores it.
        circleProgressView.setVisibility(View.VISIBLE);
        fab_button.setVisibility(View.GONE);
        String sess = "xfss=" + token;
        Random random = new Random();
        double rand_div = random.nextDouble();
        // The sid is the MD5 hex of the random double's decimal text, for example md5("0.5") for a
        // draw of 0.5. compileFile sends it again to refer to this upload.
        current_sid = md5(Double.valueOf(rand_div).toString());
        current_file_name = queue_file.getName();
        ProgressRequestBody progressRequestBody = new ProgressRequestBody(queue_file, this);
        // The form field "file" always uses the name "file_0"; the real name is sent later as
        // fname in compileFile.
        MultipartBody.Part filePart = MultipartBody.Part.createFormData("file", "file_0", progressRequestBody);
        HttpLoggingInterceptor interceptor = new HttpLoggingInterceptor();
        interceptor.setLevel(HttpLoggingInterceptor.Level.BODY);


        // A separate client with a 60 second connect timeout; its hostname check delegates to
        // OkHttp's standard verifier.
        OkHttpClient client = new OkHttpClient.Builder()
                .connectTimeout(60, TimeUnit.SECONDS)
                .addInterceptor(interceptor)
                .hostnameVerifier(new HostnameVerifier() {
                    @Override
                    public boolean verify(String hostname, SSLSession session) {
                        return OkHostnameVerifier.INSTANCE.verify(hostname, session);
                    }
                }).build();
        // These locals shadow the fields, so this request goes to upload_server rather than
        // BASE_URL.
        Retrofit retrofit = new Retrofit.Builder()
                .baseUrl(context.getString(R.string.upload_server))
                .addConverterFactory(GsonConverterFactory.create())
                .client(client)
                .build();
        ApiConnect apiConnect = retrofit.create(ApiConnect.class);
        MultipartBody.Part sid = MultipartBody.Part.createFormData("sid", current_sid);
        MultipartBody.Part mobile = MultipartBody.Part.createFormData("mobile", "1");
        Call<SimpleResponse> call = apiConnect.uploadFile(sess, sid, filePart, mobile);
        call.enqueue(new Callback<SimpleResponse>() {
            @Override
            public void onResponse(Call<SimpleResponse> call, Response<SimpleResponse> response) {
                // Only a 2xx response whose body reports success moves on to compileFile; every
                // other outcome resets the upload UI.
                if (response.isSuccessful()) {
                    if (response.body().getSuccess()) {
                        circleProgressView.setValue(100);
                        compileFile();
                        return;
                    }
                }
                newUpload();
            }

            @Override
            public void onFailure(Call<SimpleResponse> call, Throwable t) {
                newUpload();
            }
        });
    }

    /**
     * Second step of an upload. It sends the sid, token and original file name as fields, plus the
     * id of the folder on screen when this runs. If the user changes folder during the upload, the
     * file goes into the folder they are viewing when this step runs.
     */
    private void compileFile() {
        Log.v("lool", "current folder index is " + current_index + " value is : " + folders_index_id.get(current_index));
        HttpLoggingInterceptor interceptor = new HttpLoggingInterceptor();
        interceptor.setLevel(HttpLoggingInterceptor.Level.BODY);
        OkHttpClient client = new OkHttpClient.Builder()
                .addInterceptor(interceptor)
                .hostnameVerifier(new HostnameVerifier() {
                    @Override
                    public boolean verify(String hostname, SSLSession session) {
                        return OkHostnameVerifier.INSTANCE.verify(hostname, session);
                    }
                })
                .connectTimeout(60, TimeUnit.SECONDS)
                .build();
        Retrofit retrofit = new Retrofit.Builder()
                .baseUrl(context.getString(R.string.upload_server))
                .addConverterFactory(GsonConverterFactory.create())
                .client(client)
                .build();
        ApiConnect apiConnect = retrofit.create(ApiConnect.class);
        Map<String, String> fields = new HashMap<>();
        fields.put("sid", current_sid);
        fields.put("session_id", token);
        fields.put("fname", current_file_name);
        Call<SimpleResponse> call = apiConnect.compileFile("xfss=" + token, "api_compile", fields, folders_index_id.get(current_index));
        call.enqueue(new Callback<SimpleResponse>() {
            @Override
            public void onResponse(Call<SimpleResponse> call, Response<SimpleResponse> response) {
                if (response.isSuccessful() && response.body().getSuccess()) {
                    StyleableToast.makeText(context, context.getString(R.string.file_uploaded), Toast.LENGTH_SHORT, R.style.DoneToast).show();
                    // Refreshes the current folder so the new file appears in the list.
                    getUploads(folders_index_id.get(current_index));
                } else {
                    StyleableToast.makeText(context, context.getString(R.string.upload_filed), Toast.LENGTH_SHORT, R.style.ErrorToast).show();
                }
                // Runs on both success and failure so the add button always comes back.
                newUpload();
            }

            @Override
            public void onFailure(Call<SimpleResponse> call, Throwable t) {
                newUpload();
            }
        });
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // A cancelled chooser or any other request code is ignored.
        if (requestCode == REQUEST_CHOOSER && resultCode == Activity.RESULT_OK) {

            final Uri uri = data.getData();

            // FileUtils turns the content Uri into a filesystem path; a null or non-local path is
            // dropped without any message.
            String path = FileUtils.getPath(context, uri);
            Log.v(TAG, "file path : " + path);
            if (path != null && FileUtils.isLocal(path)) {
                queue_file = new File(path);
                uploadFile();
            }

        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions,
                                           @NonNull int[] grantResults) {
        // Only the storage request is handled; a denial or an empty result leaves the view
        // unwired.
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        switch (requestCode) {
            case REQUEST_READ_EXTERNAL_STORAGE: {
                // If request is cancelled, the result arrays are empty.
                if (grantResults.length > 0
                        && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    // the view is made again, now with the access it needs
                    getFragmentManager().beginTransaction().detach(this).attach(this).commit();
                }
            }

        }
    }

    /**
     * Returns the lowercase hex MD5 of the string's bytes in the platform default charset, or an
     * empty string if hashing throws. b & 0xff maps signed bytes into 0..255, so a byte of -1
     * becomes 255 and is written as "ff", while 10 becomes just "a". The result can therefore be
     * shorter than 32 characters.
     */
    public static String md5(String in) {
        MessageDigest digest;
        try {
            digest = MessageDigest.getInstance("MD5");
            digest.update(in.getBytes());
            byte[] a = digest.digest();
            StringBuffer sb = new StringBuffer();
            // Bytes are appended without zero padding
            for (byte b : a) {
                sb.append(Integer.toHexString(b & 0xff));
            }
            return sb.toString();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return "";
    }

    /**
     * Returns the progress ring to 0 and hides it, then shows the add button again; every end of
     * an upload comes through here.
     */
    private void newUpload() {
        circleProgressView.setValue(0);
        circleProgressView.setVisibility(View.GONE);
        fab_button.setVisibility(View.VISIBLE);
    }

    /**
     * id is the parent folder for the new folder. Confirming sends the request and closes the
     * dialog at once, without waiting for the server; the result appears as a toast.
     */
    private void createDialog(final String id) {
        new SweetAlertDialog(getActivity(), SweetAlertDialog.NORMAL_TYPE)
                .setTitleText(getString(R.string.new_folder))
                .setConfirmText(getString(R.string.create))
                .setCancelText(getResources().getString(R.string.dialog_cancel))
                .showEditText(true)
                .setEditText(getString(R.string.folder_name))
                .setConfirmClickListener(new SweetAlertDialog.OnSweetClickListener() {
                    @Override
                    public void onClick(SweetAlertDialog sDialog) {
                        createFolder(id, sDialog.getEditTextText());
                        sDialog.dismissWithAnimation();
                    }
                }).showCancelButton(true).setCancelClickListener(new SweetAlertDialog.OnSweetClickListener() {
            @Override
            public void onClick(SweetAlertDialog sweetAlertDialog) {
                sweetAlertDialog.cancel();
            }
        }).show();
    }

    /**
     * is_folder chooses between the folder and file delete calls; nothing is sent unless the user
     * confirms.
     */
    private void deleteDialog(final boolean is_folder, final String id) {
        new SweetAlertDialog(getActivity(), SweetAlertDialog.WARNING_TYPE)
                .setTitleText(getString(R.string.are_you_sure))
                .setContentText(getString(R.string.wont_able_to_restore))
                .setConfirmText(getString(R.string.yes_delete))
                .setCancelText(getString(R.string.dialog_cancel))
                .showCancelButton(true)
                .setConfirmClickListener(new SweetAlertDialog.OnSweetClickListener() {
                    @Override
                    public void onClick(SweetAlertDialog sweetAlertDialog) {
                        deleteItem(is_folder, id);
                        sweetAlertDialog.dismissWithAnimation();
                    }
                }).setCancelClickListener(new SweetAlertDialog.OnSweetClickListener() {
            @Override
            public void onClick(SweetAlertDialog sweetAlertDialog) {
                sweetAlertDialog.cancel();
            }
        }).show();
    }
    /**
     * For files, only the base name is edited and the old extension is added back on confirm.
     * Example: "photo.jpg" shows "photo"; typing "trip" sends "trip.jpg". A name with no
     * extension, such as "README", is sent exactly as typed. Folder names are edited and sent
     * whole.
     */
    private void renameDialog(final boolean is_folder, final String id, final String name) {
        String name_temp = name;
        if(!is_folder)
        name_temp = FilenameUtils.getBaseName(name);
        new SweetAlertDialog(getActivity(), SweetAlertDialog.NORMAL_TYPE)
                .setTitleText(getString(R.string.rename))
                .setConfirmText(getString(R.string.rename))
                .setCancelText(getString(R.string.dialog_cancel))
                .showEditText(true)
                .setEditText(name_temp)
                .setConfirmClickListener(new SweetAlertDialog.OnSweetClickListener() {
                    @Override
                    public void onClick(SweetAlertDialog sDialog) {
                        Log.v(TAG, "to : " + sDialog.getEditTextText());
                        if (is_folder) {
                            renameItem(true, id, sDialog.getEditTextText());
                        } else if (FilenameUtils.getExtension(name).isEmpty()) {
                            renameItem(false, id, sDialog.getEditTextText());
                        } else {
                            renameItem(false, id, sDialog.getEditTextText() + "." + FilenameUtils.getExtension(name));
                        }
                        sDialog.dismissWithAnimation();
                    }
                }).showCancelButton(true).setCancelClickListener(new SweetAlertDialog.OnSweetClickListener() {
            @Override
            public void onClick(SweetAlertDialog sweetAlertDialog) {
                sweetAlertDialog.cancel();
            }
        }).show();
    }
    /**
     * Shows the server's message on any 2xx reply and reloads the folder on screen on success. A
     * non-2xx reply shows nothing, and a transport failure shows the connection error.
     */
    private void createFolder(String parent_id, final String fold_name) {
        Call<SimpleResponse> call = apiConnect.createFolder("api_create_folder", "xfss=" + token, parent_id, fold_name);
        call.enqueue(new Callback<SimpleResponse>() {
            @Override
            public void onResponse(Call<SimpleResponse> call, Response<SimpleResponse> response) {
                if (response.isSuccessful()) {
                    if (response.body().getSuccess()) {
                        StyleableToast.makeText(context, response.body().getMessage(), Toast.LENGTH_SHORT, R.style.DoneToast).show();
                        getUploads(folders_index_id.get(current_index));
                    } else {
                        StyleableToast.makeText(context, response.body().getMessage(), Toast.LENGTH_SHORT, R.style.ErrorToast).show();
                    }
                }
            }

            @Override
            public void onFailure(Call<SimpleResponse> call, Throwable t) {
                StyleableToast.makeText(context, context.getString(R.string.check_connection), Toast.LENGTH_LONG, R.style.ErrorToast).show();
            }
        });
    }
    /**
     * Follows the same reply handling as createFolder; is_folder only chooses which endpoint
     * receives the id and new name.
     */
    private void renameItem(boolean is_folder, String id, String name){
        Call<SimpleResponse> call;
        if(is_folder)
            call = apiConnect.renameFolder("api_rename_folder","xfss=" + token, id, name);
        else
            call = apiConnect.renameFile("api_rename_file","xfss=" + token, id, name);

        call.enqueue(new Callback<SimpleResponse>() {
            @Override
            public void onResponse(Call<SimpleResponse> call, Response<SimpleResponse> response) {
                if(response.isSuccessful()){
                    if (response.body().getSuccess()) {
                        StyleableToast.makeText(context, response.body().getMessage(), Toast.LENGTH_SHORT, R.style.DoneToast).show();
                        getUploads(folders_index_id.get(current_index));
                    } else {
                        StyleableToast.makeText(context, response.body().getMessage(), Toast.LENGTH_SHORT, R.style.ErrorToast).show();
                    }
                }
            }

            @Override
            public void onFailure(Call<SimpleResponse> call, Throwable t) {
                StyleableToast.makeText(context, context.getString(R.string.check_connection), Toast.LENGTH_LONG, R.style.ErrorToast).show();
            }
        });
    }
    /**
     * Follows the same reply handling as createFolder; the current folder is reloaded after a
     * successful delete.
     */
    private void deleteItem(boolean is_folder, String id){
        Call<SimpleResponse> call;

        if(is_folder)
             call = apiConnect.deleteFolder("api_delete_folder", "xfss=" + token, id);
        else
             call = apiConnect.deleteFile("api_delete_file", "xfss=" + token, id);

        call.enqueue(new Callback<SimpleResponse>() {
            @Override
            public void onResponse(Call<SimpleResponse> call, Response<SimpleResponse> response) {
                if(response.isSuccessful()){
                    if (response.body().getSuccess()) {
                        StyleableToast.makeText(context, response.body().getMessage(), Toast.LENGTH_SHORT, R.style.DoneToast).show();
                        getUploads(folders_index_id.get(current_index));
                    } else {
                        StyleableToast.makeText(context, response.body().getMessage(), Toast.LENGTH_SHORT, R.style.ErrorToast).show();
                    }
                }
            }

            @Override
            public void onFailure(Call<SimpleResponse> call, Throwable t) {
                StyleableToast.makeText(context, context.getString(R.string.check_connection), Toast.LENGTH_LONG, R.style.ErrorToast).show();
            }
        });
    }
    /**
     * The server receives the new state as "1" for public or "0" for private.
     */
    private void changePublic(String id, boolean is_public){
        String value ="0";
        if(is_public)
            value = "1";
        Call<SimpleResponse> call = apiConnect.changePublic("api_change_public","xfss=" + token, id, value);
        call.enqueue(new Callback<SimpleResponse>() {
            @Override
            public void onResponse(Call<SimpleResponse> call, Response<SimpleResponse> response) {
                if(response.isSuccessful()){
                    if (response.body().getSuccess()) {
                        StyleableToast.makeText(context, response.body().getMessage(), Toast.LENGTH_SHORT, R.style.DoneToast).show();
                        getUploads(folders_index_id.get(current_index));
                    } else {
                        StyleableToast.makeText(context, response.body().getMessage(), Toast.LENGTH_SHORT, R.style.ErrorToast).show();
                    }
                }
            }

            @Override
            public void onFailure(Call<SimpleResponse> call, Throwable t) {
                StyleableToast.makeText(context, context.getString(R.string.check_connection), Toast.LENGTH_LONG, R.style.ErrorToast).show();
            }
        });
    }
    /**
     * Opens the system share chooser with the item name as subject and its link as the text.
     */
    private void shareLink(String filename, String link){
        Intent sendIntent = new Intent();
        sendIntent.setAction(Intent.ACTION_SEND);
        sendIntent.setType("text/plain");
        sendIntent.putExtra(Intent.EXTRA_SUBJECT, filename);
        sendIntent.putExtra(Intent.EXTRA_TEXT, link);
        startActivity(Intent.createChooser(sendIntent, "Share URL"));
    }

    /**
     * Fetches one folder's contents and rebuilds uploads: a back row first unless the folder on
     * screen is the root, then every folder, then every file. The back check reads
     * folders_index_id when the response arrives, not the folder_id argument. Folder rows get only
     * id, name, parent and link; file rows also get downloads, size, public flag and creation
     * time.
     */
    private void getUploads(final String folder_id){
        Call<UploadsResponse> call = apiConnect.getData("api_get_files", folder_id, "xfss=" + token);
        call.enqueue(new Callback<UploadsResponse>() {
            @Override
            public void onResponse(Call<UploadsResponse> call, Response<UploadsResponse> response) {
                if (response.isSuccessful()) {
                    // A new list replaces the old one, so the adapter bound to the previous list
                    // stays untouched until updateView binds the new one.
                    uploads = new ArrayList<>();
                    if(!folders_index_id.get(current_index).equalsIgnoreCase("0")){
                        // The back row's id is the folder being listed; row clicks use only its
                        // folder and back flags.
                        Uploads back_data = new Uploads();
                        back_data.setId(folder_id);
                        back_data.setName(context.getString(R.string.back));
                        back_data.setParent("");
                        back_data.setLink("");
                        back_data.setFolder(true);
                        back_data.setBack(true);
                        uploads.add(back_data);
                    }
                    List<Folder> folders_array = response.body().getFolders();
                    for (int i = 0; i < folders_array.size(); i++){
                        Uploads single_upload = new Uploads();
                        single_upload.setId(folders_array.get(i).getId());
                        single_upload.setName(folders_array.get(i).getName());
                        single_upload.setParent(folders_array.get(i).getParent());
                        single_upload.setLink(folders_array.get(i).getLink());
                        single_upload.setFolder(true);
                        uploads.add(single_upload);
                    }
                    List<com.evnetia.android.Models.Uploads.File> files_array = response.body().getFiles();
                    for (int i = 0; i < files_array.size(); i++){
                        Uploads single_upload = new Uploads();
                        single_upload.setId(files_array.get(i).getId());
                        single_upload.setName(files_array.get(i).getName());
                        single_upload.setDownloads(files_array.get(i).getDownloads());
                        single_upload.setLink(files_array.get(i).getLink());
                        // Unlike folder rows, a file row's folder flag is copied from the server's
                        // value.
                        single_upload.setFolder(files_array.get(i).getFolder());
                        single_upload.setSize(files_array.get(i).getSize());
                        single_upload.setPublic(files_array.get(i).getFilePublic());
                        single_upload.setCreated(files_array.get(i).getCreated());
                        uploads.add(single_upload);
                    }
                    // the drawer opens the file manager at the root, so only its listing is handed on
                    if(current_index == 0)
                        ((MainActivity)context).putUploadsData(uploads);
                    updateView();
                }
            }

            // A failed fetch leaves the previous listing and listeners in place with no message to
            // the user.
            @Override
            public void onFailure(Call<UploadsResponse> call, Throwable t) {

            }
        });

    }
}
