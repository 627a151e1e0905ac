/*
 * Checks the start screen under Robolectric for a free and for a paying user: what it shows, its
 * ad calls, the purchase flow through the billing stub, billing errors, the start button and the
 * rate-us dialog on back. Each test begins as a free user with a store that answers. The helpers
 * here are shared with PictureTest: launch opens the start screen from the launcher intent, next
 * opens whatever screen another one started, otherScreens builds the four later screens, and
 * adCalls lists what the ad stub logged. Results are read back from that log, the latest dialog
 * and the app's preferences.
 */
package com.evlaria.imageprojector;

import android.app.Activity;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Looper;
import android.support.v7.app.AlertDialog;
import android.view.View;
import android.widget.TextView;

import com.evlaria.imageprojector.util.IabHelper;
import com.evlaria.imageprojector.util.IabResult;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;

import java.util.ArrayList;
import java.util.List;
import java.util.stream.Collectors;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class StartActivityTest {

    @Before
    public void freeUser() {
        // isPremium is static, and setStoreForTest also forgets owned items, so both are reset
        // here to start each test as a free user whose purchases are not paid.
        StartActivity.isPremium = false;
        IabHelper.setStoreForTest(true, false);
    }

    /** StartActivity as Android starts it, from the manifest's launcher entry. */
    static StartActivity launch() {
        Context app = RuntimeEnvironment.getApplication();
        // The manifest's launcher entry must name StartActivity, or the assertion fails before any
        // screen is built.
        Intent intent = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        assertEquals(StartActivity.class.getName(), intent.getComponent().getClassName());
        return Robolectric.buildActivity(StartActivity.class, intent).setup().get();
    }

    /** The screen that {@code from} started, opened with the intent it was given. */
    static <T extends Activity> T next(Activity from, Class<T> screen) {
        // getNextStartedActivity removes the intent from the shadow's queue, so repeated calls
        // walk through later starts in order.
        Intent intent = shadowOf(from).getNextStartedActivity();
        assertEquals(screen.getName(), intent.getComponent().getClassName());
        return Robolectric.buildActivity(screen, intent).setup().get();
    }

    /** Every screen after the start screen, each given the extra that the projector screen reads. */
    static List<Activity> otherScreens() {
        List<Activity> screens = new ArrayList<>();
        for (Class<? extends Activity> screen : List.of(MainActivity.class, ChooseEffects.class,
                ChooseBackground.class, ProjectorActivity.class))
            screens.add(Robolectric.buildActivity(screen, new Intent().putExtra("background", "one")).setup().get());
        return screens;
    }

    static List<String> adCalls() {
        // The ad stubs log each call under the StartApp tag, so this is the ordered list of ad
        // calls the test has made so far.
        return ShadowLog.getLogsForTag("StartApp").stream().map(log -> log.msg).collect(Collectors.toList());
    }

    private static String latestAlert() {
        return ((TextView) ShadowDialog.getLatestDialog().findViewById(android.R.id.message)).getText().toString();
    }

    private static SharedPreferences prefs() {
        return RuntimeEnvironment.getApplication().getSharedPreferences("ImageProjector", Context.MODE_PRIVATE);
    }

    private static void answerRateUs(int button) {
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(button).performClick();
        // Idling the main looper runs whatever the dialog button's click posted, before the test
        // checks the result.
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void freeLaunchShowsButtonsBannersAndSplash() {
        StartActivity start = launch();
        for (int id : new int[]{R.id.btnstart, R.id.btnadsfree, R.id.topBanner, R.id.bottomBanner})
            assertTrue(start.findViewById(id).isShown());
        // The list must be exactly these two calls in this order: SDK init, then the splash, with
        // no showAd on launch.
        assertEquals(List.of("init YOUR_STARTAPP_APP_ID", "showSplash"), adCalls());
        assertFalse(StartActivity.isPremium);
    }

    @Test
    public void unpaidPurchaseShowsErrorAndClosesWaitScreen() {
        launch().findViewById(R.id.btnadsfree).performClick();
        // The stub's unpaid purchase fails, and the app reports it in an alert.
        assertTrue(latestAlert().startsWith("Error: Error purschasing: "));
        List<Dialog> shown = ShadowDialog.getShownDialogs();
        // The wait dialog must be the first one shown and must be closed again after the failed
        // purchase.
        assertTrue(shown.get(0) instanceof ProgressDialog);
        assertTrue(shown.stream().filter(dialog -> dialog instanceof ProgressDialog).noneMatch(Dialog::isShowing));
        assertFalse(StartActivity.isPremium || prefs().getBoolean("isPremium", false));
    }

    @Test
    public void paidPurchaseIsSavedRestoredAndLaterStartsHaveNoAds() {
        // A paid store makes the purchase succeed and records the item as owned, where later
        // inventory queries find it.
        IabHelper.setStoreForTest(true, true);
        launch().findViewById(R.id.btnadsfree).performClick();
        assertEquals("Thankyou for Upgrading to Premium!", latestAlert());
        assertTrue(prefs().getBoolean("isPremium", false));

        // Clearing the static flag and the log leaves the saved preference as the only source of
        // premium state for this launch.
        StartActivity.isPremium = false;
        ShadowLog.clear();
        StartActivity start = launch();
        start.findViewById(R.id.btnstart).performClick();
        start.onBackPressed();
        // A premium launch, start click and back press must log no ad call at all, not even the
        // SDK init.
        assertTrue(adCalls().isEmpty());
        List<Activity> screens = otherScreens();
        screens.add(start);
        for (Activity shown : screens) {
            assertEquals(View.GONE, shown.findViewById(R.id.topBanner).getVisibility());
            assertEquals(View.GONE, shown.findViewById(R.id.bottomBanner).getVisibility());
        }

        // restored at start from the store when the saved preference is gone
        prefs().edit().clear().commit();
        // With the preference cleared, premium can come only from the inventory query; the earlier
        // purchase is still owned because setStoreForTest was not called again.
        StartActivity.isPremium = false;
        launch();
        assertTrue(StartActivity.isPremium);
    }

    @Test
    public void billingFailuresAreShown() {
        // With the store unavailable, setup fails, and the app reports it in an alert.
        IabHelper.setStoreForTest(false, false);
        StartActivity start = launch();
        assertTrue(latestAlert().startsWith("Error: Problem setting up in-app billing: "));
        // The listener is called directly because the stub's query always succeeds; response 6
        // counts as a failure because only 0 counts as success.
        start.mGotInventoryListener.onQueryInventoryFinished(new IabResult(6, "Store error"), null);
        assertTrue(latestAlert().startsWith("Error: Failed to query inventory: "));
    }

    @Test
    public void startButtonOpensMainWithAd() {
        StartActivity start = launch();
        start.findViewById(R.id.btnstart).performClick();
        next(start, MainActivity.class);
        assertTrue(adCalls().contains("showAd"));
    }

    @Test
    public void backShowsAdAndAsksToRate() {
        StartActivity start = launch();
        start.onBackPressed();
        assertTrue(adCalls().contains("showAd"));
        // The positive answer must open the app's store page through a market link.
        answerRateUs(DialogInterface.BUTTON_POSITIVE);
        assertEquals("market://details?id=com.evlaria.imageprojector",
                shadowOf(start).getNextStartedActivity().getDataString());
        start.onBackPressed();
        // The negative answer on the second ask must finish the start screen.
        answerRateUs(DialogInterface.BUTTON_NEGATIVE);
        assertTrue(start.isFinishing());
    }
}
