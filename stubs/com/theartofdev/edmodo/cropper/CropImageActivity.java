// The crop screen of the cropper replacement (see CropImage): it shows the picked image, and a tap on it crops
// it, writes the result as a JPEG in the app's cache and hands its Uri back; an unreadable image gives code 204.
package com.theartofdev.edmodo.cropper;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public class CropImageActivity extends AppCompatActivity {

    static final String ERROR = "error";

    private CropImageView cropImageView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setTitle("Tap the image to crop it");
        cropImageView = new CropImageView(this, null);
        setContentView(cropImageView);
        try (InputStream in = getContentResolver().openInputStream(getIntent().getData())) {
            Bitmap bitmap = BitmapFactory.decodeStream(in);
            if (bitmap == null)
                throw new IOException("Not an image: " + getIntent().getData());
            cropImageView.setImageBitmap(bitmap);
        } catch (IOException e) {
            finishWith(204, new Intent().putExtra(ERROR, e));
            return;
        }
        cropImageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                File file = new File(getCacheDir(), "cropped" + System.currentTimeMillis() + ".jpg");
                try (OutputStream out = new FileOutputStream(file)) {
                    cropImageView.getCroppedImage().compress(Bitmap.CompressFormat.JPEG, 90, out);
                } catch (IOException e) {
                    finishWith(204, new Intent().putExtra(ERROR, e));
                    return;
                }
                // The Uri comes back as the intent's data, unlike the library, which returns it in
                // a parcelable result extra.
                finishWith(RESULT_OK, new Intent().setData(Uri.fromFile(file)));
            }
        });
    }

    private void finishWith(int resultCode, Intent data) {
        setResult(resultCode, data);
        finish();
    }
}
