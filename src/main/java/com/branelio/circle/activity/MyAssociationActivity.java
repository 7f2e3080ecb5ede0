/*
 * Shows one association's page: a header image loaded from its details, a two-page pager of news
 * fragments with a sliding underline, and an action button whose role depends on the "foundtype"
 * extra. onCreate calls initView, then initData, which reads the extras and requests the details,
 * then applies the foundtype switch and builds the pager. The switch has to follow initData
 * because foundtype is only read there. The action button either requests to join or confirms
 * leaving through isExit, and the publish button asks the server for the member's permission
 * before opening the editor. A successful join or leave is each followed by an
 * updateAssociationNumber call.
 */
package com.branelio.circle.activity;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.view.ViewPager;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Display;
import android.view.View;
import android.view.Window;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.zenriRo.R;
import com.branelio.circle.MyApplication;
import com.branelio.circle.UserManager;
import com.branelio.circle.adapter.MyPagerAdapter;
import com.branelio.circle.bean.LoadingDialog;
import com.branelio.circle.fragment.association.MyAssociationNewsFragment;
import com.branelio.circle.netutil.netcallback;
import com.branelio.circle.webapi.WebApi_Association;
import com.branelio.circle.webapi.WebApi_AssociationMember;
import com.branelio.circle.webapi.opresponse;
import com.branelio.gamecicles.util.ControlMultipleClicks;
import com.branelio.gamecicles.util.ToastUtils;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

public class MyAssociationActivity extends FragmentActivity implements
        View.OnClickListener {
    private List<Fragment> fragments;
    private TextView news_tv, product_tv, picShow_tv, group_tv, fabu;
    private ImageView back_iv, details_img;
    private ViewPager vp_myassociation;
    private int type, cat, start;
    private int foundtype;
    /**
     * This holds the details returned by getDetailsInfo and stays null until a successful response
     * arrives.
     */
    private WebApi_Association.detailsinfo accociationnewsinfo;
    /**
     * This is the join request body. initData fills it with the association id, and sets
     * permission to 1 when the logged-in user authored the association.
     */
    private WebApi_AssociationMember.addinfo addinfo;
    private Activity activity;
    /**
     * Because the field is static, it holds the id from the most recently created instance, and
     * each initData overwrites it.
     */
    public static String accociateid;
    /**
     * This is the instance copy of the same id, used for the publish, details and leave requests.
     */
    private String associationId;
    private LoadingDialog dialog;
  //滚动条相关
    private ImageView tabline;
    /**
     * This is the underline width and the per-page step in pixels. initTabLine sets it to half the
     * screen width.
     */
    private int widthScreen1_3;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
      //去掉信息栏  
        requestWindowFeature(Window.FEATURE_NO_TITLE);                                                            
        setContentView(R.layout.layout_myassociation_activity);
       
        initView();
        initData();
        // foundtype selects the button setup. 0 shows the join-request label; 1 shows the leave
        // label plus the publish button; 2 hides the group button and shows publish with its label
        // set. Any other value keeps the layout defaults.
        switch (foundtype) {
        case 0:
            group_tv.setText("申请加入");
            break;
        case 1:
            group_tv.setText("退出");
            fabu.setVisibility(View.VISIBLE);
            break;
        case 2:
            group_tv.setVisibility(View.GONE);
            fabu.setVisibility(View.VISIBLE);
            fabu.setText("发布");
            break;
        default:
            break;
        }
        initViewPagerData();

    }
    private void initData(){
        dialog = new LoadingDialog(this);
        dialog.setCanceledOnTouchOutside(false);
        // The dialog stays up until the details request returns, and its callback dismisses it
        // whatever the result code.
        dialog.show();
        addinfo=new WebApi_AssociationMember.addinfo();
        Intent intent=getIntent();
        accociateid=intent.getStringExtra("accociateid");
        associationId=accociateid;
        // UUID.fromString throws if the "accociateid" extra is missing or is not a UUID, so the
        // activity needs a valid id to start.
        addinfo.associationid=UUID.fromString(accociateid);
        Log.e("ass", addinfo.associationid+"");
        // When the extra is absent, this defaults to 0, the join-request mode.
        foundtype=intent.getIntExtra("foundtype", 0);
        WebApi_Association.getDetailsInfo(accociateid,new netcallback<WebApi_Association.detailsinfo>() {
            
            @Override
            public void OnResult(int resultCode, String error, WebApi_Association.detailsinfo detailsinfo) {
                
                 if (resultCode == 0) {
                     if(detailsinfo.response.errorcode==0){
                     accociationnewsinfo=detailsinfo;
                     // When the author id matches the logged-in user's id, the join body is marked
                     // with permission 1.
                     if(UUID.fromString(accociationnewsinfo.authorid).equals(UserManager.getUserinfo().userid)){
                         addinfo.permission=1;
                     }
                        ImageLoader.getInstance().displayImage(
                                accociationnewsinfo.imageUrl, details_img,MyApplication.getOptions());
                            
                }
               }
                 dialog.dismiss();
            }
        });
    }
    private void initViewPagerData() {
        fragments = new ArrayList<Fragment>();
        // Both pages use the same fragment class, with type 0 and type 1. Their indexes match the
        // ones the tab labels pass to MyOnClickListener.
        fragments.add(new MyAssociationNewsFragment().setType(0));
        fragments.add(new MyAssociationNewsFragment().setType(1));
        vp_myassociation.setAdapter(new MyPagerAdapter(
                getSupportFragmentManager(), fragments));
        vp_myassociation.setCurrentItem(0);
        // The first tab is colored by hand here. After that, onPageSelected greys every tab and
        // colors only the selected one.
        news_tv.setTextColor(Color.parseColor("#4BC6A7"));
        vp_myassociation.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {

            @Override
            public void onPageSelected(int position) {
                resetTextViewColor();
                switch (position) {
                case 0:
                    news_tv.setTextColor(Color.parseColor("#4BC6A7"));
                    break;
                case 1:
                    product_tv.setTextColor(Color.parseColor("#4BC6A7"));
                    break;
                case 2:
                    picShow_tv.setTextColor(Color.parseColor("#4BC6A7"));
                    break;
                default:
                    break;
                }
            }

            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
                LinearLayout.LayoutParams lp = (LinearLayout.LayoutParams) tabline
                        .getLayoutParams();
                // The underline follows the finger: its left margin is (position + offset) times
                // the step. For example, on a 1080-pixel screen the step is 540, so halfway from
                // page 0 to page 1 (offset 0.5) gives a margin of 270.
                lp.leftMargin = (int) ((position + positionOffset) * widthScreen1_3);

                tabline.setLayoutParams(lp);
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });
        // initTabLine sizes the underline to the same step that onPageScrolled multiplies by, so
        // the bar and its movement stay consistent.
        initTabLine();
    }

    private void initView() {

        back_iv = (ImageView) findViewById(R.id.myassociation_back_iv);
        back_iv.setOnClickListener(this);
        details_img = (ImageView) findViewById(R.id.association_details_img);
        details_img.setOnClickListener(this);
        group_tv = (TextView) findViewById(R.id.myassociation_group_tv);
        group_tv.setOnClickListener(this);
        news_tv = (TextView) findViewById(R.id.myassociation_news_tv);
        news_tv.setOnClickListener(new MyOnClickListener(0));
        product_tv = (TextView) findViewById(R.id.myassociation_product_tv);
        product_tv.setOnClickListener(new MyOnClickListener(1));
        picShow_tv = (TextView) findViewById(R.id.myassociation_picShow_tv);
        picShow_tv.setOnClickListener(new MyOnClickListener(2));
        tabline = (ImageView) findViewById(R.id.myassociation_tabline);
        vp_myassociation = (ViewPager) findViewById(R.id.vp_myassociation);
        fabu=(TextView)findViewById(R.id.myassociate_fabu);
        fabu.setOnClickListener(this);
      
     
    }

    public class MyOnClickListener implements View.OnClickListener {
        /**
         * Each tab view gets its page index at construction. A click moves the pager there, and
         * the page listener then updates the colors and the underline.
         */
        private int index = 0;

        public MyOnClickListener(int position) {
            index = position;
        }

        @Override
        public void onClick(View v) {
            vp_myassociation.setCurrentItem(index);
        }
    }

    /**
     * 更改文本颜色
     */
    private void resetTextViewColor() {
        // All three labels go grey, so the caller only has to color the selected one.
        news_tv.setTextColor(Color.parseColor("#95877C"));
        product_tv.setTextColor(Color.parseColor("#95877C"));
        picShow_tv.setTextColor(Color.parseColor("#95877C"));
    }

    // 计算滚动条
    private void initTabLine() {
        Display display = this.getWindow().getWindowManager().getDefaultDisplay();
        DisplayMetrics outMetrics = new DisplayMetrics();
        display.getMetrics(outMetrics);
        // two pages: the line spans half the screen
        widthScreen1_3 = outMetrics.widthPixels / 2;

        LinearLayout.LayoutParams lp = (LinearLayout.LayoutParams) tabline
                .getLayoutParams();
        // The width equals the step, so the underline covers exactly one tab slot.
        lp.width = widthScreen1_3;

        tabline.setLayoutParams(lp);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
        case R.id.myassociation_back_iv:
            finish();
            break;
        case R.id.myassociation_group_tv:
            switch (foundtype) {
            case 0:
                                
                // A join needs a login token. Without one, the user is sent to LoginActivity.
                if (UserManager.getToken() != null) {
                    Log.e("====", addinfo.associationid+"");
                    // A click within 1000 ms of the previous one is dropped with a wait-patiently
                    // toast, so duplicate join requests are not sent.
                    if (!ControlMultipleClicks.isFastDoubleClick(1000L)){

                    WebApi_AssociationMember.addInfo(UserManager.getToken(),
                    
                    addinfo, new netcallback<opresponse>() {

                        @Override
                        public void OnResult(int resultCode, String error,
                                opresponse opresponse) {
                            // On success, the member count is raised with
                            // updateAssociationNumber(true). Errorcodes 2001 and 2004 both report
                            // that the user is already a member, and any other result reports
                            // failure.
                            if (resultCode == 0 && opresponse.errorcode == 0) {
                                    ToastUtils.getToast("申请成功，请等待审核");
                                    WebApi_Association.updateAssociationNumber(addinfo.associationid, true,new netcallback<WebApi_Association.inforesult>() {
                                        
                                        @Override
                                        public void OnResult(int resultCode, String error, WebApi_Association.inforesult inforesult) {
                                            if (resultCode == 0&&inforesult.response.errorcode==0) {
                                                ToastUtils.getToast("已经加入该社群");                                                              
                                           }else{
                                               ToastUtils.getToast("加入该社群失败");
                                           }
                                            }
                                    });                        
                                } else if (opresponse.errorcode == 2001||opresponse.errorcode == 2004) {
                                    ToastUtils.getToast("您已是该社群成员，不可重复申请");
                                }else {
                                    ToastUtils.getToast("申请失败，请重试");
                                }

                        }
                    });} else {
                        ToastUtils.getToast("请耐心等待，勿频繁操作");
                    }
                    
                } else {
                    ToastUtils.getToast("请您先登录");
                    startActivity(new Intent(this, LoginActivity.class));
                }
                break;
                 case 1:
                         // Leaving is confirmed in a dialog first.
                         isExit();
                     break;
            default:
                break;
            }
            break;
        case R.id.myassociate_fabu:                                
            // Publishing rights are read from the server on each click, not from
            // addinfo.permission. The editor opens only when exactly one record comes back with
            // permission 1. A record without permission 1 shows a not-granted toast, and any other
            // outcome shows a system-error toast.
            WebApi_AssociationMember.getPermissionInfo(UUID.fromString(associationId), UserManager.getToken(), new netcallback<WebApi_AssociationMember.inforesult>() {
                
                @Override
                public void OnResult(int resultCode, String error, WebApi_AssociationMember.inforesult inforesult) {
                    if(resultCode==0&&inforesult.response.errorcode==0&&inforesult.infos.length==1){
                        WebApi_AssociationMember.info  info=inforesult.infos[0]; 
                if(info.permission==1){
                    Intent intent = new Intent(MyAssociationActivity.this,
                            EditeAssociateDynamicActivity.class);
                    intent.putExtra("associateid", associationId);
                    startActivity(intent);                    
                }else{ToastUtils.getToast("管理员未授予您发布权限");}
                }else{
                    ToastUtils.getToast("系统错误，请稍后重试");
                }
                }
            });
       
            break;
        case R.id.association_details_img: 
            // Tapping the header image opens the full details for the same id, under the
            // "associateid" extra.
            Intent intent = new Intent(this,
                    AssociationDetailsActivity.class);
            intent.putExtra("associateid", associationId);
            startActivity(intent);
            break;
        default:
            break;
        }
    }
    /**
     * Asks for confirmation first. The positive button removes the membership with
     * deleteAssociate; only if that succeeds does it lower the member count with
     * updateAssociationNumber(false) and close the activity. Errorcode 2001 from the delete sends
     * the user to LoginActivity, and a nonzero resultCode shows no message. The negative button
     * only dismisses the dialog.
     */
    private void  isExit()
    {
       new AlertDialog.Builder(this)
   .setTitle("真的要退出当前社群吗？")
   .setPositiveButton("去意已决", new DialogInterface.OnClickListener() {

      @Override
      public void onClick(DialogInterface dialog, int which) {
          
          WebApi_AssociationMember.deleteAssociate(UserManager.getToken(), UUID.fromString(associationId), new netcallback<WebApi_AssociationMember.inforesult>() {
            
            @Override
            public void OnResult(int resultCode, String error, WebApi_AssociationMember.inforesult inforesult) {
                if(resultCode==0){
                if(inforesult.response.errorcode==0){
                    WebApi_Association.updateAssociationNumber(addinfo.associationid, false, new netcallback<WebApi_Association.inforesult>() {

                        @Override
                        public void OnResult(int resultCode, String error,
                                WebApi_Association.inforesult inforesult) {
                            if(resultCode==0&&inforesult.response.errorcode==0){
                                ToastUtils.getToast("退出社群成功");
                                finish();
                            }else{
                                ToastUtils.getToast("退出社群失败，请联系管理员");
                            }
                           
                            
                        }
                    });
                    
                    
                }else if(inforesult.response.errorcode==2001){
                    ToastUtils.getToast("用户信息失效，请重新登录");
                    startActivity(new Intent(MyAssociationActivity.this,LoginActivity.class));                        
                }else {ToastUtils.getToast("退出社群失败，请检查网络");}
                }
                
            }
        });
         
      }
   }).setNegativeButton("留群观察", new DialogInterface.OnClickListener() {

      @Override
      public void onClick(DialogInterface dialog, int which) {
          dialog.dismiss();

      }
   }).show();
    } 
}
