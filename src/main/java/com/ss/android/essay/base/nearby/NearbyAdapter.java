/*
 * Backs a list view of nearby users from its own list. setData replaces that list wholesale.
 * getView inflates a row only when none is recycled, keeps the row's child views in a ViewHolder
 * stored as the view's tag, then fills every field from the user at that position. The sex mark is
 * picked from the gender code.
 */
package com.ss.android.essay.base.nearby;

import android.content.Context;
import android.net.Uri;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.facebook.drawee.view.SimpleDraweeView;
import com.ss.android.essay.base.R;

import java.util.ArrayList;
import java.util.List;

/**
 * Rows of the nearby people list: avatar, name with the sex mark, description and distance.
 */
public class NearbyAdapter extends BaseAdapter {
    private final Context context;
    /**
     * setData fills this list with addAll, so later changes to the caller's list do not show here.
     */
    private final List<NearbyUser> users = new ArrayList<>();

    static class ViewHolder {
        SimpleDraweeView avatar;
        TextView name;
        ImageView gender;
        TextView description;
        TextView distance;
    }

    public NearbyAdapter(Context context) {
        this.context = context;
    }

    /** null empties the list. The list is copied. */
    public void setData(List<NearbyUser> data) {
        // Nothing here notifies the list view; it redraws only after notifyDataSetChanged is
        // called.
        users.clear();
        if (data != null) {
            users.addAll(data);
        }
    }

    @Override
    public int getCount() {
        return users.size();
    }

    @Override
    public NearbyUser getItem(int position) {
        return users.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The row id is the user id, so two entries for the same user share an id.
        return users.get(position).userId;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View view = convertView;
        ViewHolder holder;
        // A recycled row already carries its ViewHolder as its tag; only a new row costs an
        // inflate and the findViewById lookups.
        if (view == null) {
            view = LayoutInflater.from(context).inflate(R.layout.nearby_user_item, parent, false);
            holder = new ViewHolder();
            holder.avatar = (SimpleDraweeView) view.findViewById(R.id.nearby_avatar);
            holder.name = (TextView) view.findViewById(R.id.nearby_name);
            holder.gender = (ImageView) view.findViewById(R.id.nearby_gender);
            holder.description = (TextView) view.findViewById(R.id.nearby_description);
            holder.distance = (TextView) view.findViewById(R.id.nearby_distance);
            view.setTag(holder);
        } else {
            holder = (ViewHolder) view.getTag();
        }
        NearbyUser user = users.get(position);
        // A null or empty avatar url clears the image with a null Uri, so a reused row does not
        // keep the previous user's avatar.
        if (user.avatarUrl != null && user.avatarUrl.length() > 0) {
            holder.avatar.setImageURI(Uri.parse(user.avatarUrl));
        } else {
            holder.avatar.setImageURI((Uri) null);
        }
        holder.name.setText(user.name);
        holder.description.setText(user.description);
        holder.distance.setText(user.distance);
        // 1 shows the male mark and 2 the female one; any other value hides it with GONE. Every
        // branch sets visibility, so a reused row never keeps the old mark.
        if (user.gender == 1) {
            holder.gender.setVisibility(View.VISIBLE);
            holder.gender.setImageResource(R.drawable.nearby_sex_male);
        } else if (user.gender == 2) {
            holder.gender.setVisibility(View.VISIBLE);
            holder.gender.setImageResource(R.drawable.nearby_sex_female);
        } else {
            holder.gender.setVisibility(View.GONE);
        }
        return view;
    }
}
