/*
 * Keeps one process-wide registry of the editor's parts, each stored under a listener interface
 * from GridEditorHost, so one part can reach another through getInstance(). Each setter stores
 * into the same field its getter reads, although the setter and getter names often differ
 * (setCropListener stores the ViewportListener field). The listeners fall into two groups: clear()
 * drops only the later group and keeps the instance, while releaseById and init drop both groups
 * and discard the instance. registerById tags the instance with an edit id, which releaseById
 * checks.
 */
package com.drarilia.photoeditorpro.listener;

import com.drarilia.common.util.DialogController;

/**
 * Implementing GridEditorHost, which declares only nested interfaces, lets this class use those
 * interface names unqualified.
 */
public class EditorManager implements GridEditorHost {

	/**
	 * Created lazily by getInstance and set back to null by releaseById and init.
	 */
	private static EditorManager instance;

    /**
     * Stays 0 until registerById runs, so releaseById(0) also matches an instance that was never
     * registered.
     */
    private int editId;

    /**
     * Goes through getInstance, so it creates the instance if none exists and always tags the one
     * that later calls will see.
     */
    public static void registerById(int editId) {
        getInstance().editId = editId;
    }

	public static EditorManager getInstance() {
		// The second null check inside the lock stops two threads that both passed the first check
		// from each creating an instance.
		if (instance == null) {
			synchronized (EditorManager.class) {
				if (instance == null) {
					instance = new EditorManager();
				}
			}
		}
		return instance;
	}

	private FilterListener filterListener;

	private EditorPanelListener modeListener;

	private MosaicTool canvasListener;

	private ViewportListener viewportListener;

	private DoneListener actionListener;

	private BackgroundListener backgroundListener;

	private CropTool gestureListener;

	private DecorationListener decorationListener;

	private PreviewController playbackListener;


	private TransformTool fitModeListener;

	private DialogController dialogListener;

	private ColorListener colorListener;

	private LockListener lockListener;

    private FragmentHost fragmentListener;

	public ColorListener getColorListener() {
		return colorListener;
	}

	public void setColorListener(ColorListener colorListener) {
		this.colorListener = colorListener;
	}

	public TransformTool getFitModeListener() {
		return fitModeListener;
	}

	public void setTransformTool(TransformTool fitModeListener) {
		this.fitModeListener = fitModeListener;
	}

	public PreviewController getPlaybackListener() {
		return playbackListener;
	}

	public void setPreviewController(PreviewController playbackListener) {
		this.playbackListener = playbackListener;
	}

    public FragmentHost getFragmentListener() {
        return fragmentListener;
    }

    public void setFragmentHost(FragmentHost fragmentListener) {
        this.fragmentListener = fragmentListener;
    }

    public CropTool getGestureListener() {
		return gestureListener;
	}

	public void setGestureListener(CropTool gestureListener) {
		this.gestureListener = gestureListener;
	}

	public DecorationListener getDecorationListener() {
		return decorationListener;
	}

	public void setDecorationView(DecorationListener decorationListener) {
		this.decorationListener = decorationListener;
	}

	public FilterListener getFilterListener() {
		return filterListener;
	}

	public void setFilterListener(FilterListener filterListener) {
		this.filterListener = filterListener;
	}

	public BackgroundListener getBackgroundListener() {
		return backgroundListener;
	}

	public void setBackgroundView(BackgroundListener backgroundListener) {
		this.backgroundListener = backgroundListener;
	}

	public DialogController getDialogListener() {
		return dialogListener;
	}

	public void setDialogController(DialogController onCreateViewListener) {
		this.dialogListener = onCreateViewListener;
	}

	public DoneListener getActionListener() {
		return actionListener;
	}

	public void setDoneListener(DoneListener actionListener) {
		this.actionListener = actionListener;
	}

	public ViewportListener getViewportListener() {
		return viewportListener;
	}

	public void setCropListener(ViewportListener viewportListener) {
		this.viewportListener = viewportListener;
	}

	public MosaicTool getCanvasListener() {
		return canvasListener;
	}

	public void setCanvasListener(MosaicTool canvasListener) {
		this.canvasListener = canvasListener;
	}

	public EditorPanelListener getModeListener() {
		return modeListener;
	}

	public void setPanelListener(EditorPanelListener modeListener) {
		this.modeListener = modeListener;
	}

	/**
	 * Clears both groups: the later listeners through clearLateListeners, then the four that
	 * clear() keeps (color, preview, dialog and fragment host).
	 */
	private void releaseAll() {
		clearLateListeners();
		colorListener = null;
		playbackListener = null;
		dialogListener = null;
        fragmentListener = null;
    }

	/**
	 * This is the only group that clear() drops; lockListener belongs to it even though its field
	 * is declared further down.
	 */
	private void clearLateListeners() {
		gestureListener = null;
		fitModeListener = null;
		decorationListener = null;
		filterListener = null;
		backgroundListener = null;
		actionListener = null;
		viewportListener = null;
		canvasListener = null;
		modeListener = null;
		lockListener = null;
	}

    // Releases only when the instance belongs to the given edit session.
    public static void releaseById(int id) {
        // A release for an older session (for example id 3 while the instance holds 4) returns
        // here and leaves the newer session's listeners in place.
        if (instance == null || instance.editId != id){
            return;
        }
        instance.releaseAll();
        // Dropping the reference makes the next getInstance build a fresh registry whose editId is
        // back to 0.
        instance = null;
    }

    /**
     * Keeps the instance and its editId, so a later releaseById with the same id still matches.
     */
    public static void clear() {
        if (instance == null) {
            return;
        }
        instance.clearLateListeners();
    }

    public LockListener getLockListener() {
        return lockListener;
    }

    public void setLockListener(LockListener lockListener) {
        this.lockListener = lockListener;
    }

    /**
     * Unlike releaseById, this ignores the edit id and always releases an existing instance.
     */
    public static void init() {
        if (instance == null) {
            return;
        }
        instance.releaseAll();
        instance = null;
    }

}
