/*
 * Describes one thumbnail by path, name, type and size, all as strings, and is Serializable.
 */
package com.minenex.minenex.bean;

import java.io.Serializable;

public class ThumbnailBean implements Serializable {
        private static final long serialVersionUID=2l;
        public String path;
        public String name;
        public String type;
        public String size;
        /**
         * Each field is wrapped in single quotes, so a null field prints as 'null'.
         */
        @Override
        public String toString() {
            return "ThumbnailBean{" +
                    "path='" + path + '\'' +
                    ", name='" + name + '\'' +
                    ", type='" + type + '\'' +
                    ", size='" + size + '\'' +
                    '}';
        }
    }
