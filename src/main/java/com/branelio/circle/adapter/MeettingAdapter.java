/*
 * Renders the meeting list, with one row per WebApi_Meeting.info. The constructor reads two lookup
 * tables, areas and topics, from the shared type definitions. getView then turns each row's
 * numeric area and topic codes into names by scanning those tables. Each row also shows the
 * company, title, content, member count, a month-day start date and the job, and uses a round
 * company image. Tapping the member count opens the member manager screen for that meeting's id.
 */
package com.branelio.circle.adapter;

import android.app.Activity;
import android.content.Intent;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.zenriRo.R;
import com.branelio.circle.activity.MeetingMemberManagerActivity;
import com.branelio.circle.common;
import com.branelio.circle.utils.ImageUILUtil;
import com.branelio.circle.webapi.WebApi_Meeting;
import com.branelio.circle.webapi.type_define;
import com.branelio.circle.widget.CircleImageView2;
import com.branelio.gamecicles.util.ToastUtils;

import java.text.SimpleDateFormat;
import java.util.List;

/**
 * @title:约聚fragment列表的适配器
 */
public class MeettingAdapter extends BaseAdapter implements View.OnClickListener {


    List<WebApi_Meeting.info> meetinginfos;
    /**
     * Shared across calls and reassigned on each bind, so it always refers to the row most
     * recently bound.
     */
    private ViewHolder holder = null;
    private type_define.typeiteminfo[] type_areas;
    private type_define.typeiteminfo[] type_topics;
    private Activity activity;
    /**
     * Overwritten by every getView call. Click listeners must therefore not read it later.
     */
    private WebApi_Meeting.info meetinginfo;

    public MeettingAdapter(Activity activity, List<WebApi_Meeting.info> meetinginfos) {
        this.meetinginfos = meetinginfos;
        this.activity = activity;
        // The tables are fetched once. If the type definitions are still null at construction,
        // both stay null for the adapter's lifetime, and every bind takes the toast branches
        // below.
        if (common.type_defines != null) {
            type_areas = common.type_defines.gettypeiteminfo("areas");
            type_topics = common.type_defines.gettypeiteminfo("meegings");
        }
    }

    public int getCount() {
        return meetinginfos.size();
    }

    public Object getItem(int position) {
        return position;
    }

    public long getItemId(int position) {
        return position;
    }

    public View getView(final int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            holder = new ViewHolder();
            convertView = activity.getLayoutInflater().inflate(
                    R.layout.item_meetting_fragment, null);
            holder.title_tv = (TextView) convertView
                    .findViewById(R.id.item_meetting_title_tv);
            holder.type_tv = (TextView) convertView
                    .findViewById(R.id.item_meetting_type_tv);
            holder.companyName_tv = (TextView) convertView
                    .findViewById(R.id.item_meetting_company_tv);
            holder.content_tv = (TextView) convertView
                    .findViewById(R.id.item_meetting_content_tv);
            holder.time_tv = (TextView) convertView
                    .findViewById(R.id.item_meetting_time_tv);
            holder.address_tv = (TextView) convertView
                    .findViewById(R.id.item_meetting_address_tv);
            holder.menNum_tv = (TextView) convertView
                    .findViewById(R.id.item_meetting_menNum_tv);
            holder.companyImg_civ = (CircleImageView2) convertView
                    .findViewById(R.id.item_meetting_companyImg_civ);
            holder.time_ll = (LinearLayout) convertView
                    .findViewById(R.id.item_meetting_time_ll);
            holder.address_ll = (LinearLayout) convertView
                    .findViewById(R.id.item_meetting_address_ll);
            holder.manNum_ll = (LinearLayout) convertView
                    .findViewById(R.id.item_meetting_manNum_ll);
            holder.job_tv = (TextView) convertView.findViewById(R.id.textView3);
            convertView.setTag(holder);
        }
        holder = (ViewHolder) convertView.getTag();
        meetinginfo = meetinginfos.get(position);
        holder.time_ll.setOnClickListener(this);
        holder.address_ll.setOnClickListener(this);
        // A new listener is set on every bind, capturing this row's position. It reads the id from
        // the list rather than the meetinginfo field, because that field will belong to another
        // row by the time of the click.
        holder.manNum_ll.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(activity, MeetingMemberManagerActivity.class);
                intent.putExtra("id", meetinginfos.get(position).id);
                activity.startActivity(intent);
            }
        });
        holder.companyName_tv.setText(meetinginfo.companyname);//公司名称
        holder.title_tv.setText(meetinginfo.title);//标题
        holder.content_tv.setText(meetinginfo.content);//内容
        // Appending "" turns the count into text; setText with a bare int would be treated as a
        // string resource id.
        holder.menNum_tv.setText(meetinginfo.zcount + "");//人数
        // Linear scan: when several entries share a type, the last match wins. When none matches,
        // the label is left empty.
        holder.address_tv.setText("");
        if (type_areas != null) {
            for (int i = 0; i < type_areas.length; i++) {
                if (meetinginfo.areatype == type_areas[i].type) {
                    holder.address_tv.setText(type_areas[i].name);
                }
            }
        } else {
            // This runs on every row bound while the table is null, so scrolling can raise
            // repeated toasts.
            ToastUtils.getToast("无网络，请检查网络连接");
        }

        holder.type_tv.setText("");
        if (type_topics != null) {
            for (int i = 0; i < type_topics.length; i++) {
                if (meetinginfo.topictype == type_topics[i].type) {
                    holder.type_tv.setText(type_topics[i].name);//类型
                }
            }
        } else {
            ToastUtils.getToast("无网络，请检查网络连接");
        }

        // Only month and day are shown. For example, a start date of March 5 renders as "03.05".
        holder.time_tv.setText(new SimpleDateFormat("MM.dd")
                .format(meetinginfo.startdate));
        Log.e("job", meetinginfo.userjob + "");
        // A null or empty job falls back to the placeholder text below.
        if (!TextUtils.isEmpty(meetinginfo.userjob)) {
            holder.job_tv.setText(meetinginfo.userjob);
        } else {
            holder.job_tv.setText("暂无");
        }
        ImageUILUtil.initImageLoader(holder.companyImg_civ,
                meetinginfo.headimage, R.drawable.avator_default);
        return convertView;

    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            default:
                return;
        }
    }

    class ViewHolder {
        CircleImageView2 companyImg_civ;
        TextView companyName_tv;
        TextView title_tv;
        TextView type_tv;
        TextView content_tv;
        TextView job_tv;
        TextView time_tv;
        TextView address_tv;
        TextView menNum_tv;
        LinearLayout time_ll;
        LinearLayout address_ll;
        LinearLayout manNum_ll;
    }

}
