// Stands in for RichText's (com.zzhoujay.richtext) Callback: told once every image has been handled.
package com.zzhoujay.richtext.callback;

public interface Callback {
    void done(boolean imageLoadDone);
}
