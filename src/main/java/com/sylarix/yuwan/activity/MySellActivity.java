/*
 * Opens a tab screen of my listings with sale, auction and giveaway tabs. Each title in the array
 * matches the fragment at the same position.
 */
package com.sylarix.yuwan.activity;

import android.os.Bundle;

import com.sylarix.yuwan.R;
import com.sylarix.yuwan.base.TabsActivity;
import com.sylarix.yuwan.fragment.MySellSurplusFragment;
import com.sylarix.yuwan.fragment.MySellBidFragment;
import com.sylarix.yuwan.fragment.MySellFreeFragment;

/**
 * The sale items, auctions and giveaways I published.
 */
public class MySellActivity extends TabsActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        showTabs(R.string.my_listings, new int[]{R.string.tab_surplus, R.string.tab_pai, R.string.tab_song},
                new MySellSurplusFragment(), new MySellBidFragment(), new MySellFreeFragment());
    }
}
