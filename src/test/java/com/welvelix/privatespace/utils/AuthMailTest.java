/*
 * Sends the forgot-PIN auth code by mail to a local GreenMail SMTP server on the port that
 * R.integer.mail_smtp_port gives. The first test calls AuthMailUtils directly and also checks a
 * failed send and the email mask. The second goes through LockingActivity's forgot dialog and
 * waits for the result toast. It then types the mailed code into the PIN field to reach the PIN
 * reset screen.
 */
package com.welvelix.privatespace.utils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Application;
import android.content.DialogInterface;
import android.content.Intent;
import android.widget.EditText;

import com.icegreen.greenmail.util.GreenMail;
import com.icegreen.greenmail.util.GreenMailUtil;
import com.icegreen.greenmail.util.ServerSetup;
import com.welvelix.privatespace.LockingActivity;
import com.welvelix.privatespace.PrivateSpaceManager;
import com.welvelix.privatespace.PrivateSpacePrefs;
import com.welvelix.privatespace.R;
import com.welvelix.privatespace.setting.ChoosePasswordActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class AuthMailTest {

	@Test
	public void authCodeMailReachesTheSmtpServer() throws Exception {
		Application app = RuntimeEnvironment.getApplication();
		GreenMail smtp = new GreenMail(new ServerSetup(
				app.getResources().getInteger(R.integer.mail_smtp_port), "127.0.0.1", ServerSetup.PROTOCOL_SMTP));
		smtp.start();
		try {
			// The second test calls this again after the mail is sent and expects the same code,
			// so a created code is kept.
			String code = PrivateSpaceManager.getInstance(app).getOrCreateAuthCode();
			assertTrue(AuthMailUtils.sendAuthMail(app, "owner@example.com", code));
			assertEquals(1, smtp.getReceivedMessages().length);
			assertEquals("owner@example.com", smtp.getReceivedMessages()[0].getAllRecipients()[0].toString());
			assertTrue(GreenMailUtil.getBody(smtp.getReceivedMessages()[0]).contains(code));
		} finally {
			// Stopping in finally frees the port even when an assertion fails, and it makes the
			// next send fail.
			smtp.stop();
		}
		// With the server stopped, the send is expected to return false rather than throw.
		assertFalse(AuthMailUtils.sendAuthMail(app, "owner@example.com", "123456"));
		// For "owner" the first letter stays, the other four become asterisks, and the domain is
		// kept.
		assertEquals("o****@example.com", AuthMailUtils.maskEmail("owner@example.com"));
	}

	@Test
	public void resendCodeMailsItAndTypingItResetsThePin() throws Exception {
		Application app = RuntimeEnvironment.getApplication();
		PrivateSpacePrefs.setLockPin(app, "1234");
		PrivateSpacePrefs.setNavigationFinishTime(app, 1);
		PrivateSpacePrefs.setAuthenticationEmail(app, "owner@example.com");
		GreenMail smtp = new GreenMail(new ServerSetup(
				app.getResources().getInteger(R.integer.mail_smtp_port), "127.0.0.1", ServerSetup.PROTOCOL_SMTP));
		smtp.start();
		try {
			LockingActivity lock = Robolectric.setupActivity(LockingActivity.class);
			lock.findViewById(R.id.btn_forgot).performClick();
			((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
			// Sending runs in the background, so this idles the main looper every 25 ms for up to
			// 400 rounds, 10 s in all, until a toast appears.
			for (int i = 0; i < 400 && ShadowToast.getLatestToast() == null; i++) {
				Thread.sleep(25);
				ShadowLooper.idleMainLooper();
			}
			assertEquals(app.getString(R.string.toast_send_mail_succeeded), ShadowToast.getTextOfLatestToast());
			String code = PrivateSpaceManager.getInstance(app).getOrCreateAuthCode();
			assertTrue(GreenMailUtil.getBody(smtp.getReceivedMessages()[0]).contains(code));
			((EditText) lock.findViewById(R.id.passwordEntry)).setText(code);
			// Typing the mailed code, with no enter key, must open ChoosePasswordActivity flagged
			// as an auth reset.
			Intent reset = shadowOf(app).getNextStartedActivity();
			assertEquals(ChoosePasswordActivity.class.getName(), reset.getComponent().getClassName());
			assertTrue(reset.getBooleanExtra("auth_reset_pin", false));
		} finally {
			smtp.stop();
		}
	}
}
