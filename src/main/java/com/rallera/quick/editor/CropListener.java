/*
 * Forwards a tap on the crop button to the owning menu's listener as onCrop and ignores the
 * signal.
 */
package com.rallera.quick.editor;

import com.rallera.touch.model.ObjectPair;
import com.rallera.touch.model.PairListener;

class CropListener implements PairListener
{
    final EditorMenu owner;
    
    CropListener(EditorMenu editorMenu)
    {
        owner = editorMenu;
    }
    
    @Override
    public void onTap(ObjectPair signal)
    {
        owner.listener.onCrop();
    }
}
