/*
 * Shows a contact detail screen with no title bar, a header area and a list of text entries fed
 * through ContactsDetailAdapter. onCreate reads the "authorid" extra, binds the views, then builds
 * the list. The view lookup has to run first because the list setup uses the ListShowView it
 * finds. One click listener, the activity itself, routes the back image, the write button and the
 * company button by view id.
 */
package com.branelio.circle.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.zenriRo.R;
import com.branelio.circle.adapter.ContactsDetailAdapter;
import com.branelio.circle.widget.CircleImageView2;
import com.branelio.circle.widget.ListShowView;
import com.branelio.gamecicles.util.ToastUtils;

import java.util.ArrayList;
import java.util.List;

public class ContactsUserActivity extends Activity implements View.OnClickListener {

    private TextView conpanyName;
    private TextView name;
    private ListShowView xListView;
    private Button writeTalke, addFriend;
    private ImageView back;
    /**
     * Value of the "authorid" intent extra, or null when the launching intent carries no such
     * extra.
     */
    private String authorid;
    private CircleImageView2 headimage;

    private ContactsDetailAdapter adapter = null;
    private List<String> items = null;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Must run before setContentView, because Android refuses window features once content has
        // been added.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.layout_contactuser_activity);
        authorid = getIntent().getStringExtra("authorid");
        initView();
        initListViewData();
    }

    /**
     * Builds the list from six identical fixed strings and attaches a fresh adapter on every call.
     */
    private void initListViewData() {
        items = new ArrayList<String>();
        items.add("这款游戏的风格为Q版卡通风格，人物形象的设计细节考究，游戏的场景非常细腻画面精美华丽，搭配上Q画风，又很亲民可爱，趣味十足");
        items.add("这款游戏的风格为Q版卡通风格，人物形象的设计细节考究，游戏的场景非常细腻画面精美华丽，搭配上Q画风，又很亲民可爱，趣味十足");
        items.add("这款游戏的风格为Q版卡通风格，人物形象的设计细节考究，游戏的场景非常细腻画面精美华丽，搭配上Q画风，又很亲民可爱，趣味十足");
        items.add("这款游戏的风格为Q版卡通风格，人物形象的设计细节考究，游戏的场景非常细腻画面精美华丽，搭配上Q画风，又很亲民可爱，趣味十足");
        items.add("这款游戏的风格为Q版卡通风格，人物形象的设计细节考究，游戏的场景非常细腻画面精美华丽，搭配上Q画风，又很亲民可爱，趣味十足");
        items.add("这款游戏的风格为Q版卡通风格，人物形象的设计细节考究，游戏的场景非常细腻画面精美华丽，搭配上Q画风，又很亲民可爱，趣味十足");
        adapter = new ContactsDetailAdapter(ContactsUserActivity.this, items);
        // Lets focusable widgets inside each row take focus and clicks, so the whole row does not
        // capture them.
        xListView.setItemsCanFocus(true);
        xListView.setAdapter(adapter); // 给ListView添加上数据适配器
    }

    private void initView() {
        back = (ImageView) findViewById(R.id.contactsdetail_back_imge);
        back.setOnClickListener(this);
        writeTalke = (Button) findViewById(R.id.contactsdetail_write);
        writeTalke.setOnClickListener(this);
        headimage = (CircleImageView2) findViewById(R.id.contactsdetail_headimage);
        name = (TextView) findViewById(R.id.contactsdetail_name);
        conpanyName = (TextView) findViewById(R.id.contactsdetail_conpanyname);
        xListView = (ListShowView) findViewById(R.id.contactsdetail_listview);
        addFriend = (Button) findViewById(R.id.contactsdetail_to_companydetail);
        addFriend.setOnClickListener(this);
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.contactsdetail_back_imge://返回按钮
                finish();
                break;
            case R.id.contactsdetail_write://写说说
                Intent intent = new Intent(ContactsUserActivity.this, IssueTalkActivity.class);
                startActivity(intent);
                break;
            // Starts the company detail screen and shows the toast right away, without waiting for
            // any result from that screen.
            case R.id.contactsdetail_to_companydetail://跳转公司详情页
                Intent companyIntent = new Intent(ContactsUserActivity.this,CompanyDetailActivity.class);
                startActivity(companyIntent);
                ToastUtils.getToast("已申请，等待对方确定哦");
                break;
            default:
                break;
        }
    }
}
