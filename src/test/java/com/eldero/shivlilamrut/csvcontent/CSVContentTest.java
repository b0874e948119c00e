/*
 * Checks that CSVContent reads the book resource into exactly three pages, with each text kept
 * whole across line breaks and quote marks.
 */
package com.eldero.shivlilamrut.csvcontent;

import static org.junit.Assert.assertEquals;

import android.content.res.Resources;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class CSVContentTest {

    @Test
    public void readsEachPageWithItsWholeQuotedText() {
        Resources res = RuntimeEnvironment.getApplication().getResources();
        CSVContent.init(res);
        // The second call must not add rows: reloading overwrites the same keys, so the size stays
        // 3.
        CSVContent.init(res);
        assertEquals(3, CSVContent.ITEM_MAP.size());
        assertEquals("Page One", CSVContent.ITEM_MAP.get(1).content);
        assertEquals("This is page one, the first page of the book.\n"
                + "It has a second line, and a \"quoted\" word.", CSVContent.ITEM_MAP.get(1).details);
        assertEquals("Page Two", CSVContent.ITEM_MAP.get(2).content);
        assertEquals("This is page two, the middle page.\n"
                + "Tap \"next\" to go on, or \"previous\" to go back.", CSVContent.ITEM_MAP.get(2).details);
        assertEquals("Page Three", CSVContent.ITEM_MAP.get(3).content);
    }
}
