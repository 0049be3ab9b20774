/*
 * Edits a worldview's description. The original text comes from the intent extra "desc" and fills
 * the edit field. Commit sends the new text with the stored user id and the intent's "tempId",
 * announces success by broadcast and closes. Back closes at once when the text is unchanged;
 * otherwise it shows a popup that lets the user discard the edits or keep editing.
 */
package com.symeno.note.ui.activity;

import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.symeno.note.R;
import com.symeno.note.base.BaseActivity;
import com.symeno.note.base.BaseApplication;
import com.symeno.note.net.NetRequest;
import com.symeno.note.util.SPUtil;
import com.symeno.note.util.ToastUtil;

import retrofit2.adapter.rxjava.HttpException;

import rx.android.schedulers.AndroidSchedulers;

public class UpdateDescActivity extends BaseActivity {

    @Bind(R.id.myDesc)
    protected EditText myDesc;

    /**
     * desc holds the original text and is the baseline setImageBack compares against.
     */
    String desc;
    /**
     * The inflated root is kept so the discard popup can be anchored to it.
     */
    View parentView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        parentView=getLayoutInflater().inflate(R.layout.activity_update_desc,null);
        setContentView(parentView);
        BaseApplication.activityList.add(this);
        ButterKnife.bind(this);
        desc=getIntent().getStringExtra("desc");
        myDesc.setText(desc);
    }

   @OnClick(R.id.text_commit)
    protected void commit(){
       String userId=(String)SPUtil.get("userid","");
       // tempId is read from the launching intent on each commit rather than being stored in a
       // field.
       NetRequest.APIInstance.updateDesc(userId, getIntent().getStringExtra("tempId"), myDesc.getText().toString())
               .observeOn(AndroidSchedulers.mainThread())
               .subscribe(results->{
                   if(results.code==200){
                       ToastUtil.shortShowText("修改成功");
                       // On success, broadcasts "com.data.addWorldG" for any listening screens and
                       // closes. On failure the screen stays open with the server message.
                       Intent intent = new Intent("com.data.addWorldG");
                       UpdateDescActivity.this.sendBroadcast(intent);
                       finish();
                   }else{
                       ToastUtil.shortShowText(results.message);
                   }
               },throwable -> {
            if(throwable instanceof HttpException){
                ToastUtil.shortShowText("网络连接失败");
            } else {
                ToastUtil.shortShowText("修改世界观描述失败");
            }
        });
    }
    @OnClick(R.id.image_back)
    protected void setImageBack(){
        // The comparison uses the original extra against the current text, so edits that restore
        // the original text count as unchanged.
        if(desc.equals(myDesc.getText().toString())){
            finish();
        }else{
            final PopupWindow pop=new PopupWindow(UpdateDescActivity.this);

            View view=getLayoutInflater().inflate(R.layout.giveup_update,null);

            final LinearLayout ll_pop=(LinearLayout)view.findViewById(R.id.ll_popup);

            pop.setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
            pop.setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
            pop.setBackgroundDrawable(new BitmapDrawable());
            // Focusable lets the popup take input while it is shown; outside taps do not dismiss
            // it.
            pop.setFocusable(true);
            pop.setOutsideTouchable(false);
            pop.setContentView(view);
            // The popup is centred over the activity's root view with no offset.
            pop.showAtLocation(parentView, Gravity.CENTER,0,0);

            TextView text_update=(TextView)view.findViewById(R.id.text_update);
            TextView text_giveup=(TextView)view.findViewById(R.id.text_giveup);


            //放弃编辑
            text_giveup.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Dismissing the popup and clearing its content animation come before finish,
                    // so the edited text is discarded without being sent.
                    pop.dismiss();
                    ll_pop.clearAnimation();

                    finish();
                }
            });
            //继续编辑
            text_update.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Keep editing only closes the popup and leaves the activity and its text as
                    // they were.
                    pop.dismiss();
                    ll_pop.clearAnimation();
                }
            });
        }
    }
}
