/*
 * Feeds WidgetRateLimitLoader a JSON config and checks what it resolves: the button text, the
 * attachment and purchase order looked up by id, and a visible flag. The widget shows until the
 * user holds an unexpired receipt for the configured order. Malformed JSON yields a config with no
 * order that still shows.
 */
package com.qualadex.android.loader;

import static com.qualadex.android.TestRows.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.qualadex.android.model.WidgetRateLimitConfig;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class WidgetRateLimitLoaderTest {

    @Test
    public void readsConfigResolvesItsAssetsAndDecidesVisibility() {
        signIn(1);
        insert("attachments", "id", 80);
        insert("purchase_orders", "id", 10);
        insert("catalog_pages", "id", 3, "purchase_order_id", 10);
        String config = "{\"purchase_order_id\": 10, \"background_attachment_id\": 80, \"unlock_button_text\": \"Unlock\"}";

        WidgetRateLimitConfig unbought = new WidgetRateLimitLoader(context(), widget(config)).loadInBackground();
        assertEquals("Unlock", unbought.unlock_button_text);
        assertEquals(80, unbought.backgroundAttachmentAsset.getId());
        assertEquals(10, unbought.purchaseOrderAsset.getId());
        assertTrue(unbought.visible);

        insert("purchase_receipts", "id", 1, "purchase_order_id", 10, "user_id", 1,
                "expires_at", System.currentTimeMillis() + 60000);
        assertFalse(new WidgetRateLimitLoader(context(), widget(config)).loadInBackground().visible);

        // Bad JSON: defaults; with nothing to upgrade to in this app the widget still shows.
        WidgetRateLimitConfig defaults = new WidgetRateLimitLoader(context(), widget("{")).loadInBackground();
        assertNull(defaults.purchaseOrderAsset);
        assertTrue(defaults.visible);
    }
}
