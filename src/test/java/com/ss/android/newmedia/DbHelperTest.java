/*
 * Store stubs saveFavorList and otherwise runs DbHelper on the Robolectric application. The first
 * test saves two numeric actions for one item, confirms one of them, and checks which one stays
 * pending. It then does the same for a named v3 action. The second test writes one request key
 * twice, checks that the second write replaced the first, and checks that deleting it leaves
 * nothing pending.
 */
package com.ss.android.newmedia;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import com.ss.android.newmedia.app.ItemAction;
import com.ss.android.sdk.ItemType;
import com.ss.android.sdk.SpipeItem;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.List;

/** A user action stays pending until the server confirms it; a request is kept once per key. */
@RunWith(RobolectricTestRunner.class)
public class DbHelperTest {

    static class Store extends DbHelper {
        Store() {
            super(RuntimeEnvironment.getApplication());
        }

        @Override
        public <T extends SpipeItem> int saveFavorList(ListQuery<T> query, List<T> list) {
            return 0;
        }
    }

    @Test
    public void anActionIsPendingUntilConfirmed() {
        Store store = new Store();
        SpipeItem item = new SpipeItem(ItemType.ESSAY, 204L);
        store.saveItemAction(1, 1000L, item);
        // The same item with action 2 at time 2000 is a separate entry, so two actions are
        // pending.
        store.saveItemAction(2, 2000L, item);
        assertEquals(2, store.getPendingActionsV2(0, 10).size());
        // Confirming with action 1 and time 1000 removes only that entry, and the one left reports
        // action 2.
        store.confirmItemAction(1, 1000L, item, false);
        assertEquals(1, store.getPendingActionsV2(0, 10).size());
        assertEquals(2, store.getPendingActionsV2(0, 10).get(0).action);

        ItemAction named = new ItemAction();
        named.action = "repin";
        named.groupId = 204L;
        store.saveItemActionV3(named);
        List<ItemAction> pending = store.getPendingActionsV3(0, 10);
        assertEquals("repin", pending.get(0).action);
        store.confirmPendingActionsV3(pending);
        assertEquals(0, store.getPendingActionsV3(0, 10).size());
    }

    @Test
    public void aRequestIsReplacedByOneOfTheSameKey() {
        Store store = new Store();
        RequestRecord r = new RequestRecord();
        r.key = "k";
        r.type = 1;
        r.url = "https://api.example/a";
        r.time = 10L;
        store.insertOrUpdateNetRequest(r);
        r.retryCount = 2;
        // The same object is sent again with only retryCount changed, and the key "k" stays the
        // same. The read-back retryCount of 2 shows the second insert updated the first record
        // instead of adding another.
        store.insertOrUpdateNetRequest(r);
        RequestRecord got = store.getPendingNetRequest(0L);
        assertEquals(2, got.retryCount);
        store.deleteNetRequest(got);
        // Once the only record is deleted, the pending lookup returns null.
        assertNull(store.getPendingNetRequest(0L));
    }
}
