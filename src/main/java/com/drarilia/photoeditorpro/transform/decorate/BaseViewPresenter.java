package com.drarilia.photoeditorpro.transform.decorate;

import android.os.Message;
import android.view.ViewGroup;

import com.drarilia.photoeditorpro.EditorHandler;
import com.drarilia.photoeditorpro.editor.EditorManager;

public abstract class BaseViewPresenter{
    public int index;
    protected ViewGroup container;
    protected EditorHandler handler;

    public BaseViewPresenter(int index, ViewGroup container, EditorHandler handler) {
        this.index = index;
        this.container = container;
        this.handler = handler;
    }

    /**
     * Sends what 3 with arg1 11 to the editor handler.
     */
    public void sendFailure() {
        Message message = Message.obtain();
        message.what = 3;
        message.arg1 = 11;
        handler.sendMessage(message);
    }

    /**
     * Stops editing on the current view before clearing the editor manager's state.
     */
    public void resetEditor(){
        if (EditorManager.getInstance().getCurrentEditView() != null) {
            EditorManager.getInstance().getCurrentEditView().setEditing(false);
        }
        EditorManager.clear();
    }
}
