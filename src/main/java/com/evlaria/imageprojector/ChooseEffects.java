/*
 * Shows four effect thumbnails, and every tap leads to the same next step, opening
 * ChooseBackground. Which effect was tapped is not passed on. As on the other screens, premium
 * users get their banners hidden on creation, and free users see an interstitial after the tap and
 * on back.
 */
package com.evlaria.imageprojector;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.ImageView;

import com.startapp.android.publish.StartAppAd;
import com.startapp.android.publish.banner.Banner;

public class ChooseEffects extends AppCompatActivity implements View.OnClickListener {
    ImageView effect_one,effect_two,effect_three,effect_four;
    private StartAppAd startAppAd= new StartAppAd(this);
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_choose_effects);


        // The premium state is StartActivity's static flag, which that screen sets from saved
        // preferences or from billing.
        if(StartActivity.isPremium){
            Banner topBanner = findViewById(R.id.topBanner);
            Banner bottomBanner = findViewById(R.id.bottomBanner);
            topBanner.hideBanner();
            bottomBanner.hideBanner();
        }


        effect_one=findViewById(R.id.effect_one);
        effect_two=findViewById(R.id.effect_two);
        effect_three=findViewById(R.id.effect_three);
        effect_four=findViewById(R.id.effect_four);

        effect_one.setOnClickListener(this);
        effect_two.setOnClickListener(this);
        effect_three.setOnClickListener(this);
        effect_four.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {

        // The four effect ids fall through to one branch, so every thumbnail behaves the same;
        // clicks from any other view do nothing.
        switch (v.getId()) {
            case R.id.effect_one:
            case R.id.effect_two:
            case R.id.effect_three:
            case R.id.effect_four:
                startActivity(new Intent(this, ChooseBackground.class));
                if(!StartActivity.isPremium)
                    startAppAd.showAd();
                break;
            default:
                break;
        }
    }

    @Override
    public void onBackPressed() {
        // Free users pass the back press to the ad SDK before the normal back handling.
        if(!StartActivity.isPremium)
            startAppAd.onBackPressed();
        super.onBackPressed();
    }

}
