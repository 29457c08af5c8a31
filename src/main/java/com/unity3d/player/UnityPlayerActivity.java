/*
 * Hosts the Unity player as the activity's full content view, places a nearly transparent banner
 * layer over it, and forwards lifecycle, memory, configuration, focus and input events to the
 * player. Banners come from either AdMob or Yandex. UcitajBanner picks the network, and the load
 * methods build a fresh view and request an ad. The load callbacks set the ucitan flags and move
 * the loaded view into banerWraper. PrikaziBaner then shows the wrapper and sends the banner size
 * to Unity, while SkloniBaner hides it again.
 */
package com.unity3d.player;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Display;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.RelativeLayout;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdValue;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.LoadAdError;
import com.google.android.gms.ads.OnPaidEventListener;
import com.yandex.mobile.ads.banner.BannerAdEventListener;
import com.yandex.mobile.ads.banner.BannerAdSize;
import com.yandex.mobile.ads.banner.BannerAdView;
import com.yandex.mobile.ads.common.AdRequest;
import com.yandex.mobile.ads.common.AdRequestError;
import com.yandex.mobile.ads.common.ImpressionData;

public class UnityPlayerActivity extends Activity
  implements IUnityPlayerLifecycleEvents
{
    /**
     * Created in onCreate; every forwarding method below dereferences it without a null check.
     */
    protected UnityPlayer mUnityPlayer;

    /**
     * When true, UcitajBanner overwrites the matching unit id field before loading, and the
     * replaced id stays in the field for later loads.
     */
    boolean testAdsUnit = false;

    /**
     * Passed to setAdUnitId each time a banner view is built; UcitajBanner may replace them first.
     */
    String AdMobBannerIdID = "ca-app-pub-XXXXXXXXXXXXXXXX/XXXXXXXXXX";
    String YandexBannerIdID = "R-M-XXXXXXX-X";

    private AdView adMobbannerView;
    /**
     * True only after the AdMob view reports onAdLoaded; cleared when a new view is built, on load
     * failure and on onAdClosed. This flag and the Yandex flag decide which view the wrapper and
     * PrikaziBaner use.
     */
    boolean ucitanAdMobBanner = false;

    private BannerAdView mBannerAdView;
    /**
     * Same meaning for the Yandex view; cleared on rebuild, on load failure and on return from a
     * click.
     */
    boolean ucitanYandexBanner = false;

    /**
     * Layer over the player that holds at most one banner view; its visibility is what
     * PrikaziBaner and SkloniBaner toggle.
     */
    RelativeLayout banerWraper;
    RelativeLayout.LayoutParams layoutParams;
    /**
     * Shared by both banner views: content-sized, pinned to the bottom of the wrapper and centred
     * horizontally.
     */
    RelativeLayout.LayoutParams bannerLayoutParams;

    Context context;
    /**
     * Only checked for null in UcitajBannerAdMob; while it is null, the adaptive size from
     * getAdSize is applied.
     */
    AdSize adSize;

    /**
     * Divisor that turns micro units into whole currency units in
     * ConvertMicroTotalRevenueToRealRevenue.
     */
    private static final float million = 1e6f;

    @Override protected void onCreate (Bundle savedInstanceState)
    {
        // Window features must be requested before any content is set, so this comes before
        // super.onCreate and setContentView.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        super.onCreate(savedInstanceState);

        Intent intent = getIntent();
        // The "unity" extra passes through the overridable hook and is written back, so the player
        // reads the updated value from the intent.
        String cmdLine = updateUnityCommandLineArguments(intent.getStringExtra("unity"));
        intent.putExtra("unity", cmdLine);

        // The activity serves as both the context and the listener that receives
        // onUnityPlayerUnloaded and onUnityPlayerQuitted.
        mUnityPlayer = new UnityPlayer(this, this);
        setContentView(mUnityPlayer);
        mUnityPlayer.requestFocus();

        // context is read later by UcitajYandexBanner; MyOnCreate runs after setContentView, so
        // addContentView stacks the banner layer above the player.
        context = this;
        MyOnCreate();
    }

    /**
     * When Unity unloads, the task moves to the background instead of the activity finishing.
     */
    @Override public void onUnityPlayerUnloaded() {
      moveTaskToBack(true);
    }

    @Override public void onUnityPlayerQuitted() {
    }
    
    @Override protected void onNewIntent(Intent intent)
    {
      // Keep the latest intent available to the player.
      setIntent(intent);
      mUnityPlayer.newIntent(intent);
    }
    
    // Quit Unity
    @Override protected void onDestroy ()
    {
      // The player and the banner views are destroyed before the activity's own teardown.
      mUnityPlayer.destroy();
      if (adMobbannerView != null) adMobbannerView.destroy();
      if (mBannerAdView != null) mBannerAdView.destroy();
    super.onDestroy();
    }

    // Pause Unity
    @Override protected void onStop()
    {
      super.onStop();
      mUnityPlayer.onStop();
    }

    // Resume Unity
    @Override protected void onStart()
    {
      super.onStart();
      mUnityPlayer.onStart();
    }

    // Pause Unity
    @Override protected void onPause()
    {
      super.onPause();
      mUnityPlayer.onPause();
    }

    @Override public void onLowMemory()
    {
      super.onLowMemory();
      mUnityPlayer.lowMemory();
    }

    @Override public void onTrimMemory(int level)
    {
      super.onTrimMemory(level);
      // Only the running-critical level is forwarded to the player; other trim levels go to the
      // superclass alone.
      if (level == TRIM_MEMORY_RUNNING_CRITICAL)
      {
        mUnityPlayer.lowMemory();
      }
    }

    @Override public void onConfigurationChanged(Configuration newConfig)
    {
      super.onConfigurationChanged(newConfig);
      mUnityPlayer.configurationChanged(newConfig);
    }

    // Resume Unity
    @Override protected void onResume()
    {
      super.onResume();
      mUnityPlayer.onResume();
    }

    @Override public void onWindowFocusChanged(boolean hasFocus)
    {
      super.onWindowFocusChanged(hasFocus);
      mUnityPlayer.windowFocusChanged(hasFocus);
    }

    @Override public boolean dispatchKeyEvent(KeyEvent event)
    {
      // ACTION_MULTIPLE events go straight to the player; other key events take the normal
      // dispatch path, which reaches the onKeyDown and onKeyUp overrides that inject them.
      if (event.getAction() == KeyEvent.ACTION_MULTIPLE)
        return mUnityPlayer.injectEvent(event);
      return super.dispatchKeyEvent(event);
    }

    @Override public boolean onKeyUp(int keyCode, KeyEvent event)     { return mUnityPlayer.injectEvent(event); }
    @Override public boolean onKeyDown(int keyCode, KeyEvent event)   { return mUnityPlayer.injectEvent(event); }
    @Override public boolean onTouchEvent(MotionEvent event)        { return mUnityPlayer.injectEvent(event); }
    /*API12*/ @Override public boolean onGenericMotionEvent(MotionEvent event)  { return mUnityPlayer.injectEvent(event); }
    
    /**
     * Subclasses may override this to rewrite the command line; here the value, including null, is
     * returned unchanged.
     */
    protected String updateUnityCommandLineArguments(String cmdLine)
    {
      return cmdLine;
    }
    
  // NASI KODOVI


  private void MyOnCreate() {
        InicijalizujBanerViews();
    }

    //BANERI
    public void UnityPlayerStarted(String valueParameter)
    {
      // Sends Build.MODEL to the DeviceModel method on the Unity object UIManager; the parameter
      // is not read.
      UnityPlayer.UnitySendMessage("UIManager", "DeviceModel", Build.MODEL);
    }
    public void GetForceFetchStatusTest(String valueParameter)
    {

    }

    public void GetSettingsForTest(String valueParameter)
    {

    }

    public void UnityPlayerStarted2(String valueParameter)
    {

    }

    private void  InicijalizujBanerViews()
    {        
        // The wrapper fills the whole content area, while the banner params pin a content-sized
        // view to its bottom centre.
        layoutParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT);
        bannerLayoutParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
        bannerLayoutParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
        bannerLayoutParams.addRule(RelativeLayout.CENTER_HORIZONTAL);
        
        banerWraper = new RelativeLayout(this);
        // An alpha of 01 makes the layer nearly transparent, so the player shows through
        // everywhere except the banner.
        banerWraper.setBackgroundColor(Color.parseColor("#01FFFFFF"));
        addContentView(banerWraper, layoutParams);

        // The layer starts hidden; nothing shows until a banner has loaded and PrikaziBaner runs.
        SkloniBaner("ssss");
    }

    public void UcitajBanner(final String DefaultLocation)
    {
        // The body runs on the UI thread because the load methods create views.
        runOnUiThread(new Runnable() {
            @Override
                public void run() {
                    LogToConsole("Admob_banner, UcitajBanner DefaultLocation: " + DefaultLocation + " ucitanAdMobBanner: " + ucitanAdMobBanner + " ucitanYandexBanner : " + ucitanYandexBanner);

                    // Only the exact, case-sensitive string "True" selects AdMob. Any other
                    // string, including "true", selects Yandex. A null argument throws
                    // NullPointerException inside the runnable.
                    if(DefaultLocation.equals("True")){
                        if(testAdsUnit == true)
                            AdMobBannerIdID = "ca-app-pub-3940256099942544/6300978111";

                        // The flag becomes true only after a successful load, so a call made while
                        // a load is pending, or after a failure, builds a new view and starts
                        // another request.
                        if(ucitanAdMobBanner == false)
                        {
                            UcitajBannerAdMob();
                        }
                    }else{
                        if(testAdsUnit == true)
                            YandexBannerIdID = "demo-banner-yandex";

                        if(ucitanYandexBanner == false)
                        {
                            UcitajYandexBanner();
                        }
                    }
                }
            });
    }

    //MANJA
    public void UcitajYandexBanner()
    {
        // Cleared first so nothing treats the banner as loaded while the replacement is fetched.
        ucitanYandexBanner = false;

        // Any previous view is destroyed before the field points at the new one.
        if (mBannerAdView != null) mBannerAdView.destroy();
        mBannerAdView = new BannerAdView(this);
        mBannerAdView.setAdUnitId(YandexBannerIdID);

        // Set the desired banner size on the BannerView instance.
        mBannerAdView.setAdSize(BannerAdSize.stickySize(context, GetBannerSize()));
        mBannerAdView.setLayoutParams(bannerLayoutParams);

        // These callbacks keep ucitanYandexBanner in step with the view and, on success, move the
        // view into the wrapper.
        mBannerAdView.setBannerAdEventListener(new BannerAdEventListener() {
                @Override
                public void onAdLoaded() {
                    // If this callback occurred, the banner was loaded successfully.
                    LogToConsole("Yandex_banner onAdLoaded");

                    ucitanYandexBanner = true;  

                    // Putting the view into the wrapper does not make it visible; that still
                    // depends on PrikaziBaner and SkloniBaner.
                    UcitanBanerUbaciGaUWraper();
                }

                @Override
                public void onAdFailedToLoad(AdRequestError adRequestError) {

                    ucitanYandexBanner = false;  

                    // Ad from Yandex failed to load.
                    LogToConsole("Yandex_banner onAdFailedToLoad "+ adRequestError.getDescription());
                }

                @Override
                public void onAdClicked() {
                    LogToConsole("Yandex_banner onAdClicked");
                    // Called when a click is recorded for an ad.
                }

                @Override
                public void onLeftApplication() {
                    LogToConsole("Yandex_banner onLeftApplication");
                    // Called when user is about to leave the application (e.g., to go to the browser), as a result of clicking on the ad.
                }

                @Override
                public void onReturnedToApplication() {
                    LogToConsole("Yandex_banner onAdClosed");
                    // After the user returns from a click, the same view reloads one second later
                    // with a fresh request. The flag stays false until that load succeeds.
                    ucitanYandexBanner = false;

                    // new Handler() binds to the looper of the thread running this callback, so
                    // the delayed reload runs on that thread.
                    Handler h = new Handler();
                    h.postDelayed(new Runnable()
                    {
                        public void run()
                        {
                            AdRequest adRequest = new AdRequest.Builder().build();
                            mBannerAdView.loadAd(adRequest);
                        }
                    }, 1000);
                }

                @Override
                public void onImpression(ImpressionData impressionData) {
                    LogToConsole("Yandex_banner impressionData : "+ impressionData.getRawData());
                    // Passes the raw impression string unchanged to the named method on the Unity
                    // object EventLoggingController.
                    UnityPlayer.UnitySendMessage("EventLoggingController", "LogAppsFlyerRevenueYandex", impressionData.getRawData());
                }
            }
        );

        runOnUiThread(new Runnable() {
            public void run() {
                AdRequest adRequest = new AdRequest.Builder().build();
                mBannerAdView.loadAd(adRequest);
            }
          });

        // Hides the wrapper right after the request is posted, so a newly loaded banner stays
        // hidden until PrikaziBaner runs.
        SkloniBaner("ssss");
    }

    /**
     * Builds AdMob's anchored adaptive size for the current orientation from the dp width that
     * GetBannerSize returns.
     */
    private AdSize getAdSize() {
        // Get adaptive ad size and return for setting on the ad view.
        return AdSize.getCurrentOrientationAnchoredAdaptiveBannerAdSize(this, GetBannerSize());
    }

    /**
     * Returns three eighths of the available width, converted to dp. Example: a wrapper 1080 px
     * wide gives 1080/8 = 135, times 3 = 405 px. With a density of 2.625 that is 405/2.625 =
     * 154.28, which is truncated to 154.
     */
    private int GetBannerSize()
    {
        Display display = getWindowManager().getDefaultDisplay();
        DisplayMetrics outMetrics = new DisplayMetrics();
        display.getMetrics(outMetrics);

        float density  = outMetrics.density;
        // The integer division runs before the multiply, so the pixel width is rounded down first;
        // only the final result is stored as a float.
        float adWidthPixels = banerWraper.getWidth() / 8 * 3;

        // A width of zero means the wrapper has not been laid out yet, so the display width is
        // used with the same formula.
        if(adWidthPixels == 0) {
            adWidthPixels = outMetrics.widthPixels / 8 * 3;
        }
        LogToConsole("Admob_banner, getAdSize density " + density);
        LogToConsole("Admob_banner, getAdSize adWidthPixels " + adWidthPixels);
        int adWidth = (int) (adWidthPixels / density);
        LogToConsole("Admob_banner, getAdSize final adWidth " + adWidth);  
        return adWidth;
    }

    //MANJA
    //ADMOB
    public void UcitajBannerAdMob()
    {
       LogToConsole("Admob_banner, Ucitaj Banner");
       // Follows the same rebuild sequence as UcitajYandexBanner: clear the flag, destroy the old
       // view, configure a new one, attach listeners, post the request, hide the wrapper.
       ucitanAdMobBanner = false;

       if (adMobbannerView != null) adMobbannerView.destroy();
       adMobbannerView = new AdView (this);
       if(adSize == null)
       {
           adMobbannerView.setAdSize (getAdSize());
       }
       adMobbannerView.setAdUnitId (AdMobBannerIdID);
       adMobbannerView.setLayoutParams(bannerLayoutParams);

       // Each paid event sends two messages to UserEarningsController: a precision label and the
       // revenue converted from micros.
       adMobbannerView.setOnPaidEventListener(new OnPaidEventListener() {
            @Override
            public void onPaidEvent(AdValue adValue) {
                // Example: 2500 micros becomes 2500 / 1e6 = 0.0025.
                double actualRevenue = ConvertMicroTotalRevenueToRealRevenue(adValue.getValueMicros());              
                LogToConsole("Admob_banner onPaidEvent : " + adValue.getValueMicros() + " : " + String.valueOf(actualRevenue));
                            // Any other precision type is reported as UNKNOWN.
                            UnityPlayer.UnitySendMessage("UserEarningsController", "LogAdPrecisionForBannerFromAS", (adValue.getPrecisionType() == AdValue.PrecisionType.ESTIMATED) ? "Estimated" : (adValue.getPrecisionType() == AdValue.PrecisionType.PUBLISHER_PROVIDED) ? "PublisherProvided" : (adValue.getPrecisionType() == AdValue.PrecisionType.PRECISE) ? "Precise" : "UNKNOWN");
                UnityPlayer.UnitySendMessage("UserEarningsController", "LogAdRevenuForBannerFromAS", String.valueOf(actualRevenue));            
               
            }
       });

       adMobbannerView.setAdListener (new AdListener() {
              @Override

                public void onAdOpened() {
                    LogToConsole("Admob_banner onAdOpened"); 
                }

               @Override
                public void onAdFailedToLoad(LoadAdError errorCode) {
                      LogToConsole("Admob_banner onAdFailedToLoad "+ errorCode); 

                      // The flag stays false, so the next UcitajBanner call rebuilds the view and
                      // tries again.
                      ucitanAdMobBanner = false;
                 }

                @Override
                public void onAdLoaded() {
                    
                    LogToConsole("Admob_banner onAdLoaded"); 

                    ucitanAdMobBanner = true;                   

                    UcitanBanerUbaciGaUWraper();                   

                }

                @Override
                public void onAdClosed() {

                    LogToConsole("Admob_banner onAdClosed"); 

                    // Closing the ad clears the flag and reloads the same view one second later;
                    // the banner counts as loaded again only after onAdLoaded.
                    ucitanAdMobBanner = false;

                    Handler h = new Handler();
                    h.postDelayed(new Runnable()
                    {
                        public void run()
                        {
                            com.google.android.gms.ads.AdRequest adRequest = NapraviAdmobAdRequest();
                            adMobbannerView.loadAd(adRequest);
                        }
                    }, 1000);

                }
             });     

               runOnUiThread(new Runnable() {
               public void run() {
               com.google.android.gms.ads.AdRequest adRequest = NapraviAdmobAdRequest();
               adMobbannerView.loadAd(adRequest);
                }
              });

           SkloniBaner("ssss");

    } 

    /**
     * Divides by one million, and the float constant widens to double. A zero value skips the
     * division and returns 0 unchanged.
     */
    static public double ConvertMicroTotalRevenueToRealRevenue(double microTotalRevenue)
    {
      if(microTotalRevenue!=0)
      {
        //divide micros by a million
        return microTotalRevenue/million;
      }

      return microTotalRevenue;
    }

    public com.google.android.gms.ads.AdRequest NapraviAdmobAdRequest()
    {
      return new com.google.android.gms.ads.AdRequest.Builder().build();
    }

     //ubaci jedan od dva banera koji se nalazi u varijablama ucitanAdMobBanner ili ucitanYandexBanner
    void UcitanBanerUbaciGaUWraper()
    {
        LogToConsole("Admob_banner, UcitanBanerUbaciGaUWraper: " + ucitanAdMobBanner + " : " + ucitanYandexBanner); 

        // Removing every child first keeps at most one banner in the wrapper.
        if(banerWraper != null && banerWraper.getChildCount() != 0)
        {
            banerWraper.removeAllViews();
        }

        // If both flags are true, the AdMob view wins; if neither is true, the wrapper is left
        // empty.
        if(ucitanAdMobBanner == true)
        {
            if(adMobbannerView != null)
            {
                // Blocking descendant focus stops the banner's inner views from taking focus away
                // from the player, which requested it in onCreate.
                adMobbannerView.setDescendantFocusability(ViewGroup.FOCUS_BLOCK_DESCENDANTS);
                banerWraper.addView(adMobbannerView);
            }
        }
        else if(ucitanYandexBanner == true)
        {
            if(mBannerAdView != null)
            {
                mBannerAdView.setDescendantFocusability(ViewGroup.FOCUS_BLOCK_DESCENDANTS);
                banerWraper.addView(mBannerAdView);
            }
        }
    }

    /**
     * Shows whichever banner has loaded, AdMob first, and sends its pixel width and height to the
     * two ActivateBannerXButton methods on BannerInAppManager. If neither flag is set, it does
     * nothing.
     */
    public void PrikaziBaner(final String nesto)
    {
        runOnUiThread(new Runnable() {
            public void run() {
                LogToConsole("Admob_banner, Prikazi banner : " + ucitanAdMobBanner + " yandex: " + ucitanYandexBanner);

                if(ucitanAdMobBanner == true) 
                {
                  if(banerWraper != null)
                        {
                  if(adMobbannerView != null)
                            {

                                banerWraper.setVisibility(View.VISIBLE);
                                banerWraper.setBackgroundColor(Color.parseColor("#01FFFFFF"));
                                banerWraper.bringToFront();
                                // BringToFrontMethodWithDelay repeats the background colour and
                                // bring-to-front one second later.
                                BringToFrontMethodWithDelay();

                                int w = adMobbannerView.getAdSize().getWidthInPixels(UnityPlayerActivity.this);
                                int h = adMobbannerView.getAdSize().getHeightInPixels(UnityPlayerActivity.this);

                                UnityPlayer.UnitySendMessage("BannerInAppManager", "ActivateBannerXButtonFromASWidth", String.valueOf(w));
                                UnityPlayer.UnitySendMessage("BannerInAppManager", "ActivateBannerXButtonFromASHeight", String.valueOf(h));
                          }
                    }
                }
                else if(ucitanYandexBanner == true)
                {                   
                  // Any exception in the Yandex branch is caught, and the wrapper is hidden
                  // through SkloniBaner instead of the exception propagating.
                  try
                  {
                     if(banerWraper != null  && mBannerAdView != null)
                          {
                                banerWraper.setVisibility(View.VISIBLE);
                                banerWraper.setBackgroundColor(Color.parseColor("#01FFFFFF"));
                                banerWraper.bringToFront();
                                BringToFrontMethodWithDelay();

                                int w = mBannerAdView.getAdSize().getWidthInPixels(UnityPlayerActivity.this);
                                int h = mBannerAdView.getAdSize().getHeightInPixels(UnityPlayerActivity.this);

                                UnityPlayer.UnitySendMessage("BannerInAppManager", "ActivateBannerXButtonFromASWidth", String.valueOf(w));
                                UnityPlayer.UnitySendMessage("BannerInAppManager", "ActivateBannerXButtonFromASHeight", String.valueOf(h));
                            }
                        }
                        catch(Exception e)
                        {
                          SkloniBaner("");
                        }
                    
                    }
            }
        });
    }

    /**
     * After 1000 ms, reapplies the background colour and bringToFront to the wrapper, but only
     * while the AdMob view field is non-null.
     */
    void BringToFrontMethodWithDelay()
    {
        Handler h = new Handler();
        h.postDelayed(new Runnable()
        {
            public void run()
            {
                    if(banerWraper != null  && adMobbannerView != null)
                {
                  banerWraper.setBackgroundColor(Color.parseColor("#01FFFFFF"));
                  banerWraper.bringToFront();
                }
            }
        }, 1000);
    }

    /**
     * Hides the wrapper without removing or destroying the banner view, so PrikaziBaner can show
     * it again. DeactivateBannerXButton is sent only when the wrapper exists, and the argument is
     * not read.
     */
    public void SkloniBaner(final String gdje)
    {
        runOnUiThread(new Runnable() {
            @Override
                public void run() {

                LogToConsole("Admob_banner, Skloni Banner");

                if(banerWraper != null)
                {
                    // INVISIBLE keeps the wrapper in layout, so GetBannerSize can still read its
                    // width.
                    banerWraper.setVisibility(View.INVISIBLE);

                    UnityPlayer.UnitySendMessage("BannerInAppManager", "DeactivateBannerXButton", "aaa");
                }
            }
        });
        
    }

    //ZA UNITY KODOVE
    private void LogToConsole(String s){
       // All banner diagnostics go to the warning log under the tag BANNER.
       Log.w("BANNER", s);
    }

    /**
     * Writes one info log entry; the text argument is not read.
     */
    public void CopyTextToClipboard(String text)
    {
        Log.i("MiscellaneousFunction", "CopyTextToClipboard");

    }
}
