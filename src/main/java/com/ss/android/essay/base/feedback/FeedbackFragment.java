/*
 * Web-based feedback page that sets the host activity's title to the feedback title and reports
 * itself usable only when the network allows. onResume and onHiddenChanged each run the superclass
 * step first and then onLoadFinish. onLoadFinish writes the title only while the fragment is
 * active and not hidden, so a hidden tab never overwrites the title of the page shown over it.
 * isAvailable combines a network check with the inherited availability rule.
 */
package com.ss.android.essay.base.feedback;

import android.app.Activity;
import android.support.v4.app.FragmentActivity;

import com.bytedance.common.utility.NetworkUtils;
import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;
import com.ss.android.essay.api.Availability;
import com.ss.android.essay.base.R;
import com.ss.android.essay.base.web.LoadFailedWebFragment;

/**
 * 意见反馈页。
 */
public class FeedbackFragment extends LoadFailedWebFragment implements Availability{

    public static ChangeQuickRedirect patchRedirect;
    @Override
    public void onResume() {
        // When PatchProxy.isSupport reports a patch through patchRedirect, the call goes to
        // accessDispatch and the body below is skipped; the same guard opens most methods in these
        // files.
        if( PatchProxy.isSupport( new Object[]{  }, this, patchRedirect, false, 2256, new Class[]{  }, Void.TYPE )){
            PatchProxy.accessDispatch( new Object[]{  }, this, patchRedirect, false, 2256, new Class[]{  }, Void.TYPE );
            return;
        }
        super.onResume();
        onLoadFinish();
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        if( PatchProxy.isSupport( new Object[]{ new Byte((byte)(hidden?1:0)) }, this, patchRedirect, false, 2257, new Class[]{ Boolean.TYPE }, Void.TYPE )){
            PatchProxy.accessDispatch( new Object[]{ new Byte((byte)(hidden?1:0)) }, this, patchRedirect, false, 2257, new Class[]{ Boolean.TYPE }, Void.TYPE );
            return;
        }
        super.onHiddenChanged(hidden);
        onLoadFinish();
    }

    private void onLoadFinish() {
        if( PatchProxy.isSupport( new Object[]{  }, this, patchRedirect, false, 2258, new Class[]{  }, Void.TYPE )){
            PatchProxy.accessDispatch( new Object[]{  }, this, patchRedirect, false, 2258, new Class[]{  }, Void.TYPE );
            return;
        }
        if (isActive() && !isHidden()) {
            Activity activity = getActivity();
            if (activity != null)
                activity.setTitle(R.string.title_feedback);
        }
    }

    @Override
    public boolean isAvailable() {
        if( PatchProxy.isSupport( new Object[]{  }, this, patchRedirect, false, 2259, new Class[]{  }, Boolean.TYPE )){
            return (boolean) PatchProxy.accessDispatch( new Object[]{  }, this, patchRedirect, false, 2259, new Class[]{  }, Boolean.TYPE );
        }
        FragmentActivity activity = getActivity();
        // Example: with no activity attached, the network check is skipped and the result is just
        // super.isAvailable(). With an activity but no network, the result is false whatever the
        // superclass says.
        return ((activity == null) || NetworkUtils.isNetworkAvailable(activity)) && super.isAvailable();

    }
}
