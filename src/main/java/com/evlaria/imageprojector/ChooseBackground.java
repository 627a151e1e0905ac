/*
 * Shows four background thumbnails and, on a tap, opens ProjectorActivity with the chosen one
 * named in the "background" extra as "one" to "four". StartActivity's static premium flag decides
 * the ads: when it is set, both banners are hidden on creation, and when it is clear, an
 * interstitial is shown after each navigation and on back.
 */
package com.evlaria.imageprojector;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.ImageView;

import com.startapp.android.publish.StartAppAd;
import com.startapp.android.publish.banner.Banner;

public class ChooseBackground extends AppCompatActivity implements View.OnClickListener {

    ImageView thumb_one,thumb_two,thumb_three,thumb_four;
    /**
     * Created during field initialisation with this activity as its context, so it already exists
     * when onCreate and the click handlers run.
     */
    StartAppAd startAppAd=new StartAppAd(this);
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_choose_background);

        // Hiding has to come after setContentView, because findViewById needs the inflated layout.
        if(StartActivity.isPremium){
            Banner topBanner = findViewById(R.id.topBanner);
            Banner bottomBanner = findViewById(R.id.bottomBanner);
            topBanner.hideBanner();
            bottomBanner.hideBanner();
        }


        thumb_one=findViewById(R.id.one);
        thumb_two=findViewById(R.id.two);
        thumb_three=findViewById(R.id.three);
        thumb_four=findViewById(R.id.four);

        thumb_one.setOnClickListener(this);
        thumb_two.setOnClickListener(this);
        thumb_three.setOnClickListener(this);
        thumb_four.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {

        Intent intent=new Intent(this,ProjectorActivity.class);
        // Each extra value must match one of ProjectorActivity's switch cases exactly; an unknown
        // view id falls to default and starts the activity without the extra.
        switch (v.getId()){
            case R.id.one:
                intent.putExtra("background","one");
                break;
            case R.id.two:
                intent.putExtra("background","two"); break;
            case R.id.three:
                intent.putExtra("background", "three");
                break;
            case R.id.four:
                intent.putExtra("background","four");
                break;
            default:break;
        }
        // Navigation happens for every user; only the ad is skipped for premium users.
        startActivity(intent);
        if(!StartActivity.isPremium)
            startAppAd.showAd();
    }

    @Override
    public void onBackPressed() {
        // For free users the ad SDK sees the back press first; the activity then handles back
        // normally either way.
        if(!StartActivity.isPremium)
            startAppAd.onBackPressed();
        super.onBackPressed();

    }


}
