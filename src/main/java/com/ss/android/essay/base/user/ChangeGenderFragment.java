/*
 * Shows a radio group with the stored gender checked. It reports the checked choice as 1, 2 or 0,
 * and save passes a real choice on to AccountSettingFragment.onSexChanged.
 */
package com.ss.android.essay.base.user;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RadioGroup;

import com.ss.android.essay.base.R;

/** The gender picker laid over the account fragment (tag "change_gender"): 1 male, 2 female. */
public class ChangeGenderFragment extends Fragment {
    /**
     * Bundle key that newInstance writes and onCreateView reads.
     */
    static final String ARG_GENDER = "gender";
    private RadioGroup group;

    public static ChangeGenderFragment newInstance(int gender) {
        ChangeGenderFragment fragment = new ChangeGenderFragment();
        Bundle args = new Bundle();
        args.putInt(ARG_GENDER, gender);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.change_gender_fragment, container, false);
        group = (RadioGroup) view.findViewById(R.id.gender_group);
        // With no arguments, or any value other than 1 or 2, no button is checked.
        int gender = getArguments() != null ? getArguments().getInt(ARG_GENDER) : 0;
        if (gender == 1) {
            group.check(R.id.gender_male);
        } else if (gender == 2) {
            group.check(R.id.gender_female);
        }
        return view;
    }

    /** The checked gender: 1 male, 2 female, 0 none chosen. */
    public int getGender() {
        // Before the view exists there is no group, so the result is "none chosen".
        if (group == null) {
            return 0;
        }
        // With nothing checked this is -1, which matches neither id and gives 0.
        int checked = group.getCheckedRadioButtonId();
        if (checked == R.id.gender_male) {
            return 1;
        }
        if (checked == R.id.gender_female) {
            return 2;
        }
        return 0;
    }

    /** Hands the chosen gender to the account fragment; false when none is chosen. */
    public boolean save(AccountSettingFragment account) {
        int gender = getGender();
        if (gender == 0) {
            return false;
        }
        // Reached only with 1 or 2, so the account fragment never gets 0.
        account.onSexChanged(gender);
        return true;
    }
}
