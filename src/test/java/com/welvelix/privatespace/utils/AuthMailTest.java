package com.welvelix.privatespace.utils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Application;

import com.icegreen.greenmail.util.GreenMail;
import com.icegreen.greenmail.util.GreenMailUtil;
import com.icegreen.greenmail.util.ServerSetup;
import com.welvelix.privatespace.PrivateSpaceManager;
import com.welvelix.privatespace.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class AuthMailTest {

	@Test
	public void authCodeMailReachesTheSmtpServer() throws Exception {
		Application app = RuntimeEnvironment.getApplication();
		GreenMail smtp = new GreenMail(new ServerSetup(
				app.getResources().getInteger(R.integer.mail_smtp_port), "127.0.0.1", ServerSetup.PROTOCOL_SMTP));
		smtp.start();
		try {
			String code = PrivateSpaceManager.getInstance(app).getOrCreateAuthCode();
			assertTrue(AuthMailUtils.sendAuthMail(app, "owner@example.com", code));
			assertEquals(1, smtp.getReceivedMessages().length);
			assertEquals("owner@example.com", smtp.getReceivedMessages()[0].getAllRecipients()[0].toString());
			assertTrue(GreenMailUtil.getBody(smtp.getReceivedMessages()[0]).contains(code));
		} finally {
			smtp.stop();
		}
		assertFalse(AuthMailUtils.sendAuthMail(app, "owner@example.com", "123456"));
		assertEquals("o****@example.com", AuthMailUtils.maskEmail("owner@example.com"));
	}
}
