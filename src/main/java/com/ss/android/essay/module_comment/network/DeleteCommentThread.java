/*
 * Deletes comments by posting comment_id to the delete-comment URL from run. Single mode posts one
 * id, retries once on connection errors when retryOnFailure is set, and reports to the handler. It
 * sends 1011 with the id on success, and otherwise 1012 with an error code in arg1 and a server
 * error name in obj. Batch mode posts each id in turn, ignores the replies and sends no message.
 */
package com.ss.android.essay.module_comment.network;

import android.content.Context;
import android.os.Handler;
import android.os.Message;

import com.bytedance.common.utility.Logger;
import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;
import com.ss.android.common.JsonCommonParams;
import com.ss.android.common.util.NetworkUtils;
import com.ss.android.newmedia.AppDownloadUtils;
import com.ss.android.sdk.app.AccountManager;
import com.ss.android.http.legacy.param.HttpParam;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

/**
 * Deletes a comment, or a batch of comments without reporting the result.
 */
public class DeleteCommentThread extends JsonCommonParams {

	public static ChangeQuickRedirect quickRedirect;

	private final Handler handler;

	/**
	 * Set only by the list constructor; it picks the branch in run.
	 */
	private boolean batchMode = false;

	private long commentId;

	private final Context context;

	private List<Long> commentIds;

	/**
	 * True gives two attempts on connection errors, false gives one.
	 */
	private final boolean retryOnFailure;

	public DeleteCommentThread(final Context context, final Handler handler,
                               final long commentId, final boolean retryOnFailure) {
		super("DeleteCommentThread");
		this.context = context == null ? null : context.getApplicationContext();
		this.handler = handler;
		this.commentId = commentId;
		this.retryOnFailure = retryOnFailure;
	}

	public DeleteCommentThread(final Context context, List<Long> commentIds) {
		super("DeleteCommentThread");
		this.context = context == null ? null : context.getApplicationContext();
		this.handler = null;
		this.retryOnFailure = false;
		this.commentIds = commentIds;
		this.batchMode = true;
	}

	@SuppressWarnings({"unchecked", "rawtypes"})
	@Override
	public void run() {
		if (PatchProxy.isSupport(new Object[0], this, quickRedirect, false,
				6466, new Class[0], Void.TYPE)) {
			PatchProxy.accessDispatch(new Object[0], this, quickRedirect,
					false, 6466, new Class[0], Void.TYPE);
			return;
		}

		// error_name is what reaches the handler in arg1. It is 17 for a message that is neither
		// success nor error, 18 for message error, or the last error_code when the loop ends
		// another way.
		int error_name = 17;
		final List<HttpParam> params = new ArrayList<>();

		final String url = AccountManager.DELETE_COMMENT_URL;


		if (!batchMode) {
			params.add(new HttpParam("comment_id", String.valueOf(commentId)));
			String errName = "";
			// count is the attempt budget. With retryOnFailure, count-- > 0 passes twice, so at
			// most two posts are made; without it, one.
			int count = retryOnFailure ? 2 : 1;
			int error_code = 18;
			while (count-- > 0) {
				try {
					String response = NetworkUtils.executePost(8192, url,
							(List) params);
					// An empty reply ends the loop with 18 and no retry.
					if (response == null || response.length() == 0) {
						error_code = 18;
						count = 0;
					} else {
						JSONObject obj = new JSONObject(response);
						final String message = obj.getString("message");

						if ("success".equals(message)) {
							// Success sends 1011 with the comment id as obj and returns. With no
							// handler it falls through with 18, which is not retried, so the loop
							// ends and nothing is sent.
							if (handler != null) {
								final Message msg = handler.obtainMessage(1011);
								msg.obj = commentId;
								handler.sendMessage(msg);
								return;
							}
							error_code = 18;
						} else {
							error_name = 17;
							// message error also picks up data.name as errName for the 1012
							// message. The break skips the retry check, so a server refusal is
							// never retried.
							if ("error".equals(message)) {
								error_name = 18;
								final JSONObject data = obj.optJSONObject("data");
								if (data != null) {
									errName = data.optString("name");
								}
							}
							Logger.w("snssdk", "comment_action error: " + response);
							break;
						}
					}
				} catch (Throwable t) {
					error_code = AppDownloadUtils.toErrorCode(context, t);
				}

				// retry only on connection errors
				if ((error_code == 13)
						|| (error_code == 15)
						|| (error_code == 14)) {
					// The code is kept in error_name so that a last failed retry still reports it.
					error_name = error_code;
					continue;
				}

				error_name = error_code;
				// Any other code ends the loop and becomes the reported error.
				count = 0;
			}

			if (handler != null) {
				final Message msg = handler.obtainMessage(1012);
				msg.arg1 = error_name;
				msg.obj = errName;
				handler.sendMessage(msg);
			}

		} else {
			try {
				// Batch deletes reuse one param list, cleared for each id. Replies are not read,
				// and a throw from one post ends the loop, so later ids are not sent.
				if ((commentIds != null) && (!commentIds.isEmpty())) {
					int size = commentIds.size();
					for (int index = 0; index < size; index += 1) {
						params.clear();
						params.add(new HttpParam("comment_id", String.valueOf(commentIds.get(index))));
						NetworkUtils.executePost(8192, url, (List) params);
					}
				}
			} catch (Throwable ignored) {
			}
		}
	}

}
