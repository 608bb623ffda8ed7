/*
 * Forwards a tap on the share button to the owning menu's listener as onShare with a null
 * argument.
 */
package com.rallera.quick.editor;

import com.rallera.touch.model.ObjectPair;
import com.rallera.touch.model.PairListener;

class ShareListener implements PairListener
{
    final EditorMenu owner;
    
    ShareListener(EditorMenu editorMenu)
    {
        owner = editorMenu;
    }
    
    @Override
    public void onTap(ObjectPair signal)
    {
        owner.listener.onShare(null);
    }
}
