package com.talredex.Mirivex.ThemeManager;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.GradientDrawable;
import android.view.View;
import android.widget.ImageView;

import com.talredex.Mirivex.AppHost;
import com.talredex.Mirivex.ApplicationController.ApplicationController;
import com.talredex.Mirivex.LauncherTest;
import com.talredex.Mirivex.Mirivex;
import com.talredex.Mirivex.R;
import com.talredex.Mirivex.UI.grid2.GridUIActivity;

import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStream;

import org.junit.After;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import stub.StubServer;

/** The launcher downloads the theme and the images; the grid menu shows the theme's tile colour and the module's image. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "xhdpi")
public class ThemeTest {
    @Rule
    public TemporaryFolder folder = new TemporaryFolder();
    private StubServer server;

    @After
    public void stopServer() {
        if (server != null) server.stop();
    }

    @Test
    public void theMenuShowsTheDownloadedColourAndIcon() throws Exception {
        File data = folder.newFolder();
        // PRIMARY 3 is the grid whose tiles are filled with the colour "mirivex_blue".
        AppHost.write(data, "configFeed.xml", LauncherTest.config("", LauncherTest.module(16, "Links", 1, 1))
                .replace("<PRIMARY>10</PRIMARY>", "<PRIMARY>3</PRIMARY>"));
        AppHost.write(data, "themeFeed.json", "{\"themes\":[{\"name\":\"t\",\"colors\":{\"mirivex_blue\":\"#FF7A1F3D\"}}]}");
        Bitmap image = Bitmap.createBitmap(96, 96, Bitmap.Config.ARGB_8888);
        image.eraseColor(0xFFE08A00);
        File png = new File(data, "resourcesFeed/xhdpi/m16.png");
        png.getParentFile().mkdirs();
        try (OutputStream out = new FileOutputStream(png)) {
            image.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        server = AppHost.startServer(data);

        Activity menu = AppHost.next(Robolectric.buildActivity(Mirivex.class).setup().get(), 20000);
        assertTrue(menu instanceof GridUIActivity);
        AppHost.idleUntil(() -> AppHost.find(menu.getWindow().getDecorView(), "Links") != null, 5000);
        View tile = (View) AppHost.find(menu.getWindow().getDecorView(), "Links").getParent();

        Bitmap icon = ((BitmapDrawable) ((ImageView) tile.findViewById(R.id.iv_grid_icon)).getDrawable()).getBitmap();
        assertEquals(0xFFE08A00, icon.getPixel(48, 48));
        assertEquals(0xFF7A1F3D, ((GradientDrawable) tile.getBackground()).getColors()[0]);
        assertTrue(new File(ApplicationController.ImageCacheDir, "mod.txt").isFile());
    }
}
