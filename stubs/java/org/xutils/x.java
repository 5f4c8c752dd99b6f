// Stand-in for xUtils 3's entry class x: holds the application and hands out its databases.
package org.xutils;

import android.app.Application;

import java.util.HashMap;
import java.util.Map;

public final class x {
    private static Application app;
    private static final Map<String, DbManager> dbs = new HashMap<String, DbManager>();

    public static class Ext {
        public static void init(Application application) {
            if (app != application) {
                dbs.clear();
            }
            app = application;
        }
    }

    /** The database named by the config (a default one when config is null), opened once. */
    public static synchronized DbManager getDb(DbManager.DaoConfig config) {
        String name = config == null ? new DbManager.DaoConfig().getDbName() : config.getDbName();
        DbManager db = dbs.get(name);
        if (db == null) {
            db = new DbManager(app.openOrCreateDatabase(name, 0, null));
            dbs.put(name, db);
        }
        return db;
    }
}
