// Stands in for RichText (com.zzhoujay.richtext): shows HTML in a TextView, fetching its images through the given downloader and reporting image taps.
package com.zzhoujay.richtext;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.ColorFilter;
import android.graphics.Paint;
import android.graphics.PixelFormat;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.text.style.ImageSpan;
import android.view.View;
import android.widget.TextView;

import androidx.core.text.HtmlCompat;

import com.zzhoujay.richtext.callback.BitmapStream;
import com.zzhoujay.richtext.callback.Callback;
import com.zzhoujay.richtext.callback.ImageDownloader;
import com.zzhoujay.richtext.callback.ImageFixCallback;
import com.zzhoujay.richtext.callback.OnImageClickListener;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import io.reactivex.Single;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

public class RichText {
    private final String source;
    private boolean showBorder;
    private boolean autoFix = true;
    private boolean resetSize;
    private boolean clickable;
    private int maxWidth = Integer.MAX_VALUE;
    private int maxHeight = Integer.MAX_VALUE;
    private ImageFixCallback fix;
    private ImageDownloader imageDownloader;
    private OnImageClickListener imageClick;
    private Callback done;

    private TextView target;
    private CharSequence shown;
    private int pending;
    private boolean allLoaded = true;

    private RichText(String source) {
        this.source = source;
    }

    public static RichText fromHtml(String source) {
        return new RichText(source);
    }

    /** Draws a thin frame around each image. */
    public RichText showBorder(boolean showBorder) {
        this.showBorder = showBorder;
        return this;
    }

    /** Widens or narrows each image to the TextView's width, keeping its ratio. */
    public RichText autoFix(boolean autoFix) {
        this.autoFix = autoFix;
        return this;
    }

    public RichText fix(ImageFixCallback fix) {
        this.fix = fix;
        return this;
    }

    public RichText imageDownloader(ImageDownloader imageDownloader) {
        this.imageDownloader = imageDownloader;
        return this;
    }

    /** Shows each image at the size its fix callback chose in onSizeReady instead of its own size. */
    public RichText resetSize(boolean resetSize) {
        this.resetSize = resetSize;
        return this;
    }

    /** fit_auto, the only type, is how ImageDrawable draws every image. */
    public RichText scaleType(ImageHolder.ScaleType scaleType) {
        return this;
    }

    /** The largest size an image is shown at; larger ones shrink, keeping their ratio. */
    public RichText size(int maxWidth, int maxHeight) {
        this.maxWidth = maxWidth;
        this.maxHeight = maxHeight;
        return this;
    }

    /** This replacement keeps no image cache, which is what CacheType.none asks for. */
    public RichText cache(CacheType cacheType) {
        return this;
    }

    public RichText clickable(boolean clickable) {
        this.clickable = clickable;
        return this;
    }

    public RichText imageClick(OnImageClickListener imageClick) {
        this.imageClick = imageClick;
        return this;
    }

    public RichText done(Callback done) {
        this.done = done;
        return this;
    }

    public void into(TextView textView) {
        target = textView;
        List<String> urls = new ArrayList<>();
        List<ImageDrawable> images = new ArrayList<>();
        SpannableStringBuilder text = new SpannableStringBuilder(
                HtmlCompat.fromHtml(source, HtmlCompat.FROM_HTML_MODE_LEGACY, src -> {
                    ImageDrawable image = new ImageDrawable(new ImageHolder(src));
                    if (fix != null) fix.onInit(image.holder);
                    urls.add(src);
                    images.add(image);
                    return image;
                }, null));
        if (clickable) {
            for (ImageSpan span : text.getSpans(0, text.length(), ImageSpan.class)) {
                int position = images.indexOf(span.getDrawable());
                text.setSpan(new ClickableSpan() {
                    @Override
                    public void onClick(View widget) {
                        if (imageClick != null) imageClick.imageClicked(urls, position);
                    }
                }, text.getSpanStart(span), text.getSpanEnd(span), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            }
            textView.setMovementMethod(LinkMovementMethod.getInstance());
        }
        textView.setText(text);
        shown = textView.getText();
        pending = images.size();
        if (pending == 0 && done != null) done.done(true);
        for (ImageDrawable image : images) load(image);
    }

    private void load(ImageDrawable image) {
        ImageHolder holder = image.holder;
        if (fix != null) fix.onLoading(holder);
        Single.fromCallable(() -> {
            // A null imageDownloader fails every image here, through onFailure; the library falls
            // back to its own downloader.
            try (BitmapStream stream = imageDownloader.download(holder.source)) {
                Bitmap bitmap = BitmapFactory.decodeStream(stream.getInputStream());
                if (bitmap == null) throw new IOException("not an image: " + holder.source);
                return bitmap;
            }
        }).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(
                bitmap -> show(image, bitmap),
                e -> {
                    if (fix != null) fix.onFailure(holder, e instanceof Exception ? (Exception) e : new Exception(e));
                    finished(false);
                });
    }

    private void show(ImageDrawable image, Bitmap bitmap) {
        ImageHolder holder = image.holder;
        int imageWidth = bitmap.getWidth();
        int imageHeight = bitmap.getHeight();
        ImageHolder.SizeHolder size = new ImageHolder.SizeHolder(imageWidth, imageHeight);
        if (fix != null) fix.onSizeReady(holder, imageWidth, imageHeight, size);
        int width = resetSize ? size.width : imageWidth;
        int height = resetSize ? size.height : imageHeight;
        if (autoFix && target.getWidth() > 0) {
            height = height * target.getWidth() / width;
            width = target.getWidth();
        }
        float shrink = Math.min(1f, Math.min((float) maxWidth / width, (float) maxHeight / height));
        holder.setWidth((int) (width * shrink));
        holder.setHeight((int) (height * shrink));
        if (fix != null) fix.onImageReady(holder, imageWidth, imageHeight);
        image.bitmap = bitmap;
        image.setBounds(0, 0, holder.width, holder.height);
        // A new layout is needed for the new image size, unless the TextView now shows other text.
        if (target.getText() == shown) {
            target.setText(shown);
            shown = target.getText();
        }
        finished(true);
    }

    private void finished(boolean loaded) {
        allLoaded &= loaded;
        if (--pending == 0 && done != null) done.done(allLoaded);
    }

    private final class ImageDrawable extends Drawable {
        final ImageHolder holder;
        final Paint paint = new Paint(Paint.FILTER_BITMAP_FLAG);
        Bitmap bitmap;

        ImageDrawable(ImageHolder holder) {
            this.holder = holder;
        }

        @Override
        public void draw(Canvas canvas) {
            if (bitmap == null) return;
            Rect box = getBounds();
            // fit_auto: the whole image, centred in its box at the largest scale that fits.
            float scale = Math.min((float) box.width() / bitmap.getWidth(), (float) box.height() / bitmap.getHeight());
            float w = bitmap.getWidth() * scale;
            float h = bitmap.getHeight() * scale;
            canvas.drawBitmap(bitmap, null, new RectF(box.exactCenterX() - w / 2, box.exactCenterY() - h / 2,
                    box.exactCenterX() + w / 2, box.exactCenterY() + h / 2), paint);
            if (showBorder) {
                Paint border = new Paint();
                border.setStyle(Paint.Style.STROKE);
                canvas.drawRect(box.left + 0.5f, box.top + 0.5f, box.right - 0.5f, box.bottom - 0.5f, border);
            }
        }

        @Override
        public void setAlpha(int alpha) {
            paint.setAlpha(alpha);
        }

        @Override
        public void setColorFilter(ColorFilter colorFilter) {
            paint.setColorFilter(colorFilter);
        }

        @Override
        public int getOpacity() {
            return PixelFormat.TRANSLUCENT;
        }
    }
}
