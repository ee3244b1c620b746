/*
 * Runs a full-screen photo pager. It reads image keys from the "list" extra and builds one
 * tappable ImageView per page, which loads the key's 720x1280 URL. It also keeps a "current/total"
 * counter in tv_nums in step with the selected page. The adapter and the page listener both read
 * mUrlList, so the list must be set before the adapter is attached.
 */
package com.sylarix.yuwan.base;

import android.os.Bundle;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.sylarix.yuwan.R;

import java.util.List;

import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.ViewInject;

/**
 * Shows an item's photos full screen (extra "list": the image keys), starting at the one given by
 * the extra "position"; a swipe turns to the next, a tap closes.
 */
@ContentView(R.layout.activity_photo_view)
public class PhotoViewActivity extends BaseActivity {

    @ViewInject(R.id.pager)
    ViewPager mPager;
    @ViewInject(R.id.tv_nums)
    TextView tv_nums;

    private List<String> mUrlList;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Both getCount and the counter text dereference this list.
        mUrlList = getIntent().getStringArrayListExtra("list");
        mPager.setAdapter(new PagerAdapter() {
            @Override
            public int getCount() {
                return mUrlList.size();
            }

            @Override
            public boolean isViewFromObject(View view, Object object) {
                // instantiateItem returns the view itself as the page object, so an identity
                // comparison is enough.
                return view == object;
            }

            @Override
            public Object instantiateItem(ViewGroup container, int position) {
                // A page is built each time the pager asks for one and is removed again in
                // destroyItem, so only the pages the pager keeps hold loaded images.
                ImageView imageView = new ImageView(mContext);
                imageView.setTag(mUrlList.get(position));
                imageView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        finish();
                    }
                });
                ImageLoader.getInstance().displayImage(getImageUrl(mUrlList.get(position), "720", "1280"), imageView);
                container.addView(imageView);
                return imageView;
            }

            @Override
            public void destroyItem(ViewGroup container, int position, Object object) {
                container.removeView((View) object);
            }
        });
        mPager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                // The counter is 1-based: position 0 of 5 reads "1/5".
                tv_nums.setText((position + 1) + "/" + mUrlList.size());
            }
        });
        int position = getIntent().getIntExtra("position", 0);
        // At position 0 the pager is already in place and reports no selection, so the counter is
        // written directly after the jump. For example, position 2 of 4 shows "3/4".
        mPager.setCurrentItem(position);
        tv_nums.setText((position + 1) + "/" + mUrlList.size());
    }
}
