package com.ss.android.ies.live.sdk.app.schema;

import android.content.Context;
import android.net.Uri;

/**
 * One link in the SchemaRouter chain. The router calls handle only after canHandle returned true
 * for the same uri, and stops at the first handle that returns true.
 */
public interface SchemaHandler {
  /**
   * Checks whether the specified handler can handle the uri schema.
   * @param uri The schema to check.
   * @return True if this handler can process the schema, otherwise false.
   */
  boolean canHandle(Uri uri);

  /**
   * Handles the specified uri schema.
   * @param context The context which using schema framework to process the uri schema.
   * @param uri The uri schema to be processed.
   * @return True if the schema process successfully, otherwise false.
   */
  boolean handle(Context context, Uri uri);
}
