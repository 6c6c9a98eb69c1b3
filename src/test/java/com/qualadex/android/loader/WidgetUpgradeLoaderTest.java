/*
 * Checks when WidgetUpgradeLoader shows its purchase banner. Title, description and button text
 * come straight from the widget JSON, and while the configured order is unbought the banner shows
 * with the icon URL taken from the attachment. Once the user has a receipt for that order, the
 * banner and the icon URL go away. A config naming no order shows no banner.
 */
package com.qualadex.android.loader;

import static com.qualadex.android.TestRows.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class WidgetUpgradeLoaderTest {

    @Test
    public void showsTheBannerUntilTheCatalogPageIsBought() {
        signIn(1);
        insert("attachments", "id", 80, "small_preserved_ratio_url", "https://cdn.example/icon.png");
        insert("purchase_orders", "id", 10);
        insert("catalog_pages", "id", 3, "purchase_order_id", 10);
        String config = "{\"title\": \"Go Pro\", \"description\": \"More\", \"button_text\": \"Buy\","
                + " \"purchase_order_id\": 10, \"icon_attachment_id\": 80}";

        WidgetUpgradeLoader.BuyWidgetData shown = new WidgetUpgradeLoader(context(), widget(config)).loadInBackground();
        assertEquals("Go Pro More Buy", shown.title + " " + shown.description + " " + shown.buttonText);
        assertTrue(shown.displayBanner);
        assertEquals("https://cdn.example/icon.png", shown.iconUrl);

        // This receipt has no expires_at, yet it still counts as owned.
        insert("purchase_receipts", "id", 1, "purchase_order_id", 10, "user_id", 1);
        WidgetUpgradeLoader.BuyWidgetData hidden = new WidgetUpgradeLoader(context(), widget(config)).loadInBackground();
        assertFalse(hidden.displayBanner);
        assertNull(hidden.iconUrl);

        // No purchase order configured: the base subscription decides (this app sells none).
        assertFalse(new WidgetUpgradeLoader(context(), widget("{\"title\": \"Go Pro\"}")).loadInBackground().displayBanner);
    }
}
