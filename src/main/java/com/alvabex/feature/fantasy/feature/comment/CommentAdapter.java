/*
 * Shows comments in a RecyclerView as bold white single lines with the user name tinted, keeping
 * at most 200 rows. addComments appends a batch, first trimming the oldest rows, and notifies the
 * adapter of both the removal and the insertion. It also remembers the largest commentId seen,
 * which getLatestTime returns. createHolder and bindHolder carry out the RecyclerView create and
 * bind callbacks.
 */
package com.alvabex.feature.fantasy.feature.comment;

import android.graphics.Color;
import android.graphics.Typeface;
import android.support.v7.widget.RecyclerView;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.bytedance.common.utility.UIUtils;
import com.alvabex.feature.fantasy.model.CommentInfo;
import com.alvabex.feature.fantasy.utils.collection.BoundedList;

import java.util.List;

public class CommentAdapter extends RecyclerView.Adapter<CommentAdapter.CommentHolder> {
	private List<CommentInfo> comments;
	/**
	 * Holds the largest commentId added so far, or -1 before any batch arrives.
	 */
	private long latestTime = -1; // 已经加载到的最新评论记录的时间，轮询新评论用

	public static class CommentHolder extends RecyclerView.ViewHolder {

		private TextView textView;

		CommentHolder(View v){
			super(v);
			textView = (TextView) v;
		}

	}

	@Override
	public void onBindViewHolder(CommentHolder commentHolder, int i) {
		bindHolder(commentHolder, i);
	}

	@Override
	public CommentHolder onCreateViewHolder(ViewGroup viewGroup, int viewType) {
		return createHolder(viewGroup, viewType);
	}

	public boolean addComments(List<CommentInfo> newComments) {
		if (null == newComments || newComments.isEmpty()) {
			return false;
		}
		if (null == comments) {
			comments = new BoundedList<>(200);
		}
		int cacheSize = 200;
		// Oldest rows are removed from the front before inserting so that the total lands at 200:
		// with 190 held and 15 new, dropIndex is 5, leaving 185 plus 15.
		if (comments.size() + newComments.size() >= cacheSize) {
			int dropIndex = comments.size() + newComments.size() - cacheSize;
			for (int i = 0; i < dropIndex; i++) {
				comments.remove(0);
			}
			notifyItemRangeRemoved(0, dropIndex);
		}

		for (CommentInfo commentInfo : newComments) {
			if (commentInfo.commentId > latestTime) {
				latestTime = commentInfo.commentId;
			}
			comments.add(commentInfo);
		}

		// New rows sit at the end, so the inserted range starts at the new size minus the batch
		// size.
		notifyItemRangeInserted(comments.size() - newComments.size(), newComments.size());
		return true;
	}

	public CommentHolder createHolder(ViewGroup viewGroup, int viewType) {
		TextView view = new TextView(viewGroup.getContext());
		view.setTextSize(14);
		view.setTextColor(Color.WHITE);
		view.setLineSpacing(0, (float) 1.2);
		view.setTypeface(null, Typeface.BOLD);
		// Converts 2 dp into pixels for the top and bottom margins between rows.
		int dp = (int) UIUtils.dip2Px(viewGroup.getContext(),2);
		ViewGroup.MarginLayoutParams layoutParams =
				new ViewGroup.MarginLayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
						ViewGroup.LayoutParams.WRAP_CONTENT);
		layoutParams.topMargin = dp;
		layoutParams.bottomMargin = dp;
		view.setLayoutParams(layoutParams);
		return new CommentHolder(view);
	}

	public void bindHolder(CommentHolder commentHolder, int i) {
		CommentInfo commentInfo = comments.get(i);
		// Rows with no user or no user name are left unbound and keep whatever text the holder
		// already shows.
		if (null == commentInfo || null == commentInfo.userInfo
				|| null == commentInfo.userInfo.userName) {
			return;
		}
		String content = commentInfo.content;
		// Newlines are flattened so each comment stays on one line after the name.
		content = content.replace("\n", " ");
		SpannableString span = new SpannableString(commentInfo.userInfo.userName + " " + content);
		ForegroundColorSpan color =
				new ForegroundColorSpan(Color.parseColor("#BBBAFF"));
		// Only the name prefix is tinted: for the name "Ann" the span covers characters 0 to 3,
		// leaving the space and the content in the default white.
		span.setSpan(color, 0, commentInfo.userInfo.userName.length(),
				Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
		commentHolder.textView.setText(span);
	}

	@Override
	public int getItemCount() {
		return (null == comments) ? 0 : comments.size();
	}

	public long getLatestTime() {
		return latestTime;
	}
}
