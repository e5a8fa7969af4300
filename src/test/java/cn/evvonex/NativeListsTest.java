/*
 * Robolectric tests of the app's list screens against the stub API server: leaderboards, reward
 * category lists, participation records, paged invite income, record tab titles and search.
 * Rendered rows are read through row(), text() and column(), each of which idles the main looper
 * first. incomes() reads the adapter's data instead. Fragments run in a bare Host that records, in
 * order, each refresh(boolean) call they make, so the paging and pull tests can check successes
 * and failures. Sticky and plain RxBus events drive the done marks and list restarts. restart()
 * swaps in a new server when a test needs other seed data or a failure.
 */
package cn.evvonex;

import static java.util.Arrays.asList;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.loadmore.LoadMoreStatus;
import com.facebook.shimmer.ShimmerFrameLayout;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.scwang.smart.refresh.layout.SmartRefreshLayout;
import com.scwang.smart.refresh.layout.constant.RefreshState;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;

import cn.evvonex.activity.DuoYouDetailActivity;
import cn.evvonex.activity.DuoYouParticipationRecordActivity;
import cn.evvonex.activity.LeaderboardActivity;
import cn.evvonex.activity.SearchActivity;
import cn.evvonex.adapter.DuoYouRewardCategoryAdapter;
import cn.evvonex.bean.DuoYouRulesBean;
import cn.evvonex.bean.GameAccountInfo;
import cn.evvonex.bean.GameDetailInfoBean;
import cn.evvonex.bean.InviteFriendsIncomeListBean;
import cn.evvonex.bean.UserBean;
import cn.evvonex.bean.VipInfoBean;
import cn.evvonex.event.RxbusEvent;
import cn.evvonex.fragment.InviteFriendsIncomeListFragment;
import cn.evvonex.fragment.RecordFragment;
import cn.evvonex.fragment.RewardCategoryFragment;
import cn.evvonex.listener.RefreshListener;
import cn.evvonex.paras.GlobalInfo;
import cn.evvonex.utils.CommonUtils;
import cn.evvonex.utils.RxBus;
import stubserver.StubApiServer;

/**
 * NATIVE graphics mode makes Robolectric draw with real graphics, which the screenshots rely on.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class NativeListsTest {

    /** A plain host for fragments no screen opens; it records the refresh calls they make. */
    public static class Host extends FragmentActivity implements RefreshListener {
        /**
         * The calls in order: true for a load that finished, false for a load that failed.
         */
        final List<Boolean> refreshes = new ArrayList<>();

        @Override
        public void refresh(boolean isSuccess) {
            refreshes.add(isSuccess);
        }
    }

    /**
     * A rush task template. %d fills orderBy, content is a JSON array string of tips, and the two
     * rank awards become two rows in the card.
     */
    private static final String RUSH = "{'id':21,'title':'冲榜赛','orderBy':%d,'content':'[\"前3名有奖\",\"每日结算\"]',"
            + "'rankAwardInfo':[{'key':'第1名','coin':50},{'key':'第2名','coin':20}]}";
    /**
     * The test application, used to build intents and to resolve colours and drawables.
     */
    private final Context app = RuntimeEnvironment.getApplication();
    private StubApiServer server;

    @Before
    public void setUp() throws Exception {
        server = TestEnv.startServer();
        // Only the user's id and token are set.
        GlobalInfo.INSTANCE.setUserInfo(json("{'data':{'id':1001,'token':'token1001'}}", UserBean.class));
    }

    @After
    public void tearDown() throws Exception {
        server.stop();
    }

    /** A new server in place of the stopped one; the screens keep their event bus. */
    private void restart(File seed) throws Exception {
        // Port 0 lets the server take any free port, so the base URL changes and is written again
        // to the evvonex.api.base property.
        server = StubApiServer.start(0, seed);
        System.setProperty("evvonex.api.base", server.baseUrl());
    }

    private static <T> T json(String json, Class<T> type) {
        return CommonUtils.getGson().fromJson(json, type);
    }

    private static Host host(Fragment fragment) {
        Host host = Robolectric.buildActivity(Host.class).setup().get();
        // commitNow attaches the fragment synchronously. There is no idle here, because row()
        // idles before each read.
        host.getSupportFragmentManager().beginTransaction().add(android.R.id.content, fragment).commitNow();
        return host;
    }

    private static View row(RecyclerView rv, int position) {
        // Idling first lets pending layout place the rows. findViewHolderForAdapterPosition gives
        // null for a row that is not laid out, and the test then fails with a
        // NullPointerException.
        shadowOf(Looper.getMainLooper()).idle();
        return rv.findViewHolderForAdapterPosition(position).itemView;
    }

    private static String text(RecyclerView rv, int position, int id) {
        return ((TextView) row(rv, position).findViewById(id)).getText().toString();
    }

    /** The texts of one view in every row that has it (list headers have none). */
    private static List<String> column(RecyclerView rv, int id) {
        List<String> out = new ArrayList<>();
        for (int i = 0; i < rv.getAdapter().getItemCount(); i++) {
            TextView view = row(rv, i).findViewById(id);
            // Rows without the view, such as headers, are skipped, so positions in the result need
            // not match adapter positions.
            if (view != null) out.add(view.getText().toString());
        }
        return out;
    }

    private long requests(String path) {
        // Only POST calls count, matched from the start of the log line, with a space after the
        // path.
        return server.log().stream().filter(l -> l.startsWith("POST /" + path + " ")).count();
    }

    private static int fill(Drawable d) {
        // A background must be either a plain ColorDrawable or a GradientDrawable, whose
        // state-list colour is read in its default state; any other drawable type fails the cast.
        return d instanceof ColorDrawable ? ((ColorDrawable) d).getColor() : ((GradientDrawable) d).getColor().getDefaultColor();
    }

    /** Rows alternate white and gray from the first; ranks 1-3 get the red badge. */
    private void assertRowColours(RecyclerView rv) {
        // Positions 1 to 4 hold ranks 1 to 4. So positions 3 and 4 fall on either side of the last
        // rank that gets the red badge.
        assertEquals(app.getColor(R.color.white), fill(row(rv, 1).findViewById(R.id.line_content).getBackground()));
        assertEquals(app.getColor(R.color.gray), fill(row(rv, 2).findViewById(R.id.line_content).getBackground()));
        assertEquals(fill(app.getDrawable(R.drawable.shape_light_red)), fill(row(rv, 3).findViewById(R.id.tv_ranking).getBackground()));
        assertEquals(fill(app.getDrawable(R.drawable.shape_light_gray)), fill(row(rv, 4).findViewById(R.id.tv_ranking).getBackground()));
    }

    private static void assertOpensDetail(Intent detail, int activityId, long gameId) {
        // A platform 0 detail: the activity id is an int extra and the game id a long extra. The
        // defaults make a missing extra fail the check.
        assertEquals(DuoYouDetailActivity.class.getName(), detail.getComponent().getClassName());
        assertEquals(0, detail.getIntExtra("gameplatform", -1));
        assertEquals(activityId, detail.getIntExtra("key_activity_id", 0));
        assertEquals(gameId, detail.getLongExtra("key_game_id", 0));
    }

    @Test
    public void leaderboardListsAwardUsersAndDuoYouRanks() throws Exception {
        // An own-platform (0) board built from a TaskEntry. Entry 2 has no name, and only entry 1
        // has a time, so each gap shows "-".
        Intent own = new Intent(app, LeaderboardActivity.class).putExtra("title", "冲榜赛").putExtra("gameplatform", 0).putExtra("key_rewardrules",
                json("{'awardUserList':[{'index':1,'name':'阿星','getTime':'05-01 10:00'},{'index':2},{'index':3,'name':'小李'},"
                        + "{'index':4,'name':'老王'}]}", GameDetailInfoBean.TaskEntry.class));
        LeaderboardActivity board = Robolectric.buildActivity(LeaderboardActivity.class, own).setup().get();
        RecyclerView rv = board.findViewById(R.id.rv_common);
        TestEnv.screenshot(board, "leaderboard-own");
        assertEquals(asList("1", "2", "3", "4"), column(rv, R.id.tv_ranking));
        assertEquals(asList("阿星", "-", "小李", "老王"), column(rv, R.id.tv_gameAccount));
        assertEquals(asList("05-01 10:00", "-", "-", "-"), column(rv, R.id.tv_pickUpTime));
        assertRowColours(rv);

        // The same intent switched to platform 1 with a DuoYouRulesBean.Data. Ranks follow the
        // four children, accounts come from rank_awards (two of four), and the last column shows
        // each child's income text.
        Intent duoYou = new Intent(own).putExtra("gameplatform", 1).putExtra("key_rewardrules", json("{'children':["
                + "{'member_income_desc':'10元'},{},{'member_income_desc':'3元'},{'member_income_desc':'1元'}],"
                + "'rank_awards':[{'game_account':'acc1'},{'game_account':'acc2'}]}", DuoYouRulesBean.Data.class));
        board = Robolectric.buildActivity(LeaderboardActivity.class, duoYou).setup().get();
        rv = board.findViewById(R.id.rv_common);
        TestEnv.screenshot(board, "leaderboard-duoyou");
        // On platform 1 the heading of the last column reads 奖励金额.
        assertEquals("奖励金额", ((TextView) board.findViewById(R.id.tv_content)).getText().toString());
        assertEquals(asList("1", "2", "3", "4"), column(rv, R.id.tv_ranking));
        assertEquals(asList("acc1", "acc2", "-", "-"), column(rv, R.id.tv_gameAccount));
        assertEquals(asList("10元", "-", "3元", "1元"), column(rv, R.id.tv_pickUpTime));
        assertRowColours(rv);
    }

    @Test
    public void rewardCategorySortsMarksTheStickyDoneTaskAndRushLinkOpensLeaderboard() throws Exception {
        // The event is posted sticky before the fragment exists, so the fragment still receives it
        // when it subscribes, and task 13 is marked done.
        RxBus.getInstance().postSticky(json("{'data':{'myAwards':[13]}}", GameAccountInfo.class));
        Host host = host(RewardCategoryFragment.newInstance(json("{'cardName':'月卡','taskList':["
                + "{'id':11,'title':'第三步','orderBy':3,'money':3},"
                + "{'id':12,'title':'第一步','orderBy':1,'supportCard':1,'money':1,'jiachengMoney':1.5},"
                + "{'id':13,'title':'第二步','orderBy':2,'supportCard':1,'hasJiacheng':true,'money':2,'jiachengMoney':2.4}]}",
                GameDetailInfoBean.Task.class)));
        RecyclerView rv = host.findViewById(R.id.rv_missionRewards);
        TestEnv.screenshot(host, "reward-category");
        // Tasks sort by orderBy, 1 to 3, not in the order they are given.
        assertEquals(asList("第一步", "第二步", "第三步"), column(rv, R.id.tv_rewardDetail));
        assertEquals(asList("", "已完成", ""), column(rv, R.id.tv_notice));
        // The done task's serial number (row 1, 第二步) is drawn in white.
        assertEquals(Color.WHITE, ((TextView) row(rv, 1).findViewById(R.id.circleSerialNumber)).getCurrentTextColor());
        // the boosted price beside the old one struck through, else the month-card offer
        TextView original = row(rv, 1).findViewById(R.id.tv_original_earnRewards);
        // Row 1 has hasJiacheng, so its original price shows struck through.
        assertTrue(original.isShown() && (original.getPaintFlags() & Paint.STRIKE_THRU_TEXT_FLAG) != 0);
        // Row 0 supports the card but has no boost, so it offers the card with its jiachengMoney
        // of 1.5.
        assertEquals("开通月卡最高可得 1.5元", text(rv, 0, R.id.tv_memberBenefits));
        assertTrue(((ShimmerFrameLayout) row(rv, 0).findViewById(R.id.shimmerLayout_vip)).isAnimationStarted());

        // A category whose only task is a rush task takes the rush layout.
        host = host(RewardCategoryFragment.newInstance(json("{'taskList':[" + String.format(RUSH, 1) + "]}", GameDetailInfoBean.Task.class)));
        rv = host.findViewById(R.id.rv_missionRewards);
        TestEnv.screenshot(host, "reward-rush");
        // The JSON array in the content string becomes one tip per line.
        assertEquals("前3名有奖\n每日结算", text(rv, 0, R.id.tv_tips));
        assertEquals(2, ((LinearLayout) row(rv, 0).findViewById(R.id.ll_ranking_reward)).getChildCount());
        // The leaderboard link passes the task as a parcelable, with gameplatform 0 and the task's
        // title.
        row(rv, 0).findViewById(R.id.tv_leaderboard).performClick();
        Intent next = shadowOf(host).getNextStartedActivity();
        assertEquals(LeaderboardActivity.class.getName(), next.getComponent().getClassName());
        assertEquals(0, next.getIntExtra("gameplatform", -1));
        assertEquals("冲榜赛", next.getStringExtra(LeaderboardActivity.TITLE));
        assertEquals(21, next.<GameDetailInfoBean.TaskEntry>getParcelableExtra("key_rewardrules").getId());
    }

    @Test
    public void duoYouRewardCategoryShowsStepsAndRushCardsWhoseLinkHandsTheBoostedRuleToTheLeaderboard() throws Exception {
        Host host = Robolectric.buildActivity(Host.class).setup().get();
        RecyclerView rv = new RecyclerView(host);
        rv.setLayoutManager(new LinearLayoutManager(host));
        host.setContentView(rv);
        // Two steps paying 3 and 2; the first one is done.
        List<DuoYouRulesBean.Data> steps = asList(json("{'title':'注册','done':true,'member_income':3}", DuoYouRulesBean.Data.class),
                json("{'title':'试玩','member_income':2}", DuoYouRulesBean.Data.class));
        // Step rows need no leaderboard listener, so null is passed. The VIP data has a 0.15 bonus
        // rate but no card.
        rv.setAdapter(new DuoYouRewardCategoryAdapter(null, 4, R.layout.item_reward_category, steps,
                json("{'gameBonusRate':0.15}", VipInfoBean.Data.class)));
        TestEnv.screenshot(host, "duoyou-reward-category");
        // Serial numbers count from 1.
        assertEquals(asList("1", "2"), column(rv, R.id.circleSerialNumber));
        assertEquals(asList("已完成", ""), column(rv, R.id.tv_notice));
        assertEquals(asList("+3.0元", "+2.0元"), column(rv, R.id.tv_earnRewards));
        // The offer adds the bonus rate to the first step's pay: 3 + 3 × 0.15 = 3.45.
        assertEquals("开通月卡最高可得 3.45元", text(rv, 0, R.id.tv_memberBenefits));
        ShimmerFrameLayout offer = row(rv, 0).findViewById(R.id.shimmerLayout_vip);
        assertTrue(offer.isShown() && offer.isAnimationStarted());

        // a card holder's rush card: the boosted price beside the struck-through one; the link (a host's listener) opens the leaderboard
        DuoYouRulesBean.Data rush = json("{'title':'冲榜赛','children':[{'member_income':10},{'member_income':5}],"
                + "'rank_awards':[{'game_account':'acc1'}]}", DuoYouRulesBean.Data.class);
        // Here the listener belongs to the host: it starts LeaderboardActivity on platform 1 with
        // the rule it is handed.
        rv.setAdapter(new DuoYouRewardCategoryAdapter(rule -> host.startActivity(new Intent(host, LeaderboardActivity.class)
                .putExtra("title", rule.getTitle()).putExtra("gameplatform", 1).putExtra("key_rewardrules", rule)),
                5, R.layout.item_rush_list_category, asList(rush), json("{'hasCard':true,'cardName':'月卡','gameBonusRate':0.2}", VipInfoBean.Data.class)));
        TestEnv.screenshot(host, "duoyou-reward-rush");
        assertEquals("冲榜赛", text(rv, 0, cn.evvonex1.R.id.tv_title));
        // With a card and a 0.2 rate, the first child's 10 becomes 10 × 1.2 = 12.0, shown beside
        // the plain 10.0, and the benefit line names the card.
        assertEquals("+12.0元 +10.0元 月卡", text(rv, 0, R.id.tv_earnRewards) + " " + text(rv, 0, R.id.tv_original_earnRewards)
                + " " + text(rv, 0, R.id.tv_memberBenefits));
        TextView original = row(rv, 0).findViewById(R.id.tv_original_earnRewards);
        assertTrue(original.isShown() && (original.getPaintFlags() & Paint.STRIKE_THRU_TEXT_FLAG) != 0
                && row(rv, 0).findViewById(R.id.tv_memberBenefits).isShown());
        row(rv, 0).findViewById(R.id.tv_leaderboard).performClick();
        // The leaderboard is built from the intent the link started, so it opens just as the app
        // would open it.
        LeaderboardActivity board = Robolectric.buildActivity(LeaderboardActivity.class, shadowOf(host).getNextStartedActivity()).setup().get();
        RecyclerView ranks = board.findViewById(R.id.rv_common);
        // There is only one rank award, so the second rank has no account.
        assertEquals(asList("acc1", "-"), column(ranks, R.id.tv_gameAccount));
        assertEquals(asList("12.0", "12.0"), column(ranks, R.id.tv_pickUpTime));
    }

    @Test
    public void theLowestOrderByPicksTheLayoutAndDoneMarksOnlyAdd() {
        // the rush entry sorts second, so both rows take the step layout
        Host host = host(RewardCategoryFragment.newInstance(json("{'taskList':[" + String.format(RUSH, 2)
                + ",{'id':22,'title':'注册','orderBy':1}]}", GameDetailInfoBean.Task.class)));
        // The rush task has orderBy 2 and the registration task orderBy 1, so registration sorts
        // first and the rows take its layout.
        RecyclerView rv = host.findViewById(R.id.rv_missionRewards);
        assertEquals(asList("注册", "冲榜赛"), column(rv, R.id.tv_rewardDetail));
        // a category without tasks shows an empty list
        RecyclerView none = host(RewardCategoryFragment.newInstance(json("{'taskList':[]}", GameDetailInfoBean.Task.class))).findViewById(R.id.rv_missionRewards);
        // The adapter's data is read, since an empty list has no rows to check.
        assertEquals(0, ((BaseQuickAdapter<?, ?>) none.getAdapter()).getData().size());
        // an unknown id is ignored, and a later event without the id leaves the mark
        RxBus.getInstance().postSticky(json("{'data':{'myAwards':[999,21]}}", GameAccountInfo.class));
        RxBus.getInstance().postSticky(json("{'data':{'myAwards':[]}}", GameAccountInfo.class));
        // The second event's empty list did not clear the mark.
        assertEquals(asList("", "已完成"), column(rv, R.id.tv_notice));
    }

    @Test
    public void recordsListTheServersRecordsAndAPullReloadsThem() throws Exception {
        // The activity holds a RecordFragment in fl_fragment_container, and that fragment's first
        // child fragment holds the list.
        DuoYouParticipationRecordActivity activity = Robolectric.buildActivity(DuoYouParticipationRecordActivity.class).setup().get();
        RecordFragment record = (RecordFragment) activity.getSupportFragmentManager().findFragmentById(R.id.fl_fragment_container);
        RecyclerView rv = record.getChildFragmentManager().getFragments().get(0).getView().findViewById(R.id.rv_common);
        // The stub has two participation records.
        TestEnv.waitFor(() -> rv.getAdapter().getItemCount() == 2);
        TestEnv.screenshot(activity, "records");
        assertEquals(asList("疯狂农场", "消消乐大作战"), column(rv, R.id.tv_name));

        // the pull reaches refreshing, the tab reloads, and its refresh() call closes the pull
        SmartRefreshLayout pull = record.getView().findViewById(R.id.srf_content);
        // The second participationRecord call is the reload. The pull returns to None once the tab
        // reports its result.
        pull.autoRefresh();
        TestEnv.waitFor(() -> pull.getState() == RefreshState.Refreshing);
        TestEnv.waitFor(() -> requests("api/participationRecord") == 2 && pull.getState() == RefreshState.None);

        // Row 1 is 消消乐大作战, which opens activity 9003, game 503.
        row(rv, 1).performClick();
        assertOpensDetail(shadowOf(activity).getNextStartedActivity(), 9003, 503);
    }

    private static List<String> incomes(RecyclerView rv) {
        // The adapter's data is read rather than the views, so rows off screen count too.
        List<String> out = new ArrayList<>();
        for (Object row : ((BaseQuickAdapter<?, ?>) rv.getAdapter()).getData()) {
            out.add(((InviteFriendsIncomeListBean.Data) row).getContent());
        }
        return out;
    }

    /** Scrolls to the list's end, which asks for the next page, until load-more reaches the status. */
    private static void scrollUntil(RecyclerView rv, LoadMoreStatus status) {
        BaseQuickAdapter<?, ?> adapter = (BaseQuickAdapter<?, ?>) rv.getAdapter();
        TestEnv.waitFor(() -> {
            // Each poll scrolls to the last item, the load-more footer, which asks for the next
            // page, until the status is reached.
            rv.scrollToPosition(adapter.getItemCount() - 1);
            return adapter.getLoadMoreModule().getLoadMoreStatus() == status;
        });
    }

    @Test
    public void inviteIncomePagesForwardAndATypeFiveRefreshStartsAgain() throws Exception {
        Host host = host(InviteFriendsIncomeListFragment.newInstance());
        RecyclerView rv = host.findViewById(R.id.rv_common);
        // The first page has 10 records.
        TestEnv.waitFor(() -> incomes(rv).size() == 10);
        TestEnv.screenshot(host, "invite-income");
        scrollUntil(rv, LoadMoreStatus.End);
        // pages 0 and 1, then the empty page 2 marks the end
        assertEquals(15, incomes(rv).size());
        assertEquals(asList(true, true, true), host.refreshes);

        // Event type 5 makes the list start again from page 0.
        RxBus.getInstance().post(new RxbusEvent<>(5));
        // The fourth refresh call is the reload's first page.
        TestEnv.waitFor(() -> host.refreshes.size() == 4);
        scrollUntil(rv, LoadMoreStatus.End);
        List<String> rows = incomes(rv);
        // 15 rows, all different: the restart replaced the old rows rather than appending to them.
        assertEquals(15, new HashSet<>(rows).size());
        assertEquals(15, rows.size());
        assertTrue(rows.get(0).contains("2001"));

        // with no records left, a refresh empties the list
        JsonObject seed = json(new String(Files.readAllBytes(new File("stubs/stubserver/seed.json").toPath()), StandardCharsets.UTF_8), JsonObject.class);
        // A copy of the seed with an empty inviteIncome list is written to a temp file for the new
        // server.
        seed.add("inviteIncome", new JsonArray());
        File noRecords = File.createTempFile("seed", ".json");
        Files.write(noRecords.toPath(), seed.toString().getBytes(StandardCharsets.UTF_8));
        server.stop();
        // The fragment and the event bus stay the same, but the new server has no records.
        restart(noRecords);
        int refreshes = host.refreshes.size();
        RxBus.getInstance().post(new RxbusEvent<>(5));
        // The refresh after the restart reports one more call and leaves the list empty.
        TestEnv.waitFor(() -> host.refreshes.size() == refreshes + 1);
        assertEquals(0, incomes(rv).size());
    }

    @Test
    public void inviteIncomeFailedPageKeepsTheRowsAndTellsTheHost() throws Exception {
        Host host = host(InviteFriendsIncomeListFragment.newInstance());
        RecyclerView rv = host.findViewById(R.id.rv_common);
        TestEnv.waitFor(() -> incomes(rv).size() == 10);
        // Stopping the server makes the next page fail.
        server.stop();
        scrollUntil(rv, LoadMoreStatus.Fail);
        // The failed page keeps the 10 rows and reports false.
        assertEquals(10, incomes(rv).size());
        assertEquals(asList(true, false), host.refreshes);

        // a tap on the failed footer asks for the same page again
        restart(new File("stubs/stubserver/seed.json"));
        // The footer is the last adapter item. Tapping it asks again for the failed page from the
        // restarted server, which gives the third call and 15 rows.
        row(rv, rv.getAdapter().getItemCount() - 1).performClick();
        TestEnv.waitFor(() -> host.refreshes.size() == 3);
        assertEquals(15, incomes(rv).size());
    }

    /** Records whose tab titles are a CharSequence array, as getTabTitles declares them. */
    public static class TitledRecords extends RecordFragment {
        @Override
        protected CharSequence[] getTabTitles() {
            return new CharSequence[]{"参与记录"};
        }
    }

    @Test
    public void tabTitlesMayBeAnyCharSequences() {
        Host host = host(new TitledRecords());
        ArrayList<View> title = new ArrayList<>();
        host.findViewById(R.id.my_pager_indicator).findViewsWithText(title, "参与记录", View.FIND_VIEWS_WITH_TEXT);
        // Exactly one tab shows the title.
        assertEquals(1, title.size());
    }

    @Test
    public void searchListsMatchingGamesAndAnEmptyKeywordToasts() throws Exception {
        SearchActivity search = Robolectric.buildActivity(SearchActivity.class).setup().get();
        EditText keyword = search.findViewById(R.id.et_keyword);
        // A keyword made only of spaces counts as empty: a toast shows, and no searchGames request
        // is made.
        keyword.setText("  ");
        search.findViewById(R.id.tv_search).performClick();
        assertEquals("请输入搜索内容", ShadowToast.getTextOfLatestToast());
        assertEquals(0, requests("api/searchGames"));

        RecyclerView rv = search.findViewById(R.id.rv_search);
        // A single character that matches two seeded games.
        keyword.setText("级");
        search.findViewById(R.id.tv_search).performClick();
        TestEnv.waitFor(() -> rv.getAdapter().getItemCount() == 2);
        TestEnv.screenshot(search, "search");
        assertEquals(asList("疯狂农场", "三国霸业"), column(rv, R.id.tv_name));
        // Row 1, 三国霸业, opens activity 9002, game 502.
        row(rv, 1).performClick();
        assertOpensDetail(shadowOf(search).getNextStartedActivity(), 9002, 502);
    }
}
