/*
 * Lets the user pick an image, crops it with the Android Image Cropper library, and opens
 * ChooseEffects with the cropped result left in the static picUri. Both buttons call pickImage,
 * which either asks for camera permission first (request 2011) or opens the cropper's pick-image
 * chooser directly. The picked image comes back through onActivityResult and may need a storage
 * permission round trip (request 201) before cropping starts. The crop result then overwrites
 * picUri, which ProjectorActivity reads to show the user's image.
 */
package com.evlaria.imageprojector;

import android.Manifest;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.Toast;

import com.startapp.android.publish.StartAppAd;
import com.startapp.android.publish.banner.Banner;
import com.theartofdev.edmodo.cropper.CropImage;
import com.theartofdev.edmodo.cropper.CropImageView;

public class MainActivity extends AppCompatActivity {

    private StartAppAd startAppAd = new StartAppAd(this);

    final int CAMERA_CAPTURE=1;
    final int PIC_CROP=2;
    /**
     * Static so that ProjectorActivity can read the image without an extra. While the storage
     * permission is being requested it holds the uncropped pick, and after a successful crop it
     * holds the cropped URI.
     */
    public static Uri picUri;
    private ImageButton btncapture,btngallery;
    private CropImageView cropImageView;
    private ImageView imageView;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);

        if(StartActivity.isPremium){
            Banner topBanner = findViewById(R.id.topBanner);
            Banner bottomBanner = findViewById(R.id.bottomBanner);
            topBanner.hideBanner();
            bottomBanner.hideBanner();
        }

        btncapture = findViewById(R.id.btncapture);
        btngallery = findViewById(R.id.btngallery);

        cropImageView = findViewById(R.id.cropImageView);
        imageView = findViewById(R.id.image);

        // The null check lets the layout leave out either button without a crash.
        if(btncapture!=null){
            btncapture.setOnClickListener(new View.OnClickListener() {


                @Override
                public void onClick(View v) {
                    // An ActivityNotFoundException from starting the chooser becomes a short toast
                    // instead of a crash; the gallery button follows the same path with different
                    // wording.
                    try {
                        pickImage();
                    } catch (ActivityNotFoundException anfe){
                        String errorMessage = "Whoops - your device doesn't support capturing images!";
                        Toast toast = Toast.makeText(MainActivity.this, errorMessage, Toast.LENGTH_SHORT);
                        toast.show();
                    }
                }
            });
        }

        if(btngallery !=null){
            btngallery.setOnClickListener(new View.OnClickListener() {


                @Override
                public void onClick(View v) {
                    try {
                        pickImage();
                    } catch (ActivityNotFoundException anfe){
                        String errorMessage = "Whoops - your device gallery just crashed!";
                        Toast toast = Toast.makeText(MainActivity.this, errorMessage, Toast.LENGTH_SHORT);
                        toast.show();
                    }
                }
            });
        }

    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Only OK results and result code 204 get past this check. 204 is let in so that the crop
        // branch below can report the cropping error, and every other result, such as a cancel, is
        // ignored.
        if (resultCode == RESULT_OK || resultCode == 204) {
            // Request 200 carries the picked image, and getPickImageResultUri pulls its URI out of
            // the returned intent.
            if (requestCode == 200 && resultCode == RESULT_OK) {
                Uri imageUri = CropImage.getPickImageResultUri(this, data);
                if (CropImage.isReadExternalStoragePermissionsRequired(this, imageUri)) {
                    // keep the URI so cropping can start once permission is granted in onRequestPermissionsResult()
                    picUri = imageUri;
                    requestPermissions(new String[]{Manifest.permission.READ_EXTERNAL_STORAGE}, 201);
                } else {
                    // no permissions required or already granted, can start cropping
                    startCropImageActivity(imageUri);
                }
            }

            // Request 203 is unpacked with getActivityResult, and the result code then chooses
            // between the success path and the error toast.
            if (requestCode == 203) {
                CropImage.ActivityResult result = CropImage.getActivityResult(data);
                if (resultCode == RESULT_OK) {
                    // Replaces the picked URI with the cropped one, which the projector screen
                    // later displays.
                    picUri=result.getUri();

                    startActivity(new Intent(this,ChooseEffects.class));
                    if(!StartActivity.isPremium)
                        startAppAd.showAd();

                } else if (resultCode == 204) {
                    Toast.makeText(this, "Cropping failed: " + result.getError().getMessage(), Toast.LENGTH_LONG).show();
                }
            }

        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        // once permission is granted we continue picking or cropping, otherwise we tell the user and stop.

        if (requestCode == 2011) {
            // The length check covers a permission request that returns no results, which counts
            // as a denial here.
            if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                CropImage.startPickImageActivity(this);
            } else {
                Toast.makeText(this, "Cancelling, required permissions are not granted", Toast.LENGTH_LONG).show();
            }
        }

        if (requestCode == 201) {
            // Cropping resumes only if picUri still holds the image saved before the request;
            // otherwise the user is told and the flow stops.
            if (picUri != null && grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                startCropImageActivity(picUri);
            } else {
                Toast.makeText(this, "Cancelling, required permissions are not granted", Toast.LENGTH_LONG).show();
            }
        }
    }

    /**
     * Both entry points end up needing camera permission before the chooser opens: if it is
     * missing, the request here leads to the chooser through onRequestPermissionsResult once it is
     * granted.
     */
    private void pickImage() {
        if (checkSelfPermission(Manifest.permission.CAMERA) != PackageManager.PERMISSION_GRANTED)
            requestPermissions(new String[]{Manifest.permission.CAMERA}, 2011);
        else
            CropImage.startPickImageActivity(this);
    }

    /**
     * Starts the cropper with default options for the given URI, and its result comes back through
     * onActivityResult.
     */
    private void startCropImageActivity(Uri imageUri) {
        CropImage.activity(imageUri)
                .start(this);
    }

    @Override
    public void onBackPressed() {
        // Free users pass the back press to the ad SDK, then the activity handles back normally.
        if(!StartActivity.isPremium)
            startAppAd.onBackPressed();
        super.onBackPressed();
    }
}
