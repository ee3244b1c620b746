/*
 * Defers a subclass's data load until its view exists and it is actually on screen, and gives
 * subclasses a string cache, a Gson instance, a spinner dialog, and helpers for toasts and image
 * URLs. onCreate builds the cache and spinner from the host activity, and onCreateView hands view
 * building to initViews. Three lifecycle callbacks each rerun one visibility check, and that check
 * calls initData at most once per fragment instance.
 */
package com.sylarix.yuwan.base;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Toast;

import com.google.gson.Gson;
import com.kaopiz.kprogresshud.KProgressHUD;
import com.sylarix.yuwan.util.ACache;
import com.sylarix.yuwan.util.Tools;

/**
 * Base of the tab fragments: a subclass builds its view in initViews and loads its data in
 * initData, which runs once, the first time the fragment is shown.
 */
public abstract class LazyFragment extends Fragment {

    protected ACache mCache;
    protected Gson mGson = new Gson();
    protected KProgressHUD hud;
    /**
     * This flag is set on the first load and never cleared, so a view that is destroyed and
     * rebuilt later does not load again.
     */
    private boolean loaded;

    protected abstract View initViews(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState);

    protected abstract void initData();

    protected abstract void setDefaultFragmentTitle(String title);

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mCache = ACache.get(getActivity());
        hud = KProgressHUD.create(getActivity()).setStyle(KProgressHUD.Style.SPIN_INDETERMINATE);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return initViews(inflater, container, savedInstanceState);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        loadWhenShown();
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        loadWhenShown();
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        loadWhenShown();
    }

    private void loadWhenShown() {
        // All four conditions must hold. setUserVisibleHint can arrive before the view exists, and
        // onViewCreated can run for a page that is off screen or hidden, so whichever callback
        // comes last starts the load.
        if (!loaded && getView() != null && getUserVisibleHint() && !isHidden()) {
            // The flag is set before initData runs, so a callback fired from inside initData
            // cannot start a second load.
            loaded = true;
            initData();
        }
    }

    public String getACache(String key) {
        return getACache(key, "");
    }

    public String getACache(String key, String defaultValue) {
        String value = mCache.getAsString(key);
        // A missing cached value and an empty one are treated alike, as Tools.isEmpty judges them,
        // and both return defaultValue.
        return isEmpty(value) ? defaultValue : value;
    }

    public void putACache(String key, String value) {
        mCache.put(key, value);
    }

    public boolean isEmpty(String text) {
        return Tools.isEmpty(text);
    }

    public void showToast(String msg) {
        Toast.makeText(getActivity(), msg, Toast.LENGTH_SHORT).show();
    }

    public String getImageUrl(String key, String width, String height) {
        return Tools.getImageUrl(key, width, height);
    }
}
