/*
 * Builds a block of hot comments: a label row, one row per non-null Comment, and a 15dp spacer
 * when at least one row was added. Rows are inflated once, cached by position in itemViews with a
 * holder under R.id.tag_view_holder, and rebound on each setComments call. Clicks on rows,
 * avatars, names and digg counts go to listener objects built with this layout.
 */
package com.ss.android.essay.base.widget;

import android.content.Context;
import android.net.Uri;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.facebook.drawee.view.SimpleDraweeView;
import com.ss.android.common.util.DensityUtils;
import com.ss.android.common.util.NetworkUtils;
import com.ss.android.essay.base.R;
import com.ss.android.essay.base.activity.OtherHomePageActivity;
import com.ss.android.essay.base.config.AppConfig;
import com.ss.android.sdk.app.AccountManager;
import com.ss.android.sdk.app.DiggAction;
import com.ss.android.sdk.model.Comment;
import com.ss.android.sdk.view.ActionAnimView;

import java.util.ArrayList;
import java.util.List;

/**
 * 热门评论容器
 */

public class HotCommentLayout extends LinearLayout {

		public HotCommentLayout(Context context){
			super(context);
			setContext(context);
		}
		
		public HotCommentLayout(Context context, AttributeSet attrs){
			super(context ,attrs);
			setContext(context);
		}
		
		private Context context;
		
		private List comments;
		private TextView labelText;
		private View labelView;
		/**
		 * Inflated comment rows, indexed by the list position at which each was first created.
		 */
		private ArrayList itemViews = new ArrayList();
		private View.OnClickListener itemClickListener = new HotCommentItemClickListener(this);
		HotCommentListener hotCommentListener;
		
		String source;
		
		private void setContext(Context context){
			this.context = context;
		}
		
		public void setHotCommentListener(HotCommentListener listener){
			hotCommentListener = listener;
		}
		
		private View getLabelView(int labelId){
			// The label view is inflated once and reused; only its text changes from call to call.
			if(labelView == null){
				labelView = LayoutInflater.from(context).inflate(R.layout.hot_comment_label_layout, this, false);
				labelText = (TextView)labelView.findViewById(R.id.hot_comment_label);
			}
			labelText.setText(labelId);
			return labelView;
		}
		
		public void setComments(int labelId, List comments, String source){
			this.source = source;
			this.comments = comments;
			
			// Cached rows may still be attached from the previous call, and adding a view that
			// already has a parent throws, so everything is detached first.
			removeAllViews();
			addView(getLabelView(labelId));
			// comments must be non-null; an empty list leaves only the label and no spacer.
			int size = this.comments.size();
			int itemCount = itemViews.size();
			HotCommentViewHolder viewHolder = null;
			View itemView;
			Comment comment;
			for(int i = 0; i < size; i++){
				comment = (Comment)this.comments.get(i);
				// A null entry is skipped but still uses up its index, so it does not shift which
				// cached row the later entries get.
				if(comment == null){
					continue;
				}
				if(i < itemCount){
					itemView = (View)itemViews.get(i);
					viewHolder = (HotCommentViewHolder)itemView.getTag(R.id.tag_view_holder);
				}else{
					itemView = LayoutInflater.from(getContext()).inflate(R.layout.hot_comment_item, this, false);
					viewHolder = new HotCommentViewHolder(
							(SimpleDraweeView)itemView.findViewById(R.id.avatar),
							(TextView)itemView.findViewById(R.id.name),
							(TextView)itemView.findViewById(R.id.content),
							(TextView)itemView.findViewById(R.id.digg_count),
							(ActionAnimView)itemView.findViewById(R.id.digg_anim)
							); 
					itemView.setTag(R.id.tag_view_holder, viewHolder);
					itemViews.add(itemView);
				}
				if(viewHolder != null){
				// The row's plain tag holds the comment for the shared item listener, while the
				// holder sits under its own key.
				itemView.setTag(comment);
				itemView.setOnClickListener(itemClickListener);

				ImageView avatarView = viewHolder.avatarView;
				TextView nameView = viewHolder.nameView;
				TextView contentView = viewHolder.contentView;
				HotCommentClickListener clickListener = new HotCommentClickListener(this, comment);
				avatarView.setOnClickListener(clickListener);
				nameView.setOnClickListener(clickListener);
				TextView diggCountView = viewHolder.diggCountView;
				ActionAnimView diggActionAnimView = viewHolder.diggAnimView;

                avatarView.setImageURI(Uri.parse(comment.avatarUrl));
                contentView.setTextSize(AppConfig.getInstance().getCommentTextSize());
                
				nameView.setText(comment.userName);
				contentView.setText(comment.text);
				diggCountView.setText(String.valueOf(comment.diggCount));
                // Disabled once the comment is digged, so a further tap on the count does nothing.
                diggCountView.setEnabled(!comment.isDigged);
				diggCountView.setOnClickListener(new HotCommentDiggListener(this, comment, diggCountView, diggActionAnimView));
				}
               
				addView(itemView);
			}
			// Child 0 is the label, so more than one child means a comment row was added; three
			// non-null comments give four children before the spacer.
			if(getChildCount()>1){
		        View view = new View(context);
		        ViewGroup.LayoutParams params = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,(int)DensityUtils.dp2px(context,15f));
		        view.setLayoutParams(params);
		        boolean isNight = AppConfig.getInstance().isNightMode();
		        int bgId = isNight?R.drawable.bg_list_item_god_comment_night:R.drawable.bg_list_item_god_comment;
		        view.setBackgroundResource(bgId);
				addView(view);
			}
		}
		
		void openUserHomePage(Comment comment){
			// Does nothing for a null comment or a negative user id; the last argument is passed
			// as an empty string.
			if(comment != null && comment.userId >= 0){
				OtherHomePageActivity.start(context, comment.userId, comment.userName, comment.avatarUrl, "");
			}
		}
	     
	     final boolean diggComment(Comment comment){
	    	 boolean diggState = false;
	    	 final AccountManager accountManager = AccountManager.getInstance();
	    	 // Digging one's own comment while logged in, or digging a comment a second time, only
	    	 // shows a toast and returns false. Otherwise the comment is marked digged, its count
	    	 // rises locally and true is returned; for example diggCount 5 becomes 6, and the next
	    	 // call takes the already-digged branch.
	    	 if(accountManager.isLogin() && accountManager.getUserId() == comment.userId){
	    		 DensityUtils.showToast(context, R.string.ss_hint_digg_self_comment);
	    	 }else if(comment.isDigged){
	    		 DensityUtils.showToast(context, R.string.ss_hint_digg);
	    	 }else{
	    		 comment.isDigged = true;
	    		 comment.diggCount++;
	    		 // Without a network the local state still changes, but no DiggAction is sent.
	    		 if(NetworkUtils.isNetworkAvailable(context)){
	    			 new DiggAction(context,null,"digg",comment,comment.logExtra).execute();
	    		 }
	    		 diggState = true;
	    	 }
	    	 return diggState;
	     }

}
