/*
 * Shows a full-screen splash image and fades it in over four seconds before opening MainActivity.
 * If the "isfrist" preference is empty, the User_Agreement dialog appears first. Confirming
 * continues to the fade, and any other choice closes the app. MainActivity writes "isfrist", so
 * the dialog appears only until the main screen has opened once.
 */
package com.raldalin.jaidbusiness;

import android.content.Intent;
import android.os.Build;
import android.support.annotation.RequiresApi;
import android.text.TextUtils;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.widget.ImageView;

import com.raldalin.jaidbusiness.base.BaseActivity;
import com.raldalin.jaidbusiness.pop.User_Agreement;
import com.raldalin.jaidbusiness.utils.Interface.HintDialogListener;
import com.raldalin.jaidbusiness.utils.StatusBarUtil;

public class SplashActivity extends BaseActivity {

    private ImageView mbg;
    @Override
    protected void setListener() {

    }

    @Override
    protected int getLayoutId() {
        // Full-screen mode and the theme-colored status bar are applied only on Lollipop and
        // newer.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            requestWindowFeature(Window.FEATURE_NO_TITLE);
            getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,WindowManager.LayoutParams.FLAG_FULLSCREEN);
            StatusBarUtil.setColor(mActivity, getResources().getColor(R.color.themeColor), 0);
        }
        return R.layout.activity_welcome;
    }

    @RequiresApi(api = Build.VERSION_CODES.M)
    @Override
    protected void initView() {
        mbg = findViewById(R.id.welcome_bg);

    }

    @Override
    protected void initdata() {
        // An empty or missing "isfrist" means MainActivity has never run on this install.
        if(TextUtils.isEmpty(getSharedPreferences("789456123_shengshiwang",MODE_PRIVATE).getString("isfrist",""))){
            User_Agreement user_agreement=new User_Agreement(mContext);
            user_agreement.setHintDialogListener(new HintDialogListener() {
                @Override
                public void clickConfirmButtons(int postion, int which, String url) {
                    // which == 0 is the confirm choice; any other value finishes the splash
                    // without continuing.
                    if(which==0){
                        gouon();
                    }else{
                        finish();
                    }
                }
            });
            user_agreement.showDialog();
        }else{
            gouon();
        }

    }
    public void gouon(){
        // Alpha goes from 0.3 to 1.0, so the image starts partly visible rather than blank.
        AlphaAnimation alphaAnimation = new AlphaAnimation(0.3f
                , 1.0f);
        alphaAnimation.setDuration(4000);
        mbg.startAnimation(alphaAnimation);
        alphaAnimation.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationEnd(Animation arg0) {
                // Both branches open MainActivity in the same way.
                if (TextUtils.isEmpty(getSharedPreferences("789456123_shengshiwang", MODE_PRIVATE).getString("isfrist", ""))) {
                    startActivity(new Intent(mContext,MainActivity.class));

                } else {
                    Intent intent = new Intent(mContext, MainActivity.class);
                    startActivity(intent);

                }
                // Finishing removes the splash from the back stack, so back from MainActivity does
                // not return here.
                finish();
            }

            @Override
            public void onAnimationRepeat(Animation animation) {
            }

            @Override
            public void onAnimationStart(Animation animation) {
            }
        });
    }
}
