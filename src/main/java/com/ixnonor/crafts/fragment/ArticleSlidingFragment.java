/*
 * Shows a swipeable series of articles from a JSON feed and can read the open article aloud one
 * sentence at a time with text-to-speech. onCreateView builds the view once, starts the speech
 * engine and, when online, calls loadArticles. Its success callback fills the shared articles
 * list, reverses it and starts ArticleLoadTask, which hides the progress view, refreshes the
 * adapter and requests a short share link for page 0. The pager listener, each page's playback
 * buttons and the utterance listener all share tts, ttsSentenceIndex and articlePosition.
 */
package com.ixnonor.crafts.fragment;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.res.Resources;
import android.graphics.Typeface;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Handler;
import android.os.Looper;
import android.speech.tts.TextToSpeech;
import android.speech.tts.UtteranceProgressListener;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.RelativeSizeSpan;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.cardview.widget.CardView;
import androidx.core.content.res.ResourcesCompat;
import androidx.fragment.app.Fragment;
import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.bumptech.glide.Glide;
import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.Task;
import com.google.android.material.bottomnavigation.BottomNavigationView;
import com.google.android.material.snackbar.BaseTransientBottomBar;
import com.google.android.material.snackbar.Snackbar;
import com.google.firebase.analytics.FirebaseAnalytics;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.ixnonor.crafts.CustomViewPager;
import com.ixnonor.crafts.activity.SecondMainActivity;
import com.ixnonor.crafts.others.CategoryFilter;

import app.assistant.AdAssistant;

import cz.msebera.android.httpclient.Header;

import com.google.firebase.dynamiclinks.DynamicLink;
import com.google.firebase.dynamiclinks.FirebaseDynamicLinks;
import com.google.firebase.dynamiclinks.ShortDynamicLink;

import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Locale;
import java.util.Random;

import org.json.JSONArray;

import weapons.drawing.tutorial.stepbystep.R;

public class ArticleSlidingFragment extends Fragment {
    /**
     * Public so that code outside the fragment can reach the pager; it is assigned once, when the
     * root view is first built.
     */
    public CustomViewPager viewPager;
    ArticlePagerAdapter pagerAdapter;
    View rootView;
    /**
     * Filled only by loadArticles' success callback, then read by position from the adapter, the
     * pager listener, the playback buttons and setShareLink. It must exist before the adapter is
     * created, because getCount reads its size.
     */
    private ArrayList<CategoryFilter> articles;
    /**
     * Visible from creation until ArticleLoadTask's onPostExecute or the request's onFailure hides
     * it, so it covers the pager for the whole load.
     */
    private View task1aProgressView;
    /**
     * Supplies the HTTP client and the query strings that loadArticles appends to the feed
     * address.
     */
    AdAssistant appConfig;
    /**
     * Static, so it is shared by every instance of the fragment; this class sets it to true in
     * onCreateView and nothing here clears it.
     */
    public static boolean isActive;
    boolean alreadyRunInit = false;

    boolean autoPlay = false;

    /**
     * Persisted under the key "scrolled" once the user reaches page index 2 or later, so it can
     * already be true from an earlier session. ArticleLoadTask reads it to choose between hiding
     * the overlay and sometimes showing a swipe hint.
     */
    boolean scrolled = false;

    /**
     * Read from the "id" argument; when it is non-empty, loadArticles asks the feed for that id
     * instead of the general list.
     */
    String articleId = "";
    /**
     * Hidden at creation, on any page after the first, and after the post-load delay when the user
     * has not yet scrolled; nothing in this class makes it visible.
     */
    View tutorialOverlay;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        try {
            setHasOptionsMenu(true);
        } catch (Exception ex) {
            ex.printStackTrace();
        }
        isActive = true;
        // Only the first call on an instance builds the pager, registers listeners and starts
        // loading; later calls return the cached rootView unchanged, with its pages and listeners
        // intact.
        if (rootView == null) {
            rootView = inflater.inflate(R.layout.onboarding_viewpager,
                    container, false);


            try {
                // The cast throws if the host activity is not a SecondMainActivity. That case and
                // a null helper both fall back to a new AdAssistant built with null extra
                // arguments.
                if((appConfig = ((SecondMainActivity)getActivity()).analyticsHelper) == null)
                    appConfig = new AdAssistant(getActivity(), null, null);
            }catch (Exception ex){
                appConfig = new AdAssistant(getActivity(), null, null);
            }
            try {
                task1aProgressView = rootView.findViewById(R.id.progressView);
                task1aProgressView.setVisibility(View.VISIBLE);
                task1aProgressView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Swallows taps on the content underneath while loading.
                    }
                });
            } catch (Exception ex) {
                ex.printStackTrace();
            }
            try {
                // The TextToSpeech constructor assigns tts at once, but the engine finishes
                // initialising later in onInit, so early speak calls can reach an engine that is
                // not ready yet.
                initTextToSpeech();
            } catch (Exception ex) {
                ex.printStackTrace();
            }
            try {
                Bundle parms = new Bundle();
                // Preferences live in a file named after the package, and "languageset" defaults
                // to "en". The same key drives the feed's appname and the speech language.
                SharedPreferences langPref = getActivity().getSharedPreferences(getActivity().getPackageName(), Context.MODE_PRIVATE);
                String languageStr = langPref.getString("languageset", "en");
                parms.putString("language", languageStr);
                FirebaseAnalytics.getInstance(getActivity()).logEvent("articlePageLoaded", parms);
            } catch (Exception ex) {
                ex.printStackTrace();
            }


            try{
                // With no arguments, getArguments() returns null, the call throws, and articleId
                // stays empty, so the general feed is loaded.
                articleId = getArguments().getString("id");
            } catch (Exception ex) {
                ex.printStackTrace();
            }

            try {
                articles = new ArrayList<>();
            } catch (Exception ex) {
                ex.printStackTrace();
            }


            try {
                // The adapter reads articles lazily, so an empty list gives zero pages until
                // notifyDataSetChanged runs after loading.
                pagerAdapter = new ArticlePagerAdapter(getContext());
            } catch (Exception ex) {
                ex.printStackTrace();
            }


            try {
                AdAssistant.trackSelectContent("Articles page", "Loaded", AdAssistant.simCountry, true);
            } catch (Exception ex) {
                ex.printStackTrace();
            }
            try {
                scrolled = getActivity().getSharedPreferences(getActivity().getPackageName(), Context.MODE_PRIVATE).getBoolean("scrolled", false);
            } catch (Exception e) {
                e.printStackTrace();
            }
            viewPager = (CustomViewPager) rootView.findViewById(R.id.viewpager);
            try {
                tutorialOverlay = rootView.findViewById(R.id.tutorialOverlay);
                tutorialOverlay.setVisibility(View.GONE);
            } catch (Exception ex) {
                ex.printStackTrace();
            }

            // Set before the page listener is added and before loading starts, so the first
            // notifyDataSetChanged reaches an attached adapter.
            viewPager.setAdapter(pagerAdapter);

            viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
                @Override
                public void onPageScrolled(int i, float v, int i1) {

                    try {
                        // Any page movement, even a drag that settles back on the same page, stops
                        // current speech and resets the index to 0. The next listen tap then
                        // starts from the first sentence of whichever article it belongs to.
                        ttsSentenceIndex = 0;
                    } catch (Exception e) {
                        e.printStackTrace();
                    }

                    try {
                        if(tts != null && tts.isSpeaking()) {
                            tts.stop();
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }

                @Override
                public void onPageScrollStateChanged(int i) {
                }

                @Override
                public void onPageSelected(int i) {

                    try {
                        // The utterance listener continues reading from
                        // articles.get(articlePosition), so this keeps the chain pointed at the
                        // visible page.
                        articlePosition = i;
                    } catch (Exception e) {
                        e.printStackTrace();
                    }


                    try {
                        try {
                            try{
                                // Short links are made lazily for the selected page and the one
                                // after it, so a link is usually ready before the user gets there.
                                // On the last page, articles.get(i + 1) throws
                                // IndexOutOfBoundsException, which the innermost catch absorbs
                                // after page i was handled.
                                if(articles.get(i).getShortLink() == null || articles.get(i).getShortLink().isEmpty()) {
                                    setShareLink(i, getActivity());
                                }
                                if(articles.get(i+1).getShortLink() == null || articles.get(i + 1).getShortLink().isEmpty()) {
                                    setShareLink( i + 1, getActivity());
                                }
                            } catch (Exception ex){
                                ex.printStackTrace();
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        // Reaching the third page (index 2) or later marks swiping as learned and
                        // persists it. Every such selection logs another analytics event, not just
                        // the first one.
                        if (i > 1) {
                            scrolled = true;
                            getActivity().getSharedPreferences(getActivity().getPackageName(), Context.MODE_PRIVATE).edit().putBoolean("scrolled", true).apply();
                            try {
                                Bundle parms = new Bundle();
                                SharedPreferences langPref = getActivity().getSharedPreferences(getActivity().getPackageName(), Context.MODE_PRIVATE);
                                String languageStr = langPref.getString("languageset", "en");
                                parms.putString("language", languageStr);
                                FirebaseAnalytics.getInstance(getActivity()).logEvent("articlePageSwipedforNext", parms);
                            } catch (Exception ex) {
                                ex.printStackTrace();
                            }
                        }

                        // Any move past the first page hides the tutorial overlay.
                        if (i > 0) {
                            try {
                                tutorialOverlay.setVisibility(View.GONE);
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }

                }
            });
            // When offline, nothing is requested and the progress view stays up. Because the view
            // is cached, later onCreateView calls do not retry the load.
            if (AdAssistant.isOnline(getContext(), true)) {
                loadArticles();
            }
        }
        return rootView;
    }

    @Override
    public void onDestroy() {
        try {
            // Stops speech and releases the engine only when the fragment itself is destroyed, not
            // when just its view is.
            if(tts != null) {
                tts.stop();
                tts.shutdown();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        super.onDestroy();
    }

    boolean swipeHintShown = false;

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The twitter item is consumed here with no action, and every other item goes to the
        // default handling.
        int id = item.getItemId();
        if (id == R.id.twitter) {
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onPause() {
        try {
            // Speech stops on pause, but the engine and ttsSentenceIndex are kept, so the play
            // button can later repeat the sentence that was cut off.
            if(tts != null) {
                tts.stop();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        super.onPause();
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    /**
     * Builds one scrolling page per article, with a header image, title, paragraphs and
     * text-to-speech controls. Each page's click listeners capture that page's position.
     */
    private class ArticlePagerAdapter extends PagerAdapter {
        private Context context;

        public ArticlePagerAdapter(Context context) {
            this.context = context;
        }


        @Override
        public int getCount() {
            // Zero until the feed has loaded and notifyDataSetChanged has run.
            return articles.size();
        }

        @Override
        public boolean isViewFromObject(@NonNull View view, @NonNull Object object) {
            // Pages are keyed by their root view, which instantiateItem returns as the page
            // object.
            return view == object;
        }

        @NonNull
        @Override
        public Object instantiateItem(@NonNull  ViewGroup container, int position) {


            try {
                // These events fire each time a page is built. ViewPager also builds neighbouring
                // pages off screen, so they count pages built, not pages viewed.
                AdAssistant.trackSelectContent("Article loaded", articles.get(position).getId(), AdAssistant.simCountry, true);
            } catch (Exception e) {
                e.printStackTrace();
            }
            try {
                AdAssistant.trackSelectContent("Article loaded name", articles.get(position).getTitle(), AdAssistant.simCountry, true);
            } catch (Exception e) {
                e.printStackTrace();
            }

            if (position > 0) {
                try {
                    AdAssistant.trackSelectContent("Article swiped", articles.get(position).getId(), AdAssistant.simCountry, true);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
            View view = null;
            try {
                // The page is added to the container before its contents are filled in. If a later
                // step throws, the outer catch still returns this partly built page.
                view = LayoutInflater.from(context).inflate(R.layout.article_layout_new, container, false);
                container.addView(view);
                final TextView authorText, dateText;
                TextView mainTitle;
                ImageView mainImage;
                LinearLayout listenButton;
                CardView ttsControlView;
                ImageView skipPrevious, skipNext, playAndPause, stopTtsBtn;

                // Declared final because the click listeners and the utterance listener use it.
                // listenButton is shown while idle and listenButtonOn while reading, and each swap
                // hides the other.
                final LinearLayout listenButtonOn = view.findViewById(R.id.listen_button_on);

                authorText = view.findViewById(R.id.authorText);
                dateText = view.findViewById(R.id.dateText);
                mainTitle = view.findViewById(R.id.main_title);
                mainImage = view.findViewById(R.id.main_image);
                listenButton = view.findViewById(R.id.listen_button);
                ttsControlView = view.findViewById(R.id.ttsControlView);
                skipPrevious = view.findViewById(R.id.skipPrevious);
                playAndPause = view.findViewById(R.id.playAndPause);
                stopTtsBtn = view.findViewById(R.id.stopTtsBtn);
                skipNext = view.findViewById(R.id.skipNext);

                try {
                    if(tts != null) {
                        // TextToSpeech keeps only one progress listener, so each page that is
                        // built replaces the previous listener. The listener that runs is the one
                        // from the last page built, and its button changes apply to that page's
                        // views.
                        tts.setOnUtteranceProgressListener(new UtteranceProgressListener() {
                            @Override
                            public void onStart(String s) {

                            }

                            @Override
                            public void onDone(String s) {
                                // Progress callbacks can arrive off the main thread, and this
                                // block touches views, so it is posted to the main looper.
                                new Handler(Looper.getMainLooper()).post(new Runnable() {
                                @Override
                                public void run() {
                                try {
                                    if (tts != null) {
                                        // Each finished utterance starts the next sentence of the
                                        // article at articlePosition, one sentence per utterance.
                                        // With three sentences, the first tap speaks index 0 and
                                        // sets the index to 1; the finished callbacks then speak 1
                                        // and 2, and at 3 the end branch runs. speakText skips an
                                        // empty sentence, so no onDone follows and the chain stops
                                        // there.
                                        if (ttsSentenceIndex < articles.get(articlePosition).getDescription().size()) {
                                            speakText(articles.get(articlePosition).getDescription().get(ttsSentenceIndex++));
                                        } else {
                                            try {
                                                if(tts != null && tts.isSpeaking()) {
                                                    tts.stop();
                                                }
                                                listenButton.setVisibility(View.VISIBLE);
                                                listenButtonOn.setVisibility(View.INVISIBLE);
                                                Animation myAnim = AnimationUtils.loadAnimation(getContext(), R.anim.slide_in_left);
                                                listenButton.startAnimation(myAnim);
                                                Log.d("articleTtsPos", "1 bottom: ");
                                            } catch (Exception e) {
                                                Log.d("articleTtsPos", "error one: "+e.getMessage());
                                                e.printStackTrace();
                                            }
                                            try {
                                                Animation myAnim = AnimationUtils.loadAnimation(getContext(), R.anim.push_down_out);
                                                ttsControlView.startAnimation(myAnim);

                                                ttsControlView.setVisibility(View.GONE);
                                            } catch (Exception ex) {
                                                ex.printStackTrace();
                                            }
                                            // Resetting after the last sentence makes the next
                                            // listen tap start the article again.
                                            ttsSentenceIndex = 0;
                                        }
                                    }
                                } catch (Exception e) {
                                    Log.d("articleTtsPos", "main error: "+e.getMessage());
                                    e.printStackTrace();
                                }
                                Log.d("articleTtsPos", "tts ended");
                                }
                                });
                            }

                            @Override
                            public void onError(String s) {

                            }
                        });
                    }
                }catch(Exception e) {
                    e.printStackTrace();
                }

                // Shows the placeholder until the main image loads, and keeps it if the load
                // fails.
                Glide.with(context).load(articles.get(position).getMainImage())
                        .placeholder(ResourcesCompat.getDrawable(getResources(), R.drawable.tile_default_diet, null))
                        .into(mainImage);

                skipPrevious.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        try {
                            // The index already points past the sentence being read, so step back two.
                            if(ttsSentenceIndex > 1) {
                                // The index points one past the sentence being spoken. At 4,
                                // sentence 3 is playing; the index becomes 2, sentence 2 is
                                // spoken, and the index ends at 3. QUEUE_FLUSH in speakText drops
                                // the sentence that was playing.
                                ttsSentenceIndex = ttsSentenceIndex - 2;
                                if(tts != null && ttsSentenceIndex < articles.get(position).getDescription().size()) {
                                    speakText(articles.get(position).getDescription().get(ttsSentenceIndex++));
                                    Glide.with(context).load(ResourcesCompat.getDrawable(getResources(), R.drawable.ic_baseline_pause_24, null)).placeholder(ResourcesCompat.getDrawable(getResources(), R.drawable.ic_baseline_pause_24, null)).into(playAndPause);
                                }
                            } else if(ttsSentenceIndex == 1) {
                                // At 1, the first sentence is playing, so it is spoken again; at
                                // 0, nothing has started and the tap does nothing.
                                ttsSentenceIndex = 0;
                                if (tts != null && articles.get(position).getDescription().size()>0) {
                                    speakText(articles.get(position).getDescription().get(ttsSentenceIndex++));
                                    Glide.with(context).load(ResourcesCompat.getDrawable(getResources(), R.drawable.ic_baseline_pause_24, null)).placeholder(ResourcesCompat.getDrawable(getResources(), R.drawable.ic_baseline_pause_24, null)).into(playAndPause);
                                }
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                });

                stopTtsBtn.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        try {
                            // Stopping leaves ttsSentenceIndex unchanged, so the next listen tap
                            // goes on with the sentence after the one that was interrupted.
                            if(tts != null && tts.isSpeaking()) {
                                tts.stop();
                            }
                            listenButton.setVisibility(View.VISIBLE);
                            listenButtonOn.setVisibility(View.INVISIBLE);
                            Animation myAnim = AnimationUtils.loadAnimation(getContext(), R.anim.slide_in_left);
                            listenButton.startAnimation(myAnim);
                        } catch (Exception ex) {
                            ex.printStackTrace();
                        }
                        try {
                            // The controls are hidden at once with no animation, unlike the
                            // listenButtonOn path, which animates them out first.
                            ttsControlView.setVisibility(View.GONE);
                        } catch (Exception ex) {
                            ex.printStackTrace();
                        }
                    }
                });

                skipNext.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        try {
                            // Speaks the sentence the index points to, which is the one after the
                            // current sentence. On the last sentence the index equals the size, so
                            // the tap does nothing.
                            if(tts != null && ttsSentenceIndex < articles.get(position).getDescription().size()) {
                                speakText(articles.get(position).getDescription().get(ttsSentenceIndex++));
                                Glide.with(context).load(ResourcesCompat.getDrawable(getResources(), R.drawable.ic_baseline_pause_24, null)).placeholder(ResourcesCompat.getDrawable(getResources(), R.drawable.ic_baseline_pause_24, null)).into(playAndPause);
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                });

                try {
                    playAndPause.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            try {
                                if(tts != null) {
                                    // Acts as a toggle based on whether the engine is speaking
                                    // right now; the icon is swapped through Glide to match the
                                    // new state.
                                    if (tts.isSpeaking()) {
                                        tts.stop();
                                        Glide.with(context).load(ResourcesCompat.getDrawable(getResources(), R.drawable.ic_baseline_play_arrow_black, null)).placeholder(ResourcesCompat.getDrawable(getResources(), R.drawable.ic_baseline_play_arrow_black, null)).into(playAndPause);
                                    } else {
                                        Glide.with(context).load(ResourcesCompat.getDrawable(getResources(), R.drawable.ic_baseline_pause_24, null)).placeholder(ResourcesCompat.getDrawable(getResources(), R.drawable.ic_baseline_pause_24, null)).into(playAndPause);
                                        // Resume with the sentence that was interrupted.
                                        if (ttsSentenceIndex > 0) {
                                            // The index is one past the playing sentence, so it
                                            // steps back one to repeat it. For example, index 3
                                            // with sentence 2 cut off drops to 2, sentence 2 is
                                            // spoken again, and the index returns to 3.
                                            ttsSentenceIndex--;
                                            if (tts != null && ttsSentenceIndex < articles.get(position).getDescription().size()) {
                                                speakText(articles.get(position).getDescription().get(ttsSentenceIndex++));
                                            }
                                        } else if (ttsSentenceIndex == 0) {
                                            if (tts != null && ttsSentenceIndex < articles.get(position).getDescription().size()) {
                                                speakText(articles.get(position).getDescription().get(ttsSentenceIndex++));
                                            }
                                        }
                                    }
                                }
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }
                    });
                } catch (Exception ex) {
                    ex.printStackTrace();
                }

                try {
                    listenButton.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            try {
                                // Speaks from the current index, which is 0 on a fresh page. If
                                // the index is already past the end, nothing is spoken and the
                                // buttons are not swapped, but the control bar below still
                                // appears.
                                if(tts != null && ttsSentenceIndex < articles.get(position).getDescription().size()) {
                                    speakText(articles.get(position).getDescription().get(ttsSentenceIndex++));
                                    Animation myAnim = AnimationUtils.loadAnimation(getContext(), R.anim.slide_out_right);
                                    listenButton.startAnimation(myAnim);
                                    // The 470 ms delay lets the slide-out animation play before
                                    // the buttons swap. The no-argument Handler binds to the main
                                    // looper, since this runs inside a click.
                                    new Handler().postDelayed(new Runnable() {
                                        @Override
                                        public void run() {
                                            listenButton.setVisibility(View.INVISIBLE);
                                            listenButtonOn.setVisibility(View.VISIBLE);
                                        }
                                    }, 470);
                                }
                                try {
                                    // Binds the utterance chain to this page, so the following
                                    // sentences come from the article being listened to, not from
                                    // whichever page was last selected.
                                    articlePosition = position;
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }
                            } catch (Exception ex) {
                                ex.printStackTrace();
                            }
                            try {
                                ttsControlView.setVisibility(View.VISIBLE);
                                Animation myAnim = AnimationUtils.loadAnimation(getContext(), R.anim.push_up_in);
                                ttsControlView.startAnimation(myAnim);
                            } catch (Resources.NotFoundException ex) {
                                ex.printStackTrace();
                            }
                        }
                    });
                } catch (Exception ex) {
                    ex.printStackTrace();
                }

                try {
                    listenButtonOn.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            try {
                                if(tts != null && tts.isSpeaking()) {
                                    tts.stop();
                                }
                                listenButton.setVisibility(View.VISIBLE);
                                listenButtonOn.setVisibility(View.INVISIBLE);
                                Animation myAnim = AnimationUtils.loadAnimation(getContext(), R.anim.slide_in_left);
                                listenButton.startAnimation(myAnim);
                            } catch (Exception ex) {
                                ex.printStackTrace();
                            }
                            try {
                                Animation myAnim = AnimationUtils.loadAnimation(getContext(), R.anim.push_down_out);
                                ttsControlView.startAnimation(myAnim);
                                // Hides the bar only after the 470 ms push-down animation,
                                // matching the delay used when reading starts.
                                new Handler().postDelayed(new Runnable() {
                                    @Override
                                    public void run() {
                                        ttsControlView.setVisibility(View.GONE);
                                    }
                                }, 470);
                            } catch (Resources.NotFoundException ex) {
                                ex.printStackTrace();
                            }
                        }
                    });
                } catch (Exception ex) {
                    ex.printStackTrace();
                }

                authorText.setText(articles.get(position).getAuthor());
                mainTitle.setText(articles.get(position).getTitle());
                mainTitle.setLineSpacing(0.1f, 1f);
                Typeface myFontBold = Typeface.createFromAsset(context.getAssets(), "Roboto-Light.ttf");
                authorText.setTypeface(myFontBold);
                Typeface myFontBold1 = Typeface.createFromAsset(context.getAssets(), "Roboto-Regular.ttf");
                dateText.setTypeface(myFontBold1);
                // The author text and both typefaces are set, but the author line is then hidden,
                // so no author is shown; the date text only gets a font.
                authorText.setVisibility(View.GONE);

                LinearLayout mainView = view.findViewById(R.id.recyclerView);
                // One paragraph view per description entry. If getDescription() is null, size()
                // throws and the outer catch ends page building, leaving only the header.
                for (int i = 0; i < articles.get(position).getDescription().size(); i++) {
                    LinearLayout listItemLayout = (LinearLayout) LinearLayout.inflate(getContext(), R.layout.para_article_layout, null);
                    try {
                        TextView mainTitle1 = listItemLayout.findViewById(R.id.main_title1);

                        Typeface titleFont = Typeface.createFromAsset(context.getAssets(), "Roboto-Regular.ttf");
                        mainTitle1.setTypeface(titleFont);

                        // The first paragraph gets an enlarged, capitalised initial letter.
                        if (i == 0) {
                            // Capitalises the first character and draws it at 2.5 times size; for
                            // example, "paper folding" becomes "Paper folding" with a large "P".
                            // An empty first paragraph makes substring(0, 1) throw, and the catch
                            // leaves that paragraph's text blank.
                            String mainTitleText = new StringBuilder().append(articles.get(position).getDescription().get(i).substring(0, 1).toUpperCase()).append(articles.get(position).getDescription().get(i).substring(1)).toString();
                            Spannable spannable = new SpannableString(mainTitleText);
                            spannable.setSpan(new RelativeSizeSpan(2.5f), 0, 1, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                            mainTitle1.setText(spannable, TextView.BufferType.SPANNABLE);
                        } else {
                            mainTitle1.setText(articles.get(position).getDescription().get(i));
                        }
                        Log.d("articledata", articles.get(position).getDescription().get(i));
                    } catch (Exception ex) {
                        ex.printStackTrace();
                    }

                    try {
                        // Paragraph i takes image i of getImages(), which holds the feed's img
                        // entries after the first. With four img URLs, paragraphs 0 to 2 get
                        // images 1 to 3, and later paragraphs get none.
                        if (articles.get(position).getImages().size() > i) {
                            ImageView mainImage1 = listItemLayout.findViewById(R.id.main_image1);
                            Glide.with(context).load(articles.get(position).getImages().get(i))
                                    .placeholder(ResourcesCompat.getDrawable(getResources(), R.drawable.tile_default_diet, null))
                                    .into(mainImage1);
                        }
                    } catch (Exception ex) {
                        ex.printStackTrace();
                    }

                    mainView.addView(listItemLayout);

                }
                final ScrollView scrollView = view.findViewById(R.id.mainscroll);
                BottomNavigationView bottomNav = view.findViewById(R.id.BottomNavigation);

                scrollView.getViewTreeObserver()
                        .addOnScrollChangedListener(new ViewTreeObserver.OnScrollChangedListener() {
                            @Override
                            public void onScrollChanged() {
                                try {
                                    if (scrollView != null) {
                                        View view = (View) scrollView.getChildAt(0);

                                        // Zero or less means the bottom of the content is in view.
                                        // For example, a child bottom of 3000 with a height of
                                        // 1200 and scrollY of 1800 gives 0.
                                        int diff = (view.getBottom() - (scrollView.getHeight() + scrollView
                                                .getScrollY()));

                                        // swipeHintShown is a fragment field, so the snackbar
                                        // appears at most once per fragment instance across all
                                        // pages.
                                        if (diff <= 0 && !swipeHintShown) {
                                            Snackbar.make(bottomNav, "Swipe to read more articles", BaseTransientBottomBar.LENGTH_SHORT).show();
                                            swipeHintShown = true;
                                        }
                                    }
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }
                            }
                        });
            } catch (Exception ex) {
                ex.printStackTrace();
            }

            return view;
        }


        @Override
        public void destroyItem(@NonNull ViewGroup container, int position, @NonNull Object object) {
            // Removes the page's root view, which is the object instantiateItem returned.
            container.removeView((View) object);
        }

        @Override
        public int getItemPosition(@NonNull Object object) {
            // POSITION_NONE makes notifyDataSetChanged drop and rebuild every page, which is how
            // the loaded articles replace the empty pager.
            return POSITION_NONE;
        }
    }

    /**
     * doInBackground does nothing; the task exists so that onPostExecute runs on the main thread
     * after the HTTP callback has filled the list.
     */
    public class ArticleLoadTask extends AsyncTask<Void, Void, Void> {

        @Override
        protected Void doInBackground(Void... voids) {
            return null;
        }

        @Override
        protected void onPostExecute(Void result) {
            try {
                task1aProgressView.setVisibility(View.GONE);
            } catch (Exception ex) {
                ex.printStackTrace();
            }
            try {
                pagerAdapter.notifyDataSetChanged();

                // Only onFinish does work: it runs once, 1.5 seconds after the pages are
                // refreshed, and the 1-second ticks are ignored.
                new CountDownTimer(1500, 1000) {
                    @Override
                    public void onTick(long millisUntilFinished) {

                    }

                    @Override
                    public void onFinish() {
                        try {
                            Random random = new Random();
                            // A user who has not scrolled yet just has the overlay kept hidden.
                            // Otherwise, nextInt(5) returns 0 to 4, so the toast appears with a
                            // one-in-five chance.
                            if (!scrolled) {
                                tutorialOverlay.setVisibility(View.GONE);
                            } else if (random.nextInt(5) == 1) {
                                Toast.makeText(getActivity(), "Swipe to read more articles", Toast.LENGTH_SHORT).show();
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                }.start();
                try {
                    // Page 0 gets its link here, and onPageSelected covers the pages reached
                    // later. With an empty list, get(0) throws and the catch absorbs it.
                    setShareLink(0, getActivity());
                } catch (Exception e) {
                    e.printStackTrace();
                }
            } catch (Exception ex) {
                ex.printStackTrace();
            }
        }
    }

    /**
     * Builds a long dynamic link to the article's web address, then asks the service to shorten
     * it, using the long link as the target. The result arrives later and is stored on the
     * article, so its short link can still be empty right after this returns. A position outside
     * the list throws IndexOutOfBoundsException.
     */
    void setShareLink(int position, Activity activity) {

        DynamicLink.AndroidParameters.Builder builder =
                new DynamicLink.AndroidParameters.Builder()
                        .setMinimumVersion(13);
        DynamicLink dynamicLink = FirebaseDynamicLinks.getInstance().createDynamicLink()
                .setLink(Uri.parse("https://articles-feed.example/article/" + articles.get(position).getId()))
                .setDomainUriPrefix("links.example")
                .setAndroidParameters(builder.build())
                .buildDynamicLink();
        Uri dynamicLinkUri = dynamicLink.getUri();

        FirebaseDynamicLinks.getInstance().createDynamicLink()
                .setLink(dynamicLinkUri)
                .setDomainUriPrefix("links.example")
                .buildShortDynamicLink()
        .addOnCompleteListener(activity, new OnCompleteListener<ShortDynamicLink>() {
            @Override
            public void onComplete(@NonNull Task<ShortDynamicLink> task) {
                try {
                    // On failure nothing is stored; onPageSelected asks again whenever it finds
                    // the link null or empty.
                    if (task.isSuccessful()) {
                        Uri shortLink = task.getResult().getShortLink();
                        articles.get(position).setShortLink("" + shortLink);
                    }
                } catch (Exception ex) {
                    ex.printStackTrace();
                }
            }
        });
    }

    /**
     * Builds the feed address from articleId, the package name and the stored language, then
     * fetches it asynchronously. On success, each JSON object becomes a CategoryFilter appended to
     * articles.
     */
    public void loadArticles() {
        try {
            String url;
            // A non-empty articleId selects a single article through the id parameter plus
            // buildQueryParams; otherwise the list is requested with buildQueryString. The two
            // package names below send the shared appname, and a failed package lookup falls back
            // to the plain address.
            if (articleId != null && !articleId.isEmpty()) {
                try {
                    // These two package names request the feed under the shared
                    // `com.ixnonor.crafts` app name.
                    if (getActivity().getPackageName().equals("com.ixnonor.kidscrafts") || getActivity().getPackageName().equals("rstream.diy.papercrafts")) {
                        url = "https://articles-feed.example/otherapps/videoFeeds/article_json.php?id=" + URLEncoder.encode(articleId) + appConfig.buildQueryParams( getActivity()) +
                                "&appname=com.ixnonor.crafts";
                    } else {
                        url = "https://articles-feed.example/otherapps/videoFeeds/article_json.php?id=" + URLEncoder.encode(articleId) + appConfig.buildQueryParams( getActivity());
                    }
                } catch (Exception ex) {
                    url = "https://articles-feed.example/otherapps/videoFeeds/article_json.php?id=" + URLEncoder.encode(articleId) + appConfig.buildQueryParams( getActivity());
                    ex.printStackTrace();
                }
            } else {
                try {
                    if (getActivity().getPackageName().equals("com.ixnonor.kidscrafts") || getActivity().getPackageName().equals("rstream.diy.papercrafts")) {
                        url = "https://articles-feed.example/otherapps/videoFeeds/article_json.php" + appConfig.buildQueryString( getActivity()) +
                                "&appname=com.ixnonor.crafts";
                    } else {
                        url = "https://articles-feed.example/otherapps/videoFeeds/article_json.php" + appConfig.buildQueryString(getActivity());
                    }
                } catch (Exception ex) {
                    url = "https://articles-feed.example/otherapps/videoFeeds/article_json.php" + appConfig.buildQueryString( getActivity());
                    ex.printStackTrace();
                }
            }

            // Two package names add a language-specific appname from "languageset"; for example,
            // "fr" gives "&appname=com.ixnonor.ketorecipes_fr". Any other language, or any other
            // package, adds nothing here.
            if (getActivity().getPackageName().equals("com.ixnonor.ketorecipes")) {
                if (getActivity().getSharedPreferences(getActivity().getPackageName(), Context.MODE_PRIVATE).getString("languageset", "en").equals("ar")) {
                    url += "&appname=" + "com.ixnonor.ketorecipes_ar";
                } else if (getActivity().getSharedPreferences(getActivity().getPackageName(), Context.MODE_PRIVATE).getString("languageset", "en").equals("ru")) {
                    url += "&appname=" + "com.ixnonor.ketorecipes_ru";
                } else if (getActivity().getSharedPreferences(getActivity().getPackageName(), Context.MODE_PRIVATE).getString("languageset", "en").equals("fr")) {
                    url += "&appname=" + "com.ixnonor.ketorecipes_fr";
                } else if (getActivity().getSharedPreferences(getActivity().getPackageName(), Context.MODE_PRIVATE).getString("languageset", "en").equals("es")) {
                    url += "&appname=" + "com.ixnonor.ketorecipes_es";
                } else if (getActivity().getSharedPreferences(getActivity().getPackageName(), Context.MODE_PRIVATE).getString("languageset", "en").equals("pl")) {
                    url += "&appname=" + "com.ixnonor.ketorecipes_pl";
                }
            } else if (getContext().getPackageName().equals("learn.all.anime.drawing")) {

                if (getActivity().getSharedPreferences(getActivity().getPackageName(), Context.MODE_PRIVATE).getString("languageset", "en").equals("ar")) {
                    url += "&appname=" + "learn.all.anime.drawing_ar";
                } else if (getActivity().getSharedPreferences(getActivity().getPackageName(), Context.MODE_PRIVATE).getString("languageset", "en").equals("fr")) {
                    url += "&appname=" + "learn.all.anime.drawing_fr";
                } else if (getActivity().getSharedPreferences(getActivity().getPackageName(), Context.MODE_PRIVATE).getString("languageset", "en").equals("th")) {
                    url += "&appname=" + "learn.all.anime.drawing_th";
                }
            }

            appConfig.getAsyncClient().get(getActivity(), url, new AsyncHttpResponseHandler() {
                @Override
                public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {

                    try {
                        // The body is decoded with the platform default charset, and the response
                        // must be a top-level JSON array.
                        String response = new String(responseBody);
                        JSONArray arrayRoot = new JSONArray(response);
                        for (int i = 0; i < arrayRoot.length(); i++) {
                            CategoryFilter article = new CategoryFilter();

                            // Title, Author, id, img and hastags are required, spelled as here. A
                            // missing one throws into the outer catch: articles already added stay
                            // in the list, but ArticleLoadTask does not run, so the progress view
                            // stays up.
                            article.setTitle(arrayRoot.getJSONObject(i).getString("Title"));
                            article.setAuthor(arrayRoot.getJSONObject(i).getString("Author"));
                            article.setId(arrayRoot.getJSONObject(i).getString("id"));
                            article.setMainImage(arrayRoot.getJSONObject(i).getJSONArray("img").getString(0));
                            article.setHashtags(arrayRoot.getJSONObject(i).getJSONArray("hastags").toString());

                            JSONArray decs = null;
                            ArrayList<String> decsArray = null;
                            try {
                                // The "decsription" key is optional; if it is missing, the article
                                // keeps a null description, so its page shows no paragraphs and
                                // cannot be read aloud.
                                decs = arrayRoot.getJSONObject(i).getJSONArray("decsription");
                                decsArray = new ArrayList<>();
                                for (int j = 0; j < decs.length(); j++) {
                                    decsArray.add(decs.getString(j));
                                }
                            } catch (Exception ex) {
                                ex.printStackTrace();
                            }

                            // The first image is the main image; the rest belong to the paragraphs.
                            JSONArray img = null;
                            ArrayList<String> imgArray = null;
                            try {
                                img = arrayRoot.getJSONObject(i).getJSONArray("img");
                                imgArray = new ArrayList<>();
                                // Starting at 1 keeps paragraph images aligned with description
                                // indexes, since the first img entry is already the main image.
                                for (int j = 1; j < img.length(); j++) {
                                    imgArray.add(img.getString(j));
                                }
                            } catch (Exception ex) {
                                ex.printStackTrace();
                            }
                            article.setDescription(decsArray);
                            article.setImages(imgArray);
                            articles.add(article);
                        }
                        // Reversed so the last object in the response becomes the first page.
                        Collections.reverse(articles);
                        // Runs on the thread pool, so it is not queued behind other AsyncTasks on
                        // the serial executor.
                        new ArticleLoadTask().executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
                    } catch (Exception ex) {
                        ex.printStackTrace();
                    }
                }

                @Override
                public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
                    try {
                        // Any HTTP failure hides the progress view and shows a toast, leaving the
                        // pager with no pages.
                        task1aProgressView.setVisibility(View.GONE);
                        Toast.makeText(getActivity(), "Could not load articles", Toast.LENGTH_SHORT).show();
                    } catch (Exception ex) {
                        ex.printStackTrace();
                    }
                }
            });
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    /**
     * Assigned in initTextToSpeech; every speech path checks for null, so a constructor failure
     * just disables reading.
     */
    public TextToSpeech tts=null;

    /**
     * Null and empty text are skipped, which ends the onDone chain on an empty sentence.
     */
    private void speakText(String text){
        try{
            Log.e("tts callback text", text);
            // QUEUE_FLUSH cuts off whatever is playing. Every sentence uses the same utterance id,
            // so the listener cannot tell them apart and just advances ttsSentenceIndex.
            if(tts!=null && text!=null && !text.isEmpty())
                tts.speak(text,TextToSpeech.QUEUE_FLUSH,null,"article_speak");
            else
                Log.e("tts","tts is null");
        }catch(Exception ex){
            ex.printStackTrace();
        }
    }


    /**
     * Index of the next sentence to speak, always one past the sentence playing. It is shared by
     * all pages and reset by any page scroll.
     */
    int ttsSentenceIndex = 0;
    /**
     * Page whose article the utterance listener keeps reading; set by page selection and by the
     * listen button.
     */
    int articlePosition = 0;

    /**
     * Creates the engine and, once it reports success, sets its language from the "languageset"
     * preference.
     */
    public void initTextToSpeech(){
        try {
            tts = new TextToSpeech(getActivity(), new TextToSpeech.OnInitListener(){
                @Override
                public void onInit(int i) {
                    if(i== TextToSpeech.SUCCESS){
                        int result=0;
                        try{
                            // "en" uses the device locale; any other stored code is lowercased and
                            // used as a language-only Locale.
                            if (getActivity().getSharedPreferences(getActivity().getPackageName(), Context.MODE_PRIVATE).getString("languageset", "en").equals("en")) {
                                result = tts.setLanguage(Locale.getDefault());
                            } else {
                                result = tts.setLanguage(new Locale(getActivity().getSharedPreferences(getActivity().getPackageName(), Context.MODE_PRIVATE).getString("languageset", "en").toLowerCase()));
                            }
                        }catch(Exception ex){
                            ex.printStackTrace();
                        }
                        try{
                            String msg="";
                            // If setLanguage threw, result stays 0, which equals LANG_AVAILABLE,
                            // so success is logged. An unsupported language is only logged, and
                            // tts stays non-null, so speak calls still go to the engine.
                            if(result==TextToSpeech.LANG_MISSING_DATA || result==TextToSpeech.LANG_NOT_SUPPORTED){
                                msg= "This Language is not supported";
                            }
                            else {
                                msg = "Initilization Success!";
                            }
                            Log.e("TTS", msg);
                        }catch(Exception ex){
                            ex.printStackTrace();
                        }
                    }
                    else{
                        try{
                            String msg = "Initilization Failed!";
                            Log.e("TTS", msg);
                        }catch(Exception ex){
                            ex.printStackTrace();
                        }
                    }

                }
            });
        }catch(Exception ex){
            try{
                ex.printStackTrace();
            }catch(Exception e){
                e.printStackTrace();
            }
        }
    }

}
