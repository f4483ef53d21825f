package com.talredex.Mirivex.WebView;

import static org.junit.Assert.assertEquals;

import android.os.Parcel;

import com.talredex.Mirivex.WebView.Model.StaticPage;
import com.talredex.Mirivex.WebView.Parser.StaticPageParser;

import java.io.StringReader;

import javax.xml.parsers.SAXParserFactory;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.xml.sax.InputSource;

/** The static-page feed, parsed by localName as the app's downloader parses it, and cached as a parcel. */
@RunWith(RobolectricTestRunner.class)
public class StaticPageParserTest {

    @Test
    public void parsesTheLastPageAndKeepsItThroughAParcel() throws Exception {
        String feed = "<PAGES><PAGE><TITLE>Old</TITLE></PAGE>"
                + "<PAGE><TITLE> About us </TITLE><MODULENAME>about</MODULENAME>"
                + "<PAGETYPE>html</PAGETYPE><TEXT>&lt;p&gt;Founded 1901&lt;/p&gt;</TEXT></PAGE></PAGES>";
        SAXParserFactory factory = SAXParserFactory.newInstance();
        factory.setNamespaceAware(true);
        StaticPageParser parser = new StaticPageParser();
        factory.newSAXParser().parse(new InputSource(new StringReader(feed)), parser);

        Parcel parcel = Parcel.obtain();
        parser.getData().writeToParcel(parcel, 0);
        parcel.setDataPosition(0);
        StaticPage page = new StaticPage(parcel);
        assertEquals("About us", page.getTitle());
        assertEquals("about", page.getModuleName());
        assertEquals("html", page.getPageType());
        assertEquals("<p>Founded 1901</p>", page.getText());
    }
}
