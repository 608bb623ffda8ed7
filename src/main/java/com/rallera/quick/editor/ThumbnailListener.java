/*
 * Forwards a thumbnail tap to the owning menu's listener as onShare, passing the key given at
 * construction, so each thumbnail reports its own entry.
 */
package com.rallera.quick.editor;

import com.rallera.touch.model.ObjectPair;
import com.rallera.touch.model.PairListener;

class ThumbnailListener implements PairListener
{
    final EditorMenu owner;
    final String key;
    
    ThumbnailListener(EditorMenu editorMenu, String s)
    {
        owner = editorMenu;
        key = s;
    }
    
    @Override
    public void onTap(ObjectPair signal)
    {
        owner.listener.onShare(key);
    }
}
