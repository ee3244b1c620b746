/*
 * Stand-in for GalleryFinal (cn.finalteam.galleryfinal), which no registry serves: a picked photo.
 */
package cn.finalteam.galleryfinal.model;

public class PhotoInfo {

    private final String photoPath;

    public PhotoInfo(String photoPath) {
        this.photoPath = photoPath;
    }

    public String getPhotoPath() {
        return photoPath;
    }
}
