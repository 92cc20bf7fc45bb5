/*
 * Compares the texts shown on the legal and FAQ screens with content.json read from the server's
 * folder, so expected values follow that file. The legal links are tapped by invoking their spans
 * directly. The offline FAQ test cuts the network after home opens and expects a toast and a list
 * with no adapter.
 */
package org.bramerel.card_maker;

import android.app.Activity;
import android.support.v7.widget.RecyclerView;
import android.text.Spanned;
import android.text.style.ClickableSpan;
import android.view.View;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import org.bramerel.card_maker.general.FaqsActivity;
import org.bramerel.card_maker.launchScreen.LaunchScreenActivity;
import org.bramerel.card_maker.legal.PrivatePolicyActivity;
import org.bramerel.card_maker.legal.TermsOfUseActivity;
import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

import contentserver.ContentServer;
import ecards.greetings.wishes.maker.R;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

/** Jobs 5 and 6: terms of use and privacy policy from the login screen, FAQs from home, with the server's text. */
public class LegalAndFaqTest extends AppTestBase {

    private static JsonObject content() throws Exception {
        // The file is decoded as UTF-8, so non-ASCII text compares equal to what the app shows.
        return new JsonParser().parse(new String(Files.readAllBytes(new File(ContentServer.defaultFolder(), "content.json").toPath()),
                StandardCharsets.UTF_8)).getAsJsonObject();
    }

    /** Taps a phrase of the login screen's legal text: the link movement hands the tap to the span there. */
    private static void tapLegalText(Activity login, String phrase) {
        TextView legal = login.findViewById(R.id.login_legal_text);
        Spanned text = (Spanned) legal.getText();
        // The first occurrence of the phrase is used, and the first clickable span over it
        // receives the tap.
        int at = text.toString().indexOf(phrase);
        text.getSpans(at, at + phrase.length(), ClickableSpan.class)[0].onClick(legal);
    }

    private static String shownText(Activity screen) {
        TextView text = screen.findViewById(R.id.legal_text_view);
        // Waiting until the view is shown means the screen has finished loading the server's text.
        waitFor("the server's text", text::isShown);
        return text.getText().toString();
    }

    @Test
    public void termsAndPrivacyShowTheServersText() throws Exception {
        Activity login = launch();
        tapLegalText(login, "Terms of Use");
        assertEquals(content().get("terms").getAsString(), shownText(follow(TermsOfUseActivity.class)));
        // The login activity is still usable after the first follow, because follow builds a new
        // activity without finishing the old one.
        tapLegalText(login, "Privacy Policy");
        assertEquals(content().get("privacy").getAsString(), shownText(follow(PrivatePolicyActivity.class)));
    }

    @Test
    public void faqsFromHomeShowTheServersList() throws Exception {
        startAsGuest().findViewById(R.id.faqs_btn).performClick();
        FaqsActivity faqs = follow(FaqsActivity.class);
        View row = firstRow(faqs, R.id.faq_rv);
        JsonObject first = content().getAsJsonArray("faqs").get(0).getAsJsonObject();
        assertEquals(first.get("question").getAsString(), ((TextView) row.findViewById(R.id.question_tv)).getText().toString());
        assertEquals(first.get("answer").getAsString(), ((TextView) row.findViewById(R.id.answer_tv)).getText().toString());
        // The list must hold exactly as many rows as the file has FAQs.
        assertEquals(content().getAsJsonArray("faqs").size(), ((RecyclerView) faqs.findViewById(R.id.faq_rv)).getAdapter().getItemCount());
    }

    @Test
    public void faqsOfflineSayThereIsNoConnection() throws Exception {
        LaunchScreenActivity home = startAsGuest();
        // Called after home opens, so only the FAQ screen's request sees no network.
        goOffline();
        home.findViewById(R.id.faqs_btn).performClick();
        FaqsActivity faqs = follow(FaqsActivity.class);
        assertEquals(app.getString(R.string.error_no_internet), ShadowToast.getTextOfLatestToast());
        // A null adapter shows the list was never filled.
        assertNull(((RecyclerView) faqs.findViewById(R.id.faq_rv)).getAdapter());
    }
}
