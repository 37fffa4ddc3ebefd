/*
 * Shows the locally stored push messages in a list and opens the screen that matches each
 * message's type when a row is tapped. Each time the screen resumes, onResume reloads every
 * MessageTable row from the application database. It hands that list to a PushMessageListAdapter
 * and attaches a click listener that reads from the same list. A tap sets the row's isRead flag to
 * 1 and writes it back with update, and only then starts the target activity with fields taken
 * from the row.
 */
package com.jh.zds.view.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.jh.zds.R;
import com.jh.zds.adapter.PushMessageListAdapter;
import com.jh.zds.base.BaseActivity;
import com.jh.zds.base.MasterApplication;
import com.jh.zds.db.table.MessageTable;
import com.lidroid.xutils.db.sqlite.Selector;
import com.lidroid.xutils.exception.DbException;
import com.lidroid.xutils.view.annotation.ViewInject;

import java.util.List;

public class PushMessageActivity extends BaseActivity {

    /**
     * Rebuilt on every onResume and bound to lv_message, so the list never keeps an adapter from
     * an earlier visit.
     */
    private PushMessageListAdapter adapter;

    @ViewInject(R.id.ac_pushmessage_lv)
    private ListView lv_message;
    /**
     * Shared by the adapter and the click listener; because both use this one list, a clicked
     * position indexes the same row that is shown.
     */
    private List<MessageTable> messageTableList ;


    /**
     * Starts the screen with no extras; all content comes from the database, not from the Intent.
     */
    public static void launch(Context context){
        context.startActivity(new Intent(context, PushMessageActivity.class));
    }
    @Override
    public void initView() {
        setContentView(R.layout.activity_pushmessage);

    }

    @Override
    public void initData() {

    }

    @Override
    public void initTitleBar() {
        getTitleBar().showTitle("消息列表");
    }

    /**
     * Reloading here rather than in initData means messages saved while another screen was on top,
     * or isRead changes made by a tap, appear when the user comes back.
     */
    @Override
    protected void onResume() {
        super.onResume();
        try
        {

            // Selector.orderBy with true sorts descending on _id, so the row with the highest id
            // comes first.
            messageTableList = MasterApplication.context().getDb()
                    .findAll(Selector.from(MessageTable.class)
                            .orderBy("_id", true));
            adapter=new PushMessageListAdapter(this);
            adapter.setList(messageTableList);
            lv_message.setAdapter(adapter);

        } catch (DbException e)
        {
            // A database failure is only logged; the adapter is then not replaced, but the click
            // listener below is still attached.
            e.printStackTrace();
        }
        // Registered on each resume, replacing the previous listener, so only one handler is
        // active.
        lv_message.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                MessageTable info;
                try {
                    info = messageTableList.get(position);

                    // Dispatches on msgType. Every handled branch marks the row read and persists
                    // it before navigating, and a type with no branch does nothing on tap.
                    if (info.getMsgType().equals("REPLY")||info.getMsgType().equals("CALL")) {
                        String consultId = info.getConsultId();
                        Intent i = new Intent(PushMessageActivity.this, ConsultationDetailsActivity.class);
                        Bundle bundle = new Bundle();
                        // consultId is stored as text and converted to a long for the details
                        // screen's key, e.g. "1024" becomes 1024L.
                        bundle.putLong(ConsultationDetailsActivity.CONSULTDETAILID, Long.valueOf(consultId));
                        i.putExtras(bundle);
                        info.setIsRead(1);
                        MasterApplication.context().getDb().update(info);
                        startActivity(i);
                    }else if (info.getMsgType().equals("BUYSERVICE")) {
                        Intent intent = new Intent(PushMessageActivity.this, CustomerOrderActivity.class);
                        info.setIsRead(1);
                        MasterApplication.context().getDb().update(info);
                        startActivity(intent);
                    }else if(info.getMsgType().equals("GROUPTS")){
                        String url = info.getUrl();
                        long infoId = info.getInfoId();
                        int commentse = info.getCommentse();
                        String title = info.getTitle();
                        String shareUrl = info.getShareUrl();
                        String imgUrl = info.getImgUrl();
                        info.setIsRead(1);
                        MasterApplication.context().getDb().update(info);
                        InformationDetailsActivity.launchx(PushMessageActivity.this,url, infoId, commentse, title, shareUrl, imgUrl);
                    }else if(info.getMsgType().equals("ALLTS")){
                        String url = info.getUrl();
                        long infoId = info.getInfoId();
                        int commentse = info.getCommentse();
                        String title = info.getTitle();
                        String shareUrl = info.getShareUrl();
                        String imgUrl = info.getImgUrl();
                        info.setIsRead(1);
                        MasterApplication.context().getDb().update(info);
                        InformationDetailsActivity.launchx(PushMessageActivity.this,url, infoId, commentse, title, shareUrl, imgUrl);
                    }else if (info.getMsgType().equals("ORDERCOMPLAINT")){
                        String remarks = info.getRemarks();
                        info.setIsRead(1);
                        MasterApplication.context().getDb().update(info);
                        ComplaintFeedbackActivity.launchx(PushMessageActivity.this,remarks,"投诉反馈");
                    }else if (info.getMsgType().equals("AUDITRESULT")){
                        String status = info.getRemarks();
                        info.setIsRead(1);
                        MasterApplication.context().getDb().update(info);
                        ComplaintFeedbackActivity.launchx(PushMessageActivity.this,status,"申请大师情况");
                    }

                } catch (DbException e) {
                    e.printStackTrace();
                }
            }
        });
    }

    /**
     * Neither network callback does anything, because this screen only reads the local database.
     */
    @Override
    public void AcdoStuffWithResult(Object ob) {

    }

    @Override
    public void AcdoError(String errorMsg, Object ob) {

    }
}
