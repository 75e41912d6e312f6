/*
 * Shows the end-of-workout screen for a pack. It records the finish in the SharedPreferences JSON
 * list "finishedData", shows workout time and calories read from preferences, and ticks off the
 * days of the current week. It then plays a confetti burst and sounds. onCreate does all of this
 * in one pass, and the order matters: the finish record is written before the day ticks read it
 * back, so the tick count includes this session. Sharing captures finishLayout as an image through
 * shareImage, and the lifecycle callbacks stop whichever player the mediaPlayer field holds when
 * the screen goes away.
 */
package com.ixnonor.crafts.exercise_activity;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.speech.tts.TextToSpeech;
import android.speech.tts.UtteranceProgressListener;
import android.util.Log;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.cardview.widget.CardView;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.core.content.FileProvider;
import androidx.lifecycle.Lifecycle;

import com.ixnonor.crafts.activity.MainActivity;

import java.io.File;
import java.io.FileOutputStream;
import java.util.Arrays;
import java.util.List;
import java.util.Locale;
import java.util.Random;
import java.util.concurrent.TimeUnit;

import nl.dionsegijn.konfetti.core.Party;
import nl.dionsegijn.konfetti.core.PartyFactory;
import nl.dionsegijn.konfetti.core.emitter.Emitter;
import nl.dionsegijn.konfetti.core.emitter.EmitterConfig;
import nl.dionsegijn.konfetti.core.models.Shape;
import nl.dionsegijn.konfetti.core.models.Size;
import nl.dionsegijn.konfetti.xml.KonfettiView;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import weapons.drawing.tutorial.stepbystep.R;

/**
 * Fields are filled in onCreate; shareImage and the click listeners depend on finishLayout and the
 * two cards having been looked up first.
 */
public class ExerciseFinishActivity extends AppCompatActivity {
    RelativeLayout finishLayout;
    CardView doneCardView,shareCardView;
    KonfettiView konfettiView;
    SharedPreferences prefs;
    TextToSpeech textToSpeech;
    /**
     * Parallel to voiceLocales: a language code at index i selects the voice locale at the same
     * index, so both arrays must keep the same length and order; codes not listed fall back to UK
     * English in onInit.
     */
    String[] supportedLanguages = {"fr", "de", "es", "it", "pt", "id", "tr", "th", "ru", "ja"};
    Locale[] voiceLocales = {Locale.FRENCH, Locale.GERMAN, Locale.US, Locale.ITALIAN, Locale.US, Locale.US, Locale.US, Locale.US, Locale.UK, Locale.JAPANESE};
    /**
     * Holds the applause player first and is then replaced by a day-end clip in onCreate; onStop
     * and onDestroy stop whatever it holds at that moment.
     */
    MediaPlayer mediaPlayer = null;
    /**
     * Pack name from the intent extra "pack_name"; it is null when the extra is absent, and it
     * keys the entries in finishedData.
     */
    String packName = "";

    /**
     * Draws the view's background, or plain white when it has none, and then the view itself onto
     * a new ARGB_8888 bitmap of the view's current size. The view must already be laid out,
     * because a zero width or height makes Bitmap.createBitmap throw.
     */
    public static Bitmap createBitmapFromView(View view) {
        Bitmap returnedBitmap = Bitmap.createBitmap(view.getWidth(), view.getHeight(), Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(returnedBitmap);
        Drawable bgDrawable = view.getBackground();
        if (bgDrawable != null) {
            bgDrawable.draw(canvas);
        } else {
            canvas.drawColor(Color.WHITE);
        }
        view.draw(canvas);
        return returnedBitmap;
    }

    public void shareImage() {
        try {
            // The buttons are hidden so they are not drawn into the captured image; they are made
            // visible again at the end whether or not sharing succeeds.
            doneCardView.setVisibility(View.INVISIBLE);
            shareCardView.setVisibility(View.INVISIBLE);
        } catch (Exception e) {
            e.printStackTrace();
        }

        try {
            Bitmap b = createBitmapFromView(finishLayout);

            // The image goes under the app's external cache in my_images with one fixed name, so
            // each share overwrites the previous file.
            File fil = new File(getExternalCacheDir(), "my_images/");
            fil.mkdirs();
            File imagePath = new File(fil, "Image_123.png");
            FileOutputStream fos = new FileOutputStream(imagePath);
            try {
                // Compression runs only when a bitmap was produced; a failure here is only logged,
                // and the share intent is still built for the file path.
                if(b != null) b.compress(Bitmap.CompressFormat.JPEG, 100, fos);
                fos.flush();
                fos.close();
                imagePath.setReadable(true, false);
                Log.d("shareimage", "bitmap set");
            } catch (Exception e) {
                Log.d("shareimage", "bitmap error " + e.getMessage());
                e.printStackTrace();
            }
            String takeaLook = "";
            try {
                // The share text is three string resources joined with spaces, with the package
                // name appended directly after link_start.
                takeaLook = getResources().getString(R.string.take_a_look_at) + " " + getResources().getString(R.string.app_name) + " " + getResources().getString(R.string.link_start) + getPackageName();
                // The authority must match a FileProvider declared in the manifest, otherwise
                // getUriForFile throws, the outer catch swallows it and no chooser appears.
                Uri uri = FileProvider.getUriForFile(this, getPackageName() + ".my.package.name.provider", imagePath);
                Intent share = new Intent(Intent.ACTION_SEND);
                share.putExtra(Intent.EXTRA_TEXT, takeaLook);
                // Lets the receiving app read the content URI without holding any storage
                // permission itself.
                share.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                share.setType("image/*");
                share.putExtra(Intent.EXTRA_STREAM, uri);
                startActivity(Intent.createChooser(share, "Share via"));
            } catch (Resources.NotFoundException e) {
                e.printStackTrace();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Runs as soon as the chooser is launched, not after the user finishes sharing, because
        // startActivity returns immediately.
        try {
            doneCardView.setVisibility(View.VISIBLE);
            shareCardView.setVisibility(View.VISIBLE);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        try {
            // Window styling is best-effort: any exception is logged and the layout is still set.
            getWindow().clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            getWindow().setStatusBarColor(ContextCompat.getColor(this, R.color.exercise_status));
            getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR);
        } catch (Exception e) {
            e.printStackTrace();
        }
        setContentView(R.layout.activity_exercise_finish);
        // Every value read below (dateClicked, totalWorkoutTime, metValueSum, finishedData) comes
        // from this one private file named after the package.
        prefs = getSharedPreferences(getPackageName(), Context.MODE_PRIVATE);

        packName = getIntent().getStringExtra("pack_name");
        TextView textViewPack = findViewById(R.id.textViewPack);
        if (packName != null)
            textViewPack.setText(packName);
        try {
            JSONArray finalArray;
            JSONObject obj;
            // finishedData is a JSON array of {finishCatName, finishDay} objects; an empty string
            // means no finish has been recorded yet.
            String savedString = prefs.getString("finishedData", "");
            obj = new JSONObject();
            if (!savedString.equals("")) {
                JSONArray array = new JSONArray(savedString);
                finalArray = array;
            } else {
                JSONArray array = new JSONArray();
                finalArray = array;
            }
            // Only the first entry whose name contains packName is examined. It is dropped when
            // its day is below dateClicked, and the loop stops either way. Example: stored {"Abs",
            // 3} with dateClicked 4 is removed and replaced by {"Abs", 4}; with dateClicked 2 it
            // stays, and {"Abs", 2} is added beside it. Because contains is used, a stored name
            // that merely includes packName also matches.
            for (int i = 0; i < finalArray.length(); i++) {
                if (finalArray.getJSONObject(i).has("finishCatName") && finalArray.getJSONObject(i).getString("finishCatName").contains(packName)) {
                    // Here dateClicked defaults to 555, while the value stored below defaults to
                    // 0. So when no dateClicked is saved, an existing entry with a day under 555
                    // is removed and the new entry gets day 0.
                    if (finalArray.getJSONObject(i).getInt("finishDay") < prefs.getInt("dateClicked", 555)) {
                        finalArray.remove(i);
                    }
                    break;
                }
            }
            obj.put("finishCatName", packName);
            obj.put("finishDay", prefs.getInt("dateClicked", 0));
            // Appends at the end; the whole array is then rewritten to preferences asynchronously
            // with apply().
            finalArray.put(finalArray.length(), obj);
            prefs.edit().putString("finishedData", finalArray.toString()).apply();
        } catch (Exception e) {
            Log.d("finishedData","error: "+e.getMessage());
            e.printStackTrace();
        }

        Log.d("dataMetVa","total met value: "+ prefs.getFloat("metValueSum",0.0f)+" , total workout time: "+ prefs.getLong("totalWorkoutTime",0));

        TextView caloriesBurned = findViewById(R.id.caloriesBurned);
        TextView minTotalText = findViewById(R.id.minTotal);
        TextView totalWorkoutTime = findViewById(R.id.totalWorkoutTime);
        finishLayout = findViewById(R.id.finishLayout);

        doneCardView = findViewById(R.id.doneCardView);
        shareCardView = findViewById(R.id.shareCardView);
        LinearLayout totalCalorieLayout = findViewById(R.id.totalCalorieLayout);
        LinearLayout totalTimeLayout = findViewById(R.id.totalTimeLayout);

        String appLang = Locale.getDefault().getLanguage();

        // Calorie and time totals are shown only when the device language is English; the values
        // are still written into the hidden views below.
        if (!appLang.equals("en")) {
            totalCalorieLayout.setVisibility(View.GONE);
            totalTimeLayout.setVisibility(View.GONE);
        }

        doneCardView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(ExerciseFinishActivity.this, MainActivity.class);
                intent.putExtra("fromNotification",true);
                // CLEAR_TOP with SINGLE_TOP returns to an existing MainActivity on the back stack,
                // closing this screen and any above it, and hands it the intent instead of
                // creating a new instance.
                intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
                startActivity(intent);
            }
        });

        shareCardView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Before KitKat, sharing proceeds only when the storage permission is already held.
                // Otherwise the request is made with code 12, and this click does not share.
                if (Build.VERSION.SDK_INT < Build.VERSION_CODES.KITKAT && ContextCompat.checkSelfPermission(ExerciseFinishActivity.this, Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
                    ActivityCompat.requestPermissions(ExerciseFinishActivity.this, new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, 12);
                } else {
                    shareImage();
                }
            }
        });

        try {
            // Below 60 the stored total is shown as is with a "Sec" label, otherwise as whole
            // minutes with the remainder dropped. Example: 150 gives 150 / 60 = 2 with "Min", and
            // 119 shows 1.
            if (prefs.getLong("totalWorkoutTime", 0) < 60) {
                totalWorkoutTime.setText(prefs.getLong("totalWorkoutTime", 0) + "");
                minTotalText.setText("Sec " + getResources().getString(R.string.total));
            } else {
                long totalWorkMinutes = prefs.getLong("totalWorkoutTime", 0);
                long m = totalWorkMinutes / 60;
                long s = totalWorkMinutes % 60;
                totalWorkoutTime.setText(m + "");
                minTotalText.setText("Min " + getResources().getString(R.string.total));
            }
            // Calories shown are metValueSum rounded to the nearest integer, so 12.5 becomes 13
            // and 12.4 becomes 12.
            int roundMet = Math.round(prefs.getFloat("metValueSum", 0.00f));
            caloriesBurned.setText(roundMet + "");

        } catch (Resources.NotFoundException e) {
            e.printStackTrace();
        }
        konfettiView = findViewById(R.id.viewKonfetti);
        // The engine binds asynchronously, so the language and the listener are set only later,
        // inside onInit.
        textToSpeech = new TextToSpeech(getApplicationContext(), new TextToSpeech.OnInitListener() {
            @Override
            public void onInit(int status) {
                // Picks the voice by finding the device language in supportedLanguages and taking
                // the locale at the same index, for example "it" at index 3 gives Locale.ITALIAN;
                // any other language uses Locale.UK. The language is set before status is checked.
                if (Arrays.asList(supportedLanguages).contains(Locale.getDefault().getLanguage())) {
                    textToSpeech.setLanguage(voiceLocales[Arrays.asList(supportedLanguages).indexOf(Locale.getDefault().getLanguage())]);
                } else {
                    textToSpeech.setLanguage(Locale.UK);
                }
                Log.d("", "status id : " + status + " success id : " + TextToSpeech.SUCCESS);
                if (status == TextToSpeech.SUCCESS) {
                    // The progress listener is attached only when the engine initialised
                    // successfully; its three callbacks do nothing.
                    textToSpeech.setOnUtteranceProgressListener(new UtteranceProgressListener() {
                        @Override
                        public void onStart(String utteranceId) {
                        }

                        @Override
                        public void onDone(String utteranceId) {
                        }

                        @Override
                        public void onError(String utteranceId) {
                        }
                    });
                }
            }
        });

        try {
            TextView dayOneT=findViewById(R.id.dayOneText);
            TextView dayTwoT=findViewById(R.id.dayTwoText);
            TextView dayThreeT=findViewById(R.id.dayThreeText);
            TextView dayFourT=findViewById(R.id.dayFourText);
            TextView dayFiveT=findViewById(R.id.dayFiveText);
            TextView daySixT=findViewById(R.id.daySixText);
            TextView daySevenT=findViewById(R.id.daySevenText);
           ImageView dayOneTick=findViewById(R.id.dayOneTick);
           ImageView dayTwoTick=findViewById(R.id.dayTwoTick);
           ImageView dayThreeTick=findViewById(R.id.dayThreeTick);
           ImageView dayFourTick=findViewById(R.id.dayFourTick);
           ImageView dayFiveTick=findViewById(R.id.dayFiveTick);
           ImageView daySixTick=findViewById(R.id.daySixTick);
           ImageView daySevenTick=findViewById(R.id.daySevenTick);
           // Ends as the largest finishDay stored for this exact pack name, or stays 1 when none
           // is larger, since finishDay + 1 > currentDayTill is the same test as finishDay >=
           // currentDayTill. Unlike the save step this uses equals, so a null packName matches
           // nothing, and an entry without finishCatName throws into the JSON catch.
           int currentDayTill=1;
            if (!prefs.getString("finishedData", "").equals("")) {
                JSONArray finalArray = new JSONArray(prefs.getString("finishedData", ""));
                for (int i = 0; i < finalArray.length(); i++) {
                    if (finalArray.getJSONObject(i).getString("finishCatName").equals(packName)) {
                        if((finalArray.getJSONObject(i).getInt("finishDay")+1)>currentDayTill){
                           currentDayTill=finalArray.getJSONObject(i).getInt("finishDay");
                        }
                    }
                }
                // Tick off the finished days of the current week
                switch (currentDayTill % 7){
                    case 0: {
                        dayOneT.setVisibility(View.GONE);
                        dayOneTick.setVisibility(View.VISIBLE);
                        dayTwoT.setVisibility(View.GONE);
                        dayTwoTick.setVisibility(View.VISIBLE);
                        dayThreeT.setVisibility(View.GONE);
                        dayThreeTick.setVisibility(View.VISIBLE);
                        dayFourT.setVisibility(View.GONE);
                        dayFourTick.setVisibility(View.VISIBLE);
                        dayFiveT.setVisibility(View.GONE);
                        dayFiveTick.setVisibility(View.VISIBLE);
                        daySixT.setVisibility(View.GONE);
                        daySixTick.setVisibility(View.VISIBLE);
                        daySevenT.setVisibility(View.GONE);
                        daySevenTick.setVisibility(View.VISIBLE);
                        break;
                    }
                    case 1:{
                        dayOneT.setVisibility(View.GONE);
                        dayOneTick.setVisibility(View.VISIBLE);
                        break;
                    }
                    case 2:{
                        dayOneT.setVisibility(View.GONE);
                        dayOneTick.setVisibility(View.VISIBLE);
                        dayTwoT.setVisibility(View.GONE);
                        dayTwoTick.setVisibility(View.VISIBLE);
                        break;
                    }
                    case 3:{
                        dayOneT.setVisibility(View.GONE);
                        dayOneTick.setVisibility(View.VISIBLE);
                        dayTwoT.setVisibility(View.GONE);
                        dayTwoTick.setVisibility(View.VISIBLE);
                        dayThreeT.setVisibility(View.GONE);
                        dayThreeTick.setVisibility(View.VISIBLE);
                        break;
                    }
                    case 4:{
                        dayOneT.setVisibility(View.GONE);
                        dayOneTick.setVisibility(View.VISIBLE);
                        dayTwoT.setVisibility(View.GONE);
                        dayTwoTick.setVisibility(View.VISIBLE);
                        dayThreeT.setVisibility(View.GONE);
                        dayThreeTick.setVisibility(View.VISIBLE);
                        dayFourT.setVisibility(View.GONE);
                        dayFourTick.setVisibility(View.VISIBLE);
                        break;
                    }
                    case 5:{
                        dayOneT.setVisibility(View.GONE);
                        dayOneTick.setVisibility(View.VISIBLE);
                        dayTwoT.setVisibility(View.GONE);
                        dayTwoTick.setVisibility(View.VISIBLE);
                        dayThreeT.setVisibility(View.GONE);
                        dayThreeTick.setVisibility(View.VISIBLE);
                        dayFourT.setVisibility(View.GONE);
                        dayFourTick.setVisibility(View.VISIBLE);
                        dayFiveT.setVisibility(View.GONE);
                        dayFiveTick.setVisibility(View.VISIBLE);
                        break;
                    }
                    case 6:{
                        dayOneT.setVisibility(View.GONE);
                        dayOneTick.setVisibility(View.VISIBLE);
                        dayTwoT.setVisibility(View.GONE);
                        dayTwoTick.setVisibility(View.VISIBLE);
                        dayThreeT.setVisibility(View.GONE);
                        dayThreeTick.setVisibility(View.VISIBLE);
                        dayFourT.setVisibility(View.GONE);
                        dayFourTick.setVisibility(View.VISIBLE);
                        dayFiveT.setVisibility(View.GONE);
                        dayFiveTick.setVisibility(View.VISIBLE);
                        daySixT.setVisibility(View.GONE);
                        daySixTick.setVisibility(View.VISIBLE);
                        break;
                    }
                }
                if (packName != null) {
                    // Week number is integer division plus one: day 6 gives week 1, days 7 to 13
                    // give week 2, and day 14 gives week 3, so day 7 shows all seven ticks with
                    // "week 2".
                    int weekNumber = (currentDayTill/7) + 1;
                    textViewPack.setText(packName + " week " + weekNumber);
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }

        List<Integer> colorsList = Arrays.asList(
                ContextCompat.getColor(this, R.color.pop_up_color_one),
                ContextCompat.getColor(this, R.color.pop_up_color_two),
                ContextCompat.getColor(this, R.color.pop_up_color_three));

        // Confetti burst
        EmitterConfig emitter = new Emitter(5L, TimeUnit.SECONDS).perSecond(0x32);


        // Particles start anywhere along the top edge (relative x from 0 to 1 at y 0), leave at
        // angle 270 with a 90-degree spread, and each lives 2000 ms.
        Party properties = new PartyFactory(emitter)
                .colors(colorsList)
                .angle(270)
                .spread(90)
                .setSpeedBetween(1f, 5f)
                .timeToLive(2000)
                .shapes(Arrays.asList(Shape.Square.INSTANCE, Shape.Circle.INSTANCE))
                .sizes(new Size(12, 5f, 0.2f))
                .position(0d, 0d, 1d, 0d)
                .build();
        konfettiView.start(properties);

        // The applause starts at once; the field is then reassigned to a day-end clip, so onStop
        // and onDestroy act on the day-end player rather than this one.
        mediaPlayer = MediaPlayer.create(this, R.raw.applause);
        mediaPlayer.start();
        Random rand = new Random();
        // nextInt(3) returns 0, 1 or 2 with equal chance, picking one of the three day-end clips;
        // case 0 and default share clip 1.
        int random = rand.nextInt(3);
        switch (random) {
            case 1: {
                mediaPlayer = MediaPlayer.create(this, R.raw.day_end2);
                break;
            }
            case 2: {
                mediaPlayer = MediaPlayer.create(this, R.raw.day_end3);
                break;
            }
            case 0:
            default: {
                mediaPlayer = MediaPlayer.create(this, R.raw.day_end1);
                break;
            }
        }
        (new Handler()).postDelayed(new Runnable() {
            @Override
            public void run() {
                if (getLifecycle().getCurrentState().isAtLeast(Lifecycle.State.STARTED)) mediaPlayer.start();
            }
        }, 6300);
    }

    @Override
    protected void onDestroy() {
        try {
            // Exceptions from stop are logged so that super.onDestroy still runs.
            if (mediaPlayer != null) mediaPlayer.stop();
        } catch (Exception e) {
            e.printStackTrace();
        }
        super.onDestroy();
    }

    @Override
    protected void onStop() {
        try {
            // Stops the player the field holds when the screen leaves view; the STARTED check in
            // the delayed task separately keeps that clip from starting while the activity is
            // stopped.
            if (mediaPlayer != null) mediaPlayer.stop();
        } catch (Exception e) {
            e.printStackTrace();
        }
        super.onStop();
    }
}
