/*
 * Drives the picture flow under Robolectric: the main screen's two buttons, the permission
 * requests, the image chooser and the crop screen, then the effects, backgrounds and projector
 * screens. Before each test the user is reset to free, the main screen is reached through the
 * start screen, and a test photo is written to external storage whose green centre is exactly what
 * the cropper stub keeps. Most tests read what a screen started from its shadow. They feed results
 * back by hand with receiveResult or onRequestPermissionsResult. Ad use is checked through the log
 * lines the ad stub writes.
 */
package com.evlaria.imageprojector;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.net.Uri;
import android.os.Environment;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.widget.ImageView;

import com.evlaria.imageprojector.util.IabHelper;
import com.theartofdev.edmodo.cropper.CropImageActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity.IntentForResult;
import org.robolectric.shadows.ShadowApplication;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

import static android.content.pm.PackageManager.PERMISSION_DENIED;
import static android.content.pm.PackageManager.PERMISSION_GRANTED;
import static com.evlaria.imageprojector.StartActivityTest.adCalls;
import static com.evlaria.imageprojector.StartActivityTest.launch;
import static com.evlaria.imageprojector.StartActivityTest.next;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class PictureTest {

    private static final String[] CAMERA = {Manifest.permission.CAMERA};
    private static final String[] STORAGE = {Manifest.permission.READ_EXTERNAL_STORAGE};
    /**
     * The toast text the app shows when either permission request is answered with a denial.
     */
    private static final String REFUSED = "Cancelling, required permissions are not granted";

    /**
     * Shadow of the test application, used to grant permissions before a click and to make
     * unresolvable intents fail.
     */
    private final ShadowApplication app = shadowOf(RuntimeEnvironment.getApplication());
    private MainActivity main;
    /**
     * File Uri of the setup photo; tests hand it back as if the chooser or the camera had returned
     * it.
     */
    private Uri photo;

    @Before
    public void openMainAndMakePhoto() throws IOException {
        // isPremium is static, so it is reset here; otherwise a premium state left by another test
        // could hide the ads these tests count.
        StartActivity.isPremium = false;
        IabHelper.setStoreForTest(true, false);
        StartActivity start = launch();
        start.findViewById(R.id.btnstart).performClick();
        main = next(start, MainActivity.class);
        // a 100x60 blue photo whose centred 48x48 square is green
        Bitmap bitmap = Bitmap.createBitmap(100, 60, Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(Color.BLUE);
        Paint green = new Paint();
        green.setColor(Color.GREEN);
        // The green square spans x 26 to 74 and y 6 to 54. The cropper stub keeps a centred square
        // of side min(100, 60) * 4 / 5 = 48 at offset ((100 - 48) / 2, (60 - 48) / 2) = (26, 6),
        // so the crop is all green.
        new Canvas(bitmap).drawRect(26, 6, 74, 54, green);
        File file = new File(Environment.getExternalStorageDirectory(), "photo.png");
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        photo = Uri.fromFile(file);
    }

    private IntentForResult pick(int button) {
        main.findViewById(button).performClick();
        // Returns the next start the main screen recorded after the click. That is the chooser
        // (code 200) or a permission request, depending on what was granted beforehand.
        return shadowOf(main).getNextStartedActivityForResult();
    }

    /**
     * Compares the blue, green and red bytes (shifts 0, 8 and 16), each within 24, so small JPEG
     * colour shifts pass; alpha is not checked. For example, GREEN 0xFF00FF00 matches a pixel of
     * 0xFF0AF005 (differences 10, 15 and 5).
     */
    private static void assertColor(int expected, int actual) {
        for (int shift = 0; shift <= 16; shift += 8)
            assertEquals(expected >> shift & 0xff, actual >> shift & 0xff, 24);
    }

    @Test
    public void bothButtonsOpenTheChooser() {
        // With the camera permission already granted, both buttons go straight to the chooser with
        // no request first.
        app.grantPermissions(CAMERA);
        for (int button : new int[]{R.id.btncapture, R.id.btngallery}) {
            IntentForResult chooser = pick(button);
            assertEquals(200, chooser.requestCode);
            assertEquals(Intent.ACTION_CHOOSER, chooser.intent.getAction());
        }
    }

    @Test
    public void cameraPermissionIsAskedBeforePicking() {
        // Without the grant, the first recorded start is the permission request under 2011; the
        // chooser only follows once a grant is reported for that code.
        assertEquals(2011, pick(R.id.btncapture).requestCode);
        main.onRequestPermissionsResult(2011, CAMERA, new int[]{PERMISSION_GRANTED});
        assertEquals(200, shadowOf(main).getNextStartedActivityForResult().requestCode);
        // A denial under the same request code gives the refusal toast instead of a chooser.
        main.onRequestPermissionsResult(2011, CAMERA, new int[]{PERMISSION_DENIED});
        assertEquals(REFUSED, ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void storagePermissionIsAskedBeforeCropping() {
        app.grantPermissions(CAMERA);
        // The gallery result is the setup photo, not the camera output Uri, and storage is not
        // granted, so the storage request (201) comes before any crop.
        shadowOf(main).receiveResult(pick(R.id.btngallery).intent, Activity.RESULT_OK, new Intent().setData(photo));
        assertEquals(201, shadowOf(main).getNextStartedActivityForResult().requestCode);
        main.onRequestPermissionsResult(201, STORAGE, new int[]{PERMISSION_GRANTED});
        IntentForResult crop = shadowOf(main).getNextStartedActivityForResult();
        assertEquals(203, crop.requestCode);
        // The crop screen must be asked to crop exactly the picked Uri.
        assertEquals(photo, crop.intent.getData());
        main.onRequestPermissionsResult(201, STORAGE, new int[]{PERMISSION_DENIED});
        assertEquals(REFUSED, ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void noChooserAppShowsWhoops() {
        app.grantPermissions(CAMERA);
        // Makes Robolectric throw when no activity resolves a started intent, so starting the
        // chooser fails and the app falls back to its Whoops toast.
        app.checkActivities(true);
        main.findViewById(R.id.btngallery).performClick();
        assertTrue(ShadowToast.getTextOfLatestToast().startsWith("Whoops - "));
    }

    @Test
    public void pickedPhotoIsCroppedAndOpensEffects() {
        app.grantPermissions(CAMERA);
        // With both permissions granted, the crop screen is started right away, with no request in
        // between.
        app.grantPermissions(STORAGE);
        shadowOf(main).receiveResult(pick(R.id.btncapture).intent, Activity.RESULT_OK, new Intent().setData(photo));
        IntentForResult crop = shadowOf(main).getNextStartedActivityForResult();
        assertEquals(203, crop.requestCode);

        // The crop screen is built on the request's own intent, so it opens the photo file written
        // in the setup.
        CropImageActivity cropScreen = Robolectric.buildActivity(CropImageActivity.class, crop.intent).setup().get();
        ImageView shown = (ImageView) ((ViewGroup) cropScreen.findViewById(android.R.id.content)).getChildAt(0);
        // An intrinsic width of 100 shows the 100x60 setup photo itself was loaded into the view.
        assertEquals(100, shown.getDrawable().getIntrinsicWidth());
        shown.performClick();
        assertEquals(Activity.RESULT_OK, shadowOf(cropScreen).getResultCode());
        Intent cropped = shadowOf(cropScreen).getResultIntent();
        // The crop result is a file Uri, so its path can be decoded directly; the 48x48 size and a
        // green corner confirm the crop came from the green square.
        Bitmap centre = BitmapFactory.decodeFile(cropped.getData().getPath());
        assertEquals(48, centre.getWidth());
        assertEquals(48, centre.getHeight());
        assertColor(Color.GREEN, centre.getPixel(1, 1));

        // Hands the crop screen's result back to the main screen under the crop request, as a
        // return from that screen would.
        shadowOf(main).receiveResult(crop.intent, Activity.RESULT_OK, cropped);
        // The main screen keeps the cropped Uri in the static picUri, which later tests set
        // directly instead of running this flow.
        assertEquals(cropped.getData(), MainActivity.picUri);
        next(main, ChooseEffects.class);
        assertTrue(adCalls().contains("showAd"));
    }

    @Test
    public void eachEffectOpensBackgrounds() {
        ChooseEffects effects = Robolectric.buildActivity(ChooseEffects.class).setup().get();
        for (int effect : new int[]{R.id.effect_one, R.id.effect_two, R.id.effect_three, R.id.effect_four}) {
            // getNextStartedActivity removes the intent it returns, so each pass sees only the
            // start caused by its own click.
            effects.findViewById(effect).performClick();
            assertEquals(ChooseBackground.class.getName(),
                    shadowOf(effects).getNextStartedActivity().getComponent().getClassName());
        }
    }

    @Test
    public void eachBackgroundOpensProjectorWithItsName() {
        ChooseBackground backgrounds = Robolectric.buildActivity(ChooseBackground.class).setup().get();
        int[] thumbs = {R.id.one, R.id.two, R.id.three, R.id.four};
        String[] names = {"one", "two", "three", "four"};
        for (int i = 0; i < thumbs.length; i++) {
            backgrounds.findViewById(thumbs[i]).performClick();
            // Each thumbnail must pass its own name in the background extra; next builds the
            // projector from that same intent.
            assertEquals(names[i], next(backgrounds, ProjectorActivity.class).getIntent().getStringExtra("background"));
        }
    }

    @Test
    public void projectorShowsPhotoOverBackgroundAndSavesIt() {
        // Set as the cropping flow would set it, so the projector has the setup photo to show.
        MainActivity.picUri = photo;
        ProjectorActivity projector = Robolectric.buildActivity(ProjectorActivity.class,
                new Intent().putExtra("background", "three")).setup().get();
        View rays = projector.findViewById(R.id.rays);
        assertEquals(Animation.INFINITE, rays.getAnimation().getRepeatCount());

        // Saving must hide the animated rays and the save button before the saved picture is
        // checked.
        projector.findViewById(R.id.saveimage).performClick();
        assertEquals(View.GONE, rays.getVisibility());
        assertEquals(View.GONE, projector.findViewById(R.id.saveimage).getVisibility());
        assertEquals("Image Saved to SdCard", ShadowToast.getTextOfLatestToast());
        // Exactly one .jpg must be in the external storage folder; the setup photo is a .png, so
        // it is not counted.
        File[] saved = Environment.getExternalStorageDirectory().listFiles((dir, name) -> name.endsWith(".jpg"));
        assertEquals(1, saved.length);
        Bitmap picture = BitmapFactory.decodeFile(saved[0].getPath());
        assertColor(0xFFE53935, picture.getPixel(2, 2)); // background "three"
        assertColor(Color.GREEN, picture.getPixel(picture.getWidth() / 2, picture.getHeight() / 2));
        // Deleting every file and then the folder itself makes the second save fail, which gives
        // the other toast.
        for (File file : saved[0].getParentFile().listFiles()) file.delete();
        saved[0].getParentFile().delete();
        projector.findViewById(R.id.saveimage).performClick();
        assertEquals("Image not saved", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void backOnOtherScreensShowsAdAndReturns() {
        MainActivity.picUri = photo;
        for (Activity shown : StartActivityTest.otherScreens()) {
            shown.onBackPressed();
            assertTrue(shown.isFinishing());
        }
        // Four screens, each pressed back once, must give exactly four onBackPressed calls on the
        // ad stub.
        assertEquals(4, adCalls().stream().filter("onBackPressed"::equals).count());
    }
}
