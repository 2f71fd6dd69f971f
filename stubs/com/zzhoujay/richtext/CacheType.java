// Stands in for RichText's (com.zzhoujay.richtext) CacheType: whether loaded images are cached.
package com.zzhoujay.richtext;

public enum CacheType {
    /**
     * Only none here; the library also has layout and all.
     */
    none
}
