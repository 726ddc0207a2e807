/*
 * Robolectric tests for failures. With the test server stopped, sign-up, main and its tabs show
 * the network-error dialog. A user id the server does not know gets the server-error dialog and an
 * empty gift box.
 */
package com.evtatra.giftcard;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.widget.EditText;
import android.widget.ListView;

import com.evtatra.giftcard.manager.DataManager;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowAlertDialog;

public class ErrorPathsTest extends AppTestBase {

    @Test
    public void unreachableServerShowsTheNetworkError() {
        // Stopping the server before any request makes every call fail to connect.
        server.stop();
        SignupActivity signup = Robolectric.buildActivity(SignupActivity.class).setup().get();
        ((EditText) signup.findViewById(R.id.editTextNickname)).setText("offline");
        click(signup, R.id.btnSignupConfirm);
        runTasks();
        assertEquals(signup.getString(R.string.msg_app_error_network), latestDialogMessage());
        confirmLatestDialog();
        assertTrue(signup.isFinishing());
        // A failed sign-up stores no user id, so the id stays empty.
        assertEquals("", DataManager.getInstance().getUserID());

        DataManager.getInstance().setUserID("5");
        startMain();
        assertEquals(signup.getString(R.string.msg_app_error_network), latestDialogMessage());

        // Tabs left before their requests fail are skipped; the screen still shows the error.
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        for (int tab : new int[] {R.id.btnTabHome, R.id.btnTabStore, R.id.btnTabRanking, R.id.btnTabAd}) click(main, tab);
        // Clears the dialogs shown so far, so the assertion below sees only a dialog raised by the
        // queued tab requests.
        ShadowAlertDialog.reset();
        runTasks();
        assertEquals(signup.getString(R.string.msg_app_error_network), latestDialogMessage());
    }

    @Test
    public void userUnknownToTheServerGetsTheServerError() {
        // The server has no user "404", so the gift-box request comes back as a server error
        // rather than a network error.
        DataManager.getInstance().setUserID("404");
        GiftboxActivity giftbox = Robolectric.buildActivity(GiftboxActivity.class).setup().get();
        runTasks();
        assertEquals(giftbox.getString(R.string.msg_err_server), latestDialogMessage());
        assertEquals(0, ((ListView) giftbox.findViewById(R.id.itemList)).getAdapter().getCount());
    }
}
