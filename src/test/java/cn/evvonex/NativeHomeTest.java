/*
 * Robolectric tests that drive the home screen, the all-games list, the short-video pager with its
 * preload cache, and two dialogs against a local stub API server. In setUp each test gets a new
 * server and a user logged in on channel 0. PreloadManager's singleton is cleared both before and
 * after each test, so the cache is rebuilt for that test's application. Screens are attached to a
 * bare Host activity through host(). The tests check the activities a screen starts through next()
 * and the calls the server received through requests().
 */
package cn.evvonex;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.os.Bundle;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.scwang.smart.refresh.layout.SmartRefreshLayout;
import com.scwang.smart.refresh.layout.constant.RefreshState;
import com.umeng.socialize.bean.SHARE_MEDIA;
import com.xj.marqueeview.MarqueeView;
import com.youth.banner.Banner;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowMediaPlayer;

import java.io.File;
import java.lang.reflect.Field;
import java.net.URI;
import java.nio.file.Files;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import cn.evvonex.activity.AlipayWithdrawActivity;
import cn.evvonex.activity.DuoYouDetailActivity;
import cn.evvonex.activity.DuoYouParticipationRecordActivity;
import cn.evvonex.activity.SearchActivity;
import cn.evvonex.activity.VideoSignActivity;
import cn.evvonex.adapter.ShortVideoAdapter;
import cn.evvonex.bean.UserBean;
import cn.evvonex.fragment.AllGamesFragment;
import cn.evvonex.fragment.HomeFragment;
import cn.evvonex.fragment.ShortVideoFragment;
import cn.evvonex.listener.ShareCallback;
import cn.evvonex.paras.GlobalInfo;
import cn.evvonex.utils.CommonUtils;
import cn.evvonex.utils.PhotoSexJobDialog;
import cn.evvonex.utils.ShareDialogWithGrid;
import cn.evvonex.utils.cache.PreloadManager;
import stubserver.StubApiServer;
import xyz.doikki.videoplayer.player.BaseVideoView;
import xyz.doikki.videoplayer.player.VideoView;

/**
 * NATIVE graphics mode makes Robolectric draw with real graphics, which the screenshots taken in
 * these tests rely on.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class NativeHomeTest {

    /** A plain host for the screens nothing opens. */
    public static class Host extends AppCompatActivity {
        @Override
        protected void onCreate(Bundle savedInstanceState) {
            // The theme must be set before super.onCreate, since AppCompat reads it while it sets
            // up the window.
            setTheme(R.style.AppTheme);
            super.onCreate(savedInstanceState);
        }
    }

    /**
     * Started anew for each test in setUp and stopped in tearDown; its request log is what
     * requests() counts.
     */
    private StubApiServer server;

    @Before
    public void setUp() throws Exception {
        server = TestEnv.startServer();
        // Channel 0 is the case in which home asks for the banner; the channel 16 test logs in
        // again with its own channel id.
        login(0);
        resetPreloadManager();
    }

    @After
    public void tearDown() throws Exception {
        server.stop();
        // Cleared again after the test, so a cache bound to this test's application and server
        // does not carry over into the next test.
        resetPreloadManager();
    }

    /**
     * Gson's fromJson reads this single-quoted JSON leniently. The id 1001 and the token token1001
     * set here reappear in the signed banner request and in the URLs the shortcut checks expect.
     */
    private static void login(int qudaoId) {
        GlobalInfo.INSTANCE.setUserInfo(CommonUtils.getGson().fromJson("{'code':0,'data':{'id':1001,'token':'token1001',"
                + "'name':'试玩达人','phone':'13800000001','qudaoId':" + qudaoId + "}}", UserBean.class));
    }

    /** A process singleton, but each test's app has a cache folder of its own. */
    private static void resetPreloadManager() throws Exception {
        Field f = PreloadManager.class.getDeclaredField("sInstance");
        f.setAccessible(true);
        // The field is static, so the target object is null; the next PreloadManager.getInstance
        // call builds a new instance.
        f.set(null, null);
    }

    private static ActivityController<Host> host(Fragment fragment) {
        // setup() takes the activity through create, start and resume, and commitNow attaches the
        // fragment synchronously. Idling the main looper then runs whatever the fragment posted
        // while starting. The controller is returned rather than the activity, so tests can drive
        // pause, stop, recreate and the rest of the lifecycle.
        ActivityController<Host> c = Robolectric.buildActivity(Host.class).setup();
        c.get().getSupportFragmentManager().beginTransaction().add(android.R.id.content, fragment).commitNow();
        shadowOf(Looper.getMainLooper()).idle();
        return c;
    }

    private static Bundle next(Activity a, Class<?> type) {
        // getNextStartedActivity removes the intent it returns, so consecutive calls check
        // consecutive launches in order. If nothing was started the intent is null, and the test
        // fails with a NullPointerException.
        android.content.Intent i = shadowOf(a).getNextStartedActivity();
        assertEquals(type.getName(), i.getComponent().getClassName());
        return i.getExtras();
    }

    private long requests(String path) {
        // Log lines look like "GET /duoyou/getBanner {...}". The spaces around the path stop one
        // path from matching a longer path that starts with it, and a request made with any method
        // counts.
        return server.log().stream().filter(l -> l.contains(" /" + path + " ")).count();
    }

    @Test
    public void homeShowsSignedBannerAndFourTabsOpensSearchAndDetailAndReloadsOnPull() throws Exception {
        HomeFragment home = new HomeFragment();
        ActivityController<Host> c = host(home);
        Host host = c.get();
        Banner banner = host.findViewById(R.id.banner);
        // The stub serves two banner adverts. The adapter may be set before the data arrives,
        // hence both checks.
        TestEnv.waitFor(() -> banner.getAdapter() != null && banner.getRealCount() == 2);
        // The banner call must carry the media id, the user id from login and a sign made of 32
        // lowercase hex digits.
        assertTrue(server.log().stream().anyMatch(l -> l.matches("GET /duoyou/getBanner \\{.*")
                && l.contains("media_id=evvonex_media") && l.contains("user_id=1001") && l.matches(".*sign=[0-9a-f]{32}.*")));
        // The fourth tab (index 3) is titled 高额.
        assertEquals("高额", ((ViewPager) host.findViewById(R.id.vp_common_base)).getAdapter().getPageTitle(3));
        // the seed's DuoYou games: two of kind 0, one of each other kind
        int[] games = {2, 1, 1, 1};
        // Each child tab reads its kind from its "type" argument, so games[type] is the row count
        // expected in that tab; for example, the type 0 tab must show 2 rows.
        TestEnv.waitFor(() -> home.getChildFragmentManager().getFragments().size() == 4
                && home.getChildFragmentManager().getFragments().stream().allMatch(f -> f.getView() != null
                && ((RecyclerView) f.getView().findViewById(R.id.rv_common)).getAdapter().getItemCount()
                == games[f.getArguments().getInt("type")]));
        TestEnv.screenshot(host, "home");
        // The type 0 tab is found by its argument, not by its place in the child fragment list.
        // Its first row opens the detail of game 70001 on platform 1.
        Fragment first = home.getChildFragmentManager().getFragments().stream().filter(f -> f.getArguments().getInt("type") == 0).findFirst().get();
        ((RecyclerView) first.getView().findViewById(R.id.rv_common)).findViewHolderForAdapterPosition(0).itemView.performClick();
        Bundle row = next(host, DuoYouDetailActivity.class);
        assertEquals("1 70001", row.getInt("gameplatform") + " " + row.getLong("key_game_id"));

        // the banner turns every 5 s (the library's default is 3 s) from the fragment's start; a tap opens the DuoYou detail of the advert shown
        c.pause().stop().start().resume();
        int page = banner.getCurrentItem();
        // 4900 ms is just short of one turn, so the page must still be the same.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(4900));
        assertEquals(page, banner.getCurrentItem());
        // 200 ms more makes 5100 ms, just past the 5000 ms mark, which is exactly one turn. So
        // page + 1 is shown, and that page's holder in ViewPager2's inner RecyclerView (its child
        // 0) is the one tapped next.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200));
        assertEquals(page + 1, banner.getCurrentItem());
        ((RecyclerView) banner.getViewPager2().getChildAt(0)).findViewHolderForAdapterPosition(page + 1).itemView.performClick();
        // The advert on that page points at game 70002, which shows the tap follows the page on
        // screen rather than the first advert.
        Bundle detail = next(host, DuoYouDetailActivity.class);
        assertEquals("1 70002", detail.getInt("gameplatform") + " " + detail.getLong("key_game_id"));

        // Both the search field and the row around it open SearchActivity; each next() call
        // consumes one launch.
        host.findViewById(R.id.et_search).performClick();
        next(host, SearchActivity.class);
        host.findViewById(R.id.rl_search).performClick();
        next(host, SearchActivity.class);

        // a pull reloads the banner and (RxbusEvent 0) every tab; the tabs end it through refresh
        SmartRefreshLayout pull = host.findViewById(R.id.srf_content);
        // autoRefresh starts the pull without a gesture; the two waits see it reach Refreshing and
        // then return to None.
        pull.autoRefresh();
        TestEnv.waitFor(() -> pull.getState() == RefreshState.Refreshing);
        TestEnv.waitFor(() -> pull.getState() == RefreshState.None);
        // Two banner calls: the first load and the pull. Eight list calls: four tabs, each loaded
        // once at start and once more on the pull.
        assertEquals(2, requests("duoyou/getBanner"));
        assertEquals(8, requests("api/duoyouGameList"));

        // a tapped tab title turns the pager to its page, and the titles' colours follow the selection
        ArrayList<View> tab0 = new ArrayList<>(), tab3 = new ArrayList<>();
        host.findViewById(R.id.my_pager_indicator).findViewsWithText(tab0, "推荐", View.FIND_VIEWS_WITH_TEXT);
        host.findViewById(R.id.my_pager_indicator).findViewsWithText(tab3, "高额", View.FIND_VIEWS_WITH_TEXT);
        // The selected title's colour. The first tab starts selected and must turn black once
        // another tab is chosen.
        int selected = host.getColor(R.color.ir_invite_main_bg);
        assertEquals(selected, ((TextView) tab0.get(0)).getCurrentTextColor());
        // Idling the looper lets the pager settle on the tapped title's page before the checks.
        tab3.get(0).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(3, ((ViewPager) host.findViewById(R.id.vp_common_base)).getCurrentItem());
        assertEquals(selected, ((TextView) tab3.get(0)).getCurrentTextColor());
        assertEquals(host.getColor(R.color.black), ((TextView) tab0.get(0)).getCurrentTextColor());
    }

    /** A recreated host (a turn of the screen) gets home's head and content once, in a view of its own. */
    @Test
    public void aRecreatedHostGetsHomesHeadAndContentOnceInANewView() {
        HomeFragment home = new HomeFragment();
        ActivityController<Host> c = host(home);
        Host old = c.get();
        // Counts taken before recreate are the baseline. If recreation added the head or the
        // content into a container again, these counts would grow.
        int heads = ((ViewGroup) home.getView().findViewById(R.id.fl_headContainer)).getChildCount();
        int contents = ((ViewGroup) home.getView().findViewById(cn.evvonex1.R.id.ll_base_container)).getChildCount();
        c.recreate();
        shadowOf(Looper.getMainLooper()).idle();
        // The fragment's view must come from a new context, not from the destroyed host.
        assertNotSame(old, home.getView().getContext());
        assertEquals(heads, ((ViewGroup) home.getView().findViewById(R.id.fl_headContainer)).getChildCount());
        assertEquals(contents, ((ViewGroup) home.getView().findViewById(cn.evvonex1.R.id.ll_base_container)).getChildCount());
    }

    @Test
    public void bannerIsHiddenWithoutRequestForQudao16AndOnServerError() throws Exception {
        // With channel 16 home makes no banner call and hides the banner.
        login(16);
        Host host = host(new HomeFragment()).get();
        // The four tab lists finishing shows the screen has loaded, so a banner call, had one been
        // made, would already be in the log.
        TestEnv.waitFor(() -> requests("api/duoyouGameList") == 4);
        assertEquals(View.GONE, host.findViewById(R.id.banner).getVisibility());
        assertEquals(0, requests("duoyou/getBanner"));
        TestEnv.screenshot(host, "home-qudao16");

        login(0);
        // With the server stopped the banner request fails, and the banner is hidden just as in
        // the channel 16 case.
        server.stop();
        Host offline = host(new HomeFragment()).get();
        TestEnv.waitFor(() -> offline.findViewById(R.id.banner).getVisibility() == View.GONE);
    }

    @Test
    public void allGamesListsGamesAndMarqueeAndHeaderShortcutsOpenTheirScreens() throws Exception {
        Host host = host(new AllGamesFragment()).get();
        RecyclerView rv = host.findViewById(R.id.rv_common);
        // the header, 3 games, the "最新提现" title and 4 withdrawals
        TestEnv.waitFor(() -> rv.getAdapter().getItemCount() == 9);
        MarqueeView marquee = host.findViewById(R.id.marqueeView);
        // The marquee holds one view per withdrawal, and the stub has four.
        TestEnv.waitFor(() -> marquee.getChildCount() == 4);
        marquee.dispatchWindowVisibilityChanged(View.VISIBLE);
        // Once the window is reported visible, 3100 ms of main-looper time moves the marquee from
        // child 0 to child 1.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(3100));
        assertEquals(1, marquee.getDisplayedChild());
        // each row names its own withdrawer, not the logged-in user
        String row = ((TextView) marquee.getChildAt(1).findViewById(R.id.tv_content)).getText().toString();
        // The second row shows a masked name and the amount 5.5; the logged-in user's name must
        // not appear in it.
        assertTrue(row, row.contains("小**子") && row.contains("5.5") && !row.contains("试玩达人"));
        // The newcomer task shortcut shows while the server's fuli switch is open; the end of the
        // test closes the switch.
        assertEquals(View.VISIBLE, host.findViewById(R.id.dt_newcomer_task).getVisibility());

        // the once-a-day prompt leads to the sign dialog, whose first slot opens the video sign
        Dialog prompt = ShadowDialog.getLatestDialog();
        // The prompt appears by itself when the list opens. tv_go_sign closes it before the sign
        // dialog shows, so the wait below is for a dialog other than the prompt.
        assertTrue(prompt.isShowing());
        TestEnv.screenshot(host, "all-games");
        prompt.findViewById(R.id.tv_go_sign).performClick();
        assertFalse(prompt.isShowing());
        TestEnv.waitFor(() -> ShadowDialog.getLatestDialog() != prompt);
        ShadowDialog.getLatestDialog().findViewById(R.id.rl_sign1).performClick();
        // The first sign slot starts VideoSignActivity with sign_type 1.
        assertEquals(1, next(host, VideoSignActivity.class).getInt("sign_type"));

        // Position 0 is the header, so position 1 is the first game. It opens activity 9001, game
        // 501, on platform 0.
        rv.findViewHolderForAdapterPosition(1).itemView.performClick();
        Bundle game = next(host, DuoYouDetailActivity.class);
        assertEquals("0 9001 501", game.getInt("gameplatform") + " " + game.getInt("key_activity_id") + " " + game.getLong("key_game_id"));

        int[] ids = {R.id.dt_vipCentre, R.id.dt_newcomer_task, R.id.dt_invite_friends};
        String[] pages = {"/vip/my.html", "/fuli/index.html", "/tuiguang/index.html"};
        // Each header shortcut starts a screen whose url extra is the page path, then a version
        // query, then the user's token and id from login at the very end.
        for (int i = 0; i < 3; i++) {
            host.findViewById(ids[i]).performClick();
            String url = shadowOf(host).getNextStartedActivity().getStringExtra("url");
            assertTrue(url, url.contains(pages[i] + "?v=") && url.endsWith("&token=token1001&tokenId=1001"));
        }
        host.findViewById(R.id.dt_participation_record).performClick();
        next(host, DuoYouParticipationRecordActivity.class);
        host.findViewById(R.id.tv_withdrawal).performClick();
        next(host, AlipayWithdrawActivity.class);

        // With the fuli switch off, a newly built list hides the newcomer task shortcut.
        server.setOpenFuli(false);
        Host closed = host(new AllGamesFragment()).get();
        TestEnv.waitFor(() -> closed.findViewById(R.id.dt_newcomer_task).getVisibility() == View.GONE);
    }

    /** The URL the player was given, and the page whose container holds it. */
    private static String url(VideoView v) throws Exception {
        // mUrl is private in BaseVideoView, so it is read by reflection. It holds what the player
        // was last given, either a network URL or a cached file: URL.
        Field url = BaseVideoView.class.getDeclaredField("mUrl");
        url.setAccessible(true);
        return (String) url.get(v);
    }

    private static int page(VideoView v) {
        // The one player is moved between pages. The page holding its container is tagged with
        // that page's ShortVideoAdapter.ViewHolder, which tells which page the player is on now.
        return ((ShortVideoAdapter.ViewHolder) ((View) v.getParent().getParent()).getTag()).mPosition;
    }

    @Test
    public void shortVideosPlayTheCurrentPageAndPreloadTheNext() throws Exception {
        // Every media source reports a 10000 ms length and no preparation delay, so the player can
        // reach the playing state without real media.
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(10000, 0));
        ActivityController<Host> c = host(new ShortVideoFragment());
        ViewPager pager = c.get().findViewById(R.id.vvp);
        // Three pages are built, and page 0's container holds the player once the first batch has
        // loaded.
        TestEnv.waitFor(() -> pager.getChildCount() == 3
                && ((ViewGroup) pager.getChildAt(0).findViewById(R.id.container)).getChildCount() > 0);
        VideoView player = (VideoView) ((ViewGroup) pager.getChildAt(0).findViewById(R.id.container)).getChildAt(0);
        TestEnv.waitFor(() -> player.getCurrentPlayState() == VideoView.STATE_PLAYING);
        String video2 = server.baseUrl() + "files/video2.mp4";
        // Page 0 plays straight from the server, because its copy is not cached yet.
        assertEquals(server.baseUrl() + "files/video1.mp4", url(player));
        assertEquals(0, page(player));
        // the neighbours (pages 1 and 2) are cached while page 0 plays
        PreloadManager cache = PreloadManager.getInstance(RuntimeEnvironment.getApplication());
        // A video counts as cached once getPlayUrl stops returning the network URL and returns a
        // file: URL instead.
        TestEnv.waitFor(() -> cache.getPlayUrl(video2).startsWith("file:")
                && cache.getPlayUrl(server.baseUrl() + "files/video3.mp4").startsWith("file:"));
        // a TextureView paints the whole window white on Robolectric's software canvas: hidden for the PNG
        View render = ((ViewGroup) player.getChildAt(0)).getChildAt(0);
        render.setVisibility(View.INVISIBLE);
        TestEnv.screenshot(c.get(), "short-video");
        render.setVisibility(View.VISIBLE);

        // a swipe up, with the callbacks a user's swipe gives
        Field f = ViewPager.class.getDeclaredField("mOnPageChangeListener");
        // The pager's own listener is read by reflection so the test can feed it a drag's
        // callbacks in order: dragging, scrolled, settling, the page change, then idle.
        f.setAccessible(true);
        ViewPager.OnPageChangeListener swipe = (ViewPager.OnPageChangeListener) f.get(pager);
        swipe.onPageScrollStateChanged(ViewPager.SCROLL_STATE_DRAGGING);
        swipe.onPageScrolled(0, 0.4f, 200);
        swipe.onPageScrollStateChanged(ViewPager.SCROLL_STATE_SETTLING);
        pager.setCurrentItem(1);
        swipe.onPageScrollStateChanged(ViewPager.SCROLL_STATE_IDLE);
        TestEnv.waitFor(() -> player.getCurrentPlayState() == VideoView.STATE_PLAYING);
        // The same player now sits in page 1 and plays page 1's preloaded file rather than the
        // network URL.
        assertEquals(1, page(player));
        assertTrue(url(player).startsWith("file:"));
        assertEquals(cache.getPlayUrl(video2), url(player));

        // Pausing the host pauses playback, and resuming the host starts playback again.
        c.pause();
        assertEquals(VideoView.STATE_PAUSED, player.getCurrentPlayState());
        c.resume();
        TestEnv.waitFor(() -> player.getCurrentPlayState() == VideoView.STATE_PLAYING);

        // a drag on the last page asks for the next batch (the seed's other 2 videos)
        pager.setCurrentItem(2);
        // On the last page (index 2) a drag asks for more videos, and the pager's count grows from
        // 3 to 5.
        swipe.onPageScrollStateChanged(ViewPager.SCROLL_STATE_DRAGGING);
        TestEnv.waitFor(() -> pager.getAdapter().getCount() == 5);
    }

    @Test
    public void preloadedCopyIsPlayedOnlyOnceCompleteAndInRange() throws Exception {
        // PreloadManager is tested directly here. The singleton was cleared in setUp, so this
        // instance starts with an empty cache.
        PreloadManager cache = PreloadManager.getInstance(RuntimeEnvironment.getApplication());
        String near = server.baseUrl() + "files/video1.mp4";
        String far = server.baseUrl() + "files/video4.mp4";
        String later = server.baseUrl() + "files/video2.mp4";
        // Before any preload, the play URL is the network URL unchanged.
        assertEquals(near, cache.getPlayUrl(near));
        // Two tasks are added: video4 at position 3 and video1 at position 1. Only video1 gets
        // cached, and video4 keeps its network URL.
        cache.addPreloadTask(far, 3);
        cache.addPreloadTask(near, 1);
        TestEnv.waitFor(() -> cache.getPlayUrl(near).startsWith("file:"));
        File copy = new File(URI.create(cache.getPlayUrl(near)));
        // The cached copy holds the stub's whole body for video1.
        assertEquals("stub file video1.mp4", new String(Files.readAllBytes(copy.toPath()), "UTF-8"));
        assertEquals(far, cache.getPlayUrl(far));
        // paused (the pager moving): nothing starts until it is resumed around the new page
        cache.pausePreload(0, false);
        cache.addPreloadTask(later, 2);
        // A short real wait gives time to finish to any task that may have started; an unchanged
        // URL after it shows that no task ran.
        Thread.sleep(300);
        assertEquals(later, cache.getPlayUrl(later));
        // Once preloading resumes around position 1, both the held task for position 2 and the
        // earlier position 3 task complete.
        cache.resumePreload(1, false);
        TestEnv.waitFor(() -> cache.getPlayUrl(later).startsWith("file:") && cache.getPlayUrl(far).startsWith("file:"));
    }

    @Test
    public void shareDialogSharesToWechatFriends() throws Exception {
        // The dialog needs only an activity, so the host is built without a fragment.
        Host host = Robolectric.buildActivity(Host.class).setup().get();
        List<SHARE_MEDIA> results = new ArrayList<>();
        // Only successes are recorded. An error or a cancel leaves the list empty, and the size
        // check below then fails.
        new ShareDialogWithGrid(host).setShareCallback(new ShareCallback() {
            @Override
            public void onSuccess(SHARE_MEDIA platform) {
                results.add(platform);
            }

            @Override
            public void onError(SHARE_MEDIA platform, Throwable throwable) {
            }

            @Override
            public void onCancel(SHARE_MEDIA platform) {
            }
        }).show("来一起试玩赚钱");
        // The latest dialog shown is the share dialog; idling lets its grid lay out before the
        // screenshot.
        Dialog dialog = ShadowDialog.getLatestDialog();
        shadowOf(Looper.getMainLooper()).idle();
        TestEnv.screenshot(dialog.getWindow().getDecorView(), "share-dialog");
        // Position 1 of the grid is WeChat friends (微信好友).
        View friends = ((RecyclerView) dialog.findViewById(R.id.share_recycler)).findViewHolderForAdapterPosition(1).itemView;
        assertEquals("微信好友", ((TextView) friends.findViewById(R.id.tv_share_name)).getText().toString());
        friends.performClick();
        // The tap closes the dialog at once; the test then waits for the success callback.
        assertFalse(dialog.isShowing());
        TestEnv.waitFor(() -> results.size() == 1);
        assertEquals(SHARE_MEDIA.WEIXIN, results.get(0));
        // The share is logged under the tag UMShare with the platform and the text given to show.
        assertEquals("share to WEIXIN: 来一起试玩赚钱", ShadowLog.getLogsForTag("UMShare").get(0).msg);
    }

    @Test
    public void choiceDialogReportsTheTappedItem() throws Exception {
        Host host = Robolectric.buildActivity(Host.class).setup().get();
        List<String> chosen = new ArrayList<>();
        new PhotoSexJobDialog(host).setOnclickItemCallback((position, text) -> chosen.add(position + ":" + text))
                .show(new String[]{"男", "女", "保密"});
        // The callback gets the tapped position and that item's text, so tapping row 1 gives "1:女"
        // and closes the dialog.
        Dialog dialog = ShadowDialog.getLatestDialog();
        shadowOf(Looper.getMainLooper()).idle();
        TestEnv.screenshot(dialog.getWindow().getDecorView(), "choice-dialog");
        ((RecyclerView) dialog.findViewById(R.id.rl_common)).findViewHolderForAdapterPosition(1).itemView.performClick();
        assertFalse(dialog.isShowing());
        assertEquals("[1:女]", chosen.toString());
    }
}
