/*
 * Runs the app's main screen: four bottom tabs (demand, publish, friends, my) share one fragment
 * container, and ChangeFragment switches between them by showing one fragment and hiding the other
 * three. Tabs change on a click, when a demand item is picked, or from APP.instance.postion on
 * resume, which is cleared after use. Incoming link intents open TuanGouNewUrl or UserRigiser. On
 * start it saves the "isfrist" flag that SplashActivity checks, asks for location, storage and
 * other permissions, and starts the location service. Pressing back twice within two seconds
 * exits.
 */
package com.raldalin.jaidbusiness;

import android.Manifest;
import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.FragmentTransaction;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.raldalin.jaidbusiness.activityone.TuanGouNewUrl;
import com.raldalin.jaidbusiness.activityuser.UserRigiser;
import com.raldalin.jaidbusiness.base.MapBaseActivity;
import com.raldalin.jaidbusiness.base.PermissionUtils;
import com.raldalin.jaidbusiness.bean.DementBean;
import com.raldalin.jaidbusiness.fragment.FragmentDemand;
import com.raldalin.jaidbusiness.fragment.FragmentFriends;
import com.raldalin.jaidbusiness.fragment.FragmentMy;
import com.raldalin.jaidbusiness.fragment.FragmentRelease;
import com.raldalin.jaidbusiness.utils.ActivityUtils;
import com.raldalin.jaidbusiness.utils.AtyUtils;
import com.raldalin.jaidbusiness.utils.Interface.OnItemClickListener;

import java.util.ArrayList;
import java.util.List;

public class MainActivity extends MapBaseActivity {
    @BindView(R.id.iv_demand)
    ImageView mIvDemand;
    @BindView(R.id.tv_demand)
    TextView mTvDemand;
    @BindView(R.id.iv_publish)
    ImageView mIvPublish;
    @BindView(R.id.tv_publish)
    TextView mTvPublish;
    @BindView(R.id.iv_friends)
    ImageView mIvFriends;
    @BindView(R.id.tv_friends)
    TextView mTvFriends;
    @BindView(R.id.iv_my)
    ImageView mIvMy;
    @BindView(R.id.tv_my)
    TextView mTvMy;
    /**
     * Each is created once in initFragment and kept. ChangeFragment adds a fragment to
     * fragment_container the first time its tab is chosen; after that the fragment is only shown
     * or hidden.
     */
    private FragmentDemand mFragmentDemand;
    private FragmentRelease mFragmentRelease;
    private FragmentFriends mFragmentFriends;
    private FragmentMy mFragmentMy;
    private String custom_telephone;
    private Handler mHandler;
    /**
     * Request code passed to requestPermissions in getPersimmions. onRequestPermissionsResult does
     * not check it.
     */
    private final int SDK_PERMISSION_REQUEST = 127;
   private int position = 0;
   private int mPosition = 1;
    @Override
    protected void setListener() {

    }

    /**
     * 不保存实例状态
     *
     * @param outState
     */
    @SuppressLint("MissingSuperCall")
    @Override
    protected void onSaveInstanceState(Bundle outState) {

    }

    @Override
    protected int getLayoutId() {
        // The theme is set here so it is in place before the returned layout is inflated.
        setTheme(R.style.AppTheme);
        // Handles a link that started the activity. onNewIntent handles links that arrive while it
        // is already running.
        initIntent(getIntent());
        return R.layout.activity_main;
    }

    @Override
    protected void initView() {
        // A non-empty "isfrist" makes SplashActivity skip the user agreement dialog, so the dialog
        // keeps appearing on launch until this screen has opened once. commit() writes the value
        // synchronously.
        getSharedPreferences("789456123_shengshiwang", MODE_PRIVATE).edit().putString("isfrist", "111").commit();
        checkPermissions();
        getPersimmions();
        initFragment();

    }

    @Override
    protected void initdata() {
        // Starts the locationService inherited from MapBaseActivity.
        locationService.start();
    }

    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // A link delivered to the running activity is routed the same way as one received at
        // creation.
        initIntent(intent);
    }

    /**
     * The link's gpid query parameter decides the target. Depending on AtyUtils.hasText, it
     * opens TuanGouNewUrl with gpid passed as "pid", or UserRigiser with the "invitecode"
     * parameter, which may be null. Intents without data do nothing.
     */
    private void initIntent(Intent intent) {
        if (!TextUtils.isEmpty(intent.getDataString())) {
            Uri uri = intent.getData();
            if (uri != null) {
                String gpid = uri.getQueryParameter("gpid");
                if (AtyUtils.hasText(gpid)) {
                    Intent intent1 = new Intent(mContext, TuanGouNewUrl.class);
                    intent1.putExtra("pid", gpid);
                    ActivityUtils.startActivity(intent1);
                } else {
                    String invitecode = uri.getQueryParameter("invitecode");
                    Intent intent1 = new Intent(mContext, UserRigiser.class);
                    intent1.putExtra("invitecode", invitecode);
                    ActivityUtils.startActivity(intent1);

                }

            }
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // APP.instance.postion selects a tab when it is set: 1 opens demand and 2 opens friends.
        // Any other value other than -1 changes nothing but is still cleared.
        if (APP.instance.postion != -1) {
            switch (APP.instance.postion) {
                case 1:
                    ChangeFragment(R.id.ll_demand);
                    break;
                case 2:
                    ChangeFragment(R.id.ll_friends);
                    break;
            }
            // Resetting to -1 means the request is used once, so later resumes do not switch the
            // tab again.
            APP.instance.postion = -1;
        }
    }

    /**
     * All four fragments are created up front, and demand is the first tab shown. Picking an item
     * in the demand list switches to the publish tab and passes that item to selectCategory.
     */
    private void initFragment() {
        mFragmentDemand = new FragmentDemand();
        mFragmentRelease = new FragmentRelease();
        mFragmentFriends = new FragmentFriends();
        mFragmentMy = new FragmentMy();
        ChangeFragment(R.id.ll_demand);
        if(mFragmentDemand!=null){
            mFragmentDemand.setOnItemClickListener(new OnItemClickListener<DementBean>() {
                @Override
                public void onItemClick(View view, DementBean entity, int postion) {
                    ChangeFragment( R.id.ll_publish);
                   if (mFragmentRelease!=null) {
                       mFragmentRelease.selectCategory(entity);
                   }

                }
            });
        }


    }

    @OnClick({R.id.ll_demand, R.id.ll_publish, R.id.ll_friends, R.id.ll_my})
    public void onViewClicked(View view) {
        // The view id is one of the four tab layout ids that ChangeFragment handles.
        ChangeFragment(view.getId());
    }

    /**
     * 选择相应的Fragment
     */
    private void ChangeFragment(int id) {
        // The transaction is committed only inside a branch whose condition holds. Clicking the
        // tab that is already visible, or being stopped by the login check, leaves it uncommitted
        // and nothing changes.
        FragmentTransaction fragmentTransaction = getSupportFragmentManager().beginTransaction();
        switch (id) {
            case R.id.ll_demand:
                // True when the fragment has not been added yet or is hidden. The visible tab
                // fails this check, so its fragment is neither re-added nor shown again.
                if (mFragmentDemand.isHidden() || !mFragmentDemand.isAdded()) {
                    if (!mFragmentDemand.isAdded()) {
                        fragmentTransaction.add(R.id.fragment_container, mFragmentDemand);
                    }
                    fragmentTransaction.hide(mFragmentRelease);
                    fragmentTransaction.hide(mFragmentFriends);
                    fragmentTransaction.hide(mFragmentMy);
                    // The label and icon of the chosen tab are marked selected, and the other
                    // three are cleared.
                    mTvDemand.setSelected(true);
                    mTvPublish.setSelected(false);
                    mTvFriends.setSelected(false);
                    mTvMy.setSelected(false);
                    mIvDemand.setSelected(true);
                    mIvPublish.setSelected(false);
                    mIvFriends.setSelected(false);
                    mIvMy.setSelected(false);
                    fragmentTransaction.show(mFragmentDemand).commit();
                }
                break;
            case R.id.ll_publish:
                if (mFragmentRelease.isHidden() || !mFragmentRelease.isAdded()) {
                    if (!mFragmentRelease.isAdded()) {
                        fragmentTransaction.add(R.id.fragment_container, mFragmentRelease);
                    }
                    fragmentTransaction.hide(mFragmentDemand);
                    fragmentTransaction.hide(mFragmentFriends);
                    fragmentTransaction.hide(mFragmentMy);
                    mTvDemand.setSelected(false);
                    mTvPublish.setSelected(true);
                    mTvFriends.setSelected(false);
                    mTvMy.setSelected(false);
                    mIvDemand.setSelected(false);
                    mIvPublish.setSelected(true);
                    mIvFriends.setSelected(false);
                    mIvMy.setSelected(false);
                    fragmentTransaction.show(mFragmentRelease).commit();
                }
                break;
            case R.id.ll_friends:
                // When APP.instance.no_login() returns true, the method returns early and the
                // current tab stays. The "my" tab uses the same gate.
                if( APP.instance.no_login()){
                    return;
                }
                if (mFragmentFriends.isHidden() || !mFragmentFriends.isAdded()) {
                    if (!mFragmentFriends.isAdded()) {
                        fragmentTransaction.add(R.id.fragment_container, mFragmentFriends);
                    }
                    fragmentTransaction.hide(mFragmentDemand);
                    fragmentTransaction.hide(mFragmentRelease);
                    fragmentTransaction.hide(mFragmentMy);
                    mTvDemand.setSelected(false);
                    mTvPublish.setSelected(false);
                    mTvFriends.setSelected(true);
                    mTvMy.setSelected(false);
                    mIvDemand.setSelected(false);
                    mIvPublish.setSelected(false);
                    mIvFriends.setSelected(true);
                    mIvMy.setSelected(false);
                    // Reloads the friends list each time the tab becomes visible, not only the
                    // first time.
                    mFragmentFriends.get_list();
                    fragmentTransaction.show(mFragmentFriends).commit();
                }
                break;
            case R.id.ll_my:
                if( APP.instance.no_login()){
                    return;
                }
                if (mFragmentMy.isHidden() || !mFragmentMy.isAdded()) {
                    if (!mFragmentMy.isAdded()) {
                        fragmentTransaction.add(R.id.fragment_container, mFragmentMy);
                    }

                    fragmentTransaction.hide(mFragmentDemand);
                    fragmentTransaction.hide(mFragmentRelease);
                    fragmentTransaction.hide(mFragmentFriends);
                    mTvDemand.setSelected(false);
                    mTvPublish.setSelected(false);
                    mTvFriends.setSelected(false);
                    mTvMy.setSelected(true);
                    mIvDemand.setSelected(false);
                    mIvPublish.setSelected(false);
                    mIvFriends.setSelected(false);
                    mIvMy.setSelected(true);
                    fragmentTransaction.show(mFragmentMy).commit();
                }
                break;
            default:

                break;

        }
    }
    /**
     * 双击退出程序
     */
    long waitTime = 2000;
    /**
     * Starts at 0, so the first back press is always far more than waitTime after it and only
     * shows the toast.
     */
    long touchTime = 0;

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (KeyEvent.KEYCODE_BACK == keyCode) {
            long currentTime = System.currentTimeMillis();
            // Example: a press at 10000 ms with touchTime 0 gives 10000 ≥ 2000, so the toast shows
            // and touchTime becomes 10000. A press at 11500 gives 1500 < 2000, so the activity
            // finishes.
            if ((currentTime - touchTime) >= waitTime) {
                AtyUtils.showShort(mActivity, "再按一次，退出程序", false);
                touchTime = currentTime;
            } else {
                finish();
            }
            // Returning true consumes the back key, so back alone never closes the screen.
            return true;
        }
        // Other keys return false without calling super, so they are reported as not handled.
        return false;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // ButterKnife.bind creates MainActivity_ViewBinding for this activity. That binding fills
        // the @BindView fields and attaches the four tab layouts to onViewClicked.
        ButterKnife.bind(this);
    }
    private void checkPermissions() {
        List<String> permission = new ArrayList<>();
        permission.add(Manifest.permission.ACCESS_FINE_LOCATION);//获取位置信息
        permission.add(Manifest.permission.ACCESS_COARSE_LOCATION);//获取基站信息
        permission.add(Manifest.permission.CHANGE_WIFI_STATE);//获取wifi状态
        permission.add(Manifest.permission.INSTANT_APP_FOREGROUND_SERVICE);//前台服务
        permission.add(Manifest.permission.CALL_PHONE);//拨打电话权限
        permission.add(Manifest.permission.ACCESS_WIFI_STATE);//访问wifi状态
        permission.add(Manifest.permission.CHANGE_WIFI_MULTICAST_STATE);//改变wifi多播状态
        permission.add(Manifest.permission.READ_EXTERNAL_STORAGE);//读权限
        permission.add(Manifest.permission.WRITE_EXTERNAL_STORAGE);//写权限
        permission.add(Manifest.permission.ACCESS_NOTIFICATION_POLICY);
        permission.add(Manifest.permission.READ_PHONE_STATE);//获取手机的信息
        // Location and storage permissions are in this list and are also requested by
        // getPersimmions.
        PermissionUtils.checkPermission(this, permission);

    }
    @TargetApi(23)
    private void getPersimmions() {
        // Runtime permission requests exist only from API 23 (M). Below that the method does
        // nothing.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            ArrayList<String> permissions = new ArrayList<String>();
            /***
             * 定位权限为必须权限，用户如果禁止，则每次进入都会申请
             */
            // 定位精确位置
            if(checkSelfPermission(android.Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
                permissions.add(android.Manifest.permission.ACCESS_FINE_LOCATION);
            }
            if(checkSelfPermission(Manifest.permission.ACCESS_COARSE_LOCATION) != PackageManager.PERMISSION_GRANTED){
                permissions.add(Manifest.permission.ACCESS_COARSE_LOCATION);
            }
            // 读写权限
            addPermission(permissions, Manifest.permission.WRITE_EXTERNAL_STORAGE);
            // Example: fine location granted, coarse location denied, storage denied with no
            // rationale pending. The request is then [COARSE_LOCATION, WRITE_EXTERNAL_STORAGE]
            // with code 127. If everything is granted, no request is made.
            if (permissions.size() > 0) {
                requestPermissions(permissions.toArray(new String[permissions.size()]), SDK_PERMISSION_REQUEST);
            }
        }
    }

    @TargetApi(23)
    private boolean addPermission(ArrayList<String> permissionsList, String permission) {
        // Returns true when the permission is already granted or a rationale should be shown.
        // Returns false only after appending the permission to the list.
        if (checkSelfPermission(permission) != PackageManager.PERMISSION_GRANTED) { // 如果应用没有获得对应权限,则添加到列表中,准备批量申请
            // When the system says a rationale should be shown, the permission is not added, so it
            // is not requested in this pass.
            if (shouldShowRequestPermissionRationale(permission)) {
                return true;
            } else {
                permissionsList.add(permission);
                return false;
            }

        } else {
            return true;
        }
    }
    @TargetApi(23)
    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        // Only forwards to super; this class does not act on grants or denials.
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
    }
}
