/*
 * Runs an account settings screen. It shows and edits the username, hotsoon name, gender,
 * description, avatar and essay id, lists mobile and third-party platform bindings, and handles
 * logout and a withdraw-authorization row. Edits open editors in EssayAccountActivity's change
 * fragments. Results come back two ways: as listener callbacks from AccountManager and
 * PlatformBinder, or as messages on weakHandler, which handleMsg dispatches by their what code.
 * Each platform row stores its index into platforms as its view tag, and the row lookups read
 * platforms[tag] back, with unbindingFlags kept at the same indexes. onCreateView builds the views
 * before onActivityCreated sets activity and platformBinder and registers the callbacks that later
 * handlers rely on.
 */
package com.ss.android.essay.base.user;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.Resources;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.os.Message;
import android.support.v4.app.FragmentActivity;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.bytedance.common.utility.StringUtils;
import com.bytedance.common.utility.UIUtils;
import com.bytedance.common.utility.collection.WeakHandler;
import com.bytedance.ies.api.exceptions.server.ApiServerException;
import com.bytedance.ies.uikit.base.AbsActivity;
import com.bytedance.ies.uikit.base.AbsFragment;
import com.bytedance.ies.uikit.dialog.AlertDialog;
import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;
import com.ss.android.baseapp.ThemeConfig;
import com.ss.android.common.util.NetworkUtils;
import com.ss.android.essay.base.R;
import com.ss.android.essay.base.app.EssayAppUtils;
import com.ss.android.essay.base.app.EventTracker;
import com.ss.android.essay.base.mobile.MobileFlowHelper;
import com.ss.android.essay.base.profile.manager.ProfileManager;
import com.ss.android.essay.baseview.feed.uikit.ToastHelper;
import com.ss.android.essay.mi_live.LiveService;
import com.ss.android.essay.mi_live.support.LiveStateListener;
import com.ss.android.essay.mi_live.support.LivePaymentRequest;
import com.ss.android.essay.mi_publish.PublishService;
import com.ss.android.newmedia.AppDownloadUtils;
import com.ss.android.newmedia.BaseAppData;
import com.ss.android.newmedia.UIRouter;
import com.ss.android.sdk.qq.QqUtils;
import com.ss.android.sdk.activity.AuthorizeActivity;
import com.ss.android.sdk.app.AccountManager;
import com.ss.android.sdk.app.AccountRefreshListener;
import com.ss.android.sdk.app.AppHost;
import com.ss.android.sdk.app.BindPlatformTask;
import com.ss.android.sdk.app.PlatformBinder;
import com.ss.android.sdk.app.UpdateGenderTask;
import com.ss.android.sdk.data.SelectedMaterial;

import java.util.ArrayList;

/**
 * Implements WeakHandler.IHandler so results posted to weakHandler arrive in handleMsg.
 * onActivityCreated registers this fragment with AccountManager as both a listener and the
 * AppHost. The remaining interfaces supply the payment, platform-binding and refresh callbacks
 * near the end of the class.
 */
public class AccountSettingFragment extends AbsFragment implements WeakHandler.IHandler, LivePaymentRequest, LiveStateListener,
    PlatformBinder.Listener, AccountRefreshListener, AppHost
{

    /**
     * Used by most methods below. Each first calls PatchProxy.isSupport with this field and a
     * method number. When that returns true, the method forwards its arguments to
     * PatchProxy.accessDispatch, skips its own body and returns the dispatched value where it has
     * one.
     */
    public static ChangeQuickRedirect changeQuickRedirect;
    private boolean useAnim;
    /**
     * Gender snapshot taken from AccountManager in onActivityCreated. trackSexChange compares it
     * with the stored gender to decide whether to send an UpdateGenderTask, then moves it forward
     * so the same value is not sent twice.
     */
    int sex;
    private boolean useSwipe;
    private ImageView headImage;
    TextView nameText;
    private View nameLayout;
    private View hotsoonLayout;
    private View sexLayout;
    private View headLayout;
    private TextView hotsoonNameText;
    private TextView genderText;
    private LiveService aliAuthManager;
    private View withdrawPlatformView;
    private TextView aliAuthTag;
    private View descLayout;
    private TextView descText;
    /**
     * Current hotsoon name and its label, read from the fragment arguments. handleNameChangeResult
     * replaces hotsoonName after a successful change.
     */
    String hotsoonName;
    String hotsoonNameMark;
    /**
     * Host activity, stored in onActivityCreated. The EssayAccountActivity checks, toasts and
     * event logging that read this field find it unassigned before that point.
     */
    Activity activity;
    private TextView essayIdText;
    private TextView copyButton;
    private View essayIdLayout;
    private View essayIdArrow;
    private View mobileContainer;
    /**
     * Holds one inflated row per non-mobile platform, added in platforms order by
     * addPlatformViews.
     */
    protected LinearLayout accountsContainer;
    protected AccountManager accountManager;

    /**
     * Platform list fixed in onCreateView. Row tags and unbindingFlags are indexes into this
     * array, so reassigning it later would point existing rows at the wrong entries.
     */
    protected SelectedMaterial[] platforms;
    PlatformBinder platformBinder;

    /**
     * One listener shared by all inflated platform rows; addPlatformViews attaches it to each row
     * it creates.
     */
    protected final View.OnClickListener clickListener = new PlatformClickListener(this);
    protected View rootView;
    /**
     * Parallel to platforms. An entry is true while an unbind for that index is in flight, which
     * makes onPlatformClick ignore further taps on that bound row until onUnbindResult clears it.
     */
    protected boolean[] unbindingFlags;
    /**
     * Created with the fragment and passed to PlatformBinder, BindPlatformTask, MobileFlowHelper
     * and the LiveService name update, so their result messages come back through handleMsg.
     */
    final WeakHandler weakHandler = new WeakHandler(this);
    private ProgressBar nameProgress;
    private ProgressBar hotsoonNameProgress;
    private ProgressBar headProgress;
    private ProgressBar descProgress;
    /**
     * Custom toast body, built once by createLockToastView and reused by each locked toast.
     */
    private View toastView;
    /**
     * Essay id last sent by requestEssayIdChange. It is shown in essayIdText when a what 1074
     * message reports arg1 0.
     */
    private String pendingEssayId;
    /**
     * Set by onActivityResult from a request 10005 result and consumed by onResume, which shows
     * the duplicate-login alert once and resets it.
     */
    private boolean repeatBindError = false;
    /**
     * Username last submitted. onNameChangeResult puts it into the exists and invalid messages,
     * and onAccountRefresh treats a non-null value as a change still awaiting its answer. Nothing
     * in this class clears it after a result.
     */
    String pendingUsername;
    /**
     * Hotsoon name last submitted or, after success, the formatted name. A retry opens the editor
     * with this value instead of the displayed text.
     */
    String pendingHotsoonName;

    /**
     * Set to true after a hotsoon name is submitted and reset to false each time the name editor
     * opens. onNameEditCancelled logs a cancel event only while it is false.
     */
    private boolean modifyingUsername;
    /**
     * Publish service looked up once when the fragment is constructed. logout retries and then
     * clears its tasks when it is non-null.
     */
    private PublishService loginSession = com.bytedance.ies.sm.ServiceLocator.getService(PublishService.class);
    private TextView hotsoonMarkText;
    /**
     * Description reported by onDescriptionUploadStart. A failed update (what 1022) reopens the
     * editor with it, or with the stored description when it is empty.
     */
    String pendingDescription;

    /**
     * Copies AccountManager's platforms in order, dropping any entry whose platform is sina_weibo
     * unless BaseAppData enables the Weibo entrance. Example: mobile, sina_weibo, qq with the
     * entrance off gives mobile, qq; with it on, all three are kept.
     */
    public SelectedMaterial[] getAvailablePlatforms()
    {
        if (PatchProxy.isSupport(new Object[0], this, changeQuickRedirect, false, 1992, new Class[0], SelectedMaterial[].class))
        {
            return (SelectedMaterial[])PatchProxy.accessDispatch(new Object[0], this, changeQuickRedirect, false, 1992, new Class[0], SelectedMaterial[].class);
        } else
        {
            SelectedMaterial aselectedmaterial[] = accountManager.getPlatforms();
            ArrayList arraylist = new ArrayList();
            int i = 0;
            do
            {
                if (i >= aselectedmaterial.length)
                {
                    return (SelectedMaterial[])arraylist.toArray(new SelectedMaterial[0]);
                }
                SelectedMaterial selectedmaterial = aselectedmaterial[i];
                if (BaseAppData.inst().getEnableWeiboEntrance() || !selectedmaterial.platform.equals("sina_weibo"))
                    arraylist.add(selectedmaterial);
                i++;
            } while (true);
        }
    }

    /**
     * Inflates the layout, binds the row listeners and builds the platform rows. platforms and
     * mobileContainer must be set before addPlatformViews runs, because it tags mobileContainer
     * and picks layouts from platforms.length. unbindingFlags is allocated to the same length so
     * its indexes match the row tags.
     */
    @Override
    public View onCreateView(LayoutInflater layoutinflater, ViewGroup viewgroup, Bundle bundle)
    {
        if (PatchProxy.isSupport(new Object[] {
            layoutinflater, viewgroup, bundle
        }, this, changeQuickRedirect, false, 1993, new Class[] {
            LayoutInflater.class, ViewGroup.class, Bundle.class
        }, View.class))
        {
            return (View)PatchProxy.accessDispatch(new Object[] {
                layoutinflater, viewgroup, bundle
            }, this, changeQuickRedirect, false, 1993, new Class[] {
                LayoutInflater.class, ViewGroup.class, Bundle.class
            }, View.class);
        }
        rootView = layoutinflater.inflate(R.layout.ss_account_fragment2, viewgroup, false);
        accountManager = AccountManager.getInstance();
        platforms = getAvailablePlatforms();
        nameLayout = rootView.findViewById(R.id.account_user_name);
        nameLayout.setOnClickListener(new NameClickListener(this));
        essayIdLayout = rootView.findViewById(R.id.duanyouhao_layout);
        essayIdArrow = rootView.findViewById(R.id.duanyouhao_arrow);
        // The essay id row is clickable, with its arrow shown, only while ProfileManager reports
        // the id as changeable. A successful change (what 1074, arg1 0) turns both off again.
        if (ProfileManager.getInstance().isEssayIdChangeable())
        {
            essayIdLayout.setOnClickListener(new EssayIdClickListener(this));
            essayIdArrow.setVisibility(View.VISIBLE);
        } else
        {
            essayIdArrow.setVisibility(View.INVISIBLE);
        }
        sexLayout = rootView.findViewById(R.id.account_user_sex);
        sexLayout.setOnClickListener(new SexClickListener(this));
        genderText = (TextView)rootView.findViewById(R.id.gender);
        hotsoonLayout = rootView.findViewById(R.id.hotsoon_name_layout);
        hotsoonLayout.setOnClickListener(new HotsoonClickListener(this));
        hotsoonMarkText = (TextView)rootView.findViewById(R.id.hotsoon_name_mark);
        hotsoonNameText = (TextView)rootView.findViewById(R.id.hotsoon_name);
        hotsoonNameProgress = (ProgressBar)rootView.findViewById(R.id.hotsoon_name_progress);
        headImage = (ImageView)rootView.findViewById(R.id.account_head_image);
        headProgress = (ProgressBar)rootView.findViewById(R.id.account_head_progress);
        headLayout = rootView.findViewById(R.id.account_user_head);
        nameProgress = (ProgressBar)rootView.findViewById(R.id.account_name_progress);
        descLayout = rootView.findViewById(R.id.account_user_desc);
        descLayout.setOnClickListener(new DescClickListener(this));
        descText = (TextView)rootView.findViewById(R.id.account_desc_text);
        descProgress = (ProgressBar)rootView.findViewById(R.id.account_desc_progress);
        descText.setText(accountManager.getDescription());
        rootView.findViewById(R.id.logout).setOnClickListener(new LogoutClickListener(this));
        nameText = (TextView)rootView.findViewById(R.id.account_name_text);
        nameText.setText(accountManager.getUsername());
        mobileContainer = rootView.findViewById(R.id.account_mobile_container);
        accountsContainer = (LinearLayout)rootView.findViewById(R.id.ss_accounts_container);
        // One flag per platform index, all starting false, so no row begins in the unbinding
        // state.
        unbindingFlags = new boolean[platforms.length];
        for (int i = 0; i < unbindingFlags.length; i++)
        {
            unbindingFlags[i] = false;
        }

        addPlatformViews(layoutinflater);
        essayIdText = (TextView)rootView.findViewById(R.id.account_essay_id);
        copyButton = (TextView)rootView.findViewById(R.id.copy_btn);
        // The copy button gets its listener only when an essay id exists. With an empty id the
        // text keeps its layout default and tapping the button does nothing.
        if (!TextUtils.isEmpty(ProfileManager.getInstance().getEssayId()))
        {
            essayIdText.setText(ProfileManager.getInstance().getEssayId());
            copyButton.setOnClickListener(new CopyClickListener(this));
        }

        // The withdraw row is set up last, after rootView already holds the other views.
        initWithdrawView(rootView);
        return rootView;

    }

    /**
     * Runs after onCreateView. It registers for account callbacks, creates platformBinder and
     * stores activity. Anything that reads those fields, such as requestMobileCode,
     * requestEssayIdChange, onActivityResult and trackEvent, needs this method to have run first.
     */
    @Override
    public void onActivityCreated(Bundle bundle)
    {
        if (PatchProxy.isSupport(new Object[] {
            bundle
        }, this, changeQuickRedirect, false, 1994, new Class[] {
            Bundle.class
        }, Void.TYPE))
        {
            PatchProxy.accessDispatch(new Object[] {
                bundle
            }, this, changeQuickRedirect, false, 1994, new Class[] {
                Bundle.class
            }, Void.TYPE);
            return;
        }
        super.onActivityCreated(bundle);
        accountManager.registerAppHost((AppHost) this);
        accountManager.addListener(this);
        sex = accountManager.getGender();
        activity = getActivity();
        // The binder gets the host activity, this fragment in two roles, and weakHandler, so its
        // results reach both the listener methods and handleMsg.
        platformBinder = new PlatformBinder(getActivity(), this, weakHandler, this);
        Resources resources = activity.getResources();
        // Resource booleans can hide the avatar, name and description rows. Their listeners stay
        // attached, but a GONE row cannot be tapped.
        if (!resources.getBoolean(R.bool.account2_show_layout_avatar))
        {
            headLayout.setVisibility(View.GONE);
        }
        if (!resources.getBoolean(R.bool.account2_show_layout_name))
        {
            nameLayout.setVisibility(View.GONE);
        }
        if (!resources.getBoolean(R.bool.account2_show_layout_desc))
        {
            descLayout.setVisibility(View.GONE);
        }
        headImage.setImageURI(Uri.parse(accountManager.getAvatarUrl()));
        headLayout.setOnClickListener(new HeadClickListener(this));
        // The incoming bundle is no longer needed, so the variable is reused for the arguments.
        // The hotsoon row shows only when hotsoon_name_mark and hotsoon_name are both non-empty.
        // With no arguments at all, the row keeps its layout visibility and useAnim and useSwipe
        // stay false.
        bundle = getArguments();
        if (bundle != null)
        {
            useAnim = bundle.getBoolean("use_anim", false);
            useSwipe = bundle.getBoolean("use_swipe", false);
            hotsoonNameMark = bundle.getString("hotsoon_name_mark", "");
            hotsoonName = bundle.getString("hotsoon_name", "");
            if (TextUtils.isEmpty(hotsoonNameMark) || TextUtils.isEmpty(hotsoonName))
            {
                hotsoonLayout.setVisibility(View.GONE);
            } else
            {
                hotsoonLayout.setVisibility(View.VISIBLE);
                hotsoonMarkText.setText(hotsoonNameMark);
                hotsoonNameText.setText(hotsoonName);
            }
        }
        updateGenderText(sex);
        trackEvent("enter");
    }

    /**
     * Maps a gender code to a label: 1 gives sex_man, 2 gives sex_woman, and any other value, such
     * as 0, gives sex_none.
     */
    private void updateGenderText(int i)
    {
        if (PatchProxy.isSupport(new Object[] {
            Integer.valueOf(i)
        }, this, changeQuickRedirect, false, 1995, new Class[] {
            Integer.TYPE
        }, Void.TYPE))
        {
            PatchProxy.accessDispatch(new Object[] {
                Integer.valueOf(i)
            }, this, changeQuickRedirect, false, 1995, new Class[] {
                Integer.TYPE
            }, Void.TYPE);
            return;
        }
        if (i == 1)
            genderText.setText(R.string.sex_man);
        else
        if (i == 2)
            genderText.setText(R.string.sex_woman);
        else
            genderText.setText(R.string.sex_none);
    }

    /**
     * Removing the listener here pairs with addListener in onActivityCreated, so onAccountRefresh
     * does not run against destroyed views.
     */
    @Override
    public void onDestroyView()
    {
        if (PatchProxy.isSupport(new Object[0], this, changeQuickRedirect, false, 1996, new Class[0], Void.TYPE))
        {
            PatchProxy.accessDispatch(new Object[0], this, changeQuickRedirect, false, 1996, new Class[0], Void.TYPE);
            return;
        }
        super.onDestroyView();
        if (accountManager != null)
        {
            accountManager.removeListener(this);
        }
    }

    /**
     * Opens the gender picker with the given code, titled modify_sex. Nothing happens unless the
     * host is EssayAccountActivity.
     */
    public void modifySex(int i)
    {
        if (PatchProxy.isSupport(new Object[] {
            Integer.valueOf(i)
        }, this, changeQuickRedirect, false, 1997, new Class[] {
            Integer.TYPE
        }, Void.TYPE))
        {
            PatchProxy.accessDispatch(new Object[] {
                Integer.valueOf(i)
            }, this, changeQuickRedirect, false, 1997, new Class[] {
                Integer.TYPE
            }, Void.TYPE);
            return;
        }
        if (activity instanceof EssayAccountActivity)
        {
            EssayAccountActivity essayaccountactivity = (EssayAccountActivity)activity;
            essayaccountactivity.showChangeGenderFragment(i, R.string.modify_sex);
        }
    }

    /**
     * Opens the shared text editor in essay id mode, filled with the current id from
     * ProfileManager and an empty hint.
     */
    public void showEssayIdModifyDialog()
    {
        if (PatchProxy.isSupport(new Object[0], this, changeQuickRedirect, false, 1999, new Class[0], Void.TYPE))
        {
            PatchProxy.accessDispatch(new Object[0], this, changeQuickRedirect, false, 1999, new Class[0], Void.TYPE);
            return;
        }
        int i = R.string.duanyouhao;
        String s = ProfileManager.getInstance().getEssayId();
        if (activity instanceof EssayAccountActivity)
        {
            ((EssayAccountActivity)activity).showChangeTextFragment(3, s, "", i);
        }
    }

    /**
     * Opens the shared text editor for a name. retry marks a retry after failure, error is the
     * error text, and hotsoon picks the hotsoon name over the username. Editor mode values used in
     * this class: 0 username, 1 hotsoon name, 2 description, 3 essay id.
     */
    public void showNameModifyDialog(boolean retry, String error, boolean hotsoon)
    {
        int type = 0;
        if (PatchProxy.isSupport(new Object[] {
            Byte.valueOf(retry ? (byte)1 : (byte)0), error, Byte.valueOf(hotsoon ? (byte)1 : (byte)0)
        }, this, changeQuickRedirect, false, 1998, new Class[] {
            Boolean.TYPE, String.class, Boolean.TYPE
        }, Void.TYPE))
        {
            PatchProxy.accessDispatch(new Object[] {
                Byte.valueOf(retry ? (byte)1 : (byte)0), error, Byte.valueOf(hotsoon ? (byte)1 : (byte)0)
            }, this, changeQuickRedirect, false, 1998, new Class[] {
                Boolean.TYPE, String.class, Boolean.TYPE
            }, Void.TYPE);
            return;
        }
        int titleResId;
        String desc;
        String text;
        // Opening the editor resets this flag, so a cancel is logged again even after an earlier
        // hotsoon submit.
        modifyingUsername = false;
        if (hotsoon)
        {
            titleResId = R.string.modify_hotsoon_username;
        } else
        {
            titleResId = R.string.modify_username;
        }
        // On a retry with an error, the hint becomes the ss_modify_failed prefix followed by the
        // error, for example a server prompt. Otherwise it is the plain tip for the chosen field.
        if (retry && !StringUtils.isEmpty(error))
        {
            desc = (new StringBuilder()).append(getString(R.string.ss_modify_failed)).append(error).toString();
        } else
        {
            desc = getString(hotsoon ? R.string.modify_hotsoon_tip : R.string.ss_modify_tip);
        }
        // A retry pre-fills the editor with the rejected value, so the user edits what they typed
        // rather than the name still shown on screen.
        if (hotsoon)
        {
            text = hotsoonNameText.getText().toString();
            if (retry && !StringUtils.isEmpty(pendingHotsoonName))
            {
                text = pendingHotsoonName;
            }
        } else
        {
            text = nameText.getText().toString();
            if (retry && !StringUtils.isEmpty(pendingUsername))
            {
                text = pendingUsername;
            }
        }
        // type stays 0 for the username and becomes 1 for the hotsoon name. When the host is not
        // EssayAccountActivity, no editor opens.
        if (activity instanceof EssayAccountActivity)
        {
            EssayAccountActivity essayaccountactivity = (EssayAccountActivity)activity;
            if (hotsoon)
            {
                type = 1;
            }
            essayaccountactivity.showChangeTextFragment(type, text, desc, titleResId);
        }
    }

    /**
     * text is the current text and error the error. The hint is empty unless this is a retry with
     * an error.
     */
    public void showDescModifyDialog(boolean retry, String text, String error)
    {
        if (PatchProxy.isSupport(new Object[] {
            Byte.valueOf(retry ? (byte)1 : (byte)0), text, error
        }, this, changeQuickRedirect, false, 2000, new Class[] {
            Boolean.TYPE, String.class, String.class
        }, Void.TYPE))
        {
            PatchProxy.accessDispatch(new Object[] {
                Byte.valueOf(retry ? (byte)1 : (byte)0), text, error
            }, this, changeQuickRedirect, false, 2000, new Class[] {
                Boolean.TYPE, String.class, String.class
            }, Void.TYPE);
            return;
        }
        String desc;
        if (retry && !StringUtils.isEmpty(error))
        {
            desc = (new StringBuilder()).append(getString(R.string.ss_modify_failed)).append(error).toString();
        } else
        {
            desc = "";
        }
        if (activity instanceof EssayAccountActivity)
        {
            ((EssayAccountActivity)activity).showChangeTextFragment(2, text, desc, R.string.modify_description);
        }
    }

    /**
     * Called when the name editor closes without saving. It logs
     * change_live_nickname/change_cancel only while no hotsoon submit is pending.
     */
    public void onNameEditCancelled()
    {
        if (PatchProxy.isSupport(new Object[0], this, changeQuickRedirect, false, 2001, new Class[0], Void.TYPE))
        {
            PatchProxy.accessDispatch(new Object[0], this, changeQuickRedirect, false, 2001, new Class[0], Void.TYPE);
            return;
        }
        if (!modifyingUsername)
        {
            EventTracker.getInstance().logEvent(activity, "change_live_nickname", "change_cancel");
        }
    }

    /**
     * Entry point for a submitted name. It shows the matching progress bar first, then sends the
     * request. handleMsg routes what 0 messages to handleNameChangeResult, which hides the hotsoon
     * bar. The username path ends in onNameChangeResult, reached directly or through
     * onAccountRefresh, which hides nameProgress.
     */
    public void setNameUpdating(boolean hotsoon, String name)
    {
        if (PatchProxy.isSupport(new Object[] {
            Byte.valueOf(hotsoon ? (byte)1 : (byte)0), name
        }, this, changeQuickRedirect, false, 2002, new Class[] {
            Boolean.TYPE, String.class
        }, Void.TYPE))
        {
            PatchProxy.accessDispatch(new Object[] {
                Byte.valueOf(hotsoon ? (byte)1 : (byte)0), name
            }, this, changeQuickRedirect, false, 2002, new Class[] {
                Boolean.TYPE, String.class
            }, Void.TYPE);
            return;
        }
        ProgressBar progressbar;
        if (hotsoon)
        {
            progressbar = hotsoonNameProgress;
        } else
        {
            progressbar = nameProgress;
        }
        progressbar.setVisibility(View.VISIBLE);
        if (hotsoon)
        {
            updateHotsoonName(name);
            modifyingUsername = true;
        } else
        {
            requestUsernameChange(name);
        }
    }

    /**
     * Delegates to platformBinder, which exists only after onActivityCreated.
     */
    public void requestMobileCode(String mobile)
    {
        if (PatchProxy.isSupport(new Object[] {
            mobile
        }, this, changeQuickRedirect, false, 2003, new Class[] {
            String.class
        }, Void.TYPE))
        {
            PatchProxy.accessDispatch(new Object[] {
                mobile
            }, this, changeQuickRedirect, false, 2003, new Class[] {
                String.class
            }, Void.TYPE);
        } else
        {
            platformBinder.requestMobileCode(mobile);
            return;
        }
    }

    /**
     * Remembers the id so the what 1074 success branch can display it without reading it back.
     */
    public void requestEssayIdChange(String essayId)
    {
        if (PatchProxy.isSupport(new Object[] {
            essayId
        }, this, changeQuickRedirect, false, 2004, new Class[] {
            String.class
        }, Void.TYPE))
        {
            PatchProxy.accessDispatch(new Object[] {
                essayId
            }, this, changeQuickRedirect, false, 2004, new Class[] {
                String.class
            }, Void.TYPE);
        } else
        {
            pendingEssayId = essayId;
            platformBinder.requestEssayIdChange(essayId);
            return;
        }
    }

    /**
     * Applies a picked gender in order: label, then AccountManager, then trackSexChange.
     * trackSexChange must come after setGender because it compares the stored gender with the sex
     * snapshot.
     */
    public void onSexChanged(int i)
    {
        if (PatchProxy.isSupport(new Object[] {
            Integer.valueOf(i)
        }, this, changeQuickRedirect, false, 2005, new Class[] {
            Integer.TYPE
        }, Void.TYPE))
        {
            PatchProxy.accessDispatch(new Object[] {
                Integer.valueOf(i)
            }, this, changeQuickRedirect, false, 2005, new Class[] {
                Integer.TYPE
            }, Void.TYPE);
            return;
        } else
        {
            updateGenderText(i);
            accountManager.setGender(i);
            trackSexChange(i);
            return;
        }
    }

    /**
     * Stores pendingUsername before calling updateUsername, so the result handlers can format
     * error messages with it. Nothing is sent while the fragment is detached.
     */
    public void requestUsernameChange(String username)
    {
        if (PatchProxy.isSupport(new Object[] {
            username
        }, this, changeQuickRedirect, false, 2006, new Class[] {
            String.class
        }, Void.TYPE))
        {
            PatchProxy.accessDispatch(new Object[] {
                username
            }, this, changeQuickRedirect, false, 2006, new Class[] {
                String.class
            }, Void.TYPE);
            return;
        }
        FragmentActivity fragmentactivity = getActivity();
        if (fragmentactivity != null)
        {
            EventTracker.getInstance().logEvent(fragmentactivity, "xiangping", "account_setting_username");
            pendingUsername = username;
            accountManager.updateUsername(fragmentactivity, username);
        }
    }

    /**
     * Posts the name to LiveService with weakHandler and no delay. pendingHotsoonName is kept even
     * when LiveService is absent and no request goes out.
     */
    public void updateHotsoonName(String name)
    {
        if (PatchProxy.isSupport(new Object[] {
            name
        }, this, changeQuickRedirect, false, 2007, new Class[] {
            String.class
        }, Void.TYPE))
        {
            PatchProxy.accessDispatch(new Object[] {
                name
            }, this, changeQuickRedirect, false, 2007, new Class[] {
                String.class
            }, Void.TYPE);
            return;
        }
        if (aliAuthManager != null)
        {
            aliAuthManager.postDelayed(weakHandler, name, 0);
        }
        pendingHotsoonName = name;
    }

    /**
     * Shows a themed confirmation dialog whose positive button is LogoutConfirmListener. The
     * negative button has no listener, so it only closes the dialog.
     */
    public void showLogoutDialog()
    {
        if (PatchProxy.isSupport(new Object[0], this, changeQuickRedirect, false, 2008, new Class[0], Void.TYPE))
        {
            PatchProxy.accessDispatch(new Object[0], this, changeQuickRedirect, false, 2008, new Class[0], Void.TYPE);
            return;
        }
        FragmentActivity fragmentactivity = getActivity();
        if (fragmentactivity != null)
        {
            AlertDialog.Builder builder = ThemeConfig.getThemedAlertDlgBuilder(fragmentactivity);
            builder.setMessage(R.string.ss_logout_long_tip);
            builder.setTitle(R.string.ss_logout_confirm);
            builder.setPositiveButton(R.string.ss_logout_confirm1, new LogoutConfirmListener(this));
            builder.setNegativeButton(R.string.cancel, null);
            builder.create().show();
        }
    }

    /**
     * Refuses to log out without a network and shows a centered toast instead. After
     * AccountManager.logout, pending publish tasks are first retried and then cleared.
     */
    public void logout()
    {
        if (PatchProxy.isSupport(new Object[0], this, changeQuickRedirect, false, 2009, new Class[0], Void.TYPE))
        {
            PatchProxy.accessDispatch(new Object[0], this, changeQuickRedirect, false, 2009, new Class[0], Void.TYPE);
            return;
        }
        FragmentActivity fragmentactivity = getActivity();
        if (fragmentactivity != null)
        {
            if (!NetworkUtils.isNetworkAvailable(fragmentactivity))
            {
                UIUtils.displayToast(fragmentactivity, R.string.ss_error_no_connections, Gravity.CENTER);
                return;
            }
            EventTracker.getInstance().logEvent(getActivity(), "xiangping", "account_setting_signout");
            accountManager.logout();
            if (loginSession != null)
            {
                loginSession.retryPublishTasks();
                loginSession.clearPublishTasks();
                return;
            }
        }
    }

    /**
     * Redraws the tagged rows from platforms: the mobile row through setupMobileRow, and each
     * child of accountsContainer through updatePlatformRow. A tag that is not an Integer or falls
     * outside platforms is skipped, so untagged children are left alone.
     */
    public void refreshPlatforms()
    {
        if (PatchProxy.isSupport(new Object[0], this, changeQuickRedirect, false, 2010, new Class[0], Void.TYPE))
        {
            PatchProxy.accessDispatch(new Object[0], this, changeQuickRedirect, false, 2010, new Class[0], Void.TYPE);
            return;
        }
        Object obj;
        int j;
        int i;
        if (mobileContainer != null && ((obj = mobileContainer.getTag()) instanceof Integer))
        {
            i = ((Integer)obj).intValue();
            if (i >= 0 && i < platforms.length)
            {
                setupMobileRow(platforms[i]);
            }
        }
        j = accountsContainer.getChildCount();
        if (j > 0)
        {
            int k = 0;
            while (k < j) 
            {
                obj = accountsContainer.getChildAt(k);
                Object tag = ((View) (obj)).getTag();
                if (tag != null && (tag instanceof Integer))
                {
                    i = ((Integer)tag).intValue();
                    if (i >= 0 && i < platforms.length)
                    {
                        updatePlatformRow(((View) (obj)), platforms[i]);
                    }
                }
                k++;
            }
        }
    }

    /**
     * Builds one row per platform except mobile, which uses the fixed mobileContainer. k is the
     * index in platforms; it becomes the row tag and picks the layout: sole for a one-entry list,
     * head at 0, end at length-1, center otherwise. Example: mobile, weixin, qq tags
     * mobileContainer 0, gives weixin (k 1) center and qq (k 2) end, so no head layout is used.
     */
    public void addPlatformViews(LayoutInflater layoutinflater)
    {
        if (PatchProxy.isSupport(new Object[] {
            layoutinflater
        }, this, changeQuickRedirect, false, 2011, new Class[] {
            LayoutInflater.class
        }, Void.TYPE))
        {
            PatchProxy.accessDispatch(new Object[] {
                layoutinflater
            }, this, changeQuickRedirect, false, 2011, new Class[] {
                LayoutInflater.class
            }, Void.TYPE);
            return;
        }
        int i = platforms.length;
        // An empty list leaves accountsContainer and mobileContainer untouched.
        if (i <= 0)
        {
            return;
        }
        int k = 0;
        SelectedMaterial aselectedmaterial[] = platforms;
        int j = aselectedmaterial.length;
        for (int l = 0; l < j;)
        {
            SelectedMaterial selectedmaterial = aselectedmaterial[l];
            if ("mobile".equals(selectedmaterial.platform))
            {
                mobileContainer.setTag(Integer.valueOf(k));
                setupMobileRow(selectedmaterial);
            } else
            {
                int i1;
                if (i == 1)
                {
                    i1 = R.layout.ss_account_item_sole;
                } else
                if (k == 0)
                {
                    i1 = R.layout.ss_account_item_head;
                } else
                if (k == i - 1)
                {
                    i1 = R.layout.ss_account_item_end;
                } else
                {
                    i1 = R.layout.ss_account_item_center;
                }
                View view = layoutinflater.inflate(i1, accountsContainer, false);
                accountsContainer.addView(view);
                view.setOnClickListener(clickListener);
                ((TextView)view.findViewById(R.id.ss_name)).setText(selectedmaterial.name);
                view.setTag(Integer.valueOf(k));
                updatePlatformRow(view, selectedmaterial);
            }
            l++;
            k++;
        }

    }

    /**
     * Renders the fixed mobile row and ignores null or non-mobile input. When bound, it shows the
     * name, the account name as a selected hint, a bind-row listener and the change-password
     * entry. When unbound, it shows a generic label and the bind hint and hides change-password; a
     * tap logs phone_info, then calls authorizePlatform.
     */
    private void setupMobileRow(final SelectedMaterial selectedmaterial)
    {
        if (PatchProxy.isSupport(new Object[] {
            selectedmaterial
        }, this, changeQuickRedirect, false, 2012, new Class[] {
            SelectedMaterial.class
        }, Void.TYPE))
        {
            PatchProxy.accessDispatch(new Object[] {
                selectedmaterial
            }, this, changeQuickRedirect, false, 2012, new Class[] {
                SelectedMaterial.class
            }, Void.TYPE);
            return;
        }
        if (selectedmaterial == null)
        {
            return;
        }
        if (!"mobile".equals(selectedmaterial.platform))
        {
            return;
        } else
        {
            mobileContainer.setVisibility(View.VISIBLE);
            View view = mobileContainer.findViewById(R.id.account_mobile_change_pwd);
            view.setOnClickListener(new MobileChangePwdListener(this, selectedmaterial));
            View view1 = mobileContainer.findViewById(R.id.account_mobile_bind);
            TextView textview = (TextView)view1.findViewById(R.id.account_mobile_bind_name);
            TextView textview1 = (TextView)view1.findViewById(R.id.account_mobile_bind_hint);
            if (selectedmaterial.bound)
            {
                textview.setText(selectedmaterial.name);
                textview1.setText(selectedmaterial.accountName);
                textview1.setSelected(true);
                view1.setOnClickListener(new MobileBindListener(this, selectedmaterial));
                view.setVisibility(View.VISIBLE);
                return;
            } else
            {
                textview.setText(R.string.ss_pname_mobile);
                textview1.setText(R.string.bind_mobile);
                textview1.setSelected(false);
                view1.setOnClickListener(new View.OnClickListener() {

                    public static ChangeQuickRedirect changeQuickRedirect;

                    @Override
                    public void onClick(View view2)
                    {
                        if (PatchProxy.isSupport(new Object[] {
                            view2
                        }, this, changeQuickRedirect, false, 2107, new Class[] {
                            View.class
                        }, Void.TYPE))
                        {
                            PatchProxy.accessDispatch(new Object[] {
                                view2
                            }, this, changeQuickRedirect, false, 2107, new Class[] {
                                View.class
                            }, Void.TYPE);
                            return;
                        } else
                        {
                            EventTracker.getInstance().logEvent(AccountSettingFragment.this.getActivity(), "phone_info", "click", 1L, 0L);
                            authorizePlatform(selectedmaterial);
                            return;
                        }
                    }
                });
                view.setVisibility(View.GONE);
                return;
            }
        }
    }

    /**
     * A bound row shows the platform name with the account name in parentheses when that is
     * non-empty (QQ and abc give QQ(abc)), plus a selected cancel-bind hint. An unbound row shows
     * an unselected click-bind hint and keeps its current name text. addtion_btn is hidden and
     * unselected in both cases.
     */
    public void updatePlatformRow(View view, SelectedMaterial selectedmaterial)
    {
        if (PatchProxy.isSupport(new Object[] {
            view, selectedmaterial
        }, this, changeQuickRedirect, false, 2013, new Class[] {
            View.class, SelectedMaterial.class
        }, Void.TYPE))
        {
            PatchProxy.accessDispatch(new Object[] {
                view, selectedmaterial
            }, this, changeQuickRedirect, false, 2013, new Class[] {
                View.class, SelectedMaterial.class
            }, Void.TYPE);
            return;
        }

        TextView textview = (TextView)view.findViewById(R.id.ss_hint);
        TextView textview1 = (TextView)view.findViewById(R.id.ss_name);
        TextView textview2 = (TextView)view.findViewById(R.id.addtion_btn);
        textview2.setSelected(false);
        if (!selectedmaterial.bound)
        {
            textview.setText(R.string.account_account_click_bind);
            textview.setSelected(false);
            textview2.setVisibility(View.GONE);
        }
        else
        {
            String str = selectedmaterial.accountName;
            // A null account name is treated as empty, so the parentheses are left out.
            if (str == null)
                str = "";
            textview1.setText(selectedmaterial.name);
            if (!StringUtils.isEmpty(str))
                textview1.setText((new StringBuilder()).append(textview1.getText().toString()).append("(").append(str).append(")").toString());
            else
                textview1.setText(selectedmaterial.name);
            textview.setText(R.string.account_account_cancel_bind);
            textview.setSelected(true);
            textview2.setVisibility(View.GONE);
        }
    }

    /**
     * Handles a tap on a tagged platform row. An unbound platform goes to authorizePlatform. A
     * bound one asks for unbind confirmation unless an unbind for that index is already in flight.
     * A detached fragment or a bad tag is ignored.
     */
    void onPlatformClick(View view)
    {
        if (PatchProxy.isSupport(new Object[] {
            view
        }, this, changeQuickRedirect, false, 2014, new Class[] {
            View.class
        }, Void.TYPE))
        {
            PatchProxy.accessDispatch(new Object[] {
                view
            }, this, changeQuickRedirect, false, 2014, new Class[] {
                View.class
            }, Void.TYPE);
            return;
        }

        if (getActivity() == null)
            return;
        Object obj = view.getTag();
        if (obj == null || !(obj instanceof Integer))
            return;
        int i = ((Integer)obj).intValue();
        if (i < 0 || i >= platforms.length)
            return;
        SelectedMaterial selectedmaterial = platforms[i];
        if (!selectedmaterial.bound)
            authorizePlatform(selectedmaterial);
        else
        if (!unbindingFlags[i])
            confirmUnbind(view, selectedmaterial.name);
    }

    /**
     * Formats ss_confirm_unbind with the platform name and shows a cancelable dialog.
     * UnbindConfirmListener keeps the row view so the confirmed unbind acts on that row.
     */
    public void confirmUnbind(View view, String s)
    {
        if (PatchProxy.isSupport(new Object[] {
            view, s
        }, this, changeQuickRedirect, false, 2015, new Class[] {
            View.class, String.class
        }, Void.TYPE))
        {
            PatchProxy.accessDispatch(new Object[] {
                view, s
            }, this, changeQuickRedirect, false, 2015, new Class[] {
                View.class, String.class
            }, Void.TYPE);
            return;
        }

        FragmentActivity fragmentactivity = getActivity();
        if (fragmentactivity != null)
        {
            String messageFormat = getString(R.string.ss_confirm_unbind);
            AlertDialog.Builder builder = ThemeConfig.getThemedAlertDlgBuilder(fragmentactivity);
            builder.setTitle(R.string.ss_hint);
            builder.setMessage(String.format(messageFormat, new Object[] {
                s
            }));
            builder.setNegativeButton(R.string.ss_cancel, null);
            builder.setPositiveButton(R.string.ss_confirm, new UnbindConfirmListener(view));
            builder.setCancelable(true);
            builder.show();
        }
    }

    /**
     * Starts an unbind after confirmation. It marks the index as unbinding, shows the row as
     * unbound right away, then hands it to bindPlatformRow to run the task. onUnbindResult later
     * confirms the row or restores it. A null view, detached fragment, bad tag or already unbound
     * platform does nothing.
     */
    public void unbindPlatformRow(View view)
    {
        if (PatchProxy.isSupport(new Object[] {
            view
        }, this, changeQuickRedirect, false, 2016, new Class[] {
            View.class
        }, Void.TYPE))
        {
            PatchProxy.accessDispatch(new Object[] {
                view
            }, this, changeQuickRedirect, false, 2016, new Class[] {
                View.class
            }, Void.TYPE);
            return;
        }

        if (view == null)
            return;
        if (getActivity() == null)
            return;
        Object obj = view.getTag();
        if (obj == null || !(obj instanceof Integer))
            return;
        int i = ((Integer)obj).intValue();
        if (i < 0 || i >= platforms.length)
            return;
        SelectedMaterial selectedmaterial = platforms[i];
        if (!selectedmaterial.bound)
        {
            return;
        } else
        {
            unbindingFlags[i] = true;
            obj = (TextView)view.findViewById(R.id.ss_hint);
            TextView textview = (TextView)view.findViewById(R.id.ss_name);
            TextView textview1 = (TextView)view.findViewById(R.id.addtion_btn);
            if (textview1 != null && textview1.getVisibility() == View.VISIBLE)
            {
                textview1.setVisibility(View.GONE);
            }
            textview.setText(selectedmaterial.name);
            ((TextView) (obj)).setText(R.string.account_account_click_bind);
            ((TextView) (obj)).setSelected(false);
            bindPlatformRow(view, selectedmaterial);
            return;
        }
    }

    /**
     * Calls MobileFlowHelper.runWithCallbacks with two actions for the given number. One opens the
     * mobile verify flow; the other runs the mobile task with the value 7. Both resolve the host
     * activity only when they run.
     */
    final void verifyMobileThenBind(final String mobile)
    {
        if (PatchProxy.isSupport(new Object[] {
            mobile
        }, this, changeQuickRedirect, false, 2017, new Class[] {
            String.class
        }, Void.TYPE))
        {
            PatchProxy.accessDispatch(new Object[] {
                mobile
            }, this, changeQuickRedirect, false, 2017, new Class[] {
                String.class
            }, Void.TYPE);
            return;
        }

        MobileFlowHelper.runWithCallbacks(getActivity(), new Runnable() {
            public static ChangeQuickRedirect changeQuickRedirect;

            @Override
            public void run()
            {
                if (PatchProxy.isSupport(new Object[0], this, changeQuickRedirect, false, 2068, new Class[0], Void.TYPE))
                {
                    PatchProxy.accessDispatch(new Object[0], this, changeQuickRedirect, false, 2068, new Class[0], Void.TYPE);
                    return;
                } else
                {
                    MobileFlowHelper.startMobileVerifyFlow(AccountSettingFragment.this.getActivity(), mobile);
                    return;
                }
            }
        }, new Runnable() {
            public static ChangeQuickRedirect changeQuickRedirect;

            @Override
            public void run()
            {
                if (PatchProxy.isSupport(new Object[0], this, changeQuickRedirect, false, 2094, new Class[0], Void.TYPE))
                {
                    PatchProxy.accessDispatch(new Object[0], this, changeQuickRedirect, false, 2094, new Class[0], Void.TYPE);
                    return;
                } else
                {
                    MobileFlowHelper.runMobileTask(AccountSettingFragment.this.getActivity(), mobile, 7);
                    return;
                }
            }
        });
    }

    /**
     * Dispatches result messages posted to weakHandler. The isViewValid check drops messages that
     * arrive after the views are gone, since most branches update views. Most codes return from
     * their own case. 1019 and 1020 break out to onUnbindResult with flag true and false, passing
     * obj as the platform name when it is a String and arg1 as the error code. Unknown codes are
     * ignored.
     */
    @Override
    public void handleMsg(Message message)
    {
        boolean flag = false;
        if (PatchProxy.isSupport(new Object[] {
            message
        }, this, changeQuickRedirect, false, 2018, new Class[] {
            Message.class
        }, Void.TYPE))
        {
            PatchProxy.accessDispatch(new Object[] {
                message
            }, this, changeQuickRedirect, false, 2018, new Class[] {
                Message.class
            }, Void.TYPE);
            return;
        }
        if (!isViewValid())
            return;
        switch (message.what)
        {
        default:
            return;

        case 0:
            handleNameChangeResult(message);
            return;

        case 1019:
            flag = true;
            break;

        case 1020:
            break;

        // Description saved: hides the progress bar and toasts success. The new text is stored in
        // AccountManager and shown only when obj is a String; the event is logged either way.
        case 1021:
            descProgress.setVisibility(View.GONE);
            UIUtils.displayToast(activity, R.string.account_update_desc_success, Gravity.CENTER);
            if (message.obj instanceof String)
            {
                String description = (String)message.obj;
                accountManager.setDescription(description);
                descText.setText(description);
            }
            trackEvent("changed_signature");
            return;

        case 1022:
        {
            descProgress.setVisibility(View.GONE);
            String s;
            if (message.obj instanceof String)
            {
                s = (String)message.obj;
            } else
            {
                s = null;
            }
            // With no server text, the error falls back by arg1: 114 gives ss_user_info_locked,
            // anything else ss_modify_retry. Code 114 shows the locked toast and stops. Other
            // failures reopen the description editor as a retry with the last submitted text.
            if (StringUtils.isEmpty(s))
            {
                int i;
                if (message.arg1 == 114)
                {
                    i = R.string.ss_user_info_locked;
                } else
                {
                    i = R.string.ss_modify_retry;
                }
                s = getString(i);
            }
            if (message.arg1 == 114)
            {
                showLockedToast(s);
                return;
            }
            String s1 = pendingDescription;
            if (StringUtils.isEmpty(s1))
            {
                s1 = accountManager.getDescription();
            }
            showDescModifyDialog(true, s1, s);
            return;
        }

        // Avatar uploaded: the image replaces the progress bar again. The stored and shown avatar
        // change only for a non-empty URL string.
        case 1023:
        {
            headProgress.setVisibility(View.GONE);
            headImage.setVisibility(View.VISIBLE);
            UIUtils.displayToast(activity, R.string.account_upload_avatar_success, Gravity.CENTER);
            String s2;
            if (message.obj instanceof String)
            {
                s2 = (String)message.obj;
            } else
            {
                s2 = null;
            }
            if (!StringUtils.isEmpty(s2))
            {
                accountManager.setAvatarUrl(s2);
                headImage.setImageURI(Uri.parse(s2));
            }
            trackEvent("changed_avatar");
            return;
        }

        // Avatar failed: arg1 114 shows the locked toast with the server text, or
        // ss_user_info_locked when there is none. Otherwise the server text is toasted, or
        // account_upload_avatar_fail when it is empty.
        case 1024:
        {
            headProgress.setVisibility(View.GONE);
            headImage.setVisibility(View.VISIBLE);
            String s2 = "";
            if (message.obj instanceof String)
            {
                s2 = (String)message.obj;
            }
            if (message.arg1 == 114)
            {
                showLockedToast(StringUtils.isEmpty(s2) ? getString(R.string.ss_user_info_locked) : s2);
                return;
            }
            if (StringUtils.isEmpty(s2))
            {
                UIUtils.displayToast(activity, R.string.account_upload_avatar_fail, Gravity.CENTER);
                return;
            }
            UIUtils.displayToast(activity, s2, Gravity.CENTER);
            return;
        }

        // Essay id change result. arg1 0 marks acceptance: the id becomes unchangeable, the row
        // loses its listener and arrow, pendingEssayId is shown, and the editors close. Any String
        // obj is then toasted for success and failure alike when the host is EssayAccountActivity.
        case 1074:
        {
            FragmentActivity fragmentactivity = getActivity();
            if (message.arg1 == 0)
            {
                ProfileManager.getInstance().setEssayIdChangeable(false);
                essayIdLayout.setOnClickListener(null);
                essayIdArrow.setVisibility(View.INVISIBLE);
                essayIdText.setText(pendingEssayId);
                ((EssayAccountActivity)fragmentactivity).hideChangeFragments();
            }
            if ((fragmentactivity instanceof EssayAccountActivity) && (message.obj instanceof String))
            {
                UIUtils.displayToast(activity, (String)message.obj, Gravity.CENTER);
            }
            return;
        }

        // Shows a String obj as a toast; other payloads are dropped.
        case 1075:
            if (message.obj instanceof String)
            {
                UIUtils.displayToast(activity, (String)message.obj, Gravity.CENTER);
            }
            return;
        }
        onUnbindResult(flag, message.obj instanceof String ? (String)message.obj : null, message.arg1);
    }

    /**
     * Handles the hotsoon name reply. An exception reopens the hotsoon editor as a retry, using
     * the ApiServerException prompt when it has one and ss_modify_retry otherwise, and logs
     * change_failure. Any other payload is formatted by LiveService into the new name, which is
     * shown, toasted with ss_modify_success and logged as change_success.
     */
    private void handleNameChangeResult(Message message) {
    	if (PatchProxy.isSupport(new Object[] {
                message
            }, this, changeQuickRedirect, false, 2019, new Class[] {
                Message.class
            }, Void.TYPE))
            {
                PatchProxy.accessDispatch(new Object[] {
                    message
                }, this, changeQuickRedirect, false, 2019, new Class[] {
                    Message.class
                }, Void.TYPE);
                return;
            }

            hotsoonNameProgress.setVisibility(View.INVISIBLE);
            Object obj = message.obj;
            if (obj instanceof Exception)
            {
                if (obj instanceof ApiServerException)
                {
                    String s = ((ApiServerException)obj).getPrompt();
                    if (TextUtils.isEmpty(s))
                    {
                        s = getString(R.string.ss_modify_retry);
                    }
                    showNameModifyDialog(true, s, true);
                } else
                {
                    showNameModifyDialog(true, getString(R.string.ss_modify_retry), true);
                }
                EventTracker.getInstance().logEvent(activity, "change_live_nickname", "change_failure");
            } else
            if (aliAuthManager != null)
            {
                pendingHotsoonName = aliAuthManager.formatValue(message.obj);
                hotsoonName = pendingHotsoonName;
                hotsoonNameText.setText(hotsoonName);
                UIUtils.displayToast(activity, getString(R.string.ss_modify_success, new Object[] {
                    hotsoonName
                }), Gravity.CENTER);
                EventTracker.getInstance().logEvent(activity, "change_live_nickname", "change_success");
            }

    }

    /**
     * Builds the locked-toast body: a 190 by 120 dp TextView on the lock_toast drawable, with
     * centered 16sp white text and 15 dp of padding on the left and right.
     */
    private View createLockToastView(Context context)
    {
        if (PatchProxy.isSupport(new Object[] {
            context
        }, this, changeQuickRedirect, false, 2020, new Class[] {
            Context.class
        }, View.class))
        {
            return (View)PatchProxy.accessDispatch(new Object[] {
                context
            }, this, changeQuickRedirect, false, 2020, new Class[] {
                Context.class
            }, View.class);
        }
        TextView textview = new TextView(context);
        com.bytedance.ies.uikit.util.BackgroundUtils.setBackground(textview, context.getResources().getDrawable(R.drawable.lock_toast));
        textview.setWidth((int)UIUtils.dip2Px(context, 190F));
        textview.setHeight((int)UIUtils.dip2Px(context, 120F));
        textview.setGravity(Gravity.CENTER);
        int i = (int)UIUtils.dip2Px(context, 15F);
        textview.setPadding(i, 0, i, 0);
        textview.setTextSize(16F);
        textview.setTextColor(Color.WHITE);
        return textview;
    }

    /**
     * Creates a new Toast each call but reuses the one cached view, built on first use. It
     * replaces the view's text and centers the toast on screen.
     */
    private void showLockedToast(String message)
    {
        if (PatchProxy.isSupport(new Object[] {
            message
        }, this, changeQuickRedirect, false, 2021, new Class[] {
            String.class
        }, Void.TYPE))
        {
            PatchProxy.accessDispatch(new Object[] {
                message
            }, this, changeQuickRedirect, false, 2021, new Class[] {
                String.class
            }, Void.TYPE);
            return;
        }
        FragmentActivity fragmentactivity = getActivity();
        Toast toast = new Toast(fragmentactivity);
        if (toastView == null)
        {
            toastView = createLockToastView(fragmentactivity);
        }
        if (toastView instanceof TextView)
        {
            ((TextView)toastView).setText(message);
        }
        toast.setView(toastView);
        toast.setGravity(Gravity.CENTER, 0, 0);
        toast.show();
    }

    /**
     * Finishes an unbind for platform s. Nothing happens without a valid view, a host activity or
     * a platform name. On failure the error text comes from the code: 12 no connection, 15 network
     * error, 14 network timeout, anything else unknown. Example: flag false, s qq and code 14
     * restore the qq row to bound and toast the timeout text.
     */
    public void onUnbindResult(boolean flag, String s, int i)
    {
        if (PatchProxy.isSupport(new Object[] {
            Byte.valueOf(flag ? (byte)1 : (byte)0), s, Integer.valueOf(i)
        }, this, changeQuickRedirect, false, 2022, new Class[] {
            Boolean.TYPE, String.class, Integer.TYPE
        }, Void.TYPE))
        {
            PatchProxy.accessDispatch(new Object[] {
                Byte.valueOf(flag ? (byte)1 : (byte)0), s, Integer.valueOf(i)
            }, this, changeQuickRedirect, false, 2022, new Class[] {
                Boolean.TYPE, String.class, Integer.TYPE
            }, Void.TYPE);
            return;
        }

        if (!isViewValid() || getActivity() == null || StringUtils.isEmpty(s))
            return;
        int j = 0;
        if (!flag)
        {
            switch (i)
            {
            default:
                j = R.string.ss_unbind_fail_unknown;
                break;

            case 12:
                j = R.string.ss_unbind_fail_no_connection;
                break;

            case 15:
                j = R.string.ss_unbind_fail_network_error;
                break;

            case 14:
                j = R.string.ss_unbind_fail_network_timeout;
                break;
            }
        }
        // The mobile row is found through mobileContainer's tag. Success clears bound, and both
        // outcomes redraw the row with setupMobileRow.
        if (StringUtils.equal(s, "mobile"))
        {
            if (mobileContainer != null)
            {
                Object obj = mobileContainer.getTag();
                if (obj instanceof Integer)
                {
                    i = ((Integer)obj).intValue();
                    if (i >= 0 && i < platforms.length)
                    {
                        obj = platforms[i];
                        if (flag)
                        {
                            ((SelectedMaterial) (obj)).bound = false;
                        }
                        setupMobileRow(((SelectedMaterial) (obj)));
                    }
                }
            }
            return;
        }
        // For other platforms, scans accountsContainer for the row whose platform matches s,
        // clears its unbinding flag and resets its name. Success marks the platform unbound and
        // leaves the click-bind hint. Failure restores name(accountName) and the cancel-bind hint,
        // then toasts the chosen error. Only the first matching row is updated.
        int k = accountsContainer.getChildCount();
        i = 0;
        do
        {
            if (i >= k)
                return;
            View view = accountsContainer.getChildAt(i);
            Object tag = view.getTag();
            if (tag != null && (tag instanceof Integer))
            {
                int l = ((Integer)tag).intValue();
                if (l >= 0 && l < platforms.length)
                {
                    SelectedMaterial selectedmaterial = platforms[l];
                    if (selectedmaterial.platform.equals(s))
                    {
                        unbindingFlags[l] = false;
                        TextView textview = (TextView)view.findViewById(R.id.ss_hint);
                        TextView textview1 = (TextView)view.findViewById(R.id.ss_name);
                        textview1.setText(selectedmaterial.name);
                        if (flag)
                        {
                            selectedmaterial.bound = false;
                            textview.setText(R.string.account_account_click_bind);
                            textview.setSelected(false);
                            return;
                        }
                        textview1.setText((new StringBuilder()).append(textview1.getText().toString()).append("(").append(selectedmaterial.accountName).append(")").toString());
                        textview.setText(R.string.account_account_cancel_bind);
                        textview.setSelected(true);
                        showToastMessage(getString(j));
                        return;
                    }
                }
            }
            i++;
        } while (true);
    }

    /**
     * Closes the screen when the user is no longer logged in, though the rest of the method still
     * runs. A duplicate-bind flag set by onActivityResult is shown once here and cleared.
     * LiveService is then asked to start wallet pay with this fragment.
     */
    @Override
    public void onResume()
    {
        if (PatchProxy.isSupport(new Object[0], this, changeQuickRedirect, false, 2023, new Class[0], Void.TYPE))
        {
            PatchProxy.accessDispatch(new Object[0], this, changeQuickRedirect, false, 2023, new Class[0], Void.TYPE);
            return;
        }
        super.onResume();
        if (!accountManager.isLoggedIn())
        {
            finishActivity(true);
        }
        if (repeatBindError)
        {
            EssayAppUtils.showLoginDupAlert(activity, useAnim, useSwipe);
        }
        repeatBindError = false;
        if (aliAuthManager != null)
        {
            aliAuthManager.startWalletPay(this);
        }
    }

    @Override
    public void onStop()
    {
        if (PatchProxy.isSupport(new Object[0], this, changeQuickRedirect, false, 2024, new Class[0], Void.TYPE))
        {
            PatchProxy.accessDispatch(new Object[0], this, changeQuickRedirect, false, 2024, new Class[0], Void.TYPE);
            return;
        }
        super.onStop();
    }

    @Override
    public void onDestroy()
    {
        if (PatchProxy.isSupport(new Object[0], this, changeQuickRedirect, false, 2025, new Class[0], Void.TYPE))
        {
            PatchProxy.accessDispatch(new Object[0], this, changeQuickRedirect, false, 2025, new Class[0], Void.TYPE);
        } else
        {
            super.onDestroy();
            return;
        }
    }

    /**
     * flag true finishes any host that is not already finishing. flag false finishes only an
     * AbsActivity that reports itself active and not finishing, so a plain Activity or an inactive
     * host stays open.
     */
    public void finishActivity(boolean flag)
    {
        if (PatchProxy.isSupport(new Object[] {
            Byte.valueOf(flag ? (byte)1 : (byte)0)
        }, this, changeQuickRedirect, false, 2026, new Class[] {
            Boolean.TYPE
        }, Void.TYPE))
        {
            PatchProxy.accessDispatch(new Object[] {
                Byte.valueOf(flag ? (byte)1 : (byte)0)
            }, this, changeQuickRedirect, false, 2026, new Class[] {
                Boolean.TYPE
            }, Void.TYPE);
            return;
        }
        Activity activity1 = getActivity();
        if (activity1 == null)
            return;
        if (flag)
        {
            if (!activity1.isFinishing())
            {
                activity1.finish();
            }
            return;
        }
        if (activity1 instanceof AbsActivity)
        {
            AbsActivity absactivity = (AbsActivity)activity1;
            if (absactivity.isActive() && !absactivity.isFinishing())
            {
                absactivity.finish();
                return;
            }
        }
    }

    /**
     * No work is done on this callback; the screen updates through onAccountRefresh.
     */
    @Override
    public void onAccountUpdated()
    {
    }

    /**
     * Runs after AccountManager refreshes. Rows are redrawn first, then a logged-out user closes
     * the host through finishActivity(false). Otherwise, a failed refresh shows i as a toast while
     * the fragment is resumed, a pending username result is settled, and the withdraw tag is
     * redrawn.
     */
    @Override
    public void onAccountRefresh(boolean flag, int i)
    {
        if (PatchProxy.isSupport(new Object[] {
            Byte.valueOf(flag ? (byte)1 : (byte)0), Integer.valueOf(i)
        }, this, changeQuickRedirect, false, 2027, new Class[] {
            Boolean.TYPE, Integer.TYPE
        }, Void.TYPE))
        {
            PatchProxy.accessDispatch(new Object[] {
                Byte.valueOf(flag ? (byte)1 : (byte)0), Integer.valueOf(i)
            }, this, changeQuickRedirect, false, 2027, new Class[] {
                Boolean.TYPE, Integer.TYPE
            }, Void.TYPE);
            return;
        }

        if (!isViewValid())
            return;
        refreshPlatforms();
        if (!accountManager.isLoggedIn())
        {
            finishActivity(false);
        } else
        {
            FragmentActivity fragmentactivity = getActivity();
            if (fragmentactivity != null)
            {
                if (isResumed() && !flag)
                {
                    UIUtils.displayToast(fragmentactivity, i, Gravity.CENTER);
                }
                // A new name sent by requestUsernameChange is answered by this refresh.
                if (pendingUsername != null && nameProgress.getVisibility() == View.VISIBLE)
                {
                    onNameChangeResult(flag, i, null);
                }
                if (aliAuthManager != null)
                {
                    refreshAliAuthState();
                }
            }
        }
    }

    /**
     * Centered toast, skipped while the fragment is detached.
     */
    public void showToastMessage(String message)
    {
        if (PatchProxy.isSupport(new Object[] {
            message
        }, this, changeQuickRedirect, false, 2028, new Class[] {
            String.class
        }, Void.TYPE))
        {
            PatchProxy.accessDispatch(new Object[] {
                message
            }, this, changeQuickRedirect, false, 2028, new Class[] {
                String.class
            }, Void.TYPE);
            return;
        }
        FragmentActivity fragmentactivity = getActivity();
        if (fragmentactivity != null)
        {
            UIUtils.displayToast(fragmentactivity, message, Gravity.CENTER);
        }
    }

    /**
     * Settles a username change. Success reads the name back from AccountManager, toasts
     * ss_modify_success with it, shows it and logs changed_name. Failure branches on i: 106 and
     * 107 reopen the editor with ss_username_exists or ss_username_invalid filled with
     * pendingUsername unless s has text, 114 shows the locked toast, and any other code reopens
     * the editor with s or ss_modify_retry. Example: i 106, empty s and pendingUsername abc give
     * the exists text with abc.
     */
    @Override
    public void onNameChangeResult(boolean flag, int i, String s)
    {
        if (PatchProxy.isSupport(new Object[] {
            Byte.valueOf(flag ? (byte)1 : (byte)0), Integer.valueOf(i), s
        }, this, changeQuickRedirect, false, 2029, new Class[] {
            Boolean.TYPE, Integer.TYPE, String.class
        }, Void.TYPE))
        {
            PatchProxy.accessDispatch(new Object[] {
                Byte.valueOf(flag ? (byte)1 : (byte)0), Integer.valueOf(i), s
            }, this, changeQuickRedirect, false, 2029, new Class[] {
                Boolean.TYPE, Integer.TYPE, String.class
            }, Void.TYPE);
            return;
        }

        if (!isViewValid() || getActivity() == null)
            return;
        nameProgress.setVisibility(View.INVISIBLE);
        if (flag)
        {
            String s1 = accountManager.getUsername();
            showToastMessage(String.format(getString(R.string.ss_modify_success), new Object[] {
                s1
            }));
            nameText.setText(s1);
            trackEvent("changed_name");
            return;
        }
        switch (i)
        {
        default:
            showNameModifyDialog(true, StringUtils.isEmpty(s) ? getString(R.string.ss_modify_retry) : s, false);
            break;

        case 106:
            showNameModifyDialog(true, StringUtils.isEmpty(s) ? String.format(getString(R.string.ss_username_exists), new Object[] {
                pendingUsername
            }) : s, false);
            break;

        case 107:
            showNameModifyDialog(true, StringUtils.isEmpty(s) ? String.format(getString(R.string.ss_username_invalid), new Object[] {
                pendingUsername
            }) : s, false);
            break;

        case 114:
            showLockedToast(StringUtils.isEmpty(s) ? getString(R.string.ss_user_info_locked) : s);
            break;
        }
    }

    /**
     * PlatformBinder gets the first look at each result. A result it does not consume with request
     * 10005 is read here: result code 0, which is RESULT_CANCELED, with a non-null intent records
     * repeat_bind_error for onResume. Other request codes go to the superclass.
     */
    @Override
    public void onActivityResult(int i, int j, Intent intent)
    {
        if (PatchProxy.isSupport(new Object[] {
            Integer.valueOf(i), Integer.valueOf(j), intent
        }, this, changeQuickRedirect, false, 2030, new Class[] {
            Integer.TYPE, Integer.TYPE, Intent.class
        }, Void.TYPE))
        {
            PatchProxy.accessDispatch(new Object[] {
                Integer.valueOf(i), Integer.valueOf(j), intent
            }, this, changeQuickRedirect, false, 2030, new Class[] {
                Integer.TYPE, Integer.TYPE, Intent.class
            }, Void.TYPE);
            return;
        }
        if (platformBinder.handleActivityResult(i, j, intent))
        {
            return;
        }
        if (i == 10005)
        {
            if (j == 0 && intent != null)
            {
                repeatBindError = intent.getBooleanExtra("repeat_bind_error", false);
            }
        } else
        {
            super.onActivityResult(i, j, intent);
        }
    }

    /**
     * Logs label under the xiangping category against the activity field.
     */
    public void trackEvent(String label)
    {
        if (PatchProxy.isSupport(new Object[] {
            label
        }, this, changeQuickRedirect, false, 2031, new Class[] {
            String.class
        }, Void.TYPE))
        {
            PatchProxy.accessDispatch(new Object[] {
                label
            }, this, changeQuickRedirect, false, 2031, new Class[] {
                String.class
            }, Void.TYPE);
            return;
        } else
        {
            EventTracker.getInstance().logEvent(activity, "xiangping", label);
            return;
        }
    }

    /**
     * Swaps the avatar for a progress bar while an upload runs; handleMsg codes 1023 and 1024 swap
     * them back.
     */
    @Override
    public void onAvatarUploadStart()
    {
        if (PatchProxy.isSupport(new Object[0], this, changeQuickRedirect, false, 2032, new Class[0], Void.TYPE))
        {
            PatchProxy.accessDispatch(new Object[0], this, changeQuickRedirect, false, 2032, new Class[0], Void.TYPE);
            return;
        } else
        {
            if (!isViewValid())
                return;
            headProgress.setVisibility(View.VISIBLE);
            headImage.setVisibility(View.GONE);
            return;
        }
    }

    /**
     * Shows the description progress bar and remembers the text, so a failure (what 1022) can
     * offer it again.
     */
    @Override
    public void onDescriptionUploadStart(String description)
    {
        if (PatchProxy.isSupport(new Object[] {
            description
        }, this, changeQuickRedirect, false, 2033, new Class[] {
            String.class
        }, Void.TYPE))
        {
            PatchProxy.accessDispatch(new Object[] {
                description
            }, this, changeQuickRedirect, false, 2033, new Class[] {
                String.class
            }, Void.TYPE);
            return;
        } else
        {
            if (!isViewValid())
                return;
            descProgress.setVisibility(View.VISIBLE);
            pendingDescription = description;
            return;
        }
    }

    /**
     * Sends the new gender only when logged in, online, and the stored gender differs from the sex
     * snapshot. The snapshot moves forward before the network check, so an offline change is not
     * sent later. Example: snapshot 1 and stored 2 send 2 once; picking 2 again finds them equal
     * and sends nothing. profile_setting is logged on every call: male for 1, female for 2, x
     * otherwise.
     */
    private void trackSexChange(int i)
    {
        if (PatchProxy.isSupport(new Object[] {
            Integer.valueOf(i)
        }, this, changeQuickRedirect, false, 2034, new Class[] {
            Integer.TYPE
        }, Void.TYPE))
        {
            PatchProxy.accessDispatch(new Object[] {
                Integer.valueOf(i)
            }, this, changeQuickRedirect, false, 2034, new Class[] {
                Integer.TYPE
            }, Void.TYPE);
            return;
        }
        String s;
        if (accountManager.isLoggedIn() && sex != accountManager.getGender())
        {
            sex = accountManager.getGender();
            FragmentActivity fragmentactivity = getActivity();
            if (NetworkUtils.isNetworkAvailable(fragmentactivity))
            {
                (new UpdateGenderTask(fragmentactivity, null, null, sex, 3)).execute();
            }
        }
        if (i == 1)
            s = "male";
        else
        if (i == 2)
            s = "female";
        else
            s = "x";
        EventTracker.getInstance().logEvent(getActivity(), "profile_setting", s);
    }

    /**
     * Starts linking a platform. Mobile goes to the mobile verification flow with request 10005.
     * Weibo, Weixin and QQ first check that their app is installed and only show a toast if it is
     * not. Otherwise it logs account_setting_ plus the platform, for example account_setting_qq,
     * and opens AuthorizeActivity for result 10005 with the platform as an extra.
     */
    private void authorizePlatform(SelectedMaterial selectedmaterial)
    {
        if (PatchProxy.isSupport(new Object[] {
            selectedmaterial
        }, this, changeQuickRedirect, false, 2035, new Class[] {
            SelectedMaterial.class
        }, Void.TYPE))
        {
            PatchProxy.accessDispatch(new Object[] {
                selectedmaterial
            }, this, changeQuickRedirect, false, 2035, new Class[] {
                SelectedMaterial.class
            }, Void.TYPE);
            return;
        }
        if (StringUtils.equal(selectedmaterial.platform, SelectedMaterial.MOBILE.platform))
        {
            EventTracker.getInstance().logEvent(getActivity(), "login", "account_setting_mobile");
            MobileFlowHelper.startMobileVerification(getActivity(), 10005);
        } else
        if (StringUtils.equal(selectedmaterial.platform, SelectedMaterial.WEIBO.platform) && !AppDownloadUtils.isWeiboInstalled(activity))
            ToastHelper.showToast(activity, R.string.toast_weibo_not_install);
        else if (StringUtils.equal(selectedmaterial.platform, SelectedMaterial.WEIXIN.platform) && !AppDownloadUtils.isWeixinInstalled(activity))
            ToastHelper.showToast(activity, R.string.toast_weixin_not_install);
        else if (StringUtils.equal(selectedmaterial.platform, SelectedMaterial.QQ.platform) && !QqUtils.isQqInstalled(activity))
            ToastHelper.showToast(activity, R.string.toast_qq_not_install);
        else
        {
            EventTracker.getInstance().logEvent(getActivity(), "login", (new StringBuilder()).append("account_setting_").append(selectedmaterial.platform).toString());
            Intent intent = new Intent(getActivity(), AuthorizeActivity.class);
            intent.putExtra("platform", selectedmaterial.platform);
            startActivityForResult(intent, 10005);
        }
    }

    /**
     * Runs the task for the row chosen in unbindPlatformRow. Mobile goes through
     * MobileFlowHelper.runWithHandler, and any other platform through a BindPlatformTask; both are
     * given weakHandler.
     */
    private void bindPlatformRow(View view, SelectedMaterial selectedmaterial)
    {
        if (PatchProxy.isSupport(new Object[] {
            view, selectedmaterial
        }, this, changeQuickRedirect, false, 2036, new Class[] {
            View.class, SelectedMaterial.class
        }, Void.TYPE))
        {
            PatchProxy.accessDispatch(new Object[] {
                view, selectedmaterial
            }, this, changeQuickRedirect, false, 2036, new Class[] {
                View.class, SelectedMaterial.class
            }, Void.TYPE);
            return;
        }
        if (StringUtils.equal(selectedmaterial.platform, SelectedMaterial.MOBILE.platform))
        {
            MobileFlowHelper.runWithHandler(activity, weakHandler);
        } else
        {
            (new BindPlatformTask(getActivity(), weakHandler, selectedmaterial.platform)).execute();
        }
    }

    /**
     * Redraws the withdraw tag when the callback arrives while the view is valid; flag is not
     * used.
     */
    @Override
    public void onResult(boolean flag)
    {
        if (PatchProxy.isSupport(new Object[] {
            Byte.valueOf(flag ? (byte)1 : (byte)0)
        }, this, changeQuickRedirect, false, 2043, new Class[] {
            Boolean.TYPE
        }, Void.TYPE))
        {
            PatchProxy.accessDispatch(new Object[] {
                Byte.valueOf(flag ? (byte)1 : (byte)0)
            }, this, changeQuickRedirect, false, 2043, new Class[] {
                Boolean.TYPE
            }, Void.TYPE);
            return;
        }
        if (isViewValid())
        {
            refreshAliAuthState();
        }
    }

    /**
     * No loading indicator is shown for this callback or for hideLoading.
     */
    @Override
    public void showLoading()
    {
    }

    /**
     * Logs cancel_mandate/alipay with the user id even when the view is gone, then redraws the
     * withdraw tag while the view is valid.
     */
    @Override
    public void onUnbindSuccess()
    {
        if (PatchProxy.isSupport(new Object[0], this, changeQuickRedirect, false, 2041, new Class[0], Void.TYPE))
        {
            PatchProxy.accessDispatch(new Object[0], this, changeQuickRedirect, false, 2041, new Class[0], Void.TYPE);
            return;
        }
        EventTracker.getInstance().logEvent(getContext(), "cancel_mandate", "alipay", AccountManager.getInstance().getUserId(), 0L);
        if (isViewValid())
        {
            refreshAliAuthState();
        }
    }

    @Override
    public void hideLoading()
    {
    }

    /**
     * Shows the generic ss_error_unknown error toast; the exception is not inspected.
     */
    @Override
    public void onUnbindFailed(Exception exception)
    {
        if (PatchProxy.isSupport(new Object[] {
            exception
        }, this, changeQuickRedirect, false, 2040, new Class[] {
            Exception.class
        }, Void.TYPE))
        {
            PatchProxy.accessDispatch(new Object[] {
                exception
            }, this, changeQuickRedirect, false, 2040, new Class[] {
                Exception.class
            }, Void.TYPE);
            return;
        } else
        {
            ToastHelper.showErrorToast(getActivity(), R.string.ss_error_unknown);
            return;
        }
    }

    /**
     * Shows the same generic error toast as onUnbindFailed, but only while the view is valid.
     */
    @Override
    public void onError(Exception exception)
    {
        if (PatchProxy.isSupport(new Object[] {
            exception
        }, this, changeQuickRedirect, false, 2044, new Class[] {
            Exception.class
        }, Void.TYPE))
        {
            PatchProxy.accessDispatch(new Object[] {
                exception
            }, this, changeQuickRedirect, false, 2044, new Class[] {
                Exception.class
            }, Void.TYPE);
            return;
        }
        if (isViewValid())
        {
            ToastHelper.showErrorToast(getActivity(), R.string.ss_error_unknown);
        }
    }

    /**
     * Looks up LiveService. Without it, aliAuthTag stays null and the withdraw row gets no
     * listener. With it, the ali_withdraw row calls onWithdrawClick and the tag is drawn at once.
     */
    private void initWithdrawView(View view)
    {
        if (PatchProxy.isSupport(new Object[] {
            view
        }, this, changeQuickRedirect, false, 2037, new Class[] {
            View.class
        }, Void.TYPE))
        {
            PatchProxy.accessDispatch(new Object[] {
                view
            }, this, changeQuickRedirect, false, 2037, new Class[] {
                View.class
            }, Void.TYPE);
            return;
        }
        aliAuthManager = com.bytedance.ies.sm.ServiceLocator.getService(LiveService.class);
        if (aliAuthManager != null)
        {
            withdrawPlatformView = view.findViewById(R.id.withdraw_platform_view);
            aliAuthTag = (TextView)view.findViewById(R.id.tag_ali_auth);
            view.findViewById(R.id.ali_withdraw).setOnClickListener(new View.OnClickListener() {

                public static ChangeQuickRedirect changeQuickRedirect;

                @Override
                public void onClick(View view1)
                {
                    if (PatchProxy.isSupport(new Object[] {
                        view1
                    }, this, changeQuickRedirect, false, 2077, new Class[] {
                        View.class
                    }, Void.TYPE))
                    {
                        PatchProxy.accessDispatch(new Object[] {
                            view1
                        }, this, changeQuickRedirect, false, 2077, new Class[] {
                            View.class
                        }, Void.TYPE);
                        return;
                    } else
                    {
                        onWithdrawClick();
                        return;
                    }
                }
            });
            refreshAliAuthState();
        }
    }

    /**
     * When authorized, it shows a confirm dialog whose positive button calls
     * LiveService.startPayment with this fragment. Otherwise it opens the activity UIRouter has
     * for action 22, and does nothing when none is registered.
     */
    public void onWithdrawClick()
    {
        if (PatchProxy.isSupport(new Object[0], this, changeQuickRedirect, false, 2042, new Class[0], Void.TYPE))
        {
            PatchProxy.accessDispatch(new Object[0], this, changeQuickRedirect, false, 2042, new Class[0], Void.TYPE);
            return;
        }
        if (isAliAuthorized())
        {
            AlertDialog.Builder builder = ThemeConfig.getThemedAlertDlgBuilder(getContext());
            builder.setTitle(R.string.ss_hint);
            builder.setMessage(R.string.unbind_ali);
            builder.setPositiveButton(R.string.ss_confirm, new DialogInterface.OnClickListener() {

                public static ChangeQuickRedirect changeQuickRedirect;

                @Override
                public void onClick(DialogInterface dialoginterface, int j)
                {
                    if (PatchProxy.isSupport(new Object[] {
                        dialoginterface, Integer.valueOf(j)
                    }, this, changeQuickRedirect, false, 2085, new Class[] {
                        DialogInterface.class, Integer.TYPE
                    }, Void.TYPE))
                    {
                        PatchProxy.accessDispatch(new Object[] {
                            dialoginterface, Integer.valueOf(j)
                        }, this, changeQuickRedirect, false, 2085, new Class[] {
                            DialogInterface.class, Integer.TYPE
                        }, Void.TYPE);
                        return;
                    }
                    if (aliAuthManager != null)
                    {
                        aliAuthManager.startPayment(AccountSettingFragment.this);
                    }
                }
            });
            builder.setNegativeButton(R.string.cancel, null);
            builder.setCancelable(true);
            builder.show();
        } else
        {
            Class class1 = UIRouter.getInstance().getAction(22);
            if (class1 != null)
            {
                startActivity(new Intent(getActivity(), class1));
                return;
            }
        }
    }

    /**
     * When authorized, the tag reads after_authed and is selected; otherwise it reads auth and is
     * unselected.
     */
    private void refreshAliAuthState()
    {
        if (PatchProxy.isSupport(new Object[0], this, changeQuickRedirect, false, 2038, new Class[0], Void.TYPE))
        {
            PatchProxy.accessDispatch(new Object[0], this, changeQuickRedirect, false, 2038, new Class[0], Void.TYPE);
            return;
        } else
        {
            boolean flag = isAliAuthorized();
            aliAuthTag.setText(flag ? R.string.after_authed : R.string.auth);
            aliAuthTag.setSelected(flag);
            return;
        }
    }

    /**
     * Reads the authorization state from LiveService.isBuffering, so aliAuthManager must already
     * be set.
     */
    private boolean isAliAuthorized()
    {
        if (PatchProxy.isSupport(new Object[0], this, changeQuickRedirect, false, 2039, new Class[0], Boolean.TYPE))
        {
            return ((Boolean)PatchProxy.accessDispatch(new Object[0], this, changeQuickRedirect, false, 2039, new Class[0], Boolean.TYPE)).booleanValue();
        } else
        {
            return aliAuthManager.isBuffering();
        }
    }

    /**
     * Dialog listener bound to one platform row view, so the confirmed unbind applies to the row
     * the user tapped.
     */
    class UnbindConfirmListener
        implements DialogInterface.OnClickListener
    {

        public static ChangeQuickRedirect changeQuickRedirect;
        final View boundView;

        @Override
        public void onClick(DialogInterface dialoginterface, int i)
        {
            if (PatchProxy.isSupport(new Object[] {
                dialoginterface, Integer.valueOf(i)
            }, this, changeQuickRedirect, false, 2076, new Class[] {
                DialogInterface.class, Integer.TYPE
            }, Void.TYPE))
            {
                PatchProxy.accessDispatch(new Object[] {
                    dialoginterface, Integer.valueOf(i)
                }, this, changeQuickRedirect, false, 2076, new Class[] {
                    DialogInterface.class, Integer.TYPE
                }, Void.TYPE);
                return;
            }
            // The dialog is dismissed before the row is updated and the task starts.
            dialoginterface.dismiss();
            unbindPlatformRow(boundView);
        }

        public UnbindConfirmListener(View view)
        {
            boundView = view;
        }
    }

}
