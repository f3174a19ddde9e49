package com.welvelix.common;

import android.content.Context;

import com.welvelix.privatespace.R;

import java.util.Properties;

import javax.mail.Message;
import javax.mail.MessagingException;
import javax.mail.Session;
import javax.mail.Transport;
import javax.mail.internet.InternetAddress;
import javax.mail.internet.MimeMessage;

/**
 * Sends a mail over SMTP from the app's mail account; the server's host and port and the account are
 * app settings (resources).
 */
public class MailSender {

	private static final Logger logger = new Logger(MailSender.class.getSimpleName());

	/**
	 * Blocks on network I/O. Its one caller sends no attachment.
	 */
	public boolean sendMail(Context context, String subject, String body, String password, String receiver,
			Object attachment) {
		final String account = context.getString(R.string.mail_sender_account);
		Properties props = new Properties();
		props.put("mail.smtp.host", context.getString(R.string.mail_smtp_host));
		props.put("mail.smtp.port", String.valueOf(context.getResources().getInteger(R.integer.mail_smtp_port)));
		props.put("mail.smtp.connectiontimeout", "15000");
		props.put("mail.smtp.timeout", "15000");
		try {
			MimeMessage message = new MimeMessage(Session.getInstance(props));
			message.setFrom(new InternetAddress(account));
			message.setRecipients(Message.RecipientType.TO, InternetAddress.parse(receiver));
			message.setSubject(subject, "UTF-8");
			message.setText(body, "UTF-8");
			if (password != null && password.length() > 0) {
				Transport.send(message, account, password);
			} else {
				Transport.send(message);
			}
			return true;
		} catch (MessagingException e) {
			logger.logErrorWithCause("Send mail failed", e);
			return false;
		}
	}
}
