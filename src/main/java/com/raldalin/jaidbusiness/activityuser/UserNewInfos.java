/*
 * Body-measurement form for gender, height, weight, jacket size, shoe size and waistline, where
 * the last three are chosen from popups filled with options from the server. At start it requests
 * the allowed ranges and the saved values, and those replies and the save reply all arrive in
 * httpReturnSucceed keyed by URL. The isok flag locks the form: once it is set by a successful
 * save or by verify status 1 or 2, the pickers ignore taps and the height and weight boxes stop
 * taking focus. Clicks on every registered view come through onClick, with the activity itself as
 * the listener.
 */
package com.raldalin.jaidbusiness.activityuser;

import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.raldalin.jaidbusiness.R;
import com.raldalin.jaidbusiness.base.BaseActivity;
import com.raldalin.jaidbusiness.bean.RangeBean;
import com.raldalin.jaidbusiness.bean.UserBean;
import com.raldalin.jaidbusiness.pop.Showjacket_size;
import com.raldalin.jaidbusiness.pop.Showshose_size;
import com.raldalin.jaidbusiness.pop.Showwaistline;
import com.raldalin.jaidbusiness.pop.StringWheelDialog;
import com.raldalin.jaidbusiness.utils.AtyUtils;
import com.raldalin.jaidbusiness.utils.Interface.OnItemClickListener;
import com.raldalin.jaidbusiness.utils.ToastUtils;

import java.util.HashMap;
import java.util.Map;

public class UserNewInfos extends BaseActivity {


    private TextView tv_right;
    private EditText ev_number;
    /**
     * ev_phone holds the height and ev_number the weight, as the keys in saveAttributes and the
     * get reply show.
     */
    private EditText ev_phone;
    private StringWheelDialog dialogSex;
    private TextView ev_sex;
    /**
     * ev_adress shows the jacket size picked in showjacket_size, and ev_shose the shoe size.
     */
    private TextView ev_adress;
    private TextView ev_shose;
    private Button bt_comite;
    private UserBean userBean;
    private ImageView iv_state;
    /**
     * Form lock: false until a save succeeds or the get reply reports status 1 or 2, and nothing
     * in this class sets it back to false.
     */
    private boolean isok;
    private RangeBean rangeBean;
    // 外套码尺寸弹窗
    private Showjacket_size showjacket_size;
    //鞋码
    private Showshose_size showshoseSize;
    // 腰围弹窗
    private Showwaistline showwaistline;
    private TextView ev_remark;

    @Override
    protected void initView() {
        setTitleText("用户信息");
        tv_right = (TextView) findViewById(R.id.tv_right);
        ev_adress = (TextView) findViewById(R.id.ev_adress);
        ev_remark = (TextView) findViewById(R.id.ev_remark);
        ev_sex = (TextView) findViewById(R.id.ev_sex);
        ev_phone = (EditText) findViewById(R.id.ev_phone);
        ev_number = (EditText) findViewById(R.id.ev_number);
        bt_comite = (Button) findViewById(R.id.bt_comite);
        iv_state = (ImageView) findViewById(R.id.iv_state);
        ev_shose = (TextView) findViewById(R.id.ev_shose);
        tv_right.setText("修改");
    }

    @Override
    protected void initdata() {
        // The range reply fills the popups created in setListener, so those popups must exist
        // before that reply is handled.
        Getrange();
    }

    @Override
    protected void setListener() {
        tv_right.setOnClickListener(this);
        ev_remark.setOnClickListener(this);
        ev_adress.setOnClickListener(this);
        ev_shose.setOnClickListener(this);
        iv_state.setOnClickListener(this);
        findViewById(R.id.bt_comite).setOnClickListener(this);
        ev_sex.setOnClickListener(this);
        // Each popup writes the chosen item straight into its text field, and the cast assumes the
        // popup passes a String as obj.
        showjacket_size = new Showjacket_size(mContext);
        showjacket_size.setHintDialogListener(new OnItemClickListener() {
            @Override
            public void onItemClick(View v, Object obj, int position) {
                ev_adress.setText((String) obj);
            }
        });
        showwaistline = new Showwaistline(mContext);
        showwaistline.setHintDialogListener(new OnItemClickListener() {
            @Override
            public void onItemClick(View v, Object obj, int position) {
                ev_remark.setText((String) obj);
            }
        });
        showshoseSize = new Showshose_size(mContext);
        showshoseSize.setHintDialogListener(new OnItemClickListener() {
            @Override
            public void onItemClick(View v, Object obj, int position) {
                ev_shose.setText((String) obj);

            }
        });

        // Saved values are requested after the popups and listeners are in place; the reply fills
        // the fields and may lock the form.
        Getinfo();
    }

    public void Getinfo() {
        requestData("https://api.example/api/user/attribute/get", null);
    }

    @Override
    public void onClick(View v) {
        // The base handler sees every click first, then this switch acts on the form's own ids.
        super.onClick(v);
        switch (v.getId()) {
            case R.id.bt_comite:
                saveAttributes();
                break;
            case R.id.tv_right:

                break;
            case R.id.ev_sex:
                // A locked form ignores this tap. Otherwise each tap builds a new
                // StringWheelDialog whose choice is written into ev_sex.
                if (isok) return;
                dialogSex = new StringWheelDialog(mContext);
                dialogSex.setOnGetStringWheelListener(new StringWheelDialog.OnGetStringWheelListener() {
                    @Override
                    public void onGetStringWheel(String data, int position) {
                        ev_sex.setText(data);
                    }
                });
                dialogSex.showDialog();
                break;
            case R.id.ev_adress:
                // 点击后选择尺寸
                if (isok) return;
                if (showjacket_size != null) {
                    showjacket_size.showDialog();
                }
                break;
            case R.id.ev_shose:
                if (isok) return;
                if (showshoseSize != null) {
                    showshoseSize.showDialog();
                }
                break;
            case R.id.ev_remark:
                if (isok) return;
                if (showwaistline != null) {
                    showwaistline.showDialog();
                }
                break;
        }
    }

    public void Getrange() {
        requestData("https://api.example/api/user/attribute/range", null);
    }

    /**
     * Saving goes ahead only when AtyUtils.hasText returns true for all six fields.
     * Otherwise a single toast covers all of them.
     */
    public void saveAttributes() {
        // 任一项未填写时提示
        if (!AtyUtils.hasText(AtyUtils.getText(ev_sex)) || !AtyUtils.hasText(AtyUtils.getText(ev_phone))
                || !AtyUtils.hasText(AtyUtils.getText(ev_number))
                || !AtyUtils.hasText(AtyUtils.getText(ev_adress))
                || !AtyUtils.hasText(AtyUtils.getText(ev_shose))
                || !AtyUtils.hasText(AtyUtils.getText(ev_remark))) {
            ToastUtils.showShort("您有信息未填写");
            return;
        }
        // The keys map the field names onto the server's attribute names, so six values are always
        // sent together.
        Map<String, String> map = new HashMap<>();
        map.put("gender", AtyUtils.getText(ev_sex));
        map.put("height", AtyUtils.getText(ev_phone));
        map.put("weight", AtyUtils.getText(ev_number));
        map.put("jacket_size", AtyUtils.getText(ev_adress));
        map.put("shoes_size", AtyUtils.getText(ev_shose));
        map.put("waistline", AtyUtils.getText(ev_remark));
        requestData("https://api.example/api/user/attribute/save", map);
    }

    @Override
    protected void httpReturnSucceed(JSONObject json, String interfaceUrl) {

        switch (interfaceUrl) {

            case "https://api.example/api/user/attribute/range":
                // fastjson parses the reply text again into RangeBean, and its three lists feed
                // the jacket, waistline and shoe popups.
                rangeBean = JSON.parseObject(json.toString(), RangeBean.class);
                if (rangeBean != null) {
                    showjacket_size.Setdata(rangeBean.jacket_size);
                }
                if (rangeBean != null) {
                    showwaistline.Setdata(rangeBean.waistline);
                }
                if (rangeBean != null) {
                    showshoseSize.Setdata(rangeBean.shoes_size);
                }
                break;
            case "https://api.example/api/user/attribute/save":
                ToastUtils.showShort("提交成功");
                // A successful save leaves the same state as a later get reply with status 1:
                // button hidden, badge shown, form locked.
                bt_comite.setVisibility(View.GONE);
                iv_state.setVisibility(View.VISIBLE);
                isok = true;
                ev_phone.setFocusable(false);
                ev_number.setFocusable(false);
                break;
            //个人属性
            case "https://api.example/api/user/attribute/get":

                String gender = json.getString("gender");
                // Returns early, leaving the form blank and editable, unless hasText returns
                // true for gender.
                if (!AtyUtils.hasText(gender)) return;
                String height = json.getString("height");
                String weight = json.getString("weight");
                String jacket_size = json.getString("jacket_size");
                // The waistline is shown in ev_remark.
                String waistline = json.getString("waistline");
                String shoessize = json.getString("shoes_size");
                int enum_verify_status = json.getInteger("enum_verify_status");
                if (AtyUtils.hasText(gender)) {
                    ev_sex.setText(gender);
                    ev_phone.setText(height);
                    ev_number.setText(weight);
                    ev_adress.setText(jacket_size);
                    ev_shose.setText(shoessize);
                    ev_remark.setText(waistline);
                    // The submit button is hidden whenever saved data exists, before the status is
                    // looked at.
                    bt_comite.setVisibility(View.GONE);
                    // Status 1 locks the form and shows iv_state, 2 locks it and hides iv_state,
                    // and 3 shows iv_state but leaves the form editable. Any other value changes
                    // neither, so isok keeps its earlier value.
                    switch (enum_verify_status) {
                        case 1:
                            iv_state.setVisibility(View.VISIBLE);

                            ev_phone.setFocusable(false);
                            ev_number.setFocusable(false);
                            isok = true;
                            break;
                        case 2:
                            isok = true;
                            ev_phone.setFocusable(false);
                            ev_number.setFocusable(false);
                            iv_state.setVisibility(View.GONE);
                            break;
                        case 3:
                            iv_state.setVisibility(View.VISIBLE);
                            break;

                    }
                }
                break;
            default:
                break;
        }
        // This call is skipped for a get reply with empty gender, because of the early return
        // above.
        super.httpReturnSucceed(json, interfaceUrl);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.layout_usernewinfos;
    }


}
