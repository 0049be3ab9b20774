/*
 * Viewer for one image. It loads the value passed as the "imagePath" extra through Glide as a
 * Bitmap and shows it in an ImageView that PhotoViewAttacher makes zoomable. The title is fixed in
 * code, and the back button finishes the screen.
 */
package com.symeno.note.ui.activity;

import android.graphics.Bitmap;
import android.os.Bundle;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.animation.GlideAnimation;
import com.bumptech.glide.request.target.SimpleTarget;
import com.symeno.note.R;
import com.symeno.note.base.BaseActivity;

import uk.co.senab.photoview.PhotoViewAttacher;

public class ShowBigImageActivity extends BaseActivity {
    @Bind(R.id.image_big)
    ImageView imageView;
    @Bind(R.id.text_title)
    TextView textView;
    PhotoViewAttacher attacher;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_show_big_image);
        ButterKnife.bind(this);
        textView.setText("查看大图");
        Glide.with(this).
                load(this.getIntent().getStringExtra("imagePath")).asBitmap().
                into(new SimpleTarget<Bitmap>() {
                    @Override
                    public void onResourceReady(Bitmap resource, GlideAnimation<? super Bitmap> glideAnimation) {
                        imageView.setImageBitmap(resource);
                        // The load can complete before attacher is created at the end of onCreate,
                        // hence the null check. Otherwise update recomputes the zoom bounds for
                        // the new bitmap.
                        if (attacher != null) {
                            attacher.update();
                        }
                    }
                });
        // Attached after the load is started; a bitmap delivered later is picked up through update
        // in onResourceReady.
        attacher = new PhotoViewAttacher(imageView);
    }

    @OnClick(R.id.image_back)
    protected void setBack() {
        finish();
    }
}
