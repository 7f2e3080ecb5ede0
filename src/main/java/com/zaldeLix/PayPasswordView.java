/*
 * Builds a six-box PIN pad view for a payment. It shows the amount and fills one box for each
 * digit pressed. It reports the six digits once the last box is filled, or reports a cancel. The
 * caller puts getView in its own dialog or layout and reacts through OnPayListener.
 */
package com.zaldeLix;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.zenriRo.R;

/**
 * 支付密码键盘：显示金额，输满6位密码即回调onSurePay
 */
public class PayPasswordView implements View.OnClickListener {

	/**
	 * The index of each id is the digit it types, so KEY_IDS[7] appends 7.
	 */
	private static final int[] KEY_IDS = { R.id.pay_keyboard_zero, R.id.pay_keyboard_one,
			R.id.pay_keyboard_two, R.id.pay_keyboard_three, R.id.pay_keyboard_four,
			R.id.pay_keyboard_five, R.id.pay_keyboard_sex, R.id.pay_keyboard_seven,
			R.id.pay_keyboard_eight, R.id.pay_keyboard_nine };
	private static final int[] BOX_IDS = { R.id.pay_box1, R.id.pay_box2, R.id.pay_box3,
			R.id.pay_box4, R.id.pay_box5, R.id.pay_box6 };

	private View mView;
	/**
	 * boxes[i] shows the mark for the password's i-th digit, so the number of boxes limits the
	 * length to six.
	 */
	private TextView[] boxes = new TextView[BOX_IDS.length];
	private StringBuilder password = new StringBuilder();
	private OnPayListener listener;

	public interface OnPayListener {
		void onSurePay(String password);

		void onCancelPay();
	}

	public static PayPasswordView getInstance(String money, Activity activity, OnPayListener listener) {
		return new PayPasswordView(money, activity, 1, listener);
	}

	/**
	 * moneytype 1 shows the amount in yuan, 2 in points.
	 */
	public static PayPasswordView getInstanceIntegral(String money, Activity activity, int moneytype,
			OnPayListener listener) {
		return new PayPasswordView(money, activity, moneytype, listener);
	}

	private PayPasswordView(String money, Activity activity, int moneytype, OnPayListener listener) {
		this.listener = listener;
		// Inflated without a parent. On the amount line below, moneytype 2 shows for example
		// "50积分" and any other value shows "￥50".
		mView = LayoutInflater.from(activity).inflate(R.layout.pay_pass_count, null);
		((TextView) mView.findViewById(R.id.pay_content)).setText(moneytype == 2 ? money + "积分" : "￥" + money);
		for (int i = 0; i < BOX_IDS.length; i++) {
			boxes[i] = (TextView) mView.findViewById(BOX_IDS[i]);
		}
		for (int id : KEY_IDS) {
			mView.findViewById(id).setOnClickListener(this);
		}
		mView.findViewById(R.id.pay_keyboard_del).setOnClickListener(this);
		mView.findViewById(R.id.pay_cancel).setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		int id = v.getId();
		if (id == R.id.pay_cancel) {
			listener.onCancelPay();
		} else if (id == R.id.pay_keyboard_del) {
			if (password.length() > 0) {
				password.deleteCharAt(password.length() - 1);
				// After the delete, length points at the box that held the removed digit: 3 digits
				// become 2, so boxes[2] is cleared.
				boxes[password.length()].setText("");
			}
		} else {
			for (int i = 0; i < KEY_IDS.length; i++) {
				// Once six digits are in, more digit presses are ignored until one is deleted.
				if (KEY_IDS[i] == id && password.length() < BOX_IDS.length) {
					boxes[password.length()].setText("●");
					password.append(i);
					if (password.length() == BOX_IDS.length) {
						// Fires once when the sixth digit lands. The digits are kept, so deleting
						// one and typing again fires it again.
						listener.onSurePay(password.toString());
					}
				}
			}
		}
	}

	public View getView() {
		return mView;
	}
}
