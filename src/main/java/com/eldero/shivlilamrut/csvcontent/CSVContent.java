/*
 * Loads every row of the raw CSV book resource into one static map shared by the whole app, keyed
 * by the integer in the first column, with the second and third columns kept as a page's two
 * texts. init must run before ITEM_MAP is read, and every row needs at least three cells.
 */
package com.eldero.shivlilamrut.csvcontent;

import android.content.res.Resources;

import com.eldero.shivlilamrut.R;

import org.apache.commons.csv.CSVFormat;
import org.apache.commons.csv.CSVRecord;

import java.io.IOException;
import java.io.InputStreamReader;
import java.io.Reader;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.Map;

/**
 * The book's pages, read from res/raw/book.csv: a page number, a title and a text a row.
 */
public class CSVContent {

    /**
     * The pages, keyed by page number from 1 to size().
     */
    public static final Map<Integer, CSVItem> ITEM_MAP = new HashMap<>();

    public static void init(Resources res) {
        try (Reader reader = new InputStreamReader(res.openRawResource(R.raw.book),
                StandardCharsets.UTF_8)) {
            for (CSVRecord record : CSVFormat.DEFAULT.parse(reader)) {
                // A repeated page number replaces the earlier entry, so a second init leaves the
                // size unchanged; a first cell that is not a plain integer, a header row included,
                // throws NumberFormatException and ends the load.
                ITEM_MAP.put(Integer.parseInt(record.get(0)),
                        new CSVItem(record.get(1), record.get(2)));
            }
        } catch (IOException e) {
            // A read failure is wrapped unchecked, so callers need no catch.
            throw new RuntimeException(e);
        }
    }

    /**
     * One page: its title (content) and its text (details).
     */
    public static class CSVItem {
        public final String content;
        public final String details;

        public CSVItem(String content, String details) {
            this.content = content;
            this.details = details;
        }
    }
}
