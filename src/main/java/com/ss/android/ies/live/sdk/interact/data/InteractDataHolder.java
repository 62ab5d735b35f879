/*
 * Process-wide singleton that holds shared interact session state: own and anchor uids, access
 * token, media type, camera and percent settings, the cached waiting and online user lists, and
 * the shared ticket total. Its DataHolder value is a Boolean, and postValue records in mOnceOn
 * whether true was ever posted. The waiting and online lists start as empty ArrayLists and their
 * setters ignore null, so the two lookup methods iterate them without null checks. reset clears
 * the session fields and empties those lists in place.
 */
package com.ss.android.ies.live.sdk.interact.data;

import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;
import com.ss.android.ies.live.sdk.app.data.DataHolder;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class InteractDataHolder extends DataHolder<Boolean> {
    public static ChangeQuickRedirect changeQuickRedirect;
    /* 观众连线状态 */
    public boolean onceOn(){return  mOnceOn;}
    /**
     * Set only by postValue when true is posted, and cleared only by reset.
     */
    private boolean mOnceOn;

    private static InteractDataHolder sInstance;


    /* 当前用户uid*/
    public int getSelfUid(){return mSelfUid;}
    public void setSelfUid(int selfUid){mSelfUid=selfUid;}

    private int mSelfUid;


    /* 当前直播间主播uid*/
    public int getAnchorUid() {return mAnchorUid;}
    public void setAnchorUid(int anchorUid) {mAnchorUid=anchorUid;}

    private int mAnchorUid;




    /* 实时互动token */
    public String getAccessToken() {return mAccessToken;}
    public void setAccessToken(String accessToken) {mAccessToken=accessToken;}

    private String mAccessToken;


    /* 共享连线总票数 */
    public long getTotalPlayerTicket(){return mTotalPlayerTicket;}
    /**
     * Keeps the highest total seen: with 100 stored, 80 is ignored and 120 replaces it. Only reset
     * brings it back to 0.
     */
    public void setTotalPlayerTicket(long ticket)
    {
        if(ticket>mTotalPlayerTicket){
            mTotalPlayerTicket=ticket;
        }
    }
    private long mTotalPlayerTicket;

    /* 媒体类型 */
    public int getMediaType(){return mMediaType;}
    public void setMediaType(int mediaType) {mMediaType=mediaType;}

    private int mMediaType=1;

    /* 直播间状态 */
    public boolean isDisable(){return mDisable;}
    public void setDisable(boolean disable) {mDisable=disable;}

    private boolean mDisable=true;


    /* 等待列表 */
    public void setWaitingUserList(List<InteractUserInfo> infoList){
        // A null argument keeps the current list, so the stored waiting list is never null.
        if(infoList!=null){
            mWaitingUserList=infoList;
        }
    }
    public List<InteractUserInfo> getWaitingUserList(){return mWaitingUserList;}

    private List<InteractUserInfo> mWaitingUserList;

    /* 已在线列表 */
    public void setOnlineUserList(List<InteractUserInfo> infoList){
        // Same null rule as the waiting list; InteractPresenter3 reads this list before replacing
        // it in order to compute removed users.
        if(infoList!=null){
            mOnlineUserList=infoList;
        }
    }
    public List<InteractUserInfo> getOnlineUserList(){return mOnlineUserList;}

    private List<InteractUserInfo> mOnlineUserList;

    /* 根据user_id寻找用户 */
    public InteractUserInfo getUserInfoByUserId(long userId){
        // Searches the online list first and then the waiting list, skipping null entries and
        // entries without a user, and returns the first match, or null if none matches.
        if (PatchProxy.isSupport(new Object[]{userId}, this, changeQuickRedirect, false, 8980, new Class[]{long.class}, InteractUserInfo.class)) {
            return (InteractUserInfo)PatchProxy.accessDispatch(new Object[]{userId}, this, changeQuickRedirect, false, 8980, new Class[]{long.class}, InteractUserInfo.class);
        } else {
            Iterator iterator = this.mOnlineUserList.iterator();

            InteractUserInfo info;
            do {
                if(!iterator.hasNext()) {
                    iterator = this.mWaitingUserList.iterator();

                    do {
                        if(!iterator.hasNext()) {
                            return null;
                        }

                        info = (InteractUserInfo)iterator.next();
                    } while(info == null || info.getUser() == null || info.getUser().getId() != userId);

                    return info;
                }

                info = (InteractUserInfo)iterator.next();
            } while(info == null || info.getUser() == null || info.getUser().getId() != userId);

            return info;
        }
    }

    /* 根据互动id寻找用户 */
    public InteractUserInfo getUserInfoByLinkId(int interactId){
        // Same two-list search as getUserInfoByUserId, but matching on interact id instead of user
        // id.
        if (PatchProxy.isSupport(new Object[]{interactId}, this, changeQuickRedirect, false, 8981, new Class[]{int.class}, InteractUserInfo.class)) {
            return (InteractUserInfo)PatchProxy.accessDispatch(new Object[]{interactId}, this, changeQuickRedirect, false, 8981, new Class[]{int.class}, InteractUserInfo.class);
        }
        Iterator iterator = this.mOnlineUserList.iterator();

        InteractUserInfo info;
        do {
            if(!iterator.hasNext()) {
                iterator = this.mWaitingUserList.iterator();

                do {
                    if(!iterator.hasNext()) {
                        return null;
                    }

                    info = (InteractUserInfo)iterator.next();
                } while(info == null || info.getInteractId() != interactId);

                return info;
            }

            info = (InteractUserInfo)iterator.next();
        } while(info == null || info.getInteractId() != interactId);

        return info;
    }

    /* 所有互动用户 */
    public List<InteractUserInfo> getAllInteractUserList() {return mAllInteractUserList;}
    /**
     * Unlike the waiting and online lists, this setter accepts null, and the field starts as null.
     */
    public void setAllInteractUserList(List<InteractUserInfo> allInteractUserList) {mAllInteractUserList=allInteractUserList;}

    private List<InteractUserInfo> mAllInteractUserList;


    /* 操作相关，是否使用后置摄像头 */
    public boolean isUseBackCamera() {return  mUseBackCamera;}
    /**
     * Toggles rather than sets, so two calls restore the previous camera choice.
     */
    public void switchCamera() {mUseBackCamera=!mUseBackCamera;}

    private boolean mUseBackCamera;

    /* 操作相关，主播百分比 */
    public int getAnchorPercent() {return mAnchorPercent;}
    public void setAnchorPercent(int anchorPercent) {mAnchorPercent=anchorPercent;}

    private int mAnchorPercent;


    /**
     * The two lists are created here once; later setters replace them, and reset clears whichever
     * list objects are stored at that moment.
     */
    private InteractDataHolder() {
        mData = false;
        mWaitingUserList = new ArrayList<InteractUserInfo>();
        mOnlineUserList = new ArrayList<InteractUserInfo>();
    }

    /**
     * Created on the first call and shared afterwards; reset reuses the same instance rather than
     * replacing it.
     */
    public static InteractDataHolder inst() {
        if (PatchProxy.isSupport(new Object[0], (Object)null, changeQuickRedirect, true, 8978, new Class[0], InteractDataHolder.class)) {
            return (InteractDataHolder)PatchProxy.accessDispatch(new Object[0], (Object)null, changeQuickRedirect, true, 8978, new Class[0], InteractDataHolder.class);
        } else {
            if(sInstance == null) {
                sInstance = new InteractDataHolder();
            }

            return sInstance;
        }
    }


    @Override
    public void postValue(Boolean data){
        if (PatchProxy.isSupport(new Object[]{data}, this, changeQuickRedirect, false, 8979, new Class[]{Boolean.class}, Void.TYPE)) {
            PatchProxy.accessDispatch(new Object[]{data}, this, changeQuickRedirect, false, 8979, new Class[]{Boolean.class}, Void.TYPE);
            return;
        } else {
            super.postValue(data);
            // Null and false leave mOnceOn as it was, so it reports whether true was posted since
            // the last reset.
            if (data != null && data) {
                this.mOnceOn = true;
            }
        }
    }

    public void reset() {
        if (PatchProxy.isSupport(new Object[0], this, changeQuickRedirect, false, 8982, new Class[0], Void.TYPE)) {
            PatchProxy.accessDispatch(new Object[0], this, changeQuickRedirect, false, 8982, new Class[0], Void.TYPE);
        } else {
            this.mData = false;
            this.mSelfUid = 0;
            this.mAccessToken = null;
            this.mOnceOn = false;
            this.mTotalPlayerTicket = 0L;
            this.mMediaType = 1;
            // clear() empties the stored list objects themselves, so any caller still holding a
            // list passed to a setter or returned by a getter sees it emptied too.
            this.mOnlineUserList.clear();
            this.mWaitingUserList.clear();
            this.mAllInteractUserList = null;
            this.mUseBackCamera = false;
            this.mDisable = false;
            this.mAnchorPercent = -1;
        }
    }
}
