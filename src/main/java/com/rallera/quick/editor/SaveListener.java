/*
 * Forwards a tap on the save button to the owning menu's listener as onSave and ignores the
 * signal.
 */
package com.rallera.quick.editor;

import com.rallera.touch.model.ObjectPair;
import com.rallera.touch.model.PairListener;

class SaveListener implements PairListener
{
    final EditorMenu owner;
    
    SaveListener(EditorMenu editorMenu)
    {
        owner = editorMenu;
    }
    
    @Override
    public void onTap(ObjectPair signal)
    {
        owner.listener.onSave();
    }
}
