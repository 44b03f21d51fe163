// Stand-in for PictureSelector 1.x's picture grid: a full-screen dialog listing the image files of
// the device's public Pictures folder (newest first) with check boxes, a 取消 and a 确定 button.
package com.luck.picture.lib.model;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.os.Environment;
import android.util.LruCache;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.FrameLayout;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.yalantis.ucrop.entity.LocalMedia;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.Locale;

class PictureChooser extends Dialog {
    private final FunctionConfig config;
    private final PictureConfig.OnSelectResultCallback callback;
    private final List<String> paths = new ArrayList<>();
    private final List<String> checked = new ArrayList<>();
    private final LruCache<String, Bitmap> thumbs = new LruCache<>(24);
    private final int max;
    private final int cell;
    private final TextView title;
    private final BaseAdapter adapter = new BaseAdapter() {
        @Override
        public int getCount() {
            return paths.size();
        }

        @Override
        public Object getItem(int position) {
            return paths.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            FrameLayout item = (FrameLayout) convertView;
            if (item == null) {
                item = new FrameLayout(parent.getContext());
                item.setLayoutParams(new AbsListView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, cell));
                ImageView image = new ImageView(parent.getContext());
                image.setScaleType(ImageView.ScaleType.CENTER_CROP);
                image.setBackgroundColor(0xffdddddd);
                item.addView(image, new FrameLayout.LayoutParams(cell - 2, cell - 2, Gravity.CENTER));
                CheckBox box = new CheckBox(parent.getContext());
                box.setClickable(false);
                box.setFocusable(false);
                box.setTextColor(Color.WHITE);
                item.addView(box, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                        ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.TOP | Gravity.RIGHT));
            }
            String path = paths.get(position);
            ((ImageView) item.getChildAt(0)).setImageBitmap(thumb(path));
            int order = checked.indexOf(path);
            CheckBox box = (CheckBox) item.getChildAt(1);
            box.setChecked(order >= 0);
            box.setText(config.checkNumMode && order >= 0 ? String.valueOf(order + 1) : "");
            return item;
        }
    };

    PictureChooser(Context context, FunctionConfig config, PictureConfig.OnSelectResultCallback callback) {
        super(context, android.R.style.Theme_Light_NoTitleBar);
        this.config = config;
        this.callback = callback;
        max = config.selectMode == FunctionConfig.MODE_SINGLE ? 1 : Math.max(1, config.maxSelectNum);
        cell = context.getResources().getDisplayMetrics().widthPixels / 3;
        List<File> files = new ArrayList<>();
        // Only the public Pictures folder on disk is scanned here, while PictureSelector reads its
        // images through MediaStore, across all albums.
        collect(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES), files);
        Collections.sort(files, new Comparator<File>() {
            @Override
            public int compare(File a, File b) {
                return Long.compare(b.lastModified(), a.lastModified());
            }
        });
        for (File f : files) {
            paths.add(f.getAbsolutePath());
        }
        if (config.selectMedia != null) {
            for (LocalMedia media : config.selectMedia) {
                if (paths.contains(media.getPath()) && !checked.contains(media.getPath()) && checked.size() < max) {
                    checked.add(media.getPath());
                }
            }
        }

        int pad = (int) (12 * context.getResources().getDisplayMetrics().density);
        LinearLayout bar = new LinearLayout(context);
        bar.setBackgroundColor(0xff393a3e);
        bar.setGravity(Gravity.CENTER_VERTICAL);
        TextView cancel = barText(context, "取消", Color.WHITE, pad);
        cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
        bar.addView(cancel);
        title = barText(context, "", Color.WHITE, pad);
        title.setGravity(Gravity.CENTER);
        bar.addView(title, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1));
        TextView ok = barText(context, "确定", config.completeColor, pad);
        ok.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                List<LocalMedia> result = new ArrayList<>();
                for (String path : checked) {
                    result.add(new LocalMedia(path));
                }
                dismiss();
                callback.onSelectSuccess(result);
            }
        });
        bar.addView(ok);

        LinearLayout root = new LinearLayout(context);
        root.setOrientation(LinearLayout.VERTICAL);
        root.setBackgroundColor(Color.WHITE);
        root.addView(bar);
        if (paths.isEmpty()) {
            TextView empty = barText(context, "相册中没有图片", Color.GRAY, pad);
            empty.setGravity(Gravity.CENTER);
            root.addView(empty, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 0, 1));
        } else {
            GridView grid = new GridView(context);
            grid.setNumColumns(3);
            grid.setAdapter(adapter);
            grid.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                    toggle(paths.get(position));
                }
            });
            root.addView(grid, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 0, 1));
        }
        setContentView(root);
        updateTitle();
    }

    private static TextView barText(Context context, String text, int color, int pad) {
        TextView view = new TextView(context);
        view.setText(text);
        view.setTextColor(color);
        view.setTextSize(16);
        view.setPadding(pad, pad, pad, pad);
        return view;
    }

    private static void collect(File dir, List<File> out) {
        File[] list = dir.listFiles();
        if (list == null) {
            return;
        }
        for (File f : list) {
            String name = f.getName().toLowerCase(Locale.US);
            if (name.startsWith(".")) {
                continue;
            }
            if (f.isDirectory()) {
                collect(f, out);
            } else if (name.matches(".*\\.(jpg|jpeg|png|webp|gif|bmp)")) {
                out.add(f);
            }
        }
    }

    private void toggle(String path) {
        if (!checked.remove(path)) {
            if (max == 1) {
                checked.clear();
            } else if (checked.size() >= max) {
                Toast.makeText(getContext(), "你最多可以选择" + max + "张图片", Toast.LENGTH_SHORT).show();
                return;
            }
            checked.add(path);
        }
        adapter.notifyDataSetChanged();
        updateTitle();
    }

    private void updateTitle() {
        title.setText("选择图片 (" + checked.size() + "/" + max + ")");
    }

    /** A copy of the picture scaled down near the cell size, kept for the visible cells. */
    private Bitmap thumb(String path) {
        Bitmap bitmap = thumbs.get(path);
        if (bitmap == null) {
            BitmapFactory.Options options = new BitmapFactory.Options();
            options.inJustDecodeBounds = true;
            BitmapFactory.decodeFile(path, options);
            int sample = 1;
            while (options.outWidth / (sample * 2) >= cell && options.outHeight / (sample * 2) >= cell) {
                sample *= 2;
            }
            options.inJustDecodeBounds = false;
            options.inSampleSize = sample;
            bitmap = BitmapFactory.decodeFile(path, options);
            if (bitmap != null) {
                thumbs.put(path, bitmap);
            }
        }
        return bitmap;
    }
}
