/*
 * Shows a full-screen popup that lists areas from the app's disk cache and hands the tapped area
 * to a listener. The constructor sets the window flags, then runs initView, initEvent and initData
 * in that order, because the listeners and the adapter need the views that initView finds. The one
 * `data` list is shared by the adapter, the click handler and refrshData, so the list changes when
 * that list is refilled in place and the adapter is notified. Closing hides the content at once
 * and removes the window 180 ms later.
 */
package com.sylarix.yuwan.popview;

import android.content.Context;
import android.graphics.drawable.BitmapDrawable;
import android.os.Handler;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.ViewGroup.LayoutParams;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.sylarix.yuwan.R;
import com.sylarix.yuwan.model.main.CityModel;
import com.sylarix.yuwan.util.ACache;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class PopCityWindow extends PopupWindow {

    String TAG = PopCityWindow.class.getName();
    View btnClose, view, bottom;
    ListView listView;
    private ACache mCache;
    private String appid;

    LayoutInflater inflater;
    Context context;

    public PopCityWindow(Context context) {
        super(context);
        Log.e("pop", "create  PopCityWindow");
        setWidth(LayoutParams.MATCH_PARENT);
        setHeight(LayoutParams.MATCH_PARENT);
        // A non-null background is what lets PopupWindow react to outside touches and the Back key
        // on older platform versions; setOutsideTouchable and setFocusable depend on it.
        setBackgroundDrawable(new BitmapDrawable());
        setOutsideTouchable(true);
        setFocusable(true);
        inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        this.context = context;
        super.update();
        mCache = ACache.get(context);
        // Java has already run the field initializers, including data and handler, right after
        // super(context), so initData can bind the list here.
        initView();
        initEvent();
        initData();
    }

    /**
     * Rebuilds the list from cache key "AreasJson", field "areas", with every entry unselected, so
     * any earlier pick is cleared. If a JSONException is thrown partway, the entries added before
     * it stay in data and the second notify shows them. For example, in a three-entry array whose
     * second item lacks "name", only the first entry remains as a row.
     */
    public void refrshData () {
        JSONArray jsonarray = null;
        try {
            jsonarray = mCache.getAsJSONObject("AreasJson").getJSONArray("areas");
            data.clear();
            for (int i = 0; i < jsonarray.length(); i++) {
                JSONObject mjsonobject = jsonarray.getJSONObject(i);
                CityAreaBeanExt cb = new CityAreaBeanExt();
                cb.setName(mjsonobject.getString("name"));
                cb.setId(mjsonobject.getString("id"));
                cb.setSelected(false);
                data.add(cb);
            }
            adapter.notifyDataSetChanged();
        } catch (JSONException e) {
            e.printStackTrace();
        }
        adapter.notifyDataSetChanged();

    }
    Handler handler = new Handler();
    List<CityAreaBeanExt> data = new ArrayList<PopCityWindow.CityAreaBeanExt>();

    public void initView() {
        Log.i(TAG, "initView");
        view = inflater.inflate(R.layout.pop_city_location, null);

        this.setContentView(view);
        listView = (ListView) view.findViewById(R.id.listView);
        bottom = view.findViewById(R.id.bottom);
        appid = "22";
        btnClose = view.findViewById(R.id.btn_close);
    }

    public void initEvent() {
        Log.i(TAG, "initEvent");
        btnClose.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });

        bottom.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
        listView.setOnItemClickListener(new OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Clears every flag first so that at most one area is marked, then marks the
                // tapped position. The listener must already be set when a row is tapped.
                for (CityAreaBeanExt cityAreaBeanExt : data) {
                    cityAreaBeanExt.isSelected = false;
                }
                CityAreaBeanExt cityAreaBeanExt = data.get(position);
                cityAreaBeanExt.isSelected = true;
                onLocaitonClickListener.setLocation(cityAreaBeanExt);
                dismiss();
            }
        });
    }

    public CityAreaAdapter adapter;

    public void initData() {
        // The adapter holds this same list, not a copy, which is why refrshData only needs
        // notifyDataSetChanged.
        adapter = new CityAreaAdapter(data);
        listView.setAdapter(adapter);
    }

    public OnLocaitonClickListener getOnLocaitonClickListener() {
        return onLocaitonClickListener;
    }

    public void setOnLocaitonClickListener(OnLocaitonClickListener onLocaitonClickListener) {
        this.onLocaitonClickListener = onLocaitonClickListener;
    }

    private OnLocaitonClickListener onLocaitonClickListener;

    /**
     * 点击事件相应接口 *
     */
    public interface OnLocaitonClickListener {
        public void setLocation(CityAreaBeanExt area);
    }

    /**
     * Works as a toggle: a call while the window is showing closes it instead. Because isShowing
     * stays true for 180 ms after dismiss, a call in that gap posts another close rather than
     * reopening the window.
     */
    @Override
    public void showAtLocation(View parent, int gravity, int x, int y) {
        if (isShowing()) {
            dismiss();
        } else {
            view.setVisibility(View.VISIBLE);
            super.showAtLocation(parent, gravity, x, y);
        }
    }

    /**
     * Hides the content immediately and defers the real removal by 180 ms on the handler.
     */
    @Override
    public void dismiss() {
        view.setVisibility(View.GONE);
        handler.postDelayed(new Runnable() {

            @Override
            public void run() {
                dismiss2();
            }
        }, 180);
    }

    /**
     * Reaches PopupWindow's own dismiss. If the Runnable called dismiss() instead, it would only
     * hide the view and post again, and the window would never close.
     */
    public void dismiss2() {
        super.dismiss();
    }

    /**
     * Shows each area's name and mirrors its flag in the TextView's selected state. Rows are read
     * from data by position, not through getItem.
     */
    class CityAreaAdapter extends BaseAdapter {
        List<CityAreaBeanExt> data;

        public CityAreaAdapter(List<CityAreaBeanExt> data) {
            this.data = data;
        }

        @Override
        public int getCount() {
            return data.size();
        }

        @Override
        public Object getItem(int position) {
            return null;
        }

        @Override
        public long getItemId(int position) {
            return 0;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            ViewHolder holder = null;
            // Inflates a row only when no recycled view is offered, and keeps a ViewHolder in the
            // tag so that reuse skips findViewById.
            if (convertView == null) {
                convertView = inflater.inflate(R.layout.item_city_location_selection, null);
                holder = new ViewHolder();
                holder.textView = (TextView) convertView.findViewById(R.id.textView1);
                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }
            CityAreaBeanExt cityAreaBean = data.get(position);
            holder.textView.setText(cityAreaBean.getName());
            // Set in both branches because a recycled view may still carry the previous row's
            // state.
            if (cityAreaBean.isSelected) {
                holder.textView.setSelected(true);
            } else {
                holder.textView.setSelected(false);
            }
            return convertView;
        }
    }

    class ViewHolder {
        TextView textView;
    }

    /**
     * Adds a selection flag to CityModel; the window reads and writes the field directly as well
     * as through the accessors.
     */
    public class CityAreaBeanExt extends CityModel {
        private boolean isSelected = false;

        public boolean isSelected() {
            return isSelected;
        }

        public void setSelected(boolean isSelected) {
            this.isSelected = isSelected;
        }
    }


}
