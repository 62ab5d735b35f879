package com.ss.android.newmedia;

import static org.junit.Assert.assertEquals;

import android.content.Intent;

import com.ss.android.common.util.NetworkUtils;
import com.ss.android.essay.stubserver.LocalServer;
import com.ss.android.http.legacy.message.BasicNameValuePair;
import com.ss.android.newmedia.app.ItemAction;
import com.ss.android.sdk.ItemType;
import com.ss.android.sdk.SpipeItem;
import com.ss.android.sdk.app.AccountManager;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;

/**
 * Item actions the server had not taken are kept on the device; the service started by the main
 * screen sends them and drops each one the server took. When the server can't be reached they
 * stay for the next start.
 */
@RunWith(RobolectricTestRunner.class)
public class BatchActionServiceTest {

    /** The app data with an action store on the device. */
    static class StoreAppData extends TestAppData {
        final DbHelper store = new DbHelperTest.Store();

        @Override
        public DbHelper getDBHelper(ItemType type) {
            return store;
        }
    }

    private LocalServer server;
    private String before;
    private BaseAppData previous;
    private StoreAppData appData;

    @Before
    public void setUp() throws Exception {
        server = new LocalServer().start(0);
        before = System.getProperty(NetworkUtils.SERVER_PROPERTY);
        System.setProperty(NetworkUtils.SERVER_PROPERTY, server.baseUrl());
        appData = new StoreAppData();
        // Only the first app data of the process is kept by setInstance; this test's, with its
        // action store, stands in for it until the test ends.
        previous = swapInstance(appData);
        BatchActionService.reset();
    }

    @After
    public void tearDown() {
        swapInstance(previous);
        if (before == null) {
            System.clearProperty(NetworkUtils.SERVER_PROPERTY);
        } else {
            System.setProperty(NetworkUtils.SERVER_PROPERTY, before);
        }
        if (server != null) {
            server.stop();
        }
    }

    private static BaseAppData swapInstance(BaseAppData next) {
        BaseAppData old = BaseAppData.mInstance;
        BaseAppData.mInstance = next;
        return old;
    }

    private void run() {
        BatchActionService service = Robolectric.buildService(BatchActionService.class).create().get();
        service.onHandleIntent(new Intent(RuntimeEnvironment.getApplication(), BatchActionService.class));
    }

    /** What the server says when the same device diggs the post again ("digg" when it has the digg). */
    private String diggAgain(long groupId) throws Exception {
        List<BasicNameValuePair> params = new ArrayList<>();
        params.add(new BasicNameValuePair("action", "digg"));
        params.add(new BasicNameValuePair("group_id", String.valueOf(groupId)));
        return new JSONObject(NetworkUtils.executePost(20480, AccountManager.ACTION_URL, params)).optString("action_exist");
    }

    @Test
    public void storedActionsReachTheServerAndLeaveTheDevice() throws Exception {
        appData.saveItemAction(1, System.currentTimeMillis(), new SpipeItem(ItemType.ESSAY, 201L));
        ItemAction bury = new ItemAction();
        bury.action = "bury";
        bury.groupId = 202L;
        appData.saveItemActionV3(bury);

        run();

        assertEquals(0, appData.getPendingActionsV2(0, 10).size());
        assertEquals(0, appData.getPendingActionsV3(0, 10).size());
        assertEquals("digg", diggAgain(201L));
        assertEquals("", diggAgain(202L));
    }

    @Test
    public void actionsStayWhenTheServerCannotBeReached() {
        appData.saveItemAction(1, System.currentTimeMillis(), new SpipeItem(ItemType.ESSAY, 201L));
        server.stop();
        server = null;

        run();

        assertEquals(1, appData.getPendingActionsV2(0, 10).size());
    }
}
