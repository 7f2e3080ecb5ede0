/*
 * First-launch guide: three GuideFragment pages in a ViewPager, with three dots marking the
 * current page. On each page change, every dot is reset and the selected one is highlighted. The
 * change also hides the login/register bar on page 1 and shows it on page 2. The login and
 * register buttons each open their screen and finish this one, so Back does not return to the
 * guide.
 */
package com.branelio.circle.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.zenriRo.R;
import com.branelio.circle.adapter.GuideFragmentPagerAdapter;
import com.branelio.circle.fragment.GuideFragment;

import java.util.ArrayList;

/**
 * 进入APP第一个引导页
 */
public class GuideActivity extends FragmentActivity implements View.OnClickListener {
    private ViewPager mViewPager;
    private GuideFragmentPagerAdapter adapter;

    private View dot0, dot1, dot2;
    private TextView guide_login, guide_register;
    private RelativeLayout guide_relative;
    
    /**
     * Filled with pages 0 to 2 in initViews and handed to the pager adapter.
     */
    private ArrayList<GuideFragment> fragmentlist=new ArrayList<GuideFragment>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // 去掉标题
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.activity_guide);
        //全屏
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);

        initViews();
    }

    private void initViews() {
        dot0 = findViewById(R.id.v_dot0);
        dot1 = findViewById(R.id.v_dot1);
        dot2 = findViewById(R.id.v_dot2);

        mViewPager = (ViewPager) findViewById(R.id.guide_viewPager);
        guide_login = (TextView) findViewById(R.id.guide_login);
        guide_relative = (RelativeLayout) findViewById(R.id.guide_relative);
        guide_register = (TextView) findViewById(R.id.guide_register);

        guide_login.setOnClickListener(this);
        guide_register.setOnClickListener(this);

        for (int i = 0; i < 3; i++) {
            // Each fragment receives its page index, which matches the dot and case numbers below.
            fragmentlist.add(new GuideFragment(i));
        } 
        adapter = new GuideFragmentPagerAdapter(getSupportFragmentManager(), fragmentlist);

        mViewPager.setAdapter(adapter);
        // The first dot is highlighted by hand, because ViewPager does not call onPageSelected for
        // the initial page.
        dot0.setBackgroundResource(R.drawable.dot_focused);
        mViewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrollStateChanged(int state) {
            }

            @Override
            public void onPageScrolled(int id, float arg1, int arg2) {
            }

            @Override
            public void onPageSelected(int id) {
                // Resetting all dots first leaves exactly one focused after the switch.
                setDotNormal();
                switch (id) {
                    // Page 0 leaves guide_relative as it is, so it keeps whatever visibility the
                    // last page change set.
                    case 0:
                        dot0.setBackgroundResource(R.drawable.dot_focused);
                        break;
                    case 1:
                        dot1.setBackgroundResource(R.drawable.dot_focused);
                        guide_relative.setVisibility(View.GONE);
                        break;
                    case 2:
                        dot2.setBackgroundResource(R.drawable.dot_focused);
                        guide_relative.setVisibility(View.VISIBLE);
                        break;
                    default:
                        break;
                }
            }
        });
    }


    /**
     * Public so the anonymous page listener can call it.
     */
    public void setDotNormal() {
        dot0.setBackgroundResource(R.drawable.dot_normal);
        dot1.setBackgroundResource(R.drawable.dot_normal);
        dot2.setBackgroundResource(R.drawable.dot_normal);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.guide_login: {
                Intent intent = new Intent(GuideActivity.this, LoginActivity.class);
                startActivity(intent);
                // Finishing removes the guide from the back stack, so it is not shown again from
                // the login or register screen.
                finish();
                break;
            }
            case R.id.guide_register: {
                Intent intent = new Intent(GuideActivity.this, RegisterChoiseUserTypeActivity.class);
                startActivity(intent);
                finish();
                break;
            }
        }
    }

}
