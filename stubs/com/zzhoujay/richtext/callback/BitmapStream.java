// Stands in for RichText's (com.zzhoujay.richtext) BitmapStream: the bytes of one downloaded image.
package com.zzhoujay.richtext.callback;

import java.io.Closeable;
import java.io.IOException;
import java.io.InputStream;

public interface BitmapStream extends Closeable {
    InputStream getInputStream() throws IOException;
}
