/*
 * Holds a list of options and an int flag.
 */
package com.minenex.minenex.bean;

import java.util.List;

public class OptionsListBean {

    public int flag;

    /**
     * A package-private field, reached from outside through getListBeans and setListBeans.
     */
    List<OptionsBean> options;



    public List<OptionsBean> getListBeans() {
        return options;
    }

    public void setListBeans(List<OptionsBean> listBeans) {
        this.options = listBeans;
    }

    public int getFlag() {
        return flag;
    }

    public void setFlag(int flag) {
        this.flag = flag;
    }
}
