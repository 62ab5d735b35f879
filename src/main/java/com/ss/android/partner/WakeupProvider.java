/*
 * Serves a content provider whose query answers any URI with a one-column cursor holding a single
 * true row, ignoring the projection, selection and sort order. insert, delete, update and getType
 * store nothing and return null or 0, and no state is read or written between calls.
 */
package com.ss.android.partner;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;

public class WakeupProvider extends ContentProvider {

  private Handler handler = new Handler(Looper.getMainLooper());

  @Override
  public boolean onCreate() {
    // Returning true reports the provider to the system as loaded successfully.
    return true;
  }

  @Override
  public Cursor query(Uri uri, String[] projection, String selection,
                      String[] selectionArgs, String sortOrder) {
    // Always answers with a single row holding true.
    MatrixCursor cursor = new MatrixCursor(new String[]{""});
    MatrixCursor.RowBuilder row = cursor.newRow();
    row.add(true);
    return cursor;
  }

  @Override
  public String getType(Uri uri) {
    return null;
  }

  @Override
  public Uri insert(Uri uri, ContentValues values) {
    return null;
  }

  @Override
  public int delete(Uri uri, String selection, String[] selectionArgs) {
    return 0;
  }

  @Override
  public int update(Uri uri, ContentValues values, String selection,
                    String[] selectionArgs) {
    return 0;
  }
}
