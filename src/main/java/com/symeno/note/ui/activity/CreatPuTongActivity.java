/*
 * Screen for writing a plain text note with up to six photos and a list of tags, then sending it
 * to a server as a multipart post. It works through static collections shared with other screens:
 * BaseApplication.list holds the tags shown in the tag grid, and Bimp.tempSelectBitmap holds the
 * selected photos shown in the photo grid. onDestroy clears both. The adapters' delete buttons and
 * other screens change these collections and then send broadcasts, which three registered
 * receivers turn into grid refreshes or into closing this screen. The upload runs on a worker
 * thread and reports back through a Handler, where message code 1 means success and 2 means
 * failure.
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
import android.view.KeyEvent;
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
 * Extends BaseActivity, whose mActivityHelper supplies the progress dialog shown during upload and
 * dismissed in the handler.
 */
public class CreatPuTongActivity extends BaseActivity{

    @Bind(R.id.image_back)
    protected LinearLayout image_back;

    @Bind(R.id.myText)
    EditText myText;

    @Bind(R.id.photo_grid)
    GridView photo_grid;

    @Bind(R.id.tag_grid)
    GridView tag_grid;

    Context context;

    GridAdapter gridAdapter;

    View parentView;

    private LinearLayout ll_popup;


    /**
     * Request code for the camera intent, matched in onActivityResult. It is kept apart from the
     * permission request code 0 used by the camera button.
     */
    private static final int TAKE_PICTURE = 1;

    // 声明 handler
    Handler handler = new Handler() {
        // Created with the no-argument constructor while the activity is built, so it runs on the
        // main thread. That lets the upload worker hand its result here for toasts and navigation.
        // Code 1 is success; any other code shows the failure toast and leaves the screen open so
        // the user can retry. The progress dialog is dismissed in both cases.
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            // 刷新界面
            mActivityHelper.dismissProgressDialog();
            if (msg.what == 1) {
                ToastUtil.shortShowText("记忆创建成功");
                // When the tiaozhuan preference is "1", success also broadcasts data.com.back and
                // opens ShouYeActivity. The flag is then cleared, so this redirect happens only
                // once.
                if(("1").equals(SPUtil.get("tiaozhuan",""))){
                    Intent intent = new Intent("data.com.back");
                    sendBroadcast(intent);
                    Intent intent1 = new Intent(context,ShouYeActivity.class);
                    startActivity(intent1);
                    SPUtil.put("tiaozhuan","");
                }
                // When the screen was opened with addJiYi "1", success also broadcasts
                // data.com.tagAdd and opens NoteDetailActivity. Every registered receiver3 answers
                // that broadcast by finishing its screen.
                if(("1").equals(getIntent().getStringExtra("addJiYi"))){
                    Intent intent2 = new Intent("data.com.tagAdd");
                    sendBroadcast(intent2);
                    Intent intent = new Intent(CreatPuTongActivity.this, NoteDetailActivity.class);
                    startActivity(intent);
                }
                // Both redirects can fire together. Either way, the screen finishes after a
                // successful upload.
                finish();
            } else {
                ToastUtil.shortShowText("记忆上传失败，请重新上传");
            }
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The inflated root is kept in parentView because setPhoto_img anchors its popup to it.
        parentView = getLayoutInflater().inflate(R.layout.activity_creat_pu_tong, null);
        setContentView(parentView);
        context = this;
        BaseApplication.activityList.add(this);
        // Must run before anything touches myText or the grids, because those fields stay null
        // until the ViewBinder fills them.
        ButterKnife.bind(this);
        // Restores the pending camera file after the activity is recreated, so onActivityResult
        // can still find the photo the camera wrote.
        if (savedInstanceState != null) {
            f = (File) savedInstanceState.getSerializable("f");
        }
        // With addJiYi "1", the tag passed in the intent is preselected by appending it to the
        // shared tag list.
        if(("1").equals(getIntent().getStringExtra("addJiYi"))){
            BaseApplication.list.add(getIntent().getStringExtra("tag"));
        }
        // An empty tag list gets the placeholder tag, so the tag grid has something to show.
        // onRestart and receiver2 remove the placeholder from index 0 once a real tag joins it.
        if(BaseApplication.list.size()==0){
            BaseApplication.list.add("未分类");
        }
        // data.com.notify refreshes the photo grid after a photo is deleted. data.com.delete.tag
        // tidies and redraws the tag grid. data.com.tagAdd closes this screen. onDestroy
        // unregisters all three, matching these registrations one for one.
        IntentFilter filter = new IntentFilter("data.com.notify");
        this.context.registerReceiver(receiver, filter);
        IntentFilter filter1 = new IntentFilter("data.com.delete.tag");
        registerReceiver(receiver2,filter1);
        IntentFilter filter2 = new IntentFilter("data.com.tagAdd");
        registerReceiver(receiver3,filter2);


        // Focus decides which grid is shown. With focus, the photo grid is hidden and the tag grid
        // made visible; without it, the photo grid is shown and the tag grid keeps its layout
        // visibility.
        if (myText.hasFocus()) {
            photo_grid.setVisibility(View.GONE);
            tag_grid.setVisibility(View.VISIBLE);
        } else {
            photo_grid.setVisibility(View.VISIBLE);
        }
        gridAdapter = new GridAdapter(context);
        textGridAdapter = new TextGridAdapter();
        // update starts the loading thread, which posts refresh messages until Bimp.max matches
        // the number of selected photos.
        gridAdapter.update();
        photo_grid.setAdapter(gridAdapter);
        tag_grid.setAdapter(textGridAdapter);
    }

    @OnClick(R.id.text_wancheng)
    protected void setText_wancheng(){
        // Empty content stops here with a toast, so neither the network check nor the upload
        // happens.
        if(myText.getText().toString().equals("") || myText.getText().toString() == null){
            ToastUtil.shortShowText("请输入记忆内容");
        }else{
            if (!NetUtils.isNetworkAvailable(context)) {
                ToastUtil.shortShowText("暂无网络连接，请检查网络设置");
            } else {
                mActivityHelper.showProgressDialog("记忆正在上传");
                // Joins the tags with a trailing comma, then cuts at the last comma. For example,
                // [a, b] builds "a,b," and becomes "a,b". The list needs at least one entry: with
                // none, s is empty, lastIndexOf returns -1 and substring throws.
                String s = "";
                for(int i=0;i<BaseApplication.list.size();i++){
                    s = s + BaseApplication.list.get(i)+",";
                }
                String tag = s.substring(0,s.lastIndexOf(","));
                Log.i("test",tag);
                final String userId = (String) SPUtil.get("userid","");
                // params and files are final so the worker thread below can read them. The form
                // fields are userId, content and the joined tags.
                final Map<String, String> params = new HashMap<String, String>();
                params.put("userId",userId );
                params.put("content",myText.getText().toString());
                params.put("tags",tag);
                // Selected photos become the parts upfile1 to upfileN in selection order. Each
                // branch handles one count from 1 to 6, so no photos leaves the map empty, and
                // more than six attaches none.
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

                // The post blocks, so it runs on a new thread. A 200 code posts message 1 to the
                // activity handler, any other code posts 2, and the handler does the UI work on
                // the main thread.
                new Thread(){
                    @Override
                    public void run() {
                        super.run();
                        String result = null;
                        try {
                            // The response body is JSON parsed into NObject, whose code field is
                            // compared with 200.
                            result = UploadUtil.post("http://203.0.113.10/art/addArt.php/", params, files);
                            NObject obj = new Gson().fromJson(
                                    result,NObject.class);
                            if(obj.code == 200){
                                Message message = new Message();
                                message.what = 1;
                                handler.sendMessage(message);
                            }else{
                                Message message = new Message();
                                message.what = 2;
                                handler.sendMessage(message);
                            }
                        } catch (IOException e) {
                            e.printStackTrace();
                            handler.sendEmptyMessage(2);
                        } catch (Exception e){
                            ToastUtil.shortShowText("连接超时,请重新上传");
                            mActivityHelper.dismissProgressDialog();
                        }


                    }
                }.start();

            }
        }
    }

    /**
     * Sets the flag preference to true before leaving. When tiaozhuan is "1", it also returns to
     * ShouYeActivity through the data.com.back broadcast and clears tiaozhuan, mirroring the
     * success path.
     */
    @OnClick(R.id.image_back)
    protected void onBack(){
        SPUtil.put("flag",true);
        if(("1").equals(SPUtil.get("tiaozhuan",""))){
            Intent intent = new Intent("data.com.back");
            sendBroadcast(intent);
            Intent intent1 = new Intent(context,ShouYeActivity.class);
            startActivity(intent1);
            SPUtil.put("tiaozhuan","");
        }
        finish();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Only the back key is intercepted, and it repeats onBack's steps. finish runs first, then
        // super.onKeyDown still applies the default back handling.
        if(keyCode==KeyEvent.KEYCODE_BACK){
            SPUtil.put("flag",true);
            if(("1").equals(SPUtil.get("tiaozhuan",""))){
                Intent intent = new Intent("data.com.back");
                sendBroadcast(intent);
                Intent intent1 = new Intent(context,ShouYeActivity.class);
                startActivity(intent1);
                SPUtil.put("tiaozhuan","");
            }
            finish();
        }
        return super.onKeyDown(keyCode, event);
    }

    @OnClick(R.id.text_lianxi)
    protected void setText_lianxi(){
        // When the screen was opened for an existing tag, the linked-note screen receives the tag
        // name, the tag id and caozuo "1". Otherwise it opens with no extras. This screen stays
        // underneath either way.
        if(("1").equals(getIntent().getStringExtra("addJiYi"))){
            Intent intent = new Intent(context, CreatLianActivity.class);
            intent.putExtra("tag",getIntent().getStringExtra("tag"));
            intent.putExtra("tagId",getIntent().getStringExtra("tagId"));
            intent.putExtra("caozuo","1");
            startActivity(intent);

        }else{
            GotoHelper.gotoActivity(context, CreatLianActivity.class);
        }

    }

    @OnClick(R.id.photo_img)
    protected void setPhoto_img(){
        // A new popup is built on every tap. The empty BitmapDrawable background, together with
        // focusable and outside-touchable, lets the popup close on an outside tap or the back key.
        final PopupWindow pop = new PopupWindow(CreatPuTongActivity.this);
        View view = getLayoutInflater().inflate(R.layout.takephoto_popuwindow, null);
        ll_popup = (LinearLayout) view.findViewById(R.id.ll_popup);
        pop.setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
        pop.setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
        pop.setBackgroundDrawable(new BitmapDrawable());
        pop.setFocusable(true);
        pop.setOutsideTouchable(true);
        pop.setContentView(view);

        // 显示窗口
        pop.showAtLocation(parentView, Gravity.BOTTOM, 0, 0); // 设置layout在PopupWindow中显示的位置

        // parent fills the popup. A tap on it anywhere outside the buttons closes the popup, just
        // as cancel does.
        RelativeLayout parent = (RelativeLayout) view.findViewById(R.id.parent);
        Button bt1 = (Button) view.findViewById(R.id.takephoto);
        Button bt2 = (Button) view.findViewById(R.id.xiangce);
        Button bt3 = (Button) view.findViewById(R.id.cancle);
        // 点击弹出框外部区域
        parent.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                // 销毁弹出框
                pop.dismiss();
                ll_popup.clearAnimation();
            }
        });
        // 拍摄照片
        bt1.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                pop.dismiss();
                ll_popup.clearAnimation();
                // Six is the photo limit. The check runs before any permission request, so a full
                // selection never opens the camera.
                if (Bimp.tempSelectBitmap.size() == 6) {
                    ToastUtil.shortShowText("已选择6张图片");
                }else{
                    int cameraPermission = ContextCompat.checkSelfPermission(CreatPuTongActivity.this.getApplication(), Manifest.permission.CAMERA);
                    int storagePermission = ContextCompat.checkSelfPermission(CreatPuTongActivity.this.getApplication(), Manifest.permission.WRITE_EXTERNAL_STORAGE);
                    // Camera and storage-write permissions are both needed because the capture
                    // goes into a file under BaseApplication.filePath. If either is missing, both
                    // are requested with code 0 and onRequestPermissionsResult takes over.
                    if(cameraPermission==PackageManager.PERMISSION_GRANTED && storagePermission== PackageManager.PERMISSION_GRANTED){
                        photo();
                    }else{
                        ActivityCompat.requestPermissions(CreatPuTongActivity.this,new String[]{Manifest.permission.CAMERA,Manifest.permission.WRITE_EXTERNAL_STORAGE},0);
                    }
                }
            }
        });
        // 从相册获取图片
        bt2.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                pop.dismiss();
                ll_popup.clearAnimation();
                // No result is requested here. When this screen comes back to the front, onRestart
                // refreshes the photo grid from Bimp.tempSelectBitmap.
                Intent intent = new Intent(context, AlbumActivity.class);
                startActivity(intent);
            }
        });
        // 取消
        bt3.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                pop.dismiss();
                ll_popup.clearAnimation();
            }
        });
    }

    @OnClick(R.id.tag_img)
    protected void setTag_image(){
        // No result is requested. This screen reads tag changes from the shared
        // BaseApplication.list.
        Intent intent1 = new Intent(context, AddTagActivity.class);
        startActivity(intent1);
    }

    @OnClick(R.id.wenhao_img)
    protected void setWenhao_image(){
        Intent intent2 = new Intent(context, WenHaoToast2Activity.class);
        startActivity(intent2);
    }

    @Override
    protected void onRestart() {
        super.onRestart();
        // On return from another screen, the placeholder at index 0 is dropped once a real tag has
        // been added; for example, [placeholder, work] becomes [work]. An emptied list gets the
        // placeholder back. The removal relies on the placeholder sitting at index 0, where
        // onCreate puts it.
        if(BaseApplication.list.contains("未分类")&&BaseApplication.list.size()>1){
            BaseApplication.list.remove(0);
        }else if(BaseApplication.list.size()<1){
            BaseApplication.list.add("未分类");
        }
        // Only the photo grid is notified here. It picks up photos added by the camera result or
        // the album screen.
        gridAdapter.notifyDataSetChanged();
    }

    public void photo() {
        // Creates the photo directory on first use. mkdirs also creates any missing parent
        // directories.
        if (!file.exists()) {
            file.mkdirs();// 创建照片的存储目录
        }
        // Each capture gets a new file named from the current time in milliseconds. It is kept in
        // the field f because onActivityResult reads the photo from that path.
        f = new File(file, System.currentTimeMillis() + ".jpg");
        Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        intent.putExtra(MediaStore.EXTRA_OUTPUT,
                Uri.fromFile(new File(f.getAbsolutePath())));
        startActivityForResult(intent, TAKE_PICTURE);
    }

    /**
     * The pending capture target between photo() and onActivityResult. It is saved in
     * onSaveInstanceState and restored in onCreate.
     */
    File f = null;
    File file = new File(BaseApplication.filePath);

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // File is Serializable, so the pending path survives recreation while the camera app is in
        // front.
        outState.putSerializable("f", f);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        switch (requestCode) {
            case TAKE_PICTURE:
                // A capture is kept only if the camera reported RESULT_OK and fewer than six
                // photos are selected. inSampleSize 6 decodes a reduced preview bitmap for the
                // grid, while the full-size file path is stored for the upload.
                if (Bimp.tempSelectBitmap.size() < 6 && resultCode == RESULT_OK) {
                    BitmapFactory.Options options = new BitmapFactory.Options();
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
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        if (requestCode == 0) {
            // Opens the camera only when both permissions come back granted, in the order they
            // were requested.
            if(grantResults.length == 2 && permissions[0].equals(Manifest.permission.CAMERA) && permissions[1].equals(Manifest.permission.WRITE_EXTERNAL_STORAGE) && grantResults[0] == PackageManager.PERMISSION_GRANTED && grantResults[1] == PackageManager.PERMISSION_GRANTED){
                photo();
            }else{
                // If the system will no longer show a rationale for either permission, a dialog
                // explains the need, and both of its buttons close the screen. Otherwise the
                // screen closes at once.
                if(!ActivityCompat.shouldShowRequestPermissionRationale(this,Manifest.permission.CAMERA) && !ActivityCompat.shouldShowRequestPermissionRationale(this,Manifest.permission.WRITE_EXTERNAL_STORAGE)){
                    AlertDialog dialog=new AlertDialog.Builder(this)
                            .setMessage("该功能需要赋予访问相机和保存图片权限，不开启将无法正常工作！")
                            .setPositiveButton("确定", new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    CreatPuTongActivity.this.finish();
                                }
                            })
                            .setNegativeButton("取消", new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    CreatPuTongActivity.this.finish();
                                }
                            })
                            .create();
                    dialog.show();
                }else{
                    finish();
                }
            }
        }
    }

    /**
     * Adapter for the photo grid, with one cell per entry in Bimp.tempSelectBitmap, capped at six
     * elsewhere. shape and selectedPosition are only stored and returned.
     */
    @SuppressLint("HandlerLeak")
    public class GridAdapter extends BaseAdapter {
        private LayoutInflater inflater;
        private int selectedPosition = -1;
        private boolean shape;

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
            // Returns the number of selected photos. The branch for six gives the same value as
            // the general return.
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

        public void setSelectedPosition(int position) {
            selectedPosition = position;
        }

        public int getSelectedPosition() {
            return selectedPosition;
        }

        /**
         * Cells are recycled through a ViewHolder stored as the view's tag, so findViewById runs
         * only for newly inflated cells.
         */
        public View getView(final int position, View convertView, ViewGroup parent) {
            ViewHolder holder = null;
            if (convertView == null) {
                convertView = inflater.inflate(R.layout.item_published_grida,
                        parent, false);
                holder = new ViewHolder();
                holder.image = (ImageView) convertView
                        .findViewById(R.id.item_grida_image);
                holder.delete = (LinearLayout)convertView.findViewById(R.id.image_delete);
                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }

            if (position == Bimp.tempSelectBitmap.size()) {
                if (Bimp.tempSelectBitmap.size() == 6) {
                }
            } else {
                // getCount equals the list size, so every position reaching here maps to a stored
                // photo whose preview bitmap is shown.
                holder.image.setImageBitmap(Bimp.tempSelectBitmap.get(position).getBitmap());
            }

            // The delete listener is set again on every bind, so a recycled cell removes its
            // current position. The data.com.notify broadcast then makes the activity's receiver
            // refresh the grid.
            holder.delete.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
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
         * Built on the main thread together with the adapter, so loading's worker can post to it.
         * Code 1 notifies the activity's gridAdapter.
         */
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
         * Loops on a worker thread, raising Bimp.max by one and posting a refresh on each pass
         * until max equals the photo count. It then posts one last refresh and stops. For example,
         * max 0 with 2 photos posts three messages: at max 1, at max 2, and on the stopping pass.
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
       * Refreshes the photo grid when data.com.notify arrives, which a photo cell's delete button
       * sends.
       */
      BroadcastReceiver receiver = new BroadcastReceiver() {
          @Override
          public void onReceive(Context context, Intent intent) {
              gridAdapter.notifyDataSetChanged();
          }
      };

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Clears the shared tags, selected photos and Bimp.max so the next note starts empty. It
        // then unregisters the three receivers registered in onCreate.
        BaseApplication.list.clear();
        Bimp.tempSelectBitmap.clear();
        Bimp.max = 0;
        unregisterReceiver(receiver);
        unregisterReceiver(receiver2);
        unregisterReceiver(receiver3);
    }
    /**
     * After a tag deletion, drops the placeholder at index 0 if real tags remain, restores it if
     * the list is empty, then redraws the tag grid. For example, deleting the only tag in [work]
     * leaves [], which becomes [placeholder].
     */
    BroadcastReceiver receiver2 = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            if(BaseApplication.list.contains("未分类")&&BaseApplication.list.size()>1){
                BaseApplication.list.remove(0);
            }if(BaseApplication.list.size()==0){
                BaseApplication.list.add("未分类");
            }
            textGridAdapter.notifyDataSetChanged();
        }
    };
    /**
     * Set in onCreate and notified by receiver2 after tag deletions.
     */
    TextGridAdapter textGridAdapter;
    /**
     * Adapter for the tag grid, with one cell per string in BaseApplication.list. getItem returns
     * the tag text.
     */
    public class TextGridAdapter extends  BaseAdapter{

        @Override
        public int getCount() {
            return BaseApplication.list.size();
        }

        @Override
        public Object getItem(int position) {
            return BaseApplication.list.get(position);
        }

        @Override
        public long getItemId(int position) {
            return 0;
        }

        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {
            View view;
            // Inflates a new cell on every call without using convertView, so each cell reads the
            // list fresh.
            view = LayoutInflater.from(CreatPuTongActivity.this.context).inflate(R.layout.item_add_tag_text,null);
            TextView text_tag = (TextView) view.findViewById(R.id.text_tag);
            LinearLayout text_delete = (LinearLayout) view.findViewById(R.id.text_delete);
            final String s =  BaseApplication.list.get(position);
            text_tag.setText(s);
            text_delete.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The tag is removed from the shared list right away. The data.com.delete.tag
                    // broadcast then lets receiver2 restore the placeholder if needed and redraw.
                    BaseApplication.list.remove(position);
                    Intent intent = new Intent("data.com.delete.tag");
                    context.sendBroadcast(intent);
                }
            });
            return view;
        }
    }
    /**
     * Closes this screen on data.com.tagAdd, which the success handler sends when the note was
     * added to an existing tag.
     */
    BroadcastReceiver receiver3 = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            finish();
        }
    };
}
