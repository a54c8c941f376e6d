package com.sydelix.lcm.customerserviceprovider.photopicker.model;

import java.util.List;

/**
 * One folder (media store bucket) of images; its cover is the image whose id and paths it holds.
 */
public class PictureFolderInfo {

    private int imageId;
    private String filePath;
    private String absolutePath;
    private String folderName;
    private List<PictureInfo> pictureInfos;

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

    public String getFolderName() {
        return folderName;
    }

    public void setFolderName(String folderName) {
        this.folderName = folderName;
    }

    /** The live list: adding to it adds to the folder. */
    public List<PictureInfo> getPictureInfos() {
        return pictureInfos;
    }

    public void setPictureInfos(List<PictureInfo> pictureInfos) {
        this.pictureInfos = pictureInfos;
    }
}
