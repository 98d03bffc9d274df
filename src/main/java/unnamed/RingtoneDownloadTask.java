/*
 * Puts a tone file into a folder named after the app on external storage, then registers it with
 * MediaStore and either makes it a default ringtone, notification or alarm sound, or passes it to
 * a contact picker. onPreExecute shows the shared progress dialog. doInBackground runs
 * downloadFile, which either downloads baseUrl + fileName over HTTP or, when baseUrl is null,
 * copies the raw resource named like the file without its extension. onPostExecute passes
 * "Success" or "fail" to applyResult on the main thread. downloadFile sets targetFile and
 * applyResult reads it, so applyResult depends on downloadFile having run first.
 */
package unnamed;

import android.content.ContentResolver;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.content.res.AssetFileDescriptor;
import android.database.Cursor;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Environment;
import android.provider.ContactsContract;
import android.provider.MediaStore;
import android.util.Log;
import android.widget.Toast;

import com.bestringtone_maker.top100.ringtones.Main_activities;
import com.bestringtone_maker.top100.ringtones.R;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

public class RingtoneDownloadTask extends AsyncTask {
    String baseUrl;
    Context context;
    File targetFile;
    String fileName;
    /**
     * A RingtoneManager type (ringtone, notification or alarm), or 100 to hand the tone to a
     * contact picked afterwards; any other value is marked as a ringtone.
     */
    int action;
    String title;


    public RingtoneDownloadTask(String fileName, String title, String baseUrl, int action, Context context) {

        this.fileName = fileName;
        this.title = title;
        this.baseUrl = baseUrl;
        this.action = action;
        this.context = context;

    }

    /**
     * Runs on the main thread with "Success" or "fail"; the dialog is dismissed first, whatever
     * the result.
     */
    protected void applyResult(String result) {
        ProgressDialogHelper.dismissProgress();


        if (result.equals("Success")) {
            ContentResolver contentResolver = this.context.getContentResolver();

            ContentValues contentValues = new ContentValues();
            // Columns of a MediaStore audio row for the saved file; the flag set by the switch
            // lists it as a ringtone, notification or alarm sound.
            contentValues.put("_data", this.targetFile.getAbsolutePath());
            contentValues.put("title", this.title);
            contentValues.put("mime_type", "audio/*");
            contentValues.put("_size", this.targetFile.length());
            contentValues.put("artist", this.context.getString(R.string.app_name));
            switch (this.action) {
                case RingtoneManager.TYPE_RINGTONE:
                    contentValues.put("is_ringtone", true);
                    Toast.makeText(this.context, this.title + this.context.getString(R.string.ringi_info_setringtoast), Toast.LENGTH_SHORT).show();
                    break;
                case RingtoneManager.TYPE_NOTIFICATION:
                    contentValues.put("is_notification", true);
                    Toast.makeText(this.context, this.title + this.context.getString(R.string.ringi_info_setnotifitoast), Toast.LENGTH_SHORT).show();
                    break;
                case RingtoneManager.TYPE_ALARM:
                    contentValues.put("is_alarm", true);
                    Toast.makeText(this.context, this.title + this.context.getString(R.string.ringi_info_setalarmtoast), Toast.LENGTH_SHORT).show();
                    break;

                // Other actions, including 100, get the ringtone flag and no message.
                default:
                    contentValues.put("is_ringtone", true);
                    break;
            }
            // A row already holding this path is updated and reused, so running again on the same
            // file adds no duplicate; update errors are ignored and that row's URI is still used.
            Uri contentUriForPath = MediaStore.Audio.Media.getContentUriForPath(this.targetFile.getAbsolutePath());
            Cursor cursor = contentResolver.query(contentUriForPath, new String[]{"_id"}, "_data=?", new String[]{this.targetFile.getAbsolutePath()}, null);

            Uri uri = null;
            if (cursor != null && cursor.getCount() > 0) {
                cursor.moveToFirst();
                long rowId = cursor.getLong(0);
                try {
                    contentResolver.update(contentUriForPath, contentValues, "_data=?", new String[]{this.targetFile.getAbsolutePath()});
                } catch (Exception e) {
                }
                uri = ContentUris.withAppendedId(contentUriForPath, rowId);
            }
            if (cursor != null) {
                cursor.close();
            }
            // When no row matches, or there is no cursor, a new row is inserted; if that insert
            // returns null, nothing is applied and no message is shown.
            if (uri == null) {
                uri = contentResolver.insert(contentUriForPath, contentValues);
            }
            if (uri != null) {
                // Action 100 stores the URI in ContactRingtoneHolder and opens the contacts
                // picker, whose choice comes back to the activity's result callback with request
                // code 1. The context must be a Main_activities here; otherwise the cast throws
                // and is swallowed.
                if (this.action == 100) {
                    try {
                        ContactRingtoneHolder.ringtoneUri = uri.toString();
                        ((Main_activities) this.context).startActivityForResult(new Intent("android.intent.action.PICK", ContactsContract.Contacts.CONTENT_URI), 1);
                    } catch (Throwable ignored) {
                    }
                    return;
                }
                // Every other action is passed as the type to setActualDefaultRingtoneUri, making
                // the file the default sound of that type.
                RingtoneManager.setActualDefaultRingtoneUri(this.context, this.action, uri);
                return;
            }
            return;
        }
        Toast.makeText(this.context, this.context.getString(R.string.dwld_error), Toast.LENGTH_LONG).show();
    }

    /**
     * No-op; onProgressUpdate forwards here.
     */
    protected void onProgress(String... values) {
    }

    /**
     * Runs on the worker thread; its params are not used.
     */
    protected String downloadFile(String... params) {
        try {
            File folder = new File(Environment.getExternalStorageDirectory() + File.separator + this.context.getResources().getString(R.string.app_name));
            // mkdir's result is ignored, so an existing folder is simply reused.
            folder.mkdir();
            this.targetFile = new File(folder, this.fileName);
            // A file already on disk is reported as "Success" without any size or content check;
            // a failed run deletes what it wrote, so only a complete file stays.
            if (this.targetFile.exists()) {
                return "Success";
            }
            if (this.baseUrl != null) {
                // Spaces become %20, so the file name "my tone.mp3" is requested as
                // "my%20tone.mp3" after baseUrl.
                HttpURLConnection httpURLConnection = (HttpURLConnection) new URL((this.baseUrl + this.fileName).replace(" ", "%20")).openConnection();
                httpURLConnection.setRequestMethod("GET");
                httpURLConnection.connect();
                FileOutputStream fileOutputStream = new FileOutputStream(this.targetFile);
                InputStream inputStream = httpURLConnection.getInputStream();
                byte[] buffer = new byte[1024];
                while (true) {
                    int read = inputStream.read(buffer);
                    // A read of 0 or -1 ends the copy.
                    if (read <= 0) {
                        break;
                    }
                    fileOutputStream.write(buffer, 0, read);
                }
                fileOutputStream.close();
                inputStream.close();
                httpURLConnection.disconnect();
                return "Success";
            }
        } catch (IOException e) {
            Log.d("Error....", e.toString());
            // On an I/O error the partly written file is deleted, so the exists check does not
            // later accept it.
            this.targetFile.delete();
            return "fail";
        }
        // No base URL: copy the bundled raw resource instead
        AssetFileDescriptor assetFileDescriptor = null;
        try {
            try {
                // The resource URI uses the file name without its extension: "bell.mp3" opens
                // raw/bell in this app's package.
                assetFileDescriptor = this.context.getContentResolver().openAssetFileDescriptor(Uri.parse("android.resource://" + this.context.getPackageName() + "/raw/" + this.fileName.substring(0, this.fileName.lastIndexOf('.'))), "r");
            } catch (FileNotFoundException e) {
                Log.d("Error....", e.toString());
                return "fail";
            }
            byte[] buffer = new byte[1024];
            FileInputStream inputStream = assetFileDescriptor.createInputStream();
            FileOutputStream fileOutputStream = new FileOutputStream(this.targetFile);
            while (true) {
                int read = inputStream.read(buffer);
                // -1 marks the end of the resource; both streams are closed before success is
                // reported.
                if (read == -1) {
                    fileOutputStream.close();
                    inputStream.close();
                    return "Success";
                }
                fileOutputStream.write(buffer, 0, read);
            }
        } catch (IOException e) {
            Log.d("Error....", e.toString());
            this.targetFile.delete();
            return "fail";
        }
    }


    @Override
    protected Object doInBackground(Object[] params) {
        // The task's varargs array is passed through as String[].
        return downloadFile((String[]) params);
    }
    protected void onPostExecute(Object obj) {
        applyResult((String) obj);
    }
    protected void onPreExecute() {
        // Shown on the main thread before the background work starts; applyResult dismisses it.
        ProgressDialogHelper.showProgress(context);

    }
    protected void onProgressUpdate(Object[] values) {
        onProgress((String[]) values);
    }
}
