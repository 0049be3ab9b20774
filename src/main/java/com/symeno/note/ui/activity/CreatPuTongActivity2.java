/*
 * Edits an existing note. onCreate reads the TagsData passed in the launching intent and fills the
 * text box from it. It loads the note's images into the shared static list Bimp.tempSelectBitmap,
 * either from a cached file or by downloading with Glide and then writing the cache. GridAdapter
 * renders that list; photos come from the camera (photo, then onActivityResult) or the album
 * screen, and each cell's delete button removes one. setText_wancheng uploads the text and up to
 * six image files on a background thread, and handler turns the reply into a toast and a finish.
 * onDestroy resets the shared list and Bimp.max so the next editor starts empty.
 */
package com.symeno.note.ui.activity;

import android.Manifest;
import android.annotation.SuppressLint;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.provider.MediaStore;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.AlertDialog;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.ViewGroup.LayoutParams;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;

import butterknife.Bind;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.animation.GlideAnimation;
import com.bumptech.glide.request.target.SimpleTarget;
import com.google.gson.Gson;
import com.symeno.note.R;
import com.symeno.note.base.BaseActivity;
import com.symeno.note.base.BaseApplication;
import com.symeno.note.modle.NObject;
import com.symeno.note.modle.TagsData;
import com.symeno.note.photo.AlbumActivity;
import com.symeno.note.photo.Bimp;
import com.symeno.note.photo.ImageItem;
import com.symeno.note.photo.UploadUtil;
import com.symeno.note.util.NetUtils;
import com.symeno.note.util.SPUtil;
import com.symeno.note.util.ToastUtil;

import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.HashMap;
import java.util.Map;

//普通记忆创建页面2
public class CreatPuTongActivity2 extends BaseActivity {
    @Bind(R.id.image_back)
    protected LinearLayout image_back;//后退
    @Bind(R.id.photo_grid)
    GridView photo_grid;
    @Bind(R.id.myText)
    EditText myText;//输入框
    /**
     * Built at the end of onCreate; receiver and onRestart call it to redraw the grid.
     */
    GridAdapter gridAdapter;
    private LinearLayout ll_popup;
    View parentView;

    /**
     * Request code that onActivityResult matches to recognise the camera result.
     */
    private static final int TAKE_PICTURE = 0x000001;//相机intent
    /**
     * Server reply, parsed and read only on the upload thread.
     */
    NObject object;
    /**
     * Note being edited, read from the intent in onCreate; its artId names the note in the upload
     * parameters.
     */
    TagsData tagsData;
    Context context;
    //消息处理机制
    Handler handler = new Handler() {
        // Runs on the main thread because handler is created there, and receives results posted by
        // the upload thread. Every message first dismisses the progress dialog. what 1 and what 2
        // then show a toast and finish the screen; any other value only dismisses the dialog.
        public void handleMessage(android.os.Message msg) {
            super.handleMessage(msg);
            mActivityHelper.dismissProgressDialog();
            //修改成功
            if (msg.what == 1) {
                // When the caller passed caozuo "1", the "data.com.tagAdd" broadcast goes out,
                // which receiver3 of this same activity also catches and answers with finish.
                // NoteDetailActivity is opened before this screen closes.
                if ("1".equals(getIntent().getStringExtra("caozuo"))) {
                    Intent intent_share = new Intent("data.com.tagAdd");//广播
                    sendBroadcast(intent_share);

                    Intent intent = new Intent(context, NoteDetailActivity.class);
                    startActivity(intent);
                }
                ToastUtil.shortShowText("记忆修改成功");
                finish();
            }
            //修改失败
            if (msg.what == 2) {
                // what 2 is posted when the server answers code 340.
                ToastUtil.shortShowText("记忆创建时间超过一天，无法进行修改");
                finish();
            }
        }
    };

    /**
     * Fired by the delete button in the grid and when a downloaded photo arrives
     * ("data.com.notify"); redraws the grid after a photo is removed or added.
     */
    BroadcastReceiver receiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            gridAdapter.notifyDataSetChanged();
        }
    };

    /**
     * Target file of the running camera capture. It is saved in onSaveInstanceState and restored
     * in onCreate, so onActivityResult still finds it when the activity was recreated while the
     * camera was open.
     */
    File f = null;
    /**
     * Directory that receives new camera photos; photo() creates it on demand.
     */
    File file = new File(BaseApplication.filePath);

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The layout is inflated by hand so that parentView can anchor the popup in setPhoto_img.
        parentView = getLayoutInflater().inflate(R.layout.activity_creat_pu_tong2, null);
        setContentView(parentView);
        context = this;
        BaseApplication.activityList.add(this);
        ButterKnife.bind(this);
        if (savedInstanceState != null) {
            // Restores the capture target saved before recreation; without it f stays null after a
            // recreated camera round trip.
            f = (File) savedInstanceState.getSerializable("f");
        }
        //设置图片存储路径
        File file1 = new File(Environment.getExternalStorageDirectory() + "/Android/data/com.symeno.note/cache/");
        // This cache directory is where the note's images are looked up by file name and where
        // downloaded images are written.
        if (!file1.exists()) {
            file1.mkdirs();
        }

        IntentFilter filter1 = new IntentFilter("data.com.notify");//广播
        context.registerReceiver(receiver, filter1);

        //接收暂时保存在本地的信息，初始化页面
        IntentFilter filter = new IntentFilter("data.com.tagAdd");
        // receiver3 finishes this screen on "data.com.tagAdd", a broadcast that handler itself
        // sends on a successful edit.
        this.registerReceiver(receiver3, filter);
        // Needs the intent to carry a bundle "updateNote" holding a TagsData under "liangzi"; if
        // the bundle is missing, getBundleExtra returns null and this line throws
        // NullPointerException.
        tagsData = (TagsData) getIntent().getBundleExtra("updateNote").getSerializable("liangzi");
        myText.setText(tagsData.content);

        if (tagsData.imgPath != null) {
            for (int i = 0; i < tagsData.imgPath.length; i++) {
                // Keeps the last path segment including its slash. For example, ".../img/abc.jpg"
                // gives "/abc.jpg", which new File(file1, path) resolves inside the cache
                // directory. An entry with no '/' makes substring(-1) throw.
                String path = tagsData.imgPath[i].substring(tagsData.imgPath[i].lastIndexOf("/"));
                final File file = new File(file1, path);
                // A cached image is decoded at full size and added to the list at once, in imgPath
                // order.
                if (file.exists()) {
                    ImageItem takePhoto = new ImageItem();
                    Bitmap bitmap = BitmapFactory.decodeFile(file.getAbsolutePath());
                    takePhoto.setBitmap(bitmap);
                    takePhoto.setImagePath(file.getAbsolutePath());
                    Bimp.tempSelectBitmap.add(takePhoto);
                } else {
                    // The image isn't cached, so Glide downloads it asynchronously. It joins the
                    // list after the adapter is built, in completion order, and the
                    // "data.com.notify" broadcast redraws the grid.
                    Glide.with(context).load(tagsData.imgPath[i]).asBitmap().into(new SimpleTarget<Bitmap>() {
                        @Override
                        public void onResourceReady(Bitmap resource, GlideAnimation<? super Bitmap> glideAnimation) {
                            ImageItem takePhoto = new ImageItem();
                            takePhoto.setBitmap(resource);
                            // The path names the cache file written just below, so a later upload
                            // sends that stored file.
                            takePhoto.setImagePath(file.getAbsolutePath());
                            Bimp.tempSelectBitmap.add(takePhoto);
                            context.sendBroadcast(new Intent("data.com.notify"));

                            //存储
                            BufferedOutputStream bos = null;
                            try {
                                bos = new BufferedOutputStream(new FileOutputStream(file));
                            } catch (FileNotFoundException e) {
                                e.printStackTrace();
                                return;
                            }
                            // Stores the download as JPEG at quality 100 so the next opening of
                            // this note takes the cached branch.
                            resource.compress(Bitmap.CompressFormat.JPEG, 100, bos);

                            try {
                                bos.close();
                                bos.flush();
                            } catch (IOException e) {
                                e.printStackTrace();
                            }
                        }
                    });
                }
            }
        }
        //根据输入框焦点状态显示或隐藏图片
        if (myText.hasFocus()) {
            photo_grid.setVisibility(View.GONE);
        } else {
            photo_grid.setVisibility(View.VISIBLE);
        }
        //GridView展示照片
        gridAdapter = new GridAdapter(context);
        // update() starts the loading thread that steps Bimp.max up to the list size, posting a
        // redraw for each step.
        gridAdapter.update();
        photo_grid.setAdapter(gridAdapter);
    }

    //完成按键
    @OnClick(R.id.text_wancheng)
    protected void setText_wancheng() {
        //如果输入内容为空则抛出烤土司
        if (myText.getText().toString().equals("") || myText.getText().toString() == null) {
            ToastUtil.shortShowText("请输入记忆内容");
        } else {
            if (!NetUtils.isNetworkAvailable(context)) {
                ToastUtil.shortShowText("暂无网络连接，请检查网络设置");
            } else {
                //向服务器传输数据
                mActivityHelper.showProgressDialog("记忆正在上传");
                // The user id comes from SPUtil and falls back to "" when none is stored.
                String userId = (String) SPUtil.get("userid", "");
                Map<String, String> params = new HashMap<String, String>();
                params.put("userId", userId);
                params.put("artId", tagsData.artId);
                params.put("content", myText.getText().toString());

                Map<String, File> files = new HashMap<String, File>();
                // Images map to keys upfile1..upfileN in list order; for example, three images
                // give upfile1, upfile2 and upfile3. With zero images, or more than six, no file
                // entry is added and only the text fields are sent.
                if (Bimp.tempSelectBitmap.size() == 1) {
                    files.put("upfile1", new File(Bimp.tempSelectBitmap.get(0).getImagePath()));
                }
                if (Bimp.tempSelectBitmap.size() == 2) {
                    files.put("upfile1", new File(Bimp.tempSelectBitmap.get(0).getImagePath()));
                    files.put("upfile2", new File(Bimp.tempSelectBitmap.get(1).getImagePath()));
                }
                if (Bimp.tempSelectBitmap.size() == 3) {
                    files.put("upfile1", new File(Bimp.tempSelectBitmap.get(0).getImagePath()));
                    files.put("upfile2", new File(Bimp.tempSelectBitmap.get(1).getImagePath()));
                    files.put("upfile3", new File(Bimp.tempSelectBitmap.get(2).getImagePath()));
                }
                if (Bimp.tempSelectBitmap.size() == 4) {
                    files.put("upfile1", new File(Bimp.tempSelectBitmap.get(0).getImagePath()));
                    files.put("upfile2", new File(Bimp.tempSelectBitmap.get(1).getImagePath()));
                    files.put("upfile3", new File(Bimp.tempSelectBitmap.get(2).getImagePath()));
                    files.put("upfile4", new File(Bimp.tempSelectBitmap.get(3).getImagePath()));
                }
                if (Bimp.tempSelectBitmap.size() == 5) {
                    files.put("upfile1", new File(Bimp.tempSelectBitmap.get(0).getImagePath()));
                    files.put("upfile2", new File(Bimp.tempSelectBitmap.get(1).getImagePath()));
                    files.put("upfile3", new File(Bimp.tempSelectBitmap.get(2).getImagePath()));
                    files.put("upfile4", new File(Bimp.tempSelectBitmap.get(3).getImagePath()));
                    files.put("upfile5", new File(Bimp.tempSelectBitmap.get(4).getImagePath()));
                }
                if (Bimp.tempSelectBitmap.size() == 6) {
                    files.put("upfile1", new File(Bimp.tempSelectBitmap.get(0).getImagePath()));
                    files.put("upfile2", new File(Bimp.tempSelectBitmap.get(1).getImagePath()));
                    files.put("upfile3", new File(Bimp.tempSelectBitmap.get(2).getImagePath()));
                    files.put("upfile4", new File(Bimp.tempSelectBitmap.get(3).getImagePath()));
                    files.put("upfile5", new File(Bimp.tempSelectBitmap.get(4).getImagePath()));
                    files.put("upfile6", new File(Bimp.tempSelectBitmap.get(5).getImagePath()));
                }

                // The network call runs off the main thread; its outcome returns only through
                // handler messages or the catch blocks.
                new Thread() {//上传
                    public void run() {
                        super.run();
                        try {
                            String results = UploadUtil
                                    .post("http://203.0.113.10/art/updateArt.php/", params,
                                            files);
                            Log.i("text00", results);
                            // A reply that isn't valid JSON for NObject, or a null reply, ends in
                            // the generic catch below, which only dismisses the dialog.
                            object = new Gson().fromJson(results, NObject.class);
                            // Reply code 200 posts what 1 and code 340 posts what 2.
                            if (object.code == 200) {//修改成功
                                Message message = new Message();
                                message.what = 1;
                                handler.sendMessage(message);
                            }
                            if (object.code == 340) {//修改失败
                                Message message = new Message();
                                message.what = 2;
                                handler.sendMessage(message);
                            } else {//修改异常
                                Message message = new Message();
                                message.what = 3;
                                handler.sendMessage(message);
                            }
                        } catch (IOException e) {
                            e.printStackTrace();
                            mActivityHelper.dismissProgressDialog();
                            ToastUtil.shortShowText("暂无网络连接，请检查网络设置");
                        } catch (Exception e) {
                            mActivityHelper.dismissProgressDialog();
                        }
                    }
                }.start();
            }
        }
    }

    //后退按键
    @OnClick(R.id.image_back)
    protected void onBack() {
        finish();
    }

    //照片按键
    @OnClick(R.id.photo_img)
    protected void setPhoto_img() {
        // The popup fills the screen width and is shown at the bottom of parentView. The
        // background drawable together with focusable and outside-touchable lets a touch outside
        // it dismiss it.
        final PopupWindow pop = new PopupWindow(this);
        //设置布局文件
        View view = getLayoutInflater().inflate(R.layout.takephoto_popuwindow, null);
        ll_popup = (LinearLayout) view.findViewById(R.id.ll_popup);
        pop.setWidth(LayoutParams.MATCH_PARENT);
        pop.setHeight(LayoutParams.WRAP_CONTENT);
        pop.setBackgroundDrawable(new BitmapDrawable());
        pop.setFocusable(true);
        pop.setOutsideTouchable(true);
        pop.setContentView(view);
        //设置Popuwindow显示位置
        pop.showAtLocation(parentView, Gravity.BOTTOM, 0, 0);
        //其他按键
        RelativeLayout parent = (RelativeLayout) view.findViewById(R.id.parent);
        Button bt1 = (Button) view
                .findViewById(R.id.takephoto);
        Button bt2 = (Button) view.findViewById(R.id.xiangce);
        Button bt3 = (Button) view.findViewById(R.id.cancle);

        // Tapping the background area of the popup closes it like the cancel button.
        parent.setOnClickListener(new OnClickListener() {

            public void onClick(View v) {
                pop.dismiss();
                ll_popup.clearAnimation();
            }
        });
        //拍照
        bt1.setOnClickListener(new OnClickListener() {
            public void onClick(final View v) {
                pop.dismiss();
                ll_popup.clearAnimation();
                // Six images is the cap kept by the camera path, onActivityResult and the upload
                // keys.
                if (Bimp.tempSelectBitmap.size() == 6) {
                    ToastUtil.shortShowText("已选择6张图片");
                } else {
                    int cameraPermission = ContextCompat.checkSelfPermission(getApplication(),
                            Manifest.permission.CAMERA);
                    int storagePermission = ContextCompat.checkSelfPermission(getApplication(),
                            Manifest.permission.WRITE_EXTERNAL_STORAGE);
                    // The camera needs both permissions, because photo() writes into external
                    // storage. Otherwise both are requested with code 0, and
                    // onRequestPermissionsResult continues from there.
                    if (cameraPermission == PackageManager.PERMISSION_GRANTED && storagePermission == PackageManager.PERMISSION_GRANTED) {
                        photo();
                    } else {
                        ActivityCompat.requestPermissions(CreatPuTongActivity2.this,
                                new String[]{Manifest.permission.CAMERA, Manifest.permission.WRITE_EXTERNAL_STORAGE},
                                0);
                    }
                }
            }
        });
        //相册
        bt2.setOnClickListener(new OnClickListener() {
            public void onClick(final View v) {
                pop.dismiss();
                ll_popup.clearAnimation();
                // Album choice is handled in AlbumActivity; when this screen restarts, onRestart
                // asks the grid to redraw.
                Intent intent = new Intent(context, AlbumActivity.class);
                startActivity(intent);
            }
        });
        //取消
        bt3.setOnClickListener(new OnClickListener() {
            public void onClick(View v) {
                pop.dismiss();
                ll_popup.clearAnimation();
            }
        });
    }

    //温馨提示
    @OnClick(R.id.wenhao_img)
    protected void setWenhao_image() {
        Intent intent = new Intent(context, WenHaoToast2Activity.class);
        startActivity(intent);
    }

    @Override
    protected void onRestart() {
        super.onRestart();
        // With the placeholder "未分类" present and at least one other entry, the first entry is
        // removed, e.g. ["未分类", "A"] becomes ["A"]. An empty list gets the placeholder, so the
        // list is never left empty here.
        if (BaseApplication.list.contains("未分类") && BaseApplication.list.size() > 1) {
            BaseApplication.list.remove(0);
        } else if (BaseApplication.list.size() < 1) {
            BaseApplication.list.add("未分类");
        }
        gridAdapter.notifyDataSetChanged();
    }

    //GridView展示
    @SuppressLint("HandlerLeak")
    public class GridAdapter extends BaseAdapter {
        private boolean shape;

        //刷新列表
        Handler handler = new Handler() {
            // The adapter's own main-thread handler; message 1, posted by loading(), redraws the
            // grid.
            public void handleMessage(Message msg) {
                switch (msg.what) {
                    case 1:
                        gridAdapter.notifyDataSetChanged();
                        break;
                }
                super.handleMessage(msg);
            }
        };

        public boolean isShape() {
            return shape;
        }

        public void setShape(boolean shape) {
            this.shape = shape;
        }

        private LayoutInflater inflater;
        private int selectedPosition = -1;// 选中的位置

        public GridAdapter(Context context) {
            inflater = LayoutInflater.from(context);
        }

        public void update() {
            loading();
        }

        @Override
        public int getCount() {
            // Both branches give the list size, e.g. 6 images give 6 cells and 3 give 3, so each
            // cell maps to one selected image.
            return (Bimp.tempSelectBitmap.size() == 6) ? 6
                    : Bimp.tempSelectBitmap.size();
        }

        @Override
        public Object getItem(int arg0) {
            return null;
        }

        @Override
        public long getItemId(int arg0) {
            return 0;
        }

        public int getSelectedPosition() {
            return selectedPosition;
        }

        public void setSelectedPosition(int position) {
            selectedPosition = position;
        }

        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {
            ViewHolder holder = null;
            // Cells are recycled. A new view gets a ViewHolder stored as its tag, and a reused
            // view takes its holder back from the tag instead of searching again.
            if (convertView == null) {
                convertView = inflater.inflate(
                        R.layout.item_published_grida, parent, false);
                holder = new ViewHolder();
                holder.image = (ImageView) convertView
                        .findViewById(R.id.item_grida_image);
                holder.delete = (LinearLayout) convertView.findViewById(R.id.image_delete);
                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }
            if (position == Bimp.tempSelectBitmap.size()) {
                if (Bimp.tempSelectBitmap.size() == 6) {
                }
            } else {
                holder.image
                        .setImageBitmap(Bimp.tempSelectBitmap.get(position).getBitmap());
            }
            //删除照片
            holder.delete.setOnClickListener(new OnClickListener() {//删除后发广播刷新列表
                @Override
                public void onClick(View view) {
                    // Removes by the position captured when this cell was last bound. The
                    // broadcast then makes receiver redraw the grid, so every cell is rebound to
                    // its new index.
                    Bimp.tempSelectBitmap.remove(position);
                    Intent intent = new Intent("data.com.notify");
                    context.sendBroadcast(intent);
                }
            });
            return convertView;
        }

        public class ViewHolder {
            public ImageView image;
            public LinearLayout delete;
        }

        /**
         * A background loop raises Bimp.max one step at a time until it equals the list size,
         * posting a redraw for each step and one more when it stops. For example, max 0 with 3
         * images posts four messages; if they are already equal, one message is posted.
         */
        public void loading() {
            new Thread(new Runnable() {
                public void run() {
                    while (true) {
                        if (Bimp.max == Bimp.tempSelectBitmap.size()) {
                            Message message = new Message();
                            message.what = 1;
                            handler.sendMessage(message);
                            break;
                        } else {
                            Bimp.max += 1;
                            Message message = new Message();
                            message.what = 1;
                            handler.sendMessage(message);
                        }
                    }
                }
            }).start();
        }
    }

    public void photo() {
        if (!file.exists()) {
            file.mkdirs();// 创建文件夹
        }
        // Each capture gets a new file named by the current time in milliseconds, so earlier
        // photos are not overwritten.
        f = new File(file, System.currentTimeMillis() + ".jpg");
        Intent takePictureFromCameraIntent = new Intent("android.media.action.IMAGE_CAPTURE");
        // EXTRA_OUTPUT makes the camera write the full image to f, which onActivityResult reads
        // back.
        takePictureFromCameraIntent.putExtra(MediaStore.EXTRA_OUTPUT,
                Uri.fromFile(new File(f.getAbsolutePath())));
        startActivityForResult(takePictureFromCameraIntent, TAKE_PICTURE);
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Keeps the capture target across recreation; onCreate reads it back under the same key
        // "f".
        outState.putSerializable("f", f);
    }

    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        switch (requestCode) {
            case TAKE_PICTURE:
                // A cancelled capture, or a list already holding 6 images, adds nothing.
                if (Bimp.tempSelectBitmap.size() < 6 && resultCode == RESULT_OK) {
                    BitmapFactory.Options options = new BitmapFactory.Options();
                    // The decoder rounds inSampleSize down to a power of two, so 6 acts as 4. For
                    // example, a 4000×3000 photo is held as a 1000×750 bitmap for display.
                    options.inSampleSize = 6;
                    Bitmap myBitmap = BitmapFactory.decodeFile(f.getAbsolutePath(), options);
                    ImageItem takePhoto = new ImageItem();
                    takePhoto.setBitmap(myBitmap);
                    // The stored path still names the full-resolution file, which is what the
                    // upload sends.
                    takePhoto.setImagePath(f.getAbsolutePath());
                    Bimp.tempSelectBitmap.add(takePhoto);
                }
                break;
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode,  String[] permissions, int[] grantResults) {
        // Code 0 is the one used by the camera button's permission request.
        if (requestCode == 0) {
            // Relies on the permission order used in the request above: camera first, storage
            // second. Empty arrays mean the request was cancelled.
            if (grantResults.length == 2 && permissions[0].equals(Manifest.permission.CAMERA) && permissions[1].equals(Manifest.permission.WRITE_EXTERNAL_STORAGE)
                    && grantResults[0] == PackageManager.PERMISSION_GRANTED && grantResults[1] == PackageManager.PERMISSION_GRANTED) {
                photo();

            } else {
                // After a denial, both rationale checks returning false means Android will no
                // longer show the request, so a dialog explains the need and either button
                // finishes the screen. Otherwise the screen finishes directly.
                if (!ActivityCompat.shouldShowRequestPermissionRationale(this, Manifest.permission.CAMERA)
                        && !ActivityCompat.shouldShowRequestPermissionRationale(this, Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
                    AlertDialog dialog = new AlertDialog.Builder(this)
                            .setMessage("该功能需要赋予访问相机和保存图片权限，不开启将无法正常工作！")
                            .setPositiveButton("确定", new DialogInterface.OnClickListener() {

                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    finish();
                                }
                            })
                            .setNegativeButton("取消", new DialogInterface.OnClickListener() {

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

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // These static lists are shared with other screens. They and Bimp.max are reset so the
        // next editor starts empty and loading() counts up from 0 again.
        BaseApplication.list.clear();
        Bimp.tempSelectBitmap.clear();
        Bimp.max = 0;
        // Unregisters both receivers that onCreate registered, matching them one for one.
        this.unregisterReceiver(receiver);
        this.unregisterReceiver(receiver3);
    }

    /**
     * Closes this editor when "data.com.tagAdd" arrives, including the copy handler sends on a
     * successful edit.
     */
    BroadcastReceiver receiver3 = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            finish();
        }
    };
}
