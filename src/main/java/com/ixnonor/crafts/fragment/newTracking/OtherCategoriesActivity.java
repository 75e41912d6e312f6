/*
 * Shows a screen for one package id and name taken from the launching intent, made of a top image
 * row, one row per category and an articles row. Categories come from a JSON array cached in
 * shared preferences per package and language, or else downloaded. Articles come from a search
 * request that uses the name as its query. rowTypes, rowIndices, adapter and pendingArticles are
 * shared by the callbacks, and articles are only shown once populateCategories has created the
 * adapter. When offline, a dialog offers a retry that repeats the requests, or a cancel that
 * closes the screen.
 */
package com.ixnonor.crafts.fragment.newTracking;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.View;
import android.widget.ProgressBar;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.assistant.AdAssistant;
import app.stories.OtherCategoryAdapter;

import com.loopj.android.http.AsyncHttpResponseHandler;

import cz.msebera.android.httpclient.Header;

import category.Category;
import articles.Article;

import java.net.URLEncoder;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.Locale;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class OtherCategoriesActivity extends AppCompatActivity {
	//------------------------------------------INITIALIZATION-------------------------

	RecyclerView recyclerView;
	ProgressBar progressBar;

	SharedPreferences prefs;
	AdAssistant apiHelper;
	/**
	 * rowTypes and rowIndices are parallel lists that the adapter reads. Entry n gives the kind of
	 * row n ("topImage", "catName" or "articles") and an index for it; for "catName" that index is
	 * the category's position in the category list.
	 */
	ArrayList<String> rowTypes;
	ArrayList<Integer> rowIndices;

	/**
	 * Replaced from the is_phone bool resource in onCreate and onConfigurationChanged; if that
	 * lookup throws, the earlier value stays.
	 */
	boolean isPhone = true;

	/**
	 * Re-inflates the layout and re-reads is_phone for the new configuration, and ignores failures
	 * in either step.
	 */
	@Override
	public void onConfigurationChanged(Configuration newConfig)
	{
		super.onConfigurationChanged(newConfig);
		try {
			setContentView(weapons.drawing.tutorial.stepbystep.R.layout.activity_other_categories);
		} catch (Exception e) {
			e.printStackTrace();
		}

		try {
			isPhone = (getResources().getBoolean(weapons.drawing.tutorial.stepbystep.R.bool.is_phone));
		} catch (Exception e1) {
			e1.printStackTrace();
		}
	}

	//----------------------------------------CODING-----------------------
	OtherCategoryAdapter adapter=null;
	/**
	 * Raw article JSON received while adapter was still null; populateCategories replays it. Only
	 * the latest response is kept.
	 */
	String pendingArticles;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(weapons.drawing.tutorial.stepbystep.R.layout.activity_other_categories);

		// One private preferences file named after the package holds the category cache, the
		// header values below, the language and the purchase flags read in parseArticles.
		prefs = getSharedPreferences(getPackageName(), Context.MODE_PRIVATE);

		apiHelper = new AdAssistant(this, null, null);

		try {
			isPhone = (getResources().getBoolean(weapons.drawing.tutorial.stepbystep.R.bool.is_phone));
		} catch (Exception e1) {
			e1.printStackTrace();
		}

		recyclerView = findViewById(weapons.drawing.tutorial.stepbystep.R.id.subCatDataListRV);

		progressBar = findViewById(weapons.drawing.tutorial.stepbystep.R.id.catProgressBar);

		rowTypes = new ArrayList<>();
		rowIndices = new ArrayList<>();

		// Each extra is read on its own, but getStringExtra returns null for a missing key, so
		// these values can be null despite the "" defaults.
		String title = "";
		try {
			title = getIntent().getStringExtra("name");
		} catch (Exception e2) {
			e2.printStackTrace();
		}
		String image = "";
		try {
			image = getIntent().getStringExtra("image");
		} catch (Exception e2) {
			e2.printStackTrace();
		}
		String desc = "";
		try {
			desc = getIntent().getStringExtra("desc");
		} catch (Exception e2) {
			e2.printStackTrace();
		}
		String packageId = "";
		try {
			packageId = getIntent().getStringExtra("package_name");
		} catch (Exception e2) {
			e2.printStackTrace();
		}

		// Each key is committed by its own apply call. A null value from a missing extra is stored
		// as given.
		prefs.edit().putString("otherCatTopImage", image).apply();
		prefs.edit().putString("otherCatTopName", title).apply();
		prefs.edit().putString("currentAppName", packageId).apply();
		prefs.edit().putString("otherCatTopDesc", desc).apply();

		// loadContent runs before the cache check below. With an empty cache and a network it has
		// already requested the categories, so the else branch below only handles the refresh of a
		// cached list.
		loadContent(this, packageId, title);

		// Categories are cached per package and language under "<package>_<language>_cat", with
		// the language defaulting to "en". A cached list is shown at once and refreshed in the
		// background when online. With an empty cache the spinner stays up until fetchCategories
		// fills the list or fails.
		String catJson = prefs.getString(packageId+"_"+prefs.getString("languageset","en")+"_cat","");
		if (catJson.equals("")) {
			progressBar.setVisibility(View.VISIBLE);
		} else {
			populateCategories(catJson);
			if (isNetworkAvailable(this)) {
				fetchCategories(packageId);
			}
		}

		Log.d("safefa", "name: "+title);
		Log.d("safefa", "package_name: "+packageId);
	}

	/**
	 * Online, it requests categories only when no cache exists for the current language and always
	 * requests articles using catName as the query. Offline, it shows the retry dialog. Example:
	 * cache present and online gives one request, for articles only.
	 */
	public void loadContent(Context context, final String pckname, final String catName) {
		try {
			if (isNetworkAvailable(context)) {

				String catJson = prefs.getString(pckname+"_"+prefs.getString("languageset","en")+"_cat","");
				if (catJson.equals("")) {
					fetchCategories(pckname);
				}
				fetchArticles(catName);
			} else {
				createNoConnectionDialog(this, context, pckname, catName).show();
			}
		} catch (Exception e1) {
			e1.printStackTrace();
		}
	}

	/**
	 * getActiveNetworkInfo returns null when there is no active network, which gives false here.
	 */
	public boolean isNetworkAvailable(Context c) {
		try {
			ConnectivityManager cm = (ConnectivityManager) c.getSystemService(Context.CONNECTIVITY_SERVICE);
			NetworkInfo networkInfo = cm.getActiveNetworkInfo();

			if (networkInfo != null && networkInfo.isConnected()) {
				return true;
			}
			return false;
		} catch (Exception e1) {
			e1.printStackTrace();
		}
		// If the connectivity check itself throws, the device is assumed to be online. Requests
		// then go ahead, and a failure reaches their onFailure handlers.
		return true;
	}

	/**
	 * Downloads the category list for the given package, caches it under the package and language
	 * key, and shows it if the screen is still empty. A failure while the screen is still empty
	 * offers the no-connection dialog's retry; otherwise it is ignored.
	 */
	void fetchCategories(final String pckname) {
		try {
			String premiumUrl = "https://videos.example/videos_api/cdn/" + pckname;
			premiumUrl += apiHelper.buildQueryString(this);
			premiumUrl += "&appname="+pckname;

			Log.d("premiumidUrl", premiumUrl);

			// The request is asynchronous, so the log line after it runs before either callback.
			apiHelper.getAsyncClient().get(this, premiumUrl, new AsyncHttpResponseHandler() {
				@Override
				public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
					try {
						// The body is decoded with the platform's default charset.
						String response = new String(responseBody);

						try {
							// The cache is checked before it is written. If the cache was empty,
							// nothing is shown yet, so the response fills the list. Otherwise the
							// cached list stays on screen and the fresh response only replaces the
							// cache for the next visit.
							if (prefs.getString(pckname+"_"+prefs.getString("languageset","en")+"_cat", "")
									.equals("")) {
								populateCategories(response);
							}
							prefs.edit().putString(pckname+"_"+prefs.getString("languageset","en")+"_cat", response).apply();
						} catch (Exception e) {
							e.printStackTrace();
						}

					} catch (Exception e1) {
						e1.printStackTrace();
					}
				}

				@Override
				public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
					// A null adapter means no categories are on screen yet. The name is read again
					// from the intent for the retry's article search.
					if (adapter == null)
						createNoConnectionDialog(OtherCategoriesActivity.this, OtherCategoriesActivity.this, pckname, getIntent().getStringExtra("name")).show();
				}
			});
			Log.d("premiumidUrl", premiumUrl);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	public void populateCategories (String response) {
		try {
			// The spinner is hidden before parsing, so it is also gone if the JSON below fails.
			progressBar.setVisibility(View.GONE);

			DisplayMetrics metrics = new DisplayMetrics();
			getWindowManager().getDefaultDisplay().getMetrics(metrics);
			// to get the DisplayMetrics
			int width = metrics.widthPixels;

			// The top image is always row 0, with index 0. Example: three categories give rowTypes
			// [topImage, catName, catName, catName] and rowIndices [0, 0, 1, 2].
			rowTypes.add("topImage");
			rowIndices.add(0);

			JSONArray catJArray = new JSONArray(response);

			ArrayList<Category> categories = new ArrayList<>();
			for (int catNo = 0; catNo<catJArray.length(); catNo++) {
				String catName = "";
				// A missing key leaves an empty string. An entry that is not an object throws,
				// which is caught at the end, so the adapter is never set and pending articles
				// stay unshown.
				if (catJArray.getJSONObject(catNo).has("category"))
					catName = catJArray.getJSONObject(catNo).getString("category");
				String catImgurl = "";
				if (catJArray.getJSONObject(catNo).has("imgurl"))
					catImgurl = catJArray.getJSONObject(catNo).getString("imgurl");

				categories.add(catNo, new Category(catName, catImgurl));

				rowTypes.add("catName");
				rowIndices.add(catNo);
			}

			recyclerView.setItemViewCacheSize(20);
			recyclerView.setDrawingCacheEnabled(true);
			recyclerView.setDrawingCacheQuality(View.DRAWING_CACHE_QUALITY_HIGH);
			LinearLayoutManager layoutManager = new LinearLayoutManager(this);
			recyclerView.setLayoutManager(layoutManager);

			// width is the display width in pixels, taken from the metrics above.
			adapter = new OtherCategoryAdapter(this, this, categories, apiHelper, rowTypes, rowIndices, width, isPhone);

			recyclerView.setAdapter(adapter);
			// Replays articles that arrived first; they are appended as the row after the category
			// rows.
			if (pendingArticles != null)
				parseArticles(pendingArticles);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	public void fetchArticles(String searchTerm) {
		try {
			// The name is URL-encoded as UTF-8. URLEncoder.encode throws on null, and the catch
			// below then skips the request.
			String url = "https://blogs.example/blog-editing-console/blogs-search-api.php?query=" + URLEncoder.encode(searchTerm, "UTF-8");

			url += apiHelper.buildQueryParams(this);

			apiHelper.getAsyncClient().get(this, url, new AsyncHttpResponseHandler() {
				@Override
				public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
					try {
						String response = new String(responseBody);

						parseArticles(response);
					} catch (Exception e) {
						e.printStackTrace();
					}
				}

				@Override
				public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
				}
			});
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	public void parseArticles (String response) {
		// The adapter is only assigned in populateCategories, so articles that arrive before the
		// categories wait there for it.
		if (adapter == null) {
			pendingArticles = response;
			return;
		}
		try {
			JSONArray postsJArray = new JSONArray(response);
			// An empty array leaves the adapter unchanged.
			if (postsJArray.length() > 0) {
				ArrayList<Article> articles = new ArrayList<>();

				// Every field is read on its own, so a missing or mistyped field keeps its default
				// and does not drop the article.
				for (int i = 0; i < postsJArray.length(); i++) {
					int id = 0;
					try {
						if (postsJArray.getJSONObject(i).has("id"))
							id = postsJArray.getJSONObject(i).getInt("id");
					} catch (JSONException e) {
						e.printStackTrace();
					}
					String title = "";
					try {
						if (postsJArray.getJSONObject(i).has("title"))
							title = postsJArray.getJSONObject(i).getString("title");
					} catch (JSONException e) {
						e.printStackTrace();
					}
					String imageurl = "";

					try {
						if (postsJArray.getJSONObject(i).has("image")) {
							imageurl = postsJArray.getJSONObject(i).getString("image");

							// only the first of several comma-separated images is used
							if (imageurl.contains(",")) {
								String imageurlTemp = imageurl.split(",")[0];
								if (imageurlTemp != null)
									imageurl = imageurlTemp;
							}
						}
					} catch (Exception e2) {
						e2.printStackTrace();
					}

					String content = "";
					try {
						// The content is the first element of the "decsription" array.
						if (postsJArray.getJSONObject(i).has("decsription"))
							content = postsJArray.getJSONObject(i).getJSONArray("decsription").getString(0);
					} catch (JSONException e) {
						e.printStackTrace();
					}

					// Every test below reads only preferences, so all articles in one response get
					// the same flag. It is true if any of the four purchase flags is set.
					boolean premium = false;
					if (prefs.getBoolean("purchased",false) || prefs.getBoolean("monthlySubscribed",false) || prefs.getBoolean("sixMonthSubscribed",false) || prefs.getBoolean("ConsumablePremiumFullApp",false) ) {
						premium = true;
					}

					try {
						// Also true while fewer than two article clicks are recorded, that is, for
						// counts 0 and 1.
						if (prefs.getInt("articleClickNumber",0) < 2) {
							premium = true;
						}
					} catch (Exception e1) {
						try {
							e1.printStackTrace();
						} catch (Exception e2) {
							e2.printStackTrace();
						}
					}

					try {
						String articlePurchaseDate = prefs.getString("articlePurchaseDate","");
						if (!articlePurchaseDate.equals("")) {
							Locale locale = Locale.getDefault();
							// The date is parsed in the default locale. A parse failure is caught
							// and keeps the flag from the checks above. A null result measures
							// from the epoch, so the day count is far above 14.
							Date purchaseDate = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", locale)
									.parse(articlePurchaseDate);
							long diff = System.currentTimeMillis() - (purchaseDate != null ? purchaseDate.getTime() : 0);
							// 86400000 is the number of milliseconds in a day, and integer
							// division floors. Example: 13.9 days gives 13 and unlocks; exactly 14
							// days gives 14 and does not.
							long days = diff / 86400000;
							long minutes = diff / 60000;

							// articles stay unlocked for 14 days after a purchase
							if (days < 14) {
								premium = true;
							}
						}
					} catch (Exception e3) {
						e3.printStackTrace();
					}

					// The list index matches the JSON index because articles are added in order.
					articles.add(i, new Article("", title, id, imageurl, content, premium));
				}

				// Article rows are appended after the top image and category rows. rowIndices gets
				// 0 because the "articles" row covers the whole list rather than a single item. A
				// retry's second answer replaces the articles of that one row.
				if (!rowTypes.contains("articles")) {
					rowTypes.add("articles");
					rowIndices.add(0);
				}

				// The full row lists are passed along with the articles, so the adapter sees the
				// articles row's position.
				adapter.updateData(articles, rowTypes, rowIndices);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * A static entry point that builds the dialog through the given activity instance, so
	 * anonymous callbacks can call it directly.
	 */
	static AlertDialog createNoConnectionDialog(final OtherCategoriesActivity activity, final Context context, final String pckid, final String catname) {
		return activity.buildNoConnectionDialog(context, pckid, catname);
	}

	/**
	 * Returns null if building the dialog throws. Retry repeats loadContent's checks; cancel
	 * closes the screen.
	 */
	private AlertDialog buildNoConnectionDialog(final Context context, final String pckid, final String catname) {
		AlertDialog alert = null;
		try {
			AlertDialog.Builder builder = new AlertDialog.Builder(context).setCancelable(false)
					.setTitle(getString(weapons.drawing.tutorial.stepbystep.R.string.no_connection)).setMessage(getString(weapons.drawing.tutorial.stepbystep.R.string.no_internet)).setPositiveButton(getString(weapons.drawing.tutorial.stepbystep.R.string.retry), new DialogInterface.OnClickListener() {

						@Override
						public void onClick(DialogInterface dialog, int which) {
							try {
								// Offline, a fresh dialog is shown, so the prompt returns until a
								// network exists or the user cancels.
								if (isNetworkAvailable(context)) {

									String catJson = prefs.getString(pckid+"_"+prefs.getString("languageset","en")+"_cat","");
									if (catJson.equals("")) {
										fetchCategories(pckid);
									}
									fetchArticles(catname);
								} else {
									createNoConnectionDialog(OtherCategoriesActivity.this, context, pckid, catname).show();
								}
							} catch (Exception e1) {
								e1.printStackTrace();
							}
						}
					}).setNegativeButton(getString(weapons.drawing.tutorial.stepbystep.R.string.cancel), new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog, int id) {
							try {
								((Activity) context).finish();
							} catch (Exception e1) {
								e1.printStackTrace();
							}
						}
					});
			alert = builder.create();
		} catch (Exception e) {
			e.printStackTrace();
		}

		return alert;
	}
}
