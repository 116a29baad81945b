/*
 * Lets the user order likes or views for a reel by choosing a service, picking a quantity tier on
 * a slider and supplying a post link, then spending credits on it. onCreate reads the balance,
 * unit costs and saved service from the "likeBoss" preferences and wires every widget.
 * rdViewChecked and rdLikeChecked reload pricing for the chosen service and rebuild the slider,
 * whose listener recomputes cost and quantity for each position. A link reaches resimBilgiGetir
 * either from the paste field (Android Q and later) or through the clipboard listener and a
 * restart of this activity (earlier versions). A successful check fills isPrivate, after which the
 * send button's confirmation calls begeniGonder to post the order and record it locally, while
 * onResume and onBackPressed reset the shared link keys in preferences.
 */
package com.torroza.morelike;

import android.app.AlertDialog;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Build;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.constraintlayout.widget.ConstraintLayout;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.android.volley.toolbox.Volley;
import com.google.firebase.auth.FirebaseAuth;
import com.squareup.picasso.Picasso;
import com.xw.repo.BubbleSeekBar;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Fields are shared between the listeners, the two network methods and the tier helpers; most are
 * set in onCreate and read later from callbacks.
 */
public class Reels extends BaseActivity {
	LinearLayout llLikeSayisi, llBegeniGonder, lytPhotoSec, lytLinkOfSharing;
	TextView tvLikeSayisi, tvKrediSayisi, tvTakipciSayisi, tvPhotoSec, txtLikeKapaliAciklama, tvKredi, txtOrderCount, txtViewStatus, txtHowCanISelect, past_alert;
	/**
	 * url and urlClipboard use "..." to mean no link chosen, and every missing-link check compares
	 * against that string. secilenServis holds "view", "like" or an empty string read from
	 * preferences; the initializer applies only to it.
	 */
	String type, reelsBilgi, url, resimUrl, urlClipboard, activityName, reelsKapaliBilgisi, secilenServis = null;
	RequestQueue queue;
	EditText txtLinkOfSharing;
	JSONObject veri_json, json_order;
	ClipboardManager clipboardi;
	ClipboardManager.OnPrimaryClipChangedListener clipListener;
	ProgressBar pbResimYukleme;
	/**
	 * krediSayisi is the credit cost and begeniSayisi the quantity of the current selection;
	 * izlemeKredi is the unit cost the slider multiplies, minIzleme the slider's section count,
	 * which also decides which tiers are offered, and firstLike the post's count when it was
	 * fetched.
	 */
	int firstLike, begeniSayisi, krediSayisi, kredi, begeniKredi, izlemeKredi, igtvDurumu, minIzleme, minBegeni;
	SharedPreferences preferences;
	SharedPreferences.Editor editor;
	/**
	 * Both endpoints take the form-encoded POST parameters built in the getParams overrides below.
	 */
	String urlBegeniGonder = "http://203.0.113.10/gelenSiparisler_tel.php";
	String urlGetJsonResults = "http://203.0.113.10/jsonurl.php"; // JSON Link
	Intent intent;
	/**
	 * Set only from the server reply in resimBilgiGetir, so it stays null until a link has been
	 * checked; the send button treats null as no post selected.
	 */
	String isPrivate;
	ScrollView lytServisAcik;
	ConstraintLayout lytServisKapali;
	ImageView imgBegeniPhoto, imgPhotoSec;
	DatabaseHelper dbHelper;
	BubbleSeekBar sbTakipciSeek;
	RadioGroup rdGroup;
	RadioButton rdLike, rdView;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_reels);

		// editor is created before the connectivity check, so onResume and onBackPressed can use
		// it even when the screen stops at the no-connection dialog.
		editor = getSharedPreferences("likeBoss", MODE_PRIVATE).edit();
		ConnectivityManager cm = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);

		// getActiveNetworkInfo returns null when no network is active; then only the dialog is
		// shown, its OK finishes the activity, and none of the views or listeners below are set
		// up.
		NetworkInfo activeNetwork = cm.getActiveNetworkInfo();
		if (activeNetwork == null) {
			AlertDialog alertDialog = new AlertDialog.Builder(this)
					.setTitle(getResources().getString(R.string.app_name))
					.setMessage("No internet connection!")
					.setPositiveButton("OK", new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog, int which) {
							Reels.this.finish();
						}
					}).show();
		} else {
			txtLinkOfSharing = findViewById(R.id.txtLinkOfSharing);
			lytLinkOfSharing = findViewById(R.id.lytLinkOfSharing);
			past_alert = findViewById(R.id.paste_alert);

			// Both stay hidden until the API-level branch below decides which input this device
			// uses.
			lytLinkOfSharing.setVisibility(View.GONE);
			past_alert.setVisibility(View.GONE);

			lytServisAcik = findViewById(R.id.lytServisAcik);
			lytServisKapali = findViewById(R.id.lytServisKapali);
			txtLikeKapaliAciklama = findViewById(R.id.txtLikeKapaliAciklama);
			imgBegeniPhoto = findViewById(R.id.imgBegeniPhoto);
			imgPhotoSec = findViewById(R.id.imgPhotoSec);
			dbHelper = new DatabaseHelper(this);
			llLikeSayisi = findViewById(R.id.llLikeSayisi);
			tvLikeSayisi = findViewById(R.id.tvLikeSayisi);
			pbResimYukleme = findViewById(R.id.pbResimYukleme);
			lytPhotoSec = findViewById(R.id.lytPhotoSec);
			llBegeniGonder = findViewById(R.id.llBegeniGonder);
			tvKrediSayisi = findViewById(R.id.tvKrediSayisi);

			tvTakipciSayisi = findViewById(R.id.tvTakipciSayisi);
			sbTakipciSeek = findViewById(R.id.sbTakipciArtir);

			tvKredi = findViewById(R.id.tvKredi);
			tvPhotoSec = findViewById(R.id.tvPhotoSec);
			txtHowCanISelect = findViewById(R.id.txtHowCanISelect);

			preferences = getSharedPreferences("likeBoss", MODE_PRIVATE);
			urlClipboard = preferences.getString("urlClipboard", "...");
			url = preferences.getString("url", "...");
			reelsBilgi = preferences.getString("reelsBilgi", null);

			kredi = preferences.getInt("kredi", 0);
			izlemeKredi = preferences.getInt("izlemeKredi", 0);
			begeniKredi = preferences.getInt("begeniKredi", 0);
			// Defaults of 4 give a five-position slider covering every tier from 100 to 5000.
			minIzleme = preferences.getInt("minIzleme", 4);
			minBegeni = preferences.getInt("minBegeni", 4);

			// Starting cost before any service or slider position has been chosen.
			krediSayisi = izlemeKredi;

			tvKredi.setText("" + kredi);

			txtOrderCount = findViewById(R.id.txtOrderCount);
			txtViewStatus = findViewById(R.id.txtViewStatus);

			rdGroup = findViewById(R.id.rdGroup);
			rdLike = findViewById(R.id.rdLike);
			rdView = findViewById(R.id.rdView);

			// Empty when no service has been saved; then neither radio button is checked, the cost
			// stays at izlemeKredi, and picking a post is refused until one is selected.
			secilenServis = preferences.getString("secilenServis", "");

			if (secilenServis.equals("view")) {
				rdView.setChecked(true);
				// setSections prices the top slider position, and the call right after overwrites
				// cost and quantity with the lowest position of the slider it rebuilds.
				setSections();
				rdViewChecked();
			}
			if (secilenServis.equals("like")) {
				rdLike.setChecked(true);
				// The shared slider fields are loaded with the like values so setSections prices
				// likes; rdLikeChecked then reloads them from preferences.
				minIzleme = minBegeni;
				izlemeKredi = begeniKredi;
				setSections();
				rdLikeChecked();
			}

			// For likes izlemeKredi is overwritten with the like unit cost because the slider
			// listener always multiplies izlemeKredi; rdViewChecked reloads the view cost from
			// preferences when switching back.
			rdGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
				@Override
				public void onCheckedChanged(RadioGroup group, int checkedId) {
					if (rdLike.isChecked()) {
						izlemeKredi = begeniKredi;
						rdLikeChecked();
					}
					if (rdView.isChecked()) {
						rdViewChecked();
					}
				}
			});

			// The send button starts greyed out; resimBilgiGetir restores its background and full
			// opacity once a reel has been fetched.
			llBegeniGonder.setBackgroundResource(R.drawable.gri_cizgi);
			llBegeniGonder.setAlpha(0.5f);

			igtvDurumu = preferences.getInt("igtv", 0);
			reelsKapaliBilgisi = preferences.getString("reelsKapaliBilgisi", null);

			// From Android Q on the link is pasted into txtLinkOfSharing; the photo-select row is
			// shown only while the text contains the instagram.com link prefix, otherwise the
			// paste hint is shown instead.
			if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
				lytLinkOfSharing.setVisibility(View.VISIBLE);

				if (txtLinkOfSharing.getText().toString().equals("")) {
					lytPhotoSec.setVisibility(View.GONE);
					past_alert.setVisibility(View.VISIBLE);
				} else {
					if (!txtLinkOfSharing.getText().toString().contains("https://www.instagram.com/")) {
						lytPhotoSec.setVisibility(View.GONE);
						past_alert.setVisibility(View.VISIBLE);

					} else {
						lytPhotoSec.setVisibility(View.VISIBLE);
						past_alert.setVisibility(View.GONE);
						tvPhotoSec.setText(getString(R.string.check_photo));

					}

				}

				// All three callbacks rerun the same check on the field's current text, so the
				// rows follow every edit, including clearing the field.
				txtLinkOfSharing.addTextChangedListener(new TextWatcher() {
					@Override
					public void beforeTextChanged(CharSequence s, int start, int count, int after) {
						if (txtLinkOfSharing.getText().toString().equals("")) {
							lytPhotoSec.setVisibility(View.GONE);
							past_alert.setVisibility(View.VISIBLE);

						} else {
							if (!txtLinkOfSharing.getText().toString().contains("https://www.instagram.com/")) {
								lytPhotoSec.setVisibility(View.GONE);
								past_alert.setVisibility(View.VISIBLE);

							} else {
								lytPhotoSec.setVisibility(View.VISIBLE);
								past_alert.setVisibility(View.GONE);
								tvPhotoSec.setText(getString(R.string.check_photo));

							}

						}
					}

					@Override
					public void onTextChanged(CharSequence s, int start, int before, int count) {
						if (txtLinkOfSharing.getText().toString().equals("")) {
							lytPhotoSec.setVisibility(View.GONE);
							past_alert.setVisibility(View.VISIBLE);

						} else {
							if (!txtLinkOfSharing.getText().toString().contains("https://www.instagram.com/")) {
								lytPhotoSec.setVisibility(View.GONE);
								past_alert.setVisibility(View.VISIBLE);

							} else {
								lytPhotoSec.setVisibility(View.VISIBLE);
								past_alert.setVisibility(View.GONE);
								tvPhotoSec.setText(getString(R.string.check_photo));

							}

						}
					}

					@Override
					public void afterTextChanged(Editable s) {
						if (txtLinkOfSharing.getText().toString().equals("")) {
							lytPhotoSec.setVisibility(View.GONE);
							past_alert.setVisibility(View.VISIBLE);

						} else {
							if (!txtLinkOfSharing.getText().toString().contains("https://www.instagram.com/")) {
								lytPhotoSec.setVisibility(View.GONE);
								past_alert.setVisibility(View.VISIBLE);

							} else {
								lytPhotoSec.setVisibility(View.VISIBLE);
								past_alert.setVisibility(View.GONE);
								tvPhotoSec.setText(getString(R.string.check_photo));

							}

						}
					}
				});
			}

			// 1 shows the ordering layout and 2 the closed layout with the stored explanation; any
			// other value leaves both as the layout declares them.
			if (igtvDurumu == 1) {
				lytServisAcik.setVisibility(View.VISIBLE);
				lytServisKapali.setVisibility(View.GONE);
			} else if (igtvDurumu == 2) {
				lytServisAcik.setVisibility(View.GONE);
				lytServisKapali.setVisibility(View.VISIBLE);
				txtLikeKapaliAciklama.setText(reelsKapaliBilgisi);

			}

			// Below Q the clipboard listener saves a copied link and restarts this screen; this
			// onCreate then sees urlClipboard other than "..." and checks the saved url. onResume
			// clears urlClipboard afterwards, so a later start does not repeat the check.
			if (Build.VERSION.SDK_INT < Build.VERSION_CODES.Q) {

				if (!urlClipboard.equals("...")) {

					resimBilgiGetir(url);
				}
			}

			// A service must be selected first. On Q and later the pasted link is checked
			// directly; below Q the installed app is launched by package name and this screen
			// finishes, and the link returns through the clipboard path.
			lytPhotoSec.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					if (rdGroup.getCheckedRadioButtonId() != -1) {
						Intent intent = getPackageManager().getLaunchIntentForPackage("com.instagram.android");
						if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
							if (txtLinkOfSharing.getText().toString().contains("https://www.instagram.com/")) {

								resimBilgiGetir(txtLinkOfSharing.getText().toString());
							} else {
								Toast.makeText(Reels.this, "Please copy your sharing url and past above", Toast.LENGTH_SHORT).show();

							}

						} else {
							if (intent != null) {
								finish();
								startActivity(intent);
							} else {
								Toast.makeText(Reels.this, R.string.instagram_not_installed, Toast.LENGTH_SHORT).show();
							}
						}
					} else {
						Toast.makeText(Reels.this, R.string.selectLikeOrView, Toast.LENGTH_SHORT).show();
					}

				}
			});
			sbTakipciSeek.setOnProgressChangedListener(new BubbleSeekBar.OnProgressChangedListener() {
				@Override
				public void onProgressChanged(BubbleSeekBar bubbleSeekBar, int progress, float progressFloat, boolean fromUser) {

				}

				@Override
				public void getProgressOnActionUp(BubbleSeekBar bubbleSeekBar, int progress, float progressFloat) {

				}

				// Runs when the slider settles. Tiers are 100, 250, 500, 1000 and 5000 at 1, 2, 3,
				// 5 and 20 times the unit cost; minIzleme drops the lowest tiers, so position 1 is
				// 500 for 2, 250 for 3 and 100 for 4, and the last position is always 5000.
				// Example: unit cost 10, minIzleme 3, position 2 gives 500 for 30 credits. Other
				// values leave the previous selection.
				@Override
				public void getProgressOnFinally(BubbleSeekBar bubbleSeekBar, int progress, float progressFloat, boolean fromUser) {
					if (minIzleme == 2) {
						if (progress == 1) {
							krediSayisi = izlemeKredi * 3;
							tvKrediSayisi.setText("" + krediSayisi);
							tvTakipciSayisi.setText("500");
							begeniSayisi = 500;
						} else if (progress == 2) {
							krediSayisi = izlemeKredi * 5;
							tvKrediSayisi.setText("" + krediSayisi);
							tvTakipciSayisi.setText("1000");
							begeniSayisi = 1000;
						} else if (progress == 3) {
							krediSayisi = izlemeKredi * 20;
							tvKrediSayisi.setText("" + krediSayisi);
							tvTakipciSayisi.setText("5000");
							begeniSayisi = 5000;
						}
					} else if (minIzleme == 3) {
						if (progress == 1) {
							krediSayisi = izlemeKredi * 2;
							tvKrediSayisi.setText("" + krediSayisi);
							tvTakipciSayisi.setText("250");
							begeniSayisi = 250;
						} else if (progress == 2) {
							krediSayisi = izlemeKredi * 3;
							tvKrediSayisi.setText("" + krediSayisi);
							tvTakipciSayisi.setText("500");
							begeniSayisi = 500;
						} else if (progress == 3) {
							krediSayisi = izlemeKredi * 5;
							tvKrediSayisi.setText("" + krediSayisi);
							tvTakipciSayisi.setText("1000");
							begeniSayisi = 1000;
						} else if (progress == 4) {
							krediSayisi = izlemeKredi * 20;
							tvKrediSayisi.setText("" + krediSayisi);
							tvTakipciSayisi.setText("5000");
							begeniSayisi = 5000;
						}
					} else if (minIzleme == 4) {
						if (progress == 1) {
							krediSayisi = izlemeKredi;
							tvKrediSayisi.setText("" + krediSayisi);
							tvTakipciSayisi.setText("100");
							begeniSayisi = 100;
						} else if (progress == 2) {
							krediSayisi = izlemeKredi * 2;
							tvKrediSayisi.setText("" + krediSayisi);
							tvTakipciSayisi.setText("250");
							begeniSayisi = 250;
						} else if (progress == 3) {
							krediSayisi = izlemeKredi * 3;
							tvKrediSayisi.setText("" + krediSayisi);
							tvTakipciSayisi.setText("500");
							begeniSayisi = 500;
						} else if (progress == 4) {
							krediSayisi = izlemeKredi * 5;
							tvKrediSayisi.setText("" + krediSayisi);
							tvTakipciSayisi.setText("1000");
							begeniSayisi = 1000;
						} else if (progress == 5) {
							krediSayisi = izlemeKredi * 20;
							tvKrediSayisi.setText("" + krediSayisi);
							tvTakipciSayisi.setText("5000");
							begeniSayisi = 5000;
						}
					}

				}
			});

			llBegeniGonder.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// Checks run in order: balance against the current cost, then whether a post
					// was fetched (url "..." or isPrivate null), then the server's privacy flag;
					// only after all pass is the confirmation with the stored reelsBilgi text
					// shown.
					if (kredi < krediSayisi) {
						Toast.makeText(Reels.this, R.string.insufficient_balance, Toast.LENGTH_SHORT).show();
					} else if (url.equals("...") || isPrivate == null) {
						Toast.makeText(Reels.this, R.string.select_video2, Toast.LENGTH_SHORT).show();
					} else if (isPrivate.equals("true")) {
						Toast.makeText(Reels.this, R.string.hidden_video, Toast.LENGTH_SHORT).show();
					} else {

						new AlertDialog.Builder(Reels.this)
								.setTitle(R.string.warning)
								.setCancelable(false)
								.setMessage(reelsBilgi)
								.setPositiveButton(R.string.send, new DialogInterface.OnClickListener() {
									@Override
									public void onClick(DialogInterface dialog, int which) {
										// On Q and later the order uses the pasted text, which
										// must still contain the link prefix; below Q it uses url,
										// which resimBilgiGetir replaced with the link returned by
										// the server.
										if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
											if (txtLinkOfSharing.getText().toString().contains("https://www.instagram.com/")) {
												begeniGonder(txtLinkOfSharing.getText().toString());

											} else {
												Toast.makeText(Reels.this, "" + getString(R.string.paste_alert), Toast.LENGTH_SHORT).show();

											}

										} else {
											begeniGonder(url);
										}
									}
								}).setNegativeButton(R.string.cancel, new DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface dialog, int which) {
								dialog.dismiss();
							}
						}).show();
					}
				}
			});

			clipboardi = (ClipboardManager) getSystemService(Context.CLIPBOARD_SERVICE);

			// getText is null for empty or non-text clips. A copied link is stored as both
			// urlClipboard and url, then the activity whose class name is the package name plus
			// activityName (default ".Reels") is started and this listener detaches, so one copy
			// starts one screen.
			clipboardi.addPrimaryClipChangedListener(clipListener = new ClipboardManager.OnPrimaryClipChangedListener() {
				@Override
				public void onPrimaryClipChanged() {
					if (clipboardi.getText() == null) return;
					// On Q and later the copy also changes the prompt to ask for pasting; the
					// save-and-restart below still runs for any copied link.
					if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
						if (clipboardi.getText().toString().contains("https://www.instagram.com/")) {
							tvPhotoSec.setText(getString(R.string.paste_link));
						}

					}
					String kopyalanan = clipboardi.getText().toString();
					activityName = preferences.getString("activityName", ".Reels");
					if (kopyalanan.contains("https://www.instagram.com/")) {
						url = kopyalanan;
						editor.putString("urlClipboard", url);
						editor.putString("url", url);
						editor.apply();

						intent = new Intent();
						intent.setClassName(getPackageName(), getPackageName() + activityName);
						startActivity(intent);
						// the screen just started listens from now on
						clipboardi.removePrimaryClipChangedListener(this);
					}
				}
			});
		}
	}

	/**
	 * Picks the tier from minIzleme + 1, the slider's maximum, so it prices the highest position:
	 * with the default 4 that is 5000 at 20 times the unit cost. Values of minIzleme outside 0 to
	 * 4 change nothing.
	 */
	private void setSections() {
		if (minIzleme + 1 == 1) {
			krediSayisi = izlemeKredi;
			tvKrediSayisi.setText("" + krediSayisi);
			tvTakipciSayisi.setText("100");
			begeniSayisi = 100;
		} else if (minIzleme + 1 == 2) {
			krediSayisi = izlemeKredi * 2;
			tvKrediSayisi.setText("" + krediSayisi);
			tvTakipciSayisi.setText("250");
			begeniSayisi = 250;
		} else if (minIzleme + 1 == 3) {
			krediSayisi = izlemeKredi * 3;
			tvKrediSayisi.setText("" + krediSayisi);
			tvTakipciSayisi.setText("500");
			begeniSayisi = 500;
		} else if (minIzleme + 1 == 4) {
			krediSayisi = izlemeKredi * 5;
			tvKrediSayisi.setText("" + krediSayisi);
			tvTakipciSayisi.setText("1000");
			begeniSayisi = 1000;
		} else if (minIzleme + 1 == 5) {
			krediSayisi = izlemeKredi * 20;
			tvKrediSayisi.setText("" + krediSayisi);
			tvTakipciSayisi.setText("5000");
			begeniSayisi = 5000;
		}
	}

	/**
	 * Reloads view pricing from preferences, saves "view" as the chosen service and rebuilds the
	 * slider with minIzleme sections from 1 to minIzleme + 1. Cost and quantity are then set for
	 * position 1 using the slider listener's tier table, e.g. minIzleme 2 and unit cost 10 give
	 * 500 views for 30 credits.
	 */
	private void rdViewChecked() {

		minIzleme = preferences.getInt("minIzleme", 4);
		izlemeKredi = preferences.getInt("izlemeKredi", 0);

		krediSayisi = izlemeKredi;
		txtOrderCount.setText((getResources().getText(R.string.view_count)));
		txtViewStatus.setText((getResources().getText(R.string.view)));
		editor.putString("secilenServis", "view");
		editor.apply();
		sbTakipciSeek.getConfigBuilder().sectionCount(minIzleme).min(1).max(minIzleme + 1).build();

		if (minIzleme == 2) {
			krediSayisi = izlemeKredi * 3;
			tvKrediSayisi.setText("" + krediSayisi);
			tvTakipciSayisi.setText("500");
			begeniSayisi = 500;
		} else if (minIzleme == 3) {
			krediSayisi = izlemeKredi * 2;
			tvKrediSayisi.setText("" + krediSayisi);
			tvTakipciSayisi.setText("250");
			begeniSayisi = 250;
		} else if (minIzleme == 4) {
			krediSayisi = izlemeKredi;
			tvKrediSayisi.setText("" + krediSayisi);
			tvTakipciSayisi.setText("100");
			begeniSayisi = 100;
		}
	}

	/**
	 * Like rdViewChecked but for likes: minBegeni becomes minIzleme so the slider listener uses
	 * it, while the cost here comes from begeniKredi; callers copy begeniKredi into izlemeKredi so
	 * later slider prices are also in likes.
	 */
	private void rdLikeChecked() {

		minIzleme = preferences.getInt("minBegeni", 4);
		begeniKredi = preferences.getInt("begeniKredi", 0);

		krediSayisi = begeniKredi;
		txtOrderCount.setText((getResources().getText(R.string.like_count)));
		txtViewStatus.setText((getResources().getText(R.string.like)));
		editor.putString("secilenServis", "like");
		editor.apply();

		sbTakipciSeek.getConfigBuilder().sectionCount(minIzleme).min(1).max(minIzleme + 1).build();

		if (minIzleme == 2) {
			krediSayisi = begeniKredi * 3;
			tvKrediSayisi.setText("" + krediSayisi);
			tvTakipciSayisi.setText("500");
			begeniSayisi = 500;
		} else if (minIzleme == 3) {
			krediSayisi = begeniKredi * 2;
			tvKrediSayisi.setText("" + krediSayisi);
			tvTakipciSayisi.setText("250");
			begeniSayisi = 250;
		} else if (minIzleme == 4) {
			krediSayisi = begeniKredi;
			tvKrediSayisi.setText("" + krediSayisi);
			tvTakipciSayisi.setText("100");
			begeniSayisi = 100;
		}
	}

	/**
	 * Navigation handlers taking a View; each starts its screen without a transition animation and
	 * finishes this activity.
	 */
	public void siparisler(View view) {
		startActivity(new Intent(this, SiparislerActivity.class).addFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION));
		finish();
	}

	public void creditPage(View view) {
		startActivity(new Intent(this, CreditActivity.class).addFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION));
		finish();
	}

	public void mainActivity(View view) {
		startActivity(new Intent(this, MainActivity.class).addFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION));
		finish();
	}

	/**
	 * findViewById on the dialog works only after show() has inflated help_view, which is why
	 * show() is called while building it.
	 */
	public void likeHelp(View view) {
		androidx.appcompat.app.AlertDialog builder = new androidx.appcompat.app.AlertDialog.Builder(this).setView(R.layout.help_view).setCancelable(true).show();
		TextView close = builder.findViewById(R.id.tvTamam);
		close.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				builder.dismiss();
			}
		});
	}

	/**
	 * Posts the link with servis reels_like or reels_view following the saved service, or with no
	 * servis when none is saved. The reply must have type "clips", otherwise the link fields
	 * return to "...". On success the radio buttons are disabled so the fetched count stays tied
	 * to its service, and url, the image and isPrivate are taken from the reply.
	 */
	private void resimBilgiGetir(String urlKontrol) {
		// One queue is created on first use and reused by both request methods.
		if (queue == null) queue = Volley.newRequestQueue(this);

		StringRequest stringRequest = new StringRequest(Request.Method.POST, urlGetJsonResults,
				response -> {
					try {
						veri_json = new JSONObject(response);
						type = veri_json.getString("type");
						if (!type.equals("clips")) {
							Toast.makeText(Reels.this, R.string.this_is_not_reels, Toast.LENGTH_LONG).show();

							pbResimYukleme.setVisibility(View.GONE);
							imgBegeniPhoto.setVisibility(View.GONE);
							urlClipboard = "...";
							url = "...";
						} else {
							rdLike.setEnabled(false);
							rdView.setEnabled(false);
							// firstLike comes from begeni_sayisi for likes or izleme_sayisi for
							// views; if neither service is saved these fields keep their earlier
							// values.
							if ("like".equals(preferences.getString("secilenServis", null))) {
								firstLike = Integer.parseInt(veri_json.getString("begeni_sayisi"));
								resimUrl = veri_json.getString("foto_url");
								url = veri_json.getString("instagram_url");
								isPrivate = veri_json.getString("profil_gizlimi");

							}

							if ("view".equals(preferences.getString("secilenServis", null))) {
								firstLike = Integer.parseInt(veri_json.getString("izleme_sayisi"));
								resimUrl = veri_json.getString("foto_url");
								url = veri_json.getString("instagram_url");
								isPrivate = veri_json.getString("profil_gizlimi");
							}


							imgBegeniPhoto.setVisibility(View.GONE);
							pbResimYukleme.setVisibility(View.VISIBLE);

							txtHowCanISelect.setVisibility(View.GONE);

							txtHowCanISelect.setVisibility(View.GONE);

							// Picasso loads in the background, so the progress bar is hidden at
							// once rather than when the image arrives.
							Picasso.with(Reels.this).load(resimUrl).into(imgBegeniPhoto);
							pbResimYukleme.setVisibility(View.GONE);
							imgBegeniPhoto.setVisibility(View.VISIBLE);

							tvPhotoSec.setText(R.string.change);
							imgPhotoSec.setImageResource(R.drawable.ic_autorenew_black_24dp);

							llBegeniGonder.setBackgroundResource(R.drawable.gonder_bg);
							llBegeniGonder.setAlpha(1);
							llLikeSayisi.setVisibility(View.VISIBLE);
							tvLikeSayisi.setText("" + firstLike);
						}
					} catch (JSONException e) {
						e.printStackTrace();
					}
				}, error -> Toast.makeText(Reels.this, "" + error, Toast.LENGTH_SHORT)
				.show()) {
			@Override
			protected Map<String, String> getParams() {
				Map<String, String> stringMap = new HashMap<>();
				if ("like".equals(preferences.getString("secilenServis", null))) {
					stringMap.put("servis", "reels_like");
				}
				if ("view".equals(preferences.getString("secilenServis", null))) {
					stringMap.put("servis", "reels_view");
				}
				stringMap.put("instaurl", urlKontrol);

				return stringMap;
			}
		};

		queue.add(stringRequest);
	}

	/**
	 * Posts the order. A reply with bakiye carries the new balance, which replaces kredi in
	 * preferences, and lborderid, stored via siparisEkle with the service code (1 view, 2 like),
	 * quantity, time, cost, link and starting count before the orders screen opens. A reply with
	 * status is shown as a toast.
	 */
	private void begeniGonder(String paylasimUrl) {
		if (queue == null) queue = Volley.newRequestQueue(this);

		StringRequest stringRequest = new StringRequest(Request.Method.POST, urlBegeniGonder,
				response -> {
					try {
						veri_json = new JSONObject(response);
						if (veri_json.has("bakiye")) {
							json_order = new JSONObject(String.valueOf(veri_json));

							String bakiye = veri_json.getString("bakiye");
							tvKredi.setText("" + bakiye);
							editor.putInt("kredi", Integer.parseInt(bakiye));
							editor.apply();

							int orderId = Integer.parseInt(json_order.getString("lborderid"));
							long now = System.currentTimeMillis();

							dbHelper.siparisEkle(orderId, preferences.getString("secilenServis", null).equals("view") ? 1 : 2, begeniSayisi, now, 0, krediSayisi, paylasimUrl, firstLike);
							dbHelper.close();
							new AlertDialog.Builder(this)
									.setTitle(R.string.order_received)
									.setCancelable(false)
									.setMessage(R.string.you_directed)
									.setPositiveButton(R.string.ok, new DialogInterface.OnClickListener() {
										@Override
										public void onClick(DialogInterface dialog, int which) {
											startActivity(new Intent(Reels.this, SiparislerActivity.class));
											finish();
										}
									}).show();

						} else if (veri_json.has("status")) {
							Toast.makeText(this,
									"" + veri_json.getString("status"),
									Toast.LENGTH_SHORT).show();
						}
					} catch (JSONException e) {
						e.printStackTrace();
					}
				}, error -> Toast.makeText(Reels.this,
						"" + error,
						Toast.LENGTH_SHORT).show()) {
			@Override
			protected Map<String, String> getParams() {

				Map<String, String> stringMap = new HashMap<>();

				// Needs a signed-in FirebaseAuth user. The quantity goes under a key chosen by the
				// saved service, and start sends the count fetched earlier as the baseline.
				stringMap.put("tel", FirebaseAuth.getInstance().getCurrentUser().getPhoneNumber());
				stringMap.put("mac", SplashScreen.getMacAddr());
				if (preferences.getString("secilenServis", null).equals("view")) {
					stringMap.put("reelsIzlenmeSayisi", String.valueOf(begeniSayisi));
				}
				if (preferences.getString("secilenServis", null).equals("like")) {
					stringMap.put("reelsBegeniSayisi", String.valueOf(begeniSayisi));
				}
				stringMap.put("krediSayisi", String.valueOf(krediSayisi));
				stringMap.put("start", String.valueOf(firstLike));
				stringMap.put("url", paylasimUrl);

				return stringMap;
			}
		};

		// 50 second timeout with one retry; with multiplier 1.0 Volley doubles the timeout for the
		// retry, to 100 seconds.
		stringRequest.setRetryPolicy(new DefaultRetryPolicy(50000, 1, 1.0f));
		queue.add(stringRequest);
	}

	/**
	 * Clears the stored link and restores the default activity name before returning to
	 * MainActivity, so the next visit starts with no post selected.
	 */
	@Override
	public void onBackPressed() {
		editor.putString("urlClipboard", "...");
		editor.putString("url", "...");
		editor.putString("activityName", ".Reels");
		editor.apply();
		startActivity(new Intent(this, MainActivity.class).addFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION));
		finish();
	}

	@Override
	protected void onResume() {
		super.onResume();
		if (Build.VERSION.SDK_INT < Build.VERSION_CODES.Q) {
			editor.putString("urlClipboard", "...");
			editor.putString("activityName", ".Reels");
			editor.apply();
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Below Android Q the photo pick closes this screen, and its listener brings the copied link back.
		if (clipboardi != null && Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q)
			clipboardi.removePrimaryClipChangedListener(clipListener);
	}

	/**
	 * The transition is overridden after onBackPressed has started MainActivity and finished this
	 * activity.
	 */
	public void goToMain(View to) {
		onBackPressed();

		overridePendingTransition(R.anim.left_to_right, R.anim.right_to_left);
	}
}
