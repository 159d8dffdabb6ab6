/*
 * Logs a business user in through LoginIndustryTask, then drives the order tasks (insert, search,
 * trace search, modify, delete) and checks what they leave on HomecaApplication.instance and in
 * the server's state. Every task goes through info, which builds the params from alternating keys
 * and values, requires RESULT OK and returns the INFO code, where "0" means accepted. Search
 * results are read from the application object rather than from the bundle, so each read must come
 * right after the task that filled it. login runs first in each order test, and the session it
 * stores is checked against the server's session table.
 */
package com.seldeno.homeca.common.newtask;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.os.Bundle;

import com.seldeno.homeca.common.bean.BussinessInfo;
import com.seldeno.homeca.common.bean.OrderInfo;
import com.seldeno.homeca.common.bean.ServicePlansGroup;
import com.seldeno.homeca.common.bean.ServicePlansProvince;
import com.seldeno.homeca.common.bean.TraceOrderInfo;
import com.seldeno.homeca.common.services.ServerTestBase;
import com.seldeno.homeca.gd.HomecaApplication;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import stubs.server.Business;

/**
 * The business side's tasks with the params its screens pass. Business user 18900000001
 * (Guangdong, agent 1200) has 4 seeded orders dated 2024-05-01 .. 2024-06-15.
 */
@RunWith(RobolectricTestRunner.class)
public class BusinessTasksTest extends ServerTestBase {

    private HomecaApplication app() {
        return HomecaApplication.instance;
    }

    /**
     * pairs alternates key and value: index i is cast to String as the key and i + 1 is its value,
     * so an odd-length array throws ArrayIndexOutOfBoundsException. For example, info(X, "id",
     * "1") builds {id=1}.
     */
    private String info(Class<? extends GenericTask> task, Object... pairs) throws Exception {
        Map<String, Object> params = new HashMap<String, Object>();
        for (int i = 0; i < pairs.length; i += 2) {
            params.put((String) pairs[i], pairs[i + 1]);
        }
        Bundle b = runTask(task, params);
        // A transport failure fails the test here; the server's own verdict is the INFO string
        // returned below.
        assertEquals(TaskResult.OK, b.getSerializable("RESULT"));
        return b.getString("INFO");
    }

    private void login() throws Exception {
        assertEquals("0", info(LoginIndustryTask.class, "mobilephone", "18900000001", "password", "biz1111"));
    }

    /** As InsertOrderActivity / ModifyFllowOrderActivity fill them; date as the screens write it. */
    private Object[] order(String customer, String plan, String level, String count, String date) {
        return new Object[]{"userId", customer, "servicePlan", plan, "servicelevel", level, "count", count,
                "datetime", date};
    }

    /**
     * Copies a and then appends more, so an order(...) array plus an "id" pair becomes
     * ModifyOrderTask's params without changing the first array.
     */
    private static Object[] with(Object[] a, Object... more) {
        List<Object> all = new ArrayList<Object>(Arrays.asList(a));
        all.addAll(Arrays.asList(more));
        return all.toArray();
    }

    /** One page of a search; empty dates go as null, as OrderListActivity sends them. */
    private List<OrderInfo> orders(String start, String stop, int page) throws Exception {
        // pageIndex starts at 1. The task leaves the page on the application and the page count on
        // BussinessInfo, and callers read both after this returns.
        assertEquals("0", info(SearchOrderTask.class, "starttime", start, "stoptime", stop, "pageIndex", page));
        return app().getOrderInfoList();
    }

    private TraceOrderInfo onlyTraceOrder(String day) throws Exception {
        // Searches one day, with the same start and stop, and requires exactly one trace order so
        // the caller can take its id for modify or delete.
        assertEquals("0", info(SearchTranceOrderTask.class, "starttime", day, "stoptime", day, "pageIndex", 1));
        assertEquals(1, app().getTraceOrderInfolist().size());
        return app().getTraceOrderInfolist().get(0);
    }

    @Test
    public void loginFillsPayInfoAndPlansAndAWrongPasswordGivesItsCode() throws Exception {
        // A wrong password still gives RESULT OK, with code 17 in INFO, and leaves no session or
        // pay method behind.
        assertEquals("17", info(LoginIndustryTask.class, "mobilephone", "18900000001", "password", "wrong"));
        assertNull(app().getBussinessSession());
        assertNull(app().getBi().getPayMethod());

        login();
        assertTrue(Business.of(state()).sessions.containsKey(app().getBussinessSession()));
        BussinessInfo bi = app().getBi();
        assertEquals("1", bi.getPayMethod());
        assertEquals("18900000001", bi.getBestPayAccount());
        assertEquals("liming@example.com", bi.getAliPayAccount());
        assertEquals("liming", bi.getWeiXinAccount());
        List<String> ids = new ArrayList<String>();
        // Groups go in first, then the province plans, so the expected list order follows both
        // lists in turn.
        for (ServicePlansGroup g : app().getServicePlansPGroupList()) {
            ids.add(g.getId() + " " + g.getName());
        }
        for (ServicePlansProvince p : app().getServicePlansProviceList()) { // Guangdong's only
            ids.add(p.getId() + " " + p.getName());
        }
        assertEquals(Arrays.asList("G01 Shop watch, 12 months", "G02 Chain store, 24 months",
                "P01 Home camera, 12 months", "P02 Home camera, 24 months"), ids);
    }

    @Test
    public void insertedOrderIsFoundModifiedAndDeletedAndPagesAreCounted() throws Exception {
        login();
        for (int day = 1; day <= 7; day++) { // 11 orders in all: two pages of 10
            assertEquals("0", info(InsertOrderTask.class, order("13800000002", "P02", "1", "2", "2024-7-" + day)));
        }
        // With null dates page 1 lists every order. Its first entry is one just inserted, and the
        // oldest seeded order is left alone on page 2.
        List<OrderInfo> page1 = orders(null, null, 1);
        assertEquals("2", app().getBi().getPageCount());
        assertEquals(10, page1.size());
        assertEquals("13800000002", page1.get(0).getUserCelId());
        assertEquals("P02", page1.get(0).getServicePlan());
        // No agent id is sent, yet one comes back. It reads 5000 after the modify below moves the
        // order to another customer and plan.
        assertEquals("1200", page1.get(0).getAgentId());
        assertEquals("0", page1.get(0).getOrderState());
        assertEquals(Arrays.asList("BO202405010001"), uuids(orders(null, null, 2)));
        // A one-day search finds only that day's order, and the page count drops to 1.
        assertEquals(1, orders("2024-07-01", "2024-07-01", 1).size());
        assertEquals("1", app().getBi().getPageCount());

        TraceOrderInfo toi = onlyTraceOrder("2024-07-01");
        assertEquals("2", toi.getCount());
        // Modify takes the full order fields plus the trace order's id. Here it moves the order to
        // another day, so the old day's search comes back empty.
        assertEquals("0", info(ModifyOrderTask.class,
                with(order("13800000001", "G01", "2", "5", "2024-7-8"), "id", toi.getId())));
        assertEquals(0, orders("2024-07-01", "2024-07-01", 1).size());
        toi = onlyTraceOrder("2024-07-08");
        assertEquals("13800000001", toi.getUserCelId());
        assertEquals("G01", toi.getServicePlan());
        assertEquals("5000", toi.getAgentId());
        assertEquals("5", toi.getCount());

        assertEquals("0", info(DelOrderTask.class, "id", toi.getId()));
        // A start date with a null stop finds nothing after the delete, and the empty result
        // reports a page count of 0.
        assertEquals(0, orders("2024-07-08", null, 1).size());
        assertEquals("0", app().getBi().getPageCount());
        // 11 orders less the deleted one leaves exactly 10, which fit on one page.
        assertEquals(10, orders(null, null, 1).size());
        assertEquals("1", app().getBi().getPageCount());
        // a seeded order already being handled can be neither changed nor deleted
        assertEquals("30", info(ModifyOrderTask.class, with(order("13800000001", "P01", "1", "1", "2024-7-9"), "id", "1")));
        assertEquals("30", info(DelOrderTask.class, "id", "1"));
    }

    /**
     * Maps the orders to their UUIDs in list order, so a page can be compared with the expected
     * ids.
     */
    private static List<String> uuids(List<OrderInfo> list) {
        List<String> uuids = new ArrayList<String>();
        for (OrderInfo o : list) {
            uuids.add(o.getOrderUuid());
        }
        return uuids;
    }
}
