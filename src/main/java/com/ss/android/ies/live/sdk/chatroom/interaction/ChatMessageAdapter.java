/*
 * RecyclerView adapter over a list of chat lines (MessageText) that draws two kinds of row: push
 * lines, which are RoomPushMessageText entries shown in a tinted bubble, and ordinary lines with
 * an optional leading icon. getItemViewType picks type 1 or 0, onCreateViewHolder inflates the
 * matching layout, and onBindViewHolder fills it. All push bubbles share one click listener that
 * logs the click, runs the action named in the push extra and, for handled actions, removes the
 * line from the list and notifies the removal. The list is held by reference, so these removals
 * change the caller's list too.
 */
package com.ss.android.ies.live.sdk.chatroom.interaction;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.net.Uri;
import android.support.v7.widget.RecyclerView;
import android.text.Spannable;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.text.style.LeadingMarginSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.bytedance.common.utility.Logger;
import com.bytedance.common.utility.UIUtils;
import com.facebook.drawee.view.SimpleDraweeView;
import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;
import com.ss.android.ies.live.sdk.R;
import com.ss.android.ies.live.sdk.app.FrescoHelper;
import com.ss.android.ies.live.sdk.app.LiveSDKContext;
import com.ss.android.ies.live.sdk.app.RoomHolder;
import com.ss.android.ies.live.sdk.app.schema.SchemaRouter;
import com.ss.android.ies.live.sdk.chatroom.event.RadioAvatarClickEvent;
import com.ss.android.ies.live.sdk.chatroom.event.FollowAnchorEvent;
import com.ss.android.ies.live.sdk.chatroom.event.UserEvent;
import com.ss.android.ies.live.sdk.chatroom.event.RoomInfoClickEvent;
import com.ss.android.ies.live.sdk.chatroom.messageformat.MessageText;
import com.ss.android.ies.live.sdk.chatroom.messageformat.RoomPushMessageText;
import com.ss.android.ies.live.sdk.chatroom.model.Room;
import com.ss.android.ies.live.sdk.chatroom.model.message.RoomPushMessage;
import com.ss.android.ies.live.sdk.user.manager.CurrentUserManager;
import com.ss.android.ies.live.sdk.user.model.User;
import com.ss.android.ies.live.sdk.widget.NoMoreSpaceTextView;

import de.greenrobot.event.EventBus;

import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class ChatMessageAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder>{

    /**
     * Static redirect; each method first asks PatchProxy.isSupport and, when it agrees, returns
     * whatever accessDispatch gives instead of running its own body.
     */
    public static ChangeQuickRedirect patchRedirect;

    /**
     * Built once from the constructor's context and reused for every row that is inflated.
     */
    private final LayoutInflater infalter;
    /**
     * One span instance shared by every icon line; it indents the first line by 36dp and the
     * following lines by 0, so text starts beside the icon and wraps back to the left edge.
     */
    private final LeadingMarginSpan indentSpan;
    /**
     * Not copied: the click listener removes entries from this same list object.
     */
    private List<MessageText> messages;

    public ChatMessageAdapter(Context context, List<MessageText> messages){
        infalter = LayoutInflater.from(context);
        this.messages = messages;
        // The 36dp value is converted with the SDK-wide context, not the constructor's; at a
        // density of 2.0 it becomes 72px, cast down to int.
        int margin = (int) UIUtils.dip2Px(LiveSDKContext.inst().getContext(), 36);
        indentSpan = new LeadingMarginSpan.Standard(margin, 0);
    }

    @Override
    public int getItemViewType(int position) {
        if(PatchProxy.isSupport(new Object[]{position}, this, patchRedirect, false, 8005, new Class[]{Integer.TYPE}, Integer.TYPE)){
            return (Integer)PatchProxy.accessDispatch(new Object[]{position}, this, patchRedirect, false, 8005, new Class[]{Integer.TYPE}, Integer.TYPE);
        }else{
            // Type 1 only for a non-null RoomPushMessageText at a valid position; a null list, an
            // out-of-range position or a null entry all fall back to type 0.
            if(null != messages && position < messages.size() && null != messages.get(position) && messages.get(position) instanceof RoomPushMessageText){
                return 1;
            }
            return 0;
        }
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Type 1 inflates the push layout into a PushViewHolder; every other value inflates the
        // normal layout. attachToRoot is false because RecyclerView adds the row view itself.
        return PatchProxy.isSupport(new Object[]{parent, new Integer(viewType)}, this, patchRedirect, false, 8006, new Class[]{ViewGroup.class, Integer.TYPE}, RecyclerView.ViewHolder.class) ? (RecyclerView.ViewHolder) PatchProxy.accessDispatch(new Object[]{parent, new Integer(viewType)}, this, patchRedirect, false, 8006, new Class[]{ViewGroup.class, Integer.TYPE}, RecyclerView.ViewHolder.class) : ((1 == viewType) ? new PushViewHolder(this.infalter.inflate(R.layout.view_text_message_push, parent, false)) : new MessageViewHolder(this.infalter.inflate(R.layout.view_text_message_normal, parent, false)));
    }

    @Override
    public int getItemCount() {
        // A null list reports zero rows rather than throwing.
        return PatchProxy.isSupport(new Object[0], this, patchRedirect, false, 8007, new Class[0], Integer.TYPE) ? (Integer)PatchProxy.accessDispatch(new Object[0], this, patchRedirect, false, 8007, new Class[0], Integer.TYPE) : (messages == null ? 0 : messages.size());
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        if (PatchProxy.isSupport(new Object[]{holder, new Integer(position)}, this, patchRedirect, false, 8008, new Class[]{RecyclerView.ViewHolder.class, Integer.TYPE}, Void.TYPE)) {
            PatchProxy.accessDispatch(new Object[]{holder, new Integer(position)}, this, patchRedirect, false, 8008, new Class[]{RecyclerView.ViewHolder.class, Integer.TYPE}, Void.TYPE);
        } else if (null != messages && position < messages.size() && null != messages.get(position)) {
            MessageText messageText = messages.get(position);
            Spannable spannable = messageText.getSpannable();
            if (holder instanceof MessageViewHolder) {
                MessageViewHolder viewHolder = (MessageViewHolder) holder;
                if (null != messageText.getIcon()) {
                    FrescoHelper.bindImage(viewHolder.iconView, messageText.getIcon());
                    viewHolder.iconView.setVisibility(View.VISIBLE);
                    // A zero-length span at offset 0 applies the 36dp first-line indent to the
                    // message's own Spannable, leaving room for the icon.
                    spannable.setSpan(indentSpan, 0, 0, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                } else {
                    // GONE rather than INVISIBLE, so a line without an icon takes no space for it.
                    viewHolder.iconView.setVisibility(View.GONE);
                }
                viewHolder.textView.setText(spannable);
            } else if (holder instanceof PushViewHolder) {
                PushViewHolder pushViewHolder = (PushViewHolder) holder;
                pushViewHolder.textView.setText(spannable);
                // The holder is stored as the tag so the shared click listener can read the
                // message's current position, which shifts when an earlier line is removed.
                pushViewHolder.textView.setTag(pushViewHolder);
                pushViewHolder.textView.setOnClickListener(clickListener);
                // The cast relies on getItemViewType choosing a push holder only for
                // RoomPushMessageText, whose message is a RoomPushMessage.
                RoomPushMessage message = (RoomPushMessage)messageText.getMessage();
                if (message.getRoomPushMessageExtra() != null) {
                    // With no extra, the bubble keeps whatever color its background already has.
                    pushViewHolder.setBubbleColor(message.getRoomPushMessageExtra().getColor());
                }
            }
        }
    }
        /**
         * Holder for push lines; the inflated root view is itself the text view, so no lookup by
         * id is needed.
         */
        static class PushViewHolder extends RecyclerView.ViewHolder{

            public static ChangeQuickRedirect patchRedirect;
            NoMoreSpaceTextView textView;
            PushViewHolder(View view){
                super(view);
                textView = (NoMoreSpaceTextView)view;
            }

            /**
             * Set bubble's color
             */
            void setBubbleColor(String color) {
                if(PatchProxy.isSupport(new Object[]{color}, this, patchRedirect, false, 8002, new Class[]{String.class}, Void.TYPE)){
                    PatchProxy.accessDispatch(new Object[]{color}, this, patchRedirect, false, 8002, new Class[]{String.class}, Void.TYPE);
                }else if(!TextUtils.isEmpty(color)){
                    try {
                        // Color.parseColor accepts forms such as #RRGGBB, #AARRGGBB or a named
                        // color; anything else throws IllegalArgumentException, which is logged
                        // and leaves the color unchanged.
                        int c = Color.parseColor(color);
                        // The cast expects the push layout's background to be a GradientDrawable;
                        // setColor changes only its fill and keeps its shape.
                        GradientDrawable drawable = (GradientDrawable) textView.getBackground();
                        drawable.setColor(c);
                    } catch (IllegalArgumentException exception) {
                        Logger.e(exception.toString());
                    }
                }
            }
        }

        /**
         * Holder for ordinary lines, with the icon, text and layout views found by id in the
         * inflated row.
         */
        static class MessageViewHolder extends RecyclerView.ViewHolder{
            SimpleDraweeView iconView;
            NoMoreSpaceTextView textView;
            View layout;

            MessageViewHolder(View view){
                super(view);
                iconView = (SimpleDraweeView)view.findViewById(R.id.honor_icon);
                textView = (NoMoreSpaceTextView)view.findViewById(R.id.text);
                layout = view.findViewById(R.id.layout);
                // LinkMovementMethod lets clickable spans inside the message text receive taps.
                textView.setMovementMethod(LinkMovementMethod.getInstance());
            }
        }

        /**
         * One listener serves every push bubble and reads the message position from the holder in
         * the view's tag.
         */
        private View.OnClickListener clickListener = new View.OnClickListener() {

            public static ChangeQuickRedirect patchRedirect;

            public void onClick(View view) {

                if (PatchProxy.isSupport(new Object[]{view}, this, patchRedirect, false, 7986, new Class[]{View.class}, Void.TYPE)) {

                    PatchProxy.accessDispatch(new Object[]{view}, this, patchRedirect, false, 7986, new Class[]{View.class}, Void.TYPE);
                } else if(null == view || null == view.getTag() || !(view.getTag() instanceof RecyclerView.ViewHolder )){

                }  else {

                    // Views without a holder tag are ignored.
                    int position = ((RecyclerView.ViewHolder)view.getTag()).getAdapterPosition();
                    // A holder with no position, a position past the end, or one holding a null
                    // entry, is ignored.
                    if(null == messages || position < 0 || position >= messages.size() || null == messages.get(position)){

                    }else{

                        MessageText messageText = messages.get(position);
                        if (messageText instanceof RoomPushMessageText) {

                            RoomPushMessageText roomPushMessageText = (RoomPushMessageText) messageText;
                            RoomPushMessage roomPushMessage = roomPushMessageText.getMessage();
                            // Lines with no push message or no extra do nothing at all, not even
                            // the click event.
                            if (roomPushMessage == null || roomPushMessage.getRoomPushMessageExtra() == null) {
                                return;
                            }
                            String actionType = roomPushMessage.getRoomPushMessageExtra().getActionType();
                            Context context = LiveSDKContext.inst().getContext();
                            // The click event carries the current room id and the user's id, with
                            // 0 reported when there is no current user.
                            long roomId = RoomHolder.getInstance().getRoomId();
                            JSONObject extras = new JSONObject();
                            //点击上报
                            try {
                                extras.put("trace_id", roomPushMessage.getRoomPushMessageExtra().getTraceId());
                                User user = CurrentUserManager.getInstance().getUser();
                                LiveSDKContext.inst().getMobClick().onEvent(context, "click_roompush", "", null == user ? 0 : user.getId(), roomId, extras);
                            }catch(JSONException e){
                                Logger.e(e.toString());
                            }

                            // Only handled actions remove the line. Type "0", a missing or unknown
                            // type, and type "1" with empty content leave the line in place.
                            boolean shouldDeal = false;
                            // A null action type is switched as the empty string, because
                            // switching on a null String throws NullPointerException; it then
                            // matches no case.
                            switch (actionType == null ? "" : actionType) {
                                case "0":
                                    break;
                                case "1":
                                    String openUrl = roomPushMessage.getRoomPushMessageExtra().getActionContent();
                                    if (!TextUtils.isEmpty(openUrl)) {
                                        // Type 1 parses the action content as a URI and hands it
                                        // to SchemaRouter; only a non-empty content counts as
                                        // handled.
                                        SchemaRouter.getInstance().route(context, Uri.parse(openUrl));
                                        shouldDeal = true;
                                    }
                                    break;
                                case "2":
                                    EventBus.getDefault().post(new RadioAvatarClickEvent());
                                    shouldDeal = true;
                                    break;
                                case "3":
                                    EventBus.getDefault().post(new RoomInfoClickEvent());
                                    shouldDeal = true;
                                    break;
                                case "4"://关注主播
                                    Room room = RoomHolder.getInstance().getRoom();
                                    // Type 4 posts FollowAnchorEvent only when the owner's follow
                                    // status is 0, yet the line is removed in every case,
                                    // including when room is null.
                                    if(room != null && room.getOwner().getFollowStatus() == 0) {
                                        EventBus.getDefault().post(new FollowAnchorEvent());
                                    }
                                    shouldDeal = true;
                                    break;
                                case "5":
                                    EventBus.getDefault().post(new UserEvent());
                                    shouldDeal = true;
                                    break;
                            }
                            //消费掉
                            if(shouldDeal){
                                // The list entry is removed before notifying, so later count and
                                // bind calls see the shorter list; position is the adapter
                                // position read at click time.
                                messages.remove(position);
                                notifyItemRemoved(position);
                            }
                        }
                    }
                }
            }
        };
    }
