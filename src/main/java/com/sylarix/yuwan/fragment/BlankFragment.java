/*
 * Empty fragment whose newInstance puts the given title into its argument Bundle under
 * BUNDLE_TITLE.
 */
package com.sylarix.yuwan.fragment;

import android.os.Bundle;
import android.view.View;

import com.sylarix.yuwan.base.BaseFragment;

public class BlankFragment extends BaseFragment {

    public static final String BUNDLE_TITLE = "title";
    private String mTitle = "";

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

    }

    /**
     * Use this instead of the constructor so the title travels in the fragment arguments, which
     * Android restores when it re-creates the fragment.
     */
    public static BlankFragment newInstance(String title) {
        Bundle bundle = new Bundle();
        bundle.putString(BUNDLE_TITLE, title);
        BlankFragment fragment = new BlankFragment();
        fragment.setArguments(bundle);
        return fragment;
    }

}
