/*
 * Mutable holder for a single path string, passed around as an event value.
 */
package com.rallera.quick.events;

public class FilePath {
    private String path;

    public FilePath(String path){
        setPath(path);
    }

    public String getPath() {
        return path;
    }

    public void setPath(String path) {
        this.path = path;
    }
}
