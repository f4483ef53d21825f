package com.talredex.Mirivex.GlobalShare;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import com.talredex.Mirivex.AppHost;
import com.talredex.Mirivex.R;
import com.talredex.Mirivex.Info.Activity.Info;
import com.talredex.Mirivex.Info.InfoTest;
import com.talredex.Mirivex.UI.BottomBar;
import com.talredex.Mirivex.UI.ListMode.ListMode;

import java.io.File;
import java.util.List;

import org.junit.After;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import stub.StubServer;

/** Sharing the app: the share dialog from Info and the bottom bar, fed by the share feed, and the menu's context menu. */
@RunWith(RobolectricTestRunner.class)
public class ShareTest {
    @Rule
    public TemporaryFolder folder = new TemporaryFolder();
    private StubServer server;
    private static int runs;
    private String subject;

    @After
    public void stopServer() {
        if (server != null) server.stop();
    }

    /** The main menu in the given UI, once the share feed (with a subject of this run) has arrived. */
    private Activity menu(int primary) throws Exception {
        File data = folder.newFolder();
        InfoTest.writeApp(data, primary);
        subject = "Try this app " + (++runs);
        AppHost.write(data, "shareFeed.xml", "<share><link>https://localhost:8443/app/android/demo</link>"
                + "<icon>https://localhost:8443/app/icon.png</icon><body>Get the Demo Campus app</body><tagline>Demo Campus</tagline>"
                + "<subject>" + subject + "</subject><twitterShareText>Try the Demo Campus app</twitterShareText></share>");
        server = AppHost.startServer(data);
        Activity menu = InfoTest.menu().get();
        AppHost.idleUntil(() -> BottomBar.getShareData() != null && subject.equals(BottomBar.getShareData().getEmailSubject()), 10000);
        return menu;
    }

    /** The texts of the dialog on top, once its rows are laid out. */
    private static List<String> shown(Dialog dialog) {
        AppHost.idleUntil(() -> true, 0);
        return AppHost.texts(dialog.getWindow().getDecorView());
    }

    /** Picks the row with the given text in the list of the dialog on top; returns the intent the screen then starts. */
    public static Intent pick(Activity screen, String row) {
        Dialog dialog = ShadowDialog.getLatestDialog();
        ListView list = dialog instanceof androidx.appcompat.app.AlertDialog ? ((androidx.appcompat.app.AlertDialog) dialog).getListView()
                : ((android.app.AlertDialog) dialog).getListView();
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            View view = list.getAdapter().getView(i, null, list);
            if (AppHost.find(view, row) != null) {
                list.performItemClick(view, i, i);
                AppHost.idleUntil(() -> true, 0);
                return shadowOf(screen).getNextStartedActivity();
            }
        }
        throw new AssertionError("no row " + row + " in " + shown(dialog));
    }

    public static Intent chosen(Intent chooser, String title) {
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        assertEquals(title, chooser.getStringExtra(Intent.EXTRA_TITLE));
        return chooser.getParcelableExtra(Intent.EXTRA_INTENT);
    }

    @Test
    public void theInfoRowSharesTheFeedTextByEmailSmsTwitterOrTheChooser() throws Exception {
        Info info = InfoTest.info(menu(10), R.id.grid_ui_infoView);
        InfoTest.tap(info, "Share this app");
        assertEquals(List.of("Share this app", "Twitter", "Email", "Text message", "More"), shown(ShadowDialog.getLatestDialog()));

        Intent mail = chosen(pick(info, "Email"), "Send mail...");
        assertEquals(Intent.ACTION_SEND, mail.getAction());
        assertEquals("message/rfc822", mail.getType());
        assertEquals(subject, mail.getStringExtra(Intent.EXTRA_SUBJECT));
        String body = mail.getStringExtra(Intent.EXTRA_TEXT);
        assertTrue(body, body.startsWith("Get the Demo Campus app\n\nClick below to download the app:\n\n"
                + "For Android: https://localhost:8443/app/android/demo\n\n") && body.endsWith("\n\nDemo Campus"));

        InfoTest.tap(info, "Share this app");
        Intent sms = pick(info, "Text message");
        assertEquals(Intent.ACTION_SEND, sms.getAction());
        assertEquals("text/plain", sms.getType());
        assertEquals("Try the Demo Campus app", sms.getStringExtra(Intent.EXTRA_TEXT));

        InfoTest.tap(info, "Share this app");
        Intent tweet = pick(info, "Twitter");
        assertEquals(Intent.ACTION_VIEW, tweet.getAction());
        assertEquals("https://twitter.com/intent/tweet?text=Try+the+Demo+Campus+app", tweet.getDataString());

        InfoTest.tap(info, "Share this app");
        Intent more = chosen(pick(info, "More"), "Share this app");
        assertEquals("text/plain", more.getType());
        assertEquals(subject, more.getStringExtra(Intent.EXTRA_SUBJECT));
        assertEquals(body, more.getStringExtra(Intent.EXTRA_TEXT));
    }

    @Test
    public void theBottomBarShareButtonOpensTheShareDialog() throws Exception {
        Activity grid = menu(10);
        View share = AppHost.find(grid.getWindow().getDecorView(), "Share");
        (share.isClickable() ? share : (View) share.getParent()).performClick();
        assertEquals(List.of("Share this app", "Twitter", "Email", "Text message", "More"), shown(ShadowDialog.getLatestDialog()));
        assertEquals("Try the Demo Campus app", pick(grid, "Text message").getStringExtra(Intent.EXTRA_TEXT));
    }

    @Test
    public void aLongPressOnTheMenuOpensTheShareContextMenu() throws Exception {
        Activity list = menu(2);
        assertEquals(ListMode.class, list.getClass());
        View menuView = ((ViewGroup) list.findViewById(android.R.id.content)).getChildAt(0);

        assertTrue(menuView.performLongClick());
        Dialog contextMenu = ShadowDialog.getLatestDialog();
        assertNotNull(contextMenu);
        assertEquals(List.of("Share this app", "Information", "Email", "Text Message", "More", "Share\u2026"), shown(contextMenu));
        Intent mail = chosen(pick(list, "Email"), "Share this app");
        assertEquals("message/rfc822", mail.getType());
        assertEquals(list.getString(R.string.subject), mail.getStringExtra(Intent.EXTRA_SUBJECT));
        assertEquals(list.getString(R.string.body), mail.getStringExtra(Intent.EXTRA_TEXT));

        menuView.performLongClick();
        Intent sms = pick(list, "Text Message");
        assertEquals("vnd.android-dir/mms-sms", sms.getType());
        assertEquals(list.getString(R.string.bodyShort), sms.getStringExtra("sms_body"));

        menuView.performLongClick();
        pick(list, "Share\u2026");
        assertEquals(List.of("Share this app", "Twitter", "Email", "Text message", "More"), shown(ShadowDialog.getLatestDialog()));
        assertEquals(subject, chosen(pick(list, "Email"), "Send mail...").getStringExtra(Intent.EXTRA_SUBJECT));
    }
}
