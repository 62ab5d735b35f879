/*
 * Hosts the account settings screen and slides editing fragments over it. showChangeTextFragment
 * and showChangeGenderFragment add a tagged fragment to the container and switch the title bar to
 * a Save button. hideChangeFragments removes whichever tagged fragments exist and puts the account
 * title back. Back closes those fragments first and falls through to the default handling only
 * when none was open, so the tags "change_text" and "change_gender" are the state that ties these
 * paths together.
 */
package com.ss.android.essay.base.user;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.View;

import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;
import com.ss.android.essay.base.R;
import com.ss.android.sdk.activity.AccountActivity2;

public class EssayAccountActivity extends AccountActivity2 {
    /**
     * When set and supporting a method, each guarded method passes its work to
     * PatchProxy.accessDispatch instead of running its own body.
     */
    public static ChangeQuickRedirect patchRedirect;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        if (PatchProxy.isSupport(new Object[]{savedInstanceState}, this, patchRedirect, false, 1978, new Class[]{Bundle.class}, Void.TYPE)) {
            PatchProxy.accessDispatch(new Object[]{savedInstanceState}, this, patchRedirect, false, 1978, new Class[]{Bundle.class}, Void.TYPE);
        } else {
            super.onCreate(savedInstanceState);
        }
    }

    @Override
    public void onBackPressed() {
        if (PatchProxy.isSupport(new Object[0], this, patchRedirect, false, 1979, new Class[0], Void.TYPE)) {
            PatchProxy.accessDispatch(new Object[0], this, patchRedirect, false, 1979, new Class[0], Void.TYPE);
            return;
        }
        // Only a single-line editor triggers the cancel notice to the account fragment; the
        // multi-line description editor is closed without it.
        FragmentManager fm = getSupportFragmentManager();
        ChangeTextFragment fragment = (ChangeTextFragment) fm.findFragmentByTag("change_text");
        if (fragment != null && (fragment instanceof SingleLineTextFragment)) {
            AccountSettingFragment accountFrag = (AccountSettingFragment) fm.findFragmentByTag("account_fragment");
            if (accountFrag != null) {
                accountFrag.onNameEditCancelled();
            }
        }
        // Back falls to the superclass only when no editing fragment was open, so one press closes
        // the editor and a second press leaves the screen.
        if (!hideChangeFragments()) {
            super.onBackPressed();
        }
    }

    public void showChangeTextFragment(int type, String text, String desc, int titleResId) {
        if (PatchProxy.isSupport(new Object[]{new Integer(type), text, desc, new Integer(titleResId)}, this, patchRedirect, false, 1980, new Class[]{Integer.TYPE, String.class, String.class, Integer.TYPE}, Void.TYPE)) {
            PatchProxy.accessDispatch(new Object[]{new Integer(type), text, desc, new Integer(titleResId)}, this, patchRedirect, false, 1980, new Class[]{Integer.TYPE, String.class, String.class, Integer.TYPE}, Void.TYPE);
            return;
        }
        // add, not replace, keeps the account fragment in place underneath, which is why back only
        // has to remove the editor. commitAllowingStateLoss commits even after the state has been
        // saved, at the cost that the change can be lost if the activity is restored.
        ChangeTextFragment fragment = ChangeTextFragment.newInstance(type, text, desc);
        FragmentManager fm = getSupportFragmentManager();
        FragmentTransaction ft = fm.beginTransaction();
        ft.setCustomAnimations(R.anim.slide_in_right, R.anim.slide_out_left);
        ft.add(R.id.fragment_container, fragment, "change_text");
        ft.commitAllowingStateLoss();
        setTitleAndSaveButton(titleResId, true);
    }

    public void showChangeGenderFragment(int genderType, int titleResId) {
        if (PatchProxy.isSupport(new Object[]{new Integer(genderType), new Integer(titleResId)}, this, patchRedirect, false, 1981, new Class[]{Integer.TYPE, Integer.TYPE}, Void.TYPE)) {
            PatchProxy.accessDispatch(new Object[]{new Integer(genderType), new Integer(titleResId)}, this, patchRedirect, false, 1981, new Class[]{Integer.TYPE, Integer.TYPE}, Void.TYPE);
            return;
        }
        // Mirrors showChangeTextFragment with the gender editor under its own tag, so
        // hideChangeFragments can find either one.
        ChangeGenderFragment fragment = ChangeGenderFragment.newInstance(genderType);
        FragmentManager fm = getSupportFragmentManager();
        FragmentTransaction ft = fm.beginTransaction();
        ft.setCustomAnimations(R.anim.slide_in_right, R.anim.slide_out_left);
        ft.add(R.id.fragment_container, fragment, "change_gender");
        ft.commitAllowingStateLoss();
        setTitleAndSaveButton(titleResId, true);
    }

    /**
     * Both editors are removed in one transaction with the reverse slide animation. onClosed is
     * called on the text editor right after its removal is queued, before the transaction is
     * committed. Returns true when at least one editor was found, which tells onBackPressed that
     * the press was used.
     */
    public boolean hideChangeFragments() {
        if (PatchProxy.isSupport(new Object[0], this, patchRedirect, false, 1982, new Class[0], Boolean.TYPE)) {
            return ((Boolean) PatchProxy.accessDispatch(new Object[0], this, patchRedirect, false, 1982, new Class[0], Boolean.TYPE)).booleanValue();
        }
        FragmentManager fm = getSupportFragmentManager();
        Fragment textFragment = fm.findFragmentByTag("change_text");
        Fragment genderFragment = fm.findFragmentByTag("change_gender");
        if (textFragment != null || genderFragment != null) {
            FragmentTransaction ft = fm.beginTransaction();
            ft.setCustomAnimations(R.anim.slide_in_left, R.anim.slide_out_right);
            if (textFragment != null) {
                ft.remove(textFragment);
                ((ChangeTextFragment) textFragment).onClosed();
            }
            if (genderFragment != null) {
                ft.remove(genderFragment);
            }
            ft.commitAllowingStateLoss();
            // Restores the account title and hides the save button. It is made INVISIBLE, so
            // the button keeps its layout space.
            setTitleAndSaveButton(R.string.ss_account_title, false);
            return true;
        }
        return false;
    }

    private void setTitleAndSaveButton(int titleResId, boolean showSave) {
        if (PatchProxy.isSupport(new Object[]{new Integer(titleResId), new Byte(showSave ? (byte) 1 : 0)}, this, patchRedirect, false, 1983, new Class[]{Integer.TYPE, Boolean.TYPE}, Void.TYPE)) {
            PatchProxy.accessDispatch(new Object[]{new Integer(titleResId), new Byte(showSave ? (byte) 1 : 0)}, this, patchRedirect, false, 1983, new Class[]{Integer.TYPE, Boolean.TYPE}, Void.TYPE);
            return;
        }
        FragmentManager fm = getSupportFragmentManager();
        this.mTitleView.setText(titleResId);
        if (showSave) {
            this.mRightBtn.setVisibility(View.VISIBLE);
            this.mRightBtn.setText(R.string.account_save);
            // A new SaveClickListener replaces the previous one each time the button is shown.
            this.mRightBtn.setOnClickListener(new SaveClickListener(this, fm));
            return;
        }
        // Hiding leaves the old listener set, but an invisible view receives no clicks.
        this.mRightBtn.setVisibility(View.INVISIBLE);
    }
}
