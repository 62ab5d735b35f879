/*
 * Shows the room owner's avatar as a disc that rotates once every 30 seconds, over a background
 * built from the same avatar with an image effect. attach inflates the stub layout, tries to start
 * the rotation, and registers for EventBus events. A RoomOwnerEvent supplies the owner when none
 * was given to the constructor. Clicking the avatar posts a RadioAvatarClickEvent, and detach
 * unregisters and stops the animator.
 */
package com.ss.android.ies.live.sdk.chatroom.viewmodule;

import android.animation.ObjectAnimator;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.view.ViewStub;
import android.view.animation.Interpolator;
import android.view.animation.LinearInterpolator;

import com.bytedance.common.utility.UIUtils;
import com.facebook.drawee.view.SimpleDraweeView;
import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;
import com.ss.android.ies.live.sdk.R;
import com.ss.android.ies.live.sdk.base2.BaseComponent;
import com.ss.android.ies.live.sdk.app.FrescoHelper;
import com.ss.android.ies.live.sdk.chatroom.event.RadioAvatarClickEvent;
import com.ss.android.ies.live.sdk.chatroom.event.RoomOwnerEvent;
import com.ss.android.ies.live.sdk.toast.ImageEffectConfig;
import com.ss.android.ies.live.sdk.user.model.User;

import de.greenrobot.event.EventBus;

public class RadioViewModule extends BaseComponent {
    public static ChangeQuickRedirect changeQuickRedirect;

    private SimpleDraweeView avatar;

    private SimpleDraweeView background;

    /**
     * Non-null from the moment rotation starts until detach; startAvatarRotation also uses it as
     * its already-started flag.
     */
    private ObjectAnimator rotateAnimator;

    private Interpolator interpolator;
    /**
     * May be null at construction; each RoomOwnerEvent with a non-null owner replaces it.
     */
    private User user;

    public RadioViewModule(User user) {
        this.user = user;
    }

    @Override
    public void attach(Context context, View view, Bundle savedInstanceState) {
        if (PatchProxy.isSupport(new Object[]{context, view, savedInstanceState},
                this, changeQuickRedirect, false, 8376, new Class[]{Context.class, View.class, Bundle.class}, void.class)) {
            PatchProxy.accessDispatch(new Object[]{context, view, savedInstanceState},
                    this, changeQuickRedirect, false, 8376, new Class[]{Context.class, View.class, Bundle.class}, void.class);
            return;
        }
        super.attach(context, view, savedInstanceState);
        // A ViewStub can be inflated only once and then leaves the hierarchy, so this lookup works
        // only on the first attach to this view.
        ViewStub stub = (ViewStub) view.findViewById(R.id.radio_view_stub);
        View inflatedView = stub.inflate();
        background = (SimpleDraweeView) inflatedView.findViewById(R.id.radio_background);
        avatar = (SimpleDraweeView) inflatedView.findViewById(R.id.radio_avatar);
        interpolator = new LinearInterpolator();
        startAvatarRotation();
        // Registration comes after inflation, so onEvent always finds avatar and background set.
        EventBus.getDefault().register(this);
    }


    /**
     * Reached from attach and from onEvent; both paths go through the same user and animator check
     * below.
     */
    private void startAvatarRotation() {
        if (PatchProxy.isSupport(new Object[0], this, changeQuickRedirect, false, 8377,
                new Class[0], void.class)) {
            PatchProxy.accessDispatch(new Object[0], this, changeQuickRedirect, false, 8377,
                    new Class[0], void.class);
            return;
        }
        // Only the first call with a non-null user binds the images and starts the animator. Later
        // calls do nothing until detach clears it. A user that is null at construction waits for a
        // RoomOwnerEvent.
        if (user != null && rotateAnimator == null) {
            // Screen aspect ratio passed to the background effect, e.g. 1080 / 1920 = 0.5625 on a
            // portrait screen.
            float scale = (float)UIUtils.getScreenWidth(context) / (float)UIUtils.getScreenHeight(context);

            FrescoHelper.bindImage(background, user.getAvatarThumb(), new ImageEffectConfig(2, scale, null));
            // The avatar is bound at the view's current width and height as the target size.
            FrescoHelper.bindImage(avatar, user.getAvatarThumb(), avatar.getWidth(), avatar.getHeight());
            avatar.setOnClickListener(new View.OnClickListener() {
                public static ChangeQuickRedirect changeQuickRedirect;

                @Override
                public void onClick(View v) {
                    if (PatchProxy.isSupport(new Object[]{v}, this, changeQuickRedirect, false, 8325,
                            new Class[]{View.class}, void.class)) {
                        PatchProxy.accessDispatch(new Object[]{v}, this, changeQuickRedirect, false, 8325,
                                new Class[]{View.class}, void.class);
                        return;
                    }
                    EventBus.getDefault().post(new RadioAvatarClickEvent());
                }
            });

            // One full turn every 30 s at constant speed, restarting at 0 degrees and repeating
            // until ended.
            rotateAnimator = ObjectAnimator.ofFloat(avatar, "rotation", 0f, 360f);
            rotateAnimator.setDuration(30 * 1000);
            rotateAnimator.setInterpolator(interpolator);
            rotateAnimator.setRepeatMode(ObjectAnimator.RESTART);
            rotateAnimator.setRepeatCount(ObjectAnimator.INFINITE);
            rotateAnimator.start();
        }
    }

    /**
     * Called through EventBus after registration in attach. A null owner is ignored. If the
     * animator already exists, the new owner is stored but the images are not rebound.
     */
    public void onEvent(RoomOwnerEvent event) {
        if (PatchProxy.isSupport(new Object[]{event}, this, changeQuickRedirect, false, 8378,
                new Class[]{RoomOwnerEvent.class}, void.class)) {
            PatchProxy.accessDispatch(new Object[]{event}, this, changeQuickRedirect, false, 8378,
                    new Class[]{RoomOwnerEvent.class}, void.class);
            return;
        }
        User user = event.room.getOwner();
        if (user != null) {
            this.user = user;
            startAvatarRotation();
        }
    }

    @Override
    public void detach() {
        if (PatchProxy.isSupport(new Object[0], this, changeQuickRedirect, false, 8379,
                new Class[0], void.class)) {
            PatchProxy.accessDispatch(new Object[0], this, changeQuickRedirect, false, 8379,
                    new Class[0], void.class);
            return;
        }
        super.detach();
        EventBus.getDefault().unregister(this);
        // Ends a running animator before dropping it, so it stops driving the avatar's rotation.
        // Setting the field to null lets a later attach start the rotation again.
        if (rotateAnimator != null && rotateAnimator.isRunning()) {
            rotateAnimator.end();
        }
        rotateAnimator = null;
    }

}
