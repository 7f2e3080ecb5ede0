/*
 * Lists the members tied to a meeting, with one row per zaninfo entry. Each row shows the author,
 * a formatted time, a fixed placeholder introduction and a round avatar. Row widgets are bound by
 * xUtils annotation injection into a holder that is stored as the view tag.
 */
package com.branelio.circle.adapter;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.zenriRo.R;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.branelio.circle.utils.ImageUILUtil;
import com.branelio.circle.webapi.zaninfo;
import com.branelio.circle.widget.CircleImageView2;
import com.branelio.gamecicles.util.TimeReversal;

import java.util.List;

public class MeetingMemberAdapter extends BaseAdapter {
    private List<zaninfo> zaninfos;
    private Activity activity;

    public MeetingMemberAdapter(Activity activity, List<zaninfo> zaninfos){
        this.activity = activity;
        this.zaninfos = zaninfos;
    }

    @Override
    public int getCount() {
        return zaninfos.size();
    }

    @Override
    public Object getItem(int position) {
        return zaninfos.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        if (convertView == null) {
            convertView = activity.getLayoutInflater()
                    .inflate(R.layout.item_association_member_contacts_list, null);
            ViewHolder vh = new ViewHolder();
            // Fills each @ViewInject field of the holder from the matching id in the inflated row.
            ViewUtils.inject(vh, convertView);
            convertView.setTag(vh);
        }
        ViewHolder vh = (ViewHolder) convertView.getTag();
        zaninfo info = zaninfos.get(position);
        vh.author.setText(info.author);
        // The time is passed as its millisecond value converted to a string.
        vh.time.setText(TimeReversal.getStandardDate(info.time.getTime()+""));
        // Every row gets the same placeholder text; the entry's own data is not used here.
        vh.content.setText("他很懒，没有留下任何介绍...");
        // The avatar URL is passed together with a default avatar resource.
        ImageUILUtil.initImageLoader(vh.headimage, info.headimage, R.drawable.avator_default);
        return convertView;
    }
    class ViewHolder{
        @ViewInject(R.id.item_association_contacts_name)
        TextView author;
        @ViewInject(R.id.item_association_contacts_time)
        TextView time;
        @ViewInject(R.id.item_association_contacts_content)
        TextView content;
        @ViewInject(R.id.item_association_contacts_headimage)
        CircleImageView2 headimage;
    }
}
