// Stand-in for Umeng share's bean.SHARE_MEDIA: the share targets the app offers.
package com.umeng.socialize.bean;

public enum SHARE_MEDIA {
    /**
     * Only four targets exist here; Umeng's enum lists many more platforms.
     */
    WEIXIN, QQ, QZONE, WEIXIN_CIRCLE
}
