/*
 * Shows one note received as a TagsData extra, with its creation time, its content as a phone
 * number and its tags as chips in a flow layout. A plain tap on the phone row opens the dialer,
 * and a long press opens a small popup that copies the number to the clipboard. The menu icon
 * opens a bottom popup with delete, share and cancel. Delete sends a network request, then
 * broadcasts a refresh and moves to NoteDetailActivity. Share opens a second popup whose four
 * buttons share through Umeng. tagsData, parentView and umShareListener are set once and shared by
 * all these handlers.
 */
package com.symeno.note.ui.activity;

import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.Bind;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.umeng.socialize.ShareAction;
import com.umeng.socialize.UMShareListener;
import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.media.UMImage;
import com.symeno.note.R;
import com.symeno.note.base.BaseActivity;
import com.symeno.note.modle.Tags;
import com.symeno.note.modle.TagsData;
import com.symeno.note.net.NetRequest;
import com.symeno.note.util.SPUtil;
import com.symeno.note.util.ToastUtil;
import com.symeno.note.widegt.FlowLayout;
import com.symeno.note.widegt.TagAdapter;
import com.symeno.note.widegt.TagFlowLayout;

import retrofit2.adapter.rxjava.HttpException;

import rx.android.schedulers.AndroidSchedulers;

public class LianXiRenActivity extends BaseActivity {
    @Bind(R.id.text_phone)
    protected TextView textPhone;
    @Bind(R.id.text_time)
    protected TextView creatTime;
    @Bind(R.id.tag_biaoqian)
    protected TagFlowLayout tagFlowLayout;
    @Bind(R.id.line_phone)
    protected LinearLayout linePhone;
    /**
     * Set from the intent extra in onCreate and read later by the dial, delete and share handlers
     * for content and artId.
     */
    TagsData tagsData;
    Context context;
    /**
     * The inflated root, kept so the bottom popups can be shown relative to this activity's
     * window.
     */
    View parentView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
       // The root is inflated by hand rather than by layout id so the reference can be kept in
       // parentView.
       parentView=  getLayoutInflater().inflate(R.layout.activity_lian_xi_ren,null);
        setContentView(parentView);
        // Binding has to follow setContentView, because the required views are searched in the
        // content just set; binding earlier would make the lookups fail and throw.
        ButterKnife.bind(this);
        context = this;
        // The caller must put a TagsData under "lianxiri" + "en"; without it tagsData is null and
        // the next lines throw.
        tagsData = (TagsData) getIntent().getSerializableExtra("lianxiren");
        creatTime.setText(tagsData.createTime);
        textPhone.setText(tagsData.content);
        // Each Tags entry in tNames becomes one TextView whose text is its tName, so the chip
        // count equals the list size.
        tagFlowLayout.setAdapter(new TagAdapter<Tags>(tagsData.tNames) {
            @Override
            public View getView(FlowLayout parent, int position, Tags tag) {
                // Passing the flow layout as parent with attach false gives the TextView matching
                // layout params, while the flow layout does the adding itself.
                TextView tv = (TextView) LayoutInflater.from(context).inflate(R.layout.noback_text,
                        tagFlowLayout, false);
                tv.setText(tag.tName);
                return tv;
            }
        });
        linePhone.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                // The copy popup is built anew on every long press; nothing keeps it after it is
                // dismissed.
                final PopupWindow pop = new PopupWindow(LianXiRenActivity.this);
                View view = getLayoutInflater().inflate(R.layout.zhantie, null);

                final LinearLayout ll_popup = (LinearLayout) view.findViewById(R.id.ll_popup);

                pop.setWidth(WindowManager.LayoutParams.WRAP_CONTENT);
                pop.setHeight(WindowManager.LayoutParams.WRAP_CONTENT);

                // A background drawable, together with focusable and outside-touchable, lets a
                // touch outside or the back key dismiss the popup.
                pop.setBackgroundDrawable(new BitmapDrawable());
                pop.setFocusable(true);
                pop.setOutsideTouchable(true);
                pop.setContentView(view);
                // The popup is centred in the window and then shifted by 50 px on x and -100 px on
                // y; linePhone only supplies the window to show it in.
                pop.showAtLocation(linePhone, Gravity.CENTER, 50, -100);
                TextView bt1 = (TextView) view.findViewById(R.id.fuzhi);
                bt1.setText("复制电话号码");

                bt1.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        pop.dismiss();
                        ll_popup.clearAnimation();
                        //复制文本
                        ClipboardManager cmb= (ClipboardManager) context.getSystemService(Context.CLIPBOARD_SERVICE);
                        // Copies the shown text, which onCreate set to tagsData.content, so the
                        // clipboard gets the same string the dialer uses.
                        cmb.setText(textPhone.getText().toString());


                    }
                });

                // Returning true consumes the long press, so the tap listener on the same row does
                // not also open the dialer.
                return true;
            }
        });
    }

    @OnClick(R.id.line_back)
    protected void setBack() {
        finish();
    }

    @OnClick(R.id.img_caozuo)
    protected void setCaozuo() {

        // The bottom menu reuses the photo-picker layout and relabels its buttons: takephoto
        // becomes delete, xiangce becomes share, and cancle stays cancel.
        final PopupWindow pop = new PopupWindow(this);
        View view = getLayoutInflater().inflate(R.layout.takephoto_popuwindow, null);

        final LinearLayout ll_popup = (LinearLayout) view.findViewById(R.id.ll_popup);

        pop.setWidth(WindowManager.LayoutParams.MATCH_PARENT);
        pop.setHeight(WindowManager.LayoutParams.WRAP_CONTENT);

        pop.setBackgroundDrawable(new BitmapDrawable());
        pop.setFocusable(true);
        pop.setOutsideTouchable(true);
        pop.setContentView(view);
        pop.showAtLocation(parentView, Gravity.BOTTOM, 0, 0);

        RelativeLayout parent = (RelativeLayout) view.findViewById(R.id.parent);
        Button bt1 = (Button) view.findViewById(R.id.takephoto);
        bt1.setText("删除笔记");
        Button bt2 = (Button) view.findViewById(R.id.xiangce);
        bt2.setText("分享笔记");
        Button bt3 = (Button) view.findViewById(R.id.cancle);
        // A tap on the dimmed area around the buttons closes the menu without any action.
        parent.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                pop.dismiss();
                ll_popup.clearAnimation();
            }
        });
        bt1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                pop.dismiss();
                ll_popup.clearAnimation();
                // The request sends the stored user id, which is an empty string when none is
                // saved, and the note's artId. observeOn moves the result to the main thread so
                // toasts and startActivity run there.
                NetRequest.APIInstance.DelArt((String) SPUtil.get("userid", ""), tagsData.artId).
                        observeOn(AndroidSchedulers.mainThread()).
                        subscribe(results -> {
                                    // Only code 200 counts as success; any other code shows the
                                    // server's message and leaves this screen open.
                                    if (results.code == 200) {
                                        ToastUtil.shortShowText("删除成功");
                                        // The broadcast action lets registered receivers refresh
                                        // their note lists. Finishing afterwards keeps back from
                                        // returning to the deleted note.
                                        Intent intent2 = new Intent("data.com.tagAdd");
                                        sendBroadcast(intent2);
                                        Intent intent1 = new Intent(LianXiRenActivity.this, NoteDetailActivity.class);
                                        startActivity(intent1);
                                        finish();

                                    } else {
                                        ToastUtil.shortShowText(results.message);

                                    }
                                }
                                , throwable -> {
                                    // An HttpException shows a network error toast and any other
                                    // failure a generic one; in both cases the message is kept in
                                    // throwableDataList.
                                    if (throwable instanceof HttpException) {
                                        ToastUtil.shortShowText("网络连接失败");
                                    } else {
                                        ToastUtil.shortShowText("修改失败");
                                    }
                                    throwableDataList.add(throwable.getMessage());
                                }
                        );
            }
        });
        bt2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                pop.dismiss();
                ll_popup.clearAnimation();

                //调用分享面板
                UMImage image = new UMImage(LianXiRenActivity.this, BitmapFactory.decodeResource(LianXiRenActivity.this.getResources(), R.drawable.alogo));//资源文件
                // image and url are built once here and captured by all four platform handlers
                // below; the link carries the note's artId as a query parameter.
                String url = "http://203.0.113.10/share/index.php?artId=" + tagsData.artId;
                // These locals shadow the menu's pop and ll_popup, so the handlers below close the
                // share popup, since the menu was already dismissed above.
                final PopupWindow pop = new PopupWindow(LianXiRenActivity.this);
                View view = getLayoutInflater().inflate(R.layout.shareapp_llayout, null);

                final LinearLayout ll_popup = (LinearLayout) view.findViewById(R.id.ll_popup);

                pop.setWidth(WindowManager.LayoutParams.MATCH_PARENT);
                pop.setHeight(WindowManager.LayoutParams.WRAP_CONTENT);

                pop.setBackgroundDrawable(new BitmapDrawable());
                pop.setFocusable(true);
                pop.setOutsideTouchable(true);
                pop.setContentView(view);
                pop.showAtLocation(parentView, Gravity.BOTTOM, 0, 0);

                LinearLayout parent = (LinearLayout) view.findViewById(R.id.parent);
                LinearLayout bt1 = (LinearLayout) view.findViewById(R.id.weixin_share);
                LinearLayout bt2 = (LinearLayout) view.findViewById(R.id.friends_share);
                LinearLayout bt3 = (LinearLayout) view.findViewById(R.id.qq_share);
                LinearLayout bt4 = (LinearLayout) view.findViewById(R.id.qzone_share);

                parent.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        pop.dismiss();
                        ll_popup.clearAnimation();
                    }
                });
                bt1.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        pop.dismiss();
                        ll_popup.clearAnimation();
                        // All four platform buttons share the same image, url and listener and
                        // differ only in SHARE_MEDIA target and text; each closes the popup before
                        // calling share.
                        new ShareAction(LianXiRenActivity.this).setPlatform(SHARE_MEDIA.WEIXIN).setCallback(umShareListener)
                                .withText("我的笔记微信分享").withMedia(image).withTargetUrl(url).share();

                    }
                });
                bt2.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        pop.dismiss();
                        ll_popup.clearAnimation();
                        new ShareAction(LianXiRenActivity.this).setPlatform(SHARE_MEDIA.WEIXIN_CIRCLE).setCallback(umShareListener)
                                .withText("我的笔记微信朋友圈分享").withMedia(image).withTargetUrl(url).share();

                    }
                });
                bt3.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        pop.dismiss();
                        ll_popup.clearAnimation();
                        new ShareAction(LianXiRenActivity.this).setPlatform(SHARE_MEDIA.QQ).setCallback(umShareListener)
                                .withText("我的笔记QQ分享").withMedia(image).withTargetUrl(url).share();

                    }
                });
                bt4.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        pop.dismiss();
                        ll_popup.clearAnimation();
                        new ShareAction(LianXiRenActivity.this).setPlatform(SHARE_MEDIA.QZONE).setCallback(umShareListener)
                                .withText("我的笔记QQ空间分享").withMedia(image).withTargetUrl(url).share();

                    }
                });
            }
        });
        // Cancel only closes the menu; no request or share is started.
        bt3.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                pop.dismiss();
                ll_popup.clearAnimation();
            }
        });
    }

    /**
     * A single listener reports every share's outcome; the toast text starts with the platform
     * enum's toString, for example QQ or WEIXIN.
     */
    UMShareListener umShareListener = new UMShareListener() {
        @Override
        public void onResult(SHARE_MEDIA platform) {
            Toast.makeText(LianXiRenActivity.this, platform + " 分享成功啦", Toast.LENGTH_SHORT).show();
        }

        @Override
        public void onError(SHARE_MEDIA platform, Throwable t) {
            Toast.makeText(LianXiRenActivity.this, platform + " 分享失败啦", Toast.LENGTH_SHORT).show();
        }

        @Override
        public void onCancel(SHARE_MEDIA platform) {
            Toast.makeText(LianXiRenActivity.this, platform + " 分享取消了", Toast.LENGTH_SHORT).show();
        }
    };

    @OnClick(R.id.add_note)
    protected void add_note() {
    }

    /**
     * A plain tap opens the dialer with the note content as the number; the dialer needs no
     * permission.
     */
    @OnClick(R.id.line_phone)
    protected void setTextPhone() {
        Intent intent = new Intent(Intent.ACTION_DIAL, Uri.parse("tel:" + tagsData.content));
        startActivity(intent);

    }
}
