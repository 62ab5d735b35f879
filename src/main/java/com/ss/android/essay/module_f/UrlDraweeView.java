/*
 * Adapts a Drawee image view to the host's ImageHandle, so the fantasy feature can set URLs,
 * placeholders, circular rounding and scale types without touching Drawee types. Each setter
 * writes into the view's hierarchy or controller. URLs become Uris that build a new controller,
 * and ImageView scale types are translated into their Drawee equivalents.
 */
package com.ss.android.essay.module_f;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.widget.ImageView;

import com.facebook.drawee.drawable.ScalingUtils;
import com.facebook.drawee.generic.RoundingParams;
import com.facebook.drawee.view.SimpleDraweeView;
import com.alvabex.feature.fantasy.host.ImageHandle;
import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;

public class UrlDraweeView extends SimpleDraweeView implements ImageHandle {

    public static ChangeQuickRedirect changeRedirect;

    public UrlDraweeView(Context context) {
        super(context);
    }

    /**
     * Reuses the hierarchy's existing rounding params so their other settings survive; the params
     * are set back on the hierarchy so the change is applied.
     */
    @Override
    public void setRoundAsCircle(boolean roundAsCircle) {

        if (PatchProxy.isSupport(new Object[]{new Byte(roundAsCircle ? (byte) 1 : (byte) 0)}, this, changeRedirect, false, 6474, new Class[]{boolean.class}, Void.TYPE)) {
            PatchProxy.accessDispatch(new Object[]{new Byte(roundAsCircle ? (byte) 1 : (byte) 0)}, this, changeRedirect, false, 6474, new Class[]{boolean.class}, Void.TYPE);
            return;
        }
        if (getContext() != null) {
            RoundingParams params = getHierarchy().getRoundingParams();
            if (params == null) {
                params = new RoundingParams();
            }
            params.setRoundAsCircle(roundAsCircle);
            getHierarchy().setRoundingParams(params);
        }
    }

    @Override
    public void setUrl(String url) {

        if (PatchProxy.isSupport(new Object[]{url}, this, changeRedirect, false, 6475, new Class[]{String.class}, Void.TYPE)) {
            PatchProxy.accessDispatch(new Object[]{url}, this, changeRedirect, false, 6475, new Class[]{String.class}, Void.TYPE);
            return;
        }
        // A null URL is passed on as a null Uri instead of reaching Uri.parse, which does not
        // accept null.
        setImageURI(url == null ? null : Uri.parse(url));
        setVisibility(getVisibility());
    }

    /**
     * Each call builds and installs a fresh controller from the view's controller builder,
     * replacing any previous one.
     */
    @Override
    public void setImageURI(Uri uri, Object caller) {

        if (PatchProxy.isSupport(new Object[]{uri, caller}, this, changeRedirect, false, 6476, new Class[]{Uri.class, Object.class}, Void.TYPE)) {
            PatchProxy.accessDispatch(new Object[]{uri, caller}, this, changeRedirect, false, 6476, new Class[]{Uri.class, Object.class}, Void.TYPE);
            return;
        }
        //设置CallerContext来标定图片加载的来源
        setController(getControllerBuilder()
                .setCallerContext(caller)
                .setUri(uri).build());
    }

    @Override
    public void setPlaceHolderImage(int resId) {

        if (PatchProxy.isSupport(new Object[]{resId}, this, changeRedirect, false, 6477, new Class[]{int.class}, Void.TYPE)) {
            PatchProxy.accessDispatch(new Object[]{resId}, this, changeRedirect, false, 6477, new Class[]{int.class}, Void.TYPE);
        } else {
            // The placeholder is drawn by the hierarchy until an actual image is shown.
            getHierarchy().setPlaceholderImage(resId);
        }

    }

    @Override
    public void setImageResourceDrawable(Drawable drawable) {

        if (PatchProxy.isSupport(new Object[]{drawable}, this, changeRedirect, false, 6479, new Class[]{Drawable.class}, Void.TYPE)) {
            PatchProxy.accessDispatch(new Object[]{drawable}, this, changeRedirect, false, 6479, new Class[]{Drawable.class}, Void.TYPE);
        } else {
            // Sets the drawable directly rather than through a URL load.
            setImageDrawable(drawable);
        }
    }


    /**
     * scaleType must not be null, because the switch dereferences it. super runs first so
     * ImageView's own scale type stays in step, and the hierarchy then gets the matching Drawee
     * type.
     */
    @Override
    public void setScaleType(ImageView.ScaleType scaleType) {

        if (PatchProxy.isSupport(new Object[]{scaleType}, this, changeRedirect, false, 6480, new Class[]{ImageView.ScaleType.class}, Void.TYPE)) {
            PatchProxy.accessDispatch(new Object[]{scaleType}, this, changeRedirect, false, 6480, new Class[]{ImageView.ScaleType.class}, Void.TYPE);
            return;
        }
        super.setScaleType(scaleType);
        // MATRIX falls through to the empty default, so it and any other unmapped value keep
        // FIT_CENTER.
        ScalingUtils.ScaleType type = ScalingUtils.ScaleType.FIT_CENTER;
        switch (scaleType) {
            case CENTER:
                type = ScalingUtils.ScaleType.CENTER;
                break;
            case CENTER_CROP:
                type = ScalingUtils.ScaleType.CENTER_CROP;
                break;
            case FIT_CENTER:
                type = ScalingUtils.ScaleType.FIT_CENTER;
                break;
            case CENTER_INSIDE:
                type = ScalingUtils.ScaleType.CENTER_INSIDE;
                break;
            case FIT_XY:
                type = ScalingUtils.ScaleType.FIT_XY;
                break;
            case FIT_END:
                type = ScalingUtils.ScaleType.FIT_END;
                break;
            case FIT_START:
                type = ScalingUtils.ScaleType.FIT_START;
                break;
            case MATRIX:


            default:
        }
        // Applies to the actual image only; the placeholder's scaling is unchanged.
        if (getHierarchy() != null) {
            getHierarchy().setActualImageScaleType(type);
        }
    }
}
