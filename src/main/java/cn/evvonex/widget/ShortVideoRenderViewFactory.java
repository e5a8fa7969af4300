package cn.evvonex.widget;

import android.content.Context;

import xyz.doikki.videoplayer.render.IRenderView;
import xyz.doikki.videoplayer.render.RenderViewFactory;
import xyz.doikki.videoplayer.render.TextureRenderView;

/**
 * Renders the short videos on a TextureView, which can move between pages with the shared player.
 */
public class ShortVideoRenderViewFactory extends RenderViewFactory {

    public static ShortVideoRenderViewFactory create() {
        return new ShortVideoRenderViewFactory();
    }

    @Override
    public IRenderView createRenderView(Context context) {
        return new TextureRenderView(context);
    }
}
