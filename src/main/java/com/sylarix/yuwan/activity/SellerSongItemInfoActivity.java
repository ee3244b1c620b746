/*
 * Reuses the giveaway page of SongItemInfoActivity and installs the owner's "more" bottom sheet.
 * The sheet hides the sharing, QR code and report rows and offers either putting the item on the
 * shelf or taking it off, chosen by the state field, plus delete. Each action calls the goods
 * service with the item id and cached token. The listener built by answer updates state on success
 * so the menu can offer the opposite action, or, after a delete, refreshes the lists and closes
 * the page.
 */
package com.sylarix.yuwan.activity;

import android.os.Bundle;
import android.view.View;

import com.android.volley.VolleyError;
import com.sylarix.yuwan.R;
import com.sylarix.yuwan.data.goods.GoodsServiceImpl;
import com.sylarix.yuwan.model.base.Response;
import com.sylarix.yuwan.model.event.FindEvent;
import com.sylarix.yuwan.model.event.UserFgEvent;
import com.sylarix.yuwan.model.main.GoodsItemInfo;
import com.sylarix.yuwan.util.ViewUtil;
import com.sylarix.yuwan.util.net.DefaultResponseListener;

import me.shaohui.bottomdialog.BottomDialog;

import org.greenrobot.eventbus.EventBus;

/**
 * A giveaway as its giver sees it: the giveaway page, whose applicant list opens as the giver's
 * (who may give the item to one applicant), and whose "more" menu puts the item on or off the
 * shelf or deletes it.
 */
public class SellerSongItemInfoActivity extends SongItemInfoActivity {

    /**
     * Shelf state of the item, "shelve" when it is on the shelf; null until first read from the
     * cache.
     */
    private String state;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        isPubUser = true;
        tv_go_apply.setText(getString(R.string.view_apply_list));
        // Assigned after the parent's onCreate, so this owner menu is the one held in
        // moreBottomDialog.
        moreBottomDialog = BottomDialog.create(getSupportFragmentManager())
                .setLayoutRes(R.layout.dialog_item_info_more)
                .setCancelOutside(true)
                .setDimAmount(0.6f);
        moreBottomDialog.setViewListener(new BottomDialog.ViewListener() {
            @Override
            public void bindView(View v) {
                for (int id : new int[]{R.id.Rel_wechat, R.id.Rel_quan, R.id.Rel_weibo, R.id.Rel_facebook,
                        R.id.Rel_twitter, R.id.v_line2, R.id.Rel_qrcode, R.id.Rel_jubao}) {
                    ViewUtil.hide(v.findViewById(id));
                }
                // Read once from the item cached under its id; with no cached item, the item is
                // taken to be on the shelf.
                if (state == null) {
                    GoodsItemInfo item = (GoodsItemInfo) mCache.getAsObject(getIntentExtra("id"));
                    state = item == null ? "shelve" : item.getState();
                }
                // Only one of the two shelf rows shows: for "shelve" the off-shelf row, for any
                // other state, such as "off_shelve", the on-shelf row.
                boolean shelved = "shelve".equals(state);
                v.findViewById(R.id.Rel_upshelf).setVisibility(shelved ? View.GONE : View.VISIBLE);
                v.findViewById(R.id.Rel_offshelf).setVisibility(shelved ? View.VISIBLE : View.GONE);
                v.findViewById(R.id.Rel_upshelf).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        new GoodsServiceImpl().onShelveFree(getIntentExtra("id"), getACache("token"), answer("shelve"));
                    }
                });
                v.findViewById(R.id.Rel_offshelf).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        new GoodsServiceImpl().offShelveFree(getIntentExtra("id"), getACache("token"), answer("off_shelve"));
                    }
                });
                v.findViewById(R.id.Rel_delete).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        new GoodsServiceImpl().deleteFreeGoods(getIntentExtra("id"), getACache("token"), answer(null));
                    }
                });
                v.findViewById(R.id.tv_more_cancel).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        moreBottomDialog.dismiss();
                    }
                });
            }
        });
    }

    // Shows the server's answer; once done, the item has the new state, or, deleted (null), leaves
    // the lists and the page closes.
    private DefaultResponseListener<Response> answer(final String newState) {
        return new DefaultResponseListener<Response>() {
            @Override
            public void onSuccess(Response response) {
                moreBottomDialog.dismiss();
                showToast(response.getMsg());
                // "1111" is the success code; any other code only shows the message and leaves
                // state as it was.
                if (response.getCode().equals("1111")) {
                    state = newState;
                    // A null new state marks a deletion: both lists are told to reload, since the
                    // item is gone, and the page closes.
                    if (newState == null) {
                        EventBus.getDefault().post(new UserFgEvent("refrash", ""));
                        EventBus.getDefault().post(new FindEvent("refrash", ""));
                        finish();
                    }
                }
            }

            @Override
            public void onError(VolleyError error) {
                // On a network error the dialog closes and state stays unchanged.
                moreBottomDialog.dismiss();
            }
        };
    }
}
