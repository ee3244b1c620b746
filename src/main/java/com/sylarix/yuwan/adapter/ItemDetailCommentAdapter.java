package com.sylarix.yuwan.adapter;

import android.content.Context;

import com.sylarix.yuwan.model.main.ItemComment;

import java.util.List;

/**
 * The comments of the full comment list, with the rows of ItemCommentAdapter.
 */
public class ItemDetailCommentAdapter extends ItemCommentAdapter {

    public ItemDetailCommentAdapter(Context context, List<ItemComment> list) {
        super(context, list);
    }
}
