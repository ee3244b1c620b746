/*
 * Opens a tab screen of my applications with in-progress and done tabs. The titles and fragments
 * are passed in matching order.
 */
package com.sylarix.yuwan.activity;

import android.os.Bundle;

import com.sylarix.yuwan.R;
import com.sylarix.yuwan.base.TabsActivity;
import com.sylarix.yuwan.fragment.MySongFragment;
import com.sylarix.yuwan.fragment.MySongDoneFragment;

/**
 * The giveaways I applied for, in progress or done.
 */
public class MySongActivity extends TabsActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        showTabs(R.string.my_applications, new int[]{R.string.in_progress, R.string.done_tab},
                new MySongFragment(), new MySongDoneFragment());
    }
}
