/*
 * Opens a tab screen titled "following", with a users tab and a keywords tab. The titles and
 * fragments are passed in matching order.
 */
package com.sylarix.yuwan.activity;

import android.os.Bundle;

import com.sylarix.yuwan.R;
import com.sylarix.yuwan.base.TabsActivity;
import com.sylarix.yuwan.fragment.AttentUserFragment;
import com.sylarix.yuwan.fragment.AttentLabelFragment;

/**
 * The users and the search keywords I follow.
 */
public class MyAttentionActivity extends TabsActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        showTabs(R.string.following, new int[]{R.string.users_tab, R.string.keywords_tab},
                new AttentUserFragment(), new AttentLabelFragment());
    }
}
