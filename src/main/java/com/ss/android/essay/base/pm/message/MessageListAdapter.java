/*
 * Supplies a chat's private messages to a ListView. Each row gets one of four layouts, chosen by
 * whether the current user sent the message and whether it is text or image. getView decides
 * whether the row shows a timestamp, then inflates a view and creates its holder by reflection
 * only when no recycled view is given, and finally binds the message. The list's recycler calls
 * onMovedToScrapHeap so the holder can release what it holds, and the PMSessionListener is handed
 * to every new holder.
 */
package com.ss.android.essay.base.pm.message;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;

import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;
import com.ss.android.essay.base.R;
import com.ss.android.essay.base.pm.model.PrivateMessage;
import com.ss.android.image.ImageInfo;
import com.ss.android.newmedia.app.ImagePreviewDialog;
import com.ss.android.sdk.app.AccountManager;

import java.util.List;

public class MessageListAdapter extends BaseAdapter implements AbsListView.RecyclerListener {
    public static ChangeQuickRedirect changeQuickRedirect;

    /**
     * Null until setMessages. getCount and getItem treat null as empty.
     */
    private List<PrivateMessage> messages;
    /**
     * Given to each holder when createItemView builds it.
     */
    private PMSessionListener callback;
    private Context context;

    public MessageListAdapter(Context context, PMSessionListener callback) {
        this.context = context;
        this.callback = callback;
    }


    /**
     * Keeps the caller's list object itself and does not call notifyDataSetChanged.
     */
    public void setMessages(List<PrivateMessage> messages) {
        this.messages = messages;
    }

    @Override
    public int getCount() {
        if (PatchProxy.isSupport(new Object[0], this, changeQuickRedirect, false, 359, new Class[0], int.class)) {
            return (Integer) PatchProxy.accessDispatch(new Object[0], this, changeQuickRedirect, false, 359, new Class[0], int.class);
        }
        // A null list gives zero rows.
        return messages != null ? messages.size() : 0;
    }

    @Override
    public Object getItem(int position) {
        if (PatchProxy.isSupport(new Object[]{new Integer(position)}, this, changeQuickRedirect, false, 360, new Class[]{int.class},
                Object.class)) {
            return PatchProxy.accessDispatch(new Object[]{new Integer(position)}, this, changeQuickRedirect, false, 360,
                    new Class[]{int.class}, Object.class);
        }
        // Returns null before setMessages. Otherwise it indexes the list directly.
        return messages != null ? messages.get(position) : null;
    }

    @Override
    public long getItemId(int position) {
        // Ids are positions, so they shift when messages are inserted or removed.
        return position;
    }

    @Override
    public int getViewTypeCount() {
        // Must match the four values getItemViewType returns, so that ListView keeps a separate
        // recycle pool for each layout.
        return 4;
    }

    // 0: sent text, 1: received text, 2: sent image, 3: received image
    @Override
    public int getItemViewType(int position) {
        if (PatchProxy.isSupport(new Object[]{new Integer(position)}, this, changeQuickRedirect, false, 361, new Class[]{int.class}, int.class)) {
            return (Integer) PatchProxy.accessDispatch(new Object[]{new Integer(position)}, this, changeQuickRedirect, false, 361,
                    new Class[]{int.class}, int.class);
        }
        // Assumes messages is non-null. ListView only asks for positions below getCount, which is
        // 0 while the list is null.
        final PrivateMessage message = messages.get(position);
        // A message counts as sent when its sender id equals the logged-in user's id.
        boolean sent = message.fromId == AccountManager.getInstance().getUserId();
        if (sent) {
            if (message.type == 1) {
                return 0;
            } else if (message.type == 2) {
                return 2;
            }
        } else {
            if (message.type == 1) {
                return 1;
            } else if (message.type == 2) {
                return 3;
            }
        }
        // A type other than 1 or 2 falls back to the sent-text layout, whoever sent the message.
        return 0;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (PatchProxy.isSupport(new Object[]{new Integer(position), convertView, parent}, this, changeQuickRedirect, false, 362,
                new Class[]{int.class, View.class, ViewGroup.class}, View.class)) {
            return (View) PatchProxy.accessDispatch(new Object[]{new Integer(position), convertView, parent}, this, changeQuickRedirect, false, 362,
                    new Class[]{int.class, View.class, ViewGroup.class}, View.class);
        }
        final PrivateMessage message = messages.get(position);
        // show the time when more than 60 seconds passed since the previous message
        boolean showTime = position == 0;
        if (position != 0) {
            final PrivateMessage pre = messages.get(position - 1);
            // A null previous entry leaves the time hidden for this row.
            if (pre != null && (message.createTime - pre.createTime > 60)) {
                showTime = true;
            }
        }

        View ret = null;
        Class holderClass = null;
        int layout = 0;
        switch (getItemViewType(position)) {
            case 0:
                holderClass = TextSendHolder.class;
                layout = R.layout.pm_text_send_item;
                break;
            case 1:
                holderClass = TextReceiveHolder.class;
                layout = R.layout.pm_text_receive_item;
                break;
            case 2:
                holderClass = ImageSendHolder.class;
                layout = R.layout.pm_img_send_item;
                break;
            case 3:
                holderClass = ImageMessageHolder.class;
                layout = R.layout.pm_img_receive_item;
                break;
            // Not reached while getItemViewType returns only 0 to 3.
            default:
                holderClass = MessageHolder.class;
                layout = R.layout.pm_text_send_item;
                break;
        }
        // ListView passes a convertView only from the pool of the same view type, so a reused view
        // already carries a holder of the matching class.
        ret  = createItemView(convertView, parent, holderClass, layout);
        // The tag is set only when createItemView built the holder without an exception.
        final MessageHolder holder = (MessageHolder) ret.getTag();
        // Binding runs for new and reused views alike, so each bind replaces whatever the previous
        // message left in the holder.
        holder.bind(message, showTime, position);
        return ret;
    }

    public <T extends MessageHolder> View createItemView(View convertView,
                                                ViewGroup parent, Class<T> messageClass, int layout) {
        if (PatchProxy.isSupport(new Object[]{convertView, parent, messageClass, new Integer(layout)}, this, changeQuickRedirect, false, 363,
                new Class[]{View.class, ViewGroup.class, Class.class, int.class}, View.class)) {
            return (View) PatchProxy.accessDispatch(new Object[]{convertView, parent, messageClass, new Integer(layout)}, this, changeQuickRedirect, false, 363,
                    new Class[]{View.class, ViewGroup.class, Class.class, int.class}, View.class);
        }
        View view = convertView;
        // A reused view keeps its holder in the tag. Only a newly inflated view gets a new holder.
        if (convertView == null) {
            view = LayoutInflater.from(context).inflate(layout, parent, false);
            try {
                // The holder is created through its no-argument constructor. It then finds its
                // views in the inflated layout before it is stored as the tag.
                MessageHolder holder = messageClass.newInstance();
                holder.initViews(view);
                holder.setListener(callback);
                view.setTag(holder);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return view;
    }

    @Override
    public void onMovedToScrapHeap(View view) {
        if (PatchProxy.isSupport(new Object[]{view}, this, changeQuickRedirect, false, 364, new Class[]{View.class}, void.class)) {
            PatchProxy.accessDispatch(new Object[]{view}, this, changeQuickRedirect, false, 364, new Class[]{View.class}, void.class);
            return;
        }
        // Views without a MessageHolder tag are skipped.
        Object tag = view.getTag();
        if (tag instanceof MessageHolder) {
            ((MessageHolder) tag).release();
        }
    }

    public void previewImage(ImagePreviewDialog dialog, int position) {
        if (PatchProxy.isSupport(new Object[]{dialog, new Integer(position)}, this, changeQuickRedirect, false, 365,
                new Class[]{ImagePreviewDialog.class, int.class}, void.class)) {
            PatchProxy.accessDispatch(new Object[]{dialog, new Integer(position)}, this, changeQuickRedirect, false, 365,
                    new Class[]{ImagePreviewDialog.class, int.class}, void.class);
            return;
        }
        // Previews the message's image field. A message whose image is null does nothing.
        ImageInfo info = messages.get(position).image;
        if (info != null) {
            // A one-element list starting at index 0 previews only this picture.
            dialog.setImages(java.util.Collections.singletonList(info), 0);
            dialog.show();
            dialog.onShown();
        }
    }
}
