package com.sylarix.yuwan.activity;

import android.os.Bundle;

import com.sylarix.yuwan.R;
import com.sylarix.yuwan.base.TabsActivity;
import com.sylarix.yuwan.fragment.MyChatListOfAllfragment;
import com.sylarix.yuwan.fragment.MyChatListOfBuyfragment;
import com.sylarix.yuwan.fragment.MyChatListOfSellfragment;

/**
 * My chats about items, in three tabs: all of them, those where I buy and those where I sell.
 */
public class MyChatListActivity extends TabsActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        showTabs(R.string.chat_list, new int[]{R.string.all_tab, R.string.chat_buying, R.string.chat_selling},
                new MyChatListOfAllfragment(), new MyChatListOfBuyfragment(), new MyChatListOfSellfragment());
    }
}
