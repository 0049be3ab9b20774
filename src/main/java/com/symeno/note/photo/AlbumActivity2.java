/*
 * Lets the user pick an image from the device's albums and uploads it as the picture for the item
 * named by the tempId extra. Once storage permission is granted, init loads every album into one
 * flat grid, and initListener then wires the selection toggles and the upload label. Selections
 * live in the static Bimp.tempSelectBitmap list, which is capped at PublicWay.num2 and cleared on
 * cancel or on a successful upload. The upload runs on a worker thread that posts its outcome to
 * handler.
 */
package com.symeno.note.photo;

import android.Manifest;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.provider.MediaStore;
import android.support.annotation.NonNull;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.AlertDialog;
import android.util.Log;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.Button;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.ToggleButton;

import com.google.gson.Gson;
import com.symeno.note.R;
import com.symeno.note.base.BaseActivity;
import com.symeno.note.base.BaseApplication;
import com.symeno.note.modle.NObject;
import com.symeno.note.util.SPUtil;
import com.symeno.note.util.ToastUtil;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class AlbumActivity2 extends BaseActivity {
    //显示手机里的所有图片的列表控件
    private GridView gridView;
    //当手机里没有图片时，提示用户没有图片的控件
    private TextView tv;
    //girdView的adapter
    private AlbumGridViewAdapter gridImageAdapter;
    //完成按钮
    private TextView text_finish;
    private Intent intent;
    public static List<ImageBucket> contentList;
    /**
     * Grid positions passed to onItemClick are used as indexes into this list.
     */
    private ArrayList<ImageItem> dataList;//这个是所有的图片
    private LinearLayout image_back;
    private AlbumHelper helper;
    private Context mContext;
    /**
     * Request code checked in onActivityResult for the camera capture started by photo.
     */
    private static final int TAKE_PICTURE = 1;

    /**
     * Created on the main thread with that thread's Looper, so results posted from the upload
     * thread are handled on the UI thread. A what of 1 means success and any other value means
     * failure.
     */
    Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            mActivityHelper.dismissProgressDialog();
            if (msg.what == 1) {
                ToastUtil.shortShowText("图片修改成功");
                // Success empties the shared selection before closing, so the next picker starts
                // blank.
                Bimp.tempSelectBitmap.clear();
                finish();
            } else {
                ToastUtil.shortShowText("图片修改失败");
            }
        }
    };
    /**
     * Target file of the camera capture; set in photo and read back in onActivityResult.
     */
    File f=null;
    File file = new File(BaseApplication.filePath);


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_album2);
        PublicWay.activityList.add(this);
        mContext = this;
        // Album loading reads external storage, so setup waits for this permission. Otherwise the
        // answer to the request arrives in onRequestPermissionsResult with request code 0.
        int storagePermission = ContextCompat.checkSelfPermission(getApplication(),
                Manifest.permission.WRITE_EXTERNAL_STORAGE);
        if (storagePermission == PackageManager.PERMISSION_GRANTED) {
            init();
            initListener();
            //这个函数主要用来控制完成按钮的状态
            isShowOkBt();
        } else {
            ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, 0);
        }

    }

    private void init() {
        helper = AlbumHelper.getHelper();
        helper.init(getApplicationContext());
        contentList = helper.getImagesBucketList(false);
        dataList = new ArrayList<ImageItem>();
        // Merges every bucket's images into one list. With no images the grid is empty and tv is
        // shown through setEmptyView.
        for (int i = 0; i < contentList.size(); i++) {
            dataList.addAll(contentList.get(i).imageList);
        }
        image_back = (LinearLayout) findViewById(R.id.image_back);
        image_back.setOnClickListener(new CancelListener());
        // text_title doubles as the counter and the upload button. For example, with nothing
        // selected and num2 at 1 it reads 上传(0/1).
        text_finish = (TextView) findViewById(R.id.text_title);
        intent = getIntent();
        gridView = (GridView) findViewById(R.id.myGrid);
        // The adapter receives the same shared selection list that the click handler edits.
        gridImageAdapter = new AlbumGridViewAdapter(this, dataList,
                Bimp.tempSelectBitmap);
        gridView.setAdapter(gridImageAdapter);
        tv = (TextView) findViewById(R.id.myText);
        gridView.setEmptyView(tv);
        text_finish.setText("上传" + "(" + Bimp.tempSelectBitmap.size() + "/" + PublicWay.num2 + ")");
    }

    private void initListener() {

        gridImageAdapter
                .setOnItemClickListener(new AlbumGridViewAdapter.OnItemClickListener() {

                    @Override
                    public void onItemClick(final ToggleButton toggleButton,
                                            int position, boolean isChecked, Button chooseBt) {
                        // The cap is checked before isChecked: once the list holds num2 items, any
                        // tap unchecks the button. With num2 at 1 and one image chosen, tapping
                        // that image empties the list, while tapping another leaves the list
                        // unchanged and shows the limit toast.
                        if (Bimp.tempSelectBitmap.size() >= PublicWay.num2) {
                            toggleButton.setChecked(false);
                            chooseBt.setVisibility(View.GONE);
                            if (!removeOneData(dataList.get(position))) {
                                ToastUtil.shortShowText("最多只能选1张图片");
                            }
                            return;
                        }

                        if (isChecked) {
                            chooseBt.setVisibility(View.VISIBLE);
                            Bimp.tempSelectBitmap.add(dataList.get(position));
                            text_finish.setText("上传" + "(" + Bimp.tempSelectBitmap.size() + "/" + PublicWay.num2 + ")");

                        } else {
                            Bimp.tempSelectBitmap.remove(dataList.get(position));
                            chooseBt.setVisibility(View.GONE);
                            text_finish.setText("上传" + "(" + Bimp.tempSelectBitmap.size() + "/" + PublicWay.num2 + ")");
                        }
                        Log.i("test", "Bimp.tempSelectBitmap.size()" + Bimp.tempSelectBitmap.size());
                        isShowOkBt();
                    }
                });
        text_finish.setOnClickListener(new AlbumSendListener());
    }

    /**
     * Returns true only when the item was selected and got removed, which tells an undo apart from
     * an over-limit tap.
     */
    private boolean removeOneData(ImageItem imageItem) {//移除一张已选中的图片

        if (Bimp.tempSelectBitmap.contains(imageItem)) {
            Bimp.tempSelectBitmap.remove(imageItem);
            text_finish.setText("上传" + "(" + Bimp.tempSelectBitmap.size() + "/" + PublicWay.num2 + ")");
            return true;
        }
        return false;
    }

    public void isShowOkBt() {
        if (Bimp.tempSelectBitmap.size() > 0) {
            text_finish.setText("上传" + "(" + Bimp.tempSelectBitmap.size() + "/" + PublicWay.num2 + ")");
        } else {
            text_finish.setText("上传" + "(" + Bimp.tempSelectBitmap.size() + "/" + PublicWay.num2 + ")");
        }
    }

    private class CancelListener implements OnClickListener {//取消按钮的监听
        @Override
        public void onClick(View v) {
            // Clearing here drops any choice made during this visit, since the list is static and
            // would otherwise carry over.
            Bimp.tempSelectBitmap.clear();
            finish();
        }
    }
    @Override
    protected void onRestart() {
        super.onRestart();
        text_finish.setText("上传" + "(" + Bimp.tempSelectBitmap.size() + "/" + PublicWay.num2 + ")");
    }

    /**
     * 从相机获取
     */
    public void photo() {
        if(!file.exists()){
            file.mkdirs();// 创建文件夹
        }
        // A millisecond timestamp gives each capture its own file name. EXTRA_OUTPUT asks the
        // camera app to write the full image there instead of returning a thumbnail.
        f = new File(file, System.currentTimeMillis()+".jpg");
        Intent takePictureFromCameraIntent  = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        takePictureFromCameraIntent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(new File(f.getAbsolutePath())));
        startActivityForResult(takePictureFromCameraIntent , TAKE_PICTURE);

    }
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        switch (requestCode) {
            case TAKE_PICTURE:
                // Adds the photo only when the capture succeeded and fewer than 9 items are
                // selected; this limit is separate from PublicWay.num2.
                if (Bimp.tempSelectBitmap.size() < 9 && resultCode == RESULT_OK) {
                    BitmapFactory.Options options = new BitmapFactory.Options();
                    // BitmapFactory rounds a sample size down to a power of two, so 6 acts as 4. A
                    // 4000x3000 photo then decodes to about 1000x750, which keeps the in-memory
                    // bitmap small.
                    options.inSampleSize = 6;
                    Bitmap myBitmap = BitmapFactory.decodeFile(f.getAbsolutePath(), options);
                    ImageItem takePhoto = new ImageItem();
                    takePhoto.setBitmap(myBitmap);
                    takePhoto.setImagePath(f.getAbsolutePath());
                    Bimp.tempSelectBitmap.add(takePhoto);
                }
                break;
        }
    }
    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {

        if (requestCode == 0) {
            // Setup runs only when the first permission in the answer is storage and it was
            // granted. An empty result counts as a denial.
            if (grantResults.length > 0 && permissions[0].equals(Manifest.permission.WRITE_EXTERNAL_STORAGE)&&grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                init();
                initListener();
                isShowOkBt();
            }else{
                // When no rationale is to be shown, a dialog explains why the album cannot work;
                // otherwise the activity closes at once. Both dialog buttons finish the activity.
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
                } else{
                    finish();
                }
            }
        }
    }

    private class AlbumSendListener implements OnClickListener {

        @Override
        public void onClick(View v) {

            if (Bimp.tempSelectBitmap.size() == 0) {
                ToastUtil.shortShowText("还未选择图片");
            } else {
                mActivityHelper.showProgressDialog("正在上传图片");
                final Map<String, String> params = new HashMap<>();
                // userId comes from saved preferences with an empty default, and tempId comes from
                // the launching intent.
                params.put("userId", (String) SPUtil.get("userid", ""));
                params.put("tempId", getIntent().getStringExtra("tempId"));
                final Map<String, File> files = new HashMap<>();
                // Only the first selected image is uploaded, under the form part name upfile1.
                files.put("upfile1", new File(Bimp.tempSelectBitmap.get(0).imagePath));
                // The upload runs off the main thread because Android rejects network calls there.
                // The result returns to the UI through handler.
                new Thread() {
                    @Override
                    public void run() {
                        super.run();
                        try {
                            String results = UploadUtil.post("http://203.0.113.10/cate/updateCateImg.php/", params, files);
                            NObject obj = new Gson().fromJson(results, NObject.class);
                            // A reply code of 200 is success; any other code sends what 3, which
                            // the handler reports as failure.
                            if (obj.code == 200) {
                                Message message = new Message();
                                message.what = 1;
                                handler.sendMessage(message);
                            } else {
                                Message message = new Message();
                                message.what = 3;
                                handler.sendMessage(message);
                            }
                        } catch (IOException e) {
                            e.printStackTrace();
                            handler.sendEmptyMessage(3);
                        } catch (Exception e) {
                            ToastUtil.shortShowText("连接超时,请重新上传");
                            mActivityHelper.dismissProgressDialog();
                        }
                    }

                }.start();
            }
        }
    }
}
