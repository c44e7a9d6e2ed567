/*
 * Shows a full-width dialog that offers two actions, spending coins or watching a video, in one of
 * two modes: remove-ads when no UnlockParam is given, unlock when one is. init, called from
 * onCreate, inflates the layout for the mode, and iniView fills in its texts and images,
 * preferring non-empty UnlockParam values over string and drawable resources. The balance mCoins,
 * compared against atLeast, decides whether the coin button is enabled. Taps go to the
 * ClickListenerInterface given through setClicklistener, which has to be set before the dialog is
 * tapped because every handler calls it without a null check; in unlock mode the coin tap first
 * deducts the sale price from the stored balance.
 */
package net.fenberex.android.xmlparser;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import net.fenberex.android.xmlparser.param.UnlockParam;
import net.fenberex.promotionsdk.R;

/**
 * 广告购买、付费解锁对话框
 */
public class RemoveAdsDialog extends Dialog{

	private Context context;
	/**
	 * Balance shown in the dialog and compared against atLeast; the stored balance is changed
	 * separately on a coin tap.
	 */
	private int mCoins;
	/**
	 * Minimum number of coins that enables the coin button, also substituted into the default tip
	 * texts.
	 */
	private int atLeast;
	private RelativeLayout mRlRemoveAds;
	private RelativeLayout mRlWatchVideo;
	private TextView mTvAdsCoin;
	private ImageView mIvClose;
	/**
	 * Null selects the remove-ads layout and texts; non-null selects the unlock layout and
	 * supplies optional overrides.
	 */
	private UnlockParam m_unlockParam;
	private TextView m_line1;
	private TextView m_line2;
	private TextView m_line3;
	private ImageView m_ivremoveAds;
	private ImageView m_ivwatchVideo;
	private TextView m_tvremoveAds;
	private TextView m_tvwatchVideo;

	public RemoveAdsDialog(Context context, int coins, int atLeast, UnlockParam unlockParam) {
		super(context);
		this.context = context;
		this.mCoins = coins;
		this.atLeast = atLeast;
		this.m_unlockParam = unlockParam;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		init();
	}

	public void init() {
		LayoutInflater inflater = LayoutInflater.from(context);
		View view = null;
		// iniView looks up the same ids in either layout, without null checks.
		if(m_unlockParam != null) {
			view = inflater.inflate(R.layout.unlock_ads, null);
		} else {
			view = inflater.inflate(R.layout.remove_ads, null);
		}
		setContentView(view);
		iniView(view);
	}

	private void iniView(View view) {
		mRlRemoveAds = view.findViewById(R.id.rl_remove_ads);
		mRlWatchVideo = view.findViewById(R.id.rl_watch_video);
		m_line1 = view.findViewById(R.id.line1);
		m_line2 = view.findViewById(R.id.line2);
		m_line3 = view.findViewById(R.id.line3);
		m_ivremoveAds = view.findViewById(R.id.iv_remove_ads);
		m_ivwatchVideo = view.findViewById(R.id.iv_watch_video);
		m_tvremoveAds = view.findViewById(R.id.tv_remove_ads);
		m_tvwatchVideo = view.findViewById(R.id.tv_watch_video);

		// An unlock-mode override applies only when it is non-empty (text) or non-zero (resource
		// id); otherwise a built-in default is used.
		if (m_unlockParam != null) {
			if (m_unlockParam.getContentLine1() != null && !m_unlockParam.getContentLine1().isEmpty()) {
				m_line1.setText(m_unlockParam.getContentLine1());
			} else {
				// Every "?" in the resource text is replaced with atLeast, so with atLeast 5 the
				// tip shows 5 where the placeholder was.
				m_line1.setText(context.getResources().getString(R.string.unlock_tip1).replace("?", String.valueOf(atLeast)));
			}

			if (m_unlockParam.getContentLine2() != null && !m_unlockParam.getContentLine2().isEmpty()) {
				m_line2.setText(m_unlockParam.getContentLine2());
			} else {
				m_line2.setText(context.getResources().getString(R.string.unlock_tip2).replace("?", String.valueOf(atLeast)));
			}

			// Line three has no default text: it is hidden unless an override is given.
			if (m_unlockParam.getContentLine3() != null && !m_unlockParam.getContentLine3().isEmpty()) {
				m_line3.setText(m_unlockParam.getContentLine3());
				m_line3.setVisibility(View.VISIBLE);
			} else {
				m_line3.setVisibility(View.GONE);
			}

			if (m_unlockParam.getUnlockButtonImageResources() != 0) {
				m_ivremoveAds.setImageDrawable(getContext().getResources().getDrawable(m_unlockParam.getUnlockButtonImageResources()));
			} else {
				m_ivremoveAds.setImageDrawable(getContext().getResources().getDrawable(R.drawable.unlock_theme_icon01));
			}

			if (m_unlockParam.getWatchVideoButtonImageResources() != 0) {
				m_ivwatchVideo.setImageDrawable(getContext().getResources().getDrawable(m_unlockParam.getWatchVideoButtonImageResources()));
			} else {
				m_ivwatchVideo.setImageDrawable(getContext().getResources().getDrawable(R.drawable.remove_ads_icon02));
			}

			if (m_unlockParam.getUnlockButtonText() != null && !m_unlockParam.getUnlockButtonText().isEmpty()) {
				m_tvremoveAds.setText(m_unlockParam.getUnlockButtonText());
			} else {
				m_tvremoveAds.setText(getContext().getResources().getString(R.string.unlock_text));
			}

			if (m_unlockParam.getWatchVideoButtonText() != null && !m_unlockParam.getWatchVideoButtonText().isEmpty()) {
				m_tvwatchVideo.setText(m_unlockParam.getWatchVideoButtonText());
			} else {
				m_tvwatchVideo.setText(getContext().getResources().getString(R.string.get_coins));
			}
		}

		mTvAdsCoin = view.findViewById(R.id.ads_coins);
		// Shows the label followed by the balance, so mCoins 12 renders the label and then " :
		// 12".
		mTvAdsCoin.setText(context.getResources().getString(R.string.my_coins) + " : " + mCoins);
		mIvClose = view.findViewById(R.id.iv_close_dialog);

		// Equal counts as enough: with atLeast 5, a balance of 5 enables the button and 4 disables
		// it with the off background.
		if (mCoins >= atLeast) {
			if (m_unlockParam != null) {
				mRlRemoveAds.setBackgroundDrawable(context.getResources().getDrawable(R.drawable.unlock_adsbutton01_selector));
				// This overwrites the line-two text set above, appending " ?" to either the
				// override or the unlock button text.
				if (m_unlockParam.getContentLine2() != null && !m_unlockParam.getContentLine2().isEmpty()) {
					m_line2.setText(m_unlockParam.getContentLine2() + " ?");
				} else {
					m_line2.setText(context.getResources().getString(R.string.unlock_text) + " ?");
				}
			} else {
				mRlRemoveAds.setBackgroundDrawable(context.getResources().getDrawable(R.drawable.remove_adsbutton01_selector));
				m_line2.setText(context.getResources().getString(R.string.get_coins));
			}

			mRlRemoveAds.setEnabled(true);
		} else {
			if ( m_unlockParam != null) {
				if (m_unlockParam.getUnlockButtonText() != null && !m_unlockParam.getUnlockButtonText().isEmpty()) {
					m_tvremoveAds.setText(m_unlockParam.getUnlockButtonText());
				} else {
					m_tvremoveAds.setText(getContext().getResources().getString(R.string.unlock_text));
				}
			} else {
				m_tvremoveAds.setText(getContext().getResources().getString(R.string.remoce_ads_text));
			}
			mRlRemoveAds.setBackgroundDrawable(context.getResources().getDrawable(R.drawable.remove_ads_button01_off));
			// A disabled view doesn't fire the click listener below, so no coins are deducted
			// while the balance is short.
			mRlRemoveAds.setEnabled(false);
		}

		mRlRemoveAds.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if(m_unlockParam != null ) {
					// Reads the persisted balance under "ads_coins", falling back to the param's
					// default coin count when nothing is stored, then clamps at zero: stored 8 and
					// sale price 10 give 0, not -2.
					int coins = (int) SharePareUtils.getParam(context, "ads_coins", (m_unlockParam == null ? 5 : m_unlockParam.getDefaultCoin()));
					coins = coins - m_unlockParam.getSaleCoin();
					if(coins < 0) {
						coins = 0;
					}
					SharePareUtils.setParam(context, "ads_coins", coins);
				}
				// Runs in both modes, after the deduction in unlock mode; this dialog doesn't
				// dismiss itself, that is left to the listener.
				clickListenerInterface.removeAds(RemoveAdsDialog.this);
			}
		});
		mRlWatchVideo.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				clickListenerInterface.watchVideo(RemoveAdsDialog.this);
			}
		});
		mIvClose.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				clickListenerInterface.closeDialog(RemoveAdsDialog.this);
			}
		});

		// Widens the window to the full screen width in pixels; this runs from onCreate, after
		// setContentView.
		Window dialogWindow = this.getWindow();
		WindowManager.LayoutParams lp = dialogWindow.getAttributes();
		DisplayMetrics d = context.getResources().getDisplayMetrics();
		lp.width = d.widthPixels;

		dialogWindow.setAttributes(lp);
	}

	/**
	 * Each callback receives this dialog, so the implementer decides whether and when to dismiss
	 * it.
	 */
	public interface ClickListenerInterface {
		public void removeAds(Dialog dialog);

		public void watchVideo(Dialog dialog);

		public void closeDialog(Dialog dialog);
	}

	private ClickListenerInterface clickListenerInterface;

	public void setClicklistener(ClickListenerInterface clickListenerInterface) {
		this.clickListenerInterface = clickListenerInterface;
	}
}
