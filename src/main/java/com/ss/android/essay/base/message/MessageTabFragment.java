/*
 * Each resume rereads the sign-in state through updateState, which switches between the prompt and
 * the container. For a signed-in user, attachMessages puts the IM module's fragment into the
 * container and tags it, so later resumes find it and add no second copy.
 */
package com.ss.android.essay.base.message;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.bytedance.ies.sm.ServiceLocator;
import com.ss.android.essay.base.R;
import com.ss.android.essay.base.user.EssayLoginActivity;
import com.ss.android.essay.mi_im.module.ImModuleService;
import com.ss.android.sdk.app.AccountManager;

/**
 * The "message" tab of the main screen. A signed-in user sees the message list of the IM module
 * (ImModuleService.getMessageFragment(), added once as a child); a signed-out user sees a prompt
 * whose button opens the login screen, as tapping the tab does.
 */
public class MessageTabFragment extends Fragment {

    /**
     * attachMessages looks up this tag in the child fragment manager to tell whether the list is
     * already there.
     */
    private static final String TAG_MESSAGES = "message_list";

    private View loginPrompt;
    private View messageContainer;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View root = inflater.inflate(R.layout.fragment_message_tab, container, false);
        loginPrompt = root.findViewById(R.id.message_tab_login_prompt);
        messageContainer = root.findViewById(R.id.message_tab_container);
        root.findViewById(R.id.message_tab_login_button).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                openLogin();
            }
        });
        return root;
    }

    @Override
    public void onResume() {
        super.onResume();
        // Rereading here picks up a sign-in made on the login screen that openLogin opened, once
        // this tab shows again.
        updateState();
    }

    /** Shows the messages or the login prompt, after the current sign-in state. */
    void updateState() {
        // With no view yet, or after it is gone, the prompt and container fields cannot be
        // toggled.
        if (getView() == null) {
            return;
        }
        boolean login = AccountManager.getInstance().isLogin();
        loginPrompt.setVisibility(login ? View.GONE : View.VISIBLE);
        messageContainer.setVisibility(login ? View.VISIBLE : View.GONE);
        if (login) {
            attachMessages();
        }
    }

    private void attachMessages() {
        FragmentManager fm = getChildFragmentManager();
        // The list is already attached; replacing it again would drop the list that is shown.
        if (fm.findFragmentByTag(TAG_MESSAGES) != null) {
            return;
        }
        ImModuleService imService = ServiceLocator.getService(ImModuleService.class);
        // With no IM service or no fragment from it, the container shows but stays empty.
        Fragment messages = imService != null ? imService.getMessageFragment() : null;
        if (messages != null) {
            // If this commit is lost after the state was saved, the tag is not found on the next
            // resume, and the list is attached then.
            fm.beginTransaction().replace(R.id.message_tab_container, messages, TAG_MESSAGES).commitAllowingStateLoss();
        }
    }

    void openLogin() {
        // A detached fragment has no activity to start the login screen from.
        if (getActivity() == null) {
            return;
        }
        Intent intent = new Intent(getActivity(), EssayLoginActivity.class);
        intent.putExtra("from", "message");
        intent.putExtra("from_tab", "message");
        startActivity(intent);
    }
}
