// Stands in for PictureSelector v2's PictureSelectorActivity (com.luck.picture.lib): a grid of the images in the device's pictures folder that returns the chosen ones.
package com.luck.picture.lib;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Environment;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.luck.picture.lib.config.PictureConfig;
import com.luck.picture.lib.config.PictureMimeType;
import com.luck.picture.lib.config.PictureSelectionConfig;
import com.luck.picture.lib.entity.LocalMedia;
import com.luck.picture.lib.permissions.RxPermissions;

import java.io.File;
import java.net.URLConnection;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

/**
 * Lists the image files under the public pictures folder and its subfolders, newest first, in a
 * grid, and returns the picks in its result intent; unlike the library's picker, it does not query
 * MediaStore, shows no album list, camera or preview, and offers no videos.
 */
public class PictureSelectorActivity extends Activity {
    private final PictureSelectionConfig config = PictureSelectionConfig.getInstance();
    private final List<LocalMedia> medias = new ArrayList<>();
    private final ArrayList<LocalMedia> selected = new ArrayList<>();
    private final RecyclerView.Adapter<Holder> adapter = new Adapter();
    private TextView done;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        int bar = (int) (48 * getResources().getDisplayMetrics().density);
        LinearLayout root = new LinearLayout(this);
        root.setOrientation(LinearLayout.VERTICAL);
        LinearLayout top = new LinearLayout(this);
        top.setBackgroundColor(0xFF393A3E);
        TextView cancel = barText("取消");
        cancel.setOnClickListener(v -> finish());
        TextView title = barText("相机胶卷");
        done = barText("");
        done.setOnClickListener(v -> {
            // Too few picks make this button do nothing, with no message, unlike the library,
            // which tells the user the minimum.
            if (selected.size() >= config.minSelectNum) finishWith(selected);
        });
        top.addView(cancel, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, bar));
        top.addView(title, new LinearLayout.LayoutParams(0, bar, 1));
        top.addView(done, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, bar));
        root.addView(top);
        RecyclerView grid = new RecyclerView(this);
        grid.setLayoutManager(new GridLayoutManager(this, config.imageSpanCount));
        grid.setAdapter(adapter);
        root.addView(grid, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 0, 1));
        setContentView(root);
        updateDone();

        new RxPermissions(this).request(Manifest.permission.READ_EXTERNAL_STORAGE).subscribe(granted -> {
            if (granted) load();
        });
    }

    private TextView barText(String text) {
        TextView view = new TextView(this);
        view.setText(text);
        view.setTextColor(Color.WHITE);
        view.setGravity(Gravity.CENTER);
        view.setPadding(32, 0, 32, 0);
        return view;
    }

    /** Newest first, the pictures folder and its subfolders; earlier choices that are still there start out selected. */
    private void load() {
        List<File> files = new ArrayList<>();
        collect(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES), files);
        Collections.sort(files, (a, b) -> Long.compare(b.lastModified(), a.lastModified()));
        for (File file : files) {
            LocalMedia media = new LocalMedia(file.getPath(), 0, PictureMimeType.ofImage());
            medias.add(media);
            for (LocalMedia before : config.selectionMedias) {
                if (file.getPath().equals(before.getPath())) selected.add(media);
            }
        }
        adapter.notifyDataSetChanged();
        updateDone();
    }

    private static void collect(File dir, List<File> out) {
        File[] files = dir.listFiles();
        if (files == null) return;
        for (File file : files) {
            String type = URLConnection.guessContentTypeFromName(file.getName());
            if (file.isDirectory()) collect(file, out);
            else if (type != null && type.startsWith("image/")) out.add(file);
        }
    }

    private void updateDone() {
        done.setText(config.selectionMode == PictureConfig.SINGLE ? ""
                : "完成(" + selected.size() + "/" + config.maxSelectNum + ")");
    }

    private void onPicked(LocalMedia media) {
        if (config.selectionMode == PictureConfig.SINGLE) {
            finishWith(Arrays.asList(media));
            return;
        }
        if (!selected.remove(media)) {
            // At the maximum, further taps are ignored silently, where the library shows a message
            // naming the limit.
            if (selected.size() >= config.maxSelectNum) return;
            selected.add(media);
        }
        adapter.notifyDataSetChanged();
        updateDone();
    }

    private void finishWith(List<LocalMedia> chosen) {
        setResult(RESULT_OK, new Intent().putExtra(PictureConfig.EXTRA_RESULT_SELECTION, new ArrayList<>(chosen)));
        finish();
    }

    private static final class Holder extends RecyclerView.ViewHolder {
        final ImageView image;
        final TextView badge;

        Holder(FrameLayout cell, ImageView image, TextView badge) {
            super(cell);
            this.image = image;
            this.badge = badge;
        }
    }

    /** Square thumbnails; a selected one shows its place in the selection order. */
    private final class Adapter extends RecyclerView.Adapter<Holder> {
        @Override
        public Holder onCreateViewHolder(ViewGroup parent, int viewType) {
            int side = getResources().getDisplayMetrics().widthPixels / config.imageSpanCount;
            FrameLayout cell = new FrameLayout(PictureSelectorActivity.this);
            cell.setLayoutParams(new RecyclerView.LayoutParams(side, side));
            ImageView image = new ImageView(PictureSelectorActivity.this);
            cell.addView(image, new FrameLayout.LayoutParams(side, side));
            TextView badge = new TextView(PictureSelectorActivity.this);
            badge.setTextColor(Color.WHITE);
            badge.setBackgroundColor(0xFF00C853);
            badge.setGravity(Gravity.CENTER);
            cell.addView(badge, new FrameLayout.LayoutParams(side / 4, side / 4, Gravity.END | Gravity.TOP));
            return new Holder(cell, image, badge);
        }

        @Override
        public void onBindViewHolder(Holder holder, int position) {
            LocalMedia media = medias.get(position);
            Glide.with(holder.image).load(new File(media.getPath())).centerCrop().into(holder.image);
            int order = selected.indexOf(media);
            holder.badge.setVisibility(order < 0 ? View.GONE : View.VISIBLE);
            holder.badge.setText(String.valueOf(order + 1));
            holder.itemView.setOnClickListener(v -> onPicked(media));
        }

        @Override
        public int getItemCount() {
            return medias.size();
        }
    }
}
