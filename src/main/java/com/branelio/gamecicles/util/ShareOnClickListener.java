package com.branelio.gamecicles.util;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.PopupWindow;

import com.branelio.circle.activity.RedPocketSharedActivity;

/**
 * 分享弹窗的按钮 (ll_weixin, ll_friend, ll_weibo, ll_zong, ll_QQ): closes the pop-up and shares the post's
 * title and text through Android's share screen. For a post with a reward (money > 0) the user finds
 * RedPocketSharedActivity on returning from sharing.
 */
public class ShareOnClickListener implements View.OnClickListener {
	private Activity activity;
	private PopupWindow popupWindow;
	private String content;
	private String title;
	private String id;
	/** 1 新闻, 2 产品, 4 商机, 5 社群动态, 6 会议 */
	private int type;
	private String headimage;
	private String author;
	private int money;
	/** 1 现金, 2 积分 */
	private int moneytype;

	public ShareOnClickListener(Activity activity, PopupWindow popupWindow, String content, String imageUrl,
			String title, String id, int type, String headimage, String author, int money, int moneytype) {
		this.activity = activity;
		this.popupWindow = popupWindow;
		this.content = content;
		this.title = title;
		this.id = id;
		this.type = type;
		this.headimage = headimage;
		this.author = author;
		this.money = money;
		this.moneytype = moneytype;
	}

	@Override
	public void onClick(View v) {
		popupWindow.dismiss();
		// The red pocket screen is started first, so that it lies under the share screen and shows
		// when the user comes back from sharing.
		if (money > 0) {
			Intent intent = new Intent(activity, RedPocketSharedActivity.class);
			intent.putExtra("share", id);
			intent.putExtra("sharetype", type);
			intent.putExtra("author", author);
			intent.putExtra("headimage", headimage);
			intent.putExtra("moneytype", moneytype);
			activity.startActivity(intent);
		}
		Intent share = new Intent(Intent.ACTION_SEND);
		share.setType("text/plain");
		share.putExtra(Intent.EXTRA_SUBJECT, title);
		share.putExtra(Intent.EXTRA_TEXT, title + "\n" + content);
		activity.startActivity(Intent.createChooser(share, "分享到"));
	}
}
