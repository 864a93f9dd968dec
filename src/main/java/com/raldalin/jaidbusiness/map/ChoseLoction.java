package com.raldalin.jaidbusiness.map;

import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.baidu.location.BDLocation;
import com.raldalin.jaidbusiness.R;
import com.raldalin.jaidbusiness.base.MapBaseActivity;
import com.raldalin.jaidbusiness.base.RxBus2;
import com.raldalin.jaidbusiness.bean.LocationGpsBean;
import com.raldalin.jaidbusiness.utils.AtyUtils;
import com.raldalin.jaidbusiness.utils.ToastUtils;

import java.util.Locale;

/**
 * Address picker. It locates the device; the user takes the current location (its street address
 * fills the input when known) and types or corrects the address. Confirm posts a LocationGpsBean
 * (the typed address at the current location's coordinates) on RxBus2 and closes the screen.
 */
public class ChoseLoction extends MapBaseActivity {

    private TextView tv_current_loction;
    private TextView tv_use_current;
    private EditText ev_address;
    private TextView bt_confirm;
    /** The latest fix; null until one arrives. */
    private BDLocation mLocation;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_chose_loction;
    }

    @Override
    protected void initView() {
        setTitleText("选择地址");
        tv_current_loction = findViewById(R.id.tv_current_loction);
        tv_use_current = findViewById(R.id.tv_use_current);
        ev_address = findViewById(R.id.ev_address);
        bt_confirm = findViewById(R.id.bt_confirm);
    }

    @Override
    protected void initdata() {
        tv_current_loction.setText("定位中…");
        locationService.start();
    }

    @Override
    protected void setListener() {
        tv_use_current.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mLocation == null) {
                    ToastUtils.showShort("正在定位，请稍候");
                    locationService.start();
                    return;
                }
                ev_address.setText(describe(mLocation));
                ev_address.setSelection(ev_address.getText().length());
            }
        });
        bt_confirm.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                confirm();
            }
        });
    }

    @Override
    protected void LoctionSucsess(BDLocation bdLocation) {
        super.LoctionSucsess(bdLocation);
        mLocation = bdLocation;
        tv_current_loction.setText(describe(bdLocation));
        // A known street address is offered as the address, unless the user already typed one.
        if (TextUtils.isEmpty(AtyUtils.getText(ev_address)) && !TextUtils.isEmpty(bdLocation.getAddrStr())) {
            ev_address.setText(bdLocation.getAddrStr());
            ev_address.setSelection(ev_address.getText().length());
        }
    }

    private void confirm() {
        String address = AtyUtils.getText(ev_address);
        if (TextUtils.isEmpty(address)) {
            ToastUtils.showShort("请输入地址");
            return;
        }
        if (mLocation == null) {
            ToastUtils.showShort("尚未获取到当前位置，请开启定位后重试");
            locationService.start();
            return;
        }
        LocationGpsBean bean = new LocationGpsBean(address,
                new LocationGpsBean.LatLng(mLocation.getLatitude(), mLocation.getLongitude()));
        RxBus2.getInstance().post(bean);
        finish();
    }

    /** The street address of the fix, or its coordinates when the address is unknown. */
    private static String describe(BDLocation location) {
        if (!TextUtils.isEmpty(location.getAddrStr())) {
            return location.getAddrStr();
        }
        return String.format(Locale.US, "纬度 %.6f，经度 %.6f", location.getLatitude(), location.getLongitude());
    }
}
