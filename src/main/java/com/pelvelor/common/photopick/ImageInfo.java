package com.pelvelor.common.photopick;

import java.io.File;
import java.io.Serializable;

public class ImageInfo implements Serializable {
    public long photoId;
    public String path;
    public int width;
    public int height;

    public ImageInfo(String path) {
        this.path = pathAddPreFix(path);
    }

    private static final String prefix = "file://";

    public static String pathAddPreFix(String path) {
        if (path == null)
            path = "";
        if (!path.startsWith(prefix))
            return prefix + path;
        else
            return path;
    }

    public static boolean isLocalFile(String path) {
        return path.startsWith(prefix);
    }

    /**
     * Strips the prefix when present, so either form of a path maps to the same File.
     */
    public static File getLocalFile(String pathSrc) {
        String pathDesc = pathSrc;
        if (isLocalFile(pathSrc))
            pathDesc = pathSrc.substring(prefix.length(), pathSrc.length());
        return new File(pathDesc);
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;

        ImageInfo imageInfo = (ImageInfo) o;

        if (photoId != imageInfo.photoId) return false;
        if (width != imageInfo.width) return false;
        if (height != imageInfo.height) return false;
        return !(path != null ? !path.equals(imageInfo.path) : imageInfo.path != null);

    }

    @Override
    public int hashCode() {
        int result = path != null ? path.hashCode() : 0;
        result = 31 * result + (int) (photoId ^ (photoId >>> 32));
        result = 31 * result + width;
        result = 31 * result + height;
        return result;
    }
}
