package com.sylarix.yuwan.activity;

import android.os.Bundle;

import com.sylarix.yuwan.R;
import com.sylarix.yuwan.base.TabsActivity;
import com.sylarix.yuwan.fragment.MyBuyFragment;
import com.sylarix.yuwan.fragment.MyBuyDoneFragment;
import com.sylarix.yuwan.fragment.MyPaiFragment;
import com.sylarix.yuwan.fragment.MyPaiDoneFragment;

/**
 * The sale items I bought and the auctions I bid on, in progress or done.
 */
public class MyBuyActivity extends TabsActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        showTabs(R.string.my_bought, new int[]{R.string.in_progress, R.string.done_tab, R.string.bidding, R.string.bid_done},
                new MyBuyFragment(), new MyBuyDoneFragment(), new MyPaiFragment(), new MyPaiDoneFragment());
    }
}
