/*
 * Holds the group id list read from a protobuf response's group ids field; the list stays null
 * until parseResponse gets a non-null response.
 */
package com.ss.android.chat.sdk.idl.group;

import com.bytedance.im_proto.InstantMessageProtos;

import java.util.List;

public class GroupIds {

    protected String label = "";
    protected List<String> groupIds = null;

    public List<String> getGroupIds() {
        return groupIds;
    }

    public void parseResponse(InstantMessageProtos.Response response) {
        if (response != null) {
            groupIds = response.getGroupIds().getGroupIdList();
        }
    }
}
