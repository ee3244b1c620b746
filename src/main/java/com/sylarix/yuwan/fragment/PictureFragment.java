/*
 * Shows one page of an item's picture pager. An ImageView center-crops the photo at the "url"
 * argument, and an ItemInfoEvent "pic_loading_finish" is posted on the default EventBus once
 * loading completes. A tap opens PhotoViewActivity with the full key list and this page's index.
 * All state travels in the arguments bundle, so the fragment can be rebuilt from newInstance's
 * bundle alone.
 */
package com.sylarix.yuwan.fragment;

import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener;
import com.sylarix.yuwan.base.PhotoViewActivity;
import com.sylarix.yuwan.model.event.ItemInfoEvent;

import java.util.ArrayList;

import org.greenrobot.eventbus.EventBus;

/**
 * One photo of an item's picture pager. It tells the item screen when the photo has loaded
 * (ItemInfoEvent "pic_loading_finish"), and a tap shows the item's photos full screen from this one.
 */
public class PictureFragment extends Fragment {

    /**
     * The url value goes to the loader as it is, while list holds the keys that PhotoViewActivity
     * turns into URLs. The index is stored as a string and parsed only on a tap.
     */
    public static PictureFragment newInstance(String url, String index, ArrayList<String> list) {
        PictureFragment fragment = new PictureFragment();
        Bundle args = new Bundle();
        args.putString("url", url);
        args.putString("index", index);
        args.putStringArrayList("list", list);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        ImageView imageView = new ImageView(getActivity());
        imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
        imageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(getActivity(), PhotoViewActivity.class);
                intent.putStringArrayListExtra("list", getArguments().getStringArrayList("list"));
                // Integer.parseInt throws NumberFormatException unless index is a decimal integer
                // such as "0".
                intent.putExtra("position", Integer.parseInt(getArguments().getString("index")));
                startActivity(intent);
            }
        });
        ImageLoader.getInstance().displayImage(getArguments().getString("url"), imageView, new SimpleImageLoadingListener() {
            @Override
            public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
                // This event is posted on every completed load, including each reload after the
                // view is recreated, and it carries an empty message.
                EventBus.getDefault().post(new ItemInfoEvent("pic_loading_finish", ""));
            }
        });
        return imageView;
    }
}
