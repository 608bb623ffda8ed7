/*
 * Event carrying an EditMode and an optional image path, both replaceable after construction.
 */
package com.rallera.quick.events;

public class EditRequest {

    private EditMode mode;
    private String path;

    /**
     * The path stays null when this constructor is used.
     */
    public EditRequest(EditMode mode){
        setMode(mode);
    }

    public EditRequest(EditMode mode, String path){
        setMode(mode);
        setPath(path);
    }

    public EditMode getMode() {
        return mode;
    }

    public void setMode(EditMode mode) {
        this.mode = mode;
    }

    public void setPath(String path){
        this.path = path;
    }

    public String getPath(){
        return path;
    }
}
