/*
 * Groups content URIs for the SMS and MMS providers together with a few helpers that resolve
 * thread IDs through the message manager and classify addresses as email or phone. Each nested
 * contract builds its URIs in a static block, and some append to another class's base URI, so
 * loading one class can trigger another's static initialization. The column interfaces add nothing
 * beyond BaseColumns.
 */
package android.sms.contract;

import android.content.Context;
import android.net.Uri;
import android.provider.BaseColumns;
import android.text.TextUtils;
import android.util.Log;
import android.util.Patterns;

import com.welvelix.privatespace.PrivateSpaceConstants;
import com.welvelix.privatespace.message.MessageManager;

import java.util.HashSet;
import java.util.Set;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public final class TelephonyMms {
    public static final class CarrierContract implements BaseColumns {
        public static final Uri carriersUri;

        static {
            carriersUri = Uri.parse("content://telephony/carriers");
        }
    }

    public static final class ConversationThreads implements MmsColumns {
        public static final Uri conversationsUri;
        public static final Uri obsoleteUri;
        private static final String[] threadIdProjection;
        private static final Uri threadIdUri;

        static {
            threadIdUri = Uri.parse("content://privatespace-tmms-sms/threadID");
            // Reading SmsContract.baseUri here initializes SmsContract first; since that base ends
            // in a slash, the conversations segment becomes a direct child of it.
            conversationsUri = Uri.withAppendedPath(SmsContract.baseUri, "conversations");
            obsoleteUri = Uri.withAppendedPath(conversationsUri, "obsolete");
            threadIdProjection = new String[]{"_id"};
        }

        /**
         * Wraps the single recipient in a set so both overloads share the same lookup and failure
         * handling.
         */
        public static long getOrCreateThreadId(Context context, String recipient) {
            Set<String> recipients = new HashSet();
            recipients.add(recipient);
            return getOrCreateThreadId(context, recipients);
        }

        public static long getOrCreateThreadId(Context context, Set<String> recipients) {
            // Only a positive ID counts as success; zero or a negative value is logged and turned
            // into an IllegalArgumentException, so callers never receive a non-positive thread ID.
            long threadId = MessageManager.getInstance(context).findOrInsertThread(recipients);
            if (threadId > 0) {
                return threadId;
            }
            Log.e("MyTelephony", "getOrCreateThreadId failed ");
            throw new IllegalArgumentException("Unable to find or allocate a thread ID.");
        }
    }

    public static final class MmsContract implements PrivateColumns {
        /**
         * Declared with its initializer above the static block, so it is already set when the
         * report URIs are appended to it, because static initializers run in source order.
         */
        public static final Uri baseUri = Uri.parse("content://privatespace-tmms");
        /**
         * Group 1 is the display name, either quoted or a run without angle brackets or quotes,
         * and group 2 is the text inside the angle brackets; whitespace around both is allowed.
         */
        public static final Pattern namedAddressPattern = Pattern.compile("\\s*(\"[^\"]*\"|[^<>\"]+)\\s*<([^<>]+)>\\s*");

        public static final Pattern quotedNamePattern = Pattern.compile("\\s*\"([^\"]*)\"\\s*");

        public static final Uri reportRequestUri;

        public static final Uri reportStatusUri;

        static {
            reportRequestUri = Uri.withAppendedPath(baseUri, "report-request");
            reportStatusUri = Uri.withAppendedPath(baseUri, "report-status");
        }

        public static final class DraftsContract implements PrivateColumns {
            public static final Uri draftsUri;

            static {
                // The mailbox URIs are parsed as literals under the same authority as baseUri
                // rather than appended to it.
                draftsUri = Uri.parse("content://privatespace-tmms/drafts");
            }
        }

        public static final class InboxContract implements PrivateColumns {
            public static final Uri inboxUri;

            static {
                inboxUri = Uri.parse("content://privatespace-tmms/inbox");
            }
        }

        public static final class OutboxContract implements PrivateColumns {
            public static final Uri outboxUri;

            static {
                outboxUri = Uri.parse("content://privatespace-tmms/outbox");
            }
        }

        public static final class RateContract {
            public static final Uri rateUri;

            static {
                rateUri = Uri.withAppendedPath(baseUri, "rate");
            }
        }

        public static final class ScrapSpaceContract {
            public static final Uri scrapSpaceUri;
            public static final String tempImagePath;

            static {
                scrapSpaceUri = Uri.parse("content://privatespace-tmms/scrapSpace");
                // Built from the no-media directory constant when this class is first loaded,
                // naming a hidden file .temp.jpg inside that directory.
                tempImagePath = PrivateSpaceConstants.noMediaDir + "/.temp.jpg";
            }
        }

        public static final class SentContract implements PrivateColumns {
            public static final Uri sentUri;

            static {
                sentUri = Uri.parse("content://privatespace-tmms/sent");
            }
        }

        // Returns the part inside <...> for "Name <address>", else the input unchanged.
        public static String extractAddress(String address) {
            // matches() needs the whole string to fit, so for "Name" <addr> the result is addr,
            // while a bare addr or text with anything after the closing bracket comes back as
            // given.
            Matcher match = namedAddressPattern.matcher(address);
            if (match.matches()) {
                return match.group(2);
            }
            return address;
        }

        public static boolean isEmailAddress(String address) {
            if (TextUtils.isEmpty(address)) {
                return false;
            }
            // The check runs on the extracted part, so both a bare email and the Name <email> form
            // are accepted.
            return Patterns.EMAIL_ADDRESS.matcher(extractAddress(address)).matches();
        }

        public static boolean isPhoneNumber(String number) {
            if (TextUtils.isEmpty(number)) {
                return false;
            }
            // Unlike isEmailAddress, nothing is extracted, so a number written as Name <number>
            // does not match.
            return Patterns.PHONE.matcher(number).matches();
        }
    }

    public interface MmsColumns extends BaseColumns {
    }

    public interface PrivateColumns extends BaseColumns {
    }

    public static final class SmsContract implements BaseColumns {
        public static final Uri baseUri;
        public static final Uri conversationsUri;
        public static final Uri draftUri;
        public static final Uri lockedUri;
        public static final Uri messagesByPhoneUri;
        public static final Uri searchUri;
        public static final Uri undeliveredUri;

        public static final class PendingSmsContract implements BaseColumns {
            public static final Uri pendingUri;

            static {
                // Reading the outer baseUri initializes SmsContract; its trailing slash makes
                // pending a direct child segment.
                pendingUri = Uri.withAppendedPath(baseUri, "pending");
            }
        }

        static {
            baseUri = Uri.parse("content://privatespace-tmms-sms/");
            conversationsUri = Uri.parse("content://privatespace-tmms-sms/conversations");
            messagesByPhoneUri = Uri.parse("content://privatespace-tmms-sms/messages/byphone");
            undeliveredUri = Uri.parse("content://privatespace-tmms-sms/undelivered");
            draftUri = Uri.parse("content://privatespace-tmms-sms/draft");
            lockedUri = Uri.parse("content://privatespace-tmms-sms/locked");
            searchUri = Uri.parse("content://privatespace-tmms-sms/search");
        }
    }

    public static final class TsmsContract implements BaseColumns {

        public static final Uri tsmsUri;

        static {
            tsmsUri = Uri.parse("content://tsms");
        }

        public static boolean isOutgoingBoxType(int boxid) {
            // True only for box IDs 2, 4, 5 and 6; every other value, including 1 and 3, gives
            // false.
            return boxid == 5 || boxid == 4 || boxid == 2 || boxid == 6;
        }
    }
}
