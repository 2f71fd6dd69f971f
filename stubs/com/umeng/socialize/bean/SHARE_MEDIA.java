// Stands in for UMeng Share's com.umeng.socialize.bean.SHARE_MEDIA (not served): the platforms the app names.
package com.umeng.socialize.bean;

public enum SHARE_MEDIA {
  /**
   * Only WEIXIN here; the library's enum lists many platforms.
   */
  WEIXIN
}
