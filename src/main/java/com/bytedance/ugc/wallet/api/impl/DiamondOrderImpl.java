/*
 * Creates a purchase order for a diamond package. The diamond id goes into the URL path and the
 * payment channel into the way query value, and OrderInfoParser turns the response into an
 * OrderInfo stamped with that channel.
 */
package com.bytedance.ugc.wallet.api.impl;

import com.bytedance.ies.api.ApiClient;
import com.bytedance.ugc.wallet.api.OrderApi;
import com.bytedance.ugc.wallet.model.OrderInfo;
import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;

public class DiamondOrderImpl implements OrderApi {
    public static ChangeQuickRedirect changeQuickRedirect;
    @Override
    public OrderInfo fetchOrder(long diamondId, int payChannel) throws Exception {
        if(PatchProxy.isSupport(new Object[]{new Long(diamondId),new Integer(payChannel)}, this, changeQuickRedirect, false, 9246, new Class[]{long.class,int.class}, OrderInfo.class)){
            return (OrderInfo) PatchProxy.accessDispatch(new Object[]{new Long(diamondId),new Integer(payChannel)}, this, changeQuickRedirect, false, 9246, new Class[]{long.class,int.class}, OrderInfo.class);
        }else{
            // For diamondId 12 and payChannel 1 the request goes to live/diamond/12/_buy/?way=1.
            // The channel is also handed to the parser, which records it on the parsed order.
            return ApiClient.requestParsed("https://live-api.example/live/diamond/" + diamondId + "/_buy/" +
                    "?way=" + payChannel, new OrderInfoParser(this, payChannel));
        }
    }
}
