/*
 * Pins down the password-lock behaviour of the start and settings screens. Tests write the
 * app-private files password, onoff and finger directly, build activities through Robolectric,
 * click their views, and read the files and toasts back. assertStarted pops the next started
 * activity from the shadow queue, so successive calls in one test see successive launches. A
 * single space in password means no password set, while an empty string counts as a set password.
 */
package com.weldalix.bluenote;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.media.MediaPlayer;
import android.widget.TextView;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.charset.StandardCharsets;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.util.DataSource;

@RunWith(RobolectricTestRunner.class)
public class PasswordLockTest {

    private final Context context = RuntimeEnvironment.getApplication();
    private MediaPlayer errorSound;

    /**
     * Registers the raw error sound with ShadowMediaPlayer, 300 ms long with no preparation delay,
     * so the screens can prepare and play it; each created player is kept in errorSound so a test
     * can check that it is playing.
     */
    @Before
    public void knowErrorSound() {
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource("android.resource://"
                + context.getPackageName() + "/" + R.raw.windows1), new ShadowMediaPlayer.MediaInfo(300, 0));
        ShadowMediaPlayer.setCreateListener((player, shadow) -> errorSound = player);
    }

    @Test
    public void startWritesDefaultsOnceAndOpensSettings() throws IOException {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        assertEquals(" ", read("password"));
        assertEquals("off", read("onoff"));
        main.findViewById(R.id.settingsButton).performClick();
        assertStarted(main, Passchange.class, R.anim.anim_translate_revers_back);

        // The second start must leave this password untouched, since writeDefault only writes
        // missing files.
        write("password", "1234");
        Robolectric.buildActivity(MainActivity.class).setup();
        assertEquals("1234", read("password"));
    }

    @Test
    public void settingsShowStoredState() throws IOException {
        write("onoff", "on");
        write("finger", "on");
        Passchange on = settings();
        assertEquals("ON", text(on, R.id.onoff));
        assertEquals("ON", text(on, R.id.text));
        // With lock and fingerprint both on, both toggle views show a dot.
        assertEquals("●", text(on, R.id.switchButton));
        assertEquals("●", text(on, R.id.fingerprint));

        write("onoff", "off");
        // With the finger file removed, opening settings is expected to recreate it holding off.
        new File(context.getFilesDir(), "finger").delete();
        Passchange off = settings();
        assertEquals("OFF", text(off, R.id.onoff));
        assertEquals("OFF", text(off, R.id.text));
        assertEquals("off", read("finger"));
    }

    @Test
    public void toggleLockOnWithoutPasswordAsksForOne() throws IOException {
        // With the single-space marker as password, turning the lock on must still write on to
        // onoff and send the user to Passchange3 to choose a password.
        write("password", " ");
        write("onoff", "off");
        Passchange settings = settings();
        settings.switchButton.performClick();
        assertEquals("ON", text(settings, R.id.onoff));
        assertEquals("on", read("onoff"));
        assertEquals(Passchange3.class.getName(), shadowOf(settings).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void toggleLockOffTurnsFingerprintOff() throws IOException {
        // An empty password counts as set, so switching off goes straight through, and the
        // fingerprint label must read OFF afterwards.
        write("password", "");
        write("onoff", "on");
        write("finger", "on");
        Passchange settings = settings();
        settings.switchButton.performClick();
        assertEquals("OFF", text(settings, R.id.onoff));
        assertEquals("off", read("onoff"));
        assertEquals("OFF", text(settings, R.id.text));
    }

    @Test
    public void setFirstPassword() throws IOException {
        write("password", " ");
        write("onoff", "on");
        Passchange settings = settings();
        // With no password set, the change button opens Passchange3 rather than Passchange2.
        settings.changePassword.performClick();
        Intent opened = assertStarted(settings, Passchange3.class, R.anim.anim_translate_revers_back);
        Passchange3 first = Robolectric.buildActivity(Passchange3.class, opened).setup().get();

        // Both fields start empty, which must raise a toast and start the error sound captured in
        // knowErrorSound.
        first.okButton.performClick();
        assertEquals("Password is empty..", ShadowToast.getTextOfLatestToast());
        assertTrue(errorSound.isPlaying());

        first.newPassEdit.setText("1234");
        first.confirmPassEdit.setText("4321");
        first.okButton.performClick();
        assertEquals("Password doesn't match...", ShadowToast.getTextOfLatestToast());
        // A mismatch keeps the single-space marker in the file.
        assertEquals(" ", read("password"));

        first.confirmPassEdit.setText("1234");
        first.okButton.performClick();
        assertEquals("Password set successfully...!", ShadowToast.getTextOfLatestToast());
        assertEquals("1234", read("password"));
        // Success returns to settings with the reverse slide, not the forward slide used when
        // opening.
        assertStarted(first, Passchange.class, R.anim.anim_translate_revers);
    }

    @Test
    public void cancelFirstPasswordTurnsLockOff() throws IOException {
        write("password", "");
        write("onoff", "on");
        // Built without an intent; cancelling must write off to onoff and go back to settings.
        Passchange3 first = Robolectric.buildActivity(Passchange3.class).setup().get();
        first.cancleButton.performClick();
        assertEquals("off", read("onoff"));
        assertStarted(first, Passchange.class, R.anim.anim_translate_revers);
    }

    @Test
    public void changePassword() throws IOException {
        write("password", "1234");
        write("onoff", "on");
        Passchange settings = settings();
        settings.changePassword.performClick();
        Intent opened = assertStarted(settings, Passchange2.class, R.anim.anim_translate_revers_back);
        Passchange2 change = Robolectric.buildActivity(Passchange2.class, opened).setup().get();

        change.currentPassEdit.setText("9999");
        change.newPassEdit.setText("5678");
        change.confirmPassEdit.setText("5678");
        change.okButton.performClick();
        // The wrong current password is rejected even though new and confirm match, and the file
        // keeps 1234.
        assertEquals("Incorrect Current Password...", ShadowToast.getTextOfLatestToast());
        assertEquals("1234", read("password"));

        change.currentPassEdit.setText("1234");
        change.confirmPassEdit.setText("8765");
        change.okButton.performClick();
        assertEquals("Password Missmatch...", ShadowToast.getTextOfLatestToast());
        assertEquals("1234", read("password"));

        change.confirmPassEdit.setText("5678");
        change.okButton.performClick();
        assertEquals("Password Change Successfully...", ShadowToast.getTextOfLatestToast());
        assertEquals("5678", read("password"));
        assertStarted(change, Passchange.class, R.anim.anim_translate_revers);

        // Saving an empty new password leaves a password that still counts as set, so settings
        // opens Passchange2, and an empty current password then matches it so 1234 can be saved
        // again. The last save runs through the earlier change activity, not one built from the
        // new intent.
        change.currentPassEdit.setText("5678");
        change.newPassEdit.setText("");
        change.confirmPassEdit.setText("");
        change.okButton.performClick();
        Passchange emptied = settings();
        emptied.changePassword.performClick();
        assertStarted(emptied, Passchange2.class, R.anim.anim_translate_revers_back);
        change.currentPassEdit.setText("");
        change.newPassEdit.setText("1234");
        change.confirmPassEdit.setText("1234");
        change.okButton.performClick();
        assertEquals("1234", read("password"));
    }

    @Test
    public void fingerprintNeedsLockAndPassword() throws IOException {
        write("password", " ");
        write("onoff", "off");
        Passchange settings = settings();
        settings.fingerprint.performClick();
        assertEquals("Please set password....", ShadowToast.getTextOfLatestToast());
        assertEquals("OFF", text(settings, R.id.text));
        assertEquals("off", read("finger"));

        write("password", "1234");
        settings().fingerprint.performClick();
        assertEquals("Please enable password....", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void fingerprintTogglesWithLockOn() throws IOException {
        // An empty password with the lock on is enough: each click flips the label, the finger
        // file and the toast.
        write("password", "");
        write("onoff", "on");
        Passchange settings = settings();
        settings.fingerprint.performClick();
        assertEquals("ON", text(settings, R.id.text));
        assertEquals("on", read("finger"));
        assertEquals("Fingerprint set successfully....!", ShadowToast.getTextOfLatestToast());

        settings.fingerprint.performClick();
        assertEquals("OFF", text(settings, R.id.text));
        assertEquals("off", read("finger"));
        assertEquals("Fingerprint off....", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void backFromSettingsGoesToStart() throws IOException {
        write("onoff", "off");
        Passchange settings = settings();
        // Back must both finish settings and launch MainActivity with the reverse slide.
        settings.onBackPressed();
        assertTrue(settings.isFinishing());
        assertStarted(settings, MainActivity.class, R.anim.anim_translate_revers);
    }

    /**
     * Runs a fresh settings screen through create, start and resume, so it reads the files as they
     * are now.
     */
    private Passchange settings() {
        return Robolectric.buildActivity(Passchange.class).setup().get();
    }

    private static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    /**
     * Pops the next started intent, so each launch can be asserted only once. Only the target
     * class and enter animation are checked, and the intent is returned so the test can build the
     * target from it.
     */
    private static Intent assertStarted(Activity from, Class<?> next, int enterAnimation) {
        Intent started = shadowOf(from).getNextStartedActivity();
        assertEquals(next.getName(), started.getComponent().getClassName());
        assertEquals(enterAnimation, shadowOf(from).getPendingTransitionEnterAnimationResourceId());
        return started;
    }

    /**
     * MODE_PRIVATE replaces earlier content, so each call sets the whole file.
     */
    private void write(String name, String value) throws IOException {
        try (FileOutputStream out = context.openFileOutput(name, Context.MODE_PRIVATE)) {
            out.write(value.getBytes(StandardCharsets.UTF_8));
        }
    }

    /**
     * A missing file throws FileNotFoundException, which fails the test.
     */
    private String read(String name) throws IOException {
        try (FileInputStream in = context.openFileInput(name)) {
            return new String(in.readAllBytes(), StandardCharsets.UTF_8);
        }
    }
}
