/*
 * Two shared DisplayImageOptions presets for Universal Image Loader, both caching in memory and on
 * disk.
 */
package com.pelvelor.common;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.pelvelor.ttjt.R;

/**
 * Display options for Universal Image Loader: plain cached images, and head pictures with the
 * default head as placeholder.
 */
public class ImageLoadTool {

    public static DisplayImageOptions options = new DisplayImageOptions.Builder()
            .cacheInMemory(true).cacheOnDisk(true).build();

    /**
     * Same caching as options, and icon_head covers loading, empty URI and failure, so a head slot
     * is not blank in any of those states.
     */
    public static DisplayImageOptions optionsHead = new DisplayImageOptions.Builder()
            .showImageOnLoading(R.mipmap.icon_head).showImageForEmptyUri(R.mipmap.icon_head)
            .showImageOnFail(R.mipmap.icon_head).cacheInMemory(true).cacheOnDisk(true).build();
}
