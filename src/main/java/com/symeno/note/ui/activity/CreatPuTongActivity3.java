/*
 * Builds a plain text note with up to six photos and a set of tags, then uploads it. Photos live
 * in the shared list Bimp.tempSelectBitmap and tags in BaseApplication.list, and two grids read
 * those lists directly. Deletions are announced by broadcast, and this activity's own receivers
 * redraw the grids. Submitting joins the tags, maps each photo to an upfileN part and posts on a
 * worker thread, which reports back to the main-thread handler with what 1 or 2. onDestroy clears
 * both shared lists and resets Bimp.max, so the next screen starts from empty selections.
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
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.google.gson.Gson;
import com.symeno.note.R;
import com.symeno.note.base.BaseActivity;
import com.symeno.note.base.BaseApplication;
import com.symeno.note.helper.GotoHelper;
import com.symeno.note.modle.NObject;
import com.symeno.note.photo.AlbumActivity;
import com.symeno.note.photo.Bimp;
import com.symeno.note.photo.ImageItem;
import com.symeno.note.photo.UploadUtil;
import com.symeno.note.util.NetUtils;
import com.symeno.note.util.SPUtil;
import com.symeno.note.util.ToastUtil;

import java.io.File;
import java.io.IOException;
import java.util.HashMap;
import java.util.Map;

/**
 * 创建普通记忆
 */

public class CreatPuTongActivity3 extends BaseActivity {

    /**
     * Set to this activity in onCreate; the adapters use it for inflating, broadcasting and
     * starting activities.
     */
    Context context;
    /**
     * Reassigned on every call to setPhoto_img; each dismiss path clears its animation.
     */
    private LinearLayout ll_popup;
    @Bind(R.id.myText)
    EditText myText;
    @Bind(R.id.photo_grid)
    GridView photo_grid;
    @Bind(R.id.tag_grid)
    GridView tag_grid;
    @Bind(R.id.image_back)
    protected LinearLayout image_back;
    GridAdapter gridAdapter;
    TextGridAdapter textGridAdapter;
    /**
     * Kept from onCreate so the photo popup has a view to anchor to.
     */
    View parentView;

    @OnClick(R.id.image_back)
    protected void onBack() {
        finish();
    }


    /**
     * Created during construction on the main thread, so the UI work below runs there. what 1
     * means the server answered with code 200; any other code or an I/O failure arrives as 2. The
     * progress dialog is dismissed in both cases.
     */
    Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            mActivityHelper.dismissProgressDialog();
            // UI操作
            if (msg.what == 1) {
                ToastUtil.shortShowText("记忆创建成功");
                // Announces the new note with data.com.shouye before the screen closes.
                Intent intent = new Intent("data.com.shouye");
                sendBroadcast(intent);
                // When the caller passed addJiYi "1", this also sends data.com.tagAdd and opens
                // NoteDetailActivity. This activity's own receiver3 listens for data.com.tagAdd.
                if ("1".equals(getIntent().getStringExtra("addJiYi"))) {
                    Intent intent1 = new Intent("data.com.tagAdd");
                    sendBroadcast(intent1);
                    Intent goDetail = new Intent(CreatPuTongActivity3.this, NoteDetailActivity.class);
                    startActivity(goDetail);
                }
                finish();
            } else {
                ToastUtil.shortShowText("记忆上传失败，请重新上传");
            }

        }
    };
    /**
     * Redraws the photo grid after a cell's delete button has removed a photo from
     * Bimp.tempSelectBitmap.
     */
    BroadcastReceiver receiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            gridAdapter.notifyDataSetChanged();
        }
    };

    /**
     * Runs after a tag row is deleted. If the placeholder "未分类" is present alongside other tags,
     * index 0 is removed, which is where the placeholder sits when it was added to an empty list.
     * An emptied list gets the placeholder back. Example: ["未分类","work"] becomes ["work"], and []
     * becomes ["未分类"].
     */
    BroadcastReceiver receiver2 = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (BaseApplication.list.contains("未分类") && BaseApplication.list.size() > 1) {
                BaseApplication.list.remove(0);
            }
            if (BaseApplication.list.size() == 0) {
                BaseApplication.list.add("未分类");
            }
            textGridAdapter.notifyDataSetChanged();
        }
    };


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        parentView = getLayoutInflater().inflate(R.layout.activity_creat_pu_tong, null);
        setContentView(parentView);
        context = this;
        BaseApplication.activityList.add(this);
        // Must follow setContentView, since every bound view is a required lookup.
        ButterKnife.bind(this);
        // Restores the pending camera output file, so onActivityResult can still read the photo if
        // the activity was recreated while the camera was open.
        if (savedInstanceState != null) {
            f = (File) savedInstanceState.getSerializable("f");
        }
        //把前面已设置的标签传过来，放入总标签list中
        if ("1".equals(getIntent().getStringExtra("addJiYi"))) {
            // The caller's tag is appended before the empty check, so it keeps the list non-empty
            // and the placeholder is not added.
            BaseApplication.list.add(getIntent().getStringExtra("tag"));
        }
        if (BaseApplication.list.size() == 0) {
            BaseApplication.list.add("未分类");
        }

        // All three receivers are unregistered in onDestroy.
        IntentFilter filter1 = new IntentFilter("data.com.notify");
        context.registerReceiver(receiver, filter1);
        IntentFilter filter2 = new IntentFilter("data.com.delete.tag");
        registerReceiver(receiver2, filter2);
        IntentFilter filter = new IntentFilter("data.com.tagAdd");
        registerReceiver(receiver3,filter);
        // Focus is checked once at creation to choose which grid starts visible; nothing here
        // changes it later.
        if (myText.hasFocus()) {
            photo_grid.setVisibility(View.GONE);
            tag_grid.setVisibility(View.VISIBLE);
        } else {
            photo_grid.setVisibility(View.VISIBLE);
        }
        gridAdapter = new GridAdapter(context);
        textGridAdapter = new TextGridAdapter();
        // Starts the background refresh loop in GridAdapter.loading.
        gridAdapter.update();
        photo_grid.setAdapter(gridAdapter);
        // Both adapters read the shared lists live, so notifyDataSetChanged is enough to show
        // changes made elsewhere.
        tag_grid.setAdapter(textGridAdapter);
    }


    @OnClick(R.id.text_wancheng)
    protected void setText_wancheng() {
        //1.进行判空操作
        if (myText.getText().toString().equals("") || myText.getText().toString() == null) {
            ToastUtil.shortShowText("请输入记忆内容");
        } else {
            // 2.进行网络监测
            if (!NetUtils.isNetworkAvailable(context)) {
                ToastUtil.shortShowText("暂无网络连接，请检查网络设置");
            } else {
                mActivityHelper.showProgressDialog("记忆正在上传");
                //3.进行网络请求
                String result = "";
                for (int i = 0; i < BaseApplication.list.size(); i++) {
                    result = result + BaseApplication.list.get(i) + ",";
                }
                String tag = result.substring(0, result.lastIndexOf(","));
                Log.i("test", tag);
                // The user id comes from stored preferences, defaulting to "" if none is saved.
                String userId = (String) SPUtil.get("userid", "");
                final Map<String, String> params = new HashMap<String, String>();
                params.put("userId", userId);
                params.put("content", myText.getText().toString());
                params.put("tags", tag);

                // The photo at index i goes under key upfile(i+1). Example: three photos give
                // upfile1, upfile2 and upfile3. With no photos the map stays empty and only the
                // text fields are sent.
                final Map<String, File> files = new HashMap<String, File>();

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
                // The upload runs off the main thread; every UI update goes back through handler.
                Thread thread = new Thread() {

                    @Override
                    public void run() {
                        super.run();
                        try {
                            String results = UploadUtil.post("http://203.0.113.10/art/addArt.php/", params, files);
                            Message message = new Message();
                            // The JSON reply is parsed into NObject, and only code 200 counts as
                            // success.
                            message.what = new Gson().fromJson(results, NObject.class).code == 200 ? 1 : 2;
                            handler.sendMessage(message);

                        } catch (IOException e) {
                            e.printStackTrace();
                            // An I/O failure is reported as what 2, so the handler shows the retry
                            // toast.
                            handler.sendEmptyMessage(2);
                        } catch (Exception e) {
                            ToastUtil.shortShowText("连接超时,请重新上传");
                            mActivityHelper.dismissProgressDialog();
                        }
                    }
                };
                thread.start();
            }
        }
    }

    @OnClick(R.id.text_lianxi)
    protected void setText_lianxi() {
        // With addJiYi "1", the caller's tag and tagId are forwarded to CreatLianActivity with
        // caozuo "1". Otherwise that screen opens with no extras.
        if ("1".equals(getIntent().getStringExtra("addJiYi"))) {
            Intent intent = new Intent(context, CreatLianActivity.class);
            intent.putExtra("tag", getIntent().getStringExtra("tag"));
            intent.putExtra("tagId", getIntent().getStringExtra("tagId"));
            intent.putExtra("caozuo", "1");
            startActivity(intent);
        } else {
            GotoHelper.gotoActivity(context, CreatLianActivity.class);
        }
    }


    /**
     * Reads BaseApplication.list directly with no copy. Each row is inflated fresh, with no view
     * reuse.
     */
    public class TextGridAdapter extends BaseAdapter {

        @Override
        public int getCount() {
            return BaseApplication.list.size();
        }

        @Override
        public Object getItem(int i) {
            return BaseApplication.list.get(i);
        }

        @Override
        public long getItemId(int i) {
            return 0;
        }

        @Override
        public View getView(final int i, View view, ViewGroup viewGroup) {
            View view1 = LayoutInflater.from(context).inflate(R.layout.item_add_tag_text, null);
            TextView text_tag = (TextView) view1.findViewById(R.id.text_tag);
            LinearLayout text_delete = (LinearLayout) view1.findViewById(R.id.text_delete);
            String string = BaseApplication.list.get(i);
            text_tag.setText(string);
            text_delete.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Removes by the position captured for this row, then broadcasts. receiver2
                    // handles the redraw and restores the placeholder.
                    BaseApplication.list.remove(i);
                    Intent intent = new Intent("data.com.delete.tag");
                    context.sendBroadcast(intent);
                }
            });
            return view1;
        }
    }

    @OnClick(R.id.photo_img)
    protected void setPhoto_img() {

        // A full-width sheet at the bottom of the screen. The background drawable together with
        // outside-touchable lets a tap outside dismiss it.
        final PopupWindow pop = new PopupWindow(this);
        View view = getLayoutInflater().inflate(R.layout.takephoto_popuwindow, null);
        ll_popup = (LinearLayout) view.findViewById(R.id.ll_popup);
        pop.setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
        pop.setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
        pop.setBackgroundDrawable(new BitmapDrawable());
        pop.setFocusable(true);
        pop.setOutsideTouchable(true);
        pop.setContentView(view);
        pop.showAtLocation(parentView, Gravity.BOTTOM, 0, 0);
        RelativeLayout parent = (RelativeLayout) view.findViewById(R.id.parent);
        Button bt1 = (Button) view
                .findViewById(R.id.takephoto);
        Button bt2 = (Button) view
                .findViewById(R.id.xiangce);
        Button bt3 = (Button) view
                .findViewById(R.id.cancle);
        // Tapping the area around the panel closes the popup without taking any action.
        parent.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                pop.dismiss();
                ll_popup.clearAnimation();
            }
        });
        //拍照
        bt1.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                pop.dismiss();
                ll_popup.clearAnimation();
                // Six is the photo cap, and onActivityResult checks it again.
                if (Bimp.tempSelectBitmap.size() == 6) {
                    ToastUtil.shortShowText("已选择6张图片");
                } else {
                    // Camera and storage are both required. If either is missing, both are
                    // requested under code 0, and onRequestPermissionsResult resumes from there.
                    int cameraPermission = ContextCompat.checkSelfPermission(getApplication(), android.Manifest.permission.CAMERA);
                    int storagePermission = ContextCompat.checkSelfPermission(getApplication(), android.Manifest.permission.WRITE_EXTERNAL_STORAGE);
                    if (cameraPermission == PackageManager.PERMISSION_GRANTED && storagePermission == PackageManager.PERMISSION_GRANTED) {
                        photo();
                    } else {
                        ActivityCompat.requestPermissions(CreatPuTongActivity3.this, new String[]{android.Manifest.permission.CAMERA, Manifest.permission.WRITE_EXTERNAL_STORAGE},
                                0);
                    }
                }
            }
        });
        //从相册中选择
        bt2.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                pop.dismiss();
                ll_popup.clearAnimation();
                // When this screen comes back to the front, onRestart redraws the photo grid.
                Intent intent = new Intent(context, AlbumActivity.class);
                startActivity(intent);
            }
        });
        //取消操作
        bt3.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                pop.dismiss();
                ll_popup.clearAnimation();
            }
        });
    }

    @OnClick(R.id.tag_img)
    protected void setTag_image() {
        // Tags added on that screen are handled on return by onRestart's placeholder adjustment.
        Intent intent = new Intent(context, AddTagActivity.class);
        startActivity(intent);
    }

    @OnClick(R.id.wenhao_img)
    protected void setWenhao_image() {
        Intent intent = new Intent(context, WenHaoToast2Activity.class);
        startActivity(intent);
    }


    @SuppressLint("HandlerLeak")
    public class GridAdapter extends BaseAdapter {
        private LayoutInflater inflater;
        private boolean shape;
        private int selectedPosition = -1;

        public boolean isShape() {
            return shape;
        }

        public void setShape(boolean shape) {
            this.shape = shape;
        }

        public GridAdapter(Context context) {
            inflater = LayoutInflater.from(context);
        }

        public void update() {
            loading();
        }

        public int getCount() {
            if (Bimp.tempSelectBitmap.size() == 6) {
                return 6;
            }
            return (Bimp.tempSelectBitmap.size());
        }

        public Object getItem(int arg0) {
            return null;
        }

        public long getItemId(int arg0) {
            return 0;
        }

        public int getSelectedPosition() {
            return selectedPosition;
        }

        public void setSelectedPosition(int position) {
            selectedPosition = position;
        }

        public View getView(final int position, View convertView, ViewGroup parent) {
            ViewHolder holder = null;
            // Recycled cells keep their ViewHolder as the tag, so only new cells inflate and look
            // up their children.
            if (convertView == null) {

                convertView = inflater.inflate(R.layout.item_published_grida,
                        parent, false);
                holder = new ViewHolder();
                holder.image = (ImageView) convertView
                        .findViewById(R.id.item_grida_image);
                holder.delete = (LinearLayout) convertView
                        .findViewById(R.id.image_delete);
                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }

            if (position == Bimp.tempSelectBitmap.size()) {
                if (position == 6) {
                }
            } else {
                // Shows the bitmap stored with the ImageItem, which for camera shots is the
                // downsampled copy.
                holder.image.setImageBitmap(Bimp.tempSelectBitmap.get(position).getBitmap());
            }


            // The listener is replaced on every bind, so the captured position always matches the
            // cell it now shows.
            holder.delete.setOnClickListener(new View.OnClickListener() {
                public void onClick(View view) {
                    // Removal shifts later photos down one index, and the broadcast makes receiver
                    // redraw the grid.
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

        @SuppressLint("HandlerLeak")
        Handler handler = new Handler() {
            public void handleMessage(Message msg) {
                switch (msg.what) {
                    case 1:
                        gridAdapter.notifyDataSetChanged();
                        break;
                }
                super.handleMessage(msg);
            }
        };

        /**
         * A worker thread raises Bimp.max one step at a time until it equals the photo count,
         * sending a refresh after each step and once more at the end. Example: max 0 with two
         * photos gives max 1, max 2, then the final message, three refreshes in all.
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


    /**
     * Runs on returning from the album, tag or other screens. The placeholder at index 0 is
     * dropped once real tags exist and added when the list is empty. Then the photo grid is
     * redrawn to show photos picked elsewhere.
     */
    @Override
    protected void onRestart() {
        super.onRestart();
        if (BaseApplication.list.contains("未分类") && BaseApplication.list.size() > 1) {
            BaseApplication.list.remove(0);
        } else if (BaseApplication.list.size() < 1) {
            BaseApplication.list.add("未分类");
        }
        gridAdapter.notifyDataSetChanged();
    }

    /**
     * Request code sent with the camera intent and matched in onActivityResult.
     */
    private static final int TAKE_PICTURE = 1;
    //拍照
    public void photo() {
        // 保存图片的路径
        if (!file.exists()) {
            // Creates the photo directory and any missing parents before the camera is asked to
            // write into it.
            file.mkdirs();
        }
        // 拍照结果保存的文件
        f = new File(file, System.currentTimeMillis() + ".jpg");
        // f was just given a name made of the current time in milliseconds plus ".jpg".
        // EXTRA_OUTPUT makes the camera write the full-size image to that path, not return a
        // thumbnail.
        Intent it = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        it.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(new File(f.getAbsolutePath())));
        startActivityForResult(it, TAKE_PICTURE);
    }

    /**
     * Path of the most recent camera shot; onSaveInstanceState keeps it across recreation.
     */
    File f = null;
    /**
     * Photo directory taken from BaseApplication.filePath.
     */
    File file = new File(BaseApplication.filePath);

    //圧縮处理
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Only a completed shot is added, and only while fewer than six photos are selected.
        // inSampleSize 6 asks the decoder for about one pixel in six per side, which it may round
        // down to a power of two. The downsampled bitmap is only for the grid, and the upload
        // reads the full file through the stored path.
        switch (requestCode) {
            case TAKE_PICTURE:
                if (Bimp.tempSelectBitmap.size() < 6 && resultCode == RESULT_OK) {
                    BitmapFactory.Options newOpts = new BitmapFactory.Options();
                    // 调整图片大小，降低分辨率
                    newOpts.inSampleSize = 6;
                    Bitmap myBitmap = BitmapFactory.decodeFile(f
                            .getAbsolutePath(), newOpts);
                    ImageItem takePhoto = new ImageItem();
                    takePhoto.setBitmap(myBitmap);
                    takePhoto.setImagePath(f.getAbsolutePath());
                    Bimp.tempSelectBitmap.add(takePhoto);
                }
                break;
        }
    }

    /**
     * Closes this screen on data.com.tagAdd, including the one this activity's own handler sends
     * after a successful upload.
     */
    BroadcastReceiver receiver3 = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            finish();
        }
    };

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // f is a File, which is Serializable, so it can go straight into the bundle.
        outState.putSerializable("f", f);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        // Code 0 comes from the camera button. Success needs both grants in the order they were
        // requested, and then the camera opens.
        if (requestCode == 0) {
            if (grantResults.length == 2 && (permissions[0].equals(Manifest.permission.CAMERA)) &&
                    (permissions[1].equals(Manifest.permission.WRITE_EXTERNAL_STORAGE))
                    && (grantResults[0] == PackageManager.PERMISSION_GRANTED)
                    && (grantResults[1] == PackageManager.PERMISSION_GRANTED)) {
                photo();
            } else {
                //如果用户选择了不再提示这个对话框，这里返回false
                if (!ActivityCompat.shouldShowRequestPermissionRationale(this, Manifest.permission.CAMERA)
                        && !ActivityCompat.shouldShowRequestPermissionRationale(this, Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
                    //弹出对话框
                    AlertDialog permissionDialog = new AlertDialog.Builder(this)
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
                            })
                            .create();
                    permissionDialog.show();

                } else {
                    // Any other denial closes the screen straight away.
                    finish();
                }
            }
        }

    }


    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Clears the shared tag list, the selected photos and Bimp.max, so the next compose screen
        // starts empty.
        BaseApplication.list.clear();
        Bimp.tempSelectBitmap.clear();
        Bimp.max = 0;
        // Unregisters the three receivers registered in onCreate.
        unregisterReceiver(receiver);
        unregisterReceiver(receiver2);
        unregisterReceiver(receiver3);
    }

}
