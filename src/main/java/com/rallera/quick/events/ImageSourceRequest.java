/*
 * Event asking for an image from a given ImageSource; the source can be replaced after
 * construction.
 */
package com.rallera.quick.events;

public class ImageSourceRequest {

    private ImageSource source;

    public ImageSourceRequest(ImageSource source){
        setSource(source);
    }

    public ImageSource getSource() {
        return source;
    }

    public void setSource(ImageSource source) {
        this.source = source;
    }
}
