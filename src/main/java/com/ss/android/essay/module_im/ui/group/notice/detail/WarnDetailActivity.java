/*
 * Shows one group notice passed in by the caller. It fills in the group avatar, the group name and
 * the notice abstract, and links the header area to the group's home page. start() packs the
 * notice under the "group_notice" key, and onCreate reads it back from that same key. When the
 * extra is missing, the activity closes before any view is looked up, so every later step can rely
 * on a non-null notice.
 */
package com.ss.android.essay.module_im.ui.group.notice.detail;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.facebook.drawee.view.SimpleDraweeView;
import com.ss.android.essay.module_im.R;
import com.ss.android.essay.module_im.ui.group.bean.GroupNotice;
import com.ss.android.essay.module_im.ui.group.homepage.GroupHomePageActivity;
import com.ss.android.sdk.activity.BaseActivity;

public class WarnDetailActivity extends BaseActivity{

    private SimpleDraweeView avatarView;
    private TextView groupNameView;
    private TextView noticeView;
    private View clickLayout;
    private View backView;
    private TextView warnTitleView;

    /**
     * The extra key must stay the same as the one read in onCreate, or the screen closes at once.
     */
    public static void start(Activity activity,GroupNotice notice){
        Intent intent=new Intent(activity,WarnDetailActivity.class);
        intent.putExtra("group_notice",notice);
        activity.startActivity(intent);
    }

    @Override
    public int getLayout() {
        return R.layout.activity_warn_detail;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        final GroupNotice notice=getIntent().getParcelableExtra("group_notice");
        // Returning right after finish() matters, because the code below dereferences the notice
        // and would throw on null.
        if(notice==null){
            finish();
            return;
        }
        avatarView= (SimpleDraweeView) findViewById(R.id.avatar);
        groupNameView= (TextView) findViewById(R.id.tv_group_name);
        noticeView=(TextView)findViewById(R.id.tv_notice);
        clickLayout=findViewById(R.id.click_layout);
        backView=findViewById(R.id.iv_back);
        warnTitleView=(TextView)findViewById(R.id.warn_title);
        avatarView.setImageURI(notice.getContent().getGroupAvater());
        groupNameView.setText(notice.getContent().getGroupName());
        // Every branch shows the same abstract text. Only type 1 also swaps the title, so types 2,
        // 3 and any other value keep whatever title the layout gives.
        if(notice.getMsgType()== 3) {
            noticeView.setText(notice.getContent().getAbstr());
        }else if(notice.getMsgType()==2){
            noticeView.setText(notice.getContent().getAbstr());
        }else if(notice.getMsgType()==1){
            // type 1 notices report a disbanded group and get their own title
            noticeView.setText(notice.getContent().getAbstr());
            warnTitleView.setText(R.string.notice_detail_dissbanded_title);
        }else{
            noticeView.setText(notice.getContent().getAbstr());
        }
        // Routing the back icon through onBackPressed makes it act exactly like the system back
        // key.
        backView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });

        // The final notice is captured by this listener, which opens the home page of the group id
        // stored in the notice content.
        clickLayout.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                GroupHomePageActivity.startPage(WarnDetailActivity.this,notice.getContent().getGroupId());
            }
        });
    }
}
