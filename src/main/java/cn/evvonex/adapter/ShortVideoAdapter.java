/*
 * Supplies one page per video entry to a ViewPager, either inflating a new item view or reusing
 * one kept after it scrolled away. instantiateItem takes a pooled view when one exists, binds the
 * author, like count, caption and a loading placeholder, and queues the video for preloading.
 * destroyItem detaches the view, cancels that video's preload and returns the view to the pool.
 * The page object handed to the pager is the item view itself.
 */
package cn.evvonex.adapter;

import android.content.Context;
import android.os.Build;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.viewpager.widget.PagerAdapter;

import cn.evvonex.R;
import cn.evvonex.bean.ShortVideoBean;
import cn.evvonex.utils.CommonUtils;
import cn.evvonex.utils.ImgLoader;
import cn.evvonex.utils.cache.PreloadManager;
import cn.evvonex.widget.ShortVideoItemView;

import com.orhanobut.logger.Logger;

import java.util.ArrayList;
import java.util.List;

public class ShortVideoAdapter extends PagerAdapter {

    private List<ShortVideoBean.VideoData> mVideoBeans;

    /**
     * Views detached by destroyItem wait here for reuse, and each carries its ViewHolder as its
     * tag.
     */
    private List<View> mViewPool = new ArrayList<>();

    public ShortVideoAdapter(List<ShortVideoBean.VideoData> mVideoBeans) {
        this.mVideoBeans = mVideoBeans;
    }

    @Override
    public int getCount() {
        return mVideoBeans == null ? 0 : mVideoBeans.size();
    }

    /**
     * Caches the child views of one page; the constructor stores the holder as the item view's tag
     * so a pooled view can get it back without repeating the lookups.
     */
    public static class ViewHolder {
        public FrameLayout mPlayerContainer;
        public ImageView mThumb;
        public ImageView headPortrait;
        public TextView mTitle;
        public TextView mTvLike;
        public TextView mTvUserName;
        public TextView mTvSoundtrack;
        public ShortVideoItemView mTikTokView;
        public int mPosition;

        ViewHolder(View itemView) {
            mTikTokView = (ShortVideoItemView) itemView.findViewById(R.id.sVIView);
            mTitle = (TextView) mTikTokView.findViewById(cn.evvonex1.R.id.tv_title);
            mThumb = (ImageView) mTikTokView.findViewById(R.id.iv_thumb);
            headPortrait = mTikTokView.findViewById(R.id.img_headPortrait);
            mTvLike = mTikTokView.findViewById(R.id.tv_like);
            mTvUserName = mTikTokView.findViewById(R.id.tv_userName);
            mTvSoundtrack = mTikTokView.findViewById(R.id.tv_soundtrack);
            mPlayerContainer = (FrameLayout) itemView.findViewById(R.id.container);
            itemView.setTag(this);
        }
    }

    @Override
    public Object instantiateItem(@NonNull ViewGroup container, int position) {
        Context context = container.getContext();
        View itemView = null;
        // Takes the first pooled view if there is one; an empty pool falls through to inflation.
        if (mViewPool.size() > 0) {
            itemView = mViewPool.get(0);
            mViewPool.remove(0);
        }
        ViewHolder holder;
        if (itemView == null) {
            // attachToRoot is false because the view is added to the container explicitly further
            // down.
            itemView = LayoutInflater.from(context).inflate(R.layout.item_short_video, container, false);
            holder = new ViewHolder(itemView);
        } else {
            holder = (ViewHolder) itemView.getTag();
        }
        // The list must hold an entry at this position; getCount keeps the pager within its size.
        ShortVideoBean.VideoData bean = mVideoBeans.get(position);
        // 预加载视频
       PreloadManager.getInstance(context).addPreloadTask(bean.getVedioSrc(), position);

        // A reused view may still show the previous video's frame, so each bind resets the thumb
        // to black with the loading gif.
        holder.mThumb.setBackgroundColor(CommonUtils.getResource().getColor(R.color.black));
        ImgLoader.openLocalGif(context, R.mipmap.gif_jiazai, holder.mThumb);
        Logger.d("ShortVideoAdapter:" + bean.getVedioContent());
        ImgLoader.displayCircle(context, bean.getAvatar(), holder.headPortrait);
        holder.mTvLike.setText(bean.getVedioLike());
        String name = bean.getName();
        holder.mTvUserName.setText(String.format("@%s", name));
        // The fromHtml overload that takes a flag exists only from API 24 (N); older devices use
        // the deprecated single-argument form.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            holder.mTitle.setText(Html.fromHtml(bean.getVedioContent(), Html.FROM_HTML_MODE_LEGACY));
        } else {
            holder.mTitle.setText(Html.fromHtml(bean.getVedioContent()));
        }
        // Without this, links in the HTML caption would use the theme's link color.
        holder.mTitle.setLinkTextColor(CommonUtils.getResource().getColor(R.color.white));
        holder.mTvSoundtrack.setText(String.format("@%s创作的原声 - %s", name, name));
        holder.mPosition = position;
        container.addView(itemView);

        return itemView;
    }

    @Override
    public void destroyItem(@NonNull ViewGroup container, int position, @NonNull Object object) {
        // object is the view returned by instantiateItem, which isViewFromObject relies on.
        View itemView = (View) object;
        container.removeView(itemView);
        ShortVideoBean.VideoData bean = mVideoBeans.get(position);
        // Cancels the preload queued for this page in instantiateItem, looked up by the video
        // source alone.
        PreloadManager.getInstance(container.getContext()).removePreloadTask(bean.getVedioSrc());
        mViewPool.add(itemView);
    }

    @Override
    public boolean isViewFromObject(@NonNull View view, @NonNull Object o) {
        // An identity check is enough because the page object is the item view itself.
        return view == o;
    }
}
