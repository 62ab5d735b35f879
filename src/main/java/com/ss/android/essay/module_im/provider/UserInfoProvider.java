/*
 * Resolves IM user profiles by id through an in-memory cache backed by a network lookup. Single
 * and batch lookups first read the shared concurrent map. Ids that are not cached are sent as one
 * comma-joined request, each returned record is parsed into a BaseUIUser, and the results are
 * stored keyed by user id. A network or parse failure makes the fetch return null, so callers then
 * get only cached entries or null.
 */
package com.ss.android.essay.module_im.provider;

import android.text.TextUtils;

import com.bytedance.common.utility.Logger;
import com.bytedance.common.utility.StringUtils;
import com.ss.android.common.util.NetworkUtils;
import com.ss.android.common.util.UrlBuilder;
import com.ss.android.essay.module_im_baseui.bean.BaseUIUser;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import org.json.JSONArray;
import org.json.JSONObject;

public class UserInfoProvider implements com.ss.android.essay.module_im_baseui.ImManager.UserProvider {

    private Map<String, BaseUIUser> userCache = new ConcurrentHashMap<>();

    @Override
    public BaseUIUser getUser(String userId) {
        // Empty or null ids are rejected before the cache is touched, since ConcurrentHashMap.get
        // throws on a null key.
        if(TextUtils.isEmpty(userId))
            return null;
        BaseUIUser uiUser = userCache.get(userId);
        if(uiUser == null){
            List<String> idList = new ArrayList<>();
            idList.add(userId);
            // On a miss the id is fetched alone. The first parsed user is returned and every
            // parsed user is cached, while a failed fetch falls through to return the null cache
            // value.
            List<BaseUIUser> userList = fetchUsersFromNetwork(idList);
            if(userList != null && userList.size() > 0){
                cacheUsers(userList);
                return userList.get(0);
            }
        }
        return uiUser;
    }

    @Override
    public List<BaseUIUser> getUsers(List<String> userIds) {
        // Null or empty input returns null rather than an empty list.
        if(userIds == null || userIds.size() <= 0){
            return null;
        }
        List<String> noCacheIdsList = new ArrayList<>();
        List<BaseUIUser> userList = new ArrayList<>();
        // Cached users are collected first, so they come before fetched ones and input order is
        // not kept; for example, ids [a, b] with only b cached give [b, a].
        for(String id : userIds){
            BaseUIUser baseUIUser = userCache.get(id);
            if(baseUIUser != null){
                userList.add(baseUIUser);
            }else{
                noCacheIdsList.add(id);
            }
        }
        List<BaseUIUser> fetchedUserList = fetchUsersFromNetwork(noCacheIdsList);
        if(fetchedUserList != null && fetchedUserList.size() > 0){
            userList.addAll(fetchedUserList);
        }
        // Caches the whole result: entries already cached are put again under their own key, and
        // fetched users are added.
        cacheUsers(userList);
        return userList;
    }

    private List<BaseUIUser> fetchUsersFromNetwork(List<String> userIds){
        try {
            // user info
            UrlBuilder urlBuilder = new UrlBuilder("https://api.example/neihan/message/user_info/");
            StringBuilder uidBuilder = new StringBuilder();
            if(userIds != null){
                // index counts from 1 so that no comma follows the last id; for example, ids [1,
                // 2, 3] become "1,2,3".
                int index = 1;
                for(String id : userIds){
                    uidBuilder.append(id);
                    if(index != userIds.size()){
                        uidBuilder.append(",");
                    }
                    index++;
                }
                // uid_list is added only when the joined string is non-empty.
                if(!TextUtils.isEmpty(uidBuilder.toString()))
                    urlBuilder.addParam("uid_list",uidBuilder.toString());
            }

            String userInfoUrl = urlBuilder.build();
            Logger.i("baseUI","getUserInfoFromNetwork url = " + userInfoUrl);
            String getJson = NetworkUtils.executeGet(10*1024,userInfoUrl);
            // An empty response, a message other than "success" or a missing data array all end in
            // null, as does any exception caught below.
            if(!StringUtils.isEmpty(getJson)){
                JSONObject userInfoResponse = new JSONObject(getJson);
                boolean isSuccess = "success".equals(userInfoResponse.optString("message"));
                if(isSuccess){
                    JSONArray userDatas = userInfoResponse.optJSONArray("data");
                    if(userDatas != null){
                        // An empty data array parses to an empty list, which both lookups treat
                        // the same as a failed fetch.
                        return parseUsers(userDatas);
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    private List<BaseUIUser> parseUsers(JSONArray userDatas){
        List<BaseUIUser> users = new ArrayList<>();
        if(userDatas != null && userDatas.length() > 0){
            for(int i=0;i<userDatas.length();i++){
                JSONObject userData = userDatas.optJSONObject(i);
                // optString turns a missing field into an empty string, so a record without "id"
                // still becomes a user.
                String userId = userData.optString("id");
                String userName = userData.optString("name");
                String userAvatar = userData.optString("avatar_url");
                String userDesc = userData.optString("description");
                BaseUIUser user = new BaseUIUser(userId);
                user.setUserName(userName);
                user.setAvatar(userAvatar);
                user.setDesc(userDesc);
                users.add(user);
            }
        }
        return users;
    }

    private void cacheUsers(List<BaseUIUser> users){
        if(users != null && users.size() > 0){
            for(BaseUIUser user : users){
                // A later user with the same id replaces the earlier entry, and this class never
                // removes entries.
                userCache.put(user.getUserId(),user);
            }
        }

    }

}
