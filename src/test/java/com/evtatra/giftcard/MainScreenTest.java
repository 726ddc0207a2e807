/*
 * Tests for the main screen. They cover home points and recommender, setting a recommender and
 * seeing it in the recommender's detail list, invitations to the chat and story packages, the
 * one-time story post after sign-up, the guide and gift-box buttons, the review prompt and exit on
 * back, and push extras shown as a dialog. Each test signs up and logs in first; startMain then
 * creates main and runs the requests it queued.
 */
package com.evtatra.giftcard;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.view.KeyEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;

import com.evtatra.giftcard.manager.DataManager;
import com.evtatra.giftcard.manager.NetworkManager;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;

public class MainScreenTest extends AppTestBase {

    /**
     * Registers a package under the story app's name, so the app's installed-package check finds
     * it.
     */
    private static void installKakaoStory(Activity activity) {
        PackageInfo info = new PackageInfo();
        info.packageName = "com.kakao.story";
        shadowOf(activity.getPackageManager()).installPackage(info);
    }

    /**
     * Checks the newest started activity: a share intent to the given package whose text contains
     * the nickname in single quotes.
     */
    private static void assertInvitationTo(Activity activity, String packageName, String nickname) {
        Intent send = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_SEND, send.getAction());
        assertEquals(packageName, send.getPackage());
        assertTrue(send.getStringExtra(Intent.EXTRA_TEXT).contains("'" + nickname + "'"));
    }

    @Test
    public void homeShowsNicknamePointsAndNotice() {
        signUp("김철");
        String userId = signUpAndLogin("homer");
        // 1234 plus the 50 from sign-up gives 1284, which the home screen shows with a thousands
        // separator as "1,284".
        server.reward(userId, 1234, System.currentTimeMillis());
        NetworkManager.getInstance().setRecommendName("김철");

        MainActivity main = startMain().get();
        View home = main.findViewById(R.id.fragmentContainer);
        assertEquals("homer", text(home, R.id.textHomeName));
        assertEquals("1,284", text(home, R.id.textCurrentPoint));
        assertEquals("1,284코인", text(home, R.id.textMyPoint));
        assertEquals("0코인", text(home, R.id.textRecomPoint));
        assertEquals("1,284코인", text(home, R.id.textTotalPoint));
        // No user named homer as recommender, so the share is 0 coins and the count is 0.
        assertEquals("(부하 수 0명)", text(home, R.id.textRecomNum));
        assertTrue(text(home, R.id.textLiveData).startsWith("[공지]"));
        assertEquals("김철", text(home, R.id.btnHomeRecommend));
        assertEquals(View.GONE, home.findViewById(R.id.textHomeRecommendGuide).getVisibility());
    }

    @Test
    public void setRecommenderIsCheckedSavedAndShownInDetail() {
        String bossId = signUp("boss");
        String myId = signUpAndLogin("minion");
        server.reward(myId, 200, System.currentTimeMillis());
        ActivityController<MainActivity> main = startMain();

        main.get().findViewById(R.id.btnHomeRecommend).performClick();
        SetRecommendActivity popup = open(main.get(), SetRecommendActivity.class);
        EditText name = (EditText) popup.findViewById(R.id.editTextNickname);
        name.setText("ab");
        click(popup, R.id.btnConfirm);
        assertEquals(popup.getString(R.string.recommend_msg_err_nickname), latestDialogMessage());
        // Naming yourself is rejected with the same message used for a taken nickname at sign-up.
        name.setText("minion");
        click(popup, R.id.btnConfirm);
        assertEquals(popup.getString(R.string.login_msg_err_duplicate_nickname), latestDialogMessage());
        name.setText("nobody");
        click(popup, R.id.btnConfirm);
        // A valid-looking name first asks for confirmation. Only after confirming does the check
        // go to the server, whose reply message is shown for an unknown name.
        confirmLatestDialog();
        runTasks();
        assertEquals("존재하지 않는 닉네임입니다.", latestDialogMessage());
        name.setText("boss");
        click(popup, R.id.btnConfirm);
        confirmLatestDialog();
        runTasks();
        assertTrue(popup.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(popup).getResultCode());
        assertEquals("boss", server.user(myId).recommend_name);

        // Pausing and resuming main reloads the home data, so the saved recommender appears on the
        // button.
        main.pause().resume();
        runTasks();
        assertEquals("boss", text(main.get().getWindow().getDecorView(), R.id.btnHomeRecommend));
        assertEquals(View.GONE, main.get().findViewById(R.id.textHomeRecommendGuide).getVisibility());

        // Switching the stored id to boss lets the detail screen list the users who named boss.
        DataManager.getInstance().setUserID(bossId);
        DataManager.getInstance().setNickname("boss");
        RecomDetailActivity detail = Robolectric.buildActivity(RecomDetailActivity.class).setup().get();
        runTasks();
        ListView list = (ListView) detail.findViewById(R.id.itemList);
        assertEquals(1, list.getAdapter().getCount());
        assertEquals("minion", text(row(list, 0), R.id.textCellNickName));
        // minion's 200 reward shows as 20 coins in boss's detail row.
        assertEquals("20코인", text(row(list, 0), R.id.textCellPoint));
    }

    @Test
    public void inviteSendsInvitationToKakaoTalkAndKakaoStory() {
        signUpAndLogin("inviter");
        MainActivity main = startMain().get();

        // Installed once before the loop, so both buttons find their target package.
        installKakaoStory(main);
        int[] buttons = {R.id.btnPointKakaotalk, R.id.btnPointKakaostory};
        String[] packages = {"com.kakao.talk", "com.kakao.story"};
        for (int i = 0; i < 2; i++) {
            main.findViewById(R.id.btnInviteFriend).performClick();
            RecommendActivity popup = open(main, RecommendActivity.class);
            click(popup, buttons[i]);
            // The popup's result goes back to main, which then sends the invitation to the chosen
            // package.
            returnResult(main, popup);
            assertInvitationTo(main, packages[i], "inviter");
        }
    }

    @Test
    public void kakaoStoryIsMissingThenInvitationGoesToIt() {
        signUpAndLogin("story");
        MainActivity main = startMain().get();
        main.onClickIsStoryUser();
        assertEquals(main.getString(R.string.msg_err_no_kakaostory), latestDialogMessage());
        assertNull(shadowOf(main).getNextStartedActivity());

        installKakaoStory(main);
        main.onClickIsStoryUser();
        assertInvitationTo(main, "com.kakao.story", "story");
    }

    @Test
    public void signupAgreementPostsToKakaoStoryOnce() {
        signUpAndLogin("poster");
        DataManager.getInstance().setKasPosting(1);
        // The package manager belongs to the application, so a package installed through a bare
        // activity is also seen by the main activity built later.
        installKakaoStory(Robolectric.buildActivity(Activity.class).get());

        MainActivity main = startMain().get();
        assertInvitationTo(main, "com.kakao.story", "poster");
        // The post happens once, and the flag resets to 0, so the second start below posts
        // nothing.
        assertEquals(0, DataManager.getInstance().getKasPosting());
        MainActivity again = startMain().get();
        assertNull(shadowOf(again).getNextStartedActivity());
    }

    @Test
    public void guideOpensNoticeAndGiftButtonOpensGiftbox() {
        signUpAndLogin("reader");
        MainActivity main = startMain().get();

        main.findViewById(R.id.btnGuide).performClick();
        NoticeLongActivity notice = open(main, NoticeLongActivity.class);
        assertEquals(main.getString(R.string.guide_title), text(notice.getWindow().getDecorView(), R.id.textNoticeTitle));
        assertEquals(main.getString(R.string.guide_content), text(notice.getWindow().getDecorView(), R.id.textNoticeContent));
        click(notice, R.id.btnNoticeConfirm);
        assertTrue(notice.isFinishing());

        main.findViewById(R.id.btnGiftList).performClick();
        assertEquals(GiftboxActivity.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void backAsksForReviewOnceThenAsksToExit() {
        String userId = signUpAndLogin("critic");
        MainActivity main = startMain().get();

        // The first back press opens the review popup instead of the exit dialog.
        main.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        ReviewActivity review = open(main, ReviewActivity.class);
        click(review, R.id.btnReviewConfirm);
        returnResult(main, review);

        Intent market = shadowOf(main).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, market.getAction());
        assertEquals("market://details?id=com.evtatra.giftcard", market.getDataString());
        runTasks();
        assertEquals(1, server.user(userId).review_enable);
        // Confirming the review adds 50 points to the 50 from sign-up, for a total of 100, and
        // sets review_enable to 1.
        assertEquals(100, server.user(userId).myPoint());

        main.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        // With the review done, the next back press shows the exit dialog instead.
        assertNull(shadowOf(main).getNextStartedActivity());
        assertEquals(main.getString(R.string.exit_app), latestDialogMessage());
        confirmLatestDialog();
        assertTrue(main.isFinishing());
    }

    @Test
    public void pushExtrasAreShownOnStart() {
        signUpAndLogin("pushed");
        Intent intent = new Intent().putExtra("NotificationTitle", "제목").putExtra("NotificationMessage", "내용");
        // Main shows the two push extras as the title and message of a dialog when it is created.
        Robolectric.buildActivity(MainActivity.class, intent).setup();
        assertEquals("제목", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getTitle().toString());
        assertEquals("내용", latestDialogMessage());
    }
}
