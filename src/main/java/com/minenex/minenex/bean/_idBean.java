/*
 * Serializable wrapper around a single string in a field named $id.
 */
package com.minenex.minenex.bean;

import java.io.Serializable;

public class _idBean  implements Serializable {
    private static final long serialVersionUID=11l;
    public String $id;

}
