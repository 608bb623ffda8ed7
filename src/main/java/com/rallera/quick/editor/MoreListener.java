/*
 * Forwards a tap on the more button to the owning menu's listener as onMore and ignores the
 * signal.
 */
package com.rallera.quick.editor;

import com.rallera.touch.model.ObjectPair;
import com.rallera.touch.model.PairListener;

class MoreListener implements PairListener
{
    final EditorMenu owner;
    
    MoreListener(EditorMenu editorMenu)
    {
        owner = editorMenu;
    }
    
    @Override
    public void onTap(ObjectPair signal)
    {
        owner.listener.onMore();
    }
}
