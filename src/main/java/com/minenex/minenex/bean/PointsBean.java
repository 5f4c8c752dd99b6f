/*
 * Holds a points total and a Today value.
 */
package com.minenex.minenex.bean;

public class PointsBean {
    public int points;
    public Today today;

}
