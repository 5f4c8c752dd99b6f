/*
 * Immutable entry for the app recommendation cells: a drawable resource id, name, description and
 * path, all set in the constructor.
 */
package com.minenex.minenex.bean;

/**
 * 应用推荐
 */
public class AppRecommendationBean {
    /**
     * Resource id that the adapter passes to setImageResource.
     */
    private int icon;
    private String name;
    private String description;
    private String path;

    public AppRecommendationBean(int icon, String name, String description, String path) {
        this.icon = icon;
        this.name = name;
        this.description = description;
        this.path = path;
    }

    public int getIcon() {
        return icon;
    }

    public String getName() {
        return name;
    }

    public String getDescription() {
        return description;
    }

    public String getPath() {
        return path;
    }
}
