/*
 * Feeds banner entries to a banner widget: each page gets an ImageView inflated from banner_image
 * by BannerUtils, and binding loads that entry's image address into it through ImgLoader.
 */
package cn.evvonex.adapter;

import android.view.ViewGroup;
import android.widget.ImageView;

import cn.evvonex.R;
import cn.evvonex.bean.DuoYouBannerBean;
import cn.evvonex.utils.CommonUtils;
import cn.evvonex.utils.ImgLoader;
import cn.evvonex.widget.ImageHolder;

import com.youth.banner.adapter.BannerAdapter;
import com.youth.banner.util.BannerUtils;

import java.util.List;

public class BannerImageAdapter extends BannerAdapter<DuoYouBannerBean.Data, ImageHolder> {

    public BannerImageAdapter(List<DuoYouBannerBean.Data> mDatas) {
        //设置数据，也可以调用banner提供的方法,或者自己在adapter中实现
        super(mDatas);
    }

    @Override
    public ImageHolder onCreateHolder(ViewGroup parent, int viewType) {
        ImageView imageView = (ImageView) BannerUtils.getView(parent, R.layout.banner_image);
        //注意，必须设置为match_parent，这个是viewpager2强制要求的
        return new ImageHolder(imageView);
    }

    /**
     * Runs for each page as it is bound; position and size are ignored, and only the entry's image
     * address is passed, with the app-wide context and the fixed 20 argument, to ImgLoader.
     */
    @Override
    public void onBindView(ImageHolder holder, DuoYouBannerBean.Data data, int position, int size) {
        //   图片加载
        ImgLoader.bannerDisplay(CommonUtils.getContext(), data.getImage(), 20, holder.imageView);
    }
}
