/*
 * Tests for the ranking tab. openRankings fills the test server with five users whose rewards,
 * reward dates and recommender links give known orders in the total, weekly and friends rankings.
 * The tests then read each row's texts and icons through the adapter. A comment sent from the tab
 * replaces the current user's rank line.
 */
package com.evtatra.giftcard;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.view.View;
import android.widget.EditText;
import android.widget.ListView;

import com.evtatra.giftcard.manager.DataManager;
import com.evtatra.giftcard.manager.NetworkManager;

import org.junit.Test;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class RankingTest extends AppTestBase {

    /**
     * One day in milliseconds, used to date a reward outside the weekly window.
     */
    private static final long DAY = 24 * 60 * 60 * 1000L;

    private MainActivity main;
    private ListView list;

    /**
     * alpha 550 (500 of it ten days ago), bravo 250, delta 150, charlie 50 + 30 from bravo and
     * delta, who named charlie as recommender; sample_nick has the most.
     */
    private void openRankings() {
        long now = System.currentTimeMillis();
        server.reward(signUp("alpha"), 500, now - 10 * DAY);
        signUp("charlie");
        // signUpAndLogin stores this user on the device, so the setRecommendName call right after
        // it names a recommender for bravo. The same holds for delta below.
        String bravo = signUpAndLogin("bravo");
        server.reward(bravo, 200, now);
        NetworkManager.getInstance().setRecommendName("charlie");
        server.reward(signUp("sample_nick"), 10000, now);
        String delta = signUpAndLogin("delta");
        server.reward(delta, 100, now);
        NetworkManager.getInstance().setRecommendName("charlie");
        // Logs bravo back in after delta, so the tab and the comment test act as bravo.
        DataManager.getInstance().setUserID(bravo);
        DataManager.getInstance().setNickname("bravo");

        main = startMain().get();
        click(main, R.id.btnTabRanking);
        runTasks();
        list = (ListView) main.findViewById(R.id.itemList);
    }

    /**
     * Builds a fresh row for each position from a null convertView and collects the text of one
     * view per row.
     */
    private List<String> rows(int id) {
        List<String> texts = new ArrayList<String>();
        for (int i = 0; i < list.getAdapter().getCount(); i++) texts.add(text(row(list, i), id));
        return texts;
    }

    @Test
    public void eachButtonListsItsRankingInTheServersOrder() {
        openRankings();
        assertEquals(Arrays.asList("alpha", "bravo", "delta", "charlie"), rows(R.id.textCellName));
        // Each total is the reward plus 50 from sign-up, so alpha has 550, bravo 250 and delta
        // 150. charlie's 80 is 50 plus 30 from the users who named charlie.
        assertEquals(Arrays.asList("550\n코인", "250\n코인", "150\n코인", "80\n코인"), rows(R.id.textCellScore));
        assertEquals(Arrays.asList("1등!", "2등!", "3등!", "4등!"), rows(R.id.textCellTalk));
        int[] crowns = {R.drawable.crown1, R.drawable.crown2, R.drawable.crown3};
        for (int i = 0; i < 3; i++) {
            View icon = row(list, i).findViewById(R.id.btnCellIcon);
            assertEquals(crowns[i], shadowOf(icon.getBackground()).getCreatedFromResId());
        }
        // Only the fourth row shows its rank number as text; the first three show a crown
        // background instead.
        assertEquals(Arrays.asList("", "", "", "4"), rows(R.id.btnCellIcon));

        click(main, R.id.btnRankWeek);
        runTasks();
        assertEquals(Arrays.asList("bravo", "delta", "alpha", "charlie"), rows(R.id.textCellName));
        // alpha's 500 is ten days old, so only the 50 counts this week. charlie also shows 50
        // here, not 80.
        assertEquals(Arrays.asList("250\n코인", "150\n코인", "50\n코인", "50\n코인"), rows(R.id.textCellScore));

        click(main, R.id.btnRankFriends);
        runTasks();
        // The friends ranking lists each user's recruit count, so charlie leads with the two
        // recruits bravo and delta.
        assertEquals(Arrays.asList("charlie", "alpha", "bravo", "delta"), rows(R.id.textCellName));
        assertEquals(Arrays.asList("2명", "0명", "0명", "0명"), rows(R.id.textCellScore));
    }

    @Test
    public void sentCommentAppearsBesideTheUser() {
        openRankings();
        ((EditText) main.findViewById(R.id.editTextComment)).setText("다들 화이팅!");
        click(main, R.id.btnCommentSend);
        runTasks();
        // bravo is second in the total ranking, so the comment replaces the "2등!" line, and the
        // server stores it as bravo's comment.
        assertEquals(Arrays.asList("1등!", "다들 화이팅!", "3등!", "4등!"), rows(R.id.textCellTalk));
        assertEquals("다들 화이팅!", server.user(DataManager.getInstance().getUserID()).comment);
    }
}
