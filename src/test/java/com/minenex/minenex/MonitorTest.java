/*
 * Checks that the LorvatecMonitorAgent records a TextActivity visit, uploads it as one JSON report
 * and then empties its database tables, and that records kept after a failed upload are sent with
 * the next report. Each visit runs the activity through setup, pause and stop. The agent works on
 * its EXECUTOR, so drain blocks until that queue is flushed before the test reads server.reports()
 * or the DatabaseManager lists. settle runs before each test so work left by an earlier test
 * cannot reach the next test's server.
 */
package com.minenex.minenex;

import static org.junit.Assert.*;

import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import android.content.Intent;
import android.os.Bundle;

import com.lorvatec.monitor.LorvatecMonitorAgent;
import com.lorvatec.monitor.db.DatabaseManager;
import com.minenex.minenex.bean.ArticlesBean;

import stubserver.StubServer;

/** The monitor agent: a visit to an article screen is stored, reported to the stand-in server, then cleared. */
public class MonitorTest extends ArticleSupport {

    /** Opens the article in TextActivity as MyCollection does, then leaves it. */
    private static void visit(ArticlesBean item) {
        Bundle bundle = new Bundle();
        bundle.putSerializable("item", item);
        bundle.putBoolean("isHome", true);
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), TextActivity.class).putExtras(bundle);
        // No destroy is needed: the tests expect the records to exist after stop alone.
        Robolectric.buildActivity(TextActivity.class, intent).setup().pause().stop();
    }

    /** Waits until the agent's thread has run everything queued, including what those tasks queued. */
    private static void drain() throws Exception {
        // Each no-op queues behind what is already waiting and get() blocks until it has run;
        // three rounds also cover tasks queued by tasks, two levels deep. This relies on EXECUTOR
        // running tasks one at a time in order.
        for (int i = 0; i < 3; i++) {
            LorvatecMonitorAgent.EXECUTOR.submit(new Runnable() {
                public void run() {
                }
            }).get();
        }
    }

    /** Lets what an earlier test queued on the agent's thread finish, then starts the server from the seed again. */
    @Before
    public void settle() throws Exception {
        // Drained before the new server starts, so uploads left over go to the old instance and
        // not into this test's reports.
        drain();
        server = StubServer.start();
    }

    private static DatabaseManager db() {
        return DatabaseManager.getInstance(RuntimeEnvironment.getApplication());
    }

    @Test
    public void leavingAnArticleReportsItsSessionAndPageThenClearsThem() throws Exception {
        ArticlesBean item = article("108");
        visit(item);
        drain();
        List<String> reports = server.reports();
        assertEquals(1, reports.size());
        JSONObject report = new JSONObject(reports.get(0));
        assertEquals("minenex", report.getString("AK"));
        JSONArray sessions = report.getJSONArray("ActivityTime");
        assertEquals(1, sessions.length());
        // AET must not precede AST; both arrive as numeric strings.
        assertTrue(Long.parseLong(sessions.getJSONObject(0).getString("AET"))
                >= Long.parseLong(sessions.getJSONObject(0).getString("AST")));
        JSONArray pages = report.getJSONArray("PageInfoTime");
        assertEquals(1, pages.length());
        assertEquals("TextActivity", pages.getJSONObject(0).getString("PN"));
        // CT carries the visited article's title.
        assertEquals(item.title, pages.getJSONObject(0).getString("CT"));
        assertTrue(db().getActivityTimeList().isEmpty());
        assertTrue(db().getPageRecordList().isEmpty());
    }

    @Test
    public void failedUploadKeepsTheRecordsForTheNextReport() throws Exception {
        ArticlesBean item = article("108");
        // With the server down the upload fails, and both records must stay in the database.
        server.stop();
        visit(item);
        drain();
        assertEquals(1, db().getActivityTimeList().size());
        assertEquals(1, db().getPageRecordList().size());
        // After restart, the second visit's single report must carry both visits: the one kept
        // from the failed upload and the new one.
        server = StubServer.start();
        visit(item);
        drain();
        JSONObject report = new JSONObject(server.reports().get(0));
        assertEquals(2, report.getJSONArray("ActivityTime").length());
        assertEquals(2, report.getJSONArray("PageInfoTime").length());
        assertTrue(db().getActivityTimeList().isEmpty());
    }
}
