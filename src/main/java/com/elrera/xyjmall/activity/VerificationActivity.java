/*
 * Shows the result of an identity check from the "score" extra: 80 or more counts as success,
 * anything less as failure. The icon, button text and tip text follow that result. The button ends
 * the SDK's pages through RPCSDKManager, then opens MainActivity on success or closes this screen
 * on failure.
 */
package com.elrera.xyjmall.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.elrera.xyjmall.MainActivity;
import com.elrera.xyjmall.R;
import com.rpc.manager.RPCSDKManager;

public class VerificationActivity extends Activity {
    //认证结果图标
    private ImageView hintIv;
    //认证结果
    private boolean isSuccess;
    //重试按钮
    private Button retry;
    //认证结果说明
    private TextView verificationTip;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.verification);
        // The extra must be a number in text form, because Float.parseFloat throws on null or
        // unparsable text. For example, "79.5" fails the check and "80" passes it.
        float score = Float.parseFloat(getIntent().getStringExtra("score"));
        hintIv = (ImageView) findViewById(R.id.hintIv);
        if (score >= 80F) {
            isSuccess = true;
            hintIv.setImageResource(R.drawable.verificationsuccess);
        } else {
            isSuccess = false;
            hintIv.setImageResource(R.drawable.verificationfail);
        }

        retry = (Button) findViewById(R.id.retry);
        //认证成功时展示再次体验，否则展示重新认证
        if (isSuccess) {
            retry.setText("再次体验");
        } else {
            retry.setText("重新认证");
        }
        retry.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // isSuccess is fixed in onCreate, so the button's action always matches the label
                // set for it.
                if (isSuccess) {
                    Intent intent = new Intent(VerificationActivity.this, MainActivity.class);
                    startActivity(intent);
                    //认证成功：打开主页并通过finishActivity接口结束SDK页面
                    RPCSDKManager.getInstance().finishActivity();
                } else {
                    //认证失败：通过finishActivity接口结束SDK页面，并关闭当前页面
                    RPCSDKManager.getInstance().finishActivity();
                    finish();
                }
            }
        });
        verificationTip = (TextView) findViewById(R.id.verificationTip);
        if (isSuccess) {
            verificationTip.setText("认证成功");
        } else {
            verificationTip.setText("认证失败");
        }
    }
}
