// Stand-in for xUtils 3's Selector: one where-condition and one ordering over an entity's table.
package org.xutils.db;

import org.xutils.DbManager;

import java.util.List;

public class Selector<T> {
    private final DbManager db;
    private final Class<T> type;
    private String where;
    private Object value;
    private String orderBy;

    public Selector(DbManager db, Class<T> type) {
        this.db = db;
        this.type = type;
    }

    public Selector<T> where(String column, String op, Object value) {
        this.where = "\"" + column + "\" " + op + " ?";
        this.value = value;
        return this;
    }

    /**
     * A second call replaces the ordering here; xUtils 3 adds each orderBy to a list.
     */
    public Selector<T> orderBy(String column, boolean desc) {
        this.orderBy = "\"" + column + "\"" + (desc ? " DESC" : " ASC");
        return this;
    }

    public T findFirst() {
        List<T> rows = db.query(type, where, value, orderBy, "1");
        return rows == null || rows.isEmpty() ? null : rows.get(0);
    }

    public List<T> findAll() {
        return db.query(type, where, value, orderBy, null);
    }
}
