package com.sydelix.lcm.customerserviceprovider.photopicker.model;

import java.util.List;

/**
 * One folder (media store bucket) of images; its cover is the image whose id and paths it holds.
 */
public class PictureFolderInfo extends PictureInfo {

    private String folderName;
    private List<PictureInfo> pictureInfos;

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
