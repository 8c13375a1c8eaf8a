/*
 * Exercises the singleton order cache: inserts, lookups by Zeus order id and by channel order id,
 * update, single and list deletes, and destroy. When ids repeat, a lookup returns the row inserted
 * last. Each id is looked up only in its own column. After destroy, queries return null and
 * inserts return false.
 */
package com.zeus.huawei.database;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.zeus.huawei.database.model.HuaweiOrderCacheModel;

import demo.game.GameTest;

import org.junit.Test;

import java.util.Arrays;

/** The order cache that the started SDK opened. */
public class HuaweiDatabaseManagerTest extends GameTest {

    @Test
    public void orderCacheKeepsRowsNewestFirst() {
        // resetProcessState in GameTest destroys this singleton after every test.
        HuaweiDatabaseManager db = HuaweiDatabaseManager.getInstance();
        assertTrue(db.insertHuaweiOrderCacheModel(row("z1", "h1", "first")));
        // Both "z1"/"h1" rows are accepted, so neither id acts as a unique key.
        assertTrue(db.insertHuaweiOrderCacheModel(row("z1", "h1", "second")));
        assertTrue(db.insertHuaweiOrderCacheModel(row("z2", "h2", "other")));
        // Two rows match "z1", and the lookup returns "second", the one inserted later.
        assertEquals("second", db.queryHuaweiOrderCacheModel("z1").getProductName());
        HuaweiOrderCacheModel newest = db.queryOrderCacheModelByHuaweiOrderId("h1");
        assertEquals("second", newest.getProductName());
        // "h1" is a channel order id, so searching for it in the Zeus id column finds nothing.
        assertNull(db.queryHuaweiOrderCacheModel("h1"));

        newest.setProductName("updated");
        // The update changes only the fetched row: after that row is deleted below, the older row
        // still reads "first".
        db.updateHuaweiOrderCacheModel(newest);
        assertEquals("updated", db.queryHuaweiOrderCacheModel("z1").getProductName());
        // Deleting the newest "z1" row makes the older "first" row the result of the lookup again.
        db.deleteHuaweiOrderCacheModel(newest);
        assertEquals("first", db.queryHuaweiOrderCacheModel("z1").getProductName());
        // One call removes a "z1" row and an "h2" row, which leaves no rows for either "z1" or
        // "z2".
        db.deleteHuaweiOrderCacheModelList(Arrays.asList(db.queryHuaweiOrderCacheModel("z1"),
                db.queryOrderCacheModelByHuaweiOrderId("h2")));
        assertNull(db.queryHuaweiOrderCacheModel("z1"));
        assertNull(db.queryHuaweiOrderCacheModel("z2"));

        assertTrue(db.insertHuaweiOrderCacheModel(row("z3", "h3", "kept")));
        // After destroy, the "z3" row can no longer be found by either id, and the insert below
        // returns false.
        db.destroy();
        assertNull(db.queryHuaweiOrderCacheModel("z3"));
        assertNull(db.queryOrderCacheModelByHuaweiOrderId("h3"));
        assertFalse(db.insertHuaweiOrderCacheModel(row("z4", "h4", "late")));
    }

    /**
     * Only the two ids and the product name are set. The Huawei id goes into the channel order id
     * field, which queryOrderCacheModelByHuaweiOrderId searches.
     */
    private static HuaweiOrderCacheModel row(String zeusOrderId, String huaweiOrderId, String productName) {
        HuaweiOrderCacheModel model = new HuaweiOrderCacheModel();
        model.setZeusOrderId(zeusOrderId);
        model.setChannelOrderId(huaweiOrderId);
        model.setProductName(productName);
        return model;
    }
}
