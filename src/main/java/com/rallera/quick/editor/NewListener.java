/*
 * Forwards a tap on the new button to the owning menu's listener as onNew, ignoring the signal.
 */
package com.rallera.quick.editor;

import com.rallera.touch.model.ObjectPair;
import com.rallera.touch.model.PairListener;

class NewListener implements PairListener
{
    final EditorMenu owner;
    
    NewListener(EditorMenu editorMenu)
    {
        owner = editorMenu;
    }
    
    @Override
    public void onTap(ObjectPair signal)
    {
        owner.listener.onNew();
    }
}
