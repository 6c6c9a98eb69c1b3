/*
 * Seeds a catalog with four pages and a widget config that orders three of them plus an id with no
 * row. Loaded signed out, the result is empty. Signed in, the recommended pages come first by sort
 * order, then the configured pages by their order value, with the unknown id dropped and a page
 * already listed as recommended not repeated.
 */
package com.qualadex.android.loader;

import static com.qualadex.android.TestRows.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.qualadex.android.model.CatalogPageAsset;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class WidgetCatalogLoaderTest {

    @Test
    public void listsRecommendedPagesThenConfiguredOnesInOrder() {
        insert("catalogs", "id", 5);
        // Pages 1 and 2 are recommended with sort orders 2 and 1, so page 2 is listed first; pages
        // 3 and 4 are not recommended.
        int[][] pages = {{1, 1, 2}, {2, 1, 1}, {3, 0, 0}, {4, 0, 0}}; // id, recommended, order
        for (int[] page : pages) {
            // Quoted: the provider's insert does not quote column names.
            insert("catalog_pages", "id", page[0], "catalog_id", 5, "recommended", page[1], "sort_order", page[2]);
        }
        String config = "[{\"catalog_page_id\": 4, \"order\": 2}, {\"catalog_page_id\": 3, \"order\": 1},"
                + " {\"catalog_page_id\": 1, \"order\": 0}, {\"catalog_page_id\": 99, \"order\": 3}]";

        assertTrue(new WidgetCatalogLoader(context(), widget(config)).loadInBackground().isEmpty());

        signIn(1);
        List<String> items = new ArrayList<>();
        for (CatalogPageAsset page : new WidgetCatalogLoader(context(), widget(config)).loadInBackground()) {
            items.add(page.getId() + " " + page.sectionTitle);
        }
        // Page 1 is configured with order 0 yet appears once, among the recommended pages; 3 and 4
        // follow config orders 1 and 2, and 99 is missing.
        assertEquals(Arrays.asList("2 Recommended Add-on", "1 Recommended Add-on", "3 null", "4 null"), items);
    }
}
