package com.evtatra.giftcard;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.os.Looper;
import android.provider.Settings;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.evtatra.giftcard.manager.DataManager;
import com.evtatra.giftcard.manager.NetworkManager;
import com.evtatra.giftcard.manager.ServiceManager;

import giftcard.server.GiftcardServer;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.android.util.concurrent.PausedExecutorService;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowPausedAsyncTask;

import java.lang.reflect.Field;

/**
 * Runs the app under Robolectric against a fresh server replacement (stubs/server) on 127.0.0.1,
 * with AsyncTasks held until runTasks().
 */
@RunWith(AppTestRunner.class)
public abstract class AppTestBase {
    protected GiftcardServer server;
    protected PausedExecutorService executor;
    private static long lastUserId = 1000;

    @Before
    public void setUpApp() throws Exception {
        server = new GiftcardServer(GiftcardServer.DEFAULT_PORT);
        server.start();
        executor = new PausedExecutorService();
        ShadowPausedAsyncTask.overrideExecutor(executor);
        // A new process: the singletons start over, the stored preferences stay.
        resetSingleton(ServiceManager.class, "sm_instance");
        resetSingleton(DataManager.class, "dm_instance");
        DataManager.getInstance().setContext(RuntimeEnvironment.getApplication());
        Settings.Secure.putString(RuntimeEnvironment.getApplication().getContentResolver(), Settings.Secure.ANDROID_ID, "device-1");
    }

    @After
    public void tearDownApp() {
        executor.shutdownNow();
        server.stop();
    }

    protected static void resetSingleton(Class<?> type, String field) throws Exception {
        Field f = type.getDeclaredField(field);
        f.setAccessible(true);
        f.set(null, null);
    }

    /** Runs the queued background work and what it posts to the main thread, until none is left. */
    protected void runTasks() {
        do {
            shadowOf(Looper.getMainLooper()).idle();
        } while (executor.runAll() > 0);
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Registers a user on the server through the app's own call and returns the user id. */
    protected String signUp(String nickname) {
        String userId = String.valueOf(++lastUserId);
        assertEquals("METHOD_SUCCESS", NetworkManager.getInstance().registerUserInfo(userId, nickname).network_result_msg);
        return userId;
    }

    /** Signs a user up on the server and stores it on the device, as SignupActivity does. */
    protected String signUpAndLogin(String nickname) {
        String userId = signUp(nickname);
        DataManager.getInstance().setUserID(userId);
        DataManager.getInstance().setNickname(nickname);
        return userId;
    }

    protected ActivityController<MainActivity> startMain() {
        ActivityController<MainActivity> main = Robolectric.buildActivity(MainActivity.class).setup();
        runTasks();
        return main;
    }

    /** Builds the activity that was last started from the given one, with the intent it got. */
    protected <T extends Activity> T open(Activity from, Class<T> type) {
        Intent intent = shadowOf(from).getNextStartedActivity();
        assertEquals(type.getName(), intent.getComponent().getClassName());
        return Robolectric.buildActivity(type, intent).setup().get();
    }

    /** Hands the result that the popup set back to the activity that opened it for a result. */
    protected static void returnResult(Activity from, Activity popup) {
        Intent opened = shadowOf(from).getNextStartedActivityForResult().intent;
        shadowOf(from).receiveResult(opened, shadowOf(popup).getResultCode(), shadowOf(popup).getResultIntent());
    }

    protected static void click(Activity activity, int id) {
        activity.findViewById(id).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    protected static String text(View parent, int id) {
        return ((TextView) parent.findViewById(id)).getText().toString();
    }

    protected static View row(ListView list, int position) {
        return list.getAdapter().getView(position, null, list);
    }

    protected static String latestDialogMessage() {
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        return dialog == null ? null : shadowOf(dialog).getMessage().toString();
    }

    protected static void confirmLatestDialog() {
        ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }
}
