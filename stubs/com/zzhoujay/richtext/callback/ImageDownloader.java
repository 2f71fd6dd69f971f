// Stands in for RichText's (com.zzhoujay.richtext) ImageDownloader: fetches an image by its source; called off the main thread.
package com.zzhoujay.richtext.callback;

import java.io.IOException;

public interface ImageDownloader {
    BitmapStream download(String source) throws IOException;
}
