/*
 * Holds the content URIs that reach the user table through CardsContentProvider; the authority is
 * the same one that provider's URI matcher registers. For example, buildItemUri("7") gives the
 * user URI with a trailing 7 segment.
 */
package org.bramerel.card_maker.common;

import android.net.Uri;
import android.provider.BaseColumns;

public class CardsContract {

    public static final Uri AUTHORITY_URI = Uri.parse("content://ecards.greetings.wishes.maker");

    public static final class UserContract implements BaseColumns {
        public static final Uri CONTENT_URI = AUTHORITY_URI.buildUpon().appendPath("user").build();

        public static Uri buildItemUri(String user_id) {
            return CONTENT_URI.buildUpon().appendPath(user_id).build();
        }
    }
}
