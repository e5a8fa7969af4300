package cn.evvonex.base;

import com.chad.library.adapter.base.entity.MultiItemEntity;

/**
 * A game row of the home lists: type 1 is GameListBean.Data, type 2 is DuoYouGamesBean.Data.
 * The three values open the game's detail screen.
 */
public interface BaseHomeMultiItemBean extends MultiItemEntity {

    int platformtype();

    int baseActivityId();

    long basePlatformId();
}
