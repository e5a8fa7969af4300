package cn.evvonex.widget;

import android.widget.ImageView;

import androidx.recyclerview.widget.RecyclerView;

/**
 * Banner page holder: the page view is the image itself.
 */
public class ImageHolder extends RecyclerView.ViewHolder {
    public ImageView imageView;

    public ImageHolder(ImageView view) {
        super(view);
        this.imageView = view;
    }
}
