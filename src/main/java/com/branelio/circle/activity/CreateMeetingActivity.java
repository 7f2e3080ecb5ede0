/*
 * Collects a meeting form (type, region, reward kind, name, start and end date-time, contact
 * details, introduction, reward amount and count) and publishes it after the reward is paid for.
 * The three list choices share one PopupWindow whose grid adapter is rebuilt for each list, and
 * the chosen index is read back only when the window is dismissed. Tapping the done view runs
 * meetingShow, which validates the form, fills the shared addinfo and opens a pay-password dialog.
 * A correct password leads to operationGiftMoney, which records a ledger entry, updates the
 * account, sets paid and calls addInfo to publish. Once paid is true, later done taps skip
 * validation and only resend addinfo.
 */
package com.branelio.circle.activity;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.DatePickerDialog;
import android.app.TimePickerDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.TextView;
import android.widget.TimePicker;
import android.widget.Toast;

import com.zenriRo.R;
import com.branelio.circle.UserManager;
import com.branelio.circle.adapter.ProductPopItemAdapter;
import com.branelio.circle.common;
import com.branelio.circle.netutil.netcallback;
import com.branelio.circle.webapi.WebApi_Meeting;
import com.branelio.circle.webapi.WebApi_Money;
import com.branelio.circle.webapi.opresponse;
import com.branelio.circle.webapi.type_define;
import com.branelio.gamecicles.util.ControlMultipleClicks;
import com.branelio.gamecicles.util.ToastUtils;
import com.zaldeLix.DialogWidget;
import com.zaldeLix.PayPasswordView;

import java.text.ParseException;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;
import java.util.UUID;

/**
 * The activity is its own listener for both roles: onClick dispatches every clickable control by
 * view id, and onTouch is installed as the touch interceptor of the selection popup.
 */
public class CreateMeetingActivity extends Activity implements View.OnClickListener, View.OnTouchListener {
    // 头部上的返回按钮
    private ImageView img_finish;
    // 会议类型、会议地点、红包类型
    private TextView spinner_type, spinner_local, tvMoneytype;
    private ArrayAdapter arrayAdapter = null;
    private ArrayAdapter localAdapter = null;
    // 会议名称、联系人、联系方式、会议地点、红包金额、红包总数、会议简介
    private EditText meeting_name, conctact, tele, address, meeting_introduction, giftmoney, reaminSize;
    // 会议开始时间、会议结束时间
    private Button startDate, startTime;
    // 完成
    private TextView meeting_show;
    // 弹窗
    private View popView;
    /**
     * One window serves the type, region and reward pickers, so each picker call reconfigures it
     * and replaces the item-click and dismiss listeners left by the previous picker.
     */
    private PopupWindow popupWindow;
    private GridView popGridView;
    /**
     * Replaced with a new adapter each time a picker opens; the dismiss listener reads the
     * selection from whichever adapter was set last.
     */
    private ProductPopItemAdapter productPopItemAdapter;
    /**
     * Index into arrayType, or -1 while nothing is chosen. Because arrayType skips element 0 of
     * topicTypes, the matching type entry is topicTypes[oldPosition + 1].
     */
    private int oldPosition = -1;
    /**
     * Index into localList, or -1 while nothing is chosen; it maps to typeAreas[localPosition + 1]
     * for the same reason as oldPosition.
     */
    private int localPosition = -1;
    /**
     * Index into moneytypelist chosen in the reward picker, or -1 before any choice.
     */
    private int moneyold = -1;
    /**
     * Reward kind sent to the server: 0 while unset, 1 for the red-packet entry, 2 for the points
     * entry, always set as moneyold + 1.
     */
    private int moneytype = 0;
    // 时间
    private Calendar dateAndTime;
    // 开始时间
    private int yearOut, monthOfYearOut, dayOfMonthOut, hourOfDayOut, minuteOut;
    // 结束时间
    private int yearEnd, monthOfYearEnd, dayOfMonthEnd, hourOfDayEnd, minuteEnd;
    //会议类型和地区
    private type_define.typeiteminfo[] topicTypes, typeAreas;
    private ArrayList<String> arrayType = new ArrayList<String>();
    private ArrayList<String> localList = new ArrayList<String>();
    private ArrayList<String> moneytypelist = new ArrayList<String>();

    /**
     * The request object is created once and reused by every attempt. Its fields are only
     * assigned, never cleared, so values from an earlier attempt remain set.
     */
    private WebApi_Meeting.addinfo addinfo = new WebApi_Meeting.addinfo();
    private boolean paid = false; // 扣款成功后为true，再点完成只重试提交

    /**
     * Created in getPayPassword; both pay callbacks dismiss it and set it back to null.
     */
    private DialogWidget mDialogWidget;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.activity_create_meeting);

        initView();// 初始化控件
        initData();
    }

    /**
     * Uses the current date and time in the China locale as the initial picker values. The popup
     * content is inflated once here, and its grid is looked up again each time a picker opens.
     */
    private void initData() {
        dateAndTime = Calendar.getInstance(Locale.CHINA);
        popView = getLayoutInflater().inflate(R.layout.item_pop_ptoduct, null);
        // The window matches the parent in both directions. onTouch dismisses it when a finger is
        // released outside the grid.
        popupWindow = new PopupWindow(popView, WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.MATCH_PARENT);
        popupWindow.setAnimationStyle(R.style.popwin_product_anim_style);
    }

    // 初始化控件
    private void initView() {
        spinner_type = (TextView) findViewById(R.id.create_meetingtype_spinner);
        spinner_type.setOnClickListener(this);
        spinner_local = (TextView) findViewById(R.id.create_meeting_local);
        spinner_local.setOnClickListener(this);
        tvMoneytype = (TextView) findViewById(R.id.create_meeting_moneytype);
        tvMoneytype.setOnClickListener(this);
        meeting_name = (EditText) findViewById(R.id.create_meeting_name);
        conctact = (EditText) findViewById(R.id.create_meeting_contact);
        tele = (EditText) findViewById(R.id.create_meeting_tele);
        address = (EditText) findViewById(R.id.create_meeting_address);

        startDate = (Button) findViewById(R.id.create_meeting_begin);
        startDate.setOnClickListener(this);
        startTime = (Button) findViewById(R.id.create_meeting_end);
        startTime.setOnClickListener(this);

        meeting_introduction = (EditText) findViewById(R.id.create_meeting_introcduce);
        img_finish = (ImageView) findViewById(R.id.create_meeting_back_imge);
        img_finish.setOnClickListener(this);
        meeting_show = (TextView) findViewById(R.id.meeting_show);
        meeting_show.setOnClickListener(this);
        giftmoney = (EditText) findViewById(R.id.create_meeting_giftmoney);
        reaminSize = (EditText) findViewById(R.id.create_meeting_ramainSize);

        if (common.type_defines != null) {
            typeAreas = common.type_defines.gettypeiteminfo("areas");
            topicTypes = common.type_defines.gettypeiteminfo("meegings");
        }

        // Starts at index 1, so element 0 of each array is never offered. meetingShow adds the 1
        // back, e.g. choosing the first shown region (localPosition 0) sends typeAreas[1].type.
        for (int i = 1; typeAreas != null && i < typeAreas.length; i++) {
            localList.add(typeAreas[i].name);
        }
        for (int i = 1; topicTypes != null && i < topicTypes.length; i++) {
            arrayType.add(topicTypes[i].name);
        }
        // The order here fixes the reward code: index 0 becomes moneytype 1 and index 1 becomes
        // moneytype 2.
        moneytypelist.add("红包");
        moneytypelist.add("积分");
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            // 返回按钮监听事件
            case R.id.create_meeting_back_imge:
                isExit();
                break;
            case R.id.meeting_show:
                // meetingShow declares ParseException, so it is caught and printed here; other
                // exceptions from it are not caught.
                try {
                    meetingShow();
                } catch (ParseException e) {
                    e.printStackTrace();
                }
                break;
            // 会议分类选择弹窗
            case R.id.create_meetingtype_spinner:
                setPopupWindowType(spinner_type, arrayType, oldPosition);
                break;
            // 会议地点选择弹窗
            case R.id.create_meeting_local:
                setPopupWindowTopic(spinner_local, localList, localPosition);
                break;
            //  奖励类型弹窗
            case R.id.create_meeting_moneytype:
                setPopupWindowMoney(tvMoneytype, moneytypelist, moneyold);
                break;
            // 会议开始时间弹窗
            case R.id.create_meeting_begin:
                // Opens a time dialog and then a date dialog for the start. The date dialog is
                // shown second and sits on top. Both callbacks write the shared start fields and
                // redraw the button from whatever values are set so far.
                TimePickerDialog timePickerDialog = new TimePickerDialog(this, new TimePickerDialog.OnTimeSetListener() {
                    @Override
                    public void onTimeSet(TimePicker view, int hourOfDay, int minute) {
                        hourOfDayOut = hourOfDay;
                        minuteOut = minute;
                        // Appends "0" so a whole hour reads like 9:00 rather than 9:0.
                        if (minuteOut == 0) {
                            startDate.setText("会议开始时间：" + yearOut + "-" + monthOfYearOut + "-" + dayOfMonthOut + " " + hourOfDayOut + ":" + minuteOut + "0");
                        } else {
                            startDate.setText("会议开始时间：" + yearOut + "-" + monthOfYearOut + "-" + dayOfMonthOut + " " + hourOfDayOut + ":" + minuteOut);
                        }
                    }
                }, dateAndTime.get(Calendar.HOUR_OF_DAY), dateAndTime.get(Calendar.MINUTE), true);
                timePickerDialog.show();
                // Set after show so that tapping outside does not close the dialog without a
                // choice.
                timePickerDialog.setCanceledOnTouchOutside(false);
                DatePickerDialog datePickerDialog = new DatePickerDialog(this, new DatePickerDialog.OnDateSetListener() {
                    @Override
                    public void onDateSet(DatePicker view, int year, int monthOfYear, int dayOfMonth) {
                        yearOut = year;
                        // DatePicker months run 0 to 11, so 1 is added for display; meetingShow
                        // subtracts it again when building the Date.
                        monthOfYearOut = monthOfYear + 1;
                        dayOfMonthOut = dayOfMonth;
                        startDate.setText("会议开始时间：" + yearOut + "-" + monthOfYearOut + "-" + dayOfMonthOut + " " + hourOfDayOut + ":" + minuteOut);
                    }
                }, dateAndTime.get(Calendar.YEAR), dateAndTime.get(Calendar.MONTH), dateAndTime.get(Calendar.DAY_OF_MONTH));
                datePickerDialog.show();
                datePickerDialog.setCanceledOnTouchOutside(false);
                break;
            // 会议结束时间弹窗
            case R.id.create_meeting_end:
                // Mirrors the start case, writing the End fields and redrawing the startTime
                // button, which is the button bound to create_meeting_end.
                TimePickerDialog timePickerDialogend = new TimePickerDialog(this, new TimePickerDialog.OnTimeSetListener() {
                    @Override
                    public void onTimeSet(TimePicker view, int hourOfDay, int minute) {
                        hourOfDayEnd = hourOfDay;
                        minuteEnd = minute;
                        if (minuteEnd == 0) {
                            startTime.setText("会议结束时间：" + yearEnd + "-" + monthOfYearEnd + "-" + dayOfMonthEnd + " " + hourOfDayEnd + ":" + minuteEnd + "0");
                        } else {
                            startTime.setText("会议结束时间：" + yearEnd + "-" + monthOfYearEnd + "-" + dayOfMonthEnd + " " + hourOfDayEnd + ":" + minuteEnd);
                        }
                    }
                }, dateAndTime.get(Calendar.HOUR_OF_DAY), dateAndTime.get(Calendar.MINUTE), true);
                timePickerDialogend.show();
                timePickerDialogend.setCanceledOnTouchOutside(false);
                DatePickerDialog datePickerDialogend = new DatePickerDialog(this, new DatePickerDialog.OnDateSetListener() {
                    @Override
                    public void onDateSet(DatePicker view, int year, int monthOfYear, int dayOfMonth) {
                        yearEnd = year;
                        monthOfYearEnd = monthOfYear + 1;
                        dayOfMonthEnd = dayOfMonth;
                        startTime.setText("会议结束时间：" + yearEnd + "-" + monthOfYearEnd + "-" + dayOfMonthEnd + " " + hourOfDayEnd + ":" + minuteEnd);
                    }
                }, dateAndTime.get(Calendar.YEAR), dateAndTime.get(Calendar.MONTH), dateAndTime.get(Calendar.DAY_OF_MONTH));
                datePickerDialogend.show();
                datePickerDialogend.setCanceledOnTouchOutside(false);
                break;
            default:
                break;
        }
    }

    // 红包奖励的弹窗
    private void setPopupWindowMoney(View textView, final ArrayList<String> list, int lastPosition) {
        popupWindow.setBackgroundDrawable(getResources().getDrawable(android.R.color.transparent));
        popupWindow.setFocusable(true);
        popupWindow.setOutsideTouchable(true);
        popupWindow.setTouchInterceptor(this);
        popGridView = (GridView) popView.findViewById(R.id.item_product_gridView);
        productPopItemAdapter = new ProductPopItemAdapter(list, this, lastPosition);
        popGridView.setAdapter(productPopItemAdapter);
        popupWindow.showAsDropDown(textView);

        // A tap only moves the adapter's selection and redraws the grid. The form fields and
        // labels change only when the window is dismissed.
        popGridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @SuppressLint("NewApi")
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                productPopItemAdapter.setLastPosition(position);
                productPopItemAdapter.notifyDataSetChanged();
            }
        });

        // Turns the chosen index into moneytype and changes the amount and count hints to match.
        // For example, picking the second entry (index 1) gives moneytype 2 and the points hints.
        // Dismissing with no selection leaves moneyold at -1 and only shows a toast.
        popupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @SuppressLint("NewApi")
            @Override
            public void onDismiss() {
                moneyold = productPopItemAdapter.getLastPosition();
                if (moneyold != -1) {
                    tvMoneytype.setText("奖励类型：" + moneytypelist.get(moneyold));
                    moneytype = moneyold + 1;
                    // 红包
                    if (moneytype == 1) {
                        giftmoney.setHint("红包金额(单位:元)需大于100元,小于200元~");
                        reaminSize.setHint("红包个数(单位:个)需大于20个,小于50个~");
                        // 积分
                    } else if (moneytype == 2) {
                        giftmoney.setHint("积分金额(单位:元)需大于100元,小于200元~");
                        reaminSize.setHint("积分个数(单位:个)需大于20个,小于50个~");
                        // 其他
                    } else {
                        ToastUtils.getToast("奖励类型不合法，请重新设置");
                    }
                } else {
                    ToastUtils.getToast("奖励类型不可以为空哦");
                }
            }
        });
    }

    // 会议类型的弹窗
    private void setPopupWindowType(View textView, final ArrayList<String> list, int lastPosition) {
        popupWindow.setBackgroundDrawable(getResources().getDrawable(android.R.color.transparent));
        popupWindow.setFocusable(true);
        popupWindow.setOutsideTouchable(true);
        popupWindow.setTouchInterceptor(this);
        popGridView = (GridView) popView.findViewById(R.id.item_product_gridView);
        productPopItemAdapter = new ProductPopItemAdapter(list, this, lastPosition);
        popGridView.setAdapter(productPopItemAdapter);
        popupWindow.showAsDropDown(textView);

        popGridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @SuppressLint("NewApi")
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                productPopItemAdapter.setLastPosition(position);
                productPopItemAdapter.notifyDataSetChanged();
            }
        });

        // Runs for any dismissal, including an outside touch caught by onTouch, so the last
        // highlighted item becomes the choice.
        popupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @SuppressLint("NewApi")
            @Override
            public void onDismiss() {
                oldPosition = productPopItemAdapter.getLastPosition();
                if (oldPosition != -1) {
                    spinner_type.setText("会议类型：" + arrayType.get(oldPosition));
                } else {
                    ToastUtils.getToast("会议类型不可以为空哦");
                }
            }
        });
    }

    // 会议地点弹窗
    private void setPopupWindowTopic(View textView, final ArrayList<String> list, int lastPosition) {
        popupWindow.setBackgroundDrawable(getResources().getDrawable(android.R.color.white));
        popupWindow.setFocusable(true);
        popupWindow.setOutsideTouchable(true);
        popGridView = (GridView) popView.findViewById(R.id.item_product_gridView);
        productPopItemAdapter = new ProductPopItemAdapter(list, this, lastPosition);
        popGridView.setAdapter(productPopItemAdapter);
        popupWindow.showAsDropDown(textView);

        popGridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @SuppressLint("NewApi")
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                productPopItemAdapter.setLastPosition(position);
                productPopItemAdapter.notifyDataSetChanged();
            }
        });

        popupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @SuppressLint("NewApi")
            @Override
            public void onDismiss() {
                localPosition = productPopItemAdapter.getLastPosition();
                if (localPosition != -1) {
                    spinner_local.setText("举办地区：" + localList.get(localPosition));
                } else {
                    ToastUtils.getToast("请选择举办地区");
                }
            }
        });
    }

    // 会议详情完成按钮
    private void meetingShow() throws ParseException {
        // After a successful charge, the form is not validated or charged again; the
        // already-filled addinfo is just resent, subject to the same repeated-tap guard used
        // below.
        if (paid) {
            if (!ControlMultipleClicks.isFastDoubleClick(1000)) {
                addInfo();
            }
            return;
        }
        if (oldPosition != -1) {
            // Adds 1 back because index 0 of topicTypes was left out of arrayType.
            addinfo.topictype = topicTypes[oldPosition + 1].type;
            if (localPosition != -1) {
                addinfo.areatype = typeAreas[localPosition + 1].type;
                if (moneytype != 0) {
                    addinfo.moneytype = moneytype;
                    switch (moneytype) {
                        // 红包验证
                        case 1:
                            // Prepending "" keeps the check on the text value. Text that
                            // Double.valueOf cannot parse makes it throw NumberFormatException.
                            if (TextUtils.isEmpty("" + giftmoney.getText().toString())) {
                                ToastUtils.getToast("红包奖励为必填项~");
                                return;
                            } else if (Double.valueOf(giftmoney.getText().toString()) < 100) {
                                ToastUtils.getToast("红包奖励不符合要求~");
                                return;
                            } else if (Double.valueOf(giftmoney.getText().toString()) > 200) {
                                ToastUtils.getToast("红包金额的上线是200");
                                return;
                            } else {
                                // Bounds are inclusive, so 100 and 200 are accepted. The amount is
                                // stored in hundredths, e.g. 150.5 becomes 15050.
                                addinfo.giftmoney = (int) (Double.valueOf(giftmoney.getText().toString()) * 100);
                            }

                            if (TextUtils.isEmpty(reaminSize.getText().toString())) {
                                ToastUtils.getToast("红包个数为必填项~");
                                return;
                            } else if (Double.valueOf(reaminSize.getText().toString()) < 20) {
                                ToastUtils.getToast("红包个数不符合要求~");
                                return;
                            } else if (Double.valueOf(reaminSize.getText().toString()) > 50) {
                                ToastUtils.getToast("红包上线是50个~");
                                return;
                            } else {
                                // The count is range-checked as a double (20 to 50 inclusive) and
                                // then stored with Integer.parseInt.
                                addinfo.remainSize = Integer.parseInt(reaminSize.getText().toString());
                            }
                            break;
                        // 积分验证
                        case 2:
                            if (TextUtils.isEmpty("" + giftmoney.getText().toString())) {
                                ToastUtils.getToast("积分奖励为必填项~");
                                return;
                            } else if (Double.valueOf(giftmoney.getText().toString()) < 100) {
                                ToastUtils.getToast("积分奖励金额不符合要求~");
                                return;
                            } else if (Double.valueOf(giftmoney.getText().toString()) > 200) {
                                ToastUtils.getToast("积分金额的上线是200");
                                return;
                            } else {
                                // The points amount is stored as a whole number with no scaling,
                                // e.g. 150 stays 150, unlike the red-packet amount.
                                addinfo.integralcount = Integer.parseInt(giftmoney.getText().toString());
                            }

                            if (TextUtils.isEmpty(reaminSize.getText().toString())) {
                                ToastUtils.getToast("积分个数为必填项~");
                                return;
                            } else if (Double.valueOf(reaminSize.getText().toString()) < 20) {
                                ToastUtils.getToast("积分包个数不符合要求~");
                                return;
                            } else if (Double.valueOf(reaminSize.getText().toString()) > 50) {
                                ToastUtils.getToast("积分包上线50个~");
                                return;
                            } else {
                                addinfo.integralsize = Integer.parseInt(reaminSize.getText().toString());
                            }
                            break;
                        // Uses break rather than return, so the name, date and contact checks
                        // below still run for this case.
                        default:
                            ToastUtils.getToast("奖励类型不合法");
                            break;
                    }
                    if (!TextUtils.isEmpty(meeting_name.getText().toString())) {
                        addinfo.title = meeting_name.getText().toString();
                        // Only year, month and day are required. Hour and minute keep their
                        // defaults of 0 when no time was chosen, giving midnight.
                        if (yearOut != 0 && monthOfYearOut != 0 && dayOfMonthOut != 0 && yearEnd != 0 && monthOfYearEnd != 0 && dayOfMonthEnd != 0) {
                            // Date 的月份从 0 开始
                            addinfo.startdate = new Date(yearOut - 1900, monthOfYearOut - 1, dayOfMonthOut, hourOfDayOut, minuteOut, 0);
                            addinfo.enddate = new Date(yearEnd - 1900, monthOfYearEnd - 1, dayOfMonthEnd, hourOfDayEnd, minuteEnd, 0);
                            // Contact, phone, address, introduction and reward amount must all be
                            // non-empty before anything is copied.
                            if (!TextUtils.isEmpty(conctact.getText().toString()) && !TextUtils.isEmpty(tele.getText().toString()) && !TextUtils.isEmpty(address.getText().toString()) && !TextUtils.isEmpty(meeting_introduction.getText().toString()) && !TextUtils.isEmpty(giftmoney.getText().toString())) {
                                addinfo.connect = conctact.getText().toString();
                                addinfo.tele = tele.getText().toString();
                                addinfo.address = address.getText().toString();
                                addinfo.contentdetails = meeting_introduction.getText().toString();
                                if (!TextUtils.isEmpty(addinfo.contentdetails)) {
                                    // 去掉空白后的简介摘要
                                    String stripped = addinfo.contentdetails.replaceAll(" ", "").replaceAll("\n", "")
                                            .replaceAll("\r", "").trim();
                                    // Either branch yields at most the first 60 stripped
                                    // characters. Stripping never makes the text longer, so the
                                    // else branch takes all of it. For example, an 80-character
                                    // introduction with 10 spaces strips to 70 characters and
                                    // keeps 60, while "a b" strips to "ab" and keeps both.
                                    if (addinfo.contentdetails.length() >= 60) {
                                        addinfo.content = stripped.substring(0, Math.min(60, stripped.length()));
                                    } else {
                                        addinfo.content = stripped.substring(0,
                                                Math.min(addinfo.contentdetails.length(), stripped.length()));
                                    }
                                }
                                addinfo.tjno = 1;
                                // Goes on only when isFastDoubleClick(1000) returns false;
                                // otherwise the user is asked to wait.
                                if (!ControlMultipleClicks.isFastDoubleClick(1000)) {
                                    if (addinfo.giftmoney == 0 && TextUtils.isEmpty("" + addinfo.giftmoney) && addinfo.integralcount == 0 && TextUtils.isEmpty("" + addinfo.integralcount)) {
                                        ToastUtils.getToast("您当前的文章没有给转发分享者奖励");
                                    // 自定义金额设置
                                    } else if (Integer.parseInt(giftmoney.getText().toString()) >= 20 && Integer.parseInt(reaminSize.getText().toString()) >= 20) {
                                        getPayPassword();
                                    } else {
                                        ToastUtils.getToast("奖励金额设置不合法");
                                    }
                                } else {
                                    ToastUtils.getToast("请耐心等待，勿频繁操作");
                                }
                            } else {
                                ToastUtils.getToast("您留下的联系方式或者红包金额不完善");
                            }
                        } else {
                            ToastUtils.getToast("请核对会议日期");
                        }
                    } else {
                        ToastUtils.getToast("请输入会议类型");
                    }
                } else {
                    ToastUtils.getToast("请选择奖励类型");
                }
            } else {
                ToastUtils.getToast("请完善会议信息");
            }
        } else {
            ToastUtils.getToast("请选择会议类型");
        }
    }

    //密码账单弹窗
    private void getPayPassword() {
        mDialogWidget = new DialogWidget(this, getDecorViewDialog());
        mDialogWidget.show();
    }

    /**
     * Builds the pay-password view and its callbacks. The amount shown is the red-packet value
     * turned back from hundredths into yuan (15050 gives "150.5"), or the points count as stored.
     */
    protected View getDecorViewDialog() {
        String money = "";
        switch (moneytype) {
            case 1:
                money = "" + (double) addinfo.giftmoney / 100;
                break;
            case 2:
                money = "" + addinfo.integralcount;
                break;
            default:
                ToastUtils.getToast("请选择奖励类型");
                break;
        }
        PayPasswordView instanceIntegral = PayPasswordView.getInstanceIntegral(money, CreateMeetingActivity.this, addinfo.moneytype,
                new PayPasswordView.OnPayListener() {
                    @Override
                    public void onSurePay(String password) {
                        // The dialog is closed and released before the network call, so a wrong
                        // password requires tapping done again to reopen it.
                        mDialogWidget.dismiss();
                        mDialogWidget = null;
                        // Without a token the password is not checked at all, and the user is sent
                        // to LoginActivity instead.
                        if (UserManager.getToken() != null) {
                            WebApi_Money.payVerify(UserManager.getToken(), password, new netcallback<opresponse>() {
                                @Override
                                public void OnResult(int resultCode, String error, opresponse opresponse) {
                                    // Only a zero result code with a zero error code moves on to
                                    // charging. Error code -1 means a wrong password, 1 means no
                                    // account, and any other outcome shows nothing and leaves the
                                    // form as it is.
                                    if (resultCode == 0 && opresponse.errorcode == 0) {
                                        operationGiftMoney();
                                    } else if (opresponse != null && opresponse.errorcode == -1) {
                                        ToastUtils.getToast("密码输入错误");
                                    } else if (opresponse != null && opresponse.errorcode == 1) {
                                        ToastUtils.getToast("您还没有账户，请前往个人中心设置");
                                    }
                                }
                            });
                        } else {
                            startActivity(new Intent(CreateMeetingActivity.this, LoginActivity.class));
                        }
                    }

                    @Override
                    public void onCancelPay() {
                        mDialogWidget.dismiss();
                        mDialogWidget = null;
                        Toast.makeText(getApplicationContext(), "取消支付", Toast.LENGTH_SHORT).show();
                    }

                });
        return instanceIntegral.getView();
    }

    // 添加会议信息
    private void addInfo() {
        WebApi_Meeting.addInfo(UserManager.getToken(), addinfo, new netcallback<opresponse>() {
            @Override
            public void OnResult(int resultCode, String error, opresponse opresponse) {
                if (resultCode == 0 && opresponse.errorcode == 0) {
                    ToastUtils.getToast("发布成功");
                    CreateMeetingActivity.this.finish();
                } else {
                    ToastUtils.getToast("系统繁忙，请稍后重试");
                }
            }
        });
    }

    //写入流水账
    private void operationGiftMoney() {
        final WebApi_Money.moneyopinfo opinfo = new WebApi_Money.moneyopinfo();
        opinfo.type = 3;
        opinfo.status = 1;
        switch (moneytype) {
            case 1:
                opinfo.descriptions = "余额发布";
                opinfo.amount = addinfo.giftmoney;
                break;
            case 2:
                opinfo.descriptions = "积分发布";
                opinfo.amount = addinfo.integralcount;
                break;
            default:
                break;
        }
        opinfo.fromuserid = UserManager.getUserinfo().userid;
        // A fresh random id links the ledger record to the updateUserAccount call that follows. A
        // retry after a failure creates a new record with a new id.
        opinfo.operationid = UUID.randomUUID();
        Log.e("opinfo.fromuserid", "" + opinfo.fromuserid);
        WebApi_Money.addmoneyoperation(opinfo, new netcallback<opresponse>() {
            @Override
            public void OnResult(int resultcode, String error, final opresponse opresponse) {
                // The account update runs only after the ledger write succeeds, and it reuses the
                // same type and operation id.
                if (resultcode == 0 && opresponse.errorcode == 0) {
                    ToastUtils.getToast("流水账目记录成功");
                    Log.e("opinfo.operationid", "" + opinfo.operationid);
                    WebApi_Money.updateUserAccount(UserManager.getToken(), opinfo.type, opinfo.operationid, new netcallback<opresponse>() {
                        @Override
                        public void OnResult(int resultcode, String error, opresponse opresponse) {
                            // If this step fails, paid stays false, so the next done tap validates
                            // again and asks for the password again.
                            if (resultcode == 0 && opresponse.errorcode == 0) {
                                ToastUtils.getToast("红包扣款成功");
                                paid = true;
                                addInfo();
                            } else {
                                ToastUtils.getToast("总表红包扣款失败,请稍后重试");
                            }
                        }
                    });
                } else if (opresponse != null && opresponse.errorcode == -2000) {
                    ToastUtils.getToast("账户余额不足，请充值");
                    Log.e("流水表", "resultcode" + resultcode);
                    Log.e("流水表", "opresponse.errorcode" + opresponse.errorcode);
                    Log.e("流水表", "opresponse.message" + opresponse.message);
                } else {
                    ToastUtils.getToast("系统故障，请稍后重试");
                }
            }
        });
    }

    // 返回按钮
    private void isExit() {
        new AlertDialog.Builder(this).setTitle("真的要取消吗？").setMessage("取消不会保存已经写好的会议内容").setPositiveButton("确定取消", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                CreateMeetingActivity.this.finish();
            }
        }).setNegativeButton("继续编辑", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
            }
        }).show();
    }

    // 拦截返回键，先弹出取消确认
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // 该按钮可以判断是否是返回按钮
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            isExit();
            return false;
        }
        return super.onKeyDown(keyCode, event);
    }


    @Override
    public boolean onTouch(View v, MotionEvent event) {
        switch (event.getAction()) {
            case MotionEvent.ACTION_UP:
                if (!isTouchPointInView(popGridView, (int) event.getY())) {
                    System.out.println("(int) event.getY()" + (int) event.getY());
                    System.out.println("Finger up!");
                    if (popupWindow.isShowing()) {
                        popupWindow.dismiss();
                        return true;
                    }
                }
                break;

        }
        return false;
    }

    /**
     * Tests only the vertical position. The view's screen top is added to the event's y, and the
     * sum is compared with the view's screen span. For example, with top 300 and height 400, y 250
     * gives 550, which is inside [300, 700], while y 450 gives 750, which is outside.
     */
    public static boolean isTouchPointInView(View view, int y) {
        int[] location = new int[2];
        view.getLocationOnScreen(location);
        int top = location[1];
        System.out.println("y" + y);
        System.out.println("top" + top);
        System.out.println("Height" + view.getMeasuredHeight());
        // The measured height is used, so the result depends on the view having been measured
        // already.
        int bottom = top + view.getMeasuredHeight();
        y = top + y;
        System.out.println("y" + y);
        if (y >= top && y <= bottom) {
            System.out.println("bottom" + bottom);
            System.out.println("buzai");
            return true;
        } else {
            System.out.println("zai");
            return false;
        }
    }
}
