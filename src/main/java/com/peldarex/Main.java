/*
 * Launcher settings screen of the shake-to-camera app. `onCreate` inflates the layout and runs
 * `init`, which builds the action bar and assigns `prefs` and the fonts. It then starts
 * `ShakeCameraService` and the ongoing notification when their stored flags say so. Each
 * `onResume` rebuilds the row array from preferences, binds a fresh `TitleAdapter`, and fades the
 * list in. Row clicks open dialogs that save the camera or setting mode. Toggles save
 * `SERVICE_STATE`, `START_WITH_ANDROID` and `SHOW_IN_BAR` and apply them at once. Row positions
 * tie `setListMenuItems` to both click handlers, so reordering rows changes which setting each
 * handler writes.
 */
package com.peldarex;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Typeface;
import android.graphics.drawable.GradientDrawable;
import android.graphics.drawable.GradientDrawable.Orientation;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.ArrayAdapter;
import android.widget.CompoundButton;
import android.widget.CompoundButton.OnCheckedChangeListener;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;
import android.widget.ToggleButton;

import com.google.ads.Ad;
import com.google.ads.AdListener;
import com.google.ads.AdRequest;
import com.google.ads.AdRequest.ErrorCode;
import com.google.ads.InterstitialAd;
import com.markupartist.android.widget.ActionBar;
import com.markupartist.android.widget.ActionBar.Action;
import com.markupartist.android.widget.ActionBar.IntentAction;
import com.peldarex.services.ShakeCameraService;

import java.util.Random;

public class Main extends BaseActivity implements AdListener {

    /**
     * Static, so the count survives the activity being recreated within the same process.
     */
    private static int countBackPressed = 0;

    /**
     * Set in `init` and read by `TitleAdapter.getView`; `onCreate` runs before `onResume`, so they
     * are loaded before rows render.
     */
    public static Typeface tf_roboto_light, tf_roboto_thin;

    private ListViewMenuItem[] menuItem;

    private ActionBar actionBar = null;

    /**
     * Assigned only in `prepareAds`; `showAds` dereferences it, so `prepareAds` must run first.
     */
    private InterstitialAd interstitialAd;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.main);

        // Must run before the preference reads below, since it is what assigns `prefs`.
        init();

        // Default 1 means the service starts on first launch when nothing is stored; `SHOW_IN_BAR`
        // defaults to 0, so the notification starts off.
        if (prefs.getInt("SERVICE_STATE", 1) == 1) {
            startService(new Intent(this, ShakeCameraService.class));
        }
        if (prefs.getInt("SHOW_IN_BAR", 0) == 1) {
            showNotification();
        }
    }

    private void init() {
        actionBar = (ActionBar) findViewById(R.id.actionbar);
        actionBar.setTitle(getString(R.string.app_name));

        Action shareAction = new IntentAction(this, createShareIntent(), android.R.drawable.ic_menu_share);
        actionBar.addAction(shareAction);

        Action otherAction = new IntentAction(this, launchToGooglePlay(), android.R.drawable.btn_star);
        actionBar.addAction(otherAction);

        prefs = PreferenceManager.getDefaultSharedPreferences(getApplicationContext());

        tf_roboto_light = Typeface.createFromAsset(getAssets(), "data/fonts/roboto_light.TTF");
        tf_roboto_thin = Typeface.createFromAsset(getAssets(), "data/fonts/roboto_thin.TTF");
    }

    @Override
    public void onBackPressed() {
        countBackPressed++;
        // On a random odd roll, the first back press shows the promo dialog instead of leaving
        Random r = new Random();
        // `nextInt(6)` gives 0 to 5, so the odd branch (1, 3, 5) is taken half the time. For
        // example, a first press (count 1) with roll 3 shows the dialog; a second press (count 2)
        // with roll 5 resets the count and leaves. An even roll leaves without resetting the
        // count.
        int result = r.nextInt(6);
        if ((result % 2) != 0) {
            if (countBackPressed > 1) {
                countBackPressed = 0;
                super.onBackPressed();
            } else {
                showPromoMessage();
            }
        } else {
            super.onBackPressed();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Rows must be rebuilt before `loadOptions`, because the adapter it creates reads
        // `menuItem`.
        setListMenuItems();
        loadOptions();
        runFadeAnimation();
    }

    private void runFadeAnimation() {
        Animation animation = AnimationUtils.loadAnimation(this, R.anim.alpha);
        ListView lv = (ListView) findViewById(R.id.LstOpciones);
        // Resetting and clearing first makes the fade restart from the beginning on every resume,
        // even if a previous run is still active.
        animation.reset();
        lv.clearAnimation();
        lv.startAnimation(animation);
    }

    private void prepareAds() {
        interstitialAd = new InterstitialAd(this, getString(R.string.admob_id));
        interstitialAd.setAdListener(this);
        AdRequest adRequest = new AdRequest();
        // Loading is asynchronous; `showAds` shows the ad only once it is ready and otherwise just
        // logs.
        interstitialAd.loadAd(adRequest);
    }

    private void showAds() {
        if (interstitialAd.isReady()) {
            interstitialAd.show();
        } else {
            Log.d("ERROR", "Interstitial ad was not ready to be shown.");
        }
    }

    /**
     * All five ad listener callbacks are empty, so ad events cause no reaction here.
     */
    @Override
    public void onDismissScreen(Ad ad) {

    }

    @Override
    public void onFailedToReceiveAd(Ad ad, ErrorCode errorCode) {

    }

    @Override
    public void onLeaveApplication(Ad ad) {

    }

    @Override
    public void onPresentScreen(Ad ad) {

    }

    @Override
    public void onReceiveAd(Ad ad) {

    }

    public void showPromoMessage() {
        AlertDialog alertDialog = new AlertDialog.Builder(this).create();
        alertDialog.setTitle(getString(R.string.title_msg));
        alertDialog.setIcon(R.drawable.ic_launcher);
        alertDialog.setMessage(getString(R.string.promo_msg));
        // `setButton2` and `setButton` fill separate dialog button slots. The try button opens a
        // store page and leaves this activity running; the exit button finishes it.
        alertDialog.setButton2(getString(R.string.try_button), new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                launchToURL("market://details?id=com.example.promoapp");
            }
        });
        alertDialog.setButton(getString(R.string.exit_button), new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                Main.this.finish();
            }
        });
        alertDialog.show();
    }

    private Intent createShareIntent() {
        final Intent share = new Intent(Intent.ACTION_SEND);
        share.setType("text/plain");
        // The share text is the `share_body` string with this package's store link appended
        // directly after it.
        share.putExtra(Intent.EXTRA_TEXT, getString(R.string.share_body) + "https://market.android.com/details?id=" + getPackageName());
        share.putExtra(Intent.EXTRA_TITLE, getString(R.string.share_title));
        share.putExtra(Intent.EXTRA_SUBJECT, getString(R.string.share_subject));

        // Wrapped in a chooser so the system shows the list of apps that can share; both the
        // action bar and the options menu use this.
        return Intent.createChooser(share, getString(R.string.share_app));
    }

    private final void setListMenuItems() throws ArrayIndexOutOfBoundsException {
        // Indexed by the stored `START_CAMERA_MODE`, so the stored value 2 yields the title
        // "camera mode: " followed by the smart mode label. An index outside 0 to 2 throws, and
        // the catch below then leaves `menuItem` as it was.
        final String[] camMode = {getString(R.string.picture_mode), getString(R.string.video_mode), getString(R.string.smart_mode)};

        try {
            // Row order is load-bearing. Positions 0 and 1 are plain rows handled by the click
            // listener in `loadOptions`. Positions 2, 3 and 4 are toggle rows for service state,
            // start with Android and notification, matched by index in the adapter's toggle
            // listener.
            menuItem = new ListViewMenuItem[]{
                    new ListViewMenuItem(getString(R.string.sensor_param), getString(R.string.sensor_param_sub), 0, 0, android.R.drawable.ic_menu_always_landscape_portrait, false),
                    new ListViewMenuItem((getString(R.string.camera_mode) + ": " + camMode[prefs.getInt("START_CAMERA_MODE", 0)]), getString(R.string.camera_mode_sub), 0, 0, android.R.drawable.ic_menu_view, false),
                    new ListViewMenuItem("Service State", "Start or Stop the shake service.", 1, loadIntValue("SERVICE_STATE", 1), android.R.drawable.ic_menu_mylocation, false),
                    new ListViewMenuItem(getString(R.string.start_android), getString(R.string.start_android_sub), 1, loadIntValue("START_WITH_ANDROID", 1), android.R.drawable.ic_menu_more, false),
                    new ListViewMenuItem("Show in Notifications", "Show icon in notification bar.", 1, loadIntValue("SHOW_IN_BAR", 0), android.R.drawable.ic_menu_upload_you_tube, false)};

        } catch (RuntimeException e) {

        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        MenuInflater mi = getMenuInflater();
        mi.inflate(R.menu.contextmenu, menu);
        // Returning true makes the inflated menu visible.
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Handled ids return true to consume the selection; other ids take the superclass result.
        boolean continuar = true;

        switch (item.getItemId()) {
            case R.id.menuItem1:
                startActivity(createShareIntent());
                break;
            case R.id.menuItem2:
                launchToURL("market://details?id=" + getPackageName());
                break;
            case R.id.menuItem3:
                launchToURL("https://play.google.com/store/apps/developer?id=Example+Studio");
                break;
            default:
                continuar = super.onOptionsItemSelected(item);
                break;
        }

        return continuar;
    }

    private void loadOptions() {
        try {
            // The gradient runs across the divider and fades from fully transparent at both ends
            // to the middle color.
            int[] colors = {0, 0xFFFF0000, 0};

            // A new adapter is built on each call, so it picks up whatever `menuItem` holds at
            // that moment.
            TitleAdapter adaptador = new TitleAdapter(this);

            ListView lstOpciones = (ListView) findViewById(R.id.LstOpciones);
            lstOpciones.setDivider(new GradientDrawable(Orientation.RIGHT_LEFT, colors));
            lstOpciones.setDividerHeight(1);
            lstOpciones.setAdapter(adaptador);

            lstOpciones.setOnItemClickListener(new OnItemClickListener() {

                public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                    switch (position) {
                        case 0:
                            final CharSequence[] options0 = {getString(R.string.simple_setting), getString(R.string.advanced_setting)};
                            AlertDialog.Builder builder0 = new AlertDialog.Builder(Main.this);
                            builder0.setTitle("Setting mode:");
                            builder0.setIcon(android.R.drawable.ic_dialog_info);
                            // A plain item list: one tap opens the chosen parameters screen with
                            // the default transition, then dismisses.
                            builder0.setItems(options0, new DialogInterface.OnClickListener() {

                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    switch (which) {
                                        case 0:
                                            openActivity(SimpleParameters.class);
                                            break;

                                        case 1:
                                            openActivity(ShakeParameters.class);
                                            break;

                                        default:
                                            break;
                                    }

                                    dialog.dismiss();
                                }

                            });

                            AlertDialog alert0 = builder0.create();
                            alert0.show();
                            break;

                        case 1:
                            final CharSequence[] options = {getString(R.string.picture_mode), getString(R.string.video_mode), getString(R.string.smart_mode)};
                            AlertDialog.Builder builder = new AlertDialog.Builder(Main.this);
                            builder.setTitle("Camera mode:");
                            builder.setIcon(android.R.drawable.ic_menu_camera);
                            // The saved mode is preselected. Each choice saves it, then rebuilds
                            // the rows and the adapter so row 1's title shows the new mode at
                            // once.
                            builder.setSingleChoiceItems(options, loadIntValue("START_CAMERA_MODE", 0), new DialogInterface.OnClickListener() {

                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    switch (which) {
                                        case 0:
                                            saveIntValue("START_CAMERA_MODE", 0);
                                            setListMenuItems();
                                            loadOptions();
                                            break;

                                        case 1:
                                            saveIntValue("START_CAMERA_MODE", 1);
                                            setListMenuItems();
                                            loadOptions();
                                            break;

                                        case 2:
                                            saveIntValue("START_CAMERA_MODE", 2);
                                            setListMenuItems();
                                            loadOptions();

                                            // Default 1 means the smart mode screen appears
                                            // whenever the flag has not been stored.
                                            if (loadIntValue("SMART_SCREEN", 1) == 1) {
                                                openActivity(SmartModeScreen.class, R.anim.fade_out, R.anim.fade_in);
                                            }
                                            break;

                                        default:
                                            break;
                                    }

                                    dialog.dismiss();
                                }

                            });

                            AlertDialog alert = builder.create();
                            alert.show();
                            break;

                        default:
                            break;
                    }

                    // Runs after every row click, including positions that open no dialog.
                    makeHaptikFeedBack();
                }
            });
        } catch (NullPointerException e) {
            loadOptions();
        }
    }

    /**
     * Adapter over the `menuItem` array. It inflates a fresh view for every row instead of reusing
     * `convertView`, and `itemType` selects the layout.
     */
    class TitleAdapter extends ArrayAdapter {
        Activity context;

        TitleAdapter(Activity context) {
            super(context, R.layout.menu_item, menuItem);
            this.context = context;
        }

        public View getView(final int position, View convertView, ViewGroup parent) {
            LayoutInflater inflater = context.getLayoutInflater();
            View item = null;

            switch (menuItem[position].getItemType()) {
                case 0:
                    item = inflater.inflate(R.layout.menu_item, null);

                    TextView txtTitle = (TextView) item.findViewById(R.id.txtTitle);
                    txtTitle.setText(menuItem[position].getTitle());
                    txtTitle.setTypeface(tf_roboto_light);

                    TextView txtSubTitle = (TextView) item.findViewById(R.id.txtSubTitle);
                    txtSubTitle.setText(menuItem[position].getSubTitle());
                    txtSubTitle.setTypeface(tf_roboto_thin);

                    ImageView imgBitmap = (ImageView) item.findViewById(R.id.imgBitmap);
                    imgBitmap.setImageDrawable(getResources().getDrawable(menuItem[position].getImage()));
                    break;

                case 1:
                    item = inflater.inflate(R.layout.menu_item2, null);

                    TextView txtTitle2 = (TextView) item.findViewById(R.id.txtTitle);
                    txtTitle2.setText(menuItem[position].getTitle());
                    txtTitle2.setTypeface(tf_roboto_light);

                    TextView txtSubTitle2 = (TextView) item.findViewById(R.id.txtSubTitle);
                    txtSubTitle2.setText(menuItem[position].getSubTitle());
                    txtSubTitle2.setTypeface(tf_roboto_thin);

                    ImageView imgBitmap2 = (ImageView) item.findViewById(R.id.imgBitmap);
                    imgBitmap2.setImageDrawable(getResources().getDrawable(menuItem[position].getImage()));

                    ToggleButton tgBotton = (ToggleButton) item.findViewById(R.id.tbServiceState);
                    // The checked state is set before the listener is attached, so restoring it
                    // does not fire the callback and rewrite the setting.
                    tgBotton.setChecked(menuItem[position].getDefaultValue() == 1);
                    tgBotton.setOnCheckedChangeListener(new OnCheckedChangeListener() {

                        @Override
                        public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                            // `position` is the row index captured when this view was built: 2
                            // controls the service, 3 the boot flag, 4 the notification. Each
                            // change is saved immediately.
                            switch (position) {
                                case 2:
                                    if (!isChecked) {
                                        Toast.makeText(getApplicationContext(), "The service has been stoped!", Toast.LENGTH_LONG).show();
                                        saveIntValue("SERVICE_STATE", 0);
                                        // Both start and stop go through the application context,
                                        // so they do not depend on this activity's lifecycle.
                                        stopService(new Intent(getApplicationContext(), ShakeCameraService.class));
                                    } else {
                                        Toast.makeText(getApplicationContext(), "The service has been started!", Toast.LENGTH_LONG).show();
                                        saveIntValue("SERVICE_STATE", 1);
                                        startService(new Intent(getApplicationContext(), ShakeCameraService.class));
                                    }
                                    break;

                                case 3:
                                    if (!isChecked) {
                                        // Only stored here; nothing in this class acts on this
                                        // setting.
                                        saveIntValue("START_WITH_ANDROID", 0);
                                    } else {
                                        saveIntValue("START_WITH_ANDROID", 1);
                                    }
                                    break;

                                case 4:
                                    if (!isChecked) {
                                        saveIntValue("SHOW_IN_BAR", 0);
                                        // Cancels by the shared notification id, removing the
                                        // ongoing notification that `showNotification` posted.
                                        clearNotifications();
                                    } else {
                                        saveIntValue("SHOW_IN_BAR", 1);
                                        showNotification();
                                    }
                                    break;

                                default:
                                    break;
                            }
                        }
                    });
                    break;

                case 2:
                    // Two-title layout: `title2` fills the second text view.
                    item = inflater.inflate(R.layout.menu_item3, null);

                    TextView txtTitle3 = (TextView) item.findViewById(R.id.txtTitle);
                    txtTitle3.setText(menuItem[position].getTitle());
                    txtTitle3.setTypeface(tf_roboto_light);

                    TextView txtTitle4 = (TextView) item.findViewById(R.id.txtTitle2);
                    txtTitle4.setText(menuItem[position].getTitle2());
                    txtTitle4.setTypeface(tf_roboto_light);

                    TextView txtSubTitle3 = (TextView) item.findViewById(R.id.txtSubTitle);
                    txtSubTitle3.setText(menuItem[position].getSubTitle());
                    txtSubTitle3.setTypeface(tf_roboto_thin);

                    ImageView imgBitmap3 = (ImageView) item.findViewById(R.id.imgBitmap);
                    imgBitmap3.setImageDrawable(getResources().getDrawable(menuItem[position].getImage()));
                    break;
            }

            return item;
        }
    }
}
