/*
 * Tests for the three-page intro and the sign-up screen. They check the nickname length rule,
 * rejection of a taken nickname, a completed sign-up that ends on main with a 50-point start, and
 * that a stored user skips the intro. The agreement toggle decides whether a story post is queued
 * for the next start of main.
 */
package com.evtatra.giftcard;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.EditText;

import com.evtatra.giftcard.manager.DataManager;

import org.junit.Test;
import org.robolectric.Robolectric;

public class IntroSignupTest extends AppTestBase {

    /**
     * The third tap on the intro starts sign-up. open then builds SignupActivity from that intent.
     */
    private SignupActivity openSignup() {
        IntroActivity intro = Robolectric.buildActivity(IntroActivity.class).setup().get();
        // Taps one and two turn the page, and tap three leaves the intro.
        for (int i = 0; i < 3; i++) click(intro, R.id.btnConfirm);
        return open(intro, SignupActivity.class);
    }

    private void confirmNickname(SignupActivity signup, String nickname) {
        ((EditText) signup.findViewById(R.id.editTextNickname)).setText(nickname);
        click(signup, R.id.btnSignupConfirm);
        runTasks();
    }

    @Test
    public void threeTapsShowPagesTwoAndThreeThenOpenSignup() {
        IntroActivity intro = Robolectric.buildActivity(IntroActivity.class).setup().get();
        View endImage = intro.findViewById(R.id.introEndImage);
        // The end image stays hidden until the third page.
        assertEquals(View.GONE, endImage.getVisibility());

        click(intro, R.id.btnConfirm);
        assertEquals(intro.getString(R.string.intro_explain_2), text(intro.getWindow().getDecorView(), R.id.textIntroExplain));
        assertEquals(intro.getString(R.string.intro_confirm_2), text(intro.getWindow().getDecorView(), R.id.btnConfirm));

        click(intro, R.id.btnConfirm);
        assertEquals(intro.getString(R.string.intro_explain_3), text(intro.getWindow().getDecorView(), R.id.textIntroExplain));
        assertEquals(View.VISIBLE, endImage.getVisibility());

        click(intro, R.id.btnConfirm);
        assertEquals(SignupActivity.class.getName(), shadowOf(intro).getNextStartedActivity().getComponent().getClassName());
        assertTrue(intro.isFinishing());
    }

    @Test
    public void shortNicknameShowsLengthErrorAndSendsNothing() {
        SignupActivity signup = openSignup();
        // "  ab  " is trimmed to two characters, so both inputs break the length rule.
        for (String nickname : new String[] {"ab", "  ab  "}) {
            ((EditText) signup.findViewById(R.id.editTextNickname)).setText(nickname);
            click(signup, R.id.btnSignupConfirm);
            assertEquals(signup.getString(R.string.login_msg_err_nickname_length), latestDialogMessage());
            // No request was queued, so runAll returns 0.
            assertEquals("nothing is sent", 0, executor.runAll());
        }
        assertNull(shadowOf(signup).getNextStartedActivity());
    }

    @Test
    public void takenNicknameShowsDuplicateError() {
        signUp("taken");
        SignupActivity signup = openSignup();
        signup.findViewById(R.id.btnSignupCheck3).performClick();
        confirmNickname(signup, "taken");
        assertEquals(signup.getString(R.string.login_msg_err_duplicate_nickname), latestDialogMessage());
        assertNull(shadowOf(signup).getNextStartedActivity());

        signup.findViewById(R.id.btnSignupCheck3).performClick();
        confirmNickname(signup, "untaken");
        // An unticked agreement leaves the posting flag at 0.
        assertEquals("the unticked agreement posts nothing", 0, DataManager.getInstance().getKasPosting());
    }

    @Test
    public void freeNicknameSignsUpAndEndsOnMain() {
        SignupActivity signup = openSignup();
        View agreement = signup.findViewById(R.id.btnSignupCheck3);
        agreement.performClick();
        assertEquals(R.drawable.signup_selected, shadowOf(agreement.getBackground()).getCreatedFromResId());

        // The spaces around the nickname are trimmed, so the server and the device both store
        // "newbie".
        confirmNickname(signup, " newbie ");

        Intent next = shadowOf(signup).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), next.getComponent().getClassName());
        String userId = DataManager.getInstance().getUserID();
        assertEquals("newbie", server.user(userId).nickname);
        // 50 points is the amount a new user has right after sign-up.
        assertEquals(50, server.user(userId).myPoint());
        assertEquals("newbie", DataManager.getInstance().getNickname());
        assertEquals(1, DataManager.getInstance().getKasPosting());
    }

    @Test
    public void signedUpUserSkipsIntroAfterRestart() throws Exception {
        DataManager.getInstance().setUserID("77");
        DataManager.getInstance().setNickname("back");
        // Dropping the singleton mimics a restart. The id and nickname survive in the preferences,
        // so the intro forwards to main.
        resetSingleton(DataManager.class, "dm_instance");

        IntroActivity intro = Robolectric.buildActivity(IntroActivity.class).setup().get();
        assertEquals(MainActivity.class.getName(), shadowOf(intro).getNextStartedActivity().getComponent().getClassName());
        assertTrue(intro.isFinishing());
        assertEquals("back", DataManager.getInstance().getNickname());
    }
}
