/*
 * Shared base for the editor's tool presenters: it holds the container the tool draws into and the
 * message handler, and it provides a failure message and an editor reset.
 */
package com.drarilia.photoeditorpro.transform.decorate;

import android.os.Message;
import android.view.ViewGroup;

import com.drarilia.photoeditorpro.EditorMessageHandler;
import com.drarilia.photoeditorpro.listener.EditorManager;
import com.drarilia.photoeditorpro.listener.GridEditorHost;

public abstract class BaseViewPresenter{
    public int index;
    protected ViewGroup container;
    protected EditorMessageHandler handler;

    public BaseViewPresenter(int index, ViewGroup container, EditorMessageHandler handler) {
        this.index = index;
        this.container = container;
        this.handler = handler;
    }

    public void sendFailure() {
        // Message.obtain takes a message from the platform's pool; what 3 with arg1 11 forms the
        // failure message.
        Message message = Message.obtain();
        message.what = 3;
        message.arg1 = 11;
        handler.sendMessage(message);
    }

    public void resetEditor(){
        GridEditorHost.DecorationListener decorations = EditorManager.getInstance().getDecorationListener();
        // Any text item still being edited is stopped before EditorManager.clear runs.
        if (decorations != null && decorations.getSelectedTextItem() != null) {
            decorations.getSelectedTextItem().stopEditing();
        }
        EditorManager.clear();
    }
}
