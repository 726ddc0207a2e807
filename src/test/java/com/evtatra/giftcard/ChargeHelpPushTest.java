/*
 * Robolectric tests for the charge-station tab, the help screen, sign-out and push messages. Each
 * test signs a user up and logs in through the base class. It then drives the activities with
 * clicks and checks the intents they start, the dialogs they show, the log lines they write and
 * the state recorded by the test server. Push registration and unregistration run only when
 * runStartedService performs the service start that the app queued.
 */
package com.evtatra.giftcard;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.widget.ListView;

import com.evtatra.giftcard.manager.DataManager;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLog;

import java.util.List;

public class ChargeHelpPushTest extends AppTestBase {

    /**
     * Returns the newest message logged under the tag. It throws when nothing was logged under it.
     */
    private static String lastLog(String tag) {
        List<ShadowLog.LogItem> logs = ShadowLog.getLogsForTag(tag);
        return logs.get(logs.size() - 1).msg;
    }

    /** Runs the service start that the app asked for, as the system would. */
    private static void runStartedService() {
        // Takes the service start that the app queued and checks that it targets GCMIntentService
        // before running it.
        Intent intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService();
        assertEquals(GCMIntentService.class.getName(), intent.getComponent().getClassName());
        // handleIntent runs the service work on the test thread, so the server and DataManager
        // have changed by the time this returns.
        Robolectric.buildIntentService(GCMIntentService.class, intent).create().handleIntent();
    }

    @Test
    public void chargeStationRowsOpenTheirWallsAndInvitations() {
        String userId = signUpAndLogin("charger");
        MainActivity main = startMain().get();
        click(main, R.id.btnTabAd);
        ListView list = (ListView) main.findViewById(R.id.itemList);
        String[] titles = main.getResources().getStringArray(R.array.charge_titles);
        // The tab lists seven charge rows, one for each title in charge_titles.
        assertEquals(7, list.getAdapter().getCount());

        // The tags and log prefixes line up with the first five rows. The fourth and fifth rows
        // log under the same tag with different prefixes. Each log line ends with the logged-in
        // user id.
        String[] tags = {"NASWall", "Tnk", "Fpang", "IGAWorks", "IGAWorks"};
        String[] logs = {"open user=", "showAdList user=", "showAdsyncList 무료 충전소 user=", "openOfferWall user=", "showAD special user="};
        for (int i = 0; i < 7; i++) {
            assertEquals(titles[i], text(row(list, i), R.id.textCellTitle));
            row(list, i).findViewById(R.id.btnCellBG).performClick();
            // Rows six and seven log nothing under these tags. Together they leave a share intent
            // aimed at the chat package and the missing-story-app dialog, which are checked after
            // the loop.
            if (i < 5) assertEquals(logs[i] + userId, lastLog(tags[i]));
        }
        Intent talk = shadowOf(main).getNextStartedActivity();
        assertEquals("com.kakao.talk", talk.getPackage());
        assertTrue(talk.getStringExtra(Intent.EXTRA_TEXT).contains("'charger'"));
        assertEquals(main.getString(R.string.msg_err_no_kakaostory), latestDialogMessage());
    }

    @Test
    public void helpShowsTheServersAgreements() {
        signUpAndLogin("reader");
        MainActivity main = startMain().get();
        click(main, R.id.btnHelp);
        HelpActivity help = open(main, HelpActivity.class);

        int[] buttons = {R.id.btnBGPrivate, R.id.btnBGAgreement};
        int[] titles = {R.string.login_agreement_private, R.string.login_agreement_service};
        // The agreement texts come from the server, so only their bracketed opening line is
        // checked.
        String[] starts = {"[개인정보 처리방침]\n", "[서비스 이용약관]\n"};
        for (int i = 0; i < 2; i++) {
            click(help, buttons[i]);
            // The agreement is fetched in a background task, so NoticeLongActivity starts only
            // after the queued work runs.
            runTasks();
            Intent notice = shadowOf(help).getNextStartedActivity();
            assertEquals(NoticeLongActivity.class.getName(), notice.getComponent().getClassName());
            assertEquals(help.getString(titles[i]), notice.getStringExtra("NoticeTitle"));
            assertTrue(notice.getStringExtra("NoticeContent").startsWith(starts[i]));
        }
    }

    @Test
    public void inquiryOpensAChooserForAMailToTheHelpAddress() {
        signUpAndLogin("asker");
        HelpActivity help = Robolectric.buildActivity(HelpActivity.class).setup().get();
        click(help, R.id.btnBGQnA);
        Intent chooser = shadowOf(help).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent mail = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, mail.getAction());
        assertEquals("help@giftcard.example", mail.getStringArrayExtra(Intent.EXTRA_EMAIL)[0]);
        assertEquals("[기프트카드]asker", mail.getStringExtra(Intent.EXTRA_SUBJECT));
    }

    @Test
    public void signOutAsksFirstThenRecordsUnregistersAndClosesMain() {
        String userId = signUpAndLogin("leaver");
        MainActivity main = startMain().get();
        // Main queues a registration service start. Running it stores a push id on the server,
        // which the sign-out flow clears later.
        runStartedService();
        assertFalse(server.user(userId).gcm_id.isEmpty());
        click(main, R.id.btnHelp);
        HelpActivity help = open(main, HelpActivity.class);

        click(help, R.id.btnBGSignout);
        ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
        // Declining the dialog queues no background work, so runAll has nothing to run.
        assertEquals(0, executor.runAll());
        assertFalse(server.user(userId).signout_requested);

        click(help, R.id.btnBGSignout);
        confirmLatestDialog();
        runTasks();
        assertTrue(server.user(userId).signout_requested);
        assertEquals(help.getString(R.string.setting_signout_complete), latestDialogMessage());
        assertEquals(Activity.RESULT_OK, shadowOf(help).getResultCode());

        // Sign-out queues a second service start. This one unregisters the device and leaves an
        // empty push id both on the device and on the server.
        runStartedService();
        assertEquals("", DataManager.getInstance().getGcmId());
        assertEquals("", server.user(userId).gcm_id);

        // Main receives help's RESULT_OK and finishes.
        returnResult(main, help);
        assertTrue(main.isFinishing());
    }

    @Test
    public void mainRegistersForPushAndTheServerKeepsTheId() {
        String userId = signUpAndLogin("listener");
        startMain();
        runStartedService();
        String gcmId = DataManager.getInstance().getGcmId();
        assertFalse(gcmId.isEmpty());
        assertEquals(gcmId, server.user(userId).gcm_id);
        assertEquals("device-1", server.user(userId).device_id);

        startMain();
        // A push id is already stored, so the second start of main asks for no service.
        assertEquals(null, shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService());
    }

    @Test
    public void pushPostsOneNotificationThatOpensMain() {
        Context app = RuntimeEnvironment.getApplication();
        NotificationManager nm = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
        // Each payload is split at "#" into title and text. The two pushes share one notification
        // id, so the second replaces the first.
        for (String data : new String[] {"처음#먼저 온 알림", "제목#내용"}) {
            Intent push = new Intent("com.google.android.c2dm.intent.RECEIVE").putExtra("data", data);
            Robolectric.buildIntentService(GCMIntentService.class, push).create().handleIntent();
        }

        assertEquals(1, shadowOf(nm).getAllNotifications().size());
        // Only the notification with id 30304 is checked, and it carries the second push.
        Notification notification = shadowOf(nm).getNotification(30304);
        assertEquals("제목", shadowOf(notification).getContentTitle().toString());
        assertEquals("내용", shadowOf(notification).getContentText().toString());
        Intent open = shadowOf(notification.contentIntent).getSavedIntent();
        assertEquals(MainActivity.class.getName(), open.getComponent().getClassName());
        assertEquals("제목", open.getStringExtra("NotificationTitle"));
        assertEquals("내용", open.getStringExtra("NotificationMessage"));
    }
}
