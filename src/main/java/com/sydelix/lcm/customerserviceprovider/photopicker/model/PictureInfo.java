package com.sydelix.lcm.customerserviceprovider.photopicker.model;

/**
 * One image of the media store: its id, its "file://" path and its absolute path.
 */
public class PictureInfo {

    /**
     * Keys ThumbnailsUtil's map, so it must be the media store's image id for the lookup to find a
     * thumbnail.
     */
    private int imageId;
    private String filePath;
    private String absolutePath;
    private long size;

    public int getImageId() {
        return imageId;
    }

    public void setImageId(int imageId) {
        this.imageId = imageId;
    }

    public String getFilePath() {
        return filePath;
    }

    public void setFilePath(String filePath) {
        this.filePath = filePath;
    }

    public String getAbsolutePath() {
        return absolutePath;
    }

    public void setAbsolutePath(String absolutePath) {
        this.absolutePath = absolutePath;
    }

    public void setSize(long size) {
        this.size = size;
    }
}
