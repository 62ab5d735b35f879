/*
 * Response of code 4 that, after ResponseBase loads the common fields, wraps a non-null protobuf
 * response's group id list in a fresh GroupIds; getGroupIds returns null until then.
 */
package com.ss.android.chat.sdk.idl.group;

import com.bytedance.im_proto.InstantMessageProtos;
import com.ss.android.chat.sdk.idl.response.ResponseBase;

public class GroupIdsCommand extends ResponseBase {
    protected GroupIds groupIds = null;
    public GroupIdsCommand(){
        super(4);
    }

    @Override
    public void loadFromProto(InstantMessageProtos.Response response) {
        super.loadFromProto(response);
        if (response != null) {
            groupIds = new GroupIds();
            groupIds.parseResponse(response);
        }
    }

    public GroupIds getGroupIds(){
        return groupIds;
    }
}
