/*
 * Holds an app source string that is set only through the constructor and read back through its
 * getter.
 */
package com.lormevio.data;

/**
 * App 来源.
 */
public class SourceMsg {
    private String source;

    public SourceMsg(String source) {
        this.source = source;
    }

    public String getSource() {
        return source;
    }
}
