/*
 * Shows a sequence of story pages, each with up to three text lines, a top image and a bottom
 * image, fetched from a Retrofit story service and driven by a segmented StoriesProgressView.
 * onCreate checks connectivity and calls loadStories, which enqueues a request whose
 * StoriesResponseHandler flattens every page of every story into parallel lists held on the
 * activity. The handler then renders page 0 and starts the progress view with one segment per
 * page. After that the progress view's callbacks move the shared currentIndex: onNext and onPrev
 * re-render text, images and fonts, and onComplete closes the screen. A touch listener on the
 * reverse and skip areas pauses playback while a finger is down.
 */
package com.ixnonor.crafts.fragment.newTracking

import com.bumptech.glide.load.engine.DiskCacheStrategy
import android.annotation.SuppressLint
import android.app.AlertDialog
import android.content.DialogInterface
import android.content.SharedPreferences
import android.graphics.Color
import android.graphics.Typeface
import android.net.ConnectivityManager
import android.os.Bundle
import android.util.Log
import android.view.MotionEvent
import android.view.View
import android.widget.ImageView
import android.widget.ProgressBar
import android.widget.TextView
import androidx.appcompat.app.AppCompatActivity
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.content.res.ResourcesCompat
import com.bumptech.glide.Glide
import com.google.gson.Gson
import com.ixnonor.crafts.fragment.newTracking.model.Base
import jp.shts.android.storiesprogressview.StoriesProgressView
import com.google.gson.reflect.TypeToken
import app.stories.StoryImageOptions
import app.stories.ApiClient
import app.stories.StoryService
import weapons.drawing.tutorial.stepbystep.R
import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response
import java.lang.reflect.Type

/**
 * Registered as the progress view's listener in onCreate, so the view calls onNext, onPrev and
 * onComplete here as segments change; those callbacks read the lists that StoriesResponseHandler
 * fills.
 */
class StoriesActivity : AppCompatActivity(), StoriesProgressView.StoriesListener {

    /**
     * Set in onCreate; onDestroy and the touch listener dereference it with !!, so they rely on
     * the layout containing R.id.stories.
     */
    private var storiesView : StoriesProgressView? = null
    private var firstText : TextView? = null
    /**
     * Overwritten by the response handler once per page, so after parsing it holds the text color
     * of the last page processed.
     */
    private var textColor : String? = null
    private var secondText : TextView? = null
    private var thirdText : TextView? = null
    private var storyImage : ImageView? = null
    private var loadingBar : ProgressBar? = null
    private var topImage : ImageView? = null
    /**
     * Position in the flattened page list, shared by onNext, onPrev and the response handler; it
     * starts at 0 to match startStories(0).
     */
    private var currentIndex = 0
    /**
     * Written on ACTION_DOWN and read on ACTION_UP to measure how long the press lasted.
     */
    var lastTouchTime: Long = 0
    /**
     * Per-page text for the first line; pages with fewer than three texts are padded with " " in
     * the later slot lists so a page's entries line up across the three lists.
     */
    private var firstTexts = ArrayList<String>()
    /**
     * Bold flags stored as strings and compared with "true"; the " " padding never matches, so
     * padded slots get the medium font and the smaller size.
     */
    private var firstBoldFlags = ArrayList<String>()
    private var secondTexts = ArrayList<String>()
    private var secondBoldFlags = ArrayList<String>()
    private var thirdTexts = ArrayList<String>()
    private var thirdBoldFlags = ArrayList<String>()
    /**
     * One URL per page, appended for every page whatever its text count, so these two lists give
     * the segment count.
     */
    private var topImages = ArrayList<String>()
    private var bottomImages = ArrayList<String>()
    /**
     * Filled only by the Gson round trip the handler runs for pages with three texts.
     */
    private var restoredBottomImages = ArrayList<String>()
    private var restoredTopImages = ArrayList<String>()


    /**
     * A press longer than this makes ACTION_UP return true, which consumes the event so the click
     * listener does not run; for example a 700 ms hold only pauses and resumes, while a 200 ms tap
     * also runs reverse or skip.
     */
    var holdDuration = 500L // Adjust this duration as needed

    /**
     * Binds the views, starts loading when a network is reported, otherwise offers a retry dialog,
     * and wires the tap areas for reverse and skip.
     */
    @SuppressLint("ClickableViewAccessibility", "ResourceType", "Range")
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_stories)
        val parent = findViewById<ConstraintLayout>(R.id.parent)
        firstText = findViewById(R.id.tvStories)
        secondText = findViewById(R.id.tvStories2)
        thirdText = findViewById(R.id.tvStories3)
        storyImage = findViewById(R.id.ivStories)
        loadingBar = findViewById(R.id.progressbar)
        topImage = findViewById(R.id.ivStoriesTop)
        storiesView = findViewById(R.id.stories)
        // Initial bold style only; every render path later replaces the typeface per page.
        firstText?.setTypeface(firstText?.getTypeface(), Typeface.BOLD)

        // Same preferences file that StoriesResponseHandler writes backgroundColor, textColor and
        // the image JSON into.
        val preferences = getSharedPreferences("prefs.xml", MODE_PRIVATE)

        val intent = intent
        // The "dietData" extra is passed on as the story name; when it is null loadStories shows
        // the loading bar but sends no request, so the bar stays visible.
        val name = intent.getStringExtra("dietData")

        val noConnection = getString(R.string.no_connection)
        val noInternet = getString(R.string.no_internet)

        // When offline, the dialog's retry button calls loadStories directly without checking
        // connectivity again.
        if (isNetworkAvailable()) {
            loadStories(name)
        } else {
            try {
                val alertDialog = AlertDialog.Builder(this@StoriesActivity).create()
                alertDialog.setTitle(noConnection)
                alertDialog.setMessage(noInternet)
                alertDialog.setButton(getString(R.string.retry),
                    DialogInterface.OnClickListener { dialog, which -> loadStories(name) })
                alertDialog.show()
            } catch (e: Exception) {
                Log.d("Constants.TAG", "Show Dialog: " + e.message)
            }
        }
        preferences.getString("textColor", "")
        // The listener is registered here, but no segment runs until the response handler calls
        // startStories.
        storiesView?.setStoriesListener(this)

        // Button click listeners
        try {
            // The !! throws if either view is absent from the layout; the empty catch then leaves
            // both buttons unwired.
            val reverse = findViewById<View>(R.id.reverse)!!
            reverse.setOnClickListener { storiesView?.reverse() }
            // The same touch listener on both areas means holding either one pauses playback, and
            // its return value decides whether the click also fires.
            reverse.setOnTouchListener(touchListener)

            val skip = findViewById<View>(R.id.skip)!!
            skip.setOnClickListener { storiesView?.skip() }
            skip.setOnTouchListener(touchListener)
        }catch (_:Exception){}

    }

    /**
     * Steps back one page and redraws the text lines, both images, font choice and text color for
     * the new index; any exception is swallowed by the catch, keeping whatever was shown before.
     */
    override fun onPrev() {
        try {
            // At index 0 there is no earlier page, so the method returns without touching the
            // views.
            if (currentIndex - 1 < 0) {
                return
            }

            val pref = getSharedPreferences("prefs.xml", MODE_PRIVATE)

            if (firstText != null) {
                // The pre-decrement updates currentIndex before the lookup, and every later line
                // uses the new value; from index 3 this shows page 2.
                firstText!!.text = firstTexts[--currentIndex]
            }
            if (secondText != null) {
                secondText!!.text = secondTexts[currentIndex]
            }
            if (thirdText != null) {
                thirdText!!.text = thirdTexts[currentIndex]
            }

            pref.getString("topImages", "")
            pref.getString("bottomImages", "")
            if (storyImage != null) {
                // Glide caches both the source and the transformed image on disk, applies the
                // shared StoryImageOptions and center-crops into the view.
                Glide.with(this).load(bottomImages[currentIndex]).diskCacheStrategy(DiskCacheStrategy.ALL)
                    .apply(StoryImageOptions.getInstance().options).centerCrop().into(storyImage!!)

            }
            if (this@StoriesActivity.topImage != null) {
                Glide.with(this).load(topImages[currentIndex]).diskCacheStrategy(DiskCacheStrategy.ALL)
                    .apply(StoryImageOptions.getInstance().options).centerCrop().into(topImage!!)
            }

            // Language comes from preferences named after the package, defaulting to "en"; English
            // uses 30 sp for bold lines and 23 sp otherwise, and any other language uses 28 and
            // 20.
            if (getSharedPreferences(packageName, MODE_PRIVATE).getString("languageset", "en") == "en") {
                // A flag of "true" selects the regular googlesans face at the larger size; any
                // other value, including the " " padding, selects googlesans_medium at the smaller
                // size.
                if (firstBoldFlags.get(currentIndex) == "true") {
                    if (firstText != null) {
                        firstText!!.typeface = ResourcesCompat.getFont(this, R.font.googlesans)
                    }
                    if (firstText != null) {
                        firstText!!.setTextSize(30f)
                    }
                } else {
                    if (firstText != null) {
                        firstText!!.typeface = ResourcesCompat.getFont(this, R.font.googlesans_medium)
                    }
                    if (firstText != null) {
                        firstText!!.setTextSize(23f)
                    }
                }
                if (secondBoldFlags.get(currentIndex) == "true") {
                    if (secondText != null) {
                        secondText!!.typeface = ResourcesCompat.getFont(this, R.font.googlesans)
                    }
                    if (secondText != null) {
                        secondText!!.setTextSize(30f)
                    }
                } else {
                    if (secondText != null) {
                        secondText!!.typeface = ResourcesCompat.getFont(this, R.font.googlesans_medium)
                    }
                    if (secondText != null) {
                        secondText!!.setTextSize(23f)
                    }
                }
                if (thirdBoldFlags.get(currentIndex) == "true") {
                    if (thirdText != null) {
                        thirdText!!.typeface = ResourcesCompat.getFont(this, R.font.googlesans)
                    }
                    if (thirdText != null) {
                        thirdText!!.setTextSize(30f)
                    }
                } else {
                    if (thirdText != null) {
                        thirdText!!.typeface = ResourcesCompat.getFont(this, R.font.googlesans_medium)
                    }
                    if (thirdText != null) {
                        thirdText!!.setTextSize(23f)
                    }
                }
            }else{
                if (firstBoldFlags.get(currentIndex) == "true") {
                    if (firstText != null) {
                        firstText!!.typeface = ResourcesCompat.getFont(this, R.font.googlesans)
                    }
                    if (firstText != null) {
                        firstText!!.setTextSize(28f)
                    }
                } else {
                    if (firstText != null) {
                        firstText!!.typeface = ResourcesCompat.getFont(this, R.font.googlesans_medium)
                    }
                    if (firstText != null) {
                        firstText!!.setTextSize(20f)
                    }
                }
                if (secondBoldFlags.get(currentIndex) == "true") {
                    if (secondText != null) {
                        secondText!!.typeface = ResourcesCompat.getFont(this, R.font.googlesans)
                    }
                    if (secondText != null) {
                        secondText!!.setTextSize(28f)
                    }
                } else {
                    if (secondText != null) {
                        secondText!!.typeface = ResourcesCompat.getFont(this, R.font.googlesans_medium)
                    }
                    if (secondText != null) {
                        secondText!!.setTextSize(20f)
                    }
                }
                if (thirdBoldFlags.get(currentIndex) == "true") {
                    if (thirdText != null) {
                        thirdText!!.typeface = ResourcesCompat.getFont(this, R.font.googlesans)
                    }
                    if (thirdText != null) {
                        thirdText!!.setTextSize(28f)
                    }
                } else {
                    if (thirdText != null) {
                        thirdText!!.typeface = ResourcesCompat.getFont(this, R.font.googlesans_medium)
                    }
                    if (thirdText != null) {
                        thirdText!!.setTextSize(20f)
                    }
                }
            }

            // All three lines are reset to the same fixed color on every page change, whatever
            // textColor the page supplied.
            if (firstText != null) {
                firstText!!.setTextColor(Color.parseColor("#364e5f"))
            }
            if (thirdText != null) {
                thirdText!!.setTextColor(Color.parseColor("#364e5f"))
            }
            if (secondText != null) {
                secondText!!.setTextColor(Color.parseColor("#364e5f"))
            }
        } catch (_: Exception) {
        }
    }

    /**
     * Advances one page and redraws it the same way onPrev does, using the flattened lists;
     * exceptions are swallowed by the catch.
     */
    @SuppressLint("ResourceType", "Range")
    override fun onNext() {
        try {


            getSharedPreferences("prefs.xml", MODE_PRIVATE)

            if (firstText != null) {
                // The pre-increment sits inside the firstText null check, so currentIndex advances
                // only when the first text view was found; from index 0 this shows page 1.
                firstText!!.text = firstTexts[++currentIndex]

            }
            if (secondText != null) {
                secondText!!.text = secondTexts[currentIndex]
            }
            if (thirdText != null) {
                thirdText!!.text = thirdTexts[currentIndex]
            }

            if (storyImage != null) {

                // Same Glide settings as in onPrev so both directions render images identically.
                Glide.with(this).load(bottomImages[currentIndex]).diskCacheStrategy(DiskCacheStrategy.ALL)
                    .apply(StoryImageOptions.getInstance().options).centerCrop().into(storyImage!!)

            }
            if (topImage != null) {
                Glide.with(this).load(topImages[currentIndex]).diskCacheStrategy(DiskCacheStrategy.ALL)
                    .apply(StoryImageOptions.getInstance().options).centerCrop().into(this@StoriesActivity.topImage!!)

            }

            // Same sizing rule as onPrev: for English a bold line gets 30 sp and a plain one 23
            // sp, for other languages 28 and 20.
            if(getSharedPreferences(packageName, MODE_PRIVATE).getString("languageset","en")=="en") {
                if (firstBoldFlags.get(currentIndex) == "true") {
                    if (firstText != null) {
                        firstText!!.typeface = ResourcesCompat.getFont(this, R.font.googlesans)
                    }
                    if (firstText != null) {
                        firstText!!.setTextSize(30f)
                    }
                } else {
                    if (firstText != null) {
                        firstText!!.typeface = ResourcesCompat.getFont(this, R.font.googlesans_medium)
                    }
                    if (firstText != null) {
                        firstText!!.setTextSize(23f)
                    }
                }
                if (secondBoldFlags.get(currentIndex) == "true") {
                    if (secondText != null) {
                        secondText!!.typeface = ResourcesCompat.getFont(this, R.font.googlesans)
                    }
                    if (secondText != null) {
                        secondText!!.setTextSize(30f)
                    }
                } else {
                    if (secondText != null) {
                        secondText!!.typeface = ResourcesCompat.getFont(this, R.font.googlesans_medium)
                    }
                    if (secondText != null) {
                        secondText!!.setTextSize(23f)
                    }
                }
                if (thirdBoldFlags.get(currentIndex) == "true") {
                    if (thirdText != null) {
                        thirdText!!.typeface = ResourcesCompat.getFont(this, R.font.googlesans)
                    }
                    if (thirdText != null) {
                        thirdText!!.setTextSize(30f)
                    }
                } else {
                    if (thirdText != null) {
                        thirdText!!.typeface = ResourcesCompat.getFont(this, R.font.googlesans_medium)
                    }
                    if (thirdText != null) {
                        thirdText!!.setTextSize(23f)
                    }
                }
            }else{
                if (firstBoldFlags.get(currentIndex) == "true") {
                    if (firstText != null) {
                        firstText!!.typeface = ResourcesCompat.getFont(this, R.font.googlesans)
                    }
                    if (firstText != null) {
                        firstText!!.setTextSize(28f)
                    }
                } else {
                    if (firstText != null) {
                        firstText!!.typeface = ResourcesCompat.getFont(this, R.font.googlesans_medium)
                    }
                    if (firstText != null) {
                        firstText!!.setTextSize(20f)
                    }
                }
                if (secondBoldFlags.get(currentIndex) == "true") {
                    if (secondText != null) {
                        secondText!!.typeface = ResourcesCompat.getFont(this, R.font.googlesans)
                    }
                    if (secondText != null) {
                        secondText!!.setTextSize(28f)
                    }
                } else {
                    if (secondText != null) {
                        secondText!!.typeface = ResourcesCompat.getFont(this, R.font.googlesans_medium)
                    }
                    if (secondText != null) {
                        secondText!!.setTextSize(20f)
                    }
                }
                if (thirdBoldFlags.get(currentIndex) == "true") {
                    if (thirdText != null) {
                        thirdText!!.typeface = ResourcesCompat.getFont(this, R.font.googlesans)
                    }
                    if (thirdText != null) {
                        thirdText!!.setTextSize(28f)
                    }
                } else {
                    if (thirdText != null) {
                        thirdText!!.typeface = ResourcesCompat.getFont(this, R.font.googlesans_medium)
                    }
                    if (thirdText != null) {
                        thirdText!!.setTextSize(20f)
                    }
                }
            }
            if (firstText != null) {
                firstText!!.setTextColor(Color.parseColor("#364e5f"))
            }
            if (thirdText != null) {
                thirdText!!.setTextColor(Color.parseColor("#364e5f"))
            }
            if (secondText != null) {
                secondText!!.setTextColor(Color.parseColor("#364e5f"))
            }
        } catch (_: Exception) {
        }
    }


    /**
     * Runs after the last segment finishes and closes the screen through the normal back handling.
     */
    override fun onComplete() {
        onBackPressed()
    }

    /**
     * Retrofit callback that turns the response into the activity's page lists and starts
     * playback; it keeps the preferences, the activity, the root layout and the language that was
     * sent with the request.
     */
    class StoriesResponseHandler(
        private val pref: SharedPreferences,
        private val activity: StoriesActivity,
        private val parent: ConstraintLayout?,
        private val lang: String?
    ) : Callback<Base> {

        @SuppressLint("ServiceCast")
        override fun onResponse(call: Call<Base>, response: Response<Base>) {
            // When the response is not successful, parsing is skipped but the try block below
            // still runs: it hides the loading bar, then indexing [0] on the empty lists throws
            // and the catch skips the rest.
            if (response.isSuccessful()) {
                // The body and home are asserted non-null here, outside the try block.
                val stories = response.body()!!
                val length = stories.home!!.stories?.size
                // Pages are flattened in order, story by story; with story 0 holding 3 pages and
                // story 1 holding 2, story 1's first page lands at index 3 and there are 5 pages
                // in total.
                for (i in 0..<length!!) {
                    val storiesCount = stories.home.stories!![i].pages.size
                    for (j in 0..<storiesCount) {
                        // A fresh editor per page, with apply after each put, so every value is
                        // written in turn.
                        val editor2 = pref.edit()
                        val topImage = stories.home.stories!![i].pages[j].topImageUrl
                        activity.topImages.add(topImage)

                        val bottomImage = stories.home.stories!![i].pages[j].bottomImageUrl
                        activity.bottomImages.add(bottomImage)

                        val backgroundColor =
                            stories.home.stories!![i].pages[j].backgroundColor
                        activity.textColor = stories.home.stories!![i].pages[j].textColor
                        Log.d("textColor1", activity.textColor.toString())
                        // These keys are overwritten for every page, so the values left at the end
                        // come from the last page; count holds the page count of the last story,
                        // not the total.
                        editor2.putString("backgroundColor", backgroundColor).apply()
                        editor2.putString("textColor", activity.textColor).apply()
                        editor2.putInt("count", storiesCount).apply()

                        val itemSize = stories.home.stories!![i].pages[j].texts.size

                        // Only pages with one, two or three texts add to the text and flag lists;
                        // a page with any other count still adds its two image URLs.
                        if (itemSize == 1) {
                            val firstText = stories.home.stories!![i].pages[j].texts[0].text
                            val firstFlag =
                                stories.home.stories!![i].pages[j].texts[0].bold.toString()

                            activity.firstTexts.add(firstText)
                            activity.secondTexts.add(" ")
                            activity.thirdTexts.add(" ")

                            // The flag is the string form of the bold value, compared later with
                            // "true".
                            activity.firstBoldFlags.add(firstFlag)
                            activity.secondBoldFlags.add(" ")
                            activity.thirdBoldFlags.add(" ")
                        }

                        if (itemSize == 2) {
                            val firstText = stories.home.stories!![i].pages[j].texts[0].text
                            val secondText = stories.home.stories!![i].pages[j].texts[1].text
                            val firstFlag =
                                stories.home.stories!![i].pages[j].texts[0].bold.toString()
                            val secondFlag =
                                stories.home.stories!![i].pages[j].texts[1].bold.toString()

                            // let skips a null text, so that list gets no entry for this page
                            // while the flag lists still do.
                            firstText?.let { activity.firstTexts.add(it) }
                            secondText?.let { activity.secondTexts.add(it) }
                            activity.thirdTexts.add(" ")

                            activity.firstBoldFlags.add(firstFlag)
                            activity.secondBoldFlags.add(secondFlag)
                            activity.thirdBoldFlags.add(" ")
                        }

                        if (itemSize == 3) {
                            val firstText = stories.home.stories!![i].pages[j].texts[0].text
                            val secondText = stories.home.stories!![i].pages[j].texts[1].text
                            val thirdText = stories.home.stories!![i].pages[j].texts[2].text
                            val firstFlag =
                                stories.home.stories!![i].pages[j].texts[0].bold.toString()
                            val secondFlag =
                                stories.home.stories!![i].pages[j].texts[1].bold.toString()
                            val thirdFlag =
                                stories.home.stories!![i].pages[j].texts[2].bold.toString()

                            firstText?.let { activity.firstTexts.add(it) }
                            secondText?.let { activity.secondTexts.add(it) }
                            thirdText?.let { activity.thirdTexts.add(it) }

                            activity.firstBoldFlags.add(firstFlag)
                            activity.secondBoldFlags.add(secondFlag)
                            activity.thirdBoldFlags.add(thirdFlag)


                            // For three-text pages the image lists built so far are saved as JSON
                            // and read straight back; apply updates the in-memory preferences at
                            // once, so the reads see the values just written.
                            val gson = Gson()
                            val bottomImageJson = gson.toJson(activity.bottomImages)
                            editor2.putString("bottomImages", bottomImageJson).apply()
                            val topImageJson = gson.toJson(activity.topImages)
                            editor2.putString("topImages", topImageJson).apply()


                            val topImages2 = pref.getString("topImages", "")
                            val bottomImages2 = pref.getString("bottomImages", "")

                            // A TypeToken keeps the generic ArrayList<String> type that Gson needs
                            // to rebuild a typed list.
                            val listType: Type =
                                object : TypeToken<ArrayList<String>>() {}.getType()
                            activity.restoredTopImages = gson.fromJson(topImages2, listType)
                            activity.restoredBottomImages = gson.fromJson(bottomImages2, listType)
                        }
                    }
                }

            }
            try {

                // Hiding the bar comes first, so it disappears even when a later step throws.
                activity.loadingBar?.visibility = View.GONE
                Log.d("textColor1", activity.textColor.toString())
                activity.firstText?.setTextColor(Color.parseColor("#364e5f"))
                activity.thirdText?.setTextColor(Color.parseColor("#364e5f"))
                activity.secondText?.setTextColor(Color.parseColor("#364e5f"))
                // Shows page 0, matching the initial currentIndex and startStories(0).
                activity.firstText?.text = activity.firstTexts[0]
                activity.secondText?.text = activity.secondTexts[0]
                activity.thirdText?.text = activity.thirdTexts[0]
                // Each pass requests a load into the same ImageView; Glide replaces any earlier
                // request on the same target, so the explicit index-0 loads below decide what ends
                // up displayed.
                for (i in 0..<activity.bottomImages.size) {
                    activity.storyImage?.let {
                        Glide.with(activity.applicationContext)
                            .load(activity.bottomImages[i]).diskCacheStrategy(DiskCacheStrategy.ALL)
                            .apply(StoryImageOptions.getInstance().options).centerCrop().into(it)
                    }
                }
                for (i in 0..<activity.topImages.size) {
                    activity.topImage?.let {
                        Glide.with(activity.applicationContext)
                            .load(activity.bottomImages[i]).diskCacheStrategy(DiskCacheStrategy.ALL)
                            .apply(StoryImageOptions.getInstance().options).centerCrop().into(it)
                    }
                }
                activity.storyImage?.let {
                    Glide.with(activity.applicationContext)
                        .load(activity.bottomImages[0]).diskCacheStrategy(DiskCacheStrategy.ALL)
                        .apply(StoryImageOptions.getInstance().options).centerCrop().into(it)
                }
                activity.topImage?.let {
                    Glide.with(activity.applicationContext)
                        .load(activity.topImages[0]).diskCacheStrategy(DiskCacheStrategy.ALL)
                        .apply(StoryImageOptions.getInstance().options).centerCrop().into(it)
                }

                // Uses the backgroundColor stored for the last page; parseColor throws on an empty
                // or malformed value, and the catch then skips setting the segment count and
                // starting playback.
                val backgroundColor = pref.getString("backgroundColor", "")
                parent?.setBackgroundColor(Color.parseColor(backgroundColor))
                // The segment count is the number of flattened pages across all stories.
                activity.storiesView?.setStoriesCount(activity.bottomImages.size)
                // Each segment runs 5000 ms, so 5 pages play for 25 seconds without interaction.
                activity.storiesView?.setStoryDuration(5000L)
                // Playback starts at segment 0, matching currentIndex.
                activity.storiesView?.startStories(0)





                // Uses the language captured when the request was made; the English branch reads
                // flags at index 0, the other branch reads them at currentIndex, which is still 0
                // unless the user navigated before the response arrived.
                if (lang == "en") {
                    if (activity.firstBoldFlags[0] == "true") {
                        activity.firstText?.typeface =
                            ResourcesCompat.getFont(activity.applicationContext, R.font.googlesans)
                        activity.firstText?.setTextSize(30f)
                    } else {
                        activity.firstText?.typeface =
                            ResourcesCompat.getFont(activity.applicationContext, R.font.googlesans_medium)
                        activity.firstText?.setTextSize(23f)
                    }
                    if (activity.secondBoldFlags[0] == "true") {
                        activity.secondText?.typeface =
                            ResourcesCompat.getFont(activity.applicationContext, R.font.googlesans)
                        activity.secondText?.setTextSize(30f)
                    } else {
                        activity.secondText?.typeface =
                            ResourcesCompat.getFont(activity.applicationContext, R.font.googlesans_medium)
                        activity.secondText?.setTextSize(23f)
                    }
                    if (activity.thirdBoldFlags[0] == "true") {
                        activity.thirdText?.typeface =
                            ResourcesCompat.getFont(activity.applicationContext, R.font.googlesans)
                        activity.thirdText?.setTextSize(30f)
                    } else {
                        activity.thirdText?.typeface =
                            ResourcesCompat.getFont(activity.applicationContext, R.font.googlesans_medium)
                        activity.thirdText?.setTextSize(23f)
                    }
                }else{
                    if (activity.firstBoldFlags[activity.currentIndex] == "true") {
                        activity.firstText?.typeface =
                            ResourcesCompat.getFont(activity.applicationContext, R.font.googlesans)
                        activity.firstText?.setTextSize(28f)
                    } else {
                        activity.firstText?.typeface =
                            ResourcesCompat.getFont(activity.applicationContext, R.font.googlesans_medium)
                        activity.firstText?.setTextSize(20f)
                    }
                    if (activity.secondBoldFlags[activity.currentIndex] == "true") {
                        activity.secondText?.typeface =
                            ResourcesCompat.getFont(activity.applicationContext, R.font.googlesans)
                        activity.secondText?.setTextSize(28f)
                    } else {
                        activity.secondText?.typeface =
                            ResourcesCompat.getFont(activity.applicationContext, R.font.googlesans_medium)
                        activity.secondText?.setTextSize(20f)
                    }
                    if (activity.thirdBoldFlags[activity.currentIndex] == "true") {
                        activity.thirdText?.typeface =
                            ResourcesCompat.getFont(activity.applicationContext, R.font.googlesans)
                        activity.thirdText?.setTextSize(28f)
                    } else {
                        activity.thirdText?.typeface =
                            ResourcesCompat.getFont(activity.applicationContext, R.font.googlesans_medium)
                        activity.thirdText?.setTextSize(20f)
                    }
                }
            } catch (e: Exception) {
            }
        }


        /**
         * A failed call is only logged; the loading bar stays visible and there is no retry.
         */
        override fun onFailure(call: Call<Base>, t: Throwable) {
            Log.d("TAG", t.message.toString())
        }
    }

    /**
     * The progress view is released before the activity's own teardown; the !! relies on onCreate
     * having found it.
     */
    override fun onDestroy() {
        storiesView!!.destroy()
        super.onDestroy()
    }

    /**
     * Builds the story request from the name, the package name, the language and the app version
     * code, and enqueues it with a handler that fills this activity.
     */
    @SuppressLint("ServiceCast")
    private fun loadStories(name: String?) {
        val parent = findViewById<ConstraintLayout>(R.id.parent)
        // Shown until the response handler hides it.
        loadingBar?.visibility = View.VISIBLE

        val pref = this@StoriesActivity.getSharedPreferences("prefs.xml", MODE_PRIVATE)
        // Fallback string used when the package lookup throws.
        var versionCode: String? = "241"
        try {
            val packageInfo = this.packageManager.getPackageInfo(this.packageName, 0)
            versionCode = packageInfo.versionCode.toString()
        } catch (e: Exception) {
            e.printStackTrace()
        }

        val source = this.packageName
        // Same preferences and key that the render code reads, so the request language and the
        // font sizing agree.
        val lang = getSharedPreferences(packageName, MODE_PRIVATE).getString(
            "languageset",
            "en"
        )
        var disposable: Call<Base>? = null
        if (name != null) {
            // The safe calls mean a null Retrofit instance yields no call and nothing is enqueued.
            disposable = ApiClient.INSTANCE.retrofit?.create(StoryService::class.java)?.getStories(name, "story",source, lang!!, versionCode)
        }
        // The handler also receives lang, so the first page is sized for the language that was
        // requested.
        disposable?.enqueue(StoriesResponseHandler(pref, this, parent,lang))

    }

    /**
     * Shared by the reverse and skip areas: it pauses the progress view while a finger is down and
     * uses the press length to decide whether the click goes through.
     */
    private val touchListener =
        View.OnTouchListener { view: View?, event: MotionEvent ->
            when (event.action) {
                // Returning false lets the view keep handling the gesture, so a short tap can
                // still reach the click listener.
                MotionEvent.ACTION_DOWN -> {
                    lastTouchTime = System.currentTimeMillis() // Record the touch time
                    storiesView!!.pause()
                    return@OnTouchListener false
                }

                // Playback resumes on every release, long or short.
                MotionEvent.ACTION_UP -> {
                    val touchDuration = System.currentTimeMillis() - lastTouchTime
                    storiesView!!.resume()
                    if (touchDuration > holdDuration) {
                        // Long touch detected
                        return@OnTouchListener true
                    }
                    return@OnTouchListener false
                }
            }
            // Other actions, such as moves, are not consumed.
            false
        }

    /**
     * Reports a connection if the Wi-Fi network, the mobile network or the active network is
     * connected, checking them in that order and stopping at the first match.
     */
    private fun isNetworkAvailable(): Boolean {
        val connectivityManager =
            getSystemService(CONNECTIVITY_SERVICE) as ConnectivityManager
        // getNetworkInfo can return null when the device has no network of that type, hence the
        // null checks before isConnected.
        val WIFI = connectivityManager.getNetworkInfo(ConnectivityManager.TYPE_WIFI)
        if (WIFI != null) {
            if (WIFI.isConnected) return true
        }
        val MOBILE = connectivityManager.getNetworkInfo(ConnectivityManager.TYPE_MOBILE)
        if (MOBILE != null) {
            if (MOBILE.isConnected) return true
        }
        // Last fallback for connections that are neither the Wi-Fi nor the mobile type.
        val activeNetwork = connectivityManager.activeNetworkInfo
        return activeNetwork != null && activeNetwork.isConnected
    }
}
