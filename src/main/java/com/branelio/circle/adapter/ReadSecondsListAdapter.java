/*
 * Lists readers with their name, avatar and a reading time. getView reuses row views through a
 * ViewHolder in the tag, shows "游 客" when the author is null, and turns each entry's rsecs
 * millisecond count into an hours-minutes-seconds string with getTimes.
 */
package com.branelio.circle.adapter;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.zenriRo.R;
import com.branelio.circle.utils.ImageUILUtil;
import com.branelio.circle.webapi.readinfos;
import com.branelio.circle.widget.CircleImageView2;

import java.util.List;

public class ReadSecondsListAdapter extends BaseAdapter {
	
	private Activity activity;
	private List<readinfos> readSecsInfo;
	
	public ReadSecondsListAdapter(Activity activity,
			List<readinfos> readSecs) {
		this.activity = activity;
		this.readSecsInfo = readSecs;
	}

	@Override
	public int getCount() {
		return readSecsInfo.size();
	}

	@Override
	public Object getItem(int position) {
		// Returns the position itself rather than the readinfos element.
		return position;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder = null;
		if(convertView == null){
			convertView = activity.getLayoutInflater().inflate(R.layout.item_read_secs_listview, null);
			holder = new ViewHolder();
			holder.tv_name = (TextView) convertView.findViewById(R.id.name_read_info);
			holder.img = (CircleImageView2) convertView.findViewById(R.id.img_read_info);
			holder.tv_time = (TextView) convertView.findViewById(R.id.time_read_info);
			convertView.setTag(holder);
		}else{
			holder = (ViewHolder) convertView.getTag();
		}
		readinfos readSecsInfo1 = readSecsInfo.get(position);
		// rsecs is taken as milliseconds; 3,723,000 gives "01时02分03秒".
		holder.tv_time.setText(getTimes(readSecsInfo1.rsecs));
		if(readSecsInfo1.author!=null){
			holder.tv_name.setText(readSecsInfo1.author);
		}else{
			holder.tv_name.setText("游 客");
		}
		
		// The avatar loads on every bind, with avator_default as the fallback drawable, even when
		// headimage is null.
		ImageUILUtil.initImageLoader(holder.img,
				readSecsInfo1.headimage, R.drawable.avator_default);
		return convertView;
	}
	
	/**
	 * Splits milliseconds into days, hours, minutes and seconds; days are folded into the hours,
	 * and hours, minutes and seconds go into the output, each padded to two digits. 90,000,000 ms
	 * (25 h) gives 1 day and 1 hour, so it prints "25时00分00秒".
	 */
	private String getTimes(long ms){   
        // Milliseconds per second, minute, hour and day; the largest is 86,400,000, which still
        // fits in an int.
        int ss=1000;   
        int mi=ss*60;   
        int hh=mi*60;   
        int dd=hh*24;   
   
        long day=ms/dd;   
        long hour=(ms-day*dd)/hh;   
        long minute=(ms-day*dd-hour*hh)/mi;   
        long second=(ms-day*dd-hour*hh-minute*mi)/ss;   
        long milliSecond=ms-day*dd-hour*hh-minute*mi-second*ss;   
           
        String strDay=day<10?"0"+day:""+day;   
        // Total hours include whole days, so they are not capped at two digits: 100 hours prints
        // as "100".
        String strHour=(day*24+hour)<10?"0"+(day*24+hour):""+(day*24+hour);   
        String strMinute=minute<10?"0"+minute:""+minute;   
        String strSecond=second<10?"0"+second:""+second;   
        String strMilliSecond=milliSecond<10?"0"+milliSecond:""+milliSecond;   
        strMilliSecond=milliSecond<100?"0"+strMilliSecond:""+strMilliSecond;   
        return strHour+"时"+strMinute+"分"+strSecond+"秒";   
    }
	
	class ViewHolder{
		TextView tv_name, tv_time;
		CircleImageView2 img;
	}

}
