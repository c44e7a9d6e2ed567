/*
 * Runs the photo and grid editor screen. It reads the launch extras, registers itself with
 * EditorManager as preview controller, fragment host, color listener and dialog controller, and
 * waits for the first layout pass where the main container has a non-zero size. On that pass it
 * takes the image list from EditorHub and renders it through EffectListPanel. The overridden
 * gesture methods handle cell selection, swap dragging, replacing, adding and removing cells. Tool
 * panels are fragments kept under numeric string tags, and setBottomState moves the canvas and fit
 * button and hides the banner while a popup is open. Saving clears the grid, runs SaveTask and
 * then opens SaveDoneActivity or hands the output path to CameraRouter, with static state in
 * FilterState and EditorHub carried across the screens it starts.
 */
package com.drarilia.photoeditorpro;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Rect;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Message;
import android.os.Vibrator;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.content.ContextCompat;
import android.support.v4.view.ViewCompat;
import android.support.v7.app.AlertDialog;
import android.text.TextUtils;
import android.transition.Slide;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;

import com.drarilia.common.adqueue.AdManager;
import com.drarilia.common.adqueue.AdQueue;
import com.drarilia.common.adqueue.AdUnit;
import com.drarilia.common.adqueue.StateListener;
import com.drarilia.common.ads.BaseAdActivity;
import com.drarilia.common.util.Analytics;
import com.drarilia.common.util.ColorUtils;
import com.drarilia.common.util.DialogController;
import com.drarilia.common.util.DisplayUtils;
import com.drarilia.common.util.EventTracker;
import com.drarilia.common.util.Optional;
import com.drarilia.common.util.StoragePaths;
import com.drarilia.common.util.ToastUtils;
import com.drarilia.photoeditorpro.decoration.StickerView;
import com.drarilia.photoeditorpro.listener.EditorManager;
import com.drarilia.photoeditorpro.listener.GridEditorHost;
import com.drarilia.photoeditorpro.filter.FilterState;
import com.drarilia.photoeditorpro.filter.FilterType;
import com.drarilia.photoeditorpro.gallery.GalleryActivity;
import com.drarilia.photoeditorpro.gallery.GalleryAlbumActivity;
import com.drarilia.photoeditorpro.grid.LayerView;
import com.drarilia.photoeditorpro.model.CellRef;
import com.drarilia.photoeditorpro.model.EditorHub;
import com.drarilia.photoeditorpro.transform.crop.CropPresenter;
import com.drarilia.photoeditorpro.presenter.DoodlePresenter;
import com.drarilia.photoeditorpro.layout.EffectListPanel;
import com.drarilia.photoeditorpro.render.SaveTask;
import com.drarilia.photoeditorpro.tools.AdStats;
import com.drarilia.photoeditorpro.ui.ToolRouter;
import com.drarilia.photoeditorpro.ui.TopBarFragment;
import com.drarilia.photoeditorpro.ui.bottom.BottomMainFragment;
import com.drarilia.photoeditorpro.ui.bottom.MainBottomFragment;
import com.drarilia.photoeditorpro.ui.bottom.SecondaryBottomFragment;
import com.drarilia.photoeditorpro.ui.bottom.TextEditFragment;
import com.drarilia.photoeditorpro.edit.panel.DoodleEditFragment;
import com.drarilia.photoeditorpro.edit.panel.FilterFragment;
import com.drarilia.photoeditorpro.edit.panel.PopupSpaceFragment;
import com.drarilia.photoeditorpro.edit.panel.StickerFragment;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class MainEditorActivity extends BaseAdActivity implements View.OnClickListener,
		GridEditorHost.PreviewController, GridEditorHost.FragmentHost,
		GridEditorHost.DoneListener, GridEditorHost.ColorListener,
		GridEditorHost.DrawListener, DialogController {

	private ViewGroup layoutMain;
	private ProgressBar progressBar;
	/**
	 * Shared with EffectListPanel, CropPresenter, DoodlePresenter and SaveTask, and it receives
	 * dialog codes posted by onDialogMessage.
	 */
	private EditorMessageHandler mainHandler;
	private ImageView editFitView;
	private String imagePath;
	private int modeType; //1-filter,2-sticker,5-doodle,other-main menu
	/**
	 * Stays null until the first sized layout pass, then is the same list object stored in
	 * EditorHub. It holds one entry when the editor opens on a single path, and addImage refuses
	 * to grow it past 15.
	 */
	private List<CellRef> images;
	private boolean isAutoSave;
	private boolean isShare;
	private ViewGroup touchLayout;
	/**
	 * Created once in setupEditorTouch and reused on later calls, so it keeps its selection across
	 * grid rebuilds.
	 */
	private ItemTouchHandler touchController;
	/**
	 * Floating copy of the cell being dragged during a swap. It is only visible between
	 * startSwapDrag and endSwapDrag.
	 */
	private ImageView swapTempImage;
	private boolean photoEditorMode;
	private View aboveBottomView;
	/**
	 * Guards enterFullscreen and exitFullscreen so the window flags and the fit button change only
	 * on an actual transition.
	 */
	private boolean fullscreen;
	private Vibrator vibrator;
	
	/**
	 * Tag of the last fragment passed to addFragment. closePopup clears it, and setBottomState(0)
	 * compares it with tag 163 to pick the popup height.
	 */
	private String currentPopupTag;

	/**
	 * Last value given to setBottomState. 0 means a popup panel is open, and the banner's canShow
	 * reads this value.
	 */
	private int bottomState;

	/**
	 * Computed once on the first sized layout and then used for the grid, crop and doodle
	 * presenters. Later size changes do not update it.
	 */
	private Rect editRect;

	/**
	 * Created lazily by onDelayedLoad and destroyed and cleared in onDestroy. onResume uses it to
	 * tell a first resume from later ones.
	 */
	private AdQueue bannerAd;

	/**
	 * True from the start of a cell selection until deselection, a completed swap, a removal, or
	 * the start of crop or mosaic.
	 */
	private boolean swapPending;

	/**
	 * Finishes the calling screen and records its class name in FilterState.pendingNames. The
	 * photo_editor_mode extra is not put, so readIntentExtras reads it as false.
	 */
	public static void launchEditor(Activity activity, String imagePath, int modeType, boolean autoSave) {
		Intent intent = new Intent(activity, MainEditorActivity.class);
		intent.putExtra("image_path", imagePath);
		intent.putExtra("mode_type", modeType);
		intent.putExtra("is_auto_save", autoSave);
		activity.startActivity(intent);
		activity.finish();
		FilterState.pendingNames.add(activity.getClass().getName());
	}

	/**
	 * Sets photo_editor_mode but not is_auto_save, so readIntentExtras defaults auto-save to true.
	 * Here autoSave only picks the slide direction. A non-empty lastFilterName becomes the class
	 * that exitEditor later returns to.
	 */
	public static void launchEditorWithMode(Activity activity, String imagePath, int modeType, boolean autoSave,String lastFilterName) {
		Intent intent = new Intent(activity, MainEditorActivity.class);
		intent.putExtra("image_path", imagePath);
		intent.putExtra("mode_type", modeType);
		intent.putExtra("photo_editor_mode", true);
		if (!lastFilterName.isEmpty()) {
			FilterState.lastFilterName = lastFilterName;
		}
		activity.startActivity(intent);
		if (autoSave) {
			activity.overridePendingTransition(R.anim.editor_slide_in_left, R.anim.editor_slide_out_right);
		} else {
			activity.overridePendingTransition(R.anim.editor_slide_in_right, R.anim.editor_slide_out_left);
		}

		activity.finish();
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		// Runs before any view or image list exists. The updateFitButton() inside it therefore returns at
		// once because images is still null.
		enterFullscreen();

		setContentView(R.layout.activity_maineditor);

		getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);

		// Built before any view, because the grid and save paths all post to this handler.
		mainHandler = new EditorMessageHandler(this);

		if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.LOLLIPOP) {
			int color = ContextCompat.getColor(getApplicationContext(), R.color.primary_bar_bg_color);
			getWindow().setStatusBarColor(ColorUtils.toStatusBarColor(color));
		}

		// readIntentExtras returns false only when the activity has no intent.
		if (readIntentExtras()) {
			// On recreation, every fragment the system restored is removed synchronously.
			// setupFragments then adds fresh panels, and addFragment does not return early on a
			// restored tag.
			if(savedInstanceState!=null) {
				List<Fragment> fragments = getSupportFragmentManager().getFragments();
				if(fragments!=null){
					FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
					for (Fragment fragment : fragments) {
						transaction.remove(fragment);
					}
					transaction.commitNow();
				}
			}
			// Registers before initViews so EditorManager already points at this host when the
			// grid loads.
			register();
			initViews();

			// Only photo editor mode registers the callbacks, and onDestroy unregisters them under
			// the same condition.
			if (photoEditorMode) {
				registerCallbacks();
			}
		} else {
			ToastUtils.show(this, "Please Try again");
			finish();
		}
	}

	/**
	 * Instances are keyed by hashCode(), and onDestroy releases the same key.
	 */
	private void register() {
		EditorManager.init();
		EditorManager.registerById(hashCode());
		EditorManager.getInstance().setColorListener(this);
		EditorManager.getInstance().setPreviewController(this);
		EditorManager.getInstance().setFragmentHost(this);
		EditorManager.getInstance().setDialogController(this);
	}

	@Override
	public void enterFullscreen() {
		// Because of the fullscreen check, a repeated call does nothing.
		if(fullscreen){
			return;
		}
		fullscreen = true;
		updateFitButton();
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
	}

	@Override
	public void exitFullscreen() {
		if(!fullscreen){
			return;
		}
		fullscreen = false;
		hideFitButton();
		getWindow().clearFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
	}

	@Override
	public boolean isBusy() {
		return false;
	}

	@Override
	public boolean isSwapPending() {
		return swapPending;
	}

	@Override
	protected int getAdContainerId() {
		return R.id.bannerIdLayout;
	}

	@Override
	protected String getAdPlacement() {
		// The ad placement name depends on the mode, so the two entry paths report separately.
		return photoEditorMode ? "PE/MainEditorActivity" : "SC/MainEditorActivity";
	}


	@Override
	protected void onResume() {
		super.onResume();
		// saveImage increments currentIndex. From the second save on (index 2 or more), each
		// resume notifies CameraRouter.
		if (FilterState.currentIndex >= 2) {
			CameraRouter.getInstance().onEditorResume(this);
		}
		// The first resume schedules the delayed load that builds bannerAd, and later resumes only
		// resume it.
		if (bannerAd == null) {
			startDelayedLoad();
		} else {
			bannerAd.resume();
		}
	}

	@Override
	protected void onPause() {
		super.onPause();

		if (bannerAd != null) {
			bannerAd.pause();
		}
	}

	@Override
	protected void onDestroy() {
		// The EditorManager key is released before super.onDestroy, and the banner is torn down
		// after it.
		EditorManager.releaseById(hashCode());
		if (photoEditorMode) {
			unregisterCallbacks();
		}


		super.onDestroy();
		if (bannerAd != null) {
			bannerAd.destroy(true);
			bannerAd = null;
		}
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			// A back press is used up by the first overlay that handles it. Only when none does is
			// the exit check in confirmExit() run.
			if(dismissTopOverlay()){
				return true;
			}
			confirmExit();
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}

	@Override
	public void onDone() {
		if (touchController != null) {
			touchController.enable();
		}
	}

	/**
	 * Checks overlays in a fixed order and stops at the first one found. The crop panel (tag 2613)
	 * is cancelled, and text editing (2625) applies its edit. With the main bottom panel (4011), a
	 * swap hint is dismissed first, otherwise the cell selection is cleared. Returns false only
	 * when none of these fragments exist.
	 */
	public boolean dismissTopOverlay() {
		SecondaryBottomFragment cropFragment = (SecondaryBottomFragment) findFragment(String
				.valueOf(2613));
		if (cropFragment != null) {
			cropFragment.cancelEdit();
			return true;
		}

		TextEditFragment textEdit = (TextEditFragment) findFragment(String.valueOf(2625));
		if (textEdit != null) {
			textEdit.applyCurrentEdit();
			return true;
		}
		
		MainBottomFragment backgroundFragment = (MainBottomFragment) findFragment(String.valueOf(4011));
		
		if (backgroundFragment!=null&& backgroundFragment.dismissSwapHint()) {
			return true;
		}
		
		if (backgroundFragment!=null) {
			clearCellSelection();
			return true;
		}
		
		return false;
	}

	/**
	 * Missing extras fall back to mode 0 (main menu), auto-save true, share false and photo editor
	 * mode false.
	 */
	private boolean readIntentExtras() {
		Intent intent = getIntent();
		if (intent != null) {
			imagePath = intent.getStringExtra("image_path");
			modeType = intent.getIntExtra("mode_type", 0);
			photoEditorMode = intent.getBooleanExtra("photo_editor_mode", false);
			isAutoSave = intent.getBooleanExtra("is_auto_save", true);
			isShare = intent.getBooleanExtra("is_share", false);
			return true;
		} else {
			return false;
		}
	}

	private void initViews() {
		progressBar = findViewById(R.id.progressbar);
		layoutMain = findViewById(R.id.layoutMain);
		editFitView = findViewById(R.id.layout_edit_fit);
		editFitView.setOnClickListener(this);

		aboveBottomView = findViewById(R.id.layoutAboveBottom);

		swapTempImage = findViewById(R.id.swap_temp_image);

		layoutMain.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
			@Override
			public void onGlobalLayout() {
				// Waits for a pass with a non-zero size and then removes itself, so the grid is
				// built exactly once from here.
				if (layoutMain.getWidth() > 0 && layoutMain.getHeight() > 0) {
					layoutMain.getViewTreeObserver().removeOnGlobalLayoutListener(this);

					int entryMode = -1;

					images = EditorHub.getInstance().getItems();

					// An empty hub gets a new one-item list from imagePath and entry mode 1. An
					// existing list uses mode 3, unless the hub was marked dirty, in which case
					// the flag is reset and mode 1 is used.
					if (images == null || images.isEmpty()) {
						entryMode = 1;
						images = new ArrayList<>();
						CellRef item = new CellRef(imagePath);
						images.add(item);
						EditorHub.getInstance().setItems(images);
					} else {
						entryMode = 3;

						if (EditorHub.getInstance().isDirty()) {
							EditorHub.getInstance().setDirty(false);
							entryMode = 1;
						}
					}


					// Height subtracts the bottom margin. For example, a 1080x1500 layout with a
					// 150px margin gives a 1080x1350 edit rect.
					if (editRect == null) {
						editRect = new Rect(0, 0, layoutMain.getWidth(), layoutMain.getHeight() - getResources()
								.getDimensionPixelSize(R.dimen.main_layout_margin_bottom));
					}

					loadGridLayout(entryMode);
				}
			}
		});
	}

	public void showProgress() {
		if (progressBar.getVisibility() != View.VISIBLE) {
			progressBar.setVisibility(View.VISIBLE);
		}
	}

	public void hideProgress() {
		if (progressBar.getVisibility() != View.GONE) {
			progressBar.setVisibility(View.GONE);
		}
	}

	public void showError(int errorCode) {
		onError(errorCode);
	}

	public void resetHook() {

	}

	/**
	 * Relies on the sticker layer tagged "decv" and the touch layer tagged "ll" already being
	 * inside layoutMain. The touch listener is reattached on every call because the grid views may
	 * have been rebuilt.
	 */
	public void setupEditorTouch() {
		StickerView decLayer = layoutMain.findViewWithTag("decv");
		if (touchController == null) {
			touchController = new ItemTouchHandler(this, decLayer, images, this, this);
		}

		touchLayout = layoutMain.findViewWithTag("ll");
		touchLayout.setOnTouchListener(touchController);

		EditorManager.getInstance().setDoneListener(this);
		// Enables the touch controller through the same path the done callback uses.
		onDone();

		// With a single image, the layer with view id 0 becomes the transform tool. updateFitButton() then
		// decides whether the fit button is shown.
		if (images.size() == 1) {
			LayerView layer = layoutMain.findViewById(0);

			EditorManager.getInstance().setTransformTool(layer);
			updateFitButton();
		}
		
		// Panels are not set up while any fragment with tag 4009, 164 or 165 is present.
		if (hasNoPendingDialogs()) {
			setupFragments();
		}
	}
	
	/**
	 * Returns true only when none of the three tags is found.
	 */
	private boolean hasNoPendingDialogs(){
		if (Analytics.findFragment(this, String.valueOf(4009)) != null) {
			return false;
		}
		
		if (Analytics.findFragment(this, String.valueOf(164)) != null) {
			return false;
		}
		
		return Analytics.findFragment(this, String.valueOf(165)) == null;
	}

	private void setupFragments() {
		TopBarFragment topFragment = new TopBarFragment();
		getSupportFragmentManager().getFragments();

		// Modes 1, 2 and 5 open a SecondaryBottomFragment plus the matching tool popup. Any other
		// value shows PopupSpaceFragment above the bottom and BottomMainFragment below.
		if (modeType == 1) {
			topFragment.setTitle(R.string.filter);

			SecondaryBottomFragment bottomFragment = new SecondaryBottomFragment();
			FilterFragment defaultFragment = new FilterFragment();
			bottomFragment.setEditMode(defaultFragment.getToolCode());
			replaceFragment(bottomFragment, bottomFragment.getToolIdString());
			// defaultFragment only supplies the tool code and tag, and a separate new
			// FilterFragment instance is the one added.
			addFragment(new FilterFragment(), defaultFragment.getToolIdString(), true);
		} else if (modeType == 2) {
			topFragment.setTitle(R.string.sticker);
			SecondaryBottomFragment bottomFragment = new SecondaryBottomFragment();
			StickerFragment defaultFragment = new StickerFragment();
			bottomFragment.setEditMode(defaultFragment.getToolCode());
			replaceFragment(bottomFragment, bottomFragment.getToolIdString());
			addFragment(new StickerFragment(), defaultFragment.getToolIdString(), true);
		} else if (modeType == 5) {
			topFragment.setTitle(R.string.doodle);
			SecondaryBottomFragment bottomFragment = new SecondaryBottomFragment();
			DoodleEditFragment defaultFragment = new DoodleEditFragment();
			bottomFragment.setEditMode(defaultFragment.getToolCode());
			replaceFragment(bottomFragment, bottomFragment.getToolIdString());
			addFragment(defaultFragment, defaultFragment.getToolIdString(), true);
		} else {
			PopupSpaceFragment aboveBottomFragment = new PopupSpaceFragment();
			Analytics.addFragment(this, R.id.layoutAboveBottom, aboveBottomFragment, aboveBottomFragment
					.getToolIdString());
			BottomMainFragment bottomFragment = new BottomMainFragment();
			replaceFragment(new BottomMainFragment(), bottomFragment.getToolIdString());
		}

		// A selected sticker index in the hub opens the sticker panel on top of what the mode
		// chose. Its title overrides the earlier one.
		if (EditorHub.getInstance().getSelectedIndex() != -1) {
			topFragment.setTitle(R.string.sticker);
			SecondaryBottomFragment bottomFragment = new SecondaryBottomFragment();
			StickerFragment defaultFragment = new StickerFragment();
			bottomFragment.setEditMode(defaultFragment.getToolCode());
			replaceFragment(bottomFragment, bottomFragment.getToolIdString());
			addFragment(new StickerFragment(), defaultFragment.getToolIdString
					(), true);
		}

		// A filter other than NONE opens the filter panel with that filter applied. This branch
		// runs last, so its title wins.
		if (EditorHub.getInstance().getDefaultColor() != FilterType.NONE) {
			topFragment.setTitle(R.string.filter);
			SecondaryBottomFragment bottomFragment = new SecondaryBottomFragment();
			FilterFragment defaultFragment = new FilterFragment();
			defaultFragment.applyFilterAt(this, EditorHub.getInstance().getDefaultColor());
			bottomFragment.setEditMode(defaultFragment.getToolCode());
			replaceFragment(bottomFragment, bottomFragment.getToolIdString());
			addFragment(defaultFragment, defaultFragment.getToolIdString(), true);
		}

		// Added last so the title set by the last matching branch is the one shown.
		Analytics.addFragment(this, R.id.layoutTop, topFragment, topFragment.getToolIdString());
	}

	/*****************
	 * HANDLE PREVIEW
	 **************************/

	@Override
	public boolean isPhotoEditorMode() {
		return photoEditorMode;
	}

	@Override
	public boolean isAutoSave() {
		return isAutoSave;
	}

	@Override
	public void confirmExit() {
		EventTracker.track("PhotoEditor", "confirmBack");

		// A share launch exits at once without the change check.
		if (isShare) {
			finish();
			return;
		}

		// Counts as modified if any cell is not unchanged or any decoration item is placed. For
		// example, one untouched image with a sticker still shows the dialog.
		boolean modified = false;
		if (images != null) {
			for (CellRef item : images) {
				if (!item.isUnchanged()) {
					modified = true;
					break;
				}
			}
		}

		GridEditorHost.DecorationListener decListener = EditorManager.getInstance()
				.getDecorationListener();
		if (decListener != null && decListener.getItems().size() > 0) {
			modified = true;
		}

		if (modified) {
			showExitDialog();
		} else {
			exitEditor();
		}
	}

	/**
	 * Discard runs exitEditor. Cancel only closes the dialog and leaves the editor open.
	 */
	private void showExitDialog() {
		new AlertDialog.Builder(this).setMessage(R.string.exit_dialog_content)
				.setPositiveButton(R.string.discard, new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialogInterface, int i) {
						dialogInterface.dismiss();
						exitEditor();
					}
				})
				.setNegativeButton(R.string.cancel, null)
				.create()
				.show();
	}

	/**
	 * Releases the hub and clears ad queues before leaving. In photo editor mode it opens the
	 * class named by FilterState.lastFilterName, falling back to GalleryAlbumActivity on an
	 * unknown or null name. Otherwise it hands the original path to CameraRouter and does not
	 * finish itself here.
	 */
	private void exitEditor() {
		EditorHub.releaseAll();
		AdManager.getInstance().clearQueues(false);

		if (photoEditorMode) {
			Class nextActivity;
			try {
				nextActivity = Class.forName(FilterState.lastFilterName);
			} catch (ClassNotFoundException e) {
				e.printStackTrace();
				nextActivity = GalleryAlbumActivity.class;
			} catch (NullPointerException e) {
				e.printStackTrace();
				nextActivity = GalleryAlbumActivity.class;
			}

			Intent intent = new Intent(this, nextActivity);
			intent.putExtra("activity_from_pe", true);
			startActivity(intent);

			overridePendingTransition(R.anim.editor_slide_in_left, R.anim
					.editor_slide_out_right);

			finish();
		} else {
			CameraRouter.getInstance().logEvent(this, FilterState.getSourceTag(), imagePath);
		}
	}

	@Override
	public void saveImage() {
		progressBar.setVisibility(View.VISIBLE);
		// The counter goes up before the empty-list check, so a call with no images still counts.
		FilterState.currentIndex++;
		if (images == null || images.isEmpty()) {
			return;
		}

		EventTracker.track("PhotoEditor", "saveImage");

		// Stickers are snapshotted before the views are removed below.
		resetEditState();

		// The grid views are cleared before saving. A failed save rebuilds them with loadGridLayout(3).
		layoutMain.removeAllViews();
		// The first cell's original path goes to SaveTask, and it is also passed on to
		// SaveDoneActivity.
		final String originalPath = images.get(0).getOriginalPath();

		io.reactivex.functions.Consumer consumer = new io.reactivex.functions.Consumer() {
			@Override
			public void accept(Object result) {
				// The raw Consumer receives an Optional<String> of the output path from SaveTask.
				onSaveResult((Optional<String>) result);
			}

			public void onSaveResult(Optional<String> pathOp) {
				// An absent path shows error 11 and rebuilds the cleared grid in mode 3.
				if (!pathOp.isPresent()) {
					progressBar.setVisibility(View.GONE);
					onError(11);
					loadGridLayout(3);
					return;
				}

				String outputPath = pathOp.get();

				// The path is recorded, then announced to the media scanner so the gallery lists
				// the new file.
				StoragePaths.addSavedPath(outputPath);

				sendBroadcast(new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, Uri.fromFile(new File(outputPath))));

				progressBar.setVisibility(View.GONE);

				if (photoEditorMode) {
					// The default filter is reset to NONE, so a later setupFragments does not
					// reopen the filter panel.
					EditorHub.getInstance().setDefaultColor(FilterType.NONE);
					Intent intent = new Intent(MainEditorActivity.this, SaveDoneActivity.class);
					intent.putExtra("path", outputPath);
					intent.putExtra("originalPath", originalPath);
					startActivity(intent);

					finish();

				} else {
					// The shared image state is released before the output path is handed to
					// CameraRouter.
					EditorHub.releaseAll();
					CameraRouter.getInstance().logEvent(MainEditorActivity.this, FilterState.getSourceTag
							(), outputPath);
				}
			}
		};

		new SaveTask().start(this, mainHandler, originalPath, consumer);
	}

	@Override
	public void updateFitButton() {
		if (images == null) {
			return;
		}

		//If grid contains multiple images then no preview is needed
		if (images.size() > 1) {
			return;
		}

		//If preview is shown for single image and if user select fit screen then hide it
		boolean isImageFit = true;
		// isImageFit ends false as soon as any cell is not at its identity transform.
		for (CellRef item : images) {
			isImageFit = item.isIdentityTransform();
			if (!isImageFit) {
				break;
			}
		}


		// && binds tighter than ||. The button shows when the canvas ratio is not -1, or when any
		// image is not at its identity transform; otherwise hideFitButton() hides it.
		if (EditorHub.getInstance().getCanvasEditor() != null && EditorHub.getInstance()
				.getCanvasEditor().scale != -1.0f || !isImageFit) {
			if (editFitView.getVisibility() != View.VISIBLE) {
				editFitView.setVisibility(View.VISIBLE);
			}
		} else {
			hideFitButton();
		}
	}

	@Override
	public void hideFitButton() {
		if (editFitView.getVisibility() != View.GONE) {
			editFitView.setVisibility(View.GONE);
		}
	}

	/*****************
	 * HANDLE GESTURE
	 *****************************/

	@Override
	public void clearCellSelection() {
		if (touchController != null) {
			touchController.clearSelection();
		}
	}

	@Override
	public boolean isEditBarClosed() {
		return !Analytics.isFragmentAdded(this, String.valueOf(2613));
	}

	@Override
	public void onCellSelectionChanged(final LayerView layer, int index, boolean selected) {
		if (images.size() == 1) {
			return; //Cannot swap since single image exists
		}

		EditorManager.getInstance().setTransformTool(layer);

		GridEditorHost.DecorationListener decListener = EditorManager.getInstance()
				.getDecorationListener();
		// Ending a drag clears the swap flag and restores the bottom panel through showMainBottomBar().
		// Starting one opens tool 4011 only once per swap, guarded by swapPending.
		if (!selected) {
			swapPending = false;
			showMainBottomBar();
			decListener.hideCellHandles(true);
		} else {
			// Cell handles are drawn into the layout tagged "lgt".
			RelativeLayout decLayer = layoutMain.findViewWithTag("lgt");
			decListener.showCellHandles(layer, decLayer, true);

			if (!swapPending) {
				swapPending = true;
				ToolRouter.openTool(4011, this);
			}
		}
	}

	@Override
	public void completeSwap(final LayerView layer, int fromIndex, int toIndex) {
		swapPending = false;

		layer.editItem.hidden = false;
		layer.drawingDisabled = false;
		touchController.clearSelection();

		GridEditorHost.CropTool listener = EditorManager.getInstance().getGestureListener();
		if (listener != null) {
			listener.swapCells(fromIndex, toIndex);
		}
	}

	@Override
	public boolean canSwap() {
		// Swapping needs at least two cells.
		return images.size() > 1;

	}


	@Override
	public void startSwapDrag(final LayerView layer) {
		if (vibrator == null) {
			vibrator = (Vibrator) getSystemService(VIBRATOR_SERVICE);
		}

		if (vibrator != null) {
			vibrator.vibrate(50);
		}

		int[] location = new int[2];
		layer.getLocationOnScreen(location);

		ViewGroup.MarginLayoutParams lp = (ViewGroup.MarginLayoutParams) swapTempImage.getLayoutParams();
		lp.leftMargin = location[0];
		lp.topMargin = location[1];

		Bitmap image = layer.getBaseBitmap();
		int imageWidth = layer.getSelfLayoutWidth();
		int imageHeight = layer.getSelfLayoutHeight();
		float screenAspect = 1.0f * imageWidth / imageHeight;
		float imageAspect = 1.0f * image.getWidth() / image.getHeight();

		if (screenAspect > imageAspect) {
			imageWidth = (int) (imageHeight * imageAspect);
		} else {
			imageHeight = (int) (imageWidth / imageAspect);
		}

		lp.width = imageWidth;
		lp.height = imageHeight;

		swapTempImage.setImageBitmap(layer.getBaseBitmap());
		swapTempImage.setVisibility(View.VISIBLE);

		ViewCompat.setTranslationX(swapTempImage, 0.0f);
		ViewCompat.setTranslationY(swapTempImage, 0.0f);
		ViewCompat.setAlpha(swapTempImage, 0.6f);
		ViewCompat.setScaleX(swapTempImage, 1.0f);
		ViewCompat.setScaleY(swapTempImage, 1.0f);

		// Set before refresh() so the redraw sees the flag. endSwapDrag(false) and completeSwap
		// clear it again.
		layer.drawingDisabled = true;
		layer.refresh();

		ViewCompat.animate(swapTempImage).scaleX(1.2f).scaleY(1.2f).start();

		ToastUtils.showRes(this, R.string.swap_tip);
	}

	@Override
	public void moveSwapImage(int dx, int dy) {
		ViewCompat.setTranslationX(swapTempImage, dx);
		ViewCompat.setTranslationY(swapTempImage, dy);
	}

	@Override
	public void endSwapDrag(final LayerView layer, boolean dropped) {
		// After a drop, drawing stays disabled here and completeSwap re-enables it. A cancelled
		// drag restores it at once.
		if (!dropped) {
			layer.drawingDisabled = false;
			layer.refresh();
		}

		swapTempImage.setImageBitmap(null);
		swapTempImage.setVisibility(View.GONE);
	}

	@Override
	public void replaceImage(final LayerView layer) {
		resetEditState();

		layer.editItem.markedForReplace = true;

		EditorHub.getInstance().setCount(3);
		Intent intent = new Intent(this, GalleryActivity.class);
		intent.putExtra("activity_from_pe", true);
		startActivity(intent);
		finish();
	}

	@Override
	public void removeImage(final LayerView layer) {
		String path = layer.editItem.path;
		for (CellRef item : images) {
			if (item.path.equals(path)) {
				images.remove(item);
				break;
			}
		}

		clearCellSelection();

		swapPending = false;
		EditorHub.getInstance().setItems(images);
		loadGridLayout(2);
	}


	@Override
	public void addImage() {
		// 15 cells is the limit; at 15 a toast is shown and nothing opens.
		if (images.size() == 15) {
			ToastUtils.show(this, getString(R.string.grid_max,
							String.valueOf(15)));
			return;
		}

		resetEditState();

		// The gallery is opened with count 4 to add an image, while replaceImage uses 3 to
		// replace one. This screen finishes in both cases.
		EditorHub.getInstance().setCount(4);
		Intent intent = new Intent(this, GalleryActivity.class);
		intent.putExtra("activity_from_pe", true);
		startActivity(intent);
		finish();
	}

	@Override
	public void setCellHidden(final LayerView layer, boolean hidden) {
		layer.editItem.hidden = hidden;
	}

	/**
	 * Hides the fit button and snapshots the placed stickers before a re-render or a screen change.
	 */
	private void resetEditState() {
		hideFitButton();

		if (EditorManager.getInstance().getDecorationListener() != null) {
			EditorManager.getInstance().getDecorationListener().snapshotItems();
		}
	}

	/****************
	 * HANDLE MESSAGE
	 ***********************/

	public void onError(int error) {
		switch (error) {
			case 9:
				ToastUtils.showRes(this, R.string.error_no_storage_path);
				break;
			case 10:
				ToastUtils.showRes(this, R.string.error_no_enough_storage);
				break;
			case 11:
				ToastUtils.showRes(this, R.string.error_no_memory);
				break;
			case 12:
				ToastUtils.showRes(this, R.string.error_io);
				break;
			default:
				break;
		}
	}


	@Override
	public void onDialogMessage(int what) {
		Message msg = Message.obtain();
		msg.what = 3;
		msg.arg1 = what;
		mainHandler.sendMessage(msg);
	}


	/*****************
	 * HANDLE Tool
	 *****************************/

	@Override
	public boolean showMainBottomBar() {
		setTopBarTitle(-1);

		if (swapPending) {
			ToolRouter.openTool(4011, this);
		} else {
			closePopup();

			BottomMainFragment mainFragment = (BottomMainFragment) Analytics
					.findFragment(this, String.valueOf(161));
			if (mainFragment != null) {
				mainFragment.reset();
			} else {
				replaceFragment(new BottomMainFragment(), String.valueOf
						(161));
			}
		}

		return true;
	}

	@Override
	public boolean closePopup() {
		// True only when a popup tag is set and its removal succeeds. Only then is the tag cleared
		// and the state set to 8, which restores the banner and margins.
		boolean ret = (!TextUtils.isEmpty(currentPopupTag) && Analytics.removeFragment(this, currentPopupTag));
		if (ret) {
			currentPopupTag = null;
			setBottomState(8);
		}
		return ret;
	}

	@Override
	public void replaceFragment(final Fragment fragment, final String tag) {
		Analytics.addFragment(this, R.id.layoutBottom, fragment, tag);
	}

	@Override
	public boolean removeFragment(final String tag) {
		return Analytics.removeFragment(this, tag);
	}

	@Override
	public Fragment findFragment(final String tag) {
		return Analytics.findFragment(this, tag);
	}

	@Override
	public void setTopBarTitle(final int titleResId) {
		TopBarFragment fragment = (TopBarFragment) findFragment(String
				.valueOf(2624));
		fragment.setTitle(titleResId);
	}

	@Override
	public boolean addFragment(final Fragment fragment, final String tag, final
	boolean animated) {
		// The tag is recorded even when the fragment already exists. In that case setBottomState(0) is
		// skipped.
		currentPopupTag = tag;

		Fragment existing = findFragment(tag);
		if (null != existing) {
			return true;
		}

		// Slides in from the bottom over 300 ms only when transitions are supported and animated
		// is true.
		if (DisplayUtils.supportsTransitions() && animated) {
			Slide animator = new Slide(Gravity.BOTTOM);
			animator.setDuration(300);
			fragment.setEnterTransition(animator);
		}

		Analytics.addFragment(this, R.id.layoutAboveBottom, fragment, tag);

		setBottomState(0);
		return true;
	}

	@Override
	public void setToolPanelMode(int mode) {
		if (mode == 0) {
			aboveBottomView.getLayoutParams().height = ViewGroup.LayoutParams.MATCH_PARENT;
			aboveBottomView.setBackgroundResource(R.color.white_900);
		} else {
			aboveBottomView.getLayoutParams().height = ViewGroup.LayoutParams.WRAP_CONTENT;
			aboveBottomView.setBackgroundDrawable(null);
		}
	}

	@Override
	public void setBottomState(final int state) {
		bottomState = state;

		ViewGroup ll = findViewById(R.id.bannerIdLayout);
		int topMargin = 0;
		int bottomMargin = 0;

		if (state == 0) {
			ll.setVisibility(View.GONE);
		} else {
			ll.setVisibility(View.VISIBLE);
		}

		ViewGroup.MarginLayoutParams mainParams = (ViewGroup.MarginLayoutParams) layoutMain
				.getLayoutParams();
		ViewGroup.MarginLayoutParams fitViewParams = (ViewGroup.MarginLayoutParams) editFitView
				.getLayoutParams();

		switch (state) {
			case 8:
				topMargin = getResources().getDimensionPixelSize(R.dimen.main_layout_margin_top);
				bottomMargin = getResources().getDimensionPixelSize(R.dimen
						.edit_bottom_height) + fitViewParams.leftMargin;
				break;
			case 0: {
				int extraBottomMargin;
				if (currentPopupTag.equals(String.valueOf(163))) {
					extraBottomMargin = getResources().getDimensionPixelSize
							(R.dimen.edit_bottom_popup_height_200);
				} else {
					extraBottomMargin = getResources().getDimensionPixelSize
							(R.dimen.edit_bottom_popup_height);
				}
				bottomMargin = extraBottomMargin + getResources()
						.getDimensionPixelSize(R.dimen.edit_bottom_height) +
						fitViewParams.leftMargin;
			}
			break;
		}

		// The main layout params are written only when the top margin changes, and the fit view's
		// params only when its bottom margin changes.
		if (mainParams.topMargin != topMargin) {
			mainParams.topMargin = topMargin;
			layoutMain.setLayoutParams(mainParams);
		}

		if (fitViewParams.bottomMargin != bottomMargin) {
			fitViewParams.bottomMargin = bottomMargin;
			editFitView.setLayoutParams(fitViewParams);
		}
	}

	@Override
	public void onClick(View view) {
		if (view.getId() == R.id.layout_edit_fit) {
			// Taps are ignored while there is no gesture listener or it is busy. After fitting,
			// updateFitButton() checks again whether the button is still needed.
			if (EditorManager.getInstance().getGestureListener() == null ||
					EditorManager.getInstance().getGestureListener().isBusy()) {
				return;
			}

			EditorManager.getInstance().getFitModeListener().resetTransform();
			EditorManager.getInstance().getFitModeListener().setFitMode(-1);
			updateFitButton();
		}
	}

	@Override
	public void loadGridLayout(int mode) {
		EffectListPanel filterPresenter = new EffectListPanel(layoutMain, mainHandler, mode);
		filterPresenter.load(this, editRect.width(), editRect.height());
	}

	@Override
	public void onCropStart(int imageIndex) {
		resetEditState();

		swapPending = false;

		layoutMain.getWidth();
		layoutMain.getHeight();
		getResources().getDimensionPixelSize(R.dimen.main_layout_margin_bottom);

		CropPresenter cropPresenter = new CropPresenter(layoutMain, mainHandler, images.get
				(imageIndex));
		cropPresenter.startCrop(this, editRect.width(), editRect.height());
	}

	@Override
	public void onMosaicStart(int imageIndex) {
		resetEditState();

		swapPending = false;

		DoodlePresenter brushPresenter = new DoodlePresenter(layoutMain, mainHandler, images.get
				(imageIndex));
		brushPresenter.load(this, editRect.width(), editRect.height());
	}

	/*****************
	 * Ads Handling
	 *****************************/


	private void registerCallbacks() {
		PhotoEditorCallbacks.register(this);
	}

	public void unregisterCallbacks() {
		PhotoEditorCallbacks.unregister(this);
	}

	@Override
	public void onDelayedLoad() {
		ArrayList<AdUnit> units = new ArrayList<>();
		units.add(new AdUnit(new String[]{CameraRouter.getInstance().getLabel1(),
				CameraRouter.getInstance().getLabel2(), CameraRouter.getInstance().getLabel3()},
				104, 1));

		bannerAd = new AdQueue(units, 1, "mainEditorBanner");
		bannerAd.setStateListener(new StateListener() {
			@Override
			public boolean canShow() {
				// Matches setBottomState: no banner is shown while a popup has state 0.
				return bottomState != 0;
			}

			@Override
			public void onAdRendered() {
			}
		});
		bannerAd.loadNext(this);

		ViewGroup container = findViewById(R.id.bannerIdLayout);
		bannerAd.show(container);
	}

	@Override
	protected String getPrimaryAdId() {
		return CameraRouter.getInstance().getLabel1();
	}

	@Override
	protected String getSecondaryAdId() {
		return CameraRouter.getInstance().getLabel2();
	}

	@Override
	protected String getTertiaryAdId() {
		return CameraRouter.getInstance().getLabel3();
	}

	@Override
	protected View getBannerAdView() {
		return CameraRouter.getInstance().getRootView();
	}

	@Override
	protected int getAdType() {
		return 0;
	}

	@Override
	protected boolean isInterstitialEnabled() {
        int displayedCount = AdStats.interstitialCount;
		return displayedCount < getAdFlags();
	}

	@Override
	protected int getAdFlags() {
		return 1;
	}

	@Override
	protected void onInterstitialClosed() {
		AdStats.interstitialCount++;
	}

}
