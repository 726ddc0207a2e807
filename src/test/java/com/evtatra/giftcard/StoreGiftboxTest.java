/*
 * Robolectric tests for the coin store and the giftbox, run against the GiftcardServer held in the
 * inherited server field. Each test signs up a fresh nickname, drives the real activities by
 * clicks, and calls runTasks before it reads list rows or the server's User record. The helpers
 * chain: openStore sets main, which request and the result hand-offs need, and send fills the
 * Kakao ID, confirms and lets the queued work finish. The expected coin figures follow the seed
 * catalogue and the server's 50-coin sign-up bonus.
 */
package com.evtatra.giftcard;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;

import com.evtatra.giftcard.manager.DataManager;

import giftcard.server.GiftcardServer;

import org.junit.Test;
import org.robolectric.Robolectric;

public class StoreGiftboxTest extends AppTestBase {

    /**
     * Set by openStore and read by request and by several tests, so the store must be opened
     * first.
     */
    private MainActivity main;

    private ListView openStore(String nickname) {
        signUpAndLogin(nickname);
        main = startMain().get();
        click(main, R.id.btnTabStore);
        // Lets the catalogue load finish, so the rows read afterwards hold the fetched items.
        runTasks();
        return (ListView) main.findViewById(R.id.itemList);
    }

    /** Taps a catalogue row, then sends the request popup with the given ID. */
    private RequestActivity request(ListView store, int position, String kakaoId) {
        row(store, position).findViewById(R.id.btnCellBG).performClick();
        return send(open(main, RequestActivity.class), kakaoId);
    }

    /**
     * Generic, so RERequestActivity retries reuse it and keep their type. The dialog is accepted
     * before runTasks, and the popup is returned so the caller can check its result.
     */
    private <T extends RequestActivity> T send(T popup, String kakaoId) {
        ((EditText) popup.findViewById(R.id.editTextKakaoID)).setText(kakaoId);
        click(popup, R.id.btnRequestConfirm);
        confirmLatestDialog();
        runTasks();
        return popup;
    }

    private GiftboxActivity openGiftbox(Activity from) {
        GiftboxActivity giftbox = open(from, GiftboxActivity.class);
        runTasks();
        return giftbox;
    }

    @Test
    public void storeTabListsTheCatalogue() {
        ListView store = openStore("shopper");
        // Five rows come from the seed's gift lines; the point column shows grouped digits, as in
        // "15,000".
        assertEquals(5, store.getAdapter().getCount());
        assertEquals("편의점 츄잉껌", text(row(store, 0), R.id.textCellTitle));
        assertEquals("50", text(row(store, 0), R.id.textCellPoint));
        assertEquals("모바일 상품권 모바일 상품권 1,000원", text(row(store, 2), R.id.textCellTitle));
        assertEquals("15,000", text(row(store, 4), R.id.textCellPoint));
    }

    @Test
    public void goodIdSpendsCoinsAndShowsTheRequestInTheGiftbox() {
        ListView store = openStore("buyer");
        row(store, 0).findViewById(R.id.btnCellBG).performClick();
        RequestActivity popup = open(main, RequestActivity.class);
        ((EditText) popup.findViewById(R.id.editTextKakaoID)).setText("k");
        click(popup, R.id.btnRequestConfirm);
        assertEquals(popup.getString(R.string.request_msg_err_kakaoid), latestDialogMessage());
        // The one-letter ID "k" is refused by the app itself: the error dialog shows, and runAll
        // is expected to return 0.
        assertEquals(0, executor.runAll());

        // "buyer_kakao" matches the server's KAKAO_ID pattern, so the request is accepted. The
        // user has 50 sign-up coins and item 0 costs 50, so spent becomes 50.
        send(popup, "buyer_kakao");
        assertTrue(popup.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(popup).getResultCode());
        GiftcardServer.User user = server.user(DataManager.getInstance().getUserID());
        assertEquals(50, user.spent);

        // Hands the popup's RESULT_OK back to main before the giftbox is opened.
        returnResult(main, popup);
        GiftboxActivity giftbox = openGiftbox(main);
        ListView list = (ListView) giftbox.findViewById(R.id.itemList);
        assertEquals(1, list.getAdapter().getCount());
        assertEquals("편의점 츄잉껌", text(row(list, 0), R.id.textCellTitle));
        assertEquals("신청", text(row(list, 0), R.id.btnCellState));
        // The date cell shows the server's request_date string as it is, in yyyy-MM-dd HH:mm:ss
        // form.
        assertEquals(user.requests.get(0).request_date, text(row(list, 0), R.id.textCellDate));

        row(store, 1).findViewById(R.id.btnCellBG).performClick();
        RequestActivity next = open(main, RequestActivity.class);
        // A second popup comes prefilled with the ID sent before.
        assertEquals("buyer_kakao", ((EditText) next.findViewById(R.id.editTextKakaoID)).getText().toString());
    }

    @Test
    public void itemAboveTheCoinsIsRefusedAndThePopupStays() {
        ListView store = openStore("poor");
        // Row 3 costs more than the 50 coins the user holds, so the server's charge check refuses
        // it before spending anything.
        RequestActivity popup = request(store, 3, "poor_kakao");
        assertEquals("코인이 부족합니다.", latestDialogMessage());
        assertFalse(popup.isFinishing());
        assertEquals(0, server.user(DataManager.getInstance().getUserID()).spent);
    }

    @Test
    public void failedRequestIsDeliveredAfterReRequest() {
        ListView store = openStore("typo");
        // "Bad ID!" has capitals, a space and '!', so it fails KAKAO_ID. The 50 coins are still
        // spent, and the request is stored as 실패.
        RequestActivity popup = request(store, 0, "Bad ID!");
        returnResult(main, popup);
        GiftboxActivity giftbox = openGiftbox(main);
        ListView list = (ListView) giftbox.findViewById(R.id.itemList);
        assertEquals("실패", text(row(list, 0), R.id.btnCellState));

        row(list, 0).findViewById(R.id.btnCellState).performClick();
        // The retry redelivers the stored request found by its date without charging again, so
        // spent stays 50 and request 0 now holds good_id.
        RERequestActivity retry = send(open(giftbox, RERequestActivity.class), "good_id");
        assertEquals(Activity.RESULT_OK, shadowOf(retry).getResultCode());
        returnResult(giftbox, retry);
        runTasks();
        assertEquals("신청", text(row(list, 0), R.id.btnCellState));
        GiftcardServer.User user = server.user(DataManager.getInstance().getUserID());
        assertEquals("good_id", user.requests.get(0).kakaoid);
        assertEquals(50, user.spent);

        row(list, 0).findViewById(R.id.btnCellState).performClick();
        // Tapping the state of an accepted request starts no activity, unlike the failed row
        // above.
        assertNull(shadowOf(giftbox).getNextStartedActivity());
    }

    @Test
    public void emptyGiftboxShowsTheWarning() {
        signUpAndLogin("empty");
        // Built directly, without MainActivity. The new user has no requests, so the list is empty
        // and the warning replaces the guide.
        GiftboxActivity giftbox = Robolectric.buildActivity(GiftboxActivity.class).setup().get();
        runTasks();
        assertEquals(View.VISIBLE, giftbox.findViewById(R.id.textGiftboxWarning).getVisibility());
        assertEquals(View.INVISIBLE, giftbox.findViewById(R.id.textGiftboxGuide).getVisibility());
        assertEquals(0, ((ListView) giftbox.findViewById(R.id.itemList)).getAdapter().getCount());
    }
}
