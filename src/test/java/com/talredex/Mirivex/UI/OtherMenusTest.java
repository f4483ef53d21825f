package com.talredex.Mirivex.UI;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.TextView;

import com.talredex.Mirivex.AppHost;
import com.talredex.Mirivex.LauncherTest;
import com.talredex.Mirivex.Links.Activity.Links;
import com.talredex.Mirivex.Mirivex;
import com.talredex.Mirivex.R;
import com.talredex.Mirivex.UI.CoverFlow.CoverFlow.CoverflowMainScreen;
import com.talredex.Mirivex.UI.CoverFlow.CoverflowSlide.CoverflowSlideMainScreen;
import com.talredex.Mirivex.UI.CurveSlide.Curve.CurveUiMainScreen;

import java.io.File;
import java.util.List;

import org.junit.After;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import stub.StubServer;

/** The coverflow, curve and slide main menus: each module's name as it is selected, a tap opens it. */
@RunWith(RobolectricTestRunner.class)
public class OtherMenusTest {
    @Rule
    public TemporaryFolder folder = new TemporaryFolder();
    private StubServer server;

    @After
    public void stopServer() {
        if (server != null) server.stop();
    }

    private Activity opensAndTaps(int primary, Class<?> type) throws Exception {
        File data = folder.newFolder();
        AppHost.write(data, "configFeed.xml", LauncherTest.config("", LauncherTest.module(16, "Links", 1, 1)
                + LauncherTest.module(36, "Resources", 1, 2)).replace("<PRIMARY>10<", "<PRIMARY>" + primary + "<"));
        server = AppHost.startServer(data);
        Activity menu = AppHost.next(Robolectric.buildActivity(Mirivex.class).setup().get(), 20000);
        assertEquals(type, menu.getClass());

        CoverFlowGallery gallery = menu.findViewById(R.id.ui_coverflow_gallery);
        TextView title = menu.findViewById(R.id.ui_coverflow_title);
        for (String name : List.of("Resources", "Links")) {
            gallery.setSelection(name.equals("Links") ? 0 : 1);
            assertTrue(title.getText().toString(), AppHost.idleUntil(() -> name.contentEquals(title.getText()), 5000));
        }
        gallery.performItemClick(gallery.getSelectedView(), 0, 0);
        Intent opened = shadowOf(menu).getNextStartedActivity();
        assertEquals(Links.class.getName(), opened.getComponent().getClassName());
        assertEquals(16, opened.getIntExtra("ModuleID", 0));
        return menu;
    }

    @Test
    public void coverflow() throws Exception {
        opensAndTaps(1, CoverflowMainScreen.class);
    }

    @Test
    public void curve() throws Exception {
        opensAndTaps(4, CurveUiMainScreen.class);
    }

    @Test
    public void slideAlsoSlidesInTheModuleList() throws Exception {
        Activity menu = opensAndTaps(8, CoverflowSlideMainScreen.class);
        menu.findViewById(R.id.ui_coverflow_slide).performClick();
        AppHost.idleUntil(() -> AppHost.find(menu.findViewById(R.id.ui_coverflow_slidelist), "Resources") != null, 5000);
        assertTrue(AppHost.texts(menu.findViewById(R.id.ui_coverflow_slidelist)).containsAll(List.of("Links", "Resources")));
    }
}
