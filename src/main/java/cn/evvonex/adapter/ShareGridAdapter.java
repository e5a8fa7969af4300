/*
 * Binds each ShareInfo to one grid cell, using the cell layout given by the caller.
 */
package cn.evvonex.adapter;

import cn.evvonex.R;
import cn.evvonex.base.BaseRVAdapter;
import cn.evvonex.bean.ShareInfo;

import com.chad.library.adapter.base.viewholder.BaseViewHolder;

import java.util.List;

/**
 * Share targets in ShareDialogWithGrid: each cell shows the platform's icon and name.
 */
public class ShareGridAdapter extends BaseRVAdapter<ShareInfo, BaseViewHolder> {

    public ShareGridAdapter(int layoutResId, List<ShareInfo> data) {
        super(layoutResId, data);
    }

    @Override
    protected void convert(BaseViewHolder holder, ShareInfo item) {
        // getResId is used as a drawable resource id for the icon, and getPlateName becomes the
        // label.
        holder.setImageResource(R.id.img_share_icon, item.getResId());
        holder.setText(R.id.tv_share_name, item.getPlateName());
    }
}
