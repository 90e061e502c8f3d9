package com.brararo.app.data;

/**
 * The editor's uploaded photo: the local uri it was read from and the "MakeNewsPhoto" reply (the
 * stored photo name and the sizes of its small and big copies), sent along with the post.
 */
public final class PostImageData {

    private String uri, name, height, width, bigHeight, bigWidth;

    public PostImageData() {
    }

    public String getUri() {
        return uri;
    }

    public void setUri(String uri) {
        this.uri = uri;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getHeight() {
        return height;
    }

    public void setHeight(String height) {
        this.height = height;
    }

    public String getWidth() {
        return width;
    }

    public void setWidth(String width) {
        this.width = width;
    }

    public String getBigHeight() {
        return bigHeight;
    }

    public void setBigHeight(String bigHeight) {
        this.bigHeight = bigHeight;
    }

    public String getBigWidth() {
        return bigWidth;
    }

    public void setBigWidth(String bigWidth) {
        this.bigWidth = bigWidth;
    }
}
