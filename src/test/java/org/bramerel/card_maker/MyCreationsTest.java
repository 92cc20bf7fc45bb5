/*
 * Robolectric tests for the saved-cards screen. Before each test, three small JPEGs are written
 * into the GreetingsMaker folder on external storage, each with its own modification time. Each
 * test then opens MyCreationsActivity and checks the row order, row count and date labels, along
 * with the intents started for sharing and the files left after deleting. One test goes from the
 * home screen to a single card and back. The other selects several rows on the list itself.
 * Started intents are consumed in order, so each check reads the start that the step before it
 * caused.
 */
package org.bramerel.card_maker;

import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.os.Looper;
import android.os.StrictMode;
import android.provider.MediaStore;
import android.support.v7.widget.RecyclerView;
import android.widget.TextView;

import org.bramerel.card_maker.creations.MyCreationsActivity;
import org.bramerel.card_maker.creations.ShareDeleteImageActivity;
import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.GregorianCalendar;
import java.util.stream.Stream;

import ecards.greetings.wishes.maker.R;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Job 14: the saved cards, newest first; open, share and delete one; share and delete several. */
public class MyCreationsTest extends AppTestBase {

    /**
     * Index 0 is the oldest card and index 2 the newest; the tests check files by index after
     * deleting, so this order must match the dates set in saveCards.
     */
    private final File[] cards = new File[3];

    /** Three saved cards, from March 2020 (oldest) to May 2020 (newest). */
    @Before
    public void saveCards() throws Exception {
        File folder = new File(Environment.getExternalStorageDirectory(), "GreetingsMaker");
        // The result of mkdirs is ignored, so a folder that already exists is fine.
        folder.mkdirs();
        for (int i = 0; i < cards.length; i++) {
            cards[i] = new File(folder, "pic_0_" + i + ".jpg");
            try (FileOutputStream out = new FileOutputStream(cards[i])) {
                // A 60 by 80 bitmap compressed at JPEG quality 90, so each file is a real image
                // the list can decode.
                Bitmap.createBitmap(60, 80, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, out);
            }
            // Calendar months start at zero: i = 0 gives month 2, 10 March 09:30; i = 1 gives 11
            // April; i = 2 gives 12 May, the labels the tests expect.
            cards[i].setLastModified(new GregorianCalendar(2020, 2 + i, 10 + i, 9, 30).getTimeInMillis());
        }
    }

    private static String date(MyCreationsActivity creations, int position) {
        return ((TextView) row(creations, R.id.recyclerView, position).findViewById(R.id.date_time_text)).getText().toString();
    }

    private static int count(MyCreationsActivity creations) {
        // Counts the adapter's items rather than child views, so rows that are not laid out still
        // count.
        return ((RecyclerView) creations.findViewById(R.id.recyclerView)).getAdapter().getItemCount();
    }

    private Intent chooserTarget() {
        // Takes the next start off the queue, so a second call sees the start after it.
        Intent chooser = shadowOf(app).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        return chooser.getParcelableExtra(Intent.EXTRA_INTENT);
    }

    /** Whether this process still holds the file open. */
    private static boolean heldOpen(File file) throws IOException {
        // On Linux each entry here is a symbolic link to something the process has open; the
        // stream is closed by the try block.
        try (Stream<Path> open = Files.list(Paths.get("/proc/self/fd"))) {
            return open.anyMatch(fd -> {
                try {
                    return Files.readSymbolicLink(fd).equals(file.toPath());
                } catch (IOException gone) {
                    // A descriptor that closes between the listing and the read counts as not
                    // open.
                    return false;
                }
            });
        }
    }

    private void confirm() {
        // Assumes the latest dialog has a positive_button, as the delete confirmations do.
        Dialog dialog = ShadowDialog.getLatestDialog();
        dialog.findViewById(R.id.positive_button).performClick();
    }

    @Test
    public void openShareAndDeleteOneCreation() throws Exception {
        startAsGuest().findViewById(R.id.my_creations_btn).performClick();
        MyCreationsActivity creations = follow(MyCreationsActivity.class);
        assertEquals(3, count(creations));
        // Newest first: row 0 is cards[2] and row 2 is cards[0].
        assertEquals("May 12 09:30 AM", date(creations, 0));
        assertEquals("Mar 10 09:30 AM", date(creations, 2));
        // Reading the thumbnails must not leave any file open.
        for (File card : cards) {
            assertFalse(heldOpen(card));
        }

        // Row 0 is cards[2], which is why cards[2] is the file expected gone after the delete.
        row(creations, R.id.recyclerView, 0).performClick();
        ShareDeleteImageActivity single = follow(ShareDeleteImageActivity.class);
        // With the storage full, the first image the media store is given cannot be written: a
        // message, and nothing is sent. The next share goes through.
        shadowOf(single.getContentResolver()).registerOutputStream(Uri.parse(MediaStore.Images.Media.EXTERNAL_CONTENT_URI + "/1"), new OutputStream() {
            // Both write and close throw, so the failure shows whether the code fails on a write
            // or only on close.
            @Override
            public void write(int b) throws IOException {
                throw new IOException("No space left on device");
            }

            @Override
            public void close() throws IOException {
                throw new IOException("No space left on device");
            }
        });
        single.findViewById(R.id.share_button).performClick();
        assertEquals("Please check write permission and try again", ShadowToast.getTextOfLatestToast());
        // No chooser was started after the failed write.
        assertNull(shadowOf(app).getNextStartedActivity());

        single.findViewById(R.id.share_button).performClick();
        Intent send = chooserTarget();
        assertEquals(Intent.ACTION_SEND, send.getAction());
        // The shared image is a content URI, not a file path.
        assertEquals("content", ((Uri) send.getParcelableExtra(Intent.EXTRA_STREAM)).getScheme());

        shadowOf(single).clickMenuItem(R.id.delete);
        confirm();
        assertFalse(cards[2].exists());
        assertTrue(single.isFinishing());
        // The new list takes the old one's place: CLEAR_TOP closes the old list under it.
        assertTrue((shadowOf(app).peekNextStartedActivity().getFlags() & Intent.FLAG_ACTIVITY_CLEAR_TOP) != 0);
        creations = follow(MyCreationsActivity.class);
        // Three cards minus the one deleted.
        assertEquals(2, count(creations));
        // With the May card gone, the April card, cards[1], is now the newest.
        assertEquals("Apr 11 09:30 AM", date(creations, 0));
    }

    @Test
    public void shareAndDeleteSeveralCreations() {
        // Built directly, not reached from the home screen.
        MyCreationsActivity creations = Robolectric.buildActivity(MyCreationsActivity.class).setup().get();
        // The long press starts a selection with row 0 (cards[2]), and the click adds row 2
        // (cards[0]).
        row(creations, R.id.recyclerView, 0).performLongClick();
        row(creations, R.id.recyclerView, 2).performClick();
        creations.findViewById(R.id.share_pic_rl).performClick();
        // Android 7 and later stop file URIs that leave an app targeting 24 or more.
        if (app.getApplicationInfo().targetSdkVersion >= Build.VERSION_CODES.N) {
            StrictMode.enableDeathOnFileUriExposure();
        }
        try {
            shadowOf(app).peekNextStartedActivity().prepareToLeaveProcess(app);
        } finally {
            // Turned off in finally so StrictMode does not carry over into later tests.
            StrictMode.disableDeathOnFileUriExposure();
        }
        Intent send = chooserTarget();
        assertEquals(Intent.ACTION_SEND_MULTIPLE, send.getAction());
        ArrayList<Uri> images = send.getParcelableArrayListExtra(Intent.EXTRA_STREAM);
        // File URIs in the order they were selected, newest first here.
        assertEquals(Uri.fromFile(cards[2]), images.get(0));
        assertEquals(Uri.fromFile(cards[0]), images.get(1));

        row(creations, R.id.recyclerView, 1).performLongClick();
        row(creations, R.id.recyclerView, 2).performClick();
        // This selection is rows 1 and 2, that is cards[1] and cards[0].
        creations.findViewById(R.id.delete_pic).performClick();
        confirm();
        assertFalse(cards[0].exists() || cards[1].exists());
        assertTrue(cards[2].exists());
        shadowOf(Looper.getMainLooper()).idle(); // the closing screen redraws its cleared selection first
        // Only cards[2] is left.
        assertEquals(1, count(follow(MyCreationsActivity.class)));
    }
}
