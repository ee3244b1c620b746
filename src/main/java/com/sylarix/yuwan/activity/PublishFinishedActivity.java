/*
 * Lets the user tag a just-published item with one category and sends that choice to the server.
 * Categories are parsed from the cached home JSON into categoryList, and each one becomes a
 * TextView in the TagLayout whose view tag is its list index. Tapping a tag stores its id in
 * category_id and restyles all tags so that it alone looks selected. The complete button sends
 * category_id with the cached token and the item id extra, and on a 1111 reply it opens a seller
 * item page chosen by the type extra, forwarding id, user_id, lat and lon, then closes. The back
 * key is swallowed and swipe-back is off, so only the close icon or a successful send leaves the
 * page.
 */
package com.sylarix.yuwan.activity;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.util.TypedValue;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.android.volley.VolleyError;
import com.umeng.analytics.MobclickAgent;
import com.sylarix.yuwan.R;
import com.sylarix.yuwan.base.BaseActivity;
import com.sylarix.yuwan.data.goods.GoodsServiceImpl;
import com.sylarix.yuwan.model.base.Response;
import com.sylarix.yuwan.model.main.LabelInfo;
import com.sylarix.yuwan.util.ScreenUtils;
import com.sylarix.yuwan.util.net.DefaultResponseListener;
import com.sylarix.yuwan.view.TagLayout;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.ViewInject;

/**
 * 描述: 发布完成页面加标签
 */

@ContentView(R.layout.activity_publish_finished)
public class PublishFinishedActivity extends BaseActivity implements View.OnClickListener {

    @ViewInject(R.id.tab_group)
    TagLayout tab_group;
    @ViewInject(R.id.img_close)
    ImageView img_close;
    @ViewInject(R.id.tv_complete)
    TextView tv_complete;
    /**
     * Default value only; sendToServer overwrites it from the type extra before switching on it.
     */
    String type = "2";
    /**
     * Stays empty until a tag is tapped, and the complete button checks for that.
     */
    String category_id = "";
    /**
     * A position in this list equals the view tag set on its TextView and, since tags are added in
     * this order, its child index in tab_group.
     */
    private List<LabelInfo> categoryList = new ArrayList<>();
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Swipe-back is turned off here, and onKeyDown blocks the back key.
        mSwipeBackLayout.setEnableGesture(false);
        initial();
    }
    private void initial() {
        img_close.setOnClickListener(this);
        tv_complete.setOnClickListener(this);
        // 标签栏
        if (!isEmpty(getACache("home_json"))){
            // A JSON error stops parsing at the failing entry; entries added before it stay in the
            // list and are still drawn.
            try {
                JSONObject jsonobject = new JSONObject(getACache("home_json"));
                JSONArray jsonarray = jsonobject.getJSONArray("categories");
                for (int i=0;i<jsonarray.length();i++){
                    JSONObject jsonobject2 = jsonarray.getJSONObject(i);
                    LabelInfo mLabelInfo=new LabelInfo();
                    // getString throws if a key is missing, which ends the loop for all later
                    // entries.
                    mLabelInfo.setId(jsonobject2.getString("id"));
                    mLabelInfo.setName(jsonobject2.getString("display_name"));
                    mLabelInfo.setLogo(jsonobject2.getString("icon_key"));
                    categoryList.add(mLabelInfo);
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        for (int i = 0; i < categoryList.size(); i++) {
            final TextView tv = new TextView(mContext);
            tv.setText(categoryList.get(i).getName());
            // The index stored here lets the shared click handler find both the child view and the
            // matching LabelInfo.
            tv.setTag(i);
            tv.setTextColor(Color.WHITE);
            tv.setTextSize(TypedValue.COMPLEX_UNIT_SP, 13);
            tv.setPadding(ScreenUtils.dip2px(PublishFinishedActivity.this, 11), ScreenUtils.dip2px(PublishFinishedActivity.this, 7), ScreenUtils.dip2px(PublishFinishedActivity.this, 11), ScreenUtils.dip2px(PublishFinishedActivity.this, 7));
            tv.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Every tag is reset to the unselected look before only the tapped one is
                    // highlighted, so at most one looks selected. For example, tapping index 2
                    // after index 0 resets both, then restyles 2.
                    for (int i1 = 0; i1 < tab_group.getChildCount(); i1++) {
                        View view=tab_group.getChildAt(i1);
                        if (view instanceof TextView){
                            ((TextView) view).setTextColor(Color.WHITE);
                            view.setBackgroundResource(R.drawable.btn_inner_skyblue_title);
                        }
                    }
                    // The tag is used as a child index, which holds only while tab_group contains
                    // exactly these TextViews in list order.
                    View view = tab_group.getChildAt((Integer) v.getTag());
                    if (view instanceof TextView) {
                        view.setBackgroundResource(R.drawable.btn_inner_skyblue);
                    }
                    category_id=categoryList.get((int) v.getTag()).getId();
                    // The complete button switches to the active style on the first pick and is
                    // never switched back.
                    tv_complete.setBackgroundResource(R.drawable.btn_inner_skyblue);
                }
            });
            LinearLayout.LayoutParams params2 = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
            // Margins are raw pixels, unlike the padding above, which is converted from dp.
            params2.setMargins(20, 20, 20, 20);
            tv.setLayoutParams(params2);
            tv.setBackgroundResource(R.drawable.btn_inner_skyblue_title);
            tab_group.addView(tv);
        }

    }
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tv_complete:
                // With no tag chosen, no request is sent and the Recommend string is shown
                // instead.
                if (!isEmpty((category_id))){
                    sendToServer();
                }else{
                    showToast(getString(R.string.Recommend));
                }
                break;
            case R.id.img_close:
                finish();
                break;
        }
    }


    private void sendToServer() {
        // The progress hud is shown here and dismissed in both callbacks.
        hud.show();
        GoodsServiceImpl service = new GoodsServiceImpl();
        service.updateCategory(getACache("token"), getIntentExtra("id"), category_id, new DefaultResponseListener<Response>() {
            @Override
            public void onSuccess(Response response) {
                hud.dismiss();
                // Only code 1111 counts as success; any other code just dismisses the hud and
                // keeps the page open.
                if (response.getCode().equals("1111")) {
                    Intent mdIntent = new Intent();
                    mdIntent.putExtra("id", getIntentExtra("id"));
                    mdIntent.putExtra("user_id", getIntentExtra("user_id"));
                    mdIntent.putExtra("lat", getIntentExtra("lat"));
                    mdIntent.putExtra("lon", getIntentExtra("lon"));
                    type = getIntentExtra("type");
                    // Values 1, 2 and 3 each pick a different seller item screen as the target
                    // class.
                    switch (type) {
                        case "1":
                            mdIntent.setClass(getApplicationContext(), SellerItemInfoActivity.class);
                            break;
                        case "2":
                            mdIntent.setClass(getApplicationContext(), SellerPaiItemInfoActivity.class);
                            break;
                        case "3":
                            mdIntent.setClass(getApplicationContext(), SellerSongItemInfoActivity.class);
                            break;
                    }
                    startActivity(mdIntent);
                    finish();
                }
            }

            @Override
            public void onError(VolleyError error) {
                hud.dismiss();
            }
        });
    }

    /**
     * 描述: 过滤手机按键
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Returning true consumes the back key, so it never reaches the default handler that would
        // close the page.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }
    @Override
    protected void onResume() {
        super.onResume();
        // Page start here and page end in onPause are reported to the analytics SDK under the same
        // name.
        MobclickAgent.onPageStart("PublishFinishedActivity");
    }

    @Override
    public void onPause() {
        super.onPause();
        MobclickAgent.onPageEnd("PublishFinishedActivity");
    }
}
