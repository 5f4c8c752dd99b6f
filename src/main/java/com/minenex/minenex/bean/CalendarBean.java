/*
 * Row of the xUtils table "calendar" that records, for each day string, whether the morning and
 * evening reports were read. The ORM maps each annotated field to its column.
 */
package com.minenex.minenex.bean;

import org.xutils.db.annotation.Column;
import org.xutils.db.annotation.Table;

/**
 * 巢言巢语日历: 某天早报(morning)/晚报(evening)是否读完
 */
@Table(name = "calendar")
public class CalendarBean {
    @Column(name = "id", isId = true, autoGen = true)
    private int id;
    @Column(name = "day")
    private String day;
    @Column(name = "morning")
    private boolean morning;
    @Column(name = "evening")
    private boolean evening;

    /**
     * The ORM needs a no-argument constructor to create instances when reading rows.
     */
    public CalendarBean() {
    }

    public CalendarBean(String day, boolean morning, boolean evening) {
        this.day = day;
        this.morning = morning;
        this.evening = evening;
    }

    public String getDay() {
        return day;
    }

    public void setDay(String day) {
        this.day = day;
    }

    public boolean isMorning() {
        return morning;
    }

    public void setMorning(boolean morning) {
        this.morning = morning;
    }

    public boolean isEvening() {
        return evening;
    }

    public void setEvening(boolean evening) {
        this.evening = evening;
    }
}
