/*
 * Masks email addresses for display and sends an authentication code by mail through MailSender,
 * using a credential decrypted at call time.
 */
package com.welvelix.privatespace.utils;

import android.content.Context;

import com.welvelix.common.Logger;
import com.welvelix.common.MailSender;
import com.welvelix.common.Utils;
import com.welvelix.privatespace.R;

public class AuthMailUtils {

    private static final Logger logger = new Logger(AuthMailUtils.class.getSimpleName());

    public static String maskEmail(String originalEmail) {
        String result = "";
        if (originalEmail != null) {
            String[] parts = originalEmail.split("@");
            if (parts != null && parts.length == 2) {
                String mask = "";

                String prefix = parts[0];
                for (int i = 0; i < prefix.length(); ++i) {
                    if (i == 0) {
                        mask += prefix.substring(0, 1);
                    } else {
                        mask += "*";
                    }
                }
                // keep first letter
                result += mask;

                result += "@";
                // keep postfix
                result += parts[1];
            }
        }
        return result;
    }

    /**
     * Runs on the calling thread and returns MailSender's result; SendMailTask calls it from
     * doInBackground, off the UI thread.
     */
    public static boolean sendAuthMail(Context context, String receiver, String authCode) {
        MailSender sender = new MailSender();
        String password = Utils.decryptDes("22CP/PAvpLP76zQKqjyP3ds41n+BdaFM", "YOUR_DES_KEY");
        return sender.sendMail(context,
                context.getString(R.string.auth_mail_subject),
                context.getString(R.string.auth_mail_content, authCode),
                password,
                receiver,
                null);
    }

}
