/*
 * Builds the app's settings screen. It inflates the layout and reads a private SharedPreferences
 * file named after the package for the premium, notification, theme, language and login-related
 * values. It then hides or shows cards depending on the package name and stored flags, and wires
 * each card to a click action. Most actions open other activities, toggle a stored flag or cycle
 * the app theme. The fields set here (prefs, themeLabel, notificationText, resultLauncher) are
 * shared by the click listeners and the login result callback, so they must be assigned before the
 * returned view can be tapped.
 */
package com.ixnonor.crafts.fragment.settings;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.content.res.Resources;
import android.graphics.Typeface;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.activity.result.ActivityResultLauncher;
import androidx.activity.result.contract.ActivityResultContracts;
import androidx.appcompat.app.AppCompatDelegate;
import androidx.cardview.widget.CardView;
import androidx.core.content.ContextCompat;
import androidx.core.content.res.ResourcesCompat;
import androidx.fragment.app.Fragment;

import com.google.firebase.analytics.FirebaseAnalytics;
import com.google.firebase.auth.FirebaseAuth;
import com.google.firebase.auth.FirebaseUser;
import com.ixnonor.crafts.activity.SignupActivity;
import com.ixnonor.crafts.fragment.favorite.FavoriteActivity;
import com.ixnonor.crafts.fragment.lanugage.LanguageActivity;
import com.ixnonor.crafts.fragment.newAI.NewLoginActivity;
import com.ixnonor.crafts.onboarding_activity.OnBoardingMainActivity;
import com.ixnonor.crafts.onboarding_activity.PrivacyAndTerms;

import weapons.drawing.tutorial.stepbystep.R;

public class SettingsFragment extends Fragment {
    /**
     * Root of the inflated layout; all card and label lookups in onCreateView search inside it.
     */
    View rootView;
    /**
     * Private preferences file named after the package name; the analytics listeners below reopen
     * the same file by the same name.
     */
    SharedPreferences prefs;

    /**
     * Arrow on the Remove Ads card; hidden for premium users.
     */
    ImageView removeAdsArrow;
    Boolean trueFlag = true;
    /**
     * Snapshot taken once in onCreateView; the theme listener re-reads the flags on every tap
     * instead of using this field.
     */
    boolean isPremium = false;
    /**
     * Stored notification choice as read when the view was built; the toggle listener reads the
     * preference directly rather than this field.
     */
    boolean notificationsEnabled = true;
    /**
     * Label on the notification card, rewritten by the permission check and by the toggle
     * listener.
     */
    TextView notificationText;
    /**
     * Label showing the current theme mode as Auto, Dark or Light.
     */
    TextView themeLabel;
    ScrollView scrollView;
    /**
     * Starts the login activity and receives its result; registered inside onCreateView, before
     * any card can be tapped.
     */
    private ActivityResultLauncher<Intent> resultLauncher;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.fragment_settings2, container, false);
        // The file name comes from the package name, so each app id built from this code keeps its
        // own settings.
        prefs = requireActivity().getSharedPreferences(getActivity().getPackageName(), Context.MODE_PRIVATE);

        // Any one of the four purchase flags is enough to count as premium; all default to false
        // when never stored.
        isPremium = prefs.getBoolean("purchased", false) || prefs.getBoolean("monthlySubscribed", false) ||
                prefs.getBoolean("sixMonthSubscribed", false) || prefs.getBoolean("ConsumablePremiumFullApp", false);

        // Defaults to true, so a fresh install shows notifications as on until the permission
        // check below says otherwise.
        notificationsEnabled = prefs.getBoolean("notification", true);

        // Read once here only to pick the initial login label; the login card listener queries the
        // current user again at tap time.
        FirebaseUser user = FirebaseAuth.getInstance().getCurrentUser();


        CardView tellFriendRelative = rootView.findViewById(R.id.tellFriendRelative);
        CardView privacyPolicy = rootView.findViewById(R.id.privacyPolicy);
        CardView TermsOfUse = rootView.findViewById(R.id.TermsOfUse);
        CardView RateApp = rootView.findViewById(R.id.RateApp);
        CardView moreappsRelative = rootView.findViewById(R.id.moreappsRelative);
        CardView RemoveAds = rootView.findViewById(R.id.RemoveAds);
        CardView autoMay = rootView.findViewById(R.id.autoMay);

        CardView changePrefs = rootView.findViewById(R.id.changePrefs);
        CardView favs = rootView.findViewById(R.id.favs);
        CardView changelanguage = rootView.findViewById(R.id.changelanguage);

        CardView newCategory = rootView.findViewById(R.id.newCategory);

        CardView darkTheme = rootView.findViewById(R.id.darkTheme);


        CardView cardLogin = rootView.findViewById(R.id.cardLogin);
        CardView NeedHelpRelative = rootView.findViewById(R.id.NeedHelpRelative);


        removeAdsArrow = rootView.findViewById(R.id.RemoveAdsarrow);
        scrollView = rootView.findViewById(R.id.scrollView);
        //for animals hide more apps and tell a friend
        try {

            // Package names are compared exactly; any other app id keeps both cards visible.
            if (getActivity().getPackageName().equals("draw.animals.stepbystep.tutorial")) {
                moreappsRelative.setVisibility(View.GONE);
                tellFriendRelative.setVisibility(View.GONE);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        //show login for beauty and hairstyle apps
        try {
            // The login card is shown only for the listed package names and hidden for every other
            // app id.
            if (getActivity().getPackageName().equals("men.hairstyle.haircut") ||
                    getActivity().getPackageName().equals("com.ixnonor.hairstyles") ||
                    getActivity().getPackageName().equals("men.hairstyle.haircut") ||
                    getActivity().getPackageName().equals("beauty.skin.care.app")) {
                cardLogin.setVisibility(View.VISIBLE);
            } else {
                cardLogin.setVisibility(View.GONE);
            }

        } catch (Exception e) {
            e.printStackTrace();
        }

        //hide Need help
        try {
            // The help card is always hidden, and its click listener does nothing.
            NeedHelpRelative.setVisibility(View.GONE);
            NeedHelpRelative.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                }
            });

        } catch (Exception e) {
            e.printStackTrace();
        }


        //hide the category request for kids apps
        if (getActivity().getPackageName().contains("kids")) {
            newCategory.setVisibility(View.GONE);
        } else {
            newCategory.setVisibility(View.VISIBLE);

        }


        String versionName;
        try {
            // Builds the label from the installed version name, e.g. a versionName of 2.3 gives
            // "Version 2.3"; if the package lookup fails, the layout's own text stays.
            versionName = "Version " + getContext().getPackageManager().getPackageInfo(getContext().getPackageName(), 0).versionName;
            TextView version = rootView.findViewById(R.id.version);
            version.setText(versionName);
            version.setTypeface(loadRobotoTypeface(getContext()));
            Log.d("versionnum", "no: " + versionName);
        } catch (PackageManager.NameNotFoundException e) {
            Log.d("versionnum", "error: " + e.getMessage());
            e.printStackTrace();
        }


        // An exception anywhere in this block skips every later step inside it, including the
        // launcher registration and the initial login label, and the method carries on after the
        // catch.
        try {

            TextView privacyPolicyText1 = rootView.findViewById(R.id.privacyPolicyText1);
            privacyPolicyText1.setTypeface(loadRobotoTypeface(getContext()));

            TextView changelanguageText = rootView.findViewById(R.id.changelanguageText);
            changelanguageText.setTypeface(loadRobotoTypeface(getContext()));

            TextView TermsOfUseText1 = rootView.findViewById(R.id.TermsOfUseText1);
            TermsOfUseText1.setTypeface(loadRobotoTypeface(getContext()));

            TextView tellFriendRelativeText1 = rootView.findViewById(R.id.text1);
            tellFriendRelativeText1.setTypeface(loadRobotoTypeface(getContext()));

            TextView first = rootView.findViewById(R.id.newCategoryText);
            first.setTypeface(loadRobotoTypeface(getContext()));

            TextView cardLoginText = rootView.findViewById(R.id.cardLoginText);
            cardLoginText.setTypeface(loadRobotoTypeface(getContext()));


            // Despite the id, this view is the theme label that the theme listener and the block
            // after the listeners update.
            themeLabel = rootView.findViewById(R.id.darkThemearrow);
            themeLabel.setTypeface(loadRobotoTypeface(getContext()));

            TextView third = rootView.findViewById(R.id.text4);
            third.setTypeface(loadRobotoTypeface(getContext()));

            TextView RemoveAdsText = rootView.findViewById(R.id.RemoveAdsText);
            RemoveAdsText.setTypeface(loadRobotoTypeface(getContext()));
            // Premium users see a premium label in place of the Remove Ads text.
            if (isPremium) {
                RemoveAdsText.setText(getString(R.string.premium_user));
            }
            notificationText = rootView.findViewById(R.id.autoMayarrow);
            notificationText.setTypeface(loadRobotoTypeface(getContext()));

            // Shows the stored choice first; the permission check right after can still overwrite
            // it.
            if (notificationsEnabled) {
                notificationText.setText(getString(R.string.notify_on));
            } else {
                notificationText.setText(getString(R.string.notify_off));

            }

            try {
                // Without POST_NOTIFICATIONS granted, the label is set to off and the stored flag
                // is forced to false, so the stored choice follows the system permission. Only
                // Resources.NotFoundException is caught here; anything else falls to the outer
                // catch.
                if (ContextCompat.checkSelfPermission(getActivity(),
                        Manifest.permission.POST_NOTIFICATIONS) != PackageManager.PERMISSION_GRANTED) {
                    notificationText.setText(getContext().getResources().getString(R.string.off));
                    prefs.edit().putBoolean("notification", false).apply();
                }

            } catch (Resources.NotFoundException e) {
                e.printStackTrace();
            }

            TextView autoMayText = rootView.findViewById(R.id.autoMayText);
            autoMayText.setTypeface(loadRobotoTypeface(getContext()));

            TextView favsText = rootView.findViewById(R.id.favsText);
            favsText.setTypeface(loadRobotoTypeface(getContext()));

            TextView changePrefsText = rootView.findViewById(R.id.changePrefsText);
            changePrefsText.setTypeface(loadRobotoTypeface(getContext()));



            // The callback acts only on RESULT_OK with a "status" extra. "signInSuccess" switches
            // the label to log out, "signOutSuccess" switches it back to login/signup, and any
            // other value leaves the label unchanged.
            resultLauncher = registerForActivityResult(
                    new ActivityResultContracts.StartActivityForResult(),
                    result -> {
                        if (result.getResultCode() == Activity.RESULT_OK) {
                            Intent data = result.getData();
                            String callBack = null;
                            if (data != null) {
                                Bundle extras = data.getExtras();
                                callBack = extras.getString("status");
                            }
                            Log.e("sajfkhldf", callBack);
                            if ("signInSuccess".equals(callBack))
                                cardLoginText.setText(R.string.log_out);
                            else if ("signOutSuccess".equals(callBack))
                                cardLoginText.setText(R.string.login_signup);
                        }
                    });

            // A signed-in user sees the log out label; with no user the label invites login and
            // the stored email is reset to an empty string.
            if(user!=null){
                cardLoginText.setText(getString(R.string.log_out));
            }else{
                cardLoginText.setText(getString(R.string.login_signup));
                prefs.edit().putString("userEmailId", "").apply();
            }

        } catch (Exception e) {
            e.printStackTrace();
        }


        cardLogin.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Looked up again on each tap because the sign-in state can change after the view
                // was built, e.g. after a sign-in through the launcher.
                FirebaseUser user = FirebaseAuth.getInstance().getCurrentUser();

                // With no user, the login activity opens in sign-in mode; a signed-in user first
                // gets a confirmation dialog instead.
                if (user == null) {
                    Intent intent = new Intent(getContext(), NewLoginActivity.class);
                    intent.putExtra("dataAction", "signIn");
                    intent.putExtra("fromWhichPage", "fromSettings");
                    resultLauncher.launch(intent);
                } else {
                    // Choosing yes opens the same login activity in sign-out mode through the same
                    // launcher, so its result updates the label. The no button has a null
                    // listener, so it only closes the dialog.
                    new AlertDialog.Builder(requireActivity())
                            .setTitle(getString(R.string.confirm_logout))
                            .setMessage(getString(R.string.are_you_sure_you_want_to_logout))
                            .setPositiveButton(requireActivity().getResources().getString(R.string.yes), new DialogInterface.OnClickListener() {
                                public void onClick(DialogInterface dialog, int whichButton) {
                                    Intent intent = new Intent(getContext(), NewLoginActivity.class);
                                    intent.putExtra("dataAction", "signOut");

                                    intent.putExtra("fromWhichPage", "fromSettings");
                                    resultLauncher.launch(intent);
                                }
                            }).setNegativeButton(requireActivity().getResources().getString(R.string.no), null).show();

                }
            }
        });








        // The card is disabled so taps do not reach the purchase listener set below; the arrow is
        // hidden to match.
        if (isPremium) {
            //hide arrow
            removeAdsArrow.setVisibility(View.GONE);
            RemoveAds.setEnabled(false);
        }

        try {
            // Stored theme codes map to labels as -1 Auto, 2 Dark and 1 Light; any other stored
            // value leaves the layout's default text.
            if (prefs.getInt("themeOfApp", -1) == -1) {
                themeLabel.setText("Auto");

            } else if (prefs.getInt("themeOfApp", -1) == 2) {
                themeLabel.setText("Dark");

            } else if (prefs.getInt("themeOfApp", -1) == 1) {
                themeLabel.setText("Light");
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        try {
            darkTheme.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Re-reads the purchase flags on each tap, so a purchase made after the view
                    // was built unlocks theme switching without rebuilding the screen.
                    boolean premium = prefs.getBoolean("purchased", false) || prefs.getBoolean("monthlySubscribed", false) || prefs.getBoolean("sixMonthSubscribed", false);
                    boolean consumablePremium = prefs.getBoolean("ConsumablePremiumFullApp", false);
                    try {
                        if (premium || consumablePremium) {
                            // Each tap advances one step in a cycle and stores the new code: Auto
                            // (-1) to Dark (2), Dark to Light (1), Light back to Auto. For
                            // example, two taps from Auto end on Light with 1 stored.
                            if (prefs.getInt("themeOfApp", -1) == -1) {
                                prefs.edit().putInt("themeOfApp", 2).apply();


                                // setDefaultNightMode applies to the whole app, not just this
                                // screen.
                                AppCompatDelegate.setDefaultNightMode(AppCompatDelegate.MODE_NIGHT_YES);

                                themeLabel.setText("Dark");

                            } else if (prefs.getInt("themeOfApp", -1) == 2) {
                                prefs.edit().putInt("themeOfApp", 1).apply();


                                AppCompatDelegate.setDefaultNightMode(AppCompatDelegate.MODE_NIGHT_NO);

                                themeLabel.setText("Light");

                            } else if (prefs.getInt("themeOfApp", -1) == 1) {
                                prefs.edit().putInt("themeOfApp", -1).apply();


                                AppCompatDelegate.setDefaultNightMode(AppCompatDelegate.MODE_NIGHT_FOLLOW_SYSTEM);

                                themeLabel.setText("Auto");
                            }
                        } else {


                            // Non-premium users get a dialog with a single button that opens the
                            // same purchase screen as the Remove Ads card.
                            AlertDialog alertDialog = new AlertDialog.Builder(getActivity()).create();
                            alertDialog.setTitle(getString(R.string.discovered_premium));
                            alertDialog.setButton(AlertDialog.BUTTON_POSITIVE, getString(R.string.get_it_now),
                                    new DialogInterface.OnClickListener() {
                                        public void onClick(DialogInterface dialog, int which) {
                                            dialog.dismiss();
                                            try {
                                                Intent intent = new Intent(getContext(), OnBoardingMainActivity.class);
                                                intent.putExtra("fromCardView", "fromCardView");
                                                getContext().startActivity(intent);
                                            } catch (Exception e) {
                                                e.printStackTrace();
                                            }
                                        }
                                    });
                            alertDialog.show();
                        }

                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            });
        } catch (Exception e) {
            Log.d("settingstheme", "error: " + e.getMessage());
            e.printStackTrace();
        }


        RemoveAds.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The flag is written before the purchase screen starts, so the new activity sees
                // the stored value.
                prefs.edit().putBoolean("premiumFromSettings", false).apply();
                try {
                    Intent intent = new Intent(getContext(), OnBoardingMainActivity.class);
                    intent.putExtra("fromCardView", "fromCardView");
                    getContext().startActivity(intent);
                    Log.d("clickedcard", "ads");
                    try {
                        Bundle params = new Bundle();
                        // The analytics event carries the stored language code, defaulting to "en"
                        // when none is set.
                        params.putString("language", getActivity().getSharedPreferences(getActivity().getPackageName(), Context.MODE_PRIVATE).getString("languageset", "en"));
                        FirebaseAnalytics.getInstance(getActivity()).logEvent("settingsPremiumButton", params);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }

                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });


        newCategory.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                try {
                    // Opens the category request screen and logs an analytics event; a failure in
                    // logging does not undo the screen launch.
                    Intent intent = new Intent(getActivity(), SignupActivity.class);
                    startActivity(intent);
                    try {
                        Bundle params = new Bundle();
                        params.putString("language", getActivity().getSharedPreferences(getActivity().getPackageName(), Context.MODE_PRIVATE).getString("languageset", "en"));

                        FirebaseAnalytics.getInstance(getActivity()).logEvent("settingsRequestCategory", params);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }

                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });


        autoMay.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // Flips the stored flag and the label together. Turning it on under Android 13 or
                // later without the permission also resets the NotifyPermissionAsked flag to
                // false; the permission itself is not requested here.
                if (!prefs.getBoolean("notification", true)) {
                    notificationText.setText(getString(R.string.notify_on));
                    prefs.edit().putBoolean("notification", true).apply();
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
                        if (ContextCompat.checkSelfPermission(getActivity(),
                                Manifest.permission.POST_NOTIFICATIONS) != PackageManager.PERMISSION_GRANTED) {
                            try {
                                prefs.edit().putBoolean("NotifyPermissionAsked", false).apply();
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }
                    }
                    Log.d("notificatonis", "f " + prefs.getBoolean("notification", true));
                } else if (prefs.getBoolean("notification", true)) {
                    notificationText.setText(getString(R.string.notify_off));
                    prefs.edit().putBoolean("notification", false).apply();
                    Log.d("notificatonis", "t " + prefs.getBoolean("notification", true));

                }
                Log.d("clickedcard", "notification");
            }
        });

        changePrefs.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                try {
                    // Reopens the onboarding activity with a changePrefs extra so the user can
                    // redo their choices.
                    Intent intent = new Intent(getContext(), OnBoardingMainActivity.class);
                    intent.putExtra("changePrefs", "changePrefs");
                    getContext().startActivity(intent);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
        try {
            // Shown first, but the multiplelanguages check just below always decides the final
            // visibility.
            changelanguage.setVisibility(View.VISIBLE);
        } catch (Exception e) {
            e.printStackTrace();
        }
        Log.d("premiumidVals", "5 multiplelanguages: " + prefs.getBoolean("multiplelanguages", false));


        // The language card stays visible only when multiplelanguages is stored as true; by
        // default it is hidden.
        if (prefs.getBoolean("multiplelanguages", false)) {
            changelanguage.setVisibility(View.VISIBLE);
        } else {
            changelanguage.setVisibility(View.GONE);
        }
        changelanguage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                try {
                    Intent intent = new Intent(getContext(), LanguageActivity.class);
                    startActivity(intent);
                    try {
                        Bundle params = new Bundle();
                        params.putString("language", getActivity().getSharedPreferences(getActivity().getPackageName(), Context.MODE_PRIVATE).getString("languageset", "en"));
                        FirebaseAnalytics.getInstance(getActivity()).logEvent("settingslanguageChoser", params);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });

        privacyPolicy.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                try {
                    // Privacy policy and terms of use open the same activity; the extra key
                    // ("privacy" here, "termsofuse" below) selects which page it shows.
                    Intent intent = new Intent(getContext(), PrivacyAndTerms.class);
                    intent.putExtra("privacy", "privacy");
                    startActivity(intent);
                    Log.d("clickedcard", "pirvacy policy");

                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
        TermsOfUse.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                try {
                    Intent intent = new Intent(getContext(), PrivacyAndTerms.class);
                    intent.putExtra("termsofuse", "termsofuse");
                    startActivity(intent);
                    Log.d("clickedcard", "terms of use");
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });


        favs.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                try {

                    // Opens the favourites screen; a failed start is only logged.
                    Intent intent = new Intent(getActivity(), FavoriteActivity.class);
                    getActivity().startActivity(intent);
                } catch (Exception e) {

                    try {
                        e.printStackTrace();
                    } catch (Exception f) {
                        f.printStackTrace();
                    }
                }

            }
        });
        tellFriendRelative.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                try {
                    Log.d("clickedcard", "tell friends");

                    // Shares a plain-text store listing link built from the package name through
                    // the system chooser.
                    Intent shareIntent = new Intent(Intent.ACTION_SEND);
                    shareIntent.setType("text/plain");
                    shareIntent.putExtra(Intent.EXTRA_SUBJECT, "Enjoy this awesome app");
                    shareIntent.putExtra(Intent.EXTRA_TEXT, "https://play.google.com/store/apps/details?id=" + getActivity().getPackageName());
                    startActivity(Intent.createChooser(shareIntent, "Enjoy this awesome app"));
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
        RateApp.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                try {
                    Log.d("clickedcard", "rate app");
                    Toast.makeText(getContext(), "Please add review in Google Play.", Toast.LENGTH_SHORT).show();
                    // Tries the market scheme first, so an installed store app opens the listing.
                    // If no app handles it, ActivityNotFoundException falls back to the same
                    // listing as an https URL.
                    Uri uri = Uri.parse("market://details?id=" + getActivity().getPackageName());
                    Intent goToMarket = new Intent(Intent.ACTION_VIEW, uri);
// To count with Play market backstack, After pressing back button,
// to taken back to our application, we need to add following flags to intent.
                    goToMarket.addFlags(Intent.FLAG_ACTIVITY_NO_HISTORY |
                            Intent.FLAG_ACTIVITY_NEW_DOCUMENT |
                            Intent.FLAG_ACTIVITY_MULTIPLE_TASK);
                    try {

                        startActivity(goToMarket);
                    } catch (ActivityNotFoundException e) {
                        startActivity(new Intent(Intent.ACTION_VIEW,
                                Uri.parse("https://play.google.com/store/apps/details?id=" + getActivity().getPackageName())));
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
        moreappsRelative.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                try {
                    // Opens a fixed developer page URL; the click is logged even when the launch
                    // fails.
                    startActivity(new Intent(Intent.ACTION_VIEW,
                            Uri.parse("https://play.google.com/store/apps/developer?id=Sample+Studio")));
                } catch (Exception e) {
                    e.printStackTrace();
                }
                Log.d("clickedcard", "more apps");

            }
        });

        try {
            // Adds a ripple drawable as each card's foreground for touch feedback; a missing
            // resource on the notification card is caught separately so the earlier cards keep
            // theirs.
            privacyPolicy.setForeground(ResourcesCompat.getDrawable(getResources(), R.drawable.ripple, null));
            TermsOfUse.setForeground(ResourcesCompat.getDrawable(getResources(), R.drawable.ripple, null));
            tellFriendRelative.setForeground(ResourcesCompat.getDrawable(getResources(), R.drawable.ripple, null));
            newCategory.setForeground(ResourcesCompat.getDrawable(getResources(), R.drawable.ripple, null));
            moreappsRelative.setForeground(ResourcesCompat.getDrawable(getResources(), R.drawable.ripple, null));
            RateApp.setForeground(ResourcesCompat.getDrawable(getResources(), R.drawable.ripple, null));
            RemoveAds.setForeground(ResourcesCompat.getDrawable(getResources(), R.drawable.ripple, null));

            favs.setForeground(ResourcesCompat.getDrawable(getResources(), R.drawable.ripple, null));

            darkTheme.setForeground(ResourcesCompat.getDrawable(getResources(), R.drawable.ripple, null));

            try {
                autoMay.setForeground(ResourcesCompat.getDrawable(getResources(), R.drawable.ripple, null));

            } catch (Resources.NotFoundException e) {
                e.printStackTrace();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        // The view is returned with every listener attached, even when one of the guarded blocks
        // above failed.
        return rootView;
    }

    /**
     * Creates a new Typeface from the Roboto-Regular.ttf asset on each call. The context must be
     * non-null, and createFromAsset throws if the asset is missing. That is why the calls in
     * onCreateView sit inside try blocks.
     */
    public Typeface loadRobotoTypeface(Context context) {
        return Typeface.createFromAsset(context.getAssets(), "Roboto-Regular.ttf");
    }
}
