/*
 * Shows the user's associations, each as a cropped background image with a member-count badge.
 * Tapping the badge first checks connectivity, then asks the server whether the current user is
 * the author of that association. The reply chooses the next screen: SetPermissionActivity for the
 * author, otherwise MemberManagerActivity. Both receive the association id. The id and isAuthor
 * fields are shared mutable state that this flow writes.
 */
package com.branelio.circle.adapter;

import android.app.Activity;
import android.content.Intent;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.zenriRo.R;
import com.branelio.circle.MyApplication;
import com.branelio.circle.UserManager;
import com.branelio.circle.activity.MemberManagerActivity;
import com.branelio.circle.activity.SetPermissionActivity;
import com.branelio.circle.netutil.netcallback;
import com.branelio.circle.webapi.WebApi_Association;
import com.branelio.circle.webapi.opresponse;
import com.branelio.gamecicles.util.NetworkConnect;
import com.branelio.gamecicles.util.ToastUtils;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.List;
import java.util.UUID;

public class MyAssociationAdapter extends BaseAdapter implements
        View.OnClickListener {
    private List<WebApi_Association.info> accociationinfos;
    private Activity activity;
    private ViewHolder holder = null;
    /**
     * Reassigned on every getView call, so it holds the id of the most recently bound row. onClick
     * sends that value.
     */
    private String id;
    /**
     * Written by the server callback right before it is used to pick the screen to open.
     */
    private boolean isAuthor = false;

    public MyAssociationAdapter(Activity activity, List<WebApi_Association.info> accociationinfos) {
        this.accociationinfos = accociationinfos;
        this.activity = activity;
    }

    @Override
    public int getCount() {
        return accociationinfos.size();
    }

    @Override
    public Object getItem(int position) {
        return position;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            holder = new ViewHolder();
            convertView = activity.getLayoutInflater().inflate(
                    R.layout.item_association_my_listview, null);
            holder.myassociation_bg = (ImageView) convertView
                    .findViewById(R.id.item_myassociation_bg);
            // 让图片充满屏幕
            holder.myassociation_bg
                    .setScaleType(ImageView.ScaleType.CENTER_CROP);
            holder.number_bg_iv = (ImageView) convertView
                    .findViewById(R.id.item_myassociation_number_bg_iv);
            holder.number_tv = (TextView) convertView
                    .findViewById(R.id.item_myassociation_number_tv);
            convertView.setTag(holder);
        }
        holder = (ViewHolder) convertView.getTag();
        // Both badge views are made visible again on each bind, so a recycled row never keeps a
        // hidden badge.
        holder.number_bg_iv.setVisibility(View.VISIBLE);
        holder.number_tv.setVisibility(View.VISIBLE);
        ImageLoader.getInstance().displayImage(
                accociationinfos.get(position).imageUrl,
                holder.myassociation_bg, MyApplication.getOptions());
        // Appending "" makes the count text; a bare int would be taken as a resource id.
        holder.number_tv.setText(accociationinfos.get(position).member + "");
        Log.e("ppp位置", position + "");
        id = accociationinfos.get(position).id;

        // The listener captures the bound position and reads the id from the list when tapped, not
        // from the shared id field.
        holder.number_bg_iv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(final View v) {
                Log.e("id??", accociationinfos.get(position).id + "");
                // Without a connection, no request is made and only a toast is shown.
                if (NetworkConnect.isNetworkConnected(activity)){
                    // UUID.fromString throws IllegalArgumentException if the stored id is not in
                    // UUID form.
                    WebApi_Association.isAuthor(UserManager.getToken(),UUID.fromString(accociationinfos.get(position).id), new netcallback<opresponse>(){
                        @Override
                        public void OnResult(int resultCode, String error, opresponse response) {
                            // The user counts as the author only when both the transport result
                            // code and the response error code are zero. Any other pair, such as 0
                            // and 1, leads to the member screen.
                            if(resultCode == 0 && response.errorcode == 0){
                                isAuthor = true;
                            }else{
                                isAuthor = false;
                            }
                                            Log.e("isAuthor",isAuthor+"");
                            if(isAuthor){
                                Intent intent = new Intent(activity,
                                        SetPermissionActivity.class);
                                intent.putExtra("id", accociationinfos.get(position).id);
                                activity.startActivity(intent);
                            }else{
                                Intent intent = new Intent(activity,
                                        MemberManagerActivity.class);
                                intent.putExtra("id", accociationinfos.get(position).id);
                                activity.startActivity(intent);
                            }

                        }
                    });
                } else {
                    ToastUtils.getToast("请检查您的网络连接");
                }

            }
        });

        return convertView;
    }

    @Override
    public void onClick(View view) {
        // Opens the member screen with whatever id the last bind stored.
        Intent intent = new Intent(activity, MemberManagerActivity.class);
        intent.putExtra("id", id);
        Log.e("iid啊id", "==" + id);
        activity.startActivity(intent);
    }

    class ViewHolder {
        ImageView myassociation_bg;
        ImageView number_bg_iv;
        TextView number_tv;
    }
}
