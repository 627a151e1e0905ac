/*
 * Entry screen that loads the premium flag from private preferences, sets up ads and in-app
 * billing, and leads on to MainActivity. The static isPremium it maintains is read by every other
 * screen to hide banners and skip interstitials. Billing setup queries the inventory, which sets
 * isPremium from whether the ads-free item is owned. The upgrade button launches a purchase flow,
 * and a successful purchase sets the flag and saves it. The ad init and splash depend only on the
 * stored flag, since they run before the inventory query answers.
 */
package com.evlaria.imageprojector;

import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Bundle;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.Button;
import android.widget.ImageButton;

import com.evlaria.imageprojector.util.IabHelper;
import com.evlaria.imageprojector.util.IabResult;
import com.evlaria.imageprojector.util.Inventory;
import com.evlaria.imageprojector.util.Purchase;
import com.startapp.android.publish.StartAppAd;
import com.startapp.android.publish.StartAppSDK;
import com.startapp.android.publish.banner.Banner;
import com.startapp.android.publish.splash.SplashConfig;

public class StartActivity extends AppCompatActivity {

    Button btnstart;
    ImageButton btnadsFree;

    SharedPreferences androidPref;

    /**
     * Public and static so the other activities can read it directly. It is written from
     * preferences in onCreate, by the inventory query and after a purchase.
     */
    public static boolean isPremium=false;

    IabHelper mHelper;
    ProgressDialog progressDialog;
    /**
     * Product id of the ads-free item, used both to look up an existing purchase and to launch a
     * new one.
     */
    private final String ADS_FREE="ads_free_version";

    private StartAppAd startAppAd= new StartAppAd(this);

    /**
     * Only ever stores true. commit writes synchronously, so the flag is on disk before the method
     * returns.
     */
    public void savedata() {
        SharedPreferences.Editor editor = androidPref.edit();
        editor.putBoolean("isPremium", true);
        editor.commit();
    }

    /**
     * Returns false when nothing has been saved yet, for example on first launch.
     */
    public boolean getdata() {
        boolean res = androidPref.getBoolean("isPremium", false);
        return res;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Preferences must be opened before getdata, which reads through this field.
        androidPref = getSharedPreferences("ImageProjector", android.content.Context.MODE_PRIVATE);
        isPremium = getdata();

        // The ad SDK init and splash run before setContentView, and only when the stored flag is
        // false.
        if(!isPremium) {
            StartAppSDK.init(this, "YOUR_STARTAPP_APP_ID", true);
            StartAppAd.showSplash(this, savedInstanceState,
                    new SplashConfig()
                            .setTheme(SplashConfig.Theme.SKY)
                            .setAppName("Image Projector Simulator")
                            .setLogo(R.drawable.logo)
                            .setOrientation(SplashConfig.Orientation.PORTRAIT)
            );
        }
        setContentView(R.layout.activity_start);

        if(isPremium){
            Banner topBanner = findViewById(R.id.topBanner);
            Banner bottomBanner = findViewById(R.id.bottomBanner);
            topBanner.hideBanner();
            bottomBanner.hideBanner();
        }

        btnstart = findViewById(R.id.btnstart);
        btnstart.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(StartActivity.this,MainActivity.class));
                if(!isPremium)
                    startAppAd.showAd();
            }
        });

        btnadsFree=findViewById(R.id.btnadsfree);
        btnadsFree.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                initiatePurchase();
            }
        });

        String base64EncodedPublicKey="YOUR_BASE64_ENCODED_PUBLIC_KEY";
        // Setup runs asynchronously. The listener queries the inventory only if setup succeeded
        // and mHelper is still set; a failure just shows an alert.
        mHelper=new IabHelper(this,base64EncodedPublicKey);
        mHelper.startSetup(new IabHelper.OnIabSetupFinishedListener() {
            @Override
            public void onIabSetupFinished(IabResult result) {
                if (!result.isSuccess())
                    complain("Problem setting up in-app billing: " + result);
                else if (mHelper == null)
                    return;
                else
                    mHelper.queryInventoryAsync(mGotInventoryListener);
            }
        });
    }

    /**
     * Shows the wait dialog, then starts the purchase; onUpgradeAppButtonClicked calls
     * setWaitScreen again, which hides the first dialog and shows a new one.
     */
    private void initiatePurchase(){
        setWaitScreen(true);
        onUpgradeAppButtonClicked();
    }

    IabHelper.QueryInventoryFinishedListener mGotInventoryListener
                = new IabHelper.QueryInventoryFinishedListener() {
            public void onQueryInventoryFinished(IabResult result, Inventory inv) {
                // A null helper makes the callback return without touching any state.
                if(mHelper==null)
                    return;
                else if(result.isFailure()){
                    complain("Failed to query inventory: "+ result);
                }
                else {
                    Purchase premiumPurchase=inv.getPurchase(ADS_FREE);
                    // isPremium becomes true only when the inventory holds an ads-free purchase
                    // that passes verifyDeveloperPayload; this result is kept in memory and not
                    // written to preferences.
                    isPremium=(premiumPurchase!=null && verifyDeveloperPayload(premiumPurchase));
                    setWaitScreen(false);
                }
            }
    };

    private void onUpgradeAppButtonClicked() {

        setWaitScreen(true);

        String payload="";
        // The purchase result is matched by RC_REQUEST, which is declared below; as a static final
        // field it can be used anywhere in the class. The developer payload is empty.
        mHelper.launchPurchaseFlow(this, ADS_FREE, RC_REQUEST, mPurchaseFinishedListener, payload);
    }

    static final int RC_REQUEST = 10001;
    IabHelper.OnIabPurchaseFinishedListener mPurchaseFinishedListener
                = new IabHelper.OnIabPurchaseFinishedListener() {
        // Each failure path shows an error and closes the wait dialog before returning. A
        // successful ads-free purchase sets the flag in memory and saves it, so later launches
        // start as premium through getdata.
        public void onIabPurchaseFinished(IabResult result, Purchase info) {
            if (mHelper == null) return;

            if (result.isFailure()) {
                complain("Error purschasing: " + result);
                setWaitScreen(false);
                return;
            }
            else if (!verifyDeveloperPayload(info)) {
                complain("Error Purchasing. Authenticity verification failed.");
                setWaitScreen(false);
                return;
            }
            else if (info.getSku().equals(ADS_FREE)) {
                alert("Thankyou for Upgrading to Premium!");
                isPremium = true;
                setWaitScreen(false);
                savedata();
            }
        }

    };

    IabHelper.OnConsumeFinishedListener mConsumerFinishedListener =
            new IabHelper.OnConsumeFinishedListener(){
                @Override
                public void onConsumeFinished(Purchase purchase, IabResult result) {

                    if (mHelper == null) return;

                }
            };

    boolean verifyDeveloperPayload(Purchase p) {
        p.getDeveloperPayload();
        return true;
    }

    /**
     * Each call hides any dialog that is showing and builds a new one. With set false the new
     * dialog is never shown, so the call only closes the previous dialog.
     */
    void setWaitScreen(boolean set){
        // close the dialog that is currently shown before replacing it
        if (progressDialog != null && progressDialog.isShowing())
            progressDialog.hide();
        progressDialog=new ProgressDialog(this);
        progressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
        progressDialog.setTitle("Intialising...");
        progressDialog.setMessage("Please wait..");
        progressDialog.setCancelable(true);

        if (set) {
            progressDialog.show();
        } else {
            if (progressDialog.isShowing())
                progressDialog.hide();
        }
    }

    void complain(String message){
        alert("Error: "+ message);
    }

    /**
     * Modal alert with a single OK button, which dismisses it because it has no listener.
     */
    void alert(String message){
        AlertDialog.Builder bld=new AlertDialog.Builder(this);
        bld.setMessage(message);
        bld.setNeutralButton("OK",null);
        bld.create().show();
    }

    @Override
    public void onBackPressed() {
        // Unlike the other screens, back here shows the ad and then a rating prompt instead of
        // leaving at once. super.onBackPressed is never called, so the activity finishes only when
        // No is chosen.
        if(!isPremium)
            startAppAd.showAd();
        new AlertDialog.Builder(this)
                .setIcon(android.R.drawable.ic_dialog_alert)
                .setTitle("Rate Us")
                .setMessage("Did you liked the app? Please Provide Feedback. You want to Rate this app?")
                .setPositiveButton("Yes", new DialogInterface.OnClickListener() {

                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // Opens the store listing for this app's package, and
                        // FLAG_ACTIVITY_NEW_TASK starts it in its own task.
                        Intent i = new Intent(Intent.ACTION_VIEW);
                        i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        i.setData(Uri.parse("market://details?id=" + getPackageName()));
                        startActivity(i);
                    }

                })
                .setNegativeButton("No", new DialogInterface.OnClickListener() {

                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        finish();
                    }
                })
                .show();
    }

}
