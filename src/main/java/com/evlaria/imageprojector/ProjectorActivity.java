/*
 * Composes the final picture: the background picked in ChooseBackground sits behind the cropped
 * user image from MainActivity.picUri, with a blinking rays overlay on top. Tapping save stops and
 * hides the rays and the save button, then renders the surfacelayout view through its drawing
 * cache. That render is encoded as JPEG and written to external storage. The views are hidden
 * before the render so they are left out of the saved image.
 */
package com.evlaria.imageprojector;

import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Environment;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.startapp.android.publish.StartAppAd;
import com.startapp.android.publish.banner.Banner;

import java.io.ByteArrayOutputStream;
import java.io.FileOutputStream;
import java.io.IOException;

public class ProjectorActivity extends AppCompatActivity {

    ImageView userimage,background,rays;

    ImageButton saveImage;

    Animation animblink;

    private StartAppAd startAppAd= new StartAppAd(this);
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_projector);

        if(StartActivity.isPremium){
            Banner topBanner = findViewById(R.id.topBanner);
            Banner bottomBanner = findViewById(R.id.bottomBanner);
            topBanner.hideBanner();
            bottomBanner.hideBanner();
        }


        userimage = findViewById(R.id.userimage);
        background = findViewById(R.id.userbackground);
        rays = findViewById(R.id.rays);
        saveImage=findViewById(R.id.saveimage);

        // Precondition: the intent must carry a "background" string, as each of ChooseBackground's
        // thumbnails sets. A missing extra makes the string switch throw, and an unmatched value
        // leaves the layout's own background in place.
        Bundle extras = getIntent().getExtras();
        String back = extras.getString("background");
        switch(back){
            case "one":background.setImageDrawable(getResources().getDrawable(R.drawable.one)); break;
            case "two":background.setImageDrawable(getResources().getDrawable(R.drawable.two)); break;
            case "three":background.setImageDrawable(getResources().getDrawable(R.drawable.three)); break;
            case "four":background.setImageDrawable(getResources().getDrawable(R.drawable.four)); break;
            default:break;
        }


        // Depends on MainActivity having stored a cropped URI earlier in this process.
        userimage.setImageURI(MainActivity.picUri);

        saveImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The rays and the button must be stopped and hidden before saveImage renders the
                // layout, or they would appear in the saved file.
                rays.clearAnimation();
                rays.setVisibility(View.GONE);
                saveImage.setVisibility(View.GONE);
                saveImage();
                if(!StartActivity.isPremium)
                    startAppAd.showAd();
            }
        });

        // Starts the blink animation loaded from resources; saving clears it.
        animblink= AnimationUtils.loadAnimation(getApplicationContext(), R.anim.blink);
        rays.startAnimation(animblink);
    }

    /**
     * Compresses the bitmap into an in-memory stream at JPEG quality 100 and returns the resulting
     * bytes for saveImage to write out.
     */
    public byte[] getBytesFromBitmap(Bitmap bitmap) {
        ByteArrayOutputStream stream = new ByteArrayOutputStream();
        bitmap.compress(Bitmap.CompressFormat.JPEG, 100, stream);
        return stream.toByteArray();
    }

    private void saveImage() {

        // Turning on and building the drawing cache renders the layout into a bitmap, which
        // getDrawingCache returns below.
        RelativeLayout content = findViewById(R.id.surfacelayout);
        content.setDrawingCacheEnabled(true);
        content.buildDrawingCache(true);
        FileOutputStream fileOutputStream = null;
        try{
            String yourFilePath = Environment.getExternalStorageDirectory().getAbsolutePath();
            // The file is named after the current time in milliseconds and placed in the external
            // storage root, so saves made in different milliseconds get different names.
            fileOutputStream = new FileOutputStream(String.format(yourFilePath+"/%d.jpg", System.currentTimeMillis()));
            // The cache bitmap is copied before the cache is turned off, because disabling the
            // cache releases the bitmap it handed out.
            Bitmap b = Bitmap.createBitmap(content.getDrawingCache());
            content.setDrawingCacheEnabled(false);
            byte[] bytes = getBytesFromBitmap(b);


            fileOutputStream.write(bytes);
            fileOutputStream.close();
            Toast.makeText(getApplicationContext(), "Image Saved to SdCard", Toast.LENGTH_SHORT).show();
        } catch (IOException e) {
            Toast.makeText(getApplicationContext(), "Image not saved", Toast.LENGTH_SHORT).show();
        } finally {
            // On success this second close has no effect on an already closed FileOutputStream;
            // its job is to release the stream when writing failed, and errors from closing are
            // ignored.
            try { if (fileOutputStream != null) fileOutputStream.close(); } catch (IOException e) { }
        }
    }

    @Override
    public void onBackPressed() {
        if(!StartActivity.isPremium)
            startAppAd.onBackPressed();
        super.onBackPressed();
    }
}
