/*
 * Manages one 世界观: its name, description, cover and the 量子 attached to it, plus removing a 量子 and
 * deleting the whole 世界观. The HaveWorldGuan passed in the intent is shown immediately. getWorld
 * then refetches the user's list to refresh it, and getTags loads its 量子 into a flow layout. The
 * description, cover, import and add actions open other screens for a result, and every return
 * runs the same show-and-reload sequence. The changed flag records edits so that back() can
 * broadcast and reopen the home screen.
 */
package com.symeno.note.ui.activity;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AlertDialog;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.download.ImageDownloader;
import com.symeno.note.R;
import com.symeno.note.base.BaseActivity;
import com.symeno.note.base.BaseApplication;
import com.symeno.note.modle.AllTemp;
import com.symeno.note.modle.AllWorldGuan;
import com.symeno.note.modle.HaveWorldGuan;
import com.symeno.note.modle.NObject;
import com.symeno.note.modle.NObjectList;
import com.symeno.note.net.NetRequest;
import com.symeno.note.photo.AlbumActivity2;
import com.symeno.note.photo.Bimp;
import com.symeno.note.util.SPUtil;
import com.symeno.note.util.ToastUtil;
import com.symeno.note.widegt.FlowLayout;
import com.symeno.note.widegt.TagAdapter;
import com.symeno.note.widegt.TagFlowLayout;

import java.util.ArrayList;
import java.util.List;

import retrofit2.adapter.rxjava.HttpException;

import rx.android.schedulers.AndroidSchedulers;

/**
 * 世界观管理：名称、描述、封面和它的量子
 */
public class WordGDetailActivity extends BaseActivity {
    /**
     * These are request codes for startActivityForResult. onActivityResult tests only
     * UPDATE_COVER; the others just mark a change and reload.
     */
    private static final int UPDATE_DESC = 1;
    private static final int UPDATE_COVER = 2;
    private static final int DAORU_TAG = 3;
    private static final int ADD_TAG = 4;

    @Bind(R.id.image_back)
    protected LinearLayout image_back;
    @Bind(R.id.text_title)
    protected TextView text_title;
    @Bind(R.id.world_image)
    protected ImageView world_image;
    @Bind(R.id.world_name)
    protected TextView world_name;
    @Bind(R.id.world_desc)
    protected TextView world_desc;
    @Bind(R.id.tag_flow)
    protected TagFlowLayout tag_flow;
    @Bind(R.id.no_tag)
    protected TextView no_tag;

    /**
     * Replaced by the matching server item in getWorld and patched locally after a rename.
     */
    HaveWorldGuan world;//传过来的世界观
    String userId;
    /**
     * Replaced as a whole on each successful getTags. The tag click handler indexes into it, so it
     * has to match what the adapter shows.
     */
    List<AllTemp> tagList = new ArrayList<>();
    String localCover;//刚从相册选的封面（上传完成前先显示本地图片）
    boolean changed;//是否修改过，返回时让首页刷新

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_word_g_detail);
        ButterKnife.bind(this);
        BaseApplication.activityList.add(this);

        // The caller must put a HaveWorldGuan under "worldg", because every later method reads
        // fields of world.
        world = (HaveWorldGuan) getIntent().getExtras().getSerializable("worldg");
        userId = (String) SPUtil.get("userid", "");
        text_title.setText("管理世界观");
        // The passed-in data is displayed right away, so the screen is filled while getWorld and
        // getTags are still in flight.
        showWorld();
        getWorld();
        getTags();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // changed is set on every return, whatever the requestCode or resultCode.
        changed = true;
        // The album screen leaves its picks in Bimp.tempSelectBitmap, and the first entry's path
        // becomes the cover. showWorld keeps preferring this local file over world.cateImg until a
        // later result for another request code clears it.
        if (requestCode == UPDATE_COVER && Bimp.tempSelectBitmap.size() > 0) {
            localCover = Bimp.tempSelectBitmap.get(0).imagePath;
        } else {
            localCover = null;
        }
        showWorld();
        getWorld();
        getTags();
    }

    private void showWorld() {
        world_name.setText(world.cateName);
        world_desc.setText(world.desc);
        DisplayImageOptions options = new DisplayImageOptions.Builder()
                .showStubImage(R.drawable.no_pictures)
                .showImageForEmptyUri(R.drawable.no_pictures)
                .showImageOnFail(R.drawable.no_pictures)
                .build();
        if (localCover != null) {
            ImageLoader.getInstance().displayImage(ImageDownloader.Scheme.FILE.wrap(localCover), world_image, options);
        } else {
            ImageLoader.getInstance().displayImage(world.cateImg, world_image, options);
        }
    }

    /**
     * 重新取一次自己的世界观列表，找到当前这个，显示最新的名称、描述、封面
     */
    private void getWorld() {
        NetRequest.APIInstance.getWorldGuan(userId)
                .observeOn(AndroidSchedulers.mainThread())
                .compose(this.<NObject<AllWorldGuan>>bindToLifecycle())
                .subscribe(results -> {
                    // All three checks must pass; a non-200 code or missing data quietly keeps the
                    // current world.
                    if (results.code == 200 && results.data != null && results.data.myCate != null) {
                        for (HaveWorldGuan item : results.data.myCate) {
                            // Items are matched by tempId. A server item with a null id is skipped
                            // before the comparison.
                            if (item.tempId != null && item.tempId.equals(world.tempId)) {
                                // The server copy replaces world entirely, so later actions use
                                // its name, description and tempId.
                                world = item;
                                showWorld();
                                break;
                            }
                        }
                    }
                }, throwable -> {
                    // Failures here show no toast; they are only recorded in throwableDataList.
                    throwableDataList.add(throwable.getMessage());
                });
    }

    /** 请求失败：网络错误或操作失败的提示，并记下原因 */
    private void onError(Throwable throwable, String failMessage) {
        // HttpException, a non-2xx response, shows the network message; any other throwable shows
        // the caller's failMessage.
        if (throwable instanceof HttpException) {
            ToastUtil.shortShowText("网络连接失败");
        } else {
            ToastUtil.shortShowText(failMessage);
        }
        throwableDataList.add(throwable.getMessage());
    }

    /**
     * 当前世界观的量子
     */
    private void getTags() {
        // Keyed by world.tempId, so once getWorld has replaced world, later calls use the server's
        // id.
        NetRequest.APIInstance.getTemp(userId, world.tempId)
                .observeOn(AndroidSchedulers.mainThread())
                .compose(this.<NObjectList<AllTemp>>bindToLifecycle())
                .subscribe(results -> {
                    if (results.code == 200) {
                        // A null data list becomes an empty one. An empty list shows no_tag and
                        // gives the flow layout an empty adapter.
                        tagList = results.data == null ? new ArrayList<AllTemp>() : results.data;
                        showTags();
                    } else {
                        ToastUtil.shortShowText(results.message);
                    }
                }, throwable -> onError(throwable, "获取数据失败"));
    }

    private void showTags() {
        no_tag.setVisibility(tagList.size() == 0 ? View.VISIBLE : View.GONE);
        // A new adapter is set on each call, so the flow layout redraws from the current tagList.
        tag_flow.setAdapter(new TagAdapter<AllTemp>(tagList) {
            @Override
            public View getView(FlowLayout parent, int position, AllTemp o) {
                TextView tv = (TextView) LayoutInflater.from(WordGDetailActivity.this).inflate(R.layout.showliangzi_text,
                        parent, false);
                tv.setText(o.tName);
                return tv;
            }
        });
        tag_flow.setOnTagClickListener(new TagFlowLayout.OnTagClickListener() {
            @Override
            public boolean onTagClick(View view, int position, FlowLayout parent) {
                view.setSelected(false);//这里点击不是选中，而是移除
                // position comes from the adapter built from tagList in this same call, so it
                // indexes the list currently shown.
                delTag(tagList.get(position));
                return true;
            }
        });
    }

    /**
     * 从世界观里移除一个量子
     */
    private void delTag(final AllTemp tag) {
        new AlertDialog.Builder(this)
                .setMessage("将量子“" + tag.tName + "”移出该世界观？")
                .setPositiveButton("移除", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // The request is built inside the confirm handler, so choosing 取消 sends
                        // nothing.
                        NetRequest.APIInstance.delTag(userId, tag.tagId, world.tempId)
                                .observeOn(AndroidSchedulers.mainThread())
                                .compose(WordGDetailActivity.this.<NObject>bindToLifecycle())
                                .subscribe(results -> {
                                    if (results.code == 200) {
                                        ToastUtil.shortShowText("移除成功");
                                        // After a successful removal the screen is marked changed,
                                        // and the 量子 are reloaded from the server instead of
                                        // tagList being edited locally.
                                        changed = true;
                                        getTags();
                                    } else {
                                        ToastUtil.shortShowText(results.message);
                                    }
                                }, throwable -> onError(throwable, "移除量子失败"));
                    }
                })
                .setNegativeButton("取消", null)
                .show();
    }

    @OnClick(R.id.rename_world)
    protected void setRename() {
        final EditText editText = new EditText(this);
        editText.setText(world.cateName);
        // Places the cursor after the existing name.
        editText.setSelection(editText.getText().length());
        new AlertDialog.Builder(this)
                .setTitle("修改世界观名称")
                .setView(editText)
                .setPositiveButton("确定", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        final String name = editText.getText().toString().trim();
                        // The input is trimmed first, so a name made only of spaces is rejected
                        // before any request.
                        if (name.length() == 0) {
                            ToastUtil.shortShowText("名称不能为空");
                            return;
                        }
                        NetRequest.APIInstance.updateWorld(userId, world.tempId, name)
                                .observeOn(AndroidSchedulers.mainThread())
                                .compose(WordGDetailActivity.this.<NObject>bindToLifecycle())
                                .subscribe(results -> {
                                    if (results.code == 200) {
                                        ToastUtil.shortShowText("修改成功");
                                        changed = true;
                                        // On success the new name is written into world locally
                                        // instead of refetching, and then shown.
                                        world.cateName = name;
                                        showWorld();
                                    } else {
                                        ToastUtil.shortShowText(results.message);
                                    }
                                }, throwable -> onError(throwable, "修改世界观名称失败"));
                    }
                })
                .setNegativeButton("取消", null)
                .show();
    }

    @OnClick(R.id.update_desc)
    protected void setUpdateDesc() {
        Intent intent = new Intent(this, UpdateDescActivity.class);
        // A null description is sent as an empty string.
        intent.putExtra("desc", world.desc == null ? "" : world.desc);
        intent.putExtra("tempId", world.tempId);
        // The description screen's return only triggers the reload in onActivityResult; no data
        // from its result intent is read.
        startActivityForResult(intent, UPDATE_DESC);
    }

    @OnClick({R.id.update_cover, R.id.world_image})
    protected void setUpdateCover() {
        // 相册页把 Bimp.tempSelectBitmap 里的第一张当封面上传，先清掉之前留下的
        Bimp.tempSelectBitmap.clear();
        Intent intent = new Intent(this, AlbumActivity2.class);
        intent.putExtra("tempId", world.tempId);
        startActivityForResult(intent, UPDATE_COVER);
    }

    @OnClick(R.id.daoru_tag)
    protected void setDaoRuTag() {
        // BaseApplication.tagsList is emptied so that the import screen starts from an empty
        // shared list.
        BaseApplication.tagsList.clear();
        Intent intent = new Intent(this, ShowLiangZiActivity.class);
        intent.putExtra("tempId", world.tempId);
        startActivityForResult(intent, DAORU_TAG);
    }

    @OnClick(R.id.add_tag)
    protected void setAddTag() {
        Intent intent = new Intent(this, AddTagActivity.class);
        intent.putExtra("tempId", world.tempId);
        intent.putExtra("caozuo", "1");
        startActivityForResult(intent, ADD_TAG);
    }

    @OnClick(R.id.del_world)
    protected void setDelWorld() {
        new AlertDialog.Builder(this)
                .setMessage("确定删除世界观“" + world.cateName + "”？")
                .setPositiveButton("删除", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        NetRequest.APIInstance.delWorld(userId, world.tempId)
                                .observeOn(AndroidSchedulers.mainThread())
                                .compose(WordGDetailActivity.this.<NObject>bindToLifecycle())
                                .subscribe(results -> {
                                    // changed is set before back() so that back() also sends its
                                    // home-screen broadcast. The com.data.addWorldG broadcast and
                                    // the reset of BaseApplication.position happen before that.
                                    if (results.code == 200) {
                                        ToastUtil.shortShowText("删除成功");
                                        changed = true;
                                        BaseApplication.position = 0;
                                        Intent intent = new Intent("com.data.addWorldG");
                                        sendBroadcast(intent);
                                        back();
                                    } else {
                                        ToastUtil.shortShowText(results.message);
                                    }
                                }, throwable -> onError(throwable, "删除世界观失败"));
                    }
                })
                .setNegativeButton("取消", null)
                .show();
    }

    @OnClick(R.id.image_back)
    protected void onBack() {
        back();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // The back key goes through back() just as the title-bar control does, so edits are
        // reported either way.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            back();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    /**
     * 关闭本页；有修改时像其它页面一样通知首页关闭并重新打开首页。
     * 从世界观列表进来时，列表页返回时会重新打开首页，这里就不再打开。
     */
    private void back() {
        // With no change the activity just finishes, without any broadcast or preference write.
        if (changed) {
            SPUtil.put("flag", true);
            Intent intent = new Intent("data.com.back");
            sendBroadcast(intent);
            // Example: when opened from WorldGActivity, that activity is still in activityList and
            // not finishing, so no ShouYeActivity is started here. When opened from elsewhere, one
            // is started before finish().
            if (!worldListOpen()) {
                Intent it = new Intent(this, ShouYeActivity.class);
                startActivity(it);
            }
        }
        finish();
    }

    private boolean worldListOpen() {
        // Scans BaseApplication.activityList, which screens join in their onCreate. An entry that
        // is already finishing does not count.
        for (Activity activity : BaseApplication.activityList) {
            if (activity instanceof WorldGActivity && !activity.isFinishing()) {
                return true;
            }
        }
        return false;
    }
}
