package com.sylarix.yuwan.base;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.google.gson.Gson;
import com.sylarix.yuwan.util.ACache;
import com.sylarix.yuwan.util.Tools;

import org.xutils.x;

/**
 * Base of the fragments whose layout is named by @ContentView: it inflates it, injects the
 * annotated views and clicks, and gives the cache and image helpers.
 */
public class BaseFragment extends Fragment {

    protected ACache mCache;
    protected Gson mGson = new Gson();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mCache = ACache.get(getActivity());
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return x.view().inject(this, inflater, container);
    }

    public boolean isEmpty(String text) {
        return Tools.isEmpty(text);
    }

    public String getImageUrl(String key, String width, String height) {
        return Tools.getImageUrl(key, width, height);
    }
}
