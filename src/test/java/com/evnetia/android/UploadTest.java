package com.evnetia.android;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.evnetia.android.Fragments.StatsFragment;
import com.evnetia.android.Helpers.SweetAlert.SweetAlertDialog;
import com.evnetia.android.Models.Uploads.Uploads;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** The file manager as the drawer opens it, once storage access is granted. */
@RunWith(RobolectricTestRunner.class)
public class UploadTest {
    private MainActivity main;

    @Before
    public void setUp() throws Exception {
        App.server();
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE);
        main = App.signIn("demo", "demo1234");
        App.select(main, R.id.nav_upload);
    }

    private ListView list() {
        return main.findViewById(R.id.uploads_listView);
    }

    private List<String> names() {
        List<String> names = new ArrayList<>();
        for (int i = 0; i < list().getAdapter().getCount(); i++) {
            names.add(((Uploads) list().getAdapter().getItem(i)).getName());
        }
        return names;
    }

    private String text(int position, int id) {
        return ((TextView) list().getAdapter().getView(position, null, list()).findViewById(id)).getText().toString();
    }

    private void tap(int position) {
        list().performItemClick(null, position, position);
        App.settle();
    }

    /** Long-presses a row and taps the menu's item at index. */
    private void menu(int position, int index) {
        assertTrue(list().getOnItemLongClickListener().onItemLongClick(list(), null, position, position));
        ViewGroup items = (ViewGroup) ((ViewGroup) ShadowDialog.getLatestDialog().findViewById(android.R.id.content)).getChildAt(0);
        items.getChildAt(index).performClick();
        App.settle();
    }

    /** Confirms the dialog shown, with the text in its edit text when it has one. */
    private String confirm(String text) {
        SweetAlertDialog dialog = (SweetAlertDialog) ShadowDialog.getLatestDialog();
        EditText edit = dialog.findViewById(android.R.id.edit);
        String shown = edit == null ? null : edit.getText().toString();
        if (text != null) {
            edit.setText(text);
        }
        dialog.findViewById(cn.pedant.SweetAlert.R.id.confirm_button).performClick();
        App.settle();
        return shown;
    }

    private void pick(Uri uri) {
        main.findViewById(R.id.fab).performClick();
        ShadowActivity.IntentForResult chooser = shadowOf(main).getNextStartedActivityForResult();
        assertEquals(Intent.ACTION_GET_CONTENT, ((Intent) chooser.intent.getParcelableExtra(Intent.EXTRA_INTENT)).getAction());
        shadowOf(main).receiveResult(chooser.intent, Activity.RESULT_OK, new Intent().setData(uri));
        assertEquals(View.VISIBLE, main.findViewById(R.id.circleProgressView).getVisibility());
        App.settle();
    }

    private void upload(Uri uri) {
        pick(uri);
        assertTrue(ShadowToast.showedToast(main.getString(R.string.file_uploaded)));
        assertEquals(View.VISIBLE, main.findViewById(R.id.fab).getVisibility());
    }

    @Test
    public void listOpensFolderAndComesBack() {
        assertEquals(Arrays.asList("Documents", "notes.txt", "holiday.jpg"), names());
        assertEquals("512.0", text(1, R.id.size_text));
        assertEquals("4", text(1, R.id.downloads_text));
        assertEquals("2.25M", text(2, R.id.size_text));
        tap(0);
        assertEquals(Arrays.asList(main.getString(R.string.back), "report.pdf"), names());
        assertEquals("47.0K", text(1, R.id.size_text));
        tap(0);
        assertEquals(Arrays.asList("Documents", "notes.txt", "holiday.jpg"), names());
    }

    @Test
    public void fileManagerReopensAtRoot() {
        tap(0);
        App.select(main, R.id.nav_payment);
        App.select(main, R.id.nav_upload);
        assertEquals(Arrays.asList("Documents", "notes.txt", "holiday.jpg"), names());
    }

    @Test
    public void leavingBeforeFolderListArrives() {
        assertTrue(App.leave(main, new Runnable() {
            @Override
            public void run() {
                list().performItemClick(null, 0, 0);
            }
        }, R.id.nav_stats) instanceof StatsFragment);
    }

    @Test
    public void listShowsOnceAccessIsGranted() {
        shadowOf(RuntimeEnvironment.getApplication()).denyPermissions(Manifest.permission.READ_EXTERNAL_STORAGE);
        App.select(main, R.id.nav_upload);
        assertNull(list().getAdapter());
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE);
        ShadowActivity.PermissionsRequest request = shadowOf(main).getLastRequestedPermission();
        main.onRequestPermissionsResult(request.requestCode, request.requestedPermissions, new int[]{PackageManager.PERMISSION_GRANTED});
        App.settle();
        assertEquals(Arrays.asList("Documents", "notes.txt", "holiday.jpg"), names());
    }

    @Test
    public void newFolderHereAndInsideFolder() {
        main.findViewById(R.id.folder_image).performClick();
        assertEquals(main.getString(R.string.folder_name), confirm("Music"));
        assertEquals("The folder Music was created", ShadowToast.getTextOfLatestToast());
        assertEquals(Arrays.asList("Documents", "Music", "notes.txt", "holiday.jpg"), names());
        menu(0, 2);
        confirm("Letters");
        tap(0);
        assertEquals(Arrays.asList(main.getString(R.string.back), "Letters", "report.pdf"), names());
    }

    @Test
    public void emptyNameIsRefused() {
        main.findViewById(R.id.folder_image).performClick();
        confirm("");
        assertEquals("The folder name is empty", ShadowToast.getTextOfLatestToast());
        assertEquals(3, names().size());
    }

    @Test
    public void renameKeepsFileExtension() {
        menu(1, 1);
        assertEquals("notes", confirm("todo"));
        assertEquals("The file was renamed to todo.txt", ShadowToast.getTextOfLatestToast());
        menu(0, 1);
        assertEquals("Documents", confirm("Papers"));
        assertEquals(Arrays.asList("Papers", "todo.txt", "holiday.jpg"), names());
    }

    @Test
    public void deleteAfterConfirming() {
        menu(0, 3);
        confirm(null);
        assertEquals("The folder Documents was deleted", ShadowToast.getTextOfLatestToast());
        assertEquals(Arrays.asList("notes.txt", "holiday.jpg"), names());
    }

    @Test
    public void publicToggleAndShare() {
        menu(1, 2);
        assertEquals("The file notes.txt is private now", ShadowToast.getTextOfLatestToast());
        assertFalse(((Uploads) list().getAdapter().getItem(1)).isPublic());
        menu(2, 0);
        Intent send = shadowOf(main).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(((Uploads) list().getAdapter().getItem(2)).getLink(), send.getStringExtra(Intent.EXTRA_TEXT));
    }

    @Test
    public void backRowHasNoMenu() {
        tap(0);
        Dialog before = ShadowDialog.getLatestDialog();
        assertFalse(list().getOnItemLongClickListener().onItemLongClick(list(), null, 0, 0));
        assertEquals(before, ShadowDialog.getLatestDialog());
    }

    @Test
    public void uploadOfPickedContentJoinsList() {
        Uri uri = Uri.parse("content://com.example.documents/document/song.mp3");
        shadowOf(main.getContentResolver()).registerInputStream(uri, new ByteArrayInputStream(new byte[3000]));
        upload(uri);
        assertEquals(Arrays.asList("Documents", "notes.txt", "holiday.jpg", "song.mp3"), names());
        assertEquals("2.92K", text(3, R.id.size_text));
    }

    @Test
    public void uploadOfLocalFileGoesIntoOpenFolder() throws Exception {
        File file = new File(main.getCacheDir(), "photo.png");
        FileOutputStream out = new FileOutputStream(file);
        out.write(new byte[700]);
        out.close();
        tap(0);
        upload(Uri.fromFile(file));
        assertEquals(Arrays.asList(main.getString(R.string.back), "report.pdf", "photo.png"), names());
        assertEquals("700.0", text(2, R.id.size_text));
    }

    @Test
    public void refusedUploadGivesButtonBack() throws Exception {
        File file = new File(main.getCacheDir(), "photo.png");
        file.createNewFile();
        App.server();
        pick(Uri.fromFile(file));
        assertEquals(View.GONE, main.findViewById(R.id.circleProgressView).getVisibility());
        assertEquals(View.VISIBLE, main.findViewById(R.id.fab).getVisibility());
    }
}
