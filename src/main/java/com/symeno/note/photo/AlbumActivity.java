/*
 * Image picker screen. Once storage permission is granted, it loads every JPEG and PNG in the
 * media store through AlbumHelper, flattens all albums into one grid, and lets the user toggle
 * images into the shared Bimp.tempSelectBitmap list, up to PublicWay.num images. The grid adapter
 * reads that same list, so earlier picks stay ticked. Finish keeps the changes, and the back
 * button restores the snapshot taken in onCreate. Without permission the screen asks once and
 * closes if refused.
 */
package com.symeno.note.photo;

import android.Manifest;
import android.content.DialogInterface;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.AlertDialog;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.Button;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.ToggleButton;

import com.symeno.note.R;
import com.symeno.note.base.BaseActivity;
import com.symeno.note.util.ToastUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * 写记忆时从相册选图：最多 PublicWay.num 张，选中的直接放进 Bimp.tempSelectBitmap，完成后返回
 */
public class AlbumActivity extends BaseActivity {
    //显示手机里的所有图片的列表控件
    private GridView gridView;
    //当手机里没有图片时，提示用户没有图片的控件
    private TextView tv;
    //gridView的adapter
    private AlbumGridViewAdapter gridImageAdapter;
    //完成按钮
    private TextView text_finish;
    public static List<ImageBucket> contentList;
    /**
     * All images of all albums in album order. A grid position indexes into this list.
     */
    private ArrayList<ImageItem> dataList;//这个是所有的图片
    private LinearLayout image_back;
    private AlbumHelper helper;
    //打开相册前已选的图片，取消时恢复
    private List<ImageItem> oldSelect;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_album);
        PublicWay.activityList.add(this);
        // A copy of the current selection, taken before any change so Cancel can restore it. It
        // must be a copy because the adapter and the listener edit Bimp.tempSelectBitmap in place.
        oldSelect = new ArrayList<ImageItem>(Bimp.tempSelectBitmap);
        int storagePermission = ContextCompat.checkSelfPermission(getApplication(),
                Manifest.permission.WRITE_EXTERNAL_STORAGE);
        // Grid and listeners are set up only once permission is granted. Otherwise
        // onRequestPermissionsResult does the setup for request code 0.
        if (storagePermission == PackageManager.PERMISSION_GRANTED) {
            init();
            initListener();
        } else {
            ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, 0);
        }
    }

    private void init() {
        helper = AlbumHelper.getHelper();
        helper.init(getApplicationContext());
        // false would reuse a list already read since init. init has just cleared that list, so
        // this call always reads the media store again.
        contentList = helper.getImagesBucketList(false);
        dataList = new ArrayList<ImageItem>();
        for (int i = 0; i < contentList.size(); i++) {
            dataList.addAll(contentList.get(i).imageList);
        }
        image_back = (LinearLayout) findViewById(R.id.image_back);
        image_back.setOnClickListener(new CancelListener());
        text_finish = (TextView) findViewById(R.id.text_title);
        gridView = (GridView) findViewById(R.id.myGrid);
        // The adapter gets Bimp.tempSelectBitmap itself rather than a copy, so it sees picks made
        // here and picks made earlier.
        gridImageAdapter = new AlbumGridViewAdapter(this, dataList, Bimp.tempSelectBitmap);
        gridView.setAdapter(gridImageAdapter);
        tv = (TextView) findViewById(R.id.myText);
        gridView.setEmptyView(tv);
        showCount();
    }

    private void initListener() {
        gridImageAdapter.setOnItemClickListener(new AlbumGridViewAdapter.OnItemClickListener() {

            @Override
            public void onItemClick(ToggleButton toggleButton, int position, boolean isChecked, Button chooseBt) {
                // The toggle has already flipped when this runs, so isChecked is the new state. At
                // the limit the tick is undone and a toast is shown. Example: with PublicWay.num
                // at 9 and 9 images chosen, a tenth tap is reverted.
                if (isChecked && Bimp.tempSelectBitmap.size() >= PublicWay.num) {
                    toggleButton.setChecked(false);
                    chooseBt.setVisibility(View.GONE);
                    ToastUtil.shortShowText("最多只能选" + PublicWay.num + "张图片");
                    return;
                }
                if (isChecked) {
                    chooseBt.setVisibility(View.VISIBLE);
                    // Appends at the end, so the selection order is the order in which images were
                    // tapped.
                    Bimp.tempSelectBitmap.add(dataList.get(position));
                } else {
                    removeOneData(dataList.get(position));
                    chooseBt.setVisibility(View.GONE);
                }
                showCount();
            }
        });
        text_finish.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // Finishing leaves Bimp.tempSelectBitmap as edited; only Cancel restores the
                // snapshot.
                finish();
            }
        });
    }

    //移除一张已选中的图片（按路径找，之前打开相册时选的也能移除）
    private void removeOneData(ImageItem imageItem) {
        // Removes only the first item whose path matches; a null path never matches.
        for (int i = 0; i < Bimp.tempSelectBitmap.size(); i++) {
            String path = Bimp.tempSelectBitmap.get(i).imagePath;
            if (path != null && path.equals(imageItem.imagePath)) {
                Bimp.tempSelectBitmap.remove(i);
                return;
            }
        }
    }

    private void showCount() {
        // Example: 3 of 9 chosen gives the text 完成(3/9).
        text_finish.setText("完成" + "(" + Bimp.tempSelectBitmap.size() + "/" + PublicWay.num + ")");
    }

    private class CancelListener implements OnClickListener {//取消按钮的监听
        @Override
        public void onClick(View v) {
            // Clears and refills the list instead of replacing it, because the adapter holds this
            // same list object.
            Bimp.tempSelectBitmap.clear();
            Bimp.tempSelectBitmap.addAll(oldSelect);
            finish();
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        // Request code 0 matches the request made in onCreate. On grant, this runs the setup that
        // onCreate skipped.
        if (requestCode == 0) {
            if (grantResults.length > 0 && permissions[0].equals(Manifest.permission.WRITE_EXTERNAL_STORAGE) && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                init();
                initListener();
            } else {
                // When no rationale is to be shown, a dialog explains the need for permission
                // before closing; otherwise the screen closes at once. Both dialog buttons close
                // the screen.
                if (!ActivityCompat.shouldShowRequestPermissionRationale(this, Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
                    AlertDialog dialog = new AlertDialog.Builder(this)
                            .setMessage("该相册需要赋予访问存储的权限，不开启将无法正常工作！")
                            .setPositiveButton("确定", new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    finish();
                                }
                            }).setNegativeButton("取消", new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    finish();
                                }
                            }).create();
                    dialog.show();
                } else {
                    finish();
                }
            }
        }
    }
}
